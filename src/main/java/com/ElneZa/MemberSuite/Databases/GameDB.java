/*
 * Gives access to the games of one event, stored in a table whose name comes from the event code,
 * with GAME_ID as its key. GetGame and Search each return a cursor already moved to its first row,
 * which the caller owns and must close. If a query throws, the cursor is passed to
 * cursorDeactivate and still returned, so it may be null.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class GameDB extends MainDB {

	public GameDB(Context context) {
		super(context);
	}

	/**
	 * Matches the game whose id equals GameID. The cursor is left on its first row.
	 */
	public Cursor GetGame(String GameID) {
		Cursor RsltTrackerCursor = null;
		try {
			// Game id is bound as an argument, not concatenated into the SQL
			RsltTrackerCursor = DBtracker.query(tblTable, null, "(GAME_ID = ?)", new String[]{GameID}, null, null, null);
			RsltTrackerCursor.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(RsltTrackerCursor);
		}
		return RsltTrackerCursor;
	}

	public Cursor Search(String strSearch) {
		// Lowercasing makes the match case-insensitive against the lowered columns, and doubling
		// single quotes keeps a term like O'Neil inside the quoted like pattern.
		strSearch = CommonFunctions.convertStringToLowerCase(strSearch).replace("'", "''");
		Cursor RsltTrackerCursor = null;
		try {
			// Matches the term as a substring of DESCRIPTION, TITLE or GAME_TYPE.
			RsltTrackerCursor = DBtracker.query(tblTable, null, "(LOWER(DESCRIPTION)" + " like " + "'%" + strSearch + "%'" + " OR LOWER(TITLE)" + " like "
					+ "'%" + strSearch + "%'" + " OR LOWER(GAME_TYPE)" + " like " + "'%" + strSearch + "%'" + ")", null, null, null, null);
			RsltTrackerCursor.moveToFirst();
		} catch (Exception e) {
			cursorDeactivate(RsltTrackerCursor);
		}
		return RsltTrackerCursor;
	}

	@Override
	public void SetRequiredFields() {
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_GAMES_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		// Hyphens and spaces are removed from the event code, so "AB-12 X" gives the table
		// Games_AB12X.
		tblTable = "Games_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("GAME_ID");
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {
	}
}
