/*
 * Reads an XML response into a single ChapterInfoBean with a SAX handler. Each DIS_ or ITEM start
 * tag replaces the bean, and each leaf element with non-empty text sets the matching property
 * through its setter. GetInfo runs the parse and returns whichever bean was current at the end.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.ChapterInfoBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChapterInfoParser {
	/**
	 * Starts as a fresh bean, so GetInfo never returns null. If several record elements occur,
	 * only the last one's values remain.
	 */
	private ChapterInfoBean obj=new ChapterInfoBean();
	private String xmlResponse;
	public ChapterInfoParser(String xmlResponse) {
		this.xmlResponse=xmlResponse;
	}
	DefaultHandler handler = new DefaultHandler()
	{
		private String Name;
		private StringBuilder Value=new StringBuilder();
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name=qName;
			if(CommonFunctions.HasValue(qName))
				if(Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM"))
					obj=new ChapterInfoBean();
			Value=new StringBuilder();
		}
		public void endElement(String uri, String localName, String qName)
		throws SAXException {
			if(CommonFunctions.HasValue(qName)){
				if(obj!=null){
					// Nothing to do when a record closes, because the bean is already held in obj
					// and is returned directly.
					if(qName.startsWith("DIS_")||qName.startsWith("ITEM")){

					}else if(CommonFunctions.HasValue(Value.toString())){
						if ("ROW_NUM".equals(qName)){
							// For example, ROW_NUM text "3" sets 3. Non-numeric text throws
							// NumberFormatException, which ends the parse inside GetInfo and
							// leaves the properties set so far.
							obj.setROW_NUM(Value.length()>0?Integer.parseInt(Value.toString()):0);
						}else if("TOTAL_COUNT".equals(qName)){
							obj.setTOTAL_COUNT(Value.length()>0?Integer.parseInt(Value.toString()):0);
						}else if("SUB_ROW_NUM".equals(qName)){
							obj.setSUB_ROW_NUM(Value.length()>0?Integer.parseInt(Value.toString()):0);
						}else if("CHAPTER_CODE".equals(qName)){
							obj.setCHAPTER_CODE(Value.toString());
						}else if("CHAPTER_NAME".equals(qName)){
							obj.setCHAPTER_NAME(Value.toString());
						}else if("LOGO".equals(qName)){
							obj.setLOGO(Value.toString());
						}else if("ADDRESS".equals(qName)){
							obj.setADDRESS(Value.toString());
						}else if("CONTACT_NAME".equals(qName)){
							obj.setCONTACT_NAME(Value.toString());
						}else if("CONTACT_PHONE".equals(qName)){
							obj.setCONTACT_PHONE(Value.toString());
						}else if("CONTACT_EMAIL".equals(qName)){
							obj.setCONTACT_EMAIL(Value.toString());
						}else if("WEBSITE".equals(qName)){
							obj.setWEBSITE(Value.toString());
						}else if("DESCRIPTION".equals(qName)){
							obj.setDESCRIPTION(Value.toString());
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
	public ChapterInfoBean GetInfo()
	{
		try {
			javax.xml.parsers.SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();
			 //get a new instance of parser

			StringReader sr = new StringReader(xmlResponse);
			InputSource is = new InputSource(sr);
			sp.parse(is, handler);

		} catch (Exception e) {
			// Failures are printed, and the partly filled bean is still returned.
			e.printStackTrace();  //print the exception
		}
		return obj;
	}

}
