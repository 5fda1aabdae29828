/*
 * Holds featured employers in one table and turns its rows into JobFeatureEmployees beans.
 * getTagsList returns a localized "All" entry first, followed by the active employers in numeric
 * SORT_ORDER. getList and getCount work on distinct rows of the whole table.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;

import java.util.ArrayList;
import java.util.Arrays;

public class JobFeaturedEmployeesDB extends MainDB
{
	public JobFeaturedEmployeesDB(Context context)
	{
		super(context);
	}
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("TO_DELETE","ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		tblTable = "JobFeaturedEmployees";
		PrimaryKey.clear();		
		PrimaryKey.add("COMPANY");
	}
	
	public Cursor getList()
	{
		// DISTINCT drops rows that are identical in every column.
		return ExecuteRawQuery("select DISTINCT * from "+tblTable);
	}
	public int getCount()
	{       
	Cursor cur = getList();                 
	
	return cur.getCount();
	}
	
	
	public ArrayList<JobFeatureEmployees>  getTagsList()
	{
		ArrayList<JobFeatureEmployees> tagsList = null;
		Cursor mCursor = null;
		try
		{
			tagsList = new ArrayList<JobFeatureEmployees>();
			// leading "All" entry
			JobFeatureEmployees job = new JobFeatureEmployees();
			// The first entry's COMPANY is the localized text for the key "APP_All".
			job.COMPANY = getMessage(context, "APP_All");
			tagsList.add(job);
			// SORT_ORDER is cast to an integer, so "10" sorts after "9". LIKE 'A' without
			// wildcards matches only a STATUS of "A" or "a".
			mCursor =  ExecuteRawQuery("select DISTINCT * from "+tblTable+" where STATUS like 'A' ORDER BY CAST(SORT_ORDER AS INT) ASC");
			if (mCursor != null && mCursor.getCount()>0)
	        { 
	        	mCursor.moveToFirst();  
	    		do 
	    		{
	    			tagsList.add(cursorToObj(mCursor));  
	    		}while (mCursor.moveToNext());                                            
	    	}
			cursorDeactivate(mCursor);            
		}
		catch(Exception ex)
		{
			// On failure the list built so far is returned, which normally holds at least the
			// "All" entry.
			cursorDeactivate(mCursor);
		}
		return tagsList;
	}
	/**
	 * Static, so rows can be converted without an instance; it maps one row's columns into a new
	 * bean.
	 */
	public static JobFeatureEmployees cursorToObj(Cursor cursor) 
	{
		JobFeatureEmployees Bean = new JobFeatureEmployees();
		Bean.setCOMPANY(getString(cursor,"COMPANY"));
		Bean.setLOGO(getString(cursor,"LOGO"));
		Bean.setEMPLOYER_ID(getString(cursor, "EMPLOYER_ID"));
		Bean.SORT_ORDER = getString(cursor,"SORT_ORDER");
		Bean.IS_FEATURED = getString(cursor,"IS_FEATURED");
		return Bean;
	}
	
	@Override
	public void InsertDefaultValues(ContentValues obj)
	{
	}

	@Override
	public void SetRequiredFields()
	{
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
}
