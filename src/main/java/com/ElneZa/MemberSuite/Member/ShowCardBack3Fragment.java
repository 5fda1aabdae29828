/*
 * Fills a member-card back with details taken from a serialized UserInfo: a name header and rows
 * for member ID, member type and expiration. onCreateView pulls the member out of the arguments,
 * onViewCreated looks up the card views, and populateLayout writes into them, so it needs those
 * lookups done first. Row dimensions follow the device kind and the orientation at build time,
 * which is why a rotation triggers a rebuild. Sharing passes the card container with this
 * variant's message key to the inherited share routine.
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

public class ShowCardBack3Fragment extends MainFragment {
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;
    protected UserInfo userInfo;

    /**
     * Attaches the member under "user_info" to this instance's arguments and returns the same
     * instance, so it is chained after the constructor; onCreateView reads that key back.
     */
    public ShowCardBack3Fragment newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", info);
        setArguments(args);
        return this;
    }

    /**
     * Used when the fragment has no arguments; onCreateView overwrites it when they exist.
     */
    protected UserInfo User = new UserInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.show_card_back_3_fragment, null);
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

        // Needs the three findViewById results above, as populateLayout sets text on textFullName
        // and adds rows to lldetails.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();

        // Runs after the base call, so the share drawable and white tint are the final state of
        // imgShare.
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Creates a horizontal row: the label keeps a fixed width on one centred line, while the value
     * takes the leftover width and wraps as needed. Dimensions are fixed when the row is created
     * and change only when it is rebuilt.
     */
    protected View getLabelTextView(String Label, String Text) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Bottom margin of 20 pixels per row, with none on the sides, giving vertical gaps between
        // rows.
        params.setMargins(0, 0, 0, 20);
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

        // Three cases. Phone landscape: 90dp label at 12dp, value at 16dp, 10dp left padding.
        // Phone portrait: 90dp label at 12dp, value at 14dp, 5dp padding. Tablet: 120dp label at
        // 16dp, value at 20dp, 15dp padding.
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
     * Runs on view creation and on each rotation; emptying lldetails first stops rows from piling
     * up, so three remain.
     */
    protected void populateLayout() {
        // Tablets get a 25dp name and phones 15dp; without a value the name reads "---".
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));

        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"),
                !CommonFunctions.HasValue(User.MEMBER_TYPE) ? "---" : User.MEMBER_TYPE));

        // Only null is checked for PAID_THRU; when set, it is formatted through
        // getCurrentDateFormat, otherwise "---" is shown.
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"),
                User.PAID_THRU == null ? "---" : CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilding on landscape or portrait recomputes the row sizes chosen in getLabelTextView;
        // any other orientation value skips the rebuild.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Shares rl_card with the message for "APP_MBRCARD3" through the inherited two-argument
        // shareCard.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD3"));
    }
}
