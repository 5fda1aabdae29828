/*
 * Holds eight string settings for a login, named for URLs, field identifiers, a user name, a
 * password and a cookie name, each in a private field behind a getter and setter pair. Setters
 * store the argument unchanged and getters return it, so every value is null until set and nothing
 * is checked or trimmed.
 */
package com.ElneZa.MemberSuite.bean;

public class UserLoginDetailsHL {
	
	/**
	 * No constructor sets these, so an instance is usable only after the caller fills in the
	 * fields it needs.
	 */
	private String LOGIN_URL;
	private String LANDING_URL;
	private String LOGIN_USER_NAME_ID;
	private String LOGIN_PASSWORD_ID;
	private String LOGIN_SUBMIT_ID;
	private String LOGGED_IN_USER_NAME;
	private String LOGGED_IN_USER_PASSWORD;
	private String TOKEN_COOKIE_NAME;
	public String getLOGIN_URL() {
		return LOGIN_URL;
	}
	public void setLOGIN_URL(String lOGIN_URL) {
		LOGIN_URL = lOGIN_URL;
	}
	public String getLANDING_URL() {
		return LANDING_URL;
	}
	public void setLANDING_URL(String lANDING_URL) {
		LANDING_URL = lANDING_URL;
	}
	public String getLOGIN_USER_NAME_ID() {
		return LOGIN_USER_NAME_ID;
	}
	public void setLOGIN_USER_NAME_ID(String lOGIN_USER_NAME_ID) {
		LOGIN_USER_NAME_ID = lOGIN_USER_NAME_ID;
	}
	public String getLOGIN_PASSWORD_ID() {
		return LOGIN_PASSWORD_ID;
	}
	public void setLOGIN_PASSWORD_ID(String lOGIN_PASSWORD_ID) {
		LOGIN_PASSWORD_ID = lOGIN_PASSWORD_ID;
	}
	public String getLOGIN_SUBMIT_ID() {
		return LOGIN_SUBMIT_ID;
	}
	public void setLOGIN_SUBMIT_ID(String lOGIN_SUBMIT_ID) {
		LOGIN_SUBMIT_ID = lOGIN_SUBMIT_ID;
	}
	public String getLOGGED_IN_USER_NAME() {
		return LOGGED_IN_USER_NAME;
	}
	public void setLOGGED_IN_USER_NAME(String lOGGED_IN_USER_NAME) {
		LOGGED_IN_USER_NAME = lOGGED_IN_USER_NAME;
	}
	public String getLOGGED_IN_USER_PASSWORD() {
		return LOGGED_IN_USER_PASSWORD;
	}
	public void setLOGGED_IN_USER_PASSWORD(String lOGGED_IN_USER_PASSWORD) {
		LOGGED_IN_USER_PASSWORD = lOGGED_IN_USER_PASSWORD;
	}
	public String getTOKEN_COOKIE_NAME() {
		return TOKEN_COOKIE_NAME;
	}
	public void setTOKEN_COOKIE_NAME(String tOKEN_COOKIE_NAME) {
		TOKEN_COOKIE_NAME = tOKEN_COOKIE_NAME;
	}
	

}
