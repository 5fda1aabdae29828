/*
 * Holds a user name, a password, an id and a flag behind plain getters and setters that do no
 * checking. None of the fields is transient, so all four values go into the serialized form.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SSOAuthDetail implements Serializable {


    private String LOGGED_IN_USER_NAME;
    private String LOGGED_IN_USER_PASSWORD;
    private String USER_ID;
    /**
     * Starts as false, so a new instance reports not valid until setIS_VALID(true) is called.
     */
    private boolean IS_VALID;

    public String getLOGGED_IN_USER_NAME() {
        return LOGGED_IN_USER_NAME;
    }

    public void setLOGGED_IN_USER_NAME(String value) {
        this.LOGGED_IN_USER_NAME = value;
    }

    public String getLOGGED_IN_USER_PASSWORD() {
        return LOGGED_IN_USER_PASSWORD;
    }

    public void setLOGGED_IN_USER_PASSWORD(String value) {
        this.LOGGED_IN_USER_PASSWORD = value;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String value) {
        this.USER_ID = value;
    }

    public boolean isIS_VALID() {
        return IS_VALID;
    }

    public void setIS_VALID(boolean value) {
        this.IS_VALID = value;
    }
}
