/*
 * Public-field holder for three int IDs, two flags and a timestamp.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class ManageUserRes {
	
	public int MEMBER_ID, RESOURCE_ID, ITEM_ID;
	public boolean DOWNLOADED, FAVOURITE;
	public Date LAST_UPDATED;

}
