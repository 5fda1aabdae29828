/*
 * Holds one message's text, sender, header, status and type as strings, plus an encryption flag
 * and a linked UserInfo object, each behind a getter and setter that store the value as given.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * For Message Bean class 
 * 
 * 
 */
public class MessageBean {

	
	/**
	 * SENT_DATE is a String, not a Date, so no date parsing or time zone handling happens in this
	 * bean.
	 */
	private String SENT_DATE;
	private String MESSAGE;
	private String STATUS;
	private String MESSAGE_TYPE;
	private boolean IS_ENCRYPTED;
	private String HEADER;
	private String SENDERID; 
	/**
	 * setUserInfo keeps the reference it is given, so later changes to that UserInfo object show
	 * through getUserInfo.
	 */
	private UserInfo userInfo;
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getSENT_DATE() {
		return SENT_DATE;
	}
	public void setSENT_DATE(String sENT_DATE) {
		SENT_DATE = sENT_DATE;
	}
	public String getMESSAGE() {
		return MESSAGE;
	}
	public void setMESSAGE(String mESSAGE) {
		MESSAGE = mESSAGE;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getMESSAGE_TYPE() {
		return MESSAGE_TYPE;
	}
	public void setMESSAGE_TYPE(String mESSAGE_TYPE) {
		MESSAGE_TYPE = mESSAGE_TYPE;
	}
	public boolean isIS_ENCRYPTED() {
		return IS_ENCRYPTED;
	}
	public void setIS_ENCRYPTED(boolean iS_ENCRYPTED) {
		IS_ENCRYPTED = iS_ENCRYPTED;
	}
	public String getHEADER() {
		return HEADER;
	}
	public void setHEADER(String hEADER) {
		HEADER = hEADER;
	}
	public String getSENDERID() {
		return SENDERID;
	}
	public void setSENDERID(String sENDERID) {
		SENDERID = sENDERID;
	}
}
