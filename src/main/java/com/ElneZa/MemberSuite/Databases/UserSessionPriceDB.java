/*
 * Reads meeting session and pricing rows from one local SQLite table and maps each row to a
 * RegistrationBean, joining cart rows and registration-option rows when those tables hold data.
 * Registration options (IS_REG_OPTION = 1) and program sessions (IS_REG_OPTION <> 1) are queried
 * separately. Program lists grouped by day or by track first collect the distinct keys, then run
 * one query per key and append the results in key order. Each fetch checks whether the cart table
 * exists and has rows, and picks a LEFT JOIN query or a plain one to match; cursorToBean is the
 * shared row mapper. Checkout helpers check that selected items cover every session start, detect
 * time overlaps between items, and total the cart price.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Inherits ExecuteRawQuery, Table_exists, the context field and the typed column readers
 * (getString, getBoolean, getDate) that every method below relies on. Its only state is the table
 * configuration set in inisializeMainDB.
 */
public class UserSessionPriceDB extends MainDB {
    /**
     * Used as the log tag for every caught exception in this class.
     */
    private final String TAG = UserSessionPriceDB.class.getSimpleName();

    public UserSessionPriceDB(Context ctx) {
        super(ctx);

    }

    /**
     * Sets the inherited table configuration. Every query in this class concatenates tblTable, so
     * the name set here is the table they all read. PrimaryKey is cleared, so this table declares
     * no key columns.
     */
    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");

        tblTable = "APP_MEET_USER_SESSION_PRICE";
        PrimaryKey.clear();
        ObjEndTag = "ITEM";
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns every registration option for meetings, sorted by lowercased title. An empty or
     * missing table gives an empty list, and any failure is logged and whatever was collected is
     * returned.
     */
    public ArrayList<RegistrationBean> fetchData() {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();

        try {
            // The cart join is built only when the cart table exists and has at least one row.
            // Otherwise the plain query fills IS_LOCALLY_ADDED with '0' and takes the quantity
            // from the session row itself.
            boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
            // IN_CART is 1 when a row is purchased and has no cart row, or when it has a cart row
            // with quantity above 0. SQL AND binds tighter than OR, so the second test is a single
            // term. For example, a purchased option whose cart row has quantity 0 gets IN_CART 0,
            // while a purchased option with no cart row gets 1. CART_QUANTITY_ORDERED prefers the
            // cart quantity and falls back to the stored quantity.
            Cursor cur = ExecuteRawQuery((
                    isCartPopulated ?
                            "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT," +
                                    " IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate," +
                                    " CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0)" +
                                    " THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P" +
                                    " LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
                            :
                            "SELECT P.*, '0' AS IS_LOCALLY_ADDED, IFNULL(P.QUANTITY_ORDERED,0) AS CART_QUANTITY_ORDERED," +
                                    " datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P "
            ) +
                    "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION = 1 " +
                    "AND (lower(P.TITLE) LIKE '%%' OR lower(P.PRODUCT_CODE) LIKE '%%') " +
                    "order by LOWER(P.TITLE)");
            // The count check guarantees that moveToFirst lands on a real row before the do-while
            // reads it, so an empty result adds nothing.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    objUserWorks.add(cursorToBean(cur));

                } while (cur.moveToNext());
            }
            // Closed whether or not rows were found.
            if (cur != null) cur.close();

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns program sessions that match the filter, grouped by start day. A first query lists
     * the distinct days, and a second query per day returns that day's sessions ordered by start
     * time and title. Because results are appended day by day, the list is in day order. When
     * REG_PRODUCT_CODE is given and the option table has rows, sessions hidden for that
     * registration product are left out.
     */
    public ArrayList<RegistrationBean> fetchDataProgram1(String filterText, String REG_PRODUCT_CODE) {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();
        List<Date> DatesList = new ArrayList<Date>();

        try {
            // A null filter becomes empty, so each LIKE pattern becomes '%%' and matches any
            // non-null title or code.
            if (filterText == null) {
                filterText = "";
            }
            // Both values are embedded inside quoted SQL literals below, so a quote must be
            // doubled first. For example, O'Neil becomes O''Neil.
            filterText = escapeSql(filterText);
            REG_PRODUCT_CODE = escapeSql(REG_PRODUCT_CODE);

            // The two flags are independent, so the per-day query is built in four shapes: with or
            // without the cart join, and with or without the option join.
            boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
            boolean isRegOptionsPopulated = Table_exists(MeetRegOptionsDB.GetTableName()) && MeetRegOptionsDB.GetRecordsCount(MeetRegOptionsDB.GetTableName(), context) > 0;

            // With the option join, a session is kept unless its option row for this
            // REG_PRODUCT_CODE has DISPLAY_OPTION '0'. A session with no matching option row gets
            // 2 from IFNULL and is kept.
            Cursor cur = ExecuteRawQuery((
                    isRegOptionsPopulated ?
                            "select DISTINCT date(BEGIN_DATE) as Dates from " + tblTable + " P " +
                                    "LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + REG_PRODUCT_CODE + "' " +
                                    "Where PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 AND (lower(TITLE) LIKE '%" + filterText + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                                    "AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0' ORDER BY Dates"
                            :
                            "select DISTINCT date(BEGIN_DATE) as Dates from " + tblTable + " WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 " +
                                    "AND (lower(TITLE) LIKE '%" + filterText + "%' OR lower(PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                                    " ORDER BY Dates"
            ));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    // Null or empty day values are skipped. Each remaining value is parsed back to
                    // a Date so that it can be reformatted for the per-day query.
                    if (CommonFunctions.HasValue(cur.getString(0))) {
                        Date Dt = CommonFunctions.convertStringToDate("yyyy-MM-dd", cur.getString(0));
                        // Date.equals compares the instant, so repeated days add only one entry.
                        if (!DatesList.contains(Dt)) DatesList.add(Dt);
                    }

                } while (cur.moveToNext());
                cur.close();
            }

