/*
 * Keeps the links between speakers and sub-sessions in a per-event SubSessionSpeakerList_ table.
 * FetchSpeakers joins these links with the event's Speaker_ table to list the speakers of one
 * sub-session. FetchSessions joins them with the SubSession_ table to list the sub-sessions of one
 * speaker. FetchSpeaker and FetchSubSessions turn those cursors into beans and then pass them to
 * cursorDeactivate.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.EventSubSessions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSubSessionSpeakerListDB extends MainDB {
    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SESSION", "SUBSESSION", "FULL_NAME", "PHONE", "EMAIL"};
    }

    @Override
    public void InsertDefaultValues(ContentValues cvInit) {

    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SS_SPEAKER_LIST_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = "SubSessionSpeakerList" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        // With a four-column key, one speaker can be linked to the same sub-session more than once
        // under different speaker types.
        PrimaryKey.add("SPEAKER_ID");
        PrimaryKey.add("SESSION");
        PrimaryKey.add("SUBSESSION");
        PrimaryKey.add("SPEAKER_TYPE");
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    public EventSubSessionSpeakerListDB(Context context) {
        super(context);
    }


    /**
     * Each joined row is mapped by SpeakersDB.cursorToSpeaker. An exception stops the walk, but
     * speakers already added are still returned.
     */
    public List<EventSpeakers> FetchSpeaker(String strSession, String strSubSession) {
        List<EventSpeakers> mList = new ArrayList<EventSpeakers>();

        Cursor cursor = FetchSpeakers(strSession, strSubSession);

        if (cursor != null) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        EventSpeakers speakers = SpeakersDB.cursorToSpeaker(cursor);
                        if (speakers != null)
                            mList.add(speakers);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
            } finally {
                cursorDeactivate(cursor);
            }
        }
        return mList;
    }

    public Cursor FetchSpeakers(String strSession, String strSubSession) {
        Cursor cursor = null;
        try {
            String tableName = "Speaker_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");

            // Selects every speaker column plus the link's type, session, sub-session and sort
            // order, so the link's own values travel with each speaker row. Quotes in the
            // arguments are doubled for the LIKE literals.
            String rawQuery = "select S.*,SS.SPEAKER_TYPE,SS.SESSION,SS.SUBSESSION,SS.SORT_ORDER from " + tableName + " S ," + tblTable + " SS where S.ID = SS.SPEAKER_ID and SESSION like '" + String.valueOf(strSession).replace("'", "''") + "' AND";
            rawQuery += " SUBSESSION like '" + String.valueOf(strSubSession).replace("'", "''") + "' Order by " + getSortingOrder("SORT_SES_SPK", false, "S");

            cursor = ExecuteRawQuery(rawQuery);
            cursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cursor);
            return cursor;
        }
        return cursor;

    }

    /**
     * Returns the sub-sessions a speaker is linked to, with title, both ids and start and end
     * times. An unknown speaker yields an empty list.
     */
    public List<EventSubSessions> FetchSubSessions(String strSpeakerID) {
        List<EventSubSessions> mList = new ArrayList<EventSubSessions>();

        Cursor cursor = FetchSessions(strSpeakerID);

        if (cursor != null) {
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        EventSubSessions sessions = new EventSubSessions();
                        sessions.TITLE = getString(cursor, "TITLE");
                        sessions.SUBSESSION = getString(cursor, "SUBSESSION");
                        sessions.SESSION = getString(cursor, "SESSION");
                        sessions.BEGIN_DATE_TIME = getDate(cursor, "BEGIN_DATE_TIME");
                        sessions.END_DATE_TIME = getDate(cursor, "END_DATE_TIME");
                        mList.add(sessions);
                    } while (cursor.moveToNext());
                }

            } catch (Exception ex) {
            } finally {
                cursorDeactivate(cursor);
            }
        }

        return mList;
    }

    public Cursor FetchSessions(String strSpeakerID) {

        Cursor cursor = null;

        try {
            String tableName = "SubSession" + "_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
            // The join uses both SESSION and SUBSESSION, matching the SubSession_ table's
            // two-column key. Without DISTINCT, a speaker linked under two speaker types to one
            // sub-session gets that sub-session twice.
            String rawQuery = "select S.* from " + tableName + " S Join " + tblTable + " SS On S.SUBSESSION = SS.SUBSESSION AND S.SESSION = SS.SESSION WHERE";
            rawQuery += " SPEAKER_ID like '" + String.valueOf(strSpeakerID).replace("'", "''") + "' ORDER BY datetime(BEGIN_DATE_TIME), datetime(END_DATE_TIME)";

            cursor = ExecuteRawQuery(rawQuery);
            cursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cursor);
            return cursor;
        }
        return cursor;
    }
}
