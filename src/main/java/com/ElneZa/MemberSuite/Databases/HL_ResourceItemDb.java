/*
 * Reads library documents from the HL_ResourceItemDb table into HLResourceItem objects. One method
 * finds a single document by key, one lists the entries of a library, and one lists the
 * attachments of a document. Each method binds its key as a query argument, walks the rows through
 * cursorToObj, and closes the cursor in a finally block, including after an early return. A
 * missing row gives null for the single lookup and an empty list for the lists.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class   HL_ResourceItemDb extends MainDB {

    public HL_ResourceItemDb(Context context1) {
        super(context1);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult", "ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult", "ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult"
                , "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        // The table name is a fixed literal, not one taken from resources.
        tblTable = "HL_ResourceItemDb";
        PrimaryKey.clear();
    }

    /**
     * Returns the first matching row or null. The cursor is closed here on every path.
     */
    public HLResourceItem getLibraryEntry(String pKey) {
        try {

            String sql =  "select * from " + tblTable + " WHERE DOCUMENT_KEY=? ";
            Cursor cursor = DBtracker.rawQuery(sql, new String[]{pKey});
            try {
                if (cursor == null || cursor.getCount() == 0) {
                    return null;
                }

                cursor.moveToFirst();
                return cursorToObj(cursor);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            // Exceptions are printed and execution falls through to the null return below.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns only rows of type LIBRARY_ENTRY in library pKey. For example, an attachment row in
     * the same library is left out because its LIBRARY_TYPE differs.
     */
    public ArrayList<HLResourceItem> getLibraryEntrys(String pKey) {
        Cursor cursor = null;
        ArrayList<HLResourceItem> list = new ArrayList<HLResourceItem>();
        try {

            String sql =  "select * from " + tblTable + " WHERE LIBRARY_KEY=? AND LIBRARY_TYPE ='LIBRARY_ENTRY'";
            cursor = DBtracker.rawQuery(sql, new String[]{pKey});
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                list.add(cursorToObj(cursor));
            } while (cursor.moveToNext());

        } catch (Exception e) {
            // If mapping fails partway, the rows added so far are still returned.
            cursorDeactivate(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Lists the rows whose PARENT_DOCUMENT_KEY equals pKey, returning an empty list when there are
     * none and a partial list if reading throws.
     */
    public ArrayList<HLResourceItem> getAttachmets(String pKey) {
        Cursor cursor = null;
        ArrayList<HLResourceItem> list = new ArrayList<HLResourceItem>();
        try {

            String sql =  "select * from " + tblTable + " WHERE PARENT_DOCUMENT_KEY=? ";
            cursor = DBtracker.rawQuery(sql, new String[]{pKey});
            if (cursor == null || cursor.getCount() == 0) {
                return list;
            }
            cursor.moveToFirst();
            do {
                list.add(cursorToObj(cursor));
            } while (cursor.moveToNext());

        } catch (Exception e) {
            cursorDeactivate(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }


    /**
     * Maps the row the cursor is on, so the caller must position it. The column set and types are
     * the same as the favourites table's mapper: counts use getInt, CREATED_ON getDate and
     * IS_FAVORITES getBoolean.
     */
    public HLResourceItem cursorToObj(Cursor cursor) {
        HLResourceItem obj = new HLResourceItem();
        obj.setDOCUMENT_KEY(getString(cursor, "DOCUMENT_KEY"));
        obj.setLIBRARY_KEY(getString(cursor, "LIBRARY_KEY"));
        obj.setPARENT_DOCUMENT_KEY(getString(cursor, "PARENT_DOCUMENT_KEY"));
        obj.setLIBRARY_TYPE(getString(cursor, "LIBRARY_TYPE"));
        obj.setTITLE(getString(cursor, "TITLE"));
        obj.setDOCUMENT_TITLE(getString(cursor, "DOCUMENT_TITLE"));
        obj.setDOCUMENT_DESCRIPTION(getString(cursor, "DOCUMENT_DESCRIPTION"));
        obj.setATTACHMENT(getString(cursor, "ATTACHMENT"));
        obj.setATTACHMENT_TYPE(getString(cursor, "ATTACHMENT_TYPE"));
        obj.setIMAGE_THUMBNAIL_PATH(getString(cursor, "IMAGE_THUMBNAIL_PATH"));
        obj.setUSER_ID(getString(cursor, "USER_ID"));
        obj.setUSER_NAME(getString(cursor, "USER_NAME"));
        obj.setUSER_PICTURE(getString(cursor, "USER_PICTURE"));
        obj.setCOMPANY(getString(cursor, "COMPANY"));
        obj.setATTACHMENT_COUNT(getInt(cursor, "ATTACHMENT_COUNT"));
        obj.setVIEW_COUNT(getInt(cursor, "VIEW_COUNT"));
        obj.setDOWNLOAD_COUNT(getInt(cursor, "DOWNLOAD_COUNT"));
        obj.setROW_NUM(getInt(cursor, "ROW_NUM"));
        obj.setTOTAL_COUNT(getInt(cursor, "TOTAL_COUNT"));
        obj.setCREATED_ON(getDate(cursor, "CREATED_ON"));
        obj.setIS_FAVORITES(getBoolean(cursor, "IS_FAVORITES"));
        return obj;

    }


    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues contentValues) {

    }

    @Override
    public String UpdateGetCountQuery() {
        // Returns null, so no count query is supplied for this table.
        return null;
    }
}
