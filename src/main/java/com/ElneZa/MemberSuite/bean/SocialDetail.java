/*
 * Holds one media entry as public String fields, with IS_ACTIVE and RSS_COUNT kept as text, and
 * pins serialVersionUID.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SocialDetail implements Serializable{

private static final long serialVersionUID = 1L;

public String IS_ACTIVE;
public String MEDIA_ID;
public String MEDIA_LOGO;
public String MEDIA_NAME;
public String MEDIA_URL;
public String RSS_COUNT;
}
