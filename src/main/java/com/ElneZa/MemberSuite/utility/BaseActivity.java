/*
 * Shared behaviour for the app's activities, built on CommonActivity. Subclasses set the public
 * flags before calling super.onCreate or super.onResume, which read them to pick the entry
 * animation, recolour the header and start banner ads. The helpers each open a database or request
 * object, use it and close it within the call, and read the signed-in user from AppSharedPref,
 * where an empty id means a guest. Dialog helpers post to the UI thread so background work can
 * call them, and the attachment helpers hand results back to onActivityResult under the request
 * codes in Constants.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.Events.QAListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppAdvertisement;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.ProfileInfoForSSOdB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.flurry.android.FlurryAgent;

import java.util.Date;

/**
 * Base of the app's screens (HomeScreen and the form activities): header text, font size,
 * dialogs, keyboard, sign-in, the signed-in user and the current event, the licence checks and
 * the activity records, so that activities offer what MainFragment offers to fragments.
 */
public class BaseActivity extends CommonActivity {

    /**
     * Module number (MainMenuDB numbering) of the module on screen; HomeScreen sets it whenever a
     * module is opened. 0 before any module is opened.
     */
    public static int CurrentModule = 0;

    /** Called back when an activity record was stored (onComplete) or could not be (onFail). */
    public interface OnCompletelistner {
        void onComplete();

        void onFail();
    }

