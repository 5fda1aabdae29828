/*
 * Runs the screen where the user enters the five-digit one-time code sent to the address from the
 * "email" extra. Each digit field has an OTPTextWatcher that calls back into textChanged, which
 * makes submit clickable only once all five fields have a value. Submit joins the digits and posts
 * them to AuthenticateUserByEmail through sendOTP, and resend posts the same call with an empty
 * code. runOTP tells the two replies apart by a flag that sendOTP stores on it. A login reply with
 * several profiles opens the profile picker, and one profile goes through loginUserWithID, whose
 * handler saves the user and finishes with the chosen id.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.parser.LoginProfileParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.OTPTextWatcher;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

public class LoginOTPActivity extends BaseActivity {
    private final String TAG = LoginOTPActivity.class.getSimpleName();
    /**
     * Kept in a field because both the title text and the analytics label use it, so onCreate must
     * load it before updateAnalytics and initializeViewsAndSetListeners run.
     */
    private String APP_Enter_OTP_Title;
    protected MaterialButton btn_submit;
    private ImageView img_back;

    private TextViewPlus txt_Title_1, txt_Title_2, txt_Title_3, txt_resend;
    protected CustomInputEditText edit_digit_1, edit_digit_2, edit_digit_3, edit_digit_4, edit_digit_5;
    private CustomTextInputLayout til_digit_1, til_digit_2, til_digit_3, til_digit_4, til_digit_5;
    /**
     * Stays null when the extra is absent; it is shown under the titles and sent with every
     * request this screen makes.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp);

        if (getIntent() != null && getIntent().hasExtra("email")) {
            email = getIntent().getStringExtra("email");
        }

        // Constants.brandcolor is a shared static, and it has to be set here because textChanged
        // reads it to paint the enabled submit button.
        Constants.brandcolor = getBrandColor();
        APP_Enter_OTP_Title = getMessage(this, "APP_Enter_OTP_Title");

        updateAnalytics();
        initializeViewsAndSetListeners();
        changeFontSize(this);

        // Runs once with all digit fields empty, which puts the submit button into its grey,
        // non-clickable state from the start.
        textChanged();
    }

    /**
     * On API 19 only, the window is allowed to draw past the screen limits. On API 19 and later,
     * the root view gets a bottom margin equal to the navigation bar margin kept in AppSharedPref.
     * The cast requires rootView's parent to be a FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            ConstraintLayout layout = findViewById(R.id.rootView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            layout.setLayoutParams(params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // setSystemUiVisibility replaces the whole flag set, so dark status bar icons apply only
        // while the screen is visible, and onStop swaps them for the full-screen layout flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    @Override
    public void onStop() {
        super.onStop();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    protected void initializeViewsAndSetListeners() {

        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black)));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_Title_1 = findViewById(R.id.txt_Title_1);
        txt_Title_1.setText(APP_Enter_OTP_Title);
        txt_Title_1.setTag("donotchangefont");

        txt_Title_2 = findViewById(R.id.txt_Title_2);
        txt_Title_2.setText(getMessage(this, "APP_Enter_5digit_OTP"));
        txt_Title_2.setTag("donotchangefont");

        txt_Title_3 = findViewById(R.id.txt_Title_3);
        txt_Title_3.setText(email);
        txt_Title_3.setTag("donotchangefont");

        txt_resend = findViewById(R.id.txt_resend);
        txt_resend.setText(getMessage(this, "APP_Resent_OTP"));
        txt_resend.setTag("donotchangefont");
        txt_resend.setOnClickListener(clickListener);

        edit_digit_1 = findViewById(R.id.edit_digit_1);
        // Focus starts on the first digit so typing begins at the left of the code.
        edit_digit_1.requestFocus();
        // Every digit field gets its own watcher, but all of them share validateListener, so a
        // change in any field re-evaluates the whole code.
        edit_digit_1.addTextChangedListener(new OTPTextWatcher(edit_digit_1, validateListener));

        edit_digit_2 = findViewById(R.id.edit_digit_2);
        edit_digit_2.addTextChangedListener(new OTPTextWatcher(edit_digit_2, validateListener));

        edit_digit_3 = findViewById(R.id.edit_digit_3);
        edit_digit_3.addTextChangedListener(new OTPTextWatcher(edit_digit_3, validateListener));

        edit_digit_4 = findViewById(R.id.edit_digit_4);
        edit_digit_4.addTextChangedListener(new OTPTextWatcher(edit_digit_4, validateListener));

        edit_digit_5 = findViewById(R.id.edit_digit_5);
        edit_digit_5.addTextChangedListener(new OTPTextWatcher(edit_digit_5, validateListener));

        til_digit_1 = findViewById(R.id.til_digit_1);
        // Error and helper text are switched off on every digit layout, so the single-character
        // boxes never grow to fit a message line.
        til_digit_1.setErrorTextEnabled(false);
        til_digit_1.setHelperTextEnabled(false);

        til_digit_2 = findViewById(R.id.til_digit_2);
        til_digit_2.setErrorTextEnabled(false);
        til_digit_2.setHelperTextEnabled(false);

        til_digit_3 = findViewById(R.id.til_digit_3);
        til_digit_3.setErrorTextEnabled(false);
        til_digit_3.setHelperTextEnabled(false);

        til_digit_4 = findViewById(R.id.til_digit_4);
        til_digit_4.setErrorTextEnabled(false);
        til_digit_4.setHelperTextEnabled(false);

        til_digit_5 = findViewById(R.id.til_digit_5);
        til_digit_5.setErrorTextEnabled(false);
        til_digit_5.setHelperTextEnabled(false);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setTag("donotchangefont");
        btn_submit.setText(getMessage(this, "APP_Submit"));
        // The button starts grey. textChanged decides its real colour and clickability from the
        // field contents.
        btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color, null));
        btn_submit.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both submit and resend and tells them apart by view identity. For
     * submit, each field is trimmed and the values are joined in order, so "1","2","3","4","5"
     * becomes "12345". For resend, an empty code is posted with the resend flag set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_submit) {
                if (CommonFunctions.checkNetworkRechability(LoginOTPActivity.this)) {
                    String otp = edit_digit_1.getText().toString().trim() + edit_digit_2.getText().toString().trim() + edit_digit_3.getText()
                            .toString()
                            .trim() + edit_digit_4.getText().toString().trim() + edit_digit_5.getText().toString().trim();

                    sendOTP(email, otp, false);
                } else {
                    ShowAlert(CommonActivity.getMessage(LoginOTPActivity.this, "internetUnavailable"));
                }
            } else if (v == txt_resend) {
                sendOTP(email, "", true);
            }
        }
    };

    /**
     * Bridges OTPTextWatcher to this activity: whenever a watcher calls validate, the submit state
     * is recomputed.
     */
    private OTPTextWatcher.ValidateListener validateListener = new OTPTextWatcher.ValidateListener() {
        @Override
        public void validate() {
            textChanged();
        }
    };


    /**
     * When all five fields have a value, the button takes the brand colour, becomes clickable and
     * the keyboard is hidden. Otherwise it turns grey at alpha 0.9 and ignores taps.
     */
    protected void textChanged() {

            if (CommonFunctions.HasValue(edit_digit_1.getText().toString()) && CommonFunctions.HasValue(edit_digit_2.getText()
                    .toString()) && CommonFunctions.HasValue(edit_digit_3.getText().toString()) && CommonFunctions.HasValue(edit_digit_4.getText().toString()) && CommonFunctions.HasValue(edit_digit_5.getText().toString())) {
                btn_submit.setBackgroundColor(Constants.brandcolor);
                btn_submit.setClickable(true);

                hideKeyboard();
            } else {
                btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
                btn_submit.setAlpha(0.9f);
                btn_submit.setClickable(false);
            }
    }


    /**
     * Shared by both the verify and the resend requests. An empty response is ignored, and the
     * object field holds the Boolean written by the latest sendOTP call.
     */
    private RunnableResponse runOTP = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                ErrorCodeParser parser = new ErrorCodeParser(Response);
                ErrorInfo error = parser.GetErrorInfo();

                boolean isResend = (boolean) runOTP.object;

                // For a resend, code "04" shows the APP_No_Email_Exists message and "01" shows the
                // server's own message. Any other non-empty code counts as a successful send. A
                // reply with no error code shows nothing.
                if (isResend) {
                    if (error != null && CommonFunctions.HasValue(error.getERROR_CODE())) {
                        if (error.getERROR_CODE().equalsIgnoreCase("04")) {
                            ShowAlert(CommonActivity.getMessage(LoginOTPActivity.this, "APP_No_Email_Exists"));
                        } else if (error.getERROR_CODE().equalsIgnoreCase("01")) {
                            ShowAlert(error.getERROR_MESSAGE());
                        } else {
                            ShowAlert(CommonActivity.getMessage(LoginOTPActivity.this, "APP_OTP_SENT_SUCCESS"));
                        }
                    }

                } else {
                    // For a verify, an error block with an empty message is treated as success,
                    // and the same response is then parsed as a list of profiles.
                    if (error != null && !CommonFunctions.HasValue(error.getERROR_MESSAGE())) {
                        LoginProfileParser profilParser = new LoginProfileParser(Response);
                        ArrayList<UserInfo> userList = (ArrayList<UserInfo>) profilParser.GetList();

                        if (userList != null) {

                            // With more than one profile, the raw response goes to the picker as
                            // "profiles_data", and the picker's choice comes back through
                            // onActivityResult. An empty list does nothing.
                            if (userList.size() > 1) {

                                Intent intent = new Intent(LoginOTPActivity.this, LoginSelectProfileActivity.class);
                                intent.putExtra("profiles_data", Response);
                                startActivityForResult(intent, Constants.LOGIN_OTP_REQUEST);

                            } else if (userList.size() == 1) {
                                // Reached with exactly one profile.
                                UserInfo user = userList.get(0);
                                loginUserWithID(user.ID);
                            }
                        }
                    } else if (error != null) {
                        // Reached when the server returned an error message.
                        ShowAlert(error.getERROR_MESSAGE());
                    }
                }

            }
        }
    };

    /**
     * The flag is stored on runOTP before the request starts so the callback can read it. Verify
     * and resend share the endpoint and request shape and differ only in the code, which is empty
     * for resend.
     */
    private void sendOTP(String email, String otp, boolean isResend) {

        runOTP.object = isResend;

        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" + "AuthenticateUserByEmail", "", runOTP, WSResponce.METHOD_POST);
        WSResponce ws = new WSResponce(this);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getOTPReqParam(email, otp)));
        wsRequest.SetUploadJsonResponce(true);

        ws.AddRequest(wsRequest);
        ws.showProgressDialog(true);
        ws.Start();
    }


    // Stores the logged-in user and returns the selected id to the caller
    protected RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {
            // A response containing the text "ERROR_MESSAGE" anywhere is dropped without an alert,
            // leaving the screen open.
            if (CommonFunctions.HasValue(Response)) {

                if (!Response.contains("ERROR_MESSAGE")) {
                    UserInfoParser parser = new UserInfoParser(LoginOTPActivity.this);
                    parser.SetResponse(Response);
                    // Records are inserted from the response first, so the ID read next can be
                    // looked up locally through getUserFromID. The parser is closed once the user
                    // is read.
                    parser.InsertRecodsFromResponce();
                    String userid = parser.getString("ID");
                    UserInfo usersInfo = parser.getUserFromID(userid);
                    parser.close();

                    // The user id and the OTP-login flag are saved before finishing, so they are
                    // in place when the caller receives RESULT_OK.
                    AppSharedPref.putString(AppSharedPref.UserID, userid);
                    AppSharedPref.setLOGIN_OTP(true);

                    Intent intent = new Intent();
                    intent.putExtra("selected_id", usersInfo.ID);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    };

    /**
     * Posts the profile id to the endpoint named by the LoginAuth string resource, and
     * startDrawingLogin handles the reply. Without a connection, only the internetUnavailable
     * alert is shown.
     */
    public void loginUserWithID(String id) {
        if (checkNetworkRechability()) {
            startDrawingLogin.object = id;
            WSResponce ws = new WSResponce(LoginOTPActivity.this);

            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin,
                    WSResponce.METHOD_POST);
            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(id, "",
                    "")));
            wsRequest.SetUploadJsonResponce(true);
            ws.AddRequest(wsRequest);
            ws.showProgressDialog(true);
            ws.Start();

        } else {
            ShowAlert(getMessage(this, "internetUnavailable"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOGIN_OTP_REQUEST is the request code used when the profile picker is started. Only an
        // OK result is forwarded, so cancelling the picker leaves this screen open.
        if (requestCode == Constants.LOGIN_OTP_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("LOGIN", "", "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "",
                APP_Enter_OTP_Title);
        analyticsDB.close();
    }
}
