/*
 * Configures the MainDB base class for the tblOrganization table, with Org_ID as the primary key,
 * a list of exception field names, required fields and default column values for each row. fetch
 * runs a query and returns a cursor already moved to its first row.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;

import java.util.Arrays;

public class DatabaseController extends MainDB {

    public String Org_ID;

    public DatabaseController(Context context) {
        super(context);
    }


    public Cursor fetch(String TableName, String[] projection, String selection, String[] arg) {

        Cursor cursor = null;
        try {
            // If query throws, cursor is still null, so the exception goes to DoCatchOperation and
            // null is returned.
            cursor = DBtracker.query(TableName, projection, selection, arg, null, null, null);
            cursor.moveToFirst();
        } catch (Exception ex) {
            CommonFunctions.DoCatchOperation(ex);
            cursorDeactivate(cursor);
        }
        return cursor;
    }

    @Override
    public void inisializeMainDB() {
        ExceptionFields = Arrays.asList("ArrayOfDIS_FETCH_ORGANIZATION_DETAILS_SPResult", "ArrayOfDIS_APP_GET_CMS_ORGANIZATION_DETAILResult", "ITEM", "ROOT", "ERROR_MESSAGE");
        // ObjEndTag defaults to ITEM only when HasValue rejects it, so a tag chosen before
        // initialisation is kept.
        if (!CommonFunctions.HasValue(ObjEndTag))
            ObjEndTag = "ITEM";
        tblTable = "tblOrganization";
        PrimaryKey.clear();
        PrimaryKey.add("Org_ID");
    }

    @Override
    public void InsertDefaultValues(ContentValues values) {
        values.put("isSetDefault", "1");
        // With the ITEM tag, ORG_NAME is copied into ORG_NAME_MASTER, which SetRequiredFields
        // lists as a required field.
        if (ObjEndTag.equalsIgnoreCase("ITEM")) {
            values.put("ORG_NAME_MASTER", values.getAsString("ORG_NAME"));
        }
    }

    @Override
    public void addLocalPrimaryKeyvalue() {
        // An Org_ID accepted by HasValue replaces the first primary key value before the base
        // class continues.
        if (CommonFunctions.HasValue(Org_ID)) {
            PrimaryKeyValues[0] = Org_ID;
        }
        super.addLocalPrimaryKeyvalue();
    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"isSetDefault", "ORG_NAME_MASTER"};
    }

    @Override
    public String UpdateGetCountQuery() {
        return null;
    }


}
