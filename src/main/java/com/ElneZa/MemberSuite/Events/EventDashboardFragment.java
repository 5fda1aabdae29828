/*
 * Shows an event's dashboard: a header image (the event image, or the current organisation's logo
 * as a fallback) above a paged grid of items read from EventMoreDB. When the view is created, a
 * Handler message starts the image load and then calls performOncreate, which either fetches data
 * through GetInfo or calls rebindData directly. Once the image arrives, its scaled height decides
 * how many grid rows fit under it; that count goes into the static PAGE_SIZE before rebindData
 * runs again, so the grid is split into ViewPager pages of that size. rebindData filters the
 * stored items against the event's registration, evaluation and login state, sorts them and hands
 * them to DashboardViewPagerAdapter. Returning through the tab stack, activity results and
 * configuration changes either repeat this rebinding or pass the event on to the visible page
 * fragment.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventDashboardFragment extends BaseEventDetailFragment {

    private View view;
    private LayoutInflater inflater;
    private MapMarker map;

    private ProgressBar pbarImage;
    private ImageView imgImage;
    private RequestManager imageLoader;
    private Handler imageHander;
    private NewEventInfo eventInfo;
    private String strHeader;
    private RelativeLayout rlImage;
    private LinearLayout llContentMain;
    private String JoinUrl;

    /**
     * Rebuilt from scratch on every rebindData call: cleared, refilled from the database, sorted,
     * then possibly given an edit-registration entry at index 0.
     */
    private List<EventMoreDetail> eventMoreList = new ArrayList<EventMoreDetail>();

    private boolean inEventMoreDetail = false;
    private DashboardViewPagerAdapter dashboardViewPagerAdapter;
    private ViewPager view_pager;
    TabLayout tabLayout;
    private int Numoftabs = 2;
    private int infoPage = 0;
    private ArrayList<String> listType = new ArrayList<>();

    /**
     * Static, so every instance shares it. It starts at 12 and is overwritten with the number of
     * rows that fit times the getDashboardCols value once the header image has been measured; that
     * path never leaves it at zero or below.
     */
    public static int PAGE_SIZE = 12;

    /**
     * Completion runnable handed to the web request in ExecuteEvent; running it rebuilds the pages
     * from what is then in EventMoreDB.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            rebindData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {
        /**
         * to apply different theme on different view
         */
        inflater = i.cloneInContext(new ContextThemeWrapper(getActivity(),
                R.style.TabAppTheme));

        trackView("Event-Dashboard - " + GetEventCode());

        SubModule = "More";

        // Cleared before the base onCreateView runs, as it also is when the screen is returned to
        // via BACK.
        LastID = "";
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.event_dashboard_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;

        Header = getMessage(getContext(), "APP_Dashboard");

        setHeader(Header);

        // Glide bound to this fragment, so its loads follow the fragment's lifecycle.
        imageLoader = Glide.with(this);

        // On tablets the dashboard takes the list pane alone: the detail pane is hidden and the
        // widths are reset. The same steps are repeated on a BACK return.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        return view;
    }

    @Override
    public void goEventBind() {
        // Refreshed before rebinding because the filters in rebindData read the registration,
        // evaluation and purchase flags from eventInfo.
        eventInfo = getEventInfo();

        rebindData();

        // The update is also pushed to an EventDetailFragment if one is on top of the tab stack,
        // so that screen does not keep stale event data.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment) {
            EventDetailFragment fragment = (EventDetailFragment) getHomeInstance().mTabStacker.getCurrentTopFragment();
            fragment.goEventBind();
        }
    }

    @Override
    public void goEventDashboardBind() {
        // Same refresh as goEventBind, without notifying a detail fragment on top.
        eventInfo = getEventInfo();
        rebindData();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return to this screen resets state; any other present reason does nothing beyond
        // the base handling.
        if (reason == TabStacker.PresentReason.BACK) {
            map = null;
            LastID = "";

            toggleEventButtons();

            if (isTablet) {

                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }

            // The visible page fragment is told about the return too, so it can react in its own
            // way.
            if (view_pager != null && view_pager.getAdapter() != null) {
                Fragment fragment = ((DashboardViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                if (fragment instanceof DashboardPageFragment) {
                    ((DashboardPageFragment) fragment).onTabFragmentPresented(reason);
                }
            }

            // Each flag is cleared before rebinding, so one refresh request causes one rebuild.
            if (AppSharedPref.shouldRefreshDashboard()) {
                if (AppSharedPref.shouldRefreshDashboard()) {
                    AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, false);
                }
                eventInfo = getEventInfo();
                rebindData();
            }

            if (AppSharedPref.getRegPaymentDone()) {
                AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);
                eventInfo = getEventInfo();
                rebindData();
            }
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        llContentMain = (LinearLayout) rootView.findViewById(R.id.LLItemLists);
        rlImage = (RelativeLayout) rootView.findViewById(R.id.rlImage);
        view_pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // autoRefresh is true, so the page dots follow whatever adapter rebindData installs later.
        tabLayout.setupWithViewPager(view_pager, true);

        eventInfo = getEventInfo();
        imgImage = (ImageView) rootView.findViewById(R.id.imgEventImage);


        pbarImage = (ProgressBar) rootView.findViewById(R.id.pbarImage);

        // Created on the thread running onViewCreated. Each message repeats image selection and
        // loading, which is how onConfigurationChanged gets the image and PAGE_SIZE recomputed.
        imageHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String imgUrlToLoad = null;

                // The event's own image wins and the organisation logo is the fallback. With
                // neither, no load starts and PAGE_SIZE keeps its current value.
                if (!CommonFunctions.HasValue(eventInfo.MEET_IMAGE)) {
                    OrganizationInfo info = getCurrentOrganisazion();

                    if (info != null && CommonFunctions.HasValue(info.Org_Logo)) {
                        imgUrlToLoad = info.Org_Logo;
                    }
                } else {
                    imgUrlToLoad = eventInfo.MEET_IMAGE;
                }


                if (CommonFunctions.HasValue(imgUrlToLoad)) {

                    imageLoader.load(imgUrlToLoad).apply(CommonFunctions.getGlideRequestOptions(getContext())).
                            addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its normal failure
                                    // handling; the grid is still built by performOncreate below
                                    // with the old PAGE_SIZE.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    // The target is the one created by into(imgImage) below, so
                                    // this view is imgImage.
                                    ImageView imageView = ((DrawableImageViewTarget) target).getView();

                                    Bitmap bit = CommonFunctions.createBitmapFromDrawable(resource);

                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setBackgroundColor(Color.WHITE);

                                    //calculate the remaining height of the screen to size the image and the number of icons per page
                                    int screenWidth = getScreenWidth();
                                    int screenHight = (getScreenHeight() - getFooterHeight()) - getHeaderHeight();
                                    // This value is both the item count per row and the divisor of
                                    // the screen width, so on phones each row is about one square
                                    // cell high.
                                    int baseRows = CommonFunctions.getDashboardCols(getContext());
                                    int MIN_LINES_BEFORE_FOLD = 1;
                                    int lineHeight = screenWidth / baseRows;

                                    Bitmap bitmap;
                                    Bitmap foldedBitmap;


                                    // Tablets use a fixed row height instead: 250 px at xhdpi or
                                    // denser, otherwise 150 px. Phones keep width / cols, for
                                    // example 1080 / 3 = 360.
                                    if (isTablet) {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                                            lineHeight = 250;
                                        } else {
                                            lineHeight = 150;
                                        }
                                    } else {
                                        lineHeight = screenWidth / baseRows;
                                    }
                                    // Tall or square image: it is scaled to fit the height left
                                    // after one row, minus three dp_20 margins except in tablet
                                    // landscape. The leftover height, integer-divided by the row
                                    // height, gives the rows per page. Example: height 1600, row
                                    // 360 and margin 180 ask for 1060; a 1060-high result leaves
                                    // 540 / 360 = 1 row, so 3 items with 3 columns.
                                    if (bit.getHeight() >= bit.getWidth()) {

                                        int MarginTopFoldedImage = (int) getResources().getDimension(R.dimen.dp_20) * 3;
                                        if (isTablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                            foldedBitmap = CommonFunctions.fullHeightImage(bit, screenHight - lineHeight);
                                        } else {
                                            foldedBitmap = CommonFunctions.fullHeightImage(bit, (screenHight - lineHeight) - MarginTopFoldedImage);
                                        }
                                        int free_space_remaining = (screenHight - foldedBitmap.getHeight()) / lineHeight;

                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                        bitmap = foldedBitmap;

                                        PAGE_SIZE = free_space_remaining * baseRows;

                                    } else {
                                        // Wide image: it is first scaled to the full screen width.
                                        // If that leaves less than one row of space, it is scaled
                                        // down again to leave one row plus 20 dp.
                                        foldedBitmap = CommonFunctions.fullWidthImage(bit, screenWidth);
                                        int maxHeight = foldedBitmap.getHeight();

                                        if ((maxHeight + lineHeight) > screenHight) {

                                            foldedBitmap = CommonFunctions.fullHeightImage(foldedBitmap, screenHight - lineHeight - CommonFunctions.convertDpToPixel(20, getContext()));

                                            maxHeight = foldedBitmap.getHeight();
                                        }

                                        // Rows below the image, less MIN_LINES_BEFORE_FOLD.
                                        // Example: height 1600, image 600 and row 360 give 1000 /
                                        // 360 = 2, minus 1 = 1 row, so PAGE_SIZE is 3 with 3
                                        // columns.
                                        int maxRow = (screenHight - maxHeight) / lineHeight;

                                        maxRow = maxRow - MIN_LINES_BEFORE_FOLD;

                                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                        bitmap = foldedBitmap;

                                        PAGE_SIZE = maxRow * baseRows;
                                    }

                                    imageView.setImageBitmap(bitmap);

                                    // A row count of zero or less (image too tall for the space)
                                    // falls back to one row per page, which keeps the page-count
                                    // division in rebindData valid.
                                    if (PAGE_SIZE <= 0) {
                                        PAGE_SIZE = baseRows;
                                    }

                                    // Rebuilt here because PAGE_SIZE has just changed; the earlier
                                    // build from performOncreate used the previous size.
                                    rebindData();

                                    // Returning true tells Glide the resource was handled, so
                                    // Glide does not also set the drawable; the view shows only
                                    // the rescaled bitmap set above.
                                    return true;
                                }
                            }).into(imgImage);

                }

                // Called right after the load starts, not when it finishes, so the grid first
                // appears with the previous PAGE_SIZE.
                performOncreate();

                // Cleared after the first run, so later messages get no delay while the flag stays
                // false.
                Constants.SHOW_EVENT_INFO_DEFAULT = false;
            }
        };

        // The one-second delay is used only for an unregistered user while SHOW_EVENT_INFO_DEFAULT
        // is set. Without eventInfo no message is sent, and neither the image nor the grid is
        // loaded here.
        int delay = 0;
        if (eventInfo != null) {

            if (!eventInfo.IS_REG && Constants.SHOW_EVENT_INFO_DEFAULT) {
                delay = 1000;
            }

            imageHander.sendEmptyMessageDelayed(0, delay);
        }

        super.onViewCreated(rootView, savedInstanceState);
    }

    private void rebindData() {
        // Both lists are emptied first because every call rebuilds them in full; adding without
        // clearing would duplicate items and pages.
        if (eventMoreList != null) {
            eventMoreList.clear();
        }
        if (listType != null) {
            listType.clear();
        }

        EventMoreDB moreDB = new EventMoreDB(getContext());


        ArrayList<EventMoreDetail> dbList = moreDB.getEventMoreList();

        if (dbList != null && dbList.size() > 0) {

            for (EventMoreDetail info : dbList) {

                // BADGE needs a logged-in user and a registered event. EVENT_EVALUATION is kept
                // when a nonzero POLL_SURVEY_ID exists (relabelled as completed once
                // POLL_COMPLETED is set) or, failing that, when an evaluation URL exists. All
                // other types pass.
                if (info.Type.equalsIgnoreCase("BADGE")) {

                    if (CommonFunctions.HasValue(GetUserID())) {

                        if (eventInfo != null && eventInfo.IS_REG) {
                            eventMoreList.add(info);
                        }
                    }

                } else if (info.Type.equalsIgnoreCase("EVENT_EVALUATION")) {

                    if (eventInfo != null) {
                        if (CommonFunctions.HasValue("" + eventInfo.POLL_SURVEY_ID) && eventInfo.POLL_SURVEY_ID != 0) {

                            if (!eventInfo.POLL_COMPLETED) {
                                eventMoreList.add(info);
                            } else {
                                // The database object itself is changed to the completed title and
                                // a registered icon, then kept.
                                info.Title = getMessage(getContext(), "APP_Eval_Comp");
                                info.ImageResource = R.drawable.ic_event_registered;
                                eventMoreList.add(info);
                            }

                        } else {
                            if (CommonFunctions.HasValue(eventInfo.EVENT_EVAL_URL)) {
                                eventMoreList.add(info);
                            }
                        }
                    }
                } else if (info.Type.equalsIgnoreCase("TRACKS")) {
                    eventMoreList.add(info);
                } else {
                    eventMoreList.add(info);
                }
            }

            // Sorts by ascending SortOrder; Collections.sort is stable, so equal values keep their
            // database order.
            Comparator comperator = new Comparator() {
                public int compare(Object obj1, Object obj2) {
                    int n1 = ((EventMoreDetail) obj1).SortOrder;
                    int n2 = ((EventMoreDetail) obj2).SortOrder;
                    return n1 - n2;
                }
            };

            Collections.sort(eventMoreList, comperator);
        }

        // Added after sorting, so edit-registration always sits first. It needs a future event, a
        // logged-in registered user, and both purchasing and registration enabled.
        if (!eventInfo.IS_PAST && CommonFunctions.HasValue(GetUserID()) && eventInfo.IS_REG && eventInfo.ALLOW_PURCHASE && eventInfo.REG_ENABLED) {
            eventMoreList.add(0, new EventMoreDetail(getMessage(getContext(), "APP_EditRegistration"), "REGISTER", R.drawable.ic_edit_badge));
        }

        if (eventMoreList == null) {
            eventMoreList = new ArrayList<>();
        }


        if (eventMoreList.size() > 0) {

            // one page of PAGE_SIZE items per "OTHER" entry in listType
            int Numoftabs = (int) Math.ceil((double) eventMoreList.size() / PAGE_SIZE);


            infoPage = 0;


            // Example: 13 items with PAGE_SIZE 12 give ceil(1.08) = 2 pages, so listType holds two
            // OTHER entries.
            for (int i = 0; i < Numoftabs; i++) {

                listType.add("OTHER");
            }

            // page indicator dots are hidden when there is only one page
            dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getContext().getSupportFragmentManager(), Numoftabs, listType, eventMoreList);
            // A new adapter replaces the old one on every rebind, carrying the fresh list and page
            // count.
            view_pager.setAdapter(dashboardViewPagerAdapter);
            dashboardViewPagerAdapter.notifyDataSetChanged();

            view_pager.setSaveFromParentEnabled(false);
            view_pager.setOffscreenPageLimit(0);

            if (dashboardViewPagerAdapter.getCount() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }

            // Selecting a page resets the header to the dashboard title.
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    Header = getMessage(getContext(), "APP_Dashboard");
                    setHeader(Header);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // No item survived the filters and no registration entry was added, so the no-data
            // screen is shown instead of pages.
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }

        // Ads are started at the end of every rebind, whether or not items were found.
        StartAds();
    }


    private void ExecuteEvent() {

        WSResponce responce = new WSResponce(getContext());

        // POST to GetData, keyed by event code plus EventMoreList, with startDrawing as its
        // runnable. EventMoreDB is attached with DeleteAllBeforeInsert set, and the EVENTS_WS_TIME
        // preference is emptied before the request starts.
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode() + "EventMoreList", startDrawing, WSResponce.METHOD_POST);

        EventMoreDB moreDB = new EventMoreDB(getContext());

        moreDB.DeleteAllBeforeInsert = true;

        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        String params = CommonFunctions.getEventMoreReqParam(GetEventCode());

        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetEventMore), "TO_DELETE=0", params));

        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(moreDB);
        responce.AddRequest(request);
        responce.Start();

    }


    @Override
    public void goNxt() {
        // After the base step, the dashboard reloads or rebinds depending on whether EVENT_MORE is
        // cached.
        super.goNxt();
        performOncreate();
    }

    @Override
    public boolean performBack() {
        map = null;
        // Only when no detail is open does this restore the dashboard header, ads and buttons. The
        // menu button shows on tablets in module 3, or on any device in module 30. The result is
        // false in every case.
        if (!inDetail()) {

            Header = getMessage(getContext(), "APP_Dashboard");
            setHeader(Header);

            StartAds();

            getHomeInstance().ResetButtonExceptMenu();
            if ((isTablet && HomeScreen.CurrentModule == 3) || HomeScreen.CurrentModule == 30) {
                ShowMenuButton();
            }
            toggleEventButtons();
        }
        return false;
    }

    @Override
    public void performOncreate() {
        // An empty EVENT_MORE preference means nothing is cached, so data is fetched through
        // GetInfo; otherwise the stored items are bound right away.
        String data = getFromPref("EVENT_MORE");
        if (!CommonFunctions.HasValue(data)) {
            GetInfo(getContext(), true);
        } else {
            rebindData();
        }
    }

    @Override
    public void LoadDetailFragment(MainFragment fragment) {
        super.LoadDetailFragment(fragment);

        // On tablets, opening a detail also shows the back button and the detail pane.
        if (isTablet) {
            ShowBackButtonInTablet();
            ShowDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("resultCodeEvent", "" + resultCode);
        // A successful login or logout changes which items apply (BADGE and REGISTER depend on the
        // user), so the data is fetched again.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            GetInfo(getContext(), true);
        }

        // Every result is also forwarded to the visible page fragment so it can handle its own
        // requests.
        if (view_pager.getAdapter() != null) {
            Fragment fragment = ((DashboardViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
            if (fragment instanceof DashboardPageFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int delay = 0;
        // Re-sending the image message recomputes the image size and PAGE_SIZE for the new screen
        // dimensions, using the same delay rule as onViewCreated.
        if (imageHander != null) {
            if (!eventInfo.IS_REG && Constants.SHOW_EVENT_INFO_DEFAULT) {
                delay = 1000;
            }

            imageHander.sendEmptyMessageDelayed(0, delay);
        }
    }

}
