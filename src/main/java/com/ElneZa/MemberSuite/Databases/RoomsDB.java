/*
 * Reads room availability and bookings from the Rooms table. A row with an empty APPOINT_START is
 * an availability window from AVAIL_START to AVAIL_END, while a row with APPOINT_START and
 * APPOINT_END set is a booking for ROOM_NUMBER. GetDates lists the days those windows cover as
 * weekday-prefixed strings in the app date format. GetRooms and FetchAppointments parse such a
 * string back and filter rows by its yyyy-MM-dd day, so both directions must use the same pattern.
 * isAppointmentExists tests a proposed slot against existing bookings.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoomsDB extends MainDB
{
	/**
	 * Kept to build the locale used when GetDates formats each day.
	 */
	private Context context;
	
	public RoomsDB(Context context)
	{
		super(context);
		this.context = context;
	}
	
	@Override
	public void inisializeMainDB()
	{
		this.ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_ROOMS_AVAILABLITY_SPResult", "TO_DELETE", "ROOM", "ERROR_MESSAGE", "ERROR_CODE");
		this.ObjEndTag = "ITEM";
        this.tblTable = "Rooms";
	}
	
	@Override
	public void InsertDefaultValues(ContentValues initialValues)
	{
	
	}
	@Override
	public void SetRequiredFields()
	{
		this.ReqFilds = new String[] { "isLocalyCreated" };
	}
	
	public List<String> GetDates()
	{
		// Same pattern that GetRooms and FetchAppointments parse with, so each returned string can
		// be passed straight back to them.
		String dateFormat = "EEEE, " + AppSharedPref.getAppDateFormat();
		List<String> lstDates = new ArrayList<String>();
		try
		{
			Cursor cursor = DBtracker.query(this.tblTable, new String[]{"AVAIL_START", "AVAIL_END"} , "APPOINT_START is null OR APPOINT_START =''", null, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					Date StartDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(0));
					Date EndDate = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(1));
					// Walks the window one day at a time. The body runs before the test, so a
					// window whose start and end fall on the same day still adds that day.
					do
					{
						// The contains check keeps the list free of duplicates when several rooms
						// or windows cover the same day; first-seen order is kept, since the query
						// has no ORDER BY.
						if(!lstDates.contains(CommonFunctions.convertDateToString(dateFormat, StartDate, CommonFunctions.setLocale(context))))
						{
							lstDates.add(CommonFunctions.convertDateToString(dateFormat, StartDate, CommonFunctions.setLocale(context)));
						}
						// Adds one calendar day while keeping the time of day, then the loop
						// continues while daysBetween(StartDate, EndDate) stays positive.
						Calendar c = Calendar.getInstance();
						c.setTime(StartDate);
						c.add(Calendar.DAY_OF_YEAR, 1);
						StartDate = c.getTime();
					} while(CommonFunctions.daysBetween(StartDate, EndDate) > 0);
				} while (cursor.moveToNext());
			}
			cursorDeactivate(cursor);
		}
		catch (Exception e)
		{
		}
		// If parsing or the query throws, the days gathered before the failure are still returned.
		return lstDates;
	}
	
	public List<Rooms> GetRooms(String strDate)
	{
		String dateFormat = "EEEE, " + AppSharedPref.getAppDateFormat();
		List<Rooms> lstRooms = new ArrayList<Rooms>();
		try
		{
			Date date = CommonFunctions.convertStringToDate(dateFormat, strDate);
            // Matches any stored AVAIL_START text that contains the day, such as a
            // yyyy-MM-dd'T'HH:mm:ss value on that date.
            String StartFilter = "AVAIL_START like '%" + CommonFunctions.convertDateToString("yyyy-MM-dd", date) + "%'";
			// Only availability rows, with no APPOINT_START, are returned, sorted by
			// ROOM_LOCATION.
			Cursor cursor = DBtracker.query(this.tblTable, null, StartFilter + " and (APPOINT_START is null OR APPOINT_START ='')", null, null, null, "ROOM_LOCATION");
			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					lstRooms.add(CursorToObj(cursor));
				} while (cursor.moveToNext());
			}
			cursorDeactivate(cursor);
		}
		catch (Exception e)
		{
		}
		return lstRooms;
	}
	
	/**
	 * Returns an open cursor of the room's bookings on the given day, ordered by start time.
	 * Unlike the other readers it is not moved to the first row; the caller owns and must close
	 * it. It is null if parsing or the query throws.
	 */
	public Cursor FetchAppointments(String RoomNumber, String strDate )
	{
		String dateFormat = "EEEE, " + AppSharedPref.getAppDateFormat();
		Cursor cursor = null;
    	try
    	{
    		Date date = CommonFunctions.convertStringToDate(dateFormat, strDate);
    		String StartFilter = "APPOINT_START like '%" + CommonFunctions.convertDateToString("yyyy-MM-dd", date) + "%'";
    		// Requiring a non-empty APPOINT_END leaves availability rows out.
    		cursor = DBtracker.query(this.tblTable, null, "ROOM_NUMBER like ? and " + StartFilter + " and (APPOINT_END is not null and APPOINT_END != '')", new String[] { String.valueOf(RoomNumber) }, null, null, "datetime(APPOINT_START)");
    	}
    	catch (Exception e) {
		}
    	return cursor;
	}
	
	public boolean isAppointmentExists(String RoomNumber, String appStartTime, String appEndTime)
	{
		boolean isExists = false;
		Cursor cursor = null;
		try 
		{
			String start = String.valueOf(appStartTime);
			String end = String.valueOf(appEndTime);
			// The five tests are: new start inside a booking; new end inside a booking; a
			// booking's start strictly inside the new slot; a booking's end strictly inside the
			// new slot; and the exact same slot. Touching ends do not clash: a booking 10:00–11:00
			// against a new 11:00–12:00 fails every test.
			String Condition = "((datetime(APPOINT_START) < datetime(?) and datetime(APPOINT_END) > datetime(?))";
			String Condition1 = " OR (datetime(APPOINT_START) < datetime(?) and datetime(APPOINT_END) > datetime(?))";
			String Condition2 = " OR (datetime(?) < datetime(APPOINT_START) and datetime(?) > datetime(APPOINT_START))";
			String Condition3 = " OR (datetime(?) < datetime(APPOINT_END) and datetime(?) > datetime(APPOINT_END))";
			String Condition4 = " OR (datetime(?) = datetime(APPOINT_START) and datetime(?) = datetime(APPOINT_END))";
			String OverCondition = Condition + Condition1 + Condition2 + Condition3 + Condition4 + ")";
			String strQuery = OverCondition + " and ROOM_NUMBER like ?";
			// Arguments follow the placeholders in order: start, start, then end, end, then start,
			// end three times, then the room number.
			String[] args = new String[] { start, start, end, end, start, end, start, end, start, end, String.valueOf(RoomNumber) };
 	    	cursor = DBtracker.query(this.tblTable, null, strQuery, args, null, null, "datetime(AVAIL_START)");
 	    	if (cursor != null && cursor.getCount() > 0)
			{
 	    		isExists = true;
			}
 	    	cursorDeactivate(cursor);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return isExists;
	}

	/**
	 * Maps the current row to a Rooms bean by column name; the cursor must already sit on a row
	 * and is not moved.
	 */
	public Rooms CursorToObj(Cursor cursor)
	{
		Rooms room = new Rooms();
		room.APPOINT_START = getDate(cursor, "APPOINT_START");
		room.APPOINT_END = getDate(cursor, "APPOINT_END");
		room.AVAIL_START = getDate(cursor, "AVAIL_START");
		room.AVAIL_END = getDate(cursor, "AVAIL_END");
		room.ROOM_LOCATION = getString(cursor, "ROOM_LOCATION");
		room.ROOM_NUMBER = getString(cursor, "ROOM_NUMBER");
		room.FLOORMAP_NUMBER = getString(cursor, "FLOORMAP_NUMBER");
		room.UD_FIELD1 = getString(cursor, "UD_FIELD1");
		room.UD_FIELD2 = getString(cursor, "UD_FIELD2");
		room.UD_FIELD3 = getString(cursor, "UD_FIELD3");
		return room;
	}
	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}
}
