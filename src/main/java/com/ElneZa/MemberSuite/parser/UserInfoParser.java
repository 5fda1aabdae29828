/*
 * Stores the signed-in member's profile in the tblUsers table through the MainDB base class and
 * reads it back, either as a whole UserInfo object or one column at a time. inisializeMainDB sets
 * the table, the ID primary key, the exception tags and the ITEM record tag that the base class
 * works with, and InsertDefaultValues flags each inserted row with isLogin 1. The isLogin column
 * ties the methods together: Fetch and getString read only rows where it is 1, while Logout and
 * setConnectEnabled update the row whose ID matches GetUserID(). Exceptions are caught inside each
 * method, so callers get null, an empty string or no change instead of an exception.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class UserInfoParser extends MainDB {
	public UserInfoParser(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		// Element names handed to the base class as exception fields: the login result wrapper,
		// ROOT, and the error message and error code tags.
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_LOGIN_AUTH_SPResult",
				"ROOT", "ERROR_MESSAGE", "ERROR_CODE");

		// An ObjEndTag already set on the instance is kept; only when CommonFunctions.HasValue
		// rejects it does it fall back to ITEM.
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";

		tblTable = "tblUsers";
		// Clearing first means a repeated initialisation still leaves exactly one key, ID, instead
		// of adding it again.
		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
		// Every row inserted through the base class is flagged as logged in, which is the value
		// Fetch filters on.
		values.put("isLogin", "1");
	}

	/**
	 * Reset isLogin field so user not persist in default state
	 */
	public void Logout() {
		try {
			ContentValues values = new ContentValues();
			values.put("isLogin", "0");
			// Setting isLogin to 0 on the current user's row takes that row out of Fetch's isLogin
			// like '1' filter, so getString no longer reads it.
			DBtracker.update(tblTable, values, "ID=?", new String[] { GetUserID() });
			values.clear();
		} catch (Exception exc) {

		}
	}

	/**
	 * Returns null when FetchFromID gives no cursor or an empty one; otherwise the first row is
	 * moved to and mapped with CursorToObj, and an exception from the cursor itself also leaves
	 * null.
	 */
	public UserInfo getUserFromID(String userID) {
		Cursor cur = FetchFromID(userID);
		UserInfo ui = null;
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					ui = CursorToObj(cur);
				}
			}
		} catch (Exception exc) {

		}
		return ui;
	}

	/**
	 * Queries only the requested column from rows whose isLogin is 1 and positions the cursor on
	 * the first row; if the query throws, the result is null. The cursor is not closed here, and
	 * getString hands it to cursorDeactivate after reading.
	 */
	public Cursor Fetch(String Field) {
		Cursor cur = null;
		try {
			cur = DBtracker.query(tblTable, new String[] { Field },
					"isLogin like '1'", null, null, null, null);
			cur.moveToFirst();
		} catch (Exception exc) {

		}
		return cur;
	}

	/**
	 * Reads one column of the logged-in user's row; the two-argument getString it calls is the
	 * base class's cursor reader, not this method. With no cursor, no matching row or a value
	 * HasValue rejects, the result stays the empty string, so getString("EMAIL") with no row
	 * flagged isLogin 1 returns "".
	 */
	public String getString(String Field) {
		String fieldVal = "";
		Cursor cur = null;
		try {
			cur = Fetch(Field);
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					if (CommonFunctions.HasValue(getString(cur, Field)))
						fieldVal = getString(cur, Field);
				}
			}
		} catch (Exception exc) {

		}
		// Placed after the try block so the cursor reaches cursorDeactivate on both the success
		// and the exception path.
		cursorDeactivate(cur);
		return fieldVal;
	}

	@Override
	public String UpdateGetCountQuery() {
		// No count query is supplied for this table.
		return null;
	}

	@Override
	public void SetRequiredFields() {
		// Names isLogin, Password and ID as the required fields for the base class.
		ReqFilds = new String[] { "isLogin", "Password", "ID" };
	}

	/**
	 * Maps the cursor's current row to a new UserInfo, so the caller must position the cursor
	 * first, as getUserFromID does with moveToFirst. Text, int, date and boolean columns go
	 * through the base class getter of the matching type. The object is created before any read,
	 * so if a getter throws, the catch returns it with only the fields filled up to that point
	 * rather than null.
	 */
	public UserInfo CursorToObj(Cursor c) {
		UserInfo ui = null;
		try {
			ui = new UserInfo();
			ui.ID = getString(c, "ID");
			ui.ENID = getString(c, "ENID");
			ui.MEMBER_TYPE = getString(c, "MEMBER_TYPE");
			ui.STATUS = getString(c, "STATUS");
			ui.STATUS_DESC = getString(c, "STATUS_DESC");
			ui.CATEGORY = getString(c, "CATEGORY");
			ui.FIRST_NAME = getString(c, "FIRST_NAME");
			ui.MIDDLE_NAME = getString(c, "MIDDLE_NAME");
			ui.LAST_NAME = getString(c, "LAST_NAME");
			ui.FULL_NAME = getString(c, "FULL_NAME");
			ui.COMPANY = getString(c, "COMPANY");
			ui.TITLE = getString(c, "TITLE");
			ui.DESIGNATION = getString(c, "DESIGNATION");
			ui.EMAIL = getString(c, "EMAIL");
			ui.WORK_PHONE = getString(c, "WORK_PHONE");
			ui.HOME_PHONE = getString(c, "HOME_PHONE");
			ui.FAX = getString(c, "FAX");
			// Property and column names differ here: ADDRESS_1 to ADDRESS_3 are read from the
			// ADDRESS_LINE_1 to ADDRESS_LINE_3 columns.
			ui.ADDRESS_1 = getString(c, "ADDRESS_LINE_1");
			ui.ADDRESS_2 = getString(c, "ADDRESS_LINE_2");
			ui.ADDRESS_3 = getString(c, "ADDRESS_LINE_3");
			ui.CITY = getString(c, "CITY");
			ui.STATE_PROVINCE = getString(c, "STATE_PROVINCE");
			ui.ZIP = getString(c, "ZIP");
			ui.COUNTRY = getString(c, "COUNTRY");
			ui.SECURITY = getInt(c, "SECURITY");
			ui.PAID_THRU = getDate(c, "PAID_THRU");
			ui.PRIMARY_SPEC = getString(c, "PRIMARY_SPEC");
			ui.SPECIALTY_DESCRIPTION = getString(c, "SPECIALTY_DESCRIPTION");
			ui.MEMBER_CODE = getString(c, "MEMBER_CODE");
			ui.JOIN_DATE = getDate(c, "JOIN_DATE");
			ui.ALLOW_MEMBERSHIP_PURCHASE = getBoolean(c,
					"ALLOW_MEMBERSHIP_PURCHASE");
			ui.JOIN_RENEW_ENABLED = getBoolean(c, "JOIN_RENEW_ENABLED");
			ui.DISPLAY_JOIN = getBoolean(c, "DISPLAY_JOIN");
			ui.DISPLAY_RENEW = getBoolean(c, "DISPLAY_RENEW");
			ui.DISPLAY_MBRCARD = getBoolean(c, "DISPLAY_MBRCARD");
			ui.QR_TEXT = getString(c, "QR_TEXT");
			ui.cCONNECT_NAME = getString(c, "cCONNECT_NAME");
			ui.cLINKEDIN_ID = getString(c, "cLINKEDIN_ID");
			ui.cUD_FIELD1 = getString(c, "cUD_FIELD1");
			ui.cPICTURE = getString(c, "cPICTURE");
			ui.cINTERESTS = getString(c, "cINTERESTS");

			ui.SUPPRESS_HOME_PHONE = getBoolean(c, "SUPPRESS_HOME_PHONE");
			ui.SUPPRESS_WORK_PHONE = getBoolean(c, "SUPPRESS_WORK_PHONE");
			ui.SUPPRESS_ADDRESS1 = getBoolean(c, "SUPPRESS_ADDRESS1");
			ui.SUPPRESS_ADDRESS2 = getBoolean(c, "SUPPRESS_ADDRESS2");
			ui.SUPPRESS_ADDRESS3 = getBoolean(c, "SUPPRESS_ADDRESS3");
			ui.cSUPPRESS_EMAIL = getBoolean(c, "cSUPPRESS_EMAIL");
			ui.cCONNECT_THRO_REQUEST = getBoolean(c, "cCONNECT_THRO_REQUEST");
			ui.cPROFILE_DESCRIPTION = getString(c, "cPROFILE_DESCRIPTION");
			ui.CDO_NOT_DISTURB = getBoolean(c, "CDO_NOT_DISTURB");
			ui.cOPT_OUT = getBoolean(c, "cOPT_OUT");
			ui.DISPLAY_MBRCARD2 = getBoolean(c, "DISPLAY_MBRCARD2");
			ui.DISPLAY_MBRCARD3 = getBoolean(c, "DISPLAY_MBRCARD3");
			ui.DISPLAY_MBRCARD4 = getBoolean(c, "DISPLAY_MBRCARD4");
			ui.DISPLAY_MBRCARD5 = getBoolean(c, "DISPLAY_MBRCARD5");
			ui.IS_STAFF = getBoolean(c, "IS_STAFF");
			ui.CO_ID = getString(c, "CO_ID");
			ui.CHAPTER = getString(c, "CHAPTER");
			ui.JOIN_URL = getString(c, "JOIN_URL");
			ui.RENEW_URL = getString(c, "RENEW_URL");
			ui.STATE_NAME = getString(c, "STATE_NAME");
			ui.BILLING_CYCLE = getString(c, "BILLING_CYCLE");
			ui.IS_ADMIN = getBoolean(c, "IS_ADMIN");
			ui.DIRECTORY_ENABLED = getBoolean(c, "DIRECTORY_ENABLED");
			ui.IS_DELETE_REQUESTED = getBoolean(c, "IS_DELETE_REQUESTED");
			ui.PRACTICE_AREA = getString(c, "PRACTICE_AREA");
			ui.PRACTICE_GROUPS = getString(c, "PRACTICE_GROUPS");
			ui.COMMITTEES = getString(c, "COMMITTEES");
			ui.PRACTICE_AREA_DESCRIPTION = getString(c,
					"PRACTICE_AREA_DESCRIPTION");
			ui.PRACTICE_GROUPS_DESCRIPTION = getString(c,
					"PRACTICE_GROUPS_DESCRIPTION");
			ui.PRACTICE_GROUP_APPROVAL = getString(c, "PRACTICE_GROUP_APPROVAL");
			ui.PRACTICE_GROUP_APPROVAL_DESCRIPTION = getString(c,
					"PRACTICE_GROUP_APPROVAL_DESCRIPTION");
			ui.FIRM_OVERVIEW = getString(c, "FIRM_OVERVIEW");
			ui.BIOGRAPHY = getString(c, "BIOGRAPHY");
			ui.FULL_ADDRESS = getString(c, "FULL_ADDRESS");
			ui.DISPLAY_CERTIFICATES = getString(c, "DISPLAY_CERTIFICATES");
			ui.DISPLAY_REINSTATE = getBoolean(c, "DISPLAY_REINSTATE");
			ui.FACEBOOK = getString(c, "FACEBOOK");
			ui.LINKEDIN = getString(c, "LINKEDIN");
			ui.TWITTER = getString(c, "TWITTER");
			ui.YOUTUBE = getString(c, "YOUTUBE");
			ui.SUBSPECIALTY = getString(c, "SUBSPECIALTY");
			ui.DATE_OF_BIRTH = getDate(c, "DATE_OF_BIRTH");
			ui.BIOGRAPHY = getString(c, "BIOGRAPHY");

			ui.WEBSITE = getString(c, "WEBSITE");
			// Mixed-case properties are filled from upper-case columns, e.g. Specialty from
			// SPECIALTY and College from MEDICAL_SCHOOL.
			ui.Specialty = getString(c, "SPECIALTY");
			ui.Specialty_Desc = getString(c, "SPECIALTY_DESC");
			ui.College = getString(c, "MEDICAL_SCHOOL");
			ui.Graduation_Year = getString(c, "GRADUATION_YEAR");
			ui.MOBILE_PHONE = getString(c, "MOBILE_PHONE");
			ui.MAJOR_KEY = getString(c, "MAJOR_KEY");

			ui.INDUSTRY_DESC = getString(c, "INDUSTRY_DESC");
			ui.JOB_DESC = getString(c, "JOB_DESC");
			ui.BRANCH_CODE = getString(c, "BRANCH_CODE");
			ui.MEETING_PLACE = getString(c, "MEETING_PLACE");
			ui.MEETING_TIME = getString(c, "MEETING_TIME");
			ui.NO_MAG = getBoolean(c, "NO_MAG");
			ui.ON_WATCH = getBoolean(c, "ON_WATCH");
			ui.NEWS_BYTE = getBoolean(c, "NEWS_BYTE");
			ui.NO_CALENDAR = getBoolean(c, "NO_CALENDAR");
			ui.NO_LABELS = getBoolean(c, "NO_LABELS");
			ui.EXCLUDE_MBR_CARD = getBoolean(c, "EXCLUDE_MBR_CARD");
			ui.OPTOUT_BRANCH = getBoolean(c, "OPTOUT_BRANCH");
			ui.OPTIN_BRANCH = getBoolean(c, "OPTIN_BRANCH");
			ui.OPTOUT_LEG = getBoolean(c, "OPTOUT_LEG");
			ui.OPTIN_LEG = getBoolean(c, "OPTIN_LEG");

			ui.BRANCH = getString(c, "BRANCH");
			ui.SERVICE_STATUS = getString(c, "SERVICE_STATUS");
			ui.SERVICE_STATUS_CODE = getString(c, "SERVICE_STATUS_CODE");
			ui.BIO = getString(c, "BIO");
			ui.BRANCH_OF_SERVICE = getString(c, "BRANCH_OF_SERVICE");
			ui.BRANCH_CODE = getString(c, "BRANCH_CODE");
			ui.COMPANY_DESCRIPTION = getString(c, "COMPANY_DESCRIPTION");
			ui.PERSONAL_EMAIL = getString(c, "PERSONAL_EMAIL");
			ui.TOLL_FREE = getString(c, "TOLL_FREE");
			ui.INFORMAL = getString(c, "INFORMAL");
			ui.ACTIVIST_ROLES = getString(c, "ACTIVIST_ROLES");
			ui.SITE_ORGANISER = getString(c, "SITE_ORGANISER");
			ui.LOCAL_NUMBER = getString(c, "LOCAL_NUMBER");
			ui.MOBILE_PHONE = getString(c, "MOBILE_PHONE");
			ui.GENDER = getString(c, "GENDER");
			ui.GENDER_DESC = getString(c, "GENDER_DESC");
			ui.BIRTH_DATE = getDate(c, "BIRTH_DATE");
			ui.DISPLAY_BIRTH_DATE = getDate(c, "DISPLAY_BIRTH_DATE");
			ui.SUFFIX = getString(c, "SUFFIX");
			ui.FUNCTIONAL_TITLE = getString(c, "FUNCTIONAL_TITLE");
			ui.FUNCTIONAL_TITLE = getString(c, "FUNCTIONAL_TITLE");
			ui.FUNCTIONAL_TITLE_DESC = getString(c, "FUNCTIONAL_TITLE_DESC");

			ui.YEAR_340BH = getDate(c, "YEAR_340BH");
			ui.BIRTH_DATE = getDate(c, "BIRTH_DATE");
			ui.GENDER = getString(c, "GENDER");
			ui.RACE = getString(c, "RACE");
			ui.ETHNICITY = getString(c, "ETHNICITY");
			ui.ETHNICITY_DESC = getString(c, "ETHNICITY_DESC");
			ui.SUPPRESS_MOBILE_PHONE = getBoolean(c, "SUPPRESS_MOBILE_PHONE");
			ui.BAR_NUMBER = getString(c, "BAR_NUMBER");
			ui.INDIVIDUAL_BIO = getString(c, "INDIVIDUAL_BIO");
			ui.MOBILE_PHONE = getString(c, "MOBILE_PHONE");
			ui.INDIVIDUAL_SEEKING = getString(c, "INDIVIDUAL_SEEKING");
			ui.TOLL_FREE = getString(c, "TOLL_FREE");

			ui.CLASSIFICATION = getString(c, "CLASSIFICATION");
			ui.SECTION_CODE = getString(c, "SECTION_CODE");
			ui.DISPLAY_RDO = getBoolean(c, "DISPLAY_RDO");
			ui.CELL_PHONE = getString(c, "CELL_PHONE");
			ui.WEBSITE = getString(c, "WEBSITE");
			ui.INDUSTRY_DESC = getString(c, "INDUSTRY_DESC");
			ui.JOB_DESC = getString(c, "JOB_DESC");
			ui.INDUSTRY_CODE = getString(c, "INDUSTRY_CODE");
			ui.JOB_CODE = getString(c, "JOB_CODE");
			ui.PREFIX_CODE = getString(c, "PREFIX_CODE");
			ui.PREFIX = getString(c, "PREFIX");
			ui.WEB_LOGIN = getString(c, "WEB_LOGIN");
			ui.INFORMAL = getString(c, "INFORMAL");
			ui.FIRM_PRACTICE_AREA_DESCRIPTION = getString(c, "FIRM_PRACTICE_AREA_DESCRIPTION");
			ui.MOBILE_PHONE = getString(c, "MOBILE_PHONE");
			ui.PRACTICE_AREAS = getString(c, "PRACTICE_AREAS");
			ui.FIRM_PRACTICE_AREAS = getString(c, "FIRM_PRACTICE_AREAS");
			ui.SPECIALITY = getString(c, "SPECIALITY");
			ui.PAPROGRAM = getString(c, "PAPROGRAM");

		} catch (Exception exc) {

		}

		return ui;
	}

	/**
	 * Writes the flag as the text "true" or "false" into CONNECT_PROFILE on the current user's
	 * row, e.g. setConnectEnabled(true) stores "true"; exceptions are caught here and do not reach
	 * the caller.
	 */
	public void setConnectEnabled(boolean isMS) {
		try {
			ContentValues values = new ContentValues();
			values.put("CONNECT_PROFILE", isMS ? "true" : "false");
			DBtracker.update(tblTable, values, "ID=?", new String[] { GetUserID() });
			values.clear();
		} catch (Exception exc) {
		}
	}

}
