/*
 * Configures the MainDB base class for a MORE table whose records end at ITEM tags and are keyed
 * by ID. It also adds a lookup on the GROUPING column and a mapper from a cursor row to
 * EventMoreDetail.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.Arrays;

public class MoreParser extends MainDB {

    public MoreParser(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_APP_GET_DASHBOARD_MORE_DETAILResult", "TO_DELETE",
                "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        tblTable = "MORE";
        // Cleared first, so the key list holds only ID even if this runs more than once.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues initialValues) {

    }

    public Cursor Fetch(String groupBy) {
        Cursor cursor = null;
        try {
            String SQL = "GROUPING like ?";
            // groupBy is bound as a LIKE pattern, so a caller can pass % or _ wildcards;
            // String.valueOf turns a null argument into the text null.
            cursor = DBtracker.query(tblTable, null, SQL, new String[]{String.valueOf(groupBy)}, null, null, null);
            cursor.moveToFirst();
        } catch (Exception err) {
            // The cursor is returned even after a failure, so callers get null if the query itself
            // threw.
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Reads only the cursor's current row, so the caller must position it first.
     */
    public static Object CursorToObj(Cursor cur) {
        EventMoreDetail obj = new EventMoreDetail();
        obj.Contents = getString(cur, "Contents");
        obj.ID = getString(cur, "ID");
        obj.Image = getString(cur, "Image");
        obj.Title = getString(cur, "Title");
        obj.URL = getString(cur, "URL");
        obj.Security = getInt(cur, "Security");

        return obj;
    }
}
