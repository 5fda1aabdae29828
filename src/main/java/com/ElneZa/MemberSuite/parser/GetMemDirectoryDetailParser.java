/*
 * Configures MainDB for member-directory rows in tblMembers, keyed by ID, and runs a case-lowered
 * name search over them.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class GetMemDirectoryDetailParser extends MainDB {
	public GetMemDirectoryDetailParser(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MEMBER_DIRECTORYResult", "ERROR_MESSAGE");

		// Defaults apply only when no value is set yet, so an ObjEndTag or tblTable assigned
		// earlier is kept.
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "DIS_APP_GET_MEMBER_DIRECTORYResult";
		if (!CommonFunctions.HasValue(tblTable))
			tblTable = "tblMembers";
		PrimaryKey.clear();
		PrimaryKey.add("ID");

	}

	@Override
	public void SetRequiredFields() {
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	public Cursor FetchAll(String queryStr) {
		// The search text is bound as an argument rather than inlined into the SQL
		String like = "%" + queryStr + "%";
		// The same pattern is tried against first name, last name, both name orders joined by a
		// space, and FULL_NAME. For example, "ann" becomes "%ann%" and matches "Joanne", and "ee
		// ann" matches the joined "Lee Anne".
		String query = "LOWER(FIRST_NAME) LIKE ?" + " OR "
				+ "LOWER(LAST_NAME) LIKE ?" + " OR "
				+ "LOWER(FIRST_NAME|| " + "\' \'" + " ||LAST_NAME) LIKE ?"
				+ " OR " + "LOWER(LAST_NAME|| " + "\' \'"
				+ " ||FIRST_NAME) LIKE ?" + " OR "
				+ "LOWER(FULL_NAME) LIKE ?";

		Cursor mCursor = null;
		try {

			// Rows without a FULL_NAME or LAST_NAME are excluded whatever the search text.
			// sortcolumn adds the trimmed upper-case last name to each row.
			mCursor = DBtracker.query(tblTable, new String[] { "*",
					"TRIM(UPPER(LAST_NAME)) as sortcolumn" },
					"(FULL_NAME is not null and FULL_NAME != '' AND "
							+ "LAST_NAME is not null and " + "LAST_NAME !=  ''"
							+ " )" + " and (" + query + ")",
					new String[] { like, like, like, like, like }, null, null, null);

			mCursor.moveToFirst();
		} catch (Exception ex) {
			cursorDeactivate(mCursor);
		}
		return mCursor;
	}
}
