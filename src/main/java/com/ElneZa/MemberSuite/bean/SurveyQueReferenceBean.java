/*
 * Carries a question's reference material (its id, question text, description and attached files)
 * as a serializable bean whose accessors store and return values unchanged.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyQueReferenceBean implements Serializable {

	private String QUESTION_ID;
	private String QUESTION;
	private String REFERENCE_DESCRIPTION;
	/**
	 * ArrayList and SurveyRefFilesBean are both Serializable, so the file list is written out
	 * along with the bean. The list starts as null, and the getter returns the stored list itself.
	 */
	private ArrayList<SurveyRefFilesBean> REFERENCE_FILES;
	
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
	public String getREFERENCE_DESCRIPTION() {
		return REFERENCE_DESCRIPTION;
	}
	public void setREFERENCE_DESCRIPTION(String REFERENCE_DESCRIPTION) {
		this.REFERENCE_DESCRIPTION = REFERENCE_DESCRIPTION;
	}
	public ArrayList<SurveyRefFilesBean> getREFERENCE_FILES() {
		return REFERENCE_FILES;
	}
	public void setREFERENCE_FILES(ArrayList<SurveyRefFilesBean> REFERENCE_FILES) {
		this.REFERENCE_FILES = REFERENCE_FILES;
	}
		
}
