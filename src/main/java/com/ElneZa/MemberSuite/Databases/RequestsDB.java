/*
 * Keeps the signed-in user's connection requests in a per-user table, keyed by the SENDERID and
 * RECEIVERID pair. A row whose status is 's' or 'S' and whose receiver is the user counts as
 * pending. The mark-as-read methods and GetRequests(String) turn it into 'P'. SendRequest and
 * ReceiveRequest replace or insert the row for a pair, and UpdateStatus changes it in both
 * directions. Methods that return a Cursor leave it open and positioned for the caller, who must
 * close it; all other methods close their own cursors.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class RequestsDB extends MainDB {

	public RequestsDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {

		ExceptionFields = Arrays.asList(
				"ArrayOfDIS_APP_CONNECT_GET_REQUESTS_DELTA_SPResult", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE");

		// Which value to pull from :
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";

		// Name of table in database
		tblTable = "tblRequests" + "_" + GetUserID();

		// Name of Primary key if collection :
		PrimaryKey.clear();
		PrimaryKey.add("SENDERID");
		PrimaryKey.add("RECEIVERID");

	}

	/**
	 * The untruncated value is kept in REQUEST_DATE_FULL, and REQUEST_DATE is cut to its first 19
	 * characters. For example, a value with fractional seconds and a zone keeps only the
	 * "yyyy-MM-dd HH:mm:ss" part, which the datetime(REQUEST_DATE) orderings below can parse.
	 */
	@Override
	public void InsertDefaultValues(ContentValues mValues) {
		String REQUEST_DATE = mValues.getAsString("REQUEST_DATE");
		if (CommonFunctions.HasValue(REQUEST_DATE)) {
			mValues.put("REQUEST_DATE_FULL", REQUEST_DATE);
			if (REQUEST_DATE.length() >= 19)
				mValues.put("REQUEST_DATE", REQUEST_DATE.substring(0, 19));
		}

	}

	/**
	 * Rows with a null or empty receiver are dropped; SQLite's IS compares like = for non-null
	 * values.
	 */
	public void DeleteNullRecords() {
		try {
			DBtracker.delete(tblTable, "RECEIVERID is null OR RECEIVERID is ''",
					null);
		} catch (Exception e) {

		}
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] { "SENDERID", "RECEIVERID", "REQUEST_STATUS",
				"REQUEST_DATE", "REQUEST_DATE_FULL", "FULL_NAME", "PICTURE","MEETING" };
	}

	public String UpdateGetCountQuery() {
		// To get count of records to update
		return null;
	}

	/**
	 * The newest row involving the user in either role is picked by the truncated REQUEST_DATE,
	 * but the untruncated REQUEST_DATE_FULL is returned. The result is "" when no such row exists.
	 */
	public String GetLastModifiedDate() {
		String lastModifiedDate = "";
		Cursor cursor = null;
		try {
			cursor = DBtracker.query(tblTable,
					new String[] { "REQUEST_DATE_FULL" },
					"(RECEIVERID like ? or SENDERID like ?) and REQUEST_DATE_FULL is not null",
					new String[] { GetUserID(), GetUserID() }, null, null,
					"datetime(REQUEST_DATE) DESC");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastModifiedDate = cursor.getString(0);
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return lastModifiedDate;
	}

	/**
	 * LOWER(...) like 's' matches a status of exactly 's' or 'S'. Count(*) always yields one row,
	 * 0 when nothing matches. The cursor is closed after the try, and it is still null when
	 * DBtracker is null.
	 */
	public int GetRequestCount() {

		int count = 0;
		Cursor cursor=null;
		if (DBtracker != null) {

			try {
				cursor = DBtracker.query(tblTable, new String[] { "Count(*)" },
						"(LOWER(REQUEST_STATUS) like 's') and RECEIVERID like ?",
						new String[] { GetUserID() }, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursorDeactivate(cursor);

		return count;
	}
	
	/**
	 * Rows are counted only when MEETING is neither empty nor DIRECTORY nor DIRECTORY_OLD; a NULL
	 * MEETING fails the != tests and is left out too.
	 */
	public int GetEventRequestCount() {

		int count = 0;
		Cursor cursor=null;
		if (DBtracker != null) {

			try {
				cursor = DBtracker.query(tblTable, new String[] { "Count(*)" },
						"(LOWER(REQUEST_STATUS) like 's') and RECEIVERID like ? AND MEETING != '' AND MEETING != 'DIRECTORY' AND MEETING != 'DIRECTORY_OLD'",
						new String[] { GetUserID() }, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursorDeactivate(cursor);

		return count;
	}

	/**
	 * An empty meeting_code leaves out the MEETING condition, giving the same count as
	 * GetRequestCount().
	 */
	public int GetRequestCount(String meeting_code) {
		int count = 0;
		Cursor cursor=null;
		if (DBtracker != null) {

			try {
				String selection = "(LOWER(REQUEST_STATUS) like 's') and RECEIVERID like ?";
				String[] selectionArgs = new String[] { GetUserID() };
				if(CommonFunctions.HasValue(meeting_code)){
					selection += " and MEETING = ?";
					selectionArgs = new String[] { GetUserID(), meeting_code };
				}
				cursor = DBtracker.query(tblTable, new String[] { "Count(*)" },
						selection, selectionArgs, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					count = cursor.getInt(0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursorDeactivate(cursor);

		return count;
	}
	
	/**
	 * Counts the user's pending received requests whose MEETING belongs to a past event or, when
	 * isPastTab is false, to a current one. Without any matching event, no second query runs and
	 * the result is 0.
	 */
	public int getTabCount(boolean isPastTab) {
		int count = 0;
		Cursor cursor = null,cEventList = null;

		try {
			String sEventCodes = "";
			
			// IS_PAST may be stored as text or as a number, so both forms are tested. For true the
			// clause reads "IS_PAST like 'true' OR IS_PAST = 1".
			String sQuery = "SELECT MEETING_CODE FROM "+NewEventInfoParser.getTableName() + " WHERE (IS_PAST like '" 
					+ isPastTab + "' OR IS_PAST = " + (isPastTab?1:0) + ")";
			
			cEventList = ExecuteRawQuery(sQuery);
			
			// Without any matching event there is nothing to count
			if (cEventList != null && cEventList.getCount() > 0) {
				ArrayList<String> selectionArgs = new ArrayList<String>();
				selectionArgs.add(GetUserID());
				cEventList.moveToFirst();
				// One placeholder is added per event, and its code is bound after the user id.
				// Three events give "MEETING IN (?,?,?)" with four arguments in all.
				do {
					if (CommonFunctions.HasValue(sEventCodes)) {
						sEventCodes += ",";
					}
					sEventCodes += "?";
					// String.valueOf turns a null MEETING_CODE into the text "null".
					selectionArgs.add(String.valueOf(getString(cEventList, "MEETING_CODE")));
				} while (cEventList.moveToNext());
				
				String selection = "(LOWER(REQUEST_STATUS) like 's') and RECEIVERID like ?";
				if(CommonFunctions.HasValue(sEventCodes)){
					selection += " and MEETING IN (" + sEventCodes + ")";
				}
				cursor = DBtracker.query(tblTable, new String[] { "Count(*)" },
						selection,
						selectionArgs.toArray(new String[selectionArgs.size()]),
						null, null, null);
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (Exception e) {

		}
		cursorDeactivate(cEventList);
		cursorDeactivate(cursor);

		return count;
	}
	
	/**
	 * Returns an open cursor on the first row, with the receiver exposed as ID, or null when
	 * DBtracker is null or the query fails. An empty meeting returns pending requests from every
	 * meeting.
	 */
	public Cursor getPendingRequest(String meeting) {
		Cursor cursor = null;
		if (DBtracker != null) {

			try {
				String selection = "(LOWER(REQUEST_STATUS) like 's') and RECEIVERID like ?";
				String[] selectionArgs = new String[] { GetUserID() };
				if(CommonFunctions.HasValue(meeting)){
					selection += " and MEETING = ?";
					selectionArgs = new String[] { GetUserID(), meeting };
				}
				cursor = DBtracker.query(tblTable,
						new String[] { "*", "RECEIVERID AS ID" }, selection,
						selectionArgs, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}
	
	/**
	 * Pending received rows become 'P'. Unlike the counts, this matches only an upper-case 'S',
	 * and an empty meeting affects every meeting.
	 */
	public void markRequestAsRead(String meeting){
		try {
			ContentValues values = new ContentValues();
			values.put("REQUEST_STATUS", "P");
			String where = "RECEIVERID=? AND REQUEST_STATUS = 'S'";
			String[] whereArgs = new String[] { GetUserID() };
			if(CommonFunctions.HasValue(meeting)){
				where += " AND MEETING = ?";
				whereArgs = new String[] { GetUserID(), meeting };
			}
			DBtracker.update(tblTable, values, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same status change as markRequestAsRead, limited to one sender; an empty strRID changes
	 * every pending received row.
	 */
	public void markSingleRequestAsRead(String strRID){
		try {
			ContentValues values = new ContentValues();
			values.put("REQUEST_STATUS", "P");
			String where = "RECEIVERID=? AND REQUEST_STATUS = 'S'";
			String[] whereArgs = new String[] { GetUserID() };
			if(CommonFunctions.HasValue(strRID)){
				where += " AND SENDERID = ?";
				whereArgs = new String[] { GetUserID(), strRID };
			}
			DBtracker.update(tblTable, values, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * isSend chooses rows the user sent, with ID set to the receiver, or rows the user received,
	 * with ID set to the sender. Only 's' or 'p' statuses are kept, and the name must contain the
	 * lower-cased search text, so an empty text matches any non-null FULL_NAME. Rows come newest
	 * first, and the caller closes the cursor.
	 */
	public Cursor GetRequests(boolean isSend, String searchText) {
		Cursor cursor = null;
		try {
			String filter = CommonFunctions.convertStringToLowerCase(searchText);
			
			String[] columns;
			String selection = "";
			if(isSend){
				columns = new String[] { "*", "RECEIVERID AS ID",
						"LOWER(FULL_NAME) as sortcolumn" };
				selection = "SENDERID=?";
			}else{
				columns = new String[] { "*", "SENDERID AS ID",
						"LOWER(FULL_NAME) as sortcolumn" };
				selection = "RECEIVERID = ?";
			}
			
			selection += " AND (LOWER(REQUEST_STATUS) ='s' OR LOWER(REQUEST_STATUS) ='p')" ;
			selection += " AND LOWER(FULL_NAME) like ?" ;

			cursor = DBtracker.query(tblTable, columns, selection,
					new String[] { GetUserID(), "%" + filter + "%" }, null,
					null, "datetime(REQUEST_DATE) DESC");
			cursor.moveToFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * That sender's pending rows are switched to 'P' before the query, so the returned rows
	 * already show the read state. The cursor is left open for the caller.
	 */
	public Cursor GetRequests(String SenderID){
		Cursor cursor = null;
		try {
			String selection = "RECEIVERID = ?";
			selection += " AND SENDERID like ?" ; 
			selection += " AND (LOWER(REQUEST_STATUS) ='s' OR LOWER(REQUEST_STATUS) ='p')" ;
			
			ContentValues values = new ContentValues();
			values.put("REQUEST_STATUS", "P");
			DBtracker.update(tblTable, values,
					"RECEIVERID=? AND SENDERID like ? AND REQUEST_STATUS = 'S'",
					new String[] { GetUserID(), SenderID });
			cursor = DBtracker.query(tblTable,
					new String[] { "*", "SENDERID AS ID" }, selection,
					new String[] { GetUserID(), SenderID }, null, null,
					"datetime(REQUEST_DATE) DESC");
			
			cursor.moveToFirst();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Covers both directions between the user and OtherID, newest first; the cursor is left open,
	 * or null on failure.
	 */
	public Cursor GetStatus(String OtherID) {
		Cursor cursor = null;
		try {

			cursor = DBtracker.query(tblTable, null,
					"(RECEIVERID like ? AND SENDERID like ?) or (RECEIVERID like ? AND SENDERID like ?)",
					new String[] { GetUserID(), OtherID, OtherID, GetUserID() },
					null, null, "datetime(REQUEST_DATE) DESC");

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
			}

		} catch (Exception e) {

		}
		return cursor;
	}

	/**
	 * Returns the status of the newest row between the two users in either direction, or "" when
	 * there is none or the query fails.
	 */
	public String GetStatusInString(String OtherID) {
		String strStatus = "";
		Cursor cursor = null;
		try {

			cursor = DBtracker.query(tblTable,
					new String[] { "REQUEST_STATUS" },
					"(RECEIVERID like ? AND SENDERID like ?) or (RECEIVERID like ? AND SENDERID like ?)",
					new String[] { GetUserID(), OtherID, OtherID, GetUserID() },
					null, null, "datetime(REQUEST_DATE) DESC");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				strStatus = cursor.getString(0);
			}
		} catch (Exception e) {

		}
		cursorDeactivate(cursor);
		return strStatus;
	}

	/**
	 * AND binds tighter than OR, so the condition reads (other→user) OR (user→other) and updates
	 * both directions.
	 */
	public void UpdateStatus(String OtherID, String strStatus) {

		try {
			ContentValues values = new ContentValues();
			values.put(("REQUEST_STATUS"), strStatus);
			DBtracker
					.update(tblTable,
							values,
							"SENDERID like ? and RECEIVERID like ? OR (SENDERID like ? AND RECEIVERID like ?)",
							new String[] { OtherID, GetUserID(), GetUserID(), OtherID });
		} catch (Exception e) {

		}
	}

	/**
	 * Only rows sent by OtherID to the user whose status contains an s in either case are changed.
	 */
	public void UpdateStatusAsRead(String OtherID, String strStatus) {

		try {
			ContentValues values = new ContentValues();
			values.put(("REQUEST_STATUS"), strStatus);
			DBtracker.update(tblTable, values,
					"SENDERID like ? and RECEIVERID like ? and REQUEST_STATUS like '%s%'",
					new String[] { OtherID, GetUserID() });

		} catch (Exception e) {

		}
	}

	/**
	 * Any existing row in either direction is deleted first, so only the new user→other row
	 * remains, inserted without a MEETING. Each array lists the pair in the order the SENDERID and
	 * RECEIVERID keys were added.
	 */
	public void SendRequest(String OtherID, String Status) {
		try {
			PrimaryKeyValues = new String[2];
			PrimaryKeyValues[0] = OtherID;
			PrimaryKeyValues[1] = GetUserID();
			DeleteFromId(PrimaryKeyValues);

			PrimaryKeyValues = new String[2];
			PrimaryKeyValues[0] = GetUserID();
			PrimaryKeyValues[1] = OtherID;
			DeleteFromId(PrimaryKeyValues);

			ContentValues values = new ContentValues();
			values.put(("SENDERID"), GetUserID());
			values.put("RECEIVERID", OtherID);
			values.put(("REQUEST_STATUS"), Status);
			DBtracker.insert(tblTable, null, values);
		} catch (Exception e) {

		}

	}

	/**
	 * If a row from OtherID to the user exists, only its status is updated and its MEETING is
	 * kept. Otherwise a new row is inserted with the given meeting.
	 */
	public void ReceiveRequest(String OtherID, String Status,String meeting) {
		try {
			PrimaryKeyValues = new String[2];
			PrimaryKeyValues[0] = OtherID;
			PrimaryKeyValues[1] = GetUserID();
			Cursor cursor = FetchFromID(PrimaryKeyValues);

			if (cursor != null && cursor.getCount() >= 1) {
				ContentValues values = new ContentValues();
				values.put(("REQUEST_STATUS"), Status);

				DBtracker.update(tblTable, values,
						"RECEIVERID like ? And SENDERID like ?",
						new String[] { GetUserID(), OtherID });

			} else {
				ContentValues values = new ContentValues();
				values.put(("RECEIVERID"), GetUserID());
				values.put(("SENDERID"), OtherID);
				values.put("REQUEST_STATUS", Status);
				values.put("MEETING", meeting);
				DBtracker.insert(tblTable, null, values);

			}
			cursorDeactivate(cursor);
		} catch (Exception e) {

		}

	}
}
