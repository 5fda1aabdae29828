/*
 * Stores order rows in the local table ORDER_TABLE and reads them back. saveSuccessfullOrder makes
 * sure the table and two of its columns exist, takes the cart id from UserCartDB and inserts one
 * row built from a RegPaymentInfoBean. createXMLForOrderData turns every stored row into one XML
 * string. isPendingRegistrationSyncData tells whether any row exists, and DeleteOrder removes them
 * all. The table is created in the constructor and again before each save, in both cases only when
 * missing.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;
import java.util.Locale;

public class CreateOrderDB extends MainDB {

    private final String TAG = CreateOrderDB.class.getSimpleName();
    /**
     * Create statement, built in the constructor from tblTable and run by create() only when the
     * table does not exist.
     */
    private String tblTable_CREATE = "";

    public CreateOrderDB(Context context) {
        super(context);
        tblTable = "ORDER_TABLE";
        tblTable_CREATE = "create table if not exists " + tblTable
                + " (CART_ID text, BILL_PAID text, BALANCE"
                + " text, PAYMENT_TYPE text, API_TYPE"
                + " text, API_TRAN_ID text, API_STATUS"
                + " text, ORDER_STATUS text, MEETING"
                + " text, ID text, API_ACCOUNT_NO"
                + " text, CARD_NUM text)";
        create();
    }

    @Override
    public void SetRequiredFields() {


    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList(new String[]
                {
                        "ROOT",
                        "ERROR_MESSAGE",
                        "ERROR_CODE",
                });

        // The key list is left empty for this table.
        tblTable = "ORDER_TABLE";

        PrimaryKey.clear();

    }

    @Override
    public void create() {
        if (!Table_exists(tblTable)) {
            ExecuteQuery(tblTable_CREATE);
        }
    }

    /**
     * Returns 1 unless a step throws, in which case the message is logged and 0 is returned.
     */
    public int saveSuccessfullOrder(RegPaymentInfoBean objRegPaymentInfo,
                                    float amountPay) {
        int res = 0;
        try {
            res = 1;
            create();
            // The columns are added on demand, so a table that lacks API_ACCOUNT_NO or CARD_NUM
            // still takes the insert below.
            if (!field_exists("API_ACCOUNT_NO"))
                ExecuteQuery("alter table " + tblTable + " add column API_ACCOUNT_NO text");
            if (!field_exists("CARD_NUM"))
                ExecuteQuery("alter table " + tblTable + " add column CARD_NUM text");

            // A point is the decimal sign whatever the device's locale; 12.5 gives "12.50".
            String strAmountPay = String.format(Locale.US, "%.2f", amountPay);
            UserCartDB objUserCartDB = new UserCartDB(context);
            // The cart id comes from UserCartDB, which is closed before this row is inserted.
            String strCartID = objUserCartDB.getCART_ID();
            objUserCartDB.close();

            ContentValues initialValues = new ContentValues();
            initialValues.put("CART_ID", strCartID);
            initialValues.put("BILL_PAID", strAmountPay);
            // BALANCE is stored as "0" for every order saved here.
            initialValues.put("BALANCE", "0");
            initialValues.put("PAYMENT_TYPE", objRegPaymentInfo.getPAYMENT_TYPE());
            initialValues.put("API_TYPE", objRegPaymentInfo.getAPIType());
            initialValues.put("API_TRAN_ID", objRegPaymentInfo.getAPI_TRAN_ID());
            initialValues.put("API_STATUS", objRegPaymentInfo.getAPI_STATUS());
            initialValues.put("ORDER_STATUS", objRegPaymentInfo.getStatus());
            initialValues.put("MEETING", objRegPaymentInfo.getMEETING());
            initialValues.put("ID", objRegPaymentInfo.getID());
            initialValues.put("API_ACCOUNT_NO", objRegPaymentInfo.getAPI_ACCOUNT_NO());
            initialValues.put("CARD_NUM", objRegPaymentInfo.getCARD_NUM());
            DBtracker.insert(tblTable, null, initialValues);
            initialValues.clear();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            res = 0;
        }
        return res;
    }

    /**
     * Wraps one ITEM element per stored row inside ROOT, so an empty table gives "<ROOT></ROOT>".
     * If reading throws, the elements built so far are still closed with </ROOT> and returned.
     */
    public String createXMLForOrderData() {

        String strNode = "";

        strNode += "<ROOT>";

        try {
            Cursor mCursor;
            String strQuery = "SELECT * FROM " + tblTable;

            mCursor = ExecuteRawQuery(strQuery);

            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    strNode += "<ITEM>";

                    String[] colName = mCursor.getColumnNames();

                    if (colName != null && colName.length > 0) {
                        for (String s : colName) {
                            // Each column except CART_ID becomes an element named after it; for
                            // example BILL_PAID "12.50" gives <BILL_PAID>12.50</BILL_PAID>.
                            String value = mCursor.getString(mCursor.getColumnIndex(s));
                            if (CommonFunctions.HasValue(value)) {
                                value = CommonFunctions.decodeSpecialChars(value);
                            }
                            // CART_ID is not sent
                            if (s.equalsIgnoreCase("CART_ID")) {
                                continue;
                            }

                            strNode += "<" + s + ">";
                            // The value is XML-escaped above; a null column is written as an empty
                            // element.
                            strNode += (value == null ? "" : value);
                            strNode += "</" + s + ">";
                        }
                    }

                    String strAndroidANDROID_ID = "";
                    if (context != null)
                        strAndroidANDROID_ID = CommonFunctions.getANDROID_ID(context);

                    strNode += "<APP_NAME>MOSAIC365</APP_NAME>";
                    // With no context or Android ID this gives
                    // "<CREATED_FROM>|Android</CREATED_FROM>".
                    strNode += "<CREATED_FROM>"
                            + (CommonFunctions.HasValue(strAndroidANDROID_ID) ? strAndroidANDROID_ID : "")
                            + "|Android"
                            + "</CREATED_FROM>";

                    strNode += "</ITEM>";

                } while (mCursor.moveToNext());
                mCursor.close();
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }

        strNode += "</ROOT>";

        return strNode;
    }

    public void DeleteOrder() {
        try {
            // A null where clause deletes every row in the table.
            DBtracker.delete(tblTable, null, null);
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    public boolean isPendingRegistrationSyncData() {
        boolean isPendingRegistrationSyncData = false;
        try {
            Cursor mCursor;
            String strQuery = "SELECT * FROM " + tblTable;

            mCursor = ExecuteRawQuery(strQuery);

            // True as soon as at least one order row exists.
            isPendingRegistrationSyncData = (mCursor != null && mCursor
                    .getCount() > 0);
            mCursor.close();
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
        return isPendingRegistrationSyncData;
    }


    // get TableName
    public static String GetTableName() {
        // Returns the same literal the instance sets in tblTable, and can be called without an
        // instance.
        return ("ORDER_TABLE");
    }


    @Override
    public void InsertDefaultValues(ContentValues v) {

    }

	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}

}
