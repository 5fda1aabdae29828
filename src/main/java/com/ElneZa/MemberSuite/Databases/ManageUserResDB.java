/*
 * Keeps a local table of favourite and downloaded flags for each resource, with one row per
 * resource and member, and turns pending changes into XML for upload. Rows with a null or empty
 * MEMBER_ID count as unowned, and most queries match them along with the current user's rows.
 * favDownloadedInsert and updateStatus record changes, and FetchNotUploadedFavResForUser reads the
 * rows whose change flag is set. updateUploadedOnServerField clears those flags and drops unowned
 * rows, so it belongs after the upload. InsertDefaultValues clears the flags on an incoming row
 * and first removes any unowned row for the same resource.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class ManageUserResDB extends MainDB {
	
	public ManageUserResDB(Context db) {
		super(db);		
	}

	@SuppressWarnings("serial")
	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(new String[]{"ArrayOfDIS_APP_MANAGE_USER_RESOURCESResult", "ROOT", "ERROR_MESSAGE", "ERROR_CODE"});
		ObjEndTag = "ITEM";
		
		tblTable = "ManageUserResources";

		// The key is cleared before it is refilled, so running this again does not append
		// duplicate names. RESOURCE_ID plus MEMBER_ID lets one resource hold a separate row for
		// each member.
		PrimaryKey.clear();
		PrimaryKey.add("RESOURCE_ID");
		PrimaryKey.add("MEMBER_ID");
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[]{"isFavouritedChange", "isDownloadedChange", "RESOURCE_ID", "MEMBER_ID", "FAVOURITE", "DOWNLOADED", "ISNEW"};
		
	}

	@Override
	public void InsertDefaultValues(ContentValues insertTable) {
		// Incoming rows start with no pending change, so FetchNotUploadedFavResForUser only picks
		// them up once a flag is set locally.
		insertTable.put("isFavouritedChange", "false");
		insertTable.put("isDownloadedChange", "false");
		
		// Removes unowned rows for the same resource before this row is stored; rows owned by a
		// member are left alone.
		DeleteExisting(insertTable.getAsString("RESOURCE_ID"));
	}

	public String GetLastUpdatedDate() {
		// Fallback returned when the table is empty or the query fails.
		String retString = "1900-01-01";
		Cursor cur = null;

		try {
			// Sorting by datetime(LAST_UPDATED) in descending order puts the newest row first, so
			// only the first row is read.
			cur = DBtracker.query(tblTable, null, null, null, null, null, "datetime(LAST_UPDATED) DESC");
			if (cur.moveToFirst()) {
				retString = getString(cur, "LAST_UPDATED");
			}

			cursorDeactivate(cur);
		} catch (Exception e) {
			cursorDeactivate(cur);
		}

		return retString;
	}
	
	public boolean FetchDownloadedResExists(String resId){

		Cursor cur = null;
		
		try {
			// Matches the resource for the current user or for no user, and accepts DOWNLOADED
			// stored either as the text 'true' or as 1. Any matching row gives true; no match or
			// an error gives false.
			cur = DBtracker.query(tblTable, null, "(MEMBER_ID is NULL OR  MEMBER_ID = '' OR MEMBER_ID like ?) and RESOURCE_ID like ? and (DOWNLOADED like 'true' OR DOWNLOADED = 1)", new String[]{String.valueOf(GetUserID()), String.valueOf(resId)}, null, null, null);
			
			if(cur.getCount() > 0){
				cursorDeactivate(cur);
				return true;
			}
			cursorDeactivate(cur);
			
		} catch (Exception e) {
			
			cursorDeactivate(cur);
		}	
		
		return false;	
	}
	
	public Cursor FetchResExists(String resId){

		Cursor cur = null;
		
		try {
			cur = DBtracker.query(tblTable, null, "(MEMBER_ID is NULL OR  MEMBER_ID = '' OR MEMBER_ID like ?) and RESOURCE_ID like ?", new String[]{String.valueOf(GetUserID()), String.valueOf(resId)}, null, null, null);
			// The cursor is returned at its first row and stays open, so the caller must close it.
			// On failure, the reference that went through cursorDeactivate, possibly null, is
			// returned.
			cur.moveToFirst();			
			return  cur;
			
		} catch (Exception e) {
			
			cursorDeactivate(cur);
		}	
		
		return  cur;	
	}	
	
	public int favDownloadedInsert(String _ResId, boolean isFav, boolean isDwl){
		ContentValues contentValues = null;		
		try{
			contentValues = new ContentValues();
			
			// Only the flag for the action being recorded is set. For example, isFav false and
			// isDwl true writes isDownloadedChange true, FAVOURITE false and DOWNLOADED true, and
			// leaves isFavouritedChange unset in this row.
			contentValues.put(isFav ? "isFavouritedChange" : "isDownloadedChange", "true");
			contentValues.put("RESOURCE_ID", _ResId);
			contentValues.put("MEMBER_ID", GetUserID());
			contentValues.put("FAVOURITE", isFav ? "true" : "false");
			contentValues.put("DOWNLOADED", isDwl ? "true" : "false");
			
			DBtracker.insert(tblTable, null, contentValues);
			contentValues.clear();
			contentValues = null;
						
			// 1 means no exception was thrown; the row id returned by insert is not inspected.
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
	
	public int updateStatus(String Id, boolean IsTrue, String ColName){
		ContentValues contentValues = null;		
		try{
			contentValues = new ContentValues();
			
			// ColName is used directly as the column name, so it must be one of the table's
			// columns; the value is stored as the text true or false.
			contentValues.put(ColName, IsTrue ? "true" : "false");
			// Updates this resource's rows that are owned by the current user or by nobody.
			DBtracker.update(tblTable, contentValues, "(MEMBER_ID is NULL OR  MEMBER_ID = '' OR MEMBER_ID like ?) AND RESOURCE_ID like ?", new String[]{String.valueOf(GetUserID()), String.valueOf(Id)});
			contentValues.clear();
			contentValues = null;

			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
	
	public String FetchNotUploadedFavResForUser(){
		String retValue = "";
		Cursor cur = null;
		
		try {
			// Selects rows where either change flag is set, stored as 'true' or 1, for the current
			// user or for nobody.
			cur = DBtracker.query(tblTable, null, "(MEMBER_ID is NULL OR MEMBER_ID = '' OR MEMBER_ID like ?) and ((isFavouritedChange like 'true' OR isFavouritedChange = 1) or (isDownloadedChange like 'true' OR isDownloadedChange = 1))", new String[]{String.valueOf(GetUserID())}, null, null, null);
			cur.moveToFirst();
			
			// Builds one ITEM per row. For example, a row marked favourite but not downloaded
			// yields FAVOURITE 1 and DOWNLOADED 0, and MEMBER_ID comes from the current user, not
			// from the row.
			if(cur != null && cur.getCount() > 0){
				retValue = "<ROOT>";
				do{
					retValue += "<ITEM>";
					retValue += "<RESOURCE_ID>"+ CommonFunctions.decodeSpecialChars(Integer.toString(getInt(cur, "RESOURCE_ID")))+"</RESOURCE_ID>";
					retValue += "<FAVOURITE>"+(getBoolean(cur, "FAVOURITE") ? 1 : 0)+"</FAVOURITE>";
					retValue += "<DOWNLOADED>"+(getBoolean(cur, "DOWNLOADED") ? 1 : 0)+"</DOWNLOADED>";
					retValue += "<MEMBER_ID>"+CommonFunctions.decodeSpecialChars(GetUserID())+"</MEMBER_ID>";					
					retValue += "</ITEM>";
				}while(cur.moveToNext());			
			}
		} catch (Exception e) {
			
		}		
		
		// The closing tag is added only when HasValue accepts the built text, which pairs it with
		// the opening ROOT written when rows were found.
		if(CommonFunctions.HasValue(retValue)){
			retValue += "</ROOT>";
		}
		
		return retValue;
	}
	
	public int updateUploadedOnServerField(){
		ContentValues contentValues = null;		
		try{
			contentValues = new ContentValues();
			
			contentValues.put("isFavouritedChange", "false");
			contentValues.put("isDownloadedChange", "false");
			// Clears both change flags first and then deletes unowned rows. After this,
			// FetchNotUploadedFavResForUser finds nothing until a new change is recorded.
			DBtracker.update(tblTable, contentValues, "MEMBER_ID is NULL OR  MEMBER_ID = '' OR  MEMBER_ID like ?", new String[]{String.valueOf(GetUserID())});	
			DBtracker.delete(tblTable, "MEMBER_ID is NULL OR  MEMBER_ID = ''", null);
			contentValues.clear();
			contentValues = null;
					
			return 1;
		} catch (Exception e) {
	
			return 0;
		}
	}
	
	public int DeleteExisting(String rId){
		try{
			// Only unowned rows for the resource are removed; returns 1 unless the delete throws.
			DBtracker.delete(tblTable, "(MEMBER_ID is NULL OR  MEMBER_ID = '') and RESOURCE_ID LIKE ?", new String[]{String.valueOf(rId)});

			return 1;
		}catch(Exception e){
			return 0;
		}
	}
	
	public int updateMemberID(){
		ContentValues contentValues = null;		
		try{
			contentValues = new ContentValues();
			
			// Assigns the current user to every row whose MEMBER_ID is null or empty.
			contentValues.put("MEMBER_ID", GetUserID());
			DBtracker.update(tblTable, contentValues, "MEMBER_ID is NULL OR  MEMBER_ID = ''", null);
			contentValues.clear();
			contentValues = null;											
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
	
	public int updateISNEW(String RecId){
		ContentValues contentValues = null;		
		try{
			contentValues = new ContentValues();
			
			contentValues.put("ISNEW", "0");
			// Sets ISNEW to 0 on every row for the resource, whichever member owns it.
			DBtracker.update(tblTable, contentValues, "RESOURCE_ID like ?", new String[]{String.valueOf(RecId)});
			contentValues.clear();
			contentValues = null;											
			return 1;
		} catch (Exception e) {
			return 0;
		}
	}
	
	public void DeleteUserRecords(){
		try{
			// Deletes every owned row and keeps the unowned ones; errors are ignored.
			DBtracker.delete(tblTable, "(MEMBER_ID is not null and MEMBER_ID != '')", null);
			
		}catch(Exception e){
		}
	}
	
	public String getUserIdFromDB(){
		 
		Cursor cur = null;
		try {
			
			// Returns MEMBER_ID from the first owned row found, or empty text when there is none
			// or the query fails.
			cur = DBtracker.query(tblTable, new String[]{"MEMBER_ID"}, "(MEMBER_ID is NOT NULL AND  MEMBER_ID != '')", null, null, null, null);
			if (cur.getCount() > 0) {
			cur.moveToFirst();
			return getString(cur,"MEMBER_ID");
			}
		} catch (Exception e) {
			cursorDeactivate(cur);
		}			
		return "";
	}
}
