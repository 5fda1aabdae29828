/*
 * Holds the settings of one cycle: four boolean options, account and key strings, the member types
 * and product codes it covers, and int row-position values. Each property is a private field with
 * a getter and setter that copy the value in or out unchanged. The bean adds no checks and no
 * defaults beyond Java's own, so booleans start false, ints 0 and strings null.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Bean class for Cycles information.
 * 
 *
 */
public class MemberBillCycBean {

	
	/**
	 * The four flags start as false, so a bean whose setters were never called reports none of
	 * these options as set.
	 */
	private boolean INCLUDE_CHAPTERS;
	private boolean INCLUDE_SECTIONS;
	private boolean IS_JOIN;
	private boolean IS_RENEW;

	public boolean isINCLUDE_CHAPTERS() {
		return INCLUDE_CHAPTERS;
	}

	public void setINCLUDE_CHAPTERS(boolean iNCLUDE_CHAPTERS) {
		INCLUDE_CHAPTERS = iNCLUDE_CHAPTERS;
	}

	public boolean isINCLUDE_SECTIONS() {
		return INCLUDE_SECTIONS;
	}

	public void setINCLUDE_SECTIONS(boolean iNCLUDE_SECTIONS) {
		INCLUDE_SECTIONS = iNCLUDE_SECTIONS;
	}

	public boolean isIS_JOIN() {
		return IS_JOIN;
	}

	public void setIS_JOIN(boolean iS_JOIN) {
		IS_JOIN = iS_JOIN;
	}

	public boolean isIS_RENEW() {
		return IS_RENEW;
	}

	public void setIS_RENEW(boolean iS_RENEW) {
		IS_RENEW = iS_RENEW;
	}

	/**
	 * MEMBER_TYPES and PRODUCT_CODES are each a single String that the bean never splits or
	 * parses, so any list format is kept exactly as the setter received it.
	 */
	public String getMEMBER_TYPES() {
		return MEMBER_TYPES;
	}

	public void setMEMBER_TYPES(String mEMBER_TYPES) {
		MEMBER_TYPES = mEMBER_TYPES;
	}

	public String getPRODUCT_CODES() {
		return PRODUCT_CODES;
	}

	public void setPRODUCT_CODES(String pRODUCT_CODES) {
		PRODUCT_CODES = pRODUCT_CODES;
	}

	
	/**
	 * The account, key and mode fields are stored and returned as plain strings, with no masking
	 * or encoding applied by this bean.
	 */
	private String ACCOUNTING_METHOD;
	private String ACCOUNT_ID;
	private String ACCOUNT_TYPE;
	private String ACCOUNT_NO;
	private String SECRETE_KEY;
	private String TRANSACTION_MODE;
	private String ACCOUNT_NAME;
	private String DESCRIPTION;
	private String DISPLAY_CYCLE_NAME;
	private String ENCRYPTION_KEY;
	private String CYCLE_NAME;
	private String MEMBER_TYPES;
	private String PRODUCT_CODES;
	/**
	 * Row-position values are int here, so an unset value reads as 0 rather than the null that the
	 * String versions in MeetRegOptBean would give.
	 */
	private int ROW_NUM;
	private int TOTAL_COUNT;
	private int SUB_ROW_NUM;
	
	
	public int getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(int rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}

	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(int tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}

	public int getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(int sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}

	public String getCYCLE_NAME() {
		return CYCLE_NAME;
	}

	public void setCYCLE_NAME(String cYCLE_NAME) {
		CYCLE_NAME = cYCLE_NAME;
	}

	public String getACCOUNTING_METHOD() {
		return ACCOUNTING_METHOD;
	}

	public void setACCOUNTING_METHOD(String aCCOUNTING_METHOD) {
		ACCOUNTING_METHOD = aCCOUNTING_METHOD;
	}

	public String getACCOUNT_ID() {
		return ACCOUNT_ID;
	}

	public void setACCOUNT_ID(String aCCOUNT_ID) {
		ACCOUNT_ID = aCCOUNT_ID;
	}

	public String getACCOUNT_TYPE() {
		return ACCOUNT_TYPE;
	}

	public void setACCOUNT_TYPE(String aCCOUNT_TYPE) {
		ACCOUNT_TYPE = aCCOUNT_TYPE;
	}

	public String getACCOUNT_NO() {
		return ACCOUNT_NO;
	}

	public void setACCOUNT_NO(String aCCOUNT_NO) {
		ACCOUNT_NO = aCCOUNT_NO;
	}

	public String getSECRETE_KEY() {
		return SECRETE_KEY;
	}

	public void setSECRETE_KEY(String sECRETE_KEY) {
		SECRETE_KEY = sECRETE_KEY;
	}

	public String getTRANSACTION_MODE() {
		return TRANSACTION_MODE;
	}

	public void setTRANSACTION_MODE(String tRANSACTION_MODE) {
		TRANSACTION_MODE = tRANSACTION_MODE;
	}

	public String getACCOUNT_NAME() {
		return ACCOUNT_NAME;
	}

	public void setACCOUNT_NAME(String aCCOUNT_NAME) {
		ACCOUNT_NAME = aCCOUNT_NAME;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getDISPLAY_CYCLE_NAME() {
		return DISPLAY_CYCLE_NAME;
	}

	public void setDISPLAY_CYCLE_NAME(String dISPLAY_CYCLE_NAME) {
		DISPLAY_CYCLE_NAME = dISPLAY_CYCLE_NAME;
	}

	public String getENCRYPTION_KEY() {
		return ENCRYPTION_KEY;
	}

	public void setENCRYPTION_KEY(String eNCRYPTION_KEY) {
		ENCRYPTION_KEY = eNCRYPTION_KEY;
	}
	
}
