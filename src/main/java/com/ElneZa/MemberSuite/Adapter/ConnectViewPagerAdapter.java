/*
 * Supplies the fragments and titles of a tabbed connect screen to a ViewPager. getItem picks a
 * fragment for each position from the constructor flags, sets its setHeader field to false and
 * records it in mPageReferenceMap; destroyItem removes entries from that map and getFragment reads
 * it. Outside an event the tabs run: forum list (if forums are on), member locator (if the
 * directory is on), connect list, messages, requests. From an event they run: feed list (if the
 * feed page is allowed), connect list, messages, requests. getCount returns the caller's tab count
 * as given, and any position past this layout gets a request fragment.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.HLConnectOptions;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.MessageTabFragment;
import com.ElneZa.MemberSuite.Connect.RequestTabFragment;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.HashMap;

public class ConnectViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Live fragments keyed by page position, filled in getItem and cleared in destroyItem.
     */
    protected HashMap<Integer, Fragment> mPageReferenceMap;
    /**
     * Tab titles; the array needs at least NumbOfTabs entries, because getPageTitle indexes it for
     * every position below that count.
     */
    CharSequence[] Titles;
    int NumbOfTabs;
    /**
     * When true, a feed tab may lead, and the message and request tabs always use the plain list
     * fragments.
     */
    protected boolean FromEvent = false;
    /**
     * isHigherLogic, isYM and isConnectLicenced together choose between the message and request
     * fragment variants in getItem.
     */
    protected boolean isHigherLogic = false;
    protected boolean isYM = false;
    protected boolean isConnectLicenced = false;
    protected String FEED_PAGE_ID;
    private boolean FEED_PAGE_ALLOWED;
    private boolean DIRECTORY_ENABLED;
    private boolean FORUM_ENABLED;

    /**
     * In the arguments forumEnabled comes before directoryEnabled, while the fields are assigned
     * in the other order.
     */
    public ConnectViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, boolean fromEvent, boolean isHL, boolean isYM, boolean licence, String FeedPageID, boolean FeedPageAllwed, boolean forumEnabled, boolean directoryEnabled) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.FromEvent = fromEvent;
        this.isHigherLogic = isHL;
        this.isYM = isYM;
        this.isConnectLicenced = licence;
        this.FEED_PAGE_ID = FeedPageID;
        this.FEED_PAGE_ALLOWED = FeedPageAllwed;
        this.DIRECTORY_ENABLED = directoryEnabled;
        this.FORUM_ENABLED = forumEnabled;
        mPageReferenceMap = new HashMap<Integer, Fragment>();
    }


    @Override
    public Fragment getItem(int position) {
        // The first tab, opened from an event, is the feed list when the feed page is allowed and
        // the connect list otherwise.
        if (position == 0) {
            BaseEventDetailFragment fragment;
            if (FromEvent) {
                if (FEED_PAGE_ALLOWED) {
                    fragment = ClientMappingProxyClass.getFeedListFragment().newInstance(true);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                } else {
                    fragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                }
            } else {
                // Outside events the first tab is the forum list if forums are on, otherwise the
                // member locator if the directory is on, otherwise the connect list.
                if (FORUM_ENABLED) {
                    fragment = ClientMappingProxyClass.getForumListFragment();
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                } else {
                    if (DIRECTORY_ENABLED) {
                        fragment = ClientMappingProxyClass.getMemberLocatorFragment();
                        fragment.setHeader = false;
                        mPageReferenceMap.put(position, fragment);
                    } else {
                        fragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                        fragment.setHeader = false;
                        mPageReferenceMap.put(position, fragment);
                    }
                }
            }
            return fragment;
        } else if (position == 1) {
            BaseConnectDetailFragment fragment;
            if (!FromEvent) {
                // Outside events slot 1 holds the locator when both forum and directory are on.
                // With neither on, messages move up into this slot; with exactly one on, the
                // connect list does.
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    fragment = ClientMappingProxyClass.getMemberLocatorFragment();
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                } else if (!FORUM_ENABLED && !DIRECTORY_ENABLED) {
                    // With isHigherLogic or isYM set, a licensed account gets MessageTabFragment.
                    // Otherwise isHigherLogic gets HLConnectOptions and isYM gets
                    // MessageListFragment. With neither flag set, MessageListFragment is used.
                    if (isHigherLogic || isYM) {
                        if (isConnectLicenced)
                            fragment = new MessageTabFragment();
                        else if (isHigherLogic)
                            fragment = new HLConnectOptions();
                        else
                            fragment = new MessageListFragment().newInstance(FromEvent);
                    } else {
                        fragment = new MessageListFragment().newInstance(FromEvent);
                    }
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                } else {
                    fragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                }
            } else {
                // From an event, a feed tab at slot 0 pushes the connect list to slot 1; without a
                // feed tab, messages sit here.
                if (FromEvent && FEED_PAGE_ALLOWED) {
                    fragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                } else {
                    fragment = new MessageListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                }
            }
            return fragment;
        } else if (position == 2) {
            BaseConnectDetailFragment fragment;
            if (!FromEvent) {
                // Outside events slot 2 holds the connect list when forum and directory are both
                // on, messages when one is on, and requests when neither is.
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    fragment = ClientMappingProxyClass.getConnectListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                } else if (FORUM_ENABLED || DIRECTORY_ENABLED) {
                    if (isHigherLogic || isYM) {
                        if (isConnectLicenced)
                            fragment = new MessageTabFragment();
                        else if (isHigherLogic)
                            fragment = new HLConnectOptions();
                        else
                            fragment = new MessageListFragment().newInstance(FromEvent);
                    } else {
                        fragment = new MessageListFragment().newInstance(FromEvent);
                    }
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                } else {
                    if (isHigherLogic || isYM) {
                        // Same flag rule as for messages: a licensed account gets
                        // RequestTabFragment, otherwise isHigherLogic gets HLRequestListFragment,
                        // and anything else gets RequestListFragment.
                        if (isConnectLicenced)
                            fragment = new RequestTabFragment();
                        else if (isHigherLogic)
                            fragment = new HLRequestListFragment();
                        else
                            fragment = new RequestListFragment().newInstance(FromEvent);
                    } else {
                        fragment = new RequestListFragment().newInstance(FromEvent);
                    }
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                }
            } else {
                // From an event, slot 2 holds messages after a feed tab and requests otherwise.
                if (FromEvent && FEED_PAGE_ALLOWED) {
                    fragment = new MessageListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                } else {
                    fragment = new RequestListFragment().newInstance(FromEvent);
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                }
            }
            return fragment;
        } else if (position == 3) {
            BaseConnectDetailFragment fragment;
            if (!FromEvent) {
                // Outside events slot 3 holds messages when both forum and directory push them
                // this far; otherwise it is already the request tab.
                if (FORUM_ENABLED && DIRECTORY_ENABLED) {
                    if (isHigherLogic || isYM) {
                        if (isConnectLicenced)
                            fragment = new MessageTabFragment();
                        else if (isHigherLogic)
                            fragment = new HLConnectOptions();
                        else
                            fragment = new MessageListFragment().newInstance(FromEvent);
                    } else {
                        fragment = new MessageListFragment().newInstance(FromEvent);
                    }
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                } else {
                    if (isHigherLogic || isYM) {
                        if (isConnectLicenced)
                            fragment = new RequestTabFragment();
                        else if (isHigherLogic)
                            fragment = new HLRequestListFragment();
                        else
                            fragment = new RequestListFragment().newInstance(FromEvent);
                    } else {
                        fragment = new RequestListFragment().newInstance(FromEvent);
                    }
                    fragment.setHeader = false;
                    mPageReferenceMap.put(position, fragment);
                    return fragment;
                }
            } else {
                // From an event, slot 3 is always the plain request list.
                fragment = new RequestListFragment().newInstance(FromEvent);
                fragment.setHeader = false;
                mPageReferenceMap.put(position, fragment);
                return fragment;
            }
        } else {
            // Position 4 is the request tab when forum and directory are both on outside events;
            // any later position also lands here.
            BaseConnectDetailFragment fragment;
            if (isHigherLogic || isYM) {
                if (isConnectLicenced)
                    fragment = new RequestTabFragment();
                else if (isHigherLogic)
                    fragment = new HLRequestListFragment();
                else
                    fragment = new RequestListFragment().newInstance(FromEvent);
            } else {
                fragment = new RequestListFragment().newInstance(FromEvent);
            }
            fragment.setHeader = false;
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position at or past the tab count gets an empty title instead of reading past the
        // array.
        if (position >= NumbOfTabs)
            return "";
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        super.destroyItem(container, position, object);
        // Removing the entry keeps getFragment from returning a fragment the pager has destroyed.
        mPageReferenceMap.remove(position);
    }

    /**
     * Returns null for a position whose fragment getItem has not built yet or that has since been
     * destroyed.
     */
    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

}
