/*
 * Hosts the app's main screen and routes every menu item to its module. onCreate loads the
 * organisation's menu (through ResetTheme and RefreshMenu), builds the bottom bar from it and
 * opens the home module, then any module the launching intent asks for. Each tab is a fragment
 * stack in mTabStacker, keyed by a tab name from getTabName. openTab or openExplore makes a tab
 * current; getModuleFragment builds a tab's root screen the first time. Events, alerts and the
 * sign-in state reach the server through WSRequest/WSResponce and are read back from the local
 * databases afterwards. The header, badges and bottom bar are redrawn from afterTabChange,
 * showAlertCount and onBackPressed after every tab or stack change.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.Databases.UserNotificaitonDB;
import com.ElneZa.MemberSuite.Directory.GetMemDirectoryActivity;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.Events.EventDetailFragment;
import com.ElneZa.MemberSuite.Help.HelpFragment;
import com.ElneZa.MemberSuite.Home.DashboardT1;
import com.ElneZa.MemberSuite.Home.DashboardT2;
import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT7Fragment;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LocatorModule.LocatorActivity;
import com.ElneZa.MemberSuite.Member.MembershipCardsActivity;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MemberLocator.HL_MemberLocator;
import com.ElneZa.MemberSuite.Podcast.PodcastTabFragment;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibFragment2;
import com.ElneZa.MemberSuite.ResourceLibraryHL.HLResourceLibFragment;
import com.ElneZa.MemberSuite.TabStacker.AnimationSet;
import com.ElneZa.MemberSuite.TabStacker.FragmentInfo;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.jobs.JobBoardFragment;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.surveys.SurveyListingFragment;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.voting.VotingListFragment;
import com.bumptech.glide.Glide;


import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The shell every module lives in: the header, the list and detail panes, the bottom bar with
 * the first three menu items and "More" (the Explore list of the other items), and one fragment
 * stack per tab (mTabStacker; mTabStacker_Detail for the tablet detail pane). Opening a menu item
 * makes its tab current and, the first time, puts the module's first screen (getModuleFragment)
 * at the root of that tab.
 */
public class HomeScreen extends BaseActivity {

    /** The list pane (the tab stacks' container) and the detail pane MainFragment slides in. */
    public static LinearLayout LLTabList;
    /**
     * Both are static and reassigned in every onCreate, so they hold the views of the most
     * recently created HomeScreen.
     */
    public static LinearLayout LLTabDetail;

    /** Names of the tabs whose screens the code treats specially. */
    public final String TAB_TRACK = "Track";
    /**
     * getTabName uses these names for modules 5, 14 and 4, so every menu item of one of those
     * modules shares one stack whatever its module name.
     */
    public final String TAB_MORE = "More";
    public final String TAB_CONNECT = "Connect";
    public final String TAB_APP_INFO = "Info";
    /**
     * Home is the tab name for module 1; Explore has no menu item and is reached only through
     * openExplore.
     */
    private static final String TAB_HOME = "Home";
    private static final String TAB_EXPLORE = "Explore";

    /**
     * The list stacks, keyed by tab name in mStacks; every call that reads or changes "the current
     * tab" goes through its getCurrentTabName.
     */
    public TabStacker mTabStacker;
    /**
     * Built on llDetail, which may not be in the layout yet; switchDetailTab checks for the view
     * before switching this stacker.
     */
    public TabStacker mTabStacker_Detail;
    /** The module's list screen on the current tab. */
    public MainFragment mf;
    /** The organisation's menu (MainMenuDB.FromDatabase: licensed items only). */
    public List<Item> Menu = new ArrayList<>();
    /** The events list an event was opened from. */
    public BaseTabFragment events;
    /** Position in Menu of the item whose tab is current; -1 for the Explore tab. */
    public int currentPos = -1;
    public boolean StopAdd = false;
    /** Set by a screen that opened the login screen, so a second one is not opened on top. */
    public boolean isLoginOpen = false;

    /**
     * At most three items, rebuilt by buildBottomBar; openHome falls back to the first of them
     * when the menu has no module 1.
     */
    private List<Item> bottomItems = new ArrayList<>();
    /** The module number at the root of each tab. */
    private HashMap<String, Integer> tabModules = new HashMap<>();
    /** The events item whose list is shown as a popup on tablets. */
    private Item eventPopupItem;
    /**
     * Non-null exactly while attached; attachKeyboardListeners uses that to avoid adding a second
     * listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * The last keyboard state reported to mf, so the screen only hears about changes, not about
     * every layout pass.
     */
    private boolean isKeyboardShown = false;
    /**
     * Created on the thread that builds the activity, so eventUpdateCheck runs on the UI thread
     * and may touch fragments.
     */
    private final Handler eventUpdateHandler = new Handler();
    /** How long after a sync the open event is checked again for changed data. */
    private static final long EVENT_UPDATE_INTERVAL = 15 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before anything else, so code elsewhere that reaches the activity through
        // Constants.HomeInstance finds it during the rest of onCreate.
        Constants.HomeInstance = this;
        setContentView(R.layout.activity_home_screen);

        LLTabList = (LinearLayout) findViewById(R.id.LLTabList);
        LLTabDetail = (LinearLayout) findViewById(R.id.LLTabDetail);
        // The stacks are created before ResetTheme and openStartModule, both of which read the
        // current tab.
        mTabStacker = new TabStacker(getSupportFragmentManager(), R.id.LLTabList);
        mTabStacker_Detail = new TabStacker(getSupportFragmentManager(), R.id.llDetail);

