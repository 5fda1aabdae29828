/*
 * Holds one record of 35 private values, each behind a public getter and setter that read or write
 * the field directly. No method computes, validates or converts anything, so each value comes back
 * exactly as it was last set. Fields that were never set stay null for objects and false for
 * booleans. The class is Serializable, so Java serialization can write out and read back a whole
 * instance.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a field changes that value, and bytes written before such a change then fail to
 * deserialize.
 */
public class RegistrationBean implements Serializable {
    private String DESCRIPTION;
    private String TITLE;
    /**
     * Boolean fields start as false, so an instance that is built but never set reports every flag
     * as off.
     */
    private boolean IS_REG_OPTION;
    /**
     * Quantities, counts, prices, balances and amounts in this class are kept as String, not as
     * numbers. Nothing here parses or checks them, so any caller doing arithmetic must convert
     * them and handle null or non-numeric text itself.
     */
    private String QUANTITY_ORDERED;
    /**
     * This is the only lower-case field. Under JavaBeans naming its property is sortdate, while
     * the others keep upper-case property names such as DESCRIPTION.
     */
    private Date sortdate;
    private boolean IN_CART;
    private String ID;
    private boolean IS_PURCHASED;
    private String PROD_TYPE;
    private String PRODUCT_CODE;
    private boolean SHOW_IN_APP;
    private Date END_DATE;
    private String COUNTRY_CODE;
    private String ROW_NUM;
    /**
     * BEGIN_DATE and END_DATE are never compared here, so either may be null and nothing keeps the
     * begin before the end.
     */
    private Date BEGIN_DATE;
    private String TRACKS;
    private boolean COMPLIMENTARY;
    private String TOTAL_COUNT;
    private String PRICE;
    private String SUB_ROW_NUM;
    private String MEETING;
    private String BILL_BALANCE;
    private String SESSION;
    private String PAID_AMOUNT;
    private boolean IS_LOCALLY_ADDED;
    private String T_QUANTITY_ORDERED;
    private String CART_ID;
    private String UNIT_PRICE;
    private String EXTENDED_AMOUNT;
    private String AVAILABLE_QTY;
    private String DISPLAY_OPTION;
    private String CONFLICT_NOTE;
    private boolean ALLOW_REG_CONFLITS;
    private String MAX_QTY_PER_USER;
    private boolean DISPLAY_BADGE_IN_PURCHASE;

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String value) {
        this.DESCRIPTION = value;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String value) {
        this.TITLE = value;
    }

    /**
     * Boolean accessors use the is prefix, so by JavaBeans rules this getter exposes the property
     * IS_REG_OPTION, not REG_OPTION; the other flags follow the same pattern.
     */
    public boolean isIS_REG_OPTION() {
        return IS_REG_OPTION;
    }

    public void setIS_REG_OPTION(boolean value) {
        this.IS_REG_OPTION = value;
    }

    public String getQUANTITY_ORDERED() {
        return QUANTITY_ORDERED;
    }

    public void setQUANTITY_ORDERED(String value) {
        this.QUANTITY_ORDERED = value;
    }

    public Date getSortdate() {
        return sortdate;
    }

    /**
     * Stores the caller's Date object itself rather than a copy, and the getter returns that same
     * object. A change made through any reference is therefore seen here too, and every Date
     * setter in this class behaves the same way.
     */
    public void setSortdate(Date sortdate) {
        this.sortdate = sortdate;
    }

    public boolean isIN_CART() {
        return IN_CART;
    }

    public void setIN_CART(boolean value) {
        this.IN_CART = value;
    }

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public boolean isIS_PURCHASED() {
        return IS_PURCHASED;
    }

    public void setIS_PURCHASED(boolean value) {
        this.IS_PURCHASED = value;
    }

    public String getPROD_TYPE() {
        return PROD_TYPE;
    }

    public void setPROD_TYPE(String value) {
        this.PROD_TYPE = value;
    }

    public String getPRODUCT_CODE() {
        return PRODUCT_CODE;
    }

    public void setPRODUCT_CODE(String value) {
        this.PRODUCT_CODE = value;
    }

    public boolean isSHOW_IN_APP() {
        return SHOW_IN_APP;
    }

    public void setSHOW_IN_APP(boolean value) {
        this.SHOW_IN_APP = value;
    }

    public Date getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(Date value) {
        this.END_DATE = value;
    }

    public String getCOUNTRY_CODE() {
        return COUNTRY_CODE;
    }

    public void setCOUNTRY_CODE(String value) {
        this.COUNTRY_CODE = value;
    }

    public String getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(String value) {
        this.ROW_NUM = value;
    }

    public Date getBEGIN_DATE() {
        return BEGIN_DATE;
    }

    public void setBEGIN_DATE(Date value) {
        this.BEGIN_DATE = value;
    }

    public String getTRACKS() {
        return TRACKS;
    }

    public void setTRACKS(String value) {
        this.TRACKS = value;
    }

    public boolean isCOMPLIMENTARY() {
        return COMPLIMENTARY;
    }

    public void setCOMPLIMENTARY(boolean value) {
        this.COMPLIMENTARY = value;
    }

    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String value) {
        this.TOTAL_COUNT = value;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String value) {
        this.PRICE = value;
    }

    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(String value) {
        this.SUB_ROW_NUM = value;
    }

    public String getMEETING() {
        return MEETING;
    }

    public void setMEETING(String value) {
        this.MEETING = value;
    }

    public String getBILL_BALANCE() {
        return BILL_BALANCE;
    }

    public void setBILL_BALANCE(String value) {
        this.BILL_BALANCE = value;
    }

    public String getSESSION() {
        return SESSION;
    }

    public void setSESSION(String value) {
        this.SESSION = value;
    }

    public String getPAID_AMOUNT() {
        return PAID_AMOUNT;
    }

    public void setPAID_AMOUNT(String value) {
        this.PAID_AMOUNT = value;
    }

    public boolean isIS_LOCALLY_ADDED() {
        return IS_LOCALLY_ADDED;
    }

    public void setIS_LOCALLY_ADDED(boolean value) {
        this.IS_LOCALLY_ADDED = value;
    }

    public String getT_QUANTITY_ORDERED() {
        return T_QUANTITY_ORDERED;
    }

    public void setT_QUANTITY_ORDERED(String value) {
        this.T_QUANTITY_ORDERED = value;
    }

    public String getCART_ID() {
        return CART_ID;
    }

    public void setCART_ID(String value) {
        this.CART_ID = value;
    }

    public String getUNIT_PRICE() {
        return UNIT_PRICE;
    }

    public void setUNIT_PRICE(String value) {
        this.UNIT_PRICE = value;
    }

    public String getEXTENDED_AMOUNT() {
        return EXTENDED_AMOUNT;
    }

    public void setEXTENDED_AMOUNT(String value) {
        this.EXTENDED_AMOUNT = value;
    }

    public String getAVAILABLE_QTY() {
        return AVAILABLE_QTY;
    }

    public void setAVAILABLE_QTY(String value) {
        this.AVAILABLE_QTY = value;
    }

    public String getDISPLAY_OPTION() {
        return DISPLAY_OPTION;
    }

    public void setDISPLAY_OPTION(String value) {
        this.DISPLAY_OPTION = value;
    }

    public String getCONFLICT_NOTE() {
        return CONFLICT_NOTE;
    }

    public void setCONFLICT_NOTE(String value) {
        this.CONFLICT_NOTE = value;
    }

    public boolean isALLOW_REG_CONFLITS() {
        return ALLOW_REG_CONFLITS;
    }

    public void setALLOW_REG_CONFLITS(boolean value) {
        this.ALLOW_REG_CONFLITS = value;
    }

    public String getMAX_QTY_PER_USER() {
        return MAX_QTY_PER_USER;
    }

    public void setMAX_QTY_PER_USER(String value) {
        this.MAX_QTY_PER_USER = value;
    }

    public boolean isDISPLAY_BADGE_IN_PURCHASE() {
        return DISPLAY_BADGE_IN_PURCHASE;
    }

    public void setDISPLAY_BADGE_IN_PURCHASE(boolean value) {
        this.DISPLAY_BADGE_IN_PURCHASE = value;
    }


}
