/*
 * Serializable holder for one feed post or comment: its content and attachment, author, row
 * position in a result, parent links, and like, follow, flag and bookmark flags. Every field is
 * private and reached through a matching getter and setter that store and return the value as
 * given, with no parsing or checks. Row numbers, counts and timestamps stay strings, so callers
 * parse them; only the like, comment and member totals are ints. A new instance returns null for
 * every string, false for every flag and 0 for every int until set.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FeedCommentInfo implements Serializable{

    /* Feed Info  */
    private String POST_ID;
    /**
     * Kept as a raw string; nothing here limits it to known values.
     */
    private String POST_TYPE;
    private String CAPTION;
    private String ATTACHEMNT;
    private String ATTACHMENT_TYPE;
    /**
     * Size is a string, so any arithmetic needs a parse first; an unset size returns null, not
     * "0".
     */
    private String ATTACHMENT_SIZE;
    private String IMAGE_THUMBNAIL_PATH;
    /**
     * Stored as text with no date parsing, so comparing or formatting it is left to callers.
     */
    private String LAST_UPDATED;
    private String USER_ID;
    private String USER_NAME;
    private String USER_PICTURE;
    private String FEED_PAGE_ID;
    private String SOURCE;
    /**
     * ROW_NUM, TOTAL_COUNT and SUB_ROW_NUM are strings; for example a total of 25 comes back as
     * "25" and must be parsed before it is compared with a row number.
     */
    private String ROW_NUM;
    private String TOTAL_COUNT;
    private String SUB_ROW_NUM;
    /**
     * Two links kept beside POST_ID; nothing here keeps them consistent with it or with each
     * other.
     */
    private String MAIN_POST_ID;
    private String PARENT_POST_ID;
    private String STATUS;
    private String MESSAGE;
    /**
     * Flags start false, so a freshly built object reads as not liked until setIS_LIKED(true) is
     * called.
     */
    private boolean IS_LIKED;
    /**
     * Plain ints start at 0; the setters accept any value, negatives included, with no range
     * check.
     */
    private int TOTAL_LIKES;
    private int TOTAL_COMMENTS;
    private String CREATED_ON;
    /**
     * A second user id beside USER_ID; the class never compares the two.
     */
    private String LOGIN_USER_ID;
    private boolean IS_FOLLOWED;
    private boolean IS_FLAGGED;
    private boolean IS_BOOKMARKED;
    private String TITLE;
    private String COMPANY;
    private boolean IS_TOPIC;

    /* Get And Set Caption */
    public String getCAPTION() {
        return CAPTION;
    }
    public void setCAPTION(String CAPTION) {
        this.CAPTION = CAPTION;

    }

    /* Get And Set Attachment Type */
    public String getATTACHMENT_TYPE() {
        return ATTACHMENT_TYPE;
    }
    public void setATTACHMENT_TYPE(String ATTACHMENT_TYPE) {
        this.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
    }

    /* Get And Set Attachment */
    public String getATTACHEMNT() {
        return ATTACHEMNT;
    }
    public void setATTACHEMNT(String ATTACHEMNT) {
        this.ATTACHEMNT = ATTACHEMNT;
    }

    /* Get And Set Image Thumbnail Path */
    public String getIMAGE_THUMBNAIL_PATH() {
        return IMAGE_THUMBNAIL_PATH;
    }
    public void setIMAGE_THUMBNAIL_PATH(String IMAGE_THUMBNAIL_PATH) {
        this.IMAGE_THUMBNAIL_PATH = IMAGE_THUMBNAIL_PATH;
    }

    /* Get And Set Post Id */
    public String getPOST_ID() {
        return POST_ID;
    }

    /**
     * Stores the id as given; no check rejects null or empty ids.
     */
    public void setPOST_ID(String POST_ID) {
        this.POST_ID = POST_ID;
    }

    /* Get And Set Last Update Date */
    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }
    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    /* Get And Set User Id */
    public String getUSER_ID() {
        return USER_ID;
    }
    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    /* Get And Set User Name */
    public String getUSER_NAME() {
        return USER_NAME;
    }
    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    /* Get And Set Post Type */
    public String getPOST_TYPE() {
        return POST_TYPE;
    }
    public void setPOST_TYPE(String POST_TYPE) {
        this.POST_TYPE = POST_TYPE;
    }

    /* Get And Set Row Num */
    public String getROW_NUM() {
        return ROW_NUM;
    }
    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    /* Get And Set Total Count */
    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }
    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    /* Get And Set Sub Row Num */
    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }
    public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    /* Get And Set Feed Page Id */
    public String getFEED_PAGE_ID() {
        return FEED_PAGE_ID;
    }
    public void setFEED_PAGE_ID(String FEED_PAGE_ID) {
        this.FEED_PAGE_ID = FEED_PAGE_ID;
    }

    /* Get And Set User Picture */
    public String getUSER_PICTURE() {
        return USER_PICTURE;
    }
    public void setUSER_PICTURE(String USER_PICTURE) {
        this.USER_PICTURE = USER_PICTURE;
    }

    /* Get And Set Main Post Id */
    public String getMAIN_POST_ID() {
        return MAIN_POST_ID;
    }
    public void setMAIN_POST_ID(String MAIN_POST_ID) {
        this.MAIN_POST_ID = MAIN_POST_ID;
    }

    /* Get And Set Parent Post Id */
    public String getPARENT_POST_ID() {
        return PARENT_POST_ID;
    }
    public void setPARENT_POST_ID(String PARENT_POST_ID) {
        this.PARENT_POST_ID = PARENT_POST_ID;
    }

    /* Get And Set Status */
    public String getSTATUS() {
        return STATUS;
    }
    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /* Get And Set Message */
    public String getMESSAGE() {
        return MESSAGE;
    }
    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /* Get And Set Like Status */
    public boolean  isIS_LIKED() {
        return IS_LIKED;
    }
    /**
     * Sets the flag only; TOTAL_LIKES is a separate field and does not move with it, so changing a
     * like takes both setters.
     */
    public void setIS_LIKED(boolean IS_LIKED) {
        this.IS_LIKED = IS_LIKED;
    }

    /* Get And Set Total likes */
    public int getTOTAL_LIKES() {
        return TOTAL_LIKES;
    }
    public void setTOTAL_LIKES(int TOTAL_LIKES) {
        this.TOTAL_LIKES = TOTAL_LIKES;
    }

    /* Get And Set Total Comments */
    public int getTOTAL_COMMENTS() {
        return TOTAL_COMMENTS;
    }
    /**
     * Like TOTAL_LIKES, this count is stored as given and is not derived from any list of comments
     * here.
     */
    public void setTOTAL_COMMENTS(int TOTAL_COMMENTS) {
        this.TOTAL_COMMENTS = TOTAL_COMMENTS;
    }

    /* Get And Set CreatedOn Date */
    public String getCREATED_ON() {
        return CREATED_ON;
    }
    public void setCREATED_ON(String CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }

    /**
     * Returns the size string unparsed, or null until setATTACHMENT_SIZE runs.
     */
    public String getATTACHMENT_SIZE() {
        return ATTACHMENT_SIZE;
    }

    public void setATTACHMENT_SIZE(String ATTACHMENT_SIZE) {
        this.ATTACHMENT_SIZE = ATTACHMENT_SIZE;
    }

    public String getTITLE() {
        return TITLE;
    }
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getCOMPANY() {
        return COMPANY;
    }
    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    /* Get And Set Login User Id */
    public String getLOGIN_USER_ID() {
        return LOGIN_USER_ID;
    }
    public void setLOGIN_USER_ID(String LOGIN_USER_ID) {
        this.LOGIN_USER_ID = LOGIN_USER_ID;
    }

    /* Get And Set Follow Status */
    public boolean  isIS_FOLLOWED() {
        return IS_FOLLOWED;
    }
    public void setIS_FOLLOWED(boolean IS_FOLLOWED) {
        this.IS_FOLLOWED = IS_FOLLOWED;
    }

    /* Get And Set FLAGGED Status */
    public boolean  isIS_FLAGGED() {
        return IS_FLAGGED;
    }
    public void setIS_FLAGGED(boolean IS_FLAGGED) {
        this.IS_FLAGGED = IS_FLAGGED;
    }

    /* Get And Set BookMarked Status */
    public boolean  isIS_BOOKMARKED() {
        return IS_BOOKMARKED;
    }
    public void setIS_BOOKMARKED(boolean IS_BOOKMARKED) {
        this.IS_BOOKMARKED = IS_BOOKMARKED;
    }

    /**
     * Reads IS_PUBLIC, declared further down the class; Java lets methods use a field declared
     * after them.
     */
    public boolean isIS_PUBLIC() {
        return IS_PUBLIC;
    }

    public void setIS_PUBLIC(boolean IS_PUBLIC) {
        this.IS_PUBLIC = IS_PUBLIC;
    }

    /**
     * Returns 0 until set, since the field has no initializer.
     */
    public int getTOTAL_MEMBERS() {
        return TOTAL_MEMBERS;
    }

    public void setTOTAL_MEMBERS(int TOTAL_MEMBERS) {
        this.TOTAL_MEMBERS = TOTAL_MEMBERS;
    }

    /* Get And Set Like Id */
    public String getLIKE_ID() {
        return LIKE_ID;
    }
    public void setLIKE_ID(String LIKE_ID) {
        this.LIKE_ID = LIKE_ID;
    }
    /**
     * These three fields sit after their accessors, and their place in the class does not change
     * their defaults: false, 0 and null.
     */
    private boolean IS_PUBLIC;
    private  int TOTAL_MEMBERS;
    private String LIKE_ID;

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    /**
     * Returns false until set, like every other flag in this class.
     */
    public boolean isIS_TOPIC() {
        return IS_TOPIC;
    }

    public void setIS_TOPIC(boolean IS_TOPIC) {
        this.IS_TOPIC = IS_TOPIC;
    }
}
