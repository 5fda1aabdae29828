/*
 * Stores a user's per-event connect options in tblUserEventConnectOptions, keyed by ID together
 * with MEETING. InsertDefaultValues and addLocalPrimaryKeyvalue both fill MEETING from
 * GetEventCode(), so new rows and key values belong to the event current at the time of the call.
 * GetDetails reads the row for one ID in that event, and CursorToObj maps it to a UserEventOptions
 * bean.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserEventOptions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class EventConnectInfoDB extends MainDB
{
	public EventConnectInfoDB(Context context)
	{
		super(context);
	}

	@Override
	public void SetRequiredFields()
	{
		// MEETING is the one required field.
		ReqFilds = new String[]{"MEETING"};
	}

	@Override
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList(new String[]
		{
				"ArrayOfDIS_APP_INSERT_UPDATE_GET_CONNECT_PROFILE_SPResult",
				"ArrayOfDIS_APP_CONNECT_ALL_CONTACTS_DELTA_SPResult",
				"ERROR_MESSAGE",
				"ERROR_CODE"
		});

		ObjEndTag = CommonFunctions.HasValue(ObjEndTag) ? ObjEndTag : "DIS_APP_INSERT_UPDATE_GET_CONNECT_PROFILE_SPResult";
		tblTable = "tblUserEventConnectOptions";

		PrimaryKey.clear();
		PrimaryKey.add("ID");
		PrimaryKey.add("MEETING");
	}

	@Override
	public void addLocalPrimaryKeyvalue()
	{
		// Index 1 matches MEETING, the second key added in inisializeMainDB. It is set before the
		// base method runs.
		PrimaryKeyValues[1] = GetEventCode();
		super.addLocalPrimaryKeyvalue();
	}

	@Override
	public void InsertDefaultValues(ContentValues v)
	{
		v.put("MEETING", GetEventCode());
	}

	// Doubles single quotes so the value stays inside the SQL string literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public UserEventOptions GetDetails(String ID)
	{
		UserEventOptions o = null;
		Cursor mCursor = null;
		try
		{
			// Returns null when no row matches or the query throws.
			mCursor = ExecuteRawQuery("select * from " + tblTable + " where ID Like '" + escapeQuotes(ID) + "' and MEETING like '" + GetEventCode() + "'");
			mCursor.moveToFirst();
			if (mCursor != null && mCursor.getCount() > 0)
			{
				o = CursorToObj(mCursor);
			}
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}

		return o;
	}

	public static UserEventOptions CursorToObj(Cursor mCursor)
	{
		UserEventOptions ConnectInfo = null;
		try
		{
			ConnectInfo = new UserEventOptions();
			// Only the four role flags are read. If a read throws, the stack trace is printed and
			// the partly filled bean is returned.
			ConnectInfo.ATTENDEE = getBoolean(mCursor, "ATTENDEE");
			ConnectInfo.SPEAKER = getBoolean(mCursor, "SPEAKER");
			ConnectInfo.EXHIBITOR = getBoolean(mCursor, "EXHIBITOR");
			ConnectInfo.STAFF = getBoolean(mCursor, "STAFF");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ConnectInfo;
	}
	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}
}
