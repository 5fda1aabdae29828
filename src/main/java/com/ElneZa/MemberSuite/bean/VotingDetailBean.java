/*
 * Describes one survey question with identifiers, title, question text, timing, state flags, an
 * answer and choices, each in a private field behind a getter and setter that store and return
 * values unchanged. Nothing here computes anything, so whether voting is open or the time limit
 * has passed is left to the code that reads these fields. Its fields match VotingListBean except
 * for the answer and choice fields here and the row, count and submitted fields there.
 */
package com.ElneZa.MemberSuite.bean;

public class VotingDetailBean {

	private String SURVEY_ID;
	private String TITLE;
	private String QUESTION_ID;
	/**
	 * Start, end and last-answer dates are Strings, so this class neither parses nor compares them
	 * and applies no time zone.
	 */
	private String START_DATE_GMT;
	private String END_DATE_GMT;
	private String QUESTION;
	private String QUESTION_NUM;
	private boolean IS_ADMIN;
	private boolean IS_PUBLISHED;
	private boolean IS_CLOSED;
	private boolean HAS_TIME_LIMIT;
	/**
	 * A long that defaults to 0; HAS_TIME_LIMIT and TIME_LIMIT_UNIT are set separately and nothing
	 * here ties the three together, so a value may be present while the flag is false.
	 */
	private long TIME_LIMIT_VALUE;
	private String TIME_LIMIT_UNIT;
	private String LAST_DATE_OF_ANSWER_GMT;
	private String ANSWER;
	/**
	 * Choice ids and choice values each arrive as a single String; any splitting or pairing of the
	 * two happens outside this class.
	 */
	private String CHOICE_IDS;
	private String CHOICE_VALUES;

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

	public String getSTART_DATE_GMT() {
		return START_DATE_GMT;
	}

	public void setSTART_DATE_GMT(String sTART_DATE_GMT) {
		START_DATE_GMT = sTART_DATE_GMT;
	}

	public String getQUESTION_NUM() {
		return QUESTION_NUM;
	}

	public void setQUESTION_NUM(String qUESTION_NUM) {
		QUESTION_NUM = qUESTION_NUM;
	}

	public String getQUESTION_ID() {
		return QUESTION_ID;
	}

	public void setQUESTION_ID(String qUESTION_ID) {
		QUESTION_ID = qUESTION_ID;
	}

	public String getEND_DATE_GMT() {
		return END_DATE_GMT;
	}

	public void setEND_DATE_GMT(String eND_DATE_GMT) {
		END_DATE_GMT = eND_DATE_GMT;
	}

	public String getQUESTION() {
		return QUESTION;
	}

	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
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

	public String getANSWER() {
		return ANSWER;
	}

	public void setANSWER(String aNSWER) {
		ANSWER = aNSWER;
	}

	public String getCHOICE_IDS() {
		return CHOICE_IDS;
	}

	public void setCHOICE_IDS(String cHOICE_IDS) {
		CHOICE_IDS = cHOICE_IDS;
	}

	public String getCHOICE_VALUES() {
		return CHOICE_VALUES;
	}

	public void setCHOICE_VALUES(String cHOICE_VALUES) {
		CHOICE_VALUES = cHOICE_VALUES;
	}

}
