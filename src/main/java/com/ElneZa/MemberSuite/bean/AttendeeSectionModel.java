/*
 * Pairs a section label with the list of UserInfo entries grouped under it, with getters and
 * setters for both.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class AttendeeSectionModel {
    private String sectionLabel;
    private ArrayList<UserInfo> itemArrayList;

    public AttendeeSectionModel(String sectionLabel, ArrayList<UserInfo> itemArrayList) {
        this.sectionLabel = sectionLabel;
        // The list is kept by reference, not copied, so changes made by the caller or through
        // getItemArrayList affect the same list.
        this.itemArrayList = itemArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<UserInfo> getItemArrayList() {
        return itemArrayList;
    }


    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public void setItemArrayList(ArrayList<UserInfo> itemArrayList) {
        this.itemArrayList = itemArrayList;
    }
}
