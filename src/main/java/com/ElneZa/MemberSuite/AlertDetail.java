/*
 * Shows one member alert from the local MemberMessagesDB store and lets the member answer or
 * delete it. onViewCreated reads the alert number and type that newInstance put in the arguments,
 * binds the views, then calls LoadAlertDetail at once if the description is already stored;
 * otherwise getAlertDetails fetches it, and runAlertDetail saves it and then calls
 * LoadAlertDetail. Appointment alerts are split into labelled rows with Accept and Ignore buttons
 * whose server reply is handled by resRequest; other alerts render their description as HTML in a
 * WebView. Loading also reports the alert as read in the background, and the delete action reports
 * the deletion and removes the local row. The fields Desc, Meeting and alert_title are filled
 * during loading and read later by click handlers, callbacks and analytics.
 */
package com.ElneZa.MemberSuite;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberMessagesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Date;

/**
 * Fields such as brandcolor, isTablet, Header, SubCode, LastID and ChangeFontSize, and helpers
 * such as GetUserID and getMessage, are not declared here, so they come from
 * BaseEventDetailFragment or its ancestors.
 */
public class AlertDetail extends BaseEventDetailFragment {

    /**
     * Cleared and refilled with one label row per appointment field each time an appointment alert
     * loads; stays hidden for other alert types.
     */
    private LinearLayout LLAppointmentContent;
    /**
     * Row that opens the linked event. It is shown only for non-appointment alerts that have a
     * MEETING value while GetEventCode is empty.
     */
    View LLGotoDetails;
    /**
     * Desc keeps the raw pipe-separated ALERT_DESC of an appointment alert and is passed whole to
     * UpdateStatus in resRequest. Meeting keeps the MEETING column for the go-to-event click
     * handler.
     */
    private String Desc = "", Meeting = "";

    private TextView txtMessageTitle;
    private WebView txtMessageDescription;
    private TextView txtMessageDate;
    private TextView btnGoToDetail;
    ImageView imgEvent;
    ImageView imgEventEnd;
    /**
     * Delete control found in the hosting activity's layout, or in the tablet detail pane, not in
     * this fragment's own layout. toggleEventButtons therefore looks it up again when it is still
     * null.
     */
    TextView imgDelete;
    private TextView txtType;
    /**
     * MESSAGE_ID and ALERT_TYPE are read from the "ALERT_NUM" and "ALERT_TYPE" arguments in
     * onViewCreated.
     */
    private String MESSAGE_ID;
    private String ALERT_TYPE;
    public static final int USER_MOBILE = 0;
    public static final int USER_DESKTOP = 1;
    /**
     * Set from the ALERT_TITLE column in LoadAlertDetail and passed to analytics. When the
     * description must be fetched first, updateAnalytics runs before the reply arrives, so it
     * records whatever value is held at that moment.
     */
    private String alert_title;


