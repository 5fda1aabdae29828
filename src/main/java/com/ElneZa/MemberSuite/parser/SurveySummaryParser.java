/*
 * Reads an XML survey summary response into SurveySummaryBean objects with the same SAX pattern as
 * the question parser. Each element whose name starts with DIS_ or equals ITEM opens a bean, and
 * child elements fill its counts, scores and flags as they close. The bean joins objList when its
 * record element closes. getList drives one parse over the stored string and returns the shared
 * list. Counts become longs, scores and credits floats, and the certificate flag a boolean, each
 * with a fallback when the text does not parse.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveySummaryBean;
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

public class SurveySummaryParser {

    /**
     * Never cleared here; repeated getList calls append to it.
     */
    private List<SurveySummaryBean> objList = new ArrayList<SurveySummaryBean>();
    private String xmlResponse = "";

    public SurveySummaryParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Returns objList itself after one parse; parse errors are printed and swallowed, leaving the
     * summaries finished before the failure, or none.
     */
    public List<SurveySummaryBean> getList() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            saxParser.parse(is, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objList;
    }

    /**
     * Keeps the current element name, its text buffer and the open bean between callbacks.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();
        SurveySummaryBean obj = null;

        // External entities are never loaded from the response.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
            return new InputSource(new StringReader(""));
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            // A DIS_ or ITEM start replaces any bean still open, so under nesting only the
            // innermost record is added.
            if (CommonFunctions.HasValue(qName)&&(Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
                obj = new SurveySummaryBean();
            // Clearing here keeps only the innermost element's text for endElement.
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Elements that close while no bean is open, such as the response root, change
            // nothing.
            if (CommonFunctions.HasValue(qName)&&obj!=null){
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    objList.add(obj);
                    obj = null;
                } else {
                    // Text rejected by CommonFunctions.HasValue leaves the field untouched, and
                    // unknown element names fall through every branch.
                    if (CommonFunctions.HasValue(Value.toString())) {
                        if ("SURVEY_ID".equals(qName)) {
                            obj.setSURVEY_ID(Value.toString());
                        } else if ("TITLE".equals(qName)) {
                            obj.setTITLE(Value.toString());
                        } else if ("MIN_SCORE_REQUIRED".equals(qName)) {
                            try {
                                // Counts need plain integer text: 25 gives 25, while 25.0, 2.5e1
                                // or padded text store 0. The other count branches follow the same
                                // rule.
                                obj.setMIN_SCORE_REQUIRED(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setMIN_SCORE_REQUIRED(0L);
                            }
                        } else if ("TOTAL_QUESTIONS".equals(qName)) {
                            try {
                                obj.setTOTAL_QUESTIONS(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_QUESTIONS(0L);
                            }
                        } else if ("TOTAL_RELEASED_QUESTIONS".equals(qName)) {
                            try {
                                obj.setTOTAL_RELEASED_QUESTIONS(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_RELEASED_QUESTIONS(0L);
                            }
                        } else if ("TOTAL_ANSWERED".equals(qName)) {
                            try {
                                obj.setTOTAL_ANSWERED(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_ANSWERED(0L);
                            }
                        } else if ("TOTAL_CORRECT_ANSWERED".equals(qName)) {
                            try {
                                obj.setTOTAL_CORRECT_ANSWERED(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_CORRECT_ANSWERED(0L);
                            }
                        } else if ("TOTAL_INCORRECT_ANSWERED".equals(qName)) {
                            try {
                                obj.setTOTAL_INCORRECT_ANSWERED(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_INCORRECT_ANSWERED(0L);
                            }
                        } else if ("TOTAL_UNANSWERED".equals(qName)) {
                            try {
                                obj.setTOTAL_UNANSWERED(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_UNANSWERED(0L);
                            }
                        } else if ("SCORE".equals(qName)) {
                            try {
                                // Float.parseFloat ignores surrounding whitespace and accepts
                                // decimals and exponents, so 72.5, a padded 72.5 and 7.25e1 all
                                // give 72.5. Text such as N/A gives 0.0, and the text NaN is
                                // stored as NaN.
                                obj.setSCORE(Float.parseFloat(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setSCORE(0.0f);
                            }
                        } else if ("TOTAL_CREDITS".equals(qName)) {
                            try {
                                obj.setTOTAL_CREDITS(Float.parseFloat(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_CREDITS(0.0f);
                            }
                        } else if ("TOTAL_CREDIT1".equals(qName)) {
                            try {
                                obj.setTOTAL_CREDIT1(Float.parseFloat(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_CREDIT1(0.0f);
                            }
                        } else if ("TOTAL_CREDIT2".equals(qName)) {
                            try {
                                obj.setTOTAL_CREDIT2(Float.parseFloat(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setTOTAL_CREDIT2(0.0f);
                            }
                        } else if ("CERTIFICATE_ENABLED".equals(qName)) {
                            try {
                                // 1 gives true and any other integer gives false; non-integer text
                                // goes to Boolean.parseBoolean, where only true, in any case,
                                // gives true.
                                obj.setCERTIFICATE_ENABLED(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setCERTIFICATE_ENABLED(Boolean.parseBoolean(Value.toString()));
                            }
                        }
                    }
                }

            }
        }

        public void characters(char ch[], int start, int length)
                throws SAXException {
            // Chunks are appended because SAX can split one value across calls; the next start tag
            // resets the buffer.
            if (CommonFunctions.HasValue(Name))
            Value.append(ch, start, length);
        }
    };


}
