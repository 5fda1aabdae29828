/*
 * Subclass of MainDB holding name and value pairs in a per-event table. inisializeMainDB derives
 * the table name from the event code. GetProfileInfoForSSO reads every row of that table through
 * cursorToObj into ProfileInfoForSSO objects.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ProfileInfoForSSO;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;

public class ProfileInfoForSSOdB extends MainDB {

	public ProfileInfoForSSOdB(Context context) {
		super(context);
	}

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE", "ERROR_CODE");
        // Keeps an ObjEndTag that is already set and falls back to ITEM only when it has no value.
        if (!CommonFunctions.HasValue(ObjEndTag)) {
            ObjEndTag = "ITEM";
        }
        // Removing hyphens and spaces means the event code "X-1 A" maps to the table
        // ProfileInfoForSSO_X1A.
        tblTable = "ProfileInfoForSSO_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
        PrimaryKey.clear();
        }

    @Override
    public void SetRequiredFields() {
    }

	@Override
	public void InsertDefaultValues(ContentValues ToInsert) {
		
	}

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    public  ArrayList<ProfileInfoForSSO> GetProfileInfoForSSO()
    {
        ArrayList<ProfileInfoForSSO> objlst = new ArrayList<ProfileInfoForSSO>();

        try {
            // A query with no selection, grouping or order returns all rows; an empty table or an
            // exception gives an empty list.
            Cursor c1 = DBtracker.query(tblTable, null, null, null, null, null,null);
            if (c1 != null && c1.getCount() > 0) {
                c1.moveToFirst();
                do {
                    ProfileInfoForSSO obj = cursorToObj(c1);
                    objlst.add(obj);
                } while (c1.moveToNext());
            }
            cursorDeactivate(c1);
        }catch (Exception e){
        }
        return objlst;
    }

    public static ProfileInfoForSSO cursorToObj(Cursor cur)
    {
        ProfileInfoForSSO obj=new ProfileInfoForSSO();

        obj.NAME =  getString(cur, "NAME");
        obj.VALUE =  getString(cur, "VALUE");

        return obj;
    }

}
