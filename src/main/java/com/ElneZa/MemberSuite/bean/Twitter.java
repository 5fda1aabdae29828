/*
 * Serializable record of one tweet's user names, image URL, text, mention fields, creation time
 * and id, all held in public fields.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class Twitter implements Serializable{
private static final long serialVersionUID = 1L;
	
	public String from_user_name;
	public String name;
	public String profile_image_url;	
	/**
	 * text starts as an empty string rather than null, unlike the other reference fields.
	 */
	public String text = "";	
	public String at_user;
	public String has_user;
	public Date created_at;
	public String id_str;
}
