/*
 * Builds a dashboard screen from two kinds of DashboardDB rows: "BUTTON" rows that are kept only
 * when their module is visible, and "AD" rows that are all kept. Both lists are sorted by item
 * number. The ads fill a horizontal banner list that snaps one item at a time, with one dot tab
 * per ad and a Handler that rotates the banner. The buttons are split into ViewPager pages, and
 * the page size comes from how many square buttons fit in the space left on screen. Views are
 * bound in onCreateView, then onViewCreated calls refreshView, which leads to rebindData, then
 * calculatePages, then loadDashboardItems. onStart and onStop start and stop the rotation.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardT7ViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT7Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.SmoothLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class DashboardT7Fragment extends DashboardBase {
    /**
     * Static, so every instance shares it; calculatePages overwrites it with rows times columns,
     * and 9 holds only until the first calculation.
     */
    public static int PAGE_SIZE = 9;
    protected RecyclerView banner_recycleView;
    protected CardView card_search;
    protected CustomInputEditText edit_search;
    protected CustomTextInputLayout til_search;
    protected BannerHomeT7Adapter bannerHomeT7Adapter;
    protected TabLayout tab_layout_banner;
    protected ViewPager view_pager;
    protected TabLayout tab_layout;
    protected int screenWidth;
    protected View headerId;
    /**
     * Index of the banner the rotation runnable last scrolled to. Only the runnable changes it, so
     * after a user swipe the next automatic step still counts on from this value.
     */
    private int bannerPos = 0;
    boolean isResized = false;
    /**
     * Rotation interval in milliseconds; onViewCreated may replace it with a configured number of
     * seconds.
     */
    protected long banner_delay_time = 5000;
    private SmoothLinearLayoutManager bannerLayoutManger;
    boolean isPortrait = true;
    /**
     * True from the start of a drag until the list goes idle. The runnable's
     * smoothScrollToPosition never enters the dragging state, so only finger-driven scrolls move
     * the dots in onScrolled.
     */
    boolean isUserScrolling = false;
    RecyclerView.OnScrollListener onBannerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isUserScrolling = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isUserScrolling = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isUserScrolling) {
                // There is one dot tab per ad, in the same order, so the first visible adapter
                // position is also the index of the tab to select.
                int numb = bannerLayoutManger.findFirstVisibleItemPosition();
                TabLayout.Tab tab = tab_layout_banner.getTabAt(numb);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    };
    private TextView txt_header;
    private ImageView img_bg_1;
    private ImageView img_bg_2;
    private ImageView img_menu;
    private ImageView img_share;
    private DashboardT7ViewPagerAdapter dashboardViewPagerAdapter;

    private ArrayList<DashboardT7Bean> dashboardItems;
    private ArrayList<DashboardT7Bean> dashboardAdsItems;
    private RequestManager imageLoader;
    private Handler bannerHandler = new Handler(Looper.getMainLooper());
    /**
     * Moves the banner forward one item and wraps past the end. With three ads the positions go 0,
     * 1, 2, 0. It then selects the matching dot and schedules itself again after
     * banner_delay_time.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (bannerHomeT7Adapter != null) {
                if (bannerPos < (bannerHomeT7Adapter.getItemCount() - 1)) {
                    bannerPos++;
                } else {
                    bannerPos = 0;
                }
                banner_recycleView.smoothScrollToPosition(bannerPos);
            }

            if (tab_layout_banner != null) {
                tab_layout_banner.selectTab(tab_layout_banner.getTabAt(bannerPos));
            }
            // Removing any pending copy before posting keeps at most one rotation callback queued,
            // even if this runs while another post is waiting.
            bannerHandler.removeCallbacks(this);
            bannerHandler.postDelayed(this, banner_delay_time);

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout and stores every view the later methods use; nothing is sized or
        // filled with data until onViewCreated.
        View root = inflater.inflate(R.layout.fragment_dashboard_t7, container, false);
        img_menu=root.findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs a click on the host's own menu view instead of opening a menu here, so
                // the menu behaves the same as it does from the host.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });
        img_share=root.findViewById(R.id.img_share);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        img_bg_1 = root.findViewById(R.id.img_bg_1);
        // Both backgrounds are tinted with the brand colour from a mutated drawable, so the tint
        // does not change other users of that drawable, and then both are hidden.
        img_bg_1.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_1, brandcolor));

        img_bg_2 = root.findViewById(R.id.img_bg_2);
        img_bg_2.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_2, brandcolor));

        img_bg_1.setVisibility(View.GONE);
        img_bg_2.setVisibility(View.GONE);


        txt_header=root.findViewById(R.id.txt_header);
        txt_header.setTag("donotchangefont");
        txt_header.setText(getResourceString(R.string.app_name));
        card_search=root.findViewById(R.id.card_search);
        til_search=root.findViewById(R.id.til_search);
        edit_search=root.findViewById(R.id.edit_search);
        banner_recycleView=root.findViewById(R.id.banner_recycleView);
        view_pager=root.findViewById(R.id.view_pager);
        tab_layout_banner=root.findViewById(R.id.tab_layout_banner);
        tab_layout=root.findViewById(R.id.tab_layout);
        headerId=root.findViewById(R.id.headerId);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The Glide manager must exist before refreshView runs below, because binding the banner
        // adapter loads images through it.
        imageLoader = Glide.with(view.getContext());
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        isResized = false;
        super.onViewCreated(view, savedInstanceState);

        // Orientation decides the banner ratio and the banner height used in calculatePages.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        screenWidth = CommonFunctions.getScreenWidth(getContext());
        RelativeLayout headerLayout=view.findViewById(R.id.headerId);

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)headerLayout.getLayoutParams();
        // onStart lays the window out fullscreen, so content draws under the status bar; this top
        // margin pushes the header below it.
        params.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
        headerLayout.setLayoutParams(params);
        bannerLayoutManger = new SmoothLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        banner_recycleView.setLayoutManager(bannerLayoutManger);
        // PagerSnapHelper makes each fling settle on exactly one banner.
        SnapHelper bannerSnapHelper = new PagerSnapHelper();
        bannerSnapHelper.attachToRecyclerView(banner_recycleView);
        String temp = getMessage(getContext(), "APP_HomeT7BannerTime");
        try {
            // The configured value is in seconds, so "8" becomes 8000 ms. A missing or non-numeric
            // value throws and is ignored, which keeps the 5000 ms default.
            banner_delay_time = Integer.parseInt(temp) * 1000L;
        } catch (Exception ignored) {

        }
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        Cursor dataCursor = null;
        DashboardDB mainCatDB = new DashboardDB(getContext());
        dataCursor = mainCatDB.FetchItems("BUTTON");
        if (dashboardItems == null) {
            dashboardItems = new ArrayList<>();
        } else {
            dashboardItems.clear();
        }
        if (dashboardAdsItems == null) {
            dashboardAdsItems = new ArrayList<>();
        } else {
            dashboardAdsItems.clear();
        }
        String temp;
        MainMenuDB menuDB;
        DashboardT7Bean dashboardT7Bean;

        // A cursor that is null, empty or missing the ITEM_PATH column adds nothing, so the button
        // list stays empty; getCount() > 0 makes the do-while after moveToFirst safe.
        if (dataCursor != null && dataCursor.getCount() > 0 && dataCursor.getColumnIndex("ITEM_PATH") != -1) {

            dataCursor.moveToFirst();
            do {

                temp = MainDB.getString(dataCursor, "ITEM_URL");
                // A separate MainMenuDB is opened and closed for each row, to check whether the
                // module named by ITEM_URL is visible; rows that fail the check are skipped.
                menuDB = new MainMenuDB(getContext());
                boolean visible = menuDB.isModuleVisible(temp);
                menuDB.close();
                if (visible) {
                    dashboardT7Bean = new DashboardT7Bean();
                    dashboardT7Bean.setITEM_TYPE((MainDB.getString(dataCursor, "ITEM_TYPE")));
                    dashboardT7Bean.setIS_MODULE((MainDB.getBoolean(dataCursor, "IS_MODULE")));
                    dashboardT7Bean.setITEM_ENABLED((MainDB.getBoolean(dataCursor, "ITEM_ENABLED")));
                    dashboardT7Bean.setITEM_NUMBER((MainDB.getInt(dataCursor, "ITEM_NUMBER")));
                    dashboardT7Bean.setITEM_PATH((MainDB.getString(dataCursor, "ITEM_PATH")));
                    dashboardT7Bean.setITEM_TEXT((MainDB.getString(dataCursor, "ITEM_TEXT")));
                    dashboardT7Bean.setITEM_CODE((MainDB.getString(dataCursor, "ITEM_CODE")));
                    dashboardT7Bean.setITEM_URL(temp);
                    dashboardT7Bean.setTITLE((MainDB.getString(dataCursor, "TITLE")));
                    dashboardItems.add(dashboardT7Bean);

                }

            } while (dataCursor.moveToNext());

        }


        // The button cursor is released before the variable is reused for the ad query.
        mainCatDB.cursorDeactivate(dataCursor);
        dataCursor = mainCatDB.FetchItems("AD");

        // Ad rows pass through the same cursor checks, but no module visibility filter is applied.
        if (dataCursor != null && dataCursor.getCount() > 0 && dataCursor.getColumnIndex("ITEM_PATH") != -1) {

            dataCursor.moveToFirst();
            do {

                temp = MainDB.getString(dataCursor, "ITEM_URL");
                dashboardT7Bean = new DashboardT7Bean();
                dashboardT7Bean.setITEM_TYPE((MainDB.getString(dataCursor, "ITEM_TYPE")));
                dashboardT7Bean.setIS_MODULE((MainDB.getBoolean(dataCursor, "IS_MODULE")));
                dashboardT7Bean.setITEM_ENABLED((MainDB.getBoolean(dataCursor, "ITEM_ENABLED")));
                dashboardT7Bean.setITEM_NUMBER((MainDB.getInt(dataCursor, "ITEM_NUMBER")));
                dashboardT7Bean.setITEM_PATH((MainDB.getString(dataCursor, "ITEM_PATH")));
                dashboardT7Bean.setITEM_TEXT((MainDB.getString(dataCursor, "ITEM_TEXT")));
                dashboardT7Bean.setITEM_CODE((MainDB.getString(dataCursor, "ITEM_CODE")));
                dashboardT7Bean.setITEM_URL(temp);
                dashboardT7Bean.setTITLE((MainDB.getString(dataCursor, "TITLE")));
                dashboardAdsItems.add(dashboardT7Bean);
            } while (dataCursor.moveToNext());

        }


        mainCatDB.cursorDeactivate(dataCursor);
        Comparator<Object> comparator = new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Sorts ascending by ITEM_NUMBER; for example items numbered 7 and 3 give 7 − 3 =
                // 4 > 0, so 3 comes first.
                return (((DashboardT7Bean) o1).getITEM_NUMBER() - ((DashboardT7Bean) o2).getITEM_NUMBER());
            }

        };
        if (dashboardItems != null && dashboardItems.size() > 0)
            Collections.sort(dashboardItems, comparator);
        if (dashboardAdsItems != null && dashboardAdsItems.size() > 0)
            Collections.sort(dashboardAdsItems, comparator);
        rebindData();
    }

    private void rebindData() {
        //setup top banners
        if (bannerHomeT7Adapter == null) {
            bannerHomeT7Adapter = new BannerHomeT7Adapter(dashboardAdsItems);
            banner_recycleView.setAdapter(bannerHomeT7Adapter);
        } else {
            bannerHomeT7Adapter.updateItems(dashboardAdsItems);
        }
        // Removing the scroll listener before adding it keeps exactly one copy attached across
        // repeated refreshes.
        banner_recycleView.removeOnScrollListener(onBannerScrollListener);
        banner_recycleView.addOnScrollListener(onBannerScrollListener);

        tab_layout_banner.removeAllTabs();
        // Dots are shown only for two or more ads. The first tab is added as selected, so the
        // indicator starts on position 0.
        if (dashboardAdsItems.size() <= 1) {
            tab_layout_banner.setVisibility(View.GONE);
        } else {
            tab_layout_banner.setVisibility(View.VISIBLE);
            for (int i = 0; i < dashboardAdsItems.size(); i++) {
                TabLayout.Tab tab = tab_layout_banner.newTab();
                tab_layout_banner.addTab(tab, i == 0);

            }
            updateTabIndicator(tab_layout_banner, tab_layout_banner.getSelectedTabPosition());
        }
        // A tab listener is added on every rebind; each one repaints the dots so only the selected
        // position carries the brand-coloured drawable.
        tab_layout_banner.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIndicator(tab_layout_banner, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Clears any earlier rotation before deciding again; with zero or one ad nothing is
        // posted, so the banner stays still.
        bannerHandler.removeCallbacks(runnable);
        //setup auto rotation for banners
        if (dashboardAdsItems.size() > 1)
            bannerHandler.postDelayed(runnable, banner_delay_time);
        calculatePages();

    }

    private void calculatePages() {
        // Before layout the header height reads 0, so a 60dp fallback is used.
        int headerHeight = headerId.getHeight();
        if (headerHeight <= 0) {
            headerHeight = CommonFunctions.convertDpToPixel(60, MosaicApplication.getInstance());

        }
        int extraMargin = CommonFunctions.convertDpToPixel(30, MosaicApplication.getInstance());
        int bannerHeight = 0;
        if (banner_recycleView.getVisibility() == View.VISIBLE) {
            if (isPortrait)
                bannerHeight = screenWidth / 2;
            else
                bannerHeight = screenWidth / 4;
        }
        int searchHeight = 0;
        if (card_search.getVisibility() == View.VISIBLE) {
            searchHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 70);
        }
        int tabsHeight = 0;
        if (tab_layout.getVisibility() == View.VISIBLE) {
            tabsHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 20);
        }

        // Works out the vertical space left for buttons. For example, with a density of 3, a
        // 1080×2340 px portrait screen, and search, banner and tabs all visible: 2340 − 180 − 210
        // − 540 − 60 − 90 = 1260 px.
        int viewSpace = getScreenHeight() - headerHeight - searchHeight - bannerHeight - tabsHeight - extraMargin;
        int col = CommonFunctions.getT7DashboardCols(MosaicApplication.getInstance());
        // Buttons are square and share the width minus 40dp. Continuing the example with 3
        // columns: (1080 − 120) / 3 = 320 px, 1260 / 320 = 3 rows, so PAGE_SIZE = 9.
        int btnSize = (screenWidth - CommonFunctions.convertDpToPixel(40, MosaicApplication.getInstance())) / col;
        int row = viewSpace / btnSize;
        PAGE_SIZE = row * col;
        // When the space is smaller than one button, row becomes 0; falling back to one row of col
        // items keeps the page count division in loadDashboardItems from dividing by zero.
        if (PAGE_SIZE <= 0)
            PAGE_SIZE = col;

        //Resize Banner
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) banner_recycleView.getLayoutParams();
        if (isPortrait) {
            // These ratios match the bannerHeight assumed above: width/2 in portrait and width/4
            // in landscape.
            params.dimensionRatio = "2:1";
        } else {
            params.dimensionRatio = "4:1";
        }
        banner_recycleView.setLayoutParams(params);
        loadDashboardItems();
    }


    private void loadDashboardItems() {
        // Rounds the page count up, so 20 buttons with PAGE_SIZE 9 give 3 pages; an empty list
        // gives 0 pages.
        int pages = (int) Math.ceil((double) dashboardItems.size() / (double) PAGE_SIZE);

        // view pager adapter set
        view_pager.setSaveFromParentEnabled(false);
        view_pager.setOffscreenPageLimit(0);
        // A new adapter is built on every call, so a change in PAGE_SIZE after rotation re-splits
        // the pages.
        dashboardViewPagerAdapter = new DashboardT7ViewPagerAdapter(getContext().getSupportFragmentManager(), pages, dashboardItems);
        view_pager.setAdapter(dashboardViewPagerAdapter);
        // Creates one tab per adapter page; the strip is hidden when there is at most one page.
        tab_layout.setupWithViewPager(view_pager);
        if (pages <= 1) {
            tab_layout.setVisibility(View.GONE);
        } else {
            tab_layout.setVisibility(View.VISIBLE);
        }
        // Repaints the page dots on selection, like the banner dots.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabIndicator(tab_layout, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void updateTabIndicator(TabLayout tab_layout, int position) {
        // Every tab is given a background on each call, so the previously selected dot goes back
        // to the default drawable.
        for (int i = 0; i < tab_layout.getTabCount(); i++) {
            if (i == position) {
                tab_layout.getTabAt(i).view.setBackground(GetDrawableMutate(R.drawable.selected_dot, brandcolor));
            } else {
                tab_layout.getTabAt(i).view.setBackground(GetDrawable(R.drawable.default_dot));
            }

        }
    }

    public void share() {
        MosaicApplication.getInstance().trackAppShare();
        Intent sharingintent = new Intent();
        sharingintent.setAction(Intent.ACTION_SEND);
        // Fills the subject and body templates by replacing the {APP_NAME}, {ORG_NAME} and {URL}
        // placeholders with app and organisation values before showing the system chooser.
        sharingintent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
        sharingintent.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
        sharingintent.setType("text/plain");
        startActivity(Intent.createChooser(sharingintent, "Share via"));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests a light status bar while the fragment is started; onStop sets only the
        // fullscreen flag, which drops the light status bar again.
        Objects.requireNonNull(getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bannerHandler.removeCallbacks(runnable);
        // Restarts rotation when the fragment becomes visible again, but only once the ad list
        // exists and holds more than one item.
        if (dashboardAdsItems != null && dashboardAdsItems.size() > 1)
            bannerHandler.postDelayed(runnable, banner_delay_time);
    }

    @Override
    public void onStop() {
        super.onStop();
        Objects.requireNonNull(getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Stops the rotation so the runnable does not keep scrolling a banner that is no longer
        // visible.
        bannerHandler.removeCallbacks(runnable);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the width and orientation, because both feed the page size and banner ratio
        // that calculatePages recomputes.
        screenWidth = CommonFunctions.getScreenWidth(getContext());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        calculatePages();
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // Sets the showAdds flag back to false after the base class has shown the buttons, as
        // onViewCreated also does.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    /**
     * Banner adapter over its own copy of the ad beans; item ids are the positions, set as stable
     * ids.
     */
    protected class BannerHomeT7Adapter extends RecyclerView.Adapter<BannerHomeT7Adapter.BannerViewHolder> {

        private ArrayList<DashboardT7Bean> arrayListAds = new ArrayList<>();

        BannerHomeT7Adapter(ArrayList<DashboardT7Bean> arrayListAds) {

            this.arrayListAds.addAll(arrayListAds);
            setHasStableIds(true);
        }

        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_banner_dashboard_t7, parent, false);
            return new BannerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final BannerViewHolder holder, int position) {
            final DashboardT7Bean sponsorData = arrayListAds.get(position);
            // The bound bean is stored on the image view's tag.
            holder.img_banner.setTag(sponsorData);
            holder.img_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tblUrl = sponsorData.getITEM_URL();
                    // Only URLs beginning with "http" open in the web view; taps on other or empty
                    // URLs do nothing.
                    if (CommonFunctions.HasValue(tblUrl) && tblUrl.startsWith("http")) {
                        openURLInWebView(tblUrl);
                    }
                }
            });
            String temp = sponsorData.getITEM_PATH();
            // With no image path no Glide request is made, so the view keeps whatever it showed
            // before unless recycling cleared it.
            if (CommonFunctions.HasValue(temp)) {
                RequestBuilder<Drawable> thumbnailRequest = imageLoader.load(temp).apply(CommonFunctions.getGlideRequestOptions(holder.img_banner.getContext())).dontAnimate();
                thumbnailRequest.into(holder.img_banner);
            }

        }

        @Override
        public void onViewRecycled(@NonNull BannerViewHolder holder) {
            if (holder.img_banner != null) {
                // Clearing the Glide target when a holder is recycled stops a pending load from
                // landing on a view that has been reused for another banner.
                imageLoader.clear(holder.img_banner);
            }
            super.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return arrayListAds.size();
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView img_banner;

            public BannerViewHolder(@NonNull View itemView) {
                super(itemView);
                img_banner = itemView.findViewById(R.id.img_banner);

            }
        }

        public void updateItems(ArrayList<DashboardT7Bean> arrayListAds) {
            // Replaces the copied list and refreshes every row, because positions, and therefore
            // ids, may now point to different ads.
            this.arrayListAds.clear();
            this.arrayListAds.addAll(arrayListAds);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
