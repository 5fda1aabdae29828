/*
 * Converts a JSON member-directory response into HL_MemDirBean objects. parse reads the top-level
 * ITEM array, skips entries that carry an error key and copies the summary fields of the rest.
 * When the constructor's isForDetail flag is set, it also copies contact, address and profile
 * fields and builds the nested education, work history and demographic lists. Any failure,
 * including a missing ITEM array, makes parse return null instead of a list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HL_Demographic;
import com.ElneZa.MemberSuite.bean.HL_Education;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.bean.HL_Work;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HL_MemDirParser {

	private List<HL_MemDirBean> objList = new ArrayList<HL_MemDirBean>();
	private String JSON_RESPONSE;
	/**
	 * This is fixed at construction; false limits parse to the summary fields.
	 */
	private boolean isForDetail = false;
	
	public HL_MemDirParser(String response,boolean isForDetail) {
		JSON_RESPONSE = response;
		this.isForDetail = isForDetail;
	}
	
	/**
	 * Each call builds and returns a new list, so calling it again on the same response yields a
	 * separate but equal result.
	 */
	public ArrayList<HL_MemDirBean> parse()
	{
		ArrayList<HL_MemDirBean> list = new ArrayList<HL_MemDirBean>();
		try {
			JSONObject jsonObj = new JSONObject(JSON_RESPONSE);
			// getJSONArray throws when ITEM is absent or not an array, and the catch turns that
			// into a null result; an empty array gives an empty list.
			JSONArray jsonArray = jsonObj.getJSONArray("ITEM");
			if(jsonArray != null && jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject  childJSONObject = jsonArray.getJSONObject(i);
					if(childJSONObject != null)
					{
						// An entry that carries either error key is dropped whole, so a response
						// made only of error entries yields an empty list, not null.
						if(childJSONObject.has("ERROR_MESSAGE") || childJSONObject.has("ERROR_CODE"))
						{
							continue;
						}
						HL_MemDirBean obj = new HL_MemDirBean();
						// optString returns an empty string for a missing key, so absent fields
						// arrive as "" rather than null.
						obj.setTOTAL_COUNT(childJSONObject.optString("TOTAL_COUNT"));
						obj.setSUB_ROW_NUM(childJSONObject.optString("SUB_ROW_NUM"));
						obj.setROW_NUM(childJSONObject.optString("ROW_NUM"));
						obj.setID(childJSONObject.optString("ID"));
						obj.setFULL_NAME(childJSONObject.optString("FULL_NAME"));
						obj.setPICTURE(childJSONObject.optString("PICTURE"));
						obj.setCITY(childJSONObject.optString("CITY"));
						obj.setSTATE_PROVINCE(childJSONObject.optString("STATE_PROVINCE"));
						obj.setCOUNTRY(childJSONObject.optString("COUNTRY"));
						// Only the exact text "1" counts as true; "0", "true" or a missing key all
						// give false.
						obj.setIS_COMPANY_RECORD(childJSONObject.optString("IS_COMPANY_RECORD").equals("1"));
						obj.setLAST_UPDATED(childJSONObject.optString("LAST_UPDATED"));
						// This block runs only when isForDetail is true, adding names, email, fax,
						// four phone slots with their types, title, company, address lines,
						// profile text, request status and the nested lists.
						if(isForDetail)
						{
							obj.setFIRST_NAME(childJSONObject.optString("FIRST_NAME"));
							obj.setMIDDLE_NAME(childJSONObject.optString("MIDDLE_NAME"));
							obj.setLAST_NAME(childJSONObject.optString("LAST_NAME"));
							obj.setEMAIL(childJSONObject.optString("EMAIL"));
							obj.setFAX(childJSONObject.optString("FAX"));
							
							obj.setPHONE1_TYPE(childJSONObject.optString("PHONE1_TYPE"));
							obj.setPHONE1(childJSONObject.optString("PHONE1"));
							obj.setPHONE2_TYPE(childJSONObject.optString("PHONE2_TYPE"));
							obj.setPHONE2(childJSONObject.optString("PHONE2"));
							obj.setPHONE3_TYPE(childJSONObject.optString("PHONE3_TYPE"));
							obj.setPHONE3(childJSONObject.optString("PHONE3"));
							obj.setPHONE4_TYPE(childJSONObject.optString("PHONE4_TYPE"));
							obj.setPHONE4(childJSONObject.optString("PHONE4"));
							
							obj.setTITLE(childJSONObject.optString("TITLE"));
							obj.setCOMPANY(childJSONObject.optString("COMPANY"));
							obj.setDESIGNATION(childJSONObject.optString("DESIGNATION"));
							
							obj.setADDRESS_1(childJSONObject.optString("ADDRESS_1"));
							obj.setADDRESS_2(childJSONObject.optString("ADDRESS_2"));
							obj.setADDRESS_3(childJSONObject.optString("ADDRESS_3"));
							
							obj.setPROFILE_DESCRIPTION(childJSONObject.optString("PROFILE_DESCRIPTION"));
							
							obj.setREQUEST_STATUS(childJSONObject.optString("REQUEST_STATUS"));
							obj.setFRIEND_REQUEST_RECORD_KEY(childJSONObject.optString("FRIEND_REQUEST_RECORD_KEY"));
							obj.setIS_MYCONTACT(childJSONObject.optString("IS_MYCONTACT").equals("1"));
							
							//Education
							if(childJSONObject.has("EDUCATION_ENTRIES"))
							{
								JSONArray educationArray = childJSONObject.optJSONArray("EDUCATION_ENTRIES");
								if(educationArray != null && educationArray.length() > 0)
								{
									ArrayList<HL_Education> arrayList = new ArrayList<HL_Education>();
									for (int j = 0; j < educationArray.length(); j++) {
										// optJSONObject yields null for an element that is not an
										// object, and such elements are skipped.
										JSONObject educationObj = educationArray.optJSONObject(j);
										if(educationObj != null)
										{
											HL_Education education = new HL_Education();
											education.setActivitiesSocieties(educationObj.optString("ActivitiesSocieties"));
											education.setAdvisor(educationObj.optString("Advisor"));
											education.setCity(educationObj.optString("City"));
											education.setCountryCode(educationObj.optString("CountryCode"));
											education.setCountryName(educationObj.optString("CountryName"));
											education.setDegree(educationObj.optString("Degree"));
											// optInt gives 0 for a missing or non-numeric year,
											// and optBoolean gives false for a missing flag.
											education.setDegreeYear(educationObj.optInt("DegreeYear"));
											education.setDissertation(educationObj.optString("Dissertation"));
											education.setEducationKey(educationObj.optString("EducationKey"));
											education.setFieldOfStudy(educationObj.optString("FieldOfStudy"));
											education.setFromYear(educationObj.optInt("FromYear"));
											education.setHighestDegreeAttained(educationObj.optBoolean("IsHighestDegreeAttained"));
											education.setNotes(educationObj.optString("Notes"));
											education.setSchoolName(educationObj.optString("SchoolName"));
											education.setStateCode(educationObj.optString("StateCode"));
											education.setStateName(educationObj.optString("StateName"));
											education.setToYear(educationObj.optInt("ToYear"));
											education.setUpdatedOn(educationObj.optString("UpdatedOn"));
											arrayList.add(education);
										}
									}
									obj.setEducationEntries(arrayList);
								}
							}
							
							//Work History
							if(childJSONObject.has("WORK_HISTORY"))
							{
								// The work list is built the same way as the education list:
								// non-object items are skipped, numbers default to 0 and flags
								// default to false.
								JSONArray jobsArray = childJSONObject.optJSONArray("WORK_HISTORY");
								if(jobsArray != null && jobsArray.length() > 0)
								{
									ArrayList<HL_Work> arrayList = new ArrayList<HL_Work>();
									for (int j = 0; j < jobsArray.length(); j++) {
										JSONObject jobObj = jobsArray.optJSONObject(j);
										if(jobObj != null)
										{
											HL_Work hl_Work = new HL_Work();
											hl_Work.setCountry(jobObj.optString("Country"));
											hl_Work.setDescription(jobObj.optString("Description"));
											hl_Work.setFromDate(jobObj.optString("FromDate"));
											hl_Work.setPresent(jobObj.optBoolean("IsPresent"));
											hl_Work.setPrimary(jobObj.optBoolean("IsPrimary"));
											
											hl_Work.setJobExperienceKey(jobObj.optString("JobExperienceKey"));
											hl_Work.setOrganizationName(jobObj.optString("OrganizationName"));
											hl_Work.setOrganizationSize(jobObj.optInt("OrganizationSize"));
											hl_Work.setOrganizationUrl(jobObj.optString("OrganizationUrl"));
											hl_Work.setPlace(jobObj.optString("Place"));
											hl_Work.setState(jobObj.optString("State"));
											hl_Work.setTitle(jobObj.optString("Title"));
											hl_Work.setToDate(jobObj.optString("ToDate"));
											hl_Work.setUpdatedOn(jobObj.optString("UpdatedOn"));
											
											arrayList.add(hl_Work);
										}
									}
									obj.setWorkHistory(arrayList);
								}
							}
							
							if(childJSONObject.has("DEMOGRAPHICS"))
							{
								// Each demographic entry pairs a DemographicType with its own list
								// of values.
								JSONArray demographicsArray = childJSONObject.optJSONArray("DEMOGRAPHICS");
								if(demographicsArray != null && demographicsArray.length() > 0)
								{
									ArrayList<HL_Demographic>  arrayList = new ArrayList<HL_Demographic>();
									for (int j = 0; j < demographicsArray.length(); j++) {
										JSONObject demographicsObj = demographicsArray.optJSONObject(j);
										if(demographicsObj != null)
										{
											HL_Demographic hl_Demographic = new HL_Demographic();
											hl_Demographic.setDemographicType(demographicsObj.optString("DemographicType"));
											if(demographicsObj.has("Values"))
											{
												// Values is set only when it is a non-empty array,
												// and each element is copied as text through
												// optString, keeping the array order.
												JSONArray valuesArray = demographicsObj.optJSONArray("Values");
												if(valuesArray != null && valuesArray.length() > 0)
												{
													ArrayList<String> valuesList = new ArrayList<String>();
													for (int k = 0; k < valuesArray.length(); k++) {
														valuesList.add(valuesArray.optString(k));
													}
													
													hl_Demographic.setValues(valuesList);
												}
											}
											
											arrayList.add(hl_Demographic);
										}
									}
									
									obj.setDemographics(arrayList);
								}
							}
						}
						// Summary-only and detailed entries are added alike, in the order of the
						// ITEM array.
						list.add(obj);
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
