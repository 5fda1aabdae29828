package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * @see This model is used to QR code list by session.
 */
public class QRSessionList implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized lists readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	public String QR_TYPE;
	public String QR_CODE;
	public Date BEGIN_DATE_TIME;
	public Date END_DATE_TIME;
	public String NAME;
	public String SUB_CODE;
	public String LOCATION;
	public String ICON_PATH;
	/**
	 * The flag is spelled IS_SCANED, and the public field name is part of its contract.
	 */
	public boolean IS_SCANED;
	public boolean COMPLIMENTARY;
	public String FLOORMAP_NUMBER;
}
