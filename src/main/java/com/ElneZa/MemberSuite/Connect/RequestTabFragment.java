/*
 * Shows a two-tab screen of connection requests, with this app's own requests in the first tab and
 * the HL requests in the second, each hosted as a child list fragment in the ll_message_container
 * slot. reloadData is the entry point: with no user ID or with opt-out it shows an error screen;
 * otherwise setUpTabs builds the tabs and refreshes their badges. Selecting a tab goes through
 * OnTabClick, which swaps the child fragment. Login, logout, activity results and back navigation
 * are passed on to whichever child list is showing, and tab badges come from the request database
 * and a shared preference count.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

public class RequestTabFragment extends BaseConnectDetailFragment {

    private static final String TAG = RequestTabFragment.class.getSimpleName();
    private View view;
    private TabLayout tabLayout;
    /**
     * When true, the next tab selection updates CurrentTab and the tab style but skips OnTabClick,
     * so no child fragment is loaded; it is cleared after every selection.
     */
    private boolean isForceTabClickAvoid = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message_tab, null);
        ChangeFontSize = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        reloadData();
    }

    /**
     * The missing user ID is checked first, so a user who is both logged out and opted out sees
     * the login message rather than the opt-out message.
     */
    void reloadData() {
        if (!CommonFunctions.HasValue(GetUserID()) || isOptOut()) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                String str = getMessage(getContext(), "ConnectLoginRequire");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, str);
            } else {
                String str = getMessage(getContext(), "optOutForConnect");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, str);
            }
        } else {
            view.findViewById(R.id.appError).setVisibility(View.GONE);
            setUpTabs();
        }
    }

    private void setUpTabs() {

        // The tab to preselect is taken from the child already in the container, so rebuilding the
        // tabs after a login change keeps the list the user was on; a RequestListFragment child
        // maps to 0, any other child to 1, and no child to 0.
        MainFragment frag = (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
        if (frag != null) {
            if (isFirstTabList(frag))
                CurrentTab = 0;
            else
                CurrentTab = 1;
        } else {
            CurrentTab = 0;
        }
        // Tabs are removed before being rebuilt, so repeated calls from reloadData never produce
        // more than two tabs.
        tabLayout.removeAllTabs();
        // The colours are ARGB: unselected text has alpha b3, about 70% opacity white, and
        // selected text is fully opaque white.
        tabLayout.setTabTextColors(0xb3ffffff, 0xffffffff);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.layout_tab_item);
        TextViewPlus tvTab = tab.view.findViewById(android.R.id.text1);
        tvTab.setCustomFont(Font.SemiBold);
        tvTab.setTextColor(tabLayout.getTabTextColors());
        final String strMosaic = getMessage(getContext(), "APP_Tab_Mosaic");
        tab.setText(strMosaic);
        ImageView ivBadge = tab.view.findViewById(R.id.ivBadge);
        ivBadge.setImageResource(R.drawable.badge_icon);
        ivBadge.setVisibility(View.GONE);
        // Tab positions are fixed: the first tab added is position 0, the own requests, and the
        // second is position 1, the HL requests; OnTabClick, showBadge and removeBadge all rely on
        // this order.
        tabLayout.addTab(tab, CurrentTab == 0);

        TabLayout.Tab tabHL = tabLayout.newTab();
        tabHL.setCustomView(R.layout.layout_tab_item);
        TextViewPlus tvHLTab = tabHL.view.findViewById(android.R.id.text1);
        tvHLTab.setCustomFont(Font.SemiBold);
        tvHLTab.setTextColor(tabLayout.getTabTextColors());
        final String strHL = getMessage(getContext(), "APP_Tab_HL");
        tabHL.setText(strHL);
        ImageView ivBadgeHL = tabHL.view.findViewById(R.id.ivBadge);
        ivBadgeHL.setImageResource(R.drawable.badge_icon);
        ivBadgeHL.setVisibility(View.GONE);
        tabLayout.addTab(tabHL, CurrentTab == 1);
        ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());
        // The listener is replaced rather than added to, so rebuilding the tabs does not stack
        // listeners; on a first setup it is attached only after addTab has made its selection, so
        // that selection is not reported to it.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CurrentTab = tab.getPosition();
                // Tabclicked is true only while this selection is being handled and is reset to
                // false at the end of the callback.
                Tabclicked = true;
                if (!isForceTabClickAvoid) {
                    OnTabClick(tab.getPosition());
                }
                isForceTabClickAvoid = false;
                setTabTextStyle(tab);
                Tabclicked = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        updateCount();
    }

    /** Whether this child is the list of the first tab (this app's own side). */
    boolean isFirstTabList(MainFragment frag) {
        // Used by setUpTabs to map the current child back to a tab index.
        return frag instanceof RequestListFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tabclicked is set to true here when the fragment resumes.
        Tabclicked = true;
    }

    @Override
    public void OnTabClick(int position) {
        super.OnTabClick(position);
        switch (position) {
            case 0: {
                FragmentManager childFragmentManager = getChildFragmentManager();
                // Own requests are always loaded with newInstance(false), and setHeader is cleared
                // so the child does not show its own header inside this tab screen.
                MainFragment fragment = new RequestListFragment().newInstance(false);
                fragment.setHeader = false;
                childFragmentManager.beginTransaction().replace(R.id.ll_message_container, fragment).commit();
                // Update read status once the new list fragment has been attached, unless this
                // screen was closed meanwhile (no activity, so no child fragments any more)
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        MainFragment frag = getActivity() == null ? null : (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
                        if (frag instanceof RequestListFragment) {
                            RequestListFragment requestListFragment = (RequestListFragment) frag;
                            requestListFragment.updateReadStatus();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 500);
                break;
            }
            case 1: {
                FragmentManager childFragmentManager = getChildFragmentManager();
                MainFragment fragment = new HLRequestListFragment();
                fragment.setHeader = false;
                // HL requests have no delayed read-status update, unlike tab 0.
                childFragmentManager.beginTransaction().replace(R.id.ll_message_container, fragment).commit();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void PerformLoginLogout() {
        // reloadData runs first so that the tabs, or the error screen, match the new login state
        // before the current child is refreshed; the child's tab badge is then recalculated on its
        // own.
        reloadData();
        MainFragment frag = (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
        if (frag instanceof RequestListFragment) {
            showMosaicReqCount();
            RequestListFragment requestListFragment = (RequestListFragment) frag;
            requestListFragment.PerformLoginLogout();
            requestListFragment.updateReadStatus();
        } else if (frag instanceof HLRequestListFragment) {
            showHLCount();
            HLRequestListFragment hlRequestListFragment = (HLRequestListFragment) frag;
            hlRequestListFragment.PerformLoginLogout();
        }
    }

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
    }

    @Override
    public void PerformLogout() {
        PerformLoginLogout();
    }

    @Override
    public void goEventBind() {
        PerformLoginLogout();
    }

    public void updateCount() {
        showMosaicReqCount();
        showHLCount();
    }

    /**
     * Opens the request database just long enough to read the count and closes it before touching
     * the UI; any positive count shows the badge on tab 0.
     */
    private void showMosaicReqCount() {
        RequestsDB requestsDB = new RequestsDB(getContext());
        int requestCount = requestsDB.GetRequestCount();
        requestsDB.close();
        if (requestCount > 0) {
            showBadge(0);
        } else {
            removeBadge(0);
        }
    }

    /**
     * The HL count is stored as a string, so an absent or empty value hides the badge like a zero:
     * for example "3" shows the badge on tab 1, while "0" or no value hides it.
     */
    private void showHLCount() {
        String hlRequestCount = AppSharedPref.getHlRequestCount();
        if (CommonFunctions.HasValue(hlRequestCount)) {
            int count = Integer.parseInt(hlRequestCount);
            if (count > 0) {
                showBadge(1);
            } else {
                removeBadge(1);
            }
        } else {
            removeBadge(1);
        }
    }

    public void removeBadge(int position) {
        // The bounds check makes this a no-op when the tabs have not been built, for example while
        // the error screen is showing.
        if (position < tabLayout.getTabCount()) {
            TabLayout.Tab tabclick = tabLayout.getTabAt(position);
            View v = tabclick.view;
            ImageView ivBadge = v.findViewById(R.id.ivBadge);
            ivBadge.setVisibility(View.GONE);
        }
    }

    public void showBadge(int position) {
        if (position < tabLayout.getTabCount()) {
            TabLayout.Tab tabclick = tabLayout.getTabAt(position);
            View v = tabclick.view;
            ImageView ivBadge = v.findViewById(R.id.ivBadge);
            // The icon is set again on every call, so the badge looks right even if the tab view
            // was reused.
            ivBadge.setImageResource(R.drawable.badge_icon);
            ivBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful HL token result is handled. If a web request is pending in
        // WSResponce.currentReq, the result is passed to the HL list if it is the current child;
        // otherwise callConnectWS(false, false) is called.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                MainFragment frag = (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
                if (frag instanceof HLRequestListFragment) {
                    ((HLRequestListFragment) frag).onActivityResult(requestCode, resultCode, data);
                }
            } else {
                callConnectWS(false, false);
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return by back navigation is forwarded to the child list; other present reasons
        // stop at the base class.
        if (reason == TabStacker.PresentReason.BACK) {
            MainFragment frag = (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
            if (frag != null) {
                frag.onTabFragmentPresented(reason);
            }
        }
    }
}
