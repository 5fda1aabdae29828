/*
 * Collects RSS entries as a SAX handler; the caller passes an instance to a parser and reads
 * getList afterwards. startElement opens an RSSItem at each item tag and turns on text capture for
 * title, description, encoded, link and pubdate, and characters appends text while capture is on.
 * endElement stores the captured text into the current item, reformats pubdate, and adds the item
 * to the list when item closes.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.RSSItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SocialRSSParser extends DefaultHandler {

	/**
	 * Null until the first item starts and not reset afterwards, so channel-level title or link
	 * tags before any item are ignored.
	 */
	RSSItem item;

	private List<RSSItem> newsFeedItemList = new ArrayList<RSSItem>();

	/**
	 * True only from a captured tag's start to the next end tag of any element.
	 */
	private boolean current = false;
	private String currentValue = null;

	public SocialRSSParser() {
		super();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		super.characters(ch, start, length);

		if (current == true) {

			currentValue = currentValue + new String(ch, start, length);
			if (currentValue == null || currentValue == ""
					|| currentValue == " ") {
				currentValue = "-";
			}
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	// Event Handlers

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		// Matching uses localName, which SAX may leave empty unless namespace processing is on;
		// "encoded" matches the local part of a prefixed tag such as content:encoded.
		if (localName.equalsIgnoreCase("item")) {
			item = new RSSItem();
		}

		if (localName.equalsIgnoreCase("title")
				|| localName.equalsIgnoreCase("description")
				|| localName.equalsIgnoreCase("encoded")
				|| localName.equalsIgnoreCase("link")
				|| localName.equalsIgnoreCase("pubdate")) {
			this.currentValue = "";
			this.current = true;
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Cleared at every end tag, so text after a nested child closes is not captured for the
		// parent.
		this.current = false;

		if (localName.equalsIgnoreCase("item")) {
			if (item != null) {
				newsFeedItemList.add(item);
			}
		}

		if (localName.equalsIgnoreCase("title")) {
			if (item != null) {
				item.title = this.currentValue;
				this.currentValue = "";
			}
		}
		if (localName.equalsIgnoreCase("description")) {
			if (item != null) {
				item.description = this.currentValue;
				this.currentValue = "";
			}
		}
		if (localName.equalsIgnoreCase("encoded")) {
			if (item != null) {
				item.Content = this.currentValue;
				this.currentValue = "";
			}
		}
		if (localName.equalsIgnoreCase("link")) {
			if (item != null) {
				item.link = this.currentValue;
				this.currentValue = "";
			}
		}
		if (localName.equalsIgnoreCase("pubdate")) {
			if (item != null) {
				// The if governs only the try; item.pubdate is set either way, and it keeps the
				// raw text when that text is empty or fails to parse.
				if (CommonFunctions.HasValue(currentValue))
					try
					{
						String dateFormat = CommonFunctions.determineDateFormat(currentValue);
						SimpleDateFormat inputFormat = new SimpleDateFormat(dateFormat);

						Date d = inputFormat.parse(currentValue);

						// Reformatted with the app's date pattern and hour pattern joined by a
						// single space.
						currentValue = CommonFunctions.convertDateToString(
								AppSharedPref.getAppDateFormat()
										+ " "
										+ AppSharedPref.getAppHourFormat(), d);

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				item.pubdate = this.currentValue;
				this.currentValue = "";
			}
		}

	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public List<RSSItem> getList() {
		return this.newsFeedItemList;
	}
}
