/*
 * Caches one event's handouts in a table whose name comes from the event code, and reads them back
 * either as positioned cursors or as Handout beans. The fetch methods return cursors filtered by
 * session or sub-code and handout type, or by handout id. getAllHandout builds a raw SQL join with
 * the event's session table, filters by type and title text, and sorts by title or by session
 * month. It also marks each handout as downloaded when its cached file exists, and for tab modes
 * other than 0 and 1 it keeps only downloaded handouts.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.handouts.AllHandoutsFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HandOutDB extends MainDB
{
	public HandOutDB(Context context)
	{
		super(context);
	}
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_HANDOUTS_SPResult", "TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		// Hyphens and spaces are stripped from the event code, so event code "AB-12 X" gives table
		// "HandOut_AB12X".
		tblTable = "HandOut_"+GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		// Clearing first stops a repeated initialisation from adding the three key columns twice.
		PrimaryKey.clear();	
		PrimaryKey.add("SESSION_OR_EXB");
		PrimaryKey.add("HANDOUT_TYPE");
		PrimaryKey.add("HANDOUT_ID");
		
	}
	
	public Cursor HandOutFetch(String sessionCode, String typeCode)
	{
		Cursor cursor = null;
		try
		{
			// Type "P" (any case) matches on SUB_CODE instead of SESSION_OR_EXB. The type is bound
			// both as given and lowercased, so "P" finds rows stored as "P" or "p". A null
			// typeCode throws here, and the method then returns null.
			String whereClause =(typeCode.equalsIgnoreCase("P")? "SUB_CODE=?":"SESSION_OR_EXB=?")+" and (HANDOUT_TYPE=? or HANDOUT_TYPE=?)";
			cursor = DBtracker.query(tblTable, null,whereClause, new String[]{sessionCode,typeCode,typeCode.toLowerCase()}, null, null, null);
			// The cursor comes back positioned on its first row; an empty result is still
			// returned, just not on a row.
			cursor.moveToFirst();
		}
		catch(Exception ex)
		{
			// The cursor reference is still returned after deactivation, and it is null when the
			// query itself failed.
			cursorDeactivate(cursor);
		}
		return cursor;
	}
	public Cursor HandOutFetch(String handoutId)
	{
		Cursor cursor = null;
		try
		{
			String whereClause ="HANDOUT_ID=?";
			// The selection has one placeholder and one argument is bound.
			cursor = DBtracker.query(tblTable, null,whereClause, new String[]{handoutId}, null, null, null);
			cursor.moveToFirst();
		}
		catch(Exception ex)
		{
			cursorDeactivate(cursor);
		}
		return cursor;
	}
	
	/**
	 * No selection, so every handout of the current event table is returned.
	 */
	public Cursor getAllHandOuts()
	{
		Cursor cursor = null;
		try
		{
			cursor = DBtracker.query(tblTable, null, null, null, null, null, null);
			cursor.moveToFirst();
		}
		catch(Exception ex)
		{
			cursorDeactivate(cursor);
		}
		return cursor;
	}
	public ArrayList<Handout> getAllHandout(String restrictBy, String handoutType, int sortMode,int tabMode)
	{
		ArrayList<Handout> list = new ArrayList<Handout>();
		Cursor cursor = null;
		try 
		{
			// sortdate comes from the joined session row's BEGIN_DATE_TIME, which is why every
			// branch below must join the session table under the alias ts.
			String qry = "select h.TITLE, h.HANDOUT, h.SESSION_OR_EXB, h.ADDL_SECURITY, h.HANDOUT_ID, h.HANDOUT_TYPE, h.REG_REQUIRED,h.REG_REQUIRED_SES, h.ROW_NUM, h.TITLE as sortcolumn, datetime(ts.BEGIN_DATE_TIME) as sortdate from "+tblTable +" h ";
			String SessionTable = "Session_"+GetEventCode().replaceAll("-", "").replaceAll(" ", "");
			// Tab modes 0 and any value other than 1 get the same session join. Mode 1 also
			// inner-joins the user's sessions with status A or I, including rows with a null or
			// empty User_ID.
			if(tabMode ==0)
	   		{
				qry = qry + "Inner join (select * from "+SessionTable+") ts On h.SESSION_OR_EXB = ts.SESSION ";
	   		}
	   		else if(tabMode == 1)
	   		{
	   			qry = qry + "Inner join (select * from "+SessionTable+") ts On h.SESSION_OR_EXB = ts.SESSION ";
	   			String MySessionTable =" Inner join (select * from "+MySessionDB.GetTableName(GetEventCode())+" where (User_ID like '"+GetUserID()+"' OR User_ID is NULL OR User_ID = ''";
				qry = qry + MySessionTable+") AND STATUS IN ('A','I')) ms on h.SESSION_OR_EXB =  ms.SESSION ";
	   		}
	   		else 
	   		{
	   			qry = qry + "Inner join (select * from "+SessionTable+") ts On h.SESSION_OR_EXB = ts.SESSION ";
	   		}
			// single quotes are doubled so the values stay inside the SQL literals
			qry= qry + " WHERE h.HANDOUT_TYPE like '"+String.valueOf(handoutType).replace("'", "''")+"'";
			qry = qry + " AND h.TITLE like '%"+String.valueOf(restrictBy).replace("'", "''")+"%'";
			// Date sorting groups by year and month of the session start, then by lowercased title
			// within each month.
			if(sortMode==AllHandoutsFragment.SortByDate)
				qry= qry+"Order by strftime('%Y-%m',ts.BEGIN_DATE_TIME) ASC , lower(h.TITLE)";
			else
				qry= qry+"Order by lower(h.TITLE) ASC";
			cursor = ExecuteRawQuery(qry);
			if (cursor!=null && cursor.moveToFirst())
			{
				do{
					Handout handout = cursorToHandout(cursor);
					// LAST_UPDATED is filled with the session start datetime, not an update time.
					handout.LAST_UPDATED =getString(cursor, "sortdate");
					handout.DOWNLOADED =CommonFunctions.GetCatcheFilePathWithoutUpdate(GetHandoutFileName(handout), context).exists();
					// Tab mode 2, or any value besides 0 and 1, shows only handouts whose cached
					// file already exists.
					if(tabMode==0 || tabMode == 1 || handout.DOWNLOADED)
						list.add(handout);
				}while(cursor.moveToNext());
			}
		}
		catch (Exception e) 
		{
			// On an error the list is returned with whatever rows were added before the failure.
			e.printStackTrace();
		}
		finally
		{
			// The cursor is closed in every case, so the returned beans do not depend on it.
			if (cursor != null)
				cursor.close();
		}
		return list;
		
	}
	/**
	 * Any read failure is swallowed. The bean is created first, so a partly filled bean is
	 * returned rather than null.
	 */
	public Handout cursorToHandout(Cursor cursor) 
	{
		Handout Bean=null;
		try 
		{
			Bean = new Handout();
			Bean.TITLE = getString(cursor,"TITLE");
			Bean.HANDOUT =getString(cursor,"HANDOUT");
			Bean.HANDOUT_ID =getString(cursor,"HANDOUT_ID");
			Bean.HANDOUT_TYPE =getString(cursor,"HANDOUT_TYPE");
			Bean.SESSION_OR_EXB =getString(cursor,"SESSION_OR_EXB");
			Bean.REG_REQUIRED=getBoolean(cursor, "REG_REQUIRED");
			Bean.REG_REQUIRED_SES=getBoolean(cursor, "REG_REQUIRED_SES");
			Bean.ADDL_SECURITY=getBoolean(cursor, "ADDL_SECURITY");
		} 
		catch (Exception Exp) 
		{
		}
		return Bean;
	}
	
	// URLs carrying query parameters fall back to the handout title as file name
	private String GetHandoutFileName(Handout handout) 
	{
		// The text after the last "/" is used, e.g. "files/guide.pdf" gives "guide.pdf". A name
		// such as "get?id=5" contains both "?" and "=", so the title is used instead.
		String retValue =handout.HANDOUT.substring(handout.HANDOUT.lastIndexOf("/")+1);
		if(retValue.contains("?") && retValue.contains("="))
		{
			retValue = handout.TITLE;
		}
	    return retValue;
	}
	
	/**
	 * usertype is passed as HandOutFetch's type code, so "P" switches the match to SUB_CODE.
	 * Errors yield the rows read so far, and the cursor is deactivated in every case.
	 */
	public List<Handout> FromDatabase(String sessionCode,String usertype)
	{
		List<Handout> hoList = new ArrayList<Handout>();
		Cursor c = HandOutFetch(sessionCode, usertype);
		try 
		{
			if(c!=null) 
			{
				if(c.getCount()>0) 
				{
					c.moveToFirst();
					do
					{
						hoList.add(cursorToHandout(c));
					}while(c.moveToNext());
				}
			}
		} 
		catch (Exception Exp) 
		{
		}finally
		{
			cursorDeactivate(c);
		}
		return hoList;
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
		
		return "";
	}
}
