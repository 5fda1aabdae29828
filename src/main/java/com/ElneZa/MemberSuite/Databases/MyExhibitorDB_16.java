/*
 * Tracks exhibitor choices in a table keyed by EXB_ID and ID, storing SELECTED and VISITED flags,
 * STATUS 'A' or 'D', and an IS_LOCALLY_UPDATED flag that marks rows to send. Each write deletes
 * the user's row, inserts a new one, and copies the flags to the exhibitor table through one of
 * the UpdateStatus overloads. GetXml builds its payload only from rows flagged '1', and
 * updateStatusToExh resets the flag to '0', adding the column first when an older table lacks it.
 * Rows arriving through InsertDefaultValues are flagged '0'.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class MyExhibitorDB_16 extends MainDB{

	private final String TAG = MyExhibitorDB_16.class.getSimpleName();
	public MyExhibitorDB_16(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");

		ObjEndTag = "ITEM";
		tblTable = "MyExb_"+ GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("EXB_ID");
		PrimaryKey.add("ID");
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
			String meeting = GetEventCode();
			String userId = GetUserID();
			// Only rows whose ID equals the user id exactly and that are flagged '1' are
			// serialised. Unlike GetQuery, rows with an empty ID are left out.
			c =  ExecuteRawQuery("select * from " + tblTable + " Where ID='" + userId + "' and IS_LOCALLY_UPDATED = '1'");
			if(c != null && c.getCount() > 0)
			{
				c.moveToFirst();
				xml += "<ROOT>";
				do
				{

					xml += "<ITEM>";
					xml += "<ID>" +  userId  + "</ID>";
					xml += "<MEETING>" + meeting + "</MEETING>";
					xml += "<EXB_ID>" + getString(c, "EXB_ID") + "</EXB_ID>";
					// The values are written as stored, so SELECTED and VISITED come out as "0" or
					// "1" and STATUS as "A" or "D".
					xml += "<SELECTED>" +  getString(c, "SELECTED") + "</SELECTED>";
					xml += "<VISITED>" +  getString(c, "VISITED") + "</VISITED>";
					xml += "<STATUS>" +  getString(c, "STATUS") + "</STATUS>";
					xml += "</ITEM>";
				}while (c.moveToNext());
				xml += "</ROOT>";
			}

		}
		catch(Exception e){}
		finally{cursorDeactivate(c);}
		return xml;
	}

	public int ExhibitorUpdate(String exh_Id, int exhibitorStatus, boolean select_visited)
	{
		int success = 0;
		DeleteExb(exh_Id);
		try
		{
			String strStatus = "D";
			String strVisited = "0";
			String strSelection = "0";
			// Visited gives STATUS A with VISITED 1, Selected gives STATUS A with SELECTED 1, and
			// any other value, such as 0, leaves STATUS D with both flags 0.
			if(exhibitorStatus == Visited){
				strStatus = "A";
				strVisited = "1";
			}
			if (exhibitorStatus == Selected){
				strStatus = "A";
				strSelection = "1";
			}

			ContentValues contentValues = new ContentValues();
			contentValues.put("STATUS", strStatus);
			contentValues.put("SELECTED", strSelection);
			contentValues.put("VISITED", strVisited);
			contentValues.put("EXB_ID", exh_Id);
			contentValues.put("ID", GetUserID());
			contentValues.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
			// The boolean decides whether GetXml will pick this row up.
			contentValues.put("IS_LOCALLY_UPDATED ",select_visited ? "1" : "0");

			DBtracker.insert(tblTable,  null, contentValues);
			contentValues.clear();
			success = 1;

			UpdateStatus(exh_Id, exhibitorStatus);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Both flags are set independently, so selected=1 and visited=1 are stored together. STATUS is
	 * always 'A', even when both flags are 0.
	 */
	public int updateSelectedVisited(String exhibitorId, int selected, int visited, boolean selectVisited){
		int success = 0;
		DeleteExb(exhibitorId);
		try {
			String select = Integer.toString(selected);
			String visit = Integer.toString(visited);
			ContentValues contentValues = new ContentValues();
			contentValues.put("STATUS", "A");
			contentValues.put("SELECTED", select);
			contentValues.put("VISITED", visit);
			contentValues.put("EXB_ID", exhibitorId);
			contentValues.put("ID", GetUserID());
			contentValues.put("LAST_UPDATED", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
			contentValues.put("IS_LOCALLY_UPDATED ",selectVisited ? "1" : "0");

			DBtracker.insert(tblTable,  null, contentValues);
			contentValues.clear();
			success = 1;

			// The three-argument overload copies both flags across without changing the
			// exhibitor's Status column.
			UpdateStatus(exhibitorId, selected, visited);
		}catch (Exception e){
			e.printStackTrace();
		}
		return  success;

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
		return " (ID like '' or ID like '" + GetUserID() + "')";
	}

	public void UpdateStatus(String sExhibitorId, int exhibitorStatus)
	{
		// Visited sets VISITED '1' and leaves SELECTED as it is. Selected sets SELECTED '1' and
		// leaves VISITED. Any other status clears both flags.
		String query = "Update " + ExhibitorDB.GetTableName(GetEventCode()) + " set Status = '" + exhibitorStatus +"'";

		if(exhibitorStatus == Visited)
			query=query + " ,VISITED = '1'";
		else if (exhibitorStatus == Selected)
			query=query + " ,SELECTED = '1'";
		else
			query=query + " ,VISITED = '0', SELECTED = '0'";

		if(CommonFunctions.HasValue(sExhibitorId))
		{
			query += " WHERE EXB_ID = ?";
			executeForExbId(query, sExhibitorId);
			return;
		}
		else if (exhibitorStatus == Visited)
		{
			query += " WHERE EXB_ID in(select EXB_ID from " + tblTable + " where VISITED = '1' and "
					+ GetQuery() + ")";
		}
		else if (exhibitorStatus == Selected)
		{
			query += " WHERE EXB_ID in(select EXB_ID from " + tblTable + " where SELECTED = '1' and "
					+ GetQuery() + ")";
		}
		else {
			// For a non-selected status with no id, the target is every exhibitor absent from the
			// user's active rows, meaning rows with either flag '1' or STATUS 'A'.
			query += " WHERE EXB_ID not in(select EXB_ID from " + tblTable
					+ " where (VISITED = '1' OR SELECTED = '1' OR STATUS = 'A') and "
					+ GetQuery() + ")";
		}
		ExecuteQuery(query);
	}

	public void UpdateStatus(String sExhibitorId, int selected, int visited)
	{
		String query = "Update " + ExhibitorDB.GetTableName(GetEventCode());
		query = query + " set VISITED = '" + Integer.toString(visited) + "', SELECTED = '" + Integer.toString(selected) + "'";

		if(CommonFunctions.HasValue(sExhibitorId))
		{
			query += " WHERE EXB_ID = ?";
			executeForExbId(query, sExhibitorId);
			return;
		}
		// Without an id there is no WHERE clause, so every exhibitor row gets these flags.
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
	 * The Visited pass runs last, so an exhibitor whose row has both flags ends with Status 2,
	 * while both SELECTED and VISITED are '1'.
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

	public void updateStatusToExh() {
		try {

			if (!field_exists(tblTable, "IS_LOCALLY_UPDATED"))
				addColumn("IS_LOCALLY_UPDATED");

			// Null values are reset as well, so rows written before the column existed are not
			// sent.
			String Query = "Update " + tblTable + " set IS_LOCALLY_UPDATED  = '0'" +
					" where IS_LOCALLY_UPDATED = '1' OR IS_LOCALLY_UPDATED is null";

			ExecuteQuery(Query);

		}
		catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage()+ "");
		}
	}


	public void addColumn(String field) {
		// The column is added as text, and existing nulls are then filled with an empty string.
		ExecuteQuery("alter table " + tblTable + " " + "add column " + field.trim() + " text");
		ExecuteQuery("UPDATE " + tblTable + " SET " + field.trim() + " = IFNULL(" + field.trim() + ",'')");
	}

	@Override
	public void SetRequiredFields(){
		ReqFilds = new String[]{"EXB_ID","MEETING","SELECTED", "VISITED","STATUS","ID","LAST_UPDATED","IS_LOCALLY_UPDATED"};
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
		// Rows written here are flagged '0', which keeps them out of GetXml's payload.
		values.put("IS_LOCALLY_UPDATED","0");
	}

	public String GetMAXDate(){
		String LastModifiedDate = "1900-01-01T00:00:00";
		Cursor c = null;
		try
		{
			// Unlike the other queries, this one reads LAST_UPDATED and matches the user id
			// exactly.
			c = ExecuteRawQuery("select MAX(datetime(LAST_UPDATED)) from " + tblTable
					+ " where (ID = '" + GetUserID() + "')");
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
