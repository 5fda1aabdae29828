/*
 * Plain record of one speaker's contact details keyed by meeting, session and sub-session codes;
 * every field starts null.
 */
package com.ElneZa.MemberSuite.bean;

public class EventSubSessionsSpeakerDetails {

    public String MEETING;
    public String SESSION;
    public String SUBSESSION;
    public String FULL_NAME;
    public String EMAIL;
    public String PHONE;
    public String SPEAKER_ID;
}
