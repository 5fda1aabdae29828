/*
 * Keeps a table of event meeting codes with a past flag, and clears each event's local data. The
 * constructor opens a CustomSQLiteDatabase and runs create() to build the table and add IS_PAST if
 * it is missing. The bulk removal methods read every row, or only the past or orphaned ones, and
 * pass each code to removeEventData, removeEventsAd or removeEventSessionData. These drop tables
 * whose names contain the code with dashes and spaces stripped, delete the row, clear preference
 * keys built from the code and delete a cached image file. Most methods catch and ignore
 * exceptions, so a failed step returns a default instead of throwing.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class EventsDB {

	public CustomSQLiteDatabase DBtracker;
	Context context;
	
	public final String tblEvents = "tblEvents";
	private final String tblEvents_CREATE = "create table if not exists "+ tblEvents +"(MEETING_CODE text, IS_PAST boolean)";
	private final String tblEvents_ALTER = "ALTER TABLE "+ tblEvents +" ADD COLUMN IS_PAST boolean";
	/**
	 * Back-fills IS_PAST for rows that existed before the column was added, using the older
	 * EventType column: '1' becomes 1 and anything else becomes 0.
	 */
	private final String tblEvents_UPDATE = "UPDATE "+tblEvents+" SET IS_PAST = (case when EventType like '1' then 1 else 0 end)";
	
	public EventsDB(Context context) {
		this.context = context;
		DBtracker = new CustomSQLiteDatabase(context);
		create();
	}

	/**
	 * A fresh table already has IS_PAST from the create statement, so the ALTER branch runs only
	 * for an older table that lacks the column. The back-fill runs only when such a table already
	 * holds rows.
	 */
	public void create() {
		ExecuteQuery(tblEvents_CREATE);
		if(!field_exists("IS_PAST")) {
			ExecuteQuery(tblEvents_ALTER);
			// if there is data in the table, we will update the new field with default value.
			if(GetCount(true) > 0) 
				ExecuteQuery(tblEvents_UPDATE);
		}
	}
	
	/**
	 * The "1=2" selection returns no rows, but the cursor still carries the table's column names,
	 * which are compared ignoring case.
	 */
	public boolean field_exists(String fieldName){
		boolean return_value = false;
		Cursor cursor = null;
		cursor = DBtracker.query(tblEvents, null, "1=2", null, null, null, null);
		
		if ( cursor !=null ){
		    for (String name: cursor.getColumnNames())
		        if (name.equalsIgnoreCase(fieldName)) {
		            return_value = true;
		            break;
		        }
		       cursor.close();
		}
		return return_value;
	}
	
	/**
	 * With countAll false it counts the rows that removePastEvents would remove: rows flagged
	 * past, or rows whose meeting code has no row in the NewEventInfoParser table. If the query
	 * fails, ExecuteRawQuery yields null, the call on it throws, and the catch leaves the count at
	 * 0.
	 */
	public int GetCount(boolean countAll) 
	{
		int count = 0;
		Cursor cur = null;
		try {
			if(countAll)
				cur = ExecuteRawQuery("select COUNT(*) from " + tblEvents);
			else
				cur = ExecuteRawQuery("select COUNT(*) from " + tblEvents+ " where IS_PAST=1 OR MEETING_CODE NOT IN(select MEETING_CODE from "+ NewEventInfoParser.getTableName()+")");
			cur.moveToFirst();
            if (cur != null) 
            	count = cur.getInt(0);
           
            cursorDeactivate(cur);
		} catch (Exception e) {
			cursorDeactivate(cur);
		}
		return count;
	}
	
	public void removeAllEvents()
	{
		Cursor cur = null;
		try {
			String strQuery = "select * from " + tblEvents;
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				do {
					String MEETING_CODE = MainDB.getString(cur,"MEETING_CODE");
					removeEventData(MEETING_CODE);
				} while(cur.moveToNext());
			}
		} catch (Exception e) {
			
		}
		cursorDeactivate(cur);
	}
	
	/**
	 * Clears only each event's "_EVENT_MORE" preference key. Tables, rows and other keys stay.
	 */
	public void removeAllEventsMoreDate()
	{
		Cursor cur = null;
		try {
			String strQuery = "select * from " + tblEvents;
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				do {
					String MEETING_CODE = MainDB.getString(cur,"MEETING_CODE");
					AppSharedPref.remove(MEETING_CODE + "_EVENT_MORE");
				} while(cur.moveToNext());
			}
		} catch (Exception e) {
			
		}
		cursorDeactivate(cur);
	}
	
	public void removePastEvents()
	{
		Cursor cur = null;
		try {
			String strQuery = "select * from " + tblEvents+ " where IS_PAST=1 OR MEETING_CODE NOT IN(select MEETING_CODE from "+ NewEventInfoParser.getTableName()+")";
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				do {
					String MEETING_CODE = MainDB.getString(cur,"MEETING_CODE");
					removeEventData(MEETING_CODE);
				} while(cur.moveToNext());
			}
		} catch (Exception e) {
			
		}
		cursorDeactivate(cur);
	}
	
	/**
	 * Example: code "AB-12 X" is stripped to "AB12X", so tables such as "FloorMap_AB12X" and
	 * "ExhibitorLabel_AB12X" match the LIKE pattern and are dropped, except names containing
	 * "Notes_".
	 */
	public void removeEventData(String meeting_code) 
	{
		Cursor cur = null;
		try {
			String strQuery= "SELECT * FROM sqlite_master WHERE type = 'table' and tbl_name like '%"+meeting_code.replaceAll("-", "").replaceAll(" ", "")+"%'";
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				do {
					String table_name = MainDB.getString(cur,"tbl_name");
					// notes tables are kept
					if (!table_name.contains("Notes_")) {
						try {
							ExecuteQuery("Drop table " + table_name);
						} catch (Exception exc) {}
					}
				} while (cur.moveToNext());
			}
			// The cursor over sqlite_master is closed before the row and preference keys are
			// removed. If an earlier step throws, the catch closes it, and the later steps are
			// skipped.
			cursorDeactivate(cur);
			Delete(meeting_code);
			// remove related SharedPref keys
			AppSharedPref.remove(meeting_code+"_SESSION");
			AppSharedPref.remove(meeting_code+"_EVENT_MORE");
			AppSharedPref.remove(meeting_code+"_SESSIONSPEAKER");
			AppSharedPref.remove(meeting_code+"_EXHIBITORS");
			AppSharedPref.remove(meeting_code+"_EVENT_SPONSORS");
			AppSharedPref.remove(meeting_code+"_SPEAKERS");
			AppSharedPref.remove(meeting_code+"_SUBSESSION");
			AppSharedPref.remove(meeting_code+"_SUBSESSIONSPEAKER");
			AppSharedPref.remove(meeting_code+"_FLOORPLAN");
			AppSharedPref.remove(meeting_code+"_TRACKS");
			AppSharedPref.remove(meeting_code+"_HANDOUT");
			AppSharedPref.remove(meeting_code+"_EVENT");
			// This key also includes the current user id, so only the current user's entry for the
			// event is removed.
			AppSharedPref.remove("MS_"+meeting_code+"_"+AppSharedPref.getUserID());
			
			
			removeEventsAd(meeting_code);
		} catch (Exception e)
		{
			cursorDeactivate(cur);
		}
	}
	
	public void removeAllEventsAd(){
		Cursor cur = null;
		try {
			String strQuery = "select * from " + tblEvents;
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				do {
					String MEETING_CODE = MainDB.getString(cur,"MEETING_CODE");
					removeEventsAd(MEETING_CODE);
				} while(cur.moveToNext());
			}
		} catch (Exception e) {
			
		}
		cursorDeactivate(cur);
	}
	
	public void removeEventsAd(String meetingCode){
		// The cached file is named from the meeting code plus "_ImageSub", resolved through
		// CommonFunctions.GetCatcheFilePath.
		String filePath = CommonFunctions.GetCatcheFilePath(meetingCode +"_ImageSub" , context).getPath();
		CommonFunctions.deleteFile(filePath);
	}
	
	/**
	 * Any existing row for the code is deleted first, so repeated inserts leave a single row.
	 * Returns 1 when the insert call did not throw, and 0 otherwise.
	 */
	public int Insert(String meetingCode, boolean isPast)
	{
		Delete(meetingCode);
		int newRecordInserted = 0;
		try{
			ContentValues new_rec = new ContentValues();
			new_rec.put("MEETING_CODE", meetingCode);
			new_rec.put("IS_PAST", isPast);
			DBtracker.insert(tblEvents, null, new_rec);
			new_rec.clear();
			newRecordInserted = 1;
		}catch(Exception e){
		}
		return newRecordInserted;
	}
	
	public void Delete(String meetingCode)
	{
		try{
			// The match uses LIKE, so ASCII case is ignored and any % or _ in the code acts as a
			// wildcard.
			DBtracker.delete(tblEvents, "MEETING_CODE like ?", new String[]{String.valueOf(meetingCode)});
		}catch(Exception e){
		}
	}
	
	public void ExecuteQuery(String query)
	{
		try{
			this.DBtracker.execSQL(query);
		}catch(Exception e){
		}
	}

	/**
	 * Returns a cursor already moved to its first row, or null if rawQuery throws. The caller must
	 * close it.
	 */
	public Cursor ExecuteRawQuery(String query)
	{
		Cursor cur = null;
		try{
			
			cur = this.DBtracker.rawQuery(query,null);
			cur.moveToFirst();
			
		}catch (Exception e) {
		}
		return cur;
	}
	
	/**
	 * Accepts null, so callers can pass a cursor that was never opened.
	 */
	public void cursorDeactivate(Cursor cur){
		if(cur != null){
			cur.deactivate();
			cur.close();
		}
	}

	public void removeAllEventsSession()
	{
		Cursor cur = null;
		try {
			String strQuery = "select * from " + tblEvents;
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0)
			{
				cur.moveToFirst();
				do {
					String MEETING_CODE = MainDB.getString(cur,"MEETING_CODE");
					removeEventSessionData(MEETING_CODE);
				} while(cur.moveToNext());
			}
		} catch (Exception e) {

		}
		cursorDeactivate(cur);
	}

	/**
	 * Among the tables matched by the stripped code, only the "Session_" table and the table named
	 * by MySessionDB.GetTableName are dropped. The events row stays, and only the "_SESSION" and
	 * "_SUBSESSION" keys are cleared.
	 */
	public void removeEventSessionData(String meeting_code)
	{
		Cursor cur = null;
		try {
			String strQuery= "SELECT * FROM sqlite_master WHERE type = 'table' and tbl_name like '%"+meeting_code.replaceAll("-", "").replaceAll(" ", "")+"%'";
			cur = ExecuteRawQuery(strQuery);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				do {
					String table_name = MainDB.getString(cur,"tbl_name");
					String sessionTable = "Session_"+meeting_code.replaceAll("-", "").replaceAll(" ", "");
					String mySessionTable = MySessionDB.GetTableName(meeting_code);
					if (table_name.equals(sessionTable) || table_name.equals(mySessionTable)) {
						try {
							ExecuteQuery("Drop table " + table_name);
						} catch (Exception exc) {}

					}
				} while (cur.moveToNext());
			}
			cursorDeactivate(cur);

			// remove related SharedPref keys
			AppSharedPref.remove(meeting_code+"_SESSION");
			AppSharedPref.remove(meeting_code+"_SUBSESSION");

		} catch (Exception e)
		{
			cursorDeactivate(cur);
		}
	}

	public void close()
	{
	}
}
