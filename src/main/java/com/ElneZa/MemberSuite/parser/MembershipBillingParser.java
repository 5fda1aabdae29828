/*
 * Turns an XML response string into a list of MemberBillCycBean records with a streaming SAX
 * parse. GetList builds a parser with external entity and external DTD loading switched off, then
 * feeds the string to the anonymous handler, which writes into the shared objList. The handler
 * starts a fresh bean at each element whose name begins with DIS_ or equals ITEM in any case. It
 * fills that bean from the text of the child elements that follow and appends it when a record tag
 * closes. Parse failures are printed, and whatever was collected up to that point is returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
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

public class MembershipBillingParser {
    private String xmlResponse;

    /**
     * Only the handler adds to this list during GetList, and it is never cleared, so calling
     * GetList twice parses the same string again and appends a second copy of each record.
     */
    private List<MemberBillCycBean> objList = new ArrayList<MemberBillCycBean>();

    public MembershipBillingParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    public List<MemberBillCycBean> GetList() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Features must be set on the factory before newSAXParser, because they apply to the
            // parsers it creates afterwards.
            disableExternalEntities(spf);
            SAXParser sp = spf.newSAXParser();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            sp.parse(is, handler);
        } catch (Exception e) {
            // Any failure, including a NumberFormatException thrown from a numeric field below,
            // stops the parse here; records already added stay in the list.
            e.printStackTrace();
        }

        return objList;
    }

    private static void disableExternalEntities(SAXParserFactory spf) {
        // Turning these off keeps the parser from fetching outside entities or DTDs named in the
        // response; each is tried on its own, so an implementation that rejects one still gets the
        // others.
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
        // Replaced at every start tag, so at an end tag it holds only the text read since the most
        // recent opening tag.
        private StringBuilder Value = new StringBuilder();
        // Stays null until the first DIS_ or ITEM element opens, so field tags before that are
        // ignored.
        MemberBillCycBean obj = null;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            // The record test is case-sensitive for DIS_ but not for ITEM, so item and Item also
            // start a record, while the field names below must match exactly.
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                obj = new MemberBillCycBean();
            }
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Closing a record tag appends the current bean; closing any other tag copies its text
            // into the matching setter, and unknown tags or text that HasValue rejects change
            // nothing.
            if (CommonFunctions.HasValue(qName) && obj != null) {
                if (qName.startsWith("DIS_") || qName.equalsIgnoreCase("ITEM")) {
                    objList.add(obj);
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    if ("ROW_NUM".equals(qName)) {
                        // Integer.parseInt does no trimming, so text such as 12 with surrounding
                        // spaces, or any letters, throws and ends the whole parse.
                        obj.setROW_NUM(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                    } else if ("TOTAL_COUNT".equals(qName)) {
                        obj.setTOTAL_COUNT(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                    } else if ("SUB_ROW_NUM".equals(qName)) {
                        obj.setSUB_ROW_NUM(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                    } else if ("CYCLE_NAME".equals(qName)) {
                        obj.setCYCLE_NAME(Value.toString());
                    } else if ("MEMBER_TYPES".equals(qName)) {
                        obj.setMEMBER_TYPES(Value.toString());
                    } else if ("PRODUCT_CODES".equals(qName)) {
                        obj.setPRODUCT_CODES(Value.toString());
                    } else if ("ACCOUNTING_METHOD".equals(qName)) {
                        obj.setACCOUNTING_METHOD(Value.toString());
                    } else if ("ACCOUNT_ID".equals(qName)) {
                        obj.setACCOUNT_ID(Value.toString());
                    } else if ("ACCOUNT_TYPE".equals(qName)) {
                        obj.setACCOUNT_TYPE(Value.toString());
                    } else if ("ACCOUNT_NO".equals(qName)) {
                        obj.setACCOUNT_NO(Value.toString());
                    } else if ("SECRETE_KEY".equals(qName)) {
                        obj.setSECRETE_KEY(Value.toString());
                    } else if ("TRANSACTION_MODE".equals(qName)) {
                        obj.setTRANSACTION_MODE(Value.toString());
                    } else if ("ACCOUNT_NAME".equals(qName)) {
                        obj.setACCOUNT_NAME(Value.toString());
                    } else if ("ENCRYPTION_KEY".equals(qName)) {
                        obj.setENCRYPTION_KEY(Value.toString());
                    } else if ("INCLUDE_CHAPTERS".equals(qName)) {
                        try {
                            // 1 gives true, other integers such as 0 or 2 give false, and
                            // non-numeric text falls back to Boolean.parseBoolean, where true in
                            // any case gives true.
                            obj.setINCLUDE_CHAPTERS(Integer.parseInt(Value.toString()) == 1 ? true : false);
                        } catch (NumberFormatException e) {
                            obj.setINCLUDE_CHAPTERS(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("INCLUDE_SECTIONS".equals(qName)) {
                        try {
                            obj.setINCLUDE_SECTIONS(Integer.parseInt(Value.toString()) == 1 ? true : false);
                        } catch (NumberFormatException e) {
                            obj.setINCLUDE_SECTIONS(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("IS_JOIN".equals(qName)) {
                        try {
                            obj.setIS_JOIN(Integer.parseInt(Value.toString()) == 1 ? true : false);
                        } catch (NumberFormatException e) {
                            obj.setIS_JOIN(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("IS_RENEW".equals(qName)) {
                        try {
                            obj.setIS_RENEW(Integer.parseInt(Value.toString()) == 1 ? true : false);
                        } catch (NumberFormatException e) {
                            obj.setIS_RENEW(Boolean.parseBoolean(Value.toString()));
                        }
                    }
                }
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                // SAX may deliver one element's text in several chunks, so they are appended
                // rather than assigned.
                Value.append(ch, start, length);
            }
        }
    };
}
