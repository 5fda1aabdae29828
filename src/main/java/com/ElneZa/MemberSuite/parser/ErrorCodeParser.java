/*
 * Extracts the error message and code from an XML response with a SAX handler. A DIS_ or ITEM
 * start tag creates an ErrorInfo, its ERROR_MESSAGE and ERROR_CODE children fill it, and the
 * closing record tag publishes it to objError, which GetErrorInfo returns after parsing.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ErrorCodeParser {
	/**
	 * Set only when a record element closes, so it stays null if none closes. With several records
	 * the last one wins.
	 */
	private ErrorInfo objError;
	private String xmlResponse;
	public ErrorCodeParser(String xmlResponse) {
		this.xmlResponse=xmlResponse;
	}
	DefaultHandler handler = new DefaultHandler()
	{
		private String Name;
		private StringBuilder Value=new StringBuilder();
		ErrorInfo obj=null;
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name=qName;
			if(CommonFunctions.HasValue(qName))
				if(Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM"))
					obj=new ErrorInfo();
			Value=new StringBuilder();
		}
		public void endElement(String uri, String localName, String qName)
		throws SAXException {
			if(CommonFunctions.HasValue(qName)){
				if(obj!=null){
					if(qName.startsWith("DIS_")||qName.startsWith("ITEM")){
						// Publishing happens only at the closing tag, so a record cut short by a
						// parse error is never returned.
						objError = obj;
					}else if(CommonFunctions.HasValue(Value.toString())){
						if ("ERROR_MESSAGE".equals(qName)){
							obj.setERROR_MESSAGE(Value.toString());
						}else if ("ERROR_CODE".equals(qName)){
							obj.setERROR_CODE(Value.toString());
						}
					}
				}
			}
		}
		public void characters(char ch[], int start, int length)
		throws SAXException {
			if(CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};
	public ErrorInfo GetErrorInfo()
	{
		try {
			javax.xml.parsers.SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();
			 //get a new instance of parser

			StringReader sr = new StringReader(xmlResponse);
			InputSource is = new InputSource(sr);
			sp.parse(is, handler);

		} catch (Exception e) {
			// Exceptions are printed rather than thrown, so a null result covers both a failed
			// parse and an empty response.
			e.printStackTrace();  //print the exception
		}
		return objError;
	}

}
