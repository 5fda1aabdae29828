/*
 * Shows the confirmation after a payment or registration and records one analytics row. Intent
 * extras decide the wording, and updateAnalytics runs in onCreate only after IS_MEMBERSHIP is
 * read, so it logs a membership or an event row. The close button returns RESULT_OK to the caller.
 * The status bar style is switched in onStart and reset in onStop.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class PaymentSuccessActivity extends BaseActivity {

    private ImageView img_close;

    private TextViewPlus txt_payment_done, txt_trans_success;
    private String msg_trans;
    /**
     * Stays false unless the intent carries the extra, so a missing extra is logged as an event
     * registration.
     */
    private boolean IS_MEMBERSHIP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);

        if (getIntent() != null) {
            msg_trans = getIntent().getStringExtra("msg_trans");
            if (getIntent().hasExtra("IS_MEMBERSHIP"))
                IS_MEMBERSHIP = getIntent().getBooleanExtra("IS_MEMBERSHIP", false);
        }
        updateAnalytics();
        txt_payment_done = (TextViewPlus) findViewById(R.id.txt_payment_done);
        // A transaction message switches the heading to "payment done" and becomes the body text;
        // without one, a thank-you heading and a generic confirmation are shown.
        if (CommonFunctions.HasValue(msg_trans))
            txt_payment_done.setText(getMessage(PaymentSuccessActivity.this, "APP_Pay_Done"));
        else
            txt_payment_done.setText(getMessage(PaymentSuccessActivity.this, "APP_Thank_You"));

        txt_trans_success = (TextViewPlus) findViewById(R.id.txt_trans_success);
        if (CommonFunctions.HasValue(msg_trans))
            txt_trans_success.setText(msg_trans);
        else
            txt_trans_success.setText(getMessage(PaymentSuccessActivity.this, "APP_ConfirmationPayment"));

        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        View decorView = getWindow().getDecorView();
        // Sets the light status bar while visible; onStop then replaces it with the fullscreen
        // layout flag.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onStop() {
        super.onStop();
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        // Save the click in the database
        db.InsertAnalytics((IS_MEMBERSHIP ? "MEMBERSHIP" : "EVENT"),
                (IS_MEMBERSHIP ? "" : "REGISTRATION"),
                (IS_MEMBERSHIP ? "" : GetEventCode()),
                "",
                "CLICK",
                "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), "", "",
                "PAYMENT SUCCESS");
        db.close();
    }
}
