/*
 * A mutable holder for one section. The label and the EventSpeakers list are stored as given,
 * without copying, so changes made through getItemArrayList or to the list passed in show in the
 * section. Either value may be null, since nothing here checks them.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * A labelled group of speakers, one section (initial letter) of the sectioned speaker list.
 */
public class SpeakerSectionModel {
    private String sectionLabel;
    private ArrayList<EventSpeakers> itemArrayList;

    public SpeakerSectionModel(String sectionLabel, ArrayList<EventSpeakers> itemArrayList) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<EventSpeakers> getItemArrayList() {
        return itemArrayList;
    }

    public void setSectionLabel(String sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public void setItemArrayList(ArrayList<EventSpeakers> itemArrayList) {
        this.itemArrayList = itemArrayList;
    }
}
