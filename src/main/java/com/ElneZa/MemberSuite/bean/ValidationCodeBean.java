/*
 * A code and description with a display field, each a private String behind a getter and setter
 * that store values unchanged and are null until set.
 */
package com.ElneZa.MemberSuite.bean;

public class ValidationCodeBean {

	private String CODE;
	private String DESCRIPTION;
	private String DISPLAY_FIELD;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getDISPLAY_FIELD() {
		return DISPLAY_FIELD;
	}

	public void setDISPLAY_FIELD(String dISPLAY_FIELD) {
		DISPLAY_FIELD = dISPLAY_FIELD;
	}

}
