/*
 * Holds one category row as two int ids, a String and an int file count, each behind a getter and
 * setter. The int fields default to 0 until set, so an unset PARENT_CATEGORY_ID reads as 0.
 */
package com.ElneZa.MemberSuite.bean;

public class ResCategoryBean {
    private int CATEGORY_ID;
    private String CATEGORY;
    private int PARENT_CATEGORY_ID;
    private int TOTAL_FILES;

    public int getCATEGORY_ID() {
        return CATEGORY_ID;
    }

    public void setCATEGORY_ID(int value) {
        this.CATEGORY_ID = value;
    }

    public String getCATEGORY() {
        return CATEGORY;
    }

    public void setCATEGORY(String value) {
        this.CATEGORY = value;
    }

    public int getPARENT_CATEGORY_ID() {
        return PARENT_CATEGORY_ID;
    }

    public void setPARENT_CATEGORY_ID(int value) {
        this.PARENT_CATEGORY_ID = value;
    }

    public int getTOTAL_FILES() {
        return TOTAL_FILES;
    }

    public void setTOTAL_FILES(int value) {
        this.TOTAL_FILES = value;
    }

}
