/*
 * Holds one work-history entry as mutable fields with plain getters and setters and no validation.
 * Dates are kept as strings, OrganizationSize is an int that reads 0 until set, and the two flags
 * read false until set.
 */
package com.ElneZa.MemberSuite.bean;

public class HL_Work {

    private String Country;
    private String Description;
    /**
     * FromDate and ToDate are unparsed strings and nothing compares them, so ToDate may be earlier
     * than FromDate or absent.
     */
    private String FromDate;
    /**
     * IsPresent and ToDate are set independently, so an entry can be marked present and still
     * carry a ToDate.
     */
    private boolean IsPresent;
    /**
     * IsPrimary is a per-entry flag, and nothing here stops several entries in one list from all
     * being primary.
     */
    private boolean IsPrimary;
    private String JobExperienceKey;
    private String OrganizationName;
    private int OrganizationSize;
    private String OrganizationUrl;
    private String Place;
    private String State;
    private String Title;
    private String ToDate;
    private String UpdatedOn;

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    /**
     * The is prefix on isPresent and isPrimary makes JavaBeans introspection report properties
     * named present and primary, not the field names IsPresent and IsPrimary.
     */
    public boolean isPresent() {
        return IsPresent;
    }

    public void setPresent(boolean present) {
        IsPresent = present;
    }

    public boolean isPrimary() {
        return IsPrimary;
    }

    public void setPrimary(boolean primary) {
        IsPrimary = primary;
    }

    public String getJobExperienceKey() {
        return JobExperienceKey;
    }

    public void setJobExperienceKey(String jobExperienceKey) {
        JobExperienceKey = jobExperienceKey;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
    }

    public int getOrganizationSize() {
        return OrganizationSize;
    }

    public void setOrganizationSize(int organizationSize) {
        OrganizationSize = organizationSize;
    }

    public String getOrganizationUrl() {
        return OrganizationUrl;
    }

    public void setOrganizationUrl(String organizationUrl) {
        OrganizationUrl = organizationUrl;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }
}
