/*
 * Reads connect-profile rows from the local SQLite table tblConnectUsers, set up on the MainDB
 * base with CONNECT_ID as key. GetDetails and FetchFromUserID hand back a cursor already on its
 * first row, and the caller must release it. GetConnect_ID, GetConnectName, GetID and
 * GetLastModifiedDate each read one text value, release their own cursor and return an empty
 * string when no row matches or the query throws. getUserFromID joins FetchFromUserID with
 * CursorToObj to turn one row into a ConnectInfo bean.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ConnectInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectInfoDB extends MainDB
{
	public ConnectInfoDB(Context context)
	{
		super(context);
	}

	@Override
	public void SetRequiredFields()
	{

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
		tblTable = "tblConnectUsers";
		
		PrimaryKey.clear();
		PrimaryKey.add("CONNECT_ID");
	}

	// Doubles single quotes so the value stays inside the SQL string literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	// Splits a comma separated list of plain or single-quoted values into separate values
	private static String[] splitIdList(String list)
	{
		// Example: "'a''b', c ,d" gives a'b, c and d. Inside quotes a doubled quote becomes one
		// quote and commas are kept; outside quotes whitespace is dropped and each comma ends a
		// value. A trailing comma yields a trailing empty value, and null or blank input yields an
		// empty array.
		List<String> values = new ArrayList<String>();
		if (list == null || list.trim().length() == 0)
			return new String[0];
		StringBuilder cur = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < list.length(); i++)
		{
			char c = list.charAt(i);
			if (c == '\'')
			{
				if (quoted && i + 1 < list.length() && list.charAt(i + 1) == '\'')
				{
					cur.append('\'');
					i++;
				}
				else
					quoted = !quoted;
			}
			else if (c == ',' && !quoted)
			{
				values.add(cur.toString());
				cur.setLength(0);
			}
			else if (quoted || !Character.isWhitespace(c))
				cur.append(c);
		}
		values.add(cur.toString());
		return values.toArray(new String[0]);
	}
	
	public Cursor GetDetails(String ID)
	{
		Cursor mCursor = null;
		try
		{
			// Each id gets its own ? placeholder and bound argument, so "1,2" gives "in(?,?)" and
			// the values need no escaping. A null or blank ID gives no arguments and an empty
			// list.
			String[] args = splitIdList(ID);
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < args.length; i++)
			{
				placeholders.append(i == 0 ? "?" : ",?");
			}
			mCursor = DBtracker.rawQuery("select " + tblTable + ". _id,CONNECT_ID,CONNECT_NAME,ID,STATUS,PICTURE,PROFILE_DESCRIPTION,STATE_PROVINCE from " + tblTable + " where ID in(" + placeholders + ") ORDER BY CONNECT_NAME", args);
			// The cursor comes back on its first row and stays open for the caller. If the query
			// throws, it is passed to cursorDeactivate and still returned, possibly null.
			mCursor.moveToFirst();
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return mCursor;
	}
	
	public String GetConnect_ID(String ID)
	{
		String Connect_ID = "";
		Cursor mCursor = null;
		try
		{
			// Only the first matching row is read. In SQLite, LIKE without wildcards acts as an
			// equality test that ignores ASCII case.
			mCursor = ExecuteRawQuery("select CONNECT_ID from " + tblTable + " where ID like '" + escapeQuotes(ID) + "'");
			
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				Connect_ID = mCursor.getString(0);
			}
			
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return Connect_ID;
	}
	
	public String GetConnectName(String ID)
	{
		String CONNECT_NAME = "";
		Cursor mCursor = null;
		try
		{
			mCursor = ExecuteRawQuery("select CONNECT_NAME from " + tblTable + " where ID like '" + escapeQuotes(ID) + "'");
			
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				CONNECT_NAME = mCursor.getString(0);
			}
			
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return CONNECT_NAME;
	}

	public String GetID(String strConnect_ID)
	{
		String ID = "";
		Cursor mCursor = null;
		try
		{
			mCursor = ExecuteRawQuery("select ID from " + tblTable + " where CONNECT_ID like '" + escapeQuotes(strConnect_ID) + "'");
			
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				ID = mCursor.getString(0);
			}
			
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return ID;
	}
	
	public String GetLastModifiedDate()
	{
		String LAST_MODIFIED_DATE = "";
		Cursor mCursor = null;
		try
		{
			// LIMIT 1 keeps only the row with the highest DATE_MODIFIED; an empty table leaves the
			// result as "".
			mCursor = ExecuteRawQuery("select DATE_MODIFIED from " + tblTable + " order by DATE_MODIFIED DESC LIMIT 1");
			
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				LAST_MODIFIED_DATE = mCursor.getString(0);
			}
			
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return LAST_MODIFIED_DATE;
	}
	
	public ConnectInfo getUserFromID(String ID)
	{
		ConnectInfo objeConnectInfo = null;
		// The fetch runs outside the try, and the cursor is released after it whether or not
		// mapping threw. The result stays null when no row matches.
		Cursor mCursor = FetchFromUserID(ID);
		
		try
		{
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				objeConnectInfo = CursorToObj(mCursor);
			}
		}
		catch (Exception e)
		{
			
		}
		cursorDeactivate(mCursor);
		return objeConnectInfo;
	}
	
	public Cursor FetchFromUserID(String ID)
	{
		Cursor mCursor = null;
		try
		{
			mCursor = DBtracker.query(tblTable, null, "ID like '" + escapeQuotes(ID) + "'", null, null, null, null);
			mCursor.moveToFirst();
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return mCursor;
	}
	
	public static ConnectInfo CursorToObj(Cursor mCursor)
	{
		ConnectInfo ConnectInfo = null;
		try
		{
			// The bean is created before any column is read. If a later read throws, the stack
			// trace is printed and the partly filled bean is returned rather than null.
			ConnectInfo = new ConnectInfo();
			ConnectInfo.ID = getString(mCursor, "ID");
			ConnectInfo.STATUS = getString(mCursor, "STATUS");
			ConnectInfo.FIRST_NAME = getString(mCursor, "FIRST_NAME");
			ConnectInfo.MIDDLE_NAME = getString(mCursor, "MIDDLE_NAME");
			ConnectInfo.LAST_NAME = getString(mCursor, "LAST_NAME");
			ConnectInfo.CONNECT_NAME = getString(mCursor, "CONNECT_NAME");
			ConnectInfo.EMAIL = getString(mCursor, "EMAIL");
			ConnectInfo.PHONE_NUM = getString(mCursor, "PHONE_NUM");
			ConnectInfo.LINKEDIN_ID = getString(mCursor, "LINKEDIN_ID");
			ConnectInfo.STATE_PROVINCE = getString(mCursor, "STATE_PROVINCE");
			ConnectInfo.UD_FIELD1 = getString(mCursor, "UD_FIELD1");
			ConnectInfo.PICTURE = getString(mCursor, "PICTURE");
			ConnectInfo.INTERESTS = getString(mCursor, "INTERESTS");
			ConnectInfo.LIST_IN_ATTENDEE = getBoolean(mCursor, "LIST_IN_ATTENDEE");
			ConnectInfo.SUPPRESS_PHONE = getBoolean(mCursor, "SUPPRESS_PHONE");
			ConnectInfo.ATTENDEE_CONNECT = getBoolean(mCursor, "ATTENDEE_CONNECT");
			ConnectInfo.EXHIBITORS_CONNECT = getBoolean(mCursor, "EXHIBITORS_CONNECT");
			ConnectInfo.LIST_IN_MBR_DIRECTORY = getBoolean(mCursor, "LIST_IN_MBR_DIRECTORY");
			ConnectInfo.ALLOW_MBRS_TO_CONNECT = getBoolean(mCursor, "ALLOW_MBRS_TO_CONNECT");
			ConnectInfo.PROFILE_DESCRIPTION = getString(mCursor, "PROFILE_DESCRIPTION");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ConnectInfo;
	}

	@Override
	public void InsertDefaultValues(ContentValues v)
	{
				
	}
	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}
}
