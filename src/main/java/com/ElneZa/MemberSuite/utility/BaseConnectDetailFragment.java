/*
 * Syncs the connect data (event attendees or contacts, connect requests, messages and unread or
 * request counts) from the web service into local databases, then rebinds whichever connect screen
 * is active; it also draws the message, pending or connect button shown for a user. callConnectWS
 * collects several WSRequest objects into one WSResponce and sets bindRecord as the batch
 * callback. The per-request callbacks resReq, resMess, resMessUnreadCount and resReqCount save
 * sync markers and counts in AppSharedPref, which later calls read back as their starting point.
 * The static memberDetail and connectDetail fields are set in onViewCreated and shared by all
 * instances, and they decide which fragment bindRecord and refreshData act on. Sending a connect
 * request goes through sendConnectRequest: runSendReq records the sent request locally and
 * refreshes, or shows an error dialog whose OK button also refreshes.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.HLMessageListFragment;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.MessageTabFragment;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Connect.Requests;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MessagesDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.HLRequestParser;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * Base class for connect screens and member profiles. It adds connect syncing and connect-button
 * drawing to the event detail behaviour it inherits.
 */
public class BaseConnectDetailFragment extends BaseEventDetailFragment {

    /**
     * These are static, so every instance shares them. memberDetail holds the most recently
     * created NewMemberProfile, and connectDetail holds the most recently created fragment of any
     * other subclass. setConnectListFragment assigns both.
     */
    public static BaseConnectDetailFragment memberDetail, connectDetail;
    /**
     * Stays empty until onViewCreated reads the "CONNECT" menu entry name from MainMenuDB.
     */
    public String CONNECT_TAB_NAME = "";

