/*
 * Builds a home dashboard screen with two parts: a horizontally snapping list of button items read
 * from a local database, and a bottom sheet that hosts either a news or an events child fragment.
 * onCreateView inflates and wires the views. onViewCreated fixes the header margin and icons, then
 * calls refreshView, which reloads the visible BUTTON rows sorted by ITEM_NUMBER, resets the
 * toggle state and calls rebindData. rebindData picks the sheet's child fragment from the first
 * item's TITLE, or from the first IMAGE row when no button is visible, and loads it into
 * ll_content_sheet. The past/upcoming toggle and the events data listener share isPast and
 * isFirstTime, while back presses and login changes are passed to the current child fragment mf.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.DashboardItemsT6Adapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DashboardT6Fragment extends DashboardBase {
    private ImageView img_bg_1, img_bg_2, img_menu, img_share, view_handle;
    private TextView txt_header, txt_past, txt_upcoming, txt_sheet_title;
    private LinearLayout ll_toggle_view, ll_toggle_past, ll_toggle_upcoming;
    protected View v;
    private BottomSheetBehavior sheetBehavior;
    private MaterialCardView bottom_sheet;
    private GravitySnapRecyclerView recyclerView;
    /**
     * Button items shown in the horizontal list; null until the first refreshView, which
     * afterwards clears and refills the same list instead of replacing it.
     */
    private ArrayList<DashboardT6Bean> dashboardItems;
    private DashboardItemsT6Adapter dashboardItemsT6Adapter;
    /**
     * isPast decides which events the events child fragment is built for; isFirstTime lets an
     * empty first events load switch to the past tab once, and refreshView resets both.
     */
    private boolean isPast = false, isFirstTime = true;
    /**
     * Child fragment currently loaded into the bottom sheet; performBack and PerformLoginLogout
     * are passed on to it.
     */
    private MainFragment mf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        trackView(AppSharedPref.getSelectedMenu());
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        v = inflater.inflate(R.layout.fragment_dashboard_t6, null);
        bottom_sheet = v.findViewById(R.id.bottom_sheet);
        // Only the top two corners are rounded, 30dp each, and the bottom corners are square, so
        // the card reads as a panel rising from the bottom edge.
        bottom_sheet.setShapeAppearanceModel(bottom_sheet.getShapeAppearanceModel()
                .toBuilder()
                .setTopLeftCorner(0, CommonFunctions.convertDpToPixel(30, getContext()))
                .setTopRightCorner(0, CommonFunctions.convertDpToPixel(30, getContext()))
                .setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0)
                .build());
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        // Peek height is the screen height minus home_theme_sheet_height, so the collapsed sheet
        // covers all but that dimension; onConfigurationChanged repeats this formula on tablets.
        int height = getScreenHeight() - (int) getResources().getDimension(R.dimen.home_theme_sheet_height);
        sheetBehavior.setPeekHeight(height);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        view_handle = v.findViewById(R.id.view_handle);
        view_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any state other than expanded (collapsed, dragging, settling) expands the sheet
                // on tap; only a fully expanded sheet collapses.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        img_menu = v.findViewById(R.id.img_menu);
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Simulates a click on the host's menu button so the host's own menu handling
                // runs, rather than opening a menu here.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });
        img_share = v.findViewById(R.id.img_share);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        txt_header = v.findViewById(R.id.txt_header);
        txt_header.setTag("donotchangefont");
        txt_header.setText(getResourceString(R.string.app_name));
        txt_sheet_title = v.findViewById(R.id.txt_sheet_title);
        txt_sheet_title.setTag("donotchangefont");
        txt_past = v.findViewById(R.id.txt_past);
        txt_past.setTag("donotchangefont");
        txt_past.setText(getMessage(getContext(), "APP_Tab_Past"));
        txt_upcoming = v.findViewById(R.id.txt_upcoming);
        txt_upcoming.setTag("donotchangefont");
        txt_upcoming.setText(getMessage(getContext(), "APP_Tab_Upcoming"));
        ll_toggle_view = v.findViewById(R.id.ll_toggle_view);
        ll_toggle_past = v.findViewById(R.id.ll_toggle_past);
        // Both toggle halves share one listener, which tells them apart by view identity.
        ll_toggle_past.setOnClickListener(clickListener);
        ll_toggle_upcoming = v.findViewById(R.id.ll_toggle_upcoming);
        ll_toggle_upcoming.setOnClickListener(clickListener);
        img_bg_1 = v.findViewById(R.id.img_bg_1);
        img_bg_1.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_1, brandcolor));
        img_bg_2 = v.findViewById(R.id.img_bg_2);
        img_bg_2.setBackground(GetDrawableMutate(R.drawable.bg_dashboard_t6_2, brandcolor));
        // Both backgrounds are tinted with the brand colour and then hidden.
        img_bg_1.setVisibility(View.GONE);
        img_bg_2.setVisibility(View.GONE);

        recyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        GravitySnapHelper gravitySnapHelper = recyclerView.getSnapHelper();
        gravitySnapHelper.setSnapToPadding(false);
        // Items snap so that the first visible card aligns to the start edge.
        gravitySnapHelper.setGravity(Gravity.START | Gravity.LEFT, true);
        // dashboardItems is still null on a first creation; rebindData later hands the filled list
        // to the adapter through updateList.
        dashboardItemsT6Adapter = new DashboardItemsT6Adapter(getContext(), dashboardItems);
        recyclerView.setAdapter(dashboardItemsT6Adapter);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout headerId = view.findViewById(R.id.headerId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
        // Moves the header below the status bar by the stored margin, because onStart lays the
        // window out fullscreen behind the status bar.
        params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(params);

        img_menu.setImageDrawable(GetDrawableMutate(R.drawable.ic_menu, getResources().getColor(R.color.black)));
        img_share.setImageDrawable(GetDrawableMutate(R.drawable.ic_share_t6, getResources().getColor(R.color.black)));

        try {
            // rebindData touches the toggle and title views, so data loading has to run after
            // onCreateView has assigned them; any exception is only logged.
            refreshView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isPast is set before updateToggle and rebindData because both read it: the toggle
            // colours and the newly built events fragment both follow its current value.
            if (view == ll_toggle_past) {
                isPast = true;
                updateToggle();
                rebindData();
            } else if (view == ll_toggle_upcoming) {
                isPast = false;
                updateToggle();
                rebindData();
            }
        }
    };

    private DashboardEventsT6Fragment.DataListener dataListener = new DashboardEventsT6Fragment.DataListener() {
        @Override
        public void onDataLoaded(boolean isDataFound) {
            // Only on the first callback does an empty result switch to the past tab, by
            // simulating a click that rebuilds the events fragment with isPast true. A non-empty
            // first result, and every later callback, only recolours the toggle. Because
            // isFirstTime is then false, the switch cannot repeat until refreshView resets the
            // flag.
            if (!isDataFound && isFirstTime) {
                ll_toggle_past.performClick();
            } else {
                updateToggle();
            }
            isFirstTime = false;
        }
    };

    private void updateToggle() {
        // The selected half gets the brand colour with white text; the other half is transparent
        // with text_label text.
        if (isPast) {
            toggleBG(ll_toggle_past, true);
            toggleBG(ll_toggle_upcoming, false);
            txt_past.setTextColor(getResources().getColor(R.color.white));
            txt_upcoming.setTextColor(getResources().getColor(R.color.text_label));
        } else {
            toggleBG(ll_toggle_past, false);
            toggleBG(ll_toggle_upcoming, true);
            txt_past.setTextColor(getResources().getColor(R.color.text_label));
            txt_upcoming.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();

        Cursor c;
        DashboardDB dashboardDB = new DashboardDB(getContext());
        boolean isModuleVisible;
        // Reads the BUTTON rows; a new DashboardDB is opened on each refresh.
        c = dashboardDB.FetchItems("BUTTON");

        if (dashboardItems == null) {
            dashboardItems = new ArrayList<>();
        } else {
            dashboardItems.clear();
        }

        // Rows are read only when the cursor has rows and an ITEM_PATH column. Otherwise the list
        // stays empty and rebindData falls back to the IMAGE rows.
        if (c != null && c.getCount() > 0 && (c.getColumnIndex("ITEM_PATH") != -1)) {
            c.moveToFirst();
            do {
                String ITEM_URL = MainDB.getString(c, "ITEM_URL");
                // A MainMenuDB is opened and closed for each row to check whether the module at
                // ITEM_URL is visible; rows for hidden modules are left out of the list.
                MainMenuDB mmdb = new MainMenuDB(getContext());
                isModuleVisible = mmdb.isModuleVisible(ITEM_URL);
                mmdb.close();

                if (isModuleVisible) {
                    DashboardT6Bean parseObj = new DashboardT6Bean();
                    parseObj.setIS_MODULE(MainDB.getBoolean(c, "IS_MODULE"));
                    parseObj.setITEM_ENABLED(MainDB.getBoolean(c, "ITEM_ENABLED"));
                    parseObj.setITEM_NUMBER(MainDB.getInt(c, "ITEM_NUMBER"));
                    parseObj.setITEM_PATH(MainDB.getString(c, "ITEM_PATH"));
                    parseObj.setITEM_TEXT(MainDB.getString(c, "ITEM_TEXT"));
                    parseObj.setITEM_CODE(MainDB.getString(c, "ITEM_CODE"));
                    parseObj.setITEM_TYPE(MainDB.getString(c, "ITEM_TYPE"));
                    parseObj.setITEM_URL(ITEM_URL);
                    parseObj.setTITLE(MainDB.getString(c, "TITLE"));
                    dashboardItems.add(parseObj);
                }
            } while (c.moveToNext());
        }
        // The cursor is released after reading, whether or not any rows were taken.
        dashboardDB.cursorDeactivate(c);

        if (dashboardItems != null && dashboardItems.size() > 0) {
            Comparator<Object> comparer = new Comparator<Object>() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    DashboardT6Bean s1 = (DashboardT6Bean) obj1;
                    DashboardT6Bean s2 = (DashboardT6Bean) obj2;
                    // Sorts ascending by ITEM_NUMBER: items numbered 3, 1, 2 end up in the order
                    // 1, 2, 3.
                    return (s1.getITEM_NUMBER() - s2.getITEM_NUMBER());
                }
            };
            Collections.sort(dashboardItems, comparer);
        }

        // Each refresh restarts on the upcoming tab and re-arms the first-load fallback before the
        // sheet content is rebuilt.
        isFirstTime = true;
        isPast = false;
        rebindData();
    }

    protected void rebindData() {
        if (dashboardItems != null && dashboardItems.size() > 0) {
            // The first item after sorting, which has the lowest ITEM_NUMBER, decides the sheet
            // content, compared case-insensitively. NEWS hides the toggle and EVENTS shows it; any
            // other title leaves mf as it was.
            if (dashboardItems.get(0).getTITLE().equalsIgnoreCase("NEWS")) {
                ll_toggle_view.setVisibility(View.GONE);
                String all = getMessage(getContext(), "APP_All");
                String newsTag = AppSharedPref.getString("news_selected_tag_" + Module);
                // A stored news tag is cleared, together with the NEWS_FEED_WS_TIME value for this
                // Module, only when it has a value that is not the localized All text. For
                // example, a stored "Sports" is cleared, while a stored "All" is kept.
                if (CommonFunctions.HasValue(newsTag) && !newsTag.equalsIgnoreCase(all)) {
                    AppSharedPref.putString("news_selected_tag_" + Module, "");
                    AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + Module, "");
                }
                mf = new DashboardNewsT6Fragment().getInstance(sheetBehavior);
                txt_sheet_title.setText(getMessage(getContext(), "APP_News"));
            } else if (dashboardItems.get(0).getTITLE().equalsIgnoreCase("EVENTS")) {
                ll_toggle_view.setVisibility(View.VISIBLE);
                // The events fragment is given the current isPast and dataListener, so each toggle
                // click creates and loads a new instance instead of changing the old one.
                mf = new DashboardEventsT6Fragment().getInstance(sheetBehavior, isPast, dataListener);
                txt_sheet_title.setText(getMessage(getContext(), "APP_Events"));
            }
            // The child fragment is loaded only while attached to an activity and once a NEWS or
            // EVENTS title has chosen one.
            if (getActivity() != null && mf != null)
                ((CommonActivity) getActivity()).LoadFragment(R.id.ll_content_sheet, mf);
            if (dashboardItemsT6Adapter != null) {
                // The existing adapter is given the refreshed list and redrawn, so the same
                // RecyclerView adapter is kept across refreshes.
                dashboardItemsT6Adapter.updateList(dashboardItems);
                dashboardItemsT6Adapter.notifyDataSetChanged();
            } else {
                dashboardItemsT6Adapter = new DashboardItemsT6Adapter(getContext(), dashboardItems);
                recyclerView.setAdapter(dashboardItemsT6Adapter);
            }
        } else {
            DashboardDB dashboardDB = new DashboardDB(getContext());
            // With no visible buttons, the first IMAGE row's TITLE chooses the sheet content
            // instead. It uses the same NEWS/EVENTS rules but does not clear the stored news tag.
            Cursor cSLIDER = dashboardDB.FetchItems("IMAGE");
            String title = "";
            if (cSLIDER != null && cSLIDER.getCount() > 0 && (cSLIDER.getColumnIndex("TITLE") != -1)) {
                cSLIDER.moveToFirst();
                title = MainDB.getString(cSLIDER, "TITLE");
            }
            dashboardDB.cursorDeactivate(cSLIDER);

            // An empty or missing title loads no new fragment into the sheet.
            if (CommonFunctions.HasValue(title)) {
                if (title.equalsIgnoreCase("NEWS")) {
                    ll_toggle_view.setVisibility(View.GONE);
                    mf = new DashboardNewsT6Fragment().getInstance(sheetBehavior);
                    txt_sheet_title.setText(getMessage(getContext(), "APP_News"));
                } else if (title.equalsIgnoreCase("EVENTS")) {
                    ll_toggle_view.setVisibility(View.VISIBLE);
                    mf = new DashboardEventsT6Fragment().getInstance(sheetBehavior, isPast, dataListener);
                    txt_sheet_title.setText(getMessage(getContext(), "APP_Events"));
                }
                ((CommonActivity) getActivity()).LoadFragment(R.id.ll_content_sheet, mf);
            }
        }
    }

    public void share() {
        MosaicApplication.getInstance().trackAppShare();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        String sub = getMessage(getContext(), "ShareAppsubject");
        // Fills the templates, for example "{APP_NAME}" in the subject becomes the app_name
        // string, and the message's {ORG_NAME} and {URL} come from the org values ORG_NAME_MASTER
        // and APP_SHARE_URL.
        sub = sub.replace("{APP_NAME}", getResourceString(R.string.app_name));
        i.putExtra(Intent.EXTRA_SUBJECT, sub);
        String message = getMessage(getContext(), "ShareAppMessage");
        message = message.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
        message = message.replace("{URL}", getOrg("APP_SHARE_URL"));
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, "Share via"));
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        // Reloads server data, then forwards the login change to the child fragment only if it is
        // currently added.
        getDataFromServer();
        if (mf != null && mf.isAdded())
            mf.PerformLoginLogout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dark status-bar icons apply only while this screen is started; onStop drops the light
        // flag but keeps the fullscreen layout.
        getContext().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onStop() {
        super.onStop();
        getContext().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public boolean performBack() {
        // When a child fragment exists, its result alone decides the back press, and the base
        // class is not consulted.
        if (mf != null)
            return mf.performBack();
        else
            return super.performBack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets recompute the peek height on a configuration change, using the same formula
        // as onCreateView.
        if (isTablet) {
            int hight = getScreenHeight() - (int) getResources().getDimension(R.dimen.home_theme_sheet_height);
            sheetBehavior.setPeekHeight(hight);
        }
    }

    private void toggleBG(LinearLayout ll1, boolean isSelected) {
        if (isSelected) {
            // The drawable is mutated before recolouring, so this copy's colour does not leak to
            // other users of res_toggle_background; each call builds a fresh copy.
            GradientDrawable fromDrawable = (GradientDrawable) getContext().getResources()
                    .getDrawable(R.drawable.res_toggle_background, null).mutate();
            fromDrawable.setColor(brandcolor);
            ll1.setBackground(fromDrawable);
        } else {
            GradientDrawable fromDrawable = (GradientDrawable) getContext().getResources()
                    .getDrawable(R.drawable.res_toggle_background, null).mutate();
            fromDrawable.setColor(getResources().getColor(R.color.transparent));
            // The unselected half also gets a zero-width stroke, leaving its background fully
            // transparent.
            fromDrawable.setStroke(0, 0);
            ll1.setBackground(fromDrawable);
        }
    }
}
