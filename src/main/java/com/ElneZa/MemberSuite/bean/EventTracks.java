/*
 * Track record whose four fields, the sort key included, are strings that start empty.
 */
package com.ElneZa.MemberSuite.bean;

public class EventTracks {

	public String TRACK_ID = "", SESSION = "", TRACK_TITLE = "", SORT = "";
}
