/*
 * Parses an XML response string into MoreAddresses objects with a SAX pass over the string.
 * GetList disables external entity and DTD loading, then runs the handler over the string. The
 * handler opens a new object at each DIS_ or ITEM element, copies known child element text
 * straight into its public fields, and adds it to objList when a record tag closes. Errors are
 * printed and the partial list is returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.MoreAddresses;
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

public class MoreAddressParser {
    private String xmlResponse;

    /**
     * Only the handler adds to this list, and GetList never empties it, so repeated calls append
     * duplicates.
     */
    private List<MoreAddresses> objList = new ArrayList<MoreAddresses>();

    public MoreAddressParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    public List<MoreAddresses> GetList() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            disableExternalEntities(spf);
            SAXParser sp = spf.newSAXParser();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            sp.parse(is, handler);
        } catch (Exception e) {
            // A bad document stops parsing here; the addresses already added are still returned.
            e.printStackTrace();
        }

        return objList;
    }

    private static void disableExternalEntities(SAXParserFactory spf) {
        // These settings stop the parser from loading external entities or an external DTD
        // referenced by the response; an implementation that rejects one is skipped silently.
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
        // Reset at each start tag, so a field's value never carries text from an earlier element.
        private StringBuilder Value = new StringBuilder();
        // Null until the first record tag opens, so field elements appearing before it are
        // dropped.
        MoreAddresses obj = null;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                obj = new MoreAddresses();
            }
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (CommonFunctions.HasValue(qName) && obj != null) {
                // The closing test is wider than the opening one in startElement: any closing name
                // that begins with ITEM, checked case-sensitively, also appends the current
                // object.
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM") || qName.equalsIgnoreCase("ITEM")) {
                    objList.add(obj);
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    if ("ADDRESS_1".equals(qName)) {
                        obj.ADDRESS_1 = Value.toString();
                    } else if ("ADDRESS_2".equals(qName)) {
                        obj.ADDRESS_2 = Value.toString();
                    } else if ("ADDRESS_3".equals(qName)) {
                        obj.ADDRESS_3 = Value.toString();
                    } else if ("ADDRESS_ID".equals(qName)) {
                        obj.ADDRESS_ID = Value.toString();
                    } else if ("CITY".equals(qName)) {
                        obj.CITY = Value.toString();
                    } else if ("COUNTRY".equals(qName)) {
                        obj.COUNTRY = Value.toString();
                    } else if ("MODULE".equals(qName)) {
                        obj.MODULE = Value.toString();
                    } else if ("PRODUCT_CODE".equals(qName)) {
                        obj.PRODUCT_CODE = Value.toString();
                    } else if ("STATE_PROVINCE".equals(qName)) {
                        obj.STATE_PROVINCE = Value.toString();
                    } else if ("ZIP".equals(qName)) {
                        obj.ZIP = Value.toString();
                    } else if ("IS_ACTIVE".equals(qName)) {
                        try {
                            // A value of 1 gives true and other integers false; non-numeric text
                            // such as TRUE is read with Boolean.parseBoolean instead of failing.
                            obj.IsActive = Integer.parseInt(Value.toString()) == 1 ? true : false;
                        } catch (NumberFormatException e) {
                            obj.IsActive = Boolean.parseBoolean(Value.toString());
                        }
                    } else if ("LOCATION_NAME".equals(qName)) {
                        obj.LOCATION_NAME = Value.toString();
                    } else if ("CATEGORY".equals(qName)) {
                        obj.CATEGORY = Value.toString();
                    } else if ("FULL_ADDRESS".equals(qName)) {
                        obj.FULL_ADDRESS = Value.toString();
                    }
                }
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                // Text may arrive in several callbacks for one element, so each chunk is appended.
                Value.append(ch, start, length);
            }
        }
    };
}
