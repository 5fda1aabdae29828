/*
 * A category and subcategory pair, each with display text and an int identifier that defaults to
 * zero.
 */
package com.ElneZa.MemberSuite.bean;

public class ValidationDropDown {

	public String CATEGORY;
	public int    CATEGORY_ID;
	public String DISPLAY_CATEGORY;
	public String DISPLAY_SUBCATEGORY;
	public String SUBCATEGORY;
	public int    SUBCATEGORY_ID;
	
		
}
