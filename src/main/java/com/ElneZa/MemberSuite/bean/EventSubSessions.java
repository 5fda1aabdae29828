/*
 * Serializable sub-session record; public fields sit beside getter and setter pairs that read and
 * write those same fields, and each sub-session can hold a nested list of further sub-sessions.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EventSubSessions implements Serializable {

    public String SESSION;
    public String SUBSESSION;
    public String TITLE;
    public String DESCRIPTION;
    public String LOCATION_URL;
    public String LOCATION;
    public String MEETING;
    /**
     * Only STATUS starts as an empty string; the other strings and both Dates start null.
     */
    public String STATUS = "";
    public String MOBILE_OPTIONS;
    public Date BEGIN_DATE_TIME, END_DATE_TIME;
    /**
     * Boxed, so it stays null until set, and unboxing it to a double before then throws
     * NullPointerException.
     */
    public Double UD_FIELD4;
    public String FLOORMAP_NUMBER;
    public String ABSTRACT;
    public boolean isSubSessionAvailable;

    public String getSession() {
        return SESSION;
    }

    public void setSession(String session) {
        SESSION = session;
    }

    public String getSubSession() {
        return SUBSESSION;
    }

    public void setSubSession(String subsession) {
        SUBSESSION = subsession;
    }

    public String getTitle() {
        return TITLE;
    }

    public void setTitle(String title) {
        TITLE = title;
    }

    public String getLOCATION_URL() {
        return LOCATION_URL;
    }

    public void setLOCATION_URL(String LOCATION_URL) {
        this.LOCATION_URL = LOCATION_URL;
    }

    /**
     * Starts empty; the setter keeps the given list reference, so later changes to that list show
     * here.
     */
    private ArrayList<EventSubSessions> eventSubSessions = new ArrayList<EventSubSessions>();

    public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions) {
        this.eventSubSessions = eventSubSessions;
    }

    public ArrayList<EventSubSessions> getEventSubSessions() {
        return eventSubSessions;
    }
}
