/*
 * Holds one activity entry's description, points and date, all as strings behind plain getters and
 * setters, so points are neither parsed nor summed here.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Bean class for My Board Information
 * 
 *
 */
public class MyBoardBean {
	
	private String DESCRIPTION;
	private String POINTS;
	private String ACTIVITY_DATE_GMT;
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getPOINTS() {
		return POINTS;
	}
	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}
	public String getACTIVITY_DATE_GMT() {
		return ACTIVITY_DATE_GMT;
	}
	public void setACTIVITY_DATE_GMT(String aCTIVITY_DATE_GMT) {
		ACTIVITY_DATE_GMT = aCTIVITY_DATE_GMT;
	}

}
