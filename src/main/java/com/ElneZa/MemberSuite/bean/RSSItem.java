package com.ElneZa.MemberSuite.bean;

/**
 * @see This bean class support to delivers RSS item information.
 */
public class RSSItem 
{
	/**
	 * All fields are public. The constructor sets each one to "" so readers never get null unless
	 * someone assigns it.
	 */
	public String title;
	/**
	 * Content is capitalised, unlike its sibling fields, and direct field access must match that.
	 */
	public String Content;
	public String description;
	public String link;
	public String pubdate;
	
	public RSSItem()
	{
		this.title = "";
		this.Content = "";
		this.description = "";
		this.link = "";
		this.pubdate = "";
	}
}
