/*
 * Pairs a display name with two ints, an image value and an ID; the fields are public as well as
 * behind getters and setters, and both ints start at 0.
 */
package com.ElneZa.MemberSuite.bean;

public class MemberProfile {
    public String fieldName;
    public int fieldImage;
    public int fieldID;

    public String getFieldName() {
        return fieldName;
    }

    public int getFieldImage() {
        return fieldImage;
    }

    public int getFieldID() {
        return fieldID;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldImage(int fieldImage) {
        this.fieldImage = fieldImage;
    }

    public void setFieldID(int fieldID) {
        this.fieldID = fieldID;
    }
}
