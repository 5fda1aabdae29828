/*
 * Holds one result row in public fields: DISTANCE is a double, CATEGORY_NO is an int, and every
 * other field is a string filled in by the caller.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class GetMBRSWithinRadius implements Serializable{
	private static final long serialVersionUID = 1L;
	public double DISTANCE;
	public String COMPANY;
	public String FULL_NAME;
	public String FIRST_NAME;
	public String LAST_NAME;
	public String ZIP;
	public String CITY;
	public String EMAIL;
	public String COUNTRY;
	public String STATE_PROVINCE;
	public int CATEGORY_NO;
	public String ID;
	public String WORK_PHONE;
	public String FAX;
	public String WEBSITE;
	/**
	 * The coordinates are strings, so distance math needs Double.parseDouble first, which throws
	 * on null or non-numeric text.
	 */
	public String LATITUDE;
	public String LONGITUDE;
	public String ADDRESS_1;
	public String ADDRESS_2;
	public String CATEGORY;
	public String DISPLAY_PIN;
}
