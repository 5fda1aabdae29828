/*
 * Builds a list of FeedInfo posts from an XML response string by SAX parsing. GetList runs the
 * handler over the stored string. startElement opens a new post at each ITEM or DIS_ element and
 * clears the text buffer, and characters fills the buffer. endElement either writes the buffered
 * text into the matching field or, for the record element itself, appends the post to objList.
 * Handler state and the list are kept per instance, so repeated GetList calls add to one list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedInfo;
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

public class FeedPostParser {

	private List<FeedInfo> objList = new ArrayList<FeedInfo>();

	private String xmlResponse;

	public FeedPostParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}

	/**
	 * The returned list is the same objList each time. An exception ends the parse early, is
	 * printed, and leaves the posts added up to that point.
	 */
	public List<FeedInfo> GetList()
	{
		// First, create a new SAXParserFactory

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Both external entity features are switched off, so entity references cannot pull in
			// content from outside the response string.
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
		FeedInfo obj = null;

		// Called when tag starts ( ex:- <name>AndroidPeople</name>
		// -- <name> )
		@Override
		public void startElement(String namespaceURI, String localName,
								 String qName, Attributes atts) throws SAXException {

			Name = qName;
			// Each record element replaces obj, so later field tags fill the newest post.
			if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
				obj = new FeedInfo();
			}
			// Clearing the buffer at each start tag means that at a leaf's end tag it holds only
			// that leaf's text.
			Value = new StringBuilder();

		}

		// Called when tag closing ( ex:- <name>AndroidPeople</name>
		// -- </name> )
		@Override
		public void endElement(String namespaceURI, String localName,
							   String qName) throws SAXException {


			// With obj still null, closing tags ahead of the first post are ignored.
			if (CommonFunctions.HasValue(qName) && obj != null) {
				if(qName.startsWith("DIS_") || qName.startsWith("ITEM"))  {
					objList.add(obj);
				}else if(CommonFunctions.HasValue(Value.toString())) {
					if ("ROW_NUM".equals(qName)) {

						obj.setROW_NUM(Value.toString());
					} else if ("TOTAL_COUNT".equals(qName)) {

						obj.setTOTAL_COUNT(Value.toString());
					} else if ("SUB_ROW_NUM".equals(qName)) {

						obj.setSUB_ROW_NUM(Value.toString());
					} else if ("FEED_PAGE_ID".equals(qName)) {

						obj.setFEED_PAGE_ID(Value.toString());
					} else if ("COMMUNITY_KEY".equals(qName)) {

						obj.setCOMMUNITY_KEY(Value.toString());
					} else if ("SOURCE".equals(qName)) {

						obj.setSOURCE(Value.toString());
					} else if ("POST_ID".equals(qName)) {

						obj.setPOST_ID(Value.toString());
					} else if ("POST_TYPE".equals(qName)) {

						obj.setPOST_TYPE(Value.toString());
					} else if ("MESSAGE".equals(qName)) {

						obj.setMESSAGE(Value.toString());
					} else if ("CAPTION".equals(qName)) {

						obj.setCAPTION(Value.toString());
					} else if ("POST_TITLE".equals(qName)) {

						obj.setPOST_TITLE(Value.toString());
					} else if ("ATTACHMENT".equals(qName)) {

						obj.setATTACHEMNT(Value.toString());
					} else if ("ATTACHMENT_TYPE".equals(qName)) {

						obj.setATTACHMENT_TYPE(Value.toString());
					} else if ("ATTACHMENT_SIZE".equals(qName)) {

						obj.setATTACHMENT_SIZE(Value.toString());
					} else if ("IMAGE_THUMBNAIL_PATH".equals(qName)) {

						obj.setIMAGE_THUMBNAIL_PATH(Value.toString());
					} else if ("AD_IMAGE".equals(qName)) {

						obj.setAD_IMAGE(Value.toString());
					} else if ("AD_URL".equals(qName)) {

						obj.setAD_URL(Value.toString());
					} else if ("AD_VIDEO".equals(qName)) {

						obj.setAD_VIDEO(Value.toString());
					} else if ("USER_PICTURE".equals(qName)) {

						obj.setUSER_PICTURE(Value.toString());
					} else if ("TOTAL_COMMENTS".equals(qName)) {

						// Count values go through Integer.parseInt: "7" stores 7, while "7.0"
						// throws NumberFormatException, which escapes the handler and halts the
						// parse.
						obj.setTOTAL_COMMENTS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_LIKES".equals(qName)) {

						obj.setTOTAL_LIKES(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_MEMBERS".equals(qName)) {

						obj.setTOTAL_MEMBERS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("CREATED_ON".equals(qName)) {

						obj.setCREATED_ON(Value.toString());
					} else if ("LAST_UPDATED".equals(qName)) {

						obj.setLAST_UPDATED(Value.toString());
					} else if ("USER_ID".equals(qName)) {

						obj.setUSER_ID(Value.toString());
					} else if ("LIKE_ID".equals(qName)) {

						obj.setLIKE_ID(Value.toString());
					} else if ("USER_NAME".equals(qName)) {

						obj.setUSER_NAME(Value.toString());
					} else if ("IS_ALLOWED".equals(qName)) {

						// IS_ALLOWED is stored as its raw text, unlike the IS_ flags below, which
						// are turned into booleans.
						obj.setIS_ALLOWED(Value.toString());
					} else if ("TITLE".equals(qName)) {

						obj.setTITLE(Value.toString());
					} else if ("COMPANY".equals(qName)) {

						obj.setCOMPANY(Value.toString());
					} else if ("IS_LIKED".equals(qName)) {

						// "1" yields true and every other integer yields false. Non-integer text
						// is passed to Boolean.parseBoolean, so "True" yields true and "Y" yields
						// false. IS_BOOKMARKED and IS_PUBLIC use the same rule.
						try {
							obj.setIS_LIKED(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_LIKED(Boolean.parseBoolean(Value.toString()));
						}
					} else if ("IS_BOOKMARKED".equals(qName)) {

						try {
							obj.setIS_BOOKMARKED(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_BOOKMARKED(Boolean.parseBoolean(Value.toString()));
						}
					} else if ("IS_PUBLIC".equals(qName)) {

						try {
							obj.setIS_PUBLIC(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException NuEx) {
							obj.setIS_PUBLIC(Boolean.parseBoolean(Value.toString()));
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

			// Text can arrive in several chunks for one element, so each chunk is appended to the
			// buffer.
			if (CommonFunctions.HasValue(Name)) {

				Value.append(ch, start, length);
			}
		}

	};

}
