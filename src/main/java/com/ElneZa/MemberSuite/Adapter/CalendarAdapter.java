/*
 * Builds the cells of a Sunday-first month grid. refreshDays fills days with leading blank strings
 * and then the day numbers "1" to "N" for the month held in month, and getView turns each cell
 * into a square TextView. A day whose MM/dd/yyyy string is in the event-date list gets a dot
 * background. Today's cell, when it is not an event day, gets a highlight, and Sundays are drawn
 * in red. The constructor moves month to its first day and calls refreshDays, so days is filled
 * before the grid first asks for the count.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
    /**
     * This is the caller's Calendar object, not a copy, so moving it to day 1 also changes the
     * caller's calendar.
     */
    private Calendar month;
    /**
     * Grid cell labels: blank strings for the cells before day 1, then the day numbers as text;
     * refreshDays rebuilds it.
     */
    public String[] days;
    /**
     * Holds the current date and time taken at construction; it decides which cell counts as
     * today.
     */
    private Calendar selectedDate;
    static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
    private ArrayList<String> items;
    private Activity mContext;
    /**
     * Event dates as MM/dd/yyyy strings, matched against each cell's formatted date.
     */
    private ArrayList<String> EventsDate;
    /**
     * Text colors of the freshly inflated layout, kept so a recycled cell can drop the red Sunday
     * color.
     */
    private ColorStateList defaultTextColors;

    public CalendarAdapter(Activity activity, Calendar monthCalendar,
                           ArrayList<String> dates) {
        month = monthCalendar;
        selectedDate = Calendar.getInstance();
        mContext = activity;
        // refreshDays reads DAY_OF_WEEK from month, so month must sit on day 1 to find the first
        // column.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Created before refreshDays, because refreshDays clears it first.
        this.items = new ArrayList<String>();
        EventsDate = dates;
        refreshDays();
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);
            defaultTextColors = ((TextView) v.findViewById(R.id.date)).getTextColors();
        }
        // mContext must be a HomeScreen, or these casts throw.
        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) mContext);
        int screenHeight = CommonFunctions.getScreenHeight((HomeScreen) mContext);
        // On phones each cell is a seventh of the screen width, so a 1080 px wide screen gives 154
        // px squares. On tablets 250 dp is first taken off the shorter screen side.
        if (!CommonFunctions.isTablet(mContext)) {
            int w = (screenWidth / 7);
            v.setLayoutParams(new AbsListView.LayoutParams(w, w));
        } else {
            int w = (Math.min(screenWidth, screenHeight) - CommonFunctions.convertDpToPixel(250, mContext)) / 7;
            v.setLayoutParams(new AbsListView.LayoutParams(w, w));
        }
        TextView dayView = (TextView) v.findViewById(R.id.date);
        dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(mContext) ? Constants.TabletFontSize : Constants.FontSize);
        // The background is reset on every call because a recycled convertView may still carry a
        // dot or highlight from another cell.
        dayView.setBackgroundColor(Color.TRANSPARENT);
        // Leading blank cells are not clickable or focusable and get no date styling.
        if (days[position].equals("")) {
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            // Builds this cell's full date from month plus the cell's day number, for the event
            // lookup and the weekday check.
            Calendar cellDay = Calendar.getInstance();
            cellDay.setTime(month.getTime());
            cellDay.set(Calendar.DAY_OF_MONTH,
                    Integer.parseInt(days[position]));
            if (EventsDate.contains(CommonFunctions.convertDateToString("MM/dd/yyyy", cellDay.getTime()))) {
                dayView.setBackgroundResource(R.drawable.dot_unsel);
                if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH)) {
                    if (days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    }
                }
            } else {
                // Highlights today only when the grid shows the current year and month and this
                // cell's number matches today's day.
                if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                        && days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    dayView.setBackgroundResource(R.drawable.item_background);
                }
            }
            if (cellDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // Sundays are red; other days get the layout's text colors back on a recycled view.
                dayView.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                dayView.setTextColor(defaultTextColors);
            }


        }
        dayView.setText(days[position]);

        // create date string for comparison
        String date = days[position];

        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }

        return v;
    }

    /**
     * With FIRST_DAY_OF_WEEK at 0, days holds firstDay - 1 blanks plus lastDay numbers, where
     * firstDay runs from 1 for Sunday to 7 for Saturday. For a 31-day month that starts on
     * Wednesday (firstDay 4), the array has 34 cells: indexes 0 to 2 are blank and indexes 3 to 33
     * hold "1" to "31".
     */
    public void refreshDays() {
        // clear items
        items.clear();

        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        // figure size of the array
        if (firstDay == 1) {
            days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
        } else {
            days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
        }

        int j = FIRST_DAY_OF_WEEK;

        // populate empty days before first real day
        if (firstDay > 1) {
            // Blanks indexes 0 to firstDay - 1. The last of these is overwritten with "1", because
            // the day loop below starts at j - 1.
            for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        } else {
            for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                days[j] = "";
            }
            // A month that starts on Sunday has no blanks, so setting j to 1 makes the day loop
            // start at index 0.
            j = FIRST_DAY_OF_WEEK * 6 + 1; // sunday => 1, monday => 7
        }

        // populate days
        int dayNumber = 1;
        for (int i = j - 1; i < days.length; i++) {
            days[i] = "" + dayNumber;
            dayNumber++;
        }
    }

}
