/*
 * Builds a paged dashboard of buttons. refreshView reads the BUTTON rows from the dashboard
 * database into beans. It also loads a background image from the first IMAGE row and sorts the
 * buttons by item number. It then hands them to a view-pager adapter whose page count comes from
 * PAGE_SIZE. onCreateView inflates with a themed inflater and, on tablets, hides the detail pane;
 * onViewCreated links the pager to the tab indicator, wires the header buttons and triggers the
 * first refresh. Later refreshes come from performOncreate and from login or logout results, each
 * one refilling the same bean list.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardT3ViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DashboardT3 extends DashboardBase {
    private final String TAG = DashboardT3.class.getSimpleName();

    private RequestManager imageLoader;

    private ImageView imgBackground;
    private ViewPager view_pager;

    /**
     * Buttons per pager page; rebindData divides the button count by it, so 10 buttons give 2
     * pages.
     */
    public static int PAGE_SIZE = 9;
    /**
     * The same list instance is cleared and refilled on each refresh rather than replaced, and is
     * passed whole to each new pager adapter.
     */
    private ArrayList<DashboardT3Bean> dashboardT3Beans;
    private TabLayout tabLayout;


    private DashboardT3ViewPagerAdapter dashboardT3ViewPagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        // Views inflated through localInflater resolve attributes from TabAppTheme instead of the
        // bare activity theme, which affects the TabLayout among others.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.TabAppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        super.onCreateView(localInflater, container, savedInstanceState);

        // With a null root the XML layout params of the root view are dropped, which is why
        // match_parent params are set explicitly on the next line.
        View rootView = localInflater.inflate(R.layout.dashboard_t3, null);

        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        imageLoader = Glide.with(this);

        // On tablets this dashboard occupies the list pane alone: the detail pane is hidden and
        // the list pane is reset to its width and made visible.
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

        RelativeLayout headerId = view.findViewById(R.id.headerId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerId.getLayoutParams();
        // Pushes the header down by the stored status-bar margin, keeping the other margins at
        // zero.
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(layoutParams);

        view_pager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Passing true makes the tabs rebuild when the pager's adapter changes, which rebindData
        // relies on since it installs a new adapter on every refresh.
        tabLayout.setupWithViewPager(view_pager, true);
        imgBackground = view.findViewById(R.id.imgBackground);

        // region Click Listener
        View imgMenu = view.findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the host activity's own imgMenu view, so this header button
                // triggers exactly the same action.
                getHomeInstance().findViewById(R.id.imgMenu).performClick();
            }
        });

        View imgViewShare = view.findViewById(R.id.imgShare);

        imgViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // endregion
        refreshView();
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        refreshView();
    }

    @Override
    public void onResume() {
        // The ads flag is set before StartAds and before the base onResume runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        StartAds();
        super.onResume();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        DashboardDB dashboardDB = new DashboardDB(getContext());
        Cursor cursor = dashboardDB.FetchItems("BUTTON");
        // The list is emptied first so a refresh never appends duplicates to the previous
        // contents.
        if (dashboardT3Beans != null) {
            dashboardT3Beans.clear();
        } else {
            dashboardT3Beans = new ArrayList<>();
        }

        // Rows are read only if the cursor exists, has rows and has an ITEM_PATH column; otherwise
        // the list stays empty and rebindData builds zero pages.
        if (cursor != null && (cursor.getCount() > 0) && (cursor.getColumnIndex("ITEM_PATH") != -1)) {
            // The do-while needs the cursor on its first row, and the count check guarantees that
            // row exists.
            cursor.moveToFirst();
            do {
                DashboardT3Bean dashboardT3Bean = new DashboardT3Bean();
                dashboardT3Bean.setBCKGRND_IMAGE(MainDB.getString(cursor, "BCKGRND_IMAGE"));
                dashboardT3Bean.setIS_MODULE(MainDB.getBoolean(cursor, "IS_MODULE"));
                dashboardT3Bean.setITEM_ENABLED(MainDB.getBoolean(cursor, "ITEM_ENABLED"));
                dashboardT3Bean.setITEM_NUMBER(MainDB.getInt(cursor, "ITEM_NUMBER"));
                dashboardT3Bean.setITEM_PATH(MainDB.getString(cursor, "ITEM_PATH"));
                dashboardT3Bean.setITEM_TEXT(MainDB.getString(cursor, "ITEM_TEXT"));
                dashboardT3Bean.setITEM_CODE(MainDB.getString(cursor, "ITEM_CODE"));
                // The TITLE_COLOR column feeds the item text color; both color strings pass
                // through CommonFunctions.GetColor.
                dashboardT3Bean.setITEM_TEXT_COLOR(CommonFunctions.GetColor(MainDB.getString(cursor, "TITLE_COLOR")));
                dashboardT3Bean.setHOME_TEXT_COLOR(CommonFunctions.GetColor(MainDB.getString(cursor, "HOME_TEXT_COLOR")));
                dashboardT3Bean.setITEM_TYPE(MainDB.getString(cursor, "ITEM_TYPE"));
                dashboardT3Bean.setITEM_URL(MainDB.getString(cursor, "ITEM_URL"));
                dashboardT3Beans.add(dashboardT3Bean);
            } while (cursor.moveToNext());
        }
        // Called whether or not any rows were read, including when the cursor is null.
        dashboardDB.cursorDeactivate(cursor);


        // Set Background Image
        DashboardDB db1 = new DashboardDB(getContext());
        Cursor cursor2 = db1.FetchItems("IMAGE");
        if (cursor2 != null && (cursor2.getCount() > 0) && (cursor2.getColumnIndex("BCKGRND_IMAGE") != -1)) {
            cursor2.moveToFirst();
            String strImg = MainDB.getString(cursor2, "BCKGRND_IMAGE");
            // Only the first IMAGE row is used; with no such row imgBackground keeps whatever
            // image it already had.
            imageLoader.load(strImg).apply(CommonFunctions.getGlideRequestOptions(getContext())).into(imgBackground);
        }
        db1.cursorDeactivate(cursor2);

        if (dashboardT3Beans != null && dashboardT3Beans.size() > 0) {
            Comparator comparator = new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Ascending by ITEM_NUMBER: items numbered 3 and 7 give -4, so item 3 comes
                    // first.
                    return ((DashboardT3Bean) o1).getITEM_NUMBER() - ((DashboardT3Bean) o2).getITEM_NUMBER();
                }
            };
            Collections.sort(dashboardT3Beans, comparator);
        }

        rebindData();
    }

    private void rebindData() {
        int pageSize = 0;
        if (dashboardT3Beans != null) {
            // Integer page count rounded up: 9 buttons give 1 page, 10 give ceil(1.11) = 2, and
            // none give 0.
            pageSize = (int) Math.ceil((double) dashboardT3Beans.size() / PAGE_SIZE);

            dashboardT3ViewPagerAdapter = new DashboardT3ViewPagerAdapter(getContext().getSupportFragmentManager(), pageSize, dashboardT3Beans);
            view_pager.setAdapter(dashboardT3ViewPagerAdapter);
            dashboardT3ViewPagerAdapter.notifyDataSetChanged();
            view_pager.setSaveFromParentEnabled(false);
            // ViewPager raises limits below 1 to its default of 1, so one neighbouring page on
            // each side is still kept alive.
            view_pager.setOffscreenPageLimit(0);

            // With zero or one page the indicator is hidden; INVISIBLE keeps its layout space so
            // the screen does not shift.
            if (dashboardT3ViewPagerAdapter.getCount() <= 1) {
                tabLayout.setVisibility(View.INVISIBLE);
            } else tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void share() {
        MosaicApplication.getInstance().trackAppShare();

        // The share text is a message template whose {ORG_NAME} and {URL} placeholders are
        // replaced with organisation values.
        String sharebody = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
        sharebody = sharebody.replace("{URL}", getOrg("APP_SHARE_URL"));


        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);

        String subject = getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharebody);
        sharingIntent.setType("text/plain");
        // Wrapping the intent in a chooser lets the user pick the sharing app each time.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login or logout results reload the buttons; every other result goes just to the
        // base class.
        if (requestCode == Constants.Logout || requestCode == Constants.Login) {
            refreshView();
        }
    }

    @Override
    public void changeHomeIconColor() {
        // Recolors the drawer and share header icons with the left-menu color.
        GetDrawable(R.drawable.ic_drawer, App_Leftmenu_Color);
        GetDrawable(R.drawable.share_header, App_Leftmenu_Color);
    }
}
