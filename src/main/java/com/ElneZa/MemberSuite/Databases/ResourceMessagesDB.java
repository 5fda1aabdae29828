/*
 * Stores resource messages keyed by RESOURCE_CODE and reads them back. FetchResourceMessages and
 * FetchAllResourceMessages return an open cursor already moved to its first row, which the caller
 * must close. GetLastUpdatedDate reads the newest LAST_UPDATED value and closes its own cursor.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Arrays;

public class ResourceMessagesDB extends MainDB
{
	public ResourceMessagesDB(Context context)
	{
		super(context);
	}
	
	@Override
	public void inisializeMainDB()
	{
		this.ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_CMS_RESOURCEResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		this.ObjEndTag = "ITEM";
		this.tblTable = "ResourceMessages";
		this.PrimaryKey.clear();
		this.PrimaryKey.add("RESOURCE_CODE");
	}
	
	@Override
	public void InsertDefaultValues(ContentValues initialValues)
	{

	}
	@Override
	public void SetRequiredFields()
	{
		
	}
	
	public Cursor FetchResourceMessages(String ResCode)
	{
    	Cursor cursor = null;
    	try
    	{
    		// LIKE with a bound argument matches the code case-insensitively for ASCII, and % or _
    		// inside the code act as wildcards; String.valueOf turns a null code into the text
    		// "null".
    		cursor = DBtracker.query(this.tblTable, null, "RESOURCE_CODE" + " like ?", new String[] { String.valueOf(ResCode) }, null, null, null);
        	cursor.moveToFirst();
    	}
    	catch (Exception e)
    	{
    		cursorDeactivate(cursor);
		}
    	return cursor;
	}
	
	public Cursor FetchAllResourceMessages()
	{
    	Cursor cursor = null;
    	try
    	{
    		cursor = DBtracker.query(this.tblTable, null, null, null, null, null, null);
        	cursor.moveToFirst();
    	}
    	catch (Exception e)
    	{
    		cursorDeactivate(cursor);
		}
    	return cursor;
	}

	
	public String GetLastUpdatedDate()
	{
		// Fallback returned when the table has no rows or the query throws.
		String date = "1900-01-01";
		Cursor cursor = null;
        try
        {
            // Sorting by datetime(LAST_UPDATED) descending puts the most recent row first, so only
            // that row is read.
            cursor = DBtracker.query(this.tblTable, null, null , null, null, null, "datetime(LAST_UPDATED) DESC");
            if(cursor.moveToFirst())
            {
                date = getString(cursor, "LAST_UPDATED");
            }
            cursorDeactivate(cursor);
        }
        catch (Exception e)
        {
        	cursorDeactivate(cursor);
        }    	
        
		return date;
	}
	
	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}

}
