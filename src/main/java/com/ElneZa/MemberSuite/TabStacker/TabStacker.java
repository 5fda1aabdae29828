/*
 * Each public operation builds one FragmentTransaction, changes the current tab's list in mStacks
 * to match, and commits with commitAllowingStateLoss, so the lists and the fragment manager stay
 * in step only while changes go through these methods. switchToTab chooses the current tab, and
 * every other method acts on mCurrentTabName. dismiss runs the dismissed callback at once and, for
 * covered fragments, saves their state into the FragmentInfo. show hands that state back and
 * attaches the fragment, and present defers the presented callback until the transaction has run.
 */
package com.ElneZa.MemberSuite.TabStacker;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one fragment back stack per tab name, all shown in one container. Only the top fragment
 * of the current tab is attached; the ones below it and the stacks of the other tabs stay in the
 * fragment manager detached, so their instances (and what they hold) survive until they are
 * popped or their stack is cleared. Fragments that implement TabStackInterface are told when they
 * come to the top and when they leave it.
 */
public class TabStacker {

    /** Why a fragment became the visible top of its tab. */
    public enum PresentReason {
        /** It was just pushed. */
        NEW_FRAGMENT,
        /** The fragment above it was taken off by the back key. */
        BACK,
        /** The fragments above it were taken off by pop or popToTop. */
        POP,
        /** Its tab was switched to again. */
        RESTORING_STACK
    }

    /** Why a fragment stopped being the visible top of its tab. */
    public enum DismissReason {
        /** Another fragment was pushed over it, or its tab was left. */
        OVERLAPPED,
        /** It was taken off its stack by back or pop. */
        BACK,
        /** replaceFragment put another fragment in its place. */
        REPLACED,
        /** Its whole stack was cleared. */
        CLEARING_STACK
    }

    /**
     * Dismissed and, when state is kept, save run synchronously before the transaction is
     * committed. Restore runs before the transaction that reattaches the fragment is committed,
     * and presented runs after it. TabStacker does not use the View returned by
     * onSaveTabFragmentInstance.
     */
    public interface TabStackInterface {
        void onTabFragmentPresented(PresentReason presentReason);

        void onTabFragmentDismissed(DismissReason dismissReason);

        View onSaveTabFragmentInstance(Bundle outState);

        void onRestoreTabFragmentInstance(Bundle savedInstance);
    }

    /** The stacks by tab name; index 0 is the root of the tab, the last entry its top. */
    public HashMap<String, ArrayList<FragmentInfo>> mStacks = new HashMap<>();

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    /** "" until a tab is switched to. */
    private String mCurrentTabName = "";

