/*
 * Gives database access to an event's tracks on top of MainDB. inisializeMainDB sets the table
 * name, the record end tag and the key columns, and the query methods read that table. TrackFetch
 * and FromDatabase list the tracks of one session, and Fetch searches titles across sessions
 * marked DPL in the event's session table. cursorToTrack copies one row into an EventTracks bean.
 * Both table names come from the event code with hyphens and spaces removed.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.EventTracks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackParser extends MainDB {
    public TrackParser(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {

        ExceptionFields = Arrays.asList(
                "ArrayOfDIS_APP_GET_TRACKS_SPResult",
                "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        tblTable = GetTableName(GetEventCode());
        // Clearing first keeps the key at exactly TRACK_ID and SESSION if this runs more than
        // once.
        PrimaryKey.clear();
        PrimaryKey.add("TRACK_ID");
        PrimaryKey.add("SESSION");

    }

    public static String GetTableName(String EventCode) {
        // Event code ABC-12 X gives Tracks_ABC12X; a null code throws.
        return "Tracks_"+EventCode.replaceAll("-","").replaceAll(" ","");
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public void InsertDefaultValues(ContentValues cdefault) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    /**
     * Returns the rows of one session in SORT_TRACKS order, positioned on the first row, or null
     * when the query throws.
     */
    public Cursor TrackFetch(String SessionId){
        Cursor sTrack = null;
        try {
            sTrack = DBtracker.query(tblTable, null, "SESSION=?", new String[]{SessionId}, null, null, getSortingOrder("SORT_TRACKS", false));
            sTrack.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(sTrack);
        }

        return sTrack;
    }
    /**
     * Collects TRACK_TITLE from every row in cursor order and always closes the cursor; an error
     * partway through returns the titles read so far.
     */
    public List<String> FromDatabase(String SessionId){
        List<String> strTracker=new ArrayList<>();
        Cursor sTracker=TrackFetch(SessionId);
            try {
                if (sTracker != null && sTracker.getCount() > 0) {

                    sTracker.moveToFirst();
                    do {
                        strTracker.add(getString(sTracker, "TRACK_TITLE"));
                    }
                    while (sTracker.moveToNext());

                }
            } catch (Exception e) {

            } finally {
                cursorDeactivate(sTracker);

            }
        return strTracker;
    }
    public Cursor Fetch(String TrackTitle) {
        Cursor sFetchTracker = null;
        String table="Session_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
        String trackssql = "TRACK_TITLE";
        // quotes are doubled so the title stays inside the SQL literal
        trackssql +=" LIKE " + "'%"+String.valueOf(TrackTitle).replace("'", "''")+"%'";
        try {
            // Matches titles containing the text anywhere; a null title searches for the word
            // null, and % or _ in the title act as LIKE wildcards.
            String Qry = "SELECT DISTINCT _id, TRACK_ID, TRACK_TITLE FROM " + tblTable + " WHERE " + trackssql + "AND SESSION IN (SELECT SESSION FROM " + table + " WHERE MOBILE_OPTIONS = 'DPL' ) ORDER BY " + getSortingOrder("SORT_TRACKS", false);
            sFetchTracker = ExecuteRawQuery(Qry);
            sFetchTracker.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(sFetchTracker);
        }
        return sFetchTracker;
    }
    /**
     * Reads only the current row; fields read before a failure are kept, and the bean is still
     * returned.
     */
    public static EventTracks cursorToTrack(Cursor cTrack){
        EventTracks eTrack=null;
        try {
            eTrack=new EventTracks();
            eTrack.TRACK_ID=getString(cTrack,"TRACK_ID");
            eTrack.SESSION=getString(cTrack,"SESSION");
            eTrack.TRACK_TITLE=getString(cTrack,"TRACK_TITLE");
            eTrack.SORT=getString(cTrack,"SORT");
        }catch (Exception e){}
        return eTrack;
    }
}
