/*
 * Keeps a country list in the local table Countries, keyed by COUNTRY on the MainDB base, and
 * answers reads from it: all names, their count, whether a name exists and a name's MAIL_GROUP
 * value. Each reader opens a cursor, reads what it needs and releases it. When the table is empty
 * or the query throws, it falls back to a default of null, 0 or false. Names go into SQL literals
 * only after escapeQuotes doubles their quotes.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class CountriesDB extends MainDB
{
	public CountriesDB(Context context)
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
				"ArrayOfDIS_COUNTRY_LIST_VW",
				"ROOT",
				"ITEM",
				"ERROR_MESSAGE",
				"ERROR_CODE"
		});

		ObjEndTag = CommonFunctions.HasValue(ObjEndTag) ? ObjEndTag : "ITEM";
		tblTable = "Countries";
		
		PrimaryKey.clear();
		PrimaryKey.add("COUNTRY");
	}

	// Doubles single quotes so the value stays inside the SQL string literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public String[] GetCountries()
	{
		Cursor mCursor = null;
		String[] arrStr = null;
		try
		{
			mCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				int i = 0;
				// The array is sized from the row count and filled in cursor order. An empty table
				// leaves the result null, not an empty array.
				arrStr = new String[(mCursor.getCount())];
				mCursor.moveToFirst();
				do
				{
					arrStr[i] = getString(mCursor, "COUNTRY");
					i++;
				}
				while (mCursor.moveToNext());
			}
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return arrStr;
	}
	
	public int GetCountryCount()
	{
		int intCount = 0;
		Cursor mCursor = null;
		try
		{
			// All rows are fetched only to read how many there are.
			mCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				intCount = mCursor.getCount();
			}
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return intCount;
	}
	
	public boolean IsCountryExist(String Country)
	{
		boolean isExist = false;
		Cursor mCursor = null;
		try
		{
			mCursor = DBtracker.query(tblTable, null, "COUNTRY like '" + escapeQuotes(Country) + "'", null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				isExist = true;
			}
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return isExist;
	}
	
	public String GetCountryCode(String CountryName)
	{
		String strCode = null;
		Cursor mCursor = null;
		try
		{
			// Returns the MAIL_GROUP column of the first row whose COUNTRY matches, or null when
			// none does.
			mCursor = DBtracker.query(tblTable, null, "COUNTRY like '" + escapeQuotes(CountryName) + "'", null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0)
			{
				mCursor.moveToFirst();
				strCode = getString(mCursor, "MAIL_GROUP");
			}	
			cursorDeactivate(mCursor);
		}
		catch (Exception e)
		{
			cursorDeactivate(mCursor);
		}
		
		return strCode;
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
