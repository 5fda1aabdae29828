/*
 * Stores notifications for the current user in a table named UserNotificaitonDB_ followed by
 * GetUserID(), keyed by NOTIFICATION_ID. Reads go through DBtracker or ExecuteRawQuery, and
 * cursorToObj turns each row into a UserNotification. When GetEventCode() has a value, the list
 * and the unread count are narrowed to rows whose MODULE_KEY starts with it. Status letters drive
 * the flow. getModuleNotificaion gathers IDs of 'U' rows into a comma-separated string, the same
 * form UpdateFlag and UserNotificationDelete take to mark rows 'R' or remove them. Rows with 'D'
 * are left out of the list.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserNotification;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class UserNotificaitonDB extends MainDB {

    public UserNotificaitonDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{
                "ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult",
                "ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult",
                "ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult",
                "ROOT",
                "ERROR_MESSAGE",
                "ERROR_CODE"
        });


        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        // The table name includes GetUserID() at initialisation, so each user's notifications are
        // kept in a separate table.
        tblTable = "UserNotificaitonDB_" + GetUserID();
        PrimaryKey.clear();
        PrimaryKey.add("NOTIFICATION_ID");
    }

    public Cursor Search(String SearchText) {
        Cursor c = null;
        try {
            c = DBtracker.query(tblTable, null, null, null, null, null, null);
            c.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(c);
        }
        return c;


    }

    public ArrayList<UserNotification> getUserNotificaiton() {
        ArrayList<UserNotification> rtval = new ArrayList<UserNotification>();
        Cursor c = null;
        try {
            String whereClause = "";
            // The event code is spliced in as a prefix pattern ahead of the bracketed condition.
            // For example, code E1 gives "MODULE_KEY like 'E1%' AND (DESCRIPTION <>'' AND STATUS
            // <>? )". Without a code, the clause filters only on description and status.
            if (CommonFunctions.HasValue(GetEventCode())) {
                whereClause += "MODULE_KEY like '" + GetEventCode() + "%' AND";
            }
            whereClause += " (DESCRIPTION <>'' AND STATUS <>? )";
            // Binds 'D' so those rows are skipped and sorts the newest GMT_DATE first through
            // datetime(). Rows with a NULL or empty DESCRIPTION are left out by the <>'' test.
            c = DBtracker.query(tblTable, null, whereClause, new String[]{"D"}, null, null, "datetime(GMT_DATE) DESC");
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        UserNotification item = cursorToObj(c);
                        rtval.add(item);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try, so the cursor is deactivated whether the loop finished or
        // threw.
        cursorDeactivate(c);
        return rtval;
    }

    public void UpdateFlag(String Ids) {
        try {
            ContentValues values = new ContentValues();
            values.put("STATUS", "R");
            // Ids is placed inside IN(...) unchanged, so it must already be a comma-separated list
            // of SQL values, such as the string getModuleNotificaion returns.
            DBtracker.update(tblTable, values, "NOTIFICATION_ID in(" + Ids + ")", null);
            values.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int GetUnReadCount() {
        int rtval = 0;
        try {
            UpdateGetCountQuery();
            // Counts rows with STATUS 'U', narrowed by the event code prefix the same way as
            // getUserNotificaiton.
            String sql = "select count(*) from " + tblTable + " where STATUS ='U' ";
            if (CommonFunctions.HasValue(GetEventCode())) {
                sql += " AND MODULE_KEY like '" + GetEventCode() + "%'";
            }
            Cursor c = ExecuteRawQuery(sql);
            if (c != null) {
                c.moveToFirst();
                rtval = c.getInt(0);
            }
            cursorDeactivate(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtval;
    }

    /*****************************************************************
     * Description: this function is used to convert cursor data to
     * UserNotification object
     *
     *************************************************************** */

    public static UserNotification cursorToObj(Cursor c) {
        UserNotification obj = new UserNotification();
        obj.ROW_NUM = getString(c, "ROW_NUM");
        obj.TOTAL_COUNT = getInt(c, "TOTAL_COUNT");
        obj.SUB_ROW_NUM = getInt(c, "SUB_ROW_NUM");
        obj.ID = getString(c, "ID");
        obj.TITLE = getString(c, "TITLE");
        obj.DESCRIPTION = getString(c, "DESCRIPTION");
        obj.MODULE = getString(c, "MODULE");
        obj.MODULE_CODE = getString(c, "MODULE_CODE");
        obj.ACTION_BY = getString(c, "ACTION_BY");
        obj.FULL_NAME = getString(c, "FULL_NAME");
        obj.MODULE_KEY = getString(c, "MODULE_KEY");
        obj.MODULE_SUB_KEY = getString(c, "MODULE_SUB_KEY");
        obj.GMT_DATE = getDate(c, "GMT_DATE");
        obj.STATUS = getString(c, "STATUS");
        obj.NOTIFICATION_ID = getString(c, "NOTIFICATION_ID");
        obj.COUNT = getInt(c, "COUNT");
        return obj;
    }

    public void UserNotificationDelete(String Ids) {
        try {

            // Takes the same Ids form as UpdateFlag but deletes the rows instead of marking them
            // read. Any failure is silently ignored.
            DBtracker.delete(tblTable, "NOTIFICATION_ID in(" + Ids + ")", null);

        } catch (Exception e) {
        }
    }

    public UserNotification GetUserNotification(String ID) {
        // Starts as an empty UserNotification, so callers get a blank object rather than null when
        // no row has this ID or the lookup throws.
        UserNotification model = new UserNotification();
        Cursor c = null;
        try {
            c = FetchFromID(ID);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    model = cursorToObj(c);
                }
            }
        } catch (Exception e) {

        }
        cursorDeactivate(c);
        return model;
    }

    public String getModuleNotificaion(String module, String moduleKey) {
        String ids = "";
        Cursor c = null;
        try {
            // Only unread rows whose module code and key both match exactly are selected. IDs are
            // joined with commas, so rows 7 and 9 give "7,9", and no match gives "".
            c = DBtracker.query(tblTable, new String[]{"NOTIFICATION_ID"}, "MODULE_CODE=? AND MODULE_KEY=? AND STATUS =?", new String[]{module, moduleKey, "U"}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // A comma is added before every ID except the first, so the list has no
                        // leading or trailing separator.
                        if (CommonFunctions.HasValue(ids))
                            ids += ",";
                        ids += c.getString(c.getColumnIndex("NOTIFICATION_ID")
                        );

                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {

            }
        }
        return ids;
    }


    @Override
    public void InsertDefaultValues(ContentValues value) {

    }

    @Override
    public void SetRequiredFields() {
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
