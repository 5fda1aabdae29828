/*
 * Configures MainDB for the fixed table USFIREPACKVALIDATION keyed by CODE, with ITEM as end tag
 * unless one is already set, and with no required fields or default values.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class FirepacValidationDB extends MainDB{
	
	public FirepacValidationDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB() {
		tblTable = "USFIREPACKVALIDATION";
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE");
		if(!CommonFunctions.HasValue(ObjEndTag))
			ObjEndTag = "ITEM";
		
		PrimaryKey.clear();
		PrimaryKey.add("CODE");
	}
	
	@Override
	public void InsertDefaultValues(ContentValues data) {
		
	}

	@Override
	public void SetRequiredFields() {
		
	}
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
