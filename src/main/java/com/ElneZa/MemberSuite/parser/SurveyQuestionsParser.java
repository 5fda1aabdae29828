/*
 * Uses the same SAX flow as the reference parser. The handler starts a SurveyQuestions at DIS_ or
 * ITEM tags, buffers the text, and at each leaf's closing tag stores it in the matching public
 * field. Flags go through toBool and QUESTION_ID through integer parsing; every other field keeps
 * the raw text. objList is never cleared, so repeated GetList calls append to the same list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyQuestions;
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

/**
 * Parses an evaluation / poll / quiz survey response (GetEvalSurvey, GetSessionPollSurvey,
 * GetSurvey) into SurveyQuestions, one per DIS_ or ITEM element. CHOICE and CHOICE_ID hold
 * "|" separated lists as the server sends them; flags accept 1/0 or true/false.
 */
public class SurveyQuestionsParser {

	private List<SurveyQuestions> objList = new ArrayList<SurveyQuestions>();
	/**
	 * A null response makes the reader throw inside GetList's try, so the list is returned as it
	 * stands.
	 */
	private String xmlResponse;

	public SurveyQuestionsParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}

	public List<SurveyQuestions> GetList()
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			sp.parse(new InputSource(new StringReader(this.xmlResponse)), handler);
		} catch (Exception e) {
			// Parse errors are printed and swallowed; the questions closed before the error are
			// still returned.
			e.printStackTrace();
		}
		return objList;
	}

	/**
	 * Numeric text is true only when it equals 1, so 2 and -1 give false. Other text goes to
	 * Boolean.parseBoolean, which accepts only true in any case, so " TRUE " gives true and yes
	 * gives false.
	 */
	private static boolean toBool(String value)
	{
		try {
			return Integer.parseInt(value.trim()) == 1;
		} catch (NumberFormatException e) {
			return Boolean.parseBoolean(value.trim());
		}
	}

	DefaultHandler handler = new DefaultHandler() {

		private StringBuilder Value = new StringBuilder();
		private String Name;
		SurveyQuestions obj = null;

		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
			// External entities resolve to empty text, so nothing outside the string is fetched.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException
		{
			Name = qName;
			if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
			{
				obj = new SurveyQuestions();
				// QUESTION_TYPE is compared with equalsIgnoreCase by the screens, so it is never null.
				obj.QUESTION_TYPE = "";
			}
			// Reset at every opening tag, so a leaf's closing tag sees only that leaf's text.
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{
			// Tags outside a question are ignored, and empty leaves leave their field at its
			// default.
			if (CommonFunctions.HasValue(qName) && obj != null)
			{
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM"))
				{
					// A question joins the list only at its closing tag, so when the parse fails
					// mid-question that question is lost.
					objList.add(obj);
				}
				else if (CommonFunctions.HasValue(Value.toString()))
				{
					// String fields keep the text untrimmed; only numbers and flags are trimmed
					// before parsing.
					String v = Value.toString();
					if ("REPEAT_FOR_SPEAKERS".equals(qName)) {
						obj.REPEAT_FOR_SPEAKERS = toBool(v);
					} else if ("SPEAKER_ID".equals(qName)) {
						obj.SPEAKER_ID = v;
					} else if ("SPEAKER_NAME".equals(qName)) {
						obj.SPEAKER_NAME = v;
					} else if ("SURVEY_ID".equals(qName)) {
						obj.SURVEY_ID = v;
					} else if ("QUESTION_ID".equals(qName)) {
						try {
							// Example: " 12 " gives 12, while abc or a number beyond the int range
							// gives 0.
							obj.QUESTION_ID = Integer.parseInt(v.trim());
						} catch (NumberFormatException e) {
							obj.QUESTION_ID = 0;
						}
					} else if ("TOTAL_COUNT".equals(qName)) {
						obj.TOTAL_COUNT = v;
					} else if ("QUESTION".equals(qName)) {
						obj.QUESTION = v;
					} else if ("CHOICE_ID".equals(qName)) {
						obj.CHOICE_ID = v;
					} else if ("CHOICE".equals(qName)) {
						obj.CHOICE = v;
					} else if ("MANDATORY".equals(qName)) {
						obj.MANDATORY = toBool(v);
					} else if ("TITLE".equals(qName)) {
						obj.TITLE = v;
					} else if ("DESCRIPTION".equals(qName)) {
						obj.DESCRIPTION = v;
					} else if ("ANSWER".equals(qName)) {
						// The ANSWER tag fills the field spelled Answer.
						obj.Answer = v;
					} else if ("CORRECT_CHOICE".equals(qName)) {
						obj.CORRECT_CHOICE = v;
					} else if ("CHOICE_EXISTS".equals(qName)) {
						obj.CHOICE_EXISTS = toBool(v);
					} else if ("MARKS".equals(qName)) {
						obj.MARKS = v;
					} else if ("QUESTION_TYPE".equals(qName)) {
						// Only a non-empty QUESTION_TYPE replaces the empty default set when the
						// question opened.
						obj.QUESTION_TYPE = v;
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			// Appends because one leaf's text may arrive in several chunks.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};
}
