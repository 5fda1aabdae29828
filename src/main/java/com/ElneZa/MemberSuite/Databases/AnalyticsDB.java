/*
 * Stores analytics rows in the "Analytics" table and turns finished ones into an XML payload. Each
 * InsertAnalytics call first closes every still-open row by writing the new row's start date into
 * its empty END_DATE, then adds the new row. When callers pass an empty end_date, this leaves the
 * newest row as the only open one. GetAnalyticsDataReq reads only rows whose END_DATE is filled
 * and wraps each in an ITEM element under ROOT. DeleteAllSynced removes rows by the same END_DATE
 * condition, so the open row stays in place. All table access goes through the DBtracker and
 * tblTable members inherited from MainDB.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class AnalyticsDB extends MainDB {

    /**
     * Log tag, the simple class name "AnalyticsDB".
     */
    private final String TAG = AnalyticsDB.class.getSimpleName();

    public AnalyticsDB(Context ctx) {
        super(ctx);

    }

    @Override
    public void inisializeMainDB() {
        // Points the inherited table name at "Analytics" and makes ID the only primary key column;
        // clear() runs first so a repeated call does not add ID twice.
        tblTable = "Analytics";
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }

    @Override
    public void SetRequiredFields() {
        // The 14 column names this table expects; InsertAnalytics puts a value into every one of
        // them.
        ReqFilds = new String[]{"ID", "ANALYTIC_TYPE", "USER_INFO", "ITEM_CODE", "MODULE", "PRODUCT_CODE", "SUB_MODULE",
                "SUB_CODE", "DESCRIPTION", "START_DATE", "END_DATE", "SOURCE", "SEARCH", "SCREEN_NAME"};
        ;
    }

    /**
     * Returns 1 when no exception escapes the insert and 0 otherwise; the row id is logged but not
     * checked, so the flag reflects only the absence of an exception.
     */
    public int InsertAnalytics(String module, String sub_module,
                               String productCode, String subCode, String analyticType, String item_Code, String start_date, String end_date, String source, String search, String description, String screenName) {

        int flag = 0;
        // Runs before the insert and outside the try, giving every open row this event's
        // start_date as its END_DATE so the previous event ends exactly when this one begins;
        // doing it after the insert would also close the new row whenever its end_date is empty.
        updateEndDate(start_date);
        try {
            ContentValues UserValues = new ContentValues();

            UserValues.put("MODULE", module);
            UserValues.put("SUB_MODULE", sub_module);
            UserValues.put("PRODUCT_CODE", productCode);
            UserValues.put("SUB_CODE", subCode);
            UserValues.put("ANALYTIC_TYPE", analyticType);
            UserValues.put("ITEM_CODE", item_Code);
            // USER_INFO pairs the device's ANDROID_ID with the platform as "<id>|Android", while
            // ID holds the app's user id from AppSharedPref rather than a row number.
            String uniqueID = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UserValues.put("USER_INFO", uniqueID + "|" + "Android");
            UserValues.put("ID", AppSharedPref.getUserID());
            UserValues.put("START_DATE", start_date);
            UserValues.put("END_DATE", end_date);
            UserValues.put("SOURCE", source);
            UserValues.put("SEARCH", search);
            UserValues.put("DESCRIPTION", description);
            UserValues.put("SCREEN_NAME", screenName);
            long rowID = DBtracker.insert(tblTable, null, UserValues);
            AndroidLog.e(TAG, "InsertAnalytics MODULE:" + module + " rowID:" + rowID);
            UserValues.clear();
            UserValues = null;
            flag = 1;
        } catch (Exception ex) {
            AndroidLog.e(TAG, "" + ex.getMessage());
        }
        return (flag);
    }


    /**
     * Sets END_DATE on every row whose END_DATE is the empty string or NULL and leaves rows that
     * already have an end date untouched. Exceptions are logged and swallowed, so InsertAnalytics
     * goes on to insert even if this step fails.
     */
    public void updateEndDate(String end_date) {
        try {
            ContentValues UserValues = new ContentValues();
            UserValues.put("END_DATE", end_date);
            int rows = DBtracker.update(tblTable, UserValues, "END_DATE=''" + " or END_DATE is null", null);
            AndroidLog.e(TAG, "updateEndDate Rows Updated:" + rows);
            UserValues.clear();
            UserValues = null;
        } catch (Exception ex) {
            AndroidLog.e(TAG, "" + ex.getMessage());
        }
    }

    /**
     * Deletes by the "_id" column with the value bound as a selection argument; any exception is
     * ignored without logging.
     */
    public void Delete(String id) {
        try {
            DBtracker.delete(tblTable, "_id=? ", new String[]{id});
        } catch (Exception ex) {
        }
    }


    /**
     * Returns null when the cursor is null or empty, otherwise "<ROOT>" followed by one
     * "<ITEM>...</ITEM>" per row and "</ROOT>". Inside each ITEM the 14 columns appear in a fixed
     * order. A column with a value goes inside CDATA, and one without becomes an empty element, so
     * every ITEM carries every tag.
     */
    public String GetAnalyticsDataReq() {
        Cursor c = null;
        String strReturn = null;
        try {

            c = getAnalyticsCursor();
            if (c != null && c.getCount() > 0) {
                strReturn = "<ROOT>";
                c.moveToFirst();
                do {
                    strReturn = strReturn + "<ITEM>";
                    // MODULE through ITEM_CODE, SOURCE, SEARCH and SCREEN_NAME are upper-cased
                    // before decodeSpecialChars; a MODULE of "events" is emitted as the CDATA of
                    // decodeSpecialChars("EVENTS").
                    String val = c.getString(c.getColumnIndex("MODULE"));
                    //at write code take care leave this field on null
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<MODULE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></MODULE>";
                    } else {
                        strReturn += "<MODULE></MODULE>";//if No value then string value is compulsory
                    }

                    val = c.getString(c.getColumnIndex("SUB_MODULE"));
                    //at write code take care leave this field on null
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<SUB_MODULE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></SUB_MODULE>";
                    } else {
                        strReturn += "<SUB_MODULE></SUB_MODULE>";
                    }

                    val = c.getString(c.getColumnIndex("PRODUCT_CODE"));
                    //at write code take care leave this field on null
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<PRODUCT_CODE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></PRODUCT_CODE>";
                    } else {
                        strReturn += "<PRODUCT_CODE></PRODUCT_CODE>";
                    }

                    val = c.getString(c.getColumnIndex("SUB_CODE"));
                    //at write code take care leave this field on null
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<SUB_CODE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></SUB_CODE>";
                    } else {
                        strReturn += "<SUB_CODE></SUB_CODE>";
                    }

                    val = c.getString(c.getColumnIndex("ANALYTIC_TYPE"));
                    //at write code take care leave this field on null
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<ANALYTIC_TYPE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></ANALYTIC_TYPE>";
                    } else {
                        strReturn += "<ANALYTIC_TYPE></ANALYTIC_TYPE>";
                    }

                    val = c.getString(c.getColumnIndex("ITEM_CODE"));
                    //at write code take care leave this field on null
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<ITEM_CODE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></ITEM_CODE>";
                    } else {
                        strReturn += "<ITEM_CODE></ITEM_CODE>";
                    }

                    // USER_INFO, DESCRIPTION and the two dates keep their original case.
                    val = c.getString(c.getColumnIndex("USER_INFO"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<USER_INFO><![CDATA[" + CommonFunctions.decodeSpecialChars(val) + "]]></USER_INFO>";
                    } else {
                        strReturn += "<USER_INFO></USER_INFO>";
                    }

                    // ID is written exactly as stored, without upper-casing or decodeSpecialChars.
                    val = c.getString(c.getColumnIndex("ID"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<ID><![CDATA[" + val + "]]></ID>";
                    } else {
                        strReturn += "<ID></ID>";
                    }

                    val = c.getString(c.getColumnIndex("SOURCE"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<SOURCE><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></SOURCE>";
                    } else {
                        strReturn += "<SOURCE></SOURCE>";
                    }
                    val = c.getString(c.getColumnIndex("SEARCH"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<SEARCH><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></SEARCH>";
                    } else {
                        strReturn += "<SEARCH></SEARCH>";
                    }
                    val = c.getString(c.getColumnIndex("DESCRIPTION"));

                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<DESCRIPTION><![CDATA[" + CommonFunctions.decodeSpecialChars(val) + "]]></DESCRIPTION>";
                    } else {
                        strReturn += "<DESCRIPTION></DESCRIPTION>";
                    }
                    val = c.getString(c.getColumnIndex("SCREEN_NAME"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<SCREEN_NAME><![CDATA[" + CommonFunctions.decodeSpecialChars(val.toUpperCase()) + "]]></SCREEN_NAME>";
                    } else {
                        strReturn += "<SCREEN_NAME></SCREEN_NAME>";
                    }
                    val = c.getString(c.getColumnIndex("START_DATE"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<START_DATE><![CDATA[" + CommonFunctions.decodeSpecialChars(val) + "]]></START_DATE>";
                    } else {
                        strReturn += "<START_DATE></START_DATE>";
                    }
                    val = c.getString(c.getColumnIndex("END_DATE"));
                    if (CommonFunctions.HasValue(val)) {
                        strReturn += "<END_DATE><![CDATA[" + CommonFunctions.decodeSpecialChars(val) + "]]></END_DATE>";
                    } else {
                        strReturn += "<END_DATE></END_DATE>";
                    }
                    strReturn = strReturn + "</ITEM>";
                } while (c.moveToNext());


                strReturn = strReturn + "</ROOT>";
            } else {
                strReturn = null;
            }
            // The cursor is released on both the normal path and the exception path.
            cursorDeactivate(c);
        } catch (Exception ex) {
            cursorDeactivate(c);

        }
        return strReturn;
    }


    /**
     * Selects all columns of rows that already have an END_DATE, i.e. finished entries, so the
     * open row never reaches the payload. orderBy is null, so row order is whatever SQLite
     * returns. Returns null if the query throws.
     */
    private Cursor getAnalyticsCursor() {
        Cursor c = null;
        try {
            String orderBy = null;
            String Where = "END_DATE!='' and END_DATE is not null";
            c = DBtracker.query(tblTable, null, Where, null, null, null, orderBy);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return c;
    }


    /**
     * Uses the same END_DATE condition as getAnalyticsCursor, so it removes the closed rows that
     * GetAnalyticsDataReq reports and keeps the row whose END_DATE is still empty.
     */
    public void DeleteAllSynced() {
        try {
            DBtracker.delete(tblTable, "END_DATE!=''  and END_DATE is not null", null);
        } catch (Exception ex) {
            AndroidLog.e(TAG, "" + ex.getMessage());
        }
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {

    }


}
