/*
 * Points MainDB at a game rules table named per game, as "GameRules_" plus the current game id. It
 * sets no primary key and adds no queries of its own.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

public class GameRulesDB extends MainDB {

	public GameRulesDB(Context context) {
		super(context);
	}

	@Override
	public void SetRequiredFields() {
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_GAME_RULES_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "GameRules_" + GetGameID();
		// With no key set, rows for the same rule are not merged by key.
		PrimaryKey.clear();
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {
	}
}
