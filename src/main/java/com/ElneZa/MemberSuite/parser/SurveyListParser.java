/*
 * Parses an XML response into a list of SurveyBean objects with an anonymous SAX handler. An ITEM
 * start tag (any case), or a start tag beginning with DIS_, opens a new bean with ReadMore turned
 * on. Text is gathered per element, and each child's end tag converts its value and stores it
 * according to the tag name. The container's end tag adds the bean to objList and clears it, and
 * getList runs the parse on the string passed to the constructor and returns that list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyBean;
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

public class SurveyListParser {

	/**
	 * Never cleared, so each getList call parses again and appends another set of beans.
	 */
	private List<SurveyBean> objList = new ArrayList<SurveyBean>();


	/**
	 * Holds parse state between callbacks, so the handler keeps the current bean and text across a
	 * single parse.
	 */
	DefaultHandler handler = new DefaultHandler() {

		private StringBuilder Value = new StringBuilder();

		private String Name;
		// Null between containers, and while it is null endElement ignores all tags.
		SurveyBean obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException
		{

			Name = qName;

			// A nested DIS_ or ITEM start replaces a bean already in progress, so a bean begun on
			// an outer container is never added.
			if(CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
			{
				obj = new SurveyBean();
				obj.setReadMore(true);
			}

			// Reset at each start tag, so the value holds only text read since the latest start
			// tag.
			Value = new StringBuilder();

		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{


			if(CommonFunctions.HasValue(qName) && obj != null)
			{

				if(!qName.startsWith("DIS_") && !qName.startsWith("ITEM"))
				{

					// Empty text skips the setter, so the bean keeps its default; names not listed
					// below are ignored.
					if(CommonFunctions.HasValue(Value.toString()))
					{
						if("SURVEY_ID".equals(qName)){
							obj.setSURVEY_ID(Value.toString());

						}else if("TITLE".equals(qName)){
							obj.setTITLE(Value.toString());

						}else if("DESCRIPTION".equals(qName)){
							obj.setDESCRIPTION(Value.toString());

						}else if("START_DATE_GMT".equals(qName)){
							obj.setSTART_DATE_GMT(Value.toString());

						}else if("END_DATE_GMT".equals(qName)){
							obj.setEND_DATE_GMT(Value.toString());

						}else if("ENROLLMENT_DATE".equals(qName)){
							obj.setENROLLMENT_DATE(Value.toString());

						}else if("TOTAL_RELEASED_QUESTIONS".equals(qName)){
							// Counts are parsed as long: "12" stores 12, while "12.0" or "abc"
							// throws and stores 0.
							try
							{
								obj.setTOTAL_RELEASED_QUESTIONS(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_RELEASED_QUESTIONS(0);
							}

						}else if("TOTAL_INCORRECT_ANSWERED".equals(qName)){
							try
							{
								obj.setTOTAL_INCORRECT_ANSWERED(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_INCORRECT_ANSWERED(0);
							}
						}else if("MIN_SCORE_REQUIRED".equals(qName)){
							try
							{
								obj.setMIN_SCORE_REQUIRED(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setMIN_SCORE_REQUIRED(0);
							}
						}else if("TOTAL_QUESTIONS".equals(qName)){
							try
							{
								obj.setTOTAL_QUESTIONS(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_QUESTIONS(0);
							}

						}else if("TOTAL_ANSWERED".equals(qName)){
							try
							{
								obj.setTOTAL_ANSWERED(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_ANSWERED(0);
							}

						}else if("TOTAL_CORRECT_ANSWERED".equals(qName)){
							try
							{
								obj.setTOTAL_CORRECT_ANSWERED(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_CORRECT_ANSWERED(0);
							}


						}else if("TOTAL_UNANSWERED".equals(qName)){
							try
							{
								obj.setTOTAL_UNANSWERED(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_UNANSWERED(0);
							}

						}else if("TOTAL_ENROLLMENTS".equals(qName)){
							try
							{
								obj.setTOTAL_ENROLLMENTS(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_ENROLLMENTS(0);
							}

						}else if("TOTAL_COMPLETION".equals(qName)){
							try
							{
								obj.setTOTAL_COMPLETION(Long.parseLong(Value.toString()));

							} catch (NumberFormatException e) {
								obj.setTOTAL_COMPLETION(0);
							}

						}else if("SCORE".equals(qName)){
							try
							{
								// SCORE may have a fractional part, such as "87.5", so it is
								// read as a decimal.
								obj.setSCORE(Float.parseFloat(Value.toString()));

							} catch (NumberFormatException e) {
								// Unparseable text such as "n/a" stores 0.0.
								obj.setSCORE(0.0F);
							}

						}else if("ENROLLMENT_ENABLED".equals(qName)){
							// "1" gives true and any other integer gives false; non-integer text
							// falls back to Boolean.parseBoolean, so "true" gives true and "Y"
							// gives false.
							try
							{
								obj.setENROLLMENT_ENABLED(Integer.parseInt(Value.toString()) == 1);

							} catch (NumberFormatException e) {

								obj.setENROLLMENT_ENABLED(Boolean.parseBoolean(Value.toString()));

							}

						}else if("ENROLLED".equals(qName)){
							try
							{
								obj.setENROLLED(Integer.parseInt(Value.toString()) == 1);

							} catch (NumberFormatException e) {

								obj.setENROLLED(Boolean.parseBoolean(Value.toString()));

							}

						}else if("CERTIFICATE_ENABLED".equals(qName)){
							try
							{
								obj.setCERTIFICATE_ENABLED(Integer.parseInt(Value.toString()) == 1);

							} catch (NumberFormatException e) {

								obj.setCERTIFICATE_ENABLED(Boolean.parseBoolean(Value.toString()));

							}

						}else if("IS_EXPIRED".equals(qName)){
							try
							{
								obj.setIS_EXPIRED(Integer.parseInt(Value.toString()) == 1);

							} catch (NumberFormatException e) {

								obj.setIS_EXPIRED(Boolean.parseBoolean(Value.toString()));

							}

						}
					}
				}else{
					// Added on the container end tag and released, so an enclosing group's end tag
					// adds nothing.
					objList.add(obj);
					obj = null;
				}
			}


		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{

			// Name is set at every start tag and never cleared, so whitespace between tags is also
			// appended until the next start resets Value.
			if(CommonFunctions.HasValue(Name))
			{

				Value.append(ch, start, length);

			}
		}
	};

	private String xmlResponse;

	public SurveyListParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;

	}


	public List<SurveyBean> getList()
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.parse(new InputSource(new StringReader(this.xmlResponse)),handler);
		} catch (Exception e) {
			// Errors are only printed, and beans added before the failure are still returned.
			e.printStackTrace();
		}

		return objList;
	}

}
