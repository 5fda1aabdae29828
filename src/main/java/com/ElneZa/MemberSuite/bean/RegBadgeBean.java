/*
 * Holds an id, meeting, first and last name, city, state and company for one registration as
 * private strings with plain get/set pairs; all start null and nothing is validated.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * @see This bean class contains Registration badge information.
 */
public class RegBadgeBean
{
	/**
	 * ID and MEETING are stored separately, so the same ID can appear with different MEETING
	 * values; nothing here enforces uniqueness.
	 */
	private String ID;
	private String MEETING;
	private String FIRST_NAME;
	private String LAST_NAME;
	private String CITY;
	private String STATE;
	private String COMPANY;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMEETING() {
		return MEETING;
	}
	public void setMEETING(String mEETING) {
		MEETING = mEETING;
	}
	public String getFIRST_NAME() {
		return FIRST_NAME;
	}
	public void setFIRST_NAME(String fIRST_NAME) {
		FIRST_NAME = fIRST_NAME;
	}
	public String getLAST_NAME() {
		return LAST_NAME;
	}
	public void setLAST_NAME(String lAST_NAME) {
		LAST_NAME = lAST_NAME;
	}
	public String getCITY() {
		return CITY;
	}
	public void setCITY(String cITY) {
		CITY = cITY;
	}
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	public String getCOMPANY() {
		return COMPANY;
	}
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}

}
