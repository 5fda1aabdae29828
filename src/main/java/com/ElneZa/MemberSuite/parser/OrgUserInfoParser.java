/*
 * Turns an XML response string into a list of UserInfo records using a streaming SAX handler.
 * GetList builds a parser and feeds the stored response to the handler field. The handler opens a
 * new UserInfo when an element whose name starts with DIS_ or equals ITEM (any case) starts. It
 * then copies the text of each known child element into the matching field, and appends the object
 * to objList when that record element ends. GetList and the handler share objList, and the handler
 * keeps its current record and collected text from one callback to the next.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrgUserInfoParser {

	/**
	 * The handler fills this during parsing and GetList returns it as is. It is never cleared, so
	 * each further GetList call parses the same response again and appends a second copy of every
	 * record.
	 */
	protected List<UserInfo> objList = new ArrayList<UserInfo>();
	private String xmlResponse;

	public OrgUserInfoParser(String xmlResponse) {		
		this.xmlResponse = xmlResponse;		
	}

	/**
	 * Any failure in setup or parsing is printed and swallowed, including a null response failing
	 * when the reader is built. The caller then gets the records completed before the error, or an
	 * empty list, rather than an exception.
	 */
	public List<UserInfo> GetList(){
		try { 
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities declared in the response
			try {
				// If the first call throws, the second is skipped, and parsing still goes ahead
				// with whatever defaults the factory has.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the parser does not support these features
			}
			SAXParser saxParser = factory.newSAXParser();
				
			// The handler is a field rather than a local, so its state lasts across the whole
			// document and also across repeated calls.
			saxParser.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} 
		catch (Exception e) { 
			e.printStackTrace();
		}
		return objList;
	}
	
	/**
	 * SAX fires startElement, then characters (possibly several times), then endElement, in
	 * document order. The handler relies on that order to gather each leaf element's text between
	 * its start and end tags.
	 */
	DefaultHandler handler = new DefaultHandler() {
		// Holds the name of the most recently started element and is not reset on end tags. Text
		// between tags, such as whitespace after a closing tag, is still appended to Value while
		// HasValue accepts that name.
		private String Name;
		// Holds the text gathered since the latest start tag. It is replaced on every start, so a
		// leaf element's value never includes text that came before its own start tag.
		private StringBuilder Value = new StringBuilder();

		// The record being filled. It is null outside a record, and endElement ignores every end
		// tag while it is null.
		UserInfo obj = null;

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			Name = qName;
			
			if(CommonFunctions.HasValue(qName)){				
				// Matches for example <DIS_MEMBER>, <ITEM> or <item>; the DIS_ test is case
				// sensitive. A record element nested inside an open one replaces the open object,
				// and the replaced object is never added.
				if(Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
					obj = new UserInfo();
			}	
							
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
		throws SAXException {

			if(CommonFunctions.HasValue(qName) && obj != null){
				
				// closing a record element stores the collected user
				if((qName.startsWith("DIS_") || qName.equalsIgnoreCase("ITEM"))	&& obj != null) {
					
					// The record is added when its closing tag is seen. obj is cleared afterwards,
					// so fields that appear after it and before the next record start are ignored.
					objList.add(obj);
					obj = null;
					
					return;
				}
									
				// When HasValue rejects the collected text, no field is written and the object
				// keeps its earlier value. Tag names are matched exactly and case sensitively, and
				// a tag with no branch below is ignored.
				if(CommonFunctions.HasValue(Value.toString()) ){
					if("ID".equals(qName)){
						obj.ID = Value.toString();
						return;
					}
					
					if("FIRST_NAME".equals(qName)){
						obj.FIRST_NAME = Value.toString();
						return;
					}
					
					if("LAST_NAME".equals(qName)){
						obj.LAST_NAME = Value.toString();
						return;
					}
					
					if("FULL_NAME".equals(qName)){
						obj.FULL_NAME = Value.toString();
						return;
					}
					
					if("MEMBER_TYPE".equals(qName)){
						obj.MEMBER_TYPE = Value.toString();
						return;
					}
					
					if("MEMBER_CODE".equals(qName)){
						obj.MEMBER_CODE = Value.toString();
						return;
					}
					
					if("STATUS".equals(qName)){
						obj.STATUS = Value.toString();
						return;
					}
					
					if("STATUS_DESC".equals(qName)){
						obj.STATUS_DESC = Value.toString();
						return;
					}
					
					if("CATEGORY".equals(qName)){
						obj.CATEGORY = Value.toString();
						return;
					}
					if("CITY".equals(qName)){
						obj.CITY = Value.toString();
						return;
					}
					if("STATE_PROVINCE".equals(qName)){
						obj.STATE_PROVINCE = Value.toString();
						return;
					}
					if("COUNTRY".equals(qName)){
						obj.COUNTRY = Value.toString();
						return;
					}
					if("ZIP".equals(qName)){
						obj.ZIP = Value.toString();
						return;
					}
					if("EMAIL".equals(qName)){
						obj.EMAIL = Value.toString();
						return;
					}
					if("WORK_PHONE".equals(qName)){
						obj.WORK_PHONE = Value.toString();
						return;
					}
					if("TOLL_FREE".equals(qName)){
						obj.TOLL_FREE = Value.toString();
						return;
					}
					if("HOME_PHONE".equals(qName)){
						obj.HOME_PHONE = Value.toString();
						return;
					}
					if("FAX".equals(qName)){
						obj.FAX = Value.toString();
						return;
					}
					if("TITLE".equals(qName)){
						obj.TITLE = Value.toString();
						return;
					}
					if("COMPANY".equals(qName)){
						obj.COMPANY = Value.toString();
						return;
					}
					if("DESIGNATION".equals(qName)){
						obj.DESIGNATION = Value.toString();
						return;
					}
					if("ADDRESS_LINE_1".equals(qName)){
						// The ADDRESS_LINE_1 to ADDRESS_LINE_3 elements fill the ADDRESS_1 to
						// ADDRESS_3 fields.
						obj.ADDRESS_1 = Value.toString();
						return;
					}
					if("ADDRESS_LINE_2".equals(qName)){
						obj.ADDRESS_2 = Value.toString();
						return;
					}
					if("ADDRESS_LINE_3".equals(qName)){
						obj.ADDRESS_3 = Value.toString();
						return;
					}
					if("CONTACT_PHONE".equals(qName)){
						obj.CONTACT_PHONE = Value.toString();
						return;
					}
					if("CO_ID".equals(qName)){
						obj.CO_ID = Value.toString();
						return;
					}
					if("cPROFILE_DESCRIPTION".equals(qName)){
						obj.cPROFILE_DESCRIPTION = Value.toString();
						return;
					}
					if("cPICTURE".equals(qName)){
						obj.cPICTURE = Value.toString();
						return;
					}
					
					if("REQUEST_STATUS".equals(qName)){
						obj.REQUEST_STATUS = Value.toString();
						return;
					}
					
					if("CHAPTER".equals(qName)){
						obj.CHAPTER = Value.toString();
						return;
					}
					
					if("JOIN_URL".equals(qName)){
						obj.JOIN_URL = Value.toString();
						return;
					}
					
					if("RENEW_URL".equals(qName)){
						obj.RENEW_URL = Value.toString();
						return;
					}
					
					if("STATE_NAME".equals(qName)){
						obj.STATE_NAME = Value.toString();
						return;
					}
					
					if("BILLING_CYCLE".equals(qName)){
						obj.BILLING_CYCLE = Value.toString();
						return;
					}
					
					if("SECURITY".equals(qName)){
						try {
							// Text that is not an int leaves SECURITY as it was. For example "5"
							// stores 5, while "5.0" or " 5" changes nothing.
							obj.SECURITY = Integer.parseInt(Value.toString());
						} catch (NumberFormatException e) {
						}
						return;
					}
					
					if("ALLOW_MEMBERSHIP_PURCHASE".equals(qName)){
						try {
							// Flags accept 1/0 or true/false. Any integer other than 1 ("0", "2",
							// "-1") gives false. Non-numeric text falls back to
							// Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false.
							// Every flag below uses the same pattern.
							obj.ALLOW_MEMBERSHIP_PURCHASE = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.ALLOW_MEMBERSHIP_PURCHASE = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("JOIN_RENEW_ENABLED".equals(qName)){
						try {
							obj.JOIN_RENEW_ENABLED = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.JOIN_RENEW_ENABLED = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("DISPLAY_RENEW".equals(qName)){
						try {
							obj.DISPLAY_RENEW = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.DISPLAY_RENEW = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("DISPLAY_JOIN".equals(qName)){
						try {
							obj.DISPLAY_JOIN = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.DISPLAY_JOIN = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("SUPPRESS_WORK_PHONE".equals(qName)){
						try {
							obj.SUPPRESS_WORK_PHONE = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.SUPPRESS_WORK_PHONE = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("SUPPRESS_HOME_PHONE".equals(qName)){
						try {
							obj.SUPPRESS_HOME_PHONE = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.SUPPRESS_HOME_PHONE = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("SUPPRESS_ADDRESS1".equals(qName)){
						try {
							obj.SUPPRESS_ADDRESS1 = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.SUPPRESS_ADDRESS1 = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("SUPPRESS_ADDRESS2".equals(qName)){
						try {
							obj.SUPPRESS_ADDRESS2 = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.SUPPRESS_ADDRESS2 = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("SUPPRESS_ADDRESS3".equals(qName)){
						try {
							obj.SUPPRESS_ADDRESS3 = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.SUPPRESS_ADDRESS3 = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("cSUPPRESS_EMAIL".equals(qName)){
						try {
							obj.cSUPPRESS_EMAIL = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.cSUPPRESS_EMAIL = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("IS_ADMIN".equals(qName)){
						try {
							obj.IS_ADMIN = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.IS_ADMIN = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("DO_NOT_DISTURB".equals(qName)){
						try {
							// The DO_NOT_DISTURB element fills CDO_NOT_DISTURB, and
							// CONNECT_THRO_REQUEST below fills cCONNECT_THRO_REQUEST.
							obj.CDO_NOT_DISTURB =  Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.CDO_NOT_DISTURB = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("CONNECT_THRO_REQUEST".equals(qName)){
						try {
							obj.cCONNECT_THRO_REQUEST = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.cCONNECT_THRO_REQUEST = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("IS_COMPANY_RECORD".equals(qName)){
						try {
							obj.IS_COMPANY_RECORD = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.IS_COMPANY_RECORD = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("IS_MYCONTACT".equals(qName)){
						try {
							obj.IS_MYCONTACT = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.IS_MYCONTACT = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("IS_STAFF".equals(qName)){
						try {
							obj.IS_STAFF = Integer.parseInt(Value.toString()) == 1 ? true : false;
						} catch (NumberFormatException e) {
							obj.IS_STAFF = Boolean.parseBoolean(Value.toString());
						}
						return;
					}
					
					if("CONNECT_ID".equals(qName)){
						// Unlike SECURITY, this parse has no catch. Non-integer text throws
						// NumberFormatException out of the handler and ends the parse, so GetList
						// returns only the records added before it.
						obj.CONNECT_ID = Integer.parseInt(Value.toString());
						return;
					}
					
					if("FRIEND_REQUEST_RECORD_KEY".equals(qName)){
						obj.FRIEND_REQUEST_RECORD_KEY = Value.toString();
						return;
					}
					
					if("WEBSITE".equals(qName)){ 
						obj.WEBSITE = Value.toString();
						return;
					}	
				}
			}
		}

		// One element's text may arrive in several chunks, so each chunk is appended rather than
		// assigned.
		public void characters(char ch[], int start, int length)
		throws SAXException {
			if(CommonFunctions.HasValue(Name)){
				Value.append(ch, start, length);
			}
		}

	};
}
