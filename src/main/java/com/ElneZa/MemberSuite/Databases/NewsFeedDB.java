/*
 * Caches news feed posts in a table whose name ends in the suffix held by the base class, keyed by
 * ID. Each read maps rows to NewsFeedInfo through cursorToObj. The list readers return null, not
 * an empty list, when the table has no matching rows or the query throws. updateNewsPost writes
 * the like flag, bookmark flag and counters back to the row with the matching POST_ID.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Database Class which contains functions to Update the NewsFeed
 */
public class NewsFeedDB extends MainDB {
    private static final String TAG = NewsFeedDB.class.getSimpleName();

    public NewsFeedDB(Context _context, String _UserEvnt) {
        super(_context, _UserEvnt);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE","ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "APP_NEWS_FEED_POSTS_" + tblSuffix;
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues CV) {

    }


    /**
     * @param newsFeedInfo The {@code newsFeedInfo} instance whose fields will  be updated in newsFeed Table.
     */
    public void updateNewsPost(NewsFeedInfo newsFeedInfo) {
        try {
            ContentValues values = new ContentValues();
            if (newsFeedInfo.isIS_LIKED()) {
                values.put("IS_LIKED", 1);
            }else {
                values.put("IS_LIKED", 0);
            }

            if (newsFeedInfo.isIS_BOOKMARKED()) {
                values.put("IS_BOOKMARKED", 1);
            }else {
                values.put("IS_BOOKMARKED", 0);
            }


            values.put("TOTAL_LIKES", newsFeedInfo.getTOTAL_LIKES());
            values.put("TOTAL_COMMENTS", newsFeedInfo.getTOTAL_COMMENTS());
            DBtracker.update(tblTable, values, "POST_ID=?", new String[]{String.valueOf(newsFeedInfo.getPOST_ID())});
            values.clear();

        }catch (Exception e){

        }
    }

