/*
 * Maps the resource library's category links, where a row is keyed by RESOURCE_ID and CATEGORY_ID
 * together, and those two fields are required. getTableName returns the same literal that
 * initialisation assigns, so other classes can name the table without an instance; the two strings
 * must stay equal.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

public class ResLibCategoriesDB extends MainDB {

    public ResLibCategoriesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        // Name of table in database
        tblTable = "APP_GET_RESOURCE_LIBRARY_CATEGORIES";

        // Name of Primary key if collection :
        PrimaryKey.clear();
        PrimaryKey.add("RESOURCE_ID");
        PrimaryKey.add("CATEGORY_ID");

        // Which value to pull from :
        ObjEndTag = "ITEM";
    }

    @Override
    public void InsertDefaultValues(ContentValues mValues) {

    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[] { "RESOURCE_ID", "CATEGORY_ID" };
    }

    public String UpdateGetCountQuery() {
        return null;
    }

    public static String getTableName(){
        return "APP_GET_RESOURCE_LIBRARY_CATEGORIES";
    }
}
