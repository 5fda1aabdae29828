/*
 * Holds ten settings as private fields behind getters and setters that store and return values
 * unchanged. These are three URL or name strings, five control-id strings, a cookie flag and a
 * cookie name. The class is Serializable, and since no field is transient, a whole instance can be
 * written out and read back intact.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SSOSettingsDetail implements Serializable{

    private String THIRD_PARTY_NAME;
    /**
     * URLs are held as plain String and are not parsed or checked, so any text, including null or
     * an empty string, is accepted.
     */
    private String DOMAIN_URL;
    private String LOGIN_URL;
    /**
     * Control-id fields keep whatever strings callers set, and no format or uniqueness among them
     * is enforced here.
     */
    private String USERNAME_CONTROL_ID;
    private String PASSWORD_CONTROL_ID;
    private String SUBMIT_CONTROL_ID;
    /**
     * Defaults to false until set. It is stored independently of COOKIE_NAME, and neither field
     * requires the other to be set.
     */
    private boolean VALIDATE_USING_COOKIE;
    private String COOKIE_NAME;
    private String LOGIN_CONTROL_ID;
    private String LOGIN_CONTROL_CONTAINS;

    public String getTHIRD_PARTY_NAME() {
        return THIRD_PARTY_NAME;
    }

    public void setTHIRD_PARTY_NAME(String value) {
        this.THIRD_PARTY_NAME = value;
    }

    public String getDOMAIN_URL() {
        return DOMAIN_URL;
    }

    public void setDOMAIN_URL(String value) {
        this.DOMAIN_URL = value;
    }

    public String getLOGIN_URL() {
        return LOGIN_URL;
    }

    public void setLOGIN_URL(String value) {
        this.LOGIN_URL = value;
    }

    public String getUSERNAME_CONTROL_ID() {
        return USERNAME_CONTROL_ID;
    }

    public void setUSERNAME_CONTROL_ID(String value) {
        this.USERNAME_CONTROL_ID = value;
    }

    public String getPASSWORD_CONTROL_ID() {
        return PASSWORD_CONTROL_ID;
    }

    public void setPASSWORD_CONTROL_ID(String value) {
        this.PASSWORD_CONTROL_ID = value;
    }

    public String getSUBMIT_CONTROL_ID() {
        return SUBMIT_CONTROL_ID;
    }

    public void setSUBMIT_CONTROL_ID(String value) {
        this.SUBMIT_CONTROL_ID = value;
    }

    public boolean isVALIDATE_USING_COOKIE() {
        return VALIDATE_USING_COOKIE;
    }

    public void setVALIDATE_USING_COOKIE(boolean value) {
        this.VALIDATE_USING_COOKIE = value;
    }

    public String getCOOKIE_NAME() {
        return COOKIE_NAME;
    }

    public void setCOOKIE_NAME(String value) {
        this.COOKIE_NAME = value;
    }

    public String getLOGIN_CONTROL_ID() {
        return LOGIN_CONTROL_ID;
    }

    public void setLOGIN_CONTROL_ID(String value) {
        this.LOGIN_CONTROL_ID = value;
    }

    public String getLOGIN_CONTROL_CONTAINS() {
        return LOGIN_CONTROL_CONTAINS;
    }

    public void setLOGIN_CONTROL_CONTAINS(String value) {
        this.LOGIN_CONTROL_CONTAINS = value;
    }
}
