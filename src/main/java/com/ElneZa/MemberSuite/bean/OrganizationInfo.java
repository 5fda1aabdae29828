/*
 * Carries organization settings in public fields that callers read and write directly. The
 * constructor fills the common ones with empty strings, zero ids, isDefault true and font sizes of
 * 16 for TABLET_FONT_SIZE and 14 for FONT_SIZE. The boolean flags and the string fields declared
 * after CALENDAR_FG keep Java defaults: false and null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * @see This model is used to Organization related information.
 */
public class OrganizationInfo implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps the serialized form's version stable across recompiles
	 * instead of letting Java compute it from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Org_ID, UserId and isDefault are boxed types, so unlike the primitive fields they can be set
	 * to null after construction.
	 */
	public Integer Org_ID;
	public String Org_Name;
	public String Org_Prefix;
	public String Org_Logo;
	public String Org_Address;
	public String Org_Phone;
	public String Org_Fax;
	public String Org_Website;
	public String WebService_Url;
	public String User_Reg_Url;
	public String Login_Help_Url;
	public String Org_Email;
	public String Org_Description;
	public String Event_Reg_Url;
	public String Cancellation_Policy;
	public String User_Join_Url;
	public String User_Renew_Url;
	public Boolean isDefault;
	public Integer UserId;
	public String GoogleSenderProjectID;
	public boolean DIRECTORY_ENABLED;
	public boolean FORUM_ENABLED;
	public boolean ENABLE_EMAIL_LOGIN;
	public int TABLET_FONT_SIZE;
	public int FONT_SIZE;
	public String CALENDAR_BG;
	public String CALENDAR_FG;
	
	public String ANDROID_ACKNOLEDGEMENT;
	public String SORT_RES_LIBRARY;
	public String RES_LIBRARY_DEFAULT_VIEW;
	public boolean NEWS_ALLOW_COMMENT;
	public boolean NEWS_ALLOW_BOOKMARK;
	public boolean NEWS_ALLOW_SHARE;
	public boolean NEWS_ALLOW_LIKE;
	public String ADMIN_IDS;
	public boolean DISPLAY_BOTTOMBAR_TEXT;
	public boolean THIRD_PARTY_SSO_ENABLED;
	public String PROF_HELP_INSTR_DESC;
	public String GROUP1;
	public String GROUP2;
	public String GROUP3;

	public OrganizationInfo()
	{
		Org_ID = 0;
		Org_Name = "";
		Org_Prefix = "";
		Org_Logo = "";
		Org_Address = "";
		Org_Phone = "";
		Org_Fax = "";
		Org_Website = "";
		WebService_Url = "";
		User_Reg_Url = "";
		Login_Help_Url = "";
		Org_Email = "";
		Org_Description = "";
		Event_Reg_Url = "";
		Cancellation_Policy = "";
		User_Join_Url = "";
		User_Renew_Url = "";
		isDefault = true;
		UserId = 0;
		GoogleSenderProjectID = "";
		TABLET_FONT_SIZE = 16;
		FONT_SIZE = 14;
		CALENDAR_BG = "";
		CALENDAR_FG = "";
	}
}
