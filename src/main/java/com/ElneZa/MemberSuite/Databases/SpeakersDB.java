/*
 * Keeps the current event's speakers in a per-event table and maps its rows to EventSpeakers
 * beans. The table name is built from GetEventCode() when inisializeMainDB runs, so the event code
 * must be available then. FetchSpeaker reads one speaker by id, sortSpeaker a chosen set of ids,
 * FromDatabase the whole table, and Fetch runs a name search ordered by the SORT_SPKRS setting.
 * The list methods close their cursors, while Fetch hands its open cursor to the caller.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpeakersDB extends MainDB
{
	public SpeakersDB(Context context)
	{
		super(context);
	}
	
	@Override
	public void inisializeMainDB()
	{
		this.ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SPEAKER_INFO_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		this.ObjEndTag = "ITEM";
		// Hyphens and spaces are stripped to form the table name; for example, code "AB-12 X"
		// gives table Speaker_AB12X.
		this.tblTable = "Speaker_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		this.PrimaryKey.clear();
        this.PrimaryKey.add("ID");
	}
	
	@Override
	public void SetRequiredFields()
	{
		this.ReqFilds = new String[] { "ID", "FULL_NAME" };
	}

	@Override
	public void InsertDefaultValues(ContentValues initialValues) {
		
	}

	
	public EventSpeakers FetchSpeaker(String mID)
	{
		EventSpeakers cSpeaker = null;
		// The cursor is closed in finally whether or not a row was found; null is returned when
		// the cursor is null or empty.
		Cursor cursor = FetchFromID(mID);
		try
		{
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				cSpeaker = cursorToSpeaker(cursor);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			cursorDeactivate(cursor);
		}
		return cSpeaker;
	}
	
	/**
	 * Queries is inserted verbatim into an IN list, so it must already be comma-separated SQL
	 * values. Result order comes from getSortingOrder for SORT_SPKRS, not from the order of the
	 * ids.
	 */
	public List<EventSpeakers> sortSpeaker(String Queries)
	{
		List<EventSpeakers> lstAgendas = new ArrayList<EventSpeakers>();
		String SortColumn = getSortingOrder("SORT_SPKRS", false);
		// The query runs before the try, so a failure here reaches the caller instead of being
		// swallowed.
		Cursor cursor = DBtracker.query(this.tblTable, null, "ID IN ("+ Queries + ")", null, null, null, SortColumn);
		try
		{
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do 
				{
					EventSpeakers objAgenda = cursorToSpeaker(cursor);
					if(objAgenda != null)
					{
						lstAgendas.add(objAgenda);
					}
				} 
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			cursorDeactivate(cursor);
		}
		return lstAgendas;
	}

	public Cursor Fetch(String sSearch)
	{
		Cursor cursor = null;
    	try
    	{
    		// A null search becomes empty text, giving the pattern "%%", which matches every name.
    		if (sSearch == null)
			{
				sSearch = "";
			}
    		String text = "";
    		// When a first sort column is set, rows whose value there is empty or null are
    		// dropped, since NULL != '' is never true in SQL.
    		if(CommonFunctions.HasValue(getFirstSortColumn("SORT_SPKRS")))
    		{
    			text = getFirstSortColumn("SORT_SPKRS") + " != '' AND ";
    		}
			// Five name forms are tested, so a search such as "smith j" matches through LAST_NAME
			// || ' ' || FIRST_NAME.
			String whereStatment = text + " (LOWER(FIRST_NAME) LIKE ? OR LOWER(LAST_NAME) LIKE ? OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE ? OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE ? OR LOWER(FULL_NAME) LIKE ?)";
			// Search text is bound as an argument so quotes in it cannot break the query
			String pattern = "%" + sSearch + "%";
			String whereArgs[] = new String[] { pattern, pattern, pattern, pattern, pattern };
        	// Every column plus a lowered copy of the sort expression from getSortingOrder with
        	// its true flag, exposed to readers as sortcolumn.
        	String Columns[] = new String[] { "*", "LOWER(" + getSortingOrder("SORT_SPKRS", true) + ") as sortcolumn" };
        	String SortColumn = getSortingOrder("SORT_SPKRS", false);
    		cursor = DBtracker.query(this.tblTable, Columns, whereStatment, whereArgs, null, null, SortColumn);
        	cursor.moveToFirst();
    	}
    	catch (Exception e) {
    		cursorDeactivate(cursor);
		}
    	return cursor;
	}
	
	public List<EventSpeakers> FromDatabase()
	{
		List<EventSpeakers> finalList = new ArrayList<>();
		// Reads every row of the event table through Fetch() without arguments and closes the
		// cursor in finally.
		Cursor cursor = Fetch();
		try
		{
			if(cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do 
				{
					EventSpeakers objAgenda = cursorToSpeaker(cursor);
					finalList.add(objAgenda);
				} 
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			cursorDeactivate(cursor);
		}
		return finalList;
	}

	/**
	 * Reads the current row by column name; the cursor must already sit on a row. If a read fails
	 * partway, the remaining fields stay unset and the partly filled bean is still returned.
	 */
	public static EventSpeakers cursorToSpeaker(Cursor cursor)
	{
		EventSpeakers speaker = null;
		try
		{
			speaker = new EventSpeakers();
			speaker.MEETING_CONF = getString(cursor, "MEETING_CONF");
			speaker.ID = getString(cursor, "ID");
			speaker.FIRST_NAME = getString(cursor, "FIRST_NAME");
	        speaker.LAST_NAME = getString(cursor, "LAST_NAME");
	        speaker.FULL_NAME = getString(cursor, "FULL_NAME");
	        speaker.EMAIL = getString(cursor, "EMAIL");
	        speaker.WORK_PHONE = getString(cursor, "WORK_PHONE");
	        speaker.COMPANY = getString(cursor, "COMPANY");
	        speaker.TITLE = getString(cursor, "TITLE");
			speaker.DESIGNATION = getString(cursor, "DESIGNATION");
	        speaker.BIOGRAPHY = getString(cursor, "BIOGRAPHY");
	        speaker.SPEAKER_IMAGE = getString(cursor, "SPEAKER_IMAGE");
	        speaker.CITY = getString(cursor, "CITY");
	        speaker.STATE_PROVINCE = getString(cursor, "STATE_PROVINCE");
	        speaker.SPEAKER_TYPE = getString(cursor, "SPEAKER_TYPE");
	        speaker.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
	        speaker.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
			speaker.URL = getString(cursor, "URL");
			speaker.SPEAKER_ID = getString(cursor, "SPEAKER_ID");
	        
		}
		catch (Exception e)
		{
		}
		return speaker;
	}
	
	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}
}
