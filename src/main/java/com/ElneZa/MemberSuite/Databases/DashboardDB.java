/*
 * Reads dashboard items from the local table Dashboard, keyed by ITEM_TYPE, ITEM_NUMBER and
 * ITEM_PATH on the MainDB base. FetchItems returns the enabled items of one type as a cursor that
 * the caller must release.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

public class DashboardDB extends MainDB
{

	public DashboardDB(Context context)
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
			"ArrayOfDIS_APP_GET_HOME_HEADER_DETAIL_SPResult",
			"ROOT",
			"ERROR_MESSAGE",
			"ERROR_CODE"
		});

		ObjEndTag = "ITEM";
		tblTable = "Dashboard";
		
		PrimaryKey.clear();
		PrimaryKey.add("ITEM_TYPE");
		PrimaryKey.add("ITEM_NUMBER");
		PrimaryKey.add("ITEM_PATH");

	}

	// Doubles single quotes so the value stays inside the SQL string literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	public Cursor FetchItems(String ItemType)
	{
		Cursor mCursor = null;
		try
		{
			// ITEM_ENABLED counts as on whether it is stored as the text 'true' or as 1. The cast
			// sorts ITEM_NUMBER numerically, so "10" comes after "2". On an exception the cursor
			// is returned as it is, possibly null.
			mCursor = DBtracker.query(tblTable, null, "ITEM_TYPE like '"+escapeQuotes(ItemType)+"' AND (ITEM_ENABLED like 'true' OR ITEM_ENABLED = 1)", null, null, null, "CAST(ITEM_NUMBER as integer)");
			mCursor.moveToFirst();
		}
		catch (Exception e)
		{
		}
		return mCursor;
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
