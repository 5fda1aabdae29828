/*
 * Holds one news-feed post as a plain serializable value object: identity and type, text,
 * attachment and thumbnail details, counters, chapter details, per-viewer flags and link settings.
 * Every field has a get/set pair (is/set for booleans) that reads or writes it with no checks or
 * conversion, so whatever a caller stores comes back unchanged. With no constructor, text fields
 * start null, counters start at 0 and flags start false until something sets them.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Under the JavaBeans naming rule, accessors such as getROW_NUM or isIS_LIKED expose properties
 * named exactly ROW_NUM or IS_LIKED, because names that begin with two capitals are not
 * lowercased. Renaming a field or accessor therefore changes the property name that bean-based
 * tools see.
 */
public class NewsFeedInfo implements Serializable{
	
	/**
	 * ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are plain ints with no bounds, so a zero or negative
	 * value is stored as given.
	 */
	private int ROW_NUM;
	private int TOTAL_COUNT;
	private int SUB_ROW_NUM;
	private String POST_ID;
	private String POST_TYPE;
	private String TITLE;
	private String AUTHOR;
	private String SHORT_DESCRIPTION;
	private String ATTACHEMNT;
	/**
	 * The size is kept as text, not a number, so nothing here parses or sums it; its unit and
	 * format come from whoever sets it.
	 */
	private String ATTACHMENT_SIZE;
	private String ATTACHMENT_TYPE;
	private String IMAGE_THUMBNAIL_PATH;
	/**
	 * The three totals are set from outside and are not tied to the flags; setIS_LIKED only writes
	 * IS_LIKED and leaves TOTAL_LIKES as it was.
	 */
	private int TOTAL_COMMENTS;
	private int TOTAL_LIKES;
	private int TOTAL_VIEWS;
	private String TAGS;
	
	/**
	 * LAST_UPDATED and CREATED_ON are stored as strings, so no date parsing, time zone or ordering
	 * is applied here.
	 */
	private String LAST_UPDATED;
	private String CREATED_ON;
	private String STATUS;
	private String CHAPTER_CODE;
	private String CHAPTER_NAME;
	private String CHAPTER_LOGO;
	/**
	 * A new object reads as not liked and not bookmarked, since these flags start false.
	 */
	private boolean IS_LIKED;
	private boolean IS_BOOKMARKED;
	private String ATTACHMENT_TITLE;
	private String ATTACHMENT_URL;
	private String CAPTION;
	private String LINK_URL;
	private boolean IS_PINNED;
	private boolean OPEN_URL;
	/**
	 * TINY_URL is public, unlike the other fields, so it can be read or written directly as well
	 * as through getTINY_URL and setTINY_URL.
	 */
	public String TINY_URL;
	
