/*
 * Holds subcategories in their own table, keyed by SUBCATEGORY_ID together with CATEGORY_ID, so
 * one subcategory id may appear under several categories. getSubCategoryDropdownList turns one
 * category's rows into ValidationDropDown items carrying both the subcategory and its category. It
 * closes its cursor and returns an empty or partial list when nothing matches or a read throws.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ValidationDropDown;

import java.util.ArrayList;
import java.util.List;

public class SharingLibSubCategoriesDB  extends MainDB{

    public SharingLibSubCategoriesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        this.tblTable = "APP_GET_RESOURCE_SUBCATEGORIES";
        this.PrimaryKey.clear();
        this.PrimaryKey.add("SUBCATEGORY_ID");
        this.PrimaryKey.add("CATEGORY_ID");
        ObjEndTag = "ITEM";

    }

    @Override
    public void SetRequiredFields() {
        ReqFilds = new String[]{"SUBCATEGORY_ID","SUBCATEGORY","CATEGORY_ID"};
    }

    @Override
    public void InsertDefaultValues(ContentValues initialValues) {

    }

    public List<ValidationDropDown> getSubCategoryDropdownList (int categoryId)
    {
        List<ValidationDropDown> lstDropDown = new ArrayList<>();
        try
        {
            // The id is appended without quotes. No ORDER BY is given, so items come in the
            // table's natural order, and no row is filtered by category name.
            Cursor cursor = DBtracker.query(this.tblTable, null, "CATEGORY_ID = "+categoryId, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                {
                    ValidationDropDown dropDown = new ValidationDropDown();
                    dropDown.SUBCATEGORY_ID = getInt(cursor, "SUBCATEGORY_ID");
                    dropDown.SUBCATEGORY = getString(cursor, "SUBCATEGORY");
                    dropDown.CATEGORY_ID = getInt(cursor, "CATEGORY_ID");
                    // CATEGORY is read from the same subcategory row; no other table is consulted.
                    dropDown.CATEGORY = getString(cursor, "CATEGORY");
                    lstDropDown.add(dropDown);
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        }
        catch (Exception e)
        {
        }
        return lstDropDown;
    }
    @Override
    public String UpdateGetCountQuery()
    {
        return null;
    }
}
