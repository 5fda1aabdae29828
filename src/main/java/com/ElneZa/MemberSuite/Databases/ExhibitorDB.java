/*
 * Reads and filters exhibitor rows for the current event from a per-event SQLite table and maps
 * them into ExhibitorsList objects. Every query is built as a SQL string from tblTable: a flat
 * filtered list, a list grouped by category through UNION ALL with a CATEGORY_Head column, and a
 * list grouped by exhibitor level joined to a label table. When a search term is given and the
 * user has notes stored, those notes are first written back, decoded, into the notes table's
 * MyNotes column so the search can match them. inisializeMainDB must run before the fetch methods
 * because it sets tblTable and the key they rely on. Methods returning a Cursor leave closing it
 * to the caller, while the list and string builders close it themselves.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExhibitorDB extends MainDB {

    /**
     * Status codes passed as selectedStatus: Selected adds SELECTED like '1', Visited adds VISITED
     * like '1', and NonSelected or any other value adds no status filter.
     */
    public static int Selected = 1;
    public static int Visited = 2;
    public static int NonSelected = 0;

    public ExhibitorDB(Context context) {
        super(context);
    }

    public void inisializeMainDB() {

        ExceptionFields = Arrays
                .asList(new String[]{"ArrayOfDIS_APP_GET_EXB_INFO_SPResult",
                        "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});

        ObjEndTag = "ITEM";
        // Hyphens and spaces are stripped so the event code forms a bare SQL identifier, e.g.
        // event code "AB-12 X" gives table Exhibitor_AB12X; every query below concatenates this
        // name.
        tblTable = "Exhibitor_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        // Cleared before adding so repeated initialization leaves EXB_ID as the single key instead
        // of duplicating it.
        PrimaryKey.clear();
        PrimaryKey.add("EXB_ID");
    }

    /**
     * Same naming rule as inisializeMainDB but usable without an instance; the two must stay in
     * step or callers will address a different table.
     */
    public static String GetTableName(String eventCode) {
        return "Exhibitor_" + eventCode.replaceAll("-", "").replaceAll(" ", "");

    }


    @Override
    public void SetRequiredFields() {
        // Includes the SELECTED and VISITED flags that the fetch methods filter on and that
        // addSelectedVisitedCol adds when missing.
        ReqFilds = new String[]{"Status", "Notes", "LAST_UPDATED",
                "UpLodedOnserver", "SELECTED", "VISITED"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return "";
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {


    }

    /**
     * Reads the cursor's current row, so the caller must position it first; the PHONE column fills
     * WORK_PHONE and Notes is read under that exact name. If a column read throws, the object
     * filled up to that point is returned.
     */
    public static ExhibitorsList cursorToObj(Cursor cursor) {
        ExhibitorsList o = null;
        try {
            o = new ExhibitorsList();

            o.FULLADDRESS_1 = getString(cursor, "FULLADDRESS_1");
            o.FULLADDRESS_2 = getString(cursor, "FULLADDRESS_2");
            o.COMPANY = getString(cursor, "COMPANY");
            o.EMAIL = getString(cursor, "EMAIL");
            o.FAX = getString(cursor, "FAX");
            o.EXB_ID = getString(cursor, "EXB_ID");
            o.FLOORPLAN_NUMBER = getString(cursor, "FLOORPLAN_NUMBER");
            o.WORK_PHONE = getString(cursor, "PHONE");
            o.WEBSITE = getString(cursor, "WEBSITE");
            o.LOGO = getString(cursor, "LOGO");
            o.DESCRIPTION = getString(cursor, "DESCRIPTION");
            o.BOOTH_NUMBER = getString(cursor, "BOOTH_NUMBER");
            o.BOOTH_URL = getString(cursor, "BOOTH_URL");
            o.CATEGORY = getString(cursor, "CATEGORY");
            o.SOURCE = getString(cursor, "SOURCE");
            o.FACEBOOK = getString(cursor, "FACEBOOK");
            o.TWITTER = getString(cursor, "TWITTER");
            o.LINKEDIN = getString(cursor, "LINKEDIN");
            o.Status = getInt(cursor, "Status");
            o.SELECTED = getInt(cursor, "SELECTED");
            o.VISITED = getInt(cursor, "VISITED");
            o.Notes = getString(cursor, "Notes");
            o.isEncrypted = getBoolean(cursor, "IS_ENCRYPTED");
            o.CONTACT_PERSON = getString(cursor, "CONTACT_PERSON");
            o.CONTACT_EMAIL = getString(cursor, "CONTACT_EMAIL");
            o.INSTAGRAM = getString(cursor, "INSTAGRAM");

        } catch (Exception e) {
        }
        return o;
    }

    /**
     * Builds the status and search condition in query and the select with its category filter in
     * query1, then joins them and appends first as the ORDER BY text. Example: Selected, search
     * "acme", empty category gives "... from Exhibitor_X where SELECTED like '1' and
     * (LOWER(COMPANY) like '%acme%' OR BOOTH_NUMBER like '%acme%')".
     */
    public Cursor ExhibitorFetch(int selectedStatus, String searchVal, String first, String category) {
        Cursor cursor = null;
        String query = "";

        String query1 = "";

        String queryNotes = "";
        try {

            // Lowercased to match LOWER(COMPANY); single quotes are doubled so the value stays
            // inside its SQL literal, e.g. O'Neil becomes o''neil.
            searchVal = CommonFunctions.convertStringToLowerCase(searchVal)
                    .replace("'", "''");

            // Notes are searched only when the notes table exists and holds at least one row.
            boolean notesTableExists = Table_exists(NotesDB_16.GetTableName(GetEventCode()));
            boolean isDataSyncedBeforeWithMSDB = false;
            if (notesTableExists) {
                int i = NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context);
                if (i > 0)
                    isDataSyncedBeforeWithMSDB = true;
            }


            if (selectedStatus == Selected) {
                query += CommonFunctions.HasValue(query) ? " and " : "";

                query += "SELECTED like '1'";
            } else if (selectedStatus == Visited) {
                query += CommonFunctions.HasValue(query) ? " and " : "";

                query += "VISITED like '1'";
            }

            if (CommonFunctions.HasValue(query)
                    && CommonFunctions.HasValue(searchVal))
                query = query + " and ";
            // The parenthesis is left open so the optional notes OR clause can join it; it is
            // closed after the notes block, which keeps that OR bound to the search and not to the
            // status filter.
            if (CommonFunctions.HasValue(searchVal))
                query += "(LOWER(COMPANY) like '%" + searchVal
                        + "%' OR BOOTH_NUMBER like '%" + searchVal + "%'";


            // sortcolumn is a lowercased copy of the expression returned by getSortingOrder,
            // exposed as an extra result column.
            query1 = "select  DISTINCT *,LOWER("
                    + getSortingOrder("SORT_EXBS", true) + ") as sortcolumn from "
                    + tblTable;


            if (isDataSyncedBeforeWithMSDB && CommonFunctions.HasValue(searchVal)) {
                // Copy the user's (decoded) notes into MyNotes so they can be searched
                String tblName = NotesDB_16.GetTableName(GetEventCode());
                // Selects only this user's notes of type EXHIBITOR.
                queryNotes = "SELECT * from " + tblName
                        + " WHERE TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'";
                cursor = ExecuteRawQuery(queryNotes);
                if (cursor != null & cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String notes = MainDB.getString(cursor, "NOTES");
                        boolean isEncrypted = MainDB.getBoolean(cursor, "IS_ENCRYPTED");
                        String strItemID = MainDB.getString(cursor, "ITEMID");
                        // Only rows flagged as encrypted and holding text are decoded from Base64;
                        // other notes are copied as stored.
                        if (isEncrypted && CommonFunctions.HasValue(notes))
                            notes = CommonFunctions.convertBase64ToString(notes);

                        ContentValues mNewValues = new ContentValues();
                        mNewValues.put("MyNotes", notes);
                        String mWherClause = "ITEMID like '" + strItemID + "'";
                        // Writes into the notes table, not the exhibitor table, updating every
                        // notes row with that ITEMID so the EXISTS clause below can match MyNotes.
                        DBtracker.update(tblName, mNewValues, mWherClause, null);
                        mNewValues.clear();

                    } while (cursor.moveToNext());
                }
                // The notes cursor is released before the variable is reused for the main query.
                cursorDeactivate(cursor);
                // Matches exhibitors whose EXB_ID has a notes row for this user; the "))" after
                // MyNotes closes both the MyNotes group and EXISTS, and the line after the block
                // closes the search group.
                query += " OR EXISTS(select 1 from " + tblName
                        + " where ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '" + GetUserID()
                        + "'";

                query += " and (MyNotes like '%"
                        + searchVal + "%'))";
            }
            if (CommonFunctions.HasValue(searchVal))
                query += ")";
            // "All" matches any non-null category via LIKE '%%', "Others" only an empty CATEGORY,
            // and any other value one entry of a comma-separated list; every branch starts a where
            // clause.
            if (CommonFunctions.HasValue(category))
                if (category.equalsIgnoreCase(getMessage(context, "APP_All")))
                    query1 += " where CATEGORY LIKE '%%'";
                else if (category.equalsIgnoreCase("Others"))
                    query1 += " where CATEGORY = ''";
                else {
                    String catLiteral = category.replace("'", "''");
                    // The four patterns cover the value alone, in the middle, at the end and at
                    // the start of a list, e.g. "food" matches "drinks,food" through '%,food';
                    // entries must be separated by a bare comma.
                    query1 += " where (LOWER(CATEGORY) LIKE '" + catLiteral + "'";
                    query1 += " OR LOWER(CATEGORY) like '%," + catLiteral + ",%'";
                    query1 += " OR LOWER(CATEGORY) like '%," + catLiteral + "'";
                    query1 += " OR LOWER(CATEGORY) like '" + catLiteral + ",%')";
                }

            // AND is used when a category clause already opened the where, otherwise the status
            // and search condition starts it.
            if (CommonFunctions.HasValue(query))
                query1 += (CommonFunctions.HasValue(category) ? " AND " : " where ") + query;

            // first is appended unchanged as the ordering expression; an empty value adds no ORDER
            // BY.
            String query2 = query1 + (CommonFunctions.HasValue(first) ? " order by " : "");


            String query3 = query2 + first;

            cursor = ExecuteRawQuery(query3);

            // Positioned on the first row so the caller can read immediately.
            if (cursor != null)
                cursor.moveToFirst();

        } catch (Exception e) {
            // The same reference is returned after deactivation, so callers must cope with a null
            // or deactivated cursor.
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Builds one UNION ALL query with a sub-select per matching category from GetAllCategories,
     * each tagging its rows with a literal CATEGORY_Head, so an exhibitor listed under several
     * categories appears once in each group. For the All choice and categories [All, Food, Tech],
     * Food and Tech get sub-selects, plus a final group of empty-category rows headed 'Others'.
     */
    public Cursor ExhibitorFetchCategorySort(int selectedStatus, String searchVal, String category) {
        Cursor cursor = null;


        boolean notesTableExists = false;
        try {
            notesTableExists = Table_exists(NotesDB_16.GetTableName(GetEventCode()));
        } catch (Exception e) {
            // Returns null when the table check fails.
            return cursor;
        }
        boolean isDataSyncedBeforeWithMSDB = false;
        if (notesTableExists) {
            cursor = null;
            int i = 0;
            try {
                i = NotesDB_16.GetRecordsCount(NotesDB_16.GetTableName(GetEventCode()), context);
            } catch (Exception e) {
                cursorDeactivate(cursor);
                // Returns null here since no cursor has been opened yet.
                return cursor;
            }
            if (i > 0)
                isDataSyncedBeforeWithMSDB = true;
        }
        List<String> cats;
        String search = "";
        try {
            search = CommonFunctions.convertStringToLowerCase(searchVal).replace("'", "''");


            cats = GetAllCategories();
            // where 1=2 yields no rows but still exposes the table's column names.
            cursor = ExecuteRawQuery("select DISTINCT * from " + tblTable + " where 1=2");

            cursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cursor);
            return cursor;
        }
        String columns = "";
        try {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (!cursor.getColumnName(i).equals("CATEGORY"))
                    columns += cursor.getColumnName(i) + ",";
            }

            if (CommonFunctions.HasValue(columns))
                columns.substring(0, columns.length() - 1);
            // The schema cursor is closed before the variable is reused.
            cursor.close();
            String queryNotes;
            String query2 = "";
            String allCats = getMessage(context, "APP_All");
            // With All chosen every category except the All header gets a group; otherwise only
            // the category equal to the choice, ignoring case.
            for (String CatNew : cats) {
                if (category.equalsIgnoreCase(allCats)) {
                    if (CatNew.equalsIgnoreCase(allCats))
                        continue;
                } else if (CatNew.equalsIgnoreCase(allCats)) {
                    continue;
                } else if (!CatNew.equalsIgnoreCase(category)) {
                    continue;
                }

                String catLiteral = CatNew.replace("'", "''");
                if (CommonFunctions.HasValue(query2))
                    query2 += " Union All ";
                query2 += "Select * from (";
                // The escaped category name becomes the CATEGORY_Head literal for every row of
                // this group.
                query2 += "Select " + tblTable + ".*,'" + catLiteral
                        + "' as CATEGORY_Head From " + tblTable + " where ";

                if (selectedStatus == Selected) {
                    query2 += "SELECTED like '1'";
                    query2 += " and ";
                } else if (selectedStatus == Visited) {
                    query2 += "VISITED like '1'";
                    query2 += " and ";
                }

                // Same comma-list patterns as in ExhibitorFetch, applied per category.
                query2 += "(LOWER(CATEGORY) like '" + catLiteral + "'";
                query2 += " OR LOWER(CATEGORY) like '%," + catLiteral + ",%'";
                query2 += " OR LOWER(CATEGORY) like '%," + catLiteral + "'";
                query2 += " OR LOWER(CATEGORY) like '" + catLiteral + ",%')";


                if (CommonFunctions.HasValue(search))
                    query2 += " and (LOWER(COMPANY) like '%" + search
                            + "%' OR BOOTH_NUMBER like '%" + search + "%')";

                // Each group is wrapped in "Select * from (...)" so its own ORDER BY sits inside a
                // subquery, since SQLite allows ORDER BY in a compound select only at its end.
                query2 += " Order by " + getOrderBy("SORT_EXBS_CAT");
                query2 += ")";
            }

            // Rows with no category are added as an 'Others' group only when All or Others is
            // chosen.
            if (category.equalsIgnoreCase(allCats)
                    || category.equalsIgnoreCase("Others")) {
                if (CommonFunctions.HasValue(query2))
                    query2 += " Union All ";
                query2 += "Select * from (";
                query2 += "Select " + tblTable + ".*,'Others' as CATEGORY_Head From " + tblTable + " where ";

                if (selectedStatus == Selected) {
                    query2 += "SELECTED like '1'";
                    query2 += " and ";
                } else if (selectedStatus == Visited) {
                    query2 += "VISITED like '1'";
                    query2 += " and ";
                }

                if (!category.equalsIgnoreCase(getMessage(context, "APP_All")))
                    category.equalsIgnoreCase("Others");
                // Matches both NULL and empty CATEGORY values.
                query2 += "(CATEGORY IS NULL or CATEGORY like '' )";


                // Left open so the notes OR clause can join it; closed after the notes block.
                if (CommonFunctions.HasValue(search))
                    query2 += " and (LOWER(COMPANY) like '%" + search
                            + "%' OR BOOTH_NUMBER like '%" + search + "%'";


                // Same notes copy as in ExhibitorFetch; only this group gains the notes OR clause.
                if (isDataSyncedBeforeWithMSDB && CommonFunctions.HasValue(search)) {
                    // Copy the user's (decoded) notes into MyNotes so they can be searched
                    String tblName = NotesDB_16.GetTableName(GetEventCode());
                    queryNotes = "SELECT * from " + tblName
                            + " WHERE TYPE like 'EXHIBITOR' and ID like '" + GetUserID() + "'";
                    cursor = ExecuteRawQuery(queryNotes);
                    if (cursor != null & cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            String notes = MainDB.getString(cursor, "NOTES");
                            boolean isEncrypted = MainDB.getBoolean(cursor, "IS_ENCRYPTED");
                            String strItemID = MainDB.getString(cursor, "ITEMID");
                            if (isEncrypted && CommonFunctions.HasValue(notes))
                                notes = CommonFunctions.convertBase64ToString(notes);

                            ContentValues mNewValues = new ContentValues();
                            mNewValues.put("MyNotes", notes);
                            String mWherClause = "ITEMID like '" + strItemID + "'";
                            DBtracker.update(tblName, mNewValues, mWherClause, null);
                            mNewValues.clear();

                        } while (cursor.moveToNext());
                    }
                    cursorDeactivate(cursor);
                    query2 += " OR EXISTS(select 1 from " + tblName
                            + " where ITEMID = EXB_ID and TYPE like 'EXHIBITOR' and ID like '" + GetUserID()
                            + "'";

                    query2 += " and (MyNotes like '%"
                            + search + "%'))";
                }
                if (CommonFunctions.HasValue(search))
                    query2 += ")";
                query2 += " Order by " + getOrderBy("SORT_EXBS_CAT");
                query2 += ")";

            }
            // Applies the status filter once more to the whole union result.
            if (selectedStatus == Selected) {
                query2 += " where SELECTED like '1'";
            } else if (selectedStatus == Visited) {
                query2 += " where VISITED like '1'";
            }

            // Groups are ordered by header without regard to case.
            query2 += " Order by CATEGORY_Head COLLATE NOCASE";

            cursor = ExecuteRawQuery(query2);

            cursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cursor);
            return cursor;
        }
        return cursor;
    }

    /**
     * Reads the event's ordering text from NewEventInfoParser, renames CATEGORY to the union alias
     * CATEGORY_Head, and makes each comma-separated term case-insensitive. Example:
     * "CATEGORY,COMPANY" becomes "CATEGORY_Head COLLATE NOCASE,COMPANY COLLATE NOCASE".
     */
    public String getOrderBy(String id) {
        NewEventInfoParser parser = new NewEventInfoParser(context);
        String order = parser.getString(GetEventCode(), id);
        order = order.replace("CATEGORY", "CATEGORY_Head");
        parser.close();
        if (CommonFunctions.HasValue(order)) {
            order = order.replaceAll(",", " COLLATE NOCASE,");
            order += " COLLATE NOCASE";
        }
        return order;
    }

    /**
     * Returns the APP_All message first, then distinct trimmed category names split at commas,
     * sorted, with Others moved to the end. Rows "Tech, Food" and "" yield [All, Food, Tech,
     * Others].
     */
    public List<String> GetAllCategories() {
        List<String> cats = new ArrayList<>();
        List<String> headers = new ArrayList<>();
        headers.add(getMessage(context, "APP_All"));
        new NewEventInfoParser(context).close();
        Cursor cursor = null;
        try {
            // Empty CATEGORY values are reported as 'Others', so they share a header with any row
            // literally labelled Others.
            String query = "select DISTINCT case WHEN CATEGORY=='' THEN 'Others' ELSE CATEGORY END as sortCol from "
                    + tblTable + " Order by LOWER(sortCol)";
            cursor = ExecuteRawQuery(query);
            // On an empty table getString throws on the unpositioned cursor; the catch leaves cats
            // empty, so only the header is returned.
            cursor.moveToFirst();
            do {
                String cat = cursor.getString(0);
                if (CommonFunctions.HasValue(cat)) {
                    String[] strs = cat.split("\\,");
                    if (strs != null) {
                        for (String str : strs) {
                            // Tabs are removed and whitespace trimmed, so " Food\t" and "Food"
                            // count as one entry.
                            str = str.replaceAll("\t", "");
                            str = str.trim();
                            if (!cats.contains(str)
                                    && CommonFunctions.HasValue(str))
                                cats.add(str);
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        cursorDeactivate(cursor);

        // Collections.sort orders by case, placing uppercase names before lowercase ones.
        Collections.sort(cats);

        // Removing and re-adding places Others after the sorted names.
        if (cats.contains("Others")) {
            cats.remove("Others");
            cats.add("Others");
        }
        headers.addAll(cats);

        return headers;
    }

    /**
     * Runs ExhibitorFetch with empty search, category and ordering, so only the status filter
     * applies; the cursor is closed here.
     */
    public List<ExhibitorsList> FromDatabase(int selectedStatus) {
        List<ExhibitorsList> list = new ArrayList<>();
        String c = "";

        String first = "";
        Cursor cursor = ExhibitorFetch(selectedStatus, c, first, c);
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ExhibitorsList item = cursorToObj(cursor);
                        if (item != null)
                            list.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            cursorDeactivate(cursor);
        }
        return list;
    }

    /**
     * Inner-joins exhibitors with their non-empty EXHIBITOR notes that belong to the current user
     * or have no user id, ordered by company. Aliasing the note as Notes lets cursorToObj read it
     * into Notes and IS_ENCRYPTED into isEncrypted. Returns null when the notes table is missing.
     */
    public Cursor FetchNotes() {
        Cursor cursor = null;
        try {
            String queryWithExhibitors = "";
            boolean notesTableExists = Table_exists(NotesDB_16.GetTableName(GetEventCode()));
            if (notesTableExists) {
                queryWithExhibitors = "select ts.*, ms.NOTES as Notes, ms.IS_ENCRYPTED from "
                        + tblTable
                        + " ts INNER join "
                        + NotesDB_16.GetTableName(GetEventCode())
                        + " ms on ts.EXB_ID =  ms.ITEMID"
                        + " where (ms.ID like '" + GetUserID() + "' OR ms.ID = '' OR ms.ID is NULL)" + " and ms.Notes !=''" + " and ms.TYPE = 'EXHIBITOR' order by COMPANY";
                cursor = ExecuteRawQuery(queryWithExhibitors);


                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Builds an HTML fragment: a bold underlined heading, then each exhibitor's company in bold
     * followed by its note, decoded when flagged as encrypted. Returns an empty string when there
     * are no notes.
     */
    public String EmailFromDatabase() {
        String list = "";
        Cursor cursor = FetchNotes();

        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    list = "<b><u>" + getMessage(context, "APP_Exb_Notes_Colon") + "</u></b><br/>";

                    do {
                        ExhibitorsList item = cursorToObj(cursor);
                        if (item != null && CommonFunctions.HasValue(item.Notes)) {
                            String notes = item.Notes;

                            if (item.isEncrypted)
                                notes = CommonFunctions
                                        .convertBase64ToString(item.Notes);

                            // Company and note text are inserted into the HTML unchanged.
                            list += "     <br/><b>" + item.COMPANY
                                    + "</b><br/>     " + notes + "<br/>";
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            cursorDeactivate(cursor);
        }
        return list;
    }

    /**
     * Maps every row returned by the inherited Fetch() and closes the cursor here.
     */
    public List<ExhibitorsList> FromDatabase() {
        List<ExhibitorsList> list = new ArrayList<>();

        Cursor cursor = Fetch();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ExhibitorsList item = cursorToObj(cursor);
                        if (item != null)
                            list.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                cursorDeactivate(cursor);
            }
        }
        return list;
    }

    public Cursor Fetch(String boothnumber) {
        Cursor c = null;
        try {

            // The booth number is bound as a parameter, so it needs no quote escaping.
            String whereclause = "BOOTH_NUMBER=?";
            c = DBtracker.query(tblTable, null, whereclause,
                    new String[]{boothnumber}, null, null, null);

            c.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(c);
        }

        return c;
    }

    /**
     * The loop keeps overwriting exh, so when several exhibitors share a booth the last row wins;
     * null when none match.
     */
    public ExhibitorsList getExhibitor(String boothnumber) {
        ExhibitorsList exh = null;


        Cursor c = Fetch(boothnumber);

        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {

                        exh = cursorToObj(c);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursorDeactivate(c);
            }
        }
        return exh;
    }

    /**
     * Same pattern as getExhibitor but looked up through the inherited FetchFromID, keeping the
     * last matching row.
     */
    public ExhibitorsList getExhibitorDetails(String exbid) {
        ExhibitorsList exh = null;

        Cursor c = FetchFromID(exbid);

        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        exh = cursorToObj(c);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                cursorDeactivate(c);
            }
        }
        return exh;
    }

    /**
     * All becomes an empty pattern, so LIKE '%%' matches any non-null category. Other values match
     * as substrings, not list entries: "food" also matches "seafood". The cursor is returned
     * unpositioned.
     */
    public Cursor fetchChipData(int selectedStatus, String category) {
        if (category.equalsIgnoreCase(getMessage(context, "APP_All"))) {
            category = "";
        }

        String query2 = "select DISTINCT * from " + tblTable + " WHERE ";

        if (selectedStatus == Selected) {
            query2 += "SELECTED like '1' AND ";
        } else if (selectedStatus == Visited) {
            query2 += "VISITED like '1' AND ";
        }

        query2 += "LOWER(CATEGORY) like '%" + category.replace("'", "''") + "%'";

        return ExecuteRawQuery(query2);
    }

    /**
     * Each column is added only when missing, so this can run on every start.
     */
    public void addSelectedVisitedCol() {
        if (!field_exists(tblTable, "SELECTED")) {
            addColumn("SELECTED");
        }
        if (!field_exists(tblTable, "VISITED")) {
            addColumn("VISITED");
        }
    }

    /**
     * Adds the column as text, then replaces NULL with '' in existing rows; the update must follow
     * the ALTER because it names the new column.
     */
    public void addColumn(String col) {
        String query = "alter table " + tblTable + " add column "
                + col.trim() + " text";
        ExecuteQuery(query);
        String query2 = "UPDATE " + tblTable + " SET " + col.trim()
                + " = IFNULL(" + col.trim() + ",'')";
        ExecuteQuery(query2);
    }


    /**
     * Groups rows by EXB_LEVEL_TEXT as CATEGORY_Head, joining the ExhibitorLabel_ table for the
     * event when it exists so levels follow its SORT_ORDER.
     */
    public Cursor ExhibitorFetchExhibitorLevelSort(int selectedStatus, String searchVal, String category) {
        String catTable = "ExhibitorLabel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");

        Cursor cursor = null;
        String query1 = "";

        try {
            searchVal = CommonFunctions.convertStringToLowerCase(searchVal)
                    .replace("'", "''");

            boolean catTableExists = Table_exists(catTable);

            query1 = "Select * from (Select " + tblTable + ".*,EXB_LEVEL_TEXT as CATEGORY_Head From " + tblTable;
            if (catTableExists)
                query1 += " LEFT JOIN " + catTable + " ON " + tblTable + ".EXB_LEVEL_TEXT = " + catTable + ".CATEGORY_TEXT";

            query1 += " where ";

            if (selectedStatus == Selected) {

                query1 += "SELECTED like '1'";
                query1 += " and ";
            } else if (selectedStatus == Visited) {

                query1 += "VISITED like '1'";
                query1 += " and ";
            }

            // Filters the raw CATEGORY with the comma-list patterns, Others matches only an empty
            // value, and All adds 1=1 so the where clause is always complete.
            if (!category.equalsIgnoreCase(getMessage(context, "APP_All")) && !category.equalsIgnoreCase("Others")) {

                String catLiteral = category.replace("'", "''");
                query1 += "(" + tblTable + ".CATEGORY like '" + catLiteral + "'";
                query1 += " OR " + tblTable + ".CATEGORY like '%," + catLiteral + ",%'";
                query1 += " OR " + tblTable + ".CATEGORY like '%," + catLiteral + "'";
                query1 += " OR " + tblTable + ".CATEGORY like '" + catLiteral + ",%')";
            } else if (category.equalsIgnoreCase("Others")) {
                query1 += tblTable + ".CATEGORY like''";
            } else {
                query1 += " 1=1 ";
            }


            if (CommonFunctions.HasValue(searchVal))
                query1 += " AND (LOWER(COMPANY) like '%" + searchVal
                        + "%' OR BOOTH_NUMBER like '%" + searchVal + "%')";

            if (catTableExists)
                query1 += " Order by ABS(ifnull(" + catTable + ".SORT_ORDER,'999999')) , LOWER(COMPANY)";
            else
                query1 += " Order by  LOWER(COMPANY)";

            // Closes the outer select, keeping the ORDER BY inside a subquery.
            query1 += ")";

            cursor = ExecuteRawQuery(query1);

            cursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    /**
     * Returns the label texts in SORT_ORDER, split at commas, trimmed and de-duplicated with the
     * first occurrence kept. There is no All header and no alphabetical sort, and if the query
     * throws an empty list is returned.
     */
    public List<String> GetAllCategoriesExbitor() {
        List<String> cats = new ArrayList<>();
        String catTable = "ExhibitorLabel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        new NewEventInfoParser(context).close();
        Cursor cursor = null;
        try {
            String query = "select CATEGORY_TEXT from " + catTable
                    + " Order by SORT_ORDER";
            cursor = ExecuteRawQuery(query);
            cursor.moveToFirst();
            do {
                String cat = cursor.getString(0);
                if (CommonFunctions.HasValue(cat)) {
                    String[] strs = cat.split("\\,");
                    if (strs != null) {
                        for (String str : strs) {
                            if (!cats.contains(str.trim()))
                                cats.add(str.trim());

                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursorDeactivate(cursor);
        return cats;
    }
}
