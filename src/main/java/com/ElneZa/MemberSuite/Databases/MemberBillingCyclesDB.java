/*
 * Describes the APP_BILLING_CYCLES table to the MainDB base and reads all its rows into
 * MemberBillCycBean objects. fetchData runs one select over the whole table and passes each row to
 * cursorToBean. cursorToBean copies the columns by name: the row counters as ints, the chapter,
 * section, join and renew flags as booleans, and the rest as text. No key and no required fields
 * are set.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.ArrayList;
import java.util.Arrays;

public class MemberBillingCyclesDB extends MainDB {

	private final String TAG = MemberBillingCyclesDB.class.getSimpleName();
	
	public MemberBillingCyclesDB(Context db) {
		super(db);
		
	}
	
	@SuppressWarnings("serial")
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
		tblTable = "APP_BILLING_CYCLES";
		
		PrimaryKey.clear();
		ObjEndTag = "ITEM";
	}
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	@Override
	public void SetRequiredFields() {
		
	}
	@Override
	public void InsertDefaultValues(ContentValues insertTable) {
		
	}

	/**
	 * An empty table or a query error gives an empty list.
	 */
	public ArrayList<MemberBillCycBean> fetchData(){
		ArrayList<MemberBillCycBean> beanList = new ArrayList<>();
		try{
			// The cursor is closed once every row has been read.
			Cursor cur = ExecuteRawQuery("select * from "+tblTable);
			if(cur != null && cur.getCount() > 0){
				cur.moveToFirst();
				// The do-while depends on the count check above, so an empty cursor never reaches
				// cursorToBean.
				do{
					beanList.add(cursorToBean(cur));
				}while(cur.moveToNext());
			}
			if(cur != null)
				cur.close();
		}catch(Exception e){
			AndroidLog.e(TAG, e.getMessage()+"");
		}
		return beanList;
	}
	
	public MemberBillCycBean cursorToBean(Cursor cur){
		MemberBillCycBean tempBean = null;
		try{
			tempBean = new MemberBillCycBean();
			// An error on any column logs the message and returns the bean with only the earlier
			// fields set, so fetchData can add partly filled beans.
			tempBean.setROW_NUM(getInt(cur, "ROW_NUM"));
			tempBean.setTOTAL_COUNT(getInt(cur, "TOTAL_COUNT"));
			tempBean.setSUB_ROW_NUM(getInt(cur, "SUB_ROW_NUM"));
			tempBean.setCYCLE_NAME(getString(cur, "CYCLE_NAME"));
			tempBean.setDISPLAY_CYCLE_NAME(getString(cur, "DISPLAY_CYCLE_NAME"));
			tempBean.setINCLUDE_CHAPTERS(getBoolean(cur, "INCLUDE_CHAPTERS"));
			tempBean.setINCLUDE_SECTIONS(getBoolean(cur, "INCLUDE_SECTIONS"));
			tempBean.setIS_JOIN(getBoolean(cur, "IS_JOIN"));
			tempBean.setIS_RENEW(getBoolean(cur, "IS_RENEW"));
			tempBean.setMEMBER_TYPES(getString(cur, "MEMBER_TYPES"));
			tempBean.setPRODUCT_CODES(getString(cur, "PRODUCT_CODES"));
			tempBean.setACCOUNTING_METHOD(getString(cur, "ACCOUNTING_METHOD"));
			tempBean.setACCOUNT_ID(getString(cur, "ACCOUNT_ID"));
			tempBean.setACCOUNT_TYPE(getString(cur, "ACCOUNT_TYPE"));
			tempBean.setACCOUNT_NO(getString(cur, "ACCOUNT_NO"));
			tempBean.setSECRETE_KEY(getString(cur, "SECRETE_KEY"));
			tempBean.setTRANSACTION_MODE(getString(cur, "TRANSACTION_MODE"));
			tempBean.setACCOUNT_NAME(getString(cur, "ACCOUNT_NAME"));
			tempBean.setENCRYPTION_KEY(getString(cur, "ENCRYPTION_KEY"));
			tempBean.setDESCRIPTION(getString(cur, "DESCRIPTION"));
		}catch(Exception e){
			AndroidLog.e(TAG, e.getMessage()+"");
		}
		return tempBean;
	}

	/**
	 * Returns the same name that inisializeMainDB assigns to tblTable.
	 */
	public static String GetTableName() {
		return "APP_BILLING_CYCLES";
	}
}
