/*
 * Serializable data holder for one event's location, dates and custom fields, read and written
 * only through public fields.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class LocEventInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every name in this declaration except MEET_IMAGE starts as an empty string; MEET_IMAGE and
	 * the fields declared below start as null, and MY_SESSION_LOGIN as false.
	 */
	public String MEETING = "", TITLE = "", MEET_SOURCE = "", ADDRESS_1 = "",
			ADDRESS_2 = "", ADDRESS_3 = "", ZIP = "", CITY = "",
			STATE_PROVINCE = "", COUNTRY = "", MAX_REGISTRANTS = "",
			MEET_IMAGE;
	public boolean MY_SESSION_LOGIN;
	public String DESCRIPTION, UD_FIELD1, UD_FIELD2, UD_FIELD3, UD_FIELD4,
		UD_FIELD5, UD_FIELD6, UD_FIELD7, UD_FIELD8, UD_FIELD9, UD_FIELD10,
		CATEGORY_ID, LONGITUDE, LATITUDE, TOTAL_REGISTRANTS, TOTAL_CANCELATIONS;
	public Date BEGIN_DATE,END_DATE;
	public String EVENT_APP_URL_ANDROID;
	public String MEETING_URL;
	public String MOBILE_OPTIONS;
}
