/*
 * Reads an XML response into a list of UserInfo records with a SAX handler, covering a smaller set
 * of person fields. GetList feeds the stored response to the handler field. The handler starts a
 * UserInfo on a DIS_ or ITEM element, fills fields from child text, and appends the object when a
 * record end tag is seen. The handler keeps its current record and text buffer between callbacks.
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

public class PersonInfoParser {

	/**
	 * Shared with the handler and never cleared, so each repeated GetList call appends every
	 * record again.
	 */
	protected List<UserInfo> objList = new ArrayList<UserInfo>();
	private String xmlResponse;

	public PersonInfoParser(String xmlResponse) {		
		this.xmlResponse = xmlResponse;		
	}

	/**
	 * Errors, including a null response, are printed and swallowed. The list then holds whatever
	 * records were added before the failure.
	 */
	public List<UserInfo> GetList(){
		try { 
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities declared in the response
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the parser does not support these features
			}
			SAXParser saxParser = factory.newSAXParser();
				
			saxParser.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} 
		catch (Exception e) { 
			e.printStackTrace();
		}
		return objList;
	}
	
	/**
	 * Keeps Name, Value and obj for the whole parse; Value holds the text seen since the latest
	 * start tag.
	 */
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();

		UserInfo obj = null;

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			Name = qName;
			
			if(CommonFunctions.HasValue(qName)){				
				// Starting a record matches ITEM in any case, but the end test below is a
				// case-sensitive prefix. A lower-case <item> therefore opens a record whose own
				// end tag does not add it, and any end tag starting with ITEM, such as ITEMS,
				// counts as a record end.
				if(Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
					obj = new UserInfo();
			}	
							
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
		throws SAXException {

			if(CommonFunctions.HasValue(qName) && obj != null){
				
				// closing a record element stores the collected person
				if((qName.startsWith("DIS_") || qName.startsWith("ITEM"))	&& obj != null) {
					
					// obj stays set after being added. Fields that appear after this tag and
					// before the next record start are written into the object already in the
					// list, and another matching end tag adds the same object again.
					objList.add(obj);
					
					return;
				}
									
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
					
					if("STATUS".equals(qName)){
						obj.STATUS = Value.toString();
						return;
					}
					
					if("REQUEST_STATUS".equals(qName)){
						obj.REQUEST_STATUS = Value.toString();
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
					
					if("EMAIL".equals(qName)){
						obj.EMAIL = Value.toString();
						return;
					}
					if("WORK_PHONE".equals(qName)){
						obj.WORK_PHONE = Value.toString();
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
					// In this response the address, profile and picture elements are named
					// ADDRESS_n, PROFILE_DESCRIPTION and PICTURE. They fill ADDRESS_1 to
					// ADDRESS_3, cPROFILE_DESCRIPTION and cPICTURE.
					if("ADDRESS_1".equals(qName)){
						obj.ADDRESS_1 = Value.toString();
						return;
					}
					if("ADDRESS_2".equals(qName)){
						obj.ADDRESS_2 = Value.toString();
						return;
					}
					if("ADDRESS_3".equals(qName)){
						obj.ADDRESS_3 = Value.toString();
						return;
					}
					if("CONTACT_PHONE".equals(qName)){
						obj.CONTACT_PHONE = Value.toString();
						return;
					}
					if("PROFILE_DESCRIPTION".equals(qName)){
						obj.cPROFILE_DESCRIPTION = Value.toString();
						return;
					}					
					if("PICTURE".equals(qName)){
						obj.cPICTURE = Value.toString();
						return;
					}
					if("PICTURE".equals(qName)){
						obj.cPICTURE = Value.toString();
						return;
					}
					if("INDIVIDUAL_BIO".equals(qName)){
						obj.INDIVIDUAL_BIO = Value.toString();
						return;
					}
					if("INDIVIDUAL_SEEKING".equals(qName)){
						obj.INDIVIDUAL_SEEKING = Value.toString();
						return;
					}
					if("DO_NOT_DISTURB".equals(qName)){
						try {
							// "1" gives true and any other integer gives false. Non-numeric text
							// goes through Boolean.parseBoolean, so "true" gives true and "Y"
							// gives false; the flags below work the same way.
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
					
					if("CONNECT_ID".equals(qName)){
						// There is no catch here. Non-integer text throws out of the handler and
						// stops the parse, leaving GetList with the records already added.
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

		// Chunks are appended because one text node may arrive over several calls.
		public void characters(char ch[], int start, int length)
		throws SAXException {
			if(CommonFunctions.HasValue(Name)){
				Value.append(ch, start, length);
			}
		}

	};
}
