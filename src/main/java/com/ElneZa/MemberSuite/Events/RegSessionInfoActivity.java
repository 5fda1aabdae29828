/*
 * Shows the details of one registration item received as the SELECTED_BEAN extra: title, date
 * range with an optional bold track prefix, description, tracks, price and a selected or
 * unselected icon. All content is filled once in onCreate from that bean. The close icon finishes
 * without a result, while the selection icon returns the same bean with RESULT_OK so the caller
 * can act on it.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class RegSessionInfoActivity extends BaseActivity {

    private final String TAG = RegSessionInfoActivity.class.getSimpleName();

    private RegistrationBean registrationBean;

    private ImageView imgClose, imgRegSelected;
    private TextViewPlus txtTitle, txtDuration, txtDesc, txtPrice, txtTracksTitle, txtTracksValue;

    private String APP_To;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both assignments happen before super.onCreate(), and isTablet then decides the base text
        // size used below.
        UseActivityAnimation = false;


        isTablet = CommonFunctions.isTablet(this);

        // requestFeature must run before any content is added to the window, hence before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg_session_info_activity);

        if (getIntent() != null && getIntent().hasExtra("SELECTED_BEAN")) {
            registrationBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(clickListener);
        imgRegSelected = (ImageView) findViewById(R.id.imgRegSelected);
        imgRegSelected.setOnClickListener(clickListener);

        txtTitle = (TextViewPlus) findViewById(R.id.txtTitle);
        // Sizes are relative to the shared base size for the device type. Title and tracks use
        // base + 2 sp, duration uses base - 2 sp, and price and description use the base itself.
        // With a base of 14, the title is 16 sp and the duration 12 sp.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);

        txtDuration = (TextViewPlus) findViewById(R.id.txtDuration);
        txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);
        txtPrice = (TextViewPlus) findViewById(R.id.txtPrice);
        txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtDesc = (TextViewPlus) findViewById(R.id.txtDesc);
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        txtTracksTitle = (TextViewPlus) findViewById(R.id.txtTracksTitle);
        txtTracksTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
        txtTracksTitle.setText(getMessage(this,"APP_Track_colon"));
        txtTracksValue = (TextViewPlus) findViewById(R.id.txtTrackValue);
        txtTracksValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);

        txtTitle.setText(registrationBean.getTITLE());
        APP_To = getMessage(this, "APP_To");
        // The duration line is built only when both dates are set, in the form "<begin date> -
        // <begin hour> to <end hour>". It uses the current date and hour patterns and the
        // lower-cased localized "to".
        if (registrationBean.getBEGIN_DATE() != null && registrationBean.getEND_DATE() != null) {

            String sessionDate = CommonFunctions.convertDateToString(getCurrentDateFormat() + " - " + getCurrentHourFormat(), registrationBean.getBEGIN_DATE());

            String endTime = CommonFunctions.convertDateToString(getCurrentHourFormat(), registrationBean.getEND_DATE());

            String duration;
            duration = sessionDate + " " + APP_To.toLowerCase() + " " + endTime;
            String trackString;
            // When tracks are present the text becomes "<tracks> - <duration>" and only the prefix
            // is bold. Example: tracks "Finance" makes the span cover the 10 characters "Finance -
            // ".
            if (CommonFunctions.HasValue(registrationBean.getTRACKS())) {
                trackString = registrationBean.getTRACKS() + " - ";
                SpannableString str1 = new SpannableString(trackString + duration);
                str1.setSpan(new StyleSpan(Typeface.BOLD), 0, trackString.length(), 0);
                txtDuration.setText(str1);
            } else
                txtDuration.setText(duration);

        }
        if (CommonFunctions.HasValue(registrationBean.getDESCRIPTION()))
            txtDesc.setText(registrationBean.getDESCRIPTION());
        if(CommonFunctions.HasValue(registrationBean.getTRACKS())){
            txtTracksValue.setText(registrationBean.getTRACKS());
            txtTracksValue.setVisibility(View.VISIBLE);
            txtTracksTitle.setVisibility(View.VISIBLE);
        }else {
            txtTracksValue.setVisibility(View.GONE);
            txtTracksTitle.setVisibility(View.GONE);

        }

        // Price stays 0 when the bean has no price text; otherwise it is parsed as a float.
        float price = 0;


        if (CommonFunctions.HasValue(registrationBean.getPRICE()))
            price = Float.parseFloat(registrationBean.getPRICE());

        // An item in the cart gets the icon tinted with the brand colour, and mutate() gives that
        // drawable its own state so the tint is not shared with other uses of the resource. An
        // item not in the cart but already purchased has a positive price negated, so "25"
        // displays as "$ -25.00".
        if (registrationBean.isIN_CART()) {
            imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_selected, Constants.brandcolor).mutate());
        } else {
            if (registrationBean.isIS_PURCHASED() && price > 0)
                price = price * -1;
            imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_unselected));
        }

        // The price text is written only when the bean has a price; %.2f rounds to two decimals
        // and uses the default locale's number format.
        if (CommonFunctions.HasValue(registrationBean.getPRICE()))
            txtPrice.setText("$ " + String.format("%.2f", price));

    }
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            // There is no separate header here, so both system-bar margins go on the root view.
            layoutParams1.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layoutParams1);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Close finishes with no result set. The selection icon returns the unchanged bean
            // under SELECTED_BEAN with RESULT_OK.
            if (view == imgClose) {
                finish();
            } else if (view == imgRegSelected) {
                Intent intent = new Intent();
                intent.putExtra("SELECTED_BEAN", registrationBean);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };
}
