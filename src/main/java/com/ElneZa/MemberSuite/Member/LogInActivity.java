/*
 * Runs the member login screen: the user ID and password fields enable the login button, and the
 * button posts them to the login web service. The RunnableResponse callback stores the returned
 * user, clears cached news, event and forum data, records admin status and finishes with
 * RESULT_OK. A second path starts LoginOptionActivity from the OTP button; its result is handled
 * in onActivityResult, which loads the chosen user locally and runs the same post-login steps. The
 * shared Constants.brandcolor is set in onCreate before any view is tinted with it. Back
 * navigation is governed by the organisation's LOGIN_CHECK setting.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

/**
 * Helpers such as getMessage, getOrg, trackView, checkNetworkRechability and GetUserID, and the
 * refresh, ShowAds and ProcessMessage fields, are reached through BaseActivity. The ID field and
 * both buttons are protected rather than private.
 */
public class LogInActivity extends BaseActivity {
    private ImageView img_loginLogo;
    protected CustomInputEditText edit_LoginID;
    private CustomInputEditText edit_Password;
    private TextView txt_LoginID;
    private TextView txt_Password;
    private TextView txt_ForgotPassword;
    protected MaterialButton btn_LoginIn;
    private TextView txt_CreateNewAccount;
    /**
     * Glide request manager tied to this activity's lifecycle; in this class it loads only the
     * organisation logo.
     */
    private RequestManager imageLoader;
    private View dividerCreateAcc;
    private ImageView img_back;
    protected MaterialButton btn_LoginOTP;
    /**
     * These layout wrappers have their error and helper text turned off during setup, so authLogin
     * reports missing input through the edit fields' setErrorMessage.
     */
    CustomTextInputLayout til_email;
    CustomTextInputLayout til_Password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a screen view, then writes a LOGIN analytics row stamped with the current GMT time;
        // performAdminActions later calls updateEndDate with the login time.
        trackView("Login");
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("LOGIN", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", "Login");
        analyticsDB.close();

        setContentView(R.layout.activity_log_in);
        // Must be assigned before initializeViewsAndSetListeners and textChanged run, because both
        // read it to colour the buttons, links and divider.
        Constants.brandcolor = getBrandColor();

        imageLoader = Glide.with(this);
        initializeViewsAndSetListeners();
        changeFontSize(this);

        // Runs once with the fields still empty, so the login button starts grey and not
        // clickable.
        textChanged();
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the root layout gets a bottom margin equal to the stored navigation bar
        // margin; only KitKat itself also sets FLAG_LAYOUT_NO_LIMITS. The cast expects rootView to
        // sit inside a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        // Both inherited flags are cleared before super.onResume, so the base class sees them as
        // false when it runs.
        refresh = false;
        ShowAds = false;
        super.onResume();
    }

    /**
     * The ID is trimmed before the length check but the password is not. An ID of three spaces
     * keeps the button grey, while a password of a single space counts as present.
     */
    protected void textChanged() {
        if (edit_LoginID.getText().toString().trim().length() > 0 && edit_Password.getText().toString().length() > 0) {
            btn_LoginIn.setBackgroundColor(Constants.brandcolor);
            btn_LoginIn.setClickable(true);
        } else {
            btn_LoginIn.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
            btn_LoginIn.setAlpha(0.9f);
            btn_LoginIn.setClickable(false);
        }
    }

