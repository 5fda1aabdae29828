/*
 * Simple record of one contact or request entry: id, name, picture, status and request date.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class ContactItem {
    public String ID = "";
    public String CONNECT_NAME = "";
    public String PICTURE = "";
    public String Status;
    public Date REQUEST_DATE;

    public ContactItem() {
    }

    /**
     * Sets only the name; the other fields keep their initial values.
     */
    public ContactItem(String name) {
        CONNECT_NAME = name;
    }
}
