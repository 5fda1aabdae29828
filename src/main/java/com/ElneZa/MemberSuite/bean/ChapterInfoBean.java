/*
 * Serializable record of one chapter: code, name, logo, address, contact name, phone and email,
 * website, description and three row counters. Each private field has a plain getter and setter
 * with no checks, so any value, including null strings, is accepted.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Implementing Serializable allows Java serialization; with no serialVersionUID declared, one is
 * computed from the class shape, so adding or removing fields changes it.
 */
public class ChapterInfoBean implements Serializable {
	/**
	 * ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM start at 0 until their setters are called.
	 */
	private int ROW_NUM;
	private int TOTAL_COUNT;
	private int SUB_ROW_NUM;
	/**
	 * All String fields start null, so getters return null for anything never set.
	 */
	private String CHAPTER_CODE;
	private String CHAPTER_NAME;
	private String LOGO;
	private String ADDRESS;
	private String CONTACT_NAME;
	private String CONTACT_PHONE;
	private String CONTACT_EMAIL;
	private String WEBSITE;
	private String DESCRIPTION;

	public int getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(int value) {
		this.ROW_NUM = value;
	}

	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(int value) {
		this.TOTAL_COUNT = value;
	}

	public int getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(int value) {
		this.SUB_ROW_NUM = value;
	}

	public String getCHAPTER_CODE() {
		return CHAPTER_CODE;
	}

	public void setCHAPTER_CODE(String value) {
		this.CHAPTER_CODE = value;
	}

	public String getCHAPTER_NAME() {
		return CHAPTER_NAME;
	}

	public void setCHAPTER_NAME(String value) {
		this.CHAPTER_NAME = value;
	}

	public String getLOGO() {
		return LOGO;
	}

	public void setLOGO(String value) {
		this.LOGO = value;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String value) {
		this.ADDRESS = value;
	}

	public String getCONTACT_NAME() {
		return CONTACT_NAME;
	}

	public void setCONTACT_NAME(String value) {
		this.CONTACT_NAME = value;
	}

	public String getCONTACT_PHONE() {
		return CONTACT_PHONE;
	}

	public void setCONTACT_PHONE(String value) {
		this.CONTACT_PHONE = value;
	}

	public String getCONTACT_EMAIL() {
		return CONTACT_EMAIL;
	}

	public void setCONTACT_EMAIL(String value) {
		this.CONTACT_EMAIL = value;
	}

	public String getWEBSITE() {
		return WEBSITE;
	}

	public void setWEBSITE(String value) {
		this.WEBSITE = value;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String value) {
		this.DESCRIPTION = value;
	}

}
