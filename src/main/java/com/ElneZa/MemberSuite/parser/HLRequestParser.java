/*
 * Reads an XML response into a list of HLRequestInfo records with a SAX handler. GetList parses
 * the stored string once. startElement starts a record at each DIS_ or ITEM element and characters
 * gathers text. endElement either files the record into objList and clears it, or copies the text
 * into the setter named by the closing tag. The list is a field, so repeated GetList calls append
 * to it.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HLRequestInfo;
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

public class HLRequestParser {

	private List<HLRequestInfo> objList = new ArrayList<HLRequestInfo>();
	private String xmlResponse;
	
	public HLRequestParser(String response) {
		this.xmlResponse = response;
	}
	
	DefaultHandler handler = new DefaultHandler() {
		 private String Name;
		 private StringBuilder Value = new StringBuilder();
		 HLRequestInfo obj = null;

		 @Override
		 public void startElement(String uri, String localName,
				 String qName, Attributes attributes)
				 throws SAXException {
			 Name = qName;

			 if(CommonFunctions.HasValue(qName))
			 {
				 if (Name.startsWith("DIS_") ||Name.equalsIgnoreCase("ITEM")) 
				 {
					 obj = new HLRequestInfo();
				 }
			 }
			 // The text restarts at each start tag, so only text after an element's last child
			 // reaches its setter.
			 Value = new StringBuilder();
		 }

		 @Override
		 public void endElement(String uri, String localName, String qName)
				 throws SAXException {

			 // Field elements outside an open DIS_ or ITEM record are dropped, because obj is null
			 // there.
			 if(CommonFunctions.HasValue(qName) && obj != null)
			 {
				 if (qName.startsWith("DIS_") ||qName.startsWith("ITEM")) 
				 {
					 // obj is reset here, so fields after a closing wrapper are not written into
					 // the record that was just added.
					 objList.add(obj);
					 obj = null;
				 }
				 else if(CommonFunctions.HasValue(Value.toString()))
				 {
					 if("ROW_NUM".equals(qName))
					 {
						 obj.setROW_NUM(Value.toString());
					 }
					 else if("TOTAL_COUNT".equals(qName))
					 {
						 obj.setTOTAL_COUNT(Value.toString());
					 }
					 else if("SUB_ROW_NUM".equals(qName))
					 {
						 obj.setSUB_ROW_NUM(Value.toString());
					 }
					 else if("FRIEND_REQUEST_RECORD_KEY".equals(qName))
					 {
						 obj.setFRIEND_REQUEST_RECORD_KEY(Value.toString());
					 }
					 else if("FULL_NAME".equals(qName))
					 {
						 obj.setFULL_NAME(Value.toString());
					 }
					 else if("PICTURE".equals(qName))
					 {
						 obj.setPICTURE(Value.toString());
					 }
					 else if("RECEIVERID".equals(qName))
					 {
						 obj.setRECEIVERID(Value.toString());
					 }
					 else if("SENDERID".equals(qName))
					 {
						 obj.setSENDERID(Value.toString());
					 }
					 else if("LAST_UPDATED".equals(qName))
					 {
						 obj.setLAST_UPDATED(Value.toString());
					 }
				 }
			 }
		 }

		 @Override
		 public void characters(char ch[], int start, int length)
				 throws SAXException {
			 if(CommonFunctions.HasValue(Name))
			 {
				 Value.append(ch, start, length);
			 }
		 }
	};
	
	public List<HLRequestInfo> GetList()
	{
		SAXParserFactory spf;
		 try {
			 spf = SAXParserFactory.newInstance();
			 // These two features are set without their own guard, so a factory that rejects
			 // either one throws into the outer catch, and GetList returns the list with nothing
			 // added.
			 spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 try { spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); } catch (Exception ignored) { }
			 SAXParser sp = spf.newSAXParser();
			 InputSource source = new InputSource (new StringReader (xmlResponse));
			 sp.parse(source, handler);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return objList;
	}
}
