/*
 * Builds the front of a membership card from a UserInfo passed in the fragment's arguments.
 * newInstance stores the user, onCreateView reads it back and sets the header, and onViewCreated
 * finds the card views and calls populateLayout. populateLayout fills the name and company and
 * rebuilds the three label/value rows through getLabelTextView, showing "---" for missing values.
 * On rotation the rows are rebuilt so their dp sizes follow the new orientation. shareCard hands
 * the card's root layout to the shared share routine.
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

/**
 * Front of membership card style 2 (MembershipCardAdapter card_type 1; ShowCardBack2Fragment is
 * its back): the member's full name and company, then rows for member ID, member type and
 * expiration. Rebuilt on rotation; shared as the card view with the APP_MBRCARD2 text.
 */
public class ShowCard2Fragment extends MainFragment {

    /**
     * Container for the detail rows; it is emptied and refilled on every populateLayout.
     */
    protected LinearLayout lldetails;
    protected RelativeLayout rl_card;
    protected TextView textFullName, textCompany;
    /**
     * Starts as a new UserInfo, so populateLayout has an object to read when no user was passed.
     */
    protected UserInfo User = new UserInfo();

    /**
     * Stores the user under "user_info" in this fragment's own arguments and returns this.
     */
    public ShowCard2Fragment newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", info);
        this.setArguments(args);
        return this;
    }

    /**
     * Public no-argument constructor the framework uses when it recreates the fragment; the user
     * then comes back from the arguments.
     */
    public ShowCard2Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the rows are added later, in onViewCreated.
        View rootView = inflater.inflate(R.layout.show_card_2, null);
        changeFontSize(getContext());
        if (getArguments() != null && getArguments().getSerializable("user_info") != null) {
            // Replaces the default object only when a user is stored under "user_info".
            User = (UserInfo) getArguments().getSerializable("user_info");
        }
        Header = getMessage(getContext(), "APP_Membership_Card");
        return rootView;
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = view.findViewById(R.id.rl_card);
        lldetails = view.findViewById(R.id.LLDetails);
        textFullName = view.findViewById(R.id.textFullName);
        textCompany = view.findViewById(R.id.txt_card2_company);
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // Set after the base call, so the share icon and the white tint are not overwritten by it.
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }

    /**
     * One row: a fixed-width single-line label and a wrapping value; sizes in dp follow the
     * device and orientation as on the other cards.
     */
    protected View getLabelTextView(String label, String value) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not dp: 10 px on the right and 20 px below each row.
        params.setMargins(0, 0, 10, 20);
        row.setLayoutParams(params);

        TextView txtLabel = CommonFunctions.getCoustomTextviewRegular(getContext());
        txtLabel.setGravity(Gravity.CENTER_VERTICAL);
        txtLabel.setTextColor(Color.BLACK);
        // The label stays on one line within its fixed width, while the value wraps.
        txtLabel.setSingleLine(true);
        txtLabel.setText(label);

        TextView txtValue = CommonFunctions.getCoustomTextviewRegular(getContext());
        // MATCH_PARENT after the fixed-width label makes the value take the rest of the row.
        txtValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txtValue.setTextColor(Color.BLACK);
        txtValue.setSingleLine(false);
        txtValue.setText(value);
        row.addView(txtLabel);
        row.addView(txtValue);

        boolean tablet = CommonFunctions.isTablet(getContext());
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Example: a phone in landscape gets a 90 dp label at 12 dp and a value at 16 dp with 10
        // dp left padding. A tablet gets 120 dp, 16 dp, 20 dp and 15 dp in either orientation.
        txtLabel.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(tablet ? 120 : 90, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tablet ? 16 : 12);
        txtValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tablet ? 20 : (landscape ? 16 : 14));
        txtValue.setPadding(CommonFunctions.convertDpToPixel(tablet ? 15 : (landscape ? 10 : 5), getContext()), 0, 0, 0);
        return row;
    }

    /**
     * Clears and rebuilds the rows, so it is safe to call again.
     */
    protected void populateLayout() {
        // The name is 25 dp on tablets and 17 dp otherwise.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 17);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        // The company line is hidden when empty, so no blank line is left on the card.
        if (CommonFunctions.HasValue(User.COMPANY)) {
            textCompany.setVisibility(View.VISIBLE);
            textCompany.setText(User.COMPANY);
        } else {
            textCompany.setVisibility(View.GONE);
        }
        // Without this, a second call, such as on rotation, would add a second set of rows.
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // PAID_THRU is formatted with the app's current date format; a null date shows "---".
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon"),
                User.PAID_THRU != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) : "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait cause a rebuild; any other orientation value leaves the card
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // rl_card is assigned in onViewCreated, so sharing depends on the view having been
        // created.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD2"));
    }
}
