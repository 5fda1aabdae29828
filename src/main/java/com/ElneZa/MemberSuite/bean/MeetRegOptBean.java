/*
 * Holds three row-position values and four meeting option codes as strings, each reached through a
 * getter and setter that store and return the value unchanged, with no parsing or checks.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Bean class for Meeting Registration Option Information
 * 
 *
 */
public class MeetRegOptBean {
	
	/**
	 * Row and count values are Strings here, while MemberBillCycBean and MemberBillProductBean
	 * keep fields of the same names as int.
	 */
	private String ROW_NUM;
	private String TOTAL_COUNT;
	private String SUB_ROW_NUM;
	
	public String getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(String sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	public String getMEETING() {
		return MEETING;
	}
	public void setMEETING(String mEETING) {
		MEETING = mEETING;
	}
	public String getPRODUCT_CODE() {
		return PRODUCT_CODE;
	}
	public void setPRODUCT_CODE(String pRODUCT_CODE) {
		PRODUCT_CODE = pRODUCT_CODE;
	}
	public String getREG_PRODUCT_CODE() {
		return REG_PRODUCT_CODE;
	}
	public void setREG_PRODUCT_CODE(String rEG_PRODUCT_CODE) {
		REG_PRODUCT_CODE = rEG_PRODUCT_CODE;
	}
	public String getDISPLAY_OPTION() {
		return DISPLAY_OPTION;
	}
	public void setDISPLAY_OPTION(String dISPLAY_OPTION) {
		DISPLAY_OPTION = dISPLAY_OPTION;
	}
	/**
	 * These fields back the getters and setters above; Java lets the declaration follow its use in
	 * the class body.
	 */
	private String MEETING;
	private String PRODUCT_CODE;
	private String REG_PRODUCT_CODE;
	private String DISPLAY_OPTION;

	
}
