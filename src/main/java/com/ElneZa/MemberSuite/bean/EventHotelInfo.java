/*
 * Hotel stay details for an event: arrival and departure dates plus a description.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class EventHotelInfo {
    public Date ARRIVAL;
    public Date DEPARTURE;
    public String DESC = "";
}
