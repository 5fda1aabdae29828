/*
 * Shows an event's live-stream sessions, either for one day picked from a horizontal strip of date
 * chips or, while a search query is set, for every day at once. onCreateView wires up the host
 * screen's shared search bar, the date strip and the pull-to-refresh container. performOncreate
 * and PerformListSearch then load data in two steps: responceToList loads the distinct session
 * dates and settles the CurrDate index, and RebindData queries sessions for that date or for the
 * query and fills the list. The shared state is sessionDates, CurrDate, sessionsArrayList and the
 * inherited Search string, so responceToList must run before RebindData whenever the dates may
 * have changed.
 */
package com.ElneZa.MemberSuite.Events;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SessionLiveStreamingAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventSessionLiveStreamList extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SessionLiveStreamingAdapter.OnLiveStreamSessionClickListner {
    private LinearLayout LLSearch;
    protected SessionLiveStreamingAdapter liveStreamingAdapter;
    MySwipeRefreshLayout swipeContainer;
    private EditText et_search;
    private ImageView imgSearchBar, imgSearch;
    private boolean ShowError;
    private LinearLayout llHeader;
    private String APP_Search_Result;
    private View LLHeader;
    private TextViewPlus txtCancelSearch, imgCancel;
    private NewEventInfo event;
    private View view;
    protected GravitySnapRecyclerView recyclerViewDate;
    protected DateSelectAdapter dateSelectAdapter;
    private List<Date> sessionDates = new ArrayList<>();
    protected ArrayList<EventSessions> sessionsArrayList = new ArrayList<>();
    /**
     * Index into sessionDates of the chosen chip; -1 means nothing has been chosen yet, so
     * responceToList picks a default only in that state and otherwise keeps the user's pick,
     * clamped to the new list size.
     */
    int CurrDate = -1;


    /**
     * Stores the header text in this same fragment's arguments under "header" and returns this
     * instance, so it can be chained straight after the constructor.
     */
    public EventSessionLiveStreamList newinstance(String Header) {
        Bundle bundle = new Bundle();
        bundle.putString("header", Header);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        Module = "EVENT";
        trackView("Event-Sessions-Live-Stream - " + GetEventCode());
        SubModule = "SESSION";

        view = inflater.inflate(R.layout.fragment_live_stream_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        ChangeFontSize = false;
        // The search icon, cancel text, search bar and menu button live in the host screen's
        // layout rather than this fragment's view, so their listeners and look are reset here each
        // time this view is created.
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);


  /*
         * Set width as match_parent of search bar
         * */
        RelativeLayout.LayoutParams layout_Search = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        // Widens the shared search bar to the full width with a 10dp margin on each side.
        layout_Search.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout_Search.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layout_Search);

  /*
         * Setting background of search bar
         * */

        LinearLayout LLlSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // Mutating first lets the white fill apply to this bar's background only, not to other
        // views that share the same drawable state.
        GradientDrawable background = (GradientDrawable) LLlSearchBar.getBackground().mutate();
        background.setColor(Color.WHITE);
        ViewCompat.setBackground(LLlSearchBar, background);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                // GO, DONE and SEARCH keys are all consumed by returning true; any other action is
                // left unhandled so the default behaviour runs.
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();

                            // Reloads only when the trimmed text really changes, ignoring case;
                            // e.g. "Keynote " after "keynote" hides the keyboard but skips the
                            // query.
                            if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                                Search = et_search.getText().toString().trim();
                                PerformListSearch(Search, false);
                            }

                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        // Clears any left, top, right or bottom icons the layout gives the text field.
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        event = getEventInfo();
        recyclerViewDate = view.findViewById(R.id.recyclerViewDate);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDate.setLayoutManager(mLayoutManager);
        recyclerViewDate.setItemAnimator(new DefaultItemAnimator());
        // Snapping to the centre keeps the chosen date chip centred after a fling or a
        // scrollToPosition call.
        GravitySnapHelper mSnapHelper = recyclerViewDate.getSnapHelper();
        mSnapHelper.setSnapToPadding(false);
        mSnapHelper.setGravity(Gravity.CENTER, true);
        dateSelectAdapter = new DateSelectAdapter();
        recyclerViewDate.setAdapter(dateSelectAdapter);

        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        // Starts with the bar collapsed to just the search icon.
        showSearchBar(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The "search result" label is cached here because getSectionName returns it as the single
        // section header for every row while a query is set.
        APP_Search_Result = getMessage(MosaicApplication.getInstance(), "APP_Search_Result");
        super.onViewCreated(view, savedInstanceState);

        setHeader(Header);

    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        ChangeFontSize = false;
        responceToList();
        RebindData();


    }

    @Override
    public void PerformListSearch(String NewSearch, boolean OnCancel) {
        Search = NewSearch;
        if (!CommonFunctions.HasValue(NewSearch)) {
            responceToList();
            RebindData();

        } else {
            recyclerViewDate.setVisibility(View.GONE);
            RebindData();
        }
        super.PerformListSearch(NewSearch, OnCancel);
    }

    /**
     * If no date passes the check in the loop, CurrDate stays at 0, so a past-only event opens on
     * its first day. If a kept selection of 4 meets a reload with 3 dates, the Math.min clamp
     * moves it to 2. With no dates at all the clamp leaves -1, which RebindData guards against by
     * checking isEmpty.
     */
    void responceToList() {
        EventSessionDB db = new EventSessionDB(getContext());
        sessionDates = db.FetchAllDatesForLiveStream();
        db.close();
        if (sessionDates.size() > 0 && CurrDate == -1) {
            CurrDate = 0;
            int index = 0;
            // Preselect the first date that is today or later
            for (Date date : sessionDates) {
                if (CommonFunctions.daysBetween(new Date(), date) >= 0) {
                    CurrDate = index;
                    break;
                }
                index++;
            }
        }
        recyclerViewDate.setVisibility(View.VISIBLE);
        CurrDate = Math.min(CurrDate, sessionDates.size() - 1);
        dateSelectAdapter.notifyDataSetChanged();
        recyclerViewDate.scrollToPosition(CurrDate);
    }

    /**
     * Rebuilds sessionsArrayList from the database. The date filter is the chosen date as
     * yyyy-MM-dd, e.g. "2021-03-05", and is left blank while searching or when there are no dates.
     * The adapter is built once and then only updated, unless the list has lost its adapter. An
     * empty result swaps in an error screen.
     */
    private void RebindData() {
        EventSessionDB db = new EventSessionDB(getContext());
        String whereCondition = "";
        if (!sessionDates.isEmpty() && !CommonFunctions.HasValue(Search))
            whereCondition = CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(CurrDate));
        Cursor cursor = db.getLiveStreamSession(Search, whereCondition);
        sessionsArrayList.clear();
        if (cursor != null && cursor.moveToFirst()) {
            int mode = EventSessionDB.ReadForList;
            do {
                EventSessions eventSessions = EventSessionDB.cursorToSession(cursor, mode);
                // The virtual link fields are read from the same row and set on the session, since
                // onSessionClick opens VIRTUAL_URL.
                eventSessions.VIRTUAL_URL = MainDB.getString(cursor, "VIRTUAL_URL");
                eventSessions.VIRTUAL_URL_SOURCE =  MainDB.getString(cursor, "VIRTUAL_URL_SOURCE");
                eventSessions.IS_VIRTUAL =  MainDB.getBoolean(cursor, "IS_VIRTUAL");
                sessionsArrayList.add(eventSessions);
            } while (cursor.moveToNext());
        }
        db.close();

        recyclerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setIndexBarVisibility(false);

        if (liveStreamingAdapter == null || recyclerView.getAdapter() == null) {
            // A missing event counts as not live.
            boolean isLive = event != null && event.IS_LIVE ?  event.IS_LIVE : false;
            liveStreamingAdapter = new SessionLiveStreamingAdapter(sessionsArrayList, this, brandcolor,getUTCDateTime(),isLive);
            recyclerView.setAdapter(liveStreamingAdapter);

        } else {
            liveStreamingAdapter.update(sessionsArrayList);
            liveStreamingAdapter.notifyDataSetChanged();
        }
        // Removing before adding keeps exactly one section decoration, no matter how many times
        // the list is rebound.
        recyclerView.removeItemDecoration(sectionItemDecoration);
        recyclerView.addItemDecoration(sectionItemDecoration);

        if (liveStreamingAdapter.getItemCount() == 0)
            ShowError = true;
        else
            ShowError = false;
        // Pull-to-refresh is turned off while the error screen is shown and turned back on once
        // rows exist.
        swipeContainer.setEnabled(!ShowError);
        if (ShowError) {
            if (CommonFunctions.HasValue(Search)) {
                // The message depends on why the list is empty: no match for a query, or no
                // sessions at all for the date.
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
            } else {
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }
        } else {
            view.findViewById(R.id.appError).setVisibility(View.GONE);
        }
    }


    /**
     * A header is drawn at row 0 and wherever the section name differs from the row above; e.g.
     * times 09:00AM, 09:00AM, 10:30AM give headers at rows 0 and 2.
     */
    private boolean isListSection(int pos) {
        return pos != 0 ? !getSectionName(pos).equals(getSectionName(pos - 1)) : true;
    }

    /**
     * With no query, rows are grouped by start time in 24-hour "HH:mm" or 12-hour "hh:mma" form;
     * with a query every row shares the cached search label, giving one header. An out-of-range
     * position, an empty name or "000" maps to "#".
     */
    private String getSectionName(int position) {
        String name = "";
        String dateFormat = "";
        if (position < sessionsArrayList.size() && position >= 0) {
            EventSessions current = sessionsArrayList.get(position);
            if (!CommonFunctions.HasValue(Search)) {//no search
                dateFormat = is24HourFormat() ? "HH:mm" : "hh:mma";

                if (CommonFunctions.HasValue(Search))
                    dateFormat = "EEEE, " + AppSharedPref.getAppDateFormat();
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, setLocale());
                name = sdf.format(current.BEGIN_DATE_TIME);

            } else { // while search is performed
                name = APP_Search_Result;

            }
        }


        return name.equals("000") || !CommonFunctions.HasValue(name) ? "#" : name;
    }


    /*
     *Returns the layout that holds the list
     * */
    @Override
    public LinearLayout GetListParantView() {
        // Returns the container inside this fragment's view that holds the list, for the base
        // class to use.
        return getView().findViewById(R.id.LLlist);
    }


    @Override
    public void onClick(View view) {
        HideKeyBoard();
        int id = view.getId();
        if (id == R.id.imgSearch) {
            showSearchBar(true);
            et_search.setText(Search);
        } else if (id == R.id.txtCancelSearch) {
            showSearchBar(false);
            et_search.setText("");
            if (CommonFunctions.HasValue(Search)) {

                HideKeyBoard();
                Search = "";
                PerformListSearch(Search, true);

            }
        }
    }


    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionLiveStreamList) {
            if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search))
                showSearchOption();
            else
                showSearchBar(true);
        }
    }


    /**
     * Restores the collapsed search icon, tinted white.
     */
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

    }


    /**
     * Switches between the expanded bar and the collapsed icon. When opening, the back button is
     * hidden. When closing, a tab with an empty name gets the menu button and any other tab gets
     * the back button.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());
            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);

        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                getHomeInstance().ShowBackButton();
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goNxt() {
        super.goNxt();
        swipeContainer.setRefreshing(false);
        performOncreate();
    }

    @Override
    public void onRefresh() {
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    @Override
    public void onSessionClick(EventSessions currentSession) {
        if (CommonFunctions.HasValue(currentSession.VIRTUAL_URL))
            openURLInWebView(currentSession.VIRTUAL_URL);

    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    /**
     * This field is built when the fragment is constructed; if no context exists at that point,
     * the header height falls back to a fixed 33 pixels instead of 22dp.
     */
    RecyclerSectionItemDecoration sectionItemDecoration =
            new RecyclerSectionItemDecoration(getContext() != null ? CommonFunctions.convertDpToPixel(22, getContext()) : 33,
                    R.layout.divider_session_list,
                    true,
                    new RecyclerSectionItemDecoration.SectionCallback() {
                        @Override
                        public boolean isSection(int position) {
                            return isListSection(position);
                        }

                        @Override
                        public CharSequence getSectionHeader(int position) {
                            return getSectionName(position);
                        }
                    });

    /**
     * Checked chips get the brand colour at full alpha and no stroke; unchecked chips are white
     * with a half-dp light outline. The stroke width is chosen from the checked state at bind
     * time.
     */
    private void setChipDrawable(Chip pChip) {
        ChipDrawable chipDrawable = (ChipDrawable) (pChip.getChipDrawable());
        chipDrawable.setChipBackgroundColor(CommonFunctions.getColorStateListChecked(CommonFunctions.getColorWithAlpha(brandcolor, 1f), Color.WHITE));

        if (pChip.isChecked()) {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
        } else {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_half);
        }
        chipDrawable.setChipStrokeColor(CommonFunctions.getColorStateListChecked(Color.TRANSPARENT, Color.parseColor("#cdd6de")));

    }

    /**
     * Makes one chip per entry in sessionDates and reads CurrDate directly, so any change to
     * either needs notifyDataSetChanged.
     */
    private class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateSelectHolder> {

        @Override
        public DateSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DateSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_date, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DateSelectHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionDates.size();
        }

        private class DateSelectHolder extends RecyclerView.ViewHolder {
            CustomChip customChip;

            public DateSelectHolder(@NonNull View itemView) {
                super(itemView);
                customChip = itemView.findViewById(R.id.chip_date);

            }

            void bind(int pos) {
                // Each label is built from the date, e.g. "Fri, March 05", using the locale from
                // setLocale.
                customChip.setText(new SimpleDateFormat("EEE, MMMM dd", setLocale()).format(sessionDates.get(pos)));
                // Only the chip whose position equals CurrDate is drawn as checked.
                customChip.setChecked(CurrDate == pos);
                customChip.setTextColor(CommonFunctions.getColorStateListChecked(Color.WHITE, Color.BLACK));
                setChipDrawable(customChip);

                customChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the chip that is already chosen checks it again, so the chosen
                        // date can't be cleared. Any other chip becomes CurrDate, all chips are
                        // redrawn, the strip scrolls to it and the sessions are reloaded.
                        if (CurrDate == pos)
                            customChip.setChecked(true);
                        else {
                            CurrDate = pos;
                            dateSelectAdapter.notifyDataSetChanged();
                            recyclerViewDate.scrollToPosition(pos);
                            selectSessionBydate();
                        }
                    }
                });
            }

        }


    }

    /**
     * Resets the inherited LastID and detail before rebuilding the list for the newly chosen date.
     */
    private void selectSessionBydate() {
        LastID = "";
        detail = null;
        RebindData();
    }
}
