/*
 * Public-field record of one event: code, title, description, dates, address and coordinates,
 * images, files, maps and banners, display and sort options, colours, registration state and user
 * id.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class EventInfo {

    /**
     * Fields given an initial value here start non-null; the rest, including every Date, start
     * null.
     */
    public String MEETING_CODE = "";
    public Date CREATED_DATE;
    public String TITLE = "";
    public String DESCRIPTION = "";
    public Date BEGIN_DATE;
    public Date END_DATE;
    public String ADDRESS_1 = "";
    public String ADDRESS_2 = "";
    public String CITY = "";
    public String STATE_PROVINCE = "";
    public String ZIP = "";
    public String COUNTRY = "";
    public String MEET_IMAGE = "";
    public String MEET_LOGO = "";
    /**
     * Latitude and longitude are kept as strings; nothing here parses or checks them.
     */
    public String LATITUDE;
    public String LONGITUDE;
    public String MEET_FILE1;
    public String MEET_FILE2;
    public String MEET_MAP;
    public String MEET_TAG;
    public String EXB_MAP;
    public String MEETING_URL;
    public String EVALUATION_URL;
    public String FULL_BANNER_PORT;
    public String FULL_BANNER_LAND;
    public String FULL_BANNER_SQUARE;
    public boolean CATEGORY_VISIBILITY;
    public String MOBILE_OPTIONS = "";
    public String CATEGORY_TEXT = "";
    public String CATEGORY_IMAGE = "";
    public boolean DISPLAY_SPEAKERS;
    public boolean DISPLAY_SESSIONS;
    public String SORT_SPKRS;
    public String SORT_TRACKS;
    public boolean DISPLAY_EXBS;
    public String SORT_EXBS;
    public boolean DISPLAY_CONNECT;
    public String SORT_ATTENDEES;
    public String EVENT_COLOR;
    public String FOOTER_COLOR;
    public String IMAGE_COLOR;
    public Date REG_DATE;
    public boolean MY_SESSION_LOGIN;
    /**
     * Ints such as POLL_SURVEY_ID and Event_Type start at 0, and booleans such as IS_REG start
     * false.
     */
    public int POLL_SURVEY_ID;
    public boolean IS_REG;
    public int Event_Type;
    public boolean IS_DEFAULT;
    public boolean IsWSCalled;
    public String USER_ID = "";
}
