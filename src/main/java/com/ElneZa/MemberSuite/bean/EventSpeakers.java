/*
 * Plain speaker record whose public String fields each start as an empty string rather than null;
 * the class is not Serializable.
 */
package com.ElneZa.MemberSuite.bean;

public class EventSpeakers {

	public String ID = "", MEETING_CONF = "", FIRST_NAME = "", LAST_NAME = "", FULL_NAME = "", EMAIL = "",
			WORK_PHONE = "", COMPANY = "", TITLE = "", DESIGNATION = "", BIOGRAPHY = "", SPEAKER_IMAGE = "",
			CITY = "", STATE_PROVINCE = "", SPEAKER_TYPE = "", FULLADDRESS_1 = "", FULLADDRESS_2 = "",
			URL = "", SPEAKER_ID = "";

}
