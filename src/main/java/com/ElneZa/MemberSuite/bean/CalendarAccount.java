/*
 * Mutable holder for one calendar account: a numeric id plus account name, display name and owner
 * account, all set by the constructor and changeable through setters.
 */
package com.ElneZa.MemberSuite.bean;

public class CalendarAccount {

    /**
     * A plain long identifier; nothing here checks it for range or uniqueness.
     */
    private long id;
    private String ACCOUNT_NAME;
    private String CALENDAR_DISPLAY_NAME;
    private String OWNER_ACCOUNT;

    public CalendarAccount(long id, String ACCOUNT_NAME, String DISPLAY_NAME, String OWNER_ACCOUNT) {
        this.id = id;
        this.ACCOUNT_NAME = ACCOUNT_NAME;
        // The constructor parameter DISPLAY_NAME is stored in CALENDAR_DISPLAY_NAME, so
        // getCALENDAR_DISPLAY_NAME returns it.
        this.CALENDAR_DISPLAY_NAME = DISPLAY_NAME;
        this.OWNER_ACCOUNT = OWNER_ACCOUNT;

    }
    public  long getId() {
        return id;
    }

    public  void setId(long id) {
        this.id = id;
    }

    public String getACCOUNT_NAME() {
        return ACCOUNT_NAME;
    }

    public void setACCOUNT_NAME(String ACCOUNT_NAME) {
        this.ACCOUNT_NAME = ACCOUNT_NAME;
    }

    public String getCALENDAR_DISPLAY_NAME() {
        return CALENDAR_DISPLAY_NAME;
    }

    public void setCALENDAR_DISPLAY_NAME(String CALENDAR_DISPLAY_NAME) {
        this.CALENDAR_DISPLAY_NAME = CALENDAR_DISPLAY_NAME;
    }

    public String getOWNER_ACCOUNT() {
        return OWNER_ACCOUNT;
    }

    public void setOWNER_ACCOUNT(String OWNER_ACCOUNT) {
        this.OWNER_ACCOUNT = OWNER_ACCOUNT;
    }
}