    /** True from onCreate until a subclass clears it in its first onStart. */
    public boolean isCreated = false;
    /** Subclasses that slide in on their own clear this before super.onCreate. */
    public boolean UseActivityAnimation = true;
    /** Cleared by a subclass before super.onResume when the header is not to be recoloured on resume. */
    public boolean refresh = true;
    /** Cleared by a subclass before super.onResume when its banner ads are not to be shown. */
    public boolean ShowAds = true;
    public boolean isSUCCESS_RESULT = false;
    /**
     * Passed to LoadWebview as the SubCode extra by openURLInWebView; empty unless a subclass sets
     * it.
     */
    public String SubCode = "";
    /** Where the camera writes a picture the screen asked for. */
    public Uri outputFileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        if (UseActivityAnimation)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh is read on every resume, so a subclass that clears it keeps its own header
        // colour until it sets the flag again.
        if (refresh)
            ChangeHeaderColor();
        // Banner ads run on phones, while the screen on show allows them (AppSharedPref.showAdds).
        if (ShowAds && !isTablet && AppSharedPref.getShowAdds() && AppAdvertisement.GetInstance() != null && findViewById(R.id.flipAdd) != null)
            AppAdvertisement.GetInstance().ShowAds((CustomViewFlipper) findViewById(R.id.flipAdd));
    }

    // ---- user and event ----

    public String GetUserID() {
        // Any failure reading the preference yields "", which every caller below treats as signed
        // out.
        String UID = "";
        try {
            UID = AppSharedPref.getUserID();
        } catch (Exception ignore) {
        }
        return UID;
    }

    public UserInfo getLoggedInUser() {
        // No user record is read for a guest; the id is read again for the lookup, and the parser
        // is closed before returning.
        if (CommonFunctions.HasValue(GetUserID())) {
            UserInfoParser us = new UserInfoParser(this);
            UserInfo user = us.getUserFromID(GetUserID());
            us.close();
            return user;
        }
        return null;
    }

    /**
     * The stored record of the current event, or an empty one when no event is open.
     */
    public NewEventInfo getEventInfo() {
        NewEventInfo eventInfo = new NewEventInfo();
        if (CommonFunctions.HasValue(GetEventCode())) {
            NewEventInfoParser parser = new NewEventInfoParser(this);
            // When an event code is set, the parser's answer replaces the empty record.
            eventInfo = parser.getEventFromMeetingCode(GetEventCode());
            parser.close();
        }
        return eventInfo;
    }

    public boolean isSpecificFooterVisible(String type) {
        NewEventInfoParser us = new NewEventInfoParser(this);
        // The footer check runs with whatever event code is set, even an empty one.
        boolean Show = us.isVisible(GetEventCode(), type);
        us.close();
        return Show;
    }

    /**
     * The module codes HIGHER_LOGIC and YOURMEMBERSHIP are looked up in MainMenuDB on each call;
     * nothing is cached.
     */
    public boolean isHigherLogicLicenced() {
        MainMenuDB Db = new MainMenuDB(this);
        boolean licenced = Db.isModuleLicenced("HIGHER_LOGIC");
        Db.close();
        return licenced;
    }

    public boolean isYMLicenced() {
        MainMenuDB Db = new MainMenuDB(this);
        boolean licenced = Db.isModuleLicenced("YOURMEMBERSHIP");
        Db.close();
        return licenced;
    }

    public boolean checkNetworkRechability() {
        return CommonFunctions.checkNetworkRechability(this);
    }

    /**
     * Example: a pattern of "HH:mm" gives true, "h:mm a" gives false.
     */
    public boolean is24HourFormat() {
        // A pattern with no "a" (AM/PM) marker is treated as 24-hour.
        return !getCurrentHourFormat().contains("a");
    }

    public String getBeginEndDateTime(Date begin, Date end) {
        // The begin part carries the date and the hour format, the end part only the hour format,
        // so a range reads as date, start time, a dash and end time.
        String beginTime = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat(), begin));
        String endTime = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), end));
        return beginTime + " - " + endTime;
    }

    public void trackView(String event) {
        // BlackBerry builds log the view to Flurry, all others to the application's own tracker.
        if (CommonFunctions.isBlackBerry())
            FlurryAgent.logEvent(event);
        else
            MosaicApplication.getInstance().trackScreenView(event);
    }

    // ---- sign-in ----

    /**
     * Opens the login screen (request 2013) unless someone is signed in.
     */
    public void startLoginActivityForResult() {
        // Does nothing for a signed-in user, so callers may call it without checking; the result
        // arrives in onActivityResult under Constants.Login.
        if (!CommonFunctions.HasValue(GetUserID()))
            startActivityForResult(new Intent(this, LogInActivity.class), Constants.Login);
    }

    /**
     * The server said the session is no longer valid (error 21): the stored sign-in is dropped the
     * way the profile's logout drops it, so the app goes on as a guest.
     */
    public void logoutOnError() {
        if (CommonFunctions.HasValue(GetEventCode()))
            Constants.IsWSCalled = false;
        UserInfoParser user = new UserInfoParser(this);
        // The local user record is logged out first, then the stored ids, the OTP login flag and
        // RES_LIB_TOKEN are emptied, so GetUserID returns "" from here on.
        user.Logout();
        user.close();
        AppSharedPref.putString(AppSharedPref.UserID, "");
        AppSharedPref.setLOGIN_OTP(false);
        AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
        AppSharedPref.putString("RES_LIB_TOKEN", "");
    }

    /**
     * Fetches the OAuth token that replaces [OAUTH_TOKEN] in web links for the signed-in user;
     * runnableResponse gets the reply (the token is its "string" field).
     */
    public void GetTokenInfo(Context context, RunnableResponse runnableResponse) {
        WSResponce ws = new WSResponce(context);
        // runnableResponse is given to both the request and the call, which is always started with
        // StartInBackGround, the form GetProfileInfoForSSO uses when showProgress is false.
        WSRequest req = new WSRequest(Constants.WSUrl + "/" + context.getString(R.string.GetOAuthToken), "", runnableResponse, WSResponce.METHOD_POST);
        // The body carries only the signed-in user's id as its login parameter.
        req.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(AppSharedPref.getUserID(), "", "")));
        req.SetUploadJsonResponce(true);
        ws.AddRequest(req);
        ws.SetRunnableResponce(runnableResponse);
        ws.StartInBackGround();
    }

    /**
     * Downloads the signed-in user's SSO profile (the cookies web pages of the current event are
     * opened with) into ProfileInfoForSSOdB, then runs runnableResponse. showProgress shows the
     * loading dialog while it runs.
     */
    public void GetProfileInfoForSSO(Context context, boolean showProgress, RunnableResponse runnableResponse) {
        ProfileInfoForSSOdB db = new ProfileInfoForSSOdB(context);
        // DeleteAllBeforeInsert makes the stored profile replace the previous one instead of
        // adding to it.
        db.DeleteAllBeforeInsert = true;
        WSResponce ws = new WSResponce(context);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        req.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetProfileInfoForSSO), "", ""));
        req.SetUploadJsonResponce(true);
        // The database is attached to the request so the reply is stored there; the request has no
        // callback of its own and runnableResponse is set on the call.
        req.SetdatabaseObj(db);
        ws.AddRequest(req);
        ws.SetRunnableResponce(runnableResponse);
        if (showProgress)
            ws.Start();
        else
            ws.StartInBackGround();
    }

    // ---- activity records ----

    /**
     * Records an activity of the signed-in user (a tweet, a viewed handout, an opened survey)
     * with the app's analytics, which MosaicApplication uploads. Without a signed-in user nothing
     * is recorded and the listener is not called.
     */
    public void InsertUserActivity(String itemCode, String activityType, String subCode, String itemType, OnCompletelistner listener) {
        // Returns before opening the database, so a guest's activity leaves no row.
        if (!CommonFunctions.HasValue(GetUserID()))
            return;
        AnalyticsDB db = new AnalyticsDB(this);
        // The time is GMT in the pattern yyyy-MM-dd'T'HH:mm:ss, the record type is ACTIVITY, and
        // activityType fills both the first and the last field.
        int flag = db.InsertAnalytics(activityType, itemType, GetEventCode(), subCode, "ACTIVITY", itemCode,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", activityType);
        db.close();
        if (listener != null) {
            // InsertAnalytics returning 1 counts as stored; any other value calls onFail.
            if (flag == 1)
                listener.onComplete();
            else
                listener.onFail();
        }
    }

    public void InsertActivity(String activityType, String itemCode, String subCode, String itemType, OnCompletelistner listener) {
        // The same record as InsertUserActivity; only the order of the first two parameters
        // differs, activityType first here.
        InsertUserActivity(itemCode, activityType, subCode, itemType, listener);
    }

    /**
     * Shows the points a game action earned. points is the server reply, e.g. "SUCCESS|10"; a reply
     * without a positive number after the pipe shows nothing.
     */
    public void AddPointForAnimation(String points) {
        String point = "";
        // Traces: "SUCCESS|10" gives "10" and shows the toast; "SUCCESS|0" stops at the check
        // below; a reply with no pipe leaves point empty, parseInt throws and nothing is shown.
        if (CommonFunctions.HasValue(points) && points.indexOf("|") != -1)
            point = points.substring(points.indexOf("|") + 1).trim();
        try {
            if (Integer.parseInt(point) <= 0)
                return;
        } catch (NumberFormatException e) {
            return;
        }
        // The message text comes from APP_Points_Earned with {points} replaced by the number.
        String message = getMessage(this, "APP_Points_Earned").replace("{points}", point);
        new CustomToast().showToast(this, message);
    }

    // ---- header, fonts, keyboard ----

    /**
     * Header titles are cut like MainFragment cuts them: 20 characters on phones, 35 on tablets.
     */
    public void setHeader(String header) {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        if (txtHeader != null) {
            // An empty title falls back to Constants.Org_Prefix, and to Constants.Org_Group when
            // that is empty too.
            if (CommonFunctions.HasValue(header)) {
                // Example on a phone: a 25-character title is cut to its first 20 characters plus
                // "...", 23 in all; a title of exactly 20 is shown whole.
                if (header.length() <= (isTablet ? 35 : 20))
                    txtHeader.setText(header);
                else
                    txtHeader.setText(header.substring(0, (!isTablet ? 20 : 35)) + "...");
            } else if (CommonFunctions.HasValue(Constants.Org_Prefix))
                txtHeader.setText(Constants.Org_Prefix);
            else
                txtHeader.setText(Constants.Org_Group);
        }
    }

    public void changeFontSize(Activity activity) {
        // android.R.id.content is the root of the activity's own layout; anything other than a
        // ViewGroup there is left alone.
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup)
            logContentView((ViewGroup) content, isTablet ? Constants.TabletFontSize : Constants.FontSize);
    }

    public void changeFontSize(ViewGroup view) {
        if (view != null)
            logContentView(view, isTablet ? Constants.TabletFontSize : Constants.FontSize);
    }

    /**
     * Gives every text under view the font size (sp), except views tagged "donotchangefont".
     */
    public void logContentView(ViewGroup view, int size) {
        if (view == null)
            return;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                // Subclasses of TextView, such as EditText and Button, match this test and get the
                // size as well; a TextView is never searched further.
                if (!"donotchangefont".equals(child.getTag()))
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            } else if (child instanceof ViewGroup) {
                logContentView((ViewGroup) child, size);
            }
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view the content root's window token is used; any view of the window
        // serves for hiding the keyboard.
        if (view == null)
            view = findViewById(android.R.id.content);
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null && view != null)
            m.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null && editText != null)
            m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // ---- dialogs ----

    public void ShowAlert(final String Message) {
        // Posted to the UI thread so background callbacks can call it; the dialog has no title and
        // its OK button only closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog().showAlert(BaseActivity.this, null, Message, getMessage(BaseActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    public void ShowAlert(final String title, final String Message) {
        ShowAlertSingleButton(title, Message, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void ShowAlertSingleButton(final String Message, final String ButtonText) {
        // An empty button text falls back to the APP_OK message.
        ShowAlertSingleButton(null, Message, CommonFunctions.HasValue(ButtonText) ? ButtonText : getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    public void ShowAlertSingleButton(final String title, final String Message, final String ButtonText, final CustomDialog.AlertButtonListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog().showAlert(BaseActivity.this, title, Message, ButtonText, listener);
            }
        });
    }

    public void showAlertWithTwoButton(final String Message, final CustomDialog.AlertTwoButtonListener alertTwoButtonListener) {
        // The title and button texts come from the alertTitle, APP_Yes and APP_No messages.
        showAlertWithTwoButton(getMessage(this, "alertTitle"), Message, getMessage(this, "APP_Yes"), getMessage(this, "APP_No"), alertTwoButtonListener);
    }

    public void showAlertWithTwoButton(final String title, final String alert_message, final String btn_positive, final String btn_nagative, final CustomDialog.AlertTwoButtonListener alertTwoButtonListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CustomDialog().showAlertWithTwoButton(BaseActivity.this, title, alert_message, btn_positive, btn_nagative, alertTwoButtonListener);
            }
        });
    }

    // ---- web pages ----

    /**
     * Opens URL in LoadWebview; a URL that carries the member id sends a guest to login instead.
     */
    public void openURLInWebView(String URL, String header) {
        if (CommonFunctions.HasValue(URL)) {
            boolean isURLHasMember = URL.contains("I_M_I_S_I_D") || URL.contains("[ENID]");
            // A URL with one of the member markers I_M_I_S_I_D or [ENID] needs a signed-in user,
            // so a guest is sent to login and the page is not opened; an empty URL does nothing.
            if (isURLHasMember && !CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else if (CommonFunctions.checkNetworkRechability(this)) {
                Intent intent = new Intent(this, LoadWebview.class);
                intent.putExtra("Data", URL);
                // The page gets the screen's SubCode, and HeaderText only when a header was given.
                intent.putExtra("SubCode", SubCode);
                if (CommonFunctions.HasValue(header))
                    intent.putExtra("HeaderText", header);
                startActivity(intent);
            } else {
                ShowAlert(getMessage(this, "internetUnavailable"));
            }
        }
    }

    /** Hook for screens that lay out under the system bars; the base screen does nothing. */
    public void updateStatusBar() {
    }

    /** Hook for screens that record an analytics row when shown; the base screen records none. */
    public void updateAnalytics() {
    }

    public View addVerticleLine(Context con) {
        LinearLayout line = new LinearLayout(con);
        line.setOrientation(LinearLayout.VERTICAL);
        // A gray strip as wide as its parent and 1 dp tall.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(1, con)));
        line.setBackgroundColor(Color.GRAY);
        return line;
    }

    // ---- answers of the dialogs below, for subclasses to override ----

    public void onNeutralButtonClick() {
    }

    /**
     * Called after the Yes dialog closes; the base version does nothing.
     */
    public void onYesButtonClick() {
    }

    public void onNoButtonClick() {
    }

    public void ShowAlertWithYesNoButton(final String Message) {
        showAlertWithTwoButton(Message, new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                // Each button closes the dialog before the subclass hook runs.
                dialog.dismiss();
                onYesButtonClick();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
                onNoButtonClick();
            }
        });
    }

    // ---- popup menu, as MainFragment's ----

    public PopupWindow pwMore;

    /** Lists the items (view id to message key) below the anchor; a tap calls onMenuClick with the id. */
    public void showPopUpWindow(View anchorView, LinkedHashMap<Integer, String> menuItems) {
        // An empty map shows nothing; an item whose message key has no text is skipped, and each
        // row's view id is the map key passed to onMenuClick.
        if (menuItems.size() > 0) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackgroundColor(Color.WHITE);
            int padding = CommonFunctions.convertDpToPixel(10, this);
            for (Map.Entry<Integer, String> entry : menuItems.entrySet()) {
                if (CommonFunctions.HasValue(getMessage(this, entry.getValue()))) {
                    TextViewPlus tv = new TextViewPlus(this);
                    tv.setText(getMessage(this, entry.getValue()));
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    tv.setId(entry.getKey());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMenuClick(v.getId());
                        }
                    });
                    ll.addView(tv);
                }
            }
            // 250 dp wide and focusable; pwMore always holds the last window shown so onMenuClick
            // can close it.
            pwMore = new PopupWindow(ll, CommonFunctions.convertDpToPixel(250, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pwMore.showAsDropDown(anchorView);
        }
    }

    /**
     * Subclasses override this to act on the id and call super so the menu closes.
     */
    public void onMenuClick(int id) {
        if (pwMore != null)
            pwMore.dismiss();
    }

    // ---- attachments, as MainFragment's: gallery 122, camera 123, files 127 ----

    public void openAttachmentPicker() {
        // Each choice ends in onActivityResult: gallery under RESULT_LOAD_IMAGE, camera under
        // CAMERA_REQUEST, files under FILE_REQUEST.
        new AttachmentActionDialog()
                .newInstance(getMessage(this, "APP_Gallery"), getMessage(this, "APP_Camera"), getMessage(this, "APP_Files"), new AttachmentActionDialog.ItemClickListener() {
                    @Override
                    public void onGalleryClick() {
                        performGalleryAction();
                    }

                    @Override
                    public void onCameraClick() {
                        performCameraAction();
                    }

                    @Override
                    public void onFilesClick() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Any type of file the picker can open, limited by EXTRA_LOCAL_ONLY to
                        // files already on the device.
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        startActivityForResult(intent, Constants.FILE_REQUEST);
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .show(getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
    }

    public void performGalleryAction() {
        // Without storage permission only the request is made; this call does not open the
        // gallery.
        if (!isStorageGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MainFragment.RC_HANDLE_STORAGE_PERM);
        } else {
            // The file name is stamped with the current time in milliseconds, so each call gets a
            // new name under the app's picture folder.
            outputFileUri = attachmentUri(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "attachment_" + new Date().getTime() + ".jpg"));
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.RESULT_LOAD_IMAGE);
        }
    }

    public void performCameraAction() {
        if (isStorageGranted() && isCameraGranted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            outputFileUri = attachmentUri(new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "attachment_" + new Date().getTime() + ".jpg"));
            // The grant flags let the camera app write the picture through the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, Constants.CAMERA_REQUEST);
        } else {
            // Only the permissions still missing are requested, under the camera request code; the
            // camera is not opened by this call.
            ArrayList<String> permissions = new ArrayList<String>();
            if (!isStorageGranted())
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!isCameraGranted())
                permissions.add(Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), MainFragment.RC_HANDLE_CAMERA_PERM);
        }
    }

    private Uri attachmentUri(File outFile) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".provider", outFile) : Uri.fromFile(outFile);
    }

    /** Signs out of the web pages the screen opened, as MainFragment.clearCookies does. */
    public void clearCookies(Context context) {
        // Passing null skips the removal callback; flush writes the now empty cookie store to
        // disk.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /** Opens the Q&A of "MEETING/SESSION"; QAListActivity reloads in place when it shows that session. */
    protected void openOrRefreshQnA(String StrSessionId) {
        // Example: "M1/S2" opens the Q&A with MEETING M1 and SESSION S2; "M1" or "M1/S2/X" split
        // into 1 or 3 parts and open nothing.
        String[] parts = StrSessionId.split("/");
        if (parts.length == 2) {
            startActivity(new Intent(this, QAListActivity.class).putExtra("MEETING", parts[0]).putExtra("SESSION", parts[1]));
        }
    }
}
