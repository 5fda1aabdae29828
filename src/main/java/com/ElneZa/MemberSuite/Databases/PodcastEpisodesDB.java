/*
 * Subclass of MainDB for the fixed table APP_PODCAST_EPISODES, which inisializeMainDB sets and the
 * static GetTableName also returns. fetchData reads every row and maps each through cursorToBean
 * into a PodcastEpisodeInfo list. updateEpidsode writes back only the bookmark and download flags
 * for one episode. Read errors are logged through AndroidLog, and the list built up to that point
 * is returned.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class PodcastEpisodesDB extends MainDB {

	private final String TAG = PodcastEpisodesDB.class.getSimpleName();
	public PodcastEpisodesDB(Context context) {
		super(context);
	}

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        // Must match GetTableName, which returns the same literal without needing an instance.
        tblTable = "APP_PODCAST_EPISODES";
        PrimaryKey.clear();
        ObjEndTag = "ITEM";
        }

    @Override
    public void SetRequiredFields() {
    }

	@Override
	public void InsertDefaultValues(ContentValues ToInsert) {
		
	}

	public static String GetTableName() {
		return "APP_PODCAST_EPISODES";
	}

	public ArrayList<PodcastEpisodeInfo> fetchData() {
		ArrayList<PodcastEpisodeInfo> podcastEpisodeInfoArrayList = new ArrayList<>();
		try {
			String query = "select * from " + tblTable;
			// Rows are mapped one by one, and a failed row is added as a partly filled bean.
			Cursor cursor = ExecuteRawQuery(query);
			// With no rows, the list is returned empty.
			if (cursor != null && cursor.getCount() >0 ) {
				cursor.moveToFirst();
				do {
					podcastEpisodeInfoArrayList.add(cursorToBean(cursor));
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
		}catch (Exception e) {
			// Concatenating with "" turns a null message into the text "null" before it is logged.
			AndroidLog.e(TAG, ""+e.getMessage());
		}
		return podcastEpisodeInfoArrayList;
	}

	public void updateEpidsode(PodcastEpisodeInfo infoObj) {

		try {
			ContentValues dr = new ContentValues();
			// The flags are stored as 1 or 0 in BOOKMARKED and DOWNLOADED; the other columns of
			// the row are left unchanged.
			if (infoObj.isBOOKMARKED()) {
				dr.put("BOOKMARKED", 1);
			} else {
				dr.put("BOOKMARKED", 0);
			}
			if (infoObj.isDOWNLOADED()) {
				dr.put("DOWNLOADED", 1);
			} else {
				dr.put("DOWNLOADED", 0);
			}
			// Matches on EPISODE_ID as a quoted string; if no row has that id, nothing changes.
			DBtracker.update(tblTable, dr, "EPISODE_ID='" + infoObj.getEPISODE_ID() + "'", null);
			dr.clear();
		} catch (Exception e) {

		}
	}

	public PodcastEpisodeInfo cursorToBean(Cursor cursor) {
		// infoObj stays null only if the constructor throws; a later read that fails returns the
		// bean with the fields set up to that point.
		PodcastEpisodeInfo infoObj = null;
		try {
			infoObj = new PodcastEpisodeInfo();
			infoObj.setEPISODE_ID(getString(cursor, "EPISODE_ID"));
			infoObj.setPODCAST_ID(getString(cursor, "PODCAST_ID"));
			infoObj.setEXTERNAL_ID(getString(cursor, "EXTERNAL_ID"));
			infoObj.setSOURCE(getString(cursor, "SOURCE"));
			infoObj.setTITLE(getString(cursor, "TITLE"));
			infoObj.setPODCAST_TITLE(getString(cursor, "PODCAST_TITLE"));
			infoObj.setSUMMARY(getString(cursor, "SUMMARY"));
			infoObj.setBOOKMARKED(getBoolean(cursor, "BOOKMARKED"));
			infoObj.setDOWNLOADED(getBoolean(cursor, "DOWNLOADED"));
			infoObj.setIS_PUBLISHED(getBoolean(cursor, "IS_PUBLISHED"));
			infoObj.setDESCRIPTION(getString(cursor, "DESCRIPTION"));
			infoObj.setTAGS(getString(cursor, "TAGS"));
			infoObj.setLOGO(getString(cursor, "LOGO"));
			infoObj.setWEBSITE(getString(cursor, "WEBSITE"));
			infoObj.setPUBLISHER(getString(cursor, "PUBLISHER"));
			infoObj.setCOPYRIGHT(getString(cursor, "COPYRIGHT"));
			infoObj.setFILE_TYPE(getString(cursor, "FILE_TYPE"));
			infoObj.setFILE_URL(getString(cursor, "FILE_URL"));
			// FILE_SIZE is read as a long, while the other columns are read as strings or
			// booleans.
			infoObj.setFILE_SIZE(getLong(cursor, "FILE_SIZE"));
			infoObj.setFILE_DURATION(getString(cursor, "FILE_DURATION"));
			infoObj.setTYPE(getString(cursor, "TYPE"));
			infoObj.setSTATUS(getString(cursor, "STATUS"));
			infoObj.setPUB_DATE_GMT(getString(cursor, "PUB_DATE_GMT"));
			infoObj.setEXP_DATE_GMT(getString(cursor, "EXP_DATE_GMT"));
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
