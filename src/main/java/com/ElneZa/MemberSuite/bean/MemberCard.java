/*
 * Pairs a card name with an int code; the fields are public, so the setters are not the only way
 * to change them.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * POJO class for member membership card
  */

public class MemberCard {

    public String membCardName;
    public int membCardCode;

    public String getMembCardName() {
        return membCardName;
    }

    public int getMembCardCode() {
        return membCardCode;
    }

    public void setMembCardCode(int membCardCode) {
        this.membCardCode = membCardCode;
    }

    public void setMembCardName(String membCardName) {
        this.membCardName = membCardName;
    }
}
