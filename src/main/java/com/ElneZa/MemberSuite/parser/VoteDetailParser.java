/*
 * Turns an XML response held as a string into a single VotingDetailBean with a SAX parser. The
 * anonymous handler shares state with the parser object: startElement creates the bean when a DIS_
 * or ITEM element begins and resets the text buffer, characters collects text, and endElement
 * copies that text into the bean field named by the closing tag. getDetail runs the parse and
 * returns whatever bean the handler last built, or null if none was started.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.VotingDetailBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VoteDetailParser {

    /**
     * Assigned by the handler with a new bean at each DIS_ or ITEM element, so with several
     * records only the last one is returned.
     */
    private VotingDetailBean votingDetailBean;
    private String xmlResponse;

    public VoteDetailParser(String xmlResponse)
    {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Parse errors are printed, not rethrown, and values copied before the error stay in the
     * returned bean. Each call reparses the stored string with the same handler instance.
     */
    public VotingDetailBean getDetail() {
        try {
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxP = saxPF.newSAXParser();
            InputSource inStream = new InputSource(new StringReader(xmlResponse));
            saxP.parse(inStream, handler);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return votingDetailBean;
    }

    /**
     * Created once per VoteDetailParser, so its Name and Value state carries over between
     * getDetail calls.
     */
    DefaultHandler handler = new DefaultHandler() {

        // Replaced with a new builder at every start tag, so at a leaf element's end tag it holds
        // just that leaf's text.
        private StringBuilder Value = new StringBuilder();
        // Last start tag name; it is null until the first element, which keeps characters from
        // buffering any text before it.
        private String Name;

        // External entities are never loaded; they resolve to empty content
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
            Name = qName;
            if (CommonFunctions.HasValue(qName)
                    && (Name.startsWith("DIS_") || Name
                    .equalsIgnoreCase("ITEM"))) {
                votingDetailBean = new VotingDetailBean();
            }
            Value = new StringBuilder();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Container tags and empty text are skipped, and nothing is stored until a bean
            // exists, so leaf values before the first DIS_ or ITEM element are dropped. Tags not
            // named below are ignored.
            if (CommonFunctions.HasValue(qName)
                    && votingDetailBean != null
                    && !qName.startsWith("DIS_")
                    && !qName.startsWith("ITEM")
                    && CommonFunctions.HasValue(Value.toString())) {

                if ("SURVEY_ID".equals(qName)) {
                    votingDetailBean.setSURVEY_ID(Value.toString());
                } else if ("TITLE".equals(qName)) {
                    votingDetailBean.setTITLE(Value.toString());
                } else if ("QUESTION".equals(qName)) {
                    votingDetailBean.setQUESTION(Value.toString());
                } else if ("QUESTION_ID".equals(qName)) {
                    votingDetailBean.setQUESTION_ID(Value.toString());
                } else if ("QUESTION_NUM".equals(qName)) {
                    votingDetailBean.setQUESTION_NUM(Value.toString());
                } else if ("START_DATE_GMT".equals(qName)) {
                    votingDetailBean.setSTART_DATE_GMT(Value.toString());
                } else if ("END_DATE_GMT".equals(qName)) {
                    votingDetailBean.setEND_DATE_GMT(Value.toString());
                } else if ("TIME_LIMIT_UNIT".equals(qName)) {
                    votingDetailBean.setTIME_LIMIT_UNIT(Value.toString());
                } else if ("LAST_DATE_OF_ANSWER_GMT".equals(qName)) {
                    votingDetailBean.setLAST_DATE_OF_ANSWER_GMT(Value.toString());
                } else if ("ANSWER".equals(qName)) {
                    votingDetailBean.setANSWER(Value.toString());
                } else if ("CHOICE_IDS".equals(qName)) {
                    votingDetailBean.setCHOICE_IDS(Value.toString());
                } else if ("CHOICE_VALUES".equals(qName)) {
                    votingDetailBean.setCHOICE_VALUES(Value.toString());
                } else if ("IS_ADMIN".equals(qName)) {
                    try {
                        // A numeric flag counts as true only for 1, e.g. "1" gives true and "0" or
                        // "2" give false; non-numeric text falls back to Boolean.parseBoolean, so
                        // "true" in any case gives true and anything else false. The three flags
                        // below follow the same rule.
                        votingDetailBean.setIS_ADMIN(Integer.parseInt(Value.toString()) == 1 ? true : false);
                    } catch (NumberFormatException e) {
                        votingDetailBean.setIS_ADMIN(Boolean.parseBoolean(Value.toString()));
                    }
                } else if ("IS_PUBLISHED".equals(qName)) {
                    try {
                        votingDetailBean.setIS_PUBLISHED(Integer.parseInt(Value.toString()) == 1 ? true : false);
                    } catch (NumberFormatException e) {
                        votingDetailBean.setIS_PUBLISHED(Boolean.parseBoolean(Value.toString()));
                    }
                } else if ("IS_CLOSED".equals(qName)) {
                    try {
                        votingDetailBean.setIS_CLOSED(Integer.parseInt(Value.toString()) == 1 ? true : false);
                    } catch (NumberFormatException e) {
                        votingDetailBean.setIS_CLOSED(Boolean.parseBoolean(Value.toString()));
                    }
                } else if ("HAS_TIME_LIMIT".equals(qName)) {
                    try {
                        votingDetailBean.setHAS_TIME_LIMIT(Integer.parseInt(Value.toString()) == 1 ? true : false);
                    } catch (NumberFormatException e) {
                        votingDetailBean.setHAS_TIME_LIMIT(Boolean.parseBoolean(Value.toString()));
                    }
                } else if ("TIME_LIMIT_VALUE".equals(qName)) {
                    try {
                        // Non-numeric text such as "5m" stores 0 instead of ending the parse.
                        votingDetailBean.setTIME_LIMIT_VALUE(Long.parseLong(Value.toString()));
                    } catch (NumberFormatException e) {
                        votingDetailBean.setTIME_LIMIT_VALUE(0L);
                    }
                }

            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                // SAX may deliver one text node in several chunks, so the pieces are appended
                // rather than assigned.
                Value.append(ch, start, length);
            }
        }
    };

}
