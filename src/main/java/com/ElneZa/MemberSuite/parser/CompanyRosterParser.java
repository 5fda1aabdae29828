/*
 * Configures the inherited database helper for roster rows of one company and adds a name search
 * over them. inisializeMainDB sets the table, key and record end tag. InsertDefaultValues and
 * SetRequiredFields tie every stored row to CompanyID.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;

public class CompanyRosterParser extends MainDB {
	/**
	 * Stays null when the single-argument constructor is used.
	 */
	String CompanyID;
	public CompanyRosterParser(Context context) {
		super(context);
	}
	public CompanyRosterParser(Context context,String CompanyID) {
		super(context);
		this.CompanyID=CompanyID;
	}
	@Override
	public void inisializeMainDB() {
		tblTable="tblRosters";
		PrimaryKey.clear();
		PrimaryKey.add("ID");
		ObjEndTag="ITEM";

	}
	public Cursor FetchAll(String NameText){
		// escape quotes so the search text cannot break out of the SQL literal
		if(NameText!=null)
			NameText=NameText.replace("'", "''");
		// Matches either name alone or both orders of the full name. For example, FIRST_NAME "Ann"
		// and LAST_NAME "Lee" match the search text "lee ann" through LAST_NAME || ' ' ||
		// FIRST_NAME.
		String searchWhere = "LOWER(FIRST_NAME) LIKE '%"+NameText+"%' OR LOWER(LAST_NAME) LIKE '%"
				+NameText+"%'"
				+" OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE '%"+NameText+"%'"
				+" OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE '%"+NameText+"%'"
				+" OR LOWER(FULL_NAME) LIKE '%"+NameText+"%'";
		String query=null;
		Cursor dbCursor=null;
		try{
			// Rows with an empty FULL_NAME or LAST_NAME are never returned. The sortcolumn alias
			// exposes the lowercase last name.
			query = "select *,LOWER(LAST_NAME) AS sortcolumn from " + tblTable+" Where (FULL_NAME is not null and FULL_NAME != '' AND LAST_NAME is not null and LAST_NAME !=  '' ) "
					+ "and ("+searchWhere+")";

			dbCursor = ExecuteRawQuery(query+ " AND COMPANY_ID ='"+CompanyID+"'");
			dbCursor.moveToFirst();
		}catch(Exception ex){
			// On failure the cursor is deactivated but is still returned, so it may be null.
			cursorDeactivate(dbCursor);
		}
		return dbCursor;

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
		// Stamps each inserted row with the company this instance was built for.
		values.put("COMPANY_ID", CompanyID);
	}

	@Override
	public void SetRequiredFields() {
		String[] reqFilds = {"COMPANY_ID"};
		ReqFilds=reqFilds;
	}
}
