/*
 * Parses an XML response string into EventSessions objects, reading only the SESSION value of each
 * record. GetList switches off external entity and DTD loading, then streams the string through
 * the handler. The handler starts an object at each DIS_ or ITEM element, sets SESSION from that
 * child's text, and adds the object to objList when a record tag closes. A parse error is printed
 * and the records read so far are returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.EventSessions;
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

public class MySessionParser {
    private String xmlResponse;

    /**
     * Never cleared, so a second GetList call appends another copy of every session.
     */
    private List<EventSessions> objList = new ArrayList<EventSessions>();

    public MySessionParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    public List<EventSessions> GetList() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Must run before newSAXParser so the parser it creates carries these settings.
            disableExternalEntities(spf);
            SAXParser sp = spf.newSAXParser();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            sp.parse(is, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objList;
    }

    private static void disableExternalEntities(SAXParserFactory spf) {
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"};
        for (String feature : features) {
            try {
                spf.setFeature(feature, false);
            } catch (Exception e) {
                // feature not available on this parser implementation
            }
        }
    }

    /***
     * This class used for handle events for xml parsing using sax parser
     *
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();
        // Null until a record opens, so a SESSION element outside any record is ignored.
        private EventSessions obj = null;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                obj = new EventSessions();
            }
            // Cleared at each start tag, so SESSION gets only its own text rather than whitespace
            // left from the record tag.
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (CommonFunctions.HasValue(qName) && obj != null) {
                if (qName.startsWith("DIS_") || qName.equalsIgnoreCase("ITEM")) {
                    objList.add(obj);
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    // Other child elements of a record are read into the buffer but discarded,
                    // since only SESSION is mapped.
                    if ("SESSION".equals(qName)) {
                        obj.SESSION = Value.toString();
                    }
                }
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };
}
