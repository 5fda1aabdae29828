/*
 * Splits a flat bean list into pages of DashboardT3.PAGE_SIZE items and shows each page in a
 * DashboardT3PageFragment. Two maps are keyed by position. One caches the fragment and is emptied
 * entry by entry in destroyItem. The other caches the item slice and is never pruned, so a page
 * rebuilt after destruction reuses its earlier slice. The page count comes from the constructor,
 * not from the list.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Home.DashboardT3;
import com.ElneZa.MemberSuite.Home.DashboardT3PageFragment;
import com.ElneZa.MemberSuite.bean.DashboardT3Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardT3ViewPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, Fragment> mPageReferenceMap;
    /**
     * This is the count reported by getCount. The caller must make it match the list, for example
     * 3 pages for 14 items if PAGE_SIZE were 6.
     */
    int NumbOfTabs;
    private List<DashboardT3Bean> eventMoreList = new ArrayList<>();
    /**
     * Page index of the most recently built slice; -1 before any slice is built.
     */
    private int dashPageCount = -1;
    private HashMap<Integer, ArrayList<DashboardT3Bean>> mListReferenceMap;


    public DashboardT3ViewPagerAdapter(FragmentManager fm, int NumOfTabs, List<DashboardT3Bean> eventMoreList) {
        super(fm);
        this.NumbOfTabs = NumOfTabs;
        this.eventMoreList = eventMoreList;
        // Fields are still null during construction, so both maps always start out as new empty
        // maps.
        if (mPageReferenceMap == null)
            mPageReferenceMap = new HashMap<>();

        else
            mPageReferenceMap.clear();

        if (mListReferenceMap == null)
            mListReferenceMap = new HashMap<>();

        else
            mListReferenceMap.clear();
    }

    @Override
    public Fragment getItem(int position) {
        DashboardT3PageFragment dashboardPageFragment = ((DashboardT3PageFragment) getFragment(position));
        // A live cached fragment is returned as is; a new one is built only when none exists for
        // this position.
        if (dashboardPageFragment == null) {
            ArrayList<DashboardT3Bean> singlePageList = mListReferenceMap.get(position);
            if (singlePageList == null) {
                // The slice depends on position, so page N holds items N*PAGE_SIZE onward in
                // whatever order pages are requested.
                dashPageCount = position;
                singlePageList = new ArrayList<>();
                int startIndex = dashPageCount * DashboardT3.PAGE_SIZE;
                int endIndex = (dashPageCount + 1) * DashboardT3.PAGE_SIZE;

                // For example, with PAGE_SIZE 6 and 14 items, position 2 gives start 12 and end
                // 18, which is clamped to 14, so the page holds items 12 and 13. A position past
                // the data gives an empty page.
                int limitSize = endIndex <= eventMoreList.size() ? endIndex : eventMoreList.size();

                for (int i = startIndex; i < limitSize; i++) {
                    singlePageList.add(eventMoreList.get(i));
                }
            }
            // newInstance is called on a throwaway instance, and the slice is passed in.
            DashboardT3PageFragment dashboardPageFragment1 = new DashboardT3PageFragment().newInstance(singlePageList);

            mPageReferenceMap.put(position, dashboardPageFragment1);
            mListReferenceMap.put(position, singlePageList);

            return dashboardPageFragment1;
        }
        return dashboardPageFragment;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the fragment reference is dropped; the slice stays in mListReferenceMap for the
        // next getItem.
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages have no titles.
        return "";
    }
}
