/*
 * Keeps the current user's contacts in a per-user table named MyContacts_ plus the user ID, and
 * lists the rows flagged as contacts, optionally filtered by name. Sort settings are read through
 * an OrganzationController, and the ordering is passed through formatSortColumn before use.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ConnectContactsDB extends MainDB{

	public ConnectContactsDB(Context context)
	{
		super(context);

		
	}


	@Override
	public void inisializeMainDB()
	{
		

		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_MY_CONTACTSResult","ROOT","ERROR_MESSAGE","ERROR_CODE");

		
		if(!CommonFunctions.HasValue(ObjEndTag))
		{
			ObjEndTag = "ITEM";
		}

		String MainTableName = "MyContacts_";
		MainTableName += GetUserID();
		tblTable = MainTableName;

    	PrimaryKey.clear();
		PrimaryKey.add("ID");
		
	}



	@Override
	public void SetRequiredFields() {
		
		ReqFilds = new String[2];
		ReqFilds[0] = "FULL_NAME";
		ReqFilds[1] = "PICTURE";
		
	}



	@Override
	public void InsertDefaultValues(ContentValues cv) {


	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	/**
	 * Returns rows whose IS_MYCONTACT is true in any letter case or 1, and whose lowercased
	 * FULL_NAME contains the prepared name. When HasValue rejects the name, every non-empty
	 * FULL_NAME matches. The cursor comes back on its first row.
	 */
	public Cursor getAllContactsList (String name)
	{


		Cursor cursor = null;

		name = CommonFunctions.convertStringToLowerCase(name).replace(
				"'", "''");

		try {

			String stNameForSearchingSql = "";

				  OrganzationController controller = new OrganzationController();
			// Sort settings may not be stored yet, so retry once after a short wait
			String SorttingColumn = controller.getFirstSortColumn(context, "SORT_ATTENDEES");
			if(!CommonFunctions.HasValue(SorttingColumn)){
				Thread.sleep( 500 );
				SorttingColumn = controller.getFirstSortColumn(context, "SORT_ATTENDEES");
			}

			String SortOrdering = controller.getString("SORT_ATTENDEES",context);
			if(!CommonFunctions.HasValue(SortOrdering) || (SortOrdering != null && SortOrdering.equalsIgnoreCase("LOWER()"))){
				Thread.sleep( 500 );
				SortOrdering = controller.getString("SORT_ATTENDEES",context);
			}
			
			if(CommonFunctions.HasValue(name))
			{
				stNameForSearchingSql = name;
			}

			// The raw SORT_ATTENDEES setting goes through formatSortColumn with false before
			// reaching ORDER BY. The column exposed as sortcolumn is read separately with
			// getFirstSortColumn.
			SortOrdering = formatSortColumn(SortOrdering, false);
			String sqlQueryToExecute =  "SELECT *,LOWER(" + SorttingColumn + ") AS sortcolumn FROM " + tblTable;
			sqlQueryToExecute += " WHERE FULL_NAME != ''";
			sqlQueryToExecute += " AND (LOWER(IS_MYCONTACT) like 'true' OR LOWER(IS_MYCONTACT) = '1')";
			sqlQueryToExecute += " AND LOWER(FULL_NAME) like '%"+stNameForSearchingSql+"%'";
			sqlQueryToExecute += " ORDER BY "+SortOrdering;

            cursor = ExecuteRawQuery(sqlQueryToExecute);

			// Unlike the attendee searches, a null cursor is retried at once, without a pause.
			if(cursor == null)
			{
               cursor = ExecuteRawQuery(sqlQueryToExecute);
			}

			cursor.moveToFirst();


		}

		catch (Exception e) {

			cursorDeactivate(cursor);
		}
		return cursor;
	}



}