        // The header Back button runs the same path as the system Back key.
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu image and the More button both open Explore; tapping either while Explore is
        // current pops that tab to its root.
        findViewById(R.id.imgMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExplore();
            }
        });
        findViewById(R.id.LLMoreButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExplore();
            }
        });
        // The update banner is hidden and the header's refresh button is clicked, so the refresh
        // runs whatever listener the screen on show set on imgRefresh.
        findViewById(R.id.LLEventUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideEventUpdatePopup();
                findViewById(R.id.imgRefresh).performClick();
            }
        });
        ((TextView) findViewById(R.id.txtMoreButton)).setText(getMessage(this, "APP_More"));

        // Sponsor ads run on phones only.
        if (!isTablet)
            new AppAdvertisement().Inisialize(this, null, null);

        // Must come before openStartModule: RefreshMenu inside it loads Menu, which openHome and
        // findMenuItem search.
        ResetTheme();
        openStartModule(getIntent());

        // Alerts are fetched only for a signed-in user; the count already stored is drawn at once
        // by the call below without waiting for them.
        if (CommonFunctions.HasValue(GetUserID()))
            getUserAlerts(null);
        showAlertCount();
    }

    @Override
    protected void onDestroy() {
        // A pending event check is dropped so it never runs against a destroyed activity.
        eventUpdateHandler.removeCallbacks(eventUpdateCheck);
        // Cleared only if it still points here, because a newer HomeScreen may already have
        // replaced it.
        if (Constants.HomeInstance == this)
            Constants.HomeInstance = null;
        super.onDestroy();
    }

    /**
     * Opens the home module, then the module a push notification or the splash screen asks for
     * (extras Module, AlertType, USERID, MEETING; Module may come as a number or as text).
     */
    private void openStartModule(Intent intent) {
        // The home tab is built first, so Home stays on show when the requested module cannot be
        // found or opens an activity instead.
        openHome();

        if (intent == null || intent.getExtras() == null)
            return;
        // Module stays 0 when the extra is missing or its text is not a number, and 0 opens
        // nothing beyond Home.
        int module = 0;
        Object extra = intent.getExtras().get("Module");
        if (extra instanceof Integer)
            module = (Integer) extra;
        else if (extra instanceof String && CommonFunctions.HasValue((String) extra)) {
            try {
                module = Integer.parseInt((String) extra);
            } catch (NumberFormatException ignore) {
            }
        }
        String meeting = intent.getStringExtra("MEETING");
        String alertType = intent.getStringExtra("AlertType");
        String alertId = intent.getStringExtra("USERID");

        // Module 30 means a single event: the meeting is always downloaded and opened when it
        // arrives, even if it is already stored.
        if (module == 30) {
            if (CommonFunctions.HasValue(meeting))
                getEventInfoFromServer(meeting, false);
        } else if (module > 0) {
            // With no name, findMenuItem gives the first menu item of that module; a module the
            // organisation has not licensed opens nothing.
            Item item = findMenuItem(module, null);
            if (item != null) {
                // An alert push opens an AlertActivity for that alert as the root of the alerts
                // tab; openTab clears whatever that tab held before.
                if (module == 2 && CommonFunctions.HasValue(alertType))
                    openTab(item, new AlertActivity().newInstance(alertId, alertType));
                else
                    onMainMenuClick(item);
            }
        }
    }

    /**
     * Tried in order: the home module, the first bottom-bar item, the first menu item; with an
     * empty menu no tab is opened.
     */
    private void openHome() {
        Item home = findMenuItem(1, null);
        if (home != null)
            SetFragment(home);
        else if (!bottomItems.isEmpty())
            SetFragment(bottomItems.get(0));
        else if (!Menu.isEmpty())
            SetFragment(Menu.get(0));
    }

    // ---- menu ----

    /**
     * A menu downloaded again with the organisation (settings, language) is shown at once.
     */
    @Override
    protected RunnableResponse getMenuRunnable() {
        // Returned to the base activity, which runs it after downloading the organisation again;
        // the menu, bottom bar and badge are then rebuilt together.
        return new RunnableResponse() {
            @Override
            public void run() {
                RefreshMenu();
            }
        };
    }

    /**
     * The database is closed before Menu is replaced, and the new list skips null rows, so
     * findMenuItem, getTabName and buildBottomBar never meet a null item.
     */
    private void loadMenu() {
        MainMenuDB db = new MainMenuDB(this);
        List<Item> items = db.FromDatabase();
        db.close();
        // A fresh list is assigned rather than the old one cleared.
        Menu = new ArrayList<>();
        for (Item item : items) {
            if (item != null)
                Menu.add(item);
        }
    }

    /**
     * The first three LICENSE, SYSTEM or LINK items of the menu go on the bottom bar, as
     * MainMenuDB.getExploreItems leaves them out of Explore.
     */
    private void buildBottomBar() {
        // Old views are removed first so a rebuild never doubles the bar.
        LinearLayout container = (LinearLayout) findViewById(R.id.LLBottomItems);
        container.removeAllViews();
        bottomItems = new ArrayList<>();
        for (Item item : Menu) {
            // Example: a menu of LICENSE A, HEADER B, SYSTEM C, LINK D, LICENSE E gives A, C and
            // D; B is skipped by type and E by the limit of three.
            if (bottomItems.size() == 3)
                break;
            if ("LICENSE".equalsIgnoreCase(item.type) || "SYSTEM".equalsIgnoreCase(item.type) || "LINK".equalsIgnoreCase(item.type))
                bottomItems.add(item);
        }

        // Titles show unless the organisation sets DISPLAY_BOTTOMBAR_TEXT to false; the default
        // passed here is true.
        boolean showText = new OrganzationController().getBoolean("DISPLAY_BOTTOMBAR_TEXT", this, true);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final Item item : bottomItems) {
            View itemView = inflater.inflate(R.layout.home_bottom_bar_item, container, false);
            TextView title = (TextView) itemView.findViewById(R.id.txtBottomTitle);
            title.setText(item.mTitle);
            title.setVisibility(showText ? View.VISIBLE : View.GONE);
            ImageView icon = (ImageView) itemView.findViewById(R.id.imgBottomIcon);
            // Without an icon path the layout's own image stays.
            if (CommonFunctions.HasValue(item.mIconPath))
                Glide.with(this).load(item.mIconPath).placeholder(R.drawable.home_icon_placeholder).into(icon);
            // The tag carries the item so highlightBottomBar and showAlertCount can read each
            // view's module and tab name later.
            itemView.setTag(item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMainMenuClick(item);
                }
            });
            container.addView(itemView);
        }
        highlightBottomBar();
    }

    /**
     * Each bottom item is compared by tab name with the current tab: on the Connect tab, the
     * module 14 item takes Constants.brandcolor and the rest the normal colour.
     */
    private void highlightBottomBar() {
        LinearLayout container = (LinearLayout) findViewById(R.id.LLBottomItems);
        String tab = mTabStacker != null ? mTabStacker.getCurrentTabName() : "";
        int normal = getResources().getColor(R.color.home_bottom_bar_text);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Item item = (Item) child.getTag();
            ((TextView) child.findViewById(R.id.txtBottomTitle)).setTextColor(getTabName(item).equals(tab) ? Constants.brandcolor : normal);
        }
        ((TextView) findViewById(R.id.txtMoreButton)).setTextColor(TAB_EXPLORE.equals(tab) ? Constants.brandcolor : normal);
    }

    /**
     * Reloads the menu (its texts, licences and the login/profile item) and redraws the bottom bar.
     */
    public void RefreshMenu() {
        // The order matters: the bar is built from the new Menu, and the badges are drawn on the
        // bar's new child views.
        loadMenu();
        buildBottomBar();
        showAlertCount();
    }

    /**
     * Modules 1, 4, 5 and 14 get fixed names; any other module uses its menu name, so two web-link
     * items (16) named differently keep separate stacks, while two items with the same module name
     * share one.
     */
    private String getTabName(Item item) {
        switch (item.mModule) {
            case 1:
                return TAB_HOME;
            case 4:
                return TAB_APP_INFO;
            case 5:
                return TAB_MORE;
            case 14:
                return TAB_CONNECT;
            default:
                return item.mModuleName;
        }
    }

    /**
     * A tap on a menu item: profile and login open their screens, on tablets the events list opens
     * as a popup, every other item becomes the current tab.
     */
    public void onMainMenuClick(Item item) {
        // A null item does nothing.
        if (item == null)
            return;
        // The profile is started with Constants.Logout as request code, so onActivityResult treats
        // its result like a logout and rebuilds the menu.
        if (item.mModule == 13) {
            startActivityForResult(new Intent(this, UserProfileActivity.class).putExtra("HeaderText", item.mTitle), Constants.Logout);
        } else if (item.mModule == 11) {
            startLoginActivityForResult();
        } else if (isTablet && item.mModule == 3) {
            OpenEventPopup(item);
        } else {
            SetFragment(item);
        }
    }

    /**
     * Makes item's tab the current one. A tab opened for the first time gets the module's first
     * screen as its root; a tab opened before comes back as it was left; the current tab tapped
     * again goes back to its root. A single-event item (30) opens that event on its tab.
     */
    public void SetFragment(Item item) {
        if (item == null)
            return;
        // A single event is not built by getModuleFragment here: its dashboard is pushed by goNxt,
        // or after a download, on a tab that may stay empty meanwhile.
        if (item.mModule == 30) {
            openEventItem(item);
            return;
        }
        openTab(item, null);
    }

    /**
     * Three cases: the current tab tapped again pops to its root; a given rootFragment replaces a
     * non-empty stack; an empty stack gets rootFragment or, without one, the module's first
     * screen.
     */
    private void openTab(Item item, MainFragment rootFragment) {
        String tab = getTabName(item);
        if (tab.equals(mTabStacker.getCurrentTabName()) && rootFragment == null) {
            mTabStacker.popToTop(true);
        } else {
            ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(tab);
            if (rootFragment != null && stack != null && !stack.isEmpty()) {
                // clearTabStack takes no tab name, so the tab is made current before its stack is
                // emptied.
                mTabStacker.switchToTab(tab);
                mTabStacker.clearTabStack();
            }
            // Read again because clearing just emptied it.
            stack = mTabStacker.mStacks.get(tab);
            if (stack == null || stack.isEmpty()) {
                // getModuleFragment also records CurrentModule and SelectedMenu, and starts the
                // module's activity when it has one.
                if (rootFragment == null)
                    rootFragment = getModuleFragment(item.mModule, item.mModuleName);
                // Modules that open an activity (or nothing) leave the current tab as it is.
                if (rootFragment == null)
                    return;
                // The root's header is always the menu title, even when getModuleFragment filled
                // another one.
                rootFragment.Header = item.mTitle;
                mTabStacker.switchToTab(tab);
                // The detail stack moves to the same tab name so tablet detail screens follow
                // their list.
                switchDetailTab(tab);
                mTabStacker.addFragment(rootFragment, null);
            } else {
                mTabStacker.switchToTab(tab);
                switchDetailTab(tab);
            }
        }
        // mf only changes when the top is a MainFragment; otherwise the previous one stays the
        // target for keyboard and back events.
        Fragment top = mTabStacker.getCurrentTopFragment();
        if (top instanceof MainFragment)
            mf = (MainFragment) top;
        CurrentModule = item.mModule;
        // Remembered per tab so onBackPressed can restore CurrentModule when the user returns to
        // this tab's root.
        tabModules.put(tab, item.mModule);
        AppSharedPref.putString("SelectedMenu", item.mModuleName);
        // indexOf gives -1 when item is not in the current Menu list.
        currentPos = Menu.indexOf(item);
        afterTabChange(item.mTitle);
    }

    /**
     * The detail stack follows the tab (as MainFragment.ShowDetailView does). Its pane, llDetail,
     * exists only once a tablet 50/50 screen built it; until then MainFragment switches it itself.
     */
    private void switchDetailTab(String tab) {
        if (findViewById(R.id.llDetail) != null)
            mTabStacker_Detail.switchToTab(tab);
    }

    /**
     * Header and bottom bar for the tab just made current: Back when the tab comes back with
     * screens above its root, the menu button at its root.
     */
    private void afterTabChange(String title) {
        // All header screen buttons are hidden; the menu or Back button is then chosen by the
        // stack size, so a tab left two screens deep comes back with Back.
        highlightBottomBar();
        showBottomNavigation();
        ResetButtonExceptMenu();
        if (mTabStacker.getCurrentTabSize() > 1)
            ShowBackButton();
        else
            ShowMenuButton();
        Fragment top = mTabStacker.getCurrentTopFragment();
        // The top screen's own header wins: a tab reopened with an event detail headed Keynote on
        // top shows Keynote, not the menu title.
        setHeader(top instanceof MainFragment && CommonFunctions.HasValue(((MainFragment) top).Header) ? ((MainFragment) top).Header : title);
        // Runs after setHeader so a T6 dashboard on top still hides the header the line above
        // filled.
        hideHeader();
    }

    /**
     * The Explore tab: the menu items that are not on the bottom bar.
     */
    private void openExplore() {
        // Explore follows openTab's pattern, but its root is always the proxy's explore screen,
        // built only the first time the tab is empty.
        if (TAB_EXPLORE.equals(mTabStacker.getCurrentTabName())) {
            mTabStacker.popToTop(true);
        } else {
            mTabStacker.switchToTab(TAB_EXPLORE);
            switchDetailTab(TAB_EXPLORE);
            if (mTabStacker.getCurrentTabSize() == 0) {
                ExploreFragment explore = ClientMappingProxyClass.getExploreFragment();
                explore.Header = getMessage(this, "APP_More");
                mTabStacker.addFragment(explore, null);
            }
        }
        Fragment top = mTabStacker.getCurrentTopFragment();
        if (top instanceof MainFragment)
            mf = (MainFragment) top;
        // -1 marks that no menu item owns the current tab.
        currentPos = -1;
        AppSharedPref.putString("SelectedMenu", Constants.ANALYTIC_MODULE_EXPLORE);
        afterTabChange(getMessage(this, "APP_More"));
    }

    // ---- modules ----

    /**
     * The first screen of a module, by MainMenuDB's module number; name is the module's menu name
     * (or the text it was opened with). Modules that are activities are started here and give
     * null, as do modules that cannot be opened.
     */
    public MainFragment getModuleFragment(int module, String name) {
        // CurrentModule and SelectedMenu are written before the switch, so they change even when
        // the module starts an activity and no fragment comes back.
        MainFragment fragment = null;
        Item item = findMenuItem(module, name);
        // The menu item's own module name is preferred; the name argument is used only when no
        // item of the module exists.
        String moduleName = item != null ? item.mModuleName : name;

        CurrentModule = module;
        AppSharedPref.putString("SelectedMenu", moduleName);

        switch (module) {
            case 1:
                fragment = getHomeFragment();
                break;
            case 2:
                fragment = new AlertActivity();
                break;
            case 3:
                fragment = ClientMappingProxyClass.getNewEventsActivity();
                break;
            case 4:
                fragment = ClientMappingProxyClass.getOrganizationInfoList();
                break;
            case 5:
            case 17:
            case 18:
            case 42:
                // Modules 5, 17, 18 and 42 share one screen class and are told apart only by the
                // module name handed to newInstance.
                fragment = ClientMappingProxyClass.getOrganizationMoreActivity().newInstance(moduleName);
                break;
            case 6:
                fragment = ClientMappingProxyClass.getDashboardSocialActivity();
                break;
            case 7:
            case 48:
                // Modules 7 and 48 share the T6 news screen, again distinguished by module name.
                fragment = ClientMappingProxyClass.getDashboardNewsT6Fragment().newInstance(moduleName);
                break;
            case 8:
                fragment = new GetMemDirectoryActivity();
                break;
            case 9:
                // The second locator is preferred; the first is the fallback when the proxy gives
                // null for it.
                fragment = ClientMappingProxyClass.getMemberLocator2Fragment();
                if (fragment == null)
                    fragment = ClientMappingProxyClass.getMemberLocatorFragment();
                break;
            case 10:
                fragment = ClientMappingProxyClass.getSettingsFragment();
                break;
            case 11:
                // Login is an activity, so fragment stays null and openTab leaves the tab as it
                // was.
                startLoginActivityForResult();
                break;
            case 12:
                fragment = new HelpFragment();
                break;
            case 13:
                fragment = ClientMappingProxyClass.getUserProfileFragment();
                break;
            case 14:
                fragment = ClientMappingProxyClass.getConnectFeedFragment().newInstance(false);
                break;
            case 15:
                fragment = new LocatorActivity();
                break;
            case 16:
                // A web-link item without a URL gives null, so the tap does nothing.
                if (item != null && CommonFunctions.HasValue(item.mURL))
                    fragment = new ShowWebViewActivity().newInstance(item.mURL, item.mTitle);
                break;
            case 26:
                fragment = ClientMappingProxyClass.getGameZoneHome();
                break;
            case 28:
                fragment = ClientMappingProxyClass.getResourceLibActivityFragment();
                break;
            case 29:
            case 40:
                fragment = new NewMemDirectory();
                break;
            case 30:
                // getEventFragment may start a download and return null; the event then opens
                // through goNxt when the download finishes.
                fragment = getEventFragment(item != null ? getEventCode(item) : name);
                break;
            case 33:
                fragment = ClientMappingProxyClass.getGetLocalNewsDetails();
                break;
            case 38:
                fragment = new JobBoardFragment();
                break;
            case 39:
                fragment = new HL_MemberLocator();
                break;
            case 44:
                fragment = new HLResourceLibFragment();
                break;
            case 47:
                // Membership cards are an activity, for signed-in users.
                if (CommonFunctions.HasValue(GetUserID()))
                    startActivity(new Intent(this, MembershipCardsActivity.class).putExtra("User", getLoggedInUser()));
                else
                    startLoginActivityForResult();
                break;
            case 49:
                fragment = new PodcastTabFragment();
                break;
            case 50:
                fragment = new SurveyListingFragment();
                break;
            case 51:
                fragment = new ResourceLibFragment2();
                break;
            case 52:
                fragment = new VotingListFragment();
                break;
            default:
                break;
        }
        // Only an empty header is filled, so a header a module set itself, such as the event title
        // from getEventFragment, is kept.
        if (fragment != null && item != null && !CommonFunctions.HasValue(fragment.Header))
            fragment.Header = item.mTitle;
        return fragment;
    }

    /**
     * A name match wins over the first item of the module. Example: with items 16 "Blog" and 16
     * "Store", (16, "store") gives Store (case ignored) and (16, "x") gives Blog; no item of the
     * module gives null.
     */
    private Item findMenuItem(int module, String name) {
        Item byModule = null;
        for (Item item : Menu) {
            if (item.mModule != module)
                continue;
            if (name != null && (name.equalsIgnoreCase(item.mModuleName) || name.equalsIgnoreCase(item.mTitle)))
                return item;
            if (byModule == null)
                byModule = item;
        }
        return byModule;
    }

    /**
     * The home module, chosen by what the home records (GetHomeNew → Dashboard) hold, as each
     * template draws only its own kinds of rows: WIDGETS rows → the widgets dashboard (T9, the
     * only one reading WIDGETS); TWITTER rows → images and a Twitter timeline (T2, the only one
     * reading TWITTER); AD rows → ads and paged buttons (T7); a LOGO row → the image grid with
     * logo (T1); an IMAGE row carrying a BCKGRND_IMAGE → paged tiles over that background (T3,
     * the only one reading it); other BUTTON or IMAGE rows → the T6 dashboard; no home records
     * at all → the news-feed home (T1_New, the factory's DashboardT1_New). The home
     * already at the root of the Home tab is given back rather than a second one.
     */
    private MainFragment getHomeFragment() {
        // A call after the Home tab exists gives back the fragment already at its root instead of
        // a second instance.
        ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(TAB_HOME);
        if (stack != null && !stack.isEmpty() && stack.get(0).mFragment instanceof MainFragment)
            return (MainFragment) stack.get(0).mFragment;

        // The first match wins, so records holding both AD and LOGO rows open T7, and WIDGETS rows
        // beat every other kind.
        if (hasDashboardItems("WIDGETS", null))
            return ClientMappingProxyClass.getDashboardT9Widgets().newInstance("NEWS1");
        if (hasDashboardItems("TWITTER", null))
            return new DashboardT2();
        if (hasDashboardItems("AD", null))
            return new DashboardT7Fragment();
        if (hasDashboardItems("LOGO", null))
            return new DashboardT1();
        // Checked before the plain IMAGE test below, which would otherwise send these records to
        // T6.
        if (hasDashboardItems("IMAGE", "BCKGRND_IMAGE"))
            return new DashboardT3();
        if (hasDashboardItems("BUTTON", null) || hasDashboardItems("IMAGE", null))
            return ClientMappingProxyClass.getDashboardT6Fragment();
        return ClientMappingProxyClass.getDashboardT1_New().newInstance("NEWS1");
    }

    /** Whether an enabled home record of the type exists (and, with a column, its first one has a value there). */
    private boolean hasDashboardItems(String itemType, String column) {
        // The result is worked out before the cursor is released and the database closed, so
        // nothing is read from a closed cursor.
        DashboardDB db = new DashboardDB(this);
        android.database.Cursor cursor = db.FetchItems(itemType);
        // cursor != null is tested first, so a failed query counts as no records.
        boolean found = cursor != null && cursor.getCount() > 0
                && (column == null || CommonFunctions.HasValue(MainDB.getString(cursor, column)));
        db.cursorDeactivate(cursor);
        db.close();
        return found;
    }

    /** The meeting code of a single-event menu item: its MENU_URL, else its MENU_NAME. */
    private String getEventCode(Item item) {
        // A single-event item with no URL uses its menu name as the meeting code.
        return CommonFunctions.HasValue(item.mURL) ? item.mURL : item.mModuleName;
    }

    /**
     * The event's dashboard when the event is stored; otherwise the event is fetched (and opened
     * when it arrives) and null is returned.
     */
    private MainFragment getEventFragment(String code) {
        // Without a code nothing is fetched and null is returned.
        if (!CommonFunctions.HasValue(code))
            return null;
        NewEventInfoParser parser = ClientMappingProxyClass.getNewEventInfoParser(this);
        NewEventInfo event = parser.getEventFromMeetingCode(code);
        parser.close();
        if (event == null) {
            getEventInfoFromServer(code, false);
            return null;
        }
        // The current event is recorded in AppSharedPref before the dashboard fragment is created.
        AppSharedPref.putString("EventCode", event.MEETING_CODE);
        AppSharedPref.putBoolean("isREGInEvent", event.IS_REG);
        MainFragment fragment = ClientMappingProxyClass.getDashboardEventFragment();
        fragment.Header = event.TITLE;
        return fragment;
    }

    /**
     * The tab is made current before the event is looked up, so an event still downloading leaves
     * its tab empty until goNxt pushes the dashboard.
     */
    private void openEventItem(Item item) {
        String tab = getTabName(item);
        // Read before switchToTab to know whether the event was opened on this tab before.
        ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(tab);
        mTabStacker.switchToTab(tab);
        switchDetailTab(tab);
        CurrentModule = 30;
        tabModules.put(tab, 30);
        AppSharedPref.putString("SelectedMenu", item.mModuleName);
        currentPos = Menu.indexOf(item);
        // The event is already on this tab, so the tab goes back to its root instead of pushing a
        // second dashboard.
        if (stack != null && !stack.isEmpty()) {
            mTabStacker.popToTop(true);
            afterTabChange(item.mTitle);
            return;
        }
        afterTabChange(item.mTitle);
        String code = getEventCode(item);
        NewEventInfoParser parser = ClientMappingProxyClass.getNewEventInfoParser(this);
        NewEventInfo event = parser.getEventFromMeetingCode(code);
        parser.close();
        // A stored event opens at once; otherwise getEventInfoFromServer opens it after the
        // download, or stays silent for an unknown code.
        if (event != null)
            goNxt(event, false);
        else
            getEventInfoFromServer(code, false);
    }

    // ---- events ----

    /**
     * On tablets the events list opens as a popup over the current screen.
     */
    public void OpenEventPopup(Item item) {
        // Kept so goNxt knows which tab to move to when an event is picked in the popup.
        eventPopupItem = item;
        MainFragment list = ClientMappingProxyClass.getNewEventsActivity();
        list.Header = item.mTitle;
        // Kept in events so goNxt can tell a pick from the popup by getShowsDialog and isAdded.
        events = (BaseTabFragment) list;
        // Shown as a dialog over the current screen, tagged with the module name; no tab changes
        // until an event is picked.
        list.show(getSupportFragmentManager(), item.mModuleName);
    }

    /**
     * Opens event: it becomes the current event and its dashboard (with showDialog, its
     * information screen) is pushed on the current tab. Its data is synchronised by that screen.
     */
    public void goNxt(NewEventInfo event, boolean showDialog) {
        if (event == null)
            return;
        AppSharedPref.putString("EventCode", event.MEETING_CODE);
        AppSharedPref.putBoolean("isREGInEvent", event.IS_REG);
        // An event opened from the events list keeps module 3; any other way in counts as module
        // 30.
        if (CurrentModule != 3)
            CurrentModule = 30;

        // Picked from the tablet popup: the popup closes and the event opens on the events tab.
        if (events != null && events.getShowsDialog() && events.isAdded()) {
            events.dismissAllowingStateLoss();
            if (eventPopupItem != null) {
                // The event is then pushed on the events item's tab, made current here along with
                // its detail stack and highlight.
                String tab = getTabName(eventPopupItem);
                mTabStacker.switchToTab(tab);
                switchDetailTab(tab);
                currentPos = Menu.indexOf(eventPopupItem);
                highlightBottomBar();
            }
        }

        // showDialog opens the event's information screen instead of its dashboard.
        MainFragment fragment = showDialog ? new EventDetailFragment().newInstance(true) : ClientMappingProxyClass.getDashboardEventFragment();
        fragment.Header = event.TITLE;
        // The bottom bar stays hidden while the event is open; onBackPressed brings it back at a
        // tab's root.
        hideBottomNavigation();
        mTabStacker.addFragment(fragment, new AnimationSet(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out));
        // mf is set only when empty, so a list screen already in mf keeps receiving keyboard
        // events.
        if (mf == null)
            mf = fragment;
    }

    /**
     * Callers other than links pass fromLink false, so an unknown code is passed over silently.
     */
    public void getEventInfoFromServer(String meetingCode, boolean showDialog) {
        getEventInfoFromServer(meetingCode, showDialog, false);
    }

    /**
     * Downloads the event meetingCode (GetEvents) into the events table and opens it with goNxt.
     * fromLink: the code came from a link in a post or an ad, so an unknown code is told to the
     * user; elsewhere it is passed over silently.
     */
    public void getEventInfoFromServer(final String meetingCode, final boolean showDialog, final boolean fromLink) {
        // An empty code is ignored; without a network the user is told and no request is made.
        if (!CommonFunctions.HasValue(meetingCode))
            return;
        if (!CommonFunctions.checkNetworkRechability(this)) {
            ShowAlert(getMessage(this, "internetUnavailable"));
            return;
        }
        WSResponce ws = new WSResponce(this);
        // The callback does not parse Response: it reads the event back from the events table by
        // meeting code, where the parser given to SetdatabaseObj stores the download.
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                NewEventInfoParser parser = ClientMappingProxyClass.getNewEventInfoParser(HomeScreen.this);
                NewEventInfo event = parser.getEventFromMeetingCode(meetingCode);
                parser.close();
                // Not found and not from a link: nothing is shown, e.g. for a push naming a
                // meeting the server no longer returns.
                if (event != null)
                    goNxt(event, showDialog);
                else if (fromLink)
                    ShowAlert(getMessage(HomeScreen.this, "noRecord"));
            }
        }, WSResponce.METHOD_POST);
        // The GetEvents body is filtered to this one meeting code.
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetEvents), "MEETING_CODE=" + meetingCode, ""));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(ClientMappingProxyClass.getNewEventInfoParser(this));
        ws.AddRequest(req);
        // Start is used here, while the alert and login checks below use StartInBackGround.
        ws.Start();
    }

    /**
     * True when SpeakersDB holds at least one row.
     */
    public boolean isSpeakerinMore() {
        SpeakersDB db = new SpeakersDB(this);
        int count = db.GetCount();
        db.close();
        return count > 0;
    }

    /**
     * True while the screens on show were opened from the Explore ("more") list.
     */
    public boolean isFromEventMoreModule() {
        // Tests only the current tab name; no record of where the screen was opened from is read.
        return TAB_EXPLORE.equals(mTabStacker.getCurrentTabName());
    }

    /**
     * Screens at the root of their stack show Back instead of the menu when they were opened from
     * the Explore list.
     */
    public boolean shouldShowBackButton() {
        // Gives the same answer as isFromEventMoreModule, so it is true for every screen on the
        // Explore tab, root or not.
        return isFromEventMoreModule();
    }

    public void ShowEventUpdatePopup() {
        ((TextView) findViewById(R.id.txtEventUpdate)).setText(getMessage(this, "APP_Refresh"));
        findViewById(R.id.LLEventUpdate).setVisibility(View.VISIBLE);
    }

    public void HideEventUpdatePopup() {
        findViewById(R.id.LLEventUpdate).setVisibility(View.GONE);
    }

    /**
     * (Re)starts the wait after which the open event is checked again for changed data.
     */
    public void StartEventUpdateJob() {
        // The pending check is removed first, so repeated calls keep a single one and each call
        // restarts the fifteen minutes.
        eventUpdateHandler.removeCallbacks(eventUpdateCheck);
        // With no current event code nothing is posted, and any earlier pending check has already
        // been cancelled.
        if (CommonFunctions.HasValue(GetEventCode()))
            eventUpdateHandler.postDelayed(eventUpdateCheck, EVENT_UPDATE_INTERVAL);
    }

    private final Runnable eventUpdateCheck = new Runnable() {
        @Override
        public void run() {
            // Runs once: it posts no next check, so another StartEventUpdateJob call is needed for
            // a later one.
            Fragment top = mTabStacker.getCurrentTopFragment();
            // Only an event screen on top of the current tab, still added, is asked to GetInfo;
            // any other screen makes the check a no-op.
            if (top instanceof BaseEventDetailFragment && top.isAdded() && CommonFunctions.HasValue(GetEventCode()))
                ((BaseEventDetailFragment) top).GetInfo(HomeScreen.this, false);
        }
    };

    public ConnectFeedFragment getConnectFragmentFromStack() {
        // Searched from the top of the current tab down, so the Connect feed nearest the top wins;
        // null when the tab has no stack or no feed.
        ArrayList<FragmentInfo> stack = mTabStacker.mStacks.get(mTabStacker.getCurrentTabName());
        if (stack != null) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).mFragment instanceof ConnectFeedFragment)
                    return (ConnectFeedFragment) stack.get(i).mFragment;
            }
        }
        return null;
    }

    // ---- sign-in, alerts, device ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            // Cleared on every return from login or logout, cancelled or not, so a later screen
            // may open the login again.
            isLoginOpen = false;
            if (resultCode == RESULT_OK)
                onLoginLogoutReturn(requestCode);
        }
        // Requests a fragment started itself come back to it through the activity result
        // registry (codes above 0xffff); the ones started through this activity go to the screen
        // on show.
        if (requestCode > 0xffff)
            return;
        // The tablet detail pane's top screen gets the result first, then the list tab's top
        // screen, then mf.
        Fragment top = mTabStacker_Detail.getCurrentTopFragment();
        if (top == null || !top.isAdded())
            top = mTabStacker.getCurrentTopFragment();
        if (top == null)
            top = mf;
        if (top != null)
            top.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * After a login (2013) or a logout (2014): the menu is rebuilt (its profile item depends on
     * the user), and the alerts are fetched for the new user.
     */
    public void onLoginLogoutReturn(int requestCode) {
        // Cleared here too because other screens call this method directly without passing through
        // onActivityResult.
        isLoginOpen = false;
        RefreshMenu();
        // Alerts are fetched only after a login that left a user signed in; after a logout only
        // the menu and badge change.
        if (requestCode == Constants.Login && CommonFunctions.HasValue(GetUserID()))
            getUserAlerts(null);
    }

    /**
     * Checks with the server that the signed-in user's session is still valid, refreshing the
     * stored profile; an invalid session (error 21) signs the user out.
     */
    public void getLoginStatus() {
        String loginID = GetUserID();
        if (!CommonFunctions.HasValue(loginID))
            return;
        UserInfoParser db = new UserInfoParser(this);
        // Set before the parser is handed to the request, which stores the profile through it.
        db.UpdateOnly = true;
        WSResponce ws = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", new RunnableResponse() {
            @Override
            public void run() {
                // performRun on this activity handles the result.
                performRun(HomeScreen.this);
            }
        }, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(loginID, "", "")));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(db);
        ws.AddRequest(req);
        // Runs in the background, so the screen is not blocked while the session is checked.
        ws.StartInBackGround();
    }

    /**
     * Fetches the alerts newer than the last ones seen (GetMemberAlerts) into MemberMessagesDB and,
     * for a signed-in member, the first page of notifications (GetUserNotification) into
     * UserNotificaitonDB; updates the badges, then runs runnableResponse (may be null).
     */
    public void getUserAlerts(final RunnableResponse runnableResponse) {
        // Both marks are stored per user ID, so each user who signs in on this device keeps their
        // own last date and last alert number.
        String LAST_OPEN_DATE = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");
        int UpdateAlertID = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
        String androidID = CommonFunctions.getANDROID_ID(this);
        // HasValue guards against a missing ID before it is joined with |Android below.
        androidID = CommonFunctions.HasValue(androidID) ? androidID : "";
        WSResponce ws = new WSResponce(this);
        // A signed-in member's first page of notifications (50 rows, as AlertActivity pages them)
        // comes first, so it is stored before runnableResponse draws the alerts' tabs.
        if (CommonFunctions.HasValue(GetUserID())) {
            // No runnable of its own: its response is only stored through UserNotificaitonDB.
            WSRequest notifications = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
            notifications.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserNotification), "", "", "1", "50"));
            notifications.SetUploadJsonResponce(true);
            notifications.SetdatabaseObj(new UserNotificaitonDB(this));
            ws.AddRequest(notifications);
        }
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                MemberMessagesDB mDB = new MemberMessagesDB(HomeScreen.this);
                // Both marks change only after a successful download; a failure leaves them as
                // they were for the next fetch.
                if (isSuccess) {
                    String lastOpenDate = AppSharedPref.getString(GetUserID() + "LAST_OPEN_DATE", "1900-01-01");
                    String UpdateDate = mDB.GetLastUpdateDate();
                    // Compared on their first 19 characters (yyyy-MM-dd'T'HH:mm:ss); a shorter
                    // update date is ignored, the default marker is always replaced, and an older
                    // update date never moves the mark back.
                    if (CommonFunctions.HasValue(UpdateDate) && UpdateDate.length() >= 19 && (lastOpenDate.equalsIgnoreCase("1900-01-01") || CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", lastOpenDate.substring(0, 19)).before(CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", UpdateDate.substring(0, 19)))))
                        AppSharedPref.putString(GetUserID() + "LAST_OPEN_DATE", UpdateDate);
                    int lastAlert = mDB.GetLastAlertNumb();
                    int oldLastAlert = AppSharedPref.getInt("LastAlert_NUM" + GetUserID(), 0);
                    // The mark never goes down: stored 120 and a highest stored alert of 95 keep
                    // 120.
                    AppSharedPref.putInt("LastAlert_NUM" + GetUserID(), Math.max(lastAlert, oldLastAlert));
                }
                mDB.close();
                // The badge is redrawn even when the download failed, and runnableResponse gets
                // the alerts request's success flag and response.
                showAlertCount();
                if (runnableResponse != null) {
                    runnableResponse.SetSuccess(isSuccess);
                    runnableResponse.SetResponce(Response);
                    runnableResponse.run();
                }
            }
        }, WSResponce.METHOD_POST);
        // The device ID with |Android, the last open date and the last alert number form the
        // request parameter.
        String param = CommonFunctions.getMemberAlertParam(androidID + "|Android", LAST_OPEN_DATE, UpdateAlertID + "");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetMemberAlerts), "", param));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(new MemberMessagesDB(this));
        ws.AddRequest(req);
        // No progress dialog, as this runs behind whatever screen is on show.
        ws.showProgressDialog(false);
        ws.StartInBackGround();
    }

    /**
     * The number of unread alerts on the menu button and on the alerts item of the bottom bar.
     */
    public void showAlertCount() {
        MemberMessagesDB db = new MemberMessagesDB(this);
        int count = db.MemberUnreadMemberMessageCount();
        db.close();
        // A count of 0 gives blank text and hidden badges.
        String text = count > 0 ? String.valueOf(count) : "";

        TextView txtCountMenu = (TextView) findViewById(R.id.txtCountMenu);
        txtCountMenu.setText(text);
        // The menu badge shows only while the menu button does, so a screen showing Back hides it.
        txtCountMenu.setVisibility(count > 0 && findViewById(R.id.imgMenu).getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        LinearLayout container = (LinearLayout) findViewById(R.id.LLBottomItems);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Item item = (Item) child.getTag();
            TextView badge = (TextView) child.findViewById(R.id.txtBottomBadge);
            badge.setText(text);
            // Every bottom item gets the text, but only the alerts item (module 2) shows it.
            badge.setVisibility(item.mModule == 2 && count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Records this device's settings change (time zone, signed-in user) with the app's
     * analytics, which MosaicApplication uploads.
     */
    public void UpdateUserDevice(boolean isUserLoggedIn) {
        AnalyticsDB db = new AnalyticsDB(this);
        // The user ID goes in only for a signed-in user; the timestamp is GMT and the time zone is
        // the one chosen in settings.
        db.InsertAnalytics("DEVICE", "", "", "", "UPDATE", isUserLoggedIn ? GetUserID() : "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "",
                AppSharedPref.getSelectedTimeZone(), Constants.ANALYTIC_MODULE_SETTINGS);
        db.close();
    }

    /** Remembers today as the day key was last fetched. */
    public void storeCurrentDay(String key) {
        // Stored as yyyy-MM-dd text, which is what isNextDay compares.
        AppSharedPref.putString(key, CommonFunctions.convertDateToString("yyyy-MM-dd", new Date()));
    }

    /** True when key was not fetched today yet. */
    public boolean isNextDay(String key) {
        // A key never stored never matches, so the first call returns true.
        return !CommonFunctions.convertDateToString("yyyy-MM-dd", new Date()).equals(AppSharedPref.getString(key, ""));
    }

    /** Shares the app (the organisation's share text and link). */
    public void share() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        String sub = getMessage(this, "ShareAppsubject");
        // The {APP_NAME}, {ORG_NAME} and {URL} placeholders of the messages are filled before
        // sending; the chooser title is the APP_Share_App message.
        sub = sub.replace("{APP_NAME}", getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_SUBJECT, sub);
        String message = getMessage(this, "ShareAppMessage");
        message = message.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
        message = message.replace("{URL}", getOrg("APP_SHARE_URL"));
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, getMessage(this, "APP_Share_App")));
    }

    /** The event records carry no colours of their own, so an event is drawn in the organisation's brand colour. */
    @Override
    public void updateColors() {
        super.updateColors();
        // Runs after super.updateColors so the brand colour it copies is the new one.
        Constants.Eventbrandcolor = Constants.EventImagecolor = Constants.brandcolor;
    }

    /**
     * After the organisation or the language was downloaded again: colours, header and menu; after
     * a language change the screen on show is also drawn again, in the new texts.
     */
    public void ResetTheme() {
        // Colours come first so the header and the rebuilt bottom bar are drawn in them.
        updateColors();
        changeTheme();
        RefreshMenu();
        // Null during onCreate, before any tab holds a screen.
        Fragment top = mTabStacker.getCurrentTopFragment();
        if (Constants.langChange && top != null) {
            // Detaching and attaching the top fragment makes its view be built again with the new
            // texts; state-loss commits let this run after the state was saved.
            getSupportFragmentManager().beginTransaction().detach(top).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(top).commitAllowingStateLoss();
        }
    }

    // ---- header, panes, bottom bar ----

    private static final int[] HEADER_BUTTONS = {R.id.imgSearch, R.id.imgFilter, R.id.imgSort, R.id.imgBookmark,
            R.id.imgInfo, R.id.imgShare, R.id.imgRefresh, R.id.imgOpenApp, R.id.imgNewTweet, R.id.imgHandOut,
            R.id.imgFloorMap, R.id.imgFAQ, R.id.imgCapture, R.id.imgNewPost, R.id.imgAddCalendar, R.id.img_edit,
            R.id.img_badge, R.id.imgEdit, R.id.imgSave, R.id.imgCancel, R.id.imgDelete, R.id.imgProfile,
            R.id.LLSearch, R.id.txtCancelSearch};

    /** Hides the screen buttons of the header and shows the menu button. */
    public void ResetButton() {
        ResetButtonExceptMenu();
        ShowMenuButton();
    }

    /** Hides the screen buttons of the header; menu and back stay as they are. */
    public void ResetButtonExceptMenu() {
        for (int id : HEADER_BUTTONS)
            findViewById(id).setVisibility(View.GONE);
        // The header title is made visible again in case a screen had hidden it.
        findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
    }

    public void ShowBackButton() {
        // The menu badge is hidden with the menu button.
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.imgMenu).setVisibility(View.GONE);
        findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
    }

    public void HideBackButton() {
        // The badge is not brought back here; ShowMenuButton does that through showAlertCount.
        findViewById(R.id.llBackButton).setVisibility(View.GONE);
        findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
    }

    public void ShowMenuButton() {
        HideBackButton();
        showAlertCount();
    }

    /**
     * The header shows unless the screen on show draws its own (the T6 dashboard).
     */
    public void hideHeader() {
        Fragment top = mTabStacker.getCurrentTopFragment();
        findViewById(R.id.LLHeader).setVisibility(top instanceof DashboardT6Fragment ? View.GONE : View.VISIBLE);
    }

    /** Both panes back to the full width after a 50/50 layout. */
    public void ResetListDetailWidth() {
        // Fresh MATCH_PARENT RelativeLayout params replace the 50/50 ones, and the pane
        // backgrounds are cleared.
        android.widget.RelativeLayout.LayoutParams listParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        LLTabList.setLayoutParams(listParams);
        LLTabList.setBackgroundResource(0);
        android.widget.RelativeLayout.LayoutParams detailParams = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        LLTabDetail.setLayoutParams(detailParams);
        LLTabDetail.setBackgroundResource(0);
    }

    public void showBottomNavigation() {
        findViewById(R.id.LLHomeBottomBar).setVisibility(View.VISIBLE);
    }

    public void hideBottomNavigation() {
        findViewById(R.id.LLHomeBottomBar).setVisibility(View.GONE);
    }

    /**
     * The screen on show hears when the soft keyboard opens or closes (MainFragment.onShowKeyboard
     * / onHideKeyboard) until removeKeyboardListeners.
     */
    public void attachKeyboardListeners() {
        // A second attach is ignored while one listener is in place.
        if (keyboardListener != null)
            return;
        final View root = findViewById(android.R.id.content);
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                // Window height minus the bottom of the visible frame; above a quarter of the
                // height counts as a keyboard, e.g. 1920 high with the frame ending at 1100 gives
                // 820 > 480, shown, while a 126-pixel navigation bar does not.
                int keyboardHeight = screenHeight - r.bottom;
                boolean shown = keyboardHeight > screenHeight / 4;
                // Global layout fires on every layout pass, so mf is told only when the state
                // flips.
                if (shown != isKeyboardShown) {
                    isKeyboardShown = shown;
                    if (mf != null) {
                        if (shown)
                            mf.onShowKeyboard(keyboardHeight);
                        else
                            mf.onHideKeyboard();
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void removeKeyboardListeners() {
        // The state is reset too, so the next attach starts with the keyboard treated as hidden.
        if (keyboardListener != null)
            findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        keyboardListener = null;
        isKeyboardShown = false;
    }

    /**
     * Back goes to the screen on show first (MainFragment.performBack pops its tab or closes its
     * detail); at the root of a tab it leaves the app.
     */
    @Override
    public void onBackPressed() {
        Fragment top = mTabStacker.getCurrentTopFragment();
        // When the top is not a MainFragment, mf gets the Back press instead.
        MainFragment current = top instanceof MainFragment ? (MainFragment) top : mf;
        if (current != null && current.performBack()) {
            // Back at the root of the tab: the tab's module is the current one again, and the menu
            // button and the bottom bar return.
            if (mTabStacker.getCurrentTabSize() <= 1 && !shouldShowBackButton()) {
                Integer module = tabModules.get(mTabStacker.getCurrentTabName());
                if (module != null)
                    CurrentModule = module;
                ShowMenuButton();
                showBottomNavigation();
            }
            return;
        }
        // Reached when no screen handled Back (or there is none), so the activity's default Back
        // runs.
        super.onBackPressed();
    }
}
