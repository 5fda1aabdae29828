/*
 * Turns an XML response string into a list of FeedCommentInfo records with a streaming SAX parse.
 * GetList hands the stored string to the anonymous handler, whose three callbacks share the
 * current tag name, a text buffer and the record being filled. A record opens at an element named
 * ITEM or starting with DIS_. Each child element's text goes to the matching setter when that
 * child closes, and the record joins objList when its own element closes. The list and handler
 * last as long as the parser object, so a second GetList call appends to the same list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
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

public class FeedCommentsParser {

	private List<FeedCommentInfo> objList = new ArrayList<FeedCommentInfo>();

	private String xmlResponse;

	public FeedCommentsParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Returns objList after one parse. Any exception, such as a null string or a bad count value,
	 * is printed and stops the parse, leaving only the records already closed. On a first call
	 * with no records that is an empty list.
	 */
	public List<FeedCommentInfo> GetList() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// With both external entity features off, the parser does not load entity content from
			// outside the given string.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(new InputSource(new StringReader(xmlResponse)),
					handler);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		FeedCommentInfo obj = null;

		// Called when tag starts ( ex:- <name>AndroidPeople</name>
		// -- <name> )
		@Override
		public void startElement(String namespaceURI, String localName,
								 String qName, Attributes attributes) throws SAXException {

			Name = qName;
			// Starting a new record here replaces obj, so fields always land in the most recently
			// opened record.
			if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
				obj = new FeedCommentInfo();
			}
			// Resetting at every start tag leaves a leaf element's own text in the buffer when it
			// closes; text of an outer element that comes before a child is dropped.
			Value = new StringBuilder();
		}

		// Called when tag closing ( ex:- <name>AndroidPeople</name>
		// -- </name> )
		@Override
		public void endElement(String namespaceURI, String localName,
							   String qName) throws SAXException {

			// Until the first record element opens, obj is null and every closing tag is ignored.
			if (CommonFunctions.HasValue(qName) && obj != null) {
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
					objList.add(obj);
				} else if (CommonFunctions.HasValue(Value.toString())) {
					if ("ROW_NUM".equals(qName)) {

						obj.setROW_NUM(Value.toString());
					} else if ("TOTAL_COUNT".equals(qName)) {

						obj.setTOTAL_COUNT(Value.toString());
					} else if ("SUB_ROW_NUM".equals(qName)) {

						obj.setSUB_ROW_NUM(Value.toString());
					} else if ("FEED_PAGE_ID".equals(qName)) {

						obj.setFEED_PAGE_ID(Value.toString());
					} else if ("POST_ID".equals(qName)) {

						obj.setPOST_ID(Value.toString());
					} else if ("MAIN_POST_ID".equals(qName)) {

						obj.setMAIN_POST_ID(Value.toString());
					} else if ("PARENT_POST_ID".equals(qName)) {

						obj.setPARENT_POST_ID(Value.toString());
					} else if ("POST_TYPE".equals(qName)) {

						obj.setPOST_TYPE(Value.toString());
					} else if ("MESSAGE".equals(qName)) {

						obj.setMESSAGE(Value.toString());
					} else if ("CAPTION".equals(qName)) {

						obj.setCAPTION(Value.toString());
					} else if ("ATTACHMENT".equals(qName)) {

						obj.setATTACHEMNT(Value.toString());
					} else if ("ATTACHMENT_SIZE".equals(qName)) {

						obj.setATTACHMENT_SIZE(Value.toString());
					} else if ("ATTACHMENT_TYPE".equals(qName)) {

						obj.setATTACHMENT_TYPE(Value.toString());
					} else if ("IMAGE_THUMBNAIL_PATH".equals(qName)) {

						obj.setIMAGE_THUMBNAIL_PATH(Value.toString());
					} else if ("USER_PICTURE".equals(qName)) {

						obj.setUSER_PICTURE(Value.toString());
					} else if ("USER_ID".equals(qName)) {

						obj.setUSER_ID(Value.toString());
					} else if ("LIKE_ID".equals(qName)) {

						obj.setLIKE_ID(Value.toString());
					} else if ("SOURCE".equals(qName)) {

						obj.setSOURCE(Value.toString());
					} else if ("USER_NAME".equals(qName)) {

						obj.setUSER_NAME(Value.toString());
					} else if ("LAST_UPDATED".equals(qName)) {

						obj.setLAST_UPDATED(Value.toString());
					} else if ("CREATED_ON".equals(qName)) {

						obj.setCREATED_ON(Value.toString());
					} else if ("STATUS".equals(qName)) {

						obj.setSTATUS(Value.toString());
					} else if ("TOTAL_LIKES".equals(qName)) {

						// Counts use Integer.parseInt: "12" stores 12, but "1.5" or "12 " throws
						// NumberFormatException, which is not caught here and ends the whole
						// parse.
						obj.setTOTAL_LIKES(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_COMMENTS".equals(qName)) {

						obj.setTOTAL_COMMENTS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_MEMBERS".equals(qName)) {

						obj.setTOTAL_MEMBERS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("TITLE".equals(qName)) {

						obj.setTITLE(Value.toString());
					} else if ("COMPANY".equals(qName)) {

						obj.setCOMPANY(Value.toString());
					} else if ("LOGIN_USER_ID".equals(qName)) {

						obj.setLOGIN_USER_ID(Value.toString());
					} else if ("IS_LIKED".equals(qName)) {

						// "1" gives true and any other integer gives false. Non-numeric text falls
						// back to Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
						// false. The other IS_ flags below follow the same rule.
						try {
							obj.setIS_LIKED(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_LIKED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_FOLLOWED".equals(qName)) {

						try {
							obj.setIS_FOLLOWED(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_FOLLOWED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_FLAGGED".equals(qName)) {

						try {
							obj.setIS_FLAGGED(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_FLAGGED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_BOOKMARKED".equals(qName)) {

						try {
							obj.setIS_BOOKMARKED(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_BOOKMARKED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_PUBLIC".equals(qName)) {

						try {
							obj.setIS_PUBLIC(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_PUBLIC(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_TOPIC".equals(qName)) {

						try {
							obj.setIS_TOPIC(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_TOPIC(Boolean.parseBoolean(Value
									.toString()));
						}
					}
				}

			}
		}

		// Called to get tag characters ( ex:- <name>AndroidPeople</name>
		//  -- to get AndroidPeople Character )
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// SAX may deliver one element's text in several chunks, so each chunk is appended
			// rather than replacing the buffer.
			if (CommonFunctions.HasValue(Name)) {

				Value.append(ch, start, length);
			}
		}

	};

}
