package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ElneZa.MemberSuite.Adapter.UserMessagesAdapter;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Message store for the signed-in user, one table per user id. Statuses seen here are 'P'
 * (pending, unread) and 'R' (read). Most queries match RECEIVERID or SENDERID against GetUserID().
 */
public class MessagesDB extends MainDB {
    /**
     * Appended to a count query to keep only rows with no meeting or a directory meeting, so event
     * chat is left out.
     */
    public static final String connectQuery = " and (MEETING = '' OR MEETING IS NULL OR MEETING LIKE 'DIRECTORY' OR MEETING LIKE 'DIRECTORY_OLD')";

    public MessagesDB(Context c) {
        super(c);
    }

    /**
     * Unread count over all meetings. A row with a null RECEIVERID also counts as addressed to
     * this user. Any failure returns 0.
     */
    public int GetNewMessageCount() {
        int result = 0;
        Cursor cur = null;
        try {
            if (DBtracker != null) {
                cur = ExecuteRawQuery("select count(*) from " + tblTable + " where STATUS like 'P' and (RECEIVERID = '" + GetUserID() + "' OR RECEIVERID is null)");
                if (cur != null) {
                    cur.moveToFirst();
                    result = cur.getInt(0);
                }
            }
        } catch (Exception ex) {
        }

        cursorDeactivate(cur);
        return result;
    }

