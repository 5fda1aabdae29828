/*
 * Public boolean flags that default to false, plus an ID string that starts empty rather than
 * null.
 */
package com.ElneZa.MemberSuite.bean;

public class UserEventOptions {
	public boolean EXHIBITOR;
	public boolean ATTENDEE;
    public boolean STAFF;
    public boolean SPEAKER;
    public String ID = "";
}
