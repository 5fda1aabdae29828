/*
 * Runs the screen where the user types an email to ask for a one-time login code. A TextWatcher
 * removes spaces as they are typed and calls textChanged, which makes submit clickable only for a
 * non-blank address that passes CommonFunctions.isEmailValid. Submit posts the address with an
 * empty code to AuthenticateUserByEmail. runOTP alerts on codes "04" and "01" and, for any other
 * error code, opens LoginOTPActivity with the email. An OK result from that screen is passed on to
 * this screen's caller.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ElneZa.MemberSuite.parser.ErrorCodeParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.button.MaterialButton;

public class LoginOptionActivity extends BaseActivity {
    private final String TAG = LoginOptionActivity.class.getSimpleName();
    /**
     * Loaded in onCreate before updateAnalytics, which uses it as the analytics label, and before
     * the views are set up, since it is also the main title.
     */
    private String APP_login_with_OTP;
    protected MaterialButton btn_submit;
    private ImageView img_back;
    private TextViewPlus txt_Title_1, txt_Title_2;
    protected CustomInputEditText edit_email;
    private CustomTextInputLayout til_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option);
        // Shared static read by textChanged to colour the enabled submit button, so it is set
        // before the first textChanged call.
        Constants.brandcolor = getBrandColor();

        APP_login_with_OTP = getMessage(this, "APP_login_with_OTP");
        updateAnalytics();
        initializeViewsAndSetListeners();
        changeFontSize(this);

        // Runs against the empty email field, which leaves submit grey and non-clickable until a
        // valid address is typed.
        textChanged();
    }

    @Override
    public void updateStatusBar() {
        // On API 19 only, the window is allowed to draw past the screen limits. On API 19 and
        // later, the root view gets a bottom margin for the navigation bar, which requires the
        // root's parent to be a FrameLayout.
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
        // Sets the whole system UI flag set to dark status bar icons while the screen is visible,
        // and onStop replaces it with the full-screen layout flag.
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
        txt_Title_1.setText(APP_login_with_OTP);
        txt_Title_1.setTag("donotchangefont");

        txt_Title_2 = findViewById(R.id.txt_Title_2);
        txt_Title_2.setText(getMessage(this, "APP_Enter_OTP"));
        txt_Title_2.setTag("donotchangefont");

        edit_email = findViewById(R.id.edit_email);
        til_email = findViewById(R.id.til_email);

        edit_email.setEnabled(true);
        edit_email.requestFocus();
        edit_email.setHint(getMessage(this, "APP_enter_email_hint"));
        til_email.setErrorTextEnabled(false);
        til_email.setHelperTextEnabled(false);

        edit_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = edit_email.getText().toString();
                if (value.length() > 0 && value.contains(" ")) {
                    edit_email.setText(edit_email.getText().toString().replaceAll(" ", ""));
                    edit_email.setSelection(edit_email.getText().length());
                }

                textChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setTag("donotchangefont");
        btn_submit.setText(getMessage(this, "APP_Submit"));
        btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color, null));
        btn_submit.setOnClickListener(clickListener);
    }

    /**
     * Only the submit button is wired to this listener. Because spaces were already removed on
     * input, the field text is sent as it stands.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_submit) {
                if (CommonFunctions.checkNetworkRechability(LoginOptionActivity.this)) {
                    String email = edit_email.getText().toString();
                    sendOTP(email);
                } else {
                    ShowAlert(CommonActivity.getMessage(LoginOptionActivity.this, "internetUnavailable"));
                }
            }
        }
    };

    /**
     * The email must be non-blank after trimming and pass isEmailValid. Only then does the button
     * take the brand colour and accept taps. Otherwise it turns grey at alpha 0.9 and ignores
     * taps.
     */
    protected void textChanged() {

        if (edit_email.getText().toString().trim().length() > 0 && CommonFunctions.isEmailValid(edit_email.getText().toString())) {
            btn_submit.setBackgroundColor(Constants.brandcolor);
            btn_submit.setClickable(true);

        } else {
            btn_submit.setBackgroundColor(getResources().getColor(R.color.uncheck_color));
            btn_submit.setAlpha(0.9f);
            btn_submit.setClickable(false);
        }
    }

    /**
     * An empty response is ignored. Code "04" shows APP_No_Email_Exists and "01" shows the
     * server's message. Any other non-empty code is taken as the code having been sent and opens
     * the entry screen, while a reply without an error code does nothing.
     */
    private RunnableResponse runOTP = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                ErrorCodeParser parser = new ErrorCodeParser(Response);
                ErrorInfo error = parser.GetErrorInfo();

                if (error != null && CommonFunctions.HasValue(error.getERROR_CODE())) {

                    if (error.getERROR_CODE().equalsIgnoreCase("04")) {
                        ShowAlert(CommonActivity.getMessage(LoginOptionActivity.this, "APP_No_Email_Exists"));
                    } else if (error.getERROR_CODE().equalsIgnoreCase("01")) {
                        ShowAlert(error.getERROR_MESSAGE());
                    } else {
                        String email = edit_email.getText().toString();

                        Intent intent = new Intent(LoginOptionActivity.this, LoginOTPActivity.class);
                        intent.putExtra("email", email);
                        startActivityForResult(intent, Constants.LOGIN_OTP_REQUEST);

                    }
                }
            }
        }
    };

    /**
     * Uses the same endpoint and request shape as the resend in LoginOTPActivity, with the code
     * left empty. The progress dialog stays up until runOTP is called back.
     */
    private void sendOTP(String email) {

        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/" + "AuthenticateUserByEmail", "", runOTP, WSResponce.METHOD_POST);
        WSResponce ws = new WSResponce(this);
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getOTPReqParam(email, "")));
        wsRequest.SetUploadJsonResponce(true);


        ws.AddRequest(wsRequest);
        ws.showProgressDialog(true);
        ws.Start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // LOGIN_OTP_REQUEST is the request code used to start LoginOTPActivity. Only OK closes
        // this screen and hands the selected_id result back to the caller.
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
                APP_login_with_OTP);
        analyticsDB.close();
    }


}
