/*
 * Keeps the extra entries of the current event in a table of their own and reads them back.
 * getEventMoreList returns the active entries whose type is not BADGE as EventMoreDetail beans.
 * isBadgeVisible reports whether an active BADGE entry exists. Badge and list entries share the
 * table but are read apart.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.EventMoreDetail;

import java.util.ArrayList;
import java.util.Arrays;

public class EventMoreDB extends MainDB
{
    private static final String TAG = EventMoreDB.class.getSimpleName();

	public EventMoreDB(Context context)
	{
		super(context);
	}

	@Override
	public void SetRequiredFields()
	{

	}

	@Override
	public void inisializeMainDB()
	{
		ExceptionFields = Arrays.asList(new String[]
		        {
		                "ArrayOfDIS_APP_GET_SESSION_LIST_GENERAL_DELTA_SPResult",
		                "TO_DELETE",
		                "ROOT",
		                "ERROR_MESSAGE",
		                "ERROR_CODE"
		        });

		ObjEndTag = "ITEM";
		// Each event has its own table: hyphens and spaces are stripped from the event code, so a
		// code "AB-12 X" gives "EventMore_AB12X".
		tblTable = "EventMore_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");

		PrimaryKey.clear();
		PrimaryKey.add("ID");
	}

	public ArrayList<EventMoreDetail> getEventMoreList()
    {
        Cursor mCursor = null;
        ArrayList<EventMoreDetail> mlist = null;

        try
        {
            // Returns null, not an empty list, when no row matches or the query throws.
            mCursor = DBtracker.query(tblTable, null, "IsActive='1' AND TYPE!='BADGE'", null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0)
            {
                mlist = new ArrayList<EventMoreDetail>();
                mCursor.moveToFirst();
                do
                {
                    mlist.add(cursorToObj(mCursor));
                }
                while (mCursor.moveToNext());
            }
            cursorDeactivate(mCursor);
        }
        catch (Exception e)
        {
            cursorDeactivate(mCursor);
        }
        return mlist;
    }
    
    public boolean isBadgeVisible()
	{
		boolean isBadge = false;
		String strQuery = "select * from " + tblTable + " where IsActive='1' AND TYPE ='BADGE'";
		Cursor mCursor = ExecuteRawQuery(strQuery);
		// True only when the query returned a cursor with at least one row.
		isBadge = ((mCursor != null && mCursor.moveToFirst()) ? true : false);
		cursorDeactivate(mCursor);
		return isBadge;
	}
	
	public static EventMoreDetail cursorToObj(Cursor mCursor)
    {
        EventMoreDetail ca = new EventMoreDetail();
        ca.Contents = getString(mCursor, "Contents");
        ca.EventID = getString(mCursor, "EventID");
        ca.Image = getString(mCursor, "Image");
        ca.ID = getString(mCursor, "ID");
        ca.Type = getString(mCursor, "Type");
        ca.Title = getString(mCursor, "Title");
        ca.URL = getString(mCursor, "URL");
        ca.Security = getInt(mCursor, "Security");
        ca.SortOrder = getInt(mCursor, "SortOrder");
        // IsActive is true only for the value 1; any other number gives false.
        ca.IsActive = getInt(mCursor, "IsActive") == 1;
        return ca;
    }

	@Override
	public void InsertDefaultValues(ContentValues v)
	{

	}

	@Override
	public String UpdateGetCountQuery()
	{
		return null;
	}

}
