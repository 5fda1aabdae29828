/*
 * Sets up the home-screen table "Home" with no primary-key columns, and keeps any end tag already
 * set. None of the hook methods add defaults, required fields or a count query.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class HomeDB extends MainDB
{
	public HomeDB(Context context)
	{
		super(context);
	}
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_HOME_SPResult", "ERROR_MESSAGE");
		if(CommonFunctions.HasValue(ObjEndTag)==false)
		{
			ObjEndTag = "DIS_APP_GET_HOME_SPResult";
		}
		tblTable = "Home";
		// No key columns are added after clearing, so the table has no primary key.
		PrimaryKey.clear();	
	}

	@Override
	public void SetRequiredFields()
	{
		
	}
	
	@Override
	public void InsertDefaultValues(ContentValues obj)
	{
		
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}	
}
