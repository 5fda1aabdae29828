/*
 * One organization entry held in five private fields with plain getters and setters that store and
 * return values unchanged.
 */
package com.ElneZa.MemberSuite.bean;

public class UserOrganizationInfo {

	private String ID;
	private String COMPANY;
	/**
	 * A primitive boolean, so it reads false until set, unlike the String fields, which read null.
	 */
	private boolean DISPLAY_RENEW;
	private String BILLING_CYCLE;
	private String TITLE;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCOMPANY() {
		return COMPANY;
	}
	public void setCOMPANY(String cOMPANY) {
		COMPANY = cOMPANY;
	}
	public boolean isDISPLAY_RENEW() {
		return DISPLAY_RENEW;
	}
	public void setDISPLAY_RENEW(boolean dISPLAY_RENEW) {
		DISPLAY_RENEW = dISPLAY_RENEW;
	}
	public String getBILLING_CYCLE() {
		return BILLING_CYCLE;
	}
	public void setBILLING_CYCLE(String bILLING_CYCLE) {
		BILLING_CYCLE = bILLING_CYCLE;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
}
