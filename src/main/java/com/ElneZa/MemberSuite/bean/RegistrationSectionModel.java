/*
 * Pairs a section label with a list of RegistrationBean items. The constructor and the setter keep
 * the list reference they are given, so later changes to that list through any holder show up
 * through getProgramItemList.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class RegistrationSectionModel {
    private String sectionLabel;
    private ArrayList<RegistrationBean> programItemList;

    public RegistrationSectionModel(String sectionLabel, ArrayList<RegistrationBean> programItemList) {
        this.sectionLabel = sectionLabel;
        this.programItemList = programItemList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public ArrayList<RegistrationBean> getProgramItemList() {
        return programItemList;
    }

    public void setProgramItemList(ArrayList<RegistrationBean> programItemList) {
        this.programItemList = programItemList;
    }
}
