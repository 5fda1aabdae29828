package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class GroupFeedViewPagerAdapter extends FragmentStatePagerAdapter {
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created
    private String PAGE_ID, TITLE, COMMUNITY_KEY;
    private boolean FromEvent = false, isHigherLogic = false;
    /**
     * Maps a page position to its live fragment; entries are added in instantiateItem and dropped in
     * destroyItem, so only pages that currently exist are found here.
     */
    private HashMap<Integer, Fragment> mPageReferenceMap; //used to store reference to fragments


    public GroupFeedViewPagerAdapter(FragmentManager fm, CharSequence mTitles[],
                                     int mNumbOfTabs, boolean FromEvent, String _page_id, String _title, boolean isHigherLogic, String COMMUNITY_KEY) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.FromEvent = FromEvent;
        this.PAGE_ID = _page_id;
        this.TITLE = _title;
        this.isHigherLogic = isHigherLogic;
        this.COMMUNITY_KEY = COMMUNITY_KEY;
        this.mPageReferenceMap = new HashMap<Integer, Fragment>();
    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Page 0 is always the feed. Page 1 is the member list, built from COMMUNITY_KEY when
        // isHigherLogic is set and from PAGE_ID otherwise.
        if (position == 0) {
            FeedListFragment newFragment = ClientMappingProxyClass.getFeedListFragment().newInstance(PAGE_ID, FromEvent, TITLE);
            ((MainFragment) newFragment).setHeader = false;
            mPageReferenceMap.put(position, newFragment);
            return newFragment;
        } else if (position == 1) {
            Fragment followFragment = null;
            if (isHigherLogic) {
                followFragment = new HLGroupMemberListFragment().newInstance(COMMUNITY_KEY);
            } else {
                followFragment = new GroupMemberListFragment().newInstance(PAGE_ID);
            }
            ((MainFragment) followFragment).setHeader = false;
            mPageReferenceMap.put(position, followFragment);
            return followFragment;
        }

        // Positions beyond 1 return null, so NumbOfTabs must be no more than 2.
        return null;
    }


    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least NumbOfTabs entries.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return NumbOfTabs;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    //get a reference to a particular fragment
    public Fragment getFragment(int pos) {
        return mPageReferenceMap.get(pos);
    }


}
