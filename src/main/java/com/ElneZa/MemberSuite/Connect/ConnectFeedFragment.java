package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import androidx.annotation.ColorInt;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the Connect screen: a ViewPager of tabs whose set and order depend on whether it was
 * opened from an event, the licence flags, and the directory, forum and contacts settings. The
 * selected tab index is kept in AppSharedPref under CURRENT_PAGE, so it survives this instance and
 * is shared with any other instance that reads the same key.
 */
public class ConnectFeedFragment extends BaseEventDetailFragment implements View.OnClickListener {
    public ViewPager view_pager;
    private ConnectViewPagerAdapter adapter;
    private String strHeader;
    protected CharSequence[] Titles;
    protected boolean FromEvent = false;
    protected int selected_module = -1;
    private boolean isHigherLogic = false;
    private boolean isConnectLicenced = false;
    private boolean isYM = false;

    protected int Numboftabs = 4;
    private LinearLayout llContentMain;
    protected LinearLayout LLSearch;
    private LinearLayout llBackButton;
    private ImageView imgMenu;
    private ImageView imgBookmark;
    protected ImageView imgSearch;
    private ImageView imgSearchBar;
    protected EditText et_search;
    protected TextViewPlus txtCancelSearch;
    protected TextViewPlus txtMessage;
    protected TextViewPlus imgCancel;

    private MapMarker map;
    private NewEventInfo eventInfo;
    private OrganizationInfo organizationInfo;
    protected UserInfo loggedInUserInfo;

