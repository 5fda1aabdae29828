/*
 * Shows the event's scanned leads from a local table, refreshes that table from a web service,
 * filters it through a search bar in the activity header, opens a detail fragment for a chosen
 * lead, and mails the whole list as HTML and CSV attachments. performOncreate either calls
 * getLeadScanList or goes straight to rebind. The request's callback, runLeadScan, also ends in
 * rebind. rebind queries the table with the current Search text, builds a new adapter, picks which
 * lead to show in detail, and sets the error screen and mail icon. Search, LastID, Pos and
 * firstTime are fields shared by these steps, and the static leadRetrievalList lets other code
 * reach the live instance.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.LeadRetrievalListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.File;
import java.util.ArrayList;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.checkNetworkRechability;
import static com.ElneZa.MemberSuite.utility.CommonFunctions.dp2px;

/**
 * Acts as the click listener for the header's search and cancel controls and as the
 * swipe-to-refresh listener of its own list.
 */
public class LeadRetrievalListFragment extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = LeadRetrievalListFragment.class.getSimpleName();
    /**
     * List position to restore. It is read from the saved bundle, applied once in rebind and then
     * reset to 0.
     */
    private int Pos = 0;
    /**
     * Root of the inflated layout. getLeadScanList and rebind look up the error view and the swipe
     * container through it, so they need onCreateView to have run.
     */
    View v;
    private TextViewPlus txtCancelSearch, imgCancel;
    private LinearLayout LLSearch;
    private EditText et_search;
    private View LLHeader;
    private ImageView imgShare, imgSearchBar, imgSearch, imgMenu;
    /**
     * Set in onViewCreated and cleared in onDestroy, so getLeadListFragment returns null when no
     * instance is alive.
     */
    public static LeadRetrievalListFragment leadRetrievalList;
    /**
     * Localized labels loaded in onCreateView. They become the column headers of both exports and
     * part of the mail text, so they must be loaded before the share icon is tapped.
     */
    private String APP_Name, APP_Address, APP_Company, APP_Email, APP_Phone, APP_Remarks, APP_Scan_Time
            , APP_Scanned_By, APP_Dear, APP_Lead_Mail_body;

    /**
     * Stays true until the first web-service response has been handled. After that,
     * performOncreate only rebinds from the local table and never fetches again.
     */
    private boolean firstTime = true;

    /**
     * Replaced on every rebind. The mail icon, the share click and the section decoration all read
     * this adapter's cursor.
     */
    protected LeadRetrievalListAdapter leadRetrievalListAdapter;
    private MySwipeRefreshLayout swipeContainer;

    public LeadRetrievalListFragment() {
        ChangeFontSize = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class already sees the flag during its own
        // creation.
        is5050View = true;
        super.onCreate(savedInstanceState);
        // Turns the shared ads flag off while this screen is created; ShowButtons turns it off
        // again each time buttons are shown.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Pos is only overwritten when a saved bundle exists, so a fresh start keeps 0.
        if (savedInstanceState != null)
            Pos = savedInstanceState.getInt("Pos");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same "Pos" key that onViewStateRestored reads back, so rebind can select
        // that row after recreation.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        v = inflater.inflate(R.layout.event_detail_ses_exi__spe, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // On tablets the list gets a title and the detail pane opens at once for the remembered
        // LastID, before any data is loaded.
        if (isTablet) {
            LinearLayout llTitle = v.findViewById(R.id.llTitle);
            llTitle.addView(addTitle(getMessage(getContext(), "APP_LeadRetrieval")));
            addDetailView(LastID);
        }
        // These controls live in the activity's header, not in this fragment's view, so they are
        // looked up through getActivity(). This fragment then sets their listeners and visibility.
        imgShare = getActivity().findViewById(R.id.imgShare);
        imgMenu = getActivity().findViewById(R.id.imgMenu);
        imgSearch = getActivity().findViewById(R.id.imgSearch);
        imgCancel = getActivity().findViewById(R.id.imgCancel);
        txtCancelSearch = getActivity().findViewById(R.id.txtCancelSearch);
        LLSearch = getActivity().findViewById(R.id.LLSearch);
        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // The cast requires LLSearch to sit in a RelativeLayout. The bar is widened to full width
        // with 10 dp side margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);
        LinearLayout search = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this view its own copy of the background drawable, so painting it white
        // does not change other views that use the same resource.
        GradientDrawable gd = (GradientDrawable) search.getBackground().mutate();
        gd.setColor(Color.WHITE);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go all submit the query; any other editor action returns false
                // so it is handled by the default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {

                    // A query that passes HasValue is stored trimmed in Search and the list is
                    // rebuilt; otherwise a toast asks for input. The keyboard is hidden either way
                    // and the action is consumed.
                    if (HasValue(et_search.getText().toString())) {
                        Search = et_search.getText().toString().trim();
                        rebind();
                    } else
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });

        // Header is used both as the tracked view name and as the label of the analytics row
        // written by updateAnalytics.
        Header = getMessage(getContext(), "APP_LeadRetrieval");
        APP_Name = getMessage(getContext(), "APP_Name");
        APP_Company = getMessage(getContext(), "APP_Company");
        APP_Email = getMessage(getContext(), "APP_Email");
        APP_Phone = getMessage(getContext(), "APP_Phone");
        APP_Address = getMessage(getContext(), "APP_Address");
        APP_Remarks = getMessage(getContext(), "APP_Remarks");
        APP_Scan_Time = getMessage(getContext(), "APP_Scan_Time");
        APP_Scanned_By = getMessage(getContext(), "APP_Scanned_By");
        APP_Dear = getMessage(getContext(), "APP_Dear");
        APP_Lead_Mail_body = getMessage(getContext(), "APP_Lead_Mail_body");

        // Tracking and an analytics row are written each time the view is created, not only on
        // first launch.
        trackView(Header + " - " + GetEventCode());
        updateAnalytics();
        ChangeFontSize = false;
        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // The refresh spinner uses the event's brand color.
        swipeContainer.setColorSchemeColors(brandcolor);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adjust-pan makes the window scroll to show the focused field when the soft keyboard
        // opens, instead of resizing the layout.
        if (getContext() != null)
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The static reference is only published once the view exists, because callers reach views
        // through it.
        setLeadListFragment();
    }

    private void setLeadListFragment() {
        leadRetrievalList = this;
    }

    public static LeadRetrievalListFragment getLeadListFragment() {
        return leadRetrievalList;
    }

    @Override
    public void performOncreate() {
        // The network is used only when it is reachable and no response has been handled yet.
        // Otherwise the cached rows are shown right away through rebind.
        getView().findViewById(R.id.imgMore).setVisibility(View.GONE);
        if (checkNetworkRechability(getContext()) && firstTime)
            getLeadScanList();
        else
            rebind();
    }

    /**
     * Hides the error screen and shows the spinner, then posts a GetData request in the
     * background. The request gets a LeadRetrievalDB with DeleteAllBeforeInsert set, and
     * runLeadScan as its callback.
     */
    private void getLeadScanList() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);

        LeadRetrievalDB db = new LeadRetrievalDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runLeadScan, WSResponce.METHOD_POST);

        String userid = "";
        UserInfo user = getLoggedInUser();
        if (user != null) {
            // The user id prefers CO_ID and falls back to ID. It stays empty when nobody is logged
            // in, and the request is still sent.
            userid = HasValue(user.CO_ID) ? user.CO_ID : user.ID;
        }

        String LeadScanParam = CommonFunctions.getLeadScanParam(GetEventCode(), userid);
        // The body combines the GetLeadScan string resource with parameters built from the event
        // code and user id.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetLeadScan, this), "", LeadScanParam));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    @Override
    public LinearLayout GetListParantView() {
        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    @Override
    public void PerformListSearch(String text, boolean search) {
        // LastID is cleared before rebind so that a search never reopens the previously shown lead
        // in detail.
        LastID = "";
        rebind();
        super.PerformListSearch(text, search);
    }

    public void ShowButtons() {
        // Ads are hidden and the back button shown before the base buttons, then the mail and
        // search controls are set to match the current search bar state.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ShowBackButtonInBoth();
        super.ShowButtons();

        showEmailButton();

        // If the search bar is hidden the plain search icon is shown; if it is open,
        // showSearchBar(true) is called again so the header controls stay consistent with it.
        if (LLSearch.getVisibility() == View.GONE) {
            showSearchOption();
        } else
            showSearchBar(true);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    private void showEmailButton() {

        // The mail icon shows only when the list has at least one row and the search bar is not
        // visible. With 0 rows, a missing adapter or an open search bar, it is hidden.
        if (leadRetrievalListAdapter != null && leadRetrievalListAdapter.getCursor() != null && leadRetrievalListAdapter.getCursor().getCount() >= 1 && LLSearch.getVisibility() != View.VISIBLE) {
            imgShare.setImageDrawable(GetDrawable(R.drawable.ic_mail_lead, Color.parseColor("#FFFFFF")));
            imgShare.setVisibility(View.VISIBLE);
        } else
            imgShare.setVisibility(View.GONE);
    }

    public void addDetailView(String leadId) {
        // On tablets the id is remembered in LastID for the side pane. On phones the detail covers
        // the list, so the search bar, mail icon and search icon are hidden.
        if (isTablet)
            this.LastID = leadId;
        else {
            showSearchBar(false);
            imgShare.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        }

        // A null or empty id is passed on as "", which rebind uses on tablets to show an empty
        // detail pane when there are no rows.
        LeadRetrievalDetailFragment scanData = new LeadRetrievalDetailFragment().newInstance(!HasValue(leadId) ? "" : leadId);
        scanData.Header = getMessage(getContext(), "APP_Details");

        // On tablets popBackStackInclusive runs before the new detail fragment is loaded.
        if (isTablet)
            popBackStackInclusive();
        LoadDetailFragment(scanData, false);
    }

    @Override
    public void onDestroy() {
        // The static reference is cleared before the base teardown so getLeadListFragment cannot
        // hand out a destroyed instance.
        leadRetrievalList = null;
        super.onDestroy();
    }

    void rebind() {
        // The spinner is stopped first because rebind ends both a network refresh and an offline
        // load.
        swipeContainer.setRefreshing(false);
        try {
            recyclerView.setFastScrollEnabled(false);
            LeadRetrievalDB leadRetrievalDB = new LeadRetrievalDB(getContext());
            // The cursor comes from Fetch with the current Search text, so an active search
            // narrows the rows and the adapter shows only those.
            Cursor lead = leadRetrievalDB.Fetch(Search);

            // A new adapter is built on each call; tapping a row opens its detail by QR_ID.
            leadRetrievalListAdapter = new LeadRetrievalListAdapter(getContext(), lead,
                    new LeadRetrievalListAdapter.ItemClickListener() {
                        @Override
                        public void onIemClick(LeadRetrieval leadRetrieval) {
                            addDetailView(leadRetrieval.QR_ID);
                        }
                    });

            recyclerView.setAdapter(leadRetrievalListAdapter);

            // The section decoration created at field init gets 5 dp bottom padding, computed with
            // system resources rather than the fragment's.
            sectionItemDecoration.setPaddingBottom((int) dp2px(Resources.getSystem(), 5));
            // While a search is active the mail icon is left to the row-count block below, which
            // hides it because the search bar is open.
            if (!HasValue(Search)) {
                showEmailButton();
            }

            // A remembered lead that no longer exists in the table, for example after a refresh
            // replaced the rows, is forgotten, so no detail opens for it.
            if (HasValue(LastID) && leadRetrievalDB.FetchLeadRetrieval(LastID) == null)
                LastID = "";
            //only detail screen
            if (HasValue(LastID))
                addDetailView(LastID);
            else {
                // On tablets with no remembered lead, the first row of the new cursor is opened in
                // the detail pane, so the pane is never left blank while rows exist.
                if (isTablet && leadRetrievalListAdapter != null) {
                    Cursor data = leadRetrievalListAdapter.getCursor();
                    if (data != null && data.moveToFirst())
                        addDetailView(LeadRetrievalDB.cursorToLeadRetrieval(data).QR_ID);
                }
            }

            // With rows present the error screen is hidden. The mail icon becomes visible only if
            // the search bar is closed.
            if (leadRetrievalListAdapter != null && leadRetrievalListAdapter.getCursor() != null && leadRetrievalListAdapter.getCursor().getCount() >= 1) {

                if (LLSearch.getVisibility() == View.VISIBLE) {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.appError).setVisibility(View.GONE);
                    imgShare.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty result shows "no results" when a search is active and "no leads"
                // otherwise. Tablets also load an empty detail, and the mail icon is hidden.
                if (HasValue(Search))
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                else {
                    AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noLeadRetrieval"));
                }
                v.findViewById(R.id.appError).setVisibility(View.VISIBLE);
                if (isTablet) {
                    addDetailView(null);
                }
                imgShare.setVisibility(View.GONE);
            }


            // Pos is reset to 0 after use, so only the first rebind after a restore jumps to the
            // saved row; later rebinds select row 0.
            if (Pos >= 0)
                listview.setSelection(Pos);
            Pos = 0;
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the bar refills the field with the current Search text so the user can edit
            // the active query.
            case R.id.imgSearch: {
                showSearchBar(true);
                et_search.setText(Search);
                break;
            }
            case R.id.txtCancelSearch: {
                // Cancel closes the bar, clears both the field and Search, and rebuilds the full
                // unfiltered list.
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (HasValue(Search))
                    Search = "";
                rebind();
                break;
            }
        }
    }

    private void showSearchOption() {
        // The search icon is tinted white each time it is shown.
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    private void showSearchBar(boolean val) {
        // Opening the bar hides the search and mail icons. On phones it also hides the menu icon
        // or back button, and marks the hidden one with a selected tag so closing the bar can
        // restore it.
        if (val) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            if (isTablet)
                imgCancel.setVisibility(View.GONE);
            else {
                // The menu icon is tagged only if it was visible, so closing the bar never reveals
                // a menu that was hidden for another reason.
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                LinearLayout llBackButton = getActivity().findViewById(R.id.llBackButton);
                // When the back button is hidden, the header's count label is hidden too.
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    View header = getActivity().findViewById(R.id.LLHeader);
                    header.findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }

            imgSearch.setVisibility(View.GONE);
            imgShare.setVisibility(View.GONE);
        } else {
            // Closing the bar restores the white search icon and reevaluates the mail icon through
            // showEmailButton.
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
            showEmailButton();

            if (isTablet)
                imgCancel.setVisibility(View.VISIBLE);
            else {
                LinearLayout llBackButton = getActivity().findViewById(R.id.llBackButton);
                // Only one control is restored: the tagged menu icon takes precedence over the
                // tagged back button. The tag is cleared so a second close does nothing.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    View header = getActivity().findViewById(R.id.LLHeader);
                    TextView txtCount = header.findViewById(R.id.txtCountMenu);
                    if (HasValue(txtCount.getText().toString()))
                        txtCount.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped at once and the cached list stays as it is.
        if (checkNetworkRechability(getContext())) {
            getLeadScanList();
        } else
            swipeContainer.setRefreshing(false);
    }

    /**
     * Runs after the lead request. Clearing firstTime makes later performOncreate calls load from
     * the local table only.
     */
    RunnableResponse runLeadScan = new RunnableResponse() {
        @Override
        public void run() {
            firstTime = false;
            rebind();
        }
    };


    /**
     * Its callbacks read leadRetrievalListAdapter directly, so the decoration is only usable after
     * rebind has created an adapter.
     */
    RecyclerSectionItemDecoration sectionItemDecoration =
            new RecyclerSectionItemDecoration(100,
                    true,
                    new RecyclerSectionItemDecoration.SectionCallback() {
                        @Override
                        public boolean isSection(int Pos) {
                            return leadRetrievalListAdapter.isSection(Pos);
                        }

                        @Override
                        public CharSequence getSectionHeader(int Pos) {
                            return leadRetrievalListAdapter.getSectionName(Pos);
                        }
                    });

    /**
     * Walks the current tab's detail stack and returns true if any fragment's arguments hold a
     * "leadID" equal to mId, ignoring case. It returns false for an empty or missing stack.
     */
    private boolean isStackContainsLead(String mId) {
        ArrayList<FragmentInfo> lst = getHomeInstance().mTabStacker_Detail.mStacks.get(getHomeInstance().mTabStacker_Detail.getCurrentTabName());
        if (lst != null && lst.size() > 0) {
            for (FragmentInfo mStack : lst) {
                if (mStack.mFragment.getArguments() != null) {
                    if (mStack.mFragment.getArguments().containsKey("leadID"))
                        if (mStack.mFragment.getArguments().getString("leadID").equalsIgnoreCase(mId))
                            return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        AndroidLog.e(TAG, "");
        // The mail icon and its click handler are set on every start, because the icon belongs to
        // the activity header and may have been changed by other screens.
        imgShare.setImageDrawable(GetDrawable(R.drawable.ic_mail_lead, Color.parseColor("#FFFFFF")));
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the current cursor has rows. Because the cursor is the
                // adapter's, an active search exports only the matching leads.
                if (leadRetrievalListAdapter != null && leadRetrievalListAdapter.getCursor() != null && leadRetrievalListAdapter.getCursor().getCount() > 0) {

                    updateAnalytics_Email();

                    Cursor cdata = leadRetrievalListAdapter.getCursor();
                    // The greeting name is read from RECEIVER_NAME of the first row.
                    cdata.moveToFirst();

                    LeadRetrievalDB db = new LeadRetrievalDB(getContext());
                    // Each optional column, checked with field_exists, is included in both reports
                    // only when the table has it, so the HTML and CSV always have the same
                    // columns.
                    boolean COMPANY_vis = db.field_exists(db.tblTable, "COMPANY");
                    boolean SCAN_TIME_vis = db.field_exists(db.tblTable, "SCAN_TIME");
                    boolean SCAN_BY_vis = db.field_exists(db.tblTable, "SCAN_BY");
                    db.close();

                    String to = MainDB.getString(cdata, "RECEIVER_NAME");
                    NewEventInfo eventInfo = getEventInfo();

                    String eventName = eventInfo.TITLE;

                    StringBuilder html_builder = new StringBuilder();
                    generateReport(cdata, COMPANY_vis, SCAN_TIME_vis, SCAN_BY_vis, html_builder);
                    StringBuilder csv_builder = new StringBuilder();
                    generateCSVReport(cdata, COMPANY_vis, SCAN_TIME_vis, SCAN_BY_vis, csv_builder);
                    // Both files go to the cache directory. The CSV file name comes from a
                    // localized message, while the HTML name is fixed.
                    File filelocation = CommonFunctions.GetCatcheFilePathWithoutUpdate("Leads.html", getContext());
                    File filelocationCSV = CommonFunctions.GetCatcheFilePathWithoutUpdate(getMessage(getContext(), "APP_Leads_CSV"), getContext());
                    String html = html_builder.toString().trim();
                    String csv = csv_builder.toString().trim();
                    CommonFunctions.writeToFile(filelocation, html);
                    CommonFunctions.writeToFile(filelocationCSV, csv);
                    String subject = eventInfo.TITLE + " - " + getMessage(getContext(), "APP_Lead_Sub");
                    // The body greets the receiver by name and appends the mail text and event
                    // title.
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE, Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, APP_Dear + " " + to + ", \n" + APP_Lead_Mail_body + " - " + eventName);
                    Uri uriFile;
                    Uri uriFileCSV;
                    // From Android N on, handing file URIs to other apps raises
                    // FileUriExposedException, so content URIs from the FileProvider are used with
                    // a read grant. Older versions use plain file URIs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriFile = FileProvider.getUriForFile(getContext(), "com.elneza.mosaic365.provider", filelocation);
                        uriFileCSV = FileProvider.getUriForFile(getContext(), "com.elneza.mosaic365.provider", filelocationCSV);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uriFile = Uri.fromFile(filelocation);
                        uriFileCSV = Uri.fromFile(filelocationCSV);
                    }

                    ArrayList<Uri> files = new ArrayList<>();
                    files.add(uriFile);
                    files.add(uriFileCSV);

                    // Both files are attached as a list under EXTRA_STREAM, which
                    // ACTION_SEND_MULTIPLE expects, and the user picks the mail app from a
                    // chooser.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, "Share via"));
                }
            }
        });
    }

    /**
     * Writes one header row and then one table row per cursor row, in the same column order. A
     * missing value becomes an empty cell, so every row has the same number of cells as the
     * header.
     */
    private void generateReport(Cursor cdata, boolean COMPANY_vis, boolean SCAN_TIME_vis, boolean SCAN_BY_vis, StringBuilder html_builder) {
        html_builder.append("<html>");
        html_builder.append("<head><style>table, th, td {border: 1px solid black;}</style></head>");
        html_builder.append("<body>");
        html_builder.append("<table>");
        html_builder.append("<tr>");
        html_builder.append("<th>" + APP_Name + "</th>");
        if (COMPANY_vis) {
            html_builder.append("<th>" + APP_Company + "</th>");
        }
        html_builder.append("<th>" + APP_Email + "</th>");
        html_builder.append("<th>" + APP_Phone + "</th>");
        html_builder.append("<th>" + APP_Address + "</th>");
        html_builder.append("<th>" + APP_Remarks + "</th>");
        if (SCAN_TIME_vis) {
            html_builder.append("<th>" + APP_Scan_Time + "</th>");
        }
        if (SCAN_BY_vis) {
            html_builder.append("<th>" + APP_Scanned_By + "</th>");

        }
        html_builder.append("</tr>");
        // moveToFirst rewinds the cursor regardless of its earlier position; on an empty cursor
        // only the header row is written. The loop leaves the cursor past the last row.
        if (cdata.moveToFirst())
            do {
                html_builder.append("<tr>");

                String str = MainDB.getString(cdata, "FULL_NAME");
                if (HasValue(str))
                    html_builder.append("<td>" + str + "</td>");
                else
                    html_builder.append("<td></td>");

                if (COMPANY_vis) {
                    String str1 = MainDB.getString(cdata, "COMPANY");
                    if (HasValue(str1))
                        html_builder.append("<td>" + str1 + "</td>");
                    else
                        html_builder.append("<td></td>");
                }

                String str2 = MainDB.getString(cdata, "EMAIL");
                if (HasValue(str2))
                    html_builder.append("<td>" + str2 + "</td>");
                else
                    html_builder.append("<td></td>");

                String str3 = MainDB.getString(cdata, "WORK_PHONE");
                if (HasValue(str3))
                    html_builder.append("<td>" + str3 + "</td>");
                else
                    html_builder.append("<td></td>");

                String str4 = MainDB.getString(cdata, "FULL_ADDRESS");
                if (HasValue(str4))
                    html_builder.append("<td>" + str4 + "</td>");
                else
                    html_builder.append("<td></td>");

                String str5 = MainDB.getString(cdata, "NOTES");
                if (HasValue(str5))
                    html_builder.append("<td>" + str5 + "</td>");
                else
                    html_builder.append("<td></td>");

                if (SCAN_TIME_vis) {
                    String str6 = MainDB.getString(cdata, "SCAN_TIME");
                    if (HasValue(str6))
                        html_builder.append("<td>" + str6 + "</td>");
                    else
                        html_builder.append("<td></td>");
                }

                if (SCAN_BY_vis) {
                    String str7 = MainDB.getString(cdata, "SCAN_BY");
                    if (HasValue(str7))
                        html_builder.append("<td>" + str7 + "</td>");
                    else
                        html_builder.append("<td></td>");
                }

                html_builder.append("</tr>");
            } while (cdata.moveToNext());
        html_builder.append("</table>");
        html_builder.append("</html>");
    }

    public void generateCSVReport(Cursor cdata, boolean COMPANY_vis, boolean SCAN_TIME_vis, boolean SCAN_BY_vis, StringBuilder builder) {
        builder.append(APP_Name);
        if (COMPANY_vis) {
            builder.append("," + APP_Company);
        }
        builder.append("," + APP_Email);
        builder.append("," + APP_Phone);
        builder.append("," + APP_Address);
        builder.append("," + APP_Remarks);
        if (SCAN_TIME_vis) {
            builder.append("," + APP_Scan_Time);
        }
        if (SCAN_BY_vis) {
            builder.append("," + APP_Scanned_By + "\n");

        }
        // The cursor is rewound again here because generateReport left it past the last row.
        if (cdata.moveToFirst())
            do {

                String str = MainDB.getString(cdata, "FULL_NAME");
                if (HasValue(str))
                    builder.append("\n" + str);
                else
                    builder.append("\n ");

                if (COMPANY_vis) {
                    String str1 = MainDB.getString(cdata, "COMPANY");
                    // Commas in the company name are replaced by spaces so the value cannot shift
                    // later columns.
                    if (HasValue(str1))
                        builder.append("," + str1.replace(",", " "));
                    else
                        builder.append(", ");
                }

                String str2 = MainDB.getString(cdata, "EMAIL");
                if (HasValue(str2))
                    builder.append("," + str2);
                else
                    builder.append(", ");

                String str3 = MainDB.getString(cdata, "WORK_PHONE");
                if (HasValue(str3))
                    builder.append("," + str3);
                else
                    builder.append(", ");

                String str4 = MainDB.getString(cdata, "FULL_ADDRESS");
                // Newlines, spaces and commas in the address all become spaces, so "12 Main
                // St,\nApt 4" is written as "12 Main St  Apt 4" on one line.
                if (HasValue(str4))
                    builder.append("," + str4.replaceAll("[\n ,]", " "));
                else
                    builder.append(", ");

                String str5 = MainDB.getString(cdata, "NOTES");
                if (HasValue(str5))
                    builder.append("," + str5);
                else
                    builder.append(", ");

                if (SCAN_TIME_vis) {
                    String str6 = MainDB.getString(cdata, "SCAN_TIME");
                    if (HasValue(str6))
                        builder.append("," + str6);
                    else
                        builder.append(", ");
                }

                if (SCAN_BY_vis) {
                    String str7 = MainDB.getString(cdata, "SCAN_BY");
                    if (HasValue(str7))
                        builder.append("," + str7);
                    else
                        builder.append(", ");
                }
            } while (cdata.moveToNext());

    }

    @Override
    public void onStop() {
        super.onStop();
        AndroidLog.e(TAG, "");
    }

    @Override
    public void updateAnalytics() {
        // Writes a dashboard click row labeled with Header, timestamped in GMT, with the selected
        // source or an empty string.
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(), "", "CLICK", ""
                , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        analyticsDB.close();
    }

    private void updateAnalytics_Email() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // Same row as updateAnalytics but labeled for the mail export, written once per share tap
        // that has rows.
        analyticsDB.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(), "", "CLICK", ""
                , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", "LEAD ANALYTIC MAIL");
        analyticsDB.close();
    }
}