    /**
     * Returns every cached row in the order the query yields them, or null when the table is empty
     * or cannot be read.
     */
    public ArrayList<NewsFeedInfo> getNewsFeedList() {
        Cursor c = null;
        ArrayList<NewsFeedInfo> newsFeedInfos = null;
        try {
            // If the query throws, the method returns null straight away. Errors while mapping
            // rows keep any objects already added to the list.
            c = DBtracker.query(tblTable, null, null, null, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(c);
            return newsFeedInfos;

        }
        try {
            if ((c != null) && (c.getCount() > 0)) {
                newsFeedInfos = new ArrayList<>();
                c.moveToFirst();
                do {
                    newsFeedInfos.add(cursorToObj(c));
                } while (c.moveToNext());
            }

        } catch (Exception e) {

        }

        cursorDeactivate(c);
        return newsFeedInfos;
    }

    /**
     * LIKE with no wildcards in postId acts as a match on POST_ID. Only the first matching row is
     * mapped, and null is returned when there is none.
     */
    public NewsFeedInfo getNewsFeedPost(String postId) {
        Cursor c = null;
        NewsFeedInfo newsFeedInfo = null;
        try {
            c = DBtracker.query(tblTable, null, "POST_ID like ?", new String[]{String.valueOf(postId)}, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(c);
            return newsFeedInfo;

        }
        try {
            if ((c != null) && (c.getCount() > 0)) {

                c.moveToFirst();
                newsFeedInfo = cursorToObj(c);
            }

        } catch (Exception e) {

        }

        cursorDeactivate(c);
        return newsFeedInfo;
    }

    /**
     * Selects a half-open range of ROW_NUM values. For example, fromValue 10 and toValue 20 return
     * rows 11 to 20. ROW_NUM is cast to integer so the comparison is numeric, and both bounds are
     * ints, so only digits are put into the SQL.
     */
    public ArrayList<NewsFeedInfo> getNewsFeedList(int fromValue , int toValue) {
        Cursor c = null;
        ArrayList<NewsFeedInfo> newsFeedInfos = null;

        try {
            String query = "SELECT * FROM " +tblTable+" WHERE CAST (ROW_NUM AS INTEGER) > "+fromValue+" AND CAST (ROW_NUM AS INTEGER) <= "+toValue;
            c = ExecuteRawQuery(query);
        } catch (Exception e) {
            cursorDeactivate(c);
            return newsFeedInfos;
        }
        try {
            if ((c != null) && (c.getCount() > 0)) {
                newsFeedInfos = new ArrayList<>();
                c.moveToFirst();
                do {
                    newsFeedInfos.add(cursorToObj(c));
                } while (c.moveToNext());
            }

        } catch (Exception e) {

        }

        cursorDeactivate(c);
        return newsFeedInfos;
    }

    /**
     * Reads the cursor's current row without moving the cursor. Flag columns count as true only
     * when they equal 1, so null or any other value gives false.
     */
    public static NewsFeedInfo cursorToObj(Cursor c) {
        NewsFeedInfo obj = new NewsFeedInfo();
        obj.setROW_NUM(getInt(c,"ROW_NUM"));
        obj.setTOTAL_COUNT(getInt(c,"TOTAL_COUNT"));
        obj.setSUB_ROW_NUM(getInt(c,"SUB_ROW_NUM"));
        obj.setPOST_ID(getString(c,"POST_ID"));
        obj.setPOST_TYPE(getString(c,"POST_TYPE"));
        obj.setTITLE(getString(c,"TITLE"));
        obj.setSHORT_DESCRIPTION(getString(c,"SHORT_DESCRIPTION"));
        obj.setCAPTION(getString(c,"CAPTION"));
        // The ATTACHMENT column is stored through setATTACHEMNT.
        obj.setATTACHEMNT(getString(c,"ATTACHMENT"));
        obj.setATTACHMENT_TYPE(getString(c,"ATTACHMENT_TYPE"));
        obj.setATTACHMENT_SIZE(getString(c,"ATTACHMENT_SIZE"));
        obj.setATTACHMENT_TITLE(getString(c,"ATTACHMENT_TITLE"));
        obj.setIMAGE_THUMBNAIL_PATH(getString(c,"IMAGE_THUMBNAIL_PATH"));
        obj.setATTACHMENT_URL(getString(c,"ATTACHMENT_URL"));
        obj.setCHAPTER_LOGO(getString(c,"CHAPTER_LOGO"));
        obj.setTOTAL_COMMENTS(getInt(c,"TOTAL_COMMENTS"));
        obj.setTOTAL_LIKES(getInt(c,"TOTAL_LIKES"));
        obj.setTOTAL_VIEWS(getInt(c,"TOTAL_VIEWS"));
        obj.setCREATED_ON(getString(c,"CREATED_ON"));
        obj.setLAST_UPDATED(getString(c,"LAST_UPDATED"));
        obj.setCHAPTER_CODE(getString(c,"CHAPTER_CODE"));
        obj.setCHAPTER_NAME(getString(c,"CHAPTER_NAME"));
        obj.setTAGS(getString(c,"TAGS"));
        obj.setSTATUS(getString(c,"STATUS"));
        obj.setLINK_URL(getString(c,"LINK_URL"));
        obj.setIS_LIKED(getInt(c,"IS_LIKED") == 1);
        obj.setIS_BOOKMARKED(getInt(c,"IS_BOOKMARKED") == 1);
        obj.setIS_PINNED(getInt(c,"IS_PINNED") == 1);
        obj.setAUTHOR(getString(c,"AUTHOR"));
        obj.setOPEN_URL(getBoolean(c,"OPEN_URL"));
        obj.setOPEN_URL(getBoolean(c,"OPEN_URL"));
        obj.setTINY_URL(getString(c,"TINY_URL"));

        return obj;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void SetRequiredFields() {

    }


}
