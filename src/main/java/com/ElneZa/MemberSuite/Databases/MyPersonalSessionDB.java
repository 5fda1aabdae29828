/*
 * Keeps sessions the user creates locally in the event's session table. Each SESSION value gets
 * "_" plus the user id appended, and isLocalyCreated is set to '1'. Each such insert also creates
 * a matching MySessionDB entry, and DeleteAll removes the user's locally created rows together
 * with MySessionDB's personal sessions. The query overrides close the database on any exception,
 * and the raw query then returns null.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class MyPersonalSessionDB extends MainDB {
	
	public MyPersonalSessionDB(Context context) {
		super(context);
	}

	
	@Override
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_INSERT_GET_USER_SESSIONS_SPResult","TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		
		ObjEndTag = "ITEM";
		tblTable = GetTableName(GetEventCode());
		PrimaryKey.clear();
		PrimaryKey.add("SESSION");
		PrimaryKey.add("ID");
	}
		
	@Override
	public void addLocalPrimaryKeyvalue() {
		// The first key value (SESSION) gets the same user suffix as InsertDefaultValues gives it,
		// so key lookups match the stored values.
		PrimaryKeyValues[0] += "_" +GetUserID();
		super.addLocalPrimaryKeyvalue();
	}
	
	public static String GetTableName(String strEventCode)
	{
		// For example, "AB-12 X" gives "Session_AB12X".
		return "Session_"+ strEventCode.replaceAll("-", "").replaceAll(" ", "");
	}
	
	@Override
	public void ExecuteQuery(String finalQuery) 
	{
		try 
		{	
			DBtracker.execSQL(finalQuery);
		}
		catch (Exception e) 
		{
			close();
		}
	}
	
	@Override
	public Cursor ExecuteRawQuery(String finalQuery) 
	{
		try 
		{
			Cursor c=DBtracker.rawQuery(finalQuery, null);
			// The cursor comes back already positioned on its first row.
			c.moveToFirst();

			return c;
		} 
		catch (Exception e) 
		{
			close();
		}
		
		return null;
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
		String tempKey = values.getAsString("SESSION");
		// The key is removed and then put back with the suffix, so session "S1" for user "U"
		// becomes "S1_U". The MySessionDB entry below uses that suffixed value.
		values.remove("SESSION");
		values.put("SESSION", tempKey + "_" + GetUserID());
		values.put("isLocalyCreated", "1");
		
		// Creating the matching personal session entry
		MySessionDB mySessionDB = new MySessionDB(context);
		mySessionDB.MySessionInsert((values.getAsString("SESSION")), true, false);
		mySessionDB.close();
	}
	
	@Override
	public void DeleteAll() 
	{
		try
		{
			// The escaped underscore matches literally, so only sessions ending in "_" plus the
			// user id that were created locally are deleted.
			DBtracker.delete(tblTable, "SESSION " + " like '%\\_" + GetUserID() + "' escape '\\' and isLocalyCreated = '1'" , null);
			
			// Deleting the matching personal session entries
			MySessionDB mySessionDB = new MySessionDB(context);
			mySessionDB.MySessionDeletePersonalSessions();
			mySessionDB.close();
		}
		catch(Exception ex){}
	}

	
	@Override
	public String UpdateGetCountQuery() 
	{
		// The count is limited to the user's rows; with no user id, only rows whose ID is null are
		// counted.
		if(CommonFunctions.HasValue(GetUserID()))
			return "where ID like '" +  GetUserID() +"'";
		else
			return "where ID is null";
	}
	
	@Override
	public void SetRequiredFields(){		
		ReqFilds = new String[]{"isLocalyCreated"};			
	}
}
