/*
 * Turns an XML login-profile response into a list of UserInfo objects using a SAX parser. GetList
 * parses the stored string through the anonymous handler. The handler starts a UserInfo at each
 * DIS_ or ITEM start tag, copies the ID, names, company, email and picture elements into it as
 * they close, and adds it to objList when the record closes. Other elements are ignored, and parse
 * errors are printed and swallowed.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserInfo;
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

public class LoginProfileParser {
    /**
     * The handler fills this list and GetList returns it. It is never cleared, so each call on the
     * same instance appends another pass of records.
     */
    private List<UserInfo> objList = new ArrayList<>();
    private String xmlResponse;

    public LoginProfileParser(String xmlResponse){
        this.xmlResponse = xmlResponse;
    }
    DefaultHandler handler = new DefaultHandler() {
        private String Name;

        private StringBuilder Value = new StringBuilder();

        UserInfo obj = null;

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            // Name records the element just opened so that characters knows text is being read,
            // and Value restarts here so that it holds only the current element's text.
            Name = qName;
            if (CommonFunctions.HasValue(qName)
                    && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                obj = new UserInfo();
            }
            Value = new StringBuilder();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if (CommonFunctions.HasValue(qName) && obj != null) {
                // A record is added once per closing DIS_ or ITEM element. Fields closed after
                // that still write into the same object until the next record element opens.
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    objList.add(obj);
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    // Only non-empty text is stored, so elements that are present but empty leave
                    // the field at its default.
                    if ("ID".equals(qName)) {
                        obj.ID = Value.toString();
                    } else if ("FIRST_NAME".equals(qName)) {
                        obj.FIRST_NAME = Value.toString();
                    } else if ("LAST_NAME".equals(qName)) {
                        obj.LAST_NAME = Value.toString();
                    }else if ("FULL_NAME".equals(qName)) {
                        obj.FULL_NAME = Value.toString();
                    }else if ("COMPANY".equals(qName)) {
                        obj.COMPANY = Value.toString();
                    }else if ("EMAIL".equals(qName)) {
                        obj.EMAIL = Value.toString();
                    }else if ("PICTURE".equals(qName)) {
                        // The PICTURE element fills the field named cPICTURE, not a field named
                        // PICTURE.
                        obj.cPICTURE = Value.toString();
                    }

                }
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
            // Text arriving before the first start tag is skipped, and anything after it is added
            // to Value for the latest opened element.
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };

    public List<UserInfo> GetList() {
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
            // Reading from a StringReader means the characters are parsed as given, and an
            // encoding named in the XML declaration is not applied.
            sp.parse(inputSource, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the list is returned as it stands, which is empty for an empty or
        // malformed response.
        return objList;
    }
}
