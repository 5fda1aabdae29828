/*
 * Reads and updates stored bookmarked news-feed posts in the APP_NEWS_FEED_POSTS_BOOKMARKED table
 * through the MainDB base class and its DBtracker handle. updateNewsPost writes a post's like
 * state, bookmark state and counters back to the rows with its POST_ID. getNewsFeedList returns
 * either every row or a ROW_NUM window. cursorToObj turns each cursor row into a NewsFeedInfo.
 * inisializeMainDB sets the inherited tblTable that every query here targets.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class BookmarkedNewsFeedDB extends MainDB{
	private static final String TAG = BookmarkedNewsFeedDB.class.getSimpleName();
	public BookmarkedNewsFeedDB(Context context)
	{

		super(context);
		

	}
	@Override
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList("TO_DELETE","ROOT","ERROR_MESSAGE","ERROR_CODE");

		ObjEndTag = "ITEM";

		tblTable = "APP_NEWS_FEED_POSTS_BOOKMARKED";
		// PrimaryKey is cleared before ID is added, so calling the initializer again still leaves
		// ID as the only key column.
		PrimaryKey.clear();
		PrimaryKey.add("ID");

	}


	/**
	 * Writes only IS_LIKED, IS_BOOKMARKED, TOTAL_LIKES and TOTAL_COMMENTS, so the other stored
	 * columns keep their values. Rows are matched by POST_ID rather than the ID key, so every row
	 * sharing that POST_ID changes. Exceptions are caught inside, and the method returns normally
	 * whether or not a row was updated.
	 */
	public void updateNewsPost(NewsFeedInfo newsFeedInfo)
    {
    	try
		{
			ContentValues cv = new ContentValues();

			// Booleans are stored as 1 or 0, the same encoding cursorToObj reads back with its ==
			// 1 test.
			if (newsFeedInfo.isIS_LIKED())
			{
				cv.put("IS_LIKED", 1);
			} else
			{
				cv.put("IS_LIKED", 0);
			}

			if (newsFeedInfo.isIS_BOOKMARKED())
			{
				cv.put("IS_BOOKMARKED", 1);
			}
			else
			{
				cv.put("IS_BOOKMARKED", 0);
			}

			cv.put("TOTAL_LIKES",newsFeedInfo.getTOTAL_LIKES());
			cv.put("TOTAL_COMMENTS",newsFeedInfo.getTOTAL_COMMENTS());

				String Condition = "POST_ID=?";

				DBtracker.update(tblTable, cv, Condition, new String[] { String.valueOf(newsFeedInfo.getPOST_ID()) });


			cv.clear();

		}

		catch(Exception ex)
		{




		}


    }


	@Override
	public void SetRequiredFields()
	{

	}


	@Override
	public void InsertDefaultValues(ContentValues cv) {

	}



	@Override
	public String UpdateGetCountQuery() {
		return null;
	}
	/**
	 * Returns every row, or null rather than an empty list when the table is empty or the query
	 * throws. If mapping fails partway through the loop, the list filled so far is returned. The
	 * cursor is deactivated on each exit path.
	 */
	public ArrayList<NewsFeedInfo> getNewsFeedList()
	{
		Cursor cur = null;
		ArrayList<NewsFeedInfo> newsFeedList = null;

		try {
			cur = DBtracker.query(tblTable, null, null, null, null, null, null);

		}
		catch (Exception e) {

			cursorDeactivate(cur);
			return newsFeedList;
		}

		try {

			if (cur != null) {

				if (cur.getCount() > 0) {
					newsFeedList = new ArrayList<NewsFeedInfo>();
					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

						newsFeedList.add(cursorToObj(cur));

					}
				}
			}
		}

		catch (Exception e) {

			cursorDeactivate(cur);
			return newsFeedList;
		}

		try {

			cursorDeactivate(cur);
		}

		catch(Exception ex) {

		}


		return newsFeedList;
	}

	/**
	 * Selects rows whose ROW_NUM, cast to an integer, is above startRowNum and at most endRowNum.
	 * For example, (0, 10) yields ROW_NUM 1 to 10 and (10, 20) the next ten. The cast makes
	 * ROW_NUM compare numerically even when it is stored as text. The null and partial-list rules
	 * match the unpaged overload.
	 */
	public ArrayList<NewsFeedInfo> getNewsFeedList(int startRowNum,int endRowNum)
	{
		ArrayList<NewsFeedInfo> newsFeedList = null;

		String sqlQuery = "SELECT * FROM "+tblTable+" WHERE CAST (ROW_NUM AS INTEGER) > "+startRowNum+" AND CAST (ROW_NUM AS INTEGER) <= "+endRowNum;

		Cursor newsCur = null;

		try
		{
			newsCur = ExecuteRawQuery(sqlQuery);


		}catch (Exception ex)
		{
			cursorDeactivate(newsCur);
			return newsFeedList;

		}
		try
		{
			if (newsCur != null)
			{
				if (newsCur.getCount() > 0)
				{
					newsFeedList = new ArrayList<NewsFeedInfo>();
					for (newsCur.moveToFirst(); !newsCur.isAfterLast(); newsCur.moveToNext())
					{
						newsFeedList.add(cursorToObj(newsCur));
					}
				}
			}

		} catch (Exception ex)
		{
			cursorDeactivate(newsCur);
			return newsFeedList;
		}




		try
		{
			cursorDeactivate(newsCur);
		}
		catch (Exception ex)
		{
		}
		return newsFeedList;
	}

	/**
	 * Maps the cursor's current row without moving it, so the caller must position the cursor
	 * first. IS_LIKED and IS_BOOKMARKED become true only for the value 1, and any other value
	 * gives false. OPEN_URL goes through getBoolean instead.
	 */
	public static NewsFeedInfo cursorToObj(Cursor cur)
	{

		NewsFeedInfo newsFeedInfo = new NewsFeedInfo();


		newsFeedInfo.setROW_NUM(getInt(cur,"ROW_NUM"));

		newsFeedInfo.setTOTAL_COUNT(getInt(cur,"TOTAL_COUNT"));

		newsFeedInfo.setSUB_ROW_NUM(getInt(cur,"SUB_ROW_NUM"));

		newsFeedInfo.setPOST_ID(getString(cur,"POST_ID"));

		newsFeedInfo.setPOST_TYPE(getString(cur,"POST_TYPE"));

		newsFeedInfo.setTITLE(getString(cur,"TITLE"));

		newsFeedInfo.setSHORT_DESCRIPTION(getString(cur,"SHORT_DESCRIPTION"));

		newsFeedInfo.setCAPTION(getString(cur,"CAPTION"));

		newsFeedInfo.setATTACHEMNT(getString(cur, "ATTACHMENT"));

		newsFeedInfo.setATTACHMENT_TYPE(getString(cur,"ATTACHMENT_TYPE"));

		newsFeedInfo.setATTACHMENT_SIZE(getString(cur,"ATTACHMENT_SIZE"));

		newsFeedInfo.setATTACHMENT_TITLE(getString(cur,"ATTACHMENT_TITLE"));

		newsFeedInfo.setIMAGE_THUMBNAIL_PATH(getString(cur,"IMAGE_THUMBNAIL_PATH"));

		newsFeedInfo.setATTACHMENT_URL(getString(cur, "ATTACHMENT_URL"));

		newsFeedInfo.setCHAPTER_LOGO(getString(cur, "CHAPTER_LOGO"));

		newsFeedInfo.setTOTAL_COMMENTS(getInt(cur, "TOTAL_COMMENTS"));

		newsFeedInfo.setTOTAL_LIKES(getInt(cur, "TOTAL_LIKES"));
		newsFeedInfo.setTOTAL_VIEWS(getInt(cur, "TOTAL_VIEWS"));
		newsFeedInfo.setCREATED_ON(getString(cur, "CREATED_ON"));

		newsFeedInfo.setLAST_UPDATED(getString(cur, "LAST_UPDATED"));

		newsFeedInfo.setCHAPTER_CODE(getString(cur, "CHAPTER_CODE"));

		newsFeedInfo.setCHAPTER_NAME(getString(cur, "CHAPTER_NAME"));

		newsFeedInfo.setTAGS(getString(cur, "TAGS"));

		newsFeedInfo.setSTATUS(getString(cur, "STATUS"));
		newsFeedInfo.setLINK_URL(getString(cur, "LINK_URL"));
		if (getInt(cur, "IS_LIKED") == 1){
			newsFeedInfo.setIS_LIKED(true);
		}else {
			newsFeedInfo.setIS_LIKED(false);
		}
		if (getInt(cur, "IS_BOOKMARKED")==1){
			newsFeedInfo.setIS_BOOKMARKED(true);
		}else {
			newsFeedInfo.setIS_BOOKMARKED(false);
		}
		newsFeedInfo.setOPEN_URL(getBoolean(cur, "OPEN_URL"));

		return newsFeedInfo;
	}
}
