/*
 * Holds one news item in public fields that callers read and write directly, with a fixed
 * serialVersionUID.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class FetchNews implements Serializable{
	 private static final long serialVersionUID = 1L;
	 public String NewsID;
	 public String Title;
	 public java.util.Date StartDate;
	 public java.util.Date EndDate;
	 public String ImagePath;
	 public String Author;
	 public String List_Desc;
	 public String Article;
	 public int Security;
	 public String TINY_URL;
	 public String RelatedNewsIDs;
	 public String VideoPath;
	 public FetchNews()
	 {
	  // This sets the same 0 an int field gets by default, while the dates, strings and paths stay
	  // null.
	  Security=0;
	 }

}
