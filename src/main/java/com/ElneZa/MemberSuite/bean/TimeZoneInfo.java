/*
 * Plain holder for a time zone's name, its current UTC offset as text, and whether daylight saving
 * time is in effect.
 */
package com.ElneZa.MemberSuite.bean;

public class TimeZoneInfo {
	private String NAME;
	private String CURRENT_UTC_OFFSET;
	private boolean IS_CURRENTLY_DST;
	
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
	public String getCURRENT_UTC_OFFSET() {
		return CURRENT_UTC_OFFSET;
	}
	public void setCURRENT_UTC_OFFSET(String CURRENT_UTC_OFFSET) {
		this.CURRENT_UTC_OFFSET = CURRENT_UTC_OFFSET;
	}
	public boolean isIS_CURRENTLY_DST() {
		return IS_CURRENTLY_DST;
	}
	/**
	 * The parameter name differs from the field only in case, so this plain assignment targets the
	 * field without needing "this".
	 */
	public void setIS_CURRENTLY_DST(boolean iS_CURRENTLY_DST) {
		IS_CURRENTLY_DST = iS_CURRENTLY_DST;
	}

	
}
