/*
 * Supplies the pages of a swipeable membership card. Position 0 is the card front and every other
 * position is the back, with the pair of front and back fragments chosen by card_type 0 to 4. Each
 * fragment made in getItem is kept in a map by position until destroyItem removes it, so
 * getFragment returns the live page at that position or null. getItemPosition always returns
 * POSITION_NONE, so after setCard_type or setNumberOfPage and a data-change notification the pager
 * rebuilds every page instead of reusing the old ones.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Member.ShowCard5Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack2Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack3Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack4Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBack5Fragment;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class MembershipCardAdapter extends FragmentStatePagerAdapter {
    private final String TAG = MembershipCardAdapter.class.getSimpleName();
    private HashMap<Integer, Fragment> mPageReferenceMap;
    private UserInfo userInfo;
    private int card_type;
    private int mNumberOfPage;

    public MembershipCardAdapter(FragmentManager fm, int numberOfPage, UserInfo userInfo, int card_type) {
        // With this behaviour only the page on screen is resumed, and the other pages stay at the
        // started state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumberOfPage = numberOfPage;
        this.userInfo = userInfo;
        this.card_type = card_type;
        if (mPageReferenceMap == null) {
            mPageReferenceMap = new HashMap<>();
        } else {
            mPageReferenceMap.clear();
        }
    }

    @Override
    public Fragment getItem(int position) {

        MainFragment fragment = null;
        // Front fragments for types 0 to 3, and the back for type 0, come from
        // ClientMappingProxyClass. The other backs and type 4 are built here directly. For a
        // card_type outside 0 to 4 no case matches, so null is stored and returned.
        switch (card_type) {
            case 0:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCardFragment().newInstance(userInfo);
                } else {
                    fragment = ClientMappingProxyClass.getShowCardBackFragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCardFragment");
                break;
            case 1:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCard2Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack2Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard2Fragment");
                break;
            case 2:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCard3Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack3Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard3Fragment");
                break;
            case 3:
                if (position == 0) {
                    fragment = ClientMappingProxyClass.getShowCard4Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack4Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard4Fragment");
                break;
            case 4:
                if (position == 0) {
                    fragment = new ShowCard5Fragment().newInstance(userInfo);
                } else {
                    fragment = new ShowCardBack5Fragment().newInstance(userInfo);
                }
                AndroidLog.e(TAG, "getItem - ShowCard5Fragment");
                break;
        }
        // Recreating a page at the same position replaces the earlier map entry.
        mPageReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mNumberOfPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry keeps getFragment from returning a fragment the pager has destroyed.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    /**
     * This takes effect only when pages are rebuilt, which the POSITION_NONE result below forces
     * after a data-change notification.
     */
    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public void setNumberOfPage(int mNumberOfPage) {
        this.mNumberOfPage = mNumberOfPage;
    }

    /**
     * Every page is reported as changed, so a data-change notification destroys and recreates all
     * pages with the current card_type.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }
}
