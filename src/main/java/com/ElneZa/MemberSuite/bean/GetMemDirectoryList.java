/*
 * Holds one directory row as public string fields with no methods, so callers set and read the
 * fields directly and every field starts null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class GetMemDirectoryList implements Serializable{
	
	/**
	 * A fixed value keeps older serialized copies loadable after compatible changes such as adding
	 * a field.
	 */
	private static final long serialVersionUID = 1L;
	public String ID;
	public String CO_ID;
	public String TITLE;
	public String FIRST_NAME;
	public String MIDDLE_NAME;
	public String FULL_NAME;
	public String LAST_NAME;
	public String EMAIL;
	public String WORK_PHONE;
	public String HOME_PHONE;
	public String FAX;
	public String ADDRESS_1;
	public String ADDRESS_2;
	public String CITY;
	public String STATE_PROVINCE;	
	public String ZIP;
	public String COUNTRY;
	public String COMPANY;
	public String DESIGNATION;
	public String CATEGORY;
	public String STATUS;
	public String MEMBER_TYPE;
	public String CATEGORY_SERVICES;
	public String SERVICE_DESCRIPTION;
}
