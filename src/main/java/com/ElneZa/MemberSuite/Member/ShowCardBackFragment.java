/*
 * Shows the back of a membership card. The member is stored in the fragment arguments by
 * newInstance, read back in onCreateView, and shown once onViewCreated has found the card
 * container, the name view and the details list. populateLayout writes the name and three
 * label/value rows (member ID, member type, expiration), using "---" for any missing value. Row
 * sizes depend on tablet versus phone and on phone orientation, so an orientation change rebuilds
 * the rows. Sharing sends the card container with the APP_MBRCARD text.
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

public class ShowCardBackFragment extends MainFragment {

    /**
     * Defaults to an empty UserInfo so field reads in populateLayout work even without arguments.
     */
    protected UserInfo User = new UserInfo();
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;
    protected UserInfo userInfo;

    /**
     * Sets arguments on this same fragment and returns it, so it must be called on a fresh
     * instance before it is added; the member goes under the "user_info" key that onCreateView
     * reads.
     */
    public ShowCardBackFragment newInstance(UserInfo userInfo){
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.show_card_back_fragment, null);
        changeFontSize(getContext());
        if(getArguments() != null) {
            // Set here so the member is in place before onViewCreated builds the rows.
            User = (UserInfo) getArguments().getSerializable("user_info");
        }
        Header = getMessage(this.getContext(), "APP_Membership_Card");
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rl_card = (RelativeLayout) view.findViewById(R.id.rl_card);
        lldetails = (LinearLayout) view.findViewById(R.id.LLDetails);
        textFullName = (TextView)view. findViewById(R.id.textFullName);
        // Called last because it needs rl_card's siblings lldetails and textFullName already
        // found.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        // The base behaviour runs first; the share icon image and white filter applied after it
        // win.
        super.changeHomeIconColor();
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }

    /**
     * Returns one row: a fixed-width, centered, single-line label and a wrapping value that takes
     * the remaining width. Sizes are chosen at build time, e.g. phone portrait gives a 90 dp label
     * at 12 dip, a 14 dip value and 5 dp padding, phone landscape a 16 dip value with 10 dp
     * padding, and a tablet a 120 dp label at 16 dip, a 20 dip value and 15 dp padding.
     */
    protected View getLabelTextView(String Label, String Value) {

        LinearLayout parentLayout = new LinearLayout(getContext());
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 20 pixel bottom margin spaces the rows apart.
        layoutParams.setMargins(0, 0, 0, 20);
        parentLayout.setLayoutParams(layoutParams);


        TextView txtlabel = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtlabel.setGravity(Gravity.CENTER);
        txtlabel.setTextColor(Color.BLACK);
        txtlabel.setSingleLine(true);
        txtlabel.setText(Label);

        parentLayout.addView(txtlabel);

        TextView txtValue = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtValue.setTextColor(Color.BLACK);
        txtValue.setSingleLine(false);
        txtValue.setText(Value);

        parentLayout.addView(txtValue);

        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtlabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
            } else {
                txtlabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
            }
        } else {
            txtlabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
            txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtValue.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }

        return parentLayout;
    }

    protected void populateLayout() {

        // The name size is reapplied here so each rebuild uses the same tablet (25 dip) or phone
        // (15 dip) size.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        // Removing the old rows first keeps exactly three rows no matter how often this runs.
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // Formatted with the current date format when PAID_THRU is not null; a null date shows
        // "---".
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rebuild is needed because each row read the orientation when it was built; only
        // portrait and landscape values cause one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            populateLayout();
    }

    @Override
    public void shareCard() {
        // Uses the card container found in onViewCreated, which is null until the view is created.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD"));
    }

    @Override
    public void performOncreate() {

    }
}