    @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }

    /**
     * Stores the two keys on this same instance and returns it, so onViewCreated can read them.
     * Call it before the fragment is added, because onViewCreated uses the arguments without a
     * null check.
     */
    public AlertDetail newInstance(String MESSAGEID, String ALERT_TYPE1) {
        Bundle bundle = new Bundle();
        bundle.putString("ALERT_TYPE", ALERT_TYPE1);
        bundle.putString("ALERT_NUM", MESSAGEID);
        setArguments(bundle);
        return this;
    }

    /**
     * Reads the alert row for MESSAGE_ID and ALERT_TYPE and fills every view from it. The request
     * buttons are reset first and hidden, and only the appointment branch makes them visible
     * again. This method is safe to call again after runAlertDetail updates the description,
     * because it clears dynamic rows before rebuilding them. The cursor is deactivated and the
     * database closed at the end in both branches.
     */
    void LoadAlertDetail() {
        MemberMessagesDB db = new MemberMessagesDB(getActivity());
        Cursor cursor = db.MemberMessagesFetch(MESSAGE_ID, ALERT_TYPE);
        MaterialButtonPlus txtAccept = (MaterialButtonPlus) getView().findViewById(R.id.txtAccept);
        // SetBackground(true, …) fills the button with Constants.brandcolor, adds 5dp corners and
        // enables it. The tint on the next line then applies the inherited brandcolor over it.
        SetBackground(true, txtAccept);
        txtAccept.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        MaterialButtonPlus txtIgnore = (MaterialButtonPlus) getView().findViewById(R.id.txtIgnore);
        txtIgnore.setTextColor(Constants.brandcolor);
        txtIgnore.setStrokeColor(ColorStateList.valueOf(brandcolor));
        getView().findViewById(R.id.LLReqButtons).setVisibility(View.GONE);
        imgDelete.setVisibility(View.VISIBLE);
        txtAccept.setText(getMessage(getContext(), "APP_Accept"));
        txtIgnore.setText(getMessage(getContext(), "APP_Ignore"));
        // A null or empty cursor falls to the else branch, which blanks the title, description and
        // date and hides the delete control.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            alert_title = cursor.getString(cursor.getColumnIndex("ALERT_TITLE"));

            txtMessageTitle.setText(alert_title);
            txtMessageDate.setVisibility(View.VISIBLE);
            Meeting = cursor.getString(cursor.getColumnIndex("MEETING"));
            String Date = "";
            // SENT_DATE_GMT is used only when that column exists and holds a value. It is parsed
            // as yyyy-MM-dd'T'HH:mm:ss into local time, then printed as month abbreviation, day,
            // comma, then 12-hour time, with AM/PM upper-cased.
            if (cursor.getColumnIndex("SENT_DATE_GMT") != -1 && CommonFunctions.HasValue(cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")))) {
                Date dateOBJ = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", cursor.getString(cursor.getColumnIndex("SENT_DATE_GMT")));
                Date = CommonFunctions.convertDateToString("MMM dd,", dateOBJ);
                Date += CommonFunctions.convertDateToString(" hh:mm a", dateOBJ).toUpperCase();
                txtMessageDate.setText(Date);
            } else {
                // The fallback reads SENT_DATE through MainDB.getDate and puts the day before the
                // month ("dd MMM,"), unlike the GMT branch.
                Date = CommonFunctions.convertDateToString("dd MMM,", MainDB.getDate(cursor, "SENT_DATE"));
                Date += CommonFunctions.convertDateToString(" hh:mm a", MainDB.getDate(cursor, "SENT_DATE")).toUpperCase();
                txtMessageDate.setText(Date);
            }
            getView().setTag(cursor.getString(cursor.getColumnIndex("ALERT_NUM")));
            // The layout is chosen from the row's own ALERT_TYPE. UpdateMemberAlertStatus and
            // updateAlertDelete use the argument ALERT_TYPE instead.
            if (cursor.getString(cursor.getColumnIndex("ALERT_TYPE")).equalsIgnoreCase("APPOINTMENTS")) {
                // Without this clear, a reload after runAlertDetail would add a second copy of
                // every row.
                LLAppointmentContent.removeAllViews();
                Desc = cursor.getString(cursor.getColumnIndex("ALERT_DESC"));
                if (CommonFunctions.HasValue(Desc)) {
                    // Pipe-separated fields; the first one identifies the appointment
                    String[] DescList = Desc.split("\\|");
                    // For a description such as "A1|Board|S|E|Room|Ann", fields 1 to 5 become the
                    // Event, Start date, End date, Location and Invited rows. A missing or empty
                    // field is skipped. A description with no pipe gives length 1, so no rows are
                    // added, but the buttons below are still shown.
                    if (DescList.length > 1 && CommonFunctions.HasValue(DescList[1]))
                        LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "App_Event_Colon"), DescList[1]));
                    if (DescList.length > 2 && CommonFunctions.HasValue(DescList[2]))
                        LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_StartDate_Colon"), DescList[2]));
                    if (DescList.length > 3 && CommonFunctions.HasValue(DescList[3])) {
                        LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_EndDate_Colon"), DescList[3]));
                    }
                    if (DescList.length > 4 && CommonFunctions.HasValue(DescList[4]))
                        LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_Location_Colon"), DescList[4]));
                    if (DescList.length > 5 && CommonFunctions.HasValue(DescList[5]))
                        LLAppointmentContent.addView(getLabelTextView(getMessage(getContext(), "APP_Invited_Colon"), DescList[5]));
                    txtMessageDescription.setVisibility(View.GONE);
                    LLAppointmentContent.setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.LLReqButtons).setVisibility(View.VISIBLE);
                    txtAccept.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
                    txtIgnore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

                    // Field 0 is never displayed. It travels as the button tag, and each click
                    // handler reads it back with getTag.
                    txtAccept.setTag(DescList[0]);
                    txtAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // resRequest is a single shared callback. object and id are set before
                            // the request starts so that run() knows which button was pressed (0
                            // means accept, 1 means ignore).
                            resRequest.object = v.getTag().toString();
                            resRequest.id = 0;
                            WSResponce MemberAlertDetailResponce = new WSResponce(getContext());
                            WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
                            // "A" marks acceptance here; the ignore handler sends "R" through the
                            // same RespondAppointment request.
                            String strRequest = CommonFunctions.getMeetAppntReqParam(v.getTag().toString(), GetUserID(), "A");
                            wsrequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.RespondAppointment),"","",strRequest));
                            wsrequest.SetUploadJsonResponce(true);
                            MemberAlertDetailResponce.AddRequest(wsrequest);
                            MemberAlertDetailResponce.Start();
                        }
                    });
                    txtIgnore.setTag(DescList[0]);
                    txtIgnore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resRequest.object = v.getTag().toString();
                            resRequest.id = 1;

                            WSResponce MemberAlertDetailResponce = new WSResponce(getContext());
                            WSRequest wsrequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST);
                            String strRequest = CommonFunctions.getMeetAppntReqParam(v.getTag().toString(), GetUserID(), "R");
                            wsrequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.RespondAppointment),"","",strRequest));

                            wsrequest.SetUploadJsonResponce(true);
                            MemberAlertDetailResponce.AddRequest(wsrequest);
                            MemberAlertDetailResponce.Start();
                        }
                    });
                }
            } else {
                // Non-appointment alerts keep their description as HTML. getHtmlData wraps it with
                // a text color before it loads into the WebView, using a null base URL and
                // "about:blank" as the history URL.
                String Description = cursor.getString(cursor.getColumnIndex("ALERT_DESC"));
                txtMessageDescription.setHorizontalScrollBarEnabled(false);
                Description = CommonFunctions.getHtmlData(getContext(), "#647787", Description);
                txtMessageDescription.loadDataWithBaseURL(null, Description, "text/html", "utf-8", "about:blank");

                // The event link is offered only when the alert names a meeting and no event code
                // is currently active.
                if (CommonFunctions.HasValue(Meeting) && !CommonFunctions.HasValue(GetEventCode())) {
                    LLGotoDetails.setVisibility(View.VISIBLE);
                } else {
                    LLGotoDetails.setVisibility(View.GONE);
                }
                SpannableString sString = new SpannableString(getMessage(getContext(), "APP_GoToEvent"));
                sString.setSpan(new UnderlineSpan(), 0, sString.length(), 0);
                btnGoToDetail.setText(sString);
                txtType.setBackground(getAlertTypeDrawable());
                txtType.setTextColor(brandcolor);
                // txtType stays hidden in both branches; the Meeting branch only sets its text and
                // styling.
                if (CommonFunctions.HasValue(Meeting)) {
                    txtType.setVisibility(View.GONE);
                    txtType.setText(getMessage(getContext(), "App_alerttype_events"));
                } else {
                    txtType.setVisibility(View.GONE);
                }
            }
            // The read status is sent only when the network is reachable and a user ID exists. It
            // uses the row's ALERT_NUM rather than MESSAGE_ID.
            if (CommonFunctions.checkNetworkRechability(getActivity()) && CommonFunctions.HasValue(GetUserID()))
                UpdateMemberAlertStatus(cursor.getString(cursor.getColumnIndex("ALERT_NUM")));
        } else {
            txtMessageTitle.setText("");
            txtMessageDescription.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            txtMessageDate.setText("");
            imgDelete.setVisibility(View.GONE);
        }
        db.cursorDeactivate(cursor);
        db.close();
    }

    /**
     * Fills the view with the inherited brandcolor when isChecked is true, otherwise with the
     * fixed #999999 color. It adds 5dp corners and enables the view only when isChecked is true.
     */
    private void setBackground(boolean isChecked, View v) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(isChecked ? brandcolor :
                Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // View.setBackground exists from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            v.setBackground(gradientDrawable);
        else
            v.setBackgroundDrawable(gradientDrawable);
        v.setEnabled(isChecked);
    }

    /**
     * On tablets this hides the detail pane, resets the list and detail widths and shows the list
     * pane. The layout is inflated without a parent, so MATCH_PARENT params are set by hand,
     * because none are inherited from a container.
     */
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            trackView(AppSharedPref.getSelectedMenu()+ " Details");
            if (isTablet) {
                is5050View = false;
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                getHomeInstance().ResetListDetailWidth();
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            View view = inflater.inflate(R.layout.alert_detail, null);
            view.setLayoutParams(layoutParams);

            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Reads the alert keys from the arguments, binds and styles the views, then loads the
            // alert from the store or the server. After that it wires the delete control and
            // records analytics.
            ChangeFontSize = false;
            Bundle args = getArguments();
            MESSAGE_ID = args.getString("ALERT_NUM");
            ALERT_TYPE = args.getString("ALERT_TYPE");
            SubCode = getValueIfNotNull(MESSAGE_ID);
            LLAppointmentContent = (LinearLayout) view.findViewById(R.id.LLAppointmentContent);
            LLAppointmentContent.setVisibility(View.GONE);
            LLGotoDetails = view.findViewById(R.id.LLGotoDetails);
            LLGotoDetails.setVisibility(View.GONE);
            txtMessageTitle = (TextView) view.findViewById(R.id.txtMessageTitle);
            txtMessageDescription = (WebView) view.findViewById(R.id.txtMessageDescription);
            txtMessageDate = (TextView) view.findViewById(R.id.txtMessageDate);
            btnGoToDetail = view.findViewById(R.id.btnGoToDetail);
            imgEvent = (ImageView) view.findViewById(R.id.imgEvent);
            imgEventEnd = (ImageView) view.findViewById(R.id.imgEventEnd);
            txtType = (TextView) view.findViewById(R.id.txtType);
            // Both icons are tinted copies in the brand color, made through GetDrawableMutate.
            imgEvent.setImageDrawable(GetDrawableMutate(R.drawable.ic_calendar, brandcolor));
            imgEventEnd.setImageDrawable(GetDrawableMutate(R.drawable.ic_open_link, brandcolor));

            LLGotoDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click does nothing until LoadAlertDetail has stored a non-empty Meeting.
                    if (CommonFunctions.HasValue(Meeting))
                        getHomeInstance().getEventInfoFromServer(Meeting, false);
                }
            });

            btnGoToDetail.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            btnGoToDetail.setTag("donotchangefont");
            txtMessageTitle.setTag("donotchangefont");
            txtMessageDate.setTag("donotchangefont");

            txtMessageDate.setTextColor(ContextCompat.getColor(getContext(),R.color.textColorDate));

            // JavaScript is enabled in the description WebView, and the user ID is handed to
            // ApplicationWebViewClient. The minimum font size follows Constants.FontSize.
            txtMessageDescription.getSettings().setMinimumFontSize(Constants.FontSize);
            txtMessageDescription.getSettings().setJavaScriptEnabled(true);
            txtMessageDescription.setWebViewClient(new ApplicationWebViewClient(GetUserID(), false));
            txtMessageDescription.setVisibility(View.VISIBLE);

            MemberMessagesDB db = new MemberMessagesDB(getContext());
            // A stored description means the alert can render offline. Otherwise getAlertDetails
            // fetches it, and the screen fills in only when runAlertDetail succeeds. This database
            // handle is closed first, because LoadAlertDetail opens its own.
            boolean Exist = db.isDescriptionExist(MESSAGE_ID);
            db.close();
            if (Exist)
                LoadAlertDetail();
            else
                getAlertDetails();

            imgDelete = (TextView) getActivity().findViewById(R.id.imgDelete);
            imgDelete.setText(getMessage(getContext(), "APP_Delete"));
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleletAlert();
                }
            });
            updateAnalytics();
        }

    /**
     * Posts a GetMemberAlertDetail request for MESSAGE_ID to the GetData endpoint and shows a
     * progress dialog while it runs. The reply goes to runAlertDetail.
     */
    private void getAlertDetails() {
        WSRequest WSR = new WSRequest(Constants.WSUrl + "/GetData", "", runAlertDetail, WSResponce.METHOD_POST);
        WSResponce MemberAlertDetailResponce = new WSResponce(getContext());
        String AlertParam = CommonFunctions.getMemberAlertDetailParam(MESSAGE_ID);
        WSR.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.GetMemberAlertDetail, getContext()),"",AlertParam));
        WSR.SetUploadJsonResponce(true);
        WSR.SetReadResponse(true);
        MemberAlertDetailResponce.AddRequest(WSR);
        MemberAlertDetailResponce.showProgressDialog(true);
        MemberAlertDetailResponce.Start();
    }

    /**
     * After the user confirms, the server is told about the deletion only when a user ID exists,
     * but the local row is deleted in every case. The unread count is then refreshed and LastID
     * cleared. Phones leave the screen with performBack; tablets stay on it.
     */
    private void deleletAlert() {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"), getMessage(getContext(), "App_deleteSelectedAlerts"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                MemberMessagesDB db = new MemberMessagesDB(getContext());
                if (CommonFunctions.HasValue(GetUserID()))
                    updateAlertDelete(MESSAGE_ID);
                db.MemberMessagesDelete(MESSAGE_ID);
                db.close();
                ((HomeScreen) getContext()).showAlertCount();
                LastID = "";
                if (!isTablet) {
                    performBack();
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Treats any non-empty reply without an ERROR_MESSAGE tag as success. It saves the ALERT_DESC
     * field as the description and then reloads the screen from the store. On failure nothing
     * changes, and the views stay as onViewCreated left them.
     */
    private RunnableResponse runAlertDetail = new RunnableResponse() {
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                StringBuffer alertDesc = new StringBuffer(CommonFunctions.GetFieldFromXML(Response, "ALERT_DESC"));
                MemberMessagesDB db = new MemberMessagesDB(getContext());
                db.updateDescription(MESSAGE_ID, alertDesc.toString());
                db.close();
                LoadAlertDetail();
            }
        }
    };

    /**
     * Handles the reply to Accept or Ignore. Success means RESPONCE or ERROR_MESSAGE equals
     * "SUCCESS", ignoring case; for example, an empty RESPONCE with ERROR_MESSAGE "SUCCESS" still
     * succeeds. Any other non-empty value makes ShowAlert display ERROR_MESSAGE. If the reply or
     * both fields are empty, nothing but super.run() happens, and that call runs last here, after
     * handling.
     */
    RunnableResponse resRequest = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && (CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "RESPONCE")) || CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")))) {
                if (!CommonFunctions.GetFieldFromXML(Response, "RESPONCE").equalsIgnoreCase("SUCCESS") && !CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("SUCCESS")) {
                    ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                } else {
                    MemberMessagesDB db = new MemberMessagesDB(getActivity());
                    // id 0 is the accept button, 1 the ignore button
                    db.UpdateStatus(GetUserID(), Desc, id == 0 ? "A" : "R");
                    db.close();
                    ((HomeScreen) getContext()).showAlertCount();
                    // Clearing LastID before Bind makes the list fragment rebuild so the answered
                    // alert shows its new state.
                    if (getListFragment() instanceof AlertActivity) {
                        AlertActivity listFragment = (AlertActivity) getListFragment();
                        listFragment.LastID = "";
                        listFragment.Bind();
                    }
                    // Phones return to the list after a successful answer; tablets keep both
                    // panes.
                    if (!isTablet)
                        onBackPressed();
                }
            }
            super.run();
        }
    };

    /**
     * Reports the alert as read. Appointment alerts send getMeetApptAlertParam with "1" through
     * UpdateApptAlertStatus. Other alerts send the device's ANDROID_ID plus "|Android" and the "R"
     * code through UpdateMemberAlerts. It has no callback and runs in the background, so the reply
     * is not handled here.
     */
    private void UpdateMemberAlertStatus(String ALERT_NUM) {
        WSResponce ws = new WSResponce(getContext());
        WSRequest WSR = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        String AlertParam = ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ?
                CommonFunctions.getMeetApptAlertParam(ALERT_NUM, GetUserID(), "1") :
                CommonFunctions.getMemberAlertParam(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", "R", ALERT_NUM, GetUserID());
        WSR.AddParameters("request body",CommonFunctions.getRequestBody(getResourceString(ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? R.string.UpdateApptAlertStatus : R.string.UpdateMemberAlerts, this),"","",AlertParam));
        WSR.SetUploadJsonResponce(true);
        ws.AddRequest(WSR);
        ws.StartInBackGround();
    }

    /**
     * Mirrors UpdateMemberAlertStatus. Member alerts send "D" where that method sends "R", and
     * appointment alerts build the same "1" parameter in both methods.
     */
    private void updateAlertDelete(String ALERT_NUM) {
        WSResponce ws = new WSResponce(getContext());
        WSRequest WSR = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", null, WSResponce.METHOD_POST);
        String AlertParam = ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ?
                CommonFunctions.getMeetApptAlertParam(ALERT_NUM, GetUserID(), "1") :
                CommonFunctions.getMemberAlertParam(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "|Android", "D", ALERT_NUM, GetUserID());
        WSR.AddParameters("request body",CommonFunctions.getRequestBody(getResourceString(ALERT_TYPE.equalsIgnoreCase("APPOINTMENTS") ? R.string.UpdateApptAlertStatus : R.string.UpdateMemberAlerts, this),"","",AlertParam));
        WSR.SetUploadJsonResponce(true);
        ws.AddRequest(WSR);
        ws.StartInBackGround();
    }

    @Override
        protected void StartAds() {
            super.StartAds();
        }

        @Override
        public void performOncreate() {
        }

        /**
         * Same as setBackground except that the fill uses Constants.brandcolor. LoadAlertDetail
         * uses this version for the Accept button.
         */
        private void SetBackground(boolean isChecked, View v) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(isChecked ? Constants.brandcolor :
                    Color.parseColor("#999999"));
            gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                v.setBackground(gradientDrawable);
            else
                v.setBackgroundDrawable(gradientDrawable);
            v.setEnabled(isChecked);
        }
        /**
         * Uses a white fill with a stroke in the brand color or #999999. The stroke width of 5 is
         * in raw pixels, while the corner radius is converted from 5dp.
         */
        private void SetBackgroundBorder(boolean isChecked, View v) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            gradientDrawable.setStroke(5, isChecked ? Constants.brandcolor :
                    Color.parseColor("#999999"));
            gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                v.setBackground(gradientDrawable);
            else
                v.setBackgroundDrawable(gradientDrawable);
            v.setEnabled(isChecked);
        }
        /**
         * Builds one horizontal row: a bold single-line label of fixed width, then a regular
         * multi-line value that fills the rest and wraps. Each row has a 20px bottom margin to
         * separate consecutive fields.
         */
        private View getLabelTextView(String Title, String Value) {
            LinearLayout LLContent = new LinearLayout(getContext());
            LLContent.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LLparams.setMargins(0, 0, 0, 20);
            LLContent.setLayoutParams(LLparams);
            TextView txtTitle = CommonFunctions.getCoustomTextviewbold(getContext());
            txtTitle.setGravity(Gravity.CENTER_VERTICAL);
            txtTitle.setTextColor(getResources().getColor(R.color.textColor));
            txtTitle.setSingleLine(true);
            txtTitle.setText(Title);
            LLContent.addView(txtTitle);
            TextView txtValue = CommonFunctions.getCoustomTextviewRegular(getContext());
            txtValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtValue.setTextColor(getResources().getColor(R.color.textColor));
            txtValue.setSingleLine(false);
            txtValue.setText(Value);
            LLContent.addView(txtValue);
            if (!CommonFunctions.isTablet(getContext())) {
                // Phones use an 80dp label and 16sp text; tablets use 120dp and 20sp.
                txtTitle.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(80, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The gap between label and value is 5dp on phones and 15dp on tablets.
                txtValue.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);

            } else {
                txtTitle.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
            }
            return LLContent;
        }

    /**
     * Shows the home header and looks up the delete control only while imgDelete is still null. On
     * tablets it is taken from the detail pane, and on phones from the activity. setHeader runs
     * even when no home instance exists.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            if (imgDelete == null)
                if (isTablet)
                    imgDelete = (TextView) HomeScreen.LLTabDetail.findViewById(R.id.imgDelete);
                else
                    imgDelete = (TextView) getActivity().findViewById(R.id.imgDelete);
        }
        setHeader(Header);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if(reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            if(imgDelete != null)
                imgDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The unbraced if means super receives only Login and Logout results; every other request code
     * is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Constants.Login || requestCode == Constants.Logout)
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes one CLICK analytics row with the selected menu, the "ALERT" type, MESSAGE_ID, the
     * current GMT time, alert_title and Header.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "ALERT", "", "","CLICK", MESSAGE_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"","","",alert_title, Header);
        analyticsDB.close();
    }

    /**
     * Builds the badge background for txtType: 8dp corners, 7dp horizontal and 5dp vertical
     * padding, a white fill and a 1dp #CDD6DE stroke. The dp values are converted with
     * Resources.getSystem(), so they use the system display density.
     */
    private MaterialShapeDrawable getAlertTypeDrawable(){
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel();
        float radius = CommonFunctions.dp2px(Resources.getSystem(),8);
        shapeAppearanceModel = shapeAppearanceModel.toBuilder().setAllCornerSizes(radius).build();
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        shapeDrawable.setPadding((int)CommonFunctions.dp2px(Resources.getSystem(),7), (int)
        CommonFunctions.dp2px(Resources.getSystem(),5), (int)CommonFunctions.dp2px(Resources.getSystem(),7),(int)CommonFunctions.dp2px(Resources.getSystem(),5));
        shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
        shapeDrawable.setStroke(CommonFunctions.dp2px(Resources.getSystem(),1), Color.parseColor("#CDD6DE"));
        return shapeDrawable;
    }
}
