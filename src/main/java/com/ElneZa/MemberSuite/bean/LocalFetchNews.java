/*
 * Serializable data holder for one news item; the strings and dates start as null and IsPublished
 * as false until assigned.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * For News Bean class
 *
 */
public class LocalFetchNews implements Serializable {

	private static final long serialVersionUID = 1L;
	public String NewsID, LocalCode, Title, List_Desc, Article, VideoPath, Author;
	public boolean IsPublished;
	public Date StartDate, EndDate, LastUpdateDate, CreatedDate;
	

}
