/*
 * Lets the user review and edit five badge fields (first name, last name, company, city, state)
 * that arrive as intent extras, and hands the edited values back as the activity result. onCreate
 * reads the extras, logs an analytics row, binds and labels the inputs, and then calls
 * refreshUserData to copy the passed values into them. The save button checks the fields in a
 * fixed order and returns all five only when none is empty. Back navigation compares the current
 * text with the original extras to choose between closing at once and asking for confirmation.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class RegBadgeMaintenanceActivity extends BaseActivity {

    private final String TAG = RegBadgeMaintenanceActivity.class.getSimpleName();

    private RegistrationBean selectedRegBean;

    private TextViewPlus txtRegItems, txtRegDesc, txtSave;

    protected CustomInputEditText edit_first_name, edit_last_name, edit_company_name, edit_city, edit_state;
    protected CustomTextInputLayout til_first_name, til_last_name, til_company_name, til_city, til_state;

    private UserInfo User = null;

    /**
     * Values received from the launching intent. They seed the inputs and are the baseline that
     * onBackPressed compares against, so each stays null when the caller omits its key.
     */
    private String FIRST_NAME, LAST_NAME, COMPANY, CITY, STATE;

    /**
     * Localized header title, also passed as the last analytics argument, so it must be loaded
     * before updateAnalytics runs.
     */
    private String APP_Edit_Badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate(), so the flag is already set when the base class's
        // creation code runs.
        UseActivityAnimation = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg_badge_maintenance_activity);

        ChangeHeaderColor();

        APP_Edit_Badge = getMessage(this,"APP_Edit_Badge");
        setHeader(APP_Edit_Badge);

        // Each extra is read only if its key is present; a missing key leaves the matching field
        // null, which refreshUserData treats as nothing to prefill.
        if (getIntent() != null && getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
                selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");

            if (getIntent().getExtras().containsKey("FIRST_NAME"))
                FIRST_NAME = getIntent().getExtras().getString("FIRST_NAME");

            if (getIntent().getExtras().containsKey("LAST_NAME"))
                LAST_NAME = getIntent().getExtras().getString("LAST_NAME");

            if (getIntent().getExtras().containsKey("COMPANY"))
                COMPANY = getIntent().getExtras().getString("COMPANY");

            if (getIntent().getExtras().containsKey("CITY"))
                CITY = getIntent().getExtras().getString("CITY");

            if (getIntent().getExtras().containsKey("STATE"))
                STATE = getIntent().getExtras().getString("STATE");


        }

        // Runs after APP_Edit_Badge is set, so the analytics row carries the header text.
        updateAnalytics();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        // The header back button goes through onBackPressed, so it gets the same unsaved-changes
        // check as the system back key.
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(this, "APP_BadgeInfo_Title"));

        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(getMessage(this, "APP_BadgeInfo_SubTitle"));

        // The save control is the view with id imgSave; clickListener recognises it by comparing
        // the clicked view with this field, so the field must be assigned before any click
        // arrives.
        txtSave = (TextViewPlus) findViewById(R.id.imgSave);
        txtSave.setCustomFont(RegBadgeMaintenanceActivity.this, getString(R.string.semi_bold));
        txtSave.setText(getMessage(this, "APP_Save"));
        txtSave.setVisibility(View.VISIBLE);
        txtSave.setOnClickListener(clickListener);

        // Each of the five inputs is enabled, marked required and given a localized hint in the
        // same way; their text is filled afterwards by refreshUserData.
        edit_first_name = (CustomInputEditText) findViewById(R.id.edit_first_name);
        til_first_name = (CustomTextInputLayout) findViewById(R.id.til_first_name);
        edit_first_name.setEnabled(true);
        til_first_name.enableView(true);
        edit_first_name.setRequired(getMessage(this,"APP_Required"));
        edit_first_name.setHint(getMessage(this,"APP_Firstname"));

        edit_last_name = (CustomInputEditText) findViewById(R.id.edit_last_name);
        til_last_name = (CustomTextInputLayout) findViewById(R.id.til_last_name);
        edit_last_name.setEnabled(true);
        til_last_name.enableView(true);
        edit_last_name.setRequired(getMessage(this,"APP_Required"));
        edit_last_name.setHint(getMessage(this,"APP_Lastname"));


        edit_company_name = (CustomInputEditText) findViewById(R.id.edit_company_name);
        til_company_name = (CustomTextInputLayout) findViewById(R.id.til_company_name);
        edit_company_name.setEnabled(true);
        til_company_name.enableView(true);
        edit_company_name.setRequired(getMessage(this,"APP_Required"));
        edit_company_name.setHint(getMessage(this,"APP_Company"));

        edit_city = (CustomInputEditText) findViewById(R.id.edit_city);
        til_city = (CustomTextInputLayout) findViewById(R.id.til_city);
        edit_city.setEnabled(true);
        til_city.enableView(true);
        edit_city.setRequired(getMessage(this,"APP_Required"));
        edit_city.setHint(getMessage(this,"APP_City"));

        edit_state = (CustomInputEditText) findViewById(R.id.edit_state);
        til_state = (CustomTextInputLayout) findViewById(R.id.til_state);
        edit_state.setEnabled(true);
        til_state.enableView(true);
        edit_state.setRequired(getMessage(this,"APP_Required"));
        edit_state.setHint(getMessage(this,"APP_State"));

        // Must come after all five inputs are bound, because it writes into them.
        refreshUserData();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Font sizing is reapplied each time the screen becomes visible, not only on creation.
        changeFontSize(this);
    }

    @Override
    public void updateStatusBar() {
        // Only on KitKat and later; below Lollipop the window is also allowed to extend under the
        // system bars through FLAG_LAYOUT_NO_LIMITS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            // The header is pushed down by the status bar margin and the root view is lifted by
            // the navigation bar margin. The casts require the header's parent to be a
            // LinearLayout and the root's parent to be a FrameLayout; otherwise a
            // ClassCastException is thrown.
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(layoutParams);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Copies each original value that passes HasValue into its input and hides that layout's end
     * icon. A field whose value fails the check keeps its empty text and its end icon.
     */
    private void refreshUserData() {

        if (CommonFunctions.HasValue(FIRST_NAME)) {
            edit_first_name.setText(FIRST_NAME);
            til_first_name.setEndIconVisible(false);
        }
        if (CommonFunctions.HasValue(LAST_NAME)) {
            edit_last_name.setText(LAST_NAME);
            til_last_name.setEndIconVisible(false);
        }
        if (CommonFunctions.HasValue(COMPANY)) {
            edit_company_name.setText(COMPANY);
            til_company_name.setEndIconVisible(false);
        }
        if (CommonFunctions.HasValue(CITY)) {
            edit_city.setText(CITY);
            til_city.setEndIconVisible(false);
        }
        if (CommonFunctions.HasValue(STATE)) {
            edit_state.setText(STATE);
            til_state.setEndIconVisible(false);
        }

    }

    /**
     * Only the save view is handled. Fields are checked in the order first name, last name,
     * company, city, state. The first empty one gets an error message and focus, and the method
     * returns, so at most one error is shown per tap. Example: with company and city both empty,
     * only the company error appears.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == txtSave) {
                if (!CommonFunctions.HasValue(edit_first_name.getText().toString())) {
                    edit_first_name.setErrorMessage(CommonActivity.getMessage(RegBadgeMaintenanceActivity.this, "enterFName"));
                    edit_first_name.requestFocus();
                    return;
                }
                if (!CommonFunctions.HasValue(edit_last_name.getText().toString())) {
                    edit_last_name.setErrorMessage(CommonActivity.getMessage(RegBadgeMaintenanceActivity.this, "enterLName"));
                    edit_last_name.requestFocus();
                    return;
                }
                if (!CommonFunctions.HasValue(edit_company_name.getText().toString())) {
                    edit_company_name.setErrorMessage(CommonActivity.getMessage(RegBadgeMaintenanceActivity.this, "APP_Enter_Company"));
                    edit_company_name.requestFocus();
                    return;
                }
                if (!CommonFunctions.HasValue(edit_city.getText().toString())) {
                    edit_city.setErrorMessage(CommonActivity.getMessage(RegBadgeMaintenanceActivity.this, "APP_Enter_City"));
                    edit_city.requestFocus();
                    return;
                }
                if (!CommonFunctions.HasValue(edit_state.getText().toString())) {
                    edit_state.setErrorMessage(CommonActivity.getMessage(RegBadgeMaintenanceActivity.this, "APP_Enter_State"));
                    edit_state.requestFocus();
                    return;
                }

                // All checks passed, so the five texts go back untrimmed under the same keys the
                // caller used to pass them in, and the screen closes with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("FIRST_NAME", edit_first_name.getText().toString());
                intent.putExtra("LAST_NAME", edit_last_name.getText().toString());
                intent.putExtra("COMPANY", edit_company_name.getText().toString());
                intent.putExtra("CITY", edit_city.getText().toString());
                intent.putExtra("STATE", edit_state.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Shown when back is pressed with changed fields. Yes closes the screen without setting a
     * result, so the edits are dropped. No only dismisses the dialog and keeps the screen open.
     */
    private void showBackConfirmAlert() {

        new CustomDialog().showAlertWithTwoButton(RegBadgeMaintenanceActivity.this, null, getMessage(RegBadgeMaintenanceActivity.this, "APP_EditProfile_Save"), getMessage(RegBadgeMaintenanceActivity.this, "APP_Yes"), getMessage(RegBadgeMaintenanceActivity.this, "APP_No"), new CustomDialog.AlertTwoButtonListener() {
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

    private RunnableResponse runCartUpdate = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {

                String ErrorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")|| ErrorMessage.equalsIgnoreCase("success")) {
                    Intent resultIntent = new Intent(RegBadgeMaintenanceActivity.this, CheckoutActivity.class);
                    resultIntent.putExtra("SELECTED_BEAN", selectedRegBean);
                    startActivityForResult(resultIntent, Constants.REG_PAYMENT_REQUEST);
                } else {
                    ShowAlert(ErrorMessage);

                }
            }
        }
    };

    private void updateData(String requestbody) {
        if (CommonFunctions.checkNetworkRechability(this)) {

            WSResponce W = new WSResponce(RegBadgeMaintenanceActivity.this);

            WSRequest r = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            String RequestBody = CommonFunctions.getRequestBody(getString(R.string.SaveUserBadge), "", "", requestbody);
            r.AddParameters("request body", RequestBody);

            r.SetUploadJsonResponce(true);
            r.SetReadResponse(true);

            W.AddRequest(r);

            W.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
        }
    }
    private void RetryDialog(String msg, final String WSFor) {

        showAlertWithTwoButton(getMessage(RegBadgeMaintenanceActivity.this, "APP_Warning_dots"), msg, getMessage(RegBadgeMaintenanceActivity.this, "APP_Retry"), getMessage(RegBadgeMaintenanceActivity.this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                // No retry action is performed for this request type
                if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

                }

            }

            @Override
            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });
    }

    private void SetBackground(boolean Isenable, View view){
        GradientDrawable activebackground = new GradientDrawable();
        activebackground.setColor(Isenable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        activebackground.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(activebackground);
        else
            view.setBackgroundDrawable(activebackground);
        view.setEnabled(Isenable);
    }

    private void SetBackgroundBorder(boolean Isenable, View view){
        GradientDrawable activebackground = new GradientDrawable();
        activebackground.setColor(Color.parseColor("#FFFFFF"));
        activebackground.setStroke(2,Isenable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        activebackground.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(activebackground);
        else
            view.setBackgroundDrawable(activebackground);
        view.setEnabled(Isenable);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Only a RESULT_OK reply to REG_PAYMENT_REQUEST is acted on. The reply intent is passed on
        // unchanged as this activity's own result and the screen closes; any other request code or
        // result leaves it open.
        if (requestCode == Constants.REG_PAYMENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {

            // Each input is trimmed and compared case-insensitively with the value received at
            // start, and the screen closes silently only when all five match. Example: an original
            // FIRST_NAME "Ann" and current text "ann " count as unchanged. A key that was never
            // passed leaves its field null, and equalsIgnoreCase(null) is false, so in that case
            // the confirmation dialog always appears.
            if((edit_first_name.getText().toString().trim().equalsIgnoreCase(FIRST_NAME) &&
                    edit_last_name.getText().toString().trim().equalsIgnoreCase(LAST_NAME) &&
                    edit_company_name.getText().toString().trim().equalsIgnoreCase(COMPANY) &&
                    edit_city.getText().toString().trim().equalsIgnoreCase(CITY) &&
                    edit_state.getText().toString().trim().equalsIgnoreCase(STATE))){
                finish();
            }else {
                showBackConfirmAlert();

            }


    }
    @Override
    public void updateAnalytics() {
        // Writes one CLICK row tagged EVENT/REGISTRATION for the current event code, timestamped
        // in GMT with the given pattern. The database is closed right after the insert.
        AnalyticsDB anal = new AnalyticsDB(RegBadgeMaintenanceActivity.this);

        String CurrentTime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String fromSource = "";

        // The shared selected_source is used only when HasValue accepts it; otherwise the empty
        // default stays.
        if (CommonFunctions.HasValue(Constants.selected_source))
            fromSource = Constants.selected_source;

        anal.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK", "", CurrentTime, "", fromSource, "", "", APP_Edit_Badge);

        anal.close();
    }

}
