/*
 * Serializable dashboard item with the same fields as DashboardT6Bean (title, text, type, URL,
 * path, code, number, and module and enabled flags), each with a plain getter and setter.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Serializable lets the item pass through Java serialization; every field is a String, int or
 * boolean, so none blocks it.
 */
public class DashboardT7Bean implements Serializable{

    /**
     * String fields start null and none of the setters checks its value.
     */
    private String ITEM_TYPE;
    /**
     * Booleans start false and ITEM_NUMBER starts at 0 until set.
     */
    private boolean ITEM_ENABLED;
    private String ITEM_URL;
    private String ITEM_PATH;
    private boolean IS_MODULE;
    private String ITEM_CODE;
    private String TITLE;
    private String ITEM_TEXT;
    private int ITEM_NUMBER;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String value) {
        this.TITLE = value;
    }

    public String getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public void setITEM_TYPE(String value) {
        this.ITEM_TYPE = value;
    }

    public String getITEM_TEXT() {
        return ITEM_TEXT;
    }

    public void setITEM_TEXT(String value) {
        this.ITEM_TEXT = value;
    }

    public String getITEM_PATH() {
        return ITEM_PATH;
    }

    public void setITEM_PATH(String value) {
        this.ITEM_PATH = value;
    }

    public String getITEM_URL() {
        return ITEM_URL;
    }

    public void setITEM_URL(String value) {
        this.ITEM_URL = value;
    }

    public int getITEM_NUMBER() {
        return ITEM_NUMBER;
    }

    public void setITEM_NUMBER(int value) {
        this.ITEM_NUMBER = value;
    }

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String value) {
        this.ITEM_CODE = value;
    }

    public boolean isIS_MODULE() {
        return IS_MODULE;
    }

    public void setIS_MODULE(boolean value) {
        this.IS_MODULE = value;
    }

    public boolean isITEM_ENABLED() {
        return ITEM_ENABLED;
    }

    public void setITEM_ENABLED(boolean value) {
        this.ITEM_ENABLED = value;
    }
}
