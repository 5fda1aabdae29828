/*
 * Reads board member rows from the "BoardMemberDB" table. getAllMembers returns every row or a
 * LIKE-filtered raw query, and getUserFromID maps one row by ID into a UserInfo through
 * UserCursorToObj. isAllDownloaded compares the local row count with the TOTAL_COUNT stored on the
 * most recently updated row.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class BoardMemberDB extends MainDB {

    public BoardMemberDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("TO_DELETE","ROOT","ERROR_MESSAGE", "ERROR_CODE");
        // Unlike AttendeesDB, ObjEndTag is set to "ITEM" unconditionally here.
        ObjEndTag = "ITEM";
        tblTable = "BoardMemberDB";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {

    }

    public Cursor getAllMembers() {
        Cursor c = null;
        try{
            c = Fetch();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return c;
    }



    /**
     * A null or empty search leaves the pattern as '%%', which matches every row where at least
     * one of FULL_NAME, LAST_NAME, FIRST_NAME or TITLE is non-null. Single quotes are doubled so
     * the term stays inside the literal.
     */
    public Cursor getAllMembers(String strsearch) {
        Cursor c = null;
        try{
            String SearchString = "";
            if(CommonFunctions.HasValue(strsearch)) {
                SearchString = strsearch.replace("'", "''");
            }
            String strQuery = "Select * from " + tblTable;
            strQuery = strQuery + " where FULL_NAME like '%"+SearchString+"%'";
            strQuery = strQuery + " or LAST_NAME like '%"+SearchString+"%'";
            strQuery = strQuery + " or FIRST_NAME like '%"+SearchString+"%'";
            strQuery = strQuery + " or TITLE like '%"+SearchString+"%'";

            c = ExecuteRawQuery(strQuery);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return c;
    }

    /**
     * Returns null when no row matches or reading fails, unlike AttendeesDB.GetAttendee, which
     * returns a blank object.
     */
    public UserInfo getUserFromID(String strStrUserID) {
        UserInfo attUserInfo = null;
        Cursor cur = FetchFromID(strStrUserID);
        try{
            if (cur != null)
            {
                if(cur.getCount()>0){
                    cur.moveToFirst();
                    attUserInfo = UserCursorToObj( cur );
                }
            }
        }catch(Exception ex){}
        return attUserInfo;
    }

    /**
     * Takes TOTAL_COUNT from the row with the latest LAST_UPDATED and compares it with GetCount().
     * A TOTAL_COUNT of "120" with 120 local rows gives true, and with 80 rows gives false. An
     * empty table, or a TOTAL_COUNT that fails Integer.parseInt, leaves the result false.
     */
    public boolean isAllDownloaded(){
        boolean isDownloaded = false;
        String strQuery = "SELECT TOTAL_COUNT  from "+tblTable+"  ORDER BY datetime(LAST_UPDATED) DESC LIMIT 1";
        try {
            Cursor cur = ExecuteRawQuery(strQuery);
            if (cur != null) {
                    if (cur.moveToFirst()) {
                        String strTotalRecords = getString(cur,"TOTAL_COUNT");
                        int Records = GetCount();
                        int TotalRecords = Integer.parseInt(strTotalRecords);
                        if(Records == TotalRecords){
                            isDownloaded = true;
                        }
                    }
                }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return isDownloaded;
    }
    @Override
    public void InsertDefaultValues(ContentValues UserValues) {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