    public TabStacker(FragmentManager fragmentManager, int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public String getCurrentTabName() {
        return mCurrentTabName;
    }

    /**
     * Returns 0 while the current tab has no list; onBackPressed, pop and popToTop rely on that to
     * do nothing.
     */
    public int getCurrentTabSize() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTabName);
        return stack == null ? 0 : stack.size();
    }

    /**
     * The top fragment of the current tab, or null while that tab is empty.
     */
    public Fragment getCurrentTopFragment() {
        FragmentInfo top = getTop();
        return top == null ? null : top.mFragment;
    }

    /**
     * Makes tabName the current tab: the top of the tab left is detached and the top of tabName,
     * if it has one, is attached again. Returns false when tabName already is the current tab.
     */
    public boolean switchToTab(String tabName) {
        // A null name counts as the initial current tab, so switchToTab(null) before any other
        // switch returns false and changes nothing.
        if (tabName == null)
            tabName = "";
        if (tabName.equals(mCurrentTabName))
            return false;

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Read before mCurrentTabName changes, because getTop always looks at the current tab.
        FragmentInfo oldTop = getTop();
        if (oldTop != null) {
            // keepState is true because the fragment stays in the manager detached, so its state
            // is kept in its FragmentInfo for the next show.
            dismiss(oldTop, DismissReason.OVERLAPPED, true);
            ft.detach(oldTop.mFragment);
        }

        mCurrentTabName = tabName;
        // A tab seen for the first time gets an empty list, so its size is 0 and the next
        // addFragment pushes its root.
        if (!mStacks.containsKey(tabName))
            mStacks.put(tabName, new ArrayList<FragmentInfo>());

        FragmentInfo newTop = getTop();
        // A new or cleared tab has no top, so only the detach of the old top is committed.
        if (newTop != null)
            show(ft, newTop, PresentReason.RESTORING_STACK);
        ft.commitAllowingStateLoss();
        return true;
    }

    /**
     * Pushes fragment on the current tab; animationSet may be null.
     */
    public void addFragment(Fragment fragment, AnimationSet animationSet) {
        // getStack creates the list when the current tab has none, for example when addFragment
        // runs before any switchToTab.
        ArrayList<FragmentInfo> stack = getStack();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Only enter and exit are applied here; popEnter and popExit stay in the FragmentInfo
        // until popFragments takes this entry off.
        if (animationSet != null)
            ft.setCustomAnimations(animationSet.enter, animationSet.exit);

        FragmentInfo top = getTop();
        if (top != null) {
            dismiss(top, DismissReason.OVERLAPPED, true);
            ft.detach(top.mFragment);
        }

        FragmentInfo info = new FragmentInfo(fragment, animationSet);
        // The entry is listed before the commit, so getTop already returns it while the
        // transaction is pending.
        stack.add(info);
        ft.add(mContainerId, fragment);
        // The fragment is added rather than attached, so show is skipped and no saved state is
        // restored.
        present(ft, info, PresentReason.NEW_FRAGMENT);
        ft.commitAllowingStateLoss();
    }

    /**
     * Puts fragment in place of the current top, which is removed for good; on an empty tab it is
     * simply pushed.
     */
    public void replaceFragment(Fragment fragment, AnimationSet animationSet) {
        ArrayList<FragmentInfo> stack = getStack();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (animationSet != null)
            ft.setCustomAnimations(animationSet.enter, animationSet.exit);

        FragmentInfo top = getTop();
        if (top != null) {
            // keepState is false because the old top is removed for good; its dismissed callback
            // still runs, with REPLACED.
            dismiss(top, DismissReason.REPLACED, false);
            ft.remove(top.mFragment);
            // FragmentInfo does not override equals, so this removes exactly the top entry, by
            // identity.
            stack.remove(top);
        }

        FragmentInfo info = new FragmentInfo(fragment, animationSet);
        stack.add(info);
        ft.add(mContainerId, fragment);
        present(ft, info, PresentReason.NEW_FRAGMENT);
        ft.commitAllowingStateLoss();
    }

    /**
     * Takes the top fragment off the current tab. The root of a tab is never taken off here:
     * with one fragment or none, false is returned and nothing changes.
     */
    public boolean onBackPressed() {
        // Example: on [root, A] the size is 2, so A is popped and root is shown with BACK; on
        // [root] false is returned so the caller can handle the back key itself.
        if (getCurrentTabSize() <= 1)
            return false;
        popFragments(1, true, DismissReason.BACK, PresentReason.BACK);
        return true;
    }

    /**
     * Takes up to count fragments off the current tab, never its root.
     */
    public void pop(int count, boolean animate) {
        // The count is capped at size minus 1 so the root stays: pop(5) on [root, A, B] removes 2.
        // On a tab with no entries the cap is -1, and popFragments returns at once for any count
        // of 0 or less.
        popFragments(Math.min(count, getCurrentTabSize() - 1), animate, DismissReason.BACK, PresentReason.POP);
    }

    /**
     * Takes every fragment but the root off the current tab.
     */
    public void popToTop(boolean animate) {
        // With one entry or none the count is 0 or -1, and nothing happens.
        popFragments(getCurrentTabSize() - 1, animate, DismissReason.BACK, PresentReason.POP);
    }

    /**
     * Removes every fragment of the current tab, the root included.
     */
    public void clearTabStack() {
        // Reads mStacks directly rather than calling getStack, so clearing a tab without a list
        // does not create one.
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTabName);
        if (stack == null || stack.isEmpty())
            return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Goes from the top down; only the top, the attached one, gets the dismissed callback,
        // because those below were already told OVERLAPPED when they were covered.
        for (int i = stack.size() - 1; i >= 0; i--) {
            FragmentInfo info = stack.get(i);
            if (i == stack.size() - 1)
                dismiss(info, DismissReason.CLEARING_STACK, false);
            ft.remove(info.mFragment);
        }
        // The emptied list stays in mStacks, so the tab remains with size 0 and no fragment is
        // presented.
        stack.clear();
        ft.commitAllowingStateLoss();
    }

    /**
     * Every caller passes at most size minus 1, so the root always remains and the entry under the
     * popped ones becomes the new top.
     */
    private void popFragments(int count, boolean animate, DismissReason dismissReason, PresentReason presentReason) {
        if (count <= 0)
            return;
        ArrayList<FragmentInfo> stack = getStack();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // top is not null here, because count is positive only when the tab holds at least two
        // entries.
        FragmentInfo top = getTop();
        // The animations the top was pushed with are played backwards.
        if (animate && top.mAnimationSet != null)
            ft.setCustomAnimations(top.mAnimationSet.popEnter, top.mAnimationSet.popExit);
        // Only the visible top is told it was dismissed; the entries between it and the new top
        // were already told OVERLAPPED, and none keep state because all are removed.
        dismiss(top, dismissReason, false);
        for (int i = 0; i < count; i++) {
            // Example: count 2 on [root, A, B] removes B and then A, leaving root as the new top.
            FragmentInfo info = stack.remove(stack.size() - 1);
            ft.remove(info.mFragment);
        }
        FragmentInfo newTop = getTop();
        // show reattaches the new top and hands it the state it saved when it was covered.
        if (newTop != null)
            show(ft, newTop, presentReason);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns the current tab's list, creating and registering an empty one when needed so that
     * callers can add to it.
     */
    private ArrayList<FragmentInfo> getStack() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTabName);
        if (stack == null) {
            stack = new ArrayList<>();
            mStacks.put(mCurrentTabName, stack);
        }
        return stack;
    }

    /**
     * Returns the last entry of the current tab, or null when the tab has no list or an empty one.
     */
    private FragmentInfo getTop() {
        ArrayList<FragmentInfo> stack = mStacks.get(mCurrentTabName);
        return (stack == null || stack.isEmpty()) ? null : stack.get(stack.size() - 1);
    }

    /**
     * Attaches a fragment that was detached below another one or on another tab, handing it the
     * state it saved when it was covered.
     */
    private void show(FragmentTransaction ft, FragmentInfo info, PresentReason reason) {
        if (info.mFragment instanceof TabStackInterface && info.mSavedInstance != null)
            ((TabStackInterface) info.mFragment).onRestoreTabFragmentInstance(info.mSavedInstance);
        // Cleared in every case, so a later show restores only state saved by a later dismiss.
        info.mSavedInstance = null;
        ft.attach(info.mFragment);
        present(ft, info, reason);
    }

    /**
     * The presented call runs once the transaction has been executed, so the fragment has its view
     * again by then.
     */
    private void present(FragmentTransaction ft, final FragmentInfo info, final PresentReason reason) {
        if (info.mFragment instanceof TabStackInterface) {
            // The info and reason are captured for the callback, which runs after the attach or
            // add in this transaction has been carried out.
            ft.runOnCommit(new Runnable() {
                @Override
                public void run() {
                    ((TabStackInterface) info.mFragment).onTabFragmentPresented(reason);
                }
            });
        }
    }

    /**
     * Only TabStackInterface fragments are told why they stopped being the top. With keepState the
     * fragment fills a new Bundle, stored in its FragmentInfo until show hands it back; other
     * fragments never get saved state.
     */
    private void dismiss(FragmentInfo info, DismissReason reason, boolean keepState) {
        if (info.mFragment instanceof TabStackInterface) {
            TabStackInterface tabFragment = (TabStackInterface) info.mFragment;
            tabFragment.onTabFragmentDismissed(reason);
            if (keepState) {
                Bundle outState = new Bundle();
                tabFragment.onSaveTabFragmentInstance(outState);
                info.mSavedInstance = outState;
            }
        }
    }
}
