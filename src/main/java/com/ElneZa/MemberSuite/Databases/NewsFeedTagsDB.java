/*
 * Reads the news feed tag values from the fixed NEWS_FEED_TAGS table for display. The list starts
 * with the localized message for the key "APP_All", followed by each row's VALUE in query order.
 * The result is null when the table has no rows or cannot be read.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Database Class which contains functions to read the NewsFeed tags
 */
public class NewsFeedTagsDB extends MainDB {
    private static final String TAG = NewsFeedTagsDB.class.getSimpleName();

    public NewsFeedTagsDB(Context _context) {
        super(_context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE","ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "NEWS_FEED_TAGS";

    }

    public ArrayList<String> getNewsFeedTags() {
        Cursor c = null;
        ArrayList<String> newsFeedTags = null;
        try {
            c = DBtracker.query(tblTable, null, null, null, null, null, null);
        } catch (Exception e) {
            cursorDeactivate(c);
            return newsFeedTags;
        }
        try {
            if ((c != null) && (c.getCount() > 0)) {
                newsFeedTags = new ArrayList<>();
                // The label is added only when rows exist, so an empty table returns null rather
                // than a list holding the label alone.
                newsFeedTags.add(getMessage(context , "APP_All"));
                c.moveToFirst();
                do {

                    // The column is looked up by name on each row, so a table without a VALUE
                    // column ends the loop through the empty catch and keeps the entries already
                    // added.
                    newsFeedTags.add(c.getString(c.getColumnIndex("VALUE")));
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        }
        cursorDeactivate(c);
        return newsFeedTags;
    }

    @Override
    public void InsertDefaultValues(ContentValues CV) {

    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }



}
