/*
 * Stores completed membership payment orders in a local SQLite table and turns them into XML for
 * syncing. The constructor builds the CREATE statement and creates the table. saveSuccessfullOrder
 * reads the current cart id from UserCartDB and inserts one row for each order.
 * createXMLForOrderData writes every row as an ITEM element, isPendingRegistrationSyncData reports
 * whether any rows remain, and DeleteOrder empties the table. All reads and writes go through
 * MainDB helpers and the shared DBtracker handle.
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

/**
 * Database component class to maintain database transactions related to membership order data
 *
 */
public class MembershipOrderDB extends MainDB{
	private final String TAG = MembershipOrderDB.class.getSimpleName();
  
    /**
     * create() runs this statement only when the table is missing, so it must be assigned before
     * create() is first called.
     */
    private String tblTable_CREATE = "";

    public MembershipOrderDB(Context context) {
        super(context);
        tblTable =  "MEMBERSHIP_ORDER_TABLE";

		tblTable_CREATE = "create table if not exists " +
				 tblTable + " (" + "CART_ID text, "+
						   		   "BILL_PAID text, " +
						   		   "BALANCE text, " +
						   		   "PAYMENT_TYPE text, " +
						   		   "API_TYPE text, " +
						   		   "API_TRAN_ID text, " +
						   		   "API_STATUS text, " +
						   		   "ORDER_STATUS text, " +
						   		   "BILLING_CYCLE text, " +
						   		   "MEETING text, " +
						   		   "ID text, " +
						   		   "API_ACCOUNT_NO text, " +
						   		   "CARD_NUM text" +
						   		   ")";

        // Called after tblTable_CREATE is assigned; calling it earlier would execute an empty
        // query.
        create();
     }
	 @Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ROOT","ERROR_MESSAGE","ERROR_CODE");
		tblTable =  "MEMBERSHIP_ORDER_TABLE";
		PrimaryKey.clear();
	 }		
		
	@Override
	public void SetRequiredFields() {
	}
	
	@Override
	public void InsertDefaultValues(ContentValues args) {
	}
	 
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	@Override
	public void create() {
    	if(!Table_exists(tblTable))
    		ExecuteQuery(tblTable_CREATE);
    }

	/**
	 *  Method is used to save successful order details
	 *  @param order
	 *  @param billPaid
	 *  @return 1 on success, 0 on failure
	 */
	public int saveSuccessfullOrder(RegPaymentInfoBean order, float billPaid){
		int result = 0;
		try{
			create();
			
			// Tables created by an older schema lack these columns, and "create table if not
			// exists" never adds columns to an existing table.
			if(!field_exists("API_ACCOUNT_NO"))
				ExecuteQuery("alter table " + tblTable + " add column API_ACCOUNT_NO text");
			
			if(!field_exists("CARD_NUM"))
				ExecuteQuery("alter table " + tblTable + " add column CARD_NUM text");
			 

			// Locale.US keeps a dot as the decimal separator, so 12.5f is stored as "12.50" on
			// every device.
			String billPaidStr = String.format(Locale.US, "%.2f", billPaid);
			
			UserCartDB dbUserCart = new UserCartDB(context);
			String cartId = dbUserCart.getCART_ID();
			
			dbUserCart.close();
			
			ContentValues obj = new ContentValues();
			obj.put("CART_ID", cartId);
			obj.put("BILL_PAID", billPaidStr);
			obj.put("BALANCE", "0");
			obj.put("PAYMENT_TYPE", order.getPAYMENT_TYPE());
			obj.put("API_TYPE", order.getAPIType());
			obj.put("API_TRAN_ID", order.getAPI_TRAN_ID());
			obj.put("API_STATUS", order.getAPI_STATUS());
			obj.put("ORDER_STATUS", order.getStatus());
			obj.put("MEETING", order.getMEETING());
			obj.put("BILLING_CYCLE", order.getBILLING_CYCLE());
			obj.put("ID", order.getID());
			obj.put("API_ACCOUNT_NO", order.getAPI_ACCOUNT_NO());
			obj.put("CARD_NUM", order.getCARD_NUM());
			
			DBtracker.insert(tblTable, null, obj);
			obj.clear();
			
			// Set to 1 whenever execution reaches this point without an exception.
			result = 1;
		} catch(Exception ex){
			Log.e(TAG, ex.getMessage()+"");
		}
		
		return result;
	}
	
	public String createXMLForOrderData(){
		String xmlOrderData = "<ROOT>";
		try{
			Cursor cOrder = ExecuteRawQuery("SELECT * FROM " + tblTable);
			if(cOrder != null && cOrder.getCount()>0){
				cOrder.moveToFirst();
				do{
					xmlOrderData += "<ITEM>";
					String [] columnNames = cOrder.getColumnNames();
					if(columnNames != null && columnNames.length > 0){
						for (String columnName : columnNames) {
							// Non-empty values are decoded before they are written between the
							// tags.
							String value = cOrder.getString(cOrder.getColumnIndex(columnName));
							
							if(CommonFunctions.HasValue(value))
								value = CommonFunctions.decodeSpecialChars(value);
							
							// CART_ID is left out of each ITEM, so a row with ID "7" gives
							// <ID>7</ID>, and a null value gives <ID></ID>.
							if(!columnName.equalsIgnoreCase("CART_ID")){
								xmlOrderData += "<" + columnName + ">";
								xmlOrderData += (value == null ? "" : value);
								xmlOrderData += "</" + columnName + ">";
							}
						}
					}
					
					xmlOrderData += "<APP_NAME>MOSAIC365</APP_NAME>";
					String anId = context != null ? CommonFunctions.getANDROID_ID(context) : "";
					// Without a context or an Android ID, this yields just "|Android".
					xmlOrderData += "<CREATED_FROM>" + (CommonFunctions.HasValue(anId) ? anId : "") + "|Android" + "</CREATED_FROM>";
					xmlOrderData+="</ITEM>";	
				} while (cOrder.moveToNext());
				
				cOrder.close();
			}
		}catch (Exception ex) {
			AndroidLog.e(TAG, ex.getMessage()+"");
		}
		// Appended even after an exception or when the table is empty, so an empty table returns
		// "<ROOT></ROOT>".
		xmlOrderData += "</ROOT>";
		return xmlOrderData;
	}

	/**
	 * Method is used to delete the successful order from table
	 */
	public void DeleteOrder(){
		try{
			// A null where clause removes every row.
			DBtracker.delete(tblTable, null,null);
		} catch (Exception ex) {
			AndroidLog.e(TAG, ex.getMessage()+"");
		}
	}
	
	/**
	 * Method is used to check if there are stored successful orders still to be synced.
	 * @return true if the order table has any rows
	 */
	public boolean isPendingRegistrationSyncData(){
		boolean hasData = false;
		try{
			Cursor cOrder = ExecuteRawQuery("SELECT * FROM " + tblTable);
			if(cOrder != null && cOrder.getCount()>0)
				hasData = true;
			cOrder.close();
		} catch (Exception ex) {
			AndroidLog.e(TAG, ex.getMessage()+"");
		}
		return hasData;
	}

	/**
	 * Static, so callers can name the table without an instance; it matches the tblTable value set
	 * in the constructor.
	 */
	public static String GetTableName(){
		return "MEMBERSHIP_ORDER_TABLE";
	}
}
