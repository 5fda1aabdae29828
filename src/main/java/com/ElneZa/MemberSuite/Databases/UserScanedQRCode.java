/*
 * Keeps a per-user log of scanned QR text in the UserScanedQRCode table, with every query scoped
 * to the GetUserID() and GetEventCode() values stored in SCANNER_ID and ITEM_CODE. Insert writes a
 * row without UD_FIELD1. Update later fills that column on the row matched by all six key values.
 * GetCount, getQRScanned and both deletes narrow the rows further by MODULE. Every method swallows
 * exceptions and falls back to 0, an empty or partial list, or doing nothing.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserQrCodes;

import java.util.ArrayList;
import java.util.List;

public class UserScanedQRCode extends MainDB{


    public UserScanedQRCode(Context context) {
        super(context);
    }

    @Override
    public void SetRequiredFields() {
        // Seven column names, the same seven that getQRScanned reads back into UserQrCodes.
        ReqFilds = new String[]{"SCANNER_ID", "MODULE", "ITEM_CODE", "QR_TEXT", "GMT_DATE", "UD_FIELD1", "SUB_CODE"};
    }

    @Override
    public void inisializeMainDB() {
        // Every SQL string below is built from tblTable, so changing this name changes the table
        // for all of them.
        tblTable = "UserScanedQRCode";
        ObjEndTag = "ITEM";
    }

    @Override
    public void InsertDefaultValues(ContentValues cv) {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


    //************************************* User define filds *****************************************************
    public int GetCount(String Module) {
        // Stays 0 if the query or the read throws, so a failure looks the same to the caller as no
        // scans.
        int count = 0;
        try {
            // Arguments are bound as text, and String.valueOf turns a null Module into the string
            // "null", which matches no row whose MODULE is NULL.
            Cursor mCount = DBtracker.rawQuery("select count(*) from " + tblTable + " where MODULE = ? and SCANNER_ID = ? and ITEM_CODE= ?",
                    new String[]{String.valueOf(Module), String.valueOf(GetUserID()), String.valueOf(GetEventCode())});
            mCount.moveToFirst();
            if (mCount != null) {
                count = mCount.getInt(0);
            }
            cursorDeactivate(mCount);
        } catch (Exception ex) {
        }
        return count;
    }

    /**
     * Builds one UserQrCodes per matching row; if any step throws, the exception is swallowed and
     * the rows collected before it are returned.
     */
    public List<UserQrCodes> getQRScanned(String Module) {
        List<UserQrCodes> list = new ArrayList<>();
        Cursor c;
        try {
            c = DBtracker.rawQuery("select * from " + tblTable + " where MODULE = ? and SCANNER_ID = ? and ITEM_CODE=?",
                    new String[]{String.valueOf(Module), String.valueOf(GetUserID()), String.valueOf(GetEventCode())});
            c.moveToFirst();
            do {
                UserQrCodes obj = new UserQrCodes();
                obj.GMT_DATE = MainDB.getString(c, "GMT_DATE");
                obj.Module = MainDB.getString(c, "MODULE");
                obj.QR_TEXT = MainDB.getString(c, "QR_TEXT");
                obj.ITEM_CODE = MainDB.getString(c, "ITEM_CODE");
                obj.UD_FIELD1 = MainDB.getString(c, "UD_FIELD1");
                obj.SCANNER_ID = MainDB.getString(c, "SCANNER_ID");
                obj.SUB_CODE = MainDB.getString(c, "SUB_CODE");
                list.add(obj);
            } while (c.moveToNext());
            cursorDeactivate(c);
        } catch (Exception ex) {
        }
        return list;
    }


    /**
     * Returns 1 when the insert call comes back without throwing and 0 otherwise; UD_FIELD1 is
     * left unset here and is written later by Update.
     */
    public int Insert(String QR_TEXT, String Module, String GMT_DATE, String SUB_CODE) {
        int ret = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("SCANNER_ID", GetUserID());
            cv.put("MODULE", Module);
            cv.put("ITEM_CODE", GetEventCode());
            cv.put("QR_TEXT", QR_TEXT);
            cv.put("GMT_DATE", GMT_DATE);
            cv.put("SUB_CODE", SUB_CODE);

            DBtracker.insert(tblTable, null, cv);
            cv.clear();
            ret = 1;
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Only UD_FIELD1 changes, and the row is found by user, event and all four arguments, so
     * QR_TEXT, Module, GMT_DATE and SUB_CODE must equal what Insert stored; several rows sharing
     * those six values are all updated.
     */
    public void Update(String QR_TEXT, String Module, String GMT_DATE, String UD_FIELD1, String SUB_CODE) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("UD_FIELD1", UD_FIELD1);
            DBtracker.update(tblTable, cv, "SCANNER_ID = ? and QR_TEXT = ? and MODULE = ? and ITEM_CODE= ? and GMT_DATE = ? and SUB_CODE = ?",
                    new String[]{String.valueOf(GetUserID()), String.valueOf(QR_TEXT), String.valueOf(Module), String.valueOf(GetEventCode()), String.valueOf(GMT_DATE), String.valueOf(SUB_CODE)});
        } catch (Exception e) {
        }
    }

    /**
     * Removes every row equal on the same six columns that Update matches on.
     */
    public void Delete(String QR_TEXT, String Module, String GMT_DATE, String SUB_CODE) {
        try {
            DBtracker.delete(tblTable, "SCANNER_ID = ? and QR_TEXT = ? and MODULE = ? and ITEM_CODE= ? and GMT_DATE = ? and SUB_CODE = ?",
                    new String[]{String.valueOf(GetUserID()), String.valueOf(QR_TEXT), String.valueOf(Module), String.valueOf(GetEventCode()), String.valueOf(GMT_DATE), String.valueOf(SUB_CODE)});
        } catch (Exception ex) {
        }
    }

    /**
     * Clears every scan of this module for the current user and event, whatever its QR text, date
     * or sub code.
     */
    public void DeleteLoggedInQRCode(String Module) {
        try {
            DBtracker.delete(tblTable, "SCANNER_ID = ? and MODULE = ? and ITEM_CODE = ?",
                    new String[]{String.valueOf(GetUserID()), String.valueOf(Module), String.valueOf(GetEventCode())});
        } catch (Exception ex) {
        }
    }
}
