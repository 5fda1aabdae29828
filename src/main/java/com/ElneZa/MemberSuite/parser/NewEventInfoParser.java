/*
 * Builds SQLite queries over the event table keyed by MEETING_CODE and turns the resulting rows
 * into NewEventInfo objects. getQueryForFetchData and FetchForMap assemble filtered list queries
 * and fetchUpcomingEvent an unfiltered one. Fetch, fetchData, fetchDashboardT9Data and GetMapList
 * run those queries and map each row through cursorToObj. The remaining methods look up, update,
 * delete or extend rows one meeting code at a time. All of them use tblTable, so inisializeMainDB
 * must have set it before any query is built.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewEventInfoParser extends MainDB {

	public NewEventInfoParser(Context context) {
		super(context);
	}

	/**
	 * Sets the inherited base-class fields: the table name, MEETING_CODE as the only primary key,
	 * ITEM as the record end tag and the tags listed as exception fields; the key list is cleared
	 * first so repeated calls do not add MEETING_CODE twice.
	 */
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[] { "ROOT", "ERROR_MESSAGE",
				"ERROR_CODE" });
		tblTable = "EventList_Locator";
		PrimaryKey.clear();
		PrimaryKey.add("MEETING_CODE");
		ObjEndTag = "ITEM";

	}

	@Override
	public void SetRequiredFields() {
		// Only MEETING_CODE is listed as a required field.
		ReqFilds = new String[] { "MEETING_CODE" };
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {

	}
	/**
	 * Static so callers can name the table without an instance; it must stay equal to the tblTable
	 * value set in inisializeMainDB.
	 */
	public static String getTableName() {
		return "EventList_Locator";
	}
	/**
	 * Each optional filter appends "condition AND ", and the search or tag clause is always
	 * appended last, so that clause closes the chain of ANDs and must never be left out.
	 */
	public String getQueryForFetchData(boolean isPast, String srcStr, boolean isTag,
			String userChapter, final int filterType, boolean showOnlyRegEvents,String city,String state, String region, String country){

		// IS_PAST is compared both as text and as a number so either stored form matches; for
		// isPast=false this reads (IS_PAST like 'false' OR IS_PAST = 0).
		String newQuery = "SELECT *,datetime(BEGIN_DATE) as sortdate FROM " + tblTable
				+ " WHERE (IS_PAST like '" + isPast + "' OR IS_PAST = " + (isPast ? 1 : 0) + ") AND ";

		if (showOnlyRegEvents)
			newQuery += "IS_REG='1' AND ";

		// filterType is compared with view ids; any other id adds no chapter condition.
		switch (filterType) {
		case R.id.sortChapEvents:
			newQuery += "CHAPTER!='' AND ";
			break;
		case R.id.sortMyChapEvents:
			// Single quotes are doubled so the value stays one SQL literal, e.g. O'Neil becomes
			// O''Neil; with no chapter only rows with an empty CHAPTER match.
			newQuery += (CommonFunctions.HasValue(userChapter) ? "CHAPTER='"
					+ userChapter.replace("'", "''") + "'" : "CHAPTER=''")
					+ " AND ";
			break;
		default:
			break;

		}
		// City, state and country are substring matches against the lower-cased column.
		if (CommonFunctions.HasValue(city)) {
			newQuery += "LOWER(CITY) like '%" + city.replace("'", "''") + "%' AND ";
		}

		if (CommonFunctions.HasValue(state)) {
			newQuery += "LOWER(STATE_PROVINCE) like '%" + state.replace("'", "''") + "%' AND ";
		}

		if (CommonFunctions.HasValue(country)) {
			newQuery += "LOWER(COUNTRY) like '%" + country.replace("'", "''") + "%' AND ";
		}
		if(CommonFunctions.HasValue(region)) {

			// several regions are separated by '|' and matched with OR
			final String re[]= region.split("\\|");
			if(re!=null){
				if(re.length>1){
					for(int i=0;i<re.length;i++){
						if(i==0){
							newQuery += "(LOWER(REGION) like '%" + re[i].replace("'", "''") + "%' ";
						}else{
							newQuery += " OR LOWER(REGION) like '%" + re[i].replace("'", "''") + "%'";
						}
					}
					newQuery +=  ") AND ";
				}else{
					newQuery += "LOWER(REGION) like '%" + region.replace("'", "''") + "%' AND ";
				}
			}
		}
		// isTag chooses exact matching against entries of the TAGS list; otherwise a free-text
		// match over several columns is used.
		newQuery += isTag ? getTAGQuery(srcStr) : getSearchQuery(srcStr);

		// Rows that share a MEETING_CODE are collapsed into one result row.
		newQuery += " GROUP BY MEETING_CODE";
		// Past events list pinned ones first, then the newest; upcoming ones list featured first,
		// then pinned, then the earliest start.
		newQuery += isPast ? " ORDER BY IS_PINNED DESC,BEGIN_DATE DESC, END_DATE DESC"
				: " ORDER BY FEATURED_EVENT DESC, IS_PINNED DESC,BEGIN_DATE ASC";

		return newQuery;

	}

	/**
	 * Returns the query for all upcoming events with none of the search, chapter or location
	 * filters, featured events first.
	 */
	public String fetchUpcomingEvent() {


		String newQuery = "SELECT *,datetime(BEGIN_DATE) as sortdate FROM " + tblTable
				+ " WHERE (IS_PAST like 'false' OR IS_PAST = 0)";

		newQuery += " GROUP BY MEETING_CODE";
		newQuery +=  " ORDER BY FEATURED_EVENT DESC, BEGIN_DATE ASC";
		return newQuery;
	}

	/**
	 * Returns the cursor already moved to its first row; if building or running the query throws,
	 * cursorDeactivate is called and whatever c holds is returned, which is null when the query
	 * itself failed.
	 */
	public Cursor Fetch(boolean isPast, String srcStr, boolean isTag,
						String userChapter, final int filterType, boolean showOnlyRegEvents,String city,String state, String region, String country) {
		Cursor c = null;
		try {
			c=ExecuteRawQuery(getQueryForFetchData(isPast,srcStr,isTag,userChapter,filterType,showOnlyRegEvents,city,state,region,country));
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
	/**
	 * Reads only the row the cursor is currently on, so the caller must position it first.
	 */
	public static NewEventInfo cursorToObj(Cursor c) {
		final NewEventInfo obj = new NewEventInfo();

		obj.MEETING_CODE = getString(c, "MEETING_CODE");
		obj.TITLE = getString(c, "TITLE");
		obj.DESCRIPTION = getString(c, "DESCRIPTION");
		obj.SHORT_DESCRIPTION = getString(c, "SHORT_DESCRIPTION");
		obj.BEGIN_DATE = getDate(c, "BEGIN_DATE");
		obj.END_DATE = getDate(c, "END_DATE");
		obj.ADDRESS_1 = getString(c, "ADDRESS_1");
		obj.ADDRESS_2 = getString(c, "ADDRESS_2");
		obj.ADDRESS_3 = getString(c, "ADDRESS_3");
		obj.CITY = getString(c, "CITY");
		obj.STATE_PROVINCE = getString(c, "STATE_PROVINCE");
		obj.ZIP = getString(c, "ZIP");
		obj.COUNTRY = getString(c, "COUNTRY");
		obj.MEET_IMAGE = getString(c, "MEET_IMAGE");
		obj.MEET_LOGO = getString(c, "MEET_LOGO");
		obj.IS_REG = getBoolean(c, "IS_REG");
		obj.REG_DATE = getDate(c, "REG_DATE");
		obj.MEETING_URL = getString(c, "MEETING_URL");
		obj.EVALUATION_URL = getString(c, "EVALUATION_URL");
		obj.MY_SESSION_LOGIN = getBoolean(c, "MY_SESSION_LOGIN");
		obj.SORT_EXBS = getString(c, "SORT_EXBS");
		obj.FULL_BANNER_PORT = getString(c, "FULL_BANNER_PORT");
		obj.FULL_BANNER_LAND = getString(c, "FULL_BANNER_LAND");
		obj.POLL_SURVEY_ID = getInt(c, "POLL_SURVEY_ID");
		obj.MEET_TYPE = getString(c, "MEET_TYPE");
		obj.FEATURED_EVENT = getBoolean(c, "FEATURED_EVENT");
		// Coordinates are read as doubles and stored as their String form, e.g. 40.5 becomes
		// "40.5".
		obj.LATITUDE = String.valueOf(getDouble(c, "LATITUDE"));
		obj.LONGITUDE = String.valueOf(getDouble(c, "LONGITUDE"));
		obj.IS_PAST = getBoolean(c, "IS_PAST");
		obj.UD_FIELD2 = getString(c, "UD_FIELD2");
		obj.UD_FIELD5 = getString(c, "UD_FIELD5");
		obj.EVENT_APP_URL_ANDROID = getString(c,"EVENT_APP_URL_ANDROID");
		obj.EMAIL = getString(c,"EMAIL");
		obj.WEBSITE = getString(c,"WEBSITE");
		obj.PHONE = getString(c,"PHONE");
		obj.POLL_COMPLETED = getBoolean(c,"POLL_COMPLETED");
		obj.EVENT_EVAL_URL = getString(c,"EVENT_EVAL_URL");
		obj.FEED_PAGE_ID = getString(c,"FEED_PAGE_ID");
		obj.FEED_SOURCE=getString(c,"FEED_SOURCE");
		obj.FEED_PAGE_ALLOWED=getBoolean(c,"FEED_PAGE_ALLOWED");
		obj.POST_ID=getString(c,"POST_ID");
		obj.ALLOW_PURCHASE = getBoolean(c,"ALLOW_PURCHASE");
		obj.IS_REG_ALLOWED = getBoolean(c, "IS_REG_ALLOWED");
		obj.IS_REG_ALLOWED = getBoolean(c, "IS_REG_ALLOWED");
		obj.REG_ENABLED = getBoolean(c, "REG_ENABLED");
		obj.PAYMENT_ACCOUNT_ID = getString(c, "PAYMENT_ACCOUNT_ID");
		obj.PAYMENT_MERCHANT_NAME = getString(c, "PAYMENT_MERCHANT_NAME");
		obj.PAYMENT_ACCOUNT_NO = getString(c, "PAYMENT_ACCOUNT_NO");
		obj.PAYMENT_SECRETE_KEY = getString(c, "PAYMENT_SECRETE_KEY");
		obj.PAYMENT_TRANSACTION_MODE = getString(c, "PAYMENT_TRANSACTION_MODE");
		obj.ENCRYPTION_KEY = getString(c, "ENCRYPTION_KEY");
		obj.TAGS = getString(c, "TAGS");
		obj.TIME_ZONE_ABBR= getString(c, "TIME_ZONE_ABBR");
		obj.IS_PINNED = getBoolean(c, "IS_PINNED");
		obj.OPT_OUT_LIST = getBoolean(c, "OPT_OUT_LIST");
		obj.IS_LIVE = getBoolean(c, "IS_LIVE");
		obj.MEET_TAG  = getString(c, "MEET_TAG");
		obj.MEET_MAP= getString(c, "MEET_MAP");
		obj.DISPLAY_TITLE_IN_LISTING=getString(c, "DISPLAY_TITLE_IN_LISTING");
		obj.UTC_OFFSET_MINUTE = getInt(c, "UTC_OFFSET_MINUTE");
		obj.DASHBOARD_STYLE = getString(c, "DASHBOARD_STYLE");
		obj.ROUND_TABLE_NAME = getString(c, "ROUND_TABLE_NAME");
		obj.ROUND_TABLE_NAME = getString(c, "ROUND_TABLE_NAME");
		obj.IS_INVITEE = getBoolean(c, "IS_INVITEE");
		return obj;
	}
	/**
	 * Uses the shared list query with isTag and showOnlyRegEvents false and no location filters;
	 * any exception is logged and the items collected so far are returned.
	 */
	public ArrayList<NewEventInfo> fetchData(boolean isPast, String srcStr,
										  String chapterName, int selectedButton) {
		final ArrayList<NewEventInfo> obj = new ArrayList<NewEventInfo>();
		try {

			Cursor c = ExecuteRawQuery(getQueryForFetchData(isPast,srcStr,
					false, chapterName, selectedButton,false,null,null,null,null));

			if (c != null && c.moveToFirst()) {
				do {
					obj.add(cursorToObj(c));
				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			AndroidLog.e("", "" + e.getMessage());
		}
		return obj;
	}

	/**
	 * Builds the list for every upcoming event using fetchUpcomingEvent.
	 */
	public ArrayList<NewEventInfo> fetchDashboardT9Data() {
		final ArrayList<NewEventInfo> obj = new ArrayList<NewEventInfo>();
		try {

			Cursor c = ExecuteRawQuery(fetchUpcomingEvent());

			if (c != null && c.moveToFirst()) {
				do {
					obj.add(cursorToObj(c));
				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			AndroidLog.e("", "" + e.getMessage());
		}
		return obj;
	}

	/**
	 * Maps every row that FetchForMap returns; a null or empty cursor gives an empty list.
	 */
	public List<NewEventInfo> GetMapList(String srcStr,
										 String chapterName, int selectedButton) {
		final List<NewEventInfo> objnfo = new ArrayList<NewEventInfo>();
		final Cursor cursor = FetchForMap(srcStr,
				chapterName, selectedButton);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				objnfo.add(cursorToObj(cursor));
			} while (cursor.moveToNext());
		}
		return objnfo;
	}
	/**
	 * Starts the WHERE clause with the search clause and appends " AND ..." conditions after it;
	 * only upcoming events flagged DISPLAY_IN_MAP = 1 are included, and sortMyEvents further
	 * limits them to IS_REG='1'.
	 */
	public Cursor FetchForMap(String srcStr,
							  String chapterName, int selectedButton) {

		Cursor c = null;
		try {
			String mainQuery = "SELECT * FROM " + tblTable + " WHERE ";

			String searchQuery = getSearchQuery(srcStr);
			mainQuery += searchQuery;
			mainQuery += " AND (IS_PAST like 'false' OR IS_PAST = 0) and (DISPLAY_IN_MAP = 1)";
			switch (selectedButton) {
				case R.id.sortChapEvents:
					mainQuery += " AND CHAPTER!=''";
					break;
				case R.id.sortMyChapEvents:
					mainQuery += (CommonFunctions.HasValue(chapterName) ? " AND CHAPTER='"
							+ chapterName.replace("'", "''") + "'"
							: " AND CHAPTER=''");
					break;
				case R.id.sortMyEvents:
					mainQuery += " AND IS_REG='1'";
					break;
				default:
					break;

			}
			c = ExecuteRawQuery(mainQuery);
			c.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}


	/**
	 * Lower-cases the input, doubles single quotes and matches it as a substring of title, begin
	 * date, meeting code or tags; an empty input gives like '%%', which matches every non-null
	 * value.
	 */
	protected String getSearchQuery(String srcStr) {

		srcStr = CommonFunctions.convertStringToLowerCase(srcStr);
		srcStr = srcStr.replace("'", "''");
		return "(LOWER(TITLE) like '%" + srcStr + "%' OR BEGIN_DATE like '%" + srcStr + "%' OR LOWER(MEETING_CODE) like '%" + srcStr + "%' OR LOWER(TAGS) like '%" + srcStr + "%')";
	}

	protected String getTAGQuery(String srcStr) {

		srcStr = CommonFunctions.convertStringToLowerCase(srcStr);
		srcStr = srcStr.replace("'", "''");
		// TAGS is a comma separated list; match the tag as whole, first, last or middle entry
		String searchQuery = " (Lower(TAGS) ='" +srcStr+"'";
		// e.g. the tag "expo" matches TAGS values "expo", "expo,tech", "tech,expo" and "a,expo,b"
		// but not "expos".
		searchQuery+=" OR Lower(TAGS) like '"+srcStr+",%'";
		searchQuery+=" OR Lower(TAGS) like '%,"+srcStr+"'";
		searchQuery+=" OR Lower(TAGS) like '%,"+srcStr+",%')";
		return searchQuery;

	}

	/**
	 * Returns null when no row has the code or the query throws; with duplicate codes the first
	 * row is used.
	 */
	public NewEventInfo getEventFromMeetingCode(String code)
	{
		NewEventInfo newEventInfo=null;
		Cursor c=null;
		try {
			 c = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { code },null, null,null);
			if(c!=null && c.getCount()>0)
			{
				c.moveToFirst();
				newEventInfo=cursorToObj(c);
			}
		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return newEventInfo;
	}

	/**
	 * Any exception from the delete is ignored, so callers get no sign of failure.
	 */
	public void deleteEvent(String meetingCode)
	{
		try {
			ExecuteQuery("delete from "+tblTable+" where MEETING_CODE='"+meetingCode.replace("'", "''")+"'");
		}
		catch(Exception ee)
		{

		}
	}

	/**
	 * Reads the named column of the event as a boolean; false when the event is not found or the
	 * read throws.
	 */
	public boolean isVisible(String meetingCode,String filedName)
	{
		Cursor c=null;
		boolean isVisible=false;
		try {
			c = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { meetingCode },null, null,null);

			if(c!=null && c.getCount()>0)
			{
				c.moveToFirst();
				isVisible=getBoolean(c,filedName);
			}

		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return isVisible;
	}
	/**
	 * Returns "" when the event or value is missing; cursorDeactivate runs after the try so it is
	 * reached on both the success and the exception path.
	 */
	public String getString(String meetingCode,String filedName)
	{
		Cursor c=null;
		String returnString="";
		try {
			c = DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] { meetingCode },null, null,null);

			if(c!=null && c.getCount()>0)
			{
				c.moveToFirst();
				if(CommonFunctions.HasValue(getString(c, filedName)))
					returnString=getString(c, filedName);
			}
		} catch (Exception e) {

		}
		cursorDeactivate(c);
		return returnString;
	}

	/**
	 * datetime() lets the ordering compare LAST_UPDATED as a date-time; the newest row's value is
	 * returned, or "" when the table is empty.
	 */
	public String getLastUpdatedDate()
	{
		Cursor c=null;
		String LAST_UPDATED="";
		try {
			c = ExecuteRawQuery("SELECT * FROM "+tblTable+" order by datetime(LAST_UPDATED) desc LIMIT 1");

			if(c!=null && c.getCount()>0)
			{
				c.moveToFirst();
				if(CommonFunctions.HasValue(getString(c, "LAST_UPDATED")))
					LAST_UPDATED=getString(c, "LAST_UPDATED");
			}
		} catch (Exception e) {

		}
		cursorDeactivate(c);
		return LAST_UPDATED;

	}
	public void updatePollStatus(int pollSurveyId,String meetingCode)
	{
		try{
			// Writes the poll survey id itself into POLL_COMPLETED for every row with the meeting
			// code.
			ExecuteQuery("Update " + tblTable + " set POLL_COMPLETED = '" + pollSurveyId + "' where MEETING_CODE = '" + meetingCode.replace("'", "''") + "'");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Adds a text column and then replaces NULL with '' in existing rows, so reads of the new
	 * column get empty strings instead of null.
	 */
	public void addColumn(String column)
	{


		ExecuteQuery("alter table "+tblTable +" add column "+ column.trim()+" text");
		ExecuteQuery("UPDATE " + tblTable + " SET " + column.trim() + " = IFNULL(" + column.trim() + ",'')");
	}

}
