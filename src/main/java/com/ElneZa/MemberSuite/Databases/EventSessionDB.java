/*
 * Reads and writes one event's session table through SQLite, and turns the rows into EventSessions
 * and EventSubSessions objects. Most fetch methods build a SELECT string in the same order: the
 * columns of ts, per-user columns from the my-session table or a constant 'D' STATUS, left joins
 * that add main and parent titles and a sub-session flag, a search filter from GetSearchQuery, and
 * an ordering by normalized begin time and then lower-case title. Every query relies on tblTable,
 * which inisializeMainDB derives from the event code. The search builders also write decoded notes
 * into a MyNotes column before they filter on it, so a search can change the notes table.
 * validateSession checks the user's active sessions for time overlaps and skips the session's own
 * ancestors and descendants.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.ArraySet;
import android.util.Log;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Session-table access for one event. It fills in the MainDB hooks (table name, key, parse
 * settings, defaults, required fields) and adds the query and conversion methods the session
 * screens call.
 */
public class EventSessionDB extends MainDB {

    /**
     * Read levels passed to cursorToSession. ReadFull reads every mapped column. ReadForList skips
     * the detail block that is guarded by readFormat == ReadFull. ReadForCheckbox reads only
     * codes, status, flags, times and main or parent titles.
     */
    public static int ReadFull = 0;
    public static int ReadForList = 1;
    public static int ReadForCheckbox = 2;

    public EventSessionDB(Context ctx) {
        super(ctx);
    }

    @Override
    public void inisializeMainDB() {
        // Sets the inherited MainDB configuration for session data. The listed names go into
        // ExceptionFields, ITEM is the record end tag, and SESSION becomes the only primary-key
        // column.
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_SESSION_LIST_GENERAL_DELTA_SPResult",
                "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Hyphens and spaces are removed from the event code, so an event code of "AB-12 X" gives
        // the table "Session_AB12X". Every query in this class uses this name, so the event code
        // must be available before initialization.
        tblTable = "Session_" + this.GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Clearing the list first means a repeated initialization leaves SESSION in the key list
        // once instead of twice.
        PrimaryKey.clear();
        PrimaryKey.add("SESSION");
    }

    @Override
    public String UpdateGetCountQuery() {
        // Sessions supply no count query, so this hook always returns null.
        return null;
    }

