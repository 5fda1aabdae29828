/*
 * Stores the sub-sessions of one event in a per-event SubSession_ table keyed by the SESSION and
 * SUBSESSION pair, and reads them back. fromDatabase lists one session's sub-sessions by title and
 * id. fetchSubSessionDetails fills one sub-session's details. FetchSession goes back to the
 * event's Session_ table. Each reader gets a cursor from a matching fetch method, walks it from
 * the first row and then passes it to cursorDeactivate. Exceptions are swallowed, so callers
 * receive an empty list or an unfilled object instead.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSubSessionDB extends MainDB {
    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"TITLE", "SESSION", "SUBSESSION", "BEGIN_DATE_TIME", "END_DATE_TIME", "LOCATION"};
    }

    @Override
    public void InsertDefaultValues(ContentValues cvInit) {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SUBSESSION_DELTAResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "SubSession" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        // Because the key is the pair, the same SUBSESSION value may appear under different
        // sessions.
        PrimaryKey.add("SESSION");
        PrimaryKey.add("SUBSESSION");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    public EventSubSessionDB(Context context) {
        super(context);
    }


    /**
     * Keeps only TITLE and SUBSESSION from each row, in the order subSessionFetch sorts them. An
     * unknown session yields an empty list.
     */
    public List<EventSubSessions> fromDatabase(String strSession) {

        List<EventSubSessions> subsession = new ArrayList<EventSubSessions>();

        Cursor cursor = subSessionFetch(strSession);

        if (cursor != null) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        EventSubSessions sessions = new EventSubSessions();
                        sessions.setTitle(getString(cursor, "TITLE"));
                        sessions.setSubSession(getString(cursor, "SUBSESSION"));
                        subsession.add(sessions);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
            } finally {
                cursorDeactivate(cursor);
            }
        }

        return subsession;
    }

    /**
     * Never returns null: when nothing matches, the fields stay at the bean's defaults. The loop
     * copies every matching row onto the same object, so the last row wins.
     */
    public EventSubSessions fetchSubSessionDetails(String sessionType, String subsessionType) {

        EventSubSessions sessions = new EventSubSessions();
        Cursor cursor = subSessionDetailsFetch(sessionType, subsessionType);

        if (cursor != null) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        sessions.TITLE = getString(cursor, "TITLE");
                        sessions.BEGIN_DATE_TIME = getDate(cursor, "BEGIN_DATE_TIME");
                        sessions.END_DATE_TIME = getDate(cursor, "END_DATE_TIME");
                        sessions.LOCATION = getString(cursor, "LOCATION");
                        sessions.LOCATION_URL = getString(cursor, "LOCATION_URL");
                        sessions.MEETING = getString(cursor, "MEETING");
                        sessions.DESCRIPTION = getString(cursor, "DESCRIPTION");
                        sessions.MOBILE_OPTIONS = getString(cursor, "MOBILE_OPTIONS");
                        sessions.ABSTRACT = getString(cursor, "ABSTRACT");
                        sessions.UD_FIELD4 = getDouble(cursor, "UD_FIELD4");
                        sessions.FLOORMAP_NUMBER = getString(cursor, "FLOORMAP_NUMBER");
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {

            } finally {
                cursorDeactivate(cursor);
            }
        }
        return sessions;
    }

    /**
     * The ids are passed as bound arguments, so no quote escaping is needed. On an exception the
     * cursor, which may be null, is deactivated and still returned. The callers in this class
     * check for null before using it.
     */
    public Cursor subSessionDetailsFetch(String sessionType, String subsessionType) {
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "SESSION=? AND SUBSESSION=?", new String[]{sessionType, subsessionType}, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(cursor);
            return cursor;
        }
        return cursor;
    }

    public Cursor subSessionFetch(String strSession) {
        Cursor cursor = null;
        try {
            // Ordered by start time through SQLite's datetime(), then by lower-cased title. Two
            // sub-sessions starting together therefore appear alphabetically regardless of case.
            cursor = DBtracker.query(tblTable, null, "SESSION=?", new String[]{strSession}, null, null, "datetime(BEGIN_DATE_TIME), LOWER(TITLE)");
            cursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(cursor);
            return cursor;
        }
        return cursor;
    }

    public Cursor FetchSessions(String strSubSession, String strSession) {

        Cursor cursor = null;

        try {
            // The parent sessions live in a separate per-event table whose name is built by the
            // same event-code rule as tblTable.
            String tableName = "Session_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
            // The subquery collects the SESSION values whose sub-session rows match both
            // arguments. SQLite's LIKE ignores ASCII case, and a % or _ inside an argument acts as
            // a wildcard and widens the match.
            String rawQuery = "select * from " + tableName + " WHERE SESSION IN(SELECT SESSION FROM " + tblTable + " WHERE SUBSESSION like '" + String.valueOf(strSubSession).replace("'", "''") + "' AND SESSION like '" + String.valueOf(strSession).replace("'", "''") + "')";
            rawQuery += " ORDER BY datetime(BEGIN_DATE_TIME), datetime(END_DATE_TIME)";

            cursor = ExecuteRawQuery(rawQuery);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            cursorDeactivate(cursor);
            return cursor;
        }
        return cursor;
    }

    /**
     * Maps each Session_ row with EventSessionDB.cursorToSession in ReadFull mode. A row that
     * throws or maps to null is skipped, and the remaining rows still load.
     */
    public List<EventSessions> FetchSession(String strSubSession, String strSession) {

        List<EventSessions> mList = new ArrayList<EventSessions>();

        Cursor cursor = FetchSessions(strSubSession, strSession);

        if (cursor != null) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        try {
                            EventSessions sessions = EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadFull);
                            if (sessions != null)
                                mList.add(sessions);
                        } catch (Exception ex) {

                        }
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
            } finally {
                cursorDeactivate(cursor);
            }
        }

        return mList;
    }

}