	public int getROW_NUM() {
		return ROW_NUM;
	}
	public void setROW_NUM(int rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}
	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}
	public void setTOTAL_COUNT(int tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}
	public int getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}
	public void setSUB_ROW_NUM(int sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}
	public String getPOST_ID() {
		return POST_ID;
	}
	public void setPOST_ID(String pOST_ID) {
		POST_ID = pOST_ID;
	}
	public String getPOST_TYPE() {
		return POST_TYPE;
	}
	public void setPOST_TYPE(String pOST_TYPE) {
		POST_TYPE = pOST_TYPE;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getAUTHOR() {
		return AUTHOR;
	}
	public void setAUTHOR(String aUTHOR) {
		AUTHOR = aUTHOR;
	}
	public String getSHORT_DESCRIPTION() {
		return SHORT_DESCRIPTION;
	}
	public void setSHORT_DESCRIPTION(String sHORT_DESCRIPTION) {
		SHORT_DESCRIPTION = sHORT_DESCRIPTION;
	}
	public String getATTACHEMNT() {
		return ATTACHEMNT;
	}
	public void setATTACHEMNT(String aTTACHEMNT) {
		ATTACHEMNT = aTTACHEMNT;
	}
	public String getATTACHMENT_SIZE() {
		return ATTACHMENT_SIZE;
	}
	public void setATTACHMENT_SIZE(String aTTACHMENT_SIZE) {
		ATTACHMENT_SIZE = aTTACHMENT_SIZE;
	}
	public String getATTACHMENT_TYPE() {
		return ATTACHMENT_TYPE;
	}
	public void setATTACHMENT_TYPE(String aTTACHMENT_TYPE) {
		ATTACHMENT_TYPE = aTTACHMENT_TYPE;
	}
	public String getIMAGE_THUMBNAIL_PATH() {
		return IMAGE_THUMBNAIL_PATH;
	}
	public void setIMAGE_THUMBNAIL_PATH(String iMAGE_THUMBNAIL_PATH) {
		IMAGE_THUMBNAIL_PATH = iMAGE_THUMBNAIL_PATH;
	}
	public int getTOTAL_COMMENTS() {
		return TOTAL_COMMENTS;
	}
	public void setTOTAL_COMMENTS(int tOTAL_COMMENTS) {
		TOTAL_COMMENTS = tOTAL_COMMENTS;
	}
	public int getTOTAL_LIKES() {
		return TOTAL_LIKES;
	}
	public void setTOTAL_LIKES(int tOTAL_LIKES) {
		TOTAL_LIKES = tOTAL_LIKES;
	}
	public int getTOTAL_VIEWS() {
		return TOTAL_VIEWS;
	}
	public void setTOTAL_VIEWS(int tOTAL_VIEWS) {
		TOTAL_VIEWS = tOTAL_VIEWS;
	}
	public String getCHAPTER_NAME() {
		return CHAPTER_NAME;
	}
	public void setCHAPTER_NAME(String cHAPTER_NAME) {
		CHAPTER_NAME = cHAPTER_NAME;
	}
	public String getCHAPTER_LOGO() {
		return CHAPTER_LOGO;
	}
	public void setCHAPTER_LOGO(String cHAPTER_LOGO) {
		CHAPTER_LOGO = cHAPTER_LOGO;
	}
	public boolean isIS_LIKED() {
		return IS_LIKED;
	}
	public void setIS_LIKED(boolean iS_LIKED) {
		IS_LIKED = iS_LIKED;
	}
	public boolean isIS_BOOKMARKED() {
		return IS_BOOKMARKED;
	}
	public void setIS_BOOKMARKED(boolean iS_BOOKMARKED) {
		IS_BOOKMARKED = iS_BOOKMARKED;
	}
	public String getTAGS() {
		return TAGS;
	}
	public void setTAGS(String tAGS) {
		TAGS = tAGS;
	}
	public String getATTACHMENT_TITLE() {
		return ATTACHMENT_TITLE;
	}
	public void setATTACHMENT_TITLE(String aTTACHMENT_TITLE) {
		ATTACHMENT_TITLE = aTTACHMENT_TITLE;
	}
	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}
	public void setLAST_UPDATED(String lAST_UPDATED) {
		LAST_UPDATED = lAST_UPDATED;
	}
	public String getATTACHMENT_URL() {
		return ATTACHMENT_URL;
	}
	public void setATTACHMENT_URL(String aTTACHMENT_URL) {
		ATTACHMENT_URL = aTTACHMENT_URL;
	}
	public String getCREATED_ON() {
		return CREATED_ON;
	}
	public void setCREATED_ON(String cREATED_ON) {
		CREATED_ON = cREATED_ON;
	}
	public String getSTATUS() {
		return STATUS;
	}
	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	public String getCHAPTER_CODE() {
		return CHAPTER_CODE;
	}
	public void setCHAPTER_CODE(String cHAPTER_CODE) {
		CHAPTER_CODE = cHAPTER_CODE;
	}
	public String getCAPTION() {
		return CAPTION;
	}
	public void setCAPTION(String cAPTION) {
		CAPTION = cAPTION;
	}
	public String getLINK_URL() {
		return LINK_URL;
	}
	public void setLINK_URL(String lINK_URL) {
		LINK_URL = lINK_URL;
	}
	public boolean isIS_PINNED() {
		return IS_PINNED;
	}
	public void setIS_PINNED(boolean iS_PINNED) {
		IS_PINNED = iS_PINNED;
	}
	public boolean isOPEN_URL() {
		return OPEN_URL;
	}
	public void setOPEN_URL(boolean oPEN_URL) {
		OPEN_URL = oPEN_URL;
	}
	public String getTINY_URL() {
		return TINY_URL;
	}
	public void setTINY_URL(String tINY_URL) {
		TINY_URL = tINY_URL;
	}
	

}
