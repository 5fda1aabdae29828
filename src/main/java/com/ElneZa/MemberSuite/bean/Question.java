/*
 * Holds one question in public fields; the constructor sets every text field to an empty string
 * and each date to its own new Date of construction time, while the three boolean flags start
 * false.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class Question {

	public String ID;
	public String QUESTION_ID;
	public String MEETING;
	public String SESSION;
	public String SPEAKER_ID;
	public String SPEAKER_NAME;
	public String QUESTION;
	public boolean IS_ANONYMOUS;
	public String ASKED_BY;
	public boolean IS_ANSWERED;

	public boolean VOTING_STATUS;
	public Date LAST_UPDATED;
	public Date CREATED_DATE;
	public Date GMT_DATE;
	public String STATUS;
	public Date ANS_DATE;
	public String TOTAL_VOTES;
	public String USER_NAME;
	public String MESSAGE;

	public Question() {
		ID = "";
		QUESTION_ID = "";
		MEETING = "";
		SESSION = "";
		SPEAKER_ID = "";
		SPEAKER_NAME = "";
		QUESTION = "";
		ASKED_BY = "";
		LAST_UPDATED = new Date();
		CREATED_DATE = new Date();
		GMT_DATE = new Date();
		STATUS = "";
		// ANS_DATE holds the construction time even while IS_ANSWERED is still false.
		ANS_DATE = new Date();
		TOTAL_VOTES = "";
		USER_NAME = "";
		MESSAGE = "";
	}
}
