/*
 * Plain data holder for one lead record; every public String field starts as an empty string, so
 * an unset field reads as "" rather than null.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Bean class for Lead Retrieval information
 * 
 *
 */
public class LeadRetrieval {
	public String QR_ID = "";
	public String CO_ID = "";
	public String ID = "";
	public String FULL_NAME = "";
	public String COMPANY = "";
	public String FULL_ADDRESS = "";
	public String EMAIL = "";
	public String WORK_PHONE = "";
	public String NOTES = "";
	public String RECEIVER_NAME = "";
	public String FIRST_NAME = "";
	public String PICTURE = "";
}
