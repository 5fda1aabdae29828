/*
 * Stores community feed groups as FeedGroupInfo beans in the MY_FEED_GROUPS table, built on the
 * shared MainDB plumbing that supplies DBtracker, tblTable and the cursor helpers.
 * inisializeMainDB sets the table name and parse settings, and SetRequiredFields names the columns
 * that insertCommunities writes. insertCommunities replaces rows keyed by PAGE_ID, and
 * getCommunityList reads every row back through cursorToBean. Failures are logged and swallowed,
 * so callers see null or 0 rather than an exception.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class ForumCommunityDB extends MainDB {

    private String TAG = ForumCommunityDB.class.getSimpleName();

    public ForumCommunityDB(Context context) {
        super(context);
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void SetRequiredFields() {
        // These nine columns match, one for one, the values that insertCommunities puts into each
        // row.
        ReqFilds = new String[]{"TOTAL_COUNT", "SUB_ROW_NUM", "ROW_NUM", "PAGE_ID", "COMMUNITY_KEY", "TITLE", "IS_PUBLIC", "TOTAL_POST", "SOURCE"};

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_STATE_CODES_VW", "ROOT", "ITEM", "ERROR_MESSAGE", "ERROR_CODE");
        // "ITEM" is only a fallback, so an end tag that is already set on this object is kept.
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        tblTable = "MY_FEED_GROUPS";
        // No primary key is registered, so duplicate rows are avoided by the PAGE_ID delete in
        // insertCommunities instead.
        PrimaryKey.clear();
    }

    /**
     * Returns null, not an empty list, when the table has no rows or the query throws, so callers
     * must check for null.
     */
    public ArrayList<FeedGroupInfo> getCommunityList() {
        ArrayList<FeedGroupInfo> feedGroupList = null;
        Cursor RsltCursor = null;
        try {
            RsltCursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            if (RsltCursor != null && RsltCursor.getCount() > 0) {
                feedGroupList = new ArrayList<FeedGroupInfo>();
                // The do-while is safe only because the count check above guarantees at least one
                // row to read before moveToNext.
                RsltCursor.moveToFirst();
                do {
                    FeedGroupInfo feedGroup = cursorToBean(RsltCursor);
                    feedGroupList.add(feedGroup);
                } while (RsltCursor.moveToNext());
            }

        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        } finally {
            if (RsltCursor != null) {
                // Closing in finally releases the cursor even when building a bean throws part way
                // through the rows.
                RsltCursor.close();
            }
        }
        return feedGroupList;
    }


    /**
     * Counts by fetching every row and reading the cursor size, and gives 0 for an empty table or
     * on any error.
     */
    public int getDataCount() {
        int count = 0;
        try {

            String RawSQLArray = "SELECT * FROM " + tblTable;
            Cursor RsltCursor = ExecuteRawQuery(RawSQLArray);
            if (RsltCursor != null && RsltCursor.getCount() > 0) {
                count = RsltCursor.getCount();
            }
            RsltCursor.close();

        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return count;
    }

    public void insertCommunities(ArrayList<FeedGroupInfo> tempFeedGroupsArrayList) {
        try {
            if (tempFeedGroupsArrayList != null && tempFeedGroupsArrayList.size() > 0) {
                for (FeedGroupInfo tempFeedGroups : tempFeedGroupsArrayList) {
                    // Deleting by PAGE_ID first makes the insert a replace, so a page saved twice
                    // leaves one row, and within one list the last bean with a given PAGE_ID wins.
                    Delete(tempFeedGroups.getPAGE_ID());
                    ContentValues cv = new ContentValues();
                    cv.put("TOTAL_COUNT", tempFeedGroups.getTOTAL_COUNT());
                    cv.put("SUB_ROW_NUM", tempFeedGroups.getSUB_ROW_NUM());
                    cv.put("ROW_NUM", tempFeedGroups.getROW_NUM());
                    cv.put("PAGE_ID", tempFeedGroups.getPAGE_ID());
                    cv.put("COMMUNITY_KEY", tempFeedGroups.getCOMMUNITY_KEY());
                    cv.put("TITLE", tempFeedGroups.getTITLE());
                    // The boolean is stored as the text "1" or "0" and is read back by getBoolean
                    // in cursorToBean.
                    cv.put("IS_PUBLIC", tempFeedGroups.is_PUBLIC() ? "1" : "0");
                    cv.put("TOTAL_POST", tempFeedGroups.getTOTAL_POST());
                    cv.put("SOURCE", tempFeedGroups.getSOURCE());

                    // Inserting Row into Database Table
                    DBtracker.insert(tblTable, null, cv);
                }
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void InsertDefaultValues(ContentValues cv) {
    }

    public void Delete(String pageId) {
        // Any exception here is dropped without logging, so a failed delete lets the following
        // insert add a duplicate row.
        try {
            DBtracker.delete(tblTable, "PAGE_ID=?", new String[]{pageId});
        } catch (Exception e) {
        }
    }

    /**
     * Fills a bean from the cursor's current row without moving the cursor, so the caller
     * positions it first. If a read throws, the partly filled bean is still returned.
     */
    public FeedGroupInfo cursorToBean(Cursor RsltCursor) {
        FeedGroupInfo feedGroup = null;
        try {

            feedGroup = new FeedGroupInfo();
            feedGroup.setROW_NUM(getString(RsltCursor, "ROW_NUM"));
            feedGroup.setTOTAL_COUNT(getString(RsltCursor, "TOTAL_COUNT"));
            feedGroup.setSUB_ROW_NUM(getString(RsltCursor, "SUB_ROW_NUM"));

            feedGroup.setPAGE_ID(getString(RsltCursor, "PAGE_ID"));
            feedGroup.setCOMMUNITY_KEY(getString(RsltCursor, "COMMUNITY_KEY"));
            feedGroup.setTITLE(getString(RsltCursor, "TITLE"));
            feedGroup.setGROUP_ICON(getString(RsltCursor, "GROUP_ICON"));
            feedGroup.setSOURCE(getString(RsltCursor, "SOURCE"));
            feedGroup.setALLOWED(getBoolean(RsltCursor, "ALLOWED"));
            feedGroup.setPUBLIC(getBoolean(RsltCursor, "IS_PUBLIC"));

        } catch (Exception e) {
            AndroidLog.e(TAG, e.getMessage() + "");
        }
        return feedGroup;
    }

}
