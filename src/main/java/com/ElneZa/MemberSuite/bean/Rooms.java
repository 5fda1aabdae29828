/*
 * Groups String and Date values as public fields with no methods. The fixed serialVersionUID keeps
 * serialized instances readable after compatible changes to the fields.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;
import java.util.Date;

public class Rooms implements Serializable
{
	   private static final long serialVersionUID = 1L;
	    public String FLOORMAP_NUMBER;
	    public String ROOM_LOCATION;
	    public Date APPOINT_END;
	    public Date AVAIL_END;
	    public String UD_FIELD1;
	    public Date APPOINT_START;
	    public Date AVAIL_START;
	    public String UD_FIELD3;
	    public String UD_FIELD2;
	    public String ROOM_NUMBER;
}
