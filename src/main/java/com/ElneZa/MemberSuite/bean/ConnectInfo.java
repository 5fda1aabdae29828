/*
 * Public-field record of a connection profile: names, email, phone, status, picture, description,
 * interests and several visibility and connect flags.
 */
package com.ElneZa.MemberSuite.bean;

public class ConnectInfo {
    /**
     * Only ID and STATE_PROVINCE are given initial values; the other strings start null and every
     * boolean starts false.
     */
    public String ID = "";
    public String FIRST_NAME;
    public String MIDDLE_NAME;
    public String LAST_NAME;
    public String CONNECT_NAME;
    public String EMAIL;
    public String STATUS;

    public String PROFILE_DESCRIPTION;
    public String UD_FIELD1;
    public boolean LIST_IN_ATTENDEE;
    public boolean ATTENDEE_CONNECT;
    public boolean EXHIBITORS_CONNECT;
    public boolean SUPPRESS_PHONE;
    public boolean ALLOW_MBRS_TO_CONNECT;
    public String PHONE_NUM;
    public boolean LIST_IN_MBR_DIRECTORY;

    public String STATE_PROVINCE = "";
    public String PICTURE;
    public String LINKEDIN_ID;
    public String INTERESTS;
}
