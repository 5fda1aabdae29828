/*
 * Summarizes one member's result for a survey: question counts, correct and incorrect answers,
 * score, credit totals and whether a certificate is enabled. It is a serializable bean whose
 * getters and setters pass each value through unchanged and compute nothing from the counts.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream id is computed from the class shape, and any
 * field change stops older serialized summaries from being read.
 */
public class SurveySummaryBean implements Serializable {
	private String SURVEY_ID;
	private String TITLE;
	/**
	 * MIN_SCORE_REQUIRED is a whole number while SCORE is a float. In a comparison the long is
	 * widened to float, so a score of 69.5 against a minimum of 70 tests 69.5 < 70.0 and falls
	 * short.
	 */
	private long MIN_SCORE_REQUIRED;
	private long TOTAL_QUESTIONS;
	private long TOTAL_RELEASED_QUESTIONS;
	/**
	 * Counts default to zero and are not reconciled: total answered is not checked against correct
	 * plus incorrect, nor against released or total questions.
	 */
	private long TOTAL_ANSWERED;
	private long TOTAL_UNANSWERED;
	private long TOTAL_CORRECT_ANSWERED;
	private long TOTAL_INCORRECT_ANSWERED;
	private float SCORE;
	/**
	 * TOTAL_CREDITS, TOTAL_CREDIT1 and TOTAL_CREDIT2 are three separate floats, and none of them
	 * is computed from the others here.
	 */
	private float TOTAL_CREDITS;
	private boolean CERTIFICATE_ENABLED;
	private float TOTAL_CREDIT1;
	private float TOTAL_CREDIT2;
	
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
	public long getTOTAL_RELEASED_QUESTIONS() {
		return TOTAL_RELEASED_QUESTIONS;
	}
	public void setTOTAL_RELEASED_QUESTIONS(long TOTAL_RELEASED_QUESTIONS) {
		this.TOTAL_RELEASED_QUESTIONS = TOTAL_RELEASED_QUESTIONS;
	}
	public long getTOTAL_ANSWERED() {
		return TOTAL_ANSWERED;
	}
	public void setTOTAL_ANSWERED(long TOTAL_ANSWERED) {
		this.TOTAL_ANSWERED = TOTAL_ANSWERED;
	}
	public long getTOTAL_UNANSWERED() {
		return TOTAL_UNANSWERED;
	}
	public void setTOTAL_UNANSWERED(long TOTAL_UNANSWERED) {
		this.TOTAL_UNANSWERED = TOTAL_UNANSWERED;
	}
	public long getTOTAL_CORRECT_ANSWERED() {
		return TOTAL_CORRECT_ANSWERED;
	}
	public void setTOTAL_CORRECT_ANSWERED(long TOTAL_CORRECT_ANSWERED) {
		this.TOTAL_CORRECT_ANSWERED = TOTAL_CORRECT_ANSWERED;
	}
	public long getTOTAL_INCORRECT_ANSWERED() {
		return TOTAL_INCORRECT_ANSWERED;
	}
	public void setTOTAL_INCORRECT_ANSWERED(long TOTAL_INCORRECT_ANSWERED) {
		this.TOTAL_INCORRECT_ANSWERED = TOTAL_INCORRECT_ANSWERED;
	}
	public float getSCORE() {
		return SCORE;
	}
	public void setSCORE(float SCORE) {
		this.SCORE = SCORE;
	}
	public float getTOTAL_CREDITS() {
		return TOTAL_CREDITS;
	}
	public void setTOTAL_CREDITS(float TOTAL_CREDITS) {
		this.TOTAL_CREDITS = TOTAL_CREDITS;
	}
	public boolean isCERTIFICATE_ENABLED() {
		return CERTIFICATE_ENABLED;
	}
	public void setCERTIFICATE_ENABLED(boolean CERTIFICATE_ENABLED) {
		this.CERTIFICATE_ENABLED = CERTIFICATE_ENABLED;
	}
	public float getTOTAL_CREDIT1() {
		return TOTAL_CREDIT1;
	}
	public void setTOTAL_CREDIT1(float TOTAL_CREDIT1) {
		this.TOTAL_CREDIT1 = TOTAL_CREDIT1;
	}
	public float getTOTAL_CREDIT2() {
		return TOTAL_CREDIT2;
	}
	public void setTOTAL_CREDIT2(float TOTAL_CREDIT2) {
		this.TOTAL_CREDIT2 = TOTAL_CREDIT2;
	}
	
	
}
