/*
 * Reads one badge record from an XML response into a RegBadgeBean using SAX, copying the text of
 * known child elements through the bean's setters. The bean field is replaced whenever a DIS_ or
 * ITEM element starts, so with several records the returned bean holds the last one. If no such
 * element appears, fields are written into the bean created with the parser.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.RegBadgeBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegBadgeParser {

	private RegBadgeBean obj = new RegBadgeBean();
	private String xmlResponse;

	public RegBadgeParser(String xmlResponse) {		
		this.xmlResponse = xmlResponse;		
	}

	/**
	 * Each call parses again into the same field. Failures are printed, and the bean is returned
	 * as filled so far.
	 */
	public RegBadgeBean GetInfo(){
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
		return obj;
	}
	
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			Name = qName;
			
			if(CommonFunctions.HasValue(qName)){				
				if(Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
					obj = new RegBadgeBean();
			}	
							
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
		throws SAXException {

			if(CommonFunctions.HasValue(qName) && obj != null){
				
				// A record end stores nothing; the current bean simply stays as the one GetInfo
				// returns.
				if((qName.startsWith("DIS_") || qName.startsWith("ITEM")))
					return;									
				// Fields are set only when HasValue accepts the collected text and the tag name
				// matches exactly and case sensitively; other tags are ignored.
				if(CommonFunctions.HasValue(Value.toString()) ){
					if("ID".equals(qName)){
						obj.setID(Value.toString());
						return;
					}
					
					if("MEETING".equals(qName)){
						obj.setMEETING(Value.toString());
						return;
					}
					
					if("FIRST_NAME".equals(qName)){
						obj.setFIRST_NAME(Value.toString());
						return;
					}
					
					if("LAST_NAME".equals(qName)){
						obj.setLAST_NAME(Value.toString());
						return;
					}
					
					if("CITY".equals(qName)){
						obj.setCITY(Value.toString());
						return;
					}
					if("STATE".equals(qName)){
						obj.setSTATE(Value.toString());
						return;
					}
					
					if("COMPANY".equals(qName)){
						obj.setCOMPANY(Value.toString());
						return;
					}
				}
			}
		}

		public void characters(char ch[], int start, int length)
		throws SAXException {
			// Text is appended because one element's content may be delivered in several chunks.
			if(CommonFunctions.HasValue(Name)){
				Value.append(ch, start, length);
			}
		}

	};
}
