/*
 * Holds one help entry in public fields, and IS_ACTIVE starts false.
 */
package com.ElneZa.MemberSuite.bean;

public class GetHelp {
	public String HELP_ID;
	public String HELP_NAME;
	public String HELP_CONTENT;
	public String HELP_URL;
	public String HELP_LOGO;
	public boolean IS_ACTIVE;

	public GetHelp()
	{
		// Only these three strings become empty, so HELP_CONTENT and HELP_LOGO stay null.
		this.HELP_ID="";
		this.HELP_NAME="";
		this.HELP_URL="";
	}

}
