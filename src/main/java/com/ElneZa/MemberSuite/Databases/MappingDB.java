/*
 * Stores the session-to-speaker mapping for the current event in a table for that event, and joins
 * it with the event's speaker and session tables. FetchSpeakers, FetchSessions and
 * FetchChildSessions build raw SQL and return open cursors at the first row. FetchSpeaker,
 * FetchSession and FetchSubSessions wrap them, turn each row into a bean and close the cursor. The
 * mapping, speaker and session table names all come from GetEventCode with hyphens and spaces
 * removed, so they must agree for the joins to find rows.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MappingDB extends MainDB{

	public MappingDB(Context db) {
		super(db);
		
	}

	@SuppressWarnings("serial")
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_APP_GET_SESSION_SPEAKER_LIST_SPResult","TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
		ObjEndTag = "ITEM";
		
		// For example, an event code of AB-1 X gives the table Mapping_AB1X.
		tblTable = "Mapping_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");

		// The composite key lets a session list the same speaker under different speaker type
		// codes.
		PrimaryKey.clear();
		PrimaryKey.add("SESSION");
		PrimaryKey.add("SPEAKER_ID");
		PrimaryKey.add("SPEAKER_TYPE_CODE");
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[]{"SESSION", "SPEAKER_ID"};		
	}

	@Override
	public void InsertDefaultValues(ContentValues insertTable) {
		
	}

	public Cursor FetchSpeakers(String sessionCode){
		Cursor cur = null;
		
		try {
			String tableSpeakerName = "Speaker_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
			// Single quotes in the session code are doubled so the value stays inside its SQL
			// literal. The order clause comes from getSortingOrder for the SS alias.
			cur = ExecuteRawQuery("select DISTINCT S.*,SS.* from "+tableSpeakerName+" S ,"+tblTable+" SS where S.ID = SS.SPEAKER_ID and SESSION like '"+String.valueOf(sessionCode).replace("'", "''")+"' Order by "+getSortingOrder("SORT_SES_SPK", false, "SS"));			
			cur.moveToFirst();
			
			return cur;
		} catch (Exception e) {
			cursorDeactivate(cur);
		}

		return cur;	
	}
	
	public Cursor FetchSessions(String speakerId){
		Cursor cur = null;
		
		try {
			String tableSessionName = "Session_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
			
			// the user's own session status is only joined in when that table holds records
			boolean isMySessionAvailable = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
						
			String sql = "select DISTINCT ts.*";
			// The self-joins on the session table below supply these titles, and IFNULL turns a
			// missing match into empty text.
			sql += ", IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE";
			
			if(isMySessionAvailable){
				sql += ",ms.User_ID,ms.isFromServer,ms.STATUS";
			}else{
				// Without user session records, every row reports STATUS 'D', so readers still
				// find a STATUS column.
				sql += " ,'D' as STATUS";
			}
			
			// ss is any session whose PARENT_SESSION is this session, and one match is enough to
			// report '1'. No ss column is selected, so DISTINCT merges the repeated rows a session
			// with several children would produce.
			sql += ",CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable";			
			sql += " FROM "+tableSessionName + " ts ";
						
			if(isMySessionAvailable){
				// The current user id is escaped by doubling quotes, and rows with no user id are
				// included too.
				sql += " left join (select * from "+MySessionDB.GetTableName(GetEventCode()) +" where (User_ID like '" +String.valueOf(GetUserID()).replace("'", "''")+ "' OR User_ID is NULL OR User_ID = ''";
				sql += ")) ms on ts.SESSION =  ms.SESSION";
			}
			
			sql += " left join " + tableSessionName + " ss on IFNULL(ss.PARENT_SESSION,'') = ts.SESSION ";
			sql += " left join " + tableSessionName + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
			// The parent join requires the parent to differ from the main session, so PARENT_TITLE
			// is blank whenever the two are the same.
			sql += " left join " + tableSessionName + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";
			
			// Restricts the result to sessions that this event's mapping table links to the
			// speaker.
			sql += " WHERE ts.SESSION IN(SELECT IFNULL(SESSION,'') as SESSION FROM " + tblTable + " WHERE SPEAKER_ID like '"+String.valueOf(speakerId).replace("'", "''")+"') ";
			
			sql += " ORDER BY datetime(ts.BEGIN_DATE_TIME), datetime(ts.END_DATE_TIME)";
			
			cur = ExecuteRawQuery(sql);			
			
			cur.moveToFirst();
			
			return cur;
		} catch (Exception e) {
			cursorDeactivate(cur);
		}

		return cur;	
	}
	
	public Cursor FetchChildSessions(String speakerId){
		Cursor cur = null;
		
		try {
			String tableSessionName = "Session_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
			
			// Returns only the sessions linked to the speaker that have a non-empty
			// PARENT_SESSION, ordered by start time and then end time.
			cur = ExecuteRawQuery("select * from "+tableSessionName+" WHERE SESSION IN(SELECT SESSION FROM " + tblTable + " WHERE SPEAKER_ID like '"+String.valueOf(speakerId).replace("'", "''")+"') AND IFNULL(PARENT_SESSION, '') != '' ORDER BY datetime(BEGIN_DATE_TIME), datetime(END_DATE_TIME)");
			cur.moveToFirst();
			
			return cur;
		} catch (Exception e) {
			cursorDeactivate(cur);
		}

		return cur;	
	}
	
	public List<EventSubSessions> FetchSubSessions(String speakerId)
	{
		List<EventSubSessions> sesList = new ArrayList<EventSubSessions>();
		Cursor speakerCursor= FetchChildSessions(speakerId);
				
		if(speakerCursor != null) {
			try {
				// An exception while reading stops the loop but keeps the beans already added, and
				// the finally block always closes the cursor.
				if(speakerCursor.getCount()>0){
					speakerCursor.moveToFirst();
					do {
						EventSubSessions session=new EventSubSessions();
						session.TITLE = getString(speakerCursor, "TITLE");
						session.SUBSESSION = getString(speakerCursor, "SUBSESSION");
						session.SESSION = getString(speakerCursor, "SESSION");
						session.BEGIN_DATE_TIME = getDate(speakerCursor, "BEGIN_DATE_TIME");						
						session.END_DATE_TIME = getDate(speakerCursor, "END_DATE_TIME");						
						
						sesList.add(session);
					} while (speakerCursor.moveToNext());
				}
			} catch (Exception e) {
				
			}finally{
				cursorDeactivate(speakerCursor);
			}
		}
		
		return sesList;
	}
	
	public List<EventSessions> FetchSession(String speakerId)
	{
		List<EventSessions> sesList = new ArrayList<EventSessions>();
		Cursor speakerCursor= FetchSessions(speakerId);
				
		if(speakerCursor != null) {
			try {
				if(speakerCursor.getCount()>0){
					speakerCursor.moveToFirst();
					do {
						// The per-row try lets an unreadable row be skipped while later rows are
						// still read.
						try {
							EventSessions session= EventSessionDB.cursorToSession(speakerCursor,EventSessionDB.ReadForList);							
							if (session != null){
								sesList.add(session);
							}
						} catch (Exception e) {
						}
						
					} while (speakerCursor.moveToNext());
				}
			} catch (Exception e) {
				
			}finally{
				cursorDeactivate(speakerCursor);
			}
		}
		
		return sesList;
	}
	
	public List<EventSpeakers> FetchSpeaker(String sessionId)
	{
		List<EventSpeakers> speakerList = new ArrayList<EventSpeakers>();
		Cursor speakerCursor= FetchSpeakers(sessionId);
				
		if(speakerCursor != null) {
			try {
				if(speakerCursor.getCount()>0){
					speakerCursor.moveToFirst();
					do {
						// There is no per-row guard here, so a failing row ends the loop and keeps
						// the speakers read so far.
						EventSpeakers speaker= SpeakersDB.cursorToSpeaker(speakerCursor);
						if (speaker != null){
							speakerList.add(speaker);
						}
						
					} while (speakerCursor.moveToNext());
				}
			} catch (Exception e) {
				
			}finally{
				cursorDeactivate(speakerCursor);
			}
		}
		
		return speakerList;
	}
	
	@Override
	public void DeleteAllOrg(String MeetCode){
		try{
			// Deletes mapping rows whose MEETING equals the code; failures are ignored.
			DBtracker.delete(tblTable, "MEETING=?", new String[]{MeetCode});
		}catch(Exception ex){
			
		}		
	}
}
