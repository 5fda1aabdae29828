/*
 * Shows one conversation with a member from the local MessagesDB, marks it read on the server and
 * sends new messages. onViewCreated wires the send button and calls Rebind, and onResume calls
 * Rebind again through performOncreate unless the user has opted out. Rebind reloads the list from
 * the database, refreshes the list fragment and alert count, then calls markAsRead; a successful
 * mark-read triggers getMessages, whose success handler resMess stores the newest id and calls
 * Rebind again. That cycle only issues another request while getLatestUnreadMessage returns a
 * positive id. A sent message whose reply has ERROR_CODE "00" also calls getMessages. The shared
 * preference "ConnectMessage_" plus the user id holds the last fetched message id used by both
 * fetching and sending.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.MessagesDetailAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

public class MessageDetail extends BaseEventDetailFragment {
    private String MemberID;
    private IndexableListView list;
    private ImageView img_background;
    private MessagesDetailAdapter messagesDetailAdapter;
    private RecyclerView recyclerView;
    private ArrayList<MessageBean> messagesList;
    private CustomTextInputLayout til_comment;
    private EditText edMessage;
    private ImageView btnSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resize mode keeps the message box above the keyboard; it is set again in
        // onConfigurationChanged because the activity window is shared.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // An opted-out user is logged out of the detail view instead of having the conversation
        // loaded.
        if (isOptOut()) {
            ConnectDetailLogout();
        } else {
            performOncreate();
        }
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


    /**
     * Configures and returns this same instance rather than creating one; it must run before
     * onCreateView, which reads MemberID from these arguments.
     */
    public MessageDetail newInstance(String id) {

        Bundle b = new Bundle();
        b.putString("MemberID", id);
        setArguments(b);
        return this;
    }

    @Override
    public void onPushNotificationReceive(String str) {
        // A push only reloads from the local database; the server fetch follows through markAsRead
        // if unread messages remain.
        Rebind();
        super.onPushNotificationReceive(str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        MemberID = getArguments().getString("MemberID");
        // The member id also serves as SubCode, through getValueIfNotNull.
        SubCode = getValueIfNotNull(MemberID);
        View view = inflater.inflate(R.layout.fragment_message_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        getHomeInstance().hideBottomNavigation();
        edMessage = (EditText) view.findViewById(R.id.edit_comment);
        edMessage.setHint(getMessage(getContext(), "APP_Write_Message"));
        edMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon takes the brand colour only when the trimmed text is non-empty, so
                // "  " keeps the plain icon; btnSend is assigned in onViewCreated, before any
                // typing can happen.
                if (s.toString().trim().length() > 0) {
                    btnSend.setImageDrawable(GetDrawable(R.drawable.ic_send_comment, MainFragment.brandcolor));
                } else {
                    btnSend.setImageDrawable(GetDrawable(R.drawable.ic_send_comment));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        til_comment = (CustomTextInputLayout) view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        img_background = view.findViewById(R.id.img_background);
        updateAnalytics();
        return view;
    }

    /**
     * Reloads all messages and the last message for MemberID; the adapter is created on the first
     * non-empty load and updated after that, and an empty list leaves the view unchanged.
     */
    void Rebind() {
        MessagesDB db = new MessagesDB(getContext());
        messagesList = db.getMessageList(MemberID);
        MessageBean messageBean = db.getLastMessage(MemberID);
        db.close();
        if (messagesList != null && messagesList.size() > 0) {
            if (messagesDetailAdapter == null) {

                messagesDetailAdapter = new MessagesDetailAdapter(getContext(), messagesList, MemberID, itemClickListener);
                messagesDetailAdapter.updateSenderProfile(messageBean);
                recyclerView.setAdapter(messagesDetailAdapter);
            } else {
                messagesDetailAdapter.updateMessageList(messagesList);
                messagesDetailAdapter.updateSenderProfile(messageBean);
                messagesDetailAdapter.notifyDataSetChanged();

            }
            // Scrolls to the newest entry, for example position 11 when there are 12 messages.
            recyclerView.scrollToPosition(messagesList.size() - 1);
        }
        // Keeps whichever list screen opened this conversation in step with the new messages.
        if (getListFragment() instanceof NewConnectHome) {
            ((NewConnectHome) getListFragment()).Rebind();
        } else if (getListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory) getListFragment()).RebindData();
        }

        if (getHomeInstance() != null)
            getHomeInstance().showAlertCount();
        markAsRead();

    }

    /**
     * The profile source depends on whether an event code is set; with an empty sender id
     * memberProfile stays null and is still passed to ShowDetailView.
     */
    private MessagesDetailAdapter.ItemClickListener itemClickListener = new MessagesDetailAdapter.ItemClickListener() {
        @Override
        public void openUserProfile(UserInfo message) {
            NewMemberProfile memberProfile = null;
            String senderID = message.SENDERID;
            String Source = "";
            if (CommonFunctions.HasValue(GetEventCode())) {
                Source = "EVENT_CONNECT";
            } else {
                Source = "LEFT_CONNECT";
            }

            if (CommonFunctions.HasValue(senderID)) {
                memberProfile = ClientMappingProxyClass.getMemberProfileFragment().newInstance(senderID, false, Source);

            }
            ShowDetailView(memberProfile, getMessage(getContext(), "APP_Profile"));
        }
    };

    /**
     * Sends a read flag only for the newest unread message id; an id of 0 or less sends nothing.
     * Because Rebind calls this, every Rebind while offline shows the internet alert.
     */
    private void markAsRead() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            MessagesDB db = new MessagesDB(getContext());
            int LastID = db.getLatestUnreadMessage(MemberID);
            db.close();
            if (LastID > 0) {
                WSResponce responce = new WSResponce(getContext());
                WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resMsgUpdate, WSResponce.METHOD_POST);
                // The message id, "R" and "MOSAIC" are passed to getMessageUpdateParam as they
                // stand.
                String param = CommonFunctions.getMessageUpdateParam(LastID, "R", "MOSAIC");
                request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessagesUpdate), "", "", param));
                request.SetUploadJsonResponce(true);
                responce.AddRequest(request);
                responce.StartInBackGround();
            }
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }

    }

    /**
     * Only a response whose ERROR_MESSAGE is "success", ignoring case, fetches newer messages,
     * marks this member's local messages read and refreshes the badge count.
     */
    private RunnableResponse resMsgUpdate = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                getMessages();
                MessagesDB db = new MessagesDB(getContext());
                if (CommonFunctions.HasValue(MemberID)) {
                    db.MarkAsRead(MemberID);
                }
                db.close();
                if (getHomeInstance() != null) {
                    getHomeInstance().showAlertCount();
                }
            }
        }
    };

    /**
     * Fetches messages newer than the id stored per user, 0 on first use; a stored 57 is sent as
     * "57". The request also carries a MessagesDB instance, and resMess handles the reply.
     */
    private void getMessages() {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resMess, WSResponce.METHOD_POST);
        int LastID = AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
        String param = CommonFunctions.getMessagesParam(LastID + "", "MOSAIC");
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessages), "", param));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new MessagesDB(getContext()));
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSend = view.findViewById(R.id.btn_post);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is Base64-encoded, and the emptiness check runs on the encoded
                // string.
                String message = edMessage.getText().toString().trim();
                String Message = CommonFunctions.convertStringToBase64(message);
                if (CommonFunctions.HasValue(Message)) {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        // The box is cleared as soon as the send is queued, before any reply
                        // arrives.
                        edMessage.setText("");
                        int LastID = AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
                        WSResponce responce = new WSResponce(getContext());
                        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", resReq, WSResponce.METHOD_POST);
                        // The stored last message id goes with the message so the server can match
                        // it to the local state; "1", "P" and "MOSAIC" are passed as they stand.
                        String param = CommonFunctions.getSendMsgParam(GetUserID(), MemberID, Message, GetMeetingCode(), LastID + "", "1", "P", "MOSAIC");
                        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectMessageSend), "", "", param));
                        request.SetUploadJsonResponce(true);
                        responce.AddRequest(request);
                        responce.SetShowNetNotavalableMessage(true);
                        responce.StartInBackGround();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            }
        });
        // First fill of the list, run once the view and send button exist.
        Rebind();

    }

    protected RunnableResponse resMess = new RunnableResponse() {
        @Override
        public void run() {

            // On success the local send items are deleted, the highest id in the database becomes
            // the new stored id for the next fetch or send, and the view is rebuilt.
            if (isSuccess) {
                MessagesDB db = new MessagesDB(getContext());
                db.DeleteLocalSendItems();
                int lastId = db.GetLastID();
                db.close();
                AppSharedPref.putInt("ConnectMessage_" + GetUserID(), lastId);
                Rebind();
            }
        }
    };


    RunnableResponse resReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorcode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                // ERROR_CODE "00" is success and refreshes the thread; otherwise ERROR_MESSAGE is
                // used as a message key, and the raw text is shown when that lookup yields no
                // value.
                if (errorcode.equalsIgnoreCase("00")) {
                    getMessages();
                } else {
                    String msg = getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    if (CommonFunctions.HasValue(msg)) {
                        ShowAlert(msg);
                    } else {
                        ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    }
                }
            } else {
                // An empty reply is reported with the msgNotDeliver message.
                ShowAlert(getMessage(getContext(), "msgNotDeliver"));
            }

        }

    };

    @Override
    public void performOncreate() {
        Rebind();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On return by back navigation the header is restored, ads stay hidden and the shared
        // static memberDetail is cleared.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            hideAds();
            if (BaseConnectDetailFragment.memberDetail != null) {
                BaseConnectDetailFragment.memberDetail = null;
            }
        }
    }

    @Override
    public void updateAnalytics() {
        String Category = "";
        String Action = "";
        String eventid = "";

        // An event code marks the view as an event connect, with its event id; without one it is
        // logged as forum messages with an empty event id.
        if (CommonFunctions.HasValue(GetEventCode())) {
            Category = "EVENT";
            Action = "CONNECT";
            eventid = GetEventCode();
        } else {
            Category = "FORUM";
            Action = "FORUM MESSAGES";
        }

        AnalyticsDB db = new AnalyticsDB(getContext());
        String Referrer = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "";
        db.InsertAnalytics(Category, Action, eventid, "", "CLICK", MemberID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", Referrer, "", "", "MESSAGE DETAILS");
        db.close();
    }
}
