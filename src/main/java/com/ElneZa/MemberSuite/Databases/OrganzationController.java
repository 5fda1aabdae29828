/*
 * Reads organization settings from tblOrganization, opening a new DatabaseController for each call
 * and closing its cursor and connection before returning. GetOrgCount and GetOrg run SQL supplied
 * by the caller, while GetOrgList builds a select on tblOrganization, and CursorToObj maps one row
 * onto an OrganizationInfo bean. The single-value readers getString and getBoolean read only the
 * row marked isSetDefault = '1', and getFirstSortColumn builds on getString to return the text
 * before the first comma. Exceptions caught inside the methods yield empty, null or default
 * results.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DatabaseController;

import java.util.ArrayList;
import java.util.List;

public class OrganzationController {
	

	/**
	 * @param filter
	 * @param context
	 * @return count of Organization List
	 */
	public int GetOrgCount(String filter,Context context) {
		// The count is the number of rows the caller's query returns, so filter must be a complete
		// SQL statement rather than a where clause.
		int count = 0;
		DatabaseController controller = new DatabaseController(context);
		Cursor c = null;
		c = controller.ExecuteRawQuery(filter);
		try {
			if (c != null) {
				count = c.getCount();
			}
		} catch (Exception ex) {
			count=0;
		}
		finally{
			// The controller is created per call and closed in finally, so the caller holds no
			// connection after the return.
			controller.cursorDeactivate(c);
			controller.close();
		}
		return count;
	}
	
	
	public OrganizationInfo GetOrg(String query ,Context context) {
		OrganizationInfo organInfo = null;
		DatabaseController controller = new DatabaseController(context);
		Cursor c = null;
		c = controller.ExecuteRawQuery(query);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// Every row is mapped but only the last is kept, so a query matching several rows
				// returns the last one; with no rows the result stays null.
				do {
					organInfo = CursorToObj(c);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			controller.cursorDeactivate(c);
			controller.close();
		}

		return organInfo;
	}

	/**
	 * @param columnName use tblOrganization ColumnName
	 * @param context 
	 * @reference
	 * <p>
	 * String columnName ="Org_Logo";
	 * OrganzationController organzationController = new OrganzationController();
	 * String value=  organzationController.getString(columnName,context);
	 * </p>
	 */
	public String getString(String columnName,Context context){
		String value="";
		Cursor cursor = null;
		DatabaseController controller = new DatabaseController(context);
		try{
			// Reads the first row with isSetDefault = '1'; with no such row, or on any exception,
			// the empty string is returned.
			String query="select * from tblOrganization where isSetDefault = '1'";
			cursor = controller.ExecuteRawQuery(query);
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				value =  MainDB.getString(cursor, columnName);
			}
		}
		catch (Exception e) {
		}

		// The try above catches every exception, so these closing calls are still reached after a
		// failure.
		controller.cursorDeactivate(cursor);
		controller.close();
		return value;
	}
	
	
	public String getFirstSortColumn(Context ctx, String colName) {
		String value="";
		try{
			value=getString(colName,ctx);
			// Keeps the text before the first comma, so a stored value of "NAME,DATE" gives
			// "NAME"; a value without a comma comes back whole.
			if(CommonFunctions.HasValue(value) && value.contains(",")){
				value = value.substring(0, value.indexOf(","));
			}
		}catch (Exception e) {
		}
		return value;
	}
	
	
	//----------------------------------------------SELECT FECTHES------------------------------
	
	/**
	 * @param context
	 * @param where
	 * @return ArrayList<OrganizationInfo>
	 */
	public List<OrganizationInfo> GetOrgList(Context context,String where) {
		
		String query="";
		// When CommonFunctions.HasDoubleValue accepts the argument, it is appended after Where as
		// given; otherwise every row of tblOrganization is read.
		if (CommonFunctions.HasDoubleValue(where)) {
			query = "select * from tblOrganization Where "+where;
		}else {
			query = "select * from tblOrganization";
		}
		DatabaseController controller = new DatabaseController(context);
		Cursor c = null;
		c = controller.ExecuteRawQuery(query);
		List<OrganizationInfo> organLst = new ArrayList<OrganizationInfo>();
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					OrganizationInfo organizationInfo = CursorToObj(c);
					organLst.add(organizationInfo);

				} while (c.moveToNext());
			}
		}catch (Exception e) {
		}
		finally{
			controller.cursorDeactivate(c);
			controller.close();
		}
		

		// An exception part way through keeps the rows mapped so far; with no rows the list is
		// empty.
		return organLst;
	}
	
	/**
	 * @param c
	 * @return organzationInfo values
	 */
	OrganizationInfo CursorToObj(Cursor c) {
		// Reads the cursor's current row, so the caller must position the cursor first. If a read
		// throws, the bean keeps the fields set before that column and default values for the
		// rest.
		OrganizationInfo organizationInfo = new OrganizationInfo();

		try {
			organizationInfo.Org_ID = MainDB.getInt(c, "Org_ID");
			organizationInfo.TABLET_FONT_SIZE = MainDB.getInt(c, "TABLET_FONT_SIZE");
			organizationInfo.FONT_SIZE = MainDB.getInt(c, "FONT_SIZE");
			organizationInfo.Org_Name = MainDB.getString(c, "ORG_NAME");
			organizationInfo.Org_Description = MainDB.getString(c, "Org_Description");
			organizationInfo.Org_Prefix = MainDB.getString(c, "ORG_PREFIX");
			// isSetDefault marks the row that getString and getBoolean read.
			organizationInfo.isDefault = MainDB.getBoolean(c, "isSetDefault");
			organizationInfo.Org_Logo = MainDB.getString(c, "ORG_LOGO");
			organizationInfo.Org_Address = MainDB.getString(c, "Org_Address");
			organizationInfo.Org_Email = MainDB.getString(c, "Org_Email");
			organizationInfo.Org_Phone = MainDB.getString(c, "Org_Phone");
			organizationInfo.Org_Fax = MainDB.getString(c, "Org_Fax");
			organizationInfo.Org_Website = MainDB.getString(c, "Org_Website");
			organizationInfo.WebService_Url = MainDB.getString(c, "WebService_Url");
			// Falls back to the upper-case WEBSERVICE_URL column when WebService_Url yields no
			// value.
			if (!CommonFunctions.HasValue(organizationInfo.WebService_Url))
				organizationInfo.WebService_Url = MainDB.getString(c, "WEBSERVICE_URL");
			organizationInfo.User_Reg_Url = MainDB.getString(c, "USER_REG_URL");
			organizationInfo.Cancellation_Policy = MainDB.getString(c, "CANCELLATION_POLICY");
			organizationInfo.User_Join_Url = MainDB.getString(c, "USER_JOIN_URL");
			organizationInfo.User_Renew_Url = MainDB.getString(c, "USER_RENEW_URL");
			organizationInfo.Login_Help_Url = MainDB.getString(c, "LOGIN_HELP_URL");
			organizationInfo.GoogleSenderProjectID = MainDB.getString(c, "GoogleSenderProjectID");
			organizationInfo.ANDROID_ACKNOLEDGEMENT = MainDB.getString(c, "ANDROID_ACKNOLEDGEMENT");
			organizationInfo.ADMIN_IDS = MainDB.getString(c, "ADMIN_IDS");
			organizationInfo.GROUP1 = MainDB.getString(c, "GROUP1");
			organizationInfo.GROUP2 = MainDB.getString(c, "GROUP2");
			organizationInfo.GROUP3 = MainDB.getString(c, "GROUP3");
			organizationInfo.NEWS_ALLOW_COMMENT = MainDB.getBoolean(c, "NEWS_ALLOW_COMMENT");
			organizationInfo.NEWS_ALLOW_LIKE = MainDB.getBoolean(c, "NEWS_ALLOW_LIKE");
			organizationInfo.NEWS_ALLOW_BOOKMARK = MainDB.getBoolean(c, "NEWS_ALLOW_BOOKMARK");
			organizationInfo.NEWS_ALLOW_SHARE = MainDB.getBoolean(c, "NEWS_ALLOW_SHARE");
			organizationInfo.DIRECTORY_ENABLED = MainDB.getBoolean(c, "DIRECTORY_ENABLED");
			organizationInfo.FORUM_ENABLED = MainDB.getBoolean(c, "FORUM_ENABLED");
			organizationInfo.RES_LIBRARY_DEFAULT_VIEW = MainDB.getString(c, "RES_LIBRARY_DEFAULT_VIEW");
			organizationInfo.SORT_RES_LIBRARY = MainDB.getString(c, "SORT_RES_LIBRARY");
			organizationInfo.THIRD_PARTY_SSO_ENABLED = MainDB.getBoolean(c, "THIRD_PARTY_SSO_ENABLED");
			organizationInfo.DISPLAY_BOTTOMBAR_TEXT = MainDB.getBoolean(c, "DISPLAY_BOTTOMBAR_TEXT");
			organizationInfo.CALENDAR_BG = MainDB.getString(c, "CALENDAR_BG");
			organizationInfo.CALENDAR_FG = MainDB.getString(c, "CALENDAR_FG");
			organizationInfo.PROF_HELP_INSTR_DESC = MainDB.getString(c, "PROF_HELP_INSTR_DESC");
			organizationInfo.ENABLE_EMAIL_LOGIN = MainDB.getBoolean(c, "ENABLE_EMAIL_LOGIN");

		} catch (Exception e) {
		}
		return organizationInfo;

	}
	
	/**
	 * @param columnName use tblOrganization ColumnName
	 * @param context
	 * @ramark false if don't enablt Feilds
	 */
	public boolean getBoolean(String columnName,Context context ){
		// Delegates with false as the default, so a missing default row reads as disabled.
		return getBoolean(columnName, context, false);
	}

	/**
	 * @param columnName use tblOrganization ColumnName
	 * @param context
	 * @ramark false if don't enablt Feilds
	 */
	public boolean getBoolean(String columnName,Context context, boolean defaultValue){
		// The default applies when there is no default row. Any exception also returns the
		// default.
		boolean value= defaultValue;
		Cursor cursor = null;
		DatabaseController controller = new DatabaseController(context);
		try{
			// Only the requested column is selected; columnName is placed into the SQL text as
			// given, so it must name an existing column.
			String query="select "+columnName+" from tblOrganization where isSetDefault = '1'";
			cursor = controller.ExecuteRawQuery(query);
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();

				value = MainDB.getBoolean(cursor, columnName);
			}
		}
		catch (Exception e) {
			value = defaultValue;
		}
		controller.cursorDeactivate(cursor);
		controller.close();
		return value;
	}

}
