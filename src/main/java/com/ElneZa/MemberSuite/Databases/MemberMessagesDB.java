package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.MemberMessage;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class MemberMessagesDB extends MainDB {
	public MemberMessagesDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList("ArrayOfDIS_APP_GET_MEMBER_ALERTSResult","ROOT","ERROR_MESSAGE","ERROR_CODE");
				if (!CommonFunctions.HasValue(ObjEndTag))
				ObjEndTag = "ITEM";
				tblTable = "MemberMessages" + GetUserID();
				PrimaryKey.clear();
				PrimaryKey.add("ALERT_NUM");	
				PrimaryKey.add("ALERT_TYPE");	

	}
	
	@Override
	public void SetRequiredFields(){
				ReqFilds = new String[] { "MEMBER_ID", "ALERT_NUM", "SENT_DATE",
						"ALERT_TITLE", "ALERT_DESC", "ISREAD","LAST_UPDATED","ALERT_TYPE",
						"REQUEST_STATUS","TO_DELETE","MEETING"};
	}
	
	@Override
	public void InsertDefaultValues(ContentValues args) {
					args.put("LAST_UPDATED", args.getAsString("LAST_UPDATED"));
					// Keep only the "yyyy-MM-ddTHH:mm:ss" part of the sent date
					String dateStr = args.getAsString("SENT_DATE");
					if(CommonFunctions.HasValue(dateStr) && dateStr.length() >= 19){
						 args.put("SENT_DATE",dateStr.substring(0, 19));
					}	
					
					if(args.getAsString("ALERT_TYPE").equalsIgnoreCase("ANNOUNCE")){
						args.put("MEMBER_ID", "");
					}
				}
	
	@Override
	public String UpdateGetCountQuery(){
					return null;
			}
	
	
	//Fetch alerts and announcements, plus pending appointments unless bTimeline is set
	public Cursor MemberMessagesSearch(boolean bTimeline){
		Cursor mCursor = null;
		try {

			String eventCode = AppSharedPref.getString("EventCode","");
			
			String Alert_Query =  "";
			
			
			Alert_Query +=  "select '0' as '_id', * from " + tblTable +" where " +
												"(((MEMBER_ID='"+GetUserID()+"'" +
												" OR MEMBER_ID='') AND ALERT_TYPE like 'ALERT') OR ALERT_TYPE like 'ANNOUNCE'";
			if(!bTimeline)
				Alert_Query +=  " OR (MEMBER_ID='"+GetUserID()+"' AND ALERT_TYPE like 'APPOINTMENTS' and " +
												"(REQUEST_STATUS like 'P' OR REQUEST_STATUS like '1'))";
			Alert_Query +=  ")";
			if(CommonFunctions.HasValue(eventCode)){
				Alert_Query +=  " AND MEETING ='"+eventCode+"'";
			}
			Alert_Query +=  " ORDER BY datetime(SENT_DATE) DESC";
			
			mCursor = ExecuteRawQuery(Alert_Query); 
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
				
		return mCursor;
	}
	
	
	public Cursor getTopMostAlert(){
		Cursor mCursor = null;
		try {

			String eventCode = AppSharedPref.getString("EventCode","");
			
			String Alert_Query =  "";
			
			
			Alert_Query +=  "select '0' as '_id', * from " + tblTable +" where " +
												"(((MEMBER_ID='"+GetUserID()+"'" +
												" OR MEMBER_ID='') AND ALERT_TYPE like 'ALERT') OR ALERT_TYPE like 'ANNOUNCE'";
			
			Alert_Query +=  " OR (MEMBER_ID='"+GetUserID()+"' AND ALERT_TYPE like 'APPOINTMENTS' and " +
												"(REQUEST_STATUS like 'P' OR REQUEST_STATUS like '1'))";
			Alert_Query +=  ")";
			
			if(CommonFunctions.HasValue(eventCode)){
				Alert_Query +=  " AND MEETING ='"+eventCode+"'";
			}
			// Unread messages first, then newest
			Alert_Query +=  " ORDER BY " +
								" case when (ISREAD like 'false' OR ISREAD = 0) then 0 else 1 " +
								" end " +
								",datetime(SENT_DATE) DESC limit 1";
			
			mCursor = ExecuteRawQuery(Alert_Query); 
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
				
		return mCursor;
	}
	
	
	// Selection taking the user id twice as arguments
	String Alert_Query = "((MEMBER_ID=? OR MEMBER_ID='')  AND ALERT_TYPE like 'ALERT') OR " +
					"(MEMBER_ID=? AND ALERT_TYPE like 'APPOINTMENTS' and REQUEST_STATUS like 'P') OR ALERT_TYPE like 'ANNOUNCE'";

	public boolean isMemberAlert(String alertNumber){
		Cursor mCursor = null;
		boolean isMemberMsg = false;
		try {
			mCursor = DBtracker.query(tblTable,new String[]{ " '0' as '_id'", "*" }, "("+Alert_Query+") AND ALERT_NUM=?"
					 ,new String[]{GetUserID(),GetUserID(),alertNumber} , null, null, "datetime(SENT_DATE) DESC");
			if (mCursor != null && mCursor.getCount() > 0) {
				isMemberMsg = true;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		cursorDeactivate(mCursor);
		return isMemberMsg;
	}
	
	/**
	 * Get Unread Message/Alerts/Appointment/Announcement
	 */
	public Cursor MemberGetUnreadMessage(){
		Cursor mCursor = null;
		try{
			String eventCode = AppSharedPref.getString("EventCode","");
			
			mCursor = DBtracker.query(tblTable,null,
							 "("+Alert_Query+") " +
					 		 "and "+
					 		 "(ISREAD like 'false' OR ISREAD = 0) " +
					 		 "and (MEETING =? or MEETING is null )"
					,new String[]{GetUserID(),GetUserID(), eventCode}
																					
							 , 
							 null,
							 null,
							 "datetime(SENT_DATE) DESC");
			mCursor.moveToFirst();
		}
		catch(Exception e) {
			cursorDeactivate(mCursor);
		}
		return mCursor;
	}
	
	
	/**
	 * Get all unread Event message/Alerts/Appointment/Announcement
	 */
	public Cursor MemberEventGetUnreadMessage(String meetingCode){
		Cursor mCursor = null;
		try{
			mCursor = DBtracker.query(tblTable,null,"("+Alert_Query+") " +
					 		 "and "+
					 		 "(ISREAD like 'false' OR ISREAD = 0)  and MEETING =?"
					,new String[]{GetUserID(),GetUserID(), meetingCode}
																					
							 , 
							 null,
							 null,
							 "datetime(SENT_DATE) DESC");
			mCursor.moveToFirst();
		}
		catch(Exception e) {
			cursorDeactivate(mCursor);
		}
			return mCursor;
	}
	
	/**
	 * Get Unread Message count
	 */
	public int MemberUnreadMemberMessageCount() {
		Cursor mCursor = null;
		int msgCount = 0;
		try {
			mCursor = DBtracker.query(tblTable,new String[]{ "count(*)"},
								 "("+Alert_Query+") " +
						 		 "AND "+
						 		 "(ISREAD like 'false' OR ISREAD = 0) " +
						 		 "and  (MEETING ='' or MEETING is null)"
								,new String[]{GetUserID(),GetUserID()}
								, 
								 null,
								 null,
								 null);

			if (mCursor.moveToFirst())
				msgCount = mCursor.getInt(0);
			cursorDeactivate(mCursor);
		}
		catch(Exception e) {
			e.printStackTrace();
			cursorDeactivate(mCursor);
		}
			return msgCount;
	}
	
	public int MemberUnreadEventMessageCount(String meetingCode) {
		Cursor mCursor = null;
		int msgCount = 0;
		try {
			mCursor = DBtracker.query(tblTable,new String[]{ "count(*)"},
								 "("+Alert_Query+") " +
						 		 "AND "+
						 		 "(ISREAD like 'false' OR ISREAD = 0) " +
						 		 "and MEETING =?"
								,new String[]{GetUserID(),GetUserID(),meetingCode}
								, 
								 null,
								 null,
								 null);

			if (mCursor.moveToFirst())
				msgCount = mCursor.getInt(0);
			cursorDeactivate(mCursor);
		}
		catch(Exception e) {
			e.printStackTrace();
			cursorDeactivate(mCursor);
		}
			return msgCount;
	}
	
	public int MemberUnreadAllEventMessageCount() {
		Cursor mCursor = null;
		int msgCount = 0;
		try {
			mCursor = DBtracker.query(tblTable,new String[]{ "count(*)"},
								 "("+Alert_Query+") " +
						 		 "AND "+
						 		 "(ISREAD like 'false' OR ISREAD = 0) " +
						 		 "and MEETING <>''"
								,new String[]{GetUserID(),GetUserID()}
								, 
								 null,
								 null,
								 null);

			if (mCursor.moveToFirst())
				msgCount = mCursor.getInt(0);
			cursorDeactivate(mCursor);
		}
		catch(Exception e) {
			e.printStackTrace();
			cursorDeactivate(mCursor);
		}
			return msgCount;
	}
	
	public int getTabCount(boolean isPastEvent) {
		Cursor mCursor = null;
		int msgCount = 0;
		Cursor mCursor1 = null;
		String query;
		try{
			query = "SELECT MEETING_CODE FROM " + NewEventInfoParser.getTableName() + " " +
					 "WHERE (IS_PAST like '"+isPastEvent+"' OR IS_PAST = "+(isPastEvent ? 1 : 0)+")";
			mCursor1 = ExecuteRawQuery(query);
			String  MEETING_CODE="";
			if(mCursor1 != null && mCursor1.getCount()>0){
				mCursor1.moveToFirst();
				do{
					if(CommonFunctions.HasValue(MEETING_CODE))
						MEETING_CODE+=",";
					MEETING_CODE+="'"+getString(mCursor1,"MEETING_CODE")+"'";
				} while (mCursor1.moveToNext());
				
				mCursor = DBtracker.query(tblTable,new String[]{ "count(*)"},
						 "("+Alert_Query+") " +
						 "AND "+
						 "(ISREAD like 'false' OR ISREAD = 0) " +
							 "and MEETING IN ("+MEETING_CODE+")"
							,new String[]{GetUserID(),GetUserID()}
							, 
							 null,
							 null,
							 null);
				mCursor.moveToFirst();
				msgCount = mCursor.getInt(0);
			}
		}
		catch (Exception e) {
			
		}
		cursorDeactivate(mCursor1);
		cursorDeactivate(mCursor);
			return msgCount;
	}
	
	
	public String GetLastUpdateDate(){
		String lastDate = "";
			Cursor mCursor = null;
		try{
			if(CommonFunctions.HasValue(GetUserID())){
				mCursor = DBtracker.query(tblTable, null, "MEMBER_ID like ?", new String[]{GetUserID()}, null, null, 
							"datetime(LAST_UPDATED) DESC");
			} else{
				mCursor = DBtracker.query(tblTable, null, "MEMBER_ID IS Null or MEMBER_ID ='' ", null, null, null, 
						"datetime(LAST_UPDATED) DESC");
			}
			
			if (mCursor.moveToFirst()) {
				lastDate=getString(mCursor, "LAST_UPDATED");
			}
			cursorDeactivate(mCursor);
		} catch (Exception e) {
			cursorDeactivate(mCursor);
		}
			return lastDate;
	}
	

	public int GetLastAlertNumb() {
		Cursor mCursor = null;
		int alertNumb = 0;
		try {
			mCursor = DBtracker.query(tblTable,
									new String[]{"MAX(CAST(ALERT_NUM as integer))"},
									"ALERT_TYPE like 'ANNOUNCE'", 
									null, null, null, null);
			
			if (mCursor.moveToFirst()) 
				alertNumb = mCursor.getInt(0);
			cursorDeactivate(mCursor);
		} catch (Exception e) {
			cursorDeactivate(mCursor);
		}
		return alertNumb;
	}
	
	public Cursor MemberMessagesFetch(String messageId,String alertType ){
		Cursor mCursor = null;
		try {
			
			mCursor = DBtracker.query(tblTable, new String[] {"ALERT_NUM as '_id'", "*" }, "ALERT_NUM like ?" + 
					" and ALERT_TYPE =?", new String[] {messageId, alertType},null, null, null);
			
			mCursor.moveToFirst();
			
		}
		catch (Exception e) {
			cursorDeactivate(mCursor);
		}
		
		return mCursor;
	}
	
	public int MemberMessagesInsert(MemberMessage message) {
		int res =0;
		try {
			ContentValues obj = new ContentValues();
				obj.put("MEMBER_ID", message.MEMBER_ID);
				obj.put("ALERT_NUM", message.MESSAGE_ID);
				obj.put("ALERT_TITLE", message.MESSAGE_TITLE);
				obj.put("ALERT_DESC", message.MESSAGE_TEXT+"");
				obj.put("SENT_DATE", CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", message.SENT_DATE));
				obj.put("ALERT_TYPE",message.ALERT_TYPE);
				obj.put("REQUEST_STATUS", "P");
				if(message.MEETING != null)
					obj.put("MEETING",message.MEETING );
				else
					obj.put("MEETING","");
				int rowsUpdated = 0;
				if(message.ALERT_TYPE.equalsIgnoreCase("ANNOUNCE")){
					rowsUpdated = DBtracker.update(tblTable, obj,
							"ALERT_TYPE=? and ALERT_NUM=?",
							new String[] {"ANNOUNCE", message.MESSAGE_ID });
				} else {
					obj.put("ISREAD", message.isRead?"true":"false");
					rowsUpdated = DBtracker.update(tblTable, obj,
							"MEMBER_ID=? and ALERT_NUM=?",
							new String[] {message.MEMBER_ID, message.MESSAGE_ID });
				}

				if (rowsUpdated == 0 ) {
					obj.put("ISREAD", "false");
					DBtracker.insert(tblTable, null, obj);
				}
			res =1;
			obj.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void UpdateFlag(String ids) {
		try {
			ContentValues obj = new ContentValues();
			obj.put("ISREAD", "true");
			DBtracker.update(tblTable, obj,"ALERT_NUM in("+ids+")",null);
			obj.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void UpdateStatus(String userId,String apptId,String status) {
		try {
			ContentValues obj = new ContentValues();
			obj.put("ISREAD", "true");
			obj.put("REQUEST_STATUS", status);
			DBtracker.update(tblTable, obj,
					"(MEMBER_ID = ?) and"+
					" ALERT_DESC like ?"+
					" AND ALERT_TYPE like 'APPOINTMENTS'", new String[] {userId, apptId});
			obj.clear();
		} catch (Exception e) {
		}
	}
	
	public void updateDescription(String alertNumber, String alertDescription) {
		try {
			ContentValues obj = new ContentValues();
			obj.put("ALERT_DESC", alertDescription);
			DBtracker.update(tblTable, obj,
					"ALERT_NUM = ?", new String[] {alertNumber});
			obj.clear();
		} catch (Exception e) {
		}
	}
	
	public boolean isDescriptionExist(String Id){	
		Cursor mCursor = null;
		boolean exist = false;
		try {
			mCursor = DBtracker.query(tblTable, new String[] { "ALERT_NUM as '_id'", "*" }, "ALERT_NUM like ?", 
 		new String[] { Id }, null, null, null);
	mCursor.moveToFirst();
	if(mCursor != null){
		int descIndex = mCursor.getColumnIndex("ALERT_DESC");
		if(descIndex > 0){
			String desc=mCursor.getString(descIndex);
			exist = CommonFunctions.HasValue(desc);
		}
	}
	cursorDeactivate(mCursor);
	}
	catch (Exception e) {
		cursorDeactivate(mCursor);
	}
	
	return exist;

	}
	
	public void MemberMessagesDelete(String id){
		try {
			DBtracker.delete(tblTable,"ALERT_NUM in("+id+")", null);
		} catch (Exception e) {
		}
	}
	
	
	public void MemberMessagesDeleteFromId(String id){
		try {
			String Alert_Query =  "";
			
			
			Alert_Query +=  "delete from " + tblTable +" where " +
												"((MEMBER_ID='"+GetUserID()+"'" +
												" OR MEMBER_ID='') AND ALERT_TYPE like 'ALERT')";
			
			Alert_Query +=  " OR ALERT_TYPE like 'ANNOUNCE'";
			
			ExecuteRawQuery(Alert_Query); 
		} catch (Exception e) {
		}
	}
	
	public String GetOnlyAlertIds(String ids){
		String alertIds = "";
		String[] arrayIds;
		 if(ids.contains(","))
			 arrayIds = ids.split(",");
		 else 
			 arrayIds = new String[]{ids};
			 
		 for (int j = 0; j < arrayIds.length; j++) {  
			 Cursor mCursor = null;
				try {
					mCursor = DBtracker.query(tblTable, null, "(MEMBER_ID=?"+
								" OR MEMBER_ID='') AND ALERT_NUM=? AND ALERT_TYPE like 'ALERT'", new String[]{GetUserID(), arrayIds[j]}, null, null, null);
					 if(mCursor != null && mCursor.moveToFirst()){
						 if(CommonFunctions.HasValue(alertIds))
							 alertIds += ",";
						 alertIds +=  mCursor.getString(mCursor.getColumnIndex("ALERT_NUM"));
					 }
					 cursorDeactivate(mCursor);
				} catch (Exception e) {
					cursorDeactivate(mCursor);
				}
		 }
		return alertIds;
	}

	public String getAllAlertIds(){
		String alertIds = "";
		Cursor mCursor = null;
		try {
			if(CommonFunctions.HasValue(GetEventCode()))
				 mCursor = DBtracker.query(tblTable, null, "(MEMBER_ID=? OR MEMBER_ID='') AND ALERT_TYPE like 'ALERT' " +
					"AND MEETING =?", new String[]{GetUserID(), GetEventCode()}, null, null, null);
			 else 
				 mCursor = DBtracker.query(tblTable, null, "(MEMBER_ID=? OR MEMBER_ID='') AND ALERT_TYPE like 'ALERT' ", new String[]{GetUserID()}, null, null, null);
			
			if(mCursor != null){
				mCursor.moveToFirst();
			do{
				 if(CommonFunctions.HasValue(alertIds))
					 alertIds += ",";
				 alertIds +=  mCursor.getString(mCursor.getColumnIndex("ALERT_NUM"));
			 }while (mCursor.moveToNext());
			}
			
			cursorDeactivate(mCursor);
		} catch (Exception e) {
			cursorDeactivate(mCursor);
		}
		return alertIds;
	}
	
	
}
