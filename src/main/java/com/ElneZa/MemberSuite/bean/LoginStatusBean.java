/*
 * Holds an ID and two login flags behind plain getters and setters; both flags start as false and
 * ID as null until a setter runs.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Bean for Login status.
 * 
 * 
 */
public class LoginStatusBean {

	private String ID;
	private boolean IS_INVALID;
	private boolean FORCE_LOGOUT;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public boolean isIS_INVALID() {
		return IS_INVALID;
	}
	public void setIS_INVALID(boolean iS_INVALID) {
		IS_INVALID = iS_INVALID;
	}
	public boolean isFORCE_LOGOUT() {
		return FORCE_LOGOUT;
	}
	public void setFORCE_LOGOUT(boolean fORCE_LOGOUT) {
		FORCE_LOGOUT = fORCE_LOGOUT;
	}
}
