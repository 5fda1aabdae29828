/*
 * Holds one job posting as private fields behind plain getters and setters, with no validation or
 * derived values. Most fields are Strings, including dates such as POSTED_DATE and DATE_CREATED
 * and the IS_BOOKMARKED flag, while FEATURED is a boolean and the three count and row fields are
 * ints. Strings start null, ints start 0 and FEATURED starts false until set.
 */
package com.ElneZa.MemberSuite.bean;

public class JobsModel {
    /**
     * JOB_ID and EXTERNAL_ID are distinct identifiers stored side by side, and neither is checked
     * for presence or uniqueness.
     */
    private String JOB_ID;
    private String SOURCE;
    private String EXTERNAL_ID;
    private String TITLE;
    private String SUMMARY;
    private String JOB_TYPE;
    private String JOB_SUB_TYPE;
    private String EXPERIENCE;
    private String QUALIFICATIONS;
    /**
     * CITY, STATE_PROVINCE and LOCATION are separate strings, and LOCATION is not built from the
     * other two.
     */
    private String CITY;
    private String STATE_PROVINCE;
    private String LOCATION;
    private String COMPANY;
    private String LOGO;
    private String URL;
    /**
     * FEATURED is read through getFEATURED rather than an is accessor, and because JavaBeans
     * introspection accepts a get prefix for a boolean, the property is still named FEATURED.
     */
    private boolean FEATURED;
    /**
     * POSTED_DATE, DATE_CREATED and LAST_UPDATED are unparsed strings that nothing here parses, so
     * comparing them as dates needs parsing first.
     */
    private String POSTED_DATE;
    private String STATUS;
    private String CREATED_BY;
    private String UPDATED_BY;
    private String DATE_CREATED;
    private String LAST_UPDATED;
    /**
     * EMPLOYER_ID shares its name with the field in JobFeatureEmployees, but there it starts as an
     * empty string and here it starts null.
     */
    private String EMPLOYER_ID;
    /**
     * IS_BOOKMARKED is stored as a String, so unlike the boolean FEATURED, a caller testing it
     * must compare text and handle null.
     */
    private String IS_BOOKMARKED;

    /**
     * TOTAL_COUNT, ROW_NUM and SUB_ROW_NUM are ints defaulting to 0, and HL_MemDirBean keeps the
     * same names as Strings, so values copied between the two need conversion.
     */
    private int TOTAL_COUNT;
    private int ROW_NUM;
    private int SUB_ROW_NUM;

    public int getROW_NUM() {
        return ROW_NUM;
    }

    public void setROW_NUM(int ROW_NUM) {
        this.ROW_NUM = ROW_NUM;
    }

    public int getTOTAL_COUNT() {
        return TOTAL_COUNT;
    }

    public void setTOTAL_COUNT(int TOTAL_COUNT) {
        this.TOTAL_COUNT = TOTAL_COUNT;
    }

    public int getSUB_ROW_NUM() {
        return SUB_ROW_NUM;
    }

    /**
     * Accepts any int, and 0 is both a valid value and the unset default.
     */
    public void setSUB_ROW_NUM(int SUB_ROW_NUM) {
        this.SUB_ROW_NUM = SUB_ROW_NUM;
    }

    public String getJOB_ID() {
        return JOB_ID;
    }

    public void setJOB_ID(String JOB_ID) {
        this.JOB_ID = JOB_ID;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    public String getEXTERNAL_ID() {
        return EXTERNAL_ID;
    }

    public void setEXTERNAL_ID(String EXTERNAL_ID) {
        this.EXTERNAL_ID = EXTERNAL_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getJOB_TYPE() {
        return JOB_TYPE;
    }

    public void setJOB_TYPE(String JOB_TYPE) {
        this.JOB_TYPE = JOB_TYPE;
    }

    public String getJOB_SUB_TYPE() {
        return JOB_SUB_TYPE;
    }

    public void setJOB_SUB_TYPE(String JOB_SUB_TYPE) {
        this.JOB_SUB_TYPE = JOB_SUB_TYPE;
    }

    public String getEXPERIENCE() {
        return EXPERIENCE;
    }

    public void setEXPERIENCE(String EXPERIENCE) {
        this.EXPERIENCE = EXPERIENCE;
    }

    public String getQUALIFICATIONS() {
        return QUALIFICATIONS;
    }

    public void setQUALIFICATIONS(String QUALIFICATIONS) {
        this.QUALIFICATIONS = QUALIFICATIONS;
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

    public String getLOCATION() {
        return LOCATION;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public boolean getFEATURED() {
        return FEATURED;
    }

    public void setFEATURED(boolean FEATURED) {
        this.FEATURED = FEATURED;
    }

    public String getPOSTED_DATE() {
        return POSTED_DATE;
    }

    public void setPOSTED_DATE(String POSTED_DATE) {
        this.POSTED_DATE = POSTED_DATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getCREATED_BY() {
        return CREATED_BY;
    }

    public void setCREATED_BY(String CREATED_BY) {
        this.CREATED_BY = CREATED_BY;
    }

    public String getUPDATED_BY() {
        return UPDATED_BY;
    }

    public void setUPDATED_BY(String UPDATED_BY) {
        this.UPDATED_BY = UPDATED_BY;
    }

    public String getDATE_CREATED() {
        return DATE_CREATED;
    }

    public void setDATE_CREATED(String DATE_CREATED) {
        this.DATE_CREATED = DATE_CREATED;
    }

    public String getLAST_UPDATED() {
        return LAST_UPDATED;
    }

    public void setLAST_UPDATED(String LAST_UPDATED) {
        this.LAST_UPDATED = LAST_UPDATED;
    }

    public String getEMPLOYER_ID() {
        return EMPLOYER_ID;
    }

    public void setEMPLOYER_ID(String EMPLOYER_ID) {
        this.EMPLOYER_ID = EMPLOYER_ID;
    }

    public String getIS_BOOKMARKED() {
        return IS_BOOKMARKED;
    }

    public void setIS_BOOKMARKED(String IS_BOOKMARKED) {
        this.IS_BOOKMARKED = IS_BOOKMARKED;
    }
}
