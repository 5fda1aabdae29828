/*
 * Pairs a section label with a list of GetResLib entries, set by the constructor and replaceable
 * through setters. The list is kept by reference, so edits made through getResLibArrayList or
 * through the caller's reference change the same list.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class ResLibSectionModel {
    private String sectionLabel;
    private ArrayList<GetResLib> resLibArrayList;

    public ResLibSectionModel(String sectionLabel, ArrayList<GetResLib> resLibArrayList) {
        this.sectionLabel = sectionLabel;
        this.resLibArrayList = resLibArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public ArrayList<GetResLib> getResLibArrayList() {
        return resLibArrayList;
    }

    public void setResLibArrayList(ArrayList<GetResLib> resLibArrayList) {
        this.resLibArrayList = resLibArrayList;
    }
}
