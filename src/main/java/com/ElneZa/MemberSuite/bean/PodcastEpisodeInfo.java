/*
 * Holds one podcast episode as a serializable value object: its ids, source, text, artwork and
 * website, media file details, publish status and dates, some show-level details, and bookmark and
 * download flags. Each field has a get/set pair (is/set for booleans) that stores and returns the
 * value without checks. With no constructor, strings start null, FILE_SIZE starts at 0 and the
 * flags start false.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * @see This bean class contains Podcast Episode information.
 */
public class PodcastEpisodeInfo implements Serializable
{
	/**
	 * EPISODE_ID and PODCAST_ID are separate strings; PODCAST_ID shares its name with a field of
	 * PodcastShowInfo, but nothing here links or checks the two.
	 */
	private String EPISODE_ID;
	private String PODCAST_ID;
	private String EXTERNAL_ID;
	private String SOURCE;
	private String TITLE;
	private String SUMMARY;
	private String DESCRIPTION;
	private String LOGO;
	private String WEBSITE;
	private String FILE_TYPE;
	private String FILE_URL;
	/**
	 * FILE_SIZE is the only numeric field and is a long, so sizes above the int limit of about 2.1
	 * billion still fit; FILE_DURATION stays text and is not parsed.
	 */
	private long FILE_SIZE;
	private String FILE_DURATION;
	private String STATUS;
	/**
	 * IS_PUBLISHED and STATUS are stored separately and never derived from each other or from the
	 * dates, so a caller can set them to disagree.
	 */
	private boolean IS_PUBLISHED;
	/**
	 * The date fields are plain strings; no parsing, time-zone conversion or check that expiry
	 * follows publication happens here.
	 */
	private String PUB_DATE_GMT;
	private String EXP_DATE_GMT;
	private String DATE_ADDED;
	private String PODCAST_TITLE;
	private String PUBLISHER;
	private String COPYRIGHT;
	private boolean BOOKMARKED;
	private boolean DOWNLOADED;
	private String TAGS;
	private String TYPE;

	public String getEPISODE_ID()
	{
		return EPISODE_ID;
	}

	public void setEPISODE_ID(String ePISODE_ID)
	{
		EPISODE_ID = ePISODE_ID;
	}

	public String getPODCAST_ID()
	{
		return PODCAST_ID;
	}

	public void setPODCAST_ID(String pODCAST_ID)
	{
		PODCAST_ID = pODCAST_ID;
	}

	public String getEXTERNAL_ID()
	{
		return EXTERNAL_ID;
	}

	public void setEXTERNAL_ID(String eXTERNAL_ID)
	{
		EXTERNAL_ID = eXTERNAL_ID;
	}

	public String getSOURCE()
	{
		return SOURCE;
	}

	public void setSOURCE(String sOURCE)
	{
		SOURCE = sOURCE;
	}

	public String getTITLE()
	{
		return TITLE;
	}

	public void setTITLE(String tITLE)
	{
		TITLE = tITLE;
	}

	public String getSUMMARY()
	{
		return SUMMARY;
	}

	public void setSUMMARY(String sUMMARY)
	{
		SUMMARY = sUMMARY;
	}

	public String getDESCRIPTION()
	{
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION)
	{
		DESCRIPTION = dESCRIPTION;
	}

	public String getLOGO()
	{
		return LOGO;
	}

	public void setLOGO(String lOGO)
	{
		LOGO = lOGO;
	}

	public String getWEBSITE()
	{
		return WEBSITE;
	}

	public void setWEBSITE(String wEBSITE)
	{
		WEBSITE = wEBSITE;
	}

	public String getFILE_TYPE()
	{
		return FILE_TYPE;
	}

	public void setFILE_TYPE(String fILE_TYPE)
	{
		FILE_TYPE = fILE_TYPE;
	}

	public String getFILE_URL()
	{
		return FILE_URL;
	}

	public void setFILE_URL(String fILE_URL)
	{
		FILE_URL = fILE_URL;
	}

	public long getFILE_SIZE()
	{
		return FILE_SIZE;
	}

	public void setFILE_SIZE(long fILE_SIZE)
	{
		FILE_SIZE = fILE_SIZE;
	}

	public String getFILE_DURATION()
	{
		return FILE_DURATION;
	}

	public void setFILE_DURATION(String fILE_DURATION)
	{
		FILE_DURATION = fILE_DURATION;
	}

	public String getSTATUS()
	{
		return STATUS;
	}

	public void setSTATUS(String sTATUS)
	{
		STATUS = sTATUS;
	}

	public boolean isIS_PUBLISHED()
	{
		return IS_PUBLISHED;
	}

	public void setIS_PUBLISHED(boolean iS_PUBLISHED)
	{
		IS_PUBLISHED = iS_PUBLISHED;
	}

	public String getPUB_DATE_GMT()
	{
		return PUB_DATE_GMT;
	}

	public void setPUB_DATE_GMT(String pUB_DATE_GMT)
	{
		PUB_DATE_GMT = pUB_DATE_GMT;
	}

	public String getEXP_DATE_GMT()
	{
		return EXP_DATE_GMT;
	}

	public void setEXP_DATE_GMT(String eXP_DATE_GMT)
	{
		EXP_DATE_GMT = eXP_DATE_GMT;
	}

	public String getDATE_ADDED()
	{
		return DATE_ADDED;
	}

	public void setDATE_ADDED(String dATE_ADDED)
	{
		DATE_ADDED = dATE_ADDED;
	}

	public String getPODCAST_TITLE()
	{
		return PODCAST_TITLE;
	}

	public void setPODCAST_TITLE(String podcastTitle)
	{
		PODCAST_TITLE = podcastTitle;
	}

	public String getPUBLISHER()
	{
		return PUBLISHER;
	}

	public void setPUBLISHER(String publisher)
	{
		PUBLISHER = publisher;
	}

	public String getCOPYRIGHT()
	{
		return COPYRIGHT;
	}

	public void setCOPYRIGHT(String cOPYRIGHT)
	{
		COPYRIGHT = cOPYRIGHT;
	}

	public boolean isBOOKMARKED()
	{
		return BOOKMARKED;
	}

	public void setBOOKMARKED(boolean bOOKMARKED)
	{
		BOOKMARKED = bOOKMARKED;
	}

	public boolean isDOWNLOADED()
	{
		return DOWNLOADED;
	}

	public void setDOWNLOADED(boolean dOWNLOADED)
	{
		DOWNLOADED = dOWNLOADED;
	}

	public String getTAGS()
	{
		return TAGS;
	}

	public void setTAGS(String tAGS)
	{
		TAGS = tAGS;
	}

	public String getTYPE()
	{
		return TYPE;
	}

	public void setTYPE(String tYPE)
	{
		TYPE = tYPE;
	}

}
