/*
 * Fragment that shows a searchable list of sessions for the current event, downloaded from a web
 * service and then read back from a local database for display. On its first showing,
 * performOncreate calls ExecuteSessionList, which posts a request carrying a QRSessionListDB
 * object. The startSessionList callback then clears firsttime and calls RebindData, which queries
 * that database with the current Search text and builds a new adapter. Later showings, keyboard
 * searches and the cancel button only call RebindData, while pull-to-refresh downloads again. The
 * search bar, menu icon and back button belong to the host activity, so this fragment hides and
 * restores them and uses view tags to remember what it hid.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.QRSessionAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.QRSessionListDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class QrSessionList extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays true until the first download's callback runs, and performOncreate uses it to choose
     * between downloading and reading only the local database.
     */
    private boolean firsttime = true;
    private View v;
    protected QRSessionAdapter qrSessionAdapter;
    private TextViewPlus txtMessage, txtCancelSearch, imgCancel;
    private ImageView imgMenu, imgSearch, imgSearchBar;
    private LinearLayout LLSearch;
    private MySwipeRefreshLayout swipeContainer;
    private EditText et_search;
    private View LLHeader;
    private String header = "";

    /**
     * Configures this same object instead of creating a new one: it stores the header in the
     * arguments bundle, which onCreateView reads back, and returns this for chaining.
     */
    public QrSessionList newinstance(String header) {
        Bundle b = new Bundle();
        b.putString("header", header);
        this.setArguments(b);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Turns the shared showAdds preference off while this screen is being built.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        if (getArguments() != null && getArguments().containsKey("header")) {
            header = getArguments().getString("header");
        }

        // The layout is inflated with no parent, so the root layout params from XML are not
        // applied and match-parent params are set explicitly on the next line.
        v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        txtMessage = (TextViewPlus) v.findViewById(R.id.txtMessage);
        // These views are looked up in the host activity, not in this fragment's layout, so any
        // change made to them stays after this fragment leaves unless showSearchBar(false) undoes
        // it.
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);


        imgSearch.setOnClickListener(this);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        RelativeLayout.LayoutParams llSearchParam = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        llSearchParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        llSearchParam.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(llSearchParam);

        // mutate() gives this background its own drawable state, so painting it white does not
        // recolour other views that share the same drawable resource.
        GradientDrawable drawable = (GradientDrawable) LLSearch.findViewById(R.id.LLSearchBar).getBackground().mutate();
        drawable.setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done and go actions all count as a submit. The event is consumed even
                // when the box is empty, in which case only a toast is shown and the list is left
                // unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBoard();
                        // The trimmed text becomes Search, the field that RebindData passes to
                        // getSessionList, so the input "  abc " filters on "abc".
                        Search = et_search.getText().toString().trim();
                        RebindData();
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(header);
    }

    @Override
    public LinearLayout GetListParantView() {
        return getView().findViewById(R.id.LLlist);
    }

    @Override
    public LinearLayout GetTabView() {
        return getView().findViewById(R.id.llHeader);
    }

    @Override
    public void PerformListSearch(String search, boolean showKeyBoard) {
        // Search is set before RebindData so the rebuilt adapter uses the new term, and the base
        // class handling runs afterwards.
        Search = search;
        RebindData();
        super.PerformListSearch(search, showKeyBoard);
    }

    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        // The tab header in this fragment's layout is not used for this list and is hidden every
        // time.
        GetTabView().setVisibility(View.GONE);
        // Only the first showing downloads. Later showings, such as coming back to this screen,
        // reuse whatever rows the local database already holds.
        if (firsttime) {
            ExecuteSessionList();
        } else {
            RebindData();
        }
    }

    /**
     * Given to the WSRequest as its completion callback: it marks the first load as done, stops
     * the refresh spinner and redraws the list from the database.
     */
    private RunnableResponse startSessionList = new RunnableResponse() {
        @Override
        public void run() {
            firsttime = false;
            swipeContainer.setRefreshing(false);
            RebindData();
        }
    };

    /**
     * Hides any earlier error screen and starts the spinner before sending. The request body
     * combines the GetQRSessionList resource string with the meeting parameter built from the
     * event code.
     */
    private void ExecuteSessionList() {
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        QRSessionListDB db = new QRSessionListDB(getContext());
        // The database object is flagged and attached to the request so that the response is
        // handled through QRSessionListDB instead of being parsed here.
        db.DeleteAllBeforeInsert = true;
        WSResponce reponce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startSessionList, WSResponce.METHOD_POST);
        String MeetingParam = CommonFunctions.getMeetingParam(GetEventCode());
        request.AddParameters("request body"
                , CommonFunctions.getRequestBody(getResourceString(R.string.GetQRSessionList, this), "", MeetingParam));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        reponce.AddRequest(request);
        reponce.StartInBackGround();
    }

    int index = 0;

    /**
     * Builds a new adapter on every call from the rows that match Search. Clicking an item opens
     * the scan screen with that item and its NAME.
     */
    private void RebindData() {
        QRSessionListDB db = new QRSessionListDB(getContext());
        qrSessionAdapter = new QRSessionAdapter(getContext(), db.getSessionList(Search), new QRSessionAdapter.ItemClickListener() {
            @Override
            public void onIemClick(QRSessionList item) {
                openQRCodeScanActivity_16(item, item.NAME);
            }
        });
        recyclerView.setAdapter(qrSessionAdapter);
        // The error view is hidden first, so an earlier "no record" screen does not stay up once
        // rows exist. It is shown again below when the cursor is missing or has zero rows.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        recyclerView.setFastScrollEnabled(false);
        if (qrSessionAdapter == null || qrSessionAdapter.getCursor() == null || qrSessionAdapter.getCursor().getCount() < 1) {
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Handles only the header search icon and the cancel text, which are the two views
        // registered in onCreateView that have cases here.
        switch (view.getId()) {
            // Opening the bar fills it with the active Search, so the user edits the current term
            // instead of starting over.
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;

            // Cancelling closes the bar, clears both the box and Search, and redraws the
            // unfiltered list.
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                }
                RebindData();
                break;
        }
    }

    @Override
    public void goNxt() {
        super.goNxt();
        try {
            // Puts the header back as this screen expects it: the search icon when the bar is
            // closed, or the open bar when it was already showing. Any exception is printed and
            // ignored.
            if (LLSearch.getVisibility() == View.GONE) {
                showSearchOption();
            } else {
                showSearchBar(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // Same choice as goNxt, applied when the base class asks for the buttons to be shown.
        if (LLSearch.getVisibility() == View.GONE) {
            showSearchOption();
        } else {
            showSearchBar(true);
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * On phones, opening the bar hides the menu icon and the back button if they are visible and
     * tags each one with R.id.selected. Closing the bar restores a tagged view and clears its tag,
     * checking the menu icon before the back button.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            if (isTablet) {
                if (imgCancel != null) {
                    imgCancel.setVisibility(View.GONE);
                }
            } else {
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                LinearLayout llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    TextView txtNotificationCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    txtNotificationCount.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);
            if (isTablet) {
                if (imgCancel != null) {
                    imgCancel.setVisibility(View.VISIBLE);
                }
            } else {
                LinearLayout llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView txtNotificationCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(txtNotificationCount.getText().toString()))
                        txtNotificationCount.setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, null);
                }
            }
        }
    }

    /**
     * Pull-to-refresh always downloads the list again instead of only reading the database.
     */
    @Override
    public void onRefresh() {
        ExecuteSessionList();
    }

    @Override
    public void updateAnalytics() {
        // Records a click row with the event code, the current GMT time in the given pattern and
        // the Header value, then closes the database object.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        db.close();
    }
}
