/*
 * Holds one image record in public fields with a fixed serialVersionUID, and every boolean starts
 * false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class GetSponsorshipData implements Serializable{
	private static final long serialVersionUID = 1L;
	public String IMAGE_ID;
	public String IMAGE_NAME;
	public String IMAGE_PATH;
	public String IMAGE_TABLET_PATH;
	public String IMAGE_TYPE;
	public String TABLET_IMAGE_TYPE;
	public String IMAGE_DESCRIPTION;
	/**
	 * IMAGE_ORDER is a string, so ordering images by it numerically needs parsing first.
	 */
	public String IMAGE_ORDER;
	public String TYPE;
	public boolean IS_FIXED;
	public boolean OVERRIDEN;
	public boolean LOCATOR_ENABLED;
	public boolean IMAGE_ENABLED;
	public boolean IS_NATIVE;
	public String URL;
	public String IMAGE_LINK;
	
	public GetSponsorshipData()
	{
		// Only IMAGE_LINK gets an empty default; every other string, URL included, starts null.
		this.IMAGE_LINK = "";
	}
	
}
