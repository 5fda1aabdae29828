package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * @see This bean class contains Podcast Show information.
 */
public class PodcastShowInfo implements Serializable
{
	/**
	 * PODCAST_ID and EXTERNAL_ID are separate strings; nothing here requires either to be set or
	 * unique.
	 */
	private String PODCAST_ID;
	private String EXTERNAL_ID;
	private String SOURCE;
	private String TITLE;
	private String SUMMARY;
	private String DESCRIPTION;
	/**
	 * TAGS is one string rather than a list, so any splitting into separate tags happens outside
	 * this class.
	 */
	private String TAGS;
	private String LOGO;
	private String WEBSITE;
	private String PUBLISHER;
	private String COPYRIGHT;
	private String LANGUAGE;
	/**
	 * TYPE and STATUS are free text; no set of allowed values is enforced here.
	 */
	private String TYPE;
	private String STATUS;
	/**
	 * LAST_PUB_DATE_GMT and DATE_ADDED are kept as text, so no date parsing or comparison happens
	 * here.
	 */
	private String LAST_PUB_DATE_GMT;
	private String DATE_ADDED;
	/**
	 * A new object reads as not pinned until setIS_PINNED(true) is called.
	 */
	private boolean IS_PINNED;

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

	public String getTAGS()
	{
		return TAGS;
	}

	public void setTAGS(String tAGS)
	{
		TAGS = tAGS;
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

	public String getPUBLISHER()
	{
		return PUBLISHER;
	}

	public void setPUBLISHER(String pUBLISHER)
	{
		PUBLISHER = pUBLISHER;
	}

	public String getCOPYRIGHT()
	{
		return COPYRIGHT;
	}

	public void setCOPYRIGHT(String cOPYRIGHT)
	{
		COPYRIGHT = cOPYRIGHT;
	}

	public String getLANGUAGE()
	{
		return LANGUAGE;
	}

	public void setLANGUAGE(String lANGUAGE)
	{
		LANGUAGE = lANGUAGE;
	}

	public String getTYPE()
	{
		return TYPE;
	}

	public void setTYPE(String tYPE)
	{
		TYPE = tYPE;
	}

	public String getSTATUS()
	{
		return STATUS;
	}

	public void setSTATUS(String sTATUS)
	{
		STATUS = sTATUS;
	}

	public String getLAST_PUB_DATE_GMT()
	{
		return LAST_PUB_DATE_GMT;
	}

	public void setLAST_PUB_DATE_GMT(String lAST_PUB_DATE_GMT)
	{
		LAST_PUB_DATE_GMT = lAST_PUB_DATE_GMT;
	}

	public String getDATE_ADDED()
	{
		return DATE_ADDED;
	}

	public void setDATE_ADDED(String dATE_ADDED)
	{
		DATE_ADDED = dATE_ADDED;
	}

	public boolean isIS_PINNED()
	{
		return IS_PINNED;
	}

	public void setIS_PINNED(boolean iS_PINNED)
	{
		IS_PINNED = iS_PINNED;
	}

}
