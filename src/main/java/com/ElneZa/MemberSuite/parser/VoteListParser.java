/*
 * Parses an XML response string into a list of VotingListBean records using a SAX handler. The
 * constructor stores the text and an empty list, and getList runs the parse and returns the list
 * the handler filled. An element named "ITEM" or starting with "DIS_" opens a record. Text of its
 * child elements is copied into the matching bean fields as each child closes, and the record is
 * appended when its opening element closes. Any failure is printed, and the records added before
 * it are still returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.VotingListBean;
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

public class VoteListParser {

    /**
     * Shared with the handler, which appends to it during parsing. It is never cleared, so each
     * getList call parses again and appends to the same list.
     */
    private List<VotingListBean> objList;
    private String xmlResponse;

    public VoteListParser(String response){
        objList = new ArrayList<VotingListBean>();
        xmlResponse = response;
    }

    public List<VotingListBean> getList(){

        try{
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            // The handler is a field initializer, so it exists before this runs. A null response
            // fails inside the try when the StringReader is built, and the list comes back empty.
            sp.parse(new InputSource(new StringReader( xmlResponse )), handler);
        }catch(Exception e){
            e.printStackTrace();
        }

        return this.objList;

    }

    /**
     * Handler state lives across callbacks. Name is the latest started element, Value is its text
     * collected so far, and obj is the record being filled (null when none is open).
     */
    DefaultHandler handler = new DefaultHandler(){


        private  String Name;
        private  StringBuilder Value = new StringBuilder();

        VotingListBean obj = null;

        public void startElement( String uri,
                                  String localName, String qName, Attributes attributes )
                throws SAXException {

            Name = qName;
            // Opening a new record replaces any record still open, and that earlier bean is
            // dropped without being added.
            if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))){
                obj = new VotingListBean();
            }

            // Resetting here keeps only text after the latest start tag. For
            // <ITEM><TITLE>x</TITLE></ITEM>, Value is "x" when TITLE closes.
            Value = new StringBuilder();
        }

        public void endElement( String uri, String localName, String qName )
                throws SAXException {

            // Field elements that close while no record is open are ignored.
            if (CommonFunctions.HasValue(qName) && obj != null){
                if (qName.startsWith("DIS_") || qName.startsWith("ITEM")){
                    // The bean is released after being added, so later fields outside a record
                    // are ignored and an enclosing group's closing tag adds nothing.
                    objList.add(obj);
                    obj = null;
                } else if (CommonFunctions.HasValue(Value.toString())){
                    if ("SURVEY_ID".equals(qName)){
                        obj.setSURVEY_ID(Value.toString());
                    } else if ("TITLE".equals(qName)){
                        obj.setTITLE(Value.toString());
                    } else if ("QUESTION".equals(qName)){
                        obj.setQUESTION(Value.toString());
                    } else if ("QUESTION_ID".equals(qName)){
                        obj.setQUESTION_ID(Value.toString());
                    } else if ("QUESTION_NUM".equals(qName)){
                        obj.setQUESTION_NUM(Value.toString());
                    } else if ("START_DATE_GMT".equals(qName)){
                        obj.setSTART_DATE_GMT(Value.toString());
                    } else if ("END_DATE_GMT".equals(qName)){
                        obj.setEND_DATE_GMT(Value.toString());
                    } else if("TIME_LIMIT_UNIT".equals(qName)){
                        obj.setTIME_LIMIT_UNIT(Value.toString());
                    } else if ("LAST_DATE_OF_ANSWER_GMT".equals(qName)){
                        obj.setLAST_DATE_OF_ANSWER_GMT(Value.toString());
                    } else if ("TOTAL_COUNT".equals(qName)){
                        obj.setTOTAL_COUNT(Value.toString());
                    } else if ("ROW_NUM".equals(qName)){
                        obj.setROW_NUM(Value.toString());
                    } else if ("IS_ADMIN".equals(qName)){
                        try {
                            // Flags accept integers or boolean words. "1" gives true and "0" gives
                            // false. "true" fails parseInt and falls back to parseBoolean, giving
                            // true, while "yes" gives false.
                            obj.setIS_ADMIN(Integer.parseInt(Value.toString()) == 1);
                        } catch (NumberFormatException e) {
                            obj.setIS_ADMIN(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("IS_PUBLISHED".equals(qName)){
                        try {
                            obj.setIS_PUBLISHED(Integer.parseInt(Value.toString()) == 1);
                        } catch (NumberFormatException e){
                            obj.setIS_PUBLISHED(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("IS_CLOSED".equals(qName)){
                        try {
                            obj.setIS_CLOSED(Integer.parseInt(Value.toString()) == 1);
                        } catch (NumberFormatException e){
                            obj.setIS_CLOSED(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("IS_SUBMITTED".equals(qName)){
                        try {
                            obj.setIS_SUBMITTED(Integer.parseInt(Value.toString()) == 1);
                        } catch (NumberFormatException e){
                            obj.setIS_SUBMITTED(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("HAS_TIME_LIMIT".equals(qName)) {
                        try {
                            obj.setHAS_TIME_LIMIT(Integer.parseInt(Value.toString()) == 1);
                        } catch (NumberFormatException e) {
                            obj.setHAS_TIME_LIMIT(Boolean.parseBoolean(Value.toString()));
                        }
                    } else if ("TIME_LIMIT_VALUE".equals(qName)) {
                        try {
                            // Non-numeric text such as "abc" stores 0 instead of failing the
                            // parse.
                            obj.setTIME_LIMIT_VALUE(Long.parseLong(Value.toString()));
                        } catch (NumberFormatException e) {
                            obj.setTIME_LIMIT_VALUE(0L);
                        }
                    }
                }
            }

        }

        public void characters( char[] ch, int start, int length )
                throws SAXException {
            // The parser may deliver one element's text in several chunks, so they are appended
            // rather than assigned.
            if (CommonFunctions.HasValue(Name)){
                Value.append(ch,start,length);
            }

        }
    };


}
