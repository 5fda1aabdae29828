/*
 * Shows a group's posts, and for non-public groups also its members or participants, as pages of a
 * ViewPager. It drives the search bar, search icon and new-post icon that live in the host
 * HomeScreen layout. Arguments stored by newInstance are read in onCreateView, which builds the
 * tabs and wires the shared header widgets. A query typed in the bar is kept in the inherited
 * Search field and handed to the page currently shown through PerformListSearch. Back presses,
 * activity results and tab-stack presentation events are also forwarded to that current page. Most
 * methods read view_pager, so they assume onCreateView has already run.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.GroupFeedViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class GroupFeedFragment extends BaseEventDetailFragment implements View.OnClickListener{

    private GroupFeedViewPagerAdapter adapter;
    private ViewPager view_pager;
    private SlidingTabLayout tabs;
    private View LLHeader;
    private EditText et_search;
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();
    private CharSequence Titles[];
    /**
     * Starts at 2 but is reset in onCreateView to 1 for public groups, and must match the length
     * of Titles handed to the adapter.
     */
    private int Numboftabs = 2;
    private String strHeader;
    private LayoutInflater inflater;
    private ImageView imgNewPost;
    private NewEventInfo eventInfo;
    private LinearLayout llContentMain;
    private LinearLayout LLSearch, llBackButton;
    private TextViewPlus txtCancelSearch;
    private View viewFifty;
    private boolean inEventMoreDetail = false;
    private int indicatorColor;
    private MapMarker map;
    private ImageView imgClose, imgSearch,imgSearchBar;
    private TextViewPlus imgCancel;
    private boolean FromEvent = false;
    private String PAGE_ID,TITLE,COMMUNITY_KEY;
    /**
     * onActivityResult forwards results with this request code only when the current page is the
     * feed list.
     */
    private final int REQUEST_CODE_NEW_POST = 101;
    /**
     * isHigherLogic is filled from isHigherLogicLicenced() and picks the participants tab title;
     * it also hides the search icon on pages other than the feed.
     */
    private boolean isPublic = false,isHigherLogic=false;
    private String JoinUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints images with the event colour and turns off the 50/50 list/detail layout before any
        // view is built.
        ImageColor = Constants.EventImagecolor;
        is5050View = false;
    }

    /**
     * Stores the arguments on this same instance and returns it rather than creating a new
     * fragment. The bundle keys must match the ones read back in onCreateView.
     */
    public GroupFeedFragment newInstance(String strPageId, boolean isPublic, String title, String communityKey) {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_ID", strPageId);
        bundle.putString("COMMUNITY_KEY", communityKey);
        bundle.putString("TITLE", title);
        bundle.putBoolean("isPublic", isPublic);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container,Bundle savedInstanceState) {
        inflater = i;
        LastID = "";
        super.onCreateView(i,container,savedInstanceState);
        View v = i.inflate(R.layout.event_feed_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Without arguments, PAGE_ID, TITLE and COMMUNITY_KEY stay null and isPublic stays false,
        // so two tabs are built under a null header.
        if (getArguments() != null) {
            PAGE_ID = getArguments().getString("PAGE_ID");
            COMMUNITY_KEY = getArguments().getString("COMMUNITY_KEY");
            TITLE = getArguments().getString("TITLE");
            isPublic = getArguments().getBoolean("isPublic");
        }
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize=false;
        // Must follow the argument read, because the header text comes from TITLE.
        SetDefaultHeader();
        eventInfo = getEventInfo();
        isHigherLogic = isHigherLogicLicenced();
        // A public group gets one posts tab. A private group gets posts plus "participants" when
        // HigherLogic-licensed, or posts plus "group members" otherwise.
        if (isPublic){
            Numboftabs = 1;
            Titles = new CharSequence[] {getMessage(getContext(),"APP_Post_Tab")};
        }else{
            Numboftabs = 2;
            Titles = new CharSequence[] { getMessage(getContext(),"APP_Post_Tab"), isHigherLogic?getMessage(getContext(),"APP_Participants"):getMessage(getContext(),"APP_Group_Members") };
        }

        // These search widgets belong to the activity layout, not to the inflated view v. They are
        // shared with other screens, so this fragment reconfigures them each time its view is
        // created.
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        viewFifty = getHomeInstance().findViewById(R.id.viewFifty);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        imgClose = (ImageView) LLSearch.findViewById(R.id.imgClose);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setOnClickListener(this);
        txtCancelSearch = (TextViewPlus)getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        txtCancelSearch.setText(getMessage(getContext(),"APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        // The cast assumes LLSearch sits inside a RelativeLayout. The bar is stretched to full
        // width with 10 dp side margins converted to pixels.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) LLSearch
                .getLayoutParams();
        p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        p.setMargins(CommonFunctions.convertDpToPixel(10,getContext()), 0, CommonFunctions.convertDpToPixel(10,getContext()), 0);
        LLSearch.setLayoutParams(p);
        LinearLayout LLSearchBar = (LinearLayout)LLSearch.findViewById(R.id.LLSearchBar);
        // mutate() gives this view its own copy of the background state, so the white fill does
        // not leak to other views using the same drawable resource.
        GradientDrawable border = (GradientDrawable)LLSearchBar.getBackground().mutate();
        border.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, border);


        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(),R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go keyboard actions are all treated as "run the search"; any
                // other action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    // Blank input shows a toast and runs nothing. Text equal to the current query,
                    // ignoring case and outer spaces, is also skipped; e.g. "News " after "news"
                    // trims to the same value and triggers no second search.
                    if(CommonFunctions.HasValue(et_search.getText().toString())) {
                        getHomeInstance().hideKeyboard();
                        if(!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);
                        }
                    }
                    else
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(),"enterSomething"), Toast.LENGTH_SHORT).show();
                    // The keyboard is hidden on every handled action, and returning true consumes
                    // the event.
                    getHomeInstance().hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(),"APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        imgSearchBar = (ImageView)LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);
        imgNewPost = (ImageView) getHomeInstance().findViewById(R.id.imgNewPost);
        // Uses the two-argument GetDrawable below to tint the plus icon white.
        imgNewPost.setImageDrawable(GetDrawable(R.drawable.ic_plus,Color.parseColor("#FFFFFF")));
        imgNewPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On tablets the detail pane is hidden and the list pane restored to its reset width, so
        // the feed occupies only the list side.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }


        adapter = new GroupFeedViewPagerAdapter(getChildFragmentManager(),Titles, Numboftabs,FromEvent,PAGE_ID,TITLE,isHigherLogic,COMMUNITY_KEY);
        view_pager = (ViewPager) v.findViewById(R.id.view_pager);
        view_pager.setAdapter(adapter);
        // Keeps the pager's own state out of the parent's saved view hierarchy.
        view_pager.setSaveFromParentEnabled(false);
        // Runs showSearchHeader 300 ms later on this thread's looper, after the pager has had a
        // chance to create its current page. If that page still does not exist, showSearchHeader
        // leaves the icon visibility unchanged.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                showSearchHeader();
            }
        }.sendEmptyMessageDelayed(0,300);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                showSearchHeader();
                if(position ==0 && CommonFunctions.HasValue(Search)){
                    showSearchBar(true);
                }else{
                    showSearchBar(false);
                }
                getHomeInstance().hideKeyboard();
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // The tab strip uses the event gradient when an event code is present, otherwise the app
        // gradient.
        Drawable bkColor = CommonFunctions.HasValue(GetEventCode())?CommonFunctions.getEventGradient():CommonFunctions.getAppGradient();
        tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
        tabs.setBackground(bkColor);
        tabs.setDistributeEvenly(true);
        indicatorColor = getResources().getColor(
                android.R.color.white);
        // The colorizer returns white for every position directly, not the stored indicatorColor.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });
        tabs.setViewPager(view_pager);
        // With a single page the tab strip is hidden, so only the post list shows.
        if(Numboftabs==1)
            tabs.setVisibility(View.GONE);
        else
            tabs.setVisibility(View.VISIBLE);
        return v;

    }
    void SetDefaultHeader(){
        // Header is the inherited header field; setHeader pushes it to the title bar.
        Header = TITLE;
        setHeader(Header);
    }


    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")){
            getHomeInstance().ShowMenuButton();
        }
        if(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof GroupFeedFragment){
            showSearchHeader();
        }else{
            hideSearchHeader();
        }
        if (CommonFunctions.HasValue(Search)){
            llBackButton = (LinearLayout)getHomeInstance().findViewById(R.id.llBackButton);
            showSearchBar(true);
        }else{
            showSearchBar(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same top-of-stack test as toggleEventButtons, applied when the fragment becomes visible
        // again.
        if(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof GroupFeedFragment){
            showSearchHeader();
        }else{
            hideSearchHeader();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * The search icon is always shown on the feed page; on another page it is hidden only in
     * HigherLogic mode. With no current page the visibility is untouched, but the icon is still
     * re-tinted white and showPostIcon still runs.
     */
    public void showSearchHeader()
    {
        Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if (fragment != null) {
            if (fragment instanceof FeedListFragment) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                if(isHigherLogic){
                    imgSearch.setVisibility(View.GONE);
                }else {
                    imgSearch.setVisibility(View.VISIBLE);
                }
            }
        }
        imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
        showPostIcon();
    }

    /**
     * Hides the new-post icon whenever a current page exists; with no page the icon keeps its
     * previous state.
     */
    private void showPostIcon(){
        Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());

        if (fragment!= null){
            imgNewPost.setVisibility(View.GONE);
        }
    }

    /**
     * Only the new-post icon is hidden; the search icon and search bar are left as they are.
     */
    public void hideSearchHeader()
    {
        imgNewPost.setVisibility(View.GONE);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Runs only when this fragment returns to view by a back or pop, not on first
        // presentation.
        if(reason == TabStacker.PresentReason.BACK || reason == TabStacker.PresentReason.POP) {
            LastID = "";
            toggleEventButtons();
            if(isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
            showSearchHeader();
            if (CommonFunctions.HasValue(Search)){
                showSearchBar(true);
                // Repeats the menu and back-button hiding from showSearchBar 100 ms later. Either
                // button made visible during the return is hidden again and tagged, so closing the
                // bar can restore it.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu!=null && imgMenu.getVisibility() == View.VISIBLE){
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected,true);
                        }
                        if (llBackButton!=null && llBackButton.getVisibility() == View.VISIBLE){
                            llBackButton.setVisibility(View.GONE);
                            getHomeInstance().findViewById(R.id.LLHeader)
                                    .findViewById(R.id.txtCountMenu)
                                    .setVisibility(View.GONE);
                            llBackButton.setTag(R.id.selected,true);
                        }
                    }
                }.sendEmptyMessageDelayed(0,100);

            }else{
                showSearchBar(false);
            }
            SetDefaultHeader();
            // Passes the presentation reason on to whichever of the three known page types is
            // current; any other page type gets nothing.
            Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if(fragment instanceof FeedListFragment)
                ((FeedListFragment)fragment).onTabFragmentPresented(reason);
            else if(fragment instanceof GroupMemberListFragment)
                ((GroupMemberListFragment)fragment).onTabFragmentPresented(reason);
            else if(fragment instanceof HLGroupMemberListFragment)
                ((HLGroupMemberListFragment)fragment).onTabFragmentPresented(reason);

        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        // When another fragment is stacked over this one, the new-post icon is hidden and the
        // normal header is shown again.
        if(reason == TabStacker.DismissReason.OVERLAPPED) {
            hideSearchHeader();
            showHeader();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // llContentMain is looked up before the performOncreate hook and before the base class
        // handles the view.
        llContentMain =  (LinearLayout)getView().findViewById(R.id.LLItemLists);
        performOncreate();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void goNxt() {
        // Reruns the same hook that onViewCreated calls.
        super.goNxt();
        performOncreate();
    }

    public void performOncreate() { }

    @Override
    public boolean performBack() {
        // The feed page decides back handling itself; any other page falls back to the base
        // behaviour.
        Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if(fragment instanceof FeedListFragment)
            return ((FeedListFragment)fragment).performBack();
        return super.performBack();
    }

    @Override
    public void LoadDetailFragment(MainFragment fragment) {
        super.LoadDetailFragment(fragment);
        // On tablets, opening a detail also shows the back button and the detail pane.
        if(isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // New-post results go only to the feed page, while login and logout results go to any
        // existing current page. Other request codes are dropped and not passed to the base class.
        if( requestCode == REQUEST_CODE_NEW_POST) {
            Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if(fragment instanceof FeedListFragment)
                fragment.onActivityResult(requestCode,resultCode,data);
        } else if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            Fragment fragment = ((GroupFeedViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * SRC_IN replaces every opaque pixel with color and keeps the icon's alpha, so the shape stays
     * while its colour changes.
     */
    public Drawable GetDrawable(int iconId, int color)
    {
        Drawable Draw = GetDrawable(iconId);
        Draw.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return Draw;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the bar prefilled with the active query, so an earlier search can be edited.
            case R.id.imgSearch:{
                    showSearchBar(true);
                    et_search.setText(Search);
            }
            break;
            case R.id.txtCancelSearch:{
                // Cancel closes and clears the bar. If a query was active, Search is emptied and
                // an empty search is sent to the current page so its list returns unfiltered.
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                if (CommonFunctions.HasValue(Search)){
                    getHomeInstance().hideKeyboard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
            }
        }
    }

    /**
     * Opening the bar hides the menu icon or the back button and tags whichever was visible with
     * R.id.selected. Closing the bar restores only a tagged view, checking the menu first, then
     * clears the tag so a later close does not show it again.
     */
    private void showSearchBar(boolean isShow){
        if(isShow){
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search,getResources().getColor(R.color.btn_option_2)));
            if (imgMenu!=null && imgMenu.getVisibility() == View.VISIBLE){
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected,true);
            }
            llBackButton = (LinearLayout)getHomeInstance().findViewById(R.id.llBackButton);
            if (llBackButton!=null && llBackButton.getVisibility() == View.VISIBLE){
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader)
                        .findViewById(R.id.txtCountMenu)
                        .setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected,true);
            }
            imgSearch.setVisibility(View.GONE);
        }else{
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            // The header search icon is re-tinted white, while the icon inside the open bar uses
            // the btn_option_2 colour.
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            LinearLayout backButton = (LinearLayout)getHomeInstance().findViewById(R.id.llBackButton);
            if (imgMenu!=null && imgMenu.getTag(R.id.selected) != null){
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected,null);
            }else if(backButton!=null && backButton.getTag(R.id.selected) != null){
                backButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu = (TextView)getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                if(CommonFunctions.HasValue(txtCountMenu.getText().toString())){
                    txtCountMenu.setVisibility(View.GONE);
                }
                backButton.setTag(R.id.selected,null);
            }
            // Same page-type rule for the search icon as in showSearchHeader.
            Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fragment != null) {
                if (fragment instanceof FeedListFragment) {
                    imgSearch.setVisibility(View.VISIBLE);
                } else {
                    if(isHigherLogic){
                        imgSearch.setVisibility(View.GONE);
                    }else {
                        imgSearch.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }


    @Override
    public void PerformListSearch(String Search, boolean hideProgress) {
        Fragment fragment = ((GroupFeedViewPagerAdapter)view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if(fragment instanceof FeedListFragment)
            ((FeedListFragment)fragment).executeSearch(Search);
        else if(fragment instanceof GroupMemberListFragment)
            ((GroupMemberListFragment)fragment).executeSearch(Search);
    }

}
