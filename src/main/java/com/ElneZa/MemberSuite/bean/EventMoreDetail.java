/*
 * Serializable record for one extra event detail, with public mutable fields; strings start empty,
 * ImageResource -1, SortOrder 0 and Security 1.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class EventMoreDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ID = "", EventID="", Image="", Title="", Type="", URL="";
	public int ImageResource = -1;
	public boolean IsActive;
	public int SortOrder, Security = 1;
	public String Contents = "";

	public EventMoreDetail() {

	}

	/**
	 * Fills only title, type and image resource; every other field keeps its initial value.
	 */
	public EventMoreDetail(String title, String type, int imageResource) {
		this.Title = title;
		this.Type = type;
		this.ImageResource = imageResource;
	}

}
