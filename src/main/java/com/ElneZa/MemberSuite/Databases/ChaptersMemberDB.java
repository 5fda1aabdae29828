/*
 * Queries the stored chapter member table through MainDB: listing every member, searching four
 * name columns, loading one member by ID, and checking whether the stored row count has reached
 * the recorded total. The query methods catch their own exceptions and return null or false
 * instead of throwing.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ChaptersMemberDB extends MainDB{

	public ChaptersMemberDB(Context context)
	{
		super(context);

		
	}

	@Override
	public void inisializeMainDB()
	{
		
		ExceptionFields = Arrays.asList("TO_DELETE","ROOT","ERROR_MESSAGE","ERROR_CODE");

		ObjEndTag = "ITEM";

		tblTable = "ChaptersMemberDB";
    	PrimaryKey.clear();
		PrimaryKey.add("ID");
		
	}

	@Override
	public void InsertDefaultValues(ContentValues cv) {
		
	}

	@Override
	public void SetRequiredFields() {
		
	}
	
	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	
	public Cursor getAllMembers ()	
	{
		
		try {
			
			return Fetch();
		}
		
		catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Single quotes in the name are doubled so the text stays inside its SQL literals; O'Neil
	 * becomes O''Neil. When HasValue rejects the name, each pattern is %%, which matches any
	 * non-null value of the four columns.
	 */
	public Cursor getAllMembers (String name)
	{



		try {
			String stNameForSearchingSql = "";
			if(CommonFunctions.HasValue(name))
			{
				stNameForSearchingSql = name.replace("'", "''");
			}

			String sqlQueryToExecute  =  "Select * from "+tblTable;
			sqlQueryToExecute += " where FULL_NAME like '%"+stNameForSearchingSql+"%'";
			sqlQueryToExecute += " or LAST_NAME like '%"+stNameForSearchingSql+"%'";
			sqlQueryToExecute += " or FIRST_NAME like '%"+stNameForSearchingSql+"%'";
			sqlQueryToExecute += " or TITLE like '%"+stNameForSearchingSql+"%'";
			return ExecuteRawQuery(sqlQueryToExecute);


		}

		catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the first row found for the ID as a UserInfo, or null when there is no match, no
	 * cursor or mapping fails.
	 */
	public UserInfo getUserFromID (String Userid)
	{
		UserInfo cu = null;
		
		Cursor cursor = FetchFromID(Userid);
		
		
		
		if (cursor != null) {

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					cu = UserCursorToObj(cursor);
				}
			}
			
			
			catch (Exception e) {
			}
		}
		
		return cu;

	}
	
	/**
	 * Takes TOTAL_COUNT from the newest row by datetime(LAST_UPDATED) and compares it with the
	 * table's current row count. For example, TOTAL_COUNT 120 with 120 stored rows gives true, and
	 * 119 rows gives false. An empty table, a non-numeric count or any query error leaves the
	 * result false.
	 */
	public boolean isAllDownloaded()
    {
		boolean allDownloaded =false;
    	
    	String sqlQueryString = "SELECT TOTAL_COUNT  from "+tblTable+"  ORDER BY datetime(LAST_UPDATED) DESC LIMIT 1";
        
    	Cursor currTableInfoCursor = null;
    	try 
    	{
			currTableInfoCursor = ExecuteRawQuery(sqlQueryString);
			if (currTableInfoCursor != null)
            {
				if (currTableInfoCursor.moveToFirst())
				{
					String total_count =(getString(currTableInfoCursor, "TOTAL_COUNT"));

					int countOfCurrentDB = GetCount();
					if(countOfCurrentDB == Integer.parseInt(total_count))
							{

								allDownloaded = true;
							}

					}	  
			 }
		
		}
		catch(Exception ex)
   	   {
			
    		ex.printStackTrace();
   	   }
		
		
		return  allDownloaded;
    }
}
