/*
 * Serializable record of one event session whose public fields callers fill directly, carrying
 * times, prices, badge flags and the session's list of sub-sessions. TITLE, Notes, ABSTRACT,
 * ROOM_NUMBER and EXT_REG_ID start empty, while the other strings and both Dates start null, so
 * readers must check those for null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EventSessions implements Serializable {

    private static final long serialVersionUID = 1L;

    public String SESSION, TITLE = "", DESCRIPTION, Notes = "", LOCATION, LOCATION_URL,
            TAGS, MAIN_SESSION_CODE, MAIN_TITLE, PARENT_SESSION,
            PARENT_TITLE, STATUS, FLOORPLAN_NUMBER, VIRTUAL_URL,
            VIRTUAL_URL_SOURCE, QA_STATUS, HEAD, UD_FIELD1, UD_FIELD3,
            SOURCE, UD_FIELD8, ABSTRACT = "", EVALUATION_URL, ROOM_NUMBER = "", LAST_UPDATED;

    public int SESSION_EVALUATION, POLL_SURVEY_ID;

    public boolean POLL_COMPLETED , EVALUATION_COMPLETED, isLocalyCreated, isSubSessionAvailable;

    public boolean CONFIGURABLE, BADGE1, BADGE2, BADGE3, BADGE4, BADGE5, BADGE6,
            REG_REQUIRED, MERGETO_SESSION, BADGE7, BADGE8, BADGE9, BADGE10, BADGE11,
            BADGE12, BADGE13, BADGE14, BADGE15, HANDOUT_ICON, CREATOR, COMPLIMENTARY, IS_VIRTUAL, EVALUATION_ENABLED;

    public boolean IS_DEFAULT;

    public boolean REG_REQUIRED_SES;

    public Date BEGIN_DATE_TIME, END_DATE_TIME;

    public double QUANTITY, UNIT_PRICE;

    public boolean isEncrypted = false;
    public String POLL_URL;
    public String EXT_REG_ID = "";

    /**
     * Starts as an empty list, so reads need no null check until the setter runs; the setter keeps
     * the caller's list itself, which may be null, and the list serializes with the session
     * because EventSubSessions is Serializable.
     */
    private ArrayList<EventSubSessions> eventSubSessions = new ArrayList<EventSubSessions>();

    public void setEventSubSessions(ArrayList<EventSubSessions> eventSubSessions) {
        this.eventSubSessions = eventSubSessions;
    }

    public ArrayList<EventSubSessions> getEventSubSessions() {
        return eventSubSessions;
    }
}
