/*
 * Serializable data holder for one event, with public fields for codes, address, contact, payment
 * settings, dates, flags, and media or link strings. No field has an initializer, so strings and
 * dates start null, ints and doubles 0, and booleans false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Bean class for updated Event Information
 *
 * 
 */
public class NewEventInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String MEETING_CODE, TITLE, ADDRESS_1,
			ADDRESS_2, ADDRESS_3, ZIP, CITY,
			STATE_PROVINCE, COUNTRY, DASHBOARD_STYLE, EMAIL, PHONE,
			PAYMENT_ACCOUNT_ID, PAYMENT_ACCOUNT_NO, PAYMENT_MERCHANT_NAME,
			PAYMENT_SECRETE_KEY, PAYMENT_TRANSACTION_MODE, SORT_EXBS,
			SHORT_DESCRIPTION,UD_FIELD1,UD_FIELD2,UD_FIELD3,UD_FIELD4,UD_FIELD5;
	public Date BEGIN_DATE, END_DATE, REG_DATE;
	public int UTC_OFFSET_MINUTE,POLL_SURVEY_ID;
	public String FEED_PAGE_ID;
	/**
	 * UD_FIELD6 to UD_FIELD8 are boolean and UD_FIELD9 and UD_FIELD10 are double, while UD_FIELD1
	 * to UD_FIELD5 are String, so the numbered fields cannot all be handled as one type.
	 */
	public boolean UD_FIELD6,UD_FIELD7,UD_FIELD8,IS_LIVE,OPT_OUT_LIST,POLL_COMPLETED,IS_REG_ALLOWED,IS_INVITEE,REG_ENABLED,ALLOW_PURCHASE,FEATURED_EVENT,FEED_PAGE_ALLOWED;
	public double UD_FIELD9,UD_FIELD10;
	public String POST_ID,DESCRIPTION, TIME_ZONE_ABBR,MEET_IMAGE,ENCRYPTION_KEY,LONGITUDE,LATITUDE,EVALUATION_URL,EVENT_EVAL_URL,MEETING_URL,FEED_SOURCE,MEET_LOGO,MEET_MAP,MEET_TAG,MEET_TYPE,DISPLAY_TITLE_IN_LISTING,ROUND_TABLE_NAME,TAGS,FULL_BANNER_LAND,FULL_BANNER_PORT,WEBSITE,EVENT_APP_URL_ANDROID;
	public boolean IS_PAST, MY_SESSION_LOGIN,IS_REG,IS_PINNED;
}
