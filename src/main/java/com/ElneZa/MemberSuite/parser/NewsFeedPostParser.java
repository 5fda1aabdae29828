/*
 * Parses an XML string into a list of NewsFeedInfo records with a SAX handler. An element named
 * ITEM in any letter case, or one whose name starts with DIS_, opens a new record; each child
 * element's text is passed to the setter matching its name, and closing the record element appends
 * the record to objList. GetList runs the parse and returns objList; the list is never cleared, so
 * each further call appends the records again.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsFeedPostParser {
	/**
	 * Raw XML kept until GetList parses it.
	 */
	private String xmlResponse;
	/**
	 * Filled by the handler and returned as-is by GetList.
	 */
	private List<NewsFeedInfo> objList = new ArrayList<NewsFeedInfo>();

	public NewsFeedPostParser(String Response) {
		xmlResponse = Response;
	}

	public List<NewsFeedInfo> GetList() {
		try {

			// A new parser is made for each call, but the handler is one shared instance, so its
			// Name, Value and obj carry over between calls; parse errors are printed and the
			// records added before them are returned.
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		// Name holds the last opened element and Value the text gathered for it.
		private String Name;
		private StringBuilder Value = new StringBuilder();

		NewsFeedInfo obj = null;

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// external entities are never loaded
			return new InputSource(new StringReader(""));
		}

		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException {
			// Value is reset on every start tag, so a parent's text is dropped once a child opens
			// and only leaf text reaches endElement.
			Name = qName;
			if ((CommonFunctions.HasValue(qName))
					&& (Name.startsWith("DIS_") || Name
					.equalsIgnoreCase("ITEM"))) {
				obj = new NewsFeedInfo();
			}
			Value = new StringBuilder();
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may deliver one text node in several chunks, hence appending instead of
			// assigning.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {


			// Fields closed while no record is open are ignored.
			if (CommonFunctions.HasValue(qName)) {
				if (obj != null) {
					// Closing the record tag adds the object and clears obj, so later
					// stray fields do not modify the item already added.
					if (qName.startsWith("DIS_") || qName.equalsIgnoreCase("ITEM")) {
						objList.add(obj);
						obj = null;
					} else {
						// Empty values are skipped so the setters keep their defaults, which also
						// makes the length checks below always true.
						if (CommonFunctions.HasValue(Value.toString())) {
							// Integer.parseInt throws on non-numeric text and this branch does not
							// catch it, so the parse stops and GetList returns the records added
							// before it.
							if ("ROW_NUM".equals(qName))
								obj.setROW_NUM((Value.length() > 0) ? Integer
										.parseInt(Value.toString()) : 0);
							else if ("TOTAL_COUNT".equals(qName))
								obj.setTOTAL_COUNT((Value.length() > 0) ? Integer
										.parseInt(Value.toString()) : 0);
							else if ("SUB_ROW_NUM".equals(qName))
								obj.setSUB_ROW_NUM((Value.length() > 0) ? Integer
										.parseInt(Value.toString()) : 0);
							else if ("POST_ID".equals(qName))
								obj.setPOST_ID(Value.toString());
							else if ("POST_TYPE".equals(qName))
								obj.setPOST_TYPE(Value.toString());
							else if ("TITLE".equals(qName))
								obj.setTITLE(Value.toString());
							else if ("SHORT_DESCRIPTION".equals(qName))
								obj.setSHORT_DESCRIPTION(Value.toString());
							else if ("CAPTION".equals(qName))
								obj.setCAPTION(Value.toString());
							else if ("ATTACHMENT".equals(qName))
								obj.setATTACHEMNT(Value.toString());
							else if ("ATTACHMENT_TYPE".equals(qName))
								obj.setATTACHMENT_TYPE(Value.toString());
							else if ("ATTACHMENT_SIZE".equals(qName))
								obj.setATTACHMENT_SIZE(Value.toString());
							else if ("ATTACHMENT_TITLE".equals(qName))
								obj.setATTACHMENT_TITLE(Value.toString());
							else if ("IMAGE_THUMBNAIL_PATH".equals(qName))
								obj.setIMAGE_THUMBNAIL_PATH(Value.toString());
							else if ("ATTACHMENT_URL".equals(qName))
								obj.setATTACHMENT_URL(Value.toString());
							else if ("CHAPTER_LOGO".equals(qName))
								obj.setCHAPTER_LOGO(Value.toString());
							else if ("TOTAL_COMMENTS".equals(qName))
								obj.setTOTAL_COMMENTS((Value.length() > 0) ? Integer
										.parseInt(Value.toString()) : 0);
							else if ("TOTAL_LIKES".equals(qName))
								obj.setTOTAL_LIKES((Value.length() > 0) ? Integer
										.parseInt(Value.toString()) : 0);
							else if ("TOTAL_VIEWS".equals(qName))
								obj.setTOTAL_VIEWS((Value.length() > 0) ? Integer
										.parseInt(Value.toString()) : 0);
							else if ("CREATED_ON".equals(qName))
								obj.setCREATED_ON(Value.toString());
							else if ("LAST_UPDATED".equals(qName))
								obj.setLAST_UPDATED(Value.toString());
							else if ("CHAPTER_CODE".equals(qName))
								obj.setCHAPTER_CODE(Value.toString());
							else if ("CHAPTER_NAME".equals(qName))
								obj.setCHAPTER_NAME(Value.toString());
							else if ("TAGS".equals(qName))
								obj.setTAGS(Value.toString());
							else if ("STATUS".equals(qName))
								obj.setSTATUS(Value.toString());
							else if ("LINK_URL".equals(qName))
								obj.setLINK_URL(Value.toString());
							else if ("IS_LIKED".equals(qName)) {
								// A flag is true only for the integer 1; non-numeric text falls
								// back to Boolean.parseBoolean, so "true" gives true and "yes"
								// gives false.
								try {
									obj.setIS_LIKED(Integer.parseInt(Value.toString()) == 1 ? true
											: false);
								} catch (NumberFormatException ex) {
									obj.setIS_LIKED(Boolean.parseBoolean(Value
											.toString()));
								}
							} else if ("IS_BOOKMARKED".equals(qName)) {
								try {
									obj.setIS_BOOKMARKED(Integer.parseInt(Value
											.toString()) == 1 ? true : false);
								} catch (NumberFormatException ex) {
									obj.setIS_BOOKMARKED(Boolean
											.parseBoolean(Value.toString()));
								}
							} else if ("IS_PINNED".equals(qName)) {
								try {
									obj.setIS_PINNED(Integer.parseInt(Value
											.toString()) == 1 ? true : false);
								} catch (NumberFormatException ex) {
									obj.setIS_PINNED(Boolean.parseBoolean(Value
											.toString()));
								}
							} else if ("AUTHOR".equals(qName))
								obj.setAUTHOR(Value.toString());
							else if ("OPEN_URL".equals(qName)) {
								// Same rule as the other flags: "0" or "2" give false without
								// reaching the fallback.
								try {
									obj.setOPEN_URL(Integer.parseInt(Value
											.toString()) == 1 ? true : false);
								} catch (NumberFormatException ex) {
									obj.setOPEN_URL(Boolean.parseBoolean(Value
											.toString()));
								}
							} else if ("TINY_URL".equals(qName))
								obj.setTINY_URL(Value.toString());
						}
					}
				}
			}
		}
	};
}
