/*
 * Pages a flat bean list into groups of DashboardT7Fragment.PAGE_SIZE, each shown by a
 * DashboardT7PageFragment. Fragments are cached by position and dropped when the pager destroys
 * them. Item slices are cached by position and kept for good, so a recreated page gets the same
 * items without slicing again. getCount returns the tab count given to the constructor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Home.DashboardT7Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT7PageFragment;
import com.ElneZa.MemberSuite.bean.DashboardT7Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardT7ViewPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, Fragment> mPageReferenceMap;
    /**
     * The caller must size this so that every page up to it has items, or trailing pages come out
     * empty.
     */
    int NumbOfTabs;
    private List<DashboardT7Bean> eventMoreList = new ArrayList<>();
    /**
     * Page index of the most recently built slice; -1 before any slice is built.
     */
    private int dashPageCount = -1;
    private HashMap<Integer, ArrayList<DashboardT7Bean>> mListReferenceMap;


    public DashboardT7ViewPagerAdapter(FragmentManager fm, int NumOfTabs, List<DashboardT7Bean> eventMoreList) {
        super(fm);
        this.NumbOfTabs = NumOfTabs;
        this.eventMoreList = eventMoreList;
        // Both maps are null at this point, so only the creating branches ever run.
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
        DashboardT7PageFragment dashboardPageFragment = ((DashboardT7PageFragment) getFragment(position));
        // A fragment that is still alive for this position is reused rather than rebuilt.
        if (dashboardPageFragment == null) {
            ArrayList<DashboardT7Bean> singlePageList = mListReferenceMap.get(position);
            if (singlePageList == null) {
                // Slice index follows position, so pages may be requested in any order.
                dashPageCount = position;
                singlePageList = new ArrayList<>();
                int startIndex = dashPageCount * DashboardT7Fragment.PAGE_SIZE;
                int endIndex = (dashPageCount + 1) * DashboardT7Fragment.PAGE_SIZE;

                // Math.min clamps the last page. With 10 items and PAGE_SIZE 4, position 2 covers
                // indexes 8 and 9. A position whose start is at or beyond the size yields an empty
                // slice.
                int limitSize = Math.min(endIndex, eventMoreList.size());

                for (int i = startIndex; i < limitSize; i++) {
                    singlePageList.add(eventMoreList.get(i));
                }
            }
            // The slice is passed through a newInstance call on a fresh instance.
            DashboardT7PageFragment dashboardPageFragment1 = new DashboardT7PageFragment().newInstance(singlePageList);
            mPageReferenceMap.put(position, dashboardPageFragment1);
            // Storing the slice lets a later getItem for this position skip slicing after the
            // fragment is destroyed.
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
        super.destroyItem(container, position, object);
        // Removing the fragment entry makes the next getItem for this position build a new
        // fragment from the cached slice.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page title is empty.
        return "";
    }
}
