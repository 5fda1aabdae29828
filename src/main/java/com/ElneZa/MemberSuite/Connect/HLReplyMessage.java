/*
 * Composes either a reply to an existing message or a new message, then posts the subject, body
 * and recipient to a web service. onCreate reads optional intent extras. MESSAGE_KEY switches to
 * reply mode, and DISPLAY_NAME locks the recipient field; without DISPLAY_NAME, touching that
 * field opens a contact picker. The send button runs sendMessage, which validates the fields and
 * then calls sendMessageToServer; runSendMessage handles the reply and closes the screen with
 * RESULT_OK on success. Each outgoing request is also stored in WSResponce.currentReq, so
 * onActivityResult can resend it after a REQ_HL_TOKEN result.
 */
package com.ElneZa.MemberSuite.Connect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * <h>HLReplyMessage</h>
 * This activity is used to compose a new message or a reply to an existing message.
 */
public class HLReplyMessage extends BaseActivity {
    private static final String TAG = HLReplyMessage.class.getSimpleName();
    /**
     * Filled only from intent extras of the same names, so each stays null when its extra is
     * absent; a MESSAGE_KEY with a value puts the screen in reply mode.
     */
    private String MESSAGE_KEY, DISPLAY_NAME, SENDERID, RECEIVERID, APP_SEND_MESSAGE;
    private CustomEditText edtTo, edtDesc, edtPost;
    private CardView cvSearch;
    private RecyclerView recyclerView;
    private PopupRecyclerViewAdapter adapter;
    private PopupWindow popup;
    /**
     * Assigned only by startDrawing after a contacts response is parsed; onCreate hands its
     * current value to the first adapter.
     */
    private ArrayList<UserInfo> alUserInfo;
    private String subject;
    /**
     * Recipient chosen through the contact picker result or a popup row click; its ID is the
     * recipient of a new message whenever RECEIVERID has no value.
     */
    private UserInfo selectedUserInfo;
    private LinearLayout llBackButton;
    private TextViewPlus txtDone,txtToLable;
    /**
     * Set from isYMLicenced in onCreate and decides which parameter builder and "YM"/"HL" tag
     * sendMessageToServer uses.
     */
    private boolean isYM = false;
    /**
     * Localized reply prefix, used to prefix incoming subjects and stripped again before a reply
     * is sent.
     */
    private String strRe;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though a field may take focus
        // later in onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.hl_reply_message_activity);

