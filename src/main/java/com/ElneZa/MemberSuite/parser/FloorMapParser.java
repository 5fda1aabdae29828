/*
 * Maps image-map records between a per-event table and FloorMapListItem objects, on top of MainDB.
 * inisializeMainDB sets the table name, the ITEM record tag, the IMAGE_MAP_ID key and the tags to
 * ignore. GetList and GetImageList then read rows back through the cursor that Fetch returns. The
 * nested SAX handler collects the text of each IMAGE_PATH element into objList.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FloorMapParser extends MainDB {

	public FloorMapParser(Context context) {
		super(context);
	}

	private List<String> objList = new ArrayList<String>();

	/**
	 * Value is reset at every start tag, so at an IMAGE_PATH end tag it holds only that element's
	 * own text.
	 */
	DefaultHandler handler = new DefaultHandler() {
		private String Name = null;
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if ("IMAGE_PATH".equals(qName)) {
				objList.add(Value.toString());
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}

		}
	};

	@Override
	public void inisializeMainDB() {
		ExceptionFields = Arrays.asList(
				"ArrayOfDIS_APP_GET_IMAGE_MAP_DETAILS_SPResult",
				"TO_DELETE", "ROOT", "ERROR_MESSAGE", "ERROR_CODE");
		ObjEndTag = "ITEM";
		// Hyphens and spaces are stripped from the event code so it can form part of a table name;
		// an event code "AB-12 X" gives the table "Map_AB12X".
		tblTable = "Map_" + GetEventCode().replaceAll("-", "").replaceAll(" ", "");
		PrimaryKey.clear();
		PrimaryKey.add("IMAGE_MAP_ID");
	}

	@Override
	public void SetRequiredFields() {
	}

	@Override
	public void InsertDefaultValues(ContentValues values) {
	}

	@Override
	public String UpdateGetCountQuery() {
		return null;
	}

	public List<FloorMapListItem> GetList() {
		List<FloorMapListItem> _LIST = new ArrayList<FloorMapListItem>();
		Cursor c = null;
		// Any exception ends the read silently. The rows copied before it are still returned, and
		// the cursor is released afterwards either way.
		try {
			c = Fetch();
			if (c != null && c.moveToFirst()) {
				do {
					FloorMapListItem obj = new FloorMapListItem();
					obj.IMAGE_MAP_ID = getString(c,"IMAGE_MAP_ID");
					obj.ITEM_TYPE = getString(c,"ITEM_TYPE");
					obj.ITEM_CODE = getString(c,"ITEM_CODE");
					obj.MAP_TITLE = getString(c,"MAP_TITLE");
					obj.DESCRIPTION = getString(c,"DESCRIPTION");
					obj.IMAGE_PATH = getString(c,"IMAGE_PATH");

					_LIST.add(obj);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
		}
		cursorDeactivate(c);
		return _LIST;

	}
	/**
	 * Reads only the IMAGE_PATH column, one entry per row in cursor order. An error ends the read
	 * and returns the paths gathered so far.
	 */
	public List<String> GetImageList() {
		List<String> _LIST = new ArrayList<String>();
		try {
			Cursor c = Fetch();
			if (c != null && c.moveToFirst()) {
				do {
					_LIST.add(getString(c,"IMAGE_PATH"));
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
		}
		return _LIST;

	}

}
