/*
 * Stores the current user's status for each exhibitor (0 not selected, 1 selected, 2 visited) in
 * an event-specific table, and copies each status onto the exhibitor table named by
 * ExhibitorDB.GetTableName. ExhibitorUpdate deletes the user's existing row, inserts a fresh one
 * stamped with the current GMT time, and then calls UpdateStatus to copy the status across. GetXml
 * serialises the user's rows, joining exhibitor-type notes when the notes table exists. GetMAXDate
 * returns the newest GMT_DATE for the user. Every user filter except GetMAXDate's comes from
 * GetQuery, which also matches rows whose USER_ID is empty.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class MyExhibitorDB extends MainDB{
	
	public MyExhibitorDB(Context context) {
		super(context);
	}
	
	@Override
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		
		ObjEndTag = "ITEM";
		// The event code loses its hyphens and spaces, so "AB-12 X" gives "MyExhibitor_AB12X".
		tblTable = "MyExhibitor_"+ GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("EXB_ID");
		PrimaryKey.add("USER_ID");
	}
	
	public static int NonSelected = 0;
	public static int Selected = 1;
	public static int Visited = 2;
	
	@Override
	public String UpdateGetCountQuery() 
	{
		return " Where " + GetQuery();
	}

    public String GetXml()
    {
        String xml="";
        Cursor c = null;
        try
        {
        	// Notes are joined only when the notes table exists; otherwise Notes is an empty
        	// literal. The CASE keeps the later of the exhibitor and note GMT_DATE, with null or
        	// empty dates treated as 1900-01-01 so the other side wins.
        	if (Table_exists(NotesDB.GetTableName(GetEventCode()))) 
            	c =  ExecuteRawQuery("select E.EXB_ID,E.Status,N.Notes,N.IS_ENCRYPTED," +
						"CASE WHEN datetime(CASE WHEN E.GMT_DATE is null OR E.GMT_DATE = '' THEN '1900-01-01' ELSE E.GMT_DATE END) > " +
						"datetime(CASE WHEN N.GMT_DATE is null OR N.GMT_DATE = '' THEN '1900-01-01' ELSE N.GMT_DATE END) THEN E.GMT_DATE ELSE N.GMT_DATE END AS GMT_DATE from " +
        				tblTable + " E left join (select  * from " + NotesDB.GetTableName(GetEventCode())
        				+ " where Type = 'E') N on E.EXB_ID = N.ID where "
        				+ GetQuery());
            else
            	c =  ExecuteRawQuery("select EXB_ID,Status,'' as Notes,GMT_DATE from " + tblTable + " Where " + GetQuery());	
                
            int status;
            // With no rows, or on any exception, an empty string is returned without the <XML>
            // wrapper.
            if(c != null && c.getCount() > 0)
            {
                c.moveToFirst();
                xml = "<XML>";
                do
                {
                	status = getInt(c, "Status");
                    xml += "<DIS_MEET_USER_EXB>";
                    	xml += "<EXB_ID>" + getString(c, "EXB_ID") + "</EXB_ID>";
                    	// One status becomes two flags: 1 gives SELECTED true and VISITED false, 2
                    	// gives the reverse, and 0 gives both false.
                    	xml += "<SELECTED>" + (status == Selected ? "true" : "false") + "</SELECTED>";
                    	xml += "<VISITED>" + (status == Visited ? "true" : "false") + "</VISITED>";
                    	xml += "<NOTES>" + CommonFunctions.decodeSpecialChars(getString(c, "Notes")) + "</NOTES>";
                    	xml += "<IS_ENCRYPTED>" + (getBoolean(c, "IS_ENCRYPTED") ? 1 : 0) + "</IS_ENCRYPTED>";
                    	xml += "<GMT_DATE>" + getString(c, "GMT_DATE") + "</GMT_DATE>";
                    xml += "</DIS_MEET_USER_EXB>";

                }while (c.moveToNext());

                xml += "</XML>";
            }

        }
        catch(Exception e){}
        finally{cursorDeactivate(c);}
        return xml;
    }

	public int ExhibitorUpdate(String exh_Id, int exhibitorStatus) 
	{
		int success = 0;
		// The delete runs before the insert so the user keeps one row per exhibitor; DeleteExb
		// swallows its own errors.
		DeleteExb(exh_Id);  
		try 
		{			
			ContentValues contentValues = new ContentValues();
			contentValues.put("Status", exhibitorStatus);
			contentValues.put("EXB_ID", exh_Id);
			contentValues.put("USER_ID", GetUserID());
			contentValues.put("GMT_DATE", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
			
			DBtracker.insert(tblTable,  null, contentValues);
			contentValues.clear();
			// The result is 1 once the insert call returns without throwing, before the exhibitor
			// table is touched.
			success = 1;
			
			UpdateStatus(exh_Id, exhibitorStatus);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return success;
	}

	public void DeleteExb(String sExbId)
	{
		try
		{
			DBtracker.delete(tblTable, "EXB_ID like ? and " + GetQuery(), new String[]{sExbId});
		}
		catch(Exception ex){}
	}

	public void DeleteAllExb()
	{
		try
		{
			DBtracker.delete(tblTable, GetQuery(), null);
		}
		catch(Exception ex){}
	}
	
	public String GetQuery()
	{
		// The user id is concatenated into the SQL, and rows with an empty USER_ID are treated as
		// belonging to every user.
		return " (USER_ID like '' or USER_ID like '" + GetUserID() + "')";
	}
	
	public void UpdateStatus(String sExhibitorId, int exhibitorStatus)
	{
		String query = "Update " + ExhibitorDB.GetTableName(GetEventCode()) + " set Status = '" + exhibitorStatus +"'";

		// With an id, only that exhibitor is updated, through a bound parameter. With an empty id,
		// every exhibitor whose local row has this status is updated.
		if(CommonFunctions.HasValue(sExhibitorId))
		{
			query += " WHERE EXB_ID = ?";
			executeForExbId(query, sExhibitorId);
			return;
		}
		else
		{
					 query += " WHERE EXB_ID in(select EXB_ID from "+ tblTable+" where STATUS = '"
				        + exhibitorStatus + "' and "
				        + GetQuery()+ ")";
		}
		ExecuteQuery(query);
	}

	private void executeForExbId(String query, String exbId)
	{
		try
		{
			DBtracker.execSQL(query, new Object[]{exbId});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each pass touches only exhibitors that have a local row with that status, so exhibitors
	 * without a local row keep their current Status.
	 */
	public void UpdateAllExbStatus() 
	{
		try 
		{
			UpdateStatus("",NonSelected);
			UpdateStatus("",Selected);
			UpdateStatus("",Visited);
		} 
		catch (Exception e) {}
	}

	@Override
	public void SetRequiredFields(){		
		ReqFilds = new String[]{"EXB_ID","Status", "USER_ID","GMT_DATE"};			
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
		// SELECTED "1" maps to 1; otherwise VISITED "1" maps to 2; otherwise the status is 0.
		// SELECTED wins when both flags are "1".
		values.put("Status",values.getAsString("SELECTED").equalsIgnoreCase("1") ? Selected
				:values.getAsString("VISITED").equalsIgnoreCase("1") ?Visited :NonSelected);
		values.put("USER_ID",GetUserID());
	}

	public String GetMAXDate(){
		// This default is returned only when the query fails or gives no cursor. MAX over zero
		// rows still yields one row, so a user with no rows gets null.
		String LastModifiedDate = "1900-01-01T00:00:00";
		Cursor c = null;
		try
		{
			c = ExecuteRawQuery("select MAX(datetime(GMT_DATE)) from " + tblTable
					+ " where (User_ID = '" + GetUserID() + "')");
			if(c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				LastModifiedDate = c.getString(0);
			}
			cursorDeactivate(c);
		}
		catch(Exception ex){cursorDeactivate(c);}

		return LastModifiedDate;
	}

}
