/*
 * Configures an inherited MainDB for the SOCIAL table and maps its rows to SocialDetail objects.
 * inisializeMainDB sets the inherited table settings, and CursorToObj copies six columns of the
 * cursor's current row into a new bean.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.SocialDetail;

import java.util.Arrays;

public class SocialDetailParser extends MainDB {


	public SocialDetailParser(Context c)
	{
		super(c);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_CMS_SOCIALMEDIAResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");

		ObjEndTag = "ITEM";


		tblTable = "SOCIAL";

		// Cleared first, so repeated initialisation leaves MEDIA_ID as the only key entry.
		PrimaryKey.clear();
		PrimaryKey.add("MEDIA_ID");
	}

	/**
	 * All six values, including RSS_COUNT and IS_ACTIVE, are read as strings through the inherited
	 * getString helper.
	 */
	public static Object CursorToObj(Cursor cursor)
	{
		SocialDetail socialDetail = new SocialDetail();



		socialDetail.MEDIA_ID = getString(cursor,"MEDIA_ID");
		socialDetail.MEDIA_NAME = getString(cursor,"MEDIA_NAME");
		socialDetail.MEDIA_URL = getString(cursor,"MEDIA_URL");
		socialDetail.MEDIA_LOGO = getString(cursor,"MEDIA_LOGO");
		socialDetail.RSS_COUNT = getString(cursor,"RSS_COUNT");
		socialDetail.IS_ACTIVE = getString(cursor,"IS_ACTIVE");






		return socialDetail;
	}


	/**
	 * Adds no required fields.
	 */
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


}
