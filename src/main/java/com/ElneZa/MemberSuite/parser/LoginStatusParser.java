/*
 * Reads one login-status record from an XML response using a SAX parser. GetErrorInfo parses the
 * stored string through the anonymous handler. The handler builds a LoginStatusBean at each DIS_
 * or ITEM start tag, sets its ID and two flags as child elements close, and publishes it to
 * objError when the record closes. If several records close, the last one wins. Errors are printed
 * and swallowed.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.LoginStatusBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginStatusParser {
    /**
     * Stays null until a record element closes, so GetErrorInfo returns null for an empty
     * response, a response with no DIS_ or ITEM element, or a parse that fails first.
     */
    private LoginStatusBean objError;
    private String xmlResponse;
    public LoginStatusParser(String xmlResponse){
        this.xmlResponse = xmlResponse;
    }
    public LoginStatusBean GetErrorInfo(){
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Keep the response from pulling in external entities
            try {
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SAXParser sp;
            sp = spf.newSAXParser();
            InputSource inputSource = new InputSource(new StringReader(xmlResponse));
            sp.parse(inputSource, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler field is created when the object is constructed, before any call here, so
        // the parse always has a handler even though it is declared below.
        return objError;
    }

    /**
     * Name, Value and obj carry state between callbacks. Value holds only the text since the
     * latest start tag.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;

        private StringBuilder Value = new StringBuilder();

        LoginStatusBean obj = null;

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            if (CommonFunctions.HasValue(qName)
                    && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                obj = new LoginStatusBean();
            }
            Value = new StringBuilder();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if (CommonFunctions.HasValue(qName) && obj != null) {
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    // Each closing record element replaces the published bean, so with two records
                    // the second one is returned.
                    objError = obj;
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    if ("ID".equals(qName)) {
                        obj.setID(Value.toString());
                    } else if ("IS_INVALID".equals(qName)) {
                        // A value of 1 sets the flag, and any other integer clears it. Non-numeric
                        // text goes to Boolean.parseBoolean, so true in any letter case sets it
                        // and any other word clears it.
                        try{
                            obj.setIS_INVALID(Integer.parseInt(Value.toString()) == 1 ? true
                                    : false);
                        }catch (NumberFormatException e){
                            obj.setIS_INVALID(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("FORCE_LOGOUT".equals(qName)) {
                        try{
                            // FORCE_LOGOUT is decoded the same way as IS_INVALID: 1 or true give
                            // true, and everything else gives false.
                            obj.setFORCE_LOGOUT(Integer.parseInt(Value.toString()) == 1 ? true
                                    : false);
                        }catch (NumberFormatException e){
                            obj.setFORCE_LOGOUT(Boolean.parseBoolean(Value.toString()));
                        }
                    }
                }
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
            // Text is appended only after the first start tag has set Name, and it goes into the
            // buffer of the latest opened element.
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };
}
