/*
 * Stores member records in a per-user table, FeedMembers_ plus the user id, keyed by ID, through
 * the MainDB base. Name searches return open cursors for lists. GetLastModifiedDate and
 * GetLastRecord read the newest date and the highest row number. UserCursorToObj maps the current
 * cursor row into a UserInfo.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class FeedMembersDB extends MainDB{
	
	public FeedMembersDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		// ITEM is set only when CommonFunctions.HasValue reports no value, so a tag assigned
		// earlier is kept.
		if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		
		tblTable = "FeedMembers_" + GetUserID();
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}
	
	/**
	 * The search term is lowercased and its single quotes are doubled so it stays inside the SQL
	 * string literal. Rows with an empty FULL_NAME are skipped, and results sort by lowercased
	 * last name using the LOCALIZED collation. The caller must close the returned cursor.
	 */
	public Cursor getAllContactsList(String FULL_NAME)
	{
		Cursor cur = null;
		String lowerCaseStr = CommonFunctions.convertStringToLowerCase(FULL_NAME);
		try{
			lowerCaseStr = String.valueOf(lowerCaseStr).replace("'", "''");
			String query = "SELECT *,LOWER(LAST_NAME) AS sortcolumn FROM "+ tblTable +" WHERE FULL_NAME != '' AND LOWER(FULL_NAME) like '%"+ lowerCaseStr +"%' " +
			"ORDER BY LOWER(LAST_NAME) COLLATE LOCALIZED";
			cur = ExecuteRawQuery(query);
			cur.moveToFirst();
		}catch (Exception e) {
			cursorDeactivate(cur);
		}
		return cur;
	}
	/**
	 * Returns "1900-01-01" when the table is empty or the query fails. datetime() makes the text
	 * dates sort as time values.
	 */
	public String GetLastModifiedDate(){
		String lastModifiedDate = "1900-01-01";
		Cursor cur = null;
		try {
			String query="select LAST_UPDATED from "+ tblTable + " order by datetime(LAST_UPDATED) DESC LIMIT 1";
			cur = ExecuteRawQuery(query);
			if (cur!= null && cur.getCount()>0) {
				cur.moveToFirst();{
					lastModifiedDate=cur.getString(0);
				}
			}
			
			cursorDeactivate(cur);
		} catch (Exception e) {
			cursorDeactivate(cur);
		}
		return lastModifiedDate;
	}
	
	/**
	 * ROW_NUM is cast to an integer so that "10" sorts above "9". Returns null when there are no
	 * rows or on failure.
	 */
	public UserInfo GetLastRecord() 
	{
		Cursor cur = null;
		UserInfo obj = null;
		try {			
			String query="select * from "+ tblTable + " order by CAST (ROW_NUM AS INTEGER) DESC LIMIT 1";
			cur = ExecuteRawQuery(query);
			if (cur!= null && cur.getCount()>0) {
					cur.moveToFirst();
					obj = UserCursorToObj(cur);
			}
			cursorDeactivate(cur);
		} catch (Exception e) {
			cursorDeactivate(cur);
		}
		return obj;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] {"FULL_NAME","PICTURE","COMPANY"};
	}
	
	@Override
	public void InsertDefaultValues(ContentValues newRow) {
		
	}
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Returns an empty string when FetchFromID finds no row for the id.
	 */
	public String GetConnectName(String connect_ID) {
		String name = "";
		Cursor cur = FetchFromID(connect_ID);
		try {
			if (cur!= null && cur.getCount()>0 && cur.moveToFirst()) {
				name = getString(cur,"FULL_NAME");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursorDeactivate(cur);
		return name;
	}

	/**
	 * Leaves out the row with ID '0' and the current user's own row. Ordering comes from
	 * getSortingOrder with "SORT_ATTENDEES". The caller must close the cursor.
	 */
	public Cursor SearchForInvite(String word) {
		String lowerCaseStr = CommonFunctions.convertStringToLowerCase(word);
		Cursor cur = null;
		try {
			lowerCaseStr = String.valueOf(lowerCaseStr).replace("'", "''");
			String query = "LOWER(FULL_NAME) like '%"+ lowerCaseStr +"%' " +
					"and ID != '0' and ID !='"+ GetUserID() +"'"; 
			cur = DBtracker.query(tblTable, new String[]{"*"}, query, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
			cur.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(cur);
		}
		return cur;
	}
	
	/**
	 * Reads the cursor's current row without moving it. A null cursor gives an empty UserInfo, not
	 * null.
	 */
	public static UserInfo UserCursorToObj(Cursor cur)
	{
		UserInfo obj = new UserInfo();
		if (cur != null) {
			obj.ID = getString(cur,"ID");
			obj.FIRST_NAME = getString(cur, "FIRST_NAME");
			obj.LAST_NAME = getString(cur, "LAST_NAME");
			obj.LIST_LINE_2 = getString(cur,"LIST_LINE_2");
			obj.LIST_LINE_3 = getString(cur,"LIST_LINE_3");
			obj.CONNECT_ID = getInt(cur, "CONNECT_ID");
			obj.IS_MYCONTACT = getBoolean(cur, "IS_MYCONTACT");
			obj.REQUEST_STATUS = getString(cur, "REQUEST_STATUS");
			obj.cCONNECT_THRO_REQUEST = getBoolean(cur, "CONNECT_THRO_REQUEST");
			obj.CONNECT_ICON_COLOR = getConnectIconColor(cur);
			obj.IS_COMPANY_RECORD = getBoolean(cur, "IS_COMPANY_RECORD");
			obj.cPICTURE = getString(cur,"PICTURE");
			obj.COMPANY = getString(cur,"COMPANY");
			obj.TITLE = getString(cur,"TITLE");
			obj.TOTAL_COUNT = getString(cur,"TOTAL_COUNT");
			obj.SUB_ROW_NUM = getString(cur,"SUB_ROW_NUM");
			obj.ROW_NUM = getString(cur,"ROW_NUM");
			obj.LOGIN_USER_ID = getString(cur,"LOGIN_USER_ID");
			obj.FULL_NAME = getString(cur, "FULL_NAME");
		}
		return obj;
	}
}