    private ImageView imgClose;
    private View LLHeader;
    private View viewFifty;
    private SlidingTabLayout tabs;
    public static boolean WSCalled = false;
    public static boolean CONNECT_WS_CALLING = false;
    public static FeedInfo selectedFeedInfo;
    public static final String CURRENT_PAGE = "CURRENT_PAGE";
    public static final int REQUEST_CODE_NEW_POST = 101;
    public static final int REQUEST_CODE_EDIT_COMMENT = 102;
    public static UserInfo selectedUserInfo;
    private LayoutInflater inflater;
    private String JoinUrl;
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();
    private boolean inEventMoreDetail = false;
    private boolean DIRECTORY_ENABLED = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageColor = Constants.EventImagecolor;
        is5050View = false;
    }

    /**
     * Returns this same instance with its arguments replaced, rather than a new fragment. USERID
     * is set to an empty string, and selected_module is left unset, so it reads as 0 in
     * onCreateView.
     */
    public ConnectFeedFragment newInstance(boolean FromEvent)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromEvent",FromEvent);
        bundle.putString("USERID", "");
        setArguments(bundle);
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Also reuses this instance. FromEvent is left unset here, so it reads as false.
     */
    public ConnectFeedFragment newInstance(int selected_module)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("selected_module",selected_module);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // LastID must be cleared before super.onCreateView runs, because the base view setup may
        // read it.
        LastID = "";
        super.onCreateView(inflater, container, savedInstanceState);
        View returnview = inflater.inflate(R.layout.event_feed_fragment, null);
        returnview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (getArguments() != null) {
            FromEvent = getArguments().getBoolean("FromEvent");
            selected_module = getArguments().getInt("selected_module");
        }
        if(FromEvent)
        {
            eventInfo = getEventInfo();
        }
        // Ads are switched off while the view is built. refreshFragment turns them on again for
        // tabs that allow them.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        // The HigherLogic and YM licence flags are only checked outside an event. Inside an event
        // they stay false.
        if(!CommonFunctions.HasValue(GetEventCode())) {
            isHigherLogic = isHigherLogicLicenced();
            isYM = isYMLicenced();
        }
        isConnectLicenced = isConnectLicenced();
        organizationInfo = getCurrentOrganisazion();
        loggedInUserInfo = getLoggedInUser();
        SetDefaultHeader();
        llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgBookmark = (ImageView) getHomeInstance().findViewById(R.id.imgBookmark);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        viewFifty = getHomeInstance().findViewById(R.id.viewFifty);
        viewFifty.setVisibility(View.GONE);
        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        imgClose = (ImageView) LLSearch.findViewById(R.id.imgClose);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        setCancelListener();
        //region Set Search Bar
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10,getContext()),0,CommonFunctions.convertDpToPixel(10,getContext()),0);
        LLSearch.setLayoutParams(layoutParams);

        LinearLayout linearLayout = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        Drawable background = linearLayout.getBackground();
        // mutate() stops the white fill from changing the drawable shared with other views that
        // use the same background.
        GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
        gradientDrawable.setColor(Color.WHITE);
        ViewCompat.setBackground(linearLayout, gradientDrawable);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        setEditorActionListener();
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
                Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                if (fragment instanceof ConnectListFragment) {
                    ((ConnectListFragment) fragment).executeSearch("");
                } else if(fragment instanceof MessageListFragment) {
                    ((MessageListFragment) fragment).executeSearch("");
                } else if (fragment instanceof MessageTabFragment) {
                    ((MessageTabFragment) fragment).PerformListSearch("", true);
                } else if (fragment instanceof RequestListFragment) {
                    ((RequestListFragment) fragment).executeSearch("");
                } else if (fragment instanceof GroupListFragment) {
                    ((GroupListFragment) fragment).executeSearch("", true);
                }
            }
        });
        //endregion
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        view_pager = returnview.findViewById(R.id.view_pager);
        // Turning off saving from the parent and clearing old listeners stops state from an
        // earlier pager or duplicate page callbacks after the view is recreated.
        view_pager.setSaveFromParentEnabled(false);
        view_pager.clearOnPageChangeListeners();
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Read the previous page before overwriting it. Its fragment is needed below to
                // clear a search that was still running when the user swiped away.
                int previousTabPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
                AppSharedPref.putInt(CURRENT_PAGE, position);
                Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(position);
                boolean isForumAllowed = (fragment instanceof ForumListFragment);
                boolean isFeedAllow = (fragment instanceof FeedListFragment);
                boolean isLocatorAllow = (fragment instanceof MemberLocator);
                if (isLocatorAllow) {
                    et_search.setHint(MainDB.getMessage(getContext(), "APP_dirSearchHint"));
                } else {
                    et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                }
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    et_search.setText("");
                    // Search is checked a second time on purpose. The first branch has already
                    // cleared the text field, and this block then resets the shared Search and
                    // re-runs the previous tab's list with an empty query.
                    if (CommonFunctions.HasValue(Search)) {
                        getHomeInstance().hideKeyboard();
                        Search = "";
                        Fragment previousFragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(previousTabPosition);
                        if (previousFragment instanceof MessageListFragment) {
                            ((MessageListFragment) previousFragment).executeSearch(Search);
                        } else if(previousFragment instanceof MessageTabFragment) {
                            ((MessageTabFragment) previousFragment).PerformListSearch("", true);
                        } else if (previousFragment instanceof ConnectListFragment) {
                            ((ConnectListFragment) previousFragment).executeSearch(Search);
                        } else if (previousFragment instanceof FeedListFragment) {
                            ((FeedListFragment) previousFragment).executeSearch(Search);
                        } else if (previousFragment instanceof ForumListFragment) {
                            ((ForumListFragment) previousFragment).executeSearch(Search);
                        } else if (previousFragment instanceof GroupListFragment) {
                            ((GroupListFragment) previousFragment).executeSearch(Search, true);
                        } else if (previousFragment instanceof MemberLocator) {
                            ((MemberLocator) previousFragment).executeSearch(Search);
                        }
                    }
                } else {
                    showSearchBar(false);
                }
                //region hide/show filter and sort
                if (isLocatorAllow) {
                    showHideFilterSortOptions(true);
                } else {
                    showHideFilterSortOptions(false);
                }
                //endregion
                //region Hide/Show bookmark
                if (isForumAllowed || (isFeedAllow && FromEvent && eventInfo.FEED_PAGE_ALLOWED)) {
                    showHideBookmark(true);
                } else {
                    showHideBookmark(false);
                }
                //endregion

                refreshFragment(fragment);

                // The 600 ms delay lets the page change settle before the header buttons are
                // adjusted. CURRENT_PAGE is read again at that time, so a quick second swipe wins.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        int selectedTabPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
                        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(selectedTabPosition);
                        if (fragment instanceof ForumListFragment) {
                            ((ForumListFragment) fragment).toggleEventButtons();
                        } else if (fragment instanceof FeedListFragment) {
                            // In an event whose feed page is not allowed, search is hidden instead
                            // of being offered by the feed list.
                            if (!(FromEvent && !eventInfo.FEED_PAGE_ALLOWED)) {
                                ((FeedListFragment) fragment).showSearchOption();
                            } else {
                                imgSearch.setVisibility(View.GONE);
                            }
                        } else {
                            showSearchHeader();
                        }
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 600);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        GradientDrawable eventGradient;
        if (CommonFunctions.HasValue(GetEventCode())) {
            eventGradient = CommonFunctions.getEventGradient();
        } else {
            eventGradient = CommonFunctions.getAppGradient();
        }
        tabs = (SlidingTabLayout) returnview.findViewById(R.id.tabs);
        tabs.setBackground(eventGradient);
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

        txtMessage = (TextViewPlus) returnview.findViewById(R.id.txtMessage);
        updateTabs();
        return returnview;
    }

    public void updateTabs() {
        // The user's directory setting applies only when someone is logged in with a user ID.
        // Otherwise the organisation's setting is used.
        if (loggedInUserInfo != null && CommonFunctions.HasValue(GetUserID())) {
            DIRECTORY_ENABLED = loggedInUserInfo.DIRECTORY_ENABLED;
        } else {
            DIRECTORY_ENABLED = organizationInfo.DIRECTORY_ENABLED;
        }
        boolean isShowContacts = false;
        // Module 29 means the contacts entry point. When it is set, the forum branches below are
        // skipped and the directory branch is forced, even if DIRECTORY_ENABLED is false.
        if (selected_module != -1 && selected_module == 29) {
            isShowContacts = true;
        }
        Numboftabs = 4;
        if (FromEvent) {
            eventInfo = getEventInfo();
            if (eventInfo!=null && eventInfo.FEED_PAGE_ALLOWED) {
                if(isEventConnectVisible()){
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds"), getMessage(getContext(), "APP_Attendees"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 4;
                }else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds")};
                    Numboftabs = 1;
                }
            } else {
                if(isEventConnectVisible()){
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Attendees"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 3;
                }else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Feeds")};
                    // With the feed page off and event connect hidden, Numboftabs is 0 even though
                    // Titles holds one entry. The 0 is what makes the code below hide the pager
                    // and show the APP_Feed_Access message.
                    Numboftabs = 0;
                }
            }
        } else {
            if ((DIRECTORY_ENABLED || isShowContacts) && organizationInfo.FORUM_ENABLED && !isShowContacts) {
                if (isConnectLicenced || isHigherLogic || isYM) {
                    //1.Forum 2.Directory 3.My Contacts 4.Messages 5.Request
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_Directory"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 5;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_Directory")};
                    Numboftabs = 2;
                }
            } else if (organizationInfo.FORUM_ENABLED && !isShowContacts) {
                if (isConnectLicenced || isHigherLogic || isYM) {
                    //1.Forum 2.MyContacts 3.Messages 4.Request
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 4;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Groups")};
                    Numboftabs = 1;
                }
            } else if (!DIRECTORY_ENABLED && !isShowContacts) {
                // If none of the three licences is held in this branch, Titles and Numboftabs keep
                // the values they had before. Numboftabs was reset to 4 above, while Titles may be
                // null or left over from an earlier call.
                if (isConnectLicenced || isHigherLogic || isYM) {
                    //1.MyContacts 2.Messages 3.Request
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 3;
                }
            } else {
                if (isConnectLicenced || isHigherLogic || isYM) {
                    //1.Directory 2.MyContacts 3.Messages 4.Request
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Tab_Directory"), getMessage(getContext(), "APP_Tab_MyContacts"), getMessage(getContext(), "APP_Messages"), getMessage(getContext(), "APP_Request")};
                    Numboftabs = 4;
                } else {
                    Titles = new CharSequence[]{getMessage(getContext(), "APP_Tab_Directory")};
                    Numboftabs = 1;
                }
            }
        }
        String pageAllowedID = "";
        if(eventInfo !=null && CommonFunctions.HasValue(eventInfo.FEED_PAGE_ID)){
            pageAllowedID = eventInfo.FEED_PAGE_ID;
        }
        // The last two flags must agree with the branch chosen above, because the adapter decides
        // which fragment sits at each position from them. For example, forum on and directory on
        // gives Groups at 0 and Directory at 1.
        adapter = new ConnectViewPagerAdapter(getChildFragmentManager(), Titles, Numboftabs, FromEvent, isHigherLogic, isYM, isConnectLicenced, pageAllowedID, eventInfo != null ? eventInfo.FEED_PAGE_ALLOWED : false, organizationInfo.FORUM_ENABLED && !isShowContacts, (DIRECTORY_ENABLED || isShowContacts));
        view_pager.setAdapter(adapter);
        int tab= AppSharedPref.getInt(CURRENT_PAGE, 0);
        // For the contacts module the stored page is overridden. It becomes 1 (Directory after
        // Groups) when the forum is also shown, and 0 when the directory is the first tab.
        if(selected_module != -1 && selected_module == 29){
            if(DIRECTORY_ENABLED&& organizationInfo.FORUM_ENABLED && !isShowContacts){
                tab= 1;
            }else if(DIRECTORY_ENABLED){
                tab = 0;
            }
            AppSharedPref.putInt(CURRENT_PAGE, tab);
        }
        // A stored index from a screen with more tabs can be out of range for this one. For
        // example, page 4 with only 2 tabs is not applied, and the pager stays on its default
        // item.
        if(tab < Numboftabs) {
            view_pager.setCurrentItem(tab);
        }
        // The delay gives the new adapter time to create the page fragments, since getFragment can
        // return null until then. The tab is read back from CURRENT_PAGE rather than from the
        // pager.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int selectedTabPosition = AppSharedPref.getInt(CURRENT_PAGE, 0);
                Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(selectedTabPosition);
                if (fragment != null) {
                    boolean isForumAllowed = (fragment instanceof ForumListFragment);
                    boolean isFeedAllow = (fragment instanceof FeedListFragment);
                    boolean isLocatorAllow = (fragment instanceof MemberLocator);
                    if (isLocatorAllow) {
                        et_search.setHint(MainDB.getMessage(getContext(), "APP_dirSearchHint"));
                    } else {
                        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                    }
                    refreshFragment(fragment);
                    showSearchHeader();
                    //region Hide/Show bookmark
                    if (isForumAllowed || isFeedAllow) {
                        showHideBookmark(true);
                    } else {
                        showHideBookmark(false);
                    }
                    //endregion
                    //region hide/show filter and sort
                    if (isLocatorAllow) {
                        showHideFilterSortOptions(true);
                    } else {
                        showHideFilterSortOptions(false);
                    }
                    //endregion
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(0, 300);

        // With more than 4 tabs on a phone, tabs are spread evenly on every screen except a
        // 1080px-wide one at density 3, where they scroll at their natural width.
        if (Numboftabs <= 4 || isTablet) {
            tabs.setDistributeEvenly(true);
        } else {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            double density = metrics.density;
            if (density == 3 && metrics.widthPixels == 1080) {
                // 1080px-wide screens at density 3 do not spread the tabs evenly
                tabs.setDistributeEvenly(false);
            } else {
                tabs.setDistributeEvenly(true);
            }
        }
        tabs.setViewPager(view_pager);
        // With zero tabs, the header actions are hidden as well as the pager. Otherwise search,
        // filter, sort and refresh would act on an empty pager.
        if (Numboftabs <= 0) {
            tabs.setVisibility(View.GONE);
            view_pager.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(getMessage(getContext(), "APP_Feed_Access"));
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
        } else if (Numboftabs == 1) {
            //region Hide tabs when only 1 tab is allowed
            tabs.setVisibility(View.GONE);
            //endregion
        } else {
            tabs.setVisibility(View.VISIBLE);
        }
    }

    protected void refreshFragment(Fragment fragment) {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        if(!isBottomAdVisible()) {
            showBottomAd();
        }
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof ConnectListFragment) {
            // A connect web service call is only started when none is already running and a user
            // is logged in. The first argument is true until WSCalled has been set.
            if(!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID())) {
                ((ConnectListFragment) fragment).callConnectWS(!WSCalled, false);
            }
            ((ConnectListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof MessageListFragment) {
            if(!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID())) {
                ((MessageListFragment) fragment).callConnectWS(!WSCalled, false);
            }
            ((MessageListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof MessageTabFragment) {
            if(!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID())) {
                ((MessageTabFragment) fragment).callConnectWS(!WSCalled, false);
            }
            ((MessageTabFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof RequestTabFragment) {
            if(!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID())) {
                ((RequestTabFragment) fragment).callConnectWS(!WSCalled, false);
            }
            HomeScreen homeInstance = getHomeInstance();
            if (homeInstance != null) {
                homeInstance.showAlertCount();
            }
            ((RequestTabFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof RequestListFragment) {
            if(!CONNECT_WS_CALLING && CommonFunctions.HasValue(GetUserID())) {
                ((RequestListFragment) fragment).callConnectWS(!WSCalled, false);
            }
            HomeScreen homeInstance = getHomeInstance();
            if (homeInstance != null) {
                homeInstance.showAlertCount();
            }
            ((RequestListFragment) fragment).updateReadStatus();
            ((RequestListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof HLRequestListFragment) {
            ((HLRequestListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof HLConnectOptions) {
            ((HLConnectOptions) fragment).PerformLoginLogout();
        } else if (fragment instanceof FeedListFragment) {
            // Feed and forum tabs turn ads off again, undoing the default set at the top of this
            // method.
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if(isBottomAdVisible()) {
                hideBottomAd();
            }
            ((FeedListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof ForumListFragment) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            if(isBottomAdVisible()) {
                hideBottomAd();
            }
            ((ForumListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof MemberLocator) {
            ((MemberLocator) fragment).PerformLoginLogout();
            ((MemberLocator) fragment).refreshScreen();
        }
    }

    /**
     * Refreshes the Requests and Messages badge counts on the tabs. Outside an event, HigherLogic
     * counts kept in prefs are added to the local database counts.
     */
    public void updateCount() {
        RequestsDB requestDB = new RequestsDB(getContext());
        int cnt = 0;
        if(FromEvent) {
            cnt = requestDB.GetRequestCount(GetEventCode());
        } else {
            int hlRequestCount = -1;
            if(isHigherLogic) {
                String storedHlRequestCount = AppSharedPref.getHlRequestCount();
                if(CommonFunctions.HasValue(storedHlRequestCount)) {
                    // parseInt throws if the stored count is not numeric. An empty value is
                    // skipped and leaves hlRequestCount at -1.
                    hlRequestCount = Integer.parseInt(storedHlRequestCount);
                }
            }
            // A stored request count of 0 is ignored here with > 0, while the message count below
            // is added with >= 0. Both give the same total when the stored value is 0.
            if(hlRequestCount > 0) {
                cnt = hlRequestCount + requestDB.GetRequestCount();
            } else {
                cnt = requestDB.GetRequestCount();
            }
        }
        requestDB.close();
        if (tabs != null) {
            tabs.updateCount(getMessage(getContext(), "APP_Request"), cnt);
        }
        MessagesDB messagesDB = new MessagesDB(getContext());int finalCnt = 0;
        if(FromEvent) {
            finalCnt = messagesDB.GetNewMessageCount(GetEventCode());
        } else {
            int hlMessageCount = -1;
            if(isHigherLogic) {
                String storedHlMessageCount = AppSharedPref.getHLUnReadMessageCount();
                if (CommonFunctions.HasValue(storedHlMessageCount)) {
                    hlMessageCount = Integer.parseInt(storedHlMessageCount);
                }
            }
            if(hlMessageCount >= 0) {
                finalCnt = hlMessageCount + messagesDB.GetNewMessageCount();
            } else {
                finalCnt = messagesDB.GetNewMessageCount();
            }
        }
        messagesDB.close();
        if (tabs != null) {
            tabs.updateCount(getMessage(getContext(), "APP_Messages"), finalCnt);
        }
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(AppSharedPref.getInt(CURRENT_PAGE, 0));
        if (fragment != null) {
            if(fragment instanceof MessageTabFragment) {
                ((MessageTabFragment) fragment).updateCount();
            } else if (fragment instanceof RequestTabFragment) {
                ((RequestTabFragment) fragment).updateCount();
            }
        }
    }

    /**
     * Outside an event, the header comes from the CONNECT menu name, or "Connect" if it has none.
     * The contacts module keeps the current Header. Inside an event, the existing Header is passed
     * through unchanged.
     */
    void SetDefaultHeader() {
        if (!FromEvent) {
            MainMenuDB mdb = new MainMenuDB(getContext());
            boolean isShowContacts = false;
            if (selected_module != -1 && selected_module == 29) {
                isShowContacts = true;
            }
            if (!isShowContacts) {
                if (CommonFunctions.HasValue(mdb.FetchName("CONNECT"))) {
                    Header = mdb.FetchName("CONNECT");
                } else {
                    Header = "Connect";
                }
            }
            // This cannot run, because it sits inside the !FromEvent block and requires FromEvent.
            if (!isEventConnectVisible() && FromEvent) {
                Header = getMessage(getContext(), "APP_Attendees");
            }
            mdb.close();
        }
        setHeader(Header);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // An empty tab name, or this fragment on top of the Connect tab, means it is the root
        // screen, so the menu button is shown instead of back.
        if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("") || (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(CONNECT_TAB_NAME) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment)) {
            getHomeInstance().ShowMenuButton();
        } else {
            if (isTablet) {
                getHomeInstance().ShowBackButton();
            }
        }
        if (CommonFunctions.HasValue(Search) && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            llBackButton = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
            imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
            // Rechecks after 500 ms, because the fragment on top may have changed by then.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
                        showSearchHeader();
                    } else {
                        hideSearchHeader();
                    }
                }
            };
            mHandler.sendEmptyMessageDelayed(0, 500);
        } else {
            showSearchBar(false);
        }
        updateCount();
    }

    @Override
    public void onStart(){
        super.onStart();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            showSearchHeader();
        }else{
            hideSearchHeader();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSearchHeader();
        showSearchBar(false);
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
    }

    public void showSearchHeader() {
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if ((fragment instanceof RequestListFragment)
            || (fragment instanceof HLRequestListFragment)
            || (fragment instanceof RequestTabFragment && !(fragment instanceof MessageTabFragment))
            || (fragment instanceof HLConnectOptions)
            || !CommonFunctions.HasValue(GetUserID())) {
            imgSearch.setVisibility(View.GONE);
        } else if (fragment instanceof ConnectListFragment) {
            ((ConnectListFragment) fragment).showHideSearch();
        } else if (fragment instanceof MessageTabFragment) {
            ((MessageTabFragment) fragment).toggleEventButtons();
        } else if (fragment instanceof ForumListFragment && isYM) {
            imgSearch.setVisibility(View.GONE);
        } else if (fragment instanceof FeedListFragment) {
            ((FeedListFragment) fragment).showSearchOption();
        } else if (fragment instanceof MessageListFragment) {
            ((MessageListFragment) fragment).showHideSearch(true);
        } else {
            if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment && Numboftabs > 0) {
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
            } else {
                getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            }
            imgSearch.setOnClickListener(this);
            setCancelListener();
            setEditorActionListener();
        }
        // Re-tints the search icon white every time, since showSearchBar tints it a different
        // colour while the bar is open.
        Drawable searchDrawable = GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white));
        imgSearch.setImageDrawable(searchDrawable);
    }

    public void setEditorActionListener() {
        if (et_search != null) {
            et_search.setOnEditorActionListener(editorActionListener);
        }
    }

    public void setCancelListener() {
        if (txtCancelSearch != null) {
            txtCancelSearch.setOnClickListener(this);
        }
    }

    protected void showHideFilterSortOptions(boolean isShowSortFilter) {
        if (isShowSortFilter && CommonFunctions.HasValue(GetUserID())) {
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.VISIBLE);
            ((ImageView) getHomeInstance().findViewById(R.id.imgSort)).setImageResource(R.drawable.ic_sort);
        } else {
            getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
        }
    }

    protected void showHideBookmark(boolean isShowOption) {
        // Bookmarks are never shown for HigherLogic or YM, or when no user is logged in, whatever
        // the caller asks.
        if(isShowOption && !isHigherLogic && !isYM && CommonFunctions.HasValue(GetUserID())) {
            getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.VISIBLE);
        } else {
            getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
        }
    }

    protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO) {
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    getHomeInstance().hideKeyboard();
                    // An unchanged query does not search again. The empty case shows a toast and
                    // leaves Search as it is.
                    if(!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                        Search = et_search.getText().toString().trim();
                        PerformListSearch(Search, false);
                    }
                } else {
                    Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                getHomeInstance().hideKeyboard();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        ResetTheme();
        // Only back or pop restores state. The header, search bar and bookmark are rebuilt, then
        // the current page is told about the return.
        if (reason == TabStacker.PresentReason.BACK || reason == TabStacker.PresentReason.POP) {
            LastID = "";
            toggleEventButtons();
            if (!FromEvent) {
                getHomeInstance().showBottomNavigation();
            }
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
            showSearchHeader();
            if (CommonFunctions.HasValue(Search)) {
                showSearchBar(true);
                // Runs after a delay so it can hide the menu and back buttons after
                // toggleEventButtons has shown them. The selected tag marks them to be restored
                // when the search bar closes.
                Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                            imgMenu.setVisibility(View.GONE);
                            imgMenu.setTag(R.id.selected, Boolean.valueOf(true));
                        }
                        if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                            llBackButton.setVisibility(View.GONE);
                            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                            llBackButton.setTag(R.id.selected, Boolean.valueOf(true));
                        }
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 100);
            } else {
                showSearchBar(false);
            }
            SetDefaultHeader();
            showHideBookmark(false);
            showHideFilterSortOptions(false);
            Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fragment instanceof MessageListFragment) {
                ((MessageListFragment) fragment).onTabFragmentPresented(reason);
            } else if(fragment instanceof MessageTabFragment) {
                ((MessageTabFragment) fragment).onTabFragmentPresented(reason);
            } else if (fragment instanceof ConnectListFragment) {
                ((ConnectListFragment) fragment).onTabFragmentPresented(reason);
            } else if (fragment instanceof FeedListFragment) {
                ((FeedListFragment) fragment).onTabFragmentPresented(reason);
                // The bookmark and filter icons are restored only when no search is active.
                // Otherwise they stay hidden behind the open search bar.
                if (!CommonFunctions.HasValue(Search)) {
                    showHideBookmark(true);
                }
            } else if (fragment instanceof ForumListFragment) {
                ((ForumListFragment) fragment).onTabFragmentPresented(reason);
                if (!CommonFunctions.HasValue(Search)) {
                    showHideBookmark(true);
                }
            } else if (fragment instanceof RequestTabFragment) {
                ((RequestTabFragment) fragment).onTabFragmentPresented(reason);
            } else if (fragment instanceof RequestListFragment) {
                ((RequestListFragment) fragment).onTabFragmentPresented(reason);
            } else if (fragment instanceof GroupListFragment) {
                ((GroupListFragment) fragment).onTabFragmentPresented(reason);
            } else if (fragment instanceof MemberLocator) {
                ((MemberLocator) fragment).onTabFragmentPresented(reason);
                if (!CommonFunctions.HasValue(Search)) {
                    showHideFilterSortOptions(true);
                }
            }
        }
    }

    @Override
    public void onTabFragmentDismissed(TabStacker.DismissReason reason) {
        super.onTabFragmentDismissed(reason);
        if (reason == TabStacker.DismissReason.OVERLAPPED) {
            hideSearchHeader();
            showHeader();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        llContentMain = (LinearLayout) getView().findViewById(R.id.LLItemLists);
        performOncreate();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void goNxt() {
        super.goNxt();
        performOncreate();
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public boolean performBack() {
        map = null;
        // Leaving the screen resets the stored tab and all static search state, so the next visit
        // starts on the first tab with no query.
        AppSharedPref.putInt(CURRENT_PAGE, 0);
        clearAllSearch();
        return super.performBack();
    }

    /**
     * Static, so it clears the search fields shared by every list type, even ones whose pages have
     * not been created.
     */
    public static void clearAllSearch() {
        ForumListFragment.SearchFeed = "";
        FeedListFragment.SearchFeed = "";
        ConnectListFragment.Search = "";
        MessageListFragment.Search = "";
        GroupListFragment.Search = "";
        AppSharedPref.putString("forum_selected_tag", "");
        AppSharedPref.putString("forum_bookmark_selected_tag", "");
        AppSharedPref.putInt(CURRENT_PAGE, 0);
        AppSharedPref.putInt("CURRENT_TAB_CONTACT", 0);
    }

    @Override
    public void hideSearchHeader() {

    }

    /**
     * updateTabs runs after loggedInUserInfo is cleared, so the tab set is rebuilt from the
     * organisation's directory setting. The HigherLogic counts are cleared before the badges are
     * recounted.
     */
    @Override
    public void PerformLogout() {
        loggedInUserInfo = null;
        updateTabs();
        if(isHigherLogic) {
            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT,"");
            AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", "");
            updateCount();
            HomeScreen homeInstance = getHomeInstance();
            if (homeInstance != null) {
                homeInstance.showAlertCount();
            }
        }
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).PerformLogout();
        } else if (fragment instanceof ConnectListFragment) {
            ((ConnectListFragment) fragment).PerformLogout();
        } else if (fragment instanceof MessageListFragment) {
            ((MessageListFragment) fragment).PerformLogout();
        } else if (fragment instanceof RequestListFragment) {
            ((RequestListFragment) fragment).PerformLogout();
        } else if (fragment instanceof HLConnectOptions) {
            ((HLConnectOptions) fragment).PerformLogout();
        } else if (fragment instanceof  HLMessageListFragment) {
            ((HLMessageListFragment) fragment).PerformLogout();
        } else if (fragment instanceof HLRequestListFragment) {
            ((HLRequestListFragment) fragment).PerformLogout();
        } else if (fragment instanceof FeedListFragment) {
            ((FeedListFragment) fragment).PerformLogout();
        } else if (fragment instanceof ForumListFragment) {
            ((ForumListFragment) fragment).PerformLogout();
        }
    }

    @Override
    public void PerformLoginLogout() {
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).PerformLoginLogout();
        } else if (fragment instanceof ConnectListFragment) {
            ((ConnectListFragment) fragment).PerformLoginLogout();
        }
    }

    @Override
    public void PerformLogin() {
        loggedInUserInfo = getLoggedInUser();
        updateTabs();
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).PerformLogin();
        } else if (fragment instanceof ConnectListFragment) {
            ((ConnectListFragment) fragment).PerformLogin();
        } else if (fragment instanceof MessageListFragment) {
            ((MessageListFragment) fragment).PerformLogin();
        } else if (fragment instanceof RequestListFragment) {
            ((RequestListFragment) fragment).PerformLogin();
        } else  if(fragment instanceof HLConnectOptions) {
            ((HLConnectOptions) fragment).PerformLogin();
        } else if (fragment instanceof  HLMessageListFragment) {
            ((HLMessageListFragment) fragment).PerformLogin();
        } else if (fragment instanceof HLRequestListFragment) {
            ((HLRequestListFragment) fragment).PerformLogin();
        } else if(fragment instanceof HLConnectOptions) {
            ((HLConnectOptions) fragment).PerformLogin();
        } else if (fragment instanceof FeedListFragment) {
            showHideBookmark(true);
            ((FeedListFragment) fragment).PerformLogin();
        } else if (fragment instanceof ForumListFragment) {
            showHideBookmark(true);
            ((ForumListFragment) fragment).PerformLogin();
        } else if (fragment instanceof MemberLocator) {
            showHideFilterSortOptions(true);
            ((MemberLocator) fragment).PerformLogin();
        }
    }

    @Override
    public void LoadDetailFragment(MainFragment fragment) {
        super.LoadDetailFragment(fragment);
        if(isTablet){
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // New-post results go only to the feed or forum page, which started the request.
        if(requestCode == REQUEST_CODE_NEW_POST) {
            Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fragment instanceof FeedListFragment) {
                ((FeedListFragment) fragment).onActivityResult(requestCode, resultCode, data);
            } else if (fragment instanceof ForumListFragment) {
                ((ForumListFragment) fragment).onActivityResult(requestCode, resultCode, data);
            }
        } else if((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK){
            super.onActivityResult(requestCode, resultCode, data);
            updateTabs();
            Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if(fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if(requestCode == Constants.REQ_HL_TOKEN) {
            String error_code = "";
            if (resultCode == Activity.RESULT_OK) {
                Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                if (data != null && data.hasExtra("error_code")) {
                    error_code = data.getStringExtra("error_code");
                }
                // For a failed 3010 result, only these error codes are passed on, and only to a
                // forum page.
                if (CommonFunctions.HasValue(error_code) && (error_code.equalsIgnoreCase("02") || error_code.equalsIgnoreCase("03") || error_code.equalsIgnoreCase("01"))) {
                    Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                    if (fragment != null && fragment instanceof ForumListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onPushNotificationReceive(String Message) {
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if (fragment instanceof BaseConnectDetailFragment) {
            ((BaseConnectDetailFragment) fragment).onPushNotificationReceive(Message);
        }
        super.onPushNotificationReceive(Message);
    }

    @Override
    public Drawable GetDrawable(int ImageId, @ColorInt int imageColor) {
        // mutate() keeps the colour filter from tinting other users of the same drawable resource.
        Drawable drawable = AppCompatResources.getDrawable(getContext(), ImageId).mutate();
        drawable.setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public Fragment getCurrentFragment() {
        return ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgSearch) {
            showSearchBar(true);
            et_search.setText(Search);
        } else if (id == R.id.txtCancelSearch) {
            et_search.setText("");
            HideKeyBoard();
            if (CommonFunctions.HasValue(Search)) {
                getHomeInstance().hideKeyboard();
                Search = "";
                PerformListSearch(Search, true);
            }
            showSearchBar(false);
        }
    }

    /**
     * Shows or hides the search bar in the shared header. The menu, bookmark and back buttons it
     * hides are tagged with R.id.selected, and closing the bar brings back only the ones that
     * carry the tag. The fragment is looked up by CURRENT_PAGE, which can differ from the pager's
     * current item.
     */
    private void showSearchBar(final boolean isSearchVisible) {
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(AppSharedPref.getInt(CURRENT_PAGE, 0));
        if (isSearchVisible) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            Drawable searchDrawable = GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2));
            imgSearchBar.setImageDrawable(searchDrawable);
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, Boolean.valueOf(true));
            }
            if (imgBookmark != null && imgBookmark.getVisibility() == View.VISIBLE) {
                imgBookmark.setVisibility(View.GONE);
                imgBookmark.setTag(R.id.selected, Boolean.valueOf(true));
            }
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, Boolean.valueOf(true));
            }
            imgSearch.setVisibility(View.GONE);
            if (fragment instanceof MemberLocator) {
                showHideFilterSortOptions(false);
            }
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            Drawable searchDrawable = GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white));
            imgSearch.setImageDrawable(searchDrawable);
            if (fragment instanceof MemberLocator) {
                showHideFilterSortOptions(true);
            }
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            }
            if (imgBookmark != null && imgBookmark.getTag(R.id.selected) != null) {
                imgBookmark.setVisibility(View.VISIBLE);
                imgBookmark.setTag(R.id.selected, null);
            }
            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                final TextView txtCountMenu = (TextView) getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                // The count badge is kept hidden when it has text. An empty badge is left as it
                // is.
                if (CommonFunctions.HasValue(txtCountMenu.getText().toString())) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected, null);
            }
            showSearchHeader();
        }
    }

    @Override
    public void PerformListSearch(String Search, boolean isArchieve) {
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if (fragment instanceof MessageListFragment) {
            ((MessageListFragment) fragment).executeSearch(Search);
        } else if(fragment instanceof MessageTabFragment) {
            ((MessageTabFragment) fragment).PerformListSearch(Search, isArchieve);
        } else if (fragment instanceof ConnectListFragment) {
            ((ConnectListFragment) fragment).executeSearch(Search);
        } else if (fragment instanceof FeedListFragment) {
            ((FeedListFragment) fragment).executeSearch(Search);
        } else if (fragment instanceof GroupListFragment) {
            ((GroupListFragment) fragment).executeSearch(Search, isArchieve);
        } else if (fragment instanceof ForumListFragment) {
            ((ForumListFragment) fragment).executeSearch(Search);
        } else if (fragment instanceof MemberLocator) {
            ((MemberLocator) fragment).executeSearch(Search);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment fragment = ((ConnectViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
        if(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment && fragment instanceof MemberLocator) {
            showHideFilterSortOptions(true);
        } else {
            showHideFilterSortOptions(false);
        }
    }


    @Override
    public boolean isShowRefreshButtonForEvent() {
        // Refresh is only offered when at least one tab exists.
        return super.isShowRefreshButtonForEvent() && Numboftabs > 0;
    }

}
