/*
 * Turns an XML response into a list of Attendees using a SAX handler. Each DIS_ or ITEM element
 * starts a new bean, each leaf element that ends with non-empty text fills the matching field, and
 * the end of the DIS_ or ITEM element appends the bean to objList. GetList runs the parse and
 * returns that list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AttendeesParser {
	/**
	 * Owned by this instance and filled only by the handler, so a second GetList call parses again
	 * and appends to the same list.
	 */
	private List<Attendees> objList=new ArrayList<Attendees>();
	private String xmlResponse;
	public AttendeesParser(String xmlResponse) {
		this.xmlResponse=xmlResponse;
	}
	DefaultHandler handler = new DefaultHandler()
	{
		private String Name;
		// Replaced at every start tag, so it holds only the text read since the most recent
		// element opened.
		private StringBuilder Value=new StringBuilder();
		Attendees obj=null;
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name=qName;
			if(CommonFunctions.HasValue(qName))
				if(Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM"))
					obj=new Attendees();
			Value=new StringBuilder();
		}
		public void endElement(String uri, String localName, String qName)
		throws SAXException {
			if(CommonFunctions.HasValue(qName)){
				if(obj!=null){
					// Closing a record tag commits the current bean, with whatever fields its
					// child elements filled.
					if(qName.startsWith("DIS_")||qName.startsWith("ITEM")){
						objList.add(obj);
					}else if(CommonFunctions.HasValue(Value.toString())){
						if ("ID".equals(qName)){
							obj.ID=Value.toString();
						}else if ("FIRST_NAME".equals(qName)){
							obj.FIRST_NAME=Value.toString();
						}else if ("LAST_NAME".equals(qName)){
							obj.LAST_NAME=Value.toString();
						}else if ("FULL_NAME".equals(qName)){
							obj.FULL_NAME=Value.toString();
						}else if ("STATUS".equals(qName)){
							obj.STATUS=Value.toString();
						}else if ("CITY".equals(qName)){
							obj.CITY=Value.toString();
						}else if ("STATE_PROVINCE".equals(qName)){
							obj.STATE_PROVINCE=Value.toString();
						}else if ("IS_CREATOR".equals(qName)){
							// Accepts numeric or word forms: "1" gives true and "2" gives false,
							// while "true" fails parseInt and then gives true through
							// parseBoolean.
							try{
								obj.IS_CREATOR=Integer.parseInt(Value.toString())==1;
							}catch(NumberFormatException ex){
								obj.IS_CREATOR=Boolean.parseBoolean(Value.toString());
							}

						}
					}
				}
			}
		}
		public void characters(char ch[], int start, int length)
		throws SAXException {
			// Text is collected only after a start tag with a name has been seen.
			if(CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};
	public List<Attendees> GetList()
	{
		try {
			javax.xml.parsers.SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();
			 //get a new instance of parser

			StringReader sr = new StringReader(xmlResponse);
			InputSource is = new InputSource(sr);
			sp.parse(is, handler);

		} catch (Exception e) {
			// Parse errors are printed and swallowed, so callers get the beans completed before
			// the failure, possibly none.
			e.printStackTrace();  //print the exception
		}
		return objList;
	}

}
