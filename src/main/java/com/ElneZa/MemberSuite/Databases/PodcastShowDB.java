/*
 * Subclass of MainDB for the fixed table APP_PODCASTS, which the static GetTableName also returns.
 * fetchData reads all rows and converts each one with cursorToBean into a PodcastShowInfo bean.
 * Any failure is logged through AndroidLog, and the rows collected so far are returned.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PodcastShowDB extends MainDB {

	private final String TAG = PodcastShowDB.class.getSimpleName();
	public PodcastShowDB(Context context) {
		super(context);
	}

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        // Same literal as GetTableName, so change both together.
        tblTable = "APP_PODCASTS";
        PrimaryKey.clear();
        ObjEndTag = "ITEM";
        }

    @Override
    public void SetRequiredFields() {
    }

	@Override
	public void InsertDefaultValues(ContentValues ToInsert) {
		
	}

	/**
	 * Static, so callers can name the table without an instance or initialisation.
	 */
	public static String GetTableName() {
		return "APP_PODCASTS";
	}

	public ArrayList<PodcastShowInfo> fetchData() {
		ArrayList<PodcastShowInfo> podcastInfoNewArrayList = new ArrayList<>();
		try {
			String query = "select * from " + tblTable;
			// An exception while reading ends the list early but returns the rows gathered so far.
			Cursor cursor = ExecuteRawQuery(query);
			// An empty table gives an empty list.
			if (cursor != null && cursor.getCount() >0 ) {
				cursor.moveToFirst();
				do {
					podcastInfoNewArrayList.add(cursorToBean(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}catch (Exception e) {
			// The empty prefix turns a null message into "null" for the log call.
			AndroidLog.e(TAG, ""+e.getMessage());
		}
		// Rows come in cursor order; the query has no ORDER BY, so SQLite decides the order.
		return podcastInfoNewArrayList;
	}

	public PodcastShowInfo cursorToBean(Cursor cursor) {
		// Returns null only if the constructor throws; a column read that throws leaves later
		// fields unset, and the bean is still returned.
		PodcastShowInfo infoObj = null;
		try {
			infoObj = new PodcastShowInfo();
			infoObj.setPODCAST_ID(getString(cursor, "PODCAST_ID"));
			infoObj.setEXTERNAL_ID(getString(cursor, "EXTERNAL_ID"));
			infoObj.setSOURCE(getString(cursor, "SOURCE"));
			infoObj.setTITLE(getString(cursor, "TITLE"));
			infoObj.setSUMMARY(getString(cursor, "SUMMARY"));
			// IS_PINNED is the only boolean column mapped here.
			infoObj.setIS_PINNED(getBoolean(cursor, "IS_PINNED"));
			infoObj.setDESCRIPTION(getString(cursor, "DESCRIPTION"));
			infoObj.setTAGS(getString(cursor, "TAGS"));
			infoObj.setLOGO(getString(cursor, "LOGO"));
			infoObj.setWEBSITE(getString(cursor, "WEBSITE"));
			infoObj.setPUBLISHER(getString(cursor, "PUBLISHER"));
			infoObj.setCOPYRIGHT(getString(cursor, "COPYRIGHT"));
			infoObj.setLANGUAGE(getString(cursor, "LANGUAGE"));
			infoObj.setTYPE(getString(cursor, "TYPE"));
			infoObj.setSTATUS(getString(cursor, "STATUS"));
			infoObj.setLAST_PUB_DATE_GMT(getString(cursor, "LAST_PUB_DATE_GMT"));
			infoObj.setDATE_ADDED(getString(cursor, "DATE_ADDED"));
		}catch (Exception e) {
			AndroidLog.e(TAG, ""+e.getMessage());
		}
		return infoObj;
	}

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

}
