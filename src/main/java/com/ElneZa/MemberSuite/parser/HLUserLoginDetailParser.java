/*
 * Extracts a single UserLoginDetailsHL object from an XML response with a SAX handler.
 * getUserDetails parses the stored string, and startElement makes a fresh object at each DIS_ or
 * ITEM element. characters gathers text, and endElement copies the text of the known tags into the
 * current object. Only the last object created is kept, so with several wrapper elements the
 * result holds only the fields that appear after the final one opened.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserLoginDetailsHL;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HLUserLoginDetailParser {

	/**
	 * This stays null until a DIS_ or ITEM element opens, and it is the value getUserDetails
	 * returns.
	 */
	private UserLoginDetailsHL userLoginDetailsHL;
	private String xmlResponse;

	public HLUserLoginDetailParser(String response) {
		this.xmlResponse = response;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;

			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
					userLoginDetailsHL = new UserLoginDetailsHL();
				}
			}
			// Clearing the text at each start tag keeps one element's text out of the next
			// element's value.
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			if (CommonFunctions.HasValue(qName)
					&& userLoginDetailsHL != null) {
				// A closing wrapper needs no action, since the object is already held in the field
				// that gets returned.
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
				} else if (CommonFunctions.HasValue(Value.toString())) {
					if ("LOGIN_URL".equals(qName)) {
						userLoginDetailsHL.setLOGIN_URL(Value.toString());
					} else if ("LANDING_URL".equals(qName)) {
						userLoginDetailsHL.setLANDING_URL(Value.toString());
					} else if ("LOGIN_USER_NAME_ID".equals(qName)) {
						userLoginDetailsHL.setLOGIN_USER_NAME_ID(Value.toString());
					} else if ("LOGIN_PASSWORD_ID".equals(qName)) {
						userLoginDetailsHL.setLOGIN_PASSWORD_ID(Value.toString());
					} else if ("LOGIN_SUBMIT_ID".equals(qName)) {
						userLoginDetailsHL.setLOGIN_SUBMIT_ID(Value.toString());
					} else if ("LOGGED_IN_USER_NAME".equals(qName)) {
						userLoginDetailsHL.setLOGGED_IN_USER_NAME(Value.toString());
					} else if ("LOGGED_IN_USER_PASSWORD".equals(qName)) {
						userLoginDetailsHL.setLOGGED_IN_USER_PASSWORD(Value.toString());
					} else if ("TOKEN_COOKIE_NAME".equals(qName)) {
						userLoginDetailsHL.setTOKEN_COOKIE_NAME(Value.toString());
					}
				}
			}
		}

		@Override
		public void characters(char ch[], int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};

	public UserLoginDetailsHL getUserDetails() {
		SAXParserFactory spf;
		try {
			spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try { spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); } catch (Exception ignored) { }
			SAXParser sp = spf.newSAXParser();
			InputSource source = new InputSource(new StringReader(xmlResponse));
			sp.parse(source, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userLoginDetailsHL;
	}
}