    protected void initializeViewsAndSetListeners() {
        ProcessMessage = replaceAll(getMessage(this, "APP_Authenticate_usr"));

        edit_LoginID = (CustomInputEditText) findViewById(R.id.edit_LoginID);
        til_email=(CustomTextInputLayout)findViewById(R.id.til_email) ;
        edit_LoginID.setEnabled(true);
        til_email.setErrorTextEnabled(false);
        til_email.setHelperTextEnabled(false);

        // Every character change in either field re-runs textChanged, so the button state always
        // follows the current contents.
        edit_LoginID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String Email = edit_LoginID.getText().toString();
                textChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edit_Password = (CustomInputEditText) findViewById(R.id.edit_Password);
        til_Password=(CustomTextInputLayout)findViewById(R.id.til_Password) ;
        edit_Password.setEnabled(true);
        til_Password.setErrorTextEnabled(false);
        til_Password.setHelperTextEnabled(false);
        edit_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String Email = edit_Password.getText().toString();
                textChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        img_loginLogo = (ImageView) findViewById(R.id.img_loginLogo);
        img_back = (ImageView) findViewById(R.id.img_back);

        // The back arrow is tinted black and routed through onBackPressed, so the LOGIN_CHECK
        // rules also apply to this icon.
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black)));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The keyboard's Done key on the password field submits the form through
        // DoneOnEditorActionListener.
        edit_Password.setOnEditorActionListener(new DoneOnEditorActionListener());
        txt_ForgotPassword = (TextView) findViewById(R.id.txt_ForgotPassword);
        btn_LoginIn = (MaterialButton) findViewById(R.id.btn_LoginIn);
        btn_LoginIn.setTag("donotchangefont");

        btn_LoginOTP = findViewById(R.id.btn_LoginOTP);
        btn_LoginOTP.setTag("donotchangefont");
        // Draws the OTP button as an outline: a white fill with the stroke and text in the brand
        // colour.
        ViewCompat.setBackgroundTintList(btn_LoginOTP, ColorStateList.valueOf(getResources().getColor(R.color.white)));
        btn_LoginOTP.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        btn_LoginOTP.setTextColor(Constants.brandcolor);
        btn_LoginOTP.setText(getMessage(this, "APP_login_with_OTP_Button"));
        btn_LoginOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LogInActivity.this, LoginOptionActivity.class);
                // The chosen user comes back in onActivityResult under the same request code.
                startActivityForResult(i, Constants.LOGIN_OTP_REQUEST);
            }
        });

        // The OTP option appears only when the current organisation has ENABLE_EMAIL_LOGIN set.
        if (getCurrentOrganisazion().ENABLE_EMAIL_LOGIN) {
            btn_LoginOTP.setVisibility(View.VISIBLE);
        } else {
            btn_LoginOTP.setVisibility(View.GONE);
        }


        txt_CreateNewAccount = (TextView) findViewById(R.id.txt_CreateNewAccount);
        dividerCreateAcc = findViewById(R.id.dividerCreateAcc);

        btn_LoginIn.setText(getMessage(this, "APP_Login"));
        // Starts grey; the textChanged call at the end of onCreate decides the final colour and
        // clickability.
        btn_LoginIn.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
        edit_LoginID.setHint(getMessage(this, "APP_User_ID"));
        edit_Password.setHint(getMessage(this, "APP_Password"));
        txt_ForgotPassword.setText(getMessage(this, "APP_Need_Help"));
        txt_ForgotPassword.setTag("donotchangefont");
        txt_CreateNewAccount.setText(getMessage(this, "APP_Create_acc"));
        txt_CreateNewAccount.setTag("donotchangefont");

        txt_CreateNewAccount.setTextColor(Constants.brandcolor);
        txt_ForgotPassword.setTextColor(Constants.brandcolor);
        dividerCreateAcc.setBackgroundColor(Constants.brandcolor);

        // When USER_REG_URL has a value, a signup is reported to the application tracker and the
        // URL opens in a web view. Otherwise a RegisterUrlNil alert is shown whose OK button only
        // dismisses it. The visibility check below hides the link in that case.
        txt_CreateNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.HasValue(getOrg("USER_REG_URL"))) {
                    MosaicApplication.getInstance().trackSignupApp();
                    openURLInWebView(getOrg("USER_REG_URL"), "");
                } else {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(LogInActivity.this, null, CommonActivity.getMessage(LogInActivity.this, "RegisterUrlNil"), CommonActivity.getMessage(LogInActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // The divider can be hidden by this block or by the help-URL block, and neither sets it
        // back to visible. With a registration URL but no help URL, for example, the link shows
        // and the divider does not.
        if (CommonFunctions.HasValue(getOrg("USER_REG_URL"))) {
            txt_CreateNewAccount.setVisibility(View.VISIBLE);
        } else {
            txt_CreateNewAccount.setVisibility(View.GONE);
            dividerCreateAcc.setVisibility(View.GONE);
        }

        // Same pattern as the create-account link, using LOGIN_HELP_URL and the LoginHelpUrlNil
        // message. A "Forgot Password" view is tracked before the page opens.
        txt_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonFunctions.HasValue(getOrg("LOGIN_HELP_URL"))) {
                    trackView("Forgot Password");
                    openURLInWebView(getOrg("LOGIN_HELP_URL"), "");
                } else {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(LogInActivity.this, null, CommonActivity.getMessage(LogInActivity.this, "LoginHelpUrlNil"), CommonActivity.getMessage(LogInActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        if (CommonFunctions.HasValue(getOrg("LOGIN_HELP_URL"))) {
            txt_ForgotPassword.setVisibility(View.VISIBLE);
        } else {
            txt_ForgotPassword.setVisibility(View.GONE);
            dividerCreateAcc.setVisibility(View.GONE);
        }

        // Receives both real taps and the performClick issued by the Done key. performClick calls
        // this listener even while the button is set not clickable, so authLogin checks the fields
        // again.
        btn_LoginIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authLogin();
            }
        });

        // Loads the logo from the organisation's ORG_LOGO address with the shared Glide options.
        // With no address, the image view is removed from the layout.
        String logoUrl = getOrg("ORG_LOGO");

        if (CommonFunctions.HasValue(logoUrl)) {
            imageLoader
                    .load(logoUrl)
                    .apply(CommonFunctions.getGlideRequestOptions(this))
                    .into(img_loginLogo);
        } else {
            img_loginLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard, then checks the ID before the password and reports only the first
     * missing one, focusing that field. The network call runs only when both have values. Unlike
     * textChanged, the ID is not trimmed here, so whether blank text passes rests on HasValue.
     */
    protected void authLogin() {
        hideKeyboard();
        String LoginId = edit_LoginID.getText().toString();
        if (!CommonFunctions.HasValue(LoginId)) {
            edit_LoginID.setErrorMessage(getMessage(this, "APP_LoginID_Error"));
            edit_LoginID.requestFocus();
        } else if (!CommonFunctions.HasValue(edit_Password.getText().toString())) {
            edit_Password.setErrorMessage(getMessage(this, "APP_Password_Error"));
            edit_Password.requestFocus();
        } else {
            LoginUser();
        }
    }

    /**
     * Posts the typed ID and password, built into a request body by getLoginParam and
     * getRequestBody, to WSUrl plus the LoginAuth resource path, and gives startDrawingLogin as
     * the callback. Offline, it shows RetryDialog instead.
     */
    public void LoginUser() {
        if (checkNetworkRechability()) {
            // Pins orientation to the current configuration value while the request runs;
            // startDrawingLogin sets it back to SCREEN_ORIENTATION_SENSOR in both its success and
            // failure paths.
            setRequestedOrientation(getResources().getConfiguration().orientation);
            WSResponce ws = new WSResponce(LogInActivity.this);

            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam("", edit_LoginID.getText().toString(), edit_Password.getText().toString())));
            wsRequest.SetUploadJsonResponce(true);
            ws.AddRequest(wsRequest);
            ws.Start();
        } else {
            RetryDialog(getMessage(LogInActivity.this, "internetUnavailable"));
            return;
        }
    }

    /**
     * Builds the same POST as LoginUser, but passes the given user ID with empty ID and password
     * fields to getLoginParam. It also asks WSResponce to show its progress dialog, which
     * LoginUser does not.
     */
    public void loginUserWithID(String userID) {
        if (checkNetworkRechability()) {
            setRequestedOrientation(getResources().getConfiguration().orientation);
            WSResponce ws = new WSResponce(LogInActivity.this);

            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(userID, "", "")));
            wsRequest.SetUploadJsonResponce(true);
            ws.AddRequest(wsRequest);
            ws.showProgressDialog(true);
            ws.Start();
        } else {
            RetryDialog(getMessage(LogInActivity.this, "internetUnavailable"));
            return;
        }
    }

    /**
     * Treats a non-empty response without the text ERROR_MESSAGE as success. The parser then
     * stores the records, reads the ID field, loads that user and saves the ID in shared
     * preferences. The LOGIN_OTP flag is cleared and the cached data is reset. performLoginActions
     * runs before the user check, so caches are cleared even when no user can be loaded from the
     * stored records.
     */
    protected RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {
            UserInfo u = null;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserInfoParser userInfoParser = new UserInfoParser(LogInActivity.this);
                userInfoParser.SetResponse(Response);
                userInfoParser.InsertRecodsFromResponce();

                String userId = userInfoParser.getString("ID");
                u = userInfoParser.getUserFromID(userId);
                userInfoParser.close();

                AppSharedPref.putString(AppSharedPref.UserID, userId);
                AppSharedPref.setLOGIN_OTP(false);

                performLoginActions();
            }

            // Finishing with RESULT_OK requires a loaded user with a non-empty ID. Otherwise the
            // activity stays open with an error toast.
            if (u != null && CommonFunctions.HasValue(u.ID)) {
                // Stores the admin user id when the logged-in user is a configured admin
                performAdminActions(u);
                setResult(RESULT_OK);
                finish();

            } else {
                // The same toast covers an error response and a success response whose user could
                // not be loaded. The message is whatever GetFieldFromXML finds under ERROR_MESSAGE
                // in the response.
                new CustomToast().showErrorToast(LogInActivity.this, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    };

    /**
     * Clears the saved member, job board and event filter preferences.
     */
    protected void resetFilterOptions() {
        CommonFunctions.resetMemberFilterPref();
        CommonFunctions.resetJobBoardPref();
        CommonFunctions.resetEventFilterPref();
    }

    /**
     * Blanks the selected-tag and last-fetch time keys for the two news feeds and the event
     * timestamps. The news keys are built from message text; if APP_News1 returned "News", the
     * first key would be "news_selected_tag_News". The method then deletes stored event date and
     * session rows and every forum community row, and resets the filters.
     */
    protected void performLoginActions() {
        AppSharedPref.putString("news_selected_tag_" + getMessage(LogInActivity.this, "APP_News1"), "");
        AppSharedPref.putString("news_selected_tag_" + getMessage(LogInActivity.this, "APP_News2"), "");
        AppSharedPref.putString("EVENT_LAST_UPDATED", "");
        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(LogInActivity.this, "APP_News1"), "");
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(LogInActivity.this, "APP_News2"), "");

        EventsDB eventsDB = new EventsDB(this);
        eventsDB.removeAllEventsMoreDate();
        eventsDB.removeAllEventsSession();
        eventsDB.close();

        ForumCommunityDB forumCommunityDB = new ForumCommunityDB(this);
        forumCommunityDB.DeleteAll();
        forumCommunityDB.close();


        resetFilterOptions();
    }


    /**
     * Admin_UserID is filled only when the user is flagged IS_ADMIN and their ID occurs in the
     * ADMIN_IDS text; otherwise it is set to an empty string. The match is a substring test, and
     * the stored value comes from GetUserID rather than u.ID.
     */
    protected void performAdminActions(UserInfo u) {
        String adminIds = getOrg("ADMIN_IDS");

        if (u.IS_ADMIN && CommonFunctions.HasValue(adminIds) && adminIds.contains(u.ID)) {
            String UserId = GetUserID();
            AppSharedPref.putString(AppSharedPref.Admin_UserID, UserId);
        } else {
            AppSharedPref.putString(AppSharedPref.Admin_UserID, "");
        }

        // Reports the login to the application tracker, then passes the current GMT time to the
        // analytics table's updateEndDate.
        MosaicApplication.getInstance().trackLoginApp(u.ID);

        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.updateEndDate(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
        analyticsDB.close();
    }

    /**
     * Retry dismisses the dialog and calls LoginUser again with whatever the fields hold at that
     * moment. Cancel only dismisses, leaving the user on the form.
     */
    protected void RetryDialog(String Message) {
        CustomDialog customDialog = new CustomDialog();
        customDialog.showAlertWithTwoButton(LogInActivity.this, null, Message, getMessage(LogInActivity.this, "APP_Retry"), getMessage(LogInActivity.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                LoginUser();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Assigning rather than OR-ing this flag replaces every other system UI visibility flag on
        // the decor view while the screen is visible.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, the decor view's system UI flags are replaced with layout-fullscreen alone.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }


    /**
     * Gives the view a filled background with 5dp rounded corners, in the brand colour when active
     * and in grey otherwise, and enables the view only when active.
     */
    private void SetBackground(boolean isActive, View v) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(isActive ? Constants.brandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }

        v.setEnabled(isActive ? true : false);
    }

    /**
     * Gives the view a white background with 5dp corners and a 5-pixel border. The border is
     * brand-coloured when active and grey otherwise, and the view is enabled only when active.
     */
    private void SetBackgroundBorder(boolean isActive, View v) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setStroke(5, isActive ? Constants.brandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }

        v.setEnabled(isActive ? true : false);
    }

    /**
     * On the Done action, clicks the login button and returns true to consume the event. Any other
     * action returns false, leaving it to the default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById(R.id.btn_LoginIn).performClick();
                return true;
            }
            return false;
        }
    }

    /**
     * Compares the organisation's LOGIN_CHECK value, ignoring case, with three message texts. An
     * empty, not-required or unrecognised value goes back normally. The required value asks for
     * confirmation through ShowLoginRequiredAlert. The prompt value offers Login, which only
     * closes the dialog, or Cancel, which leaves.
     */
    @Override
    public void onBackPressed() {
        String loginIsRequired = getOrg("LOGIN_CHECK");

        if (!CommonFunctions.HasValue(loginIsRequired)) {
            super.onBackPressed();
            return;
        } else if (loginIsRequired.equalsIgnoreCase(getMessage(LogInActivity.this, "APP_Login_RequiredCheck"))) {
            ShowLoginRequiredAlert();
            return;
        } else if (loginIsRequired.equalsIgnoreCase(getMessage(LogInActivity.this, "APP_Login_NotRequiredCheck"))) {
            super.onBackPressed();
            return;
        } else if (loginIsRequired.equalsIgnoreCase(getMessage(LogInActivity.this, "APP_Login_PromptCheck"))) {
            showAlertWithTwoButton("", getMessage(LogInActivity.this, "APP_Login_Prompt"), getMessage(this, "APP_Login"), getMessage(this, "APP_Cancel"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();

                            // The qualified super call reaches BaseActivity's onBackPressed.
                            // Calling this class's override instead would run the LOGIN_CHECK
                            // prompt again rather than leave.
                            LogInActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
            return;
        }
    }

    /**
     * Yes closes the dialog and leaves through the base back handling; No only closes it, so the
     * user stays on the login screen.
     */
    public void ShowLoginRequiredAlert() {
        showAlertWithTwoButton("", getMessage(LogInActivity.this, "APP_Login_Exit"), getMessage(this, "APP_Yes"), getMessage(this, "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        LogInActivity.super.onBackPressed();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // LOGIN_OTP_REQUEST is the request code used when starting LoginOptionActivity from the
        // OTP button.
        if (requestCode == Constants.LOGIN_OTP_REQUEST) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK and a selected_id extra, the user is loaded from local records
                // with no network call. The same post-login steps run as in startDrawingLogin, but
                // this path does not write the UserID preference or the LOGIN_OTP flag. Without
                // the extra, the activity stays open.
                if (data.hasExtra("selected_id")) {
                    String userId = data.getStringExtra("selected_id");

                    UserInfoParser userInfoParser = new UserInfoParser(LogInActivity.this);
                    UserInfo u = userInfoParser.getUserFromID(userId);
                    userInfoParser.close();

                    performLoginActions();
                    performAdminActions(u);

                    setResult(RESULT_OK);
                    finish();

                }
            }
        }
    }
}
