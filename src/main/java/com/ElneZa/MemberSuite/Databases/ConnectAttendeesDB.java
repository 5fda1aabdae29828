/*
 * Stores and searches one event's attendee list for the current user, in a table named from the
 * event code and user ID. The Search overloads and GetCount filter by name or company, and Search
 * takes its sort column and order from the stored SORT_ATTENDEES setting, optionally paging. The
 * invite queries exclude ID 0 and the current user; the _PS and Exclude variants also drop a
 * comma-separated ID list bound as parameters. GetLastModifiedDate and GetConnectName read single
 * values, and UserCursorToObj maps a row to UserInfo.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class ConnectAttendeesDB extends MainDB{

	public ConnectAttendeesDB(Context context)
	{
		super(context);

		
	}


	@Override
	public void inisializeMainDB()
	{
		

		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult","ROOT","ERROR_MESSAGE","ERROR_CODE");

		
		// An existing ObjEndTag is kept, so ITEM is only a fallback when HasValue rejects the
		// current tag.
		if(!CommonFunctions.HasValue(ObjEndTag))
		{
			ObjEndTag = "ITEM";
		}

		// Hyphens and spaces are stripped from the event code. For example, code AB-12 X with user
		// 7 gives EventAttendees_AB12X_7.
		String MainTableName = "EventAttendees_";
		MainTableName += GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		MainTableName += "_"+GetUserID();
		tblTable = MainTableName;

    	PrimaryKey.clear();
		PrimaryKey.add("ID");
		
	}


	@Override
	public void SetRequiredFields() {
		
		ReqFilds = new String[2];
		ReqFilds[0] = "FULL_NAME";
		ReqFilds[1] = "PICTURE";
		
	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}


	/**
	 * The text goes through convertStringToLowerCase and gets its single quotes doubled before it
	 * is embedded in both LIKE patterns. The returned cursor has already been moved to its first
	 * row.
	 */
	public Cursor Search(String chars, boolean ordering)
	{
		chars = CommonFunctions
				.convertStringToLowerCase(chars).replace(
						"'", "''");
		Cursor cursor = null;
		
		try
		{
			// Sort settings may not be stored yet, so retry once after a short wait
			String SorttingColumn = getFirstSortColumn("SORT_ATTENDEES");
			if(!CommonFunctions.HasValue(SorttingColumn)){
				Thread.sleep( 500 );
				SorttingColumn = getFirstSortColumn("SORT_ATTENDEES");
			}
			// The ordering is re-read once after 500 ms when it is empty, and also when it is the
			// bare text LOWER() compared case-insensitively.
			String SortOrdering = getSortingOrder("SORT_ATTENDEES", false);
			if(!CommonFunctions.HasValue(SortOrdering) || (SortOrdering != null && SortOrdering.equalsIgnoreCase("LOWER()"))){
				Thread.sleep( 500 );
				SortOrdering = getSortingOrder("SORT_ATTENDEES", false);
			}

			String sql = "SELECT *,LOWER(" + SorttingColumn + ") as sortcolumn FROM " + tblTable + " WHERE FULL_NAME != '' AND "
					+ "(LOWER(FULL_NAME) like '%"+chars+"%' OR LOWER(COMPANY) like '%"+chars+"%') "
					+ "ORDER BY "+SortOrdering;
			
            cursor = ExecuteRawQuery(sql);

			if(cursor == null){
				Thread.sleep( 500 );
				cursor = ExecuteRawQuery(sql);
			}

			cursor.moveToFirst();

		}
		catch (Exception e)
		{
				cursorDeactivate(cursor);
		}
		
		return cursor;
	}
	/**
	 * Runs the same query as the two-argument Search with a SQLite LIMIT offset, count clause. For
	 * example, fromWhere 20 and number 10 return the 21st to 30th matching rows.
	 */
	public Cursor Search(String chars, boolean ordering, int fromWhere, int number)
	{
		chars = CommonFunctions
				.convertStringToLowerCase(chars).replace(
						"'", "''");
		Cursor cursor = null;
		
		try
		{
			String SorttingColumn = getFirstSortColumn("SORT_ATTENDEES");
			if(!CommonFunctions.HasValue(SorttingColumn)){
				Thread.sleep( 500 );
				SorttingColumn = getFirstSortColumn("SORT_ATTENDEES");
			}
			String SortOrdering = getSortingOrder("SORT_ATTENDEES", false);
			if(!CommonFunctions.HasValue(SortOrdering) || (SortOrdering != null && SortOrdering.equalsIgnoreCase("LOWER()"))){
				Thread.sleep( 500 );
				SortOrdering = getSortingOrder("SORT_ATTENDEES", false);
			}

			String sql = "SELECT *,LOWER(" + SorttingColumn + ") as sortcolumn FROM " + tblTable + " WHERE FULL_NAME != '' AND "
					+ "(LOWER(FULL_NAME) like '%"+chars+"%' OR LOWER(COMPANY) like '%"+chars+"%') "
					+ "ORDER BY "+SortOrdering + " LIMIT "+ fromWhere+", "+number;
			
            cursor = ExecuteRawQuery(sql);

			if(cursor == null){
				Thread.sleep( 500 );
				cursor = ExecuteRawQuery(sql);
			}

			cursor.moveToFirst();

		}
		catch (Exception e)
		{
				cursorDeactivate(cursor);
		}
		
		return cursor;
	}



	/**
	 * Counts the rows the Search filter would match, but the pattern is bound as a parameter, so
	 * chars is used as given, with no lowercasing and no quote doubling. Count stays 0 when the
	 * query throws or returns no cursor.
	 */
	public int GetCount(String chars,boolean ordering)
	{
		
		
		int Count = 0;
		
		Cursor results = null ;
		
		try
		{
			UpdateGetCountQuery();
			
			String sql = "SELECT count(*) FROM " + tblTable + " WHERE FULL_NAME != '' AND "
					+ "(LOWER(FULL_NAME) like ? OR LOWER(COMPANY) like ?)";
			
			String likeArg = "%" + chars + "%";
			results = DBtracker.rawQuery(sql, new String[] { likeArg, likeArg });
			
			if(results != null)
			{
				results.moveToFirst();					
				Count = results.getInt(0);	
			}
			

			cursorDeactivate(results);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}				
		
		return Count;
	}



	/**
	 * Returns LAST_UPDATED from the newest row in datetime order, or the default set below when
	 * the table is empty or the query fails.
	 */
	public String GetLastModifiedDate()
	{
		String date = "1900-01-01";

		Cursor cur = null;

		try {
			
			String CustomSQL = "select LAST_UPDATED from "+tblTable+" order by datetime(LAST_UPDATED) DESC LIMIT 1";
			cur = ExecuteRawQuery(CustomSQL);


			if (cur != null && cur.getCount() > 0) {

				cur.moveToFirst();
				date = (cur.getString(0));

			}

			cursorDeactivate(cur);
		}
		catch (Exception e) {
			
			cursorDeactivate(cur);
		}
		
		return date;
	}

	/**
	 * Returns FULL_NAME for ConnectId, or an empty string when no row is found. The cursor is
	 * deactivated in either case.
	 */
	public String GetConnectName(String ConnectId){

		String returnValue = "";
		Cursor cur = FetchFromID(ConnectId);

		try {
			if (cur != null && cur.getCount() > 0) {

				if(cur.moveToFirst()){
					returnValue = getString(cur, "FULL_NAME");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		cursorDeactivate(cur);
		return returnValue;
	}


	/**
	 * Matches FULL_NAME against the prepared text and drops ID 0 and the current user. Ordering
	 * comes from the stored SORT_ATTENDEES setting.
	 */
	public Cursor SearchForInvite(String chars)
	{
		chars = CommonFunctions
				.convertStringToLowerCase(chars).replace(
						"'", "''");
		Cursor cursor = null;
		
		try
		{
			
			String sql = "LOWER(FULL_NAME) "
					+ "like '%" + chars + "%' and "
					+ "ID != '0' and ID !='"+GetUserID()+"'";
			
			cursor = DBtracker.query(tblTable,
					new String[] { "*" }, sql, null, null, null,getSortingOrder("SORT_ATTENDEES", false));

			cursor.moveToFirst();

		}
		catch (Exception e)
		{
			
			cursorDeactivate(cursor);
		}
		
		return cursor;
	}

    public Cursor SearchForInvite_PS(String chars,String ExlcudeConnects)
    {
        chars = CommonFunctions
                .convertStringToLowerCase(chars).replace(
                        "'", "''");
        Cursor cursor = null;

        try
        {

            // The user ID must be added first because it fills the first ? in the selection.
            // appendIdPlaceholders then appends the excluded IDs in the same order as their
            // placeholders.
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(GetUserID()));

            String sql = "LOWER(FULL_NAME) "
                    + "like '%" + chars + "%' and "

                    + "ID != '0' and ID != ? and CAST(ID as integer) NOT IN (" + appendIdPlaceholders(ExlcudeConnects, args) +")";

            cursor = DBtracker.query(tblTable,
                    new String[] { "*" }, sql, args.toArray(new String[args.size()]), null, null,getSortingOrder("SORT_ATTENDEES", false));

            cursor.moveToFirst();

        }
        catch (Exception e)
        {

            cursorDeactivate(cursor);
        }

        return cursor;
    }



	public Cursor ExcludeInvite(String ExlcudeConnects)
	{

		Cursor cursor = null;

		try
		{

			ArrayList<String> args = new ArrayList<String>();
			args.add(String.valueOf(GetUserID()));

			// Applies the same exclusions as SearchForInvite_PS without a name filter, so it
			// returns every attendee except ID 0, the current user and the listed IDs.
			String sql =  "ID != '0' and ID != ? and CAST(ID as integer) NOT IN (" + appendIdPlaceholders(ExlcudeConnects, args) +")";

            cursor = DBtracker.query(tblTable,
                    new String[] { "*" }, sql, args.toArray(new String[args.size()]), null, null,getSortingOrder("SORT_ATTENDEES", false));

            cursor.moveToFirst();

        }
        catch (Exception e)
        {

            cursorDeactivate(cursor);
        }

        return cursor;
    }

	/**
	 * Splits ids on commas, emitting one ? per piece and appending the trimmed piece to args,
	 * which keeps placeholders and arguments aligned. For example, "5, 9" gives "?,?" and adds 5
	 * and 9. A null ids adds nothing and returns an empty string.
	 */
	private static String appendIdPlaceholders(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append('?');
				args.add(id.trim());
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the cursor's current row without moving it. A null cursor gives a UserInfo with no
	 * fields set. IS_CONNECT and IS_CHAT are only passed on to getConnectIconColor.
	 */
	public static UserInfo UserCursorToObj(Cursor cur, boolean IS_CONNECT, boolean IS_CHAT) {




		UserInfo ui = new UserInfo();
		
		if (cur != null) {


				ui.ID = getString(cur, "ID");
				ui.FIRST_NAME = getString(cur, "FIRST_NAME");
				ui.LAST_NAME = getString(cur, "LAST_NAME");
				ui.FULL_NAME = getString(cur, "FULL_NAME");


				ui.LIST_LINE_2 = getString(cur, "LIST_LINE_2");
				ui.LIST_LINE_3 = getString(cur, "LIST_LINE_3");
				ui.CONNECT_ID = getInt(cur,"CONNECT_ID");
				ui.IS_MYCONTACT = getBoolean(cur, "IS_MYCONTACT");
				ui.cCONNECT_THRO_REQUEST = getBoolean(cur, "CONNECT_THRO_REQUEST");

            ui.CONNECT_ICON_COLOR = getConnectIconColor(cur,  IS_CONNECT, IS_CHAT);

			ui.IS_COMPANY_RECORD = getBoolean(cur, "IS_COMPANY_RECORD");

				ui.cPICTURE = getString(cur, "PICTURE");
				ui.COMPANY 	= getString(cur, "COMPANY");
				ui.TITLE 	= getString(cur, "TITLE");


		}
		return ui;
	}
}
