/*
 * Parses an XML list of extra event items into EventMoreDetail beans with a SAX handler. A DIS_ or
 * ITEM start tag creates a bean, and leaf elements with non-empty text fill its fields. The
 * closing record tag adds the bean only if it is active and, for GAME_ZONE items, only if
 * MainMenuDB reports the GAMIFICATION module as licenced. GetList runs the parse and returns the
 * kept beans.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.Context;

import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EventMoreParser {
	private List<EventMoreDetail> objList=new ArrayList<EventMoreDetail>();
	private String xmlResponse;
	/**
	 * Needed only to open MainMenuDB for the licence check during parsing.
	 */
	private Context context;
	public EventMoreParser(String xmlResponse, Context ctx) {
		this.xmlResponse=xmlResponse;
		context = ctx;
	}
	DefaultHandler handler = new DefaultHandler()
	{
		private String Name;
		private StringBuilder Value=new StringBuilder();
		EventMoreDetail obj=null;
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name=qName;
			if(CommonFunctions.HasValue(qName))
				if(Name.startsWith("DIS_")||Name.startsWith("ITEM"))
					obj=new EventMoreDetail();
			Value=new StringBuilder();
		}
		public void endElement(String uri, String localName, String qName)
		throws SAXException {
			if(CommonFunctions.HasValue(qName)){
				if(obj!=null){
					if(qName.startsWith("DIS_") || qName.equalsIgnoreCase("ITEM")){
						// Inactive items are dropped here, so IsActive must arrive before the
						// record closes to count.
						if(obj.IsActive){
							// game zone entries are only listed when gamification is licenced
							if(obj.Type.equalsIgnoreCase("GAME_ZONE")){
								// A database helper is opened and closed for each game zone item
								// rather than kept across the parse.
								MainMenuDB mainDB = new MainMenuDB(context);
								boolean isGamification = mainDB.isModuleLicenced("GAMIFICATION");
								mainDB.close();
								if(isGamification)
									objList.add(obj);
							}else
								objList.add(obj);
						}
					}else if(CommonFunctions.HasValue(Value.toString())){
						if ("Contents".equals(qName)){
							obj.Contents=Value.toString();
						}else if ("EventID".equals(qName)){
							obj.EventID=Value.toString();
						}else if ("ID".equals(qName)){
							obj.ID=Value.toString();
						}else if ("Image".equals(qName)){
							obj.Image=Value.toString();
						}else if ("Title".equals(qName)){
							obj.Title=Value.toString();
						}else if ("URL".equals(qName)){
							obj.URL=Value.toString();
						}else if ("Security".equals(qName)){
							// Text that is not an integer leaves the bean's existing Security
							// value in place. SortOrder is handled the same way.
							try{
							obj.Security=Integer.parseInt(Value.toString());
							}catch(Exception ex){}
						}else if ("SortOrder".equals(qName)){
							try{
							obj.SortOrder=Integer.parseInt(Value.toString());
							}catch(Exception ex){}
						}else if ("IsActive".equals(qName)){
							try{
								// For example, "1" gives true and "0" gives false. "True" fails
								// parseInt and then gives true through parseBoolean.
								obj.IsActive=Integer.parseInt(Value.toString())==1;
							}catch(NumberFormatException ex){
								obj.IsActive=Boolean.parseBoolean(Value.toString());
							}
						}else if ("Type".equals(qName)){
							obj.Type=Value.toString();
						}
					}
				}
			}
		}
		public void characters(char ch[], int start, int length)
		throws SAXException {
			if(CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};
	public List<EventMoreDetail> GetList()
	{
		try {
			javax.xml.parsers.SAXParserFactory spf = javax.xml.parsers.SAXParserFactory.newInstance();
			javax.xml.parsers.SAXParser sp = spf.newSAXParser();
			 //get a new instance of parser

			StringReader sr = new StringReader(xmlResponse);
			InputSource is = new InputSource(sr);
			sp.parse(is, handler);

		} catch (Exception e) {
			// Errors are printed, and the items kept before the failure are still returned.
			e.printStackTrace();  //print the exception
		}
		return objList;
	}

}
