/*
 * Serializable description of one dashboard tile: its number, code, background image, type, URL or
 * path target, text, two text colours, and module and enabled flags. Every field is private with
 * an unchecked getter and setter, so callers fill the tile field by field after construction.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Serializable lets whole tiles go through Java serialization; every field is a primitive or a
 * String, so none blocks it.
 */
public class DashboardT3Bean implements Serializable{
    private int ITEM_NUMBER;
    private String ITEM_CODE;
    private String BCKGRND_IMAGE;
    private String ITEM_TYPE;
    private String ITEM_URL;
    private String ITEM_PATH;
    /**
     * ITEM_TEXT_COLOR and HOME_TEXT_COLOR are stored as plain ints and stay 0 until set.
     */
    private int ITEM_TEXT_COLOR;
    private String ITEM_TEXT;
    private int HOME_TEXT_COLOR;
    /**
     * Both flags start false, so a new tile reads as not a module and not enabled until
     * setIS_MODULE or setITEM_ENABLED is called with true.
     */
    private boolean IS_MODULE;
    private boolean ITEM_ENABLED;

    public String getBCKGRND_IMAGE() {
        return BCKGRND_IMAGE;
    }

    public void setBCKGRND_IMAGE(String value) {
        this.BCKGRND_IMAGE = value;
    }

    public String getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public void setITEM_TYPE(String value) {
        this.ITEM_TYPE = value;
    }

    public String getITEM_URL() {
        return ITEM_URL;
    }

    public void setITEM_URL(String value) {
        this.ITEM_URL = value;
    }

    public String getITEM_PATH() {
        return ITEM_PATH;
    }

    public void setITEM_PATH(String value) {
        this.ITEM_PATH = value;
    }

    public int getITEM_TEXT_COLOR() {
        return ITEM_TEXT_COLOR;
    }

    public void setITEM_TEXT_COLOR(int value) {
        this.ITEM_TEXT_COLOR = value;
    }

    public String getITEM_TEXT() {
        return ITEM_TEXT;
    }

    public void setITEM_TEXT(String value) {
        this.ITEM_TEXT = value;
    }

    public int getITEM_NUMBER() {
        return ITEM_NUMBER;
    }

    public void setITEM_NUMBER(int value) {
        this.ITEM_NUMBER = value;
    }

    public boolean isITEM_ENABLED() {
        return ITEM_ENABLED;
    }

    public void setITEM_ENABLED(boolean value) {
        this.ITEM_ENABLED = value;
    }

    public boolean isIS_MODULE() {
        return IS_MODULE;
    }

    public void setIS_MODULE(boolean value) {
        this.IS_MODULE = value;
    }

    public int getHOME_TEXT_COLOR() {
        return HOME_TEXT_COLOR;
    }

    public void setHOME_TEXT_COLOR(int value) {
        this.HOME_TEXT_COLOR = value;
    }

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String value) {
        this.ITEM_CODE = value;
    }
}
