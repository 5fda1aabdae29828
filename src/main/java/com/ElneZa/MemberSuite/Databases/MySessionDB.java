/*
 * Stores the current user's saved sessions for one event in a table whose name comes from the
 * event code, keyed by SESSION and User_ID. Rows arrive either from server data, which
 * InsertDefaultValues marks as server-sourced, active and not pending, or from local calls such as
 * MySessionInsert and updateStatus, which set IS_LOCALLY_UPDATED to '1'. GetInsertMySessions and
 * GetSyncSessions read these rows back as XML strings, and updateLocalStatusToMySess clears the
 * pending flag. Several methods bring older tables up to date by adding STATUS or
 * IS_LOCALLY_UPDATED columns and filling in blank owners or statuses. Most methods catch their own
 * exceptions and log them, so callers get no error signal.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

/**
 * @Description :This is a Database Class which contains functions to Update the MySessions Table
 * @EndDescription
 */
public class MySessionDB extends MainDB {
    private final String TAG = MySessionDB.class.getSimpleName();
    public MySessionDB(Context _context) {
        super(_context);
    }

    /**
     * Sets up the parse and table settings. PrimaryKey is cleared before it is refilled so that a
     * repeated call does not add SESSION and User_ID twice.
     */
    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SESSION_LIST_USER_SPResult", "TO_DELETE", "RESPONSE", "ROOT","ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Dashes and spaces are removed from the event code, so an event "AB-12 X" uses the table
        // "MySessions_AB12X", the same name that GetTableName builds.
        tblTable = "MySessions_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
        PrimaryKey.add("User_ID");
    }

    /**
     * Slot 1 is set to the current user ID before the base implementation runs, and User_ID is the
     * second key that inisializeMainDB adds to PrimaryKey.
     */
    @Override
    public void addLocalPrimaryKeyvalue() {
        PrimaryKeyValues[1] = GetUserID();
        super.addLocalPrimaryKeyvalue();
    }

    /**
     * Builds the same table name as inisializeMainDB without needing an instance, so other classes
     * can find this table for a given event code.
     */
    public static String GetTableName(String _EventCode) {
        return "MySessions_" + _EventCode.replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * @param _Session        Session id of the MySessions to be inserted
     * @param _isFromServer   represents whether the MySession is from Server or Locally added
     * @param _isLocallyAdded represents whether the entry is flagged as locally updated
     * @return #Success or #Failure
     * @Description replaces the entry for the given session in MySessions based on given params
     * @EndDescription
     */
    public int MySessionInsert(String _Session, boolean _isFromServer, boolean _isLocallyAdded) {
        // Any existing row for this session is deleted first, so the insert below replaces it and
        // does not add a second row for the same key. The result is 1 once the insert call returns
        // and 0 if an exception is thrown.
        MySessionDelete(_Session);
        int Result = 0;

        try {
            ContentValues CV = new ContentValues();
            CV.put("User_ID", GetUserID());
            CV.put("isFromServer", (_isFromServer) ? "1" : "0");
            CV.put("SESSION", _Session);
            CV.put("STATUS", "A");
            CV.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            CV.put("IS_LOCALLY_UPDATED ", (_isLocallyAdded) ? "1" : "0");
            DBtracker.insert(tblTable, null, CV);
            CV.clear();
            Result = 1;
        } catch (Exception e) {
        }
        return Result;
    }
    /**
     * Changes the status of every row with this session, whatever its user, and flags those rows
     * as locally updated so GetInsertMySessions includes them in the next upload XML.
     */
    public void updateStatus(String _Status, String _Session){
        try{
            DBtracker.execSQL("Update " + tblTable + " set STATUS = ?,IS_LOCALLY_UPDATED = '1' where SESSION = ?",
                    new Object[]{String.valueOf(_Status), String.valueOf(_Session)});
        }catch (Exception e){
            AndroidLog.e(TAG,e.getMessage()+"");
        }

    }

    /**
     * @param _Session Session id of the MySessions to be deleted
     * @Description delete the matching session from MySession based on given params
     * @EndDescription
     */
    public void MySessionDelete(String _Session) {
        try {

            // When there is no user ID, the delete targets rows whose owner is null or empty,
            // because an equality test against a missing ID would match nothing.
            if (CommonFunctions.HasValue(GetUserID())) {
                DBtracker.delete(tblTable, "User_ID=? and SESSION=?", new String[]{GetUserID() , _Session});
            } else {
                DBtracker.delete(tblTable, "(User_ID is null OR User_ID ='' ) and SESSION=?", new String[]{_Session});
            }
        } catch (Exception e) {
        }
    }
    /**
     * The count check uses the same owner and session filter as the delete, so the DELETE only
     * runs when at least one row matches.
     */
    public void deleteSessionIfExist(String session){
        try{
            if (GetMySessionCount(session)>0) {
                DBtracker.execSQL("Delete from " + tblTable + " where (User_ID like ? OR User_ID='') AND SESSION like ?",
                        new Object[]{String.valueOf(GetUserID()), String.valueOf(session)});
            }
        }catch(Exception e){
            AndroidLog.e(TAG,e.getMessage()+"");
        }
    }

    /**
     * @param V_Session Session id for which the count of table entries to be checked
     * @return #COUNT: The type should be integer. it returns the count of the entries from the MySession based on the given params
     * @Description returns the count of occurances of entries for give params
     * @EndDescription
     */
    public int GetMySessionCount(String V_Session) {
        int iReturn = 0;
        Cursor c = null;
        try {
            // A row counts when it belongs to the current user or has an empty owner, so sessions
            // saved before a user ID was known are included.
            String Where = "where (User_ID like ? OR User_ID='') AND SESSION like ?";
            c = DBtracker.rawQuery("select count(*) from " + tblTable + (CommonFunctions.HasValue(Where) ? " " + Where : ""),
                    new String[]{String.valueOf(GetUserID()), String.valueOf(V_Session)});
            c.moveToFirst();
            if (c != null) {
                iReturn = c.getInt(0);
            }
            cursorDeactivate(c);
            return iReturn;
        } catch (Exception e) {
            cursorDeactivate(c);
            // On any failure the count stays 0 and the cursor is still released.
            return iReturn;
        }
    }

    /**
     * @Description Delete all the MySession from Table were IsFromServer is 1
     * @EndDescription
     */
    public void MySessionDeleteFromServer() {
        try {
            String userId = String.valueOf(GetUserID());
            DBtracker.delete(tblTable, "(User_ID like ?) AND SESSION not like '%_' || ? AND isFromServer like '1'",
                    new String[]{userId, userId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives every row with a null or empty owner to the current user and marks it as
     * server-sourced, so later queries that filter on User_ID = ? include those rows.
     */
    public void updateUserIDToMySession(){
        try{
            DBtracker.execSQL("Update "+ tblTable + " set User_ID = ?, isFromServer = '1' where User_ID = '' OR User_ID is null",
                    new Object[]{String.valueOf(GetUserID())});
        }catch (Exception e){
            AndroidLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Migration step. The column is added first because the UPDATE would fail on a table that has
     * no STATUS column. addColumn already sets nulls to '', and this step then turns every blank
     * status into 'A'.
     */
    public void updateStatusToMySession(){
        try{
            if(!field_exists(tblTable,"STATUS")){
                addColumn("STATUS");
            }
            ExecuteQuery("Update "+ tblTable + " set STATUS = 'A' where STATUS = '' OR STATUS is null");

        }catch (Exception e){
            AndroidLog.e(TAG, e.getMessage() + "");
        }
    }
    /**
     * Migration from a legacy isInMySession flag. Only blank-status rows with isInMySession='1'
     * become 'A'. The existence check means tables without that legacy column are left as they
     * are.
     */
    public void updateStatusFromIsMySession(){
        try{
            if(!field_exists(tblTable,"STATUS")){
                addColumn("STATUS");
            }
            if(field_exists(tblTable,"isInMySession")) {
                ExecuteQuery("Update " + tblTable + " set STATUS = 'A' where (STATUS = '' OR STATUS is null) AND isInMySession='1'" );
            }
        }catch (Exception e){
            AndroidLog.e(TAG,e.getMessage()+"");
        }
    }


    /**
     * The escape clause makes the underscore a literal character. With user ID 42, "S1_42" is
     * deleted and "S142" is kept.
     */
    public void MySessionDeletePersonalSessions(){
        try {
            DBtracker.delete(tblTable, "SESSION  like '%\\_' || ? escape '\\'", new String[]{String.valueOf(GetUserID())});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like updateUserIDToMySession, but rows the current user already owns are also marked as
     * server-sourced.
     */
    public void MakeMysessionFromServer(){
        try{
            String userId = String.valueOf(GetUserID());
            DBtracker.execSQL("Update "+ tblTable + " set User_ID = ?, isFromServer = '1' where User_ID = '' OR User_ID is null OR User_ID = ?",
                    new Object[]{userId, userId});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Swallows SQL errors, so callers such as addColumn continue even when a statement fails, for
     * example when the column already exists.
     */
    @Override
    public void ExecuteQuery(String query) {
        try{
            DBtracker.execSQL(query);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a cursor already positioned on its first row, or null if the query throws. The
     * caller must close it.
     */
    @Override
    public Cursor ExecuteRawQuery(String query) {
        try{
           Cursor cursor = DBtracker.rawQuery(query, null);
            cursor.moveToFirst();
            return cursor;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Values applied to rows built from server data: server-sourced, status 'A', owned by the
     * current user, and not pending upload.
     */
    @Override
    public void InsertDefaultValues(ContentValues CV) {
        CV.put("isFromServer", "1");
        CV.put("STATUS", "A");
        CV.put("User_ID", GetUserID());
        CV.put("User_ID", GetUserID());
        CV.put("IS_LOCALLY_UPDATED", "0");
    }

    public Cursor FetchSession(String SESSION) {
        Cursor c = null;

        try {
            // STATUS 'D' rows are excluded. The extra null test is needed because a comparison
            // with NULL is not true in SQL, so null-status rows would otherwise be dropped.
            String strSQL = " SESSION like ? and (User_ID like ?"
                    + " or User_ID = '') and (STATUS != 'D' OR STATUS = '' OR STATUS is null)";
            c = DBtracker.query(tblTable, null, strSQL, new String[]{String.valueOf(SESSION), String.valueOf(GetUserID())}, null, null, null);
            c.moveToFirst();
            // The caller receives an open cursor positioned on the first match and is responsible
            // for closing it.
            return c;

        } catch (Exception ex) {
            cursorDeactivate(c);
            return c;
        }

    }

    @Override
    public String UpdateGetCountQuery() {
        // The user ID is concatenated rather than bound, so sqlEscapeString quotes it and doubles
        // any single quotes inside it.
        return "where isFromServer like '1' and User_ID like " + DatabaseUtils.sqlEscapeString(String.valueOf(GetUserID()));
    }


    /**
     * Unlike the session-specific overload, this counts only rows owned by the current user. Rows
     * with an empty owner are not counted.
     */
    public int GetMySessionCount() {
        int iReturn = 0;
        Cursor c = null;
        try {
            String Where = "where User_ID like ?";
            c = DBtracker.rawQuery("select count(*) from " + tblTable + (CommonFunctions.HasValue(Where) ? " " + Where : ""),
                    new String[]{String.valueOf(GetUserID())});
            c.moveToFirst();
            if (c != null) {
                iReturn = c.getInt(0);
            }
            cursorDeactivate(c);
            return iReturn;
        } catch (Exception e) {
            cursorDeactivate(c);
            return iReturn;
        }
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"User_ID" , "SESSION" , "isFromServer" , "STATUS","LAST_UPDATED","IS_LOCALLY_UPDATED"};
    }

    public String GetMAXDate(){
        // Default for when no row exists, the query fails or the query returns NULL, as with
        // an empty table.
        String result = "1900-01-01T00:00:00";
        Cursor c = null;
        try{
            String userId = String.valueOf(GetUserID());
            // datetime() turns each LAST_UPDATED value into a comparable form before MAX is taken.
            // Sessions that end in the user ID after at least one other character are left out, as
            // in MySessionDeleteFromServer.
            c = DBtracker.rawQuery("select MAX(datetime(LAST_UPDATED)) from "+ tblTable + " where (User_ID = ? AND SESSION not like '%_' || ?)",
                    new String[]{userId, userId});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                if (c.getString(0) != null) {
                    result = c.getString(0);
                }
            }
            cursorDeactivate(c);
        }catch (Exception e){
            cursorDeactivate(c);
        }

        return result;
    }

    public String GetSyncSessions(){
        String XML = "";
        Cursor cursor = null;
        try{
            String userId = String.valueOf(GetUserID());
            // When the notes table exists, each session is left-joined to the user's type 'S' note
            // with the same ID. GMT_DATE then becomes the later of the session date and the note
            // date, and a blank or null date on either side counts as the floor value so the other
            // side wins. Sessions ending in the user ID are excluded in both branches.
            if(Table_exists(NotesDB.GetTableName(GetEventCode())))
                cursor = DBtracker.rawQuery("select SESSION,N.Notes,N.IS_ENCRYPTED," +
                        "CASE WHEN datetime(CASE WHEN S.GMT_DATE is null OR S.GMT_DATE = '' THEN '1900-01-01' ELSE S.GMT_DATE END) > datetime(CASE WHEN N.GMT_DATE is null OR N.GMT_DATE = '' THEN '1900-01-01' ELSE N.GMT_DATE END) THEN S.GMT_DATE ELSE N.GMT_DATE END AS GMT_DATE " +
                        "from " + tblTable + " S left join (select  * from " + NotesDB.GetTableName(GetEventCode()) + " where Type = 'S' and UserID = ?) N on S.SESSION = N.ID where (SESSION not like '%' || ? and User_ID = ?)",
                        new String[]{userId, userId, userId});

            else
                cursor = DBtracker.rawQuery("select SESSION,'' as Notes,GMT_DATE from " + tblTable + " Where (SESSION not like '%' || ? and User_ID = ?)",
                        new String[]{userId, userId});
            // An empty result returns "" instead of an empty <XML/> document. Notes are XML-escaped;
            // other values are appended as they are.
            if (cursor != null && cursor.moveToFirst()) {
                // The root element is opened only after the first row is confirmed, so the
                // document is never left half-built for an empty result.
                XML = XML + "" + "<XML>";
                do {
                    XML = XML + "<USER_SESSIONS>";
                    XML = XML + "<SESSION>" + getString(cursor, "SESSION") + "</SESSION>";
                    XML = XML + "<GMT_DATE>" + getString(cursor, "GMT_DATE") + "</GMT_DATE>";
                    XML = XML + "<NOTES>" + CommonFunctions.decodeSpecialChars(getString(cursor, "Notes")) + "</NOTES>";
                    XML = XML + "<IS_ENCRYPTED>" + (getBoolean(cursor, "IS_ENCRYPTED") ? 1 : 0) + "</IS_ENCRYPTED>";
                    XML = XML + "</USER_SESSIONS>";
                } while (cursor.moveToNext());
                XML = XML + "</XML>";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return XML;
    }

    /**
     * Builds the upload payload from the current user's rows that carry IS_LOCALLY_UPDATED '1'.
     * Each ITEM carries the session, its status, an empty SUBSESSION, the event code as MEETING
     * and the user ID as ID. The result is "" when nothing is pending.
     */
    public String GetInsertMySessions() {
        String XML = "";
        Cursor cursor = null;
        try {
            String strEventCode = GetEventCode();
            String UserID = GetUserID();
            cursor = DBtracker.rawQuery("select SESSION,STATUS from " + tblTable + " Where (SESSION not like '%' || ? and User_ID = ? and IS_LOCALLY_UPDATED = '1')",
                    new String[]{String.valueOf(UserID), String.valueOf(UserID)});
            if (cursor != null && cursor.moveToFirst()) {
                XML = XML + "" + "<ROOT>";
                do {
                    XML = XML + "<ITEM>";
                    XML = XML + "<SESSION>" + getString(cursor, "SESSION") + "</SESSION>";
                    XML = XML + "<SUBSESSION></SUBSESSION>";
                    XML = XML + "<STATUS>" + getString(cursor, "STATUS") + "</STATUS>";
                    XML = XML + "<MEETING>" + strEventCode + "</MEETING>";
                    XML = XML + "<ID>" + UserID + "</ID>";
                    XML = XML + "</ITEM>";
                } while (cursor.moveToNext());
                XML = XML + "</ROOT>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return XML;
    }
    /**
     * Adds a text column and then replaces its nulls with '', so that existing rows match tests
     * such as STATUS = ''. Both statements go through ExecuteQuery, so any failure is only
     * printed.
     */
    public void addColumn(String columnName)
    {
        ExecuteQuery("alter table "+tblTable+" add column "+columnName.trim()+" text");
        ExecuteQuery("UPDATE "+tblTable+" SET "+columnName.trim()+" = IFNULL("+columnName.trim()+",'')");

    }
    /**
     * The int is written as a quoted string, so a status of 1 is stored as '1'. Every row with
     * this session is updated, whatever its user.
     */
    public void updatePollStatus(int pollStatus, String sessionID){
        try{
            DBtracker.execSQL("Update " + tblTable + " set POLL_COMPLETED = '" + pollStatus+"' where SESSION = ?",
                    new Object[]{String.valueOf(sessionID)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Works the same way as updatePollStatus, but writes EVALUATION_COMPLETED.
     */
    public void updateEvoluationStatus(int evoluationStatus, String sessionID){
        try{
            DBtracker.execSQL("Update " + tblTable + " set EVALUATION_COMPLETED = '" + evoluationStatus+"' where SESSION = ?",
                    new Object[]{String.valueOf(sessionID)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Makes sure the flag column exists, then resets every pending or null flag to '0', so
     * GetInsertMySessions returns "" until a new local change is made.
     */
    public void updateLocalStatusToMySess(){
        try{
            if(!field_exists(tblTable,"IS_LOCALLY_UPDATED")){
                addColumn("IS_LOCALLY_UPDATED");
            }
            ExecuteQuery("Update "+ tblTable + " set IS_LOCALLY_UPDATED  = '0' where IS_LOCALLY_UPDATED = '1' OR IS_LOCALLY_UPDATED is null");
        }catch (Exception e){
            AndroidLog.e(TAG,e.getMessage()+"");
        }
    }


}
