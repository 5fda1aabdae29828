/*
 * Mirrors a region table keyed by REGION and answers lookups on it: the region names, beans
 * flagged against the saved selection, the row count, whether a name exists and the CODE for a
 * name. Selection state is not in the table but in the "EventRegion" preference, which
 * isRegionSelected reads for each row getRegions builds. Each query method closes its cursor on
 * both the normal and the exception path. When nothing matches, it returns null, 0, false or an
 * empty list.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.EventRegionBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class RegionDB extends MainDB {

	public RegionDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {

		// ObjEndTag is set to ITEM only when it has no value yet, so a tag set before
		// initialisation is kept.
		ExceptionFields = Arrays.asList("ArrayOfDIS_COUNTRY_LIST_VW", "ROOT",
				"ITEM", "ERROR_MESSAGE", "ERROR_CODE");

		// Which value to pull from :
		if (!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";

		// Name of table in database
		tblTable = "Region";

		// Name of Primary key if collection :
		PrimaryKey.clear();
		PrimaryKey.add("REGION");

	}


	@Override
	public void InsertDefaultValues(ContentValues mValues) {

	}
	@Override
	public void SetRequiredFields() {

	}

	public String UpdateGetCountQuery() {
		// To get count of records to update
		return null;
	}

	/**
	 * Gives null rather than an empty array when the table is empty or the query fails. The array
	 * is sized to the row count and filled in query order, with no ORDER BY. If reading fails
	 * partway, the array comes back with nulls in its remaining slots.
	 */
	public String[] GetRegions() {
		Cursor cursor = null;
		String[] regions = null;
		try {
			cursor = DBtracker.query(tblTable, null, null, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				regions = new String[cursor.getCount()];
				int i = 0;
				cursor.moveToFirst();
				do {
					regions[i] = getString(cursor, "REGION");
					i++;
				} while (cursor.moveToNext());
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return regions;
	}

	/**
	 * Builds beans marked as selected or not from the saved preference. This cursor is always
	 * passed to cursorDeactivate. Any error is logged, and the rows gathered so far are returned.
	 */
	public ArrayList<EventRegionBean> getRegions() {
		ArrayList<EventRegionBean> arrayRegion = new ArrayList<EventRegionBean>();
		Cursor cursor = null;
		try {
			cursor = DBtracker.query(tblTable, null, null,
					null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					EventRegionBean eventRegionBean = new EventRegionBean();
					eventRegionBean.setREGION(getString(cursor, "REGION"));
					eventRegionBean.setCODE(getString(cursor, "CODE"));
					eventRegionBean
							.setIS_SELECTED(isRegionSelected(getString(cursor,
									"CODE")));
					arrayRegion.add(eventRegionBean);
				} while (cursor.moveToNext());
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			AndroidLog.e("RegionDB", "" + e.getMessage());
			cursorDeactivate(cursor);
		}
		return arrayRegion;
	}

	/**
	 * Matching ignores case, so a preference of "us|EU" selects the code "eu". An empty preference
	 * selects nothing, and a null code never matches.
	 */
	public boolean isRegionSelected(String regionCode) {
		// Selected region codes are stored pipe-separated
		String selectedRegions = AppSharedPref.getString("EventRegion", "");
		boolean isRegionSelected = false;
		if (CommonFunctions.HasValue(selectedRegions)) {
			// split takes a regular expression, so the pipe must be escaped; a bare "|" would
			// split between every character.
			String[] arrRegions = selectedRegions.split("\\|");
			if (arrRegions != null && arrRegions.length > 0)
				for (String region : arrRegions) {
					if (region.equalsIgnoreCase(regionCode)) {
						isRegionSelected = true;
						break;
					}
				}
		}
		return isRegionSelected;
	}

	/**
	 * The method fetches every row only to read the cursor's row count.
	 */
	public int GetRegionCount() {
		Cursor cursor = null;
		int iCount = 0;
		try {
			cursor = DBtracker.query(tblTable, null, null, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				iCount = cursor.getCount();
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return iCount;
	}

	/**
	 * Name is used as a LIKE pattern, so % and _ inside it act as wildcards, and SQLite's LIKE
	 * ignores ASCII case.
	 */
	public boolean IsRegionExist(String Name) {

		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = DBtracker.query(tblTable, null, "REGION like ?",
					new String[] { Name }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				isExist = true;
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return isExist;
	}

	/**
	 * When several names match the pattern, the CODE comes from the first row returned.
	 */
	public String GetRegionCode(String Name) {
		Cursor cursor = null;
		String regionCode = null;
		try {
			cursor = DBtracker.query(tblTable, null, "REGION like ?",
					new String[] { Name }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				regionCode = getString(cursor, "CODE");
			}
			cursorDeactivate(cursor);
		} catch (Exception e) {
			cursorDeactivate(cursor);
		}
		return regionCode;
	}

}
