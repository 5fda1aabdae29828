/*
 * Reads the event's per-event tag table, keyed by TAG. Tags are returned as a raw cursor, as a row
 * count, or as a list of EventTags beans that each hold a tag and its TOTAL_COUNT text.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventTags;

import java.util.ArrayList;
import java.util.Arrays;

public class EventTagsDB extends MainDB {
    private static final String TAG = EventMoreDB.class.getSimpleName();

    public EventTagsDB(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues cvInit) {

    }

    @Override
    public void inisializeMainDB() {

        ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "EventTags" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("TAG");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public Cursor getList() {
        // DISTINCT * drops only rows that are identical in every column.
        return ExecuteRawQuery("select DISTINCT * from " + tblTable);
    }

    /**
     * Counts the rows of getList, so exact duplicate rows are counted once.
     */
    public int getCount() {
        Cursor cursor = getList();

        return cursor.getCount();
    }

    /**
     * Returns null rather than an empty list when the table has no rows or the query throws, so
     * callers must check for null. An exception during mapping leaves the list with only the rows
     * read before it.
     */
    public ArrayList<EventTags> getTagsList(){
        Cursor cursor=null;
        ArrayList<EventTags> mList=null;
        try {
            cursor =  DBtracker.query(tblTable, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                mList=new ArrayList<>();
                cursor.moveToFirst();
                do {
                    EventTags eventTags = cursorToObj(cursor);
                    mList.add(eventTags);
                } while (cursor.moveToNext());
            } }
            catch (Exception ex){
        }finally {
            cursorDeactivate(cursor);
        }

        return mList;
    }



    /**
     * Has no exception handling of its own; inside getTagsList any failure is caught there.
     * TOTAL_COUNT is kept as text.
     */
    public static EventTags cursorToObj(Cursor cursor) {
        EventTags eventTags = new EventTags();

        eventTags.TOTAL_COUNT = getString(cursor, "TOTAL_COUNT");
        eventTags.TAG = getString(cursor, "TAG");
        return eventTags;
    }



}
