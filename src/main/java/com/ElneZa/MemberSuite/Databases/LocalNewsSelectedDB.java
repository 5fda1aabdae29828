/*
 * Stores news items the user has picked in a per-user SQLite table, separate from the MainDB base
 * class, with its own CustomSQLiteDatabase handle. The constructor creates the table if it is
 * absent. NewsInsert replaces any row with the same NewsID, and the fetch, count and delete
 * methods read or clear the table. All of them swallow database errors and fall back to a default.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class LocalNewsSelectedDB {

    public CustomSQLiteDatabase DBtracker;
    /**
     * Built during field initialization, before the constructor body runs. If the user ID lookup
     * throws, the name falls back to "LocalNewsDetail_".
     */
    public final String LocalNewsDetail = "LocalNewsDetail"+"_"+GetUserID();

    /**
     * The table has no key or unique constraint, so one row per NewsID holds only because
     * NewsInsert deletes before inserting.
     */
    private final String LocalNewsDetail_CREATE = "create table if not exists "+LocalNewsDetail
            +"("
            + "_id INTEGER,"
            + "NewsID text,"
            + "StartDate text,"
            + "Article text,"
            + "Selected text,"
            + "Title text,"
            + "VideoPath text,"
            + "List_Desc text" +

            ") ";

    public LocalNewsSelectedDB(Context context) {

        DBtracker = new CustomSQLiteDatabase(context);
        create();
    }

    public int GetCount() {
        int xcount = 0;
        try {
            // Any failure here, including a null cursor from ExecuteRawQuery, leaves the count at
            // 0.
            Cursor cur = ExecuteRawQuery("select count(*) from " + LocalNewsDetail);
            cur.moveToFirst();
            if (cur != null)
                xcount = cur.getInt(0);
            cursorDeactivate(cur);
        } catch (Exception ex) {
        }
        return xcount;
    }

    public Cursor NewsFetch() {
        Cursor xcursor = null;
        try {
            xcursor = DBtracker.query(LocalNewsDetail, null, null, null, null, null, null);
            xcursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(xcursor);
        }
        return xcursor;
    }

    public Cursor NewsFetch(String Id) {
        Cursor xcursor = null;
        try {
            xcursor = DBtracker.query(LocalNewsDetail, null
                    , "NewsID like ?", new String[]{String.valueOf(Id)}, null, null, null);
            xcursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(xcursor);
        }
        return xcursor;
    }

    public int NewsInsert(LocalFetchNews newResult, String Select)
    {
        int isSuccess = 0;
        // Removing any old row with this NewsID first keeps at most one row per item. The delete
        // swallows its own errors.
        NewsDelete(newResult.NewsID);
        try {

            ContentValues values = new ContentValues();
            values.put("NewsID", newResult.NewsID);
            values.put("StartDate", CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", newResult.StartDate));
            values.put("Article", newResult.Article);
            values.put("List_Desc", newResult.List_Desc);
            values.put("Selected", Select);
            values.put("Title", newResult.Title);
            values.put("VideoPath", newResult.VideoPath);
            DBtracker.insert(LocalNewsDetail, null, values);
            values.clear();
            // Returns 1 once insert has been called without throwing, and 0 otherwise.
            isSuccess = 1;

        } catch (Exception ex) {
        }

        return isSuccess;
    }

    public void NewsDelete(String id) {
        try {
            DBtracker.delete(LocalNewsDetail, "NewsID" + "=?", new String[]{id});
        } catch (Exception ex) {
        }

    }

    public void NewsDeleteAll()
    {
        try {
            DBtracker.delete(LocalNewsDetail, null, null);
        } catch (Exception ex) {
        }

    }

    public void create(){
        ExecuteQuery(LocalNewsDetail_CREATE);
    }

    /**
     * This only creates the table when it is absent, so an existing table keeps its old columns.
     */
    public void upgrade(){
        create();
    }

    public void ExecuteQuery(String query) {
        try {
            DBtracker.execSQL(query);
        } catch (Exception ex) {
        }
    }

    public Cursor ExecuteRawQuery(String query) {
        Cursor xcursor = null;

        try {
            // On failure this returns null rather than a cursor, so callers must check before use.
            xcursor = DBtracker.rawQuery(query, null);
            xcursor.moveToFirst();

        } catch (Exception ex) {
            return null;
        }

        return xcursor;
    }

    public void cursorDeactivate(Cursor cursor) {
        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }
    }

    public String GetUserID()
    {
        String xUserID = "";

        try {
            // Any exception from the preference lookup leaves the ID as an empty string.
            xUserID = AppSharedPref.getUserID();
        } catch (Exception ex) {
        }
        return xUserID;
    }

    public void close() {
    }

}
