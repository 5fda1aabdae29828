/*
 * Maps one event's question table, named from the event code, with QUESTION_ID as its only key,
 * and reads rows back as Question objects. FromDatabase picks a filter and an ordering, queries
 * the table, and turns each row into a Question with cursorToQuestion. isSpeaker reads a single
 * flag from the same table. Each reading method closes its cursor in a finally block, so a caller
 * only ever gets plain values or lists.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Question;

import java.util.ArrayList;
import java.util.Arrays;

public class QuestionsDB extends MainDB {

	public QuestionsDB(Context context) {
		super(context);
	}

	/**
	 * The table name drops every dash and space from the event code, so a code like "AB-12 X"
	 * gives the table "Questions_AB12X".
	 */
	@Override
	public void inisializeMainDB() {

		// List of fields to ignore during insertion
		ExceptionFields = Arrays.asList("TO_DELETE", "ROOT", "ERROR_MESSAGE",
				"ERROR_CODE");

		// Which value to pull from :
		ObjEndTag = "ITEM";

		// Name of table in database
		tblTable = "Questions_"
				+ GetEventCode().replaceAll("-", "").replaceAll(" ", "");

		// Name of Primary key if collection :
		PrimaryKey.clear();
		PrimaryKey.add("QUESTION_ID");

	}
	@Override
	public void InsertDefaultValues(ContentValues mValues) {

	}
	@Override
	public void SetRequiredFields() {

	}

	/**
	 * The fragment already starts with WHERE and excludes rows whose QUESTION is empty, the same
	 * condition FromDatabase applies.
	 */
	public String UpdateGetCountQuery() {
		// To get count of records to update
		return "WHERE QUESTION <>'' ";
	}
	
	/**
	 * Reads IS_SPEAKER from the first row only, so every row is treated as carrying the same flag.
	 * An empty table or a failed query gives false. The cursor is released before returning.
	 */
	public boolean isSpeaker() {
		boolean isSpeaker = false;
		Cursor cursor = null;
		try {
			cursor = DBtracker.query(tblTable, null, null, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				isSpeaker = getBoolean(cursor, "IS_SPEAKER");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorDeactivate(cursor);
		}
		return isSpeaker;
	}
	
	/**
	 * filterby 0 returns every question, 1 only answered ones and 2 the rest; any other value runs
	 * no query and gives an empty list. Exceptions are swallowed, so a failure returns whatever
	 * rows were gathered before it.
	 */
	public ArrayList<Question> FromDatabase(int filterby, boolean sortByAnswered){
		
		ArrayList<Question> questions = new ArrayList<Question>();
		
		String orderBy="TOTAL_VOTES DESC, datetime(CREATED_DATE) DESC";
		Cursor cursor = null;
		// IS_ANSWERED sorts ascending, so stored 0 rows come before 1 rows; within each group the
		// most-voted come first, then the newest by CREATED_DATE.
		if(sortByAnswered){
			orderBy="IS_ANSWERED , TOTAL_VOTES DESC , datetime(CREATED_DATE) DESC";
		}else{
			orderBy="TOTAL_VOTES DESC, datetime(CREATED_DATE) DESC";
		}
		
		try{
			if(filterby == 0){
				// ALL
				cursor = DBtracker.query(tblTable, null, "( QUESTION <>'') ", null, null, null, orderBy);
			}else if(filterby == 1){
				
				cursor = DBtracker.query(tblTable, null, "( QUESTION <>'') AND IS_ANSWERED =?", new String[]{String.valueOf(1)}, null, null, orderBy);
				
			}else if(filterby == 2){
				
				// In SQL a NULL IS_ANSWERED makes both "= 1" and "<> 1" not true, so such rows
				// appear only under filter 0.
				cursor = DBtracker.query(tblTable, null, "( QUESTION <>'') AND IS_ANSWERED <>?", new String[]{String.valueOf(1)}, null, null, orderBy);
				
			}
			
			// The cursor stays null when filterby is not 0, 1 or 2.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					questions.add(cursorToQuestion(cursor));
				} while (cursor.moveToNext());
			} 
		}catch(Exception e){
			
		}finally{
			cursorDeactivate(cursor);
		}
		return questions;
	}
	
    /**
     * The cursor must already sit on a row; this reads it without moving it. If a column read
     * throws, the Question is returned with only the fields set before the failure.
     */
    public static Question cursorToQuestion(Cursor cursor) {
    	Question question = null;
        try {
        	question = new Question();
        	question.ID = getString(cursor, "ID");  
        		question.QUESTION_ID = getString(cursor, "QUESTION_ID");  
	        	question.MEETING = getString(cursor, "MEETING");  
	        	question.SESSION = getString(cursor, "SESSION");  
	        	question.SPEAKER_ID = getString(cursor, "SPEAKER_ID");  
	        	question.SPEAKER_NAME = getString(cursor, "SPEAKER_NAME");  
	        	question.QUESTION = getString(cursor, "QUESTION");  
	        	question.ASKED_BY = getString(cursor, "ASKED_BY");  
	        	question.LAST_UPDATED = getDate(cursor, "LAST_UPDATED");  
	   			question.CREATED_DATE = getDate(cursor, "CREATED_DATE");  
	        	question.STATUS = getString(cursor, "STATUS");  
	   			question.IS_ANSWERED = getBoolean(cursor, "IS_ANSWERED");  
	   			question.VOTING_STATUS = getBoolean(cursor, "VOTING_STATUS");  
	   			question.IS_ANONYMOUS = getBoolean(cursor, "IS_ANONYMOUS");  
	   			question.ANS_DATE = getDate(cursor, "ANS_DATE");  
	        	// TOTAL_VOTES is kept as text here, though the SQL ordering sorts it as stored in
	        	// the table.
	        	question.TOTAL_VOTES = getString(cursor, "TOTAL_VOTES");  
	        	question.USER_NAME = getString(cursor, "USER_NAME");  
	        	question.MESSAGE = getString(cursor, "MESSAGE");  
	   			question.GMT_DATE = getDate(cursor, "GMT_DATE");  
        }catch(Exception e){
        	
        }
        
        return question;
    }	
	
}
