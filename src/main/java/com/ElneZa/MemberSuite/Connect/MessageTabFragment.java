/*
 * Hosts two message lists under the tabs inherited from RequestTabFragment and swaps the child
 * fragment in R.id.ll_message_container when a tab is clicked. Most methods use currentList to ask
 * which child is showing and forward login changes, token sign-in results, search and button
 * toggles to it. Tab badges come from two sources: new messages counted in MessagesDB set tab 0,
 * and the unread count kept in AppSharedPref sets tab 1.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * The message tabs, built as RequestTabFragment builds its two tabs (same layout, tab items, badges
 * and sign-in rules): position 0 holds MessageListFragment (the app's own messages) and position 1
 * holds HLConnectOptions (inbox and sent items of the second flavour). Badges show whether that side
 * has unread messages.
 */
public class MessageTabFragment extends RequestTabFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated so the tabs and CurrentTab exist before a list is
        // loaded.
        showFirstList();
    }

    @Override
    boolean isFirstTabList(MainFragment frag) {
        return frag instanceof MessageListFragment;
    }

    /** With the tabs built and no list shown yet, the selected tab's list is loaded. */
    private void showFirstList() {
        // Nothing loads without a user or when opted out, and an existing child is left in place
        // rather than replaced.
        if (CommonFunctions.HasValue(GetUserID()) && !isOptOut() && currentList() == null)
            OnTabClick(CurrentTab);
    }

    private MainFragment currentList() {
        // The container holds at most one child because OnTabClick always replaces it; null means
        // no list has been added yet.
        return (MainFragment) getChildFragmentManager().findFragmentById(R.id.ll_message_container);
    }

    @Override
    public void OnTabClick(int position) {
        MainFragment fragment;
        if (position == 0)
            fragment = new MessageListFragment().newInstance(false);
        else if (position == 1)
            fragment = new HLConnectOptions();
        else
            return;
        fragment.setHeader = false;
        FragmentManager childFragmentManager = getChildFragmentManager();
        // commit is asynchronous, so currentList can still return the previous child, or null,
        // right after this call.
        childFragmentManager.beginTransaction().replace(R.id.ll_message_container, fragment).commit();
    }

    @Override
    public void PerformLoginLogout() {
        // The tabs and badges are rebuilt first, then the current child refreshes for the new user.
        reloadData();
        showFirstList();
        // If showFirstList has just committed a new child, that commit may not have run yet, so
        // frag can be null and neither branch runs.
        MainFragment frag = currentList();
        if (frag instanceof MessageListFragment) {
            showMosaicMessageCount();
            ((MessageListFragment) frag).PerformLoginLogout();
        } else if (frag instanceof HLConnectOptions) {
            showHLCount();
            ((HLConnectOptions) frag).PerformLoginLogout();
        }
    }

    @Override
    public void updateCount() {
        // The badges belong to the view, so nothing is updated before the view exists or after it
        // has been destroyed.
        if (getView() == null)
            return;
        showMosaicMessageCount();
        showHLCount();
    }

    private void showMosaicMessageCount() {
        // The database is opened only to read the count and is closed at once.
        MessagesDB messagesDB = new MessagesDB(getContext());
        int messageCount = messagesDB.GetNewMessageCount();
        messagesDB.close();
        // Only whether the count is above zero matters; the number itself is not shown.
        if (messageCount > 0) {
            showBadge(0);
        } else {
            removeBadge(0);
        }
    }

    private void showHLCount() {
        // The unread count of the second flavour is kept as a string in the prefs.
        String hlMessageCount = AppSharedPref.getHLUnReadMessageCount();
        // Example: "3" shows the badge, while "0" or an empty value removes it.
        if (CommonFunctions.HasValue(hlMessageCount) && Integer.parseInt(hlMessageCount) > 0) {
            showBadge(1);
        } else {
            removeBadge(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Token sign-in (3010): a pending request goes to the second flavour's side, else the
        // connect data is fetched again.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            if (WSResponce.currentReq != null) {
                if (currentList() instanceof HLConnectOptions) {
                    // Only the second flavour's list receives the result; if the other list is
                    // showing, the pending request is not sent from here.
                    currentList().onActivityResult(requestCode, resultCode, data);
                }
            } else {
                callConnectWS(false, false);
            }
        }
    }

    /** The search runs in the app's own message list; the other side has no search. */
    @Override
    public void PerformListSearch(String searchText, boolean isWebServiceCall) {
        if (currentList() instanceof MessageListFragment) {
            ((MessageListFragment) currentList()).executeSearch(searchText);
        }
    }

    /** Search and filter buttons follow the list that is showing. */
    @Override
    public void toggleEventButtons() {
        if (currentList() instanceof MessageListFragment) {
            ((MessageListFragment) currentList()).toggleEventButtons();
        } else {
            super.toggleEventButtons();
        }
    }
}
