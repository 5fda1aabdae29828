/*
 * Holds one directory entry as mutable fields, each with a plain getter and setter and no
 * validation. Besides contact and address strings it carries three nested lists, of HL_Education,
 * HL_Work and HL_Demographic objects, which together make up a full profile and are null until
 * their setters run. The trailing count and row fields are all Strings here, unlike HLResourceItem
 * and JobsModel, which keep some or all of them as ints.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class HL_MemDirBean {

    private String ID;
    /**
     * FULL_NAME is stored independently of FIRST_NAME, MIDDLE_NAME and LAST_NAME, and no method
     * builds it from them, so updating one part leaves FULL_NAME unchanged.
     */
    private String FULL_NAME;
    private String PICTURE;
    private String CITY;
    private String STATE_PROVINCE;
    private String COUNTRY;
    private String PROFILE_DESCRIPTION;
    /**
     * FRIEND_REQUEST_RECORD_KEY and REQUEST_STATUS are separate strings, and nothing here keeps
     * them consistent or restricts the status to a fixed set of values.
     */
    private String FRIEND_REQUEST_RECORD_KEY;
    private String REQUEST_STATUS;

    /**
     * IS_COMPANY_RECORD defaults to false, so an entry whose setter is never called reads as not a
     * company record.
     */
    private boolean IS_COMPANY_RECORD;
    /**
     * LAST_UPDATED is a String rather than a date type, so its format is whatever the caller
     * stores.
     */
    private String LAST_UPDATED;
    private String FIRST_NAME;
    private String MIDDLE_NAME;
    private String LAST_NAME;
    private String DESIGNATION;
    private String EMAIL;
    private String FAX;
    /**
     * Each of the four phone numbers pairs with a type string by index, for example PHONE2 with
     * PHONE2_TYPE, and their setters are separate, so a caller changing a number must also set its
     * type if that changed.
     */
    private String PHONE1_TYPE;
    private String PHONE1;
    private String PHONE2_TYPE;
    private String PHONE2;
    private String PHONE3_TYPE;
    private String PHONE3;
    private String PHONE4_TYPE;
    private String PHONE4;
    private String TITLE;
    private String COMPANY;
    private String ADDRESS_1;
    private String ADDRESS_2;
    private String ADDRESS_3;
    /**
     * IS_MYCONTACT reads false until set, and its accessor isIS_MYCONTACT makes JavaBeans report
     * the property as IS_MYCONTACT.
     */
    private boolean IS_MYCONTACT;
    /**
     * TOTAL_COUNT, SUB_ROW_NUM and ROW_NUM are text and default to null, so numeric use requires
     * parsing and a null check by the caller.
     */
    private String TOTAL_COUNT;
    private String SUB_ROW_NUM;
    private String ROW_NUM;
    /**
     * The three list fields hold ArrayList references, and getters return the stored list while
     * setters keep the argument itself, so adding to a returned list or to the list passed in
     * changes this entry.
     */
    private ArrayList<HL_Education> EducationEntries;
    private ArrayList<HL_Work> workHistory;
    private ArrayList<HL_Demographic> demographics;

    public String getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(String TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public String getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    public void setSUB_ROW_NUM(String SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    public String getROW_NUM() {
        return ROW_NUM;
    }

    /**
     * Stores the row value as text exactly as given, and an empty or non-numeric string is
     * accepted.
     */
    public void setROW_NUM(String ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFULL_NAME() {
        return FULL_NAME;
    }

    public void setFULL_NAME(String FULL_NAME) {
        this.FULL_NAME = FULL_NAME;
    }

    public String getPICTURE() {
        return PICTURE;
    }

    public void setPICTURE(String PICTURE) {
        this.PICTURE = PICTURE;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getSTATE_PROVINCE() {
        return STATE_PROVINCE;
    }

    public void setSTATE_PROVINCE(String STATE_PROVINCE) {
        this.STATE_PROVINCE = STATE_PROVINCE;
    }

    public String getCOUNTRY() {
        return COUNTRY;
    }

    public void setCOUNTRY(String COUNTRY) {
        this.COUNTRY = COUNTRY;
    }

    public boolean isIS_COMPANY_RECORD() {
        return IS_COMPANY_RECORD;
    }

    public void setIS_COMPANY_RECORD(boolean IS_COMPANY_RECORD) {
        this.IS_COMPANY_RECORD = IS_COMPANY_RECORD;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getFIRST_NAME() {
        return FIRST_NAME;
    }

    public void setFIRST_NAME(String FIRST_NAME) {
        this.FIRST_NAME = FIRST_NAME;
    }

    public String getMIDDLE_NAME() {
        return MIDDLE_NAME;
    }

    public void setMIDDLE_NAME(String MIDDLE_NAME) {
        this.MIDDLE_NAME = MIDDLE_NAME;
    }

    public String getLAST_NAME() {
        return LAST_NAME;
    }

    public void setLAST_NAME(String LAST_NAME) {
        this.LAST_NAME = LAST_NAME;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getFAX() {
        return FAX;
    }

    public void setFAX(String FAX) {
        this.FAX = FAX;
    }

    public String getPHONE1_TYPE() {
        return PHONE1_TYPE;
    }

    public void setPHONE1_TYPE(String PHONE1_TYPE) {
        this.PHONE1_TYPE = PHONE1_TYPE;
    }

    public String getPHONE1() {
        return PHONE1;
    }

    public void setPHONE1(String PHONE1) {
        this.PHONE1 = PHONE1;
    }

    public String getPHONE2_TYPE() {
        return PHONE2_TYPE;
    }

    public void setPHONE2_TYPE(String PHONE2_TYPE) {
        this.PHONE2_TYPE = PHONE2_TYPE;
    }

    public String getPHONE2() {
        return PHONE2;
    }

    public void setPHONE2(String PHONE2) {
        this.PHONE2 = PHONE2;
    }

    public String getPHONE3_TYPE() {
        return PHONE3_TYPE;
    }

    public void setPHONE3_TYPE(String PHONE3_TYPE) {
        this.PHONE3_TYPE = PHONE3_TYPE;
    }

    public String getPHONE3() {
        return PHONE3;
    }

    public void setPHONE3(String PHONE3) {
        this.PHONE3 = PHONE3;
    }

    public String getPHONE4_TYPE() {
        return PHONE4_TYPE;
    }

    public void setPHONE4_TYPE(String PHONE4_TYPE) {
        this.PHONE4_TYPE = PHONE4_TYPE;
    }

    public String getPHONE4() {
        return PHONE4;
    }

    public void setPHONE4(String PHONE4) {
        this.PHONE4 = PHONE4;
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

    public String getDESIGNATION() {
        return DESIGNATION;
    }

    public void setDESIGNATION(String DESIGNATION) {
        this.DESIGNATION = DESIGNATION;
    }

    public String getADDRESS_1() {
        return ADDRESS_1;
    }

    public void setADDRESS_1(String ADDRESS_1) {
        this.ADDRESS_1 = ADDRESS_1;
    }

    public String getADDRESS_2() {
        return ADDRESS_2;
    }

    public void setADDRESS_2(String ADDRESS_2) {
        this.ADDRESS_2 = ADDRESS_2;
    }

    public String getADDRESS_3() {
        return ADDRESS_3;
    }

    public void setADDRESS_3(String ADDRESS_3) {
        this.ADDRESS_3 = ADDRESS_3;
    }

    public String getPROFILE_DESCRIPTION() {
        return PROFILE_DESCRIPTION;
    }

    public void setPROFILE_DESCRIPTION(String PROFILE_DESCRIPTION) {
        this.PROFILE_DESCRIPTION = PROFILE_DESCRIPTION;
    }

    public boolean isIS_MYCONTACT() {
        return IS_MYCONTACT;
    }

    public void setIS_MYCONTACT(boolean IS_MYCONTACT) {
        this.IS_MYCONTACT = IS_MYCONTACT;
    }

    public String getREQUEST_STATUS() {
        return REQUEST_STATUS;
    }

    public void setREQUEST_STATUS(String REQUEST_STATUS) {
        this.REQUEST_STATUS = REQUEST_STATUS;
    }

    public String getFRIEND_REQUEST_RECORD_KEY() {
        return FRIEND_REQUEST_RECORD_KEY;
    }

    public void setFRIEND_REQUEST_RECORD_KEY(String FRIEND_REQUEST_RECORD_KEY) {
        this.FRIEND_REQUEST_RECORD_KEY = FRIEND_REQUEST_RECORD_KEY;
    }

    /**
     * Returns null if setEducationEntries was never called, so callers iterating the result must
     * check for null first.
     */
    public ArrayList<HL_Education> getEducationEntries() {
        return EducationEntries;
    }

    public void setEducationEntries(ArrayList<HL_Education> educationEntries) {
        EducationEntries = educationEntries;
    }

    public ArrayList<HL_Work> getWorkHistory() {
        return workHistory;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show through
     * getWorkHistory.
     */
    public void setWorkHistory(ArrayList<HL_Work> workHistory) {
        this.workHistory = workHistory;
    }

    public ArrayList<HL_Demographic> getDemographics() {
        return demographics;
    }

    /**
     * Like the other list setters, this makes no copy, and null is accepted and stored.
     */
    public void setDemographics(ArrayList<HL_Demographic> demographics) {
        this.demographics = demographics;
    }
}
