/*
 * Parses an XML response string into UserInfo objects with a SAX handler, one object per element
 * whose name starts with DIS_ or ITEM. The constructor only stores the string, and parsing happens
 * when GetList runs. The handler fills the current object from child elements as they close, and
 * appends the object to objList when its own element closes.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetMBRSWithinRadiusParser {

	public GetMBRSWithinRadiusParser(String _xmlResponse) {
		xmlResponse = _xmlResponse;
	}

	private List<UserInfo> objList = new ArrayList<UserInfo>();

	DefaultHandler handler = new DefaultHandler() {
		private String Name = null;
		private StringBuilder Value = new StringBuilder();
		UserInfo obj = null;

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			// Each start tag named DIS_... or ITEM... begins a new object. Child tags that close
			// before the first such tag are ignored because obj is still null.
			if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.startsWith("ITEM")))
				obj = new UserInfo();
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (CommonFunctions.HasValue(qName) && obj != null) {
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
					objList.add(obj);
				} else if (CommonFunctions.HasValue(Value.toString())) {
					if ("ID".equals(qName)) {
						obj.ID = Value.toString();
					} else if ("FIRST_NAME".equals(qName)) {
						obj.FIRST_NAME = Value.toString();
					} else if ("LAST_NAME".equals(qName)) {
						obj.LAST_NAME = Value.toString();
					} else if ("COMPANY".equals(qName)) {
						obj.COMPANY = Value.toString();
					} else if ("WORK_PHONE".equals(qName)) {
						obj.WORK_PHONE = Value.toString();
					} else if ("EMAIL".equals(qName)) {
						obj.EMAIL = Value.toString();
					} else if ("ADDRESS_1".equals(qName)) {
						obj.ADDRESS_1 = Value.toString();
					} else if ("ADDRESS_2".equals(qName)) {
						obj.ADDRESS_2 = Value.toString();
					} else if ("CITY".equals(qName)) {
						obj.CITY = Value.toString();
					} else if ("STATE_PROVINCE".equals(qName)) {
						obj.STATE_PROVINCE = Value.toString();
					} else if ("ZIP".equals(qName)) {
						obj.ZIP = Value.toString();
					} else if ("COUNTRY".equals(qName)) {
						obj.COUNTRY = Value.toString();
					} else if ("LATITUDE".equals(qName)) {
						// Coordinates and distance must parse as doubles. Text such as "12.5"
						// works, but non-numeric text throws, which stops the whole parse; GetList
						// then returns only the objects added before it.
						obj.LATITUDE = Double.parseDouble(Value.toString());
					} else if ("LONGITUDE".equals(qName)) {
						obj.LONGITUDE = Double.parseDouble(Value.toString());
					} else if ("DISTANCE".equals(qName)) {
						obj.DISTANCE = Double.parseDouble(Value.toString());
					} else if ("DISPLAY_PIN".equals(qName)) {
						obj.DISPLAY_PIN = Value.toString();
					} else if ("FULL_NAME".equals(qName)) {
						obj.FULL_NAME = Value.toString();
					} else if ("FAX".equals(qName)) {
						obj.FAX = Value.toString();
					} else if ("WEBSITE".equals(qName)) {
						obj.WEBSITE = Value.toString();
					} else if ("CATEGORY".equals(qName)) {
						obj.CATEGORY = Value.toString();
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
	 * Each call parses xmlResponse again and appends to the same objList, so a second call returns
	 * every object twice. Parse errors are printed, and the partial list is returned.
	 */
	public List<UserInfo> GetList() {
		try {
			SAXParserFactory.newInstance().newSAXParser()
					.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

}
