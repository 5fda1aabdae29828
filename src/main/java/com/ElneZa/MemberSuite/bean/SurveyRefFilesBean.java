/*
 * Serializable holder for one reference file's name, type and value strings, each read and written
 * unchanged through its getter and setter.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class SurveyRefFilesBean implements Serializable {

	private String Name;
	private String Type;
	private String Value;
	
	public String getName() {
		return Name;
	}
	public void setName(String Name) {
		this.Name = Name;
	}
	public String getType() {
		return Type;
	}
	public void setType(String Type) {
		this.Type = Type;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String Value) {
		this.Value = Value;
	}
		
}
