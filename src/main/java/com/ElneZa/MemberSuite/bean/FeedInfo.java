/*
 * Carries one feed post as a mutable record: each private field has one getter and one setter, and
 * no method reads another field, so setters can run in any order and nothing is derived or
 * validated. Fields start at Java defaults, so unset strings are null, the int counts are 0 and
 * the boolean flags are false. The class is Serializable but declares no serialVersionUID, so the
 * serialization runtime computes one from the class shape, and adding, removing or retyping a
 * field makes earlier serialized instances fail to load.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FeedInfo implements Serializable{

	/**
	 * Identifiers such as POST_ID, USER_ID, LIKE_ID and COMMUNITY_KEY are kept as strings with no
	 * format enforced, so matching two of them means comparing with equals rather than ==.
	 */
	private String POST_ID;
	private String POST_TYPE;
	private String MESSAGE;
	private String CAPTION;
	private String ATTACHEMNT;
	private String ATTACHMENT_TYPE;
	private String IMAGE_THUMBNAIL_PATH;
	/**
	 * CREATED_ON and LAST_UPDATED are unparsed strings, so sorting them orders by character, which
	 * matches time order only when every value uses the same fixed-width format.
	 */
	private String CREATED_ON;
	/**
	 * TOTAL_COMMENTS and TOTAL_LIKES are ints, so they start at 0, and an increment past
	 * Integer.MAX_VALUE wraps to a negative number.
	 */
	private int TOTAL_COMMENTS;
	private int TOTAL_LIKES;
	private String LAST_UPDATED;
	private String USER_ID;
	private String USER_NAME;
	/**
	 * IS_ALLOWED is a String while the other IS_ flags are booleans, so its getter returns null
	 * until set and any test on it has to compare text.
	 */
	private String IS_ALLOWED;
	/**
	 * ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are strings, so a numeric check needs Integer.parseInt
	 * first; compared as text, "10" sorts before "9".
	 */
	private String ROW_NUM;
	private String TOTAL_COUNT;
	private String SUB_ROW_NUM;
	private String FEED_PAGE_ID;
	private String USER_PICTURE;
	private boolean IS_LIKED;
	private String ATTACHMENT_SIZE;
	private String LIKE_ID;
	private String TITLE;
	private String COMPANY;
	private int TOTAL_MEMBERS;
	private boolean IS_BOOKMARKED;
	private String AD_IMAGE;
	private String AD_URL;
	private String AD_VIDEO;
	private String POST_TITLE;
	private boolean IS_DELETED;
	private String COMMUNITY_KEY;
	private String SOURCE;
	private boolean IS_PUBLIC;

	/**
	 * Getters return the stored reference as it is, with no default substituted for null.
	 */
	public String getPOST_ID() {
		return POST_ID;
	}

	/**
	 * Setters overwrite the previous value with whatever is passed, including null or empty text.
	 */
	public void setPOST_ID(String post_id) {
		this.POST_ID = post_id;
	}

	public String getPOST_TYPE() {
		return POST_TYPE;
	}

	public void setPOST_TYPE(String post_type) {
		this.POST_TYPE = post_type;
	}

	public String getMESSAGE() {
		return MESSAGE;
	}

	public void setMESSAGE(String message) {
		this.MESSAGE = message;
	}

	public String getCAPTION() {
		return CAPTION;
	}

	public void setCAPTION(String caption) {
		this.CAPTION = caption;
	}

	public String getATTACHEMNT() {
		return ATTACHEMNT;
	}

	public void setATTACHEMNT(String attachemnt) {
		this.ATTACHEMNT = attachemnt;
	}

	public String getATTACHMENT_TYPE() {
		return ATTACHMENT_TYPE;
	}

	public void setATTACHMENT_TYPE(String attachment_type) {
		this.ATTACHMENT_TYPE = attachment_type;
	}

	public String getIMAGE_THUMBNAIL_PATH() {
		return IMAGE_THUMBNAIL_PATH;
	}

	public void setIMAGE_THUMBNAIL_PATH(String image_thumbnail_path) {
		this.IMAGE_THUMBNAIL_PATH = image_thumbnail_path;
	}

	public String getCREATED_ON() {
		return CREATED_ON;
	}

	public void setCREATED_ON(String created_on) {
		this.CREATED_ON = created_on;
	}

	public int getTOTAL_COMMENTS() {
		return TOTAL_COMMENTS;
	}

	public void setTOTAL_COMMENTS(int total_comments) {
		this.TOTAL_COMMENTS = total_comments;
	}

	public int getTOTAL_LIKES() {
		return TOTAL_LIKES;
	}

	public void setTOTAL_LIKES(int total_likes) {
		this.TOTAL_LIKES = total_likes;
	}

	public String getLAST_UPDATED() {
		return LAST_UPDATED;
	}

	public void setLAST_UPDATED(String last_updated) {
		this.LAST_UPDATED = last_updated;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String user_id) {
		this.USER_ID = user_id;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String user_name) {
		this.USER_NAME = user_name;
	}

	public String getIS_ALLOWED() {
		return IS_ALLOWED;
	}

	public void setIS_ALLOWED(String is_allowed) {
		this.IS_ALLOWED = is_allowed;
	}

	public String getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(String row_num) {
		this.ROW_NUM = row_num;
	}

	public String getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(String total_count) {
		this.TOTAL_COUNT = total_count;
	}

	public String getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(String sub_row_num) {
		this.SUB_ROW_NUM = sub_row_num;
	}

	public String getFEED_PAGE_ID() {
		return FEED_PAGE_ID;
	}

	public void setFEED_PAGE_ID(String feed_page_id) {
		this.FEED_PAGE_ID = feed_page_id;
	}

	public String getUSER_PICTURE() {
		return USER_PICTURE;
	}

	public void setUSER_PICTURE(String user_picture) {
		this.USER_PICTURE = user_picture;
	}

	/**
	 * Boolean getters use the is prefix, so JavaBeans introspection sees properties named
	 * IS_LIKED, IS_BOOKMARKED, IS_DELETED and IS_PUBLIC.
	 */
	public boolean isIS_LIKED() {
		return IS_LIKED;
	}

	public void setIS_LIKED(boolean is_liked) {
		this.IS_LIKED = is_liked;
	}

	public String getATTACHMENT_SIZE() {
		return ATTACHMENT_SIZE;
	}

	public void setATTACHMENT_SIZE(String attachment_size) {
		this.ATTACHMENT_SIZE = attachment_size;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String title) {
		this.TITLE = title;
	}

	public String getCOMPANY() {
		return COMPANY;
	}

	public void setCOMPANY(String company) {
		this.COMPANY = company;
	}

	public int getTOTAL_MEMBERS() {
		return TOTAL_MEMBERS;
	}

	public void setTOTAL_MEMBERS(int total_members) {
		this.TOTAL_MEMBERS = total_members;
	}

	public boolean isIS_BOOKMARKED() {
		return IS_BOOKMARKED;
	}

	public void setIS_BOOKMARKED(boolean is_bookmarked) {
		this.IS_BOOKMARKED = is_bookmarked;
	}

	public String getAD_IMAGE() {
		return AD_IMAGE;
	}

	public void setAD_IMAGE(String ad_image) {
		this.AD_IMAGE = ad_image;
	}

	public String getAD_URL() {
		return AD_URL;
	}

	public void setAD_URL(String ad_url) {
		this.AD_URL = ad_url;
	}

	public String getAD_VIDEO() {
		return AD_VIDEO;
	}

	public void setAD_VIDEO(String ad_video) {
		this.AD_VIDEO = ad_video;
	}

	public String getPOST_TITLE() {
		return POST_TITLE;
	}

	public void setPOST_TITLE(String post_title) {
		this.POST_TITLE = post_title;
	}

	public boolean isIS_DELETED() {
		return IS_DELETED;
	}

	public void setIS_DELETED(boolean is_deleted) {
		this.IS_DELETED = is_deleted;
	}

	public String getCOMMUNITY_KEY() {
		return COMMUNITY_KEY;
	}

	public void setCOMMUNITY_KEY(String community_key) {
		this.COMMUNITY_KEY = community_key;
	}

	public String getSOURCE() {
		return SOURCE;
	}

	public void setSOURCE(String source) {
		this.SOURCE = source;
	}

	public boolean isIS_PUBLIC() {
		return IS_PUBLIC;
	}

	public void setIS_PUBLIC(boolean is_public) {
		this.IS_PUBLIC = is_public;
	}

	public String getLIKE_ID() {
		return LIKE_ID;
	}

	public void setLIKE_ID(String like_id) {
		this.LIKE_ID = like_id;
	}

}
