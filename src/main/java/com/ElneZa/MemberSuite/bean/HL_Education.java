/*
 * Holds one education entry as plain mutable fields with a getter and setter for each, and no
 * checks or derived values. Year fields are ints that read 0 until set, strings read null, and
 * IsHighestDegreeAttained reads false.
 */
package com.ElneZa.MemberSuite.bean;

public class HL_Education {

    private String ActivitiesSocieties;
    private String Advisor;
    private String City;
    /**
     * Country and state are each held twice, as a code and as a name, and the setters update them
     * separately, so nothing keeps a code and its name in step.
     */
    private String CountryCode;
    private String CountryName;
    private String Degree;
    /**
     * DegreeYear, FromYear and ToYear are independent ints, and nothing here requires FromYear to
     * be at most ToYear or any year to be positive.
     */
    private int DegreeYear;
    private String Dissertation;
    private String EducationKey;
    private String FieldOfStudy;
    private int FromYear;
    /**
     * Exposed through isHighestDegreeAttained and setHighestDegreeAttained, so JavaBeans
     * introspection names the property highestDegreeAttained rather than the field name
     * IsHighestDegreeAttained.
     */
    private boolean IsHighestDegreeAttained;
    private String Notes;
    private String SchoolName;
    private String StateCode;
    private String StateName;
    private int ToYear;
    /**
     * UpdatedOn is kept as a String, not a Date, so whatever format the source supplies is stored
     * unparsed.
     */
    private String UpdatedOn;

    public String getActivitiesSocieties() {
        return ActivitiesSocieties;
    }

    public void setActivitiesSocieties(String activitiesSocieties) {
        ActivitiesSocieties = activitiesSocieties;
    }

    public String getAdvisor() {
        return Advisor;
    }

    public void setAdvisor(String advisor) {
        Advisor = advisor;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String degree) {
        Degree = degree;
    }

    public int getDegreeYear() {
        return DegreeYear;
    }

    /**
     * Accepts any int, including 0, which is also the unset default.
     */
    public void setDegreeYear(int degreeYear) {
        DegreeYear = degreeYear;
    }

    public String getDissertation() {
        return Dissertation;
    }

    public void setDissertation(String dissertation) {
        Dissertation = dissertation;
    }

    public String getEducationKey() {
        return EducationKey;
    }

    public void setEducationKey(String educationKey) {
        EducationKey = educationKey;
    }

    public String getFieldOfStudy() {
        return FieldOfStudy;
    }

    public void setFieldOfStudy(String fieldOfStudy) {
        FieldOfStudy = fieldOfStudy;
    }

    public int getFromYear() {
        return FromYear;
    }

    public void setFromYear(int fromYear) {
        FromYear = fromYear;
    }

    public boolean isHighestDegreeAttained() {
        return IsHighestDegreeAttained;
    }

    public void setHighestDegreeAttained(boolean highestDegreeAttained) {
        IsHighestDegreeAttained = highestDegreeAttained;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public int getToYear() {
        return ToYear;
    }

    public void setToYear(int toYear) {
        ToYear = toYear;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }
}
