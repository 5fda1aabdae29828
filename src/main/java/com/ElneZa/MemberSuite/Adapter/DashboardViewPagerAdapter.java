/*
 * Builds a pager over event details, cutting the list into pages of
 * DashboardEventFragment.PAGE_SIZE items. Each page fragment comes from the factory returned by
 * ClientMappingProxyClass. Fragment references are cached by position until destroyItem removes
 * them. Per-position item slices stay cached, so a page rebuilt later reuses its earlier items.
 * The number of pages is fixed by the constructor's tab count.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardViewPagerAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, Fragment> mPageReferenceMap;
    /**
     * This is the number of pages getCount reports; it is not worked out from eventMoreList.
     */
    int NumbOfTabs;
    private List<EventMoreDetail> eventMoreList = new ArrayList<>();
    /**
     * Page index of the most recently built slice; -1 before any slice is built.
     */
    private int dashPageCount = -1;
    private ArrayList<String> listType;

    private HashMap<Integer, ArrayList<EventMoreDetail>> mListReferenceMap;

    public DashboardViewPagerAdapter(FragmentManager fm, int NumOfTabs, ArrayList<String> listType, List<EventMoreDetail> eventMoreList) {
        super(fm);
        this.NumbOfTabs = NumOfTabs;
        this.listType = listType;
        this.eventMoreList = eventMoreList;
        // In a new object both maps are null, so each is freshly created here.
        if(mPageReferenceMap == null)
            mPageReferenceMap = new HashMap<>();

        else
            mPageReferenceMap.clear();

        if(mListReferenceMap == null)
            mListReferenceMap = new HashMap<>();

        else
            mListReferenceMap.clear();
    }

    @Override
    public Fragment getItem(int position) {

        DashboardPageFragment dashboardPageFragment = ((DashboardPageFragment)getFragment(position));
        // A fragment is built only if no live one is cached for this position.
        if(dashboardPageFragment == null) {

            ArrayList<EventMoreDetail> singlePageList = mListReferenceMap.get(position);

            // The slice is rebuilt only when this position has never been sliced before.
            if (singlePageList == null){
                dashPageCount = position;
                singlePageList = new ArrayList<>();
                // Uses the requested position, so pages hold the right items in any order.
                int startIndex = dashPageCount * DashboardEventFragment.PAGE_SIZE;
                int endIndex = (dashPageCount + 1) * DashboardEventFragment.PAGE_SIZE;

                // The end is clamped to the list size. With 25 events and PAGE_SIZE 10, position 2
                // holds events 20 to 24. A start at or past the size leaves the page empty.
                int limitSize = endIndex <= eventMoreList.size() ? endIndex : eventMoreList.size();

                for (int i = startIndex; i < limitSize; i++) {
                    singlePageList.add(eventMoreList.get(i));
                }
            }

            // The concrete page fragment comes from the mapping helper, and newInstance receives
            // this page's slice.
            DashboardPageFragment dashboardPageFragment1 = ClientMappingProxyClass.getDashboardPageFragment().newInstance(singlePageList);

            mPageReferenceMap.put(position, dashboardPageFragment1);
            // The fragment and the slice are both recorded, but only the fragment entry is removed
            // again in destroyItem.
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
        // Dropping only the fragment forces a new fragment next time, built from the slice that
        // was kept.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No tab titles are shown.
        return "";
    }

}
