/*
 * Stores one user's contacts in a table named after the user id and reads them back as cursors.
 * getAllContactsList keeps only rows flagged as the user's own contacts whose name contains the
 * search text. It sorts by the attendee sort setting read through OrganzationController, retrying
 * once after 500 ms when that setting is empty. getLastContact returns the single row with the
 * alphabetically last LAST_NAME.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class HigherLogicContactsDB extends MainDB
{
	public HigherLogicContactsDB(Context context)
	{
		super(context);
	}
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_MY_CONTACTSResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		// An end tag already set is kept; "ITEM" is used only when none is present.
		if(CommonFunctions.HasValue(ObjEndTag)==false)
		{
			ObjEndTag = "ITEM";
		}
		tblTable = "HL_Contacts_"+GetUserID();
		PrimaryKey.clear();		
		PrimaryKey.add("ID");
	}
	
	@Override
	public void SetRequiredFields()
	{
		ReqFilds = new String[]{"FULL_NAME","PICTURE"};
	}
	
	public Cursor getAllContactsList(String pQuery)
	{
		Cursor cursor = null;
		// The search text is lowercased to match LOWER(FULL_NAME), and its quotes are doubled, so
		// "O'Neil" becomes "o''neil".
		String restrictBy=CommonFunctions.convertStringToLowerCase(pQuery).replace("'", "''");
		try
		{

			OrganzationController controller = new OrganzationController();
			String SORTCOLUMN= controller.getFirstSortColumn(context, "SORT_ATTENDEES");
			if(CommonFunctions.HasValue(SORTCOLUMN)==false)
			{
				// sort settings may still be loading; retry once after a short wait
				Thread.sleep(500);
				SORTCOLUMN= controller.getFirstSortColumn(context, "SORT_ATTENDEES");
			}
			
			String SORTVALUE = controller.getString("SORT_ATTENDEES", context);
			// A value of exactly "LOWER()" has no column inside it, so it is treated like a
			// missing setting and read again.
			if(CommonFunctions.HasValue(SORTVALUE)==false || SORTVALUE!=null && SORTVALUE.equalsIgnoreCase("LOWER()")){
				Thread.sleep(500);
				SORTVALUE = controller.getString("SORT_ATTENDEES", context);
			}
			SORTVALUE =formatSortColumn(SORTVALUE, false);			
			
			// IS_MYCONTACT counts as set when it equals "true" in any case or "1". Rows with an
			// empty FULL_NAME are excluded.
			String selectQuery ="SELECT *,LOWER(" +SORTCOLUMN+ ") AS sortcolumn FROM "+tblTable+" WHERE FULL_NAME != '' AND (LOWER(IS_MYCONTACT) like 'true' OR LOWER(IS_MYCONTACT) = '1') AND LOWER(FULL_NAME) like '%" +restrictBy + "%' ORDER BY "+SORTVALUE;
			cursor =  ExecuteRawQuery(selectQuery);
			if(cursor==null)
				cursor =  ExecuteRawQuery(selectQuery);
			// If both query attempts return null this throws, and the method then returns null.
			cursor.moveToFirst();
		}
		catch(Exception ex)
		{
			cursorDeactivate(cursor);
		}
		return cursor;
	}
	
	public Cursor getLastContact()
	{
		Cursor cursor = null;
		try
		{
			// Descending order with LIMIT 1 picks the row whose LAST_NAME sorts last.
			String sortQuery="SELECT * FROM "+tblTable+" ORDER BY LAST_NAME desc LIMIT 1";
			cursor = ExecuteRawQuery(sortQuery);
			if(cursor == null)
				cursor = ExecuteRawQuery(sortQuery);
			cursor.moveToFirst();
		}
		catch(Exception ex)
		{
			cursorDeactivate(cursor);
		}
		return cursor;
	}

	@Override
	public void InsertDefaultValues(ContentValues obj)
	{
		
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
