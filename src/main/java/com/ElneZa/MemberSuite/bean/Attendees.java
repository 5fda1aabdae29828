/*
 * Public-field record of one attendee: identity, name parts, contact details, location, status and
 * a creator flag.
 */
package com.ElneZa.MemberSuite.bean;

public class Attendees {
    public boolean IS_CREATOR;
    /**
     * String fields are given initial values so they start non-null, CONNECT_ID starts at 0 and
     * IS_CREATOR at false.
     */
    public String ID = "";
    public String FIRST_NAME = "";
    public String LAST_NAME = "";
    public String FULL_NAME = "";
    public String COMPANY = "";
    public String EMAIL = "";
    public String PHONE = "";
    public int CONNECT_ID = 0;
    public String STATUS = "";
    public String TITLE = "";
    public String CITY = "";
    public String STATE_PROVINCE = "";
}
