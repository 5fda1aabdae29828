/*
 * Stores news items in a local NewsDetail table through a CustomSQLiteDatabase wrapper and creates
 * the table when an instance is built. NewsInsert replaces any row with the same NewsID and adds
 * the Security column if the table lacks it before writing. The fetch methods return cursors
 * already moved to the first row, and the caller must close them. Most failures are swallowed, so
 * callers get a zero, a null cursor or no change instead of an exception.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomSQLiteDatabase;

public class NewsSelectedDB {
	
	public CustomSQLiteDatabase DBtracker;
	public final String NewsDetail="NewsDetail";
	/**
	 * NewsID uniqueness comes from NewsInsert deleting before it inserts, not from the schema.
	 * Using if not exists lets every constructor run this statement without failing on an existing
	 * table.
	 */
	private final String NewsDetail_CREATE="create table if not exists " + NewsDetail + "(_id INTEGER"+
			",NewsID text"+
			",StartDate text"+
			",ImagePath text"+
			",Article text"+
			",Selected text"+
			",Title text"+
			",VideoPath text"+
			",List_Desc text"+
			", Security text"+
			") ";
	
	public NewsSelectedDB(Context context) 
	{
		DBtracker= new CustomSQLiteDatabase(context);
		create();
	}
	public void close() 
	{
	}


	/**
	 * Returns 0 when the query fails. If ExecuteRawQuery returns null, moveToFirst throws and the
	 * catch supplies the 0, after closing the cursor on either path.
	 */
	public int GetCount(){
		Cursor c=null;
		int count=0;
		try {
			String countQuery = "select count(*) from "+NewsDetail;
			c = ExecuteRawQuery(countQuery);
			c.moveToFirst();
			if(c!=null)
				count= c.getInt(0);
			cursorDeactivate(c);

		} catch (Exception e) {
			cursorDeactivate(c);
		}
		return count;
	}
	
	/**
	 * Returns every row, positioned on the first. The caller owns the cursor and must close it.
	 */
	public Cursor NewsFetch(){
		Cursor c = null;
		try
		{
			c=DBtracker.query(NewsDetail, null, null, null, null, null, null);
			c.moveToFirst();
		}
		catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
	
	/**
	 * NewsID is matched with LIKE, so an id containing % or _ acts as a pattern rather than exact
	 * text.
	 */
	public Cursor NewsFetch(String id){
		Cursor c = null;
		try
		{
			c=DBtracker.query(NewsDetail, 
					null, 
					"NewsID like ?", 
					new String[]{String.valueOf(id)}, 
					null, 
					null, 
					null);
			c.moveToFirst();
		}
		catch (Exception e) {
			cursorDeactivate(c);
		}
		return c;
	}
	
	
	public boolean field_exists(String fieldname) {
      // The 1=2 filter matches no rows, so the cursor carries only the column names, which is all
      // the column check needs.
      Cursor curCSR = DBtracker.query(NewsDetail,null, "1=2", null, null, null, null);
     
      if (curCSR != null) {
         String[] colNames = curCSR.getColumnNames();
         for (String name: colNames) 
            if (name.equalsIgnoreCase(fieldname)) {
               curCSR.close();
               return true;
            }
      }
      
      curCSR.close();
      return false;
   }
	
	public int NewsInsert(FetchNews News,String selected)
	{ 
		int insertstatus=0;
		// The delete runs before and apart from the insert, so a failed insert still leaves no row
		// for that NewsID.
		NewsDelete(News.NewsID);
		try 
		{
			
			// A table without the Security column gets it here, because the insert below writes
			// that column.
			if (!field_exists("Security"))
			{
				ExecuteQuery("alter table " + NewsDetail + " add column Security text");
			}
			
			ContentValues newsdetail = new ContentValues();
			
			newsdetail.put("NewsID",News.NewsID);
			// StartDate is kept as text in yyyy-MM-dd'T'HH:mm:ss form, so sorting the text also
			// sorts by time.
			newsdetail.put("StartDate",CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", News.StartDate));
			newsdetail.put("ImagePath",News.ImagePath);
			newsdetail.put("Article",News.Article);
			newsdetail.put("List_Desc",News.List_Desc);
			newsdetail.put("Selected",selected);
			newsdetail.put("Title",News.Title);
			newsdetail.put("VideoPath",News.VideoPath);
			newsdetail.put("Security",News.Security);
			
			DBtracker.insert(NewsDetail, null,newsdetail);
			newsdetail.clear();
			
			// Returns 1 when no exception was thrown and 0 otherwise.
			insertstatus=1;
		}
		catch (Exception e) {
		}
		
		return insertstatus;
	}

	public void NewsDelete(String id)
	{ 
		try 
		{
			DBtracker.delete(NewsDetail, "NewsID = ?",new String[]{id});
		}
		catch (Exception e) {
		}
	}
	
	public void NewsDeleteAll()
	{ 
		try 
		{
			DBtracker.delete(NewsDetail, null,null);
		}
		catch (Exception e) {
		}
	}

	public void create(){
		ExecuteQuery(NewsDetail_CREATE);
	}
	
	public void upgrade(){
		create();
	}
	
	public void ExecuteQuery(String query)
	{
		try {
			DBtracker.execSQL(query);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null when the query throws, and otherwise a cursor moved to its first row.
	 */
	public Cursor ExecuteRawQuery(String query)
	{
		Cursor cur = null;
		try {
			cur = DBtracker.rawQuery(query, null);
			cur.moveToFirst();
		} catch (Exception e) {
			cur = null;
		}
		return cur;
	}

	/**
	 * Accepts null, so catch blocks can call it whether or not a cursor was obtained.
	 */
	public void cursorDeactivate(Cursor cursor)
	{
		if(cursor!=null) {
			cursor.deactivate();
			cursor.close();
		}
	}
}