    /**
     * Runs when the connect-request sync succeeds. It stores the newest LAST_UPDATED value for the
     * current user so the next getRequest asks only for newer rows. object must hold a Boolean,
     * because it is cast below: callConnectWS sets it to false, and GetReqFromServer sets it to
     * true when its caller gives a callback.
     */
    protected RunnableResponse resReq = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                RequestsDB db = new RequestsDB(getContext());
                // Rows with null values are removed before the maximum date is read, so they
                // cannot affect the stored marker.
                db.DeleteNullRecords();
                String maxDate = db.GetLastModifiedDate();
                db.close();
                // The marker is saved only when a date came back. With no date, the old value or
                // the "1900-01-01" default stays, and that default makes getRequest do a full
                // reload.
                if (CommonFunctions.HasValue(maxDate)) {
                    AppSharedPref.putString("ConnectRequest_" + GetUserID(), maxDate);
                }
                // On a Requests screen, the detail is notified and the list rebound only when
                // object is true, that is, only for GetReqFromServer calls made with a callback.
                // On any other screen the detail simply re-runs performOncreate.
                if (getListFragment() instanceof Requests) {
                    if ((Boolean) object) {
                        if (detail != null)
                            detail.onPushNotificationReceive("");
                        ((Requests) getListFragment()).Rebind();
                    }
                } else {
                    if (detail != null)
                        detail.performOncreate();
                }
            }
        }
    };

    /**
     * Runs when the message sync succeeds. It removes locally created send items and stores the
     * highest message id for the user, and getMessage uses that id as its starting point next
     * time.
     */
    protected RunnableResponse resMess = new RunnableResponse() {
        @Override
        public void run() {
            if (isSuccess) {
                MessagesDB db = new MessagesDB(getContext());
                db.DeleteLocalSendItems();
                int maxId = db.GetLastID();
                db.close();
                AppSharedPref.putInt("ConnectMessage_" + GetUserID(), maxId);
            }
        }
    };
    /**
     * Saves the unread message count from the MESSAGE_COUNT field. An empty response, a response
     * containing ERROR_MESSAGE, or ERROR_CODE "21" leaves the previously stored count unchanged.
     */
    private RunnableResponse resMessUnreadCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (Response.contains("ERROR_MESSAGE")) {

                } else {
                    if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {

                    } else {
                        String count = CommonFunctions.GetFieldFromXML(Response, "MESSAGE_COUNT");
                        AppSharedPref.putString("HL_UNREAD_MESSAGE_COUNT", count);
                    }
                }
            }
        }
    };
    /**
     * Saves the number of received requests as a string. For example, three parsed requests store
     * "3". An empty response, an ERROR_MESSAGE response or an empty list stores "", while
     * ERROR_CODE "21" keeps the old value.
     */
    private RunnableResponse resReqCount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (Response.contains("ERROR_MESSAGE")) {
                    AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                } else {
                    if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equals("21")) {

                    } else {
                        ArrayList list = (ArrayList) new HLRequestParser(Response).GetList();
                        if (list != null && list.size() > 0) {
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, list.size() + "");
                        } else {
                            AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
                        }
                    }

                }
            } else {
                AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT, "");
            }
        }
    };

    /**
     * Callback for the whole batch built by callConnectWS. The static flags tell NewConnectHome
     * and ConnectFeedFragment that the call has finished, which undoes the CONNECT_WS_CALLING=true
     * set when the call started. The else-if chain runs only the first match. Checks on
     * getConnectListFragment() are mixed with checks on this, so their order decides the result:
     * if connectDetail is a NewConnectHome, a MessageTabFragment instance rebinds the home screen
     * and never reaches its own PerformLogout.
     */
    RunnableResponse bindRecord = new RunnableResponse() {
        @Override
        public void run() {
            // The inherited performRun is run first, and only when HigherLogic is licensed.
            if (isHigherLogicLicenced()) {
                super.performRun(getContext());
            }
            try {
                //Binding Response data to the view
                NewConnectHome.WSCalled = true;
                ConnectFeedFragment.WSCalled = true;
                ConnectFeedFragment.CONNECT_WS_CALLING = false;
                if (getConnectListFragment() instanceof CompanyRosterActivity) {
                    ((CompanyRosterActivity) getConnectListFragment()).RebindData();
                } else if (getConnectListFragment() instanceof NewConnectHome) {
                    ((NewConnectHome) getConnectListFragment()).Rebind();
                } else if (BaseConnectDetailFragment.this instanceof ConnectListFragment) {
                    ((ConnectListFragment) BaseConnectDetailFragment.this).PerformLogout();
                } else if (BaseConnectDetailFragment.this instanceof MessageTabFragment) {
                    ((MessageTabFragment) BaseConnectDetailFragment.this).PerformLogout();
                } else if (BaseConnectDetailFragment.this instanceof MessageListFragment) {
                    ((MessageListFragment) BaseConnectDetailFragment.this).PerformLogout();
                } else if (BaseConnectDetailFragment.this instanceof HLMessageListFragment) {
                    ((HLMessageListFragment) BaseConnectDetailFragment.this).Rebind();
                } else if (getConnectListFragment() instanceof MemberLocator) {
                    ((MemberLocator) getConnectListFragment()).Bind();
                } else if (BaseConnectDetailFragment.this instanceof MemberLocator) {
                    ((MemberLocator) BaseConnectDetailFragment.this).Bind();
                } else if (getConnectListFragment() instanceof NewMemDirectory) {
                    ((NewMemDirectory) getConnectListFragment()).RebindData();
                } else if (getConnectListFragment() instanceof Requests) {
                    ((Requests) getConnectListFragment()).Rebind();
                } else if (BaseConnectDetailFragment.this instanceof RequestListFragment) {
                    ((RequestListFragment) BaseConnectDetailFragment.this).Rebind();
                } else if (getConnectListFragment() instanceof HLRequestListFragment) {
                    ((HLRequestListFragment) getConnectListFragment()).Rebind();
                }

                // memberDetail is only ever assigned a NewMemberProfile in setConnectListFragment,
                // which is what makes this cast hold. The open profile is rebuilt after the list
                // screen.
                if (memberDetail != null)
                    ((NewMemberProfile) memberDetail).performOncreate();

            } catch (Exception e) {
                // Any exception from a rebind is printed and dropped, so one failed screen does
                // not stop the callback.
                e.printStackTrace();
            }

        }
    };


    /**
     * Wraps a silent, non-login sync in a RunnableResponse so it can be handed to code that
     * expects a callback.
     */
    public RunnableResponse connectWS = new RunnableResponse() {
        @Override
        public void run() {
            callConnectWS(true,false);
        }
    };


    /**
     * Empty hook here.
     */
    @Override
    public void performOncreate() {

    }

    /**
     * Empty hook here. runSendReq calls it after a connect request is sent, so a subclass
     * overrides it to redraw.
     */
    public void refreshPage() {

    }

    /**
     * The four connect push codes start a non-silent, non-login sync before the parent handles the
     * code. code must not be null, because equals is called on it. The "" passed from resReq
     * matches none of the codes and goes only to the parent.
     */
    @Override
    public void onPushNotificationReceive(String code) {

        if (code.equals("CONNECT_MSG") || code.equals("CONNECT") || code.equals("CONNECT_REQ")||code.equals("HLCONNECT")) {
            callConnectWS(false,false);
        }
        super.onPushNotificationReceive(code);
    }


    /**
     * This class has no list container; it returns null.
     */
    @Override
    public LinearLayout GetListParantView() {
        return null;
    }
    /**
     * This class has no tab container; it returns null.
     */
    @Override
    public LinearLayout GetTabView() {
        return null;
    }
    /**
     * Tab clicks are ignored at this level.
     */
    @Override
    public void OnTabClick(int index) {

    }
    /**
     * List search does nothing at this level.
     */
    @Override
    public void PerformListSearch(String searchText, boolean isWebServiceCall) {

    }
    /**
     * Before any sync can run, this reads the connect tab name and registers the fragment in the
     * static fields. Directory and member locator screens then start a sync at once, but only when
     * a user id exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainMenuDB db = new MainMenuDB(getContext());
        CONNECT_TAB_NAME = db.FetchName("CONNECT");
        db.close();
        setConnectListFragment();
        if (this instanceof NewMemDirectory || this instanceof MemberLocator) {
            if (CommonFunctions.HasValue(GetUserID()))
                callConnectWS(false,false);
        }
    }

    /**
     * A NewMemberProfile becomes memberDetail and leaves connectDetail alone. Any other fragment
     * becomes connectDetail and clears memberDetail, so bindRecord stops reloading a profile once
     * another connect screen has been created.
     */
    public void setConnectListFragment() {
        if (this instanceof NewMemberProfile) {
            memberDetail = this;
        } else {
            connectDetail = this;
            memberDetail = null;
        }
    }

    /**
     * isSilent forces a foreground Start even when local data exists. isLogin limits the batch to
     * contact or attendee data. With an event code, the batch syncs that event's attendees.
     * Without one, it fully reloads contacts, plus HL or YM contacts when licensed.
     */
    public void callConnectWS(boolean isSilent,boolean isLogin) {
        // Cleared again in bindRecord once the batch response arrives.
        ConnectFeedFragment.CONNECT_WS_CALLING = true;
        WSResponce res = new WSResponce(getContext());
        // Running in the background is only possible when local data already exists
        boolean hasLocalData = false;
        if (CommonFunctions.HasValue(GetEventCode())) {
            ConnectAttendeesDB db = new ConnectAttendeesDB(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
            String lastModified = db.GetLastModifiedDate();
            String conditionalStat = "";
            // GetLastModifiedDate returning "1900-01-01" means there is no stored date, so no
            // filter is sent and the whole attendee list is fetched. Otherwise only rows updated
            // after the stored date are requested.
            if (!lastModified.equalsIgnoreCase("1900-01-01"))
                conditionalStat = "LAST_UPDATED>" + lastModified;
            String conditions = CommonFunctions.getAttendeesParam(GetEventCode());
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees), conditionalStat, conditions);
            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            // Counted before the request runs, so this reflects data left by earlier syncs.
            if (db.GetCount() >= 1)
                hasLocalData = true;
            res.AddRequest(req);
        } else {
            ConnectContactsDB db = new ConnectContactsDB(getContext());
            // Unlike attendees, contacts are fully replaced on each sync.
            db.DeleteAllBeforeInsert = true;
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", null, WSResponce.METHOD_POST);
            String conditions = CommonFunctions.getContactsReqParam("MOSAIC");
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "", conditions);
            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            if (db.GetCount() >= 1)
                hasLocalData = true;
            res.AddRequest(req);

            if (isHigherLogicLicenced() || isYMLicenced()) {
                // Passing an empty where makes getHLContactReq also set full replacement. Passing
                // a null callback leaves the batch callback to do the binding.
                WSRequest reqHL = getHLContactReq("", null);
                res.AddRequest(reqHL);
            }

        }

        // The login path skips requests, messages and counts. PerformLogin is the caller that
        // passes true here.
        if (!isLogin) {
            // Setting object to false keeps resReq from rebinding a Requests screen through this
            // path.
            resReq.object = false;
            res.AddRequest(getRequest());

            resMess.object = false;
            res.AddRequest(getMessage());

            // The unread and request counts are fetched only outside event mode, matching the
            // contact branch above.
            if (!CommonFunctions.HasValue(GetEventCode())) {
                if (isHigherLogicLicenced()) {
                    res.AddRequest(getMessageUnReadCount(null));
                }
                if (isHigherLogicLicenced() || isYMLicenced()) {
                    res.AddRequest(getHLRequestCount());
                }

            }
        }
        res.SetRunnableResponce(bindRecord);
        // Examples: local rows exist and isSilent is false, so the batch runs with
        // StartInBackGround. isSilent is true or the table is empty, so Start is used.
        if (hasLocalData && !isSilent)
            res.StartInBackGround();
        else
            res.Start();

    }

    /**
     * An empty or null where wipes the HigherLogic contacts table before insert; a non-empty where
     * merges the results. YM wins over HL when both are licensed. The caller's callback, which may
     * be null, is attached to this request.
     */
    protected WSRequest getHLContactReq(String where, RunnableResponse runnableResponse) {
        HigherLogicContactsDB db = new HigherLogicContactsDB(getContext());
        if (!CommonFunctions.HasValue(where))
            db.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnableResponse, WSResponce.METHOD_POST);
        String module = isYMLicenced() ? "YM" : "HL";
        String conditions = CommonFunctions.getContactsReqParam(module, where);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectMyContacts), "", conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(db);
        req.SetReadResponse(true);
        return req;
    }


    /**
     * The date marker saved by resReq decides the mode. The default "1900-01-01" means no sync
     * yet: the table is cleared and only TO_DELETE=0 rows are asked for. Any other value fetches
     * only rows with a later LAST_UPDATED.
     */
    protected WSRequest getRequest() {
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resReq, WSResponce.METHOD_POST);
        String maxildate = AppSharedPref.getString("ConnectRequest_" + GetUserID(), "1900-01-01");
        String where = "";
        RequestsDB db = new RequestsDB(getContext());
        if (maxildate.equalsIgnoreCase("1900-01-01")) {
            db.DeleteAllBeforeInsert = true;
            where = "TO_DELETE=0";
        } else
            where = "LAST_UPDATED>" + maxildate;


        String conditions = CommonFunctions.getContactsReqParam("MOSAIC");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectReqs), where, conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(db);
        return req;
    }

    protected WSRequest getMessage() {
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resMess, WSResponce.METHOD_POST);
        // Starts at 0 for a user with no stored id. Otherwise it is the highest id saved by
        // resMess.
        String maxId = "" + AppSharedPref.getInt("ConnectMessage_" + GetUserID(), 0);
        String conditions = CommonFunctions.getMessagesParam(maxId, "MOSAIC");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectMessages), "", conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(new MessagesDB(getContext()));
        return req;
    }

    /**
     * A null callback falls back to resMessUnreadCount. No database is attached, so the response
     * only reaches the callback.
     */
    protected WSRequest getMessageUnReadCount(RunnableResponse runnableResponse) {
        if (runnableResponse == null)
            runnableResponse = resMessUnreadCount;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnableResponse, WSResponce.METHOD_POST);
        String conditions = CommonFunctions.getContactsReqParam("HL");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectMessage_UNREAD_COUNT_HL), "", conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        return req;
    }

    /**
     * No database is attached; resReqCount turns the parsed list into a count.
     */
    protected WSRequest getHLRequestCount() {
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", resReqCount, WSResponce.METHOD_POST);
        String module = isYMLicenced() ? "YM" : "HL";
        String conditions = CommonFunctions.getContactsReqParam(module);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectRequest_RECEIVED_HL), "", conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        return req;
    }

    /**
     * Runs only the request sync, in the background. With a non-null callback, resReq.object
     * becomes true, so resReq notifies the detail and rebinds a Requests screen, and the given
     * callback handles the batch.
     */
    protected void GetReqFromServer(RunnableResponse runnableResponse) {
        WSResponce res = new WSResponce(getContext());
        resReq.object = runnableResponse != null;
        res.AddRequest(getRequest());
        res.SetRunnableResponce(runnableResponse);
        res.StartInBackGround();
    }

    /**
     * Hides the view only when the value is empty and not compulsory. A compulsory empty value is
     * still shown, as empty text.
     */
    public void setTextOrHide(TextView textView, String Value, boolean isCompulsory) {
        if (!CommonFunctions.HasValue(Value) && !isCompulsory)
            textView.setVisibility(View.GONE);
        else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Value);
        }
    }

    /**
     * Starts hidden, and stays hidden when CONNECT_ID is 0. For a contact, or a user connected
     * through a request, CONNECT_ICON_COLOR picks the style: 1 is a filled message button that
     * opens MessageDetail, 2 is a gray pending label with no click action, and 3 is an outlined
     * connect button that sends a request. Any other value leaves the view hidden.
     */
    public void setConnectIcon(LinearLayout imageView, ImageView connectIcon, UserInfo userInfo) {
        imageView.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {
            TextView statusFlag = imageView.findViewById(R.id.txtConnectStatus);
            ImageView imgStatus = imageView.findViewById(R.id.imgStatus);
            if (userInfo.IS_MYCONTACT || userInfo.cCONNECT_THRO_REQUEST) {
                if (userInfo.CONNECT_ICON_COLOR == 1) {
                    statusFlag.setTextColor(getResources().getColor(android.R.color.white));
                    statusFlag.setText(getMessage(getContext(), "APP_Message"));
                    statusFlag.setVisibility(View.VISIBLE);
                    imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment, getResources().getColor(android.R.color.white)));
                    imgStatus.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    SetBackground(true, imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                title = userInfo.FIRST_NAME;
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                title = title + " " + userInfo.LAST_NAME;
                            MessageDetail fragment = null;
                            // The fragment stays null when ID is empty, and null is what
                            // ShowDetailView receives.
                            if (CommonFunctions.HasValue(userInfo.ID))
                                fragment = new MessageDetail().newInstance(userInfo.ID);
                            ShowDetailView(fragment,title);
                        }
                    });

                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    statusFlag.setTextColor(getResources().getColor(android.R.color.white));
                    statusFlag.setText(getMessage(getContext(), "APP_Pending"));
                    // mutate() gives this view its own drawable state, so later changes to it are
                    // not shared with other uses of the same resource.
                    imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_plus, getResources().getColor(android.R.color.white)).mutate());
                    imgStatus.setVisibility(View.VISIBLE);
                    statusFlag.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setBackgroundResource(R.drawable.btn_gray);
                    // Clears any listener left over from an earlier message or connect state of
                    // the same view.
                    imageView.setOnClickListener(null);
                } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    statusFlag.setTextColor(brandcolor);
                    statusFlag.setText(getMessage(getContext(), "APP_Connect"));
                    imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_plus, brandcolor).mutate());
                    imgStatus.setVisibility(View.VISIBLE);
                    statusFlag.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    SetBackgroundBorder(true, imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendConnectRequest(userInfo.ID);
                        }
                    });
                }
            } else {
                statusFlag.setTextColor(getResources().getColor(android.R.color.white));
                statusFlag.setText(getMessage(getContext(), "APP_Message"));
                statusFlag.setVisibility(View.VISIBLE);
                imgStatus.setImageDrawable(GetDrawable(R.drawable.ic_comment, getResources().getColor(android.R.color.white)));
                imgStatus.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                SetBackground(true, imageView);
            }
        }

    }

    /**
     * Same state rules as the layout version, drawn on a MaterialButton with a brand-coloured
     * icon. The button is hidden first, so a CONNECT_ID of 0 or an unknown colour value leaves it
     * hidden.
     */
    public void setConnectIcon(MaterialButton connectIcon, UserInfo userInfo) {
        connectIcon.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {
            if (userInfo.IS_MYCONTACT || userInfo.cCONNECT_THRO_REQUEST) {
                if (userInfo.CONNECT_ICON_COLOR == 1) {
                    connectIcon.setText(getMessage(getContext(), "APP_Message"));
                    connectIcon.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                    connectIcon.setVisibility(View.VISIBLE);
                    // Setting a click listener makes the view clickable again, which undoes
                    // setClickable(false) from an earlier pending state.
                    connectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String title = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                title = userInfo.FIRST_NAME;
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                title = title + " " + userInfo.LAST_NAME;
                            MessageDetail fragment = null;
                            if (CommonFunctions.HasValue(userInfo.ID))
                                fragment = new MessageDetail().newInstance(userInfo.ID);
                            ShowDetailView(fragment,title);
                        }
                    });

                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    connectIcon.setText(HomeScreen.getMessage(getContext(),"APP_Pending"));
                    connectIcon.setIcon(null);
                    connectIcon.setOnClickListener(null);
                    // Pending removes the icon and the click handling, so only the label shows.
                    connectIcon.setClickable(false);
                    connectIcon.setVisibility(View.VISIBLE);
                } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    connectIcon.setText(getMessage(getContext(), "APP_Connect"));
                    connectIcon.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor).mutate());
                    connectIcon.setVisibility(View.VISIBLE);
                    connectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                             sendConnectRequest(userInfo.ID);
                        }
                    });
                }
            } else {
                connectIcon.setText(getMessage(getContext(), "APP_Message"));
                connectIcon.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                connectIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Outlined style: white fill, a 2-pixel stroke in the brand colour (gray when disabled) and
     * 5dp corners. Enabled is also applied to the view itself.
     */
    private void SetBackgroundBorder(boolean Enabled, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#FFFFFF")); // Changes this drawbale to use a single color instead of a gradient
        gd.setStroke(2, Enabled ? brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground needs API 16; older versions use the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gd);
        } else {
            v.setBackgroundDrawable(gd);
        }
        v.setEnabled(Enabled);
    }

    /**
     * Filled style: the brand colour, or gray when disabled, with 5dp corners. Enabled is also
     * applied to the view.
     */
    private void SetBackground(boolean Enabled, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Enabled ? brandcolor : Color.parseColor("#999999")); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gd);
        } else {
            v.setBackgroundDrawable(gd);
        }
        v.setEnabled(Enabled);
    }


    /**
     * Returns VISIBLE after styling a non-null view, and GONE when the view is null; nothing is
     * touched in the null case. hasBackground picks the circular outlined background; otherwise
     * the background is removed and 5dp padding is used.
     */
    private int getConnectIconVisibility(ImageView imageView, int resourceId, boolean isEnabled, boolean hasBackground) {
        if (imageView != null) {
            imageView.setImageResource(resourceId);
            if (isEnabled)
                GetDrawable(resourceId, brandcolor);
            if (hasBackground) {
                setCircleImageBackground(imageView, resourceId);
            } else {
                imageView.setBackground(null);
                setImagePadding(imageView, 5);
            }
            imageView.setVisibility(View.VISIBLE);
            return View.VISIBLE;
        } else
            return View.GONE;
    }

    /**
     * A 17dp corner radius with a 2dp brand-colour stroke looks round on views about 34dp across.
     * The 9dp padding shrinks the icon inside that border.
     */
    private void setCircleImageBackground(ImageView imageView, int resourceId) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(17, getContext()));
        gd.setStroke(CommonFunctions.convertDpToPixel(2, getContext()), brandcolor);
        gd.setColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(gd);
        } else {
            imageView.setBackgroundDrawable(gd);
        }
        imageView.setImageResource(resourceId);
        setImagePadding(imageView, 9);
        GetDrawable(resourceId, brandcolor);
        imageView.setEnabled(true);
    }

    /**
     * Converts the dp value to pixels and applies it to all four sides.
     */
    private void setImagePadding(ImageView imageView, int padding) {
        int padding1 = CommonFunctions.convertDpToPixel(padding, getContext());
        imageView.setPadding(padding1, padding1, padding1, padding1);
    }

    /**
     * object holds the target user id set by sendConnectRequest. ERROR_CODE "00" marks the request
     * as sent ("S") in RequestsDB, then refreshes the page and the data. Any other code shows the
     * translated ERROR_MESSAGE in a dialog. An empty response does nothing.
     */
    RunnableResponse runSendReq = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
                    RequestsDB db = new RequestsDB(getContext());
                    db.SendRequest(object.toString(), "S");
                    db.close();
                    refreshPage();
                    refreshData(object.toString());
                } else {
                    showErrorAlert(getMessage(getContext(), CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")), object.toString());
                }
            }
        }
    };

    /**
     * Sends one connect request in the foreground, with a message when the network is unavailable.
     * The id is stored on the shared runSendReq so its callback knows which user it was for.
     */
    public void sendConnectRequest(String id) {
        runSendReq.object = id;
        WSResponce res = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runSendReq, WSResponce.METHOD_POST);
        String conditions = CommonFunctions.getSendContactReqParam(GetUserID(), id, GetMeetingCode(), "S", "MOSAIC");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend), "", "", conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        res.AddRequest(req);
        res.SetShowNetNotavalableMessage(true);
        res.Start();

    }

    /**
     * HigherLogic or YM variant, with YM preferred when both are licensed. The caller's callback
     * receives the id in object and handles the result. The request is also stored in the static
     * WSResponce.currentReq.
     */
    public void sendConnectRequestHL(String id, RunnableResponse runnableResponse) {
        runnableResponse.object = id;
        WSResponce res = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runnableResponse, WSResponce.METHOD_POST);
        String module = isYMLicenced() ? "YM" : "HL";
        String conditions = CommonFunctions.getSendReqHLParam(id, module);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.ConnectReqSend), "", "", conditions);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        res.AddRequest(req);
        WSResponce.currentReq = req;
        res.SetShowNetNotavalableMessage(true);
        res.Start();

    }

    /**
     * Posted to the UI thread because the web-service callback may run elsewhere. The dialog
     * cannot be cancelled, so the user must press OK, and OK reloads the data for that id.
     */
    public void showErrorAlert(String errorMessage, final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                String alertTitle = getMessage(getContext(), "alertTitle");
                // A title is set only when the message lookup returns text.
                if (CommonFunctions.HasValue(alertTitle))
                    alertDialog.setTitle(alertTitle);
                alertDialog.setCancelable(false);
                alertDialog.setMessage(errorMessage);
                alertDialog.setNeutralButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refreshData(id);
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Only the first matching case runs. A member locator list reloads for the id. A profile
     * opened from the member locator finds the ConnectFeedFragment in the tab stack and reloads
     * its current page if that page is a MemberLocator. Home, list and message-list screens run a
     * silent sync. The roster and directory screens run ExecuteEvent with the id. Any other screen
     * does nothing.
     */
    public void refreshData(String id) {
        if (getConnectListFragment() instanceof MemberLocator) {
            ((MemberLocator) getConnectListFragment()).getList(false,id);
        } else if(this instanceof NewMemberProfile && ((NewMemberProfile)this).module.equalsIgnoreCase("MEMBER_LOCATOR")){
            // Looked up only when the current tab holds more than one entry, so a profile at the
            // root of its tab skips the lookup.
            if(getHomeInstance().mTabStacker!=null && getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                if (getHomeInstance().getConnectFragmentFromStack() != null) {
                    ConnectFeedFragment frag = getHomeInstance().getConnectFragmentFromStack();
                    if (frag != null) {
                        if (frag.view_pager != null) {
                            // This cast expects the pager adapter to be a ConnectViewPagerAdapter.
                            Fragment fragment = ((ConnectViewPagerAdapter) frag.view_pager.getAdapter()).getFragment(frag.view_pager.getCurrentItem());
                            if (fragment instanceof MemberLocator)
                                ((MemberLocator) fragment).getList(false, id);
                        }
                    }
                }
            }
        }else if(getConnectListFragment() instanceof NewConnectHome || getConnectListFragment() instanceof ConnectListFragment || getConnectListFragment() instanceof MessageListFragment){
            callConnectWS(true,false);
        }else if (getConnectListFragment() instanceof CompanyRosterActivity) {
            ((CompanyRosterActivity) getConnectListFragment()).ExecuteEvent(false,id);
        } else if (getConnectListFragment() instanceof NewMemDirectory) {
            ((NewMemDirectory) getConnectListFragment()).ExecuteEvent(id);
        }

    }

    /**
     * Runs a silent, login-only sync, fetching contacts or attendees only, before the parent's
     * login handling.
     */
    @Override
    public void PerformLogin() {
        callConnectWS(true,true);
        super.PerformLogin();
    }


    /**
     * Falls back to this when no other connect fragment is registered, so the result is never
     * null. The fallback also covers the case where every created fragment so far has been a
     * member profile.
     */
    public BaseConnectDetailFragment getConnectListFragment() {
        if (connectDetail == null) {
            return this;
        } else
            return connectDetail;
    }

}
