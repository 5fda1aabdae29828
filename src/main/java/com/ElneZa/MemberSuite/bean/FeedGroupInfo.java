/*
 * Serializable holder for one feed group: page id, title, icon, public and allowed flags,
 * community key, source, post total and its row position in a result, all behind getters and
 * setters that store values as given. Strings start null, flags false and TOTAL_POST 0.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FeedGroupInfo implements Serializable {

    private String PAGE_ID;
    private String TITLE;
    private String GROUP_ICON;
    private boolean IS_PUBLIC;
    private String ROW_NUM;
    private String TOTAL_COUNT;
    private String COMMUNITY_KEY;
    private String SUB_ROW_NUM;
    private String SOURCE;
    private boolean ALLOWED;
    private int TOTAL_POST;

    /**
     * ALLOWED starts false, so a group reads as not allowed until setALLOWED(true) runs.
     */
    public boolean isALLOWED() {
        return ALLOWED;
    }

    public void setALLOWED(boolean ALLOWED) {
        this.ALLOWED = ALLOWED;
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

    /**
     * TOTAL_POST is an int while TOTAL_COUNT and the row numbers are strings, so only this one can
     * be used in arithmetic without parsing.
     */
    public int getTOTAL_POST() {
        return TOTAL_POST;
    }

    public void setTOTAL_POST(int TOTAL_POST) {
        this.TOTAL_POST = TOTAL_POST;
    }

    /* Get And Set Sub Row Num */
    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }
    public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    /* Get And Set Page Id */
    public String getPAGE_ID() {
        return PAGE_ID;
    }
    public void setPAGE_ID(String PAGE_ID) {
        this.PAGE_ID = PAGE_ID;
    }

    /* Get And Set Title */
    public String getTITLE() {
        return TITLE;
    }
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    /* Get And Set Group Icon */
    public String getGROUP_ICON() {
        return GROUP_ICON;
    }
    public void setGROUP_ICON(String GROUP_ICON) {
        this.GROUP_ICON = GROUP_ICON;
    }

    /*  Get And Set Group Status */
    public boolean is_PUBLIC() {
        return IS_PUBLIC;
    }
    /**
     * The public flag's accessors here are is_PUBLIC and setPUBLIC, not isIS_PUBLIC and
     * setIS_PUBLIC as in FeedCommentInfo, so code moving between the two must use each class's own
     * names.
     */
    public void setPUBLIC(boolean IS_PUBLIC) {
        this.IS_PUBLIC = IS_PUBLIC;
    }

    /* Get And Set Community Key */
    public String getCOMMUNITY_KEY() {
        return COMMUNITY_KEY;
    }
    public void setCOMMUNITY_KEY(String COMMUNITY_KEY) {
        this.COMMUNITY_KEY = COMMUNITY_KEY;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }
}
