/*
 * Holds one rectangle as public int edges plus string identifiers, and nothing checks that LEFT is
 * at most RIGHT or that TOP is at most BOTTOM.
 */
package com.ElneZa.MemberSuite.bean;

public class FloorMapCoordinateItem {
	public String IMAGE_MAP_ID;
	public String MAPPING_CODE;
	public String HOTSPOT_ID;
	public String HOTSPOT_TITLE;
	public String TYPE;
	public int LEFT;
	public int RIGHT;
	public int TOP;
	public int BOTTOM;
	public String COLOR_CODE;
	public int Status;

}
