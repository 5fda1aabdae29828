/*
 * Shows a list of nearby events in three tabs (list, calendar and map), built from one web-service
 * result. performOncreate adds the tabs and calls getEventList, which turns the saved location
 * into coordinates and posts the request. performResponce parses the reply into mainList,
 * prepareResource derives the distinct event dates in dat, and tabClick opens the list or map tab
 * depending on goToList. Bind filters mainList by the inherited Search text, by a picked day
 * (CurrentDate) or by the calendar month, and GetView builds each row. The filter screen's result
 * triggers a fresh fetch.
 */
package com.ElneZa.MemberSuite.LocatorModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Adapter.CalendarAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LocEventInfo;
import com.ElneZa.MemberSuite.parser.LocEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LocatorActivity extends BaseTabFragment implements
        View.OnClickListener {

    /**
     * Month shown by the calendar grid; null until initializeCalendar runs, in which case Bind
     * falls back to the current month.
     */
    private Calendar month;
    /**
     * Event whose detail is opened by showDeatil, set from a list row's tag or a map marker.
     */
    private LocEventInfo Selevent;
    /**
     * Distinct event begin dates as MM/dd/yyyy strings in chronological order, filled by
     * prepareResource and used by the calendar adapter and the grid click check.
     */
    private ArrayList<String> dat = new ArrayList<String>();
    private CalendarAdapter adapter;
    private LinearLayout LLCalendar;
    private RequestManager imageLoader;
    private LinearLayout LLTabList;
    private LinearLayout LLListEvents;
    private LinearLayout LLMap;
    /**
     * Tab positions; they match the order of the AddTab calls in performOncreate and the cases in
     * OnTabClick.
     */
    private int ListTab = 0;
    private int CalendarTab = 1;
    private int MapTab = 2;
    /**
     * Day picked on the calendar as MM/dd/yyyy; an empty value means Bind filters by tab or month
     * instead of by day.
     */
    private String CurrentDate = "";
    public List<LocEventInfo> mainList = new ArrayList<LocEventInfo>();
    /**
     * After a fetch, true opens the list tab and false opens the map tab; onActivityResult sets it
     * from the filter result.
     */
    private boolean goToList = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());
        View view = inflater.inflate(R.layout.locator_new, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        // Glide request manager bound to this fragment, reused by GetView to load event images.
        imageLoader = Glide.with(this);
        return view;
    }

    /**
     * Runs when the web call finishes: parses a non-empty reply into mainList and rebuilds dat. A
     * parse failure is swallowed, and tabClick still runs so the tabs show whatever mainList
     * holds.
     */
    RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {

            try {
                if (CommonFunctions.HasValue(Response)) {
                    LocEventInfoParser parser = new LocEventInfoParser(Response);
                    mainList = parser.GetList();
                }
                prepareResource();
            } catch (Exception e) {

            }
            tabClick();

        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llTabEvents);
    }

    @Override
    public void PerformListSearch(String query, boolean filter) {
        Bind();
    }

    @Override
    protected void StartAds() {
    }

    @Override
    public void performOncreate() {
        // Each fresh start opens the list tab, and the saved title search is cleared so the first
        // fetch is unfiltered by title.
        goToList = true;
        AppSharedPref.putString("Title", "");
        LLCalendar = (LinearLayout) getView().findViewById(R.id.LLCalendar);
        LLCalendar.findViewById(R.id.header).setBackgroundColor(brandcolor);
        LLListEvents = (LinearLayout) getView().findViewById(R.id.LLListEvents);
        LLTabList = (LinearLayout) getView().findViewById(R.id.LLTabList);
        LLMap = (LinearLayout) getView().findViewById(R.id.LLMap);
        AddTab(R.id.llTabEvents, getMessage(getContext(), "APP_Tab_List"),
                true);
        AddTab(R.id.llTabEvents, getMessage(getContext(), "APP_Tab_Cal"), false);
        AddTab(R.id.llTabEvents, getMessage(getContext(), "APP_Tab_Map"), false);
        getEventList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On a tablet, clicking next then previous leaves the month unchanged but rebuilds the
        // grid through getDaysToselect for the new layout.
        if (isTablet) {
            setTabletView();
            getView().findViewById(R.id.next).performClick();
            getView().findViewById(R.id.previous).performClick();
        }
    }
    /**
     * Puts the calendar and the event list side by side only for the calendar tab in landscape;
     * otherwise the two stack vertically, and on a tablet the calendar only takes the height it
     * needs.
     */
    public void setTabletView() {
        if (CurrentTab == CalendarTab
                && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            LLTabList.setOrientation(LinearLayout.HORIZONTAL);
            LLCalendar.setLayoutParams(Titleparam);
            LLListEvents.setLayoutParams(Titleparam);
        } else {
            LLTabList.setOrientation(LinearLayout.VERTICAL);
            if (isTablet) {
                LLCalendar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                LLListEvents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            } else {
                LLCalendar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                LLListEvents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
    void tabClick() {
        // The no-result alert is shown only when the map is to be opened; the list tab shows its
        // own empty message from Bind.
        if (mainList.size() == 0 && !goToList) {
            ShowAlert(getMessage(getContext(), "APP_No_Result"));
        }
        if (goToList) {
            // When the target tab is already current, OnTabClick is called directly so its content
            // is still refreshed.
            if (CurrentTab != ListTab) {
                PerformTabClick(R.id.llTabEvents, ListTab);
            } else {
                OnTabClick(ListTab);
            }
        } else {
            if (CurrentTab != MapTab) {
                PerformTabClick(R.id.llTabEvents, MapTab);
            } else {
                OnTabClick(MapTab);
            }
        }
    }

    /**
     * Builds the request from saved preferences. A zip takes priority; without one, city and state
     * are joined as "city,state". Whichever is found is geocoded to replace the saved lat/lng,
     * which default to "0". Only the coordinates and the title search are sent; the other
     * parameters go as empty strings, and the reply goes to performResponce.
     */
    void getEventList() {
        String Title = AppSharedPref.getString("Title", "");
        String city = AppSharedPref.getString("City", "");
        String state = AppSharedPref.getString("State", "");
        String zip = AppSharedPref.getString("Zip", "");
        String lng = AppSharedPref.getString("lng", "0");
        String lat = AppSharedPref.getString("lat", "0");
        if (!CommonFunctions.HasValue(zip)) {
            if (CommonFunctions.HasValue(city)
                    && CommonFunctions.HasValue(state)) {
                zip = city + "," + state;
            }
        }
        if (CommonFunctions.HasValue(zip)) {
            Address add = CommonFunctions.getLocationInfo(zip, getContext());
            if (add != null) {
                lat = String.valueOf(add.getLatitude());
                lng = String.valueOf(add.getLongitude());
            }
        }
        new WSResponce(Constants.WSUrl
                + getResourceString(R.string.GetLocEvents),
                "APP_GET_LOC_EVENTS_SP", new String[]{"OrgID", "OrgKeyword",
                "Latitude", "Longitude", "Zip", "City", "State",
                "TitleSearch",}, new String[]{"", "", lat, lng, "", "",
                "", Title,}, performResponce, WSResponce.METHOD_POST,
                getContext()).Start();
    }

    /**
     * Filters mainList into a new adapter. An event must contain Search in its title,
     * case-insensitively, when Search is set. Then with a picked day it must begin on that day;
     * otherwise in the calendar tab it must fall in the same month and year as month, and in other
     * tabs every event passes.
     */
    private void Bind() {
        List<LocEventInfo> list = new ArrayList<LocEventInfo>();
        listview.SetNoItemMessage("");
        // The search bar is hidden on the calendar tab, where the grid selects the events.
        listview.ShowHideSearchBar(CurrentTab != CalendarTab);
        Calendar mCal = Calendar.getInstance();
        if (month != null) {
            mCal.setTime(month.getTime());
        }

        for (LocEventInfo sEvent : mainList) {
            if (!CommonFunctions.HasValue(Search)
                    || (CommonFunctions.HasValue(Search) && CommonFunctions
                    .convertStringToLowerCase(sEvent.TITLE)
                    .contains(
                            CommonFunctions
                                    .convertStringToLowerCase(Search)))) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(sEvent.BEGIN_DATE);
                if (!CommonFunctions.HasValue(CurrentDate)) {
                    if (CurrentTab == CalendarTab) {
                        if (cal.get(Calendar.MONTH) == mCal
                                .get(Calendar.MONTH)
                                && cal.get(Calendar.YEAR) == mCal
                                .get(Calendar.YEAR)) {
                            list.add(sEvent);
                        }
                    } else {
                        list.add(sEvent);
                    }
                } else {
                    if (CommonFunctions.HasValue(CurrentDate)
                            && CurrentDate.equals(CommonFunctions
                            .convertDateToString("MM/dd/yyyy",
                                    sEvent.BEGIN_DATE))) {
                        list.add(sEvent);
                    }
                }
            }
        }
        // With no matches the adapter is not replaced; a search gets the no-result message and
        // keeps its search bar, otherwise the "noRecord" message is shown and the bar is hidden.
        if (list.size() < 1) {
            String msz = CommonFunctions.HasValue(Search) ? getMessage(
                    getContext(), "APP_No_Result") : getMessage(getContext(),
                    "noRecord");
            listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
            listview.SetNoItemMessage(msz);
        } else {

            listview.setAdapter(new ListAdapter(list));
        }
    }

    /**
     * Serves the filtered events to the list; every row is built fresh by GetView, the recycled
     * view is ignored, and every item id is 0.
     */
    private class ListAdapter extends BaseAdapter {
        List<LocEventInfo> eventList = new ArrayList<LocEventInfo>();

        public ListAdapter(List<LocEventInfo> list) {
            this.eventList = list;
        }

        @Override
        public int getCount() {
            return eventList.size();
        }

        @Override
        public LocEventInfo getItem(int position) {
            return eventList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            return GetView(getItem(index), index);
        }
    }

    /**
     * Builds one event row: title, then begin date in the current date format followed by the
     * place. For example CITY "A" and STATE_PROVINCE "B" give "A, B", while only a state gives
     * "B". Any failure is printed and the row returned as far as it got, possibly null.
     */
    private View GetView(final LocEventInfo obj, int index) {
        View v = null;
        try {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.locator_event_list_item, null);
            TextView tvName = (TextView) v.findViewById(R.id.txtEventName);
            TextView tvDate = (TextView) v.findViewById(R.id.txtEventDate);
            ImageView imageV = (ImageView) v.findViewById(R.id.imgImage);
            TextView tvAddress = (TextView) v
                    .findViewById(R.id.txtEventLocation);
            tvName.setText(obj.TITLE);
            tvName.setTextColor(labelColor);
            String dt = "";
            if (CommonFunctions.HasValue(obj.CITY)) {
                dt += obj.CITY;
            }
            if (CommonFunctions.HasValue(obj.STATE_PROVINCE)) {
                if (CommonFunctions.HasValue(dt)) {
                    dt += ", ";
                }
                dt += obj.STATE_PROVINCE;
            }
            tvAddress.setVisibility(View.GONE);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    isTablet ? Constants.TabletFontSize : Constants.FontSize + 3);
            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    isTablet ? Constants.TabletFontSize : Constants.FontSize);

            tvDate.setText(CommonFunctions.convertDateToString(
                    getCurrentDateFormat(), obj.BEGIN_DATE) + " " + dt);
            // The event is kept as the row's tag so the click listener can read it back without
            // holding the index.
            v.setTag(obj);
            v.setId(500 + index);
            // The image is only requested when the event has an image URL, so rows without one
            // keep the layout's default.
            if (CommonFunctions.HasValue(obj.MEET_IMAGE)) {
                imageLoader.load(obj.MEET_IMAGE).into(imageV);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Selevent = (LocEventInfo) v.getTag();
                    showDeatil();

                }
            });
            ChangeImageColor((ImageView) v.findViewById(R.id.imageView1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Rebuilds dat from a date-sorted copy of mainList so mainList's own order is untouched.
     * Events on the same day add a single entry, since the date string is checked before it is
     * added.
     */
    private void prepareResource() {
        dat.clear();
        List<LocEventInfo> ListResource = new ArrayList<LocEventInfo>(mainList);
        // sort the list
        Collections.sort(ListResource, new Comparator<LocEventInfo>() {

            @Override
            public int compare(LocEventInfo lhs, LocEventInfo rhs) {
                return lhs.BEGIN_DATE.compareTo(rhs.BEGIN_DATE);
            }
        });
        for (int i = 0; i < ListResource.size(); i++) {
            String date = CommonFunctions.convertDateToString("MM/dd/yyyy",
                    ListResource.get(i).BEGIN_DATE);
            if (!dat.contains(date)) {
                dat.add(date);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets up the calendar grid for the current month: weekday headers and title in the app
     * locale, the grid adapter via getDaysToselect, and the previous/next and day-click listeners.
     */
    public void initializeCalendar() {
        month = Calendar.getInstance();
        if (dat.size() > 0) {
            month.setTime(new Date());
        }
        String[] weekNames = null;
        TextView Sun = (TextView) getView().findViewById(R.id.txtSun);
        TextView Mon = (TextView) getView().findViewById(R.id.txtMon);
        TextView Tue = (TextView) getView().findViewById(R.id.txtTue);
        TextView Wed = (TextView) getView().findViewById(R.id.txtWed);
        TextView Thu = (TextView) getView().findViewById(R.id.txtThu);
        TextView Fri = (TextView) getView().findViewById(R.id.txtFri);
        TextView Sat = (TextView) getView().findViewById(R.id.txtSat);
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM yyyy", setLocale());
        // getShortWeekdays is indexed by the Calendar day constants, which start at 1, so index 0
        // is not used.
        weekNames = new DateFormatSymbols(setLocale()).getShortWeekdays();
        Sun.setText(weekNames[Calendar.SUNDAY]);
        Mon.setText(weekNames[Calendar.MONDAY]);
        Tue.setText(weekNames[Calendar.TUESDAY]);
        Wed.setText(weekNames[Calendar.WEDNESDAY]);
        Thu.setText(weekNames[Calendar.THURSDAY]);
        Fri.setText(weekNames[Calendar.FRIDAY]);
        Sat.setText(weekNames[Calendar.SATURDAY]);
        TextView title = ((TextView) getView().findViewById(R.id.title));
        title.setText(sdf1.format(month.getTime()));
        getDaysToselect();
        ImageButton previous = (ImageButton) getView().findViewById(
                R.id.previous);

        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At the first month of the year, going back jumps to day 1 of the last month of
                // the previous year; setting month - 1 directly is not used there.
                if (month.get(Calendar.MONTH) == month
                        .getActualMinimum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) - 1),
                            month.getActualMaximum(Calendar.MONTH), 1);
                } else {
                    // start of month, so a short target month is not skipped
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
                }
                getDaysToselect();
            }
        });

        ImageButton next = (ImageButton) getView().findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At the last month of the year, going forward jumps to day 1 of the first month
                // of the next year.
                if (month.get(Calendar.MONTH) == month
                        .getActualMaximum(Calendar.MONTH)) {
                    month.set((month.get(Calendar.YEAR) + 1),
                            month.getActualMinimum(Calendar.MONTH), 1);
                } else {
                    // start of month, so a short target month is not skipped
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
                }
                getDaysToselect();
            }
        });
        GridView gridView = (GridView) getView().findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                view.setSelected(true);
                TextView date = (TextView) view.findViewById(R.id.date);
                // Cells with empty text carry no day and are ignored.
                if (date instanceof TextView && !date.getText().equals("")) {

                    String dayText = date.getText().toString();
                    if (dayText.length() == 1) {
                        dayText = "0" + dayText;
                    }
                    // Combines the clicked day with the shown month and year; only a day present
                    // in dat is applied, so days without events do nothing.
                    Calendar cNew = Calendar.getInstance();
                    cNew.setTime(month.getTime());
                    cNew.set(Calendar.DAY_OF_MONTH,
                            Integer.parseInt(dayText));
                    String dd = "MM/dd/yyyy";
                    if (dat.contains(CommonFunctions.convertDateToString(dd,
                            cNew.getTime()))) {
                        CurrentDate = CommonFunctions.convertDateToString(dd,
                                cNew.getTime());
                        Bind();
                        // On a phone the grid is replaced by the day's list with a back button;
                        // performBack restores the grid while LLCalendar is gone.
                        if (!isTablet) {
                            Header = getMessage(getContext(), "APP_Events");
                            LLCalendar.setVisibility(View.GONE);
                            getActivity().findViewById(R.id.llBackButton)
                                    .setVisibility(View.VISIBLE);
                            getActivity().findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
                            getView().findViewById(R.id.llTabEvents)
                                    .setVisibility(View.GONE);
                            getActivity().findViewById(R.id.imgFilter).setVisibility(View.GONE);
                            setHeader(Header);
                        }
                    }
                }

            }


        });
    }

    /**
     * Recreates the grid adapter for month and dat and refreshes the title. It clears the picked
     * day and the search before calling Bind, so the list then shows all events of the shown
     * month.
     */
    public void getDaysToselect() {
        adapter = new CalendarAdapter(getContext(), month, dat);
        GridView gridView = (GridView) getView().findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        refreshCalendar();
        CurrentDate = "";
        Search = "";
        listview.SetSearchText("");
        Bind();
        changeFontSize(getContext(), gridView);
    }

    @Override
    public void onClick(View v) {
        HideKeyBoard();
        // Request code 500 is matched in onActivityResult.
        if (v.getId() == R.id.imgFilter) {
            startActivityForResult(new Intent(getContext(),
                    FilterActivity.class), 500);
        }
    }

    /**
     * Opens the detail screen for Selevent, which must be set before this is called.
     */
    public void showDeatil() {
        LoadDetailFragment(new LocatorDetail().newInstance(Selevent));
    }

    /**
     * Recomputes the adapter's days for the current month and redraws the grid; the title is
     * reformatted as full month name and year.
     */
    public void refreshCalendar() {
        TextView title = (TextView) getView().findViewById(R.id.title);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM yyyy", setLocale());
        title.setText(sdf1.format(month.getTime()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both OK and cancel from the filter refetch: OK then opens the map tab, cancel the list
        // tab. mainList and dat are emptied first so stale events are not shown while the new
        // request runs.
        if (requestCode == 500
                && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            if (resultCode == Activity.RESULT_OK) {
                goToList = false;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                goToList = true;
            }
            mainList.clear();
            prepareResource();
            getEventList();
        }
    }

    @Override
    public boolean performBack() {
        if (inDetail()) {
            if (CurrentTab == MapTab) {
                popBackStackInclusive();
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
                OnTabClick(MapTab);
            } else {
                ShowList(true);
            }
            // The menu and filter buttons come back only where the main view is showing, that is
            // on a tablet, with the calendar or map visible, or on the list tab.
            if (isTablet || LLCalendar.getVisibility() == View.VISIBLE || LLMap.getVisibility() == View.VISIBLE
                    || CurrentTab == ListTab) {
                ShowMenuButton();
                ShowButtons();
            }
            if (getActivity().findViewById(R.id.imgOpenApp).getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.imgOpenApp).setVisibility(View.GONE);
            }
            setHeader(Header);
            return true;
        } else if (!isTablet && CurrentTab == CalendarTab
                && LLCalendar.getVisibility() == View.GONE) {
            // Falls back to the locator's header when no header was stored.
            if (!CommonFunctions.HasValue(Header)) {
                Header = getHeader("EVENT_LOCATOR");
            }
            ShowButtons();
            LLCalendar.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llTabEvents).setVisibility(View.VISIBLE);
            ShowMenuButton();
            setHeader(Header);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void OnTabClick(int position) {
        ShowMenuButton();
        switch (position) {
            case 0:
                getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                LLCalendar.setVisibility(View.GONE);
                LLMap.setVisibility(View.GONE);
                Search = "";
                listview.SetSearchText("");
                CurrentDate = "";
                Bind();
                setTabletView();
                break;
            case 1:
                getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                LLMap.setVisibility(View.GONE);
                LLCalendar.setVisibility(View.VISIBLE);
                Search = "";
                // initializeCalendar resets the month to now and ends in Bind through
                // getDaysToselect.
                initializeCalendar();
                setTabletView();
                break;
            case 2:
                LLCalendar.setVisibility(View.GONE);
                LLMap.setVisibility(View.VISIBLE);
                Search = "";
                // Any open detail and the previous map are removed before a new map marker
                // fragment is loaded into LLMap; tapping a marker's info opens that event's
                // detail.
                popBackStackInclusive();
                RemoveMap();
                MapMarker mapMarker = new MapMarker();
                mapMarker
                        .SetInfoClickListener(new MapMarker.InfoClickListner() {

                            @Override
                            public void onClick(Object object) {
                                Selevent = (LocEventInfo) object;
                                showDeatil();
                            }
                        });
                mapMarker.Header = Header;
                LoadFragment(R.id.LLMap, mapMarker, false);
                setTabletView();
                break;
        }
    }

    @Override
    public void ShowButtons() {
        getActivity().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.imgFilter).setOnClickListener(this);
        super.ShowButtons();
    }
}
