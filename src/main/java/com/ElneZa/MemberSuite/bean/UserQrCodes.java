/*
 * Public fields for one QR record; every field, the date included, is a String and starts null.
 */
package com.ElneZa.MemberSuite.bean;

public class UserQrCodes {

    public String GMT_DATE;
    public String Module;
    public String QR_TEXT;
    public String SUB_CODE;
    public String ITEM_CODE;
    public String SCANNER_ID;
    public String UD_FIELD1;
}
