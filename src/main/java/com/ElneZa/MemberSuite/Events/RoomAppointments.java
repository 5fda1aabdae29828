/*
 * Shows one day's availability for an event's rooms as a grid, with hour rows down the side, one
 * column per room, and buttons for closed, booked and free time. After the first row is laid out,
 * its height sets the pixel scale and a request for the event's rooms is started. On reply, the
 * stored dates are read back and the first date is loaded from the local RoomsDB. The arrows move
 * CurrentDate through those dates, and each move rebuilds the rows and columns. A background task
 * turns appointments into positioned WeekSets for drawing, and tapping a free slot hands its times
 * to the BookAppointment activity.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.RoomsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.ScrollRooms;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RoomAppointments extends BaseEventDetailFragment implements View.OnClickListener {


    /**
     * Pixel height of half an hour, taken once as half the first hour row's height; 0 means it has
     * not been measured yet.
     */
    private double Row_height = 0;
    private double Row_Width = 0;
    private LinearLayout LLListHeader;
    private LinearLayout LLListItems;
    private ScrollRooms HsItems;
    private RelativeLayout relativeLayoutSunday;
    private GradientDrawable booked;
    /**
     * Raw screen Y of the last touch on a free slot, recorded by that slot's touch listener so the
     * click listener can read it.
     */
    private double lasttouchy = 0;
    private List<Rooms> roomsList = new ArrayList<>();
    /**
     * Shown hour range, 0 to 24 by default, reset and then recomputed from the rooms for each date
     * in getDataFromServer.
     */
    private int AvailStarttime = 0;
    private int AvailEndtime = 24;
    private TextView txtHeaderDate;
    /**
     * Index into Dates of the day being shown.
     */
    private int CurrentDate = 0;
    /**
     * Each room column and header label is one sixth of the width of HsItems.
     */
    private int Max_Columns = 6;
    private List<String> Dates = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getContext() != null) {
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        View view = inflater.inflate(R.layout.room_appointments, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Clears the ads flag in shared preferences while this screen is built.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        super.onCreateView(inflater, container, savedInstanceState);
        updateAnalytics();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The booked-slot drawable uses the themed getDrawable overload on Lollipop and later, and
        // is then tinted with the brand colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && getContext() != null)
            booked = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.room_appointment, null);
        else if(getContext() != null)
            booked = (GradientDrawable) getContext().getResources().getDrawable(R.drawable.room_appointment);
        booked.setColor(MainFragment.brandcolor);

        txtHeaderDate = getView().findViewById(R.id.txtHeaderDate);
        LLListHeader = view.findViewById(R.id.LLListHeader);
        LLListItems = view.findViewById(R.id.LLListItems);
        relativeLayoutSunday = getView().findViewById(R.id.relativeLayoutSunday);

        ((ImageView) getView().findViewById(R.id.imgPre)).setImageDrawable(GetDrawable(R.drawable.prev_icon, getResources().getColor(R.color.btn_disable)));
        ((ImageView) getView().findViewById(R.id.imgNxt)).setImageDrawable(GetDrawable(R.drawable.next_icon, getResources().getColor(R.color.btn_disable)));
        // Next moves one date forward. Reaching the last date greys this arrow, and leaving the
        // first date colours the previous arrow.
        view.findViewById(R.id.imgNxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CurrentDate < Dates.size() - 1) {
                    CurrentDate = CurrentDate + 1;
                    if (CurrentDate == Dates.size() - 1) {
                        ((ImageView) view).setImageDrawable(GetDrawable(R.drawable.next_icon, getResources().getColor(R.color.btn_disable)));
                    }
                    if (CurrentDate == 1) {
                        ((ImageView) getView().findViewById(R.id.imgPre)).setImageDrawable(GetDrawable(R.drawable.prev_icon, MainFragment.brandcolor));
                    }
                    getDataFromServer();
                }
            }
        });

        // Previous moves one date back and greys itself on reaching the first date.
        view.findViewById(R.id.imgPre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CurrentDate > 0) {
                    CurrentDate = CurrentDate - 1;
                    if (CurrentDate == 0) {
                        ((ImageView) view).setImageDrawable(GetDrawable(R.drawable.prev_icon, getResources().getColor(R.color.btn_disable)));
                    }
                    // A step back always leaves a later date, so the next arrow is re-coloured
                    // whenever any dates exist.
                    if (Dates.size() > 0) {
                        ((ImageView) getView().findViewById(R.id.imgNxt)).setImageDrawable(GetDrawable(R.drawable.next_icon, MainFragment.brandcolor));
                    }
                    getDataFromServer();
                }
            }
        });
        ((LinearLayout) getView().findViewById(R.id.LLList)).post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when the first hour row has a real height. The web call waits
                // for this so every offset from getMatginTop has a non-zero scale.
                if (Row_height == 0) {
                    try {
                        LinearLayout tempreLinearLayout = (LinearLayout) getView().findViewById(R.id.LLList);
                        Row_height = tempreLinearLayout.getChildAt(0).getHeight();
                        Row_height = Row_height / 2;
                        ExecuteWs();
                    } catch (Exception e) {
                    }
                }
            }
        });

        HsItems = getView().findViewById(R.id.HsItems);
        HsItems.SetHS(getView().findViewById(R.id.HsListItems));
        ((HorizontalScrollView) getView().findViewById(R.id.HsListItems)).setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch, so this header scroll view cannot be dragged on
            // its own.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Draws the default 0 to 24 hour rows before any data arrives.
        RebindView();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public boolean performBack() {
        return false;
    }

    @Override
    public void updateAnalytics() {
        // Records one session entry for the event with the current GMT time, and the selected
        // source or an empty string when none is set.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("EVENT", "SESSION", GetEventCode(), "",
                "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"",
                "", "", Header);
        db.close();
    }

    /**
     * Reply handler for the rooms request. On success it reads back the dates the request stored,
     * enables the next arrow when there is more than one, and loads the first date. With no dates
     * it hides the date bar and shows an alert.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                RoomsDB roomsDB = new RoomsDB(getContext());
                Dates.clear();
                Dates = roomsDB.GetDates();
                roomsDB.close();
            }
            if (Dates.size() > 1) {
                ((ImageView) getView().findViewById(R.id.imgNxt)).setImageDrawable(GetDrawable(R.drawable.next_icon, MainFragment.brandcolor));
            }
            if(Dates.size() > 0 ){
                getDataFromServer();
            } else {
                getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
                ShowAlert(getMessage(getContext(), "roomnotAvailable"));
            }
            // This reset runs after getDataFromServer has already used the current value; on the
            // first load that value is still 0.
            CurrentDate = 0;
        }
    };

    /**
     * Posts the GetRooms request for this event with a fixed start date. The JSON reply goes into
     * a RoomsDB that has DeleteAllBeforeInsert set, and the reply triggers run.
     */
    void ExecuteWs() {
        RoomsDB db = new RoomsDB(getContext());
        db.DeleteAllBeforeInsert = true;

        WSResponce responce = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", run, WSResponce.METHOD_POST);
        String Param = CommonFunctions.getRoomAvaiReqParam(GetEventCode(),"1900-01-01");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetRooms, this), "", Param));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(db);
        responce.AddRequest(req);
        responce.SetShowNetNotavalableMessage(true);
        responce.Start();
    }

    /**
     * Inflates one row per hour from AvailStarttime up to but not including AvailEndtime, each
     * with a 12-hour label. For a range of 8 to 18 it adds 10 rows, labelled 8 AM through 5 PM (17
     * % 12 = 5).
     */
    void RebindView() {
        LinearLayout linearLayout = getView().findViewById(R.id.LLList);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        linearLayout.removeAllViews();
        for (int i = AvailStarttime; i < AvailEndtime; i++) {
            View view = inflater.inflate(R.layout.appointment_item, null);
            LinearLayout ll = view.findViewById(R.id.LLAppointment);
            ll.addView(addVerticleLine());
            TextView txt = view.findViewById(R.id.textView12am);
            if (i > 12) {
                txt.setText((i % 12 == 0 ? 12 : i % 12) + " PM");
            } else {
                txt.setText((i % 12 == 0 ? 12 : i % 12) + " AM");
            }
            linearLayout.addView(view);
        }
    }

    @Override
    public void onClick(View view) {

        view.getId();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // A rotation changes the width, so the columns are rebuilt once HsItems has been laid out
        // again.
        RoomAppointments.this.HsItems.post(new Runnable() {
            @Override
            public void run() {
                RefreshView();
            }
        });
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Reads only the local RoomsDB, which ExecuteWs filled, for the current date. An index past
     * the end of Dates does nothing.
     */
    void getDataFromServer() {
        if (Dates.size() > CurrentDate) {
            txtHeaderDate.setText(Dates.get(CurrentDate));
            AvailStarttime = 0;
            AvailEndtime = 24;
            roomsList.clear();
            RoomsDB roomsDB = new RoomsDB(getContext());
            roomsList = roomsDB.GetRooms(Dates.get(CurrentDate));
            roomsDB.close();
                if(roomsList.size() < 1){
                    ShowAlert(getMessage(getContext(),"roomnotAvailable"));
            }
            // The first room sets both bounds and later rooms can only widen them; minutes are
            // ignored. An end at hour 0 is taken as midnight, so the range ends at 24. For rooms
            // open 9-17 and 8-12, the range becomes 8 to 17.
            int index = 0;
            for (Rooms room : roomsList) {

                Calendar AvailStart = Calendar.getInstance();
                Calendar AvailEnd = Calendar.getInstance();
                AvailStart.setTime(room.AVAIL_START);
                AvailEnd.setTime(room.AVAIL_END);

                int astart = AvailStart.get(Calendar.HOUR_OF_DAY);
                int aend = AvailEnd.get(Calendar.HOUR_OF_DAY);

                if (astart < AvailStarttime || index == 0) {
                    AvailStarttime = astart;
                }


                if (aend == 0) {
                    AvailEndtime = 24;
                } else {
                    if (aend > AvailEndtime || index == 0) {
                        AvailEndtime = aend;
                    }
                }

                index++;

            }
            // The rows must be rebuilt first, because RefreshView sizes everything from the new
            // range.
            RebindView();
            RefreshView();
        }
    }

    /**
     * Adds a header label and an empty column per room, each column one sixth of the width minus
     * the 1.5dp divider that follows it. It then starts a fresh slot-building task and cancels the
     * previous one, so its older result is not drawn.
     */
    void RefreshView() {

        try {

            LLListHeader.removeAllViews();
            LLListItems.removeAllViews();
            // The item area's height is the offset of the range end. For a range of 8 to 17 with
            // 20px half-hours, that is (17-8)*2*20 = 360px.
            HsItems.getLayoutParams().height = getMatginTop(AvailEndtime);

            Row_Width = HsItems.getWidth();
            int count = roomsList.size();
            for (int i = 0; i < count; i++) {
                LLListHeader.addView(getTextview(roomsList.get(i).ROOM_LOCATION));
                LinearLayout l = new LinearLayout(getContext());
                l.setLayoutParams(new LinearLayout.LayoutParams((int) (Row_Width / Max_Columns) - CommonFunctions.convertDpToPixel(1.5f, getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
                LLListItems.addView(l);
                LLListItems.addView(addLine());
            }
            if (weekTask != null) {
                weekTask.cancel(false);
            }
            weekTask = new LoadViewsInToWeekView();
            weekTask.execute("");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // add data(WeekView) in week view dynamically
    public class LoadViewsInToWeekView extends AsyncTask<String, Void, String> {

        private List<Rooms> rooms;
        private String date;
        private ArrayList<WeekSets> result;

        /**
         * Runs on the UI thread and copies the room list and date, so later changes to roomsList
         * or CurrentDate do not affect this run.
         */
        @Override
        protected void onPreExecute() {
            rooms = new ArrayList<>(roomsList);
            date = Dates.size() > CurrentDate ? Dates.get(CurrentDate) : null;
        }

        @Override
        protected String doInBackground(String... strings) {
            String err = null;
            // Locking the fragment keeps two runs from filling the shared weekDatas list at the
            // same time.
            synchronized (RoomAppointments.this) {
            weekDatas = new ArrayList<>();
            RoomsDB db = new RoomsDB(getContext());
            // This runs off the UI thread. It reads the rooms and date captured in onPreExecute,
            // and it creates weekDatas again on every run.
            for (int i = 0; i < rooms.size(); i++) {
                Cursor cursor = db.FetchAppointments(rooms.get(i).ROOM_NUMBER, date);
                Rooms room = rooms.get(i);
                // Greys out the part of the column outside this room's own hours before its slots
                // are added.
                addDisableView(room.AVAIL_START, room.AVAIL_END, i);
                if (!(cursor == null || cursor.getCount() < 1)) {
                    cursor.moveToFirst();
                    do {
                        Rooms appoint = db.CursorToObj(cursor);

                        //gaps from beginning of the day to first appointment time
                        if (cursor.getPosition() == 0) {
                            addWeekData(appoint.AVAIL_START, appoint.APPOINT_START, i, true);
                        } else {
                            // Steps back to read the previous appointment and then forward again,
                            // so the loop's moveToNext still advances from this row. The free gap
                            // runs from that appointment's end to this one's start.
                            cursor.moveToPrevious();
                            Rooms prevappoint = db.CursorToObj(cursor);
                            cursor.moveToNext();
                            addWeekData(prevappoint.APPOINT_END, appoint.APPOINT_START, i, true);

                        }
                        addWeekData(appoint.APPOINT_START, appoint.APPOINT_END, i, false);
                        // After the last appointment, the rest of the room's hours become one free
                        // slot.
                        if (cursor.isLast()) {
                            addWeekData(appoint.APPOINT_END, appoint.AVAIL_END, i, true);
                        }

                    } while (cursor.moveToNext());
                } else {
                    //gaps between day begining to day end time without any appoinment
                    addWeekData(room.AVAIL_START, room.AVAIL_END, i, true);
                }
                db.cursorDeactivate(cursor);
            }
            db.close();
            // result keeps this run's own list, so onPostExecute draws it even if a later run has
            // replaced weekDatas.
            result = weekDatas;
            }
            return err;
        }

        @Override
        protected void onPostExecute(String s) {
            // Buttons are added in list order, so where slots overlap, later entries draw on top
            // of earlier ones.
            relativeLayoutSunday.removeAllViews();
            for (int j = 0; j < result.size(); j++) {
                WeekSets weekSets = result.get(j);
                Button btn = getButtonToLayout(weekSets);
                relativeLayoutSunday.addView(btn);
            }
        }
    }

    /**
     * The x offset is the column index times the column width; the y offset and height come from
     * the WeekSets. Free slots are transparent and clickable. Booked slots use the brand drawable
     * and are 1.5dp smaller in both directions, so a gap shows between them. Slots outside room
     * hours are translucent grey and have no listeners.
     */
    public Button getButtonToLayout(WeekSets weekSets){
        int pixel = CommonFunctions.convertDpToPixel(1.5f, getContext());
        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams((int) (Row_Width / Max_Columns), weekSets.buttonHight);
        btnLayoutParams.setMargins((int) (Row_Width / Max_Columns) * weekSets.index, weekSets.topMargin, 0, 0);
        Button btn = new Button(getContext());
        if(weekSets.isEnabled) {
            if (weekSets.isFree) {
                btn.setBackgroundColor(Color.TRANSPARENT);
                btn.setTag(weekSets);
                btn.setOnClickListener(buttonOnclckForAllWeekButton);
                btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets the click still fire; the click listener reads the
                        // Y recorded here.
                        lasttouchy = event.getRawY();
                        return false;
                    }
                });
            } else {
                btnLayoutParams = new RelativeLayout.LayoutParams((int) (Row_Width / Max_Columns) - pixel, weekSets.buttonHight - pixel);
                btnLayoutParams.setMargins((int) (Row_Width / Max_Columns) * weekSets.index, weekSets.topMargin, 0, 0);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    btn.setBackground(booked);
                } else {
                    btn.setBackgroundDrawable(booked);
                }
            }
        }else {
            btn.setBackgroundColor(Color.parseColor("#70787878"));
        }
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        btn.setLayoutParams(btnLayoutParams);
        return btn;
    }

    /**
     * Sends the tapped free slot, its room and the tapped time to BookAppointment. The touch Y,
     * less the grid's top, plus the scroll offset of scrollView1, is rounded down to a half-hour
     * and divided by an hour's height. With 20px half-hours, y=150 gives (150-10)/40 = 3.5, so an
     * 8 o'clock start yields 11.5.
     */
    public View.OnClickListener buttonOnclckForAllWeekButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BookAppointment bookAppointment = (BookAppointment) getActivity();
            WeekSets weekSets = (WeekSets) view.getTag();
            int scrollX = getView().findViewById(R.id.scrollView1).getScrollX();
            double y = lasttouchy - CommonFunctions.locateView(relativeLayoutSunday).top + scrollX;
            double timeIndex = (y - (y % Row_height)) / (Row_height * 2);
            timeIndex = timeIndex + AvailStarttime;
            bookAppointment.SetData(weekSets.Start, weekSets.End, roomsList.get(weekSets.index), timeIndex);
        }
    };

    /**
     * Converts an hour, halves allowed, to a pixel offset from the top of the grid, at two
     * half-hour rows per hour after AvailStarttime. With a start of 8 and 20px half-hours, 8.5
     * gives 20.
     */
    public int getMatginTop(double time) {
        return (int) ((time - AvailStarttime) * 2 * Row_height);
    }

    /**
     * Slot list rebuilt by each background run; addWeekData and addDisableView append to it.
     */
    public ArrayList<WeekSets> weekDatas;
    private LoadViewsInToWeekView weekTask;

    /**
     * Rounds both times to half hours: any minutes above 0 add half an hour, so 9:10 and 9:45 both
     * become 9.5. An end at exactly midnight becomes 24. Spans of zero or negative length are
     * dropped.
     */
    void addWeekData(Date Start, Date End, int index, boolean isFree) {
        Calendar startcal = Calendar.getInstance();
        Calendar endcal = Calendar.getInstance();
        startcal.setTime(Start);
        endcal.setTime(End);
        double s = startcal.get(Calendar.HOUR_OF_DAY), e = endcal.get(Calendar.HOUR_OF_DAY);
        if (startcal.get(Calendar.MINUTE) > 0) {
            s += 0.5;
        }
        if (endcal.get(Calendar.MINUTE) > 0) {
            e += 0.5;
        } else {
            if (e == 0) {
                e = 24;
            }
        }
        if (e - s > 0) {
            WeekSets ws = getWeekObj(s, e);
            ws.Start = Start;
            ws.End = End;
            ws.index = index;
            ws.isFree = isFree;
            weekDatas.add(ws);
        }
    }

    /**
     * The height is the difference of the two offsets. For 9.5 to 11 with a start of 8 and 20px
     * half-hours, the top is 60 and the height is 120 - 60 = 60.
     */
    WeekSets getWeekObj(double s, double e) {
        int margin_top = getMatginTop(s);
        int Margin_bottom = getMatginTop(e) - getMatginTop(s);

        WeekSets ws = new WeekSets();
        ws.topMargin = margin_top;
        ws.buttonHight = Margin_bottom;

        return ws;
    }

    /**
     * Adds disabled blocks for the shown range before the room opens and after it closes, using
     * the same half-hour rounding as addWeekData. With a range of 8 to 17 and a room open 9 to 12,
     * it adds blocks for 8-9 and 12-17.
     */
    void addDisableView(Date start, Date end, int index) {
        Calendar cS = Calendar.getInstance();
        Calendar cE = Calendar.getInstance();

        cS.setTime(start);
        cE.setTime(end);

        double s = cS.get(Calendar.HOUR_OF_DAY), e = cE.get(Calendar.HOUR_OF_DAY);
        if (cS.get(Calendar.MINUTE) > 0) {
            s += 0.5;
        }
        if (cE.get(Calendar.MINUTE) > 0) {
            e += 0.5;
        }else{
            if (e == 0) {
                e = 24;
            }
        }

        double top = s - AvailStarttime;
        if (top > 0) {
            WeekSets ws = getWeekObj(AvailStarttime, s);
            ws.index = index;
            ws.isEnabled = false;
            weekDatas.add(ws);
        }
        double bottom = AvailEndtime - e;
        if (bottom > 0) {
            WeekSets ws = getWeekObj(e, AvailEndtime);
            ws.index = index;
            ws.isEnabled = false;
            weekDatas.add(ws);
        }
    }

    /**
     * Grey divider 1.5dp wide, placed after each room column; RefreshView takes the same width off
     * each column.
     */
    public View addLine() {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.VERTICAL);
        line.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(1.5f, getContext()), ViewGroup.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(Color.GRAY);
        return line;
    }

    /**
     * Builds a one-column, single-line, ellipsized header label; the brand colour set later
     * replaces the black text colour set first.
     */
    TextView getTextview(String txt) {
        int m = CommonFunctions.convertDpToPixel(5, getContext());
        TextView textView = CommonFunctions.getCoustomTextviewRegular(getContext());
        textView.setPadding(m, 0, m, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams((int) (Row_Width / Max_Columns), LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(txt);
        textView.setTextColor(MainFragment.brandcolor);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header shows ROOM_LOCATION, so the clicked text is matched against it to
                // find the room.
                String selectedroom = ((TextView) v).getText().toString();
                // Stops at the first match, so rooms that share a location all open the first such
                // room's floor map.
                for (Rooms r : roomsList) {
                    if (selectedroom.equals(r.ROOM_LOCATION)) {
                        ShowFloorMapID(r.ROOM_NUMBER, r.FLOORMAP_NUMBER, true);
                        break;
                    }
                }
            }
        });

        return textView;
    }





}