        APP_SEND_MESSAGE = getMessage(HLReplyMessage.this, "APP_SEND_MESSAGE");
        setHeader(APP_SEND_MESSAGE);
        changeFontSize(HLReplyMessage.this);
        ChangeHeaderColor();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        strRe = getMessage(HLReplyMessage.this, "APP_Re");

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("SUBJECT")) {
                subject = getIntent().getExtras().getString("SUBJECT");
                // The prefix is added only when the subject does not already contain it anywhere,
                // so with a prefix "Re", "Hello" becomes "Re: Hello" while "Re: Hello" stays
                // unchanged and replies do not pile up prefixes.
                if (!subject.contains((strRe + ":"))) {
                    subject = strRe + ": " + subject;
                }
            }
            if (getIntent().getExtras().containsKey("MESSAGE_KEY")) {
                MESSAGE_KEY = getIntent().getExtras().getString("MESSAGE_KEY");
            }

            if (getIntent().getExtras().containsKey("SENDER_ID")) {
                SENDERID = getIntent().getExtras().getString("SENDER_ID");
            }

            if (getIntent().getExtras().containsKey("RECEIVERID")) {
                RECEIVERID = getIntent().getExtras().getString("RECEIVERID");
            }

            if (getIntent().getExtras().containsKey("DISPLAY_NAME")) {
                DISPLAY_NAME = getIntent().getExtras().getString("DISPLAY_NAME");
            }
        }
        // Runs after APP_SEND_MESSAGE is set, because that header text is stored as the last
        // analytics value.
        updateAnalytics();

        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));
        isYM = isYMLicenced();

        edtDesc = (CustomEditText) findViewById(R.id.edtDesc);

        // Reply mode gets the reply hint, and any other case gets the plain message hint.
        if (CommonFunctions.HasValue(MESSAGE_KEY)) {
            edtDesc.setHint(getMessage(HLReplyMessage.this, "APP_Reply_Message"));
        } else {
            edtDesc.setHint(getMessage(HLReplyMessage.this, "APP_Message"));
        }
        edtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);

        edtPost = (CustomEditText) findViewById(R.id.edtPost);
        edtPost.setCustomFont(this, getString(R.string.semi_bold));
        edtPost.setHint(getMessage(HLReplyMessage.this, "APP_Subject"));
        edtPost.setText(subject);
        edtPost.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);


        txtToLable = (TextViewPlus) findViewById(R.id.txtToLable);
        txtToLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        txtToLable.setCustomFont(this, getString(R.string.regular));
        txtToLable.setText(getMessage(HLReplyMessage.this, "APP_To") + ":");

        edtTo = (CustomEditText) findViewById(R.id.edtTo);
        edtTo.setHint(getMessage(HLReplyMessage.this, "APP_To"));
        edtTo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);

        // A known display name means the recipient is fixed, so the field shows it in semi-bold
        // and is disabled. Otherwise the field gets keyboard and touch handlers and is filled by
        // the contact picker.
        if (CommonFunctions.HasValue(DISPLAY_NAME)) {
            edtTo.setText(DISPLAY_NAME);
            edtTo.setCustomFont(this, getString(R.string.semi_bold));
            edtTo.setEnabled(false);
            edtTo.setHintTextColor(getResources().getColor(R.color.textColor));
            txtToLable.setVisibility(View.VISIBLE);
        } else {
            edtTo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                    // The keyboard's Next action hides the search card if it is showing and moves
                    // focus to the subject. Returning true consumes the action, and any other
                    // action falls through to default handling.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (cvSearch != null) {
                            if (cvSearch.getVisibility() == View.VISIBLE) {
                                cvSearch.setVisibility(View.GONE);
                            }
                        }
                        if(edtPost!=null){
                            edtPost.requestFocus();
                        }

                        return true;
                    }

                    return false;
                }
            });

            edtTo.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    // Only a finger lift opens the picker. Returning false lets the EditText still
                    // handle the touch itself.
                    final int action = event.getAction();
                    switch (action) {
                        case (MotionEvent.ACTION_UP):
                            // Opens the contact picker to choose the recipient
                            Intent newintent = new Intent(HLReplyMessage.this, HLContactPickerActivity.class);
                            // The result comes back to onActivityResult under
                            // REQ_CONTACT_PICKER_HL.
                            startActivityForResult(newintent, Constants.REQ_CONTACT_PICKER_HL);
                            break;
                    }
                    return false;
                }
            });

        }

        // Focus goes to the body in reply mode and to the subject when the recipient is fixed. A
        // new message with no recipient leaves focus unset.
        if (CommonFunctions.HasValue(MESSAGE_KEY)) {
            edtDesc.requestFocus();
        } else {
            if (CommonFunctions.HasValue(DISPLAY_NAME)){
                edtPost.requestFocus();
            }

        }
        llBackButton = (LinearLayout) findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(clickListener);

        txtDone = (TextViewPlus) findViewById(R.id.imgSave);
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setText(getMessage(HLReplyMessage.this, "APP_Send"));
        txtDone.setOnClickListener(clickListener);

        // Set adapter list on Recycler View
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 5.0F, 5.0F));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter keeps the list reference it is given here; assigning alUserInfo later does
        // not change what this adapter holds.
        adapter = new HLReplyMessage.PopupRecyclerViewAdapter(this, alUserInfo);
        recyclerView.setAdapter(adapter);

        // Looked up after the listeners that use it are attached, which is why those listeners
        // null-check cvSearch.
        cvSearch = (CardView) findViewById(R.id.cvSearch);


    }

    @Override
    @SuppressLint("NewApi")
    public void updateStatusBar() {
        // On API 19 and later, the header is pushed below the status bar and the body is lifted
        // above the navigation bar by the stored margins. API 19 alone also gets
        // FLAG_LAYOUT_NO_LIMITS so content can draw under the system bars.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            if (version < Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            //Adjusting header margin
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            // The casts require the header to sit in a LinearLayout and rootView to sit in a
            // FrameLayout; any other parent type throws ClassCastException.
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(headerParams);

            //Adjusting body margin
            LinearLayout layoutBody = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutBody.getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            layoutBody.setLayoutParams(params);

        }
    }


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are matched by identity, so only the send label and the back area react; any
            // other view does nothing.
            if (view == txtDone) {
                sendMessage();
            } else if (view == llBackButton) {
                onBackPressed();
            }
        }
    };

    /**
     * RunnableResponse method for parsing contact list response
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            // performRun yields the service error code. Codes "21" and "22" skip all handling and
            // leave currentReq in place; every other code clears it first.
            String errCode = super.performRun(HLReplyMessage.this);

            if (!errCode.equals("21") && !errCode.equals("22")) {
                WSResponce.currentReq = null;

                try {
                    if (CommonFunctions.HasValue(Response)) {
                        CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                        // Any response text containing ERROR_MESSAGE counts as a failure and shows
                        // an alert that closes the activity. Otherwise the parsed people list
                        // replaces alUserInfo.
                        if (!Response.contains("ERROR_MESSAGE")) {
                            PersonInfoParser personInfoParser = new PersonInfoParser(Response);
                            alUserInfo = (ArrayList<UserInfo>) personInfoParser.GetList();

                        } else {
                            showErrorAlert(CommonActivity.getMessage(HLReplyMessage.this, "APP_New_Compose_fail"));
                        }
                    }
                    // The response is cleared once handled; an exception thrown during parsing is
                    // caught and dropped, and it skips this reset.
                    Response = "";
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * hit contacts service to get the user's contacts list.
     */
    private void getMyContacts() {
        // Posts a contacts request to GetDataConnect whose result goes to startDrawing. Storing
        // the request in currentReq lets onActivityResult resend it after a token refresh.
        WSResponce wsResponce = new WSResponce(HLReplyMessage.this);
        String url = Constants.WSUrl + "/GetDataConnect";
        WSRequest request = new WSRequest(url, "", startDrawing, WSResponce.METHOD_POST);

        String params = CommonFunctions.getContactsReqParam("HL");

        String bodyAtt = CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "", params);

        request.AddParameters("request body", bodyAtt);
        request.SetUploadJsonResponce(true);

        wsResponce.AddRequest(request);
        WSResponce.currentReq = request;
        wsResponce.Start();

    }

    /**
     * Builds a new RecyclerView and adapter for the given list and stores them in the recyclerView
     * and adapter fields, replacing the ones from onCreate. The popup matches the screen width,
     * wraps its height and drops below edtTo. Being focusable and outside-touchable, it closes on
     * a touch outside it.
     */
    private void displayPopupWindow(ArrayList<UserInfo> popUpList) {

        popup = new PopupWindow(this);

        recyclerView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 15.0F, 15.0F));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background));
        adapter = new PopupRecyclerViewAdapter(this, popUpList);
        recyclerView.setAdapter(adapter);

        popup.setContentView(recyclerView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // Define the height

        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Closes the popup window when touch outside.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(edtTo);

    }

    /**
     * Each row shows a user's FULL_NAME and EMAIL. Tapping a row copies the name into the To
     * field, records the user as the recipient and hides the search card; the popup itself stays
     * open.
     */
    public class PopupRecyclerViewAdapter extends RecyclerView.Adapter<PopupRecyclerViewAdapter.MyViewHolder> {
        private Context mContext;
        private ArrayList<UserInfo> data;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView, txtDesc;
            public LinearLayout llFrame;

            public MyViewHolder(View view) {
                super(view);
                mTextView = (TextView) view.findViewById(R.id.txtUserName);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);

                txtDesc = (TextView) view.findViewById(R.id.txtDesc);
                // Uses the enclosing adapter's context, so a holder can only be built through this
                // adapter.
                txtDesc.setTextColor(mContext.getResources().getColor(R.color.light_gray_text));
                txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

                llFrame = (LinearLayout) view.findViewById(R.id.llFrame);
            }
        }

        public PopupRecyclerViewAdapter(Context mContext, ArrayList<UserInfo> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Only swaps the list reference; RecyclerView shows the new rows only after a notify call
         * such as notifyDataSetChanged.
         */
        public void updateListData(ArrayList<UserInfo> data) {
            this.data = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.search_contact_row_layout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each row click captures its own UserInfo, so the recipient is the one shown in that
            // row even after views are recycled.
            final UserInfo rowInfo = data.get(position);

            holder.mTextView.setText(rowInfo.FULL_NAME);
            holder.txtDesc.setText(rowInfo.EMAIL);

            holder.llFrame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    edtTo.setText(rowInfo.FULL_NAME);
                    selectedUserInfo = rowInfo;
                    if (cvSearch != null) {
                        if (cvSearch.getVisibility() == View.VISIBLE) {
                            cvSearch.setVisibility(View.GONE);
                        }
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count is read straight from the list, so data has to be set to a list before
            // the RecyclerView asks for items.
            return data.size();
        }
    }


    @Override
    public void onBackPressed() {
        // Any non-blank field triggers the discard prompt. With a fixed DISPLAY_NAME the To field
        // is never empty, so leaving that screen always asks first.
        if (edtPost.getText().toString().trim().length() > 0 || edtDesc.getText().toString().trim().length() > 0 || edtTo.getText().toString().trim().length() > 0) {
            showAlert();
        } else {
            super.onBackPressed();
        }

    }

    private void sendMessage() {
        // Subject and body must both be non-blank. A recipient must then come from the reply key,
        // RECEIVERID or a picked user with an ID before the network check runs.
        if (edtPost.getText().toString().trim().length() > 0 && edtDesc.getText().toString().trim().length() > 0) {
            if (CommonFunctions.HasValue(MESSAGE_KEY) || CommonFunctions.HasValue(RECEIVERID) || (selectedUserInfo != null && CommonFunctions.HasValue(selectedUserInfo.ID))) {

                // Without a network, the retry dialog calls sendMessage again, so validation
                // repeats before any request is built.
                if (checkNetworkRechability()) {
                    sendMessageToServer();
                } else {
                    RetryDialog(getMessage(HLReplyMessage.this, "internetUnavailable"));
                }
            } else {
                // In this branch subject and body are filled, so this test fires only when the To
                // field is blank.
                if(edtPost.getText().toString().trim().length()==0 || edtDesc.getText().toString().trim().length()==0||edtTo.getText().toString().trim().length()==0){
                    ShowAlert(getMessage(HLReplyMessage.this, "fillAllRequireFields"));
                }else if (!CommonFunctions.HasValue(MESSAGE_KEY)&& (!CommonFunctions.HasValue(RECEIVERID) || !(selectedUserInfo == null)&&!CommonFunctions.HasValue(selectedUserInfo.ID))) {
                    ShowAlert(getMessage(HLReplyMessage.this, "APP_Recipient_Valid"));
                }
            }
        } else {
            ShowAlert(getMessage(HLReplyMessage.this, "fillAllRequireFields"));
        }
    }

    /**
     * Handles the InsertUpdateConnect response after sending the message
     */
    private RunnableResponse runSendMessage = new RunnableResponse() {
        @Override
        public void run() {
            // Same "21"/"22" screening as the contacts callback. A "00" code shows a success
            // toast, returns RESULT_OK and closes the screen. Any other code shows the response's
            // ERROR_MESSAGE, and an empty response does nothing.
            String errCode = super.performRun(HLReplyMessage.this);
            if (!errCode.equals("21") && !errCode.equals("22")) {
                WSResponce.currentReq = null;
                if (CommonFunctions.HasValue(Response)) {
                    String ERROR_MESSAGE = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (errCode.equalsIgnoreCase("00")) {
                        Toast.makeText(HLReplyMessage.this, CommonActivity.getMessage(HLReplyMessage.this, "APP_Msg_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ShowAlert(ERROR_MESSAGE);
                    }
                }

            }
        }
    };

    /**
     * Callers reach this only after sendMessage's checks, so in new-message mode either RECEIVERID
     * or selectedUserInfo.ID has a value.
     */
    private void sendMessageToServer() {
        WSResponce wsResponce = new WSResponce(this);
        String url = Constants.WSUrl + "/InsertUpdateConnect";
        WSRequest request = new WSRequest(url, "", runSendMessage, WSResponce.METHOD_POST);
        String requestBody, params;

        if (CommonFunctions.HasValue(MESSAGE_KEY)) {
            if (isYM) {
                // Every occurrence of the prefix followed by a space is removed, so "Re: Re: Hi"
                // is sent as "Hi". YM replies are keyed by SENDERID and HL replies by MESSAGE_KEY.
                params = CommonFunctions.getReplyMessageYMParam(edtPost.getText().toString().trim().replace(strRe+": ", ""), edtDesc.getText().toString().trim(), SENDERID, "YM");
            } else {
                params = CommonFunctions.getReplyMessageParam(edtPost.getText().toString().trim().replace(strRe+": ", ""), edtDesc.getText().toString().trim(), MESSAGE_KEY, "HL");
            }


            requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_REPLY_HL), "", "", params);

        } else {

            // RECEIVERID takes precedence over a picked contact, and the YM or HL tag follows the
            // licence flag.
            params = CommonFunctions.getNewMessageParam(edtPost.getText().toString().trim(), edtDesc.getText().toString().trim(), (CommonFunctions.HasValue(RECEIVERID) ? RECEIVERID : selectedUserInfo.ID), isYM ? "YM" : "HL");
            requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_SEND_HL), "", "", params);

        }
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        wsResponce.AddRequest(request);
        // Kept so onActivityResult can resend this exact request after a REQ_HL_TOKEN result;
        // runSendMessage clears it once a code other than "21" or "22" arrives.
        WSResponce.currentReq = request;
        wsResponce.Start();
    }

    /**
     * Retry Dialog when network is not available; retry to send the message to server
     */
    private void RetryDialog(String message) {
        // Retry re-runs sendMessage, which checks the fields and the network again; Cancel only
        // closes the dialog, and the draft stays on screen.
        new CustomDialog().showAlertWithTwoButton(HLReplyMessage.this, null, message, getMessage(HLReplyMessage.this, "APP_Retry"), getMessage(HLReplyMessage.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                sendMessage();

            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

        });

    }


    /**
     * Confirming closes the whole activity, not just the dialog, so a failed contacts load ends
     * the compose screen.
     */
    private void showErrorAlert(String message) {
        new CustomDialog().showAlert(this, null, message, getMessage(HLReplyMessage.this, "APP_OK"),
                new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Dialog when user exit from activity with properties
     * like Yes Or No.
     */
    public void showAlert() {

        // "Yes" discards the draft by finishing the activity; "No" closes the dialog and keeps
        // editing.
        new CustomDialog().showAlertWithTwoButton(HLReplyMessage.this, null, getMessage(HLReplyMessage.this, "APP_Compose_Alert"), getMessage(HLReplyMessage.this, "APP_Yes"), getMessage(HLReplyMessage.this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The stored request still carries the callback it was built with, so a resent send or
        // contacts call reports to runSendMessage or startDrawing as before.
        if (requestCode == Constants.REQ_HL_TOKEN && resultCode == RESULT_OK) {
            // Re-sends the pending request
            if (WSResponce.currentReq != null) {
                WSResponce wsResponce = new WSResponce(HLReplyMessage.this);
                wsResponce.AddRequest(WSResponce.currentReq);
                wsResponce.Start();
            }
        }else if(requestCode==Constants.REQ_CONTACT_PICKER_HL && resultCode==RESULT_OK){
            // A picked contact replaces any earlier choice, shows its full name in the To field
            // and moves focus to the subject.
            if(intent!=null && intent.hasExtra("selected_contact")){
                selectedUserInfo=(UserInfo)intent.getSerializableExtra("selected_contact");
                edtTo.setText(selectedUserInfo.FULL_NAME);
                if(edtPost!=null){
                    edtPost.requestFocus();
                }
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // Records one FORUM / FORUM MESSAGES click with a GMT timestamp in the
        // yyyy-MM-dd'T'HH:mm:ss pattern and the send header text. The database is closed right
        // after the insert.
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("FORUM",
                "FORUM MESSAGES", "", "", "CLICK", "", CommonFunctions
                        .getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "",APP_SEND_MESSAGE);
        db.close();
    }
}
