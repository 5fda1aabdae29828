/*
 * Runs a SAX parse of the stored XML string through an anonymous handler that collects beans into
 * objList. startElement opens a bean at DIS_-prefixed or ITEM tags and resets the text buffer.
 * characters appends text, and endElement either closes the bean into the list or copies the
 * buffered text into the field named by the tag. objList is a field that is never cleared, so
 * every GetList call appends its results to the same list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyQueReferenceBean;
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

/**
 * Turns the question reference response (GetSurveyQueReference) into SurveyQueReferenceBean
 * objects, one per DIS_ or ITEM element. REFERENCE_FILES carries a JSON array of files
 * (Name, Type, Value), parsed as SurveyQueListParser parses ATTACHMENTS.
 */
public class SurveyQueRefParser {

    private List<SurveyQueReferenceBean> objList = new ArrayList<SurveyQueReferenceBean>();
    /**
     * A null response makes the reader throw inside GetList's try, so the list comes back as it
     * stands.
     */
    private String xmlResponse = "";

    public SurveyQueRefParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    public List<SurveyQueReferenceBean> GetList() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            saxParser.parse(is, handler);
        } catch (Exception e) {
            // Any failure, including malformed XML, is printed and swallowed; beans closed before
            // the failure stay in the returned list.
            e.printStackTrace();
        }
        return objList;
    }

    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();
        SurveyQueReferenceBean obj = null;

        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
            // Every external entity resolves to empty text, so a DOCTYPE that points elsewhere is
            // never fetched.
            return new InputSource(new StringReader(""));
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            // An opening tag of either kind, even one nested inside a bean, replaces the bean in
            // progress.
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
                obj = new SurveyQueReferenceBean();
            // Reset at every opening tag, so at a leaf's closing tag the buffer holds only that
            // leaf's text.
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            // Tags outside a bean are ignored, and so are empty leaves, which leave the setter
            // uncalled and the field at its default.
            if (CommonFunctions.HasValue(qName) && obj != null) {
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
                    objList.add(obj);
                    // Clearing obj means later leaves until the next bean are not written into a
                    // bean already in the list.
                    obj = null;
                } else if (CommonFunctions.HasValue(Value.toString())) {
                    if ("QUESTION_ID".equals(qName)) {
                        obj.setQUESTION_ID(Value.toString());
                    } else if ("QUESTION".equals(qName)) {
                        obj.setQUESTION(Value.toString());
                    } else if ("REFERENCE_DESCRIPTION".equals(qName)) {
                        obj.setREFERENCE_DESCRIPTION(Value.toString());
                    } else if ("REFERENCE_FILES".equals(qName)) {
                        // The text is parsed as JSON here; bad JSON yields an empty or partial
                        // list instead of ending the XML parse.
                        obj.setREFERENCE_FILES(parseRefList(Value.toString()));
                    }
                }
            }
        }

        public void characters(char ch[], int start, int length)
                throws SAXException {
            // Appends rather than assigns because the parser may deliver one leaf's text in
            // several chunks.
            if (CommonFunctions.HasValue(Name))
                Value.append(ch, start, length);
        }
    };

    /**
     * Parses a JSON array of reference file objects. A missing Name, Type or Value becomes an
     * empty string.
     */
    public ArrayList<SurveyRefFilesBean> parseRefList(String json) {
        ArrayList<SurveyRefFilesBean> refList = new ArrayList<>();
        try {
            // Example: [{"Name":"a.pdf","Type":"pdf"}] yields one bean whose Value is the empty
            // string, since optString returns that for a missing key.
            JSONArray jarray = new JSONArray(json);
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonObject = jarray.getJSONObject(i);
                // An entry that is not an object makes getJSONObject throw, which ends the loop;
                // beans already added are kept.
                if (jsonObject != null) {
                    SurveyRefFilesBean bean = new SurveyRefFilesBean();
                    bean.setName(jsonObject.optString("Name"));
                    bean.setType(jsonObject.optString("Type"));
                    bean.setValue(jsonObject.optString("Value"));
                    refList.add(bean);
                }
            }
        } catch (Exception e) {
            // Concatenating with an empty string turns a null message into the text null instead
            // of passing null to the log.
            AndroidLog.e("SurveyQueRefParser", e.getMessage() + "");
        }
        return refList;
    }
}
