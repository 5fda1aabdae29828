package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local member locator list kept in table MemberLocatorDB. Every query here skips rows whose
 * FULL_NAME or LAST_NAME is null or empty.
 */
public class MemberLocatorDB extends MainDB {

	public MemberLocatorDB(Context context) {

		super(context);
	}

	/**
	 * Get the members from the database whose full name or company matches the
	 * search text, grouped by ID; each record needs to have a Full Name and a
	 * Last Name;
	 *
	 * @return
	 */
	public Cursor GetList(String search) {

		// escape quotes so the search text stays inside the SQL literal
		String escapedSearch = search == null ? null : search.replace("'", "''");
		String QueryFrom = "select DISTINCT *, LAST_NAME AS sortcolumn"
				+ " from " + tblTable
				+ " Where (FULL_NAME is not null and FULL_NAME != ''"
				+ " AND LAST_NAME is not null and LAST_NAME !=  '' )"
				+ " AND (LOWER(FULL_NAME) like '%" + escapedSearch + "%' OR LOWER(COMPANY) like '%" + escapedSearch + "%')"
				+ "GROUP BY  ID order by sortcolumn";

		return ExecuteRawQuery(QueryFrom);
	}

	/**
	 * Get the members list from the database ordered by row number; each
	 * record needs to have a Full Name and a Last Name;
	 *
	 * @return
	 */
	public ArrayList<UserInfo> GetList(String search, String sortField) {

		// The search argument is ignored by the query builder, so every valid row is listed.
		String QueryFrom = createQueryForGetList(search);

		if (sortField.equalsIgnoreCase("CATEGORY"))
			QueryFrom = "select DISTINCT *, ROW_NUM AS sortcolumn"
					+ " from " + tblTable
					+ " Where (FULL_NAME is not null and FULL_NAME != ''"
					+ " AND LAST_NAME is not null and LAST_NAME !=  '' )";

		// Appended after GROUP BY, so the ORDER BY comes last as SQL requires.
		QueryFrom += " ORDER BY CAST (ROW_NUM AS INTEGER)";

		Cursor data = ExecuteRawQuery(QueryFrom);

		ArrayList<UserInfo> arrUserInfo = new ArrayList<>();
		if (data != null && data.moveToFirst()) {
			do {
				UserInfo objUser = UserCursorToObj(data);
				if (!objUser.IS_COMPANY_RECORD) {
					// Members without a picture, or with the default person image, show the first
					// character of the first, last or full name instead, or "#" when none has a
					// value.
					if (!CommonFunctions.HasValue(objUser.cPICTURE) || objUser.cPICTURE.endsWith("/no-image-person.png")) {
						objUser.IS_SHOW_INITIAL_CHARACTER_NAME = true;
						if (CommonFunctions.HasValue(objUser.FIRST_NAME))
							objUser.INITIAL_CHARACTER_NAME = objUser.FIRST_NAME;
						else if (CommonFunctions.HasValue(objUser.LAST_NAME))
							objUser.INITIAL_CHARACTER_NAME = objUser.LAST_NAME;
						else if (CommonFunctions.HasValue(objUser.FULL_NAME))
							objUser.INITIAL_CHARACTER_NAME = objUser.FULL_NAME;
						if (CommonFunctions.HasValue(objUser.INITIAL_CHARACTER_NAME))
							objUser.INITIAL_CHARACTER_NAME = objUser.INITIAL_CHARACTER_NAME.trim().substring(0, 1);
						else
							objUser.INITIAL_CHARACTER_NAME = "#";
					}
				}
				arrUserInfo.add(objUser);
			} while (data.moveToNext());
		}

		return arrUserInfo;
	}

	/**
	 * Grouping by ID keeps one row per member. The search argument is not used.
	 */
	protected String createQueryForGetList(String search) {

		return "select DISTINCT *, ROW_NUM AS sortcolumn"
				+ " from " + tblTable
				+ " Where (FULL_NAME is not null and FULL_NAME != ''"
				+ " AND LAST_NAME is not null and LAST_NAME !=  '' )"
				+ "GROUP BY  ID";
	}

	/**
	 * Get a page of members from the database; each record needs to have a
	 * Full Name and a Last Name;
	 *
	 * @param search
	 * @param limit
	 * @param offset
	 * @return
	 */
	public Cursor GetList(String search, int limit, int offset) {

		String QueryFrom = "select *,LAST_NAME AS sortcolumn"
				+ " from " + tblTable
				+ " Where (FULL_NAME is not null and FULL_NAME != ''"
				+ " AND LAST_NAME is not null and LAST_NAME !=  '' )";

		// Example: limit 20 and offset 40 return rows 41 to 60. The search argument is ignored.
		QueryFrom += " LIMIT " + limit + " OFFSET " + offset;
		Cursor data = ExecuteRawQuery(QueryFrom);
		data.moveToFirst();

		return data;
	}

	@Override
	public UserInfo getFromID(String id) {
		try {
			String QueryFrom = "select * from " + tblTable + " where ID='" + escapeLiteral(id)
					+ "'";
			Cursor data = ExecuteRawQuery(QueryFrom);
			// If no row matches, the cursor stays before the first row, and the read either throws
			// or returns whatever UserCursorToObj builds. A throw is caught and gives null.
			data.moveToFirst();
			return UserCursorToObj(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get a page of members from the database as user objects
	 *
	 * @param search
	 * @param limit
	 * @param offset
	 * @return
	 */
	public List<UserInfo> GetListObj(String search, int limit, int offset) {

		List<UserInfo> cList = new ArrayList<>();

		Cursor data = GetList(search, limit, offset);

		if (data != null && data.moveToFirst()) {
			do {
				cList.add(UserCursorToObj(data));
			} while (data.moveToNext());
		}
		return cList;
	}

	/**
	 * Delete the locator record by given id from database
	 *
	 * @param id
	 */
	public void deleteRecordForId(String id) {
		try {
			String DeleteQuery = "delete from " + tblTable + " where ID='" + escapeLiteral(id)
					+ "'";
			ExecuteQuery(DeleteQuery);
		} catch (Exception e) {
			AndroidLog.e("MemberLocatorDB", "" + e.getMessage());
		}
	}

	/**
	 * Delete all the records from database
	 */
	public void deleteAllRecords() {
		try {
			String DeleteQuery = "delete from " + tblTable;
			ExecuteQuery(DeleteQuery);
		} catch (Exception e) {
			AndroidLog.e("MemberLocatorDB", "" + e.getMessage());
		}
	}

	@Override
	public void inisializeMainDB() {
		tblTable = "MemberLocatorDB";
		// call when parser throw exception
		ExceptionFields = Arrays.asList(
				"ArrayOfDIS_APP_GET_HANDOUTS_SPResult", "TO_DELETE",
				"ROOT", "ERROR_MESSAGE", "EXCEPTION_DETAIL", "ERROR_CODE");

		// clear the primary key fields list
		PrimaryKey.clear();

		ObjEndTag = "ITEM";
	}

	@Override
	public void SetRequiredFields() {
		// Records missing any of these fields are treated as incomplete by the base parser.
		ReqFilds = new String[]{"LAST_NAME",
				"FIRST_NAME", "FULL_NAME", "COMPANY"};
	}

	@Override
	public void InsertDefaultValues(ContentValues newValues) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	// double single quotes so the value stays inside the SQL literal
	private static String escapeLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
}
