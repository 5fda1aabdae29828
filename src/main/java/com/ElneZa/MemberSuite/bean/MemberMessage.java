/*
 * Public-field holder for one message's IDs, text, type and dates, with an isRead flag that starts
 * false.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * Class for get Member messages
 * 
 * 
 */
public class MemberMessage {

	public String MESSAGE_ID,MEMBER_ID,MESSAGE_TITLE,MESSAGE_TEXT,MEETING,ALERT_TYPE;
	public Date SENT_DATE,LAST_UPDATED;
	public boolean isRead;
}
