/*
 * Configures MainDB to keep help entries in the HELP table, keyed by HELP_ID with ITEM as the
 * record tag, and turns a cursor row into a GetHelp object.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.GetHelp;

import java.util.Arrays;

public class GetHelpParser extends MainDB {
	public GetHelpParser(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_CMS_HELPResult", "TO_DELETE", "ROOT",
				"ERROR_MESSAGE", "ERROR_CODE");

		ObjEndTag = "ITEM";
		tblTable = "HELP";
		PrimaryKey.clear();
		PrimaryKey.add("HELP_ID");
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

	/**
	 * Reads the current row only and does not move the cursor, so callers position it first. The
	 * result is typed as Object, so callers cast it to GetHelp; IS_ACTIVE is read through
	 * getBoolean.
	 */
	public static Object CursorToObj(Cursor c) {
		GetHelp _obj = new GetHelp();
		_obj.HELP_ID = getString(c,"HELP_ID");
		_obj.HELP_CONTENT = getString(c,"HELP_CONTENT");
		_obj.HELP_LOGO = getString(c,"HELP_LOGO");
		_obj.HELP_NAME = getString(c,"HELP_NAME");
		_obj.HELP_URL = getString(c,"HELP_URL");
		_obj.IS_ACTIVE = getBoolean(c,"IS_ACTIVE");

		return _obj;
	}
}
