/*
 * Parses an XML response string into GetSponsorshipData objects with a SAX handler. An element
 * named DIS_... or ITEM... starts an object, its children fill fields as they close, and its own
 * end tag appends the object to objList. Text values pass through getString, so empty text becomes
 * "" or a given default. Flag fields accept either the numeric or the word form.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSponsorshipDataParser {

	public GetSponsorshipDataParser(String _xmlResponse) {
		xmlResponse = _xmlResponse;
	}

	private List<GetSponsorshipData> objList = new ArrayList<GetSponsorshipData>();

	DefaultHandler handler = new DefaultHandler() {
		private String Name = null;
		private StringBuilder Value = new StringBuilder();
		GetSponsorshipData obj = null;

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.startsWith("ITEM")))
				obj = new GetSponsorshipData();
			// Value is reset at every start tag, so each field sees only the text gathered since
			// its own start tag.
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (CommonFunctions.HasValue(qName) && obj != null) {
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
					objList.add(obj);
				} else if ("IMAGE_DESCRIPTION".equals(qName)) {
					obj.IMAGE_DESCRIPTION = getString(Value.toString());
				} else if ("IMAGE_ENABLED".equals(qName)) {
					// Flags accept "1"/"0" or "true"/"false". "1" parses to 1 and gives true, and
					// "0" gives false. "true" fails parseInt and falls back to parseBoolean, which
					// gives true. Empty text gives false.
					try {
						obj.IMAGE_ENABLED = Integer.parseInt(getString(Value.toString())) == 1;
					} catch (NumberFormatException e) {
						obj.IMAGE_ENABLED=Boolean.parseBoolean(getString(Value.toString()));
					}
				} else if ("IMAGE_ID".equals(qName)) {
					obj.IMAGE_ID = getString(Value.toString());
				} else if ("IMAGE_LINK".equals(qName)) {
					obj.IMAGE_LINK = getString(Value.toString());
				} else if ("URL".equals(qName)) {
					obj.URL = getString(Value.toString());
				} else if ("IMAGE_NAME".equals(qName)) {
					obj.IMAGE_NAME = getString(Value.toString());
				} else if ("IMAGE_ORDER".equals(qName)) {
					obj.IMAGE_ORDER = getString(Value.toString());
				} else if ("IMAGE_PATH".equals(qName)) {
					obj.IMAGE_PATH = getString(Value.toString());
				} else if ("IMAGE_TYPE".equals(qName)) {
					// An empty IMAGE_TYPE becomes "RND" rather than "", and TABLET_IMAGE_TYPE
					// below does the same.
					obj.IMAGE_TYPE = getString(Value.toString(), "RND");
				} else if ("IS_NATIVE".equals(qName)) {
					try {
						obj.IS_NATIVE = Integer.parseInt(getString(Value.toString())) == 1;
					} catch (NumberFormatException e) {
						obj.IS_NATIVE=Boolean.parseBoolean(getString(Value.toString()));
					}
				} else if ("IS_FIXED".equals(qName)) {
					try {
						obj.IS_FIXED = Integer.parseInt(getString(Value.toString())) == 1;
					} catch (NumberFormatException e) {
						obj.IS_FIXED=Boolean.parseBoolean(getString(Value.toString()));
					}
				} else if ("TYPE".equals(qName)) {
					obj.TYPE = getString(Value.toString());
				} else if ("TABLET_IMAGE_TYPE".equals(qName)) {
					obj.TABLET_IMAGE_TYPE = getString(Value.toString(), "RND");
				} else if ("IMAGE_TABLET_PATH".equals(qName)) {
					obj.IMAGE_TABLET_PATH = getString(Value.toString());
				}else if ("OVERRIDEN".equals(qName)) {
					try {
						obj.OVERRIDEN = Integer.parseInt(getString(Value.toString())) == 1;
					} catch (NumberFormatException e) {
						obj.OVERRIDEN=Boolean.parseBoolean(getString(Value.toString()));
					}
				} else if ("LOCATOR_ENABLED".equals(qName)) {
					try {
						obj.LOCATOR_ENABLED = Integer.parseInt(getString(Value.toString())) == 1;
					} catch (NumberFormatException e) {
						obj.LOCATOR_ENABLED=Boolean.parseBoolean(getString(Value.toString()));
					}
				}
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};

	private String xmlResponse;

	/**
	 * Each call parses xmlResponse again and appends to the same objList. A parse error is
	 * printed, and the objects added before it are returned.
	 */
	public List<GetSponsorshipData> GetList() {
		try {
			SAXParserFactory.newInstance().newSAXParser()
					.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	/**
	 * Returns "" when CommonFunctions.HasValue rejects the text, and otherwise returns the text
	 * unchanged.
	 */
	private String getString(String value) {
		return !CommonFunctions.HasValue(value) ? "" : value;
	}

	/**
	 * Uses the same check as above but falls back to the caller's default, such as "RND" for image
	 * types.
	 */
	private String getString(String value, String defaultValue) {
		return !CommonFunctions.HasValue(value) ? defaultValue : value;
	}

}
