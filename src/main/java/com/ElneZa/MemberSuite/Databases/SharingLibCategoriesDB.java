/*
 * Reads a two-level category tree. Top-level rows have a null, empty or '0' PARENT_CATEGORY_ID,
 * and child rows hold their parent's CATEGORY_ID there. Results come in two shapes:
 * ValidationDropDown lists for pickers, and ResCategoryBean lists that also carry parent id and
 * TOTAL_FILES. Both are ordered by SORT_ORDER read as an integer. Every list method drops a
 * category named "Leading Partners" (any case) unless GetUserPosition() equals "Job Title: Leading
 * Partner", ignoring case. Each method closes its own cursor and returns whatever it gathered,
 * possibly empty, when nothing matches or a read throws.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.bean.ValidationDropDown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharingLibCategoriesDB  extends MainDB
{

    public SharingLibCategoriesDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        this.ExceptionFields =  Arrays.asList( "ROOT", "ERROR_MESSAGE", "ERROR_CODE" );
        this.tblTable = "APP_GET_RESOURCE_CATEGORIES";
        this.PrimaryKey.clear();
        this.PrimaryKey.add("CATEGORY_ID");
        ObjEndTag = "ITEM";
    }

    @Override
    public void SetRequiredFields() {
       this.ReqFilds = new String[]{"CATEGORY_ID","CATEGORY"};
    }

    @Override
    public void InsertDefaultValues(ContentValues initialValues) {

    }

    public List<ValidationDropDown> getCategoryDropdownList()
    {
        List<ValidationDropDown> lstDropDown = new ArrayList<>();
        try
        {
            // CAST to INTEGER sorts SORT_ORDER numerically, so '10' follows '9' rather than '1'.
            // The three-way parent test treats null, empty text and '0' alike as top level.
            Cursor cursor = DBtracker.query(this.tblTable, null, "PARENT_CATEGORY_ID is NULL OR PARENT_CATEGORY_ID = '' OR PARENT_CATEGORY_ID = '0'", null, null, null, "CAST(SORT_ORDER  as INTEGER)");
            if (cursor != null && cursor.getCount() > 0)
            {
                // A positive count means moveToFirst lands on a real row, so the do-while body
                // never runs on an empty cursor.
                cursor.moveToFirst();
                do
                {
                    ValidationDropDown dropDown = new ValidationDropDown();
                    dropDown.CATEGORY_ID = getInt(cursor, "CATEGORY_ID");
                    dropDown.CATEGORY = getString(cursor, "CATEGORY");
                    // The restricted category is kept only for the matching position; every other
                    // category is added unconditionally. GetUserPosition() is called once per
                    // restricted row found.
                    if (dropDown.CATEGORY.equalsIgnoreCase("Leading Partners")) {
                        if (GetUserPosition().equalsIgnoreCase( "Job Title: Leading Partner" )) {
                            lstDropDown.add(dropDown);
                        }
                    }
                    else
                    {
                        lstDropDown.add(dropDown);
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        }
        catch (Exception e)
        {
        }
        return lstDropDown;
    }

    /**
     * Returns the children of categoryId as dropdown items, with the same numeric ordering and
     * restricted-category rule as the top-level list. The id is written into the filter in quotes.
     */
    public List<ValidationDropDown> getSubCategoryDropdownList (int categoryId)
    {
        List<ValidationDropDown> lstDropDown = new ArrayList<>();
        try
        {
            Cursor cursor = DBtracker.query(this.tblTable, null, "PARENT_CATEGORY_ID = '" + categoryId+"'", null, null, null, "CAST(SORT_ORDER  as INTEGER)");
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                {
                    ValidationDropDown dropDown = new ValidationDropDown();
                    dropDown.CATEGORY_ID = getInt(cursor, "CATEGORY_ID");
                    dropDown.CATEGORY = getString(cursor, "CATEGORY");
                    if (dropDown.CATEGORY.equalsIgnoreCase("Leading Partners")) {
                        if (GetUserPosition().equalsIgnoreCase( "Job Title: Leading Partner" )) {
                            lstDropDown.add(dropDown);
                        }
                    }
                    else
                    {
                        lstDropDown.add(dropDown);
                    }
                } while (cursor.moveToNext());
            }
            cursorDeactivate(cursor);
        }
        catch (Exception e)
        {
        }
        return lstDropDown;
    }

    /**
     * Selects the same top-level rows as getCategoryDropdownList, but builds ResCategoryBean
     * objects that also carry PARENT_CATEGORY_ID and TOTAL_FILES.
     */
    public ArrayList<ResCategoryBean> getMainCategory()
    {
        ArrayList<ResCategoryBean> lstCategory = new ArrayList<ResCategoryBean>();
        try
        {
            Cursor cursor = DBtracker.query( this.tblTable, null, "PARENT_CATEGORY_ID is NULL OR PARENT_CATEGORY_ID = '' OR PARENT_CATEGORY_ID = '0'", null, null, null, "CAST(SORT_ORDER  as INTEGER)" );
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                do
                {
                    ResCategoryBean categorybean = new ResCategoryBean();
                    categorybean.setCATEGORY_ID(getInt(cursor, "CATEGORY_ID"));
                    categorybean.setPARENT_CATEGORY_ID(getInt(cursor, "PARENT_CATEGORY_ID"));
                    categorybean.setTOTAL_FILES( getInt( cursor, "TOTAL_FILES" ) );
                    categorybean.setCATEGORY(getString(cursor, "CATEGORY"));
                    if(categorybean.getCATEGORY().equalsIgnoreCase( "Leading Partners" ))
                    {
                        if(GetUserPosition().equalsIgnoreCase( "Job Title: Leading Partner" ))
                        {
                            lstCategory.add( categorybean );
                        }
                    }
                    else
                     lstCategory.add( categorybean );
                } while (cursor.moveToNext());
            }
            cursorDeactivate( cursor );
        }
        catch (Exception e)
        {
        }
        return lstCategory;
    }

    public ArrayList<ResCategoryBean> getSubCategories(int CategoryId)
    {
        ArrayList<ResCategoryBean> lstCategory = new ArrayList<ResCategoryBean>();
        // Returns at once for id 0. Otherwise the PARENT_CATEGORY_ID = '0' filter would return
        // top-level rows stored with parent '0' as if they were children.
        if(CategoryId==0)
            return lstCategory;

        try
        {
            Cursor cursor = DBtracker.query( this.tblTable, null, "PARENT_CATEGORY_ID = '" + CategoryId+"'", null, null, null, "CAST(SORT_ORDER  as INTEGER)" );
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ResCategoryBean categorybean = new ResCategoryBean();
                    categorybean.setCATEGORY_ID(getInt(cursor, "CATEGORY_ID"));
                    categorybean.setPARENT_CATEGORY_ID(getInt(cursor, "PARENT_CATEGORY_ID"));
                    categorybean.setTOTAL_FILES( getInt( cursor, "TOTAL_FILES" ) );

                    categorybean.setCATEGORY(getString(cursor, "CATEGORY"));
                    if(categorybean.getCATEGORY().equalsIgnoreCase( "Leading Partners" ))
                    {
                        if(GetUserPosition().equalsIgnoreCase( "Job Title: Leading Partner" ))
                        {
                            lstCategory.add( categorybean );
                        }
                    }
                    else
                        lstCategory.add( categorybean );
                } while (cursor.moveToNext());
            }
            cursorDeactivate( cursor );
        }
        catch (Exception e)
        {
        }
        return lstCategory;
    }

    /**
     * Counts children with the same filter as getSubCategories, but without the 0 guard or the
     * Leading Partners rule. For id 0 it counts top-level rows stored with parent '0', and a
     * hidden restricted child is still counted, so the result can differ from that list's size.
     */
    public int getSubCategoriesCount(int CategoryId)
    {
        int subCategoriesCount=0;
        try
        {
            // No ordering is requested because only the row count is read.
            Cursor cursor = DBtracker.query(this.tblTable, null, "PARENT_CATEGORY_ID = '" + CategoryId + "'", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                subCategoriesCount=cursor.getCount();
            }
            cursorDeactivate(cursor);
        }
        catch (Exception e)
        {
        }
        return subCategoriesCount;
    }

    @Override
    public String UpdateGetCountQuery()
    {
        return null;
    }
}
