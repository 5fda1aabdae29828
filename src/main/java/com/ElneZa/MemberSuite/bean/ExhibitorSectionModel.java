/*
 * Pairs a section label with the exhibitors listed under it.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class ExhibitorSectionModel {

    private String sectionLabel;
    private ArrayList<ExhibitorsList> exhibitorsList;

    /**
     * Stores the caller's list reference, not a copy, so the getter returns that same list and
     * edits made through either side are shared.
     */
    public ExhibitorSectionModel(String sectionLabel, ArrayList<ExhibitorsList> exhibitorsList) {
        this.sectionLabel = sectionLabel;
        this.exhibitorsList = exhibitorsList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public ArrayList<ExhibitorsList> getExhibitorsList() {
        return exhibitorsList;
    }

    public void setExhibitorsList(ArrayList<ExhibitorsList> exhibitorsList) {
        this.exhibitorsList = exhibitorsList;
    }
}
