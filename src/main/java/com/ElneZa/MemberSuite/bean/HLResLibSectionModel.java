/*
 * Pairs a label with a list of HLResourceItem, both taken as given by the constructor and
 * replaceable through the setters.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

public class HLResLibSectionModel {
	private String sectionLabel;
	private ArrayList<HLResourceItem> resLibArrayList;

	public HLResLibSectionModel(String lable,ArrayList<HLResourceItem> libArrayList)
	{
		this.sectionLabel = lable;
		// The list reference is kept, not copied, so later changes to the caller's list show
		// through getResLibArrayList, and a null list is stored as null.
		this.resLibArrayList = libArrayList;
	}

	public String getSectionLabel() {
		return sectionLabel;
	}

	public void setSectionLabel(String sectionLabel) {
		this.sectionLabel = sectionLabel;
	}

	public ArrayList<HLResourceItem> getResLibArrayList() {
		return resLibArrayList;
	}

	public void setResLibArrayList(ArrayList<HLResourceItem> resLibArrayList) {
		this.resLibArrayList = resLibArrayList;
	}
}
