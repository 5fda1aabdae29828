/*
 * Turns an XML response string into a list of HLMessageInfo records with a SAX handler. GetList
 * parses the stored response once. During the parse, startElement opens a new record at each DIS_
 * or ITEM element and characters gathers text. endElement either adds the current record to
 * objList when its wrapper closes, or copies the gathered text into the setter that matches the
 * closing tag. objList and the handler's current record are both fields, so they carry over
 * between GetList calls, and a second call appends to the same list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HLMessageInfo;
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

public class HLMessageParser {

	/**
	 * Results pile up here over every parse, and GetList hands back this same list by reference.
	 */
	private List<HLMessageInfo> objList = new ArrayList<HLMessageInfo>();
	private String xmlResponse;
	
	public HLMessageParser(String response) {
		this.xmlResponse = response;
	}
	
	/**
	 * Name holds the last opened element, Value the text gathered since then, and obj the record
	 * being filled; all three persist between callbacks for the whole parse.
	 */
	DefaultHandler handler = new DefaultHandler() {
		 private String Name;
		 private StringBuilder Value = new StringBuilder();
		 HLMessageInfo obj = null;

		 @Override
		 public void startElement(String uri, String localName,
				 String qName, Attributes attributes)
				 throws SAXException {
			 Name = qName;

			 if(CommonFunctions.HasValue(qName))
			 {
				 if (Name.startsWith("DIS_") ||Name.equalsIgnoreCase("ITEM")) 
				 {
					 obj = new HLMessageInfo();
				 }
			 }
			 // The text is reset at every start tag, so when a parent element closes it sees only
			 // the text that came after its last child.
			 Value = new StringBuilder();
		 }

		 @Override
		 public void endElement(String uri, String localName, String qName)
				 throws SAXException {

			 // Tags that close before the first DIS_ or ITEM element opens are ignored, because
			 // obj is still null then.
			 if(CommonFunctions.HasValue(qName) && obj != null)
			 {
				 if (qName.startsWith("DIS_") ||qName.startsWith("ITEM")) 
				 {
					 objList.add(obj);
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
					 else if("MESSAGE_KEY".equals(qName))
					 {
						 obj.setMESSAGE_KEY(Value.toString());
					 }
					 else if("SENT_ON".equals(qName))
					 {
						 obj.setSENT_ON(Value.toString());
					 }
					 else if("SUBJECT".equals(qName))
					 {
						 obj.setSUBJECT(Value.toString());
					 }
					 else if("MESSAGE".equals(qName))
					 {
						 obj.setMESSAGE(Value.toString());
					 }
					 else if("SENDERID".equals(qName))
					 {
						 obj.setSENDERID(Value.toString());
					 }
					 else if("FIRST_NAME".equals(qName))
					 {
						 obj.setFIRST_NAME(Value.toString());
					 }
					 else if("LAST_NAME".equals(qName))
					 {
						 obj.setLAST_NAME(Value.toString());
					 }
					 else if("DISPLAY_NAME".equals(qName))
					 {
						 obj.setDISPLAY_NAME(Value.toString());
					 }
					 else if("PICTURE".equals(qName))
					 {
						 obj.setPICTURE(Value.toString());
					 }
					 else
					 {
						 if("IS_IN_SENT_BOX".equals(qName))
						 {
							 try {
								 // Flags accept numeric and word forms: "1" gives true, and "0" or
								 // "2" give false. "true" fails parseInt, falls back to
								 // parseBoolean and gives true, while any other word gives false.
								 obj.setIS_IN_SENT_BOX(Integer.parseInt(Value.toString()) == 1 ? true : false);
							 } catch (NumberFormatException e) {
								 obj.setIS_IN_SENT_BOX(Boolean.parseBoolean(Value.toString()));
							 }
						 }
						 else if("IS_READ".equals(qName))
						 {
							 try {
								 obj.setIS_READ(Integer.parseInt(Value.toString()) == 1 ? true : false);
							 } catch (NumberFormatException e) {
								 obj.setIS_READ(Boolean.parseBoolean(Value.toString()));
							 }
						 }
						 else if("IS_COMPANY_RECORD".equals(qName))
						 {
							 try {
								 obj.setIS_COMPANY_RECORD(Integer.parseInt(Value.toString()) == 1 ? true : false);
							 } catch (NumberFormatException e) {
								 obj.setIS_COMPANY_RECORD(Boolean.parseBoolean(Value.toString()));
							 }
						 }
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
	
	public List<HLMessageInfo> GetList()
	{
		SAXParserFactory spf;
		 try {
			 spf = SAXParserFactory.newInstance();
			 // External entities and external DTD loading are turned off where the parser knows
			 // these features, so the response cannot make the parser fetch outside resources.
			 try { spf.setFeature("http://xml.org/sax/features/external-general-entities", false); } catch (Exception ignored) { }
			 try { spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false); } catch (Exception ignored) { }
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
