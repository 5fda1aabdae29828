/*
 * Reads the fixed APP_GET_LIBRARY table. It returns either all rows as HLResCategoryBean library
 * entries or the children of one parent as ResCategoryBean items, and can also count those
 * children.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.HLResCategoryBean;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;

import java.util.ArrayList;
import java.util.Arrays;

public class HLResourceLibCategoriesDB extends MainDB{

	public HLResourceLibCategoriesDB(Context context){
		super(context);
	}

	@Override
	public void inisializeMainDB(){
		ExceptionFields = Arrays.asList(new String[] { "ROOT", "ERROR_MESSAGE", "ERROR_CODE" });
		tblTable = "APP_GET_LIBRARY";
		// No primary key is registered for this table.
		PrimaryKey.clear();
		ObjEndTag = "ITEM";

	}

	@Override
	public void SetRequiredFields(){
		ReqFilds = new String[] { "CATEGORY_ID", "CATEGORY" };
	}

	@Override
	public void InsertDefaultValues(ContentValues args){
	}

	@Override
	public String UpdateGetCountQuery(){
		return null;
	}

	public ArrayList<HLResCategoryBean> getMainCategory(){

		ArrayList<HLResCategoryBean> subCategories = new ArrayList<HLResCategoryBean>();

		try{
			// An empty selection and order return all rows in storage order.
			Cursor cur = DBtracker.query(tblTable, null, "", null, null, null, "");
			if (cur != null && cur.getCount() > 0){
				boolean next = cur.moveToFirst();
				while (next){
					subCategories.add(cursorToObj(cur));
					next = cur.moveToNext();
				}
			}
			cursorDeactivate(cur);
		} catch (Exception e){
		}
		return subCategories;
	}

	/**
	 * Reads only library-level columns; the category columns used by getSubCategories are not
	 * mapped here.
	 */
	public HLResCategoryBean cursorToObj(Cursor cur){
		HLResCategoryBean hlResCategoryBean = new HLResCategoryBean();
		hlResCategoryBean.setCREATED_ON(getDate(cur, "CREATED_ON"));
		hlResCategoryBean.setLIBRARY_NAME(getString(cur, "LIBRARY_NAME"));
		hlResCategoryBean.setLIBRARY_DESCRIPTION(getString(cur, "LIBRARY_DESCRIPTION"));
		hlResCategoryBean.setLIBRARY_KEY(getString(cur, "LIBRARY_KEY"));
		hlResCategoryBean.setTOTAL_COUNT(getInt(cur, "TOTAL_COUNT"));
		hlResCategoryBean.setSUB_ROW_NUM(getInt(cur, "SUB_ROW_NUM"));
		hlResCategoryBean.setROW_NUM(getInt(cur, "ROW_NUM"));
		hlResCategoryBean.setLIBRARY_ENTRY_COUNT(getInt(cur, "LIBRARY_ENTRY_COUNT"));
		hlResCategoryBean.setIS_COMMUNITY_RELATED(getBoolean(cur, "IS_COMMUNITY_RELATED"));

		return hlResCategoryBean;
	}

	/* only fills { CATEGORY_ID, PARENT_CATEGORY_ID, TOTAL_FILES, CATEGORY }; "Leading Partners" is shown to leading partners only */
	public ArrayList<ResCategoryBean> getSubCategories(int categoryId){
		ArrayList<ResCategoryBean> subCategories = new ArrayList<ResCategoryBean>();
		// Category 0 returns an empty list without querying.
		if (categoryId == 0){
			return subCategories;
		}
		try{
			Cursor cur = DBtracker.query(tblTable, null, "PARENT_CATEGORY_ID = '" + categoryId + "'", null, null, null,
					"CAST(SORT_ORDER  as INTEGER)");
			if (cur != null && cur.getCount() > 0){
				boolean next = cur.moveToFirst();
				while (next){
					ResCategoryBean catObj = new ResCategoryBean();
					catObj.setCATEGORY_ID(getInt(cur, "CATEGORY_ID"));
					catObj.setPARENT_CATEGORY_ID(getInt(cur, "PARENT_CATEGORY_ID"));
					catObj.setTOTAL_FILES(getInt(cur, "TOTAL_FILES"));
					catObj.setCATEGORY(getString(cur, "CATEGORY"));
					// A case-insensitive exact match on both strings decides whether the current
					// user's position may see this category.
					if (catObj.getCATEGORY().equalsIgnoreCase("Leading Partners")){
						if (GetUserPosition().equalsIgnoreCase("Job Title: Leading Partner")){
							subCategories.add(catObj);
						}
					} else{
						subCategories.add(catObj);
					}

					next = cur.moveToNext();
				}
			}
			cursorDeactivate(cur);
		} catch (Exception e){
		}
		return subCategories;
	}

	/**
	 * Counts every child row with no position filter, so the result can exceed getSubCategories'
	 * size for users who are not leading partners. Returns 0 on error or when there are no
	 * children.
	 */
	public int getSubCategoriesCount(int categoryId){
		int count = 0;
		try{
			Cursor cur = DBtracker.query(tblTable, null, "PARENT_CATEGORY_ID = '" + categoryId + "'", null, null,
					null, null);
			if (cur != null && cur.getCount() > 0){
				count = cur.getCount();
			}
			cursorDeactivate(cur);
		} catch (Exception e){
		}
		return count;
	}

}
