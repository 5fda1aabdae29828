/*
 * Builds a three-tab strip whose selection swaps one list fragment into a child container, and
 * restores the last chosen tab from shared preferences. setUpTabs reads the saved index, adds the
 * tabs with that one selected, attaches the selection listener, and loads a list only when the
 * container is empty. OnTabClick stores the index and replaces the child with a new fragment.
 * Login/logout and back-navigation events are forwarded to whatever fragment currently fills the
 * container.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Home of the podcasts module (49): three tabs in one child container, All (the shows,
 * PodcastShowFragment), Favorites and Downloaded (PodcastFavDownloadListFragment). The chosen tab
 * is remembered while the module is open.
 */
public class PodcastTabFragment extends MainFragment {

    /**
     * Preference key for the tab index (0 All, 1 Favorites, 2 Downloaded), so the choice outlives
     * a recreated view.
     */
    private static final String SP_PODCAST_TAB = "PODCAST_CURRENT_TAB";
    private View view;
    private TabLayout tabLayout;
    /**
     * Set from the preference before the tabs exist, so each addTab call can mark the saved tab as
     * selected.
     */
    private int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of this fragment, so the shared showAdds flag is turned on each
        // time the module opens.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChangeFontSize = false;
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no layout params come from the XML; the next line sets
        // them by hand.
        view = inflater.inflate(R.layout.fragment_podcast_tab, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        trackView(AppSharedPref.getSelectedMenu());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        tabLayout = view.findViewById(R.id.tab_layout);
        setUpTabs();
    }

    @Override
    public void performOncreate() {
    }

    private void setUpTabs() {
        // A stored value outside 0–2 marks no tab as selected below, but OnTabClick's default
        // branch still shows the All list.
        currentTab = AppSharedPref.getInt(SP_PODCAST_TAB, 0);
        // Clearing first means a repeated call never adds a second set of three tabs.
        tabLayout.removeAllTabs();
        tabLayout.setTabTextColors(0xb3ffffff, Color.WHITE);
        // The tabs are added and selected before the listener is attached, so marking the saved
        // tab here does not trigger OnTabClick.
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_All")), currentTab == 0);
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Favorites")), currentTab == 1);
        tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Downloaded")), currentTab == 2);
        ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());
        // Drops any earlier listener so that one selection never runs OnTabClick twice.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                OnTabClick(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A recreated view keeps the list already in the container.
        if (getChildFragmentManager().findFragmentById(R.id.ll_message_container) == null)
            OnTabClick(currentTab);
    }

    /**
     * Saves position and puts a new list in the container: 1 gives newInstance(true), 2 gives
     * newInstance(false), and any other value the shows. Every call builds a fresh fragment, and
     * commit() applies the replacement asynchronously.
     */
    public void OnTabClick(int position) {
        currentTab = position;
        AppSharedPref.putInt(SP_PODCAST_TAB, position);
        MainFragment fragment;
        switch (position) {
            case 1:
                fragment = new PodcastFavDownloadListFragment().newInstance(true);
                break;
            case 2:
                fragment = new PodcastFavDownloadListFragment().newInstance(false);
                break;
            default:
                fragment = new PodcastShowFragment();
                break;
        }
        // Applied to every child before it is committed, whichever tab produced it.
        fragment.setHeader = false;
        getChildFragmentManager().beginTransaction().replace(R.id.ll_message_container, fragment).commit();
    }

    /**
     * Login and logout are passed to the list that is showing.
     */
    @Override
    public void PerformLoginLogout() {
        Fragment frag = getChildFragmentManager().findFragmentById(R.id.ll_message_container);
        // Does nothing while the container is empty or holds a fragment that is not a
        // MainFragment.
        if (frag instanceof MainFragment)
            ((MainFragment) frag).PerformLoginLogout();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Coming back to the module shows the bottom bar again and refreshes the visible list.
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            Fragment frag = getChildFragmentManager().findFragmentById(R.id.ll_message_container);
            // Only the BACK reason is passed down; other present reasons stop at this fragment.
            if (frag instanceof MainFragment)
                ((MainFragment) frag).onTabFragmentPresented(reason);
        }
    }
}
