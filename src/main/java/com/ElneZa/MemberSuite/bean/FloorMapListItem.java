/*
 * Holds one list entry as six public strings, all null until assigned, with a fixed
 * serialVersionUID.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class FloorMapListItem implements Serializable{
	private static final long serialVersionUID = 1L;
	public String IMAGE_MAP_ID;
	public String MAP_TITLE;
	public String DESCRIPTION;
	public String ITEM_CODE;
	public String ITEM_TYPE;
	public String IMAGE_PATH;
}
