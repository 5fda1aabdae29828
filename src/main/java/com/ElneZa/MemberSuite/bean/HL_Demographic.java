/*
 * Pairs a demographic type label with a list of string values, both null until set, and getValues
 * hands back the stored list itself, not a copy.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class HL_Demographic {

    private String DemographicType;
    private ArrayList<String> Values;

    public String getDemographicType() {
        return DemographicType;
    }

    public void setDemographicType(String demographicType) {
        DemographicType = demographicType;
    }

    public ArrayList<String> getValues() {
        return Values;
    }

    public void setValues(ArrayList<String> values) {
        Values = values;
    }
}
