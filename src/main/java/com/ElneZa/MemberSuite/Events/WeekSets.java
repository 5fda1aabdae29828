/*
 * Plain data holder for one week entry: flags, label, layout sizes, tag and start/end dates.
 */
package com.ElneZa.MemberSuite.Events;

import java.util.Date;

public class WeekSets {
    public int index = 0;
    public boolean isFree = true;
    public boolean isEnabled = true;
    public String Text = "";
    public int buttonHight;
    public int topMargin;

    public Object Tag;
    Date Start, End;
}
