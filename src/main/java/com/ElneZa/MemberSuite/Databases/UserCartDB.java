/*
 * Keeps the APP_USER_CART table and answers simple questions about it: how many rows it has,
 * whether a conflict row exists and which cart ID it holds. The constructor sets the table name,
 * builds the CREATE statement and calls create(). create() runs that statement only when
 * Table_exists reports the table missing. The count and conflict checks log failures through
 * AndroidLog and fall back to 0 or false.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.Arrays;

public class UserCartDB extends MainDB {
    private String tblTable_CREATE = "";


    public UserCartDB(Context context) {
        super(context);
        // This is assigned before tblTable_CREATE because the CREATE text is built from it.
        this.tblTable = "APP_USER_CART";

        tblTable_CREATE = "create table if not exists " + tblTable + " (" +
                "PRODUCT_CODE" + " text, " +
                "QUANTITY_ORDERED" + " text" +
                ")";
        create();
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});

        tblTable = "APP_USER_CART";
        PrimaryKey.clear();
        ObjEndTag = "ITEM";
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

    @Override
    public void create() {
        // Because of the Table_exists check, building a second instance leaves an existing cart
        // table and its rows untouched.
        if (!Table_exists(tblTable)) {
            ExecuteQuery(tblTable_CREATE);
        }

    }

    public String getCART_ID() {
        String cartId = "";

        // Checks that the table exists and has records before querying, so an absent or empty
        // table returns "". When several CART_ID values exist, only the first row's is used.
        if (Table_exists(GetTableName()) && GetRecordsCount(GetTableName(), context) > 0) {
            Cursor cursor = ExecuteRawQuery("SELECT DISTINCT CART_ID FROM " + tblTable);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                cartId = cursor.getString(0);
            }
            if (cursor != null)
                cursor.close();
        }

        return cartId;
    }

    public int getDataCount() {
        int rowcount = 0;
        try {
            Cursor cursor = ExecuteRawQuery("SELECT * FROM " + tblTable);
            if (cursor != null && cursor.getCount() > 0) {
                rowcount = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            AndroidLog.e(UserCartDB.class.getSimpleName(), "" + e.getMessage());
        }
        return rowcount;
    }

    public boolean isConflictFound() {
        boolean isConflictFound = false;
        try {
            // A conflict is a row with a non-empty CONFLICT_NOTE while ALLOW_REG_CONFLITS is '0'.
            // A NULL in either column fails the comparison, so that row does not count.
            Cursor cursor = ExecuteRawQuery("SELECT * FROM " + tblTable + " WHERE CONFLICT_NOTE <> '' AND ALLOW_REG_CONFLITS = '0'");
            if (cursor != null && cursor.getCount() > 0)
                isConflictFound = true;
            cursor.close();
        } catch (Exception e) {
            AndroidLog.e(UserCartDB.class.getSimpleName(), "" + e.getMessage());
        }


        return isConflictFound;
    }

    /**
     * Static, so callers can name the table without an instance. It must match the literal set in
     * the constructor and in inisializeMainDB.
     */
    public static String GetTableName() {
        return "APP_USER_CART";
    }


}
