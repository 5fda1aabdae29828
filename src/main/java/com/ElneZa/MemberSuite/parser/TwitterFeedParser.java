/*
 * Pulls the text of a string element out of an XML response with SAX. getContent clears content,
 * parses the stored string and returns the text of the last element named string, matched in any
 * case. It returns an empty string when there is no such element or the parse fails before one
 * closes.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TwitterFeedParser {

    private String xmlResponse = "";
    private String module = "";
    private String content = "";


    public TwitterFeedParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Parse errors are printed and swallowed; a string element closed before the failure still
     * supplies the result.
     */
    public String getContent() {
        content = "";
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            saxParser.parse(is, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private boolean moduleFound = false;
        private StringBuilder Value = new StringBuilder();

        // External entities are never loaded from the response.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
            return new InputSource(new StringReader(""));
        }

        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;

            // Reset on every start, so only the text after the innermost opening tag is kept:
            // <string>abc</string> yields abc.
            Value = new StringBuilder();
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Each closing string tag overwrites content, so with two such elements the second one
            // wins.
            if (CommonFunctions.HasValue(qName) && "string".equalsIgnoreCase(qName)) {
                content = Value.toString();

            }
        }

        public void characters(char ch[], int start, int length)
                throws SAXException {
            if (CommonFunctions.HasValue(Name)) Value.append(ch, start, length);
        }
    };


}
