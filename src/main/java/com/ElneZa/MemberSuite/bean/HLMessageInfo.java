/*
 * Holds one message row in private fields exposed through plain getters and setters. No method
 * touches another field, so values can be set in any order, and nothing is validated or derived.
 * The paging values TOTAL_COUNT, ROW_NUM and SUB_ROW_NUM are strings, while IS_IN_SENT_BOX,
 * IS_READ and IS_COMPANY_RECORD are booleans that start false. The class is Serializable without a
 * declared serialVersionUID, so the runtime derives one from the class shape, and changing any
 * field changes it.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class HLMessageInfo implements Serializable{
	private String MESSAGE_KEY;
	private String SENT_ON;
	private String SUBJECT;
	/**
	 * Paging strings compare as text: "9".compareTo("10") is positive, so parse them before any
	 * numeric range or ordering check.
	 */
	private String TOTAL_COUNT;
	private String SUB_ROW_NUM;
	private String ROW_NUM;
	private String MESSAGE;
	private boolean IS_IN_SENT_BOX;
	private boolean IS_READ;
	private String SENDERID;
	private String FIRST_NAME;
	private String LAST_NAME;
	private String DISPLAY_NAME;
	private String PICTURE;
	private boolean IS_COMPANY_RECORD;


	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(String total_count) {
		this.TOTAL_COUNT = total_count;
	}

	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(String sub_row_num) {
		this.SUB_ROW_NUM = sub_row_num;
	}

	public String getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(String row_num) {
		this.ROW_NUM = row_num;
	}

	public String getMESSAGE_KEY() {
		return MESSAGE_KEY;
	}

	public void setMESSAGE_KEY(String message_key) {
		this.MESSAGE_KEY = message_key;
	}

	public String getSENT_ON() {
		return SENT_ON;
	}

	public void setSENT_ON(String sent_on) {
		this.SENT_ON = sent_on;
	}

	public String getSUBJECT() {
		return SUBJECT;
	}

	public void setSUBJECT(String subject) {
		this.SUBJECT = subject;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String message) {
		this.MESSAGE = message;
	}

	/**
	 * Boolean getters here use the get prefix rather than is; JavaBeans accepts either for
	 * boolean, so the property still reads as IS_IN_SENT_BOX.
	 */
	public boolean getIS_IN_SENT_BOX() {
		return IS_IN_SENT_BOX;
	}

	public void setIS_IN_SENT_BOX(boolean is_in_sent_box) {
		this.IS_IN_SENT_BOX = is_in_sent_box;
	}

	public boolean getIS_READ() {
		return IS_READ;
	}

	public void setIS_READ(boolean is_read) {
		this.IS_READ = is_read;
	}

	public String getSENDERID() {
		return SENDERID;
	}

	/**
	 * The setter stores the reference as passed, so a null sender id simply replaces the previous
	 * value.
	 */
	public void setSENDERID(String senderId) {
		this.SENDERID = senderId;
	}

	public String getFIRST_NAME() {
		return FIRST_NAME;
	}

	public void setFIRST_NAME(String first_name) {
		this.FIRST_NAME = first_name;
	}

	public String getLAST_NAME() {
		return LAST_NAME;
	}

	public void setLAST_NAME(String last_name) {
		this.LAST_NAME = last_name;
	}

	public String getDISPLAY_NAME() {
		return DISPLAY_NAME;
	}

	public void setDISPLAY_NAME(String display_name) {
		this.DISPLAY_NAME = display_name;
	}

	public String getPICTURE() {
		return PICTURE;
	}

	public void setPICTURE(String picture) {
		this.PICTURE = picture;
	}

	public boolean getIS_COMPANY_RECORD() {
		return IS_COMPANY_RECORD;
	}

	public void setIS_COMPANY_RECORD(boolean is_company_record) {
		this.IS_COMPANY_RECORD = is_company_record;
	}
}
