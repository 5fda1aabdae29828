/*
 * Lays out a one-day schedule: one labelled row per hour from AvailStarttime to AvailEndtime, with
 * entries drawn on top as absolutely placed TextViews in a RelativeLayout. GetView inflates the
 * layout and, after the first layout pass, measures the row height and refreshes. SetWeekSet
 * stores the entries and rebuilds the hour rows before refreshing. RefreshView sizes the container
 * and starts an AsyncTask that computes each entry's top margin, height and column off the UI
 * thread; onPostExecute then adds the views. Entries that overlap are placed side by side in
 * columns that share the container width equally.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.ScrollRooms;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarView {
    private ScrollRooms HsItems;
    private LinearLayout LLListItems;
    private RelativeLayout relativeLayoutSunday;
    private LinearLayout LLList;
    private Context context;
    /**
     * Height of a half-hour unit in pixels, measured after layout; while it is 0 every vertical
     * position computes to 0.
     */
    private double Row_height = 0;
    private double Row_Width = 0;
    public ArrayList<WeekSets> weekDatas = new ArrayList<>();
    public ArrayList<WeekSets> weekDataPassed = new ArrayList<>();

    /**
     * Visible hour range; 0 to 24 shows a whole day, and every margin is measured from
     * AvailStarttime.
     */
    private int AvailStarttime = 0;
    private int AvailEndtime = 24;
    int brandcolor;
    private View.OnClickListener listner;

    public CalendarView(Context context, int brandcolor) {
        this.context = context;
        this.brandcolor = brandcolor;
    }

    public View GetView() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.calendarview, null);
        LLListItems = (LinearLayout) view.findViewById(R.id.LLListItems);
        relativeLayoutSunday = (RelativeLayout) view.findViewById(R.id.relativeLayoutSunday);
        LLList = (LinearLayout) view.findViewById(R.id.LLList);
        // Runs after the list is laid out, so the first hour row has a real height; halving it
        // gives the half-hour unit that getMatginTop doubles back into an hour.
        LLList.post(new Runnable() {
            @Override
            public void run() {
                if (Row_height == 0) {
                    try {
                        Row_height = LLList.getChildAt(0).getHeight();//left list rows
                        Row_height = Row_height / 2;
                        RefreshView();
                    } catch (Exception e) {

                    }
                }
            }
        });
        HsItems = (ScrollRooms) view.findViewById(R.id.HsItems);
        return view;
    }

    public void SetClickListner(View.OnClickListener listner) {
        this.listner = listner;
    }

    void SetWeekSet(ArrayList<WeekSets> weekdata) {
        weekDataPassed = weekdata;
        RebindView();
        RefreshView();
    }

    void RebindView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LLList.removeAllViews();
        int j;
        // One row per hour; i = 0 is labelled 12 AM, 12 is 12 PM and 13 is 1 PM, since i % 12 == 0
        // shows as 12.
        for (int i = AvailStarttime; i < AvailEndtime; i++) {
            View item = inflater.inflate(R.layout.appointment_item, null);
            LinearLayout LLAppointment = (LinearLayout) item.findViewById(R.id.LLAppointment);
            LLAppointment.addView(addLine());
            TextView textView12am = (TextView) item.findViewById(R.id.textView12am);
            if (i >= 12) {
                j = i % 12;
                textView12am.setText(new StringBuilder().append(j != 0 ? j : 12).append(" PM").toString());
            } else {
                j = i % 12;
                textView12am.setText(new StringBuilder().append(j != 0 ? j : 12).append(" AM").toString());
            }
            LLList.addView(item);
        }
    }

    void RefreshView() {
        try {
            LLListItems.removeAllViews();
            // The scroll content is as tall as the whole range: with Row_height 40, 24 hours give
            // 24 * 2 * 40 = 1920 px.
            HsItems.getLayoutParams().height = getMatginTop(AvailEndtime);
            // Column widths come from this width, so it must be read after HsItems has been laid
            // out.
            Row_Width = HsItems.getWidth();
            LinearLayout l = new LinearLayout(context);
            l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LLListItems.addView(l);
            new LoadViewsInToWeekView().execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class LoadViewsInToWeekView extends AsyncTask<String, Void, String> {
        private ArrayList<WeekSets> built = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... voids) {
            // The new list is built and assigned while locked on the outer view, and built keeps
            // that reference for onPostExecute, which runs on the UI thread.
            synchronized (CalendarView.this) {
            weekDatas = new ArrayList<>();

            for (int i = 0; i < weekDataPassed.size(); i++) {
                WeekSets metWeekDataObj = weekDataPassed.get(i);
                addWeekData(metWeekDataObj.Start, metWeekDataObj.End, GetWeekSetIndex(i), metWeekDataObj.isFree, metWeekDataObj.Text, metWeekDataObj.Tag);
            }
            built = weekDatas;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            relativeLayoutSunday.removeAllViews();
            for (int i = 0; i < built.size(); i++) {
                WeekSets weekSet = built.get(i);
                relativeLayoutSunday.addView(getButtonToLayout(weekSet));
            }
        }
    }


    /**
     * Column count is the highest column index plus one; entry 0 always lands in column 0, so
     * starting at 1 changes nothing, and the floor of 1 keeps the width division in
     * getButtonToLayout from dividing by zero.
     */
    int GetColumns() {
        int max = 0;
        for (int i = 1; i < weekDataPassed.size(); i++) {
            int findIndex = GetWeekSetIndex(i);
            if (findIndex > max) max = findIndex;
        }
        return Math.max(max + 1, 1);
    }

    // Column of an entry: the lowest column not used by an earlier entry still running when it starts
    int GetWeekSetIndex(int slot) {
        // Recomputed from the first entry for every call, because a column depends on all earlier
        // ones. Example: A 9–11, B 10–12, C 11–13 gives A 0, B 1 (10 falls inside A), and C 0,
        // since A ends at 11 and B sits in column 1. Only an entry's start is tested against
        // earlier entries, so list order matters.
        int[] cols = new int[slot + 1];
        for (int s = 0; s <= slot; s++) {
            int col = 0;
            boolean taken = true;
            while (taken) {
                taken = false;
                for (int j = 0; j < s; j++) {
                    if (getWeekSetStartTIme(weekDataPassed.get(s)) >= getWeekSetStartTIme(weekDataPassed.get(j)) &&
                            getWeekSetStartTIme(weekDataPassed.get(s)) < getWeekSetEndTIme(weekDataPassed.get(j)) &&
                            cols[j] == col) {
                        col++;
                        taken = true;
                        break;
                    }
                }
            }
            cols[s] = col;
        }
        return cols[slot];
    }

    double getWeekSetStartTIme(WeekSets s) {
        return GetDoubleTime(s.Start);
    }

    double getWeekSetEndTIme(WeekSets s) {
        return GetDoubleTime(s.End);
    }

    /**
     * Hours as a fraction, ignoring seconds: 14:45 gives 14 + 45/60 = 14.75.
     */
    double GetDoubleTime(Date d) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        double m = cal.get(Calendar.HOUR_OF_DAY);
        if (cal.get(Calendar.MINUTE) > 0) m += (cal.get(Calendar.MINUTE) / 60f);
        return m;
    }

    public TextView getButtonToLayout(WeekSets weekSet) {
        int v = CommonFunctions.convertDpToPixel(1.5f, context);
        // Example: width 600 with 3 columns gives 200 px per column, and index 2 starts 400 px
        // from the left.
        int horrizontalSpace = (int) (Row_Width / GetColumns());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(horrizontalSpace, weekSet.buttonHight);
        lp.setMargins(weekSet.index * horrizontalSpace, weekSet.topMargin, 0, 0);
        TextView b = CommonFunctions.getCoustomTextviewRegular(context);
        b.setPadding(v * 2, 0, v * 2, v * 2);
        if (weekSet.isEnabled) {
            b.setTag(weekSet.Tag);
            b.setText(weekSet.Text);
            b.setGravity(Gravity.CENTER);
            if (listner != null) b.setOnClickListener(listner);

            if (weekSet.isFree) {
                b.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // Busy entries are narrowed by v pixels, leaving a gap before the next column.
                lp = new RelativeLayout.LayoutParams(horrizontalSpace - v, weekSet.buttonHight);
                lp.setMargins(horrizontalSpace * weekSet.index, weekSet.topMargin, 0, 0);

                // Column 0 uses the brand colour and column k uses colors[(k - 1) % 6], so column
                // 7 starts the cycle again with magenta.
                GradientDrawable tempShape = getShape(weekSet.index == 0 ? brandcolor : colors[(weekSet.index - 1) % colors.length]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) b.setBackground(tempShape);
                else b.setBackgroundDrawable(tempShape);
            }
        } else b.setBackgroundColor(Color.parseColor("#70787878"));
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        b.setLayoutParams(lp);
        return b;
    }

    public int getMatginTop(double time) {
        // Converts an hour value to pixels from the top: with Row_height 40, 9.5 maps to (9.5 - 0)
        // * 80 = 760 px.
        return (int) ((time - AvailStarttime) * 2 * Row_height);
    }

    void addWeekData(Date Start, Date End, int index, boolean isFree, String Text, Object tag) {
        double ST = GetDoubleTime(Start);
        double ED = GetDoubleTime(End);
        // An end of midnight counts as the end of the day, so 22:00 to 00:00 spans 22 to 24;
        // entries of zero or negative length are skipped.
        if (ED == 0) ED = 24;
        if ((ED - ST) > 0) {
            WeekSets ListAppoinment = getWeekObj(ST, ED);
            ListAppoinment.Start = Start;
            ListAppoinment.End = End;
            ListAppoinment.index = index;
            ListAppoinment.isFree = isFree;
            ListAppoinment.Text = Text;
            ListAppoinment.Tag=tag;
            weekDatas.add(ListAppoinment);
        }
    }

    WeekSets getWeekObj(double Start, double end) {
        int topMargin = getMatginTop(Start);
        // Height is the pixel gap between start and end, so 9.0 to 10.5 at 80 px an hour is 120
        // px.
        int hight = getMatginTop(end) - getMatginTop(Start);
        WeekSets l = new WeekSets();
        l.topMargin = topMargin;
        l.buttonHight = hight;
        return l;
    }


    void addDisableView(Date Start, Date End, int index) {
        Calendar startCl = Calendar.getInstance();
        Calendar endCl = Calendar.getInstance();

        startCl.setTime(Start);
        endCl.setTime(End);
        // Any minutes past the hour round to the half hour, so 9:10 becomes 9.5, unlike
        // GetDoubleTime, which keeps exact fractions.
        double ST = (startCl.get(Calendar.HOUR_OF_DAY));
        if (startCl.get(Calendar.MINUTE) > 0) ST += 0.5;
        double ED = (endCl.get(Calendar.HOUR_OF_DAY));
        if (endCl.get(Calendar.MINUTE) > 0) ED += 0.5;
        else if (ED == 0) ED = 24;

        // Grey disabled blocks cover the time before the start and after the end; for 8:00 to
        // 17:30 they span 0–8 and 17.5–24.
        if ((ST - AvailStarttime) > 0) {
            WeekSets ListAppoinment = getWeekObj(AvailStarttime, ST);
            ListAppoinment.index = index;
            ListAppoinment.isEnabled = false;
            weekDatas.add(ListAppoinment);
        }
        if ((AvailEndtime - ED) > 0) {
            WeekSets ListAppoinment = getWeekObj(ED, AvailEndtime);
            ListAppoinment.index = index;
            ListAppoinment.isEnabled = false;
            weekDatas.add(ListAppoinment);
        }

    }


    /**
     * A thin vertical grey bar, 1.5 dp wide and as tall as its row, added to each hour row.
     */
    public View addLine() {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(1.5f, context), ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setBackgroundColor(Color.GRAY);
        return ll;
    }

    int colors[] = new int[]{Color.MAGENTA, Color.YELLOW, Color.BLUE, Color.RED,
            Color.GREEN, Color.CYAN};

    /**
     * A rounded rectangle with 2 dp corners, filled with the given colour and edged with a 1 dp
     * black stroke.
     */
    GradientDrawable getShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        int r = CommonFunctions.convertDpToPixel(2.0f, context);
        int stroke = CommonFunctions.convertDpToPixel(1.0f, context);
        shape.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
        shape.setColor(color);
        shape.setStroke(stroke, Color.BLACK);
        return shape;
    }
}
