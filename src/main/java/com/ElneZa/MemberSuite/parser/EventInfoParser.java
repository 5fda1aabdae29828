/*
 * Stores event rows in the Events table through the inherited database helper and reads them back
 * as EventInfo beans. inisializeMainDB names the table, the MEETING_CODE key, the ITEM end tag and
 * the wrapper tags to skip. The type-taking insert records Event_Type so InsertDefaultValues can
 * add it to inserted values. The query methods open a cursor, map or read it, and always
 * deactivate it.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventInfoParser extends MainDB {
	/**
	 * -1 means no type was given, and then InsertDefaultValues adds nothing. The value persists
	 * after an insert call.
	 */
	int Event_Type=-1;

	public EventInfoParser(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		// Response tags listed here are kept apart from event data.
		String[] exceptionFields={"ArrayOfDIS_APP_PAST_CURRENT_FUTURE_EVENTS_SPResult","ROOT","ERROR_MESSAGE","ERROR_CODE"};
		ExceptionFields=Arrays.asList(exceptionFields);
		ObjEndTag = "ITEM";
		tblTable = "Events";
		PrimaryKey.clear();
		PrimaryKey.add("MEETING_CODE");
	}

	/**
	 * Must be used instead of the base insert when rows need a type. The field is set before the
	 * call so that InsertDefaultValues sees it.
	 */
	public int InsertRecodsFromResponce(int type){
		Event_Type=type;
		return InsertRecodsFromResponce();
	}
	public void DeleteEvents(int type){
		try{
			// Errors are swallowed, so a failed delete gives the caller no signal.
			DBtracker.delete(tblTable, "Event_Type="+type, null);
		}catch(Exception ex){}
	}
	public Cursor Fetch(String MyEvents,String keyword){
		Cursor dbCursor=null;
		try{
			// Quotes are doubled so the keyword stays inside the SQL string literal.
			keyword=CommonFunctions.convertStringToLowerCase(keyword).replace("'", "''");
		
			// Title matching ignores case because both sides are lowercased. BEGIN_DATE is matched
			// on its stored text, so part of a date also finds events.
			dbCursor=DBtracker.query(tblTable,null, "Event_Type='"+MyEvents+"' and " +
					"(LOWER(TITLE) like '%"+keyword+"%' OR BEGIN_DATE like '%"+keyword+"%')", null, null, null, null);
			dbCursor.moveToFirst();
		}
		catch (Exception e) {
			cursorDeactivate(dbCursor);
			
		}

		return dbCursor;
	}
	/**
	 * Returns an empty list when nothing matches or the query fails. A mapping error stops the
	 * loop, keeps the events already added, and still deactivates the cursor.
	 */
	public List<EventInfo> getEvents(String MyEvents,String keyword){
		List<EventInfo>objList=new ArrayList<EventInfo>();
		Cursor cur=Fetch(MyEvents,keyword);
		if(cur!=null)
			try{
				if(cur.getCount()>0) {
					cur.moveToFirst();
					do {
						EventInfo obj = cursorToObj(cur);
						if (obj != null)
							objList.add(obj);
					} while (cur.moveToNext());
				}
			}catch(Exception ex){}
			finally{
				cursorDeactivate(cur);
			}
		return objList;
	}
	
	/**
	 * Returns null when no row has that code or the lookup fails.
	 */
	public EventInfo getEventFromMeetingCode(String meeting_code){
		EventInfo o = null;
		Cursor cur = null;
		try
		{
			cur=DBtracker.query(tblTable, null,"MEETING_CODE=?" , new String[] {meeting_code}, null, null, null);
			if (cur != null && cur.getCount() > 0) 
			{
				cur.moveToFirst();
                o = cursorToObj(cur);
			}
		} 
		catch (Exception e) {
		}
		finally {
			cursorDeactivate(cur);
		}
		return o;
	}

	/**
	 * Reads the current row only, by column name, so the caller must position the cursor first.
	 * Date and flag columns go through the inherited typed getters.
	 */
	public static EventInfo cursorToObj(Cursor cur){
		EventInfo obj=new EventInfo();
		obj.MEETING_CODE=getString(cur, "MEETING_CODE");
		obj.Event_Type=getInt(cur, "Event_Type");
		obj.TITLE=getString(cur, "TITLE");
		obj.DESCRIPTION=getString(cur, "DESCRIPTION");
		obj.BEGIN_DATE=getDate(cur, "BEGIN_DATE");
		obj.END_DATE=getDate(cur, "END_DATE");
		obj.ADDRESS_1=getString(cur, "ADDRESS_1");
		obj.ADDRESS_2=getString(cur, "ADDRESS_2");
		obj.CITY=getString(cur, "CITY");
		obj.STATE_PROVINCE=getString(cur, "STATE_PROVINCE");
		obj.ZIP=getString(cur, "ZIP");
		obj.COUNTRY=getString(cur, "COUNTRY");
		obj.MEET_IMAGE=getString(cur, "MEET_IMAGE");
		obj.MEET_LOGO=getString(cur, "MEET_LOGO");
		obj.MOBILE_OPTIONS=getString(cur, "MOBILE_OPTIONS");
		obj.CATEGORY_TEXT=getString(cur, "CATEGORY_TEXT");
		obj.CATEGORY_IMAGE=getString(cur, "CATEGORY_IMAGE");
		obj.CATEGORY_VISIBILITY=getBoolean(cur, "CATEGORY_VISIBILITY");
		obj.IS_DEFAULT=getBoolean(cur, "IS_DEFAULT");
		obj.IS_REG=getBoolean(cur, "IS_REG");
		obj.EXB_MAP=getString(cur, "EXB_MAP");
		obj.MEET_FILE1=getString(cur, "MEET_FILE1");
		obj.MEET_FILE2=getString(cur, "MEET_FILE2");
		obj.MEET_MAP=getString(cur, "MEET_MAP");
		obj.MEET_TAG=getString(cur, "MEET_TAG");
		obj.MEETING_URL=getString(cur, "MEETING_URL");
		obj.EVALUATION_URL=getString(cur, "EVALUATION_URL");
		obj.MY_SESSION_LOGIN=getBoolean(cur, "MY_SESSION_LOGIN");
		obj.REG_DATE=getDate(cur, "REG_DATE");
		obj.DISPLAY_SESSIONS=getBoolean(cur, "DISPLAY_SESSIONS");
		obj.DISPLAY_SPEAKERS=getBoolean(cur, "DISPLAY_SPEAKERS");
		obj.DISPLAY_EXBS=getBoolean(cur, "DISPLAY_EXBS");
		obj.DISPLAY_CONNECT=getBoolean(cur, "DISPLAY_CONNECT");
		obj.SORT_SPKRS=getString(cur, "SORT_SPKRS");
		obj.SORT_EXBS=getString(cur, "SORT_EXBS");
		obj.SORT_ATTENDEES=getString(cur, "SORT_ATTENDEES");
		obj.SORT_TRACKS=getString(cur, "SORT_TRACKS");
		obj.EVENT_COLOR=getString(cur, "EVENT_COLOR");
		obj.FOOTER_COLOR=getString(cur, "FOOTER_COLOR");
		obj.IMAGE_COLOR=getString(cur, "IMAGE_COLOR");
		obj.FULL_BANNER_PORT=getString(cur, "FULL_BANNER_PORT");
		obj.FULL_BANNER_LAND=getString(cur, "FULL_BANNER_LAND");
		obj.FULL_BANNER_SQUARE=getString(cur, "FULL_BANNER_SQUARE");
		obj.POLL_SURVEY_ID=getInt(cur, "POLL_SURVEY_ID");

		return obj;
	}
	/**
	 * Action is a column name. The result is false when the meeting is missing, the column cannot
	 * be read, or an error occurs.
	 */
	public boolean isVisible(String Meeting_Code, String Action) {
		boolean status=false;
		Cursor cur = null;
		try
		{

			cur=DBtracker.query(tblTable, null, "MEETING_CODE=?", new String[] {Meeting_Code}, null, null, null);
			if (cur != null && cur.getCount() > 0) 
			{
				cur.moveToFirst();
				status=getBoolean(cur, Action);
			}
		} 
		catch (Exception e) {
		}
		finally {
			cursorDeactivate(cur);
		}
		return status;
	}

	/**
	 * Returns an empty string when the meeting is missing, the column has no value, or the read
	 * throws.
	 */
	public String getString(String Meeting_Code, String Action) {
		String retVal="";
		Cursor cur = null;
		try
		{

			cur=DBtracker.query(tblTable, null,"MEETING_CODE=?", new String[] {Meeting_Code}, null, null, null);
			if (cur != null && cur.getCount() > 0) 
			{
				cur.moveToFirst();
				if(CommonFunctions.HasValue(getString(cur, Action)))
					retVal=getString(cur, Action);
			}
		} 
		catch (Exception e) {}
		// Runs even after an exception, like the sibling lookups.
		cursorDeactivate(cur);
		return retVal;
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
		// Only a type given through the type-taking insert reaches the stored row.
		if(Event_Type!=-1)
			values.put("Event_Type", Event_Type);
	}

	@Override
	public void SetRequiredFields() {
		// Rows need both the meeting code and the event type.
		String[] reqFilds ={"MEETING_CODE","Event_Type"};
		ReqFilds=reqFilds;

	}
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

}
