/*
 * Turns an XML response string into FeedGroupInfo records with a SAX parse. The handler opens a
 * record at each ITEM or DIS_ element and copies each child element's text into the matching
 * setter as that child closes. It appends the record to objList when the record's own element
 * closes, and the list and handler persist across GetList calls on one instance.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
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

public class FeedGroupParser {

	private List<FeedGroupInfo> objList = new ArrayList<FeedGroupInfo>();

	private String xmlResponse;

	public FeedGroupParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Any exception during the parse is printed and swallowed, so callers receive the records
	 * closed before the failure, or an empty list if none were.
	 */
	public List<FeedGroupInfo> GetList()
	{
		// First, create a new SAXParserFactory

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// Next, create SAXParser
			SAXParser sp;

			sp = spf.newSAXParser();

			sp.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch ( Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		FeedGroupInfo obj = null;

		// Called when tag starts ( ex:- <name>AndroidPeople</name>
		// -- <name> )
		@Override
		public void startElement(String namespaceURI, String localName,
								 String qName, Attributes atts) throws SAXException {

			Name = qName;
			if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
				obj = new FeedGroupInfo();
			}
			// The buffer restarts at each tag so that, when a leaf closes, it holds just that
			// leaf's text.
			Value = new StringBuilder();

		}

		// Called when tag closing ( ex:- <name>AndroidPeople</name>
		// -- </name> )
		@Override
		public void endElement(String namespaceURI, String localName,
							   String qName) throws SAXException {


			// Closing tags before the first record element, while obj is still null, are skipped.
			if (CommonFunctions.HasValue(qName) && obj != null) {
				if(qName.startsWith("DIS_") || qName.startsWith("ITEM") ) {
					objList.add(obj);
				}else if (CommonFunctions.HasValue(Value.toString())) {
					if ("ROW_NUM".equals(qName)) {

						obj.setROW_NUM(Value.toString());
					} else if ("TOTAL_COUNT".equals(qName)) {

						obj.setTOTAL_COUNT(Value.toString());
					} else if ("SUB_ROW_NUM".equals(qName)) {

						obj.setSUB_ROW_NUM(Value.toString());
					} else if ("PAGE_ID".equals(qName)) {

						obj.setPAGE_ID(Value.toString());
					} else if ("COMMUNITY_KEY".equals(qName)) {

						obj.setCOMMUNITY_KEY(Value.toString());
					} else if ("SOURCE".equals(qName)) {

						obj.setSOURCE(Value.toString());
					} else if ("TITLE".equals(qName)) {

						obj.setTITLE(Value.toString());
					} else if ("GROUP_ICON".equals(qName)) {

						obj.setGROUP_ICON(Value.toString());
					} else if ("TOTAL_POST".equals(qName)) {

						// A non-numeric TOTAL_POST such as "ten" throws NumberFormatException out
						// of the handler and stops the parse.
						obj.setTOTAL_POST(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("ALLOWED".equals(qName)) {

						// "1" gives true, other integers give false, and non-numeric text is read
						// by Boolean.parseBoolean, so "true" in any case gives true. IS_PUBLIC
						// below uses the same rule through setPUBLIC.
						try {
							obj.setALLOWED(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setALLOWED(Boolean.parseBoolean(Value.toString()));
						}
					} else if ("IS_PUBLIC".equals(qName)) {

						try {
							obj.setPUBLIC(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setPUBLIC(Boolean.parseBoolean(Value.toString()));
						}
					}
				}
			}

		}

		// Called to get tag characters ( ex:- <name>AndroidPeople</name>
		// -- to get AndroidPeople Character )
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// Chunks are appended because SAX can split one text node across several calls.
			if (CommonFunctions.HasValue(Name)) {

				Value.append(ch, start, length);
			}
		}

	};


}
