/*
 * Turns an XML response of meeting records into LocEventInfo objects using a SAX parser. Each
 * record carries title, source, dates, address, coordinates, a session-login flag, ten
 * user-defined fields, a description and image or app links. GetList runs the parse over the
 * stored string. The anonymous handler starts a LocEventInfo at each DIS_ or ITEM start tag,
 * assigns the public fields of that object directly as child elements close, and appends the
 * object to objList when the record element closes. Errors are printed and swallowed, and GetList
 * returns whatever was collected.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.LocEventInfo;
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

public class LocEventInfoParser {
    /**
     * Shared by the handler and GetList and never cleared, so a repeated GetList call on one
     * instance parses again and adds to the existing entries.
     */
    private List<LocEventInfo> objList = new ArrayList<>();
    private String xmlResponse;

    public LocEventInfoParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Name, Value and obj persist across callbacks for one parse. Value holds only the text since
     * the latest start tag, which for a leaf element is exactly its content.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;

        private StringBuilder Value = new StringBuilder();

        private LocEventInfo obj = null;

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            // Unlike the other parsers, the start test uses startsWith("ITEM"), matching the end
            // test in endElement exactly, so ITEMS or ITEM_X elements also start a new record.
            if (CommonFunctions.HasValue(qName)
                    && (Name.startsWith("DIS_") || Name.startsWith("ITEM"))) {
                obj = new LocEventInfo();
            }
            // Value is reset at each start tag, so the text of a closing leaf element never mixes
            // with that of an earlier sibling.
            Value = new StringBuilder();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            // Child elements seen before any record element opens are ignored because obj is still
            // null, and elements with empty text leave the field at its default.
            if (CommonFunctions.HasValue(qName) && obj != null) {
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    objList.add(obj);
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    if ("MEETING".equals(qName)) {
                        obj.MEETING = Value.toString();
                    } else if ("TITLE".equals(qName)) {
                        obj.TITLE = Value.toString();
                    } else if ("MEET_SOURCE".equals(qName)) {
                        obj.MEET_SOURCE = Value.toString();
                    } else if ("MOBILE_OPTIONS".equals(qName)) {
                        obj.MOBILE_OPTIONS = Value.toString();
                    } else if ("BEGIN_DATE".equals(qName)) {
                        // The text must match yyyy-MM-dd'T'HH:mm:ss, which is a date, a literal T,
                        // and a 24-hour time with seconds and no zone. What
                        // CommonFunctions.convertStringToDate returns for other text is decided
                        // there.
                        obj.BEGIN_DATE = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss"
                                , Value.toString());
                    } else if ("END_DATE".equals(qName)) {
                        obj.END_DATE = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss"
                                , Value.toString());
                    } else if ("ADDRESS_1".equals(qName)) {
                        obj.ADDRESS_1 = Value.toString();
                    }else if ("ADDRESS_2".equals(qName)) {
                        obj.ADDRESS_2 = Value.toString();
                    }else if ("ADDRESS_3".equals(qName)) {
                        obj.ADDRESS_3 = Value.toString();
                    }else if ("CITY".equals(qName)) {
                        obj.CITY = Value.toString();
                    } else if ("STATE_PROVINCE".equals(qName)) {
                        obj.STATE_PROVINCE = Value.toString();
                    } else if ("ZIP".equals(qName)) {
                        obj.ZIP = Value.toString();
                    } else if ("COUNTRY".equals(qName)) {
                        obj.COUNTRY = Value.toString();
                    }else if ("MEETING_URL".equals(qName)) {
                        obj.MEETING_URL = Value.toString();
                    } else if ("LATITUDE".equals(qName)) {
                        // Coordinates are kept as the raw text from the response, with no numeric
                        // conversion, so callers must parse them themselves.
                        obj.LATITUDE = Value.toString();
                    } else if ("LONGITUDE".equals(qName)) {
                        obj.LONGITUDE = Value.toString();
                    } else if ("MY_SESSION_LOGIN".equals(qName)) {
                        try {
                            // A numeric 1 gives true and any other integer gives false.
                            // Non-numeric text falls back to Boolean.parseBoolean, so true in any
                            // letter case gives true and anything else gives false.
                            obj.MY_SESSION_LOGIN = Integer.parseInt(Value.toString()) == 1 ? true : false;
                        } catch (NumberFormatException e) {
                            obj.MY_SESSION_LOGIN = Boolean.parseBoolean(Value.toString());
                        }
                    }else if ("UD_FIELD1".equals(qName)) {
                        // The ten user-defined fields are copied verbatim, each from the element
                        // whose number matches its own.
                        obj.UD_FIELD1 = Value.toString();
                    }else if ("UD_FIELD2".equals(qName)) {
                        obj.UD_FIELD2 = Value.toString();
                    }else if ("UD_FIELD3".equals(qName)) {
                        obj.UD_FIELD3 = Value.toString();
                    }else if ("UD_FIELD4".equals(qName)) {
                        obj.UD_FIELD4 = Value.toString();
                    }else if ("UD_FIELD5".equals(qName)) {
                        obj.UD_FIELD5 = Value.toString();
                    }else if ("UD_FIELD6".equals(qName)) {
                        obj.UD_FIELD6 = Value.toString();
                    }else if ("UD_FIELD7".equals(qName)) {
                        obj.UD_FIELD7 = Value.toString();
                    }else if ("UD_FIELD8".equals(qName)) {
                        obj.UD_FIELD8 = Value.toString();
                    }else if ("UD_FIELD9".equals(qName)) {
                        obj.UD_FIELD9 = Value.toString();
                    }else if ("UD_FIELD10".equals(qName)) {
                        obj.UD_FIELD10 = Value.toString();
                    }else if ("DESCRIPTION".equals(qName)) {
                        obj.DESCRIPTION = Value.toString();
                    }else if ("MEET_IMAGE".equals(qName)) {
                        obj.MEET_IMAGE = Value.toString();
                    }else if ("EVENT_APP_URL_ANDROID".equals(qName)) {
                        obj.EVENT_APP_URL_ANDROID = Value.toString();
                    }
                }
            }
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
            // Text is buffered for whatever element opened last. It is ignored only while Name
            // stays null, that is, before the first start tag.
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };


    public List<LocEventInfo> GetList() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Keep the response from pulling in external entities
            try {
                // A factory that rejects either feature only prints the exception, and the parse
                // still runs with default entity handling.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SAXParser sp;
            sp = spf.newSAXParser();
            InputSource inputSource = new InputSource(new StringReader(xmlResponse));
            // Reading from a StringReader means the XML declaration's encoding is not used,
            // because the response is already characters.
            sp.parse(inputSource, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on both success and failure, so an unparsable response gives an empty or
        // partial list rather than an exception.
        return objList;
    }


}
