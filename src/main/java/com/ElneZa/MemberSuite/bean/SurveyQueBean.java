/*
 * Holds one survey question together with one member's answer state: its text and type, the answer
 * and its dates, attempt counts, correctness and mandatory flags, its choice list, credit and
 * external-source strings, reference attachments and an expiry flag. Each private field has a
 * plain getter and setter that store or return the value as given. Unlike SurveyBean, it does not
 * implement Serializable, so Java serialization of an instance throws NotSerializableException.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class SurveyQueBean {

	 /**
	  * The question number is a String, so sorting by String order puts "10" before "2"; parse it
	  * to a number when numeric order matters.
	  */
	 private String QUESTION_NUMBER;
	 private String QUESTION_ID;
	 private String QUESTION;
	 private String TITLE;
	 private String ANSWER;
	 private String ANSWER_DATE;
	 /**
	  * ANSWER_DATE and ANSWER_DATE_GMT are two independent strings, and no code here derives one
	  * from the other, so both must be set if both are read.
	  */
	 private String ANSWER_DATE_GMT;
	 /**
	  * Both attempt values default to zero and are not compared anywhere in this class, so keeping
	  * ATTEMPT within MAX_ATTEMPTS is up to the caller.
	  */
	 private long MAX_ATTEMPTS;
	 private long ATTEMPT;
	 private boolean IS_CORRECT;
	 private String QUESTION_TYPE;
	 /**
	  * CHOICE_EXISTS is a separate flag and is not tied to choiceList, which stays null until
	  * setChoiceList is called, even when the flag is true.
	  */
	 private boolean CHOICE_EXISTS;
	 private boolean MANDATORY;
	 /**
	  * getChoiceList and setChoiceList pass the same ArrayList reference through, so a caller that
	  * edits the returned list changes the list this bean holds.
	  */
	 private ArrayList<QuestionChoiceBean> choiceList;
	 private String DESCRIPTION;
	 private boolean IS_ANSWERED;
	 private String CREDITS;
	 private String EXT_SOURCE_ICON;
	 private String EXT_SOURCE_TITLE;
	 private String EXT_SOURCE_LINK;
	 private String EXT_SOURCE;
	 private boolean IS_REFERENCE_AVAILABLE;
	 /**
	  * Like choiceList, ATTACHMENTS starts as null and is shared by reference with whoever set or
	  * read it. IS_REFERENCE_AVAILABLE is stored separately and does not reflect whether this list
	  * is empty.
	  */
	 private ArrayList<SurveyRefFilesBean> ATTACHMENTS;
	 private boolean IS_EXPIRED;
	 
	 
	public String getQUESTION_NUMBER() {
		return QUESTION_NUMBER;
	}
	public void setQUESTION_NUMBER(String QUESTION_NUMBER) {
		this.QUESTION_NUMBER = QUESTION_NUMBER;
	}
	public String getQUESTION_ID() {
		return QUESTION_ID;
	}
	public void setQUESTION_ID(String QUESTION_ID) {
		this.QUESTION_ID = QUESTION_ID;
	}
	public String getQUESTION() {
		return QUESTION;
	}
	public void setQUESTION(String QUESTION) {
		this.QUESTION = QUESTION;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}
	public String getANSWER() {
		return ANSWER;
	}
	public void setANSWER(String ANSWER) {
		this.ANSWER = ANSWER;
	}
	public String getANSWER_DATE() {
		return ANSWER_DATE;
	}
	public void setANSWER_DATE(String ANSWER_DATE) {
		this.ANSWER_DATE = ANSWER_DATE;
	}
	public String getANSWER_DATE_GMT() {
		return ANSWER_DATE_GMT;
	}
	public void setANSWER_DATE_GMT(String ANSWER_DATE_GMT) {
		this.ANSWER_DATE_GMT = ANSWER_DATE_GMT;
	}
	public long getMAX_ATTEMPTS() {
		return MAX_ATTEMPTS;
	}
	public void setMAX_ATTEMPTS(long MAX_ATTEMPTS) {
		this.MAX_ATTEMPTS = MAX_ATTEMPTS;
	}
	public long getATTEMPT() {
		return ATTEMPT;
	}
	public void setATTEMPT(long ATTEMPT) {
		this.ATTEMPT = ATTEMPT;
	}
	public boolean isIS_CORRECT() {
		return IS_CORRECT;
	}
	public void setIS_CORRECT(boolean IS_CORRECT) {
		this.IS_CORRECT = IS_CORRECT;
	}
	public String getQUESTION_TYPE() {
		return QUESTION_TYPE;
	}
	public void setQUESTION_TYPE(String QUESTION_TYPE) {
		this.QUESTION_TYPE = QUESTION_TYPE;
	}
	public boolean isCHOICE_EXISTS() {
		return CHOICE_EXISTS;
	}
	public void setCHOICE_EXISTS(boolean CHOICE_EXISTS) {
		this.CHOICE_EXISTS = CHOICE_EXISTS;
	}
	public boolean isMANDATORY() {
		return MANDATORY;
	}
	public void setMANDATORY(boolean MANDATORY) {
		this.MANDATORY = MANDATORY;
	}
	public ArrayList<QuestionChoiceBean> getChoiceList() {
		return choiceList;
	}
	public void setChoiceList(ArrayList<QuestionChoiceBean> choiceList) {
		this.choiceList = choiceList;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}
	public boolean isIS_ANSWERED() {
		return IS_ANSWERED;
	}
	public void setIS_ANSWERED(boolean IS_ANSWERED) {
		this.IS_ANSWERED = IS_ANSWERED;
	}
	public String getCREDITS() {
		return CREDITS;
	}
	public void setCREDITS(String CREDITS) {
		this.CREDITS = CREDITS;
	}
	public String getEXT_SOURCE_ICON() {
		return EXT_SOURCE_ICON;
	}
	public void setEXT_SOURCE_ICON(String EXT_SOURCE_ICON) {
		this.EXT_SOURCE_ICON = EXT_SOURCE_ICON;
	}
	public String getEXT_SOURCE_TITLE() {
		return EXT_SOURCE_TITLE;
	}
	public void setEXT_SOURCE_TITLE(String EXT_SOURCE_TITLE) {
		this.EXT_SOURCE_TITLE = EXT_SOURCE_TITLE;
	}
	public String getEXT_SOURCE_LINK() {
		return EXT_SOURCE_LINK;
	}
	public void setEXT_SOURCE_LINK(String EXT_SOURCE_LINK) {
		this.EXT_SOURCE_LINK = EXT_SOURCE_LINK;
	}
	public String getEXT_SOURCE() {
		return EXT_SOURCE;
	}
	public void setEXT_SOURCE(String EXT_SOURCE) {
		this.EXT_SOURCE = EXT_SOURCE;
	}
	public boolean isIS_REFERENCE_AVAILABLE() {
		return IS_REFERENCE_AVAILABLE;
	}
	public void setIS_REFERENCE_AVAILABLE(boolean IS_REFERENCE_AVAILABLE) {
		this.IS_REFERENCE_AVAILABLE = IS_REFERENCE_AVAILABLE;
	}
	public ArrayList<SurveyRefFilesBean> getATTACHMENTS() {
		return ATTACHMENTS;
	}
	public void setATTACHMENTS(ArrayList<SurveyRefFilesBean> ATTACHMENTS) {
		this.ATTACHMENTS = ATTACHMENTS;
	}
	public boolean isIS_EXPIRED() {
		return IS_EXPIRED;
	}
	public void setIS_EXPIRED(boolean IS_EXPIRED) {
		this.IS_EXPIRED = IS_EXPIRED;
	}

	
	
	
}
