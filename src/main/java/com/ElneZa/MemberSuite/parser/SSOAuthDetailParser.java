/*
 * Turns an XML response string into one SSOAuthDetail using a SAX handler held in a field. The
 * constructor only stores the text, and getSSOAuthDetails runs the parse. During the parse,
 * startElement opens a new detail at each ITEM element or element whose name begins with DIS_,
 * characters collects text, and endElement copies known child values into the current detail.
 * Because each such start tag replaces the detail, the one returned is the last container seen, or
 * null if none appeared.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SSOAuthDetail;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SSOAuthDetailParser {

	/**
	 * Shared between the handler and getSSOAuthDetails, and stays null until a container start tag
	 * is seen.
	 */
	private SSOAuthDetail SSOAuthDetail;


	DefaultHandler handler = new DefaultHandler() {

		private StringBuilder Value = new StringBuilder();

		private String Name;

		@Override
		public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException
		{

			Name = qName;

			if(CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
			{
				SSOAuthDetail = new SSOAuthDetail();
			}

			Value = new StringBuilder();

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{


			// Container end tags are skipped here, so only child elements inside an open detail
			// are applied; empty text leaves the field unset.
			if(CommonFunctions.HasValue(qName) && SSOAuthDetail != null && !qName.startsWith("DIS_") && !qName.startsWith("ITEM"))
			{

				if(CommonFunctions.HasValue(Value.toString()))
				{
					if("LOGGED_IN_USER_NAME".equals(qName)) {
						SSOAuthDetail.setLOGGED_IN_USER_NAME(Value.toString());

					}else if("LOGGED_IN_USER_PASSWORD".equals(qName)){
						SSOAuthDetail.setLOGGED_IN_USER_PASSWORD(Value.toString());

					}else if("USER_ID".equals(qName)){
						SSOAuthDetail.setUSER_ID(Value.toString());

					}else if("IS_VALID".equals(qName)){
						// "1" gives true and "0" gives false; text that is not an integer falls
						// back to Boolean.parseBoolean, so "true" gives true and "yes" gives
						// false.
						try
						{

							SSOAuthDetail.setIS_VALID(Integer.parseInt(Value.toString()) == 1);

						} catch (NumberFormatException e) {

							SSOAuthDetail.setIS_VALID(Boolean.parseBoolean(Value.toString()));

						}

					}
				}

			}


		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{

			if(CommonFunctions.HasValue(Name))
			{

				Value.append(ch, start, length);

			}
		}
	};

	private String xmlResponse;

	public SSOAuthDetailParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;

	}


	public SSOAuthDetail getSSOAuthDetails()
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// External general and parameter entities are switched off before the parser is built,
			// so entity references to outside content are not loaded.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(new InputSource(new StringReader(this.xmlResponse)),handler);
		} catch (Exception e) {
			// A parse error is only printed, and the method still returns whatever detail was
			// built, which may be partial or null.
			e.printStackTrace();
		}

		return SSOAuthDetail;
	}

}
