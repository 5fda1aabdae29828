/*
 * Turns an XML survey-question response into a list of SurveyQueBean objects using a SAX handler.
 * getList feeds the stored response string to the handler. The handler opens a new bean at each
 * element whose name starts with DIS_ or equals ITEM, fills its fields from the text of child
 * elements as they close, and appends the bean to objList when the record element closes. The
 * CHOICES and ATTACHMENTS children carry JSON arrays as text, which parseChoiceList and
 * parseRefList turn into lists of beans. The handler's state and objList live on the parser
 * instance and persist between getList calls.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.QuestionChoiceBean;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.bean.SurveyRefFilesBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SurveyQueListParser {

    /**
     * Filled only by the handler's endElement and never cleared here, so each getList call appends
     * its records after any from earlier calls.
     */
    private List<SurveyQueBean> objList = new ArrayList<SurveyQueBean>();
    private String xmlResponse = "";

    public SurveyQueListParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Parses xmlResponse in one pass and returns objList itself, not a copy. Any failure,
     * including malformed XML, is printed and swallowed, so the caller gets the records completed
     * before the error, or an empty list; XML cut off inside the third ITEM yields the first two
     * beans.
     */
    public List<SurveyQueBean> getList() {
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
     * Stateful callbacks: startElement records the name and resets the buffer, characters
     * accumulates text, and endElement either closes a record or copies the buffered text into one
     * field of the open bean.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();
        // The record being built; it is null outside a DIS_ or ITEM element, and endElement
        // ignores everything it sees while it is null.
        SurveyQueBean obj = null;

        // External entities are never loaded from the response.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
            return new InputSource(new StringReader(""));
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            // A nested DIS_ or ITEM start replaces the open bean, dropping the fields already read
            // for the outer one.
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
                obj = new SurveyQueBean();
            // Resetting on every start keeps only the innermost element's text, such as 42 for
            // <QUESTION_ID>42</QUESTION_ID>, without the record's surrounding whitespace.
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if (CommonFunctions.HasValue(qName) && obj != null) {
                // A closing tag starting with DIS_ or ITEM ends the record and hands the bean to
                // objList; this test is case-sensitive, so only upper-case ITEM matches here.
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    objList.add(obj);
                    obj = null;
                } else {
                    // Text that CommonFunctions.HasValue rejects is skipped, leaving the field at
                    // the bean's default; element names not listed below are ignored.
                    if (CommonFunctions.HasValue(Value.toString())) {
                        if ("QUESTION_NUMBER".equals(qName)) {
                            obj.setQUESTION_NUMBER(Value.toString());
                        } else if ("TITLE".equals(qName)) {
                            obj.setTITLE(Value.toString());
                        } else if ("QUESTION_ID".equals(qName)) {
                            obj.setQUESTION_ID(Value.toString());
                        } else if ("QUESTION".equals(qName)) {
                            obj.setQUESTION(Value.toString());
                        } else if ("DESCRIPTION".equals(qName)) {
                            obj.setDESCRIPTION(Value.toString());
                        } else if ("QUESTION_TYPE".equals(qName)) {
                            obj.setQUESTION_TYPE(Value.toString());
                        } else if ("CREDITS".equals(qName)) {
                            obj.setCREDITS(Value.toString());
                        } else if ("ANSWER".equals(qName)) {
                            obj.setANSWER(Value.toString());
                        } else if ("ANSWER_DATE".equals(qName)) {
                            obj.setANSWER_DATE(Value.toString());
                        } else if ("EXT_SOURCE".equals(qName)) {
                            obj.setEXT_SOURCE(Value.toString());
                        } else if ("EXT_SOURCE_ICON".equals(qName)) {
                            obj.setEXT_SOURCE_ICON(Value.toString());
                        } else if ("EXT_SOURCE_TITLE".equals(qName)) {
                            obj.setEXT_SOURCE_TITLE(Value.toString());
                        } else if ("EXT_SOURCE_LINK".equals(qName)) {
                            obj.setEXT_SOURCE_LINK(Value.toString());
                        } else if ("CHOICES".equals(qName)) {
                            obj.setChoiceList(parseChoiceList(Value.toString()));
                        } else if ("ATTACHMENTS".equals(qName)) {
                            obj.setATTACHMENTS(parseRefList(Value.toString()));
                        } else if ("MAX_ATTEMPTS".equals(qName)) {
                            try {
                                // Counts must be plain integer text: 3 gives 3, while 3.0 or a
                                // padded 3 throws and is stored as 0.
                                obj.setMAX_ATTEMPTS(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setMAX_ATTEMPTS(0L);
                            }
                        } else if ("ATTEMPT".equals(qName)) {
                            try {
                                obj.setATTEMPT(Long.parseLong(Value.toString()));
                            } catch (NumberFormatException e) {
                                obj.setATTEMPT(0L);
                            }
                        } else if ("IS_CORRECT".equals(qName)) {
                            try {
                                // Flags accept 1/0 or true/false: 1 gives true, 0 or 2 give false,
                                // and non-integer text falls back to Boolean.parseBoolean, so TRUE
                                // gives true but yes or a padded 1 give false. The other flag
                                // branches below follow the same rule.
                                obj.setIS_CORRECT(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setIS_CORRECT(Boolean.parseBoolean(Value.toString()));
                            }
                        } else if ("IS_REFERENCE_AVAILABLE".equals(qName)) {
                            try {
                                obj.setIS_REFERENCE_AVAILABLE(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setIS_REFERENCE_AVAILABLE(Boolean.parseBoolean(Value.toString()));
                            }
                        } else if ("CHOICE_EXISTS".equals(qName)) {
                            try {
                                obj.setCHOICE_EXISTS(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setCHOICE_EXISTS(Boolean.parseBoolean(Value.toString()));
                            }
                        } else if ("MANDATORY".equals(qName)) {
                            try {
                                obj.setMANDATORY(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setMANDATORY(Boolean.parseBoolean(Value.toString()));
                            }
                        } else if ("IS_ANSWERED".equals(qName)) {
                            try {
                                obj.setIS_ANSWERED(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setIS_ANSWERED(Boolean.parseBoolean(Value.toString()));
                            }
                        } else if ("IS_EXPIRED".equals(qName)) {
                            try {
                                obj.setIS_EXPIRED(Integer.parseInt(Value.toString()) == 1);
                            } catch (NumberFormatException e) {
                                obj.setIS_EXPIRED(Boolean.parseBoolean(Value.toString()));
                            }
                        }
                    }
                }

            }
        }

        public void characters(char ch[], int start, int length)
                throws SAXException {
            // SAX may deliver one text node in several calls, so chunks are appended; Name is
            // never cleared, so whitespace after a closing tag is also appended until the next
            // start discards it.
            if (CommonFunctions.HasValue(Name))
                Value.append(ch, start, length);
        }
    };


    /**
     * Builds one QuestionChoiceBean per array entry, in order. CHOICE_ID and CHOICE default to
     * empty strings, but getInt on IS_CORRECT throws when it is missing or non-numeric, which is
     * logged and ends the loop. For example,
     * [{"CHOICE_ID":"7","CHOICE":"Red","IS_CORRECT":1},{"CHOICE":"Blue"}] returns only the first
     * choice, marked correct.
     */
    public ArrayList<QuestionChoiceBean> parseChoiceList(String json) {
        ArrayList<QuestionChoiceBean> choiceList = new ArrayList<>();
        try {
            JSONArray jarray = new JSONArray(json);
            if (jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    if (jsonObject != null) {
                        QuestionChoiceBean bean = new QuestionChoiceBean();
                        bean.setCHOICE_ID(jsonObject.optString("CHOICE_ID"));
                        bean.setCHOICE(jsonObject.optString("CHOICE"));
                        bean.setIS_CORRECT(jsonObject.getInt("IS_CORRECT") == 1 ? true : false);
                        choiceList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            AndroidLog.e("SurveyQueListParser", e.getMessage() + "");
        }
        return choiceList;

    }

    /**
     * Builds one SurveyRefFilesBean per entry from its Name, Type and Value keys, each defaulting
     * to an empty string. Text that is not an array, or an entry that is not an object, throws;
     * the error is logged and the beans built before it are returned.
     */
    public ArrayList<SurveyRefFilesBean> parseRefList(String json) {
        ArrayList<SurveyRefFilesBean> refList = new ArrayList<>();
        try {
            JSONArray jarray = new JSONArray(json);
            if (jarray.length() > 0) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jsonObject = jarray.getJSONObject(i);
                    if (jsonObject != null) {
                        SurveyRefFilesBean bean = new SurveyRefFilesBean();
                        bean.setName(jsonObject.optString("Name"));
                        bean.setType(jsonObject.optString("Type"));
                        bean.setValue(jsonObject.optString("Value"));
                        refList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            AndroidLog.e("SurveyQueListParser", e.getMessage() + "");
        }
        return refList;

    }


}
