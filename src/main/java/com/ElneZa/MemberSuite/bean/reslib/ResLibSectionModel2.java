/*
 * Pairs a section label with a list of ResLibData items. The constructor and the setter keep the
 * caller's ArrayList by reference, and the getter returns that same list, so changes made on
 * either side appear in both.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import java.util.ArrayList;

public class ResLibSectionModel2 {

    private String sectionLabel;
    private ArrayList<ResLibData> resLibArrayList;

    public ResLibSectionModel2(String sectionLabel, ArrayList<ResLibData> resLibArrayList) {
        this.sectionLabel = sectionLabel;
        this.resLibArrayList = resLibArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public ArrayList<ResLibData> getResLibArrayList() {
        return resLibArrayList;
    }

    public void setResLibArrayList(ArrayList<ResLibData> resLibArrayList) {
        this.resLibArrayList = resLibArrayList;
    }
}
