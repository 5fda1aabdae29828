/*
 * Keeps lead-retrieval rows for the current event in a per-event table built on the MainDB base
 * class, and turns rows into LeadRetrieval beans. inisializeMainDB sets the table name, the key
 * column QR_ID and the other inherited settings. Fetch runs a name-or-company text search for list
 * screens. FetchLeadRetrieval loads one row by ID through the inherited FetchFromID and maps it
 * with cursorToLeadRetrieval.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.Arrays;

public class LeadRetrievalDB extends MainDB
{
    public LeadRetrievalDB(Context context)
    {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ROOT", "ERROR_MESSAGE");
        // Hyphens and spaces are stripped from the event code, so an event code of "AB-12 X" gives
        // the table "LeadRetrieval_AB12X".
        tblTable = "LeadRetrieval_"+GetEventCode().replaceAll("-","").replaceAll(" ","");
        PrimaryKey.clear();
        PrimaryKey.add("QR_ID");
        ObjEndTag = "ITEM";
    }

    public Cursor Fetch(String pSearchKey) {

        pSearchKey = CommonFunctions.convertStringToLowerCase(pSearchKey);
        // Doubling single quotes lets the term sit inside the quoted LIKE literals, so "O'Brien"
        // becomes "o''brien".
        pSearchKey = pSearchKey.replace("'", "''");
        String strWhere = "(LOWER(FULL_NAME) LIKE '%" + pSearchKey + "%'"
                + " OR LOWER(COMPANY) LIKE '%" + pSearchKey + "%')";

        Cursor xCursor   =   null;
        try {
            // Rows with a null or empty FULL_NAME never match, and results come newest scan first.
            // The lowercase sortcolumn is returned alongside every column.
            xCursor =    DBtracker.query(tblTable, new String[]{"*", "LOWER(FULL_NAME) as sortcolumn"}
                    , "(FULL_NAME is not null and FULL_NAME != ''" + ")" + " AND " + strWhere, null, null, null, "(SCAN_TIME) desc");
            xCursor.moveToFirst();
        } catch (Exception ex) {
            cursorDeactivate(xCursor);
        }

        return xCursor;
    }


    public LeadRetrieval FetchLeadRetrieval(String pId) {
        Cursor xCursor = FetchFromID(pId);
        LeadRetrieval xLeadRetrieval = null;

        try {
            if (xCursor != null && xCursor.getCount() > 0) {
                xCursor.moveToFirst();
                xLeadRetrieval = cursorToLeadRetrieval(xCursor);
            }
        } catch (Exception e) {
        } finally {
            // The bean is fully read before the finally block releases the cursor. The result is
            // null when the ID has no row or reading throws.
            cursorDeactivate(xCursor);
        }

        return xLeadRetrieval;
    }

    public static LeadRetrieval cursorToLeadRetrieval(Cursor cursor)
    {
        LeadRetrieval xLeadRetrieval      = null;
        // If a column read throws, the fields already set are kept and the partly filled bean is
        // still returned.
        try {
            xLeadRetrieval    =   new LeadRetrieval();
            xLeadRetrieval.QR_ID          =   getString(cursor, "QR_ID");
            xLeadRetrieval.CO_ID          =   getString(cursor, "CO_ID");
            xLeadRetrieval.ID         =   getString(cursor, "ID");
            xLeadRetrieval.FULL_NAME  =   getString(cursor, "FULL_NAME");
            xLeadRetrieval.COMPANY         =   getString(cursor, "COMPANY");
            xLeadRetrieval.FULL_ADDRESS         =   getString(cursor, "FULL_ADDRESS");
            xLeadRetrieval.EMAIL       =   getString(cursor, "EMAIL");
            xLeadRetrieval.WORK_PHONE         =   getString(cursor, "WORK_PHONE");
            xLeadRetrieval.NOTES         =   getString(cursor, "NOTES");
            xLeadRetrieval.RECEIVER_NAME        =   getString(cursor, "RECEIVER_NAME");
            xLeadRetrieval.FIRST_NAME       =   getString(cursor, "FIRST_NAME");
            xLeadRetrieval.PICTURE       =   getString(cursor, "PICTURE");
        }
        catch (Exception ex) { }
        return xLeadRetrieval;
    }


    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[] { "FULL_NAME"};
    }

    @Override
    public void InsertDefaultValues(ContentValues values) { }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }
}
