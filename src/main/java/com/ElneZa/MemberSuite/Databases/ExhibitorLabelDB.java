/*
 * Configures the MainDB base for exhibitor label rows of the current event. The table is
 * ExhibitorLabel_ plus the event code without dashes or spaces, the end tag is ITEM, the key is
 * ROW_NUM, and the required fields are CATEGORY_TEXT and SORT_ORDER.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import java.util.Arrays;

public class ExhibitorLabelDB extends MainDB{
	
	public ExhibitorLabelDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_EXB_LABEL_INFO_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "ExhibitorLabel_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		
		PrimaryKey.clear();
		PrimaryKey.add("ROW_NUM");
	}
	
	/**
	 * Builds the same name as inisializeMainDB for any event code without needing an instance. For
	 * example, "AB-1 2" gives "ExhibitorLabel_AB12".
	 */
	public static String GetTableName(String eventCode)
	{
		return "ExhibitorLabel_" +  eventCode.replaceAll("-", "").replaceAll(" ", "");
	}

	@Override
	public String UpdateGetCountQuery() {
		return "";
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[] {"CATEGORY_TEXT","SORT_ORDER"};
	}
	
	@Override
	public void InsertDefaultValues(ContentValues data) {
		
	}
}
