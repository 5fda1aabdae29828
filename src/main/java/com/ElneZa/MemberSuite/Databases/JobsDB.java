/*
 * Manages the jobs table APP_GET_JOBS, keyed by JOB_ID. It offers counting, clearing, raw cursors
 * and lists of JobsModel beans. The list methods fetch all rows, rows for one EMPLOYER_ID, or a
 * ROW_NUM window used for paging. Each list is created only when the cursor has rows, so an empty
 * result or an error returns null rather than an empty list.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.JobsModel;

import java.util.ArrayList;
import java.util.Arrays;

public class JobsDB extends MainDB{
	public JobsDB(Context context)
	{
		super(context);
	}
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		tblTable = "APP_GET_JOBS";
		PrimaryKey.clear();		
		PrimaryKey.add("JOB_ID");
		ObjEndTag = "ITEM";
	}
	public int jobCount()
	{
		int jobCount = 0;
		try
		{
			// count(title) counts only rows whose title is not null.
			Cursor cursor = ExecuteRawQuery("SELECT count(title) from "+tblTable);
			cursor.moveToFirst();
			if(cursor!=null)
				jobCount = cursor.getInt(0);
			cursorDeactivate(cursor);
		}catch (Exception e) {
		}
		// Any failure leaves the count at 0.
		return jobCount;
	}
	public void deleteJobData()
	{
		// A null where clause deletes every row in the table.
		DBtracker.delete(tblTable, null, null);
	}
	public Cursor getList(String searchString)
	{
		String selectQuery = "select * from "+tblTable;
		return ExecuteRawQuery(selectQuery);
	}
	public Cursor getFilterList(String searchString)
	{
		// double quotes are doubled so the value stays inside the SQL literal
		String selectQry = "select * from "+tblTable+" WHERE state_province = \""+String.valueOf(searchString).replace("\"", "\"\"")+"\"";
		return ExecuteRawQuery(selectQry);
	}
	public ArrayList<JobsModel>  getJobsList(String jobType)
	{
		ArrayList<JobsModel> jobList = null;
		Cursor mCursor = null;
		try
		{
			// The jobType argument is compared with EMPLOYER_ID, with its double quotes doubled.
			String selectQuery = "select * from "+tblTable+" WHERE EMPLOYER_ID = \""+String.valueOf(jobType).replace("\"", "\"\"")+"\"";
			mCursor =  ExecuteRawQuery(selectQuery);
			if (mCursor != null && mCursor.getCount()>0)
	        { 
				// The list exists only when rows were found, so callers get null for no matching
				// jobs.
				jobList = new ArrayList<JobsModel>();
	        	mCursor.moveToFirst();  
	    		do 
	    		{
	    			jobList.add(cursorToObj(mCursor));  
	    		}while (mCursor.moveToNext());                                            
	    	}
			cursorDeactivate(mCursor);            
		}
		catch(Exception ex)
		{
			cursorDeactivate(mCursor);
		}
		return jobList;
	}
	public int getCount()
	{       
	Cursor cursor = getList("");                 
	return cursor.getCount();
	}
	public static JobsModel cursorToObj(Cursor cursor) 
	{
		JobsModel Bean = new JobsModel();
		// ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are read as integers; the remaining columns are
		// read as strings.
		Bean.setROW_NUM(getInt(cursor,"ROW_NUM"));
		Bean.setTOTAL_COUNT(getInt(cursor,"TOTAL_COUNT"));
		Bean.setSUB_ROW_NUM(getInt(cursor,"SUB_ROW_NUM"));
		Bean.setJOB_ID(getString(cursor,"JOB_ID"));
		Bean.setSOURCE(getString(cursor, "SOURCE"));
		Bean.setEXTERNAL_ID(getString(cursor, "EXTERNAL_ID"));
		Bean.setTITLE(getString(cursor, "TITLE"));
		Bean.setSUMMARY(getString(cursor, "SUMMARY"));
		Bean.setJOB_TYPE(getString(cursor, "JOB_TYPE"));
		Bean.setJOB_SUB_TYPE(getString(cursor, "JOB_SUB_TYPE"));
		Bean.setEXPERIENCE(getString(cursor, "EXPERIENCE"));
		Bean.setQUALIFICATIONS(getString(cursor, "QUALIFICATIONS"));
		Bean.setCITY(getString(cursor, "CITY"));
		Bean.setSTATE_PROVINCE(getString(cursor, "STATE_PROVINCE"));
		Bean.setLOCATION(getString(cursor, "LOCATION"));
		Bean.setCOMPANY(getString(cursor, "COMPANY"));
		Bean.setLOGO(getString(cursor, "LOGO"));
		Bean.setURL(getString(cursor, "URL"));
		Bean.setPOSTED_DATE(getString(cursor, "POSTED_DATE"));
		Bean.setSTATUS(getString(cursor, "STATUS"));
		Bean.setCREATED_BY(getString(cursor, "CREATED_BY"));
		Bean.setUPDATED_BY(getString(cursor, "UPDATED_BY"));
		Bean.setDATE_CREATED(getString(cursor, "DATE_CREATED"));
		Bean.setLAST_UPDATED(getString(cursor, "LAST_UPDATED"));
		Bean.setEMPLOYER_ID(getString(cursor, "EMPLOYER_ID"));
		Bean.setIS_BOOKMARKED(getString(cursor, "IS_BOOKMARKED"));
		// FEATURED is true only when the stored value is the integer 1.
		Bean.setFEATURED(getInt(cursor, "FEATURED")==1);
		return Bean;
	}
	public ArrayList<JobsModel> getJobsFeedList(int startLoc, int rowToPick)
	{
		ArrayList<JobsModel> jobList = null;
		Cursor mCursor = null;
		try
		{
			// The window excludes startLoc and includes rowToPick, and both bounds are row
			// numbers, not a count. For example, startLoc 20 and rowToPick 40 select rows 21 to
			// 40. ROW_NUM is cast so text values compare as numbers.
			String selectQuery = "SELECT * FROM " + tblTable
		            + " WHERE CAST (ROW_NUM AS INTEGER) > "+startLoc+" AND CAST (ROW_NUM AS INTEGER) <= "+rowToPick;
			mCursor =  ExecuteRawQuery(selectQuery);
			if (mCursor != null && mCursor.getCount()>0)
	        { 
				jobList = new ArrayList<JobsModel>();
	        	mCursor.moveToFirst();  
	    		do 
	    		{
	    			jobList.add(cursorToObj(mCursor));  
	    		}while (mCursor.moveToNext());                                            
	    	}
			cursorDeactivate(mCursor);            
		}
		catch(Exception ex)
		{
			cursorDeactivate(mCursor);
		}
		return jobList;
	}
	public ArrayList<JobsModel> getJobsFeedList()
	{
		ArrayList<JobsModel> jobList = null;
		Cursor mCursor = null;
		try
		{
			// Reads the whole table without DISTINCT, in the table's stored order.
			mCursor =  DBtracker.query(tblTable, null, null, null, null, null, null);
			if (mCursor != null && mCursor.getCount()>0)
	        { 
				jobList = new ArrayList<JobsModel>();
	        	mCursor.moveToFirst();  
	    		do 
	    		{
	    			jobList.add(cursorToObj(mCursor));  
	    		}while (mCursor.moveToNext());                                            
	    	}
			cursorDeactivate(mCursor);            
		}
		catch(Exception ex)
		{
			cursorDeactivate(mCursor);
		}
		return jobList;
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
