/*
 * Builds the two folder options and switches between them and the error panel according to sign-in
 * and opt-out state. reloadData runs when the view is created and again on every login, logout or
 * event rebind callback. updateCount refreshes the unread badge on each resume from the value in
 * AppSharedPref. A tap hands a new HLMessageListFragment for the inbox or the sent folder to
 * ShowDetailView, titled to match. After a successful token sign-in, the pending web request is
 * sent again.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * The messages tab of the second connect flavour (HIGHER_LOGIC): two options, Inbox and Sent
 * Items, each opening HLMessageListFragment for that folder. The inbox row shows the unread count
 * kept in the prefs. Signed-out or opted-out users get the app's error screen instead.
 */
public class HLConnectOptions extends BaseConnectDetailFragment implements View.OnClickListener {

    private View view;
    private LinearLayout ll_hl_inbox, ll_hl_sent;
    private TextView txt_hl_inbox, txt_hl_sent, txt_hl_inbox_count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        view = inflater.inflate(R.layout.hl_connect_options, null);
        ChangeFontSize = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_hl_inbox = view.findViewById(R.id.ll_hl_inbox);
        ll_hl_sent = view.findViewById(R.id.ll_hl_sent);
        txt_hl_inbox = view.findViewById(R.id.txt_hl_inbox);
        txt_hl_sent = view.findViewById(R.id.txt_hl_sent);
        txt_hl_inbox_count = view.findViewById(R.id.txt_hl_inbox_count);

        txt_hl_inbox.setText(getMessage(getContext(), "APP_Inbox"));
        txt_hl_sent.setText(getMessage(getContext(), "APP_Sent_Items"));
        txt_hl_inbox.setTag("donotchangefont");
        txt_hl_sent.setTag("donotchangefont");

        ll_hl_inbox.setOnClickListener(this);
        ll_hl_sent.setOnClickListener(this);
        // Runs after the listeners are set, so the options are usable as soon as they become
        // visible.
        reloadData();
    }

    /**
     * The options need a signed-in user who has not opted out of connect.
     */
    private void reloadData() {
        // view is set only in onCreateView, so login callbacks that arrive earlier are ignored.
        if (view == null)
            return;
        // The sign-in check comes first, so a signed-out user sees the login message even when
        // also opted out.
        if (!CommonFunctions.HasValue(GetUserID()) || isOptOut()) {
            ll_hl_inbox.setVisibility(View.GONE);
            ll_hl_sent.setVisibility(View.GONE);
            if (!CommonFunctions.HasValue(GetUserID())) {
                String str = getMessage(getContext(), "ConnectLoginRequire");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.SOMETHING_WENT_WRONG, str);
            } else {
                String str = getMessage(getContext(), "optOutForConnect");
                AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, str);
            }
        } else {
            // The error panel is hidden again because an earlier call may have shown it.
            view.findViewById(R.id.appError).setVisibility(View.GONE);
            ll_hl_inbox.setVisibility(View.VISIBLE);
            ll_hl_sent.setVisibility(View.VISIBLE);
            updateCount();
        }
    }

    /**
     * Shows the unread count of the inbox, hidden when there is none.
     */
    public void updateCount() {
        // Public and callable before the views exist, in which case it does nothing.
        if (txt_hl_inbox_count == null)
            return;
        String count = AppSharedPref.getHLUnReadMessageCount();
        // The badge shows only for a positive count: "3" shows 3, while "0" or an empty value
        // hides it.
        if (CommonFunctions.HasValue(count) && Integer.parseInt(count) > 0) {
            txt_hl_inbox_count.setText(count);
            txt_hl_inbox_count.setVisibility(View.VISIBLE);
        } else {
            txt_hl_inbox_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_hl_inbox) {
            // A fresh instance creates the fragment; true selects the inbox and false the sent
            // items.
            ShowDetailView(new HLMessageListFragment().newInstance(true), getMessage(getContext(), "APP_Inbox"));
        } else if (v == ll_hl_sent) {
            ShowDetailView(new HLMessageListFragment().newInstance(false), getMessage(getContext(), "APP_Sent_Items"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume, so the badge reflects any count stored while the fragment was
        // away.
        updateCount();
    }

    @Override
    public void PerformLoginLogout() {
        reloadData();
    }

    @Override
    public void PerformLogin() {
        // Login, logout and event rebinding all lead to the same reload.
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

    /**
     * After the token sign-in (3010) the request that asked for it is sent again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK, does nothing.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            // Nothing is sent when WSResponce.currentReq holds no request. Otherwise a new
            // WSResponce is queued with that one request and started.
            if (WSResponce.currentReq != null) {
                WSResponce wsResponce = new WSResponce(getContext());
                wsResponce.AddRequest(WSResponce.currentReq);
                wsResponce.Start();
            }
        }
    }
}
