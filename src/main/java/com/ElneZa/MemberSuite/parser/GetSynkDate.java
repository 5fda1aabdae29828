/*
 * Looks up per-module dates in an XML response. The handler marks a module as found when a
 * PARAMETER_NAME element's text equals the requested name, ignoring case. While that mark holds,
 * it records the REFRESH_DATE and REDOWNLOAD_DATE elements that close. The module name and the
 * results live in fields shared by the handler and both getters, and each getter reparses the
 * stored string.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSynkDate {

	public GetSynkDate(String _xmlResponse) {
		xmlResponse = _xmlResponse;
	}

	private String module = "";
	private String ModuleDate = "";
	private String REDOWNLOAD_DATE = "";
	DefaultHandler handler = new DefaultHandler() {
		private String Name = null;
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			Value = new StringBuilder();
		}

		// Set or cleared at each PARAMETER_NAME end, so a date is taken only when it closes after
		// its own matching name. The flag keeps its value from one parse to the next.
		private boolean moduleFound = false;

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (CommonFunctions.HasValue(qName)) {
				if ("PARAMETER_NAME".equals(qName)) {
					if (module.equalsIgnoreCase(Value.toString())) {
						moduleFound = true;
					} else {
						moduleFound = false;
					}
				} else if ("REFRESH_DATE".equals(qName) && moduleFound) {
					ModuleDate = Value.toString();
				} else if ("REDOWNLOAD_DATE".equals(qName) && moduleFound) {
					REDOWNLOAD_DATE = Value.toString();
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

	public String GetDate(String moduleName) {
		module = moduleName;
		ModuleDate = "";
		try {
			SAXParserFactory.newInstance().newSAXParser()
					.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ModuleDate;
	}

	/**
	 * A REDOWNLOAD_DATE that is already stored, including one picked up by an earlier GetDate
	 * call, is returned without parsing, even if moduleName differs.
	 */
	public String GetReDownloadDate(String moduleName) {
		if (CommonFunctions.HasValue(REDOWNLOAD_DATE))
			return REDOWNLOAD_DATE;

		module = moduleName;
		try {
			SAXParserFactory.newInstance().newSAXParser()
					.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return REDOWNLOAD_DATE;
	}

}
