/*
 * Shows the front of a membership card for the member passed through the fragment arguments.
 * onCreateView reads the member, and onViewCreated finds the card container, name view and details
 * list, sizes the name once and fills three rows through populateLayout. Rows use a bold label
 * next to a regular value, both tagged "donotchangefont", with sizes picked for tablet or phone
 * orientation. populateLayout only appends, so onConfigurationChanged clears the list before it
 * rebuilds. Sharing sends the card container with the APP_MBRCARD text.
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

public class ShowCardFragment extends MainFragment {

    /**
     * An empty UserInfo until onCreateView loads the argument, so populateLayout can run without a
     * null check on User.
     */
    protected UserInfo User = new UserInfo();
    protected RelativeLayout rl_card;
    protected LinearLayout lldetails;
    protected TextView textFullName;
    protected UserInfo userInfo;

    /**
     * Stores the member under "user_info" in this instance's arguments and returns the same
     * instance; it must be called before the fragment is attached.
     */
    public ShowCardFragment newInstance(UserInfo userInfo){
        Bundle args = new Bundle();
        args.putSerializable("user_info", userInfo);
        this.setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.show_card_fragment, null);
        changeFontSize(getContext());
        if(getArguments() != null) {
            // Loaded before onViewCreated, which builds the rows from it.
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
        textFullName = (TextView) view.findViewById(R.id.textFullName);
        // The name size is set only once here (25 dip on tablets, 17 dip otherwise), not on each
        // rebuild.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 17);
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        // The super call runs first so the share icon and white tint below take effect.
        super.changeHomeIconColor();
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }

    /**
     * Builds a row with a bold, left-aligned, single-line label sized to its text and a wrapping
     * value that fills the rest. Label and value share one size: 15 dip in phone landscape, 14 dip
     * in phone portrait, each with a 5 dp value padding, and 20 dip on tablets with 10 dp padding.
     */
    protected View getLabelTextView(String Label, String Value) {

        LinearLayout parentLayout = new LinearLayout(getContext());
        parentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins in pixels: 10 on the right and 20 below each row.
        layoutParams.setMargins(0, 0, 10, 20);
        parentLayout.setLayoutParams(layoutParams);

        TextView txtlabel = CommonFunctions.getCoustomTextviewbold(getContext());
        txtlabel.setGravity(Gravity.LEFT);
        txtlabel.setTextColor(Color.BLACK);
        txtlabel.setSingleLine(true);
        txtlabel.setText(Label);
        // Both text views carry the same "donotchangefont" tag.
        txtlabel.setTag("donotchangefont");

        parentLayout.addView(txtlabel);

        TextView txtValue = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtValue.setTextColor(Color.BLACK);
        txtValue.setSingleLine(false);
        txtValue.setText(Value);
        txtValue.setTag("donotchangefont");

        parentLayout.addView(txtValue);

        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                txtlabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
            } else {
                txtlabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                txtValue.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
            }
        } else {
            txtlabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            txtValue.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
        }

        return parentLayout;
    }

    /**
     * Appends three rows without clearing, so a caller has to empty lldetails first or the rows
     * repeat; onConfigurationChanged does this.
     */
    protected void populateLayout() {

        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");

        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // The expiration shows the formatted PAID_THRU date, or "---" when it is null.
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"), User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape rebuild the rows, because their sizes depend on the
        // orientation read when they were built.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Clearing here is what keeps the rows from doubling, since populateLayout does not
            // remove the old ones.
            lldetails.removeAllViews();
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // rl_card comes from onViewCreated, so before the view exists null is passed.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD"));
    }

    @Override
    public void performOncreate() {

    }
}
