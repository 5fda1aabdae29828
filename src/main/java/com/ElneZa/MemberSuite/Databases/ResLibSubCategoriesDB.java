/*
 * Configures the resource library subcategory table: its name, a composite key of resource,
 * category and subcategory IDs, and the same three columns as required fields. It adds no query
 * methods of its own.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.ContentValues;
import android.content.Context;

public class ResLibSubCategoriesDB extends MainDB {
	public ResLibSubCategoriesDB(Context context) {
		super(context);
	}

	@Override
	public void inisializeMainDB() {
		this.tblTable = "APP_GET_RESOURCE_LIBRARY_SUBCATEGORIES";
		this.PrimaryKey.clear();
		this.PrimaryKey.add("RESOURCE_ID");
		this.PrimaryKey.add("CATEGORY_ID");
		this.PrimaryKey.add("SUBCATEGORY_ID");
		ObjEndTag = "ITEM";
	}

	@Override
	public void SetRequiredFields() {
		ReqFilds = new String[]{"RESOURCE_ID","CATEGORY_ID","SUBCATEGORY_ID"};
	}
	/**
	 * Returns the same literal that inisializeMainDB assigns to tblTable, so the table can be
	 * named without an instance; both strings must be changed together.
	 */
	public static String getTableName()
	{
		return "APP_GET_RESOURCE_LIBRARY_SUBCATEGORIES";
	}

	@Override
	public void InsertDefaultValues(ContentValues initialValues) {

	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}


}
