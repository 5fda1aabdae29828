/*
 * Shows one member's profile inside an event detail screen and manages the user's connection with
 * that member. initializeConnect looks the member up by ID in the local attendees store and fills
 * in the picture and name. ChangeDetail then reads the stored request status and sender into the
 * shared Status and isSend fields, and ChangeButtons uses those fields to pick which connection
 * buttons to show. Button taps post to the InsertUpdateConnect web service. On an "00" error code,
 * the response runnables write the new status to the local requests store and call
 * initializeConnect again, which redraws the whole screen from stored data.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class MemberProfileActivity extends BaseEventDetailFragment implements View.OnClickListener {

    private RequestManager imageLoader;
    public static final int EVENT = 1;
    public static final int CONTACTS = 3;
    /**
     * Read from the "ID" argument in onCreateView. It is used both to look up UserConn and to open
     * the message thread with this member.
     */
    private String MemberID;
    /**
     * Stays null until initializeConnect finds a stored record for MemberID, and is replaced with
     * a fresh copy on every call.
     */
    private UserInfo UserConn = null;
    private LinearLayout lReq, lAdd, lDisconnect;
    /**
     * First letter, upper-cased, of the stored REQUEST_STATUS. A blank ' ' means no status has
     * been read. ChangeButtons handles 'R', ' ', 'S', 'P', 'D' and 'A'.
     */
    private char Status = ' ';
    private TextView txtReq, txtAdd, txtDisconnect, txtUnBlock, txtBlocked;
    private boolean isSend = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        is5050View = true;

        super.onCreate(savedInstanceState);
    }

    /**
     * Stores the arguments on this same instance and returns it, so callers write new
     * MemberProfileActivity().newInstance(id, flag).
     */
    public MemberProfileActivity newInstance(String ID, boolean isCompany) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", ID);
        bundle.putBoolean("isCompany", isCompany);
        setArguments(bundle);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ImageColor = Constants.Eventbrandcolor;
        // Requires arguments set through newInstance; without them getArguments returns null.
        MemberID = getArguments().getString("ID");
        View contactinfo = inflater.inflate(R.layout.member_detail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contactinfo.setLayoutParams(layoutParams);
        Header = getMessage(getContext(), "APP_Profile");
        // On tablets the title goes into the 50/50 detail header and the normal header is turned
        // off. On phones the ordinary header is used.
        if (isTablet) {
            setHeader = false;
            Set5050ViewDetailHeader(Header);
        } else {
            setHeader(Header);
        }
        // The Glide request manager is tied to this fragment's lifecycle, so image loads follow
        // the fragment.
        imageLoader = Glide.with(this);

        return contactinfo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ChangeFontSize = false;
        Drawable profileDrawable = GetDrawable(R.drawable.icon_profile);
        profileDrawable.setColorFilter(null);

        // Must run before the listeners below, because it is what assigns lAdd, lReq and
        // lDisconnect.
        initializeConnect();
        lAdd.setOnClickListener(this);
        lReq.setOnClickListener(this);
        lDisconnect.setOnClickListener(this);
        getView().findViewById(R.id.txtUnBlock).setOnClickListener(this);
        // Applies the current orientation once at start, since onConfigurationChanged otherwise
        // runs only on an actual change.
        if (getContext() != null) {
            Configuration config = getContext().getResources().getConfiguration();
            onConfigurationChanged(config);
        }

        // Request-based connections are labelled Disconnect and the others Block. onClick uses the
        // same test to choose the confirmation text.
        if (UserConn != null && UserConn.cCONNECT_THRO_REQUEST) {
            txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
        } else {
            txtDisconnect.setText(getMessage(getContext(), "APP_Block"));
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void PerformLogout() {
        ConnectDetailLogout();
        super.PerformLogout();
    }

    /**
     * Callback for the Send Request post. On code "00" it records an "S" request for this member
     * locally and redraws. On any other code it shows the server's ERROR_MESSAGE, looked up as a
     * message key.
     */
    RunnableResponse runReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {

                    RequestsDB objdb = new RequestsDB(getContext());
                    objdb.SendRequest(UserConn.ID, "S");
                    objdb.close();
                    initializeConnect();
                } else {
                    ShowAlert(getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }

        }

    };

    /**
     * Looks up views again on each call, so it can be rerun safely after a status change, a push
     * notification or performOncreate.
     */
    private void initializeConnect() {
        try {
            lReq = (LinearLayout) getView().findViewById(R.id.lReq);
            lAdd = (LinearLayout) getView().findViewById(R.id.lAdd);
            lDisconnect = (LinearLayout) getView().findViewById(R.id.lDisconnect);
            txtReq = (TextView) getView().findViewById(R.id.txtReq);
            txtAdd = (TextView) getView().findViewById(R.id.txtAdd);
            txtDisconnect = (TextView) getView().findViewById(R.id.txtDisconnect);
            txtUnBlock = (TextView) getView().findViewById(R.id.txtUnBlock);
            txtUnBlock.setText(getMessage(getContext(), "APP_Unblock"));
            txtBlocked = (TextView) getView().findViewById(R.id.txtBlocked);
            txtBlocked.setText(getMessage(getContext(), "APP_YouAreBlock"));
            txtAdd.setText(getMessage(getContext(), "APP_Add_to_Contacts"));
            txtReq.setText(getMessage(getContext(), "APP_Send_Request"));

            // The attendees store is closed right after the single lookup. The profile data used
            // afterwards comes from the UserConn copy.
            ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
            UserConn = db.getFromID(MemberID);
            db.close();
            changeFontSize(getContext());

            if (UserConn != null) {
                RequestBuilder<Drawable> thumbnailbuilder = imageLoader.load(UserConn.cPICTURE).placeholder(GetDrawable(R.drawable.icon_profile));

                thumbnailbuilder.into((ImageView) getView().findViewById(R.id.imgUser));
                TextView txtUserName = (TextView) getView().findViewById(R.id.txtUserName);

                txtUserName.setText(UserConn.cCONNECT_NAME);

                ChangeDetail();
            } else {
                // When no member record exists, the whole profile scroll view is hidden.
                getView().findViewById(R.id.svMyProfile).setVisibility(View.GONE);
            }
            // ChangeDetail already calls ChangeButtons. This second call runs on both branches.
            ChangeButtons();
            isTablet = false;

            isTablet = CommonFunctions.isTablet(getContext());
        } catch (Exception ex) {

        }
    }

    /**
     * Reads the request state for UserConn, then shows the description and the message, email and
     * call actions allowed by that state.
     */
    void ChangeDetail() {
        String Type = "";
        RequestsDB objReqDB = new RequestsDB(getContext());
        Cursor Rec = objReqDB.GetStatus(UserConn.ID);
        if (Rec != null && Rec.getCount() > 0) {
            // Example: a stored REQUEST_STATUS of "accepted" becomes 'A', which unlocks the
            // contact actions below.
            Type = MainDB.getString(Rec, "REQUEST_STATUS");
            String Sender = MainDB.getString(Rec, "SENDERID");
            isSend = Sender.equals(GetUserID());
            // An empty status leaves Status at whatever value it already held.
            if (CommonFunctions.HasValue(Type))
                Status = CommonFunctions.convertStringToUpperCase(Type).charAt(0);
        }
        // The cursor is released and the store closed before any view work.
        objReqDB.cursorDeactivate(Rec);
        objReqDB.close();


        // The description and its separator line appear only when the description has a value.
        if (CommonFunctions.HasValue(UserConn.cPROFILE_DESCRIPTION)) {
            getView().findViewById(R.id.LLSepraterLine1).setVisibility(View.VISIBLE);
            TextView txtDescription = (TextView) getView().findViewById(R.id.txtDescription);
            txtDescription.setVisibility(View.VISIBLE);
            txtDescription.setText(UserConn.cPROFILE_DESCRIPTION);
        }


        final LinearLayout lEmail = (LinearLayout) getView().findViewById(R.id.lEmail);
        final LinearLayout lSendMsg = (LinearLayout) getView().findViewById(R.id.lSendMsg);
        LinearLayout lCall = (LinearLayout) getView().findViewById(R.id.lCall);
        TextView txtSendMsg = (TextView) getView().findViewById(R.id.txtSendMsg);
        TextView txtEmail = (TextView) getView().findViewById(R.id.txtEmail);
        TextView txtCall = (TextView) getView().findViewById(R.id.txtCall);

        // All three contact actions start hidden and are shown again only if the checks below
        // allow them.
        lSendMsg.setVisibility(View.GONE);
        lEmail.setVisibility(View.GONE);
        lCall.setVisibility(View.GONE);

        txtEmail.setText(getMessage(getContext(), "APP_Email"));
        txtSendMsg.setText(getMessage(getContext(), "APP_Message"));
        txtCall.setText(getMessage(getContext(), "APP_Call"));

        getView().findViewById(R.id.LLSepraterLine2).setVisibility(View.GONE);

        // Contact actions are offered only for members already in the user's contacts or whose
        // request status is accepted ('A').
        if (UserConn.IS_MYCONTACT || Status == 'A') {
            lSendMsg.setVisibility(View.VISIBLE);
            circleBackground(getView().findViewById(R.id.imgSendMsg));

            txtSendMsg.setTextColor(brandcolor);
            txtSendMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
            lSendMsg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the message thread for MemberID in the detail pane, titled with the
                    // member's name.
                    ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.cCONNECT_NAME, true);

                }
            });
            // The email row needs both the contact condition above and a non-empty EMAIL.
            if (CommonFunctions.HasValue(UserConn.EMAIL)) {
                lEmail.setVisibility(View.VISIBLE);
                circleBackground(getView().findViewById(R.id.imgEmail));
                txtEmail.setTextColor(brandcolor);
                txtEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
                lEmail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Email(UserConn.EMAIL);
                    }

                });

            }
            if (CommonFunctions.HasValue(UserConn.HOME_PHONE)) {
                lCall.setVisibility(View.VISIBLE);
                txtCall.setTextColor(brandcolor);
                txtCall.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
                circleBackground(getView().findViewById(R.id.imgCall));
                lCall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // When the home phone is suppressed, a tap does nothing.
                        if (!UserConn.SUPPRESS_HOME_PHONE)
                            call(UserConn.HOME_PHONE);

                    }
                });

                lCall.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        // A long press opens the call dialog with an empty number when the home
                        // phone is suppressed. A plain tap calls HOME_PHONE only when it is not
                        // suppressed.
                        showCallDialog(UserConn.cCONNECT_NAME, "", UserConn.SUPPRESS_HOME_PHONE ? "" : UserConn.HOME_PHONE, "", "");
                        return false;
                    }
                });
            }
            // The second separator appears only when an email or call row was shown.
            if (CommonFunctions.HasValue(UserConn.EMAIL) || CommonFunctions.HasValue(UserConn.HOME_PHONE))
                getView().findViewById(R.id.LLSepraterLine2).setVisibility(View.VISIBLE);
        }

        ChangeButtons();
    }

    void ChangeButtons() {
        lAdd.setVisibility(View.GONE);
        lReq.setVisibility(View.GONE);
        lDisconnect.setVisibility(View.GONE);
        getView().findViewById(R.id.txtUnBlock).setVisibility(View.GONE);
        getView().findViewById(R.id.txtBlocked).setVisibility(View.GONE);
        // The label is restored because the 'S'/'P' case may have changed it on an earlier pass.
        txtReq.setText(getMessage(getContext(), "APP_Send_Request"));


        // The buttons are re-enabled because SetBackground(false) leaves a view disabled until it
        // is reset here.
        SetBackground(true, lReq);
        SetBackground(true, lAdd);
        SetBackground(true, lDisconnect);
        SetBackground(true, getView().findViewById(R.id.txtUnBlock));


        if (UserConn.cCONNECT_THRO_REQUEST && !UserConn.IS_MYCONTACT) {

            switch (Status) {
                case 'R':
                case ' ':
                    lReq.setVisibility(View.VISIBLE);
                    break;
                case 'S':
                case 'P':
                    if (isSend) {
                        lReq.setVisibility(View.VISIBLE);
                        txtReq.setText(getMessage(getContext(), "APP_Sent_Request"));
                        SetBackground(false, getView().findViewById(R.id.lReq));
                    }
                    break;
                case 'D':
                    if (!isSend)
                        getView().findViewById(R.id.txtBlocked).setVisibility(View.VISIBLE);
                    else getView().findViewById(R.id.txtUnBlock).setVisibility(View.VISIBLE);
                    break;
                case 'A':
                    lAdd.setVisibility(View.VISIBLE);
                    lDisconnect.setVisibility(View.VISIBLE);
                    break;
            }

        } else {
            // For members who are not request-based, or who are already contacts, only a block
            // ('D') state hides Add and Block.
            if (Status == 'D') {
                if (!isSend)
                    getView().findViewById(R.id.txtBlocked).setVisibility(View.VISIBLE);
                else getView().findViewById(R.id.txtUnBlock).setVisibility(View.VISIBLE);
            } else {
                lAdd.setVisibility(View.VISIBLE);
                lDisconnect.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // On phones the activity's LLMessages view is hidden while this profile is open.
        if (!isTablet)
            getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);
        // An opted-out user is logged out of the connect detail before the base resume runs.
        if (isOptOut()) {
            ConnectDetailLogout();
        }


        super.onResume();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.lAdd:

                // Opens the system insert-contact screen with name and email filled in. The phone
                // is left out when the home phone is suppressed.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, UserConn.cCONNECT_NAME);
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, UserConn.EMAIL);
                if (!UserConn.SUPPRESS_HOME_PHONE)
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, UserConn.HOME_PHONE);
                startActivity(intent);
                break;
            case R.id.txtAccept:
                UpdateStatus("A");
                break;
            case R.id.txtIgnore:
                UpdateStatus("R");
                break;
            // Unblocking sends "R", the same status as ignoring a request.
            case R.id.txtUnBlock:
                UpdateStatus("R");
                break;


            // Posts status "S" for this member, with "MOSAIC" as the last parameter. The result is
            // handled by runReq.
            case R.id.lReq: {
                WSResponce ws = new WSResponce(c);
                WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReq, WSResponce.METHOD_POST);

                String DataToSend = CommonFunctions.getSendContactReqParam(GetUserID(), UserConn.ID, GetMeetingCode(), "S", "MOSAIC");

                request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.ConnectReqSend, this), "", DataToSend));
                request.SetUploadJsonResponce(true);
                ws.AddRequest(request);
                ws.SetShowNetNotavalableMessage(true);
                ws.Start();
            }

            break;
            case R.id.lDisconnect:
                // The wording differs by mode, but confirming always sends "D" through showAlert.
                String msg = UserConn.cCONNECT_THRO_REQUEST ? getMessage(getContext(), "disconnectPerson") : getMessage(getContext(), "blockPerson");
                showAlert(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Yes/Cancel confirmation. Yes dismisses the dialog and posts status "D". Cancel only
     * dismisses it.
     */
    private void showAlert(String msg) {
        showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), msg, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                UpdateStatus("D");
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Callback for UpdateStatus. object holds the status that was posted. "A" writes both a sent
     * and a received record, while other statuses update the existing row. Example: Unblock posts
     * "R", the row becomes "R", and the redraw shows Send Request again for a request-based
     * member.
     */
    RunnableResponse runReqUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {

                    RequestsDB objdb = new RequestsDB(getContext());
                    if (object.toString().equals("A")) {
                        objdb.SendRequest(UserConn.ID, "A");
                        objdb.ReceiveRequest(UserConn.ID, object.toString(), GetMeetingCode());
                    } else objdb.UpdateStatus(UserConn.ID, object.toString());
                    objdb.close();
                    initializeConnect();
                } else {
                    ShowAlert(HomeScreen.getMessage(c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")));
                }
            }
        }

    };


    void UpdateStatus(String sStatus) {
        // The status is kept on the shared runnable so that its callback knows which change the
        // server accepted.
        runReqUpdate.object = sStatus;
        WSResponce ws = new WSResponce(c);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);

        // Uses the same endpoint and parameter builder as the send request, but with the chosen
        // status in place of "S".
        String DataToSend = CommonFunctions.getSendContactReqParam(GetUserID(), UserConn.ID, GetMeetingCode(), runReqUpdate.object.toString(), "MOSAIC");

        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.ConnectReqSend, this), "", "", DataToSend));
        request.SetUploadJsonResponce(true);
        ws.AddRequest(request);
        ws.SetShowNetNotavalableMessage(true);
        ws.Start();
    }


    @Override
    public void onPushNotificationReceive(String Message) {


        // A push may change request status, so the screen is rebuilt from the stores before the
        // base handler runs.
        initializeConnect();
        super.onPushNotificationReceive(Message);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On tablets the bottom buttons are laid out in a row in landscape and stacked in
        // portrait. Phones keep the layout file's orientation.
        if (isTablet) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ((LinearLayout) getView().findViewById(R.id.LLButtonsButtom)).setOrientation(LinearLayout.HORIZONTAL);

            } else {

                ((LinearLayout) getView().findViewById(R.id.LLButtonsButtom)).setOrientation(LinearLayout.VERTICAL);

            }
        }
    }

    @Override
    public void performOncreate() {
        // Reloads this profile, then forwards the call to any detail fragment opened on top of it,
        // such as the message thread.
        initializeConnect();
        if (detail != null)
            detail.performOncreate();


    }

    /**
     * Draws a 5dp rounded rectangle in the brand colour when enabled, or grey #999999 when not. It
     * also sets the view's enabled flag to match, so a grey button ignores taps.
     */
    private void SetBackground(boolean isEnabled, View view) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(isEnabled ? brandcolor : Color.parseColor("#999999"));
        d.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(d);
        else
            view.setBackgroundDrawable(d);
        view.setEnabled(isEnabled);

    }

    /**
     * A 30dp corner radius turns any icon view up to 60dp square into a brand-coloured circle. The
     * view is always left enabled.
     */
    private void circleBackground(View view) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(brandcolor);
        d.setCornerRadius(CommonFunctions.convertDpToPixel(30, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(d);
        else
            view.setBackgroundDrawable(d);
        view.setEnabled(true);

    }

}
