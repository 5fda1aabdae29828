/*
 * Holds an employer listing as five public String fields, all set to empty strings by the
 * constructor so none starts null.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class JobFeatureEmployees implements Serializable {
    public String COMPANY;
    public String LOGO;
    /**
     * IS_FEATURED and SORT_ORDER have no getter or setter, so code reaches them only through the
     * public fields.
     */
    public String IS_FEATURED;
    public String SORT_ORDER;
    public String EMPLOYER_ID;


    public JobFeatureEmployees() {
        COMPANY = "";
        LOGO = "";
        IS_FEATURED = "";
        SORT_ORDER = "";
        EMPLOYER_ID = "";
    }


    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getEMPLOYER_ID() {
        return EMPLOYER_ID;
    }

    public void setEMPLOYER_ID(String EMPLOYER_ID) {
        this.EMPLOYER_ID = EMPLOYER_ID;
    }
}
