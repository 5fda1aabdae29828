/*
 * Holds one row of a survey list: the same question, timing and flag fields as VotingDetailBean,
 * plus a row number, a total count and a submitted flag, each in a private field behind a getter
 * and setter that store and return values unchanged. Unlike VotingDetailBean, it implements
 * Serializable.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's structure; adding,
 * removing or retyping members changes it and makes previously serialized instances fail to
 * deserialize.
 */
public class VotingListBean implements Serializable {
	private String SURVEY_ID;
	private String TITLE;
	private String QUESTION_ID;
	/**
	 * ROW_NUM and TOTAL_COUNT are Strings, so ordering or paging by them needs parsing; compared
	 * as text, "10" sorts before "9".
	 */
	private String ROW_NUM;
	private String START_DATE_GMT;
	private String END_DATE_GMT;
	private String QUESTION;
	private String QUESTION_NUM;
	/**
	 * Primitive boolean flags read false until set, so an unset record looks unsubmitted,
	 * unpublished and not closed.
	 */
	private boolean IS_SUBMITTED;
	private boolean IS_ADMIN;
	private boolean IS_PUBLISHED;
	private boolean IS_CLOSED;
	private boolean HAS_TIME_LIMIT;
	/**
	 * Defaults to 0 and is set independently of HAS_TIME_LIMIT and TIME_LIMIT_UNIT; nothing here
	 * keeps the three consistent.
	 */
	private long TIME_LIMIT_VALUE;
	private String TIME_LIMIT_UNIT;
	private String LAST_DATE_OF_ANSWER_GMT;
	private String TOTAL_COUNT;

	public String getSURVEY_ID() {
		return SURVEY_ID;
	}

	public void setSURVEY_ID(String sURVEY_ID) {
		SURVEY_ID = sURVEY_ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getQUESTION() {
		return QUESTION;
	}

	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
	}

	public String getQUESTION_ID() {
		return QUESTION_ID;
	}

	public void setQUESTION_ID(String qUESTION_ID) {
		QUESTION_ID = qUESTION_ID;
	}

	public String getSTART_DATE_GMT() {
		return START_DATE_GMT;
	}

	public void setSTART_DATE_GMT(String sTART_DATE_GMT) {
		START_DATE_GMT = sTART_DATE_GMT;
	}

	public String getEND_DATE_GMT() {
		return END_DATE_GMT;
	}

	public void setEND_DATE_GMT(String eND_DATE_GMT) {
		END_DATE_GMT = eND_DATE_GMT;
	}

	public boolean isIS_ADMIN() {
		return IS_ADMIN;
	}

	public void setIS_ADMIN(boolean iS_ADMIN) {
		IS_ADMIN = iS_ADMIN;
	}

	public boolean isIS_PUBLISHED() {
		return IS_PUBLISHED;
	}

	public void setIS_PUBLISHED(boolean iS_PUBLISHED) {
		IS_PUBLISHED = iS_PUBLISHED;
	}

	public boolean isIS_CLOSED() {
		return IS_CLOSED;
	}

	public void setIS_CLOSED(boolean iS_CLOSED) {
		IS_CLOSED = iS_CLOSED;
	}

	public boolean isHAS_TIME_LIMIT() {
		return HAS_TIME_LIMIT;
	}

	public void setHAS_TIME_LIMIT(boolean hAS_TIME_LIMIT) {
		HAS_TIME_LIMIT = hAS_TIME_LIMIT;
	}

	public long getTIME_LIMIT_VALUE() {
		return TIME_LIMIT_VALUE;
	}

	public void setTIME_LIMIT_VALUE(long tIME_LIMIT_VALUE) {
		TIME_LIMIT_VALUE = tIME_LIMIT_VALUE;
	}

	public String getTIME_LIMIT_UNIT() {
		return TIME_LIMIT_UNIT;
	}

	public void setTIME_LIMIT_UNIT(String tIME_LIMIT_UNIT) {
		TIME_LIMIT_UNIT = tIME_LIMIT_UNIT;
	}

	public String getLAST_DATE_OF_ANSWER_GMT() {
		return LAST_DATE_OF_ANSWER_GMT;
	}

	public void setLAST_DATE_OF_ANSWER_GMT(String lAST_DATE_OF_ANSWER_GMT) {
		LAST_DATE_OF_ANSWER_GMT = lAST_DATE_OF_ANSWER_GMT;
	}

	public String getQUESTION_NUM() {
		return QUESTION_NUM;
	}

	public void setQUESTION_NUM(String qUESTION_NUM) {
		QUESTION_NUM = qUESTION_NUM;
	}

	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(String tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}

	public String getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(String rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}

	public boolean isIS_SUBMITTED() {
		return IS_SUBMITTED;
	}

	public void setIS_SUBMITTED(boolean iS_SUBMITTED) {
		IS_SUBMITTED = iS_SUBMITTED;
	}

}
