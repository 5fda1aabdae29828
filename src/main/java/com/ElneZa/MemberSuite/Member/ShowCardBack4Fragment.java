/*
 * Draws a member card back for one member read from a serialized UserInfo, with a name header and
 * three rows: member ID, member type and expiration. The member is pulled from the arguments in
 * onCreateView, the views are found in onViewCreated, and populateLayout fills them afterwards, so
 * the lookup step has to come first. Sizes depend on tablet versus phone and on orientation at the
 * moment the rows are built, so rotating rebuilds them. The share action passes the card container
 * and this variant's message to the inherited share routine.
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

public class ShowCardBack4Fragment extends MainFragment {
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;
    protected UserInfo userInfo;

    /**
     * Saves the member under "user_info" in the arguments of this same instance and returns it, so
     * it is chained straight after construction; onCreateView reads that key again.
     */
    public ShowCardBack4Fragment newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", info);
        setArguments(args);
        return this;
    }

    /**
     * Remains the member when no arguments are present; replaced in onCreateView otherwise.
     */
    protected UserInfo User = new UserInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.show_card_back_4_fragment, null);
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

        // Depends on the lookups just above, because populateLayout writes the name and details
        // into those views.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();

        // Applied after the base call, so this share drawable with a white tint is what imgShare
        // finally shows.
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Produces a horizontal row of a fixed-width, single-line, centred label and a value view that
     * uses the remaining width and can span several lines. Its sizes come from isTablet and the
     * orientation in effect when it is built.
     */
    protected View getLabelTextView(String Label, String Text) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 20-pixel bottom margin only, which separates the rows vertically.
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

        // Sizing by case: phone landscape uses a 90dp label at 12dp, a 16dp value and 10dp left
        // padding; phone portrait keeps that label with a 14dp value and 5dp padding; tablets use
        // a 120dp label at 16dp, a 20dp value and 15dp padding.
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
     * Re-entered on each rotation as well as on view creation; clearing lldetails first keeps the
     * row count at three.
     */
    protected void populateLayout() {
        // The name uses 25dp on tablets and 15dp on phones, and falls back to "---" when it has no
        // value.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));

        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"),
                !CommonFunctions.HasValue(User.MEMBER_TYPE) ? "---" : User.MEMBER_TYPE));

        // A set PAID_THRU is formatted through getCurrentDateFormat; a null one shows "---".
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"),
                User.PAID_THRU == null ? "---" : CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape or portrait rebuilds the rows so getLabelTextView picks sizes for the new
        // orientation; other orientation values leave them unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Passes rl_card and the message for "APP_MBRCARD4" to the inherited two-argument
        // shareCard.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD4"));
    }
}
