/*
 * Keeps staff directory rows in the StaffDirectoryDB table through the inherited MainDB helpers
 * and returns them as cursors or as one UserInfo. inisializeMainDB sets the table name, the ID key
 * and the tag lists, and the other methods build their queries on tblTable. isAllDownloaded
 * compares the local row count with the TOTAL_COUNT saved on the newest row. Exceptions are
 * printed or swallowed, so callers get null or false instead.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class StaffDirectoryDB extends MainDB {

    public StaffDirectoryDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{
                "TO_DELETE",
                "ROOT",
                "ERROR_MESSAGE",
                "ERROR_CODE"
        });

        ObjEndTag = "ITEM";
        tblTable = "StaffDirectoryDB";
        // Clearing first leaves ID as the only key column, even if the inherited list already held
        // entries.
        PrimaryKey.clear();
        PrimaryKey.add("ID");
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

    public Cursor getAllMembers() {
        try {
            return Fetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Cursor getAllMembers(String StrSearch) {
        Cursor c = null;
        try {
            // Quotes are doubled because the term is spliced into string literals, e.g. O'Neil
            // becomes O''Neil. A null or empty term becomes "", so every pattern is '%%' and any
            // row with one of the four columns non-null matches.
            if (CommonFunctions.HasValue(StrSearch)) {
                StrSearch = StrSearch.replace("'", "''");
            } else {
                StrSearch = "";
            }
            String sql = "Select * from " + tblTable;
            sql += " where FULL_NAME like '%" + StrSearch + "%'";
            sql += " or LAST_NAME like '%" + StrSearch + "%'";
            sql += " or FIRST_NAME like '%" + StrSearch + "%'";
            sql += " or TITLE like '%" + StrSearch + "%'";
            c = ExecuteRawQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public boolean isAllDownloaded() {
        boolean returnVal = false;
        // Reads TOTAL_COUNT from the row with the latest LAST_UPDATED. For example, with 40 local
        // rows and TOTAL_COUNT "50" the result is false, and it turns true once GetCount reaches
        // 50. A null or non-numeric value makes parseInt throw, which is caught and leaves false.
        String sql = "SELECT TOTAL_COUNT  from " + tblTable + "  ORDER BY datetime(LAST_UPDATED) DESC LIMIT 1";
        try {
            Cursor cur = ExecuteRawQuery(sql);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String totalCount = getString(cur, "TOTAL_COUNT");
                    if (GetCount() >= Integer.parseInt(totalCount)) {
                        returnVal = true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return returnVal;
    }

    public UserInfo getUserFromID(String ID) {
        Cursor c = FetchFromID(ID);
        UserInfo rtVal = null;
        try {
            if (c != null) {
                // Only the first matching row is mapped. The result stays null when there is no
                // match or when mapping throws.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    rtVal = UserCursorToObj(c);
                }
            }
        } catch (Exception e) {

        }

        return rtVal;
    }


}
