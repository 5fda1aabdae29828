/*
 * Flat, serializable record of one survey question row, holding speaker, choice, answer and
 * scoring fields as public fields with no accessors.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SurveyQuestions implements Serializable {

	/**
	 * Because the version id is fixed at 1L, serialized streams stay readable after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	public boolean REPEAT_FOR_SPEAKERS ;
	public String SPEAKER_ID;
	public String SPEAKER_NAME;
	public String SURVEY_ID;
	public int QUESTION_ID;
	public String TOTAL_COUNT;
	public String QUESTION;
	public String CHOICE_ID;
	public String CHOICE;
	public boolean MANDATORY;
	public String TITLE;
	public String DESCRIPTION;
	public String Answer;
	public String CORRECT_CHOICE;
	public boolean CHOICE_EXISTS;
	public String MARKS;
	public String QUESTION_TYPE;
	
	
}
