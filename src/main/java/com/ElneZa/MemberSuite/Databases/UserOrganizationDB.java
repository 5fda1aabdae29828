/*
 * Reads the user's organizations from USER_ORGANIZATIONS and maps each row into a
 * UserOrganizationInfo with ID, TITLE, COMPANY, BILLING_CYCLE and DISPLAY_RENEW. inisializeMainDB
 * sets the table name and tag lists, and SetRequiredFields names the five columns in ReqFilds.
 * getOrgList and getDataCount both read every row of the table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserOrganizationInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class UserOrganizationDB extends MainDB {


    public UserOrganizationDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});

        tblTable = "USER_ORGANIZATIONS";
        PrimaryKey.clear();
        ObjEndTag = "ITEM";
    }

    @Override
    public void InsertDefaultValues(ContentValues value) {

    }

    @Override
    public void SetRequiredFields() {
        // These are the same five columns that cursorToObj reads back.
        ReqFilds = new String[]{"COMPANY", "BILLING_CYCLE", "TITLE", "ID", "DISPLAY_RENEW"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public int getDataCount() {
        int rowcount = 0;
        try {
            // Counts by loading every row and taking getCount. A failure is logged through
            // AndroidLog and leaves 0.
            Cursor cursor = ExecuteRawQuery("SELECT * FROM " + tblTable);
            if (cursor != null && cursor.getCount() > 0) {
                rowcount = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            AndroidLog.e(UserOrganizationDB.class.getSimpleName(), "" + e.getMessage());
        }
        return rowcount;
    }

    public ArrayList<UserOrganizationInfo> getOrgList() {
        ArrayList<UserOrganizationInfo> userOrganizationInfoArrayList = null;
        Cursor cursor = null;

        try {
            cursor = DBtracker.query(tblTable, null, null, null, null, null, null);
            // The list is created only when rows exist, so an empty table or a thrown query yields
            // null rather than an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                userOrganizationInfoArrayList = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    userOrganizationInfoArrayList.add(cursorToObj(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {

        }
        // This runs after the try, so the cursor is released on both the normal and the failing
        // path.
        cursorDeactivate(cursor);
        return userOrganizationInfoArrayList;
    }

    public static UserOrganizationInfo cursorToObj(Cursor c) {
        UserOrganizationInfo obj = new UserOrganizationInfo();
        obj.setID(getString(c, "ID"));
        obj.setTITLE(getString(c, "TITLE"));
        obj.setCOMPANY(getString(c, "COMPANY"));
        obj.setBILLING_CYCLE(getString(c, "BILLING_CYCLE"));
        // DISPLAY_RENEW is the only column read with getBoolean; the other four are read as
        // strings.
        obj.setDISPLAY_RENEW(getBoolean(c, "DISPLAY_RENEW"));
        return obj;
    }

    /**
     * Static, so callers can get the table name without an instance. It must match the value set
     * in inisializeMainDB.
     */
    public static String GetTableName() {
        return "USER_ORGANIZATIONS";
    }
}
