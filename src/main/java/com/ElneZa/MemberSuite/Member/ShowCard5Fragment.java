/*
 * Displays one member's card, built from a serialized UserInfo: a full-name header plus three
 * label/value rows (member ID, member type, expiration) inside the card layout. onCreateView reads
 * the member from the arguments, onViewCreated finds the views, and populateLayout then fills
 * them, so the lookups must come before any population. Row sizes depend on device kind and
 * current orientation, so a rotation rebuilds the rows. Sharing hands the card container to the
 * inherited share routine with this variant's message.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class ShowCard5Fragment extends MainFragment {
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;
    protected UserInfo userInfo;

    /**
     * Stores the member under "user_info" on this same instance and returns it, so it is chained
     * onto a freshly constructed fragment before it is shown; onCreateView reads that key back.
     */
    public ShowCard5Fragment newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", info);
        setArguments(args);
        return this;
    }

    /**
     * Kept as the member when the fragment has no arguments; replaced in onCreateView whenever
     * arguments exist.
     */
    protected UserInfo User = new UserInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.show_card_5_fragment, null);
        changeFontSize(getContext());
        if (getArguments() != null) {
            User = (UserInfo) getArguments().getSerializable("user_info");
        }

        Header = getMessage(getContext(), "APP_Membership_Card");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rl_card = view.findViewById(R.id.rl_card);
        lldetails = view.findViewById(R.id.LLDetails);
        textFullName = view.findViewById(R.id.textFullName);

        // Must follow the three findViewById calls, because populateLayout writes into
        // textFullName and lldetails.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();

        // Runs after the base call, so this share drawable and its white tint are the last
        // settings applied to imgShare.
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Builds one horizontal row: a fixed-width, single-line, centred label, then a value view that
     * takes the remaining width and may wrap onto several lines. Sizes are fixed when the row is
     * built, so a row keeps its portrait sizes until it is rebuilt.
     */
    protected View getLabelTextView(String Label, String Text) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 10 on the right and 20 below, which spaces consecutive rows
        // apart.
        params.setMargins(0, 0, 10, 20);
        view.setLayoutParams(params);

        TextView txtLabel = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtLabel.setGravity(Gravity.CENTER);
        txtLabel.setTextColor(Color.BLACK);
        txtLabel.setSingleLine(true);
        txtLabel.setText(Label);
        view.addView(txtLabel);

        TextView txtData = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams paramsData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txtData.setLayoutParams(paramsData);

        txtData.setTextColor(Color.BLACK);
        txtData.setSingleLine(false);
        txtData.setText(Text);
        view.addView(txtData);

        // Phone in landscape: label 90dp wide with 12dp text, value 16dp with 10dp left padding.
        // Phone in portrait: same label, value 14dp with 5dp padding. Tablet in either
        // orientation: label 120dp with 16dp text, value 20dp with 15dp padding.
        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtLabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90, getContext()),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txtData.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
            } else {
                txtLabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90, getContext()),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txtData.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
            }
        } else {
            txtLabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, getContext()),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtData.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }


        return view;
    }

    /**
     * Called on first view creation and again on each rotation; clearing lldetails first keeps
     * exactly three rows instead of appending duplicates.
     */
    protected void populateLayout() {
        // The name is drawn at 25dp on tablets and 15dp on phones; a name without a value shows
        // "---".
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));

        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"),
                !CommonFunctions.HasValue(User.MEMBER_TYPE) ? "---" : User.MEMBER_TYPE));

        // PAID_THRU is only null-checked; a present date is formatted with getCurrentDateFormat,
        // and a null one shows "---".
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"),
                User.PAID_THRU == null ? "---" : CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait trigger a rebuild, which recomputes the
        // orientation-dependent row sizes; any other orientation value leaves the rows untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Passes the card container rl_card and the message for key "APP_MBRCARD5" to the
        // inherited two-argument shareCard.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD5"));
    }
}
