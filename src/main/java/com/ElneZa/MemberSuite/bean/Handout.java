/*
 * Carries handout data in public fields only, with no accessors, and booleans default to false
 * while strings default to null.
 */
package com.ElneZa.MemberSuite.bean;

public class Handout {

	public String HANDOUT_ID;
	public String TITLE;
	public String HANDOUT;
	public String HANDOUT_TYPE;
	public boolean REG_REQUIRED;
	public boolean REG_REQUIRED_SES;
	public String SESSION_OR_EXB;
	public String LAST_UPDATED;
	public boolean ADDL_SECURITY;
	public boolean DOWNLOADED;

}
