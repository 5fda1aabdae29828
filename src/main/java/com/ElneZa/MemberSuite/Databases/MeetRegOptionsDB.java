/*
 * Describes the APP_MEET_REG_OPTIONS table to the MainDB base and turns one of its cursor rows
 * into a MeetRegOptBean, copying each column as text. It sets no key and no required fields.
 * GetTableName repeats the table name for callers that have no instance.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MeetRegOptBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;

import java.util.Arrays;

public class MeetRegOptionsDB extends MainDB{
	
	private final String TAG = MeetRegOptionsDB.class.getSimpleName();
	
	public MeetRegOptionsDB(Context db){
		super(db);
	}
		
	@SuppressWarnings("serial")
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[]{"ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
		tblTable = "APP_MEET_REG_OPTIONS";
		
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
	
	public MeetRegOptBean cursorToBean(Cursor cur){
		MeetRegOptBean tempBean = null;
		try{
			tempBean = new MeetRegOptBean();
			tempBean.setROW_NUM(getString(cur, "ROW_NUM"));
			tempBean.setTOTAL_COUNT(getString(cur, "TOTAL_COUNT"));
			tempBean.setSUB_ROW_NUM(getString(cur, "SUB_ROW_NUM"));
			tempBean.setMEETING(getString(cur, "MEETING"));
			tempBean.setPRODUCT_CODE(getString(cur, "PRODUCT_CODE"));
			tempBean.setREG_PRODUCT_CODE(getString(cur, "REG_PRODUCT_CODE"));
			tempBean.setDISPLAY_OPTION(getString(cur, "DISPLAY_OPTION"));
		}catch(Exception e){
			// On error the bean is still returned, holding only the fields set before the failure.
			AndroidLog.e(TAG, e.getMessage() + "");
		}
		return tempBean;
	}

	/**
	 * Must match the tblTable value set in inisializeMainDB.
	 */
	public static String GetTableName(){
		return "APP_MEET_REG_OPTIONS";
	}
	
}
