/*
 * Holds one resource entry in public fields. The constructor sets most strings to empty, so a call
 * such as TITLE.length() works on a fresh instance, while RESOURCE_ID, FILE_SIZE, LOCAL_FILE_PATH
 * and both Date fields stay null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.File;
import java.util.Date;

public class GetResLib {
	public String RESOURCE_ID;
	public String THUMBNAIL;
	public String TITLE;
	public String DESCRIPTION;
	public File RESOURCE_PATH;
	public String RESOURCE_TIED_TO;
	public Date PUBLISH_DATE;
	public boolean IS_LOCKED;
	public int CATEGORY_ID;
	public int ROW_NUM;
	public int TOTAL_COUNT;
	/**
	 * EXPIRY_DATE is text, while PUBLISH_DATE and LAST_UPDATED are Date objects.
	 */
	public String EXPIRY_DATE;
	public String UPDATED_BY;
	public String CATEGORY;
	public String SUBCATEGORY;
	
	public String RESOURCE_TYPE;
	public String RESOURCE_URL;
	
	public String FILE_SIZE;
	
	public boolean DOWNLOADED;
	public boolean ISNEW;
	public boolean FAVOURITE;
	public boolean TO_DELETE;
	public String LOCAL_FILE_PATH;
	public Date LAST_UPDATED;



public GetResLib()
{
	  this.THUMBNAIL="";
	  this.TITLE="";
	  this.DESCRIPTION="";
	  // This null matches the default; RESOURCE_PATH holds a File only after a caller assigns one.
	  this.RESOURCE_PATH=null;
	  this.RESOURCE_TIED_TO="";
	  this.RESOURCE_TYPE="";
	  this.RESOURCE_URL="";
	  this.EXPIRY_DATE="";
	  this.UPDATED_BY="";
	  this.CATEGORY="";
	  this.SUBCATEGORY="";
}


}
