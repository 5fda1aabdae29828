package com.ElneZa.MemberSuite.bean;

/**
 * @see This model is used to User Profile Information.
 */
public class ProfileInfoForSSO
{
	/**
	 * This is a name and value pair with both fields public and null by default.
	 */
	public String VALUE;
	public String NAME;
}
