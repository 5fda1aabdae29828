/*
 * Parses an XML response into a list of SSOSettingsDetail objects with an anonymous SAX handler.
 * Each ITEM start tag (any case), or start tag beginning with DIS_, begins a new detail. Text of
 * the child elements is collected, and at each child's end tag it is stored through the setter
 * that matches the tag name. The end tag of a DIS_- or ITEM-prefixed element appends the current
 * detail to ssoSettingsDetailList, which getSSODetails returns after parsing the string given to
 * the constructor.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SSOSettingsDetailParser {

    /**
     * Never cleared, so calling getSSODetails twice appends a second set of details to the same
     * list.
     */
    private ArrayList<SSOSettingsDetail> ssoSettingsDetailList = new ArrayList<SSOSettingsDetail>();


    DefaultHandler handler = new DefaultHandler() {
        // Set at each container start and not reset afterwards; while it is null, endElement
        // ignores every tag.
        SSOSettingsDetail ssoSettingsDetail;
        private StringBuilder Value = new StringBuilder();

        private String Name;

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {

            Name = qName;

            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                ssoSettingsDetail = new SSOSettingsDetail();
            }

            // Reset at every start tag, so <LOGIN_URL>x</LOGIN_URL> leaves Value holding just "x"
            // when its end tag arrives.
            Value = new StringBuilder();

        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if (CommonFunctions.HasValue(qName) && ssoSettingsDetail != null) {


                if (!qName.startsWith("DIS_") && !qName.startsWith("ITEM")) {
                    // Empty text skips the setter and leaves the field at the bean's default; tags
                    // with other names are ignored.
                    if (CommonFunctions.HasValue(Value.toString())) {
                        if ("LOGIN_URL".equals(qName)) {
                            ssoSettingsDetail.setLOGIN_URL(Value.toString());

                        } else if ("THIRD_PARTY_NAME".equals(qName)) {
                            ssoSettingsDetail.setTHIRD_PARTY_NAME(Value.toString());

                        } else if ("DOMAIN_URL".equals(qName)) {
                            ssoSettingsDetail.setDOMAIN_URL(Value.toString());

                        } else if ("USERNAME_CONTROL_ID".equals(qName)) {

                            ssoSettingsDetail.setUSERNAME_CONTROL_ID(Value.toString());

                        } else if ("PASSWORD_CONTROL_ID".equals(qName)) {

                            ssoSettingsDetail.setPASSWORD_CONTROL_ID(Value.toString());

                        } else if ("SUBMIT_CONTROL_ID".equals(qName)) {

                            ssoSettingsDetail.setSUBMIT_CONTROL_ID(Value.toString());

                        } else if ("COOKIE_NAME".equals(qName)) {

                            ssoSettingsDetail.setCOOKIE_NAME(Value.toString());

                        } else if ("LOGIN_CONTROL_ID".equals(qName)) {

                            ssoSettingsDetail.setLOGIN_CONTROL_ID(Value.toString());

                        } else if ("LOGIN_CONTROL_CONTAINS".equals(qName)) {

                            ssoSettingsDetail.setLOGIN_CONTROL_CONTAINS(Value.toString());

                        } else if ("VALIDATE_USING_COOKIE".equals(qName)) {
                            // "1" gives true, while "0" or "2" gives false; non-integer text such
                            // as "true" falls back to Boolean.parseBoolean.
                            try
                            {

                                ssoSettingsDetail.setVALIDATE_USING_COOKIE(Integer.parseInt(Value.toString()) == 1);

                            } catch (NumberFormatException e) {

                                ssoSettingsDetail.setVALIDATE_USING_COOKIE(Boolean.parseBoolean(Value.toString()));

                            }

                        }
                    }
                } else {
                    // The field keeps pointing at the added detail, so a second DIS_ or ITEM end
                    // tag with no start in between adds that same object again.
                    ssoSettingsDetailList.add(ssoSettingsDetail);
                }
            }


        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {

            // Name is set at every start tag and never cleared, so all text, including whitespace
            // between tags, goes into Value until the next start resets it.
            if (CommonFunctions.HasValue(Name)) {

                Value.append(ch, start, length);

            }
        }
    };

    private String xmlResponse;

    public SSOSettingsDetailParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;

    }


    public ArrayList<SSOSettingsDetail> getSSODetails() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            sp.parse(new InputSource(new StringReader(this.xmlResponse)), handler);
        } catch (Exception e) {
            // Failures are only printed, and the list is returned with whatever was added before
            // the error.
            e.printStackTrace();
        }

        return ssoSettingsDetailList;
    }

}