    /**
     * With isEvent true, counts unread rows tied to a real meeting. With false, counts only rows
     * matched by connectQuery. A null MEETING fails every != test, so such rows count only on the
     * false side.
     */
    public int GetNewMessageCount(boolean isEvent) {
        int result = 0;
        Cursor cur = null;
        if (DBtracker != null) {
            try {
                String connectQuery = "select Count(*) from " + this.tblTable +
                        " where STATUS like 'P' and  (RECEIVERID = '" + this.GetUserID() + "' OR RECEIVERID is null)";
                connectQuery = isEvent ?
                        connectQuery + " and (MEETING != '' AND MEETING != 'DIRECTORY' AND MEETING != 'DIRECTORY_OLD')" : connectQuery + MessagesDB.connectQuery;
                cur = ExecuteRawQuery(connectQuery);
                if (cur != null) {
                    cur.moveToFirst();
                    result = cur.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursorDeactivate(cur);
        return result;
    }

    /**
     * A non-empty meetingID limits the count to that meeting. Empty or null falls back to the
     * non-event filter instead of counting everything.
     */
    public int GetNewMessageCount(String meetingID) {
        int result = 0;
        Cursor cur = null;
        if (DBtracker != null) {
            try {
                String connectQuery = "select Count(*) from " + this.tblTable +
                        " where STATUS like 'P' and (RECEIVERID = '" + this.GetUserID() + "' OR RECEIVERID is null)";
                connectQuery = CommonFunctions.HasValue(meetingID) ?
                        connectQuery + " and MEETING = " + sqlString(meetingID) : connectQuery + MessagesDB.connectQuery;
                cur = ExecuteRawQuery(connectQuery);
                if (cur != null) {
                    cur.moveToFirst();
                    result = cur.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursorDeactivate(cur);
        return result;
    }

    /**
     * Here RECEIVERID must equal the user, so rows with a null receiver are not counted, unlike
     * the other counts. The MEETING filter applies only while an event code is set. If the cursor
     * is null, the exception is swallowed and 0 is returned.
     */
    public int GetUserMessageCount(String senderID) {
        int result = 0;
        Cursor cur = null;
        try {
            cur = ExecuteRawQuery("select count(*) from " + tblTable +
                    " where STATUS like 'P' and RECEIVERID = " + sqlString(GetUserID()) + " and SENDERID=" + sqlString(senderID) + (CommonFunctions.HasValue(GetEventCode()) ? " and MEETING = " + sqlString(GetEventCode()) : ""));
            cur.moveToFirst();
            result = cur.getInt(0);
        } catch (Exception ex) {
        }
        cursorDeactivate(cur);
        return result;
    }


    /**
     * Counts unread messages whose MEETING is in the meetings whose IS_PAST matches isEvent.
     * IS_PAST is tested both as text ("true"/"false") and as 1/0, since either form may be stored.
     */
    public int getTabCount(boolean isEvent) {
        int count = 0;
        Cursor cur = null;
        try {
            String eventCode = "";
            cur = ExecuteRawQuery("SELECT MEETING_CODE FROM " + NewEventInfoParser.getTableName() + " WHERE (IS_PAST like '" + isEvent + "' OR IS_PAST = " + (isEvent ? 1 : 0) + ")");
            // With no matching meetings the IN list would be empty, so the count query is skipped
            // and 0 is returned.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    if (CommonFunctions.HasValue(eventCode)) {
                        eventCode += ",";
                    }
                    // Each code is escaped and quoted, e.g. codes A and B give 'A','B'.
                    eventCode += sqlString(MainDB.getString(cur, "MEETING_CODE"));
                } while (cur.moveToNext());
                String connectQuery = "select Count(*) from " + tblTable +
                        " where STATUS like 'P' and (RECEIVERID = '" + GetUserID() + "' OR RECEIVERID is null)";
                connectQuery += " and MEETING IN (" + eventCode + ")";
                // This reassigns cur, and only the second cursor reaches cursorDeactivate below.
                cur = ExecuteRawQuery(connectQuery);
                cur.moveToFirst();
                count = cur.getInt(0);
            }
        } catch (Exception e) {
        }
        cursorDeactivate(cur);
        return count;
    }

    /**
     * Returns the cursor already positioned on its first row, newest first. The caller owns it and
     * must close it. It is null if the query threw.
     */
    public Cursor getUnreadMessages() {
        Cursor cur = null;
        try {
            String sql = "Select DISTINCT MESSAGE_ID, FULL_NAME,MESSAGE,IS_ENCRYPTED," +
                    "tm.SENT_DATE from " + tblTable + " tm where tm.STATUS like 'p' and " +
                    "(RECEIVERID = '" + GetUserID() + "' OR RECEIVERID is null) order by datetime(tm.SENT_DATE) DESC";
            cur = ExecuteRawQuery(sql);
            cur.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur;
    }

    /**
     * Highest numeric MESSAGE_ID among unread messages from senderID, or -1 if the query fails or
     * returns no row. MAX over no rows yields one NULL row, which getInt reads as 0.
     */
    public int getLatestUnreadMessage(String senderID) {
        try {
            String sql = "Select MAX(CAST(MESSAGE_ID as integer)) from " + tblTable + " tm where tm.STATUS " +
                    "like 'p' and (RECEIVERID = " + sqlString(GetUserID()) + " OR RECEIVERID is null) and SENDERID =" + sqlString(senderID);
            Cursor cur = ExecuteRawQuery(sql);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                int id = cur.getInt(0);
                cur.close();
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Both directions of the conversation with senderID, oldest first. Returns null, not an empty
     * list, when there are no rows.
     */
    public ArrayList<MessageBean> getMessageList(String senderID) {
        ArrayList<MessageBean> list = null;
        try {
            Cursor cur = DBtracker.query(tblTable, null, GetMessageQuery(senderID), null, null, null, "datetime(SENT_DATE)");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                list = new ArrayList<MessageBean>();
                do {
                    MessageBean messageObj = getMessageInfoFromCursor(cur);
                    list.add(messageObj);
                } while (cur.moveToNext());
            }
            if (cur != null)
                cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Newest message received from otherUserID. Messages this user sent are not considered.
     * Returns null if none.
     */
    public MessageBean getLastMessage(String otherUserID) {
        MessageBean messageBean = null;
        try {
            String sql = "Select * from " + tblTable + " where RECEIVERID = " + sqlString(GetUserID()) + " and SENDERID =" + sqlString(otherUserID) + " order by datetime(SENT_DATE) DESC";
            Cursor cur = ExecuteRawQuery(sql);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                messageBean = getMessageInfoFromCursor(cur);
            }
            if (cur != null)
                cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageBean;
    }

    /**
     * Matches rows in either direction between this user and senderid.
     */
    private String GetMessageQuery(String senderid) {
        return "((RECEIVERID = " + sqlString(this.GetUserID()) + " and SENDERID = " + sqlString(senderid) + ") OR " +
                "(SENDERID = " + sqlString(this.GetUserID()) + " and RECEIVERID = " + sqlString(senderid) + "))";
    }

    /**
     * String.valueOf makes null become the text 'null' rather than SQL NULL, so a null id matches
     * no real row.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Marks the whole two-way conversation as read, including messages this user sent.
     */
    public void MarkAsRead(String senderid) {
        try {
            ContentValues mCV = new ContentValues();
            mCV.put("STATUS", "R");
            DBtracker.update(this.tblTable, mCV, GetMessageQuery(senderid), null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces any existing row with the same id, so repeated inserts do not duplicate. isMine
     * decides the direction, and a message the user sent starts as read.
     */
    public void InsertMessage(String id, String userID, String msg, boolean isMine, String dateTime, String fName, String event) {
        try {
            DeleteFromId(new String[]{id});
            ContentValues cvMessage = new ContentValues();
            cvMessage.put("STATUS", isMine ? "R" : "P");
            cvMessage.put("USERID", userID);
            cvMessage.put("MESSAGE_ID", id);
            cvMessage.put("CONNECT_NAME", fName);
            cvMessage.put("FULL_NAME", fName);
            cvMessage.put("MEETING", event);
            if (isMine) {
                cvMessage.put("RECEIVERID", userID);
                cvMessage.put("SENDERID", this.GetUserID());
            } else {
                cvMessage.put("RECEIVERID", this.GetUserID());
                cvMessage.put("SENDERID", userID);
            }
            cvMessage.put("MESSAGE", msg);
            cvMessage.put("SENT_DATE", dateTime);
            // The date is grouped under the latest existing header when it falls within
            // Headetinterval ms of it. Otherwise it starts a new header. dateTime is expected as
            // yyyy-MM-dd'T'HH:mm:ss and stored headers use a space instead of 'T'. A parse failure
            // lands in the catch and the message is not inserted.
            String maxDate = GetMAXDate(userID);
            String date = cvMessage.getAsString("SENT_DATE");
            if (CommonFunctions.HasValue(maxDate) && CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", date).getTime() -
                    CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", maxDate).getTime() < UserMessagesAdapter.Headetinterval) {
                cvMessage.put("HEADER", maxDate);
            } else {
                cvMessage.put("HEADER", date.replace("T", " "));
            }
            cvMessage.put("IS_ENCRYPTED", 0);

            DBtracker.insert(tblTable, null, cvMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void inisializeMainDB() {

        ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_APP_CONNECT_GET_MSGS_SPResult",
                "ArrayOfDIS_APP_CONNECT_SEND_MSGS_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";

        }
        // The table name carries the user id, so GetUserID() must already be available when this
        // runs.
        this.tblTable = "tblMessages_" + this.GetUserID();
        this.PrimaryKey.clear();
        this.PrimaryKey.add("MESSAGE_ID");


    }

    /**
     * Returns 0 when there are no messages or on failure.
     */
    public int GetLastID() {
        int ID = 0;
        Cursor cur = null;
        try {
            cur = ExecuteRawQuery("select MAX(CAST(MESSAGE_ID as integer)) from " + tblTable + " where (SENDERID ='" + GetUserID() + "' OR RECEIVERID = '" + GetUserID() + "')");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                ID = cur.getInt(0);
            }

            cursorDeactivate(cur);
        } catch (Exception ex) {
            cursorDeactivate(cur);
        }
        return ID;
    }

    public String GetMinDate(String userID) {
        String minDate = "";
        Cursor cur = null;
        try {
            cur = ExecuteRawQuery("select MIN(datetime(SENT_DATE)) from " + tblTable + " where (SENDERID =" + sqlString(userID) + " AND RECEIVERID = " + sqlString(GetUserID()) + ") OR (RECEIVERID =" + sqlString(userID) + " AND SENDERID = " + sqlString(GetUserID()) + ")");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                minDate = cur.getString(0);
            }

            cursorDeactivate(cur);
        } catch (Exception ex) {
            cursorDeactivate(cur);
        }
        return minDate;
    }

    /**
     * Returns the latest HEADER in the conversation, used as the grouping anchor. It is null when
     * no rows match.
     */
    public String GetMAXDate(String userID) {
        String maxDate = "";
        Cursor cur = null;
        try {
            cur = ExecuteRawQuery("select MAX(datetime(HEADER)) from " + tblTable + " where (SENDERID =" + sqlString(userID) + " AND RECEIVERID = " + sqlString(GetUserID()) + ") OR (RECEIVERID =" + sqlString(userID) + " AND SENDERID = " + sqlString(GetUserID()) + ")");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                maxDate = cur.getString(0);
            }

            cursorDeactivate(cur);
        } catch (Exception ex) {
            cursorDeactivate(cur);
        }
        return maxDate;
    }

    /**
     * Removes rows without a server MESSAGE_ID.
     */
    public void DeleteLocalSendItems() {
        try {
            ExecuteQuery("delete from " + this.tblTable + " where (MESSAGE_ID is null OR MESSAGE_ID = '') AND (SENDERID ='" + GetUserID() + "' OR RECEIVERID = '" + GetUserID() + "')");
        } catch (Exception ex) {
        }
    }

    /**
     * USERID is set to the other party. SENDERID must be non-null or equalsIgnoreCase throws.
     * SENT_DATE is cut to its first 19 characters, e.g. 2020-01-02T03:04:05.123 becomes
     * 2020-01-02T03:04:05. Shorter or empty values become "".
     */
    @Override
    public void InsertDefaultValues(ContentValues cv) {
        String senderID = cv.getAsString("SENDERID");
        if (senderID.equalsIgnoreCase(GetUserID())) {
            senderID = cv.getAsString("RECEIVERID");
        } else {
            senderID = cv.getAsString("SENDERID");
        }
        cv.put("USERID", senderID);
        String maxDate = GetMAXDate(senderID);
        String date = cv.getAsString("SENT_DATE");
        if (!CommonFunctions.HasValue(date) || date.length() < 19) {
            date = "";
        } else {
            date = date.substring(0, 19);
        }
        cv.put("SENT_DATE", date);
        if (CommonFunctions.HasValue(maxDate) && CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", date).getTime() -
                CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", maxDate).getTime() < UserMessagesAdapter.Headetinterval) {
            cv.put("HEADER", maxDate);
        } else {
            cv.put("HEADER", date.replace("T", " "));
        }
    }

    @Override
    public void SetRequiredFields() {
        this.ReqFilds = new String[]{"MESSAGE_ID",
                "SENDERID",
                "RECEIVERID",
                "SENT_DATE",
                "MESSAGE",
                "USERID",
                "STATUS",
                "HEADER",
                "CONNECT_NAME",
                "FULL_NAME",
                "PICTURE",
                "MEETING",
                "IS_ENCRYPTED"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Single quotes are doubled because the search text is pasted inside a LIKE literal. A null
     * searchString makes replace throw before the try.
     */
    public Cursor getConnectMessageList(String searchString, boolean isAStoZ) {
        searchString = CommonFunctions.convertStringToLowerCase(searchString);
        searchString = searchString.replace("'", "''");
        Cursor cur = null;
        try {
            String connectQuery = "Select DISTINCT '' as '_id', ms.FULL_NAME as sortcolumn, ms.FULL_NAME, ms.PICTURE,ms.USERID as ID," +
                    " ms.SENT_DATE, ms.MESSAGE, ms.USERID, ms.STATUS, ms.MESSAGE_TYPE, ms.IS_ENCRYPTED from " + tblTable + " ms ";
            connectQuery += "WHERE (ms.SENDERID ='" + GetUserID() + "' OR ms.RECEIVERID = '" + GetUserID() + "') ";
            // Keeps only each contact's highest MESSAGE_ID, so one row per conversation is
            // returned.
            connectQuery += "AND ms.MESSAGE_ID in (select max(cast(MESSAGE_ID as number)) from " + tblTable +
                    " where USERID = ms.USERID) ";
            connectQuery += "AND LOWER(ms.FULL_NAME) like '%" + searchString + "%' ";
            connectQuery += "order by datetime(SENT_DATE) DESC";
            cur = ExecuteRawQuery(connectQuery);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cur;
    }

    /**
     * Same as the cursor version, but it also drops rows the user sent to themself and returns
     * null when nothing matches.
     */
    public ArrayList<MessageBean> getConnectMessageList(String searchString) {
        ArrayList<MessageBean> list = null;

        searchString = CommonFunctions.convertStringToLowerCase(searchString);
        searchString = searchString.replace("'", "''");
        try {
            String connectQuery = "Select DISTINCT '' as '_id', ms.FULL_NAME as sortcolumn, ms.FULL_NAME, ms.FIRST_NAME, ms.PICTURE,ms.USERID as ID," +
                    " ms.SENT_DATE, ms.MESSAGE, ms.USERID, ms.STATUS, ms.MESSAGE_TYPE, ms.IS_ENCRYPTED, ms.SENDERID from " + tblTable + " ms ";
            connectQuery += "WHERE (ms.SENDERID ='" + GetUserID() + "' OR ms.RECEIVERID = '" + GetUserID() + "') " +
                "AND (ms.SENDERID != ms.RECEIVERID) ";
            connectQuery += "AND ms.MESSAGE_ID in (select max(cast(MESSAGE_ID as number)) from " + tblTable +
                    " where USERID = ms.USERID) ";
            connectQuery += "AND LOWER(ms.FULL_NAME) like '%" + searchString + "%' ";
            connectQuery += "order by datetime(SENT_DATE) DESC";
            Cursor cur = ExecuteRawQuery(connectQuery);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                list = new ArrayList<MessageBean>();
                do {
                    MessageBean messageObj = getMessageInfoFromCursor(cur);
                    list.add(messageObj);
                } while (cur.moveToNext());
            }
            if (cur != null)
                cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public MessageBean getMessageInfoFromCursor(Cursor cur) {
        MessageBean messageObj = new MessageBean();
        messageObj.setUserInfo(MainDB.getUserInfoForRequest(cur));
        messageObj.setSENT_DATE(MainDB.getString(cur, "SENT_DATE"));
        messageObj.setMESSAGE(MainDB.getString(cur, "MESSAGE"));
        messageObj.setSTATUS(MainDB.getString(cur, "STATUS"));
        messageObj.setMESSAGE_TYPE(MainDB.getString(cur, "MESSAGE_TYPE"));
        messageObj.setSENDERID(MainDB.getString(cur, "SENDERID"));
        messageObj.setIS_ENCRYPTED(MainDB.getBoolean(cur, "IS_ENCRYPTED"));
        return messageObj;
    }
}
