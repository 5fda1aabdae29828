/*
 * Carries one survey's details and one member's progress in it as a mutable bean: id and title,
 * date strings, enrollment and certificate flags, question and answer counts, score and a
 * read-more display flag. Every field is private and is reached only through a getter and setter
 * pair that stores or returns the value unchanged. No method parses, validates or cross-checks any
 * field. Because it implements Serializable, instances can be written with Java object
 * serialization.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that id, and streams written with the earlier shape then fail to
 * deserialize.
 */
public class SurveyBean  implements Serializable{

	private String SURVEY_ID;
	private String TITLE;
	/**
	 * Dates are kept as plain strings, and nothing here parses them or checks that the start comes
	 * before the end, so callers must agree on their format.
	 */
	private String START_DATE_GMT;
	private String END_DATE_GMT;
	private String ENROLLMENT_DATE;
	
	/**
	 * Unset booleans default to false, so a bean filled without these setters reads as not
	 * enrollable, not enrolled, without a certificate and not expired.
	 */
	private boolean ENROLLMENT_ENABLED;
	private boolean ENROLLED;
	private boolean CERTIFICATE_ENABLED;
	private long MIN_SCORE_REQUIRED;	
	/**
	 * The counts default to zero and are stored independently. For example, answered 7 and
	 * unanswered 5 are kept as given even when total questions is 10, so any sum a caller relies
	 * on must be set consistently.
	 */
	private long TOTAL_QUESTIONS;	
	private long TOTAL_ANSWERED;	
	private long TOTAL_CORRECT_ANSWERED;
	private float SCORE;	
	private String DESCRIPTION;
	private long TOTAL_ENROLLMENTS;
	private long TOTAL_COMPLETION;
	private long TOTAL_UNANSWERED;
	private long TOTAL_RELEASED_QUESTIONS;
	private long TOTAL_INCORRECT_ANSWERED;
	private boolean IS_EXPIRED;
	/**
	 * Because the field name starts with "is", the accessors are isReadMore() and setReadMore(),
	 * which gives the bean property readMore rather than isReadMore.
	 */
	private boolean isReadMore;
	
	public String getSURVEY_ID() {
		return SURVEY_ID;
	}
	public void setSURVEY_ID(String SURVEY_ID) {
		this.SURVEY_ID = SURVEY_ID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}
	public String getSTART_DATE_GMT() {
		return START_DATE_GMT;
	}
	public void setSTART_DATE_GMT(String START_DATE_GMT) {
		this.START_DATE_GMT = START_DATE_GMT;
	}
	public String getEND_DATE_GMT() {
		return END_DATE_GMT;
	}
	public void setEND_DATE_GMT(String END_DATE_GMT) {
		this.END_DATE_GMT = END_DATE_GMT;
	}
	public String getENROLLMENT_DATE() {
		return ENROLLMENT_DATE;
	}
	public void setENROLLMENT_DATE(String ENROLLMENT_DATE) {
		this.ENROLLMENT_DATE = ENROLLMENT_DATE;
	}
	public boolean isENROLLMENT_ENABLED() {
		return ENROLLMENT_ENABLED;
	}
	public void setENROLLMENT_ENABLED(boolean ENROLLMENT_ENABLED) {
		this.ENROLLMENT_ENABLED = ENROLLMENT_ENABLED;
	}
	public boolean isENROLLED() {
		return ENROLLED;
	}
	public void setENROLLED(boolean ENROLLED) {
		this.ENROLLED = ENROLLED;
	}
	public boolean isCERTIFICATE_ENABLED() {
		return CERTIFICATE_ENABLED;
	}
	public void setCERTIFICATE_ENABLED(boolean CERTIFICATE_ENABLED) {
		this.CERTIFICATE_ENABLED = CERTIFICATE_ENABLED;
	}
	public long getMIN_SCORE_REQUIRED() {
		return MIN_SCORE_REQUIRED;
	}
	public void setMIN_SCORE_REQUIRED(long MIN_SCORE_REQUIRED) {
		this.MIN_SCORE_REQUIRED = MIN_SCORE_REQUIRED;
	}
	public long getTOTAL_QUESTIONS() {
		return TOTAL_QUESTIONS;
	}
	public void setTOTAL_QUESTIONS(long TOTAL_QUESTIONS) {
		this.TOTAL_QUESTIONS = TOTAL_QUESTIONS;
	}
	public long getTOTAL_ANSWERED() {
		return TOTAL_ANSWERED;
	}
	public void setTOTAL_ANSWERED(long TOTAL_ANSWERED) {
		this.TOTAL_ANSWERED = TOTAL_ANSWERED;
	}
	public long getTOTAL_CORRECT_ANSWERED() {
		return TOTAL_CORRECT_ANSWERED;
	}
	public void setTOTAL_CORRECT_ANSWERED(long TOTAL_CORRECT_ANSWERED) {
		this.TOTAL_CORRECT_ANSWERED = TOTAL_CORRECT_ANSWERED;
	}
	public float getSCORE() {
		return SCORE;
	}
	public void setSCORE(float SCORE) {
		this.SCORE = SCORE;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}
	public long getTOTAL_ENROLLMENTS() {
		return TOTAL_ENROLLMENTS;
	}
	public void setTOTAL_ENROLLMENTS(long TOTAL_ENROLLMENTS) {
		this.TOTAL_ENROLLMENTS = TOTAL_ENROLLMENTS;
	}
	public long getTOTAL_COMPLETION() {
		return TOTAL_COMPLETION;
	}
	public void setTOTAL_COMPLETION(long TOTAL_COMPLETION) {
		this.TOTAL_COMPLETION = TOTAL_COMPLETION;
	}
	public long getTOTAL_UNANSWERED() {
		return TOTAL_UNANSWERED;
	}
	public void setTOTAL_UNANSWERED(long TOTAL_UNANSWERED) {
		this.TOTAL_UNANSWERED = TOTAL_UNANSWERED;
	}
	public boolean isReadMore() {
		return isReadMore;
	}
	public void setReadMore(boolean isReadMore) {
		this.isReadMore = isReadMore;
	}
	public long getTOTAL_RELEASED_QUESTIONS() {
		return TOTAL_RELEASED_QUESTIONS;
	}
	public void setTOTAL_RELEASED_QUESTIONS(long TOTAL_RELEASED_QUESTIONS) {
		this.TOTAL_RELEASED_QUESTIONS = TOTAL_RELEASED_QUESTIONS;
	}
	public long getTOTAL_INCORRECT_ANSWERED() {
		return TOTAL_INCORRECT_ANSWERED;
	}
	public void setTOTAL_INCORRECT_ANSWERED(long TOTAL_INCORRECT_ANSWERED) {
		this.TOTAL_INCORRECT_ANSWERED = TOTAL_INCORRECT_ANSWERED;
	}
	public boolean isIS_EXPIRED() {
		return IS_EXPIRED;
	}
	public void setIS_EXPIRED(boolean IS_EXPIRED) {
		this.IS_EXPIRED = IS_EXPIRED;
	}
	
	
}
