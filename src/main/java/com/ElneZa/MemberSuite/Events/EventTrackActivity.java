/*
 * Shows an event's tracks as a list read from a TrackParser cursor, filtered by the Search string,
 * with swipe-to-refresh and a search bar that lives in the host screen's header rather than in
 * this fragment's layout. onCreateView inflates the layout and logs analytics, onViewCreated finds
 * the header search widgets, and toggleEventButtons attaches their listeners and decides whether
 * the bar is shown. Rebind is the single place that queries tracks, rebuilds the adapter and shows
 * the empty or no-result screen. Each row carries an "id,title" tag that getID splits when a row
 * is tapped to open that track's sessions, and a view id of position + 500 that
 * onSaveInstanceState subtracts to store the scroll position.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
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
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventTracks;
import com.ElneZa.MemberSuite.parser.TrackParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class EventTrackActivity extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private LinearLayout LLSearch;
    private ImageView imgSearch, imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    private View rootView;
    private MySwipeRefreshLayout swipeContainer;
    private int Pos = 0;
    private LinearLayout llBackButton;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Pos is consumed once by Rebind, which scrolls to it and then resets it to 0.
            Pos = savedInstanceState.getInt("Pos");

        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Subtracting 500 reverses the offset bindView adds to each row's view id, turning an id
        // back into a list position.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The screen name logged includes the event code, for example "Event-Tracks - " followed
        // by that code.
        trackView("Event-Tracks" + " - " + GetEventCode());
        // Module, SubModule and Header are all read by updateAnalytics, so they must be assigned
        // before the call below.
        Module = "EVENT";
        SubModule = "TRACKS";

        // Inflated with a null parent, so the layout gives no params and MATCH_PARENT params are
        // set by hand.
        rootView = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Header = getMessage(getContext(),"APP_Tracks");

        // We are not allowing the zooming effect
        ChangeFontSize = false;
        updateAnalytics();
        // On tablets the detail pane is hidden and the list pane shown, so the track list takes
        // the list area.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookup the swipe container view
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeColors(brandcolor);

        // These widgets belong to the host activity's header, not to rootView, so they are looked
        // up through getHomeInstance.
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);

        txtCancelSearch.setText(getMessage(getContext(),"APP_Cancel"));
        // The cast requires LLSearch to sit inside a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10.0F, getContext()), 0, CommonFunctions.convertDpToPixel(10.0F, getContext()), 0);
        LLSearch.setLayoutParams(params);


        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this view its own drawable copy, so painting it white does not recolour
        // other views that share the same background resource.
        GradientDrawable gd = (GradientDrawable) LLSearchBar.getBackground().mutate();
        gd.setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(),"APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

    }


    /**
     * Shows the menu button when the current tab name is empty and the back button on tablets
     * otherwise. Listeners are attached only once onViewCreated has set LLSearch.
     */
    public void toggleEventButtons() {

        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
            getHomeInstance().ShowMenuButton();
        } else if (isTablet) {
            getHomeInstance().ShowBackButton();
        }
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(this);
            imgSearch.setOnClickListener(this);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    // Only Done, Go and Search end a search; returning false for other actions
                    // leaves them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO ||
                            actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The check uses the raw text but Search stores the trimmed text.
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            Search = et_search.getText().toString().trim();

                            Rebind();
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();

                        return true;
                    }
                    return false;
                }
            });

            // A separate query counts matches for the current Search; the count is read before
            // tp.close().
            int cnt = 0;
            TrackParser tp = new TrackParser(getContext());
            Cursor csr = tp.Fetch(Search);
            if (csr != null) {
                cnt = csr.getCount();
            }
            tp.close();


            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }

            // This runs after showSearchBar, which makes imgSearch visible when the bar is hidden,
            // so an empty result still hides the icon.
            if (cnt == 0) {
                imgSearch.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Makes the header search icon visible and tints it white, using a mutated drawable so the
     * tint stays local.
     */
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Hides the more icon, gives the list a white background and loads the first data.
     */
    public void performOncreate() {
        getView().findViewById(R.id.imgMore).setVisibility(View.GONE);
        listview.setBackgroundColor(Color.WHITE);
        Rebind();
    }


    public boolean performBack() {

        // When this fragment is the only entry in the tab stack, back is routed to a click on the
        // header's more button and reported as handled instead of popping.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
            getHomeInstance().findViewById(R.id.LLMoreButton).performClick();
            return true;
        } else {
            return super.performBack();
        }
    }

    public LinearLayout GetListParantView() {

        return (LinearLayout) getView().findViewById(R.id.LLlist);
    }

    public LinearLayout GetTabView() {

        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    public void PerformListSearch(String Search, boolean Override) {

        // LastID is cleared before rebinding. Rebind reads the field Search, not this method's
        // parameter.
        LastID = "";
        Rebind();
        super.PerformListSearch(Search, Override);
    }


    public void ShowButtons() {

        // The showAdds preference is set to true before the base class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.ShowButtons();
    }


    public void goNxt() {

        super.goNxt();

        // Stops the spinner that onRefresh started, then reloads the list from the refreshed data.
        swipeContainer.setRefreshing(false);

        Rebind();

    }


    public void addDetailView(String ID) {

        // ID is a row tag such as "12,Design, Build", giving a track id of "12" and a title of
        // "Design, Build". An empty ID makes both arguments empty strings.
        detail = ClientMappingProxyClass.getEventSessionActivity().newInstance(true, getID(0, CommonFunctions.HasValue(ID) ? ID : ""), getID(1, CommonFunctions.HasValue(ID) ? ID : ""));

        if (isTablet) {

            // On tablets a new session fragment replaces the current one in the tab stack; phones
            // show the detail built above under the Sessions header.
            getHomeInstance().mTabStacker.replaceFragment(ClientMappingProxyClass.getEventSessionActivity().newInstance(true,
                    getID(0, CommonFunctions.HasValue(ID) ? ID : ""),
                    getID(1, CommonFunctions.HasValue(ID) ? ID : "")), null);
        } else {
            ShowDetailView(detail, getMessage(getContext(), "APP_Sessions"));
        }


    }

    //UDF for get id and name
    private String getID(int pos) {

        // Splits the field LastID on commas, for example "7,Keynote" gives "7" for pos 0, and
        // returns "" when LastID is empty or has no comma.
        String[] IDName = null;

        if (CommonFunctions.HasValue(LastID) && LastID.contains(",")) {

            IDName = LastID.split(",");
        }

        if (IDName == null)
            return "";
        return IDName[pos];
    }

    /**
     * Splits LastId on commas with a limit of -1, so trailing empty parts are kept: "7," gives ""
     * for pos 1. A title that contains commas yields more than two parts, so for pos 1 everything
     * after the first comma is returned: "7,A, B" gives "A, B". With no comma the result is "".
     * pos must be 0 or 1.
     */
    private String getID(int pos, String LastId) {

        String[] IDName = null;

        if (CommonFunctions.HasValue(LastId) && LastId.contains(",")) {

            IDName = LastId.split(",", -1);
        }

        //Handling comma in track title
        if (IDName != null && IDName.length > 2 && pos == 1) {
            IDName[pos] = LastId.substring(LastId.indexOf(",") + 1, LastId.length());
        }


        if (IDName == null)
            return "";
        return IDName[pos];
    }


    /**
     * Queries tracks for Search, binds a new adapter and shows a no-result screen when a search is
     * active or a no-data screen otherwise. Any exception is caught and ignored, which leaves the
     * list as it was.
     */
    void Rebind() {

        try {

            TrackParser tp = new TrackParser(getContext());

            Cursor categorycur = tp.Fetch(Search);

            ListAdapter adapter = new ListAdapter(getContext(), categorycur);

            listview.setAdapter(adapter);
            rootView.findViewById(R.id.appError).setVisibility(View.GONE);
            listview.ShowHideSearchBar(false);
            if (adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
                if (CommonFunctions.HasValue(Search)) {
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                } else {
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
                }
                listview.ShowHideSearchBar(false);
            }

            // Scrolls to the position restored from saved state, then resets Pos so later rebinds
            // start at the top.
            if (Pos >= 0)
                listview.setSelection(Pos);
            Pos = 0;
        } catch (Exception ex) {
        }
    }


    public class ListAdapter extends CursorAdapter {

        public ListAdapter(Context context, Cursor c) {
            // Passing false turns off automatic requery; the list only changes when Rebind sets a
            // new adapter.
            super(context, c, false);

        }

        @Override
        public long getItemId(int i) {
            // Every row reports an item id of 0; rows are identified through their view tag
            // instead.
            return 0;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

            LayoutInflater inflater = LayoutInflater.from(viewGroup
                    .getContext());
            return inflater.inflate(R.layout.session_speaker_item,
                    viewGroup, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            // The cursor position is read here because it becomes this row's view id below.
            final int position = cursor.getPosition();

            TextView txtSpeakerName = (TextView) view.findViewById(R.id.txtSpeakerName);
            EventTracks eventTrack = TrackParser.cursorToTrack(cursor);

            txtSpeakerName.setText(eventTrack.TRACK_TITLE);
            txtSpeakerName.setSingleLine(false);
            // Track titles use the shared font size plus 2 sp and may wrap over several lines.
            txtSpeakerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Constants.FontSize) + 2);
            // The "id,title" tag is read back on click and split by getID; the position + 500 id
            // is the value onSaveInstanceState turns back into a position.
            view.setTag(eventTrack.TRACK_ID + "," + eventTrack.TRACK_TITLE);
            view.setId(position + 500);
            view.setBackgroundColor(Color.TRANSPARENT);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    String cat = view.getTag().toString();

                    addDetailView(cat);

                }
            });
        }
    }


    @Override
    public void onClick(View view) {

        // The search icon opens the bar prefilled with the current Search. Cancel hides the bar,
        // clears the field and queries again only when a search was active.
        switch (view.getId()) {

            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();

                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    Rebind();


                }

                break;
        }
    }


    @Override
    public void onRefresh() {

        // The error screen is hidden while refreshing; GetInfo is asked to refresh, and goNxt
        // turns the spinner off.
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        GetInfo(getContext(), true);
    }

    /**
     * Opening the bar hides the menu or back button and marks each hidden view with an
     * R.id.selected tag, so closing the bar restores only what it hid. On tablets the back button
     * is simply hidden and shown.
     */
    private void showSearchBar(boolean flag) {

        if (flag) {

            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);

            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            if (isTablet)
                llBackButton.setVisibility(View.GONE);
            else {
                // To hide menu button
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    // This tag records that the bar hid the menu, so closing the bar knows to show
                    // it again.
                    imgMenu.setTag(R.id.selected, true);
                }

                // To hide back button
                if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                    llBackButton.setVisibility(View.GONE);
                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    llBackButton.setTag(R.id.selected, true);
                }
            }

            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);

            imgSearch.setVisibility(View.GONE);

        } else {

            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);

            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            if (isTablet)
                llBackButton.setVisibility(View.VISIBLE);
            else {
                // To visible menu button
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                }

                // To visible back button
                else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                    llBackButton.setVisibility(View.VISIBLE);
                    TextView txtMenuCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                    if (CommonFunctions.HasValue(txtMenuCount.getText().toString())) {
                        txtMenuCount.setVisibility(View.GONE);
                    }
                    llBackButton.setTag(R.id.selected, null);
                }
            }

            // Hide the menu count text when it has a value
            TextView txtMenuCount = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if (CommonFunctions.HasValue(txtMenuCount.getText().toString())) {
                txtMenuCount.setVisibility(View.GONE);
            }

            imgSearch.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected ViewGroup getAdsParent() {
        // Ads for this screen go into the bottom ad container.
        return getBottomAdContainer();
    }

    /*Code added to refresh view(fragment) when back button is pressed*/
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        // Only a return by back refreshes analytics and header buttons; other present reasons do
        // nothing here.
        if (reason == TabStacker.PresentReason.BACK) {
            updateAnalytics();
            toggleEventButtons();
        }
    }

    @Override
    public void updateAnalytics() {
        // Writes one CLICK record with module, submodule, event code, a GMT timestamp, the
        // selected source or "" when none is set, and the header, then closes the database.
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, SubModule, GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        analyticsDB.close();
    }
}
