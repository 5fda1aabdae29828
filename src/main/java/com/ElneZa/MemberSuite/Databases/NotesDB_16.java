/*
 * Manages the per-event MyNotes_ table that holds notes for syncing, overriding MainDB hooks to
 * set the table name, key fields, defaults and required fields. Rows are keyed by ITEMID, TYPE and
 * the user id kept in the ID column. Inserts and updates set IS_LOCALLY_UPDATED, and
 * GetInsertNotes collects the flagged rows for the current user and event as an ITEM/ROOT XML
 * string. updateStatusToNotes resets that flag. insertNotesFromOldTable copies notes from the
 * older Notes_ table, maps S and E types to SESSION and EXHIBITOR, and marks each copied old row
 * so a later run skips it.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

import java.util.Arrays;

public class NotesDB_16 extends MainDB {

    public static final String DATABASE_NAME = "MEMBER_CONNECT";
    private static final  String TAG = NotesDB_16.class.getSimpleName();
    public static final String TYPE_EXHIBITOR = "EXHIBITOR";
    public static final String TYPE_SESSION = "SESSION";

    private String tblTable_CREATE = "";

    public NotesDB_16(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {

        ExceptionFields = Arrays.asList(new String[]{"TO_DELETE","RESPONSE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        ObjEndTag = "ITEM";
        tblTable = "MyNotes_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
        //primary key for all fields
        PrimaryKey.clear();
        PrimaryKey.add("ITEMID");
        PrimaryKey.add("ID");
    }


    @Override
    public void InsertDefaultValues(ContentValues cv) {
        cv.put("IS_LOCALLY_UPDATED", "0");
        cv.put("ID", GetUserID());
    }

    @Override
    public void SetRequiredFields() {
        //fields that required for xml generation purpose from local table fields
        ReqFilds = new String[]{"MyNotes","IS_LOCALLY_UPDATED","TYPE","MEETING","ITEMID","NOTES","IS_ENCRYPTED","ID","SUBITEMID"};
    }


    @Override
    public boolean field_exists(String fieldname) {
        // The 1=2 filter matches no rows, so the cursor only supplies the column names.
        Cursor curCSR = DBtracker.query(tblTable, null, "1=2", null, null, null, null);
        if (curCSR != null) {
            String[] colNames = curCSR.getColumnNames();
            for (String name : colNames)
                if (name.equalsIgnoreCase(fieldname))
                    return true;
        }
        curCSR.close();
        return false;
    }

    public static String GetTableName(String eventcode) {
        return "MyNotes_" + eventcode.replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * The delete runs before the insert, so there is at most one row per TYPE, ITEMID and user;
     * returns 1 when the row is inserted.
     */
    public int NotesInsert(String userId,String Meeting, String Type,String itemId,String subItemId, String Notes, boolean isEncrypted,boolean isLocallyUpdated) {
        int insertstatus = 0;
        Delete(userId,Type,itemId);
        try {
            ContentValues event = new ContentValues();
            event.put("ID", userId);
            event.put("MEETING", Meeting);
            event.put("TYPE", Type);
            event.put("ITEMID", itemId);
            event.put("SUBITEMID", subItemId);
            event.put("NOTES", Notes);
            event.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
            event.put("IS_LOCALLY_UPDATED ", isLocallyUpdated ? "1" : "0");
            long rowId = DBtracker.insert(tblTable, null, event);
            event.clear();
            // A row id above 0 counts as success. A result of -1 or 0 gives 0.
            insertstatus = rowId > 0 ? 1 : 0;
        } catch (Exception e) {
        }

        return insertstatus;
    }


    /**
     * Returns the number of rows changed, or 0 when nothing matched or the update threw. Every
     * column is rewritten, including ID, so a matching row with a blank ID takes on this user's
     * id.
     */
    public int NotesUpdate(String userId,String Meeting, String MyNotesType,String itemId,String subItemId, String Notes, boolean isEncrypted,boolean isLocallyUpdated) {
            int updateStatus = 0;
            try {
                ContentValues event = new ContentValues();
                event.put("ID", userId);
                event.put("MEETING", Meeting);
                event.put("TYPE", MyNotesType);
                event.put("ITEMID", itemId);
                event.put("SUBITEMID", subItemId);
                event.put("NOTES", Notes);
                event.put("IS_ENCRYPTED", isEncrypted ? "1" : "0");
                event.put("IS_LOCALLY_UPDATED ", isLocallyUpdated ? "1" : "0");
                updateStatus = DBtracker.update(tblTable, event, "ITEMID=? and Type=? and (ID=? or ID='' or ID is null)"
                        , new String[]{itemId,MyNotesType,(userId==null?"":userId)});
                event.clear();
            } catch (Exception e) {
            }

            return updateStatus;
    }

    /**
     * Removes the user's row and also any blank or null ID row with the same TYPE and ITEMID.
     */
    public void Delete(String userId, String MyNotesType,String itemId) {
        try {
            // userId is bound as-is with no null-to-"" mapping, unlike the other queries.
            DBtracker.delete(tblTable, "TYPE=? and ITEMID=? and (ID=?  or ID='' or ID is null)", new String[]{MyNotesType, itemId, userId});
        } catch (Exception e) {
        }
    }

    /**
     * Adds a text column, then replaces the nulls SQLite gives existing rows with '', so
     * comparisons against '' match them. The trimmed name is concatenated straight into the SQL.
     */
    public void addColumn(String columnName){
        ExecuteQuery("alter table " + tblTable + " add column " + columnName.trim() + " text");

        // Replace nulls in the new column with empty strings
        ExecuteQuery("UPDATE " + tblTable + " SET " + columnName.trim() + " = IFNULL(" + columnName.trim() + ",'')");

    }

    /*
    * Resets the locally updated status of the notes
    * */
    public void updateStatusToNotes(){
        try {
            if (!field_exists(tblTable, "IS_LOCALLY_UPDATED"))
                addColumn("IS_LOCALLY_UPDATED");

            // Nulls are reset as well, so afterwards every row reads '0' and GetInsertNotes
            // returns "" until a note is flagged again.
            ExecuteQuery("Update " + tblTable + "" +
                    " set IS_LOCALLY_UPDATED  = '0' where IS_LOCALLY_UPDATED = '1' OR IS_LOCALLY_UPDATED is null");

        } catch (Exception ex) {
            AndroidLog.e(TAG, ex.getMessage() + "");
        }
    }


    public boolean isEncrypted(String itemId, String type, String userId) {
        boolean isEncrypted = false;
        Cursor notes_cursor = null;
        try {
            notes_cursor = getNotesCursor(itemId, type, userId);
            if (notes_cursor != null && notes_cursor.getCount() > 0) {
                notes_cursor.moveToFirst();
                // Column 1 is IS_ENCRYPTED from the projection in getNotesCursor. A null value
                // throws, and the catch leaves the result false.
                isEncrypted = notes_cursor.getString(1).equals("1");
            }
            cursorDeactivate(notes_cursor);
        } catch (Exception e) {
            cursorDeactivate(notes_cursor);
        }
        return isEncrypted;
    }

    public String GetNotes(String itemId, String type, String userId) {
        String strNotes = "";
        Cursor notes_cursor = null;
        try {
            notes_cursor = getNotesCursor(itemId, type, userId);
            if (notes_cursor != null && notes_cursor.getCount() > 0) {
                notes_cursor.moveToFirst();
                // Column 0 is NOTES. When a user row and a blank-ID row both match, the first one
                // in cursor order wins.
                strNotes = notes_cursor.getString(0);

            }
            cursorDeactivate(notes_cursor);
        } catch (Exception e) {
            cursorDeactivate(notes_cursor);
        }
        return strNotes;
    }

    /**
     * @param itemId
     * @param type
     * @param userId
     * @return cursor with the NOTES and IS_ENCRYPTED columns of the matching notes
     */
    private Cursor getNotesCursor(String itemId, String type, String userId) {

        Cursor notes_cursor = null;
        try {
            // A null userId becomes "", which matches only rows whose ID is blank or null. The
            // caller must close the returned cursor.
            notes_cursor = DBtracker.query(tblTable,
                    new String[]{"NOTES", "IS_ENCRYPTED"}
                    , "ITEMID=? and Type=? and (ID=? or ID='' or ID is null)" // where clause
                    , new String[]{itemId, type, (userId == null ? "" : userId)}    // where arguments
                    , null
                    , null, null);
        } catch (Exception e) {
        }

        return notes_cursor;
    }

    /**
     * Returns only the NOTES column for every item of this type visible to the user. The caller
     * must close the cursor.
     */
    public Cursor GetNotes(String type, String userId) {
        Cursor getnotes = null;
        try {
            String where = null;
            String[] params = null;
            where = "TYPE=? and (ID=?  or ID=''or ID is null)";
            params = new String[]{type, (userId == null ? "" : userId)};

            getnotes = DBtracker.query(tblTable,
                    new String[]{"NOTES"}
                    , where
                    , params,
                    null
                    , null, null);
        } catch (Exception e) {
        }

        return getnotes;
    }

    public void emptyDecryptedNotes() {
        try {
            ContentValues notes = new ContentValues();
            notes.put("MyNotes", "");
            // Blanks MyNotes on every row of this table and keeps the NOTES column as it is.
            DBtracker.update(tblTable, notes, null, null);
        } catch (Exception e) {
        }
    }

    @Override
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

    @Override
    public void ExecuteQuery(String query) {
        try {
            DBtracker.execSQL(query);
        } catch (Exception e) {

        }
    }

    @Override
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

    @Override
    public void cursorDeactivate(Cursor cursor) {
        if (cursor != null) {
            cursor.deactivate();
            cursor.close();
        }
    }


    /**
     * This function is used to get records count of provided database table name
     *
     * @param tableName
     * @return
     */
    public static int GetRecordsCount(String tableName, Context context) {

        int recCount = 0;
        String countQuery;
        try {
            countQuery = "select count(*) from " + tableName;

            // get table recordset
            CustomSQLiteDatabase DBtracker = new CustomSQLiteDatabase(context);
            Cursor cursor = DBtracker.rawQuery(countQuery, null);

            //Move to first record
            cursor.moveToFirst();
            //get records count
            if (cursor != null) {
                recCount = cursor.getInt(0);
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return recCount;
    }

    // Method to get the locally updated notes in xml format to sync
    public String GetInsertNotes() {
        String MyNotes = "";
        Cursor c = null;
        try {
            String MyNotesMeeting = GetEventCode(), membershipid=GetUserID();
            // Reads only rows for the current user and event with IS_LOCALLY_UPDATED = '1', so one
            // call gathers every pending local edit.
            c = DBtracker.rawQuery("select MEETING,TYPE,ITEMID,NOTES,IS_ENCRYPTED from "+tblTable+" Where (ID = ? and MEETING = ? and IS_LOCALLY_UPDATED = '1')",
                    new String[]{String.valueOf(membershipid), String.valueOf(MyNotesMeeting)});
            if (c != null) {
                if (c.moveToFirst()) {
                    // ROOT is opened only when at least one row exists, so with no pending notes
                    // the result is "" rather than an empty ROOT element.
                    MyNotes = "" + "<ROOT>";
                    do {
                        MyNotes += "<ITEM>";
                        MyNotes += "<TYPE>" + getString(c, "TYPE") + "</TYPE>";
                        MyNotes += "<ITEMID>" + getString(c, "ITEMID") + "</ITEMID>";
                        // SUBITEMID is always sent empty, and MEETING takes the current event code
                        // rather than the row's MEETING column.
                        MyNotes += "<SUBITEMID>" + "" + "</SUBITEMID>";
                        // Only NOTES passes through CommonFunctions.decodeSpecialChars. The other
                        // values are placed between tags as read.
                        MyNotes += "<NOTES>" + CommonFunctions.decodeSpecialChars(getString(c, "NOTES")) + "</NOTES>";
                        MyNotes += "<IS_ENCRYPTED>" +  getString(c, "IS_ENCRYPTED") + "</IS_ENCRYPTED>";
                        MyNotes += "<MEETING>" +  MyNotesMeeting  + "</MEETING>";

                        MyNotes += "</ITEM>";
                    } while (c.moveToNext());
                    MyNotes += "</ROOT>";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing after the catch releases the cursor whether the loop finished or threw.
        cursorDeactivate(c);
        return MyNotes;
    }


    public void insertNotesFromOldTable(Context context){
        String eventCode = GetEventCode();
        // Migration runs only when the old Notes_ table exists and has at least one row.
        boolean tblExists = (Table_exists(NotesDB.GetTableName(eventCode)) && NotesDB.GetRecordsCount(NotesDB.GetTableName(eventCode), context) > 0) ? true : false;

        // Check for any notes in old table
        if (tblExists) {
            // Constructing NotesDB runs its create and column checks on the old table, whose name
            // comes from the EventCode preference.
            NotesDB tblOldNotes = new NotesDB(context);
            String MyNotesType="",
                    MyNotesItemID="",
                    MyNotesNotes="",
                    IS_ENCRYPTED="",
                    MyNotesUSERID="";
            Cursor cursor = null;
            try {
                // Without an IS_MOVED column no row has been marked yet, so every row is read.
                // Otherwise only unmarked rows are read.
                if (!tblOldNotes.field_exists("IS_MOVED"))
                    cursor = ExecuteRawQuery("select * from "+ NotesDB.GetTableName(eventCode));
                else
                    cursor =  ExecuteRawQuery("select * from "+ NotesDB.GetTableName(eventCode)+" where (IS_MOVED is NULL OR IS_MOVED = '')");

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            MyNotesUSERID = getString(cursor,"UserID");
                            MyNotesType = getString(cursor,"Type");
                            if (CommonFunctions.HasValue(MyNotesType)) {
                                // Single-letter types are mapped, with S to SESSION and E to
                                // EXHIBITOR. Any other value is carried over unchanged.
                                if (MyNotesType.equalsIgnoreCase("S"))
                                    MyNotesType = TYPE_SESSION;
                                else if (MyNotesType.equalsIgnoreCase("E"))
                                    MyNotesType = TYPE_EXHIBITOR;
                            }
                            // The old ID column is the item id, and the old UserID becomes the ID
                            // column of this table.
                            MyNotesItemID =  getString(cursor,"ID");
                            MyNotesNotes = getString(cursor,"Notes");
                            IS_ENCRYPTED = getString(cursor,"IS_ENCRYPTED").equals("1") ? "true" : "false";

                            // check for notes availability in synctable
                            Cursor syncCursor = getNotesCursor(MyNotesItemID,MyNotesType,MyNotesUSERID);
                            int moveNotes = 0;
                            boolean isEncrypted = IS_ENCRYPTED.equals("true") ? true : false;
                            // If this item, type and visible user already has a row, it is updated
                            // in place. Otherwise a new row is inserted. Both calls pass
                            // isLocallyUpdated as true, so the note is flagged for GetInsertNotes.
                            if(syncCursor!=null && syncCursor.getCount() > 0){
                                moveNotes = NotesUpdate(MyNotesUSERID,eventCode,MyNotesType,MyNotesItemID,"",MyNotesNotes,isEncrypted,true);
                            }else
                                 moveNotes = NotesInsert(MyNotesUSERID,eventCode,MyNotesType,MyNotesItemID,"",MyNotesNotes,isEncrypted,true);
                            if (syncCursor != null)
                                syncCursor.close();

                            // Notes Might be inserted or updated , now Update Sync Table
                            if (moveNotes > 0)
                                tblOldNotes.updateMovedStatus(MyNotesItemID);
                        } while (cursor.moveToNext());

                    }
                }
            } catch (Exception ex) {
                // An exception ends the whole loop. Rows already marked stay marked, so a later
                // call carries on with the rest.
                AndroidLog.e(TAG, ex.getMessage() + "");
            }

        }
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void close() {
    }
    }
