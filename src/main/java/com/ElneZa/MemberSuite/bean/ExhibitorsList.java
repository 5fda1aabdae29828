/*
 * Public mutable record for one exhibitor; CATEGORY and Notes start empty, the other strings null,
 * and the three ints and isEncrypted start at 0 and false.
 */
package com.ElneZa.MemberSuite.bean;

public class ExhibitorsList {

    public String EXB_ID, COMPANY, CATEGORY = "", BOOTH_NUMBER, FLOORPLAN_NUMBER, FULLADDRESS_1,
            FULLADDRESS_2, WORK_PHONE, FAX, EMAIL, WEBSITE, CONTACT_PERSON,
            CONTACT_EMAIL, TWITTER, FACEBOOK, LINKEDIN, BOOTH_URL, DESCRIPTION,
            LOGO, INSTAGRAM, SOURCE;
    public int Status = 0, SELECTED = 0, VISITED = 0;
    public String Notes = "";
    public boolean isEncrypted = false;
}
