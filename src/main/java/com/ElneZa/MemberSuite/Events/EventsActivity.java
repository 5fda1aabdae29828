/*
 * Shows meeting events in three tabs (past, current, upcoming), refreshing each tab from a web
 * service into a local store and listing rows read back from that store. A tab click runs
 * ExecuteEvent, which posts a request whose response reaches startDrawing; that handler replaces
 * the stored rows for the tab and calls Bind. When BindFromLocal is set, a tab click calls Bind
 * directly and reads only the local store. Bind fills ListAdapter and, on the first pass, moves on
 * to another tab when the current one is empty. Choosing a row stores it in the shared event
 * field, and goNxt hands this fragment to the home screen.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventInfo;
import com.ElneZa.MemberSuite.parser.EventInfoParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class EventsActivity extends BaseTabFragment {
    /**
     * Tab indexes are 0 to 2, but stored event types are one higher, so every parser call passes
     * CurrentTab + 1 (for example, Upcoming 2 becomes type 3).
     */
    private final int PastEvents = 0, CurrentEvents = 1, UpcommingEvents = 2;

    private String MEETING;
    private View v;
    private RequestManager imageLoader;
    private ListAdapter adapter;
    private EventInfo event;
    private LinearLayout LLEventTab;
    private boolean firsttime = true, BindFromLocal = false;
    private String noRecord;
    private String Search = "";

    /**
     * Shared handler for web responses and searches; it writes to the local store only when a
     * response is present, and it always rebinds the list.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response)) {
                    EventInfoParser parser = new EventInfoParser(getContext());
                    parser.SetResponse(Response);
                    // Deleting before inserting makes a refetch replace the rows for this type
                    // instead of adding duplicates.
                    parser.DeleteEvents(CurrentTab + 1);
                    parser.InsertRecodsFromResponce(CurrentTab + 1);
                    parser.close();
                }
                Bind();
                // Clearing the response stops a later run, such as a search, from writing the same
                // rows again.
                Response = "";
            } catch (Exception ex) {
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class runs its
        // creation.
        ShowAsDialog = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPushNotificationReceive(String Message) {
        Bind();
        super.onPushNotificationReceive(Message);
    }

    /**
     * Puts the meeting code in the arguments of this same instance and returns it; no new fragment
     * is built.
     */
    public EventsActivity newInstance(final String meeting) {
        Bundle bundle = new Bundle();
        bundle.putString("MEETING", meeting);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (CommonFunctions.isTablet(getContext())) {
            this.getDialog().setCanceledOnTouchOutside(false);
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // After a restore the saved state is used; otherwise the arguments from newInstance are
        // read.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        MEETING = savedInstanceState.getString("MEETING");
        // Blanking the key in the bundle just read means a later read there yields an empty code,
        // so the meeting is not reopened.
        savedInstanceState.putString("MEETING", "");
        setHeader = !isTablet;
        v = inflater.inflate(R.layout.event_tabs, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LLEventTab = v.findViewById(R.id.LLEventTab);

        imageLoader = Glide.with(this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        BindFromLocal = false;
        super.onViewCreated(view, savedInstanceState);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        ChangeFontSize = false;
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (CommonFunctions.isTablet(getContext()) && this.getDialog() != null) {
            // On a tablet the dialog becomes a square whose side is the smaller screen dimension,
            // for example 1200 by 1920 gives 1200 by 1200.
            this.getDialog().getWindow().setLayout(Math.min(getScreenHeight(), getScreenWidth()), Math.min(getScreenHeight(), getScreenWidth()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void ExecuteEvent() {
        // Picks the empty-list message for the tab before the request is sent.
        if (CurrentTab == PastEvents)
            noRecord = getMessage(getContext(),"noPastEvents");
        else if (CurrentTab == CurrentEvents)
            noRecord = getMessage(getContext(),"noCurrentEvents");
        else if (CurrentTab == UpcommingEvents)
            noRecord = getMessage(getContext(),"noUpcomingEvents");
        onConfigurationChanged(getContext().getResources().getConfiguration());
        // The response is handled by startDrawing, which stores it and then binds the list.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());

        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "TO_DELETE=0", ""));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    public void Bind() {
        ChangeFontSize = false;
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        listview.ShowHideSearchBar(true);
        EventInfoParser parser = new EventInfoParser(getContext());
        adapter = new ListAdapter(getContext(), parser.Fetch(CurrentTab + 1 + "", Search));
        listview.setAdapter(adapter);
        // Empty-tab cascade on the first pass: an empty Current tab switches to Upcoming, and an
        // empty Upcoming tab switches to Past. Once firsttime is false, or on Past, the error
        // screen is shown instead.
        if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
            if (CurrentTab == CurrentEvents && firsttime)
                PerformTabClick(R.id.LLEventTab, UpcommingEvents);
            else if (CurrentTab == UpcommingEvents && firsttime)
                PerformTabClick(R.id.LLEventTab, PastEvents);
            else {
                if (CommonFunctions.HasValue(Search))
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(),"APP_No_Result"));
                else
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(),"noRecord"));
                // The search bar stays visible only while a search term is set, so the user can
                // still change a search that found nothing.
                listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
                firsttime = false;
            }
        } else {
            // A meeting code passed in opens that event directly, but only when its data is
            // already downloaded; otherwise the selection is dropped.
            if (CommonFunctions.HasValue(MEETING)) {
                EventInfoParser parser2 = new EventInfoParser(getContext());
                event = parser2.getEventFromMeetingCode(MEETING);
                parser2.close();
                if (isDataDownloaded())
                    goNxt();
                else event = null;
            }
            firsttime = false;
        }
    }

    /**
     * On a tablet this sets the home module and closes the dialog. On a phone it sets
     * BindFromLocal, so later tab clicks read the local store instead of calling the service.
     * MEETING is cleared so Bind does not open the event again.
     */
    public void goNxt() {
        if (CommonFunctions.isTablet(getContext()))
            HomeScreen.CurrentModule = 3;
        getHomeInstance().events = EventsActivity.this;
        if (CommonFunctions.isTablet(getContext()))
            dismiss();
        else
            BindFromLocal = true;
        MEETING = "";
    }

    public void onCancel(DialogInterface dialog) {
        // Closing the tablet dialog with no event chosen refreshes the home menu before
        // dismissing.
        if (CommonFunctions.isTablet(getContext())) {
            if (event == null)
                getHomeInstance().RefreshMenu();
            dismiss();
        }
        super.onCancel(dialog);
    }

    /**
     * Needs a non-null event. It returns true if any of three preference keys built from the
     * meeting code is non-empty; for code ABC these are ABC_SESSION, ABC_EXHIBITORS and
     * ABC_SPEAKERS.
     */
    private boolean isDataDownloaded() {
        return CommonFunctions.HasValue(AppSharedPref.getString(event.MEETING_CODE + "_SESSION", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString(event.MEETING_CODE + "_EXHIBITORS", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString(event.MEETING_CODE + "_SPEAKERS", ""));
    }

    public void OnListItemClick(final int index) {
        // The cursor is moved to the tapped position first, because cursorToObj reads the row
        // under the cursor.
        adapter.getCursor().moveToPosition(index);
        event = EventInfoParser.cursorToObj(adapter.getCursor());
        Constants.IsWSCalled = false;
        if (CurrentTab != PastEvents || isDataDownloaded())
            goNxt();
        else {
            // Past event without downloaded data: ask before opening it
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setCancelable(false);
            alert.setTitle(getMessage(getContext(),"alertTitle"));
            alert.setMessage(getMessage(getContext(),"downloadEventData"));
            alert.setPositiveButton(getMessage(getContext(),"APP_Yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    goNxt();
                }
            });
            // A null listener means No only closes the dialog and leaves the event unopened.
            alert.setNegativeButton(getMessage(getContext(),"APP_No"), null);
            alert.show();
        }
    }

    @Override
    public void performOncreate() {
        // The menu-button check reads isTablet before the next line sets it to false.
        if (!isTablet)
            ShowMenuButton();
        isTablet = false;
        LLEventTab.removeAllViews();
        AddTab(R.id.LLEventTab, getMessage(getContext(),"APP_Tab_Past"), CurrentTab == PastEvents);
        // A CurrentTab of -1 means no tab is chosen yet, so Current is marked as selected by
        // default.
        AddTab(R.id.LLEventTab, getMessage(getContext(),"APP_Tab_Current"), CurrentTab == CurrentEvents || CurrentTab == -1);
        AddTab(R.id.LLEventTab, getMessage(getContext(),"APP_Tab_Upcoming"), CurrentTab == UpcommingEvents);

    }

    @Override
    public void onYesButtonClick() {
        // Reached from the reset prompt shown on a long press, with event already set by that
        // press.
        deleteAllEventData();
        super.onYesButtonClick();
    }

    /**
     * Removes the stored data for the selected meeting, clears the saved EventCode, and then opens
     * the event.
     */
    public void deleteAllEventData() {
        EventsDB e = new EventsDB(getContext());
        e.removeEventData(event.MEETING_CODE);
        AppSharedPref.putString("EventCode", "");
        if (event != null)
            goNxt();

    }

    public void OnTabClick(int CurrentVisibleItem) {
        Search = "";
        // Indexes outside the three event tabs are ignored, and any search term is reset either
        // way.
        if (CurrentVisibleItem == PastEvents || CurrentVisibleItem == CurrentEvents || CurrentVisibleItem == UpcommingEvents) {
            listview.SetSearchText("");
            if (BindFromLocal)
                Bind();
            else
                ExecuteEvent();
        }
    }

    public LinearLayout GetTabView() {
        return null;
    }

    public LinearLayout GetListParantView() {
        return getView().findViewById(R.id.LLEvent);
    }

    @Override
    public boolean performBack() {
        return false;
    }

    @Override
    public void PerformListSearch(String text, boolean isFromSearchButton) {
        // Because startDrawing clears Response after each run, a search normally just rebinds from
        // the local store with the new filter.
        Search = text;
        startDrawing.run();
    }

    /**
     * Built with autoRequery set to false, so each Bind creates a new adapter to show fresh data.
     */
    public class ListAdapter extends CursorAdapter {
        public ListAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_item, parent, false);

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            EventInfo event = EventInfoParser.cursorToObj(cursor);
            // The meeting image is used when present; otherwise the category image is used.
            String txtTitle = event.TITLE, imgImage = event.MEET_IMAGE;
            if (!CommonFunctions.HasValue(imgImage))
                imgImage = event.CATEGORY_IMAGE;
            // Builds a comma-joined location that skips empty parts and adds the country only when
            // it is not the United States. For example, Austin, TX, United States gives "Austin,
            // TX", and Toronto, ON, Canada gives "Toronto, ON, Canada".
            String location = "";
            if (CommonFunctions.HasValue(event.CITY))
                location += event.CITY;
            if (CommonFunctions.HasValue(event.STATE_PROVINCE)) {
                if (CommonFunctions.HasValue(location))
                    location += ", ";
                location += event.STATE_PROVINCE;
            }
            if (CommonFunctions.HasValue(event.COUNTRY))
                if (!CommonFunctions.isUnitedStates(event.COUNTRY)) {
                    if (CommonFunctions.HasValue(location))
                        location += ", ";
                    location += event.COUNTRY;
                }
            String txtDate = CommonFunctions.convertDateToString(getCurrentDateFormat(), event.BEGIN_DATE) + " - " + CommonFunctions.convertDateToString(getCurrentDateFormat(), event.END_DATE);
            TextView txtEventName = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtEventLocation = (TextView) view.findViewById(R.id.WebArticle);
            TextView txtEventDate = (TextView) view.findViewById(R.id.txtEventDate);
            TextView txtConnectCount = (TextView) view.findViewById(R.id.txtConnectCount);

            // Runs one database query per bound row; the badge is hidden when the count is zero.
            MessagesDB db = new MessagesDB(context);
            int newMesgCount = db.GetNewMessageCount(event.MEETING_CODE);
            db.close();
            if (newMesgCount > 0) {
                txtConnectCount.setText(newMesgCount + "");
                txtConnectCount.setVisibility(View.VISIBLE);
            } else txtConnectCount.setVisibility(View.GONE);

            ImageView eventImage = (ImageView) view.findViewById(R.id.imgImage);
            txtEventName.setText(txtTitle);
            // On phones the title is 3sp larger than the location and date text; on tablets all
            // three share one size.
            txtEventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize + 3);
            if (txtEventLocation != null) {
                txtEventLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                // Html.fromHtml renders any markup or entities in the location instead of showing
                // them as raw text.
                txtEventLocation.setText(Html.fromHtml(location));
            }
            if (txtEventDate != null) {
                txtEventDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
                txtEventDate.setText(txtDate);
            }

            txtEventLocation.setVisibility(View.VISIBLE);
            txtEventDate.setVisibility(View.VISIBLE);

            imageLoader.load(imgImage).into(eventImage);
            // The row view can be reused for other rows, so each bind stores its current cursor
            // position in the tag for the click handlers to read back.
            view.setTag(Integer.valueOf(cursor.getPosition()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedPosition = Integer.parseInt(v.getTag().toString());
                    OnListItemClick(selectedPosition);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int selectedPosition = Integer.parseInt(v.getTag().toString());
                    // A long press also selects the event, so it is set before checking for
                    // downloaded data. With data present, the user is offered a reset (handled by
                    // onYesButtonClick); otherwise the press acts as a normal click.
                    adapter.getCursor().moveToPosition(selectedPosition);
                    EventsActivity.this.event = EventInfoParser.cursorToObj(adapter.getCursor());

                    if (isDataDownloaded()) {
                        ShowAlertWithYesNoButton(getMessage(getContext(),"resetEventData"));
                    } else v.performClick();
                    // Returning true consumes the long press so the click is not handled again.
                    return true;
                }
            });
            // The brand colour is copied into the shared field and used to tint the row's
            // imageView1.
            MainFragment.brandcolor = Constants.brandcolor;
            ImageColor = MainFragment.brandcolor;
            ChangeImageColor((ImageView) view.findViewById(R.id.imageView1));

        }

    }
}
