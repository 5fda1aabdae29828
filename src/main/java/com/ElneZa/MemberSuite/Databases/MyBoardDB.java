/*
 * Reads a per-game, per-user board table of point entries with POINTS, DESCRIPTION,
 * ACTIVITY_DATE_GMT and RANK columns through MainDB's DBtracker and tblTable. It sums points,
 * reads a rank, searches descriptions and turns rows into MyBoardBean objects.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MyBoardBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class MyBoardDB extends MainDB {
    private static final String TAG = MyBoardDB.class.getSimpleName();

    public MyBoardDB(Context mContext) {
        super(mContext);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MYBOARD_SPResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        ObjEndTag = "ITEM";
        // Each game and user pair gets its own table; for example game 7 and user 12 give
        // MyBoard_7_12.
        tblTable = "MyBoard_" + GetGameID() + "_" + GetUserID();
        PrimaryKey.clear();
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{
                "DESCRIPTION"
        };
    }

    public int GetTotalPoints() {

        int result = 0;
        Cursor myCursor = null;
        try {
            // POINTS is cast to integer before summing, so text values like "15" and "5" give 20.
            // Any exception makes the method return 0.
            String[] columns = {"SUM(CAST(POINTS as integer)) as 'Total'"};
            myCursor = DBtracker.query(tblTable, columns, null, null, null, null, null);

            if (myCursor.moveToFirst()) {
                result = myCursor.getInt(0);
            }
        } catch (Exception e) {


            result = 0;


        }
        cursorDeactivate(myCursor);
        return result;
    }

    public int GetRank() {

        int result = 0;
        Cursor myCursor = null;
        try {
            // Only the first row's RANK is read, and with no ORDER BY the row returned first is
            // whichever SQLite yields.
            String[] columns = {"RANK"};
            myCursor = DBtracker.query(tblTable, columns, null, null, null, null, null);

            if (myCursor.moveToFirst()) {
                result = myCursor.getInt(0);
            }


        } catch (Exception e) {
            result = 0;

        }
        cursorDeactivate(myCursor);
        return result;
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }

    public Cursor Search(String searchText) {
        searchText = CommonFunctions.convertStringToLowerCase(searchText);
        // Escape single quotes for the inline LIKE literal
        searchText = searchText.replace("'", "''");

        Cursor myCursor = null;
        try {
            myCursor = DBtracker.query(tblTable, null, "(LOWER(DESCRIPTION) like '%" + searchText + "%')", null, null, null, null);
            myCursor.moveToFirst();
        } catch (Exception e) {
            cursorDeactivate(myCursor);
        }
        // The caller owns the returned cursor, positioned at its first row, and must close it.
        return myCursor;
    }

    public ArrayList<MyBoardBean> fetchData(String searchText) {

        ArrayList<MyBoardBean> itemList = new ArrayList<MyBoardBean>();

        Cursor cursor = null;
        try {
            if ((CommonFunctions.HasValue(searchText))) {

                // The search text is bound as a parameter, so no quote escaping is needed. It is
                // used as given against the lower-cased DESCRIPTION.
                cursor = DBtracker.query(tblTable, null, "(LOWER(DESCRIPTION) like ?)", new String[]{"%" + searchText + "%"}, null, null, null);

            } else {

                cursor = ExecuteRawQuery("select * from " + tblTable);
            }
            // The count check stops the do-while from reading a row from an empty cursor.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();
                do {
                    itemList.add(cursorToBean(cursor));
                } while (cursor.moveToNext());

            }


        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return itemList;

    }

    public MyBoardBean cursorToBean(Cursor myCursor) {

        // Returns null only if constructing the bean throws; a failure in a later getter leaves a
        // partly filled bean.
        MyBoardBean obj = null;

        try {

            obj = new MyBoardBean();

            obj.setPOINTS(getString(myCursor, "POINTS"));
            obj.setDESCRIPTION(getString(myCursor, "DESCRIPTION"));
            obj.setACTIVITY_DATE_GMT(getString(myCursor, "ACTIVITY_DATE_GMT"));


        } catch (Exception e) {

            AndroidLog.e(TAG, "" + e.getMessage());

        }
        return obj;
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


}
