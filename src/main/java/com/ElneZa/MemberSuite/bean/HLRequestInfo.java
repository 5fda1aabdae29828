/*
 * Holds one request row in private fields behind getters and setters that store and return values
 * unchanged. The paging fields are strings, and the single boolean starts false. Unlike the
 * message bean, this class is not Serializable.
 */
package com.ElneZa.MemberSuite.bean;

public class HLRequestInfo {

	private String FRIEND_REQUEST_RECORD_KEY;
	private String FULL_NAME;
	private String PICTURE;
	private String RECEIVERID;
	private String SENDERID;
	private String LAST_UPDATED;
	/**
	 * TOTAL_COUNT, SUB_ROW_NUM and ROW_NUM are strings, so a check such as the last page reached
	 * needs Integer.parseInt, which throws on null.
	 */
	private String TOTAL_COUNT;
	private String SUB_ROW_NUM;
	private String ROW_NUM;
	/**
	 * Because the accessors are isSender and setSender, JavaBeans introspection exposes this as
	 * the property sender, not isSender, so binding by name has to use sender.
	 */
	private boolean isSender;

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

	public String getFRIEND_REQUEST_RECORD_KEY() {
		return FRIEND_REQUEST_RECORD_KEY;
	}

	public void setFRIEND_REQUEST_RECORD_KEY(
			String friend_request_record_key) {
		this.FRIEND_REQUEST_RECORD_KEY = friend_request_record_key;
	}

	public String getFULL_NAME() {
		return FULL_NAME;
	}

	public void setFULL_NAME(String full_name) {
		this.FULL_NAME = full_name;
	}

	public String getPICTURE() {
		return PICTURE;
	}

	public void setPICTURE(String picture) {
		this.PICTURE = picture;
	}

	public String getRECEIVERID() {
		return RECEIVERID;
	}

	public void setRECEIVERID(String receiverId) {
		this.RECEIVERID = receiverId;
	}

	public String getSENDERID() {
		return SENDERID;
	}

	public void setSENDERID(String senderId) {
		this.SENDERID = senderId;
	}

	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}

	public void setLAST_UPDATED(String last_updated) {
		this.LAST_UPDATED = last_updated;
	}

	public boolean isSender() {
		return isSender;
	}

	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}

}