    /**
     * Returns sessions that match the search and are not locally created and have a begin time.
     * Rows with notes come first, then rows are ordered by begin time and title. The cursor is
     * moved to its first row before it is returned.
     */
    public Cursor FetchNoteSort(String searchText, boolean activeOnly) {
        String selectSession = "";
        // Lower-cases the search and doubles single quotes so the text can sit inside a '...'
        // literal. For example, "O'Neil" becomes "o''neil".
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        Cursor result = null;
        try {
            // A my-session join is used only when that table exists and has rows. Otherwise the
            // query selects a constant STATUS 'D', so callers can read a STATUS column in both
            // cases.
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            boolean hasNote = Table_exists(NotesDB_16.GetTableName(GetEventCode())) && NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0;
            if (hasMysession) {
                selectSession = "select ts.*" + ",ms.User_ID,ms.isFromServer,ms.STATUS";
            } else {
                selectSession = "select ts.* ,'D' as STATUS";
            }
            if (hasNote) {
                selectSession = selectSession + ",tn.Notes";
            }
            // datetime() normalizes BEGIN_DATE_TIME so sorting is chronological even when the
            // stored text varies in form. LT gives a case-insensitive title to break ties.
            selectSession = selectSession + ",datetime(BEGIN_DATE_TIME) as sortdate,LOWER(TITLE) as LT from " + tblTable + " ts";

            if (hasMysession) {
                // The subquery keeps the current user's rows and rows with no user ID. Because the
                // join is a left join, sessions the user has not picked still appear, with null ms
                // columns.
                selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode())
                        + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''"
                        + ")) ms on ts.SESSION =  ms.SESSION";
            }

            String tablename = "";
            if (hasNote) {
                tablename = NotesDB_16.GetTableName(GetEventCode());
                // Only the current user's notes of type SESSION are attached. Sessions without
                // such a note get a null Notes value.
                selectSession += " left join " + tablename + " tn on tn.ITEMID = ts.SESSION" +
                        " and TYPE like 'SESSION' and tn.ID like '" + GetUserID() + "'";
            }

            // An empty search gives the pattern '%%', which matches every non-null SESSION, so all
            // sessions pass this part of the filter.
            selectSession = selectSession + " where" + " (ts.SESSION like '%" + searh + "%'" + " OR " +
                    "" + GetSearchQuery(searh, activeOnly)
                    + ") and ts.isLocalyCreated='0' and BEGIN_DATE_TIME is NOT NULL and BEGIN_DATE_TIME != ''"
                    + " order by ";

            if (hasNote) {
                // The CASE gives 0 to rows with non-empty notes and 1 to the rest, so sessions
                // with notes sort ahead of those without.
                selectSession += "case when ifNULL (tn.NOTES,'') = '' then 1 else 0 end," +
                        "sortdate, LT";
            } else {
                selectSession += "sortdate, LT";
            }

            result = ExecuteRawQuery(selectSession);
            if (result != null) {
                result.moveToFirst();
            }
        } catch (Exception e) {
            cursorDeactivate(result);
        }
        return result;
    }

    /**
     * A variant of FetchNoteSort. It needs only the my-session table to exist, not to have rows.
     * It applies DISTINCT and adds MAIN_TITLE and PARENT_TITLE. It does not filter on
     * isLocalyCreated, and with activeOnly it keeps only rows whose ms.STATUS is 'A'.
     */
    public Cursor FetchNoteSortForMySession(String searchText, boolean activeOnly) {
        String selectSession = "";
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        Cursor result = null;
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()));
            boolean hasNote = Table_exists(NotesDB_16.GetTableName(GetEventCode())) && NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context) > 0;
            if (hasMysession) {
                selectSession = "select DISTINCT ts.*" + ",ms.User_ID,ms.isFromServer,ms.STATUS";
            } else {
                selectSession = "select DISTINCT ts.* ,'D' as STATUS";
            }
            if (hasNote) {
                // The alias renames the note text to Notes, the column name that cursorToSession
                // reads into session.Notes.
                selectSession = selectSession + ",tn.NOTES as Notes";
            }
            selectSession = selectSession + ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,LOWER(ts.TITLE) as LT from " + tblTable + " ts";

            if (hasMysession) {
                selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode())
                        + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''"
                        + ")) ms on ts.SESSION =  ms.SESSION";
            }
            // Adds the title of the main session. A session with no main code gets MAIN_TITLE ''.
            selectSession += " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
            // The parent title is filled only when the parent differs from the main session. With
            // main M1 and parent M1, PARENT_TITLE is ''. With main M1 and parent P2, it is P2's
            // title.
            selectSession += " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            String tablename = "";
            if (hasNote) {
                tablename = NotesDB_16.GetTableName(GetEventCode());
                selectSession += " left join " + tablename + " tn on tn.ITEMID = ts.SESSION" +
                        " and tn.TYPE like 'SESSION' and tn.ID like '" + GetUserID() + "'";
            }
            selectSession = selectSession + " where"
                    + " (ts.SESSION like '%" + searh + "%'" + " OR "
                    + "" + GetSearchQuery(searh, activeOnly)
                    + ") and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";

            if (activeOnly) {
                // This condition refers to the ms alias, which the query has only when the
                // my-session join above was added.
                selectSession = selectSession + "and ms.STATUS='A'";
            }
            selectSession = selectSession + " order by ";
            if (hasNote) {
                selectSession += "case when ifNULL (tn.NOTES,'') = '' then 1 else 0 end," +
                        "sortdate, LT";
            } else {
                selectSession += "sortdate, LT";
            }
            result = ExecuteRawQuery(selectSession);
            if (result != null) {
                result.moveToFirst();
            }
        } catch (Exception e) {
            cursorDeactivate(result);
        }
        return result;
    }

    /**
     * Lists sessions grouped by track. The first part inner-joins the track table and uses
     * TRACK_TITLE as Track_Head. When tracks exist, a second part with Track_Head '' is added by
     * UNION for sessions in no track. A session in several tracks gives one row per track title.
     */
    public Cursor FetchTrackSort(String searchText, boolean activeOnly) {
        String selectSession = "";
        Cursor result = null;
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        try {
            boolean hasTrack = Table_exists(TrackParser.GetTableName(GetEventCode()))
                    && TrackParser.GetRecordsCount(TrackParser.GetTableName(GetEventCode()), context) > 0;
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            //Get mysession table columns instead of "select ms.*"
            String mysessionColumns = GetMySessionColumns(hasMysession);
            // The column list ends with the FROM clause, so GetTrackQuery can append its joins
            // right after the columns it receives.
            mysessionColumns += ",datetime(ts.BEGIN_DATE_TIME) as sortdate,LOWER(ts.TITLE) as LT From " + tblTable + " ts";

            // When the track table is missing or empty, this single call builds the whole query
            // with Track_Head '' for every row.
            selectSession += GetTrackQuery(hasMysession, hasTrack, mysessionColumns, searh, activeOnly);
            if (hasTrack) {
                // sessions without a track are appended after the tracked ones
                selectSession += " Union ";
                // The second part is built with hasTrack false, so it has no track join and its
                // Track_Head is the constant ''.
                selectSession += GetTrackQuery(hasMysession, false, mysessionColumns, searh, activeOnly);
                // This is appended after the second part, so it narrows only that half to sessions
                // absent from the track table.
                selectSession = selectSession + " And ts.SESSION Not In("
                        + "select DISTINCT SESSION from " + TrackParser.GetTableName(GetEventCode()) + " Order by SESSION"
                        + ") and ts.isLocalyCreated='0'";
            }


            // In a compound SELECT the ORDER BY applies to all combined rows. It can use
            // Track_Head, sortdate and LT because both halves name their columns the same. '' is
            // the lowest text value in this ordering.
            selectSession = selectSession + " order by Track_Head,sortdate,LT ";

            result = ExecuteRawQuery(selectSession);
            if (result != null) {
                result.moveToFirst();
            }
        } catch (Exception e) {
            cursorDeactivate(result);
        }
        return result;
    }

    /**
     * Builds the my-session part of a column list. The "where 1=2" query returns no rows but still
     * reports the table's column names. Each name outside the excluded set, which overlaps ts
     * columns, becomes "ms.NAME,". For columns _id, SESSION, User_ID and STATUS, the result is
     * ",ms.User_ID,ms.STATUS". Without my-session rows, the result is " ,'D' as STATUS".
     */
    protected String GetMySessionColumns(boolean hasMysession) {
        String mysessionColumns = "";
        if (hasMysession) {
            Cursor result = null;
            try {
                result = ExecuteRawQuery("select * from " + MySessionDB.GetTableName(GetEventCode()) + " where 1=2");
                mysessionColumns = mysessionColumns + ",";
                result.moveToFirst();
                for (int i = 0; i < result.getColumnCount(); i++) {
                    if (!result.getColumnName(i).equals("SESSION") && !result.getColumnName(i).equals("_id") && !result.getColumnName(i).equals("Notes")
                            && !result.getColumnName(i).equals("TITLE") && !result.getColumnName(i).equals("LOCATION") && !result.getColumnName(i).equals("BEGIN_DATE_TIME")
                            && !result.getColumnName(i).equals("END_DATE_TIME")) {
                        mysessionColumns = mysessionColumns + "ms." + result.getColumnName(i) + ",";
                    }
                }

                // Drops the trailing comma. If every column was excluded, the lone leading comma
                // is dropped as well and the result is "".
                if (CommonFunctions.HasValue(mysessionColumns)) {
                    mysessionColumns = mysessionColumns.substring(0, mysessionColumns.length() - 1);
                }
                result.close();
            } catch (Exception e) {
                cursorDeactivate(result);
            }
        } else {
            mysessionColumns = " ,'D' as STATUS";
        }
        return mysessionColumns;
    }

    /**
     * Builds one SELECT up to the end of its WHERE clause. mysessionColumns must already end with
     * "From <table> ts", and searchText must already be lower-cased and quote-escaped. The track
     * join is an inner join, so with hasTrack only sessions listed in the track table are
     * returned.
     */
    public String GetTrackQuery(boolean hasMysession, boolean hasTrack, String mysessionColumns, String searchText, boolean activeOnly) {
        String selectSession = "";
        selectSession += "select DISTINCT ts.*, ";
        if (hasTrack) {
            selectSession += "TRACK_TITLE";
        } else {
            selectSession += "''";
        }
        selectSession += " as Track_Head";
        // The main and parent title columns use the same IFNULL rules as the joins below, which
        // add the mainS and parentS aliases.
        selectSession += ", IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE";
        selectSession += mysessionColumns;
        if (hasMysession) {
            selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode())
                    + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''"
                    + ")) ms on ts.SESSION =  ms.SESSION";
        }
        selectSession += " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
        selectSession += " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";
        if (hasTrack) {
            selectSession += " join " + TrackParser.GetTableName(GetEventCode()) + " tr on tr.SESSION = ts.SESSION";
        }
        selectSession += " where "
                + " (";
        selectSession = selectSession + "" + GetSearchQuery(searchText, activeOnly);
        // Track_Head is an output alias, which SQLite also resolves in WHERE. In the untracked
        // half its value is '', so this term matches there only when the search is empty.
        selectSession = selectSession
                + " OR LOWER(Track_Head) like '%" + searchText + "%'"
                + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";
        return selectSession;
    }

    /**
     * Returns OR-joined LIKE conditions over ts for an already lower-cased and escaped search.
     * DESCRIPTION is included only when field_exists reports that column. When a notes table
     * exists and the search has text, the user's session notes are first copied into MyNotes,
     * base64-decoded when IS_ENCRYPTED is set. The EXISTS clause can then match readable text.
     * Each such call writes to the notes table.
     */
    public String GetSearchQuery(String searchText, boolean activeOnly) {
        String selectsearch = "";
        selectsearch = selectsearch + "LOWER(ts.TITLE) like '%" + searchText + "%'";
        if (field_exists("DESCRIPTION")) {
            selectsearch = selectsearch + " OR LOWER(ts.DESCRIPTION) like '%" + searchText + "%'";
        }
        selectsearch = selectsearch + " OR LOWER(ts.LOCATION) like '%" + searchText + "%'";


        selectsearch = selectsearch + " OR LOWER(ts.TAGS) like '%" + searchText + "%'";

        if (Table_exists(NotesDB_16.GetTableName(GetEventCode())) && CommonFunctions.HasValue(searchText)) {
            //notes update for encrypted text
            String tablename = NotesDB_16.GetTableName(GetEventCode());
            String query = "SELECT * from " + tablename +
                    " WHERE TYPE like 'SESSION' and ID like '" + GetUserID() + "'";
            Cursor cursor = ExecuteRawQuery(query);
            if (cursor != null & (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                do {
                    String str = getString(cursor, "NOTES");
                    ContentValues content = new ContentValues();
                    if (getBoolean(cursor, "IS_ENCRYPTED") && CommonFunctions.HasValue(str)) {
                        str = CommonFunctions.convertBase64ToString(str);
                    }
                    content.put("MyNotes", str);
                    // The update selects rows by ITEMID alone, so it writes MyNotes on every notes
                    // row with that item ID, not only the current user's row.
                    DBtracker.update(tablename, content, "ITEMID like ?", new String[]{getString(cursor, "ITEMID")});
                    content.clear();
                } while (cursor.moveToNext());
            }


            cursorDeactivate(cursor);
            // A correlated EXISTS clause. A session matches when at least one of the user's
            // SESSION notes for it has MyNotes containing the search. The final "))" closes the
            // MyNotes group and then the EXISTS.
            selectsearch = selectsearch + " OR" +
                    " EXISTS(select 1 from " + tablename +
                    " where ITEMID = ts.SESSION and TYPE like 'SESSION' and ID like '" + GetUserID() + "'";
            selectsearch = selectsearch + " and (MyNotes like '%" + searchText + "%'))";
        }
        return selectsearch;
    }

    /**
     * Looks up sessions by date with no active-only filter and no track filter.
     */
    public Cursor FetchForDate(String dateFormat, String searchText, boolean isSessionCode) {
        return FetchForDate(dateFormat, searchText, isSessionCode, false, false, "");
    }

    /**
     * Adds the active-only flag but applies no track filter.
     */
    public Cursor FetchForDate(String dateFormat, String searchText, boolean isSessionCode, boolean activeOnly) {
        return FetchForDate(dateFormat, searchText, isSessionCode, activeOnly, false, "");
    }

    /**
     * Central session lookup. With isSessionCode set, only the code match applies and the date,
     * search and status filters are ignored. Otherwise it filters by date, track, search and
     * status as described below. The cursor is returned without being moved to its first row, and
     * any exception gives null.
     */
    public Cursor FetchForDate(String dateFormat, String searchText, boolean isSessionCode, boolean activeOnly, boolean IsTrackFilter, String trackId) {
        String selectSession = "";
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            selectSession = "select DISTINCT ts.*";
            // Adds the my-session columns or the constant 'D' STATUS, so cursorToSession always
            // finds a STATUS column.
            selectSession += GetMySessionColumns(hasMysession);
            // isSubSessionAvailable is '1' when some row names this session as its
            // MAIN_SESSION_CODE. The ss columns are not selected, so DISTINCT folds the extra rows
            // that several children would cause back into one row per session.
            selectSession += ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable ";
            selectSession += " from " + tblTable + " ts";

            if (hasMysession) {
                selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
            }
            selectSession += " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";
            selectSession += " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
            selectSession += " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";


            if (isSessionCode) {
                // There are no wildcards here, so this is a whole-value match. SQLite LIKE still
                // ignores ASCII case, so code "s1" also finds "S1".
                selectSession = selectSession + " where (ts.SESSION like '" + searh + "')";
            } else {

                if (CommonFunctions.HasValue(searh) || activeOnly || IsTrackFilter) {
                    selectSession += " where 1=1 AND ";
                } else {
                    // With no search, no active-only filter and no track filter, only sessions
                    // without a parent are listed. Sub-sessions appear in results only when one of
                    // those filters is set.
                    selectSession += " where IFNULL(ts.PARENT_SESSION, '') = '' AND ";
                }
                if (CommonFunctions.HasValue(dateFormat)) {
                    // date() is applied to both sides, so a value such as yyyy-MM-dd text matches
                    // every session starting on that day, whatever its time.
                    selectSession = selectSession + " date(ts.BEGIN_DATE_TIME) = date('" + escapeLiteral(dateFormat) + "') and";
                }

                if (IsTrackFilter) {
                    // joinTrackQuery returns a fragment that starts with SESSION, so prefixing
                    // "ts." qualifies it against this query's aliases.
                    selectSession += " ts." + joinTrackQuery(trackId) + " and";
                }
                selectSession = selectSession + " (ts.SESSION like '%" + searh + "%'";

                if (CommonFunctions.HasValue(searh)) {
                    // The other search fields are added only when there is search text. An empty
                    // search therefore keeps only the '%%' code term, which matches all rows.
                    selectSession = selectSession + " OR " + GetSearchQuery(searh, activeOnly);
                }
                if (activeOnly && !IsTrackFilter) {
                    // The active-only branch keeps rows whose STATUS is A or I. It does not repeat
                    // the isLocalyCreated and begin-time checks of the other branch.
                    selectSession += ") and (STATUS='A' OR STATUS='I')";
                } else {
                    selectSession = selectSession + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";
                }
            }

            selectSession = selectSession + " order by sortdate,LOWER(ts.TITLE)";
            return ExecuteRawQuery(selectSession);
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * A recursive CTE that splits TAGS at commas into (SESSION, tag) rows. For TAGS "a,b", the
     * seed is ('', "a,b,"), then ('a', "b,"), then ('b', ""), and the recursion stops. substr with
     * start 0 returns instr-1 characters, the text before the comma. A null TAGS gives a null
     * rest, so only the seed row is produced.
     */
    private String getSplitTagQuery() {
        return "WITH RECURSIVE split(SESSION, TAGS, rest) AS " +
                "(  SELECT SESSION, '', TAGS || ',' FROM "+tblTable +
                "     UNION ALL  SELECT SESSION," +
                "          substr(rest, 0, instr(rest, ','))," +
                "         substr(rest, instr(rest, ',')+1)" +
                "    FROM split" +
                "   WHERE rest <> '') ";
    }

    /**
     * Returns sessions running at the given moment. BETWEEN includes both ends, so a session
     * starting or ending exactly at that time is included. This query applies no parent or
     * isLocalyCreated filter.
     */
    public Cursor FetchLiveSessions(String searchText, String date){
        String selectSession = "";
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            selectSession = " select DISTINCT ts.*";
            selectSession += GetMySessionColumns(hasMysession);
            selectSession += ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable ";
            selectSession += " from " + tblTable + " ts";

            if (hasMysession) {
                selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
            }
            selectSession += " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";
            selectSession += " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
            selectSession += " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            selectSession += " where 1=1 AND ";

            selectSession += "datetime ('"+escapeLiteral(date)+"')"+
                    " BETWEEN datetime(ts.BEGIN_DATE_TIME) AND datetime(ts.END_DATE_TIME) " ;
            if (CommonFunctions.HasValue(searh)) {
                // GetSearchQuery and the code test are wrapped in one parenthesized OR group, so
                // the group is ANDed with the time condition as a whole.
                selectSession += " AND (" +GetSearchQuery(searh, false);
                selectSession +=" OR (ts.SESSION like '%" + searh + "%')";
                selectSession +=")";
            }

            selectSession = selectSession + " order by sortdate,LOWER(ts.TITLE)";
            return ExecuteRawQuery(selectSession);
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Returns sessions with a given tag, optionally limited to one track. Top-level and
     * sub-sessions are both included, and the results are ordered by begin time and title.
     */
    public Cursor FetchForTAG(String tag, boolean activeOnly, boolean hasTrack, String trackId) {
        String selectSession = "";
        String searh = CommonFunctions.convertStringToLowerCase(tag).replace("'", "''");
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;

            selectSession = " select DISTINCT ts.*";
            //Get mysession table columns instead of "ms.*"
            selectSession += GetMySessionColumns(hasMysession);
            selectSession += ",datetime(ts.BEGIN_DATE_TIME) as sortdate, IFNULL(mainS.TITLE,'') as MAIN_TITLE,IFNULL(parentS.TITLE,'') as PARENT_TITLE,CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable ";
            selectSession += " from " + tblTable + " ts";

            if (hasMysession) {
                selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
            }
            selectSession += " left join " + tblTable + " ss on IFNULL(ss.MAIN_SESSION_CODE,'') = ts.SESSION ";
            selectSession += " left join " + tblTable + " mainS on IFNULL(ts.MAIN_SESSION_CODE,'') = mainS.SESSION";
            selectSession += " left join " + tblTable + " parentS on IFNULL(ts.PARENT_SESSION,'') = parentS.SESSION AND IFNULL(ts.MAIN_SESSION_CODE,'') != IFNULL(ts.PARENT_SESSION,'')";

            selectSession += " where 1=1 AND ";

            if (hasTrack) {
                selectSession += " ts." + joinTrackQuery(trackId) + " and";
            }
            // match the tag as a whole entry of the comma separated TAGS list
            selectSession += " ( Lower(ts.TAGS) ='" + searh + "'";

            // Matches the tag as the first entry. For tag "ai", TAGS "ai,keynote" fits 'ai,%'.
            selectSession = selectSession +
                    " OR Lower(ts.TAGS) like '" + searh + ",%'";

            // Matches the tag as the last entry. TAGS "keynote,ai" fits '%,ai'. The list is not
            // trimmed, so "keynote, ai" does not match because of the space.
            selectSession = selectSession +
                    " OR Lower(ts.TAGS) like '%," + searh + "'";
            // Matches the tag between two commas, for example the middle entry of "x,ai,y".
            selectSession = selectSession + " OR Lower(ts.TAGS) like '%," + searh + ",%'";
            // The active-only condition applies only when no track is given, following the same
            // rule as FetchForDate.
            if (activeOnly && !hasTrack) {
                selectSession += ") and (STATUS='A' OR STATUS='I')";
            } else {
                selectSession = selectSession + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";

            }
            selectSession = selectSession + " order by sortdate,LOWER(ts.TITLE)";
            return ExecuteRawQuery(selectSession);
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Builds a membership test against the track table for one TRACK_ID. The fragment starts with
     * SESSION so each caller can qualify it or use it bare.
     */
    public String joinTrackQuery(String trackId) {
        return "SESSION IN(Select SESSION from " + TrackParser.GetTableName(GetEventCode())
                + " where TRACK_ID = '" + escapeLiteral(trackId) + "')";
    }

    /**
     * Doubles single quotes for use inside a '...' literal. Null is returned as null, and
     * concatenating it into a query produces the text "null".
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public List<Date> FetchAllDates(boolean activeOnly, boolean isRefreshing, String trackId) {
        List<Date> DateList = new ArrayList<>();
        String selectsearch = "";
        Cursor cupdate = null;
        try {
            if (activeOnly && !isRefreshing) {
                boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode())) && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
                selectsearch = "select date(ts.BEGIN_DATE_TIME) as BDate from " + tblTable + " ts";
                if (hasMysession) {
                    selectsearch += " join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
                }
                selectsearch += " where (STATUS='A' OR STATUS='I') order by BDate ASC";
                cupdate = ExecuteRawQuery(selectsearch);
            } else {
                String whereClouse = " isLocalyCreated='0'";
                // isRefreshing is checked first. The else-if is reached only when activeOnly is
                // false, because the active, non-refreshing case took the branch above.
                if (isRefreshing) {
                    whereClouse = " isLocalyCreated='0' AND " + joinTrackQuery(trackId);
                } else if (!activeOnly) {
                    whereClouse = " isLocalyCreated='0'" + " AND IFNULL(PARENT_SESSION, '') = ''  ";
                }
                cupdate = DBtracker.query(tblTable, new String[]{"date(BEGIN_DATE_TIME) as BDate"},
                        whereClouse, null, null, null, "BDate ASC");
            }
            if (cupdate != null && cupdate.getCount() > 0) {
                cupdate.moveToFirst();
                do {
                    if (CommonFunctions.HasValue(cupdate.getString(0))) {
                        Date date = CommonFunctions.convertStringToDate("yyyy-MM-dd", cupdate.getString(0));
                        // The query repeats a date once for each session on that day, so a list
                        // lookup keeps one Date per day.
                        if (!DateList.contains(date)) {
                            DateList.add(date);
                        }
                    }
                } while (cupdate.moveToNext());
            }
        } catch (Exception ignored) {
        }
        // This runs after the try block, so the cursor is released whether or not an exception
        // occurred.
        cursorDeactivate(cupdate);
        return DateList;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public EventSessions FetchSession(String sessionCode) {
        // Uses the exact-code path of FetchForDate, so only the first matching row is read. The
        // result is null when no session has this code.
        Cursor cursor = this.FetchForDate("", sessionCode, true);
        EventSessions session = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                session = cursorToSession(cursor);
            }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(cursor);
        }
        return session;
    }

    public EventSessions FetchSessionForCheckbox(String sessionCode) {
        // Same lookup as FetchSession, but the row is read at the ReadForCheckbox level, which is
        // enough for time and ancestry checks.
        Cursor cursor = this.FetchForDate("", sessionCode, true);
        EventSessions session = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                session = cursorToSession(cursor, ReadForCheckbox);
            }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(cursor);
        }
        return session;
    }

    public static EventSessions cursorToSession(Cursor cursor) {
        return cursorToSession(cursor, ReadFull);
    }

    @SuppressWarnings("ConstantConditions")
    public static EventSessions cursorToSession(Cursor cursor, int readFormat) {
        EventSessions session = null;
        try {
            session = new EventSessions();
            session.SESSION = getString(cursor, "SESSION");
            session.STATUS = getString(cursor, "STATUS");
            session.CONFIGURABLE = getBoolean(cursor, "CONFIGURABLE");
            session.COMPLIMENTARY = getBoolean(cursor, "COMPLIMENTARY");
            session.isLocalyCreated = getBoolean(cursor, "isLocalyCreated");
            session.isSubSessionAvailable = getBoolean(cursor, "isSubSessionAvailable");
            session.BEGIN_DATE_TIME = getDate(cursor, "BEGIN_DATE_TIME");
            session.END_DATE_TIME = getDate(cursor, "END_DATE_TIME");
            session.PARENT_TITLE = getString(cursor, "PARENT_TITLE");
            session.MAIN_TITLE = getString(cursor, "MAIN_TITLE");
            session.PARENT_SESSION = getString(cursor, "PARENT_SESSION");
            session.MAIN_SESSION_CODE = getString(cursor, "MAIN_SESSION_CODE");

            if (readFormat != ReadForCheckbox) {
                session.TITLE = getString(cursor, "TITLE");
                session.TAGS = getString(cursor, "TAGS");
                session.LOCATION = getString(cursor, "LOCATION");
                session.LOCATION_URL = getString(cursor, "LOCATION_URL");

                session.HANDOUT_ICON = getBoolean(cursor, "HANDOUT_ICON");
                session.BADGE1 = getBoolean(cursor, "BADGE1");
                session.BADGE2 = getBoolean(cursor, "BADGE2");
                session.BADGE3 = getBoolean(cursor, "BADGE3");
                session.BADGE4 = getBoolean(cursor, "BADGE4");
                session.BADGE5 = getBoolean(cursor, "BADGE5");
                session.BADGE6 = getBoolean(cursor, "BADGE6");
                session.BADGE7 = getBoolean(cursor, "BADGE7");
                session.BADGE8 = getBoolean(cursor, "BADGE8");
                session.BADGE9 = getBoolean(cursor, "BADGE9");
                session.BADGE10 = getBoolean(cursor, "BADGE10");

                if (readFormat == ReadFull) {
                    session.IS_DEFAULT = getBoolean(cursor, "IS_DEFAULT");
                    session.EVALUATION_ENABLED = getBoolean(cursor, "EVALUATION_ENABLED");
                    session.EVALUATION_URL = getString(cursor, "EVALUATION_URL");
                    session.POLL_SURVEY_ID = getInt(cursor, "POLL_SURVEY_ID");
                    session.DESCRIPTION = getString(cursor, "DESCRIPTION");
                    session.SESSION_EVALUATION = getInt(cursor, "SESSION_EVALUATION");
                    session.EVALUATION_COMPLETED = getBoolean(cursor, "EVALUATION_COMPLETED");
                    session.POLL_COMPLETED = getBoolean(cursor, "POLL_COMPLETED");
                    session.ROOM_NUMBER = getString(cursor, "ROOM_NUMBER");
                    session.FLOORPLAN_NUMBER = getString(cursor, "FLOORMAP_NUMBER");

                    // FLOORMAP_NUMBER is preferred. When it is empty, FLOORPLAN_NUMBER is read
                    // into the same field instead.
                    if (!CommonFunctions.HasValue(session.FLOORPLAN_NUMBER)) {
                        session.FLOORPLAN_NUMBER = getString(cursor, "FLOORPLAN_NUMBER");
                    }

                    session.SOURCE = getString(cursor, "SOURCE");
                    session.EXT_REG_ID = getString(cursor, "EXT_REG_ID");
                    session.UNIT_PRICE = getDouble(cursor, "UNIT_PRICE");
                    session.QUANTITY = getDouble(cursor, "QUANTITY");
                    // Notes comes from the session table's own Notes column, or from a query that
                    // aliases the note text as Notes.
                    session.Notes = getString(cursor, "Notes");
                    session.isEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
                    session.CREATOR = getBoolean(cursor, "CREATOR");
                    session.ABSTRACT = getString(cursor, "ABSTRACT");
                    session.REG_REQUIRED = getBoolean(cursor, "REG_REQUIRED");
                    session.REG_REQUIRED_SES = getBoolean(cursor, "REG_REQUIRED_SES");
                    session.POLL_URL = getString(cursor, "POLL_URL");
                    session.QA_STATUS = getString(cursor, "QA_STATUS");
                    session.UD_FIELD1 = getString(cursor, "UD_FIELD1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Inner joins make this return only sessions that are in the my-session table and have a
     * non-empty note that belongs to the user or has no owner. The note column keeps the name
     * NOTES. An exception, including a missing my-session table, leaves the result null.
     */
    public Cursor FetchMySessionsNotes() {
        Cursor cursor = null;
        try {
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                String selectsearch = "select ts.TITLE," +
                        " ms.NOTES, ms.IS_ENCRYPTED, ts.BEGIN_DATE_TIME, ts.END_DATE_TIME from " + tblTable + " ts" +
                        " INNER join " + NotesDB_16.GetTableName(GetEventCode()) + " ms" +
                        " on ts.SESSION =  ms.ITEMID" +
                        " INNER join " + MySessionDB.GetTableName(GetEventCode()) + " ps" +
                        " ON ms.ITEMID =ps.SESSION" +
                        " where (ms.ID like '" + GetUserID() + "'" +
                        " OR ms.ID = '' OR ms.ID is NULL) and ms.NOTES !='' and TYPE='SESSION' ";
                cursor = ExecuteRawQuery(selectsearch);
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Unlike FetchMySessionsNotes, this uses a left join to my-session rows, so notes on any
     * session qualify. NOTES is aliased as Notes for cursorToSession, and rows are ordered by
     * session code.
     */
    public Cursor FetchAllSessionsNotes() {
        Cursor cursor = null;
        try {
            if (Table_exists(NotesDB_16.GetTableName(GetEventCode()))) {
                String selectsearch = "select ts.TITLE," +
                        " ms.NOTES as Notes, ms.IS_ENCRYPTED, ts.BEGIN_DATE_TIME, ts.END_DATE_TIME from " + tblTable + " ts" +
                        " INNER join " + NotesDB_16.GetTableName(GetEventCode()) + " ms" +
                        " on ts.SESSION =  ms.ITEMID left join " + MySessionDB.GetTableName(GetEventCode()) + " ps" +
                        " ON ms.ITEMID =ps.SESSION" +
                        " where (ms.ID like '" + GetUserID() + "'" +
                        " OR ms.ID = '' OR ms.ID is NULL) and ms.NOTES !='' and TYPE='SESSION' order by ts.SESSION";
                cursor = ExecuteRawQuery(selectsearch);
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public String EmailFromDatabase() {
        String noteInfo = "";
        Cursor cursor = FetchAllSessionsNotes();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // The header text comes from the message key APP_Sess_Notes_Colon rather than a
                // fixed string.
                noteInfo = "<b><u>" + getMessage(context, "APP_Sess_Notes_Colon") + "</u></b><br/>";

                do {
                    EventSessions session = cursorToSession(cursor);
                    if ((session != null) && (CommonFunctions.HasValue(session.Notes))) {
                        noteInfo = noteInfo + "     " + "<br/>" + "<b>" + session.TITLE + ", " +
                                CommonFunctions.convertDateToString(AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat(), session.BEGIN_DATE_TIME) + " - " +
                                CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), session.END_DATE_TIME) + "</b><br/>" +
                                "     " +
                                (session.isEncrypted ? CommonFunctions.convertBase64ToString(session.Notes) :
                                        session.Notes) + "<br/>";
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(cursor);
        }
        return noteInfo;

    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public List<EventSessions> GetMysessions(String date) {
        List<EventSessions> SessionList = new ArrayList<>();
        Cursor result = this.FetchForDate(date, "", false, true);
        try {
            if (result != null && result.getCount() > 0) {
                result.moveToFirst();
                do {
                    EventSessions session = cursorToSession(result);
                    if (session != null) {
                        SessionList.add(session);
                    }
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(result);
        }
        return SessionList;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public List<EventSessions> GetMySessionsForDate(String searchText, String date) {
        List<EventSessions> SessionList = new ArrayList<>();
        Cursor cursor = this.FetchForDate(date, searchText, false, true);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    EventSessions session = cursorToSession(cursor);
                    if (session != null) {
                        SessionList.add(session);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(cursor);
        }
        return SessionList;
    }

    /**
     * Deletes by exact code. Failures are ignored, so callers get no signal either way.
     */
    public void SessionDelete(String sessionCode) {
        try {
            DBtracker.delete(tblTable, "SESSION=? ", new String[]{sessionCode});
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes any row with sessionCode and then inserts a local session whose SESSION is built
     * from the current time as HHmmssddMMyyyy. At 14:05:09 the code starts with 140509, followed
     * by day, month and year digits. The new row's code therefore differs from the argument. The
     * method returns 1, or 0 when an exception occurred.
     */
    public int SessionInsert(String title, String sessionCode, String location, String beginTime, String endTime, String notes) {
        this.SessionDelete(sessionCode);
        int result = 1;

        try {
            ContentValues content = new ContentValues();

            // SQLite column names are case-insensitive, so "Title" and "Location" fill the TITLE
            // and LOCATION columns.
            content.put("Title", title);
            content.put("Location", location);
            content.put("BEGIN_DATE_TIME", beginTime);
            content.put("END_DATE_TIME", endTime);
            content.put("isLocalyCreated", "1");
            content.put("Notes", notes);
            String session = CommonFunctions.convertDateToString("HHmmssddMMyyyy", new Date());
            content.put("SESSION", session);

            DBtracker.insert(tblTable, null, content);

            // The new code is also added through MySessionDB, so the local session appears among
            // the user's sessions.
            MySessionDB db = new MySessionDB(context);
            db.MySessionInsert(session, false, true);
            db.close();

            content.clear();

        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Sets Notes on rows whose SESSION matches by LIKE. It returns 1 whenever no exception occurs,
     * even if no row matched.
     */
    public int SessionNotesInsert(String sesssionCode, String notes) {
        int result = 0;

        try {
            ContentValues content = new ContentValues();

            content.put("Notes", notes);

            DBtracker.update(tblTable, content, "SESSION like ?", new String[]{sesssionCode});

            content.clear();
            result = 1;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns sessions whose LOCATION equals room exactly. The cursor is positioned on its first
     * row.
     */
    public Cursor Fetch(String room) {
        Cursor cursor = null;
        try {
            cursor = DBtracker.query(tblTable, null, "LOCATION=?", new String[]{room}, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ignored) {
        }
        return cursor;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public List<EventSessions> getSessions(String room) {
        List<EventSessions> onSessionList = new ArrayList<>();
        Cursor cur = this.Fetch(room);
        try {
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    EventSessions session = cursorToSession(cur);
                    if (session != null)
                        onSessionList.add(session);
                } while (cur.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(cur);
        }
        return onSessionList;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public List<EventSubSessions> fromDatabase(String parentSessionCode) {
        List<EventSubSessions> SubSessionList = new ArrayList<>();
        Cursor cur = subSessionFetch(parentSessionCode);
        try {
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    EventSubSessions session = new EventSubSessions();
                    String title = getString(cur, "TITLE");
                    String subSession = getString(cur, "SUBSESSION");
                    String sessionCode = getString(cur, "SESSION");
                    session.setTitle(title);
                    session.setSubSession(subSession);
                    session.setSession(sessionCode);
                    SubSessionList.add(session);
                } while (cur.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(cur);
        }
        return SubSessionList;
    }

    public Cursor subSessionFetch(String parentSessionCode) {
        Cursor c = null;
        try {
            c = DBtracker.query(tblTable, null, "IFNULL(PARENT_SESSION,'')=?", new String[]{parentSessionCode}, null, null, "datetime(BEGIN_DATE_TIME), LOWER(TITLE)");
            c.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(c);
        }
        return c;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public ArrayList<EventSubSessions> fromDatabaseForList(String selSession_Code, int level) {
        ArrayList<EventSubSessions> SubSessionList = new ArrayList<>();
        Cursor result = null;
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            String selectsearch = "";
            if (hasMysession) {
                selectsearch = "select DISTINCT ts.*";
                selectsearch += ",ms.User_ID,ms.isFromServer,ms.STATUS";
            } else {
                selectsearch = "select DISTINCT ts.*,'D' as STATUS";
            }
            selectsearch += ",CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable";
            selectsearch += " FROM " + tblTable + " ts ";
            if (hasMysession) {
                selectsearch += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
            }
            // Here the child flag follows PARENT_SESSION, while FetchForDate bases it on
            // MAIN_SESSION_CODE.
            selectsearch += " left join " + tblTable + " ss on IFNULL(ss.PARENT_SESSION,'') = ts.SESSION ";

            // The IFNULL lets an empty code select sessions that have no parent.
            selectsearch += " WHERE IFNULL(ts.PARENT_SESSION,'')='" + escapeLiteral(selSession_Code) + "' ";

            selectsearch += " order by datetime(ts.BEGIN_DATE_TIME), LOWER(ts.TITLE) ";


            result = ExecuteRawQuery(selectsearch);

            if (result != null && result.getCount() > 0) {
                result.moveToFirst();
                do {
                    EventSubSessions session = new EventSubSessions();
                    String title = getString(result, "TITLE");
                    String subSession = getString(result, "SUBSESSION");
                    String sessionCode = getString(result, "SESSION");
                    session.setTitle(title);
                    session.setSubSession(subSession);
                    session.setSession(sessionCode);
                    session.BEGIN_DATE_TIME = getDate(result, "BEGIN_DATE_TIME");
                    session.END_DATE_TIME = getDate(result, "END_DATE_TIME");

                    session.STATUS = getString(result, "STATUS");
                    session.isSubSessionAvailable = getBoolean(result, "isSubSessionAvailable");

                    // nested sub sessions are read down to three levels
                    if (session.isSubSessionAvailable && 3 > level) {
                        ArrayList<EventSubSessions> subSessionstemp = fromDatabaseForList(session.SESSION, level + 1);
                        session.setEventSubSessions(subSessionstemp);
                    }

                    SubSessionList.add(session);
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(result);
        }
        return SubSessionList;
    }

    /**
     * Returns a flat list of sessions whose MAIN_SESSION_CODE is the given code and that match the
     * search. There is no nesting and no child flag. An empty search gives '%%' patterns, which
     * keep every row whose title is not null.
     */
    public ArrayList<EventSubSessions> fromDatabaseForList(String selSession_Code, String searchText) {
        ArrayList<EventSubSessions> SubSessionList = new ArrayList<>();
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        Cursor result = null;
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            String selectsearch = "";
            if (hasMysession) {
                selectsearch = "select ts.*";
                selectsearch += ",ms.User_ID,ms.isFromServer,ms.STATUS";
            } else {
                selectsearch = "select ts.* ,'D' as STATUS";
            }
            selectsearch += " FROM " + tblTable + " ts ";
            if (hasMysession) {
                selectsearch += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
            }

            selectsearch += " WHERE (";
            selectsearch += GetSearchSubSessionQuery(searh);
            selectsearch += ") AND IFNULL(MAIN_SESSION_CODE,'') = '" + escapeLiteral(selSession_Code) + "' ";

            selectsearch += " order by datetime(ts.BEGIN_DATE_TIME), LOWER(ts.TITLE) ";

            result = ExecuteRawQuery(selectsearch);
            if (result != null && result.getCount() > 0) {
                result.moveToFirst();
                do {
                    EventSubSessions session = new EventSubSessions();
                    String title = getString(result, "TITLE");
                    String subSession = getString(result, "SUBSESSION");
                    String sessionCode = getString(result, "SESSION");
                    session.setTitle(title);
                    session.setSubSession(subSession);
                    session.setSession(sessionCode);
                    session.BEGIN_DATE_TIME = getDate(result, "BEGIN_DATE_TIME");
                    session.END_DATE_TIME = getDate(result, "END_DATE_TIME");

                    session.STATUS = getString(result, "STATUS");
                    SubSessionList.add(session);
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(result);
        }
        return SubSessionList;
    }

    /**
     * Same as GetSearchQuery, with two differences. Null TAGS compare as empty text. While copying
     * decoded notes into MyNotes, it also writes the row's IS_ENCRYPTED value back unchanged.
     */
    public String GetSearchSubSessionQuery(String searchText) {
        String selectsearch = "";
        selectsearch = selectsearch + "LOWER(ts.TITLE) like '%" + searchText + "%'";
        if (field_exists("DESCRIPTION")) {
            selectsearch = selectsearch + " OR LOWER(ts.DESCRIPTION) like '%" + searchText + "%'";
        }
        selectsearch = selectsearch + " OR LOWER(ts.LOCATION) like '%" + searchText + "%'";
        selectsearch = selectsearch + " OR LOWER(IFNULL(ts.TAGS,'')) like '%" + searchText + "%'";

        if (Table_exists(NotesDB_16.GetTableName(GetEventCode())) && CommonFunctions.HasValue(searchText)) {
            //notes update for encrypted text
            String tablename = NotesDB_16.GetTableName(GetEventCode());
            String query = "SELECT * from " + tablename +
                    " WHERE TYPE like 'SESSION' and ID like '" + GetUserID() + "'";
            Cursor cursor = ExecuteRawQuery(query);
            if (cursor != null & (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                do {
                    String str = getString(cursor, "NOTES");
                    ContentValues content = new ContentValues();
                    if (getBoolean(cursor, "IS_ENCRYPTED") && CommonFunctions.HasValue(str)) {
                        str = CommonFunctions.convertBase64ToString(str);
                    }
                    content.put("MyNotes", str);
                    content.put("IS_ENCRYPTED", getString(cursor, "IS_ENCRYPTED"));
                    DBtracker.update(tablename, content, "ITEMID like ?", new String[]{getString(cursor, "ITEMID")});
                    content.clear();
                } while (cursor.moveToNext());
            }


            cursorDeactivate(cursor);
            selectsearch = selectsearch + " OR" +
                    " EXISTS(select 1 from " + tablename +
                    " where ITEMID = ts.SESSION and TYPE like 'SESSION' and ID like '" + GetUserID() + "'";
            selectsearch = selectsearch + " and (MyNotes like '%" + searchText + "%'))";
        }
        return selectsearch;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public EventSubSessions fetchSubSessionDetails(String parentSessionCode, String sessionCode) {
        EventSubSessions details = new EventSubSessions();
        Cursor cursor = subSessionDetailsFetch(parentSessionCode, sessionCode);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    details.TITLE = getString(cursor, "TITLE");
                    details.BEGIN_DATE_TIME = getDate(cursor, "BEGIN_DATE_TIME");
                    details.END_DATE_TIME = getDate(cursor, "END_DATE_TIME");
                    details.LOCATION = getString(cursor, "LOCATION");
                    details.LOCATION_URL = getString(cursor, "LOCATION_URL");
                    details.MEETING = getString(cursor, "MEETING");
                    details.DESCRIPTION = getString(cursor, "DESCRIPTION");

                    details.MOBILE_OPTIONS = getString(cursor, "MOBILE_OPTIONS");
                    details.ABSTRACT = getString(cursor, "ABSTRACT");
                    details.UD_FIELD4 = getDouble(cursor, "UD_FIELD4");
                    details.FLOORMAP_NUMBER = getString(cursor, "FLOORMAP_NUMBER");
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            cursorDeactivate(cursor);
        }
        return details;
    }

    public Cursor subSessionDetailsFetch(String parentSessionCode, String sessionCode) {
        Cursor c = null;
        try {
            // Both the parent and the code must match. An empty parentSessionCode matches a
            // session with no parent.
            c = DBtracker.query(tblTable, null, "IFNULL(PARENT_SESSION,'')=? AND SESSION=?", new String[]{parentSessionCode, sessionCode}, null, null, null);
            c.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(c);
        }
        return c;
    }


    /**
     * Collects all descendants of a session by following PARENT_SESSION downward. If A has
     * children B and C, and B has child D, the set is {B, D, C}. Errors are ignored and return
     * what was gathered.
     */
    private ArraySet<String> getIgnoreList(String sessionCode) {
        ArraySet<String> resultList = new ArraySet<>();
        try {
            Cursor cursor = ExecuteRawQuery("SELECT SESSION from " + tblTable + " WHERE PARENT_SESSION ='" + escapeLiteral(sessionCode) + "'");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String session = getString(cursor, "SESSION");
                    if (CommonFunctions.HasValue(session)) {
                        resultList.add(session);
                        resultList.addAll(getIgnoreList(session));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        return resultList;
    }

    /**
     * Returns false only when the event's CONFLICT_CHECK value is present and not "0" and a
     * non-exempt active session overlaps in time. The session's parent, main session, descendants
     * and ancestors are exempt from the check.
     */
    public boolean validateSession(EventSessions currSessions, Context context) {
        boolean returnValue = true;
        NewEventInfoParser parser = new NewEventInfoParser(context);
        // The parser is closed right after the single read. Only the text "0" or a missing value
        // turns the check off.
        String conflictCheck = parser.getString(GetEventCode(), "CONFLICT_CHECK");
        parser.close();
        if (CommonFunctions.HasValue(conflictCheck) && !conflictCheck.equalsIgnoreCase("0")) {
            List<EventSessions> checkSessionList = new ArrayList<>();
            checkSessionList = getConcurrentSession(currSessions);
            if (checkSessionList.size() > 0) {
                ArraySet<String> ignoreSessions = new ArraySet<>();

                ignoreSessions.add(currSessions.PARENT_SESSION);
                ignoreSessions.add(currSessions.MAIN_SESSION_CODE);
                ignoreSessions.addAll(getIgnoreList(currSessions.SESSION));


                try {
                    // Walks up the ancestry, adding each fetched parent's own parent. It stops
                    // when a session has no parent or cannot be found. The last value added may be
                    // empty, which matches no session code.
                    String tmpSessionCode = currSessions.PARENT_SESSION;
                    while (CommonFunctions.HasValue(tmpSessionCode)) {
                        EventSessions parentSession = FetchSession(tmpSessionCode);
                        if (parentSession != null) {
                            tmpSessionCode = parentSession.PARENT_SESSION;
                            ignoreSessions.add(tmpSessionCode);
                        } else {
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }

                for (EventSessions session : checkSessionList) {
                    if (ignoreSessions.contains(session.SESSION)) {
                        //Ignore this validation. ( conflict with main or subSession)
                        continue;
                    }
                    // There are three overlap cases. The current session starts inside the other's
                    // [begin, end). It lies strictly inside the other. Or it starts earlier and
                    // ends after the other begins. With the other at 10:00 to 11:00, 10:30 to
                    // 11:30 conflicts. 09:00 to 10:00 and 11:00 to 12:00 do not, so back-to-back
                    // sessions are allowed.
                    if ((currSessions.BEGIN_DATE_TIME.compareTo(session.BEGIN_DATE_TIME) >= 0
                            && currSessions.BEGIN_DATE_TIME.compareTo(session.END_DATE_TIME) < 0)
                            || (currSessions.BEGIN_DATE_TIME.compareTo(session.BEGIN_DATE_TIME) > 0
                            && currSessions.END_DATE_TIME.compareTo(session.END_DATE_TIME) < 0)
                            || (currSessions.BEGIN_DATE_TIME.compareTo(session.BEGIN_DATE_TIME) < 0
                            && currSessions.END_DATE_TIME.compareTo(session.BEGIN_DATE_TIME) > 0)) {
                        // check session time conflict
                        returnValue = false;
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    private ArrayList<EventSessions> getConcurrentSession(EventSessions currSession) {
        ArrayList<EventSessions> returnSessions = new ArrayList<>();
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            if (hasMysession) {
                String selectSession = "select ts.*";
                selectSession += ",ms.User_ID,ms.isFromServer,ms.STATUS";
                selectSession += " FROM " + tblTable + " ts ";
                selectSession += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
                selectSession += " where ts.SESSION != '" + escapeLiteral(currSession.SESSION) + "'";
                selectSession += " AND (ms.STATUS == 'A' OR ms.STATUS == 'I')";
                Cursor sessionListCursor = ExecuteRawQuery(selectSession);
                if (sessionListCursor != null && sessionListCursor.getCount() > 0) {
                    sessionListCursor.moveToFirst();
                    do {
                        // The checkbox read level is enough here, because it includes the dates
                        // and parent and main codes that validateSession compares.
                        returnSessions.add(cursorToSession(sessionListCursor, ReadForCheckbox));
                    } while (sessionListCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnSessions;
    }


    /**
     * Returns every descendant of mainSession that can still be added to the user's sessions. It
     * must not be locally created, must be configurable and complimentary, and must have an empty
     * or 'D' STATUS.
     */
    public ArrayList<EventSessions> addSubSessionToMySesssion(String mainSession) {
        MySessionDB db = new MySessionDB(context);
        ArrayList<EventSessions> returnList = new ArrayList<>();

        try {
            List<EventSessions> allParents = getAllSubSession(mainSession);
            for (EventSessions session : allParents) {
                // The empty branch skips sessions that fail any condition. Only the else branch
                // collects results.
                if (session.isLocalyCreated || !session.CONFIGURABLE || !session.COMPLIMENTARY ||
                        (CommonFunctions.HasValue(session.STATUS) && !session.STATUS.equals("D"))) {
                } else {
                    returnList.add(session);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        db.close();
        return returnList;
    }

    /**
     * Returns all descendants in depth-first order, each child followed by its own subtree. If A
     * has children B and C, and B has child D, the list is [B, D, C]. Each row is read at the full
     * level, and child rows follow PARENT_SESSION.
     */
    private ArrayList<EventSessions> getAllSubSession(String parentSession) {
        ArrayList<EventSessions> returnList = new ArrayList<>();
        Cursor result = null;
        try {
            boolean hasMysession = Table_exists(MySessionDB.GetTableName(GetEventCode()))
                    && MySessionDB.GetRecordsCount(MySessionDB.GetTableName(GetEventCode()), context) > 0;
            String selectsearch = "";
            if (hasMysession) {
                selectsearch = "select DISTINCT ts.*";
                selectsearch += ",ms.User_ID,ms.isFromServer,ms.STATUS";
            } else {
                selectsearch = "select DISTINCT ts.* ,'D' as STATUS";
            }
            selectsearch += ",CASE when (ss.SESSION is NULL) then '0' else '1' END as isSubSessionAvailable";
            selectsearch += " FROM " + tblTable + " ts ";
            if (hasMysession) {
                selectsearch += " left join (select * from " + MySessionDB.GetTableName(GetEventCode()) + " where (User_ID like '" + GetUserID() + "' OR User_ID is NULL OR User_ID = ''" + ")) ms on ts.SESSION =  ms.SESSION";
            }
            selectsearch += " left join " + tblTable + " ss on IFNULL(ss.PARENT_SESSION,'') = ts.SESSION ";

            selectsearch += " WHERE IFNULL(ts.PARENT_SESSION,'')='" + escapeLiteral(parentSession) + "' ";

            selectsearch += " order by datetime(ts.BEGIN_DATE_TIME), LOWER(ts.TITLE) ";


            result = ExecuteRawQuery(selectsearch);

            if (result != null && result.getCount() > 0) {
                result.moveToFirst();
                do {
                    EventSessions session = cursorToSession(result);
                    returnList.add(session);
                    // The child flag from the ss join decides whether to descend, which avoids a
                    // query for sessions that have no children.
                    if (session.isSubSessionAvailable) {
                        returnList.addAll(getAllSubSession(session.SESSION));
                    }
                } while (result.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursorDeactivate(result);
        }
        return returnList;
    }

    @Override
    public void InsertDefaultValues(ContentValues content) {
        content.put("isLocalyCreated", "0");
    }

    @Override
    public void SetRequiredFields() {
        // The list includes isLocalyCreated and the columns the search and sort clauses above use:
        // TITLE, SESSION, LOCATION, DESCRIPTION and both date-times.
        ReqFilds = new String[]{"isLocalyCreated", "TITLE", "SESSION", "BEGIN_DATE_TIME", "END_DATE_TIME", "LOCATION", "DESCRIPTION"};
    }

    public List<Date> FetchAllDatesForLiveStream(){
        List<Date> DateList = new ArrayList<Date>();
        Cursor cupdate=null;
        try {
            // A null VIRTUAL_URL makes "<> ''" evaluate to null, so only sessions with a non-empty
            // URL contribute dates.
            String whereClouse = " isLocalyCreated='0'"+"AND VIRTUAL_URL<>''  ";
            cupdate = DBtracker.query(tblTable, new String[]{"date(BEGIN_DATE_TIME) as BDate"},
                    whereClouse, null, null, null, "BDate ASC");
            if(cupdate!=null && cupdate.getCount()>0){
                cupdate.moveToFirst();
                do{
                    if(CommonFunctions.HasValue(cupdate.getString(0))){
                        Date date = CommonFunctions.convertStringToDate("yyyy-MM-dd",cupdate.getString(0));
                        if(!DateList.contains(date)){
                            DateList.add(date);
                        }
                    }
                }while (cupdate.moveToNext());
            }
        }
        catch (Exception e){
        }
        finally {
            cursorDeactivate(cupdate);
        }
        return DateList;
    }

    /**
     * Returns sessions that are not locally created and have a non-empty VIRTUAL_URL, optionally
     * on one date and filtered by search. No my-session join is made, so no per-user columns are
     * added. Any exception returns null.
     */
    public Cursor getLiveStreamSession(String searchText, String date){
        String selectSession = "";
        String searh = CommonFunctions.convertStringToLowerCase(searchText).replace("'", "''");
        try {

            selectSession = "select DISTINCT ts.*,datetime(ts.BEGIN_DATE_TIME) as sortdate  ";
            selectSession += " from " + tblTable + " ts";

            selectSession += " where ts.VIRTUAL_URL<>'' AND ";

            if (CommonFunctions.HasValue(date)) {
                selectSession = selectSession + " date(ts.BEGIN_DATE_TIME) = date('" + escapeLiteral(date) + "') and";
            }
            // The same code-or-search group as FetchForDate. An empty search leaves only the '%%'
            // code term, which matches every row.
            selectSession = selectSession + " (ts.SESSION like '%" + searh + "%'";

            if (CommonFunctions.HasValue(searh)) {
                selectSession = selectSession + " OR " + GetSearchQuery(searh, false);
            }
            selectSession = selectSession + ") and ts.isLocalyCreated='0' and ts.BEGIN_DATE_TIME is NOT NULL and ts.BEGIN_DATE_TIME != ''";

            selectSession = selectSession + " order by sortdate,LOWER(ts.TITLE)";
            Log.e("LIVE_SESSION",selectSession);
            return ExecuteRawQuery(selectSession);
        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * Returns one column's text for the first row whose SESSION matches by LIKE, or "" when there
     * is no row or an exception occurs. It uses the cursor-based getString to read the value.
     */
    public String getString(String column, String session) {
        String returnValue = "";

        Cursor cursor = null;
        String query = "select * from " + tblTable + " where SESSION like '" + escapeLiteral(session) + "'";
        try {
            cursor = ExecuteRawQuery(query);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                returnValue = getString(cursor, column);
            }
        } catch (Exception ignored) {
        }
        cursorDeactivate(cursor);
        return returnValue;
    }

}
