/*
 * Holds four string values behind getters and setters that store and return them unchanged, with
 * no checks.
 */
package com.ElneZa.MemberSuite.bean;

public class FirepacValidationBean {
	private String DESCRIPTION;
	/**
	 * SORT_ORDER is text, so sorting on it directly puts "10" before "2"; parse it before ordering
	 * numerically.
	 */
	private String SORT_ORDER;
	private String MARKER;
	private String DISPLAY_FIELD;
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getSORT_ORDER() {
		return SORT_ORDER;
	}
	public void setSORT_ORDER(String sORT_ORDER) {
		SORT_ORDER = sORT_ORDER;
	}
	public String getMARKER() {
		return MARKER;
	}
	public void setMARKER(String mARKER) {
		MARKER = mARKER;
	}
	public String getDISPLAY_FIELD() {
		return DISPLAY_FIELD;
	}
	public void setDISPLAY_FIELD(String dISPLAY_FIELD) {
		DISPLAY_FIELD = dISPLAY_FIELD;
	}
}
