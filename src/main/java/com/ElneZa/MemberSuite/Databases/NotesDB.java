/*
 * Keeps notes for each event in a table named from the EventCode shared preference, so every event
 * gets its own Notes_ table in the same database. The constructor creates the table and then adds
 * the GMT_DATE, IS_ENCRYPTED and MyNotes columns when they are missing, so the later methods can
 * rely on them. Rows are keyed by ID, Type and UserID. A row with a blank or null UserID matches
 * any user in lookups and deletes. Inserts replace by deleting first, reads return either one
 * value or a cursor the caller must close, and most failures are swallowed.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class NotesDB {

    public static final String DATABASE_NAME = "MEMBER_CONNECT";

    public CustomSQLiteDatabase DBtracker;

    public String tblTable = "";
    private String tblTable_CREATE = "";

    public NotesDB(Context context) {
        DBtracker = new CustomSQLiteDatabase(context);
        // Hyphens and spaces are stripped so the event code fits in an unquoted table name. For
        // example, EventCode "AB-12 X" gives Notes_AB12X. GetTableName applies the same rule, so
        // the two must change together.
        tblTable = "Notes_" + AppSharedPref.getString("EventCode", "").replaceAll("-", "").replaceAll(" ", "");
        tblTable_CREATE = "create table if not exists " + tblTable + "(Type text,ID text,Notes text,UserID text) ";
        create();
        // Each missing column is added separately after the base create, so a table that has only
        // the four base columns is brought up to the full set.
        if (!field_exists("GMT_DATE"))
            ExecuteQuery("alter table " + tblTable + " add column GMT_DATE text");
        if (!field_exists("IS_ENCRYPTED"))
            ExecuteQuery("alter table " + tblTable + " add column IS_ENCRYPTED text NOT NULL default 0");
        if (!field_exists("MyNotes"))
            ExecuteQuery("alter table " + tblTable + " add column MyNotes text default ''");
    }

    public boolean field_exists(String fieldname) {
        // The 1=2 filter matches no rows, so the cursor is used only for its column names.
        Cursor curCSR = DBtracker.query(tblTable, null, "1=2", null, null, null, null);
        if (curCSR != null) {
            String[] colNames = curCSR.getColumnNames();
            for (String name : colNames)
                if (name.equalsIgnoreCase(fieldname)) {
                    curCSR.close();
                    return true;
                }
        }
        curCSR.close();
        return false;
    }

    /**
     * Static, so other classes can locate an event's table without constructing this class. It
     * must match the naming rule in the constructor.
     */
    public static String GetTableName(String eventcode) {
        return "Notes_" + eventcode.replaceAll("-", "").replaceAll(" ", "");
    }

    public void close() {
    }


    public int NotesInsert(String id, String type, String userid, String notes, String gmt_date, boolean isEncrypted) {
        int insertstatus = 0;
        // Delete also removes rows with a blank or null UserID for the same ID and Type, so an
        // insert for one user also replaces a shared note.
        Delete(id, type, userid);
        try {
            ContentValues event = new ContentValues();
            event.put("Notes", notes);
            event.put("Type", type);
            event.put("ID", id);
            event.put("UserID", userid);
            event.put("GMT_DATE", gmt_date);
            // Stored as "1" or "0" text, which isEncrypted compares against "1".
            event.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
            DBtracker.insert(tblTable, null, event);
            event.clear();
            insertstatus = 1;
        } catch (Exception e) {
        }

        return insertstatus;
    }

    public void Delete(String id, String type, String userid) {
        try {
            // A null userid is bound as "". UserID = '' then matches only the blank and null
            // UserID rows.
            DBtracker.delete(tblTable, "ID=? and Type=? and (UserID=?  or UserID='' or UserID is null)", new String[]{id, type, (userid == null ? "" : userid)});
        } catch (Exception e) {
        }
    }

    public boolean isEncrypted(String id, String type, String userid) {
        boolean isEncrypted = false;
        Cursor notes_cursor = null;
        try {
            notes_cursor = getNotesCursor(id, type, userid);
            if (notes_cursor != null && notes_cursor.getCount() > 0) {
                notes_cursor.moveToFirst();
                // Column 1 is IS_ENCRYPTED, following the projection in getNotesCursor. If the
                // value is null, equals throws and the catch leaves the result false.
                isEncrypted = notes_cursor.getString(1).equals("1");
            }
            cursorDeactivate(notes_cursor);
        } catch (Exception e) {
            cursorDeactivate(notes_cursor);
        }
        return isEncrypted;
    }

    public String GetNotes(String id, String type, String userid) {
        String strNotes = "";
        Cursor notes_cursor = null;
        try {
            notes_cursor = getNotesCursor(id, type, userid);
            if (notes_cursor != null && notes_cursor.getCount() > 0) {
                notes_cursor.moveToFirst();
                // Column 0 is Notes. When both a user row and a blank-user row match, the first
                // row in cursor order wins.
                strNotes = notes_cursor.getString(0);

            }
            cursorDeactivate(notes_cursor);
        } catch (Exception e) {
            cursorDeactivate(notes_cursor);
        }
        return strNotes;
    }

    /**
     * Returns null if the query throws. Otherwise the caller must close the returned cursor.
     */
    private Cursor getNotesCursor(String id, String type, String userid) {
        Cursor notes_cursor = null;
        try {
            notes_cursor = DBtracker.query(tblTable,
                    new String[]{"Notes", "IS_ENCRYPTED"}
                    , "ID=? and Type=? and (UserID=? or UserID='' or UserID is null)" // where clause
                    , new String[]{id, type, (userid == null ? "" : userid)}    // where arguments
                    , null
                    , null, null);
        } catch (Exception e) {
        }

        return notes_cursor;
    }

    /**
     * Returns only the Notes column, for every ID of this type that the user can see. The caller
     * must close the cursor.
     */
    public Cursor GetNotes(String type, String userid) {
        Cursor getnotes = null;
        try {
            String where = null;
            String[] params = null;
            where = "Type=? and (UserID=?  or UserID=''or UserID is null)";
            params = new String[]{type, (userid == null ? "" : userid)};

            getnotes = DBtracker.query(tblTable,
                    new String[]{"Notes"}
                    , where
                    , params,
                    null
                    , null, null);
        } catch (Exception e) {
        }

        return getnotes;
    }

    /**
     * Blanks the MyNotes column on every row and leaves Notes as it is.
     */
    public void emptyDecryptedNotes() {
        try {
            ContentValues notes = new ContentValues();
            notes.put("MyNotes", "");
            DBtracker.update(tblTable, notes, null, null);
        } catch (Exception e) {
        }
    }

    public void DeleteAll() {
        try {
            DBtracker.delete(tblTable, null, null);
        } catch (Exception e) {
        }
    }

    public void DeleteAllExhibitors() {
        try {
            DBtracker.delete(tblTable, "Type=?", new String[]{"E"});
        } catch (Exception e) {
        }
    }

    public void create() {
        ExecuteQuery(tblTable_CREATE);
    }

    public void upgrade() {
        create();
    }

    public void ExecuteQuery(String query) {
        try {
            DBtracker.execSQL(query);
        } catch (Exception e) {
        }
    }

    public Cursor ExecuteRawQuery(String query) {
        Cursor cur = null;
        try {
            cur = DBtracker.rawQuery(query, null);
            cur.moveToFirst();
        } catch (Exception e) {
            cur = null;
        }
        return cur;
    }

    public void cursorDeactivate(Cursor cursor) {
        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }
    }


    /**
     *  This function is used to get records count of provided database table name
     * @param tableName
     * @return
     */
    public static int GetRecordsCount(String tableName,Context context){

        // Opens its own database wrapper, so it works without an instance. A missing table makes
        // the query throw, and the method then returns 0.
        int recCount = 0;
        String countQuery;
        try {
            countQuery = "select count(*) from "+tableName;

            // get table recordset
            CustomSQLiteDatabase DBtracker= new CustomSQLiteDatabase(context);
            Cursor cursor = DBtracker.rawQuery(countQuery,null);

            //Move to first record
            cursor.moveToFirst();
            //get records count
            if(cursor!=null) {
                recCount = cursor.getInt(0);
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return recCount;
    }

    /** Marks the notes with the given ID as moved
     *
     */
    public void updateMovedStatus(String ID){
        // Check for column IS_MOVED , add new column if not available to detect moved status
        if (!field_exists("IS_MOVED"))
            ExecuteQuery("alter table " + tblTable + " add column IS_MOVED text");

        // Update Moved status
        try {
            ContentValues moved = new ContentValues();
            moved.put("IS_MOVED", "1");
            // Matches on ID alone, so every row sharing that ID is marked, whatever its Type or
            // UserID.
            DBtracker.update(tblTable, moved, "ID = ?", new String[]{String.valueOf(ID)});
        } catch (Exception e) {
        }

    }
}