            if (DatesList.size() > 0) {
                for (int i = 0; i < DatesList.size(); i++) {
                    Date Dt = DatesList.get(i);
                    // Formats the day as yyyy-MM-dd for a prefix match on BEGIN_DATE. Any
                    // time-of-day part stored after the day therefore still matches.
                    String dateOnly = new SimpleDateFormat("yyyy-MM-dd").format(Dt);
                    // The same filter and display-option conditions as the day query are applied
                    // again, so a day holds only the sessions that produced it. The cart variant
                    // also returns ALLOW_REG_CONFLITS and CONFLICT_NOTE, and DISPLAY_OPTION is '2'
                    // for every row when the option table is empty.
                    Cursor cursor = ExecuteRawQuery((
                            isCartPopulated ?
                                    "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT," +
                                            " OL.ALLOW_REG_CONFLITS, OL.CONFLICT_NOTE, IFNULL(OL.QUANTITY_ORDERED, 0) AS CART_QUANTITY_ORDERED," +
                                            " datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL)" +
                                            " OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART," +
                                            (isRegOptionsPopulated ? " IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : " '2' AS DISPLAY_OPTION") +
                                            " FROM " + tblTable + " P " +
                                            "LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
                                    :
                                    "SELECT P.*, '0' AS IS_LOCALLY_ADDED, 0 AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate," +
                                            " CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART," +
                                            (isRegOptionsPopulated ? " IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : " '2' AS DISPLAY_OPTION") +
                                            " FROM " + tblTable + " P "

                    ) + (
                            isRegOptionsPopulated ?
                                    " LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + REG_PRODUCT_CODE + "' "
                                    : ""
                    ) + "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 " +
                            "AND (lower(P.TITLE) LIKE '%" + filterText + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                            "AND BEGIN_DATE LIKE '" + dateOnly + "%'" +
                            (
                                    isRegOptionsPopulated ?
                                            " AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0'"
                                            : ""
                            ) +
                            "order by sortdate, LOWER(P.TITLE)");

                    // A day with no rows adds nothing, and the loop moves on to the next day.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            objUserWorks.add(cursorToBean(cursor));

                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns program sessions that match the filter, grouped by track. Sessions with an empty
     * TRACKS value come first, followed by one block per distinct track in sorted order. Within
     * each block, sessions are sorted by start time and then title. The filter and display-option
     * rules are the same as in fetchDataProgram1.
     */
    public ArrayList<RegistrationBean> fetchDataProgram1ByTrack(String filterText, String REG_PRODUCT_CODE) {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();
        List<String> TracksList = new ArrayList<String>();

        try {
            if (filterText == null) {
                filterText = "";
            }
            filterText = escapeSql(filterText);
            REG_PRODUCT_CODE = escapeSql(REG_PRODUCT_CODE);

            boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
            boolean isRegOptionsPopulated = Table_exists(MeetRegOptionsDB.GetTableName()) && MeetRegOptionsDB.GetRecordsCount(MeetRegOptionsDB.GetTableName(), context) > 0;
            // Lists the distinct TRACKS values among the visible, matching sessions. These values
            // become the keys for the per-track queries below.
            Cursor cur = ExecuteRawQuery((
                    isRegOptionsPopulated ?
                            "select DISTINCT TRACKS as Tracks from " + tblTable + " P " +
                                    "LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + REG_PRODUCT_CODE + "' " +
                                    "Where PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 AND (lower(TITLE) LIKE '%" + filterText + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                                    "AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0' ORDER BY Tracks"
                            :
                            "select DISTINCT TRACKS as Tracks from " + tblTable + " WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 " +
                                    "AND (lower(TITLE) LIKE '%" + filterText + "%' OR lower(PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                                    " ORDER BY Tracks"
            ));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    // Null or empty track values are skipped here, because the empty-track block
                    // below covers the empty ones.
                    if (CommonFunctions.HasValue(cur.getString(0))) {
                        String Track = cur.getString(0);
                        if (!TracksList.contains(Track)) TracksList.add(Track);
                    }

                } while (cur.moveToNext());
                cur.close();
            }
            // Sessions without a track come first
            cur = ExecuteRawQuery((
                    isCartPopulated ?
                            "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT," +
                                    " OL.CONFLICT_NOTE, OL.ALLOW_REG_CONFLITS, IFNULL(OL.QUANTITY_ORDERED, 0) AS CART_QUANTITY_ORDERED," +
                                    " datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL)" +
                                    " OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART," +
                                    (isRegOptionsPopulated ? " IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : " '2' AS DISPLAY_OPTION") +
                                    " FROM " + tblTable + " P " +
                                    "LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
                            :
                            "SELECT P.*, '0' AS IS_LOCALLY_ADDED, 0 AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate," +
                                    " CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART," +
                                    (isRegOptionsPopulated ? " IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : " '2' AS DISPLAY_OPTION") +
                                    " FROM " + tblTable + " P "

            ) + (
                    isRegOptionsPopulated ?
                            " LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + REG_PRODUCT_CODE + "' "
                            : ""
            ) + "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 " +
                    "AND (lower(P.TITLE) LIKE '%" + filterText + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                    "AND TRACKS LIKE ''" +
                    (
                            isRegOptionsPopulated ?
                                    " AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0'"
                                    : ""
                    ) +
                    "order by sortdate, LOWER(P.TITLE)");

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    objUserWorks.add(cursorToBean(cur));

                } while (cur.moveToNext());
                cur.close();
            }
            // One query per track, run in the sorted order collected above.
            if (TracksList.size() > 0) {
                for (int i = 0; i < TracksList.size(); i++) {
                    // The track value came from the database but is placed back into a literal, so
                    // its quotes are doubled as well.
                    String Track = escapeSql(TracksList.get(i));
                    // The track test is a prefix match. A TRACKS value that starts with the key
                    // and continues after it, such as "Key, Other" for key "Key", is returned in
                    // that key's block.
                    cur = ExecuteRawQuery((
                            isCartPopulated ?
                                    "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT," +
                                            " IFNULL(OL.QUANTITY_ORDERED, 0) AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate," +
                                            " CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL" +
                                            " AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART" +
                                            " FROM " + tblTable + " P " +
                                            "LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
                                    :
                                    "SELECT P.*, '0' AS IS_LOCALLY_ADDED, 0 AS CART_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate," +
                                            " CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART," +
                                            (isRegOptionsPopulated ? " IFNULL(RO.DISPLAY_OPTION, 2) AS DISPLAY_OPTION" : " '2' AS DISPLAY_OPTION") +
                                            " FROM " + tblTable + " P "

                    ) + (
                            isRegOptionsPopulated ?
                                    " LEFT JOIN " + MeetRegOptionsDB.GetTableName() + " RO ON P.MEETING = RO.MEETING AND P.PRODUCT_CODE = RO.PRODUCT_CODE AND RO.REG_PRODUCT_CODE = '" + REG_PRODUCT_CODE + "' "
                                    : ""
                    ) + "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 " +
                            "AND (lower(P.TITLE) LIKE '%" + filterText + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + filterText + "%') " +
                            "AND TRACKS LIKE '" + Track + "%'" +
                            (
                                    isRegOptionsPopulated ?
                                            " AND IFNULL(RO.DISPLAY_OPTION, 2) <> '0'"
                                            : ""
                            ) +
                            "order by sortdate, LOWER(P.TITLE)");
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        do {
                            objUserWorks.add(cursorToBean(cur));

                        } while (cur.moveToNext());
                        cur.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns program sessions grouped by day, like fetchDataProgram1, but with no display-option
     * join. The day list here ignores the filter, so days are drawn from every program session,
     * and a day whose sessions all fail the filter adds nothing.
     */
    public ArrayList<RegistrationBean> fetchDataProgram2(RegistrationBean registrationReqBean, String filterText) {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();
        List<Date> DatesList = new ArrayList<Date>();

        try {
            if (filterText == null) {
                filterText = "";
            }
            // Only the filter is embedded in a literal here, so it is the only value that needs
            // its quotes doubled.
            filterText = escapeSql(filterText);

            boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;

            Cursor cur = ExecuteRawQuery((
                    "select DISTINCT date(BEGIN_DATE) as Dates from " + tblTable + " " +
                            "WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 ORDER BY Dates"
            ));
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    if (CommonFunctions.HasValue(cur.getString(0))) {
                        Date Dt = CommonFunctions.convertStringToDate("yyyy-MM-dd", cur.getString(0));
                        if (!DatesList.contains(Dt)) DatesList.add(Dt);
                    }

                } while (cur.moveToNext());
                cur.close();
            }

            if (DatesList.size() > 0) {
                for (int i = 0; i < DatesList.size(); i++) {
                    Date Dt = DatesList.get(i);
                    String dateOnly = new SimpleDateFormat("yyyy-MM-dd").format(Dt);
                    // With the cart, the quantity alias takes the cart quantity when a cart row
                    // exists and otherwise the stored quantity. Without the cart, a NULL stored
                    // quantity becomes 0.
                    cur = ExecuteRawQuery(
                            (isCartPopulated ?
                                    "SELECT P.*, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED, OL.CART_ID, OL.UNIT_PRICE, OL.EXTENDED_AMOUNT," +
                                            " IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS T_QUANTITY_ORDERED, datetime(BEGIN_DATE) AS sortdate," +
                                            " CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL" +
                                            " AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P" +
                                            " LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE "
                                    :
                                    "SELECT P.*, '0' AS IS_LOCALLY_ADDED, IFNULL(P.QUANTITY_ORDERED,0) AS T_QUANTITY_ORDERED," +
                                            " datetime(BEGIN_DATE) AS sortdate, CASE WHEN (IS_PURCHASED LIKE '1') THEN 1 ELSE 0 END AS IN_CART" +
                                            " FROM " + tblTable + " P ") +
                                    "WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1" +
                                    " AND (lower(P.TITLE) LIKE '%" + filterText + "%' OR lower(P.PRODUCT_CODE) LIKE '%" + filterText + "%')" +
                                    " AND BEGIN_DATE LIKE '" + dateOnly + "%'" +
                                    "order by sortdate, LOWER(P.TITLE)");
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        do {
                            objUserWorks.add(cursorToBean(cur));

                        } while (cur.moveToNext());
                        cur.close();
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns registration options that have a cart row, sorted by lowercased title. The INNER
     * JOIN drops options with no cart row, and AVAILABLE_QTY is read from the cart. There is no
     * check that the cart table exists: if it is missing, the query throws, the error is logged
     * and an empty list is returned.
     */
    public ArrayList<RegistrationBean> fetchRegDataForChkout() {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();

        try {

            // IN_CART is still computed, so an option whose cart row has quantity 0 is returned
            // with IN_CART 0.
            Cursor cur = ExecuteRawQuery((
                    "SELECT P.*, OL.AVAILABLE_QTY, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED," +
                            " IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS CART_QUANTITY_ORDERED," +
                            " datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL)" +
                            " OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P" +
                            " INNER JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE"
            )
                    + " WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION = 1 AND (lower(P.TITLE) LIKE '%%' OR lower(P.PRODUCT_CODE) LIKE '%%')"
                    + " order by LOWER(P.TITLE)");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    objUserWorks.add(cursorToBean(cur));
                } while (cur.moveToNext());
                cur.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Same as fetchRegDataForChkout but for program sessions, ordered by start time and then
     * title.
     */
    public ArrayList<RegistrationBean> fetchProgramDataForChkout() {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();

        try {
            Cursor cur = ExecuteRawQuery((
                    "SELECT P.*, OL.AVAILABLE_QTY, IFNULL(OL.PRODUCT_CODE,'0') AS IS_LOCALLY_ADDED," +
                            " IFNULL(OL.QUANTITY_ORDERED, P.QUANTITY_ORDERED) AS CART_QUANTITY_ORDERED," +
                            " datetime(BEGIN_DATE) AS sortdate, CASE WHEN ((IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL)" +
                            " OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0) THEN 1 ELSE 0 END AS IN_CART FROM " + tblTable + " P" +
                            " INNER JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE"
            )
                    + " WHERE P.PROD_TYPE = 'MEETING' AND P.IS_REG_OPTION <> 1 AND (lower(P.TITLE) LIKE '%%' OR lower(P.PRODUCT_CODE) LIKE '%%')"
                    + " order by sortdate, LOWER(P.TITLE)");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    objUserWorks.add(cursorToBean(cur));
                } while (cur.moveToNext());
                cur.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns the registration options that currently count as selected. With a populated cart,
     * that means purchased with no cart row, or present in the cart with quantity above 0. With no
     * cart rows, only purchased options are returned.
     */
    public ArrayList<RegistrationBean> getSelectedRegItems() {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();

        try {
            boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
            // SELECT * over the join returns the columns of both tables, and cursorToBean reads
            // them by name.
            Cursor cur = ExecuteRawQuery(isCartPopulated ?
                    "SELECT * FROM " + tblTable + " P" +
                            " LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE" +
                            " WHERE P.IS_REG_OPTION = '1'" +
                            " AND ((P.IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0)"
                    :
                    "SELECT * FROM " + tblTable + " WHERE IS_REG_OPTION = '1' AND IS_PURCHASED LIKE '1'");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    objUserWorks.add(cursorToBean(cur));

                } while (cur.moveToNext());
                cur.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns the program sessions that currently count as selected, using the same rule as
     * getSelectedRegItems. The LEFT JOIN always names the cart table, so if that table is missing
     * the error is logged and an empty list is returned.
     */
    public ArrayList<RegistrationBean> getSelectedRegItemsProgram2() {
        ArrayList<RegistrationBean> objUserWorks = new ArrayList<RegistrationBean>();

        try {
            Cursor cur = ExecuteRawQuery(
                    "SELECT * FROM " + tblTable + " P" +
                            " LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE" +
                            " WHERE P.IS_REG_OPTION <> 1" +
                            " AND ((P.IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL) OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0)");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    objUserWorks.add(cursorToBean(cur));

                } while (cur.moveToNext());
                cur.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return objUserWorks;
    }

    /**
     * Returns the first session start time not covered by any selected program item, or an empty string.
     */
    public String getSelectedRegItemsProgram2Validation() {
        String InvalidDate = "";

        try {
            List<String> DatesList = new ArrayList<String>();
            boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
            // Uses the full BEGIN_DATE values rather than the day part, so every distinct session
            // start time is checked.
            Cursor cur = ExecuteRawQuery(
                    "select DISTINCT BEGIN_DATE as Dates from " + tblTable + " " +
                            "WHERE PROD_TYPE = 'MEETING' AND IS_REG_OPTION <> 1 ORDER BY Dates");
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    // Null or empty starts are skipped and duplicates are dropped, keeping the
                    // ascending text order of BEGIN_DATE.
                    if (CommonFunctions.HasValue(cur.getString(0))) {
                        String Dt = cur.getString(0);
                        if (!DatesList.contains(Dt)) DatesList.add(Dt);
                    }

                } while (cur.moveToNext());
                cur.close();
            }

            if (DatesList.size() > 0) {
                for (int i = 0; i < DatesList.size(); i++) {
                    String Dt = DatesList.get(i);
                    // Looks for a selected program item whose interval contains this start time.
                    // BETWEEN includes both ends, so an item running from 09:00 to 10:00 covers a
                    // session that starts at 10:00. Without cart rows, only purchased items can
                    // cover a start time.
                    cur = ExecuteRawQuery((isCartPopulated ?
                            "SELECT *, datetime(BEGIN_DATE) AS Start_Time, datetime(END_DATE) AS End_Time FROM " + tblTable + " P" +
                                    " LEFT JOIN " + UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE" +
                                    " WHERE P.IS_REG_OPTION <> 1" +
                                    " AND ((P.IS_PURCHASED LIKE '1' AND OL.PRODUCT_CODE IS NULL)" +
                                    " OR OL.PRODUCT_CODE IS NOT NULL AND OL.QUANTITY_ORDERED > 0)" +
                                    " AND datetime('" + Dt + "') BETWEEN Start_Time AND End_Time"
                            :
                            "SELECT *, datetime(BEGIN_DATE) AS Start_Time, datetime(END_DATE) AS End_Time FROM " + tblTable + " P" +
                                    " WHERE P.IS_REG_OPTION <> 1 AND P.IS_PURCHASED LIKE '1'" +
                                    " AND datetime('" + Dt + "') BETWEEN Start_Time AND End_Time"
                    ));
                    // The first start with no covering item is returned and the loop stops. The
                    // result is empty when every start is covered, when there are no starts, or
                    // when a query fails.
                    if (cur == null || cur.getCount() <= 0) {
                        InvalidDate = Dt;
                        if (cur != null) cur.close();
                        break;
                    }
                    cur.close();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return InvalidDate;
    }

    /**
     * Maps the cursor's current row to a new bean by column name, without moving the cursor.
     * IN_CART, IS_LOCALLY_ADDED, sortdate and CART_QUANTITY_ORDERED are computed aliases from the
     * fetch queries, not table columns. If a read throws, the error is logged and the bean is
     * returned with only the fields set before the failure.
     */
    public RegistrationBean cursorToBean(Cursor cursor) {
        RegistrationBean bean = null;

        try {
            bean = new RegistrationBean();

            bean.setBEGIN_DATE(getDate(cursor, "BEGIN_DATE"));
            bean.setBILL_BALANCE(getString(cursor, "BILL_BALANCE"));
            bean.setCOMPLIMENTARY(getBoolean(cursor, "COMPLIMENTARY"));
            bean.setCOUNTRY_CODE(getString(cursor, "COUNTRY_CODE"));
            bean.setDESCRIPTION(getString(cursor, "DESCRIPTION"));
            bean.setEND_DATE(getDate(cursor, "END_DATE"));
            bean.setID(getString(cursor, "ID"));
            bean.setIN_CART(getBoolean(cursor, "IN_CART"));
            bean.setIS_LOCALLY_ADDED(getBoolean(cursor, "IS_LOCALLY_ADDED"));
            bean.setIS_PURCHASED(getBoolean(cursor, "IS_PURCHASED"));
            bean.setIS_REG_OPTION(getBoolean(cursor, "IS_REG_OPTION"));
            bean.setMEETING(getString(cursor, "MEETING"));
            bean.setPAID_AMOUNT(getString(cursor, "PAID_AMOUNT"));
            bean.setPRICE(getString(cursor, "PRICE"));
            bean.setPROD_TYPE(getString(cursor, "PROD_TYPE"));
            bean.setPRODUCT_CODE(getString(cursor, "PRODUCT_CODE"));
            bean.setQUANTITY_ORDERED(getString(cursor, "QUANTITY_ORDERED"));
            bean.setROW_NUM(getString(cursor, "ROW_NUM"));
            bean.setSESSION(getString(cursor, "SESSION"));
            bean.setSHOW_IN_APP(getBoolean(cursor, "SHOW_IN_APP"));
            bean.setSortdate(getDate(cursor, "sortdate"));
            bean.setSUB_ROW_NUM(getString(cursor, "SUB_ROW_NUM"));
            // The bean's T_QUANTITY_ORDERED is filled from the CART_QUANTITY_ORDERED alias, which
            // holds the cart quantity or the stored fallback.
            bean.setT_QUANTITY_ORDERED(getString(cursor, "CART_QUANTITY_ORDERED"));
            bean.setTITLE(getString(cursor, "TITLE"));
            bean.setTOTAL_COUNT(getString(cursor, "TOTAL_COUNT"));
            bean.setTRACKS(getString(cursor, "TRACKS"));
            bean.setCART_ID(getString(cursor, "CART_ID"));
            bean.setUNIT_PRICE(getString(cursor, "UNIT_PRICE"));
            bean.setEXTENDED_AMOUNT(getString(cursor, "EXTENDED_AMOUNT"));
            bean.setAVAILABLE_QTY(getString(cursor, "AVAILABLE_QTY"));
            bean.setDISPLAY_OPTION(getString(cursor, "DISPLAY_OPTION"));
            bean.setCONFLICT_NOTE(getString(cursor, "CONFLICT_NOTE"));
            bean.setALLOW_REG_CONFLITS(getBoolean(cursor, "ALLOW_REG_CONFLITS"));
            bean.setMAX_QTY_PER_USER(getString(cursor, "MAX_QTY_PER_USER"));
            bean.setDISPLAY_BADGE_IN_PURCHASE(getBoolean(cursor, "DISPLAY_BADGE_IN_PURCHASE"));

        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }

        return bean;
    }

    /**
     * Decides whether a candidate item may be added without clashing in time with another in-cart
     * item in the list. A candidate that is already in the cart passes at once, so removing an
     * item is never blocked. Items not in the cart, and items with the same product code (compared
     * ignoring case), are ignored. The result is false at the first clash.
     */
    public static boolean validateProductItem(ArrayList<RegistrationBean> regCheckoutItems, RegistrationBean program2ProductRecord) {
        boolean isValidationSucess = true;

        if (program2ProductRecord.isIN_CART()) {
            return isValidationSucess;
        }

        for (int i = 0; i < regCheckoutItems.size(); i++) {
            RegistrationBean registrationBean = regCheckoutItems.get(i);
            if (!registrationBean.isIN_CART()) {
                continue;
            }
            if (registrationBean.getPRODUCT_CODE().equalsIgnoreCase(program2ProductRecord.getPRODUCT_CODE())) {
                continue;
            }

            // Fails when the two items' time ranges overlap
            if (CommonFunctions.isDateInside(registrationBean.getBEGIN_DATE(), program2ProductRecord.getBEGIN_DATE(), program2ProductRecord.getEND_DATE()) ||
                    CommonFunctions.isDateInside(registrationBean.getEND_DATE(), program2ProductRecord.getBEGIN_DATE(), program2ProductRecord.getEND_DATE()) ||
                    CommonFunctions.isDateInside(program2ProductRecord.getBEGIN_DATE(), registrationBean.getBEGIN_DATE(), registrationBean.getEND_DATE()) ||
                    CommonFunctions.isDateInside(program2ProductRecord.getEND_DATE(), registrationBean.getBEGIN_DATE(), registrationBean.getEND_DATE()) ||
                    (CommonFunctions.compareDate(registrationBean.getBEGIN_DATE(), program2ProductRecord.getBEGIN_DATE()) == 0 && CommonFunctions.compareDate(registrationBean.getEND_DATE(), program2ProductRecord.getEND_DATE()) == 0)
                    ) {

                isValidationSucess = false;
                break;
            }
        }

        return isValidationSucess;
    }

    /**
     * Sums the price of every cart row that matches a session or option. Purchased items with a
     * cart quantity below 1 are priced at PAID_AMOUNT times the quantity, and all other rows at
     * PRICE times the quantity. For example, quantity 2 at price 15 adds 30, and a purchased item
     * at quantity -1 with paid amount 20 adds -20. An empty join gives a NULL SUM, which IFNULL
     * turns into 0.00. Unlike the fetch methods, this method has no try/catch, so a query error
     * reaches the caller.
     */
    public float getTotalPrice() {
        float TotalPurchaseAmount = 0;

        // When the cart has no rows, the query is skipped and 0 is returned.
        boolean isCartPopulated = Table_exists(UserCartDB.GetTableName()) && UserCartDB.GetRecordsCount(UserCartDB.GetTableName(), context) > 0;
        if (isCartPopulated) {
            Cursor cur = ExecuteRawQuery(
                    "SELECT IFNULL(SUM(CASE WHEN P.IS_PURCHASED = '1' AND OL.QUANTITY_ORDERED < 1 THEN (PAID_AMOUNT * OL.QUANTITY_ORDERED) ELSE OL.QUANTITY_ORDERED * P.PRICE END), '0.00') AS TOTAL" +
                            " FROM " +
                            tblTable + " P" +
                            " INNER JOIN " +
                            UserCartDB.GetTableName() + " OL ON P.PRODUCT_CODE = OL.PRODUCT_CODE"
            );
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                TotalPurchaseAmount = cur.getFloat(0);
            }
            cur.close();
        }

        return TotalPurchaseAmount;
    }

    /**
     * Adds nothing to the given ContentValues.
     */
    @Override
    public void InsertDefaultValues(ContentValues cv) {

    }

    /**
     * Declares no required fields.
     */
    @Override
    public void SetRequiredFields() {

    }

    /**
     * Returns null in place of a count query.
     */
    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

}
