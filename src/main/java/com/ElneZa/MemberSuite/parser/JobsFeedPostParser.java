/*
 * Turns an XML jobs response into a list of JobsModel records using a SAX parser. The constructor
 * only stores the text, and GetList does the parsing by feeding events to the anonymous handler.
 * The handler opens a new JobsModel when a DIS_ or ITEM element starts, copies the text of each
 * known child element into it when that child closes, and adds the record to the shared objList
 * when the record element closes. Parse errors are printed and swallowed, so the caller gets the
 * records finished before the failure, or an empty list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.JobsModel;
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

public class JobsFeedPostParser {
    /**
     * The handler fills this list during parsing and GetList returns it as is. It is never
     * cleared, so each GetList call on the same instance appends to what earlier calls added.
     */
    private List<JobsModel> objList = new ArrayList<>();
    private String xmlResponse;

    public JobsFeedPostParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Keeps per-parse state across callbacks: Name is the latest opened element, Value is the text
     * seen since that element opened, and obj is the record being filled.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;

        private StringBuilder Value = new StringBuilder();

        JobsModel obj = null;

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            // The start test matches ITEM case-insensitively, but the end test in endElement matches
            // any name beginning with "ITEM" case-sensitively, so "item" opens a record that is
            // never added.
            if (CommonFunctions.HasValue(qName)
                    && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
                obj = new JobsModel();
            }
            // Value restarts at every opening tag, so when a leaf element closes it holds exactly
            // that element's text. For a record element it may hold the last child's text plus
            // whitespace, which the record branch ignores.
            Value = new StringBuilder();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            // Nothing is stored until a record element has opened, so child elements that come
            // before the first DIS_ or ITEM element are dropped while obj is still null.
            if (CommonFunctions.HasValue(qName) && obj != null) {
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    objList.add(obj);
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    if ("ROW_NUM".equals(qName)) {
                        // Integer.parseInt throws NumberFormatException on text such as 12a. The
                        // exception escapes endElement and stops the parse, and GetList then
                        // returns the records already added.
                        obj.setROW_NUM(Value.length() > 0 ? Integer.parseInt(Value
                                .toString()) : 0);
                    } else if ("TOTAL_COUNT".equals(qName)) {
                        obj.setTOTAL_COUNT(Value.length() > 0 ? Integer.parseInt(Value
                                .toString()) : 0);
                    } else if ("SUB_ROW_NUM".equals(qName)) {
                        obj.setSUB_ROW_NUM(Value.length() > 0 ? Integer.parseInt(Value
                                .toString()) : 0);
                    } else if ("JOB_ID".equals(qName)) {
                        obj.setJOB_ID(Value.toString());
                    } else if ("SOURCE".equals(qName)) {
                        obj.setSOURCE(Value.toString());
                    } else if ("TITLE".equals(qName)) {
                        obj.setTITLE(Value.toString());
                    } else if ("EXTERNAL_ID".equals(qName)) {
                        obj.setEXTERNAL_ID(Value.toString());
                    } else if ("SUMMARY".equals(qName)) {
                        obj.setSUMMARY(Value.toString());
                    } else if ("JOB_TYPE".equals(qName)) {
                        obj.setJOB_TYPE(Value.toString());
                    } else if ("JOB_SUB_TYPE".equals(qName)) {
                        obj.setJOB_SUB_TYPE(Value.toString());
                    }else if ("EXPERIENCE".equals(qName)) {
                        obj.setEXPERIENCE(Value.toString());
                    }else if ("QUALIFICATIONS".equals(qName)) {
                        obj.setQUALIFICATIONS(Value.toString());
                    }else if ("CITY".equals(qName)) {
                        obj.setCITY(Value.toString());
                    } else if ("STATE_PROVINCE".equals(qName)) {
                        obj.setSTATE_PROVINCE(Value.toString());
                    } else if ("LOCATION".equals(qName)) {
                        obj.setLOCATION(Value.toString());
                    } else if ("COMPANY".equals(qName)) {
                        obj.setCOMPANY(Value.toString());
                    }else if ("LAST_UPDATED".equals(qName)) {
                        obj.setLAST_UPDATED(Value.toString());
                    } else if ("LOGO".equals(qName)) {
                        obj.setLOGO(Value.toString());
                    } else if ("URL".equals(qName)) {
                        obj.setURL(Value.toString());
                    } else if ("POSTED_DATE".equals(qName)) {
                        obj.setPOSTED_DATE(Value.toString());
                    } else if ("STATUS".equals(qName)) {
                        obj.setSTATUS(Value.toString());
                    }else if ("CREATED_BY".equals(qName)) {
                        obj.setCREATED_BY(Value.toString());
                    }else if ("UPDATED_BY".equals(qName)) {
                        obj.setUPDATED_BY(Value.toString());
                    }else if ("DATE_CREATED".equals(qName)) {
                        obj.setDATE_CREATED(Value.toString());
                    }else if ("EMPLOYER_ID".equals(qName)) {
                        obj.setEMPLOYER_ID(Value.toString());
                    }else if ("IS_BOOKMARKED".equals(qName)) {
                        obj.setIS_BOOKMARKED(Value.toString());
                    }else if ("FEATURED".equals(qName)) {
                        try {
                            // Accepts numeric or word flags. 1 gives true, and 0 or 2 give false.
                            // Text such as true fails the integer parse and falls back to
                            // Boolean.parseBoolean, so true in any letter case gives true and any
                            // other word gives false.
                            obj.setFEATURED(Integer.parseInt(Value.toString()) == 1 ? true
                                    : false);
                        } catch (NumberFormatException e) {
                            obj.setFEATURED(Boolean.parseBoolean(Value.toString()));
                        }
                    }
                }
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
            // Name stays null until the first start tag, and text seen after that is appended to
            // Value whatever element it belongs to.
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };


    public List<JobsModel> GetList() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Keep the response from pulling in external entities
            try {
                // If the factory rejects either feature, the exception is printed and parsing goes
                // on with the factory's default entity handling.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SAXParser sp;
            sp = spf.newSAXParser();
            // The response is read as characters through a StringReader, so an encoding named in
            // the XML declaration plays no part in decoding.
            InputSource inputSource = new InputSource(new StringReader(xmlResponse));
            sp.parse(inputSource, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same list instance is returned on success and on failure. An empty or malformed
        // response makes parse throw, which leaves the list empty or partial.
        return objList;
    }


}
