/*
 * Holds one resource or document record as plain mutable state, and each private field is read and
 * written only through its matching getter and setter, with no validation, defaults or derived
 * values. String and Date fields start as null, int counts start at 0 and the favorite flag starts
 * false until a setter runs. The last three row fields mix types: TOTAL_COUNT and ROW_NUM are ints
 * while SUB_ROW_NUM is a String, so callers must set and read each with its own type.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class HLResourceItem {


    private String DOCUMENT_KEY;
    private String LIBRARY_KEY;
    private String DOCUMENT_DESCRIPTION;
    private String DOCUMENT_TITLE;
    private String LIBRARY_TYPE;
    private String ATTACHMENT;
    private String ATTACHMENT_TYPE;
    private String IMAGE_THUMBNAIL_PATH;
    private String USER_ID;
    private String USER_NAME;
    private String USER_PICTURE;
    private String COMPANY;
    private String TITLE;
    /**
     * The three counters are plain ints with no bounds check, so a setter accepts negative values
     * and nothing here increments them.
     */
    private int ATTACHMENT_COUNT;
    private int DOWNLOAD_COUNT;
    private int VIEW_COUNT;
    /**
     * CREATED_ON keeps a java.util.Date reference, and the getter and setter pass that same object
     * through, so mutating a Date after setCREATED_ON or after getCREATED_ON changes the value
     * stored here.
     */
    private Date CREATED_ON;
    private String PARENT_DOCUMENT_KEY;
    /**
     * IS_FAVORITES is read through isIS_FAVORITES, so JavaBeans introspection reports the property
     * under the name IS_FAVORITES, matching setIS_FAVORITES.
     */
    private boolean IS_FAVORITES;

    /**
     * TOTAL_COUNT and ROW_NUM are int and default to 0, so an unset value cannot be told apart
     * from a real zero, while SUB_ROW_NUM is a String and defaults to null.
     */
    private int TOTAL_COUNT;
    private int ROW_NUM;
    private String SUB_ROW_NUM;
    public int getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(int TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    /**
     * Takes SUB_ROW_NUM as text, unlike the int setters for ROW_NUM and TOTAL_COUNT, so a numeric
     * row value must be converted by the caller before it is stored.
     */
    public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    public int getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(int ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public String getDOCUMENT_KEY() {
        return DOCUMENT_KEY;
    }

    public void setDOCUMENT_KEY(String DOCUMENT_KEY) {
        this.DOCUMENT_KEY = DOCUMENT_KEY;
    }

    public String getLIBRARY_KEY() {
        return LIBRARY_KEY;
    }

    public void setLIBRARY_KEY(String LIBRARY_KEY) {
        this.LIBRARY_KEY = LIBRARY_KEY;
    }

    public String getDOCUMENT_TITLE() {
        return DOCUMENT_TITLE;
    }

    public void setDOCUMENT_TITLE(String DOCUMENT_TITLE) {
        this.DOCUMENT_TITLE = DOCUMENT_TITLE;
    }

    public String getDOCUMENT_DESCRIPTION() {
        return DOCUMENT_DESCRIPTION;
    }

    public void setDOCUMENT_DESCRIPTION(String DOCUMENT_DESCRIPTION) {
        this.DOCUMENT_DESCRIPTION = DOCUMENT_DESCRIPTION;
    }

    public String getLIBRARY_TYPE() {
        return LIBRARY_TYPE;
    }

    public void setLIBRARY_TYPE(String LIBRARY_TYPE) {
        this.LIBRARY_TYPE = LIBRARY_TYPE;
    }

    public String getATTACHMENT() {
        return ATTACHMENT;
    }

    public void setATTACHMENT(String ATTACHMENT) {
        this.ATTACHMENT = ATTACHMENT;
    }

    public String getATTACHMENT_TYPE() {
        return ATTACHMENT_TYPE;
    }

    public void setATTACHMENT_TYPE(String ATTACHMENT_TYPE) {
        this.ATTACHMENT_TYPE = ATTACHMENT_TYPE;
    }

    public String getIMAGE_THUMBNAIL_PATH() {
        return IMAGE_THUMBNAIL_PATH;
    }

    public void setIMAGE_THUMBNAIL_PATH(String IMAGE_THUMBNAIL_PATH) {
        this.IMAGE_THUMBNAIL_PATH = IMAGE_THUMBNAIL_PATH;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getUSER_PICTURE() {
        return USER_PICTURE;
    }

    public void setUSER_PICTURE(String USER_PICTURE) {
        this.USER_PICTURE = USER_PICTURE;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public int getATTACHMENT_COUNT() {
        return ATTACHMENT_COUNT;
    }

    public void setATTACHMENT_COUNT(int ATTACHMENT_COUNT) {
        this.ATTACHMENT_COUNT = ATTACHMENT_COUNT;
    }

    public int getVIEW_COUNT() {
        return VIEW_COUNT;
    }

    public void setVIEW_COUNT(int VIEW_COUNT) {
        this.VIEW_COUNT = VIEW_COUNT;
    }

    public int getDOWNLOAD_COUNT() {
        return DOWNLOAD_COUNT;
    }

    public void setDOWNLOAD_COUNT(int DOWNLOAD_COUNT) {
        this.DOWNLOAD_COUNT = DOWNLOAD_COUNT;
    }

    public Date getCREATED_ON() {
        return CREATED_ON;
    }

    public void setCREATED_ON(Date CREATED_ON) {
        this.CREATED_ON = CREATED_ON;
    }

    public String getPARENT_DOCUMENT_KEY() {
        return PARENT_DOCUMENT_KEY;
    }

    public void setPARENT_DOCUMENT_KEY(String PARENT_DOCUMENT_KEY) {
        this.PARENT_DOCUMENT_KEY = PARENT_DOCUMENT_KEY;
    }

    /**
     * Returns the flag exactly as stored, and the is prefix is what pairs this accessor with
     * setIS_FAVORITES as one boolean property.
     */
    public boolean isIS_FAVORITES() {
        return IS_FAVORITES;
    }

    public void setIS_FAVORITES(boolean IS_FAVORITES) {
        this.IS_FAVORITES = IS_FAVORITES;
    }
}
