/*
 * Reads attendee rows for the current event from a per-event table and maps them into Attendees
 * objects. inisializeMainDB derives the table name from the event code and sets the parsing
 * settings. Search and SearchForInvite return name-filtered cursors sorted by the SORT_ATTENDEES
 * order. GetAttendee loads one row by ID and hands it to cursorToObj.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class AttendeesDB extends MainDB{


    public AttendeesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {

        ExceptionFields = Arrays.asList("ArrayOfDIS_APP_CONNECT_ATTENDEES_SPResult","ArrayOfDIS_APP_GET_EVENT_MORE_ATTENDEES_SPResult",
                                  "ArrayOfDIS_APP_GET_INVITED_ATTENDEES_SPResult"
														,"ROOT","ERROR_MESSAGE", "ERROR_CODE");
        // ObjEndTag falls back to "ITEM" only when nothing has set it earlier.
        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        // Hyphens and spaces are stripped from the event code and other characters are kept, so a
        // code of "CONF-2 A" gives the table "Attendees_CONF2A".
        tblTable = "Attendees_" +GetEventCode().replaceAll("-","").replaceAll(" ","");
        PrimaryKey.clear();
        PrimaryKey.add("ID");
    }


    public Cursor Search(String strsearch) {

        // Lower-cases the term and doubles single quotes so it fits inside the quoted LIKE
        // literals; "O'Neil" becomes "o''neil".
        strsearch = CommonFunctions.convertStringToLowerCase(strsearch).replace("'", "''");



        String whereClause = null;

        // With no search text the where clause stays null and every row is returned. Otherwise a
        // row matches when the term occurs in the first name, the last name, "first last", "last
        // first" or FULL_NAME.
        if (CommonFunctions.HasValue(strsearch)) {
            whereClause = "LOWER(FIRST_NAME) LIKE '%" + strsearch + "%' "+
                          "OR LOWER(LAST_NAME) LIKE '%" + strsearch + "%' "+
                          "OR LOWER(FIRST_NAME|| ' ' ||LAST_NAME) LIKE '%" + strsearch + "%' "+
                          "OR LOWER(LAST_NAME|| ' ' ||FIRST_NAME) LIKE '%" + strsearch + "%' "+
                          "OR LOWER(FULL_NAME) LIKE '%"+strsearch+"%'";
        }

        Cursor c = null;
        try {
            // Returns all columns plus a lower-cased copy of the sort expression named sortcolumn.
            String []columns = new String[]{"*", "LOWER(" + getSortingOrder("SORT_ATTENDEES", true) + ") as sortcolumn"};
            c = DBtracker.query(tblTable, columns, whereClause, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
            // The cursor is handed back already positioned on its first row.
            c.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(c);
        }


        return c;
    }
	
	  public Cursor SearchForInvite(String strsearch) {

        strsearch = CommonFunctions.convertStringToLowerCase(strsearch).replace("'", "''");
        Cursor c = null;
        try {
            String[] projection = new String[]{"*"};
            // Searches FULL_NAME only, and excludes rows whose ID is '0' or equals the signed-in
            // user's ID, so that user never appears in the list.
            String whereClause = "LOWER(FULL_NAME) like '%"+strsearch+"%'"+ " and ID != '0' and ID !='" + GetUserID() + "'";
			
            c = DBtracker.query(tblTable, projection, whereClause, null, null, null, getSortingOrder("SORT_ATTENDEES", false));
            c.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(c);
        }


        return (c);
    }
	
    /**
     * Returns an object in every case: a blank Attendees when no row matches or reading fails, so
     * callers check its fields rather than null.
     */
    public Attendees GetAttendee( String strStrUserID ) {
        Attendees attUserInfo = new Attendees();
        Cursor cur = null;

        try {
            cur = FetchFromID(strStrUserID);

            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    attUserInfo = cursorToObj(cur);
                }
            }
        } catch ( Exception ex ) {

        }

        cursorDeactivate( cur );

        return( attUserInfo );
    }


    /**
     * Reads whichever row the cursor is on, so the caller must position it first; only these ten
     * fields are copied, with IS_CREATOR read as a boolean.
     */
    public static Attendees cursorToObj( Cursor c) {
        Attendees objAttendees = new Attendees();
        objAttendees.LAST_NAME = getString(c, "LAST_NAME");
        objAttendees.FIRST_NAME = getString(c, "FIRST_NAME");
        objAttendees.FULL_NAME = getString(c,"FULL_NAME");
        objAttendees.ID = getString(c, "ID");
        objAttendees.COMPANY = getString(c, "COMPANY");
        objAttendees.EMAIL = getString(c, "EMAIL");
        objAttendees.PHONE = getString(c, "PHONE");
        objAttendees.CITY = getString(c, "CITY");
        objAttendees.STATE_PROVINCE = getString(c, "STATE_PROVINCE");
        objAttendees.IS_CREATOR = getBoolean(c,"IS_CREATOR");

        return objAttendees;
    }

    @Override
    public void SetRequiredFields() {

    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }

    @Override
    public void InsertDefaultValues(ContentValues UserValues) {

    }

}
