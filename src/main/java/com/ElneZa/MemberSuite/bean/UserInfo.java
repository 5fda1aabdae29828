/*
 * Carries one member's profile as a flat record of public, mutable fields with no methods, so
 * callers read and assign each field directly and nothing here validates, derives or links values.
 * The record mixes identity, contact, address, membership, directory and display-flag data, and
 * some facts appear in more than one field or in more than one type, which callers must keep in
 * step themselves. It is Serializable, and every field type is a primitive, String, Date or
 * Boolean with none marked transient, so a whole instance serializes as it stands.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {

	/**
	 * Fixed at 1, so adding or removing fields keeps older serialized instances readable under
	 * default serialization rules, while changing this value makes them fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty string rather than null, so a fresh instance yields an empty ID until a
	 * caller assigns something else; most other reference fields start null.
	 */
	public  String ID = "";
	public  String CO_ID;
	/**
	 * Explicitly zero, the same as the int default, so an unset level reads as 0.
	 */
	public int     SECURITY=0;
	public  String USERID;
	public  String LOGIN_USER_ID;
	public  String WEB_LOGIN;
	public String DISPLAY_PIN;
	/**
	 * A boxed Boolean, unlike the primitive flags, so it starts null and unboxing it in a boolean
	 * context before assignment throws NullPointerException.
	 */
	public Boolean DISPLAY_RDO;
	/**
	 * Held as a String, separate from the Date field JOIN_DATE; nothing here keeps the two in
	 * agreement.
	 */
	public String JOINDATE;
	public String ACTIVIST_ROLES;
	public String STATUS;
	public String INITIAL_CHARACTER_NAME;
	public String STATUS_DESC;
	public boolean IS_SHOW_INITIAL_CHARACTER_NAME;
	/**
	 * Date fields are mutable objects held by reference, so changing a Date after assigning it
	 * also changes what this record holds.
	 */
	public Date PAID_THRU;
	/**
	 * Primitive doubles default to 0.0, so together with LATITUDE and LONGITUDE an unset location
	 * reads the same as a real point at 0,0.
	 */
	public double DISTANCE;
	public  String COMMITTEES;
	public String GENDER;
	public String GENDER_DESC;
	public double LATITUDE;
	public double LONGITUDE;
	public String ETHNICITY;
	public String ETHNICITY_DESC;
	public String RACE;
	public String RACE_DESC;
	public String PROF_MBRSHPS;
	public String PROF_MBRSHPS_DESC;
	public String JOIN_URL;
	public String RENEW_URL;
	public String PREFIX;
	public String PREFIX_CODE;
	public String FIRST_NAME;
	public String SENDERID;
	public String RECEIVERID;
	public String SENT_DATE;
	public String MESSAGE;
	public boolean IS_DELETE_REQUESTED;
	public String FRIEND_REQUEST_RECORD_KEY;
	public String MIDDLE_NAME;
	/**
	 * Like ID, starts as an empty string, not null.
	 */
	public String LAST_NAME = "";
	public String SUFFIX;
	public String FULL_NAME;
	public int CONNECT_ICON_COLOR;
	public String TITLE;
	public String COMPANY;
	public String ADDRESS_1;
	public String POLITICAL_PARTY_AFFILIATION;
	public String POLITICAL_PARTY_AFFILIATION_DESC;
	public String EMAIL;
	public String SITE_ORGANISER;
	public boolean IS_ENCRYPTED;
	public String ADDRESS_2;
	public String ADDRESS_3;
	public String FULL_ADDRESS;
	public boolean IS_ADMIN;
	public String CITY;
	public String STATE_PROVINCE;
	public String STATE_NAME;
	public String ZIP;
	public boolean SUPPRESS_ADDRESS1;
	public boolean SUPPRESS_ADDRESS2;
	public boolean SUPPRESS_ADDRESS3;
	public String CATEGORY;
	public String CATEGORY_TEXT;
	public String BRANCH;
	public String INFORMAL;
	public String CHAPTER;
	public String BILLING_CYCLE;
	public String WORK_PHONE;
	public boolean SUPPRESS_WORK_PHONE;
	public String FAX;
	public String PERSONAL_EMAIL;
	public String BAR_NUMBER;
	public String CONTACT_PHONE;
	public boolean SUPPRESS_HOME_PHONE;
	public String DESIGNATION;
	public String COUNTRY;
	public String COUNTRY_DESC;
	public boolean SUPPRESS_MOBILE_PHONE;
	public String BIO;
	public String CELL_PHONE;
	public String FL_BAR_ID;
	public String BIOGRAPHY;
	public Date JOIN_DATE;
	public String QR_TEXT;
	public boolean IS_MYCONTACT;
	public String LIST_LINE_2;
	public String LIST_LINE_3;
	public Date LAST_UPDATED;
	public boolean IS_SPEAKER;
	public boolean DIRECTORY_ENABLED;
	public String SPECIALTY_DESCRIPTION;
	public String SPECIALITY;
	public String SUBSPECIALTY;
	public String INDIVIDUAL_BIO;
	public boolean ON_WATCH;
	public String INDIVIDUAL_SEEKING;
	public String FACEBOOK;
	public String TWITTER;
	public String YOUTUBE;
	public String WEBSITE;
	public String LINKEDIN;
	public String BRANCH_CODE;
	public String HOME_PHONE;
	public boolean JOIN_RENEW_ENABLED;
	/**
	 * Defaults to 0 when unset, so an unassigned id cannot be told apart from an assigned zero.
	 */
	public int CONNECT_ID;
	public String SERVICE_STATUS;
	public String SERVICE_STATUS_CODE;
	/**
	 * Kept as a String, like TOTAL_PAGE, so callers must parse it before doing arithmetic.
	 */
	public String TOTAL_COUNT;
	public boolean DISPLAY_MBRCARD;
	public boolean NEWS_BYTE;
	public boolean NO_LABELS;
	public boolean NO_CALENDAR;
	public boolean NO_MAG;
	public boolean DISPLAY_JOIN;
	public boolean DISPLAY_RENEW;
	public boolean EXCLUDE_MBR_CARD;
	public boolean DISPLAY_REINSTATE;
	public boolean ALLOW_MEMBERSHIP_PURCHASE;
	public boolean OPTIN_BRANCH;
	public boolean OPTOUT_BRANCH;
	public boolean OPTIN_LEG;
	public boolean OPTOUT_LEG;
	public String ENID;
	public boolean CDO_NOT_DISTURB;
	public String MEMBER_TYPE;
	
	public String LOCAL_NUMBER;
	public String TOLL_FREE;
	public String MEMBER_CODE;
	public String MAJOR_KEY;
	public Date GRAD_DATE;
	public String Graduation_Year;
	public String College;
	public String PAPROGRAM;
	public boolean IS_STAFF;
	public boolean DISPLAY_MBRCARD2;
	public boolean DISPLAY_MBRCARD3;
	public boolean DISPLAY_MBRCARD4;
	public boolean DISPLAY_MBRCARD5;
	public String DISPLAY_CERTIFICATES;
	public String INDUSTRY_DESC;
	public String INDUSTRY_CODE;
	public String JOB_CODE;
	public String JOB_DESC;
	public String SECTION_CODE;
	public String SUB_ROW_NUM;
	public String ROW_NUM;
	public String PRACTICE_AREAS;
	public String PRACTICE_AREA;
	public String PRACTICE_AREAS_DESC;
	public String PRACTICE_AREA_DESCRIPTION;
	public String PRACTICE_GROUPS;
	public String PRACTICE_GROUPS_DESCRIPTION;
	public String PRACTICE_GROUP_APPROVAL;
	public String PRACTICE_GROUP_APPROVAL_DESCRIPTION;
	public String BRANCH_OF_SERVICE;
	public String DEFENSE;
	public String DEFENSE_DESC;
	public String FUNCTIONAL_TITLE;
	public String FUNCTIONAL_TITLE_DESC;
	public String FIRM_PI;
	public String FIRM_PI_DESC;
	public String FIRM_SIZE;
	public String FIRM_SIZE_DESC;
	public String FIRM_PRACTICE_AREAS;
	public String FIRM_PRACTICE_AREA;
	public String FIRM_PRACTICE_AREA_DESCRIPTION;
	public String FIRM_PI_DEFENSE;
	public String FIRM_PI_DEFENSE_DESC;
	public String FIRM_OVERVIEW;
	public int CATEGORY_NO;
	public String MEMBERFIRM_PROFILE;
	public Date DISPLAY_BIRTH_DATE;
	public String DISPLAY_NAME;
	public String TOTAL_PAGE;
	public boolean IS_COMPANY_RECORD;
	public String REQUEST_DATE_GMT;
	public String REQUEST_STATUS;
	public String COMPANY_DESCRIPTION;
	public String cPICTURE;
	public boolean cSUPPRESS_EMAIL;
	public String cPROFILE_DESCRIPTION;
	public String cLINKEDIN_ID;
	public String cUD_FIELD1;
	public String cCONNECT_NAME;
	public boolean cCONNECT_THRO_REQUEST;
	public String cINTERESTS;
	public boolean cOPT_OUT;
	
	public String MAP_PINS;
	
    public String CLASSIFICATION;
    public String MEETING_PLACE;
    public String MEETING_TIME;
    public Date FL_BAR_DATE;
    public Date YEAR_340BH;
    /**
     * BIRTH_DATE, DATE_OF_BIRTH and DISPLAY_BIRTH_DATE are three independent Date fields;
     * assigning one leaves the others as they were.
     */
    public Date BIRTH_DATE;
    
    public Date DATE_OF_BIRTH;
	public String LAW_SCHOOL;
	public String LAW_SCHOOL_DESC;
	
    public String Specialty;
    public String Specialty_Desc;
    public String PRIMARY_SPEC;
    public String SUBCLASS_DESC;
    
    public String PARTY;
    public String PARTY_DESC;
    
    public String LAWYER_FIRM_SIZE_IND;
    public String LAWYER_FIRM_SIZE_IND_DESC;
    public String PERCENTAGE;
    public String PERCENTAGE_DESC;
    
    public String MOBILE_PHONE;
	public String JURISDICTION;

	
}
