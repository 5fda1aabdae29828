/*
 * Holds a region code and name plus a selection flag behind plain getters and setters; IS_SELECTED
 * starts false and both strings start null until set.
 */
package com.ElneZa.MemberSuite.bean;

public class EventRegionBean {

    private String CODE;
    private String REGION;
    private boolean IS_SELECTED;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getREGION() {
        return REGION;
    }

    public void setREGION(String REGION) {
        this.REGION = REGION;
    }

    public boolean isIS_SELECTED() {
        return IS_SELECTED;
    }

    public void setIS_SELECTED(boolean IS_SELECTED) {
        this.IS_SELECTED = IS_SELECTED;
    }
}
