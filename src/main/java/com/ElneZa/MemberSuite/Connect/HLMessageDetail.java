package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HLMessageDetail extends BaseConnectDetailFragment {

    private HLMessageInfo hlMessageInfo;

    private TextViewPlus txtSubject, txtDate, txtFromValue, txtToValue, txtToLable, txtFromLable, txtConnectStatus;
    private WebView txtMessage;
    private ImageView imgStatus;
    private LinearLayout llStatus, llFrom, llTo;
    private boolean isForInbox = true;
    private boolean isYM = false;

    /**
     * Sets arguments on this instance and returns it rather than a new fragment, so it must be
     * called before the fragment is attached.
     */
    public HLMessageDetail newInstance(HLMessageInfo messageInfo, boolean isForInbox) {
        Bundle args = new Bundle();
        args.putSerializable("message_info", messageInfo);
        args.putBoolean("FOR_INBOX", isForInbox);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resize mode is set before super.onCreate and again on configuration change so the window
        // keeps resizing for the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("message_info"))
                hlMessageInfo = (HLMessageInfo) bundle.getSerializable("message_info");
            if (getArguments().containsKey("FOR_INBOX"))
                isForInbox = getArguments().getBoolean("FOR_INBOX");
        }

        isYM = isYMLicenced();

    }

    /**
     * Reloads on every resume, so returning from HLReplyMessage refreshes the message.
     */
    public void onResume() {
        performOncreate();
        super.onResume();
    }

    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPushNotificationReceive(String type) {
        Rebind();
        super.onPushNotificationReceive(type);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Inflated with a null parent, so explicit match-parent layout params are set on the root
        // below.
        View rootView = inflater.inflate(R.layout.hl_message_detail_fragment, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        llStatus = rootView.findViewById(R.id.llStatus);
        ((GradientDrawable) llStatus.getBackground()).setColor(Constants.brandcolor);
        // Reply needs the subject, key, display name and sender id; for YM the sender id is only
        // set after resMsgDetail has run.
        llStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), HLReplyMessage.class);
                intent.putExtra("SUBJECT", hlMessageInfo.getSUBJECT());
                intent.putExtra("MESSAGE_KEY", hlMessageInfo.getMESSAGE_KEY());
                intent.putExtra("DISPLAY_NAME", hlMessageInfo.getDISPLAY_NAME());
                intent.putExtra("SENDER_ID", hlMessageInfo.getSENDERID());
                startActivity(intent);
            }
        });
        // Replying is only offered for received messages.
        if (!isForInbox) {
            llStatus.setVisibility(View.GONE);
        }

        llTo = rootView.findViewById(R.id.llTo);
        llFrom = rootView.findViewById(R.id.llFrom);

        return rootView;
    }

    /**
     * Refreshes the list fragment and alert badge first, then fills the detail fields. Called from
     * onResume (non-YM), after the YM detail fetch and on push receipt, so every step must be safe
     * to repeat; it does nothing to the fields when hlMessageInfo is null.
     */
    void Rebind() {
        if (getListFragment() instanceof NewConnectHome) {
            ((NewConnectHome) getListFragment()).Rebind();
        } else if (getListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory) getListFragment()).RebindData();
        }
        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
        if (hlMessageInfo != null) {
            if (isForInbox) {
                if (CommonFunctions.HasValue(hlMessageInfo.getDISPLAY_NAME()))
                    txtFromValue.setText(hlMessageInfo.getDISPLAY_NAME());
                // Inbox shows only the sender row; the sent view below shows only the recipient
                // row.
                llTo.setVisibility(View.GONE);
            } else {
                if (CommonFunctions.HasValue(hlMessageInfo.getDISPLAY_NAME()))
                    txtToValue.setText(hlMessageInfo.getDISPLAY_NAME());
                llFrom.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(hlMessageInfo.getSUBJECT()))
                txtSubject.setText(hlMessageInfo.getSUBJECT());
            if (CommonFunctions.HasValue(hlMessageInfo.getSENT_ON())) {
                // SENT_ON must match yyyy-MM-dd'T'HH:mm:ss, e.g. 2024-03-07T14:05:00.
                Date datetime = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", hlMessageInfo.getSENT_ON());
                // Uses the app's date plus hour format when a date format is stored; otherwise
                // falls back to "MM/dd/yyyy hh:mm a", e.g. 03/07/2024 02:05 PM.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CommonFunctions.HasValue(AppSharedPref.getAppDateFormat()) ? AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat() : "MM/dd/yyyy hh:mm a");
                String date = simpleDateFormat.format(datetime);
                txtDate.setText(date);
            }
            if (CommonFunctions.HasValue(hlMessageInfo.getMESSAGE()))
                setDescription();
            // Only unread messages with a key trigger the mark-read call, so repeated Rebind calls
            // stop sending it once resMsgUpdate has set IS_READ to true.
            if (CommonFunctions.HasValue(hlMessageInfo.getMESSAGE_KEY()) && !hlMessageInfo.getIS_READ()) {
                markAsRead(hlMessageInfo.getMESSAGE_KEY());
            }
        }
    }

    //Function for set the description data
    private void setDescription() {


        WebSettings webSettings = txtMessage.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        // Single-column layout without overview mode wraps the HTML to the screen width; pinch
        // zoom stays on with the on-screen buttons hidden.
        webSettings.setLoadWithOverviewMode(false);


        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        txtMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        int dpPadding = CommonFunctions.convertDpToPixel(10, getContext());
        txtMessage.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
        txtMessage.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false));
        // A null base URL with about:blank as history keeps the message HTML from resolving
        // relative links against any site.
        txtMessage.loadDataWithBaseURL(null, CommonFunctions.getSpanableString(hlMessageInfo.getMESSAGE()), "text/html",
                "utf-8", "about:blank");


    }


    /**
     * Marks the local copy read and then refreshes the unread count shown in the badge.
     */
    private RunnableResponse resMsgUpdate = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                String respon_code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // "00" is the only code treated as success here; any other code leaves IS_READ
                // false, so the next Rebind sends the mark-read request again.
                if (respon_code.equalsIgnoreCase("00")) {
                    hlMessageInfo.setIS_READ(true);
                    getMessageUnreadCount();
                }
            }
        }
    };

    private void markAsRead(String messageKey) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resMsgUpdate, WSResponce.METHOD_POST);
            // The same mark-read request serves both licences; only the type string differs, "YM"
            // or "HL".
            String param = CommonFunctions.getMessageMarkReadHLParam(messageKey, isYM ? "YM" : "HL");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_MARK_READ_HL), "", "", param));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.StartInBackGround();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    private RunnableResponse resMessUnreadCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String respon_code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // Code "21" and any response containing ERROR_MESSAGE leave the stored unread
                // count untouched.
                if (!respon_code.equals("21")) {
                    AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", CommonFunctions.GetFieldFromXML(Response, "MESSAGE_COUNT"));
                    // The home instance is null-checked here because this runs later from a
                    // background response, when the fragment may no longer be attached.
                    if (getHomeInstance() != null)
                        getHomeInstance().showAlertCount();
                }
            }
        }
    };

    /**
     * Sends no network check of its own; it only runs after a successful mark-read response.
     */
    private void getMessageUnreadCount() {
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(getMessageUnReadCount(resMessUnreadCount));
        responce.StartInBackGround();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if (v != null) {
            ChangeFontSize = false;
            txtFromLable = (TextViewPlus) v.findViewById(R.id.txtFromLable);
            // Sizes are offsets from the app-wide font size: subject +4, names +2, date -3.
            txtFromLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtFromLable.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtFromLable.setText(getMessage(getContext(), "APP_From") + ":");

            txtFromValue = (TextViewPlus) v.findViewById(R.id.txtFromValue);
            txtFromValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtFromValue.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

            txtToLable = (TextViewPlus) v.findViewById(R.id.txtToLable);
            txtToLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtToLable.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtToLable.setText(getMessage(getContext(), "APP_To") + ":");

            txtToValue = (TextViewPlus) v.findViewById(R.id.txtToValue);
            txtToValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            txtToValue.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

            txtSubject = (TextViewPlus) v.findViewById(R.id.txtSubject);
            txtSubject.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);
            txtSubject.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));

            txtDate = (TextViewPlus) v.findViewById(R.id.txtDate);
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 3);
            txtDate.setCustomFont(getContext(), getContext().getString(R.string.regular));

            txtMessage = (WebView) v.findViewById(R.id.txtMessage);

            txtConnectStatus = (TextViewPlus) v.findViewById(R.id.txtConnectStatus);
            txtConnectStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtConnectStatus.setCustomFont(getContext(), getContext().getString(R.string.regular));
            txtConnectStatus.setText(getMessage(getContext(), "APP_Reply_Message"));

            imgStatus = (ImageView) v.findViewById(R.id.imgStatus);
            imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment, getContext().getResources().getColor(android.R.color.white)));
        }
    }

    private RunnableResponse resMsgDetail = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                String respon_code = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                if (!respon_code.equals("21")) {
                    String message = CommonFunctions.GetFieldFromXML(Response, "MESSAGE");
                    String senderId = CommonFunctions.GetFieldFromXML(Response, "SENDERID");
                    hlMessageInfo.setMESSAGE(message);
                    hlMessageInfo.setSENDERID(senderId);
                    Rebind();
                }
            }
        }
    };

    private void getMessageDetail(String messageKey) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resMsgDetail, WSResponce.METHOD_POST);
            // The last argument tells the service which side of the conversation is shown: "1" for
            // inbox, "0" for sent.
            String param = CommonFunctions.getMessageDetailYMParam(messageKey, "YM", isForInbox ? "1" : "0");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_DETAIL), "", param));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.StartInBackGround();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * For YM the message body and sender are fetched first and Rebind runs from resMsgDetail;
     * otherwise the fields come straight from the argument bundle. This dereferences
     * hlMessageInfo, so the "message_info" argument must be present for YM.
     */
    @Override
    public void performOncreate() {
        if (isYM)
            getMessageDetail(hlMessageInfo.getMESSAGE_KEY());
        else Rebind();
    }

    @Override
    public void updateAnalytics() {
        // Message details are logged under the forum module; the action becomes SEARCH with the
        // search text when a search term is set.
        String module = "FORUM", html5Link = "", analyticID = "FORUM MESSAGES", searchText = "", blogKey = "", actionType = "CLICK", chapterTile = "", ruleSync = "", program = "", key = "MESSAGE DETAILS";
        String forumKey = hlMessageInfo.getSENDERID();
        if (CommonFunctions.HasValue(Search)) {
            searchText = Search;
            actionType = "SEARCH";
        }
        AnalyticsDB helper = new AnalyticsDB(getContext());
        helper.InsertAnalytics(module, analyticID, html5Link, program, actionType, forumKey, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), blogKey, ruleSync, searchText, chapterTile, key);
        helper.close();
    }

}
