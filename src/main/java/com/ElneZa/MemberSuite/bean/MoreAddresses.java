/*
 * Public-field address record; ADDRESS_1 and ADDRESS_2 start as null while every other String
 * starts empty, and IsActive starts false.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Bean Class for More Address information
 * 
 *
 */
public class MoreAddresses {
	public String ADDRESS_ID = "", MODULE = "", PRODUCT_CODE = "",
			ADDRESS_1, ADDRESS_2, ADDRESS_3 = "", CITY = "", STATE_PROVINCE = "",
			ZIP = "", COUNTRY = "", LOCATION_NAME = "", CATEGORY = "", FULL_ADDRESS = "";
	public boolean IsActive;
}
