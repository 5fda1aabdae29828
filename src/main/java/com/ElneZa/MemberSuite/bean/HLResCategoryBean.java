/*
 * Holds one category row in private fields behind getters and setters with no checks. Unlike the
 * message and request beans, its paging values are ints, so they compare numerically and default
 * to 0 rather than null.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class HLResCategoryBean {
	private String LIBRARY_KEY;
	private String LIBRARY_NAME;
	private String LIBRARY_DESCRIPTION;
	/**
	 * The entry count is an int that starts at 0, and its setter accepts negative values as given.
	 */
	private int LIBRARY_ENTRY_COUNT;
	private boolean IS_COMMUNITY_RELATED;
	/**
	 * The Date reference is stored as given and returned as the same object, so a caller that
	 * mutates it also changes this bean's CREATED_ON.
	 */
	private Date CREATED_ON;
	private int TOTAL_COUNT;
	private int SUB_ROW_NUM;
	private int ROW_NUM;

	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(int total_count) {
		this.TOTAL_COUNT = total_count;
	}

	public int getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(int sub_row_num) {
		this.SUB_ROW_NUM = sub_row_num;
	}

	public int getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(int row_num) {
		this.ROW_NUM = row_num;
	}

	public String getLIBRARY_KEY() {
		return LIBRARY_KEY;
	}

	public void setLIBRARY_KEY(String library_Key) {
		this.LIBRARY_KEY = library_Key;
	}

	public String getLIBRARY_NAME() {
		return LIBRARY_NAME;
	}

	public void setLIBRARY_NAME(String library_Name) {
		this.LIBRARY_NAME = library_Name;
	}

	public String getLIBRARY_DESCRIPTION() {
		return LIBRARY_DESCRIPTION;
	}

	public void setLIBRARY_DESCRIPTION(String library_Description) {
		this.LIBRARY_DESCRIPTION = library_Description;
	}

	public int getLIBRARY_ENTRY_COUNT() {
		return LIBRARY_ENTRY_COUNT;
	}

	public void setLIBRARY_ENTRY_COUNT(int library_Entry_Count) {
		this.LIBRARY_ENTRY_COUNT = library_Entry_Count;
	}

	public boolean isIS_COMMUNITY_RELATED() {
		return IS_COMMUNITY_RELATED;
	}

	public void setIS_COMMUNITY_RELATED(boolean is_Community_Related) {
		this.IS_COMMUNITY_RELATED = is_Community_Related;
	}

	public Date getCREATED_ON() {
		return CREATED_ON;
	}

	public void setCREATED_ON(Date created_On) {
		this.CREATED_ON = created_On;
	}
}
