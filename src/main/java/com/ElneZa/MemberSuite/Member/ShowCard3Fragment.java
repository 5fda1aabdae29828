/*
 * Shows a member card built from the show_card_3_fragment layout, with the member's name, ID,
 * member type and expiration date taken from a UserInfo passed in the fragment arguments.
 * newInstance stores the record under "user_info", and onCreateView reads it back into User and
 * sets the header text. onViewCreated then finds the card views and calls populateLayout, which
 * rebuilds the rows from scratch and runs again on each rotation. shareCard hands the whole card
 * view to the inherited share routine.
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

public class ShowCard3Fragment extends MainFragment {

    protected UserInfo userInfo;
    /**
     * Set in onViewCreated; populateLayout and shareCard dereference them, so they can only run
     * once the view exists.
     */
    protected LinearLayout lldetails;
    protected RelativeLayout rl_card;
    protected TextView textFullName;
    /**
     * Starts as an empty record so populateLayout still has an object to read when no arguments
     * were supplied; each field that fails its check is shown as "---".
     */
    protected UserInfo User = new UserInfo();

    /**
     * Puts info into a fresh argument Bundle on this instance and returns the same instance, so a
     * caller constructs the fragment and chains this call before attaching it. UserInfo must be
     * Serializable for putSerializable to accept it.
     */
    public ShowCard3Fragment newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", info);
        this.setArguments(args);
        return this;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor and then
     * restores their arguments, which is why the record travels in the Bundle rather than as a
     * constructor parameter.
     */
    public ShowCard3Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not resolved against
        // the container.
        View rootView = inflater.inflate(R.layout.show_card_3_fragment, null);
        changeFontSize(getContext());
        // Without arguments, User keeps the empty default record.
        if (getArguments() != null) {
            User = (UserInfo) getArguments().getSerializable("user_info");
        }
        // Sets the inherited Header text from the membership card title message.
        Header = getMessage(getContext(), "APP_Membership_Card");
        return rootView;
    }

    /**
     * Left empty; all setup happens in onCreateView and onViewCreated.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = view.findViewById(R.id.rl_card);
        lldetails = view.findViewById(R.id.LLDetails);
        textFullName = view.findViewById(R.id.textFullName);
        // Must come after all three lookups because it writes to each of these views.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        // The superclass runs first, so the share drawable and white tint set here are applied
        // after whatever it set on imgShare.
        super.changeHomeIconColor();
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }


    /**
     * Builds one horizontal row with a fixed-width, single-line, centered label and a value that
     * fills the rest of the row and may wrap. The sizes depend on device class and current
     * orientation. Phone landscape: 90dp label, 12/16dp text, 10dp padding. Phone portrait: 90dp,
     * 12/14dp, 5dp. Tablet: 120dp, 16/20dp, 15dp. DIP text units do not follow the system font
     * scale.
     */
    protected View getLabelTextView(String strKey, String strValue) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so this 10 right and 20 bottom gap is not density-converted
        // like the widths and paddings below.
        layoutParams.setMargins(0, 0, 10, 20);
        rowLayout.setLayoutParams(layoutParams);
        TextView textViewKey = CommonFunctions.getCoustomTextviewRegular(getContext());
        textViewKey.setGravity(Gravity.CENTER);
        textViewKey.setTextColor(Color.BLACK);
        textViewKey.setSingleLine(true);
        textViewKey.setText(strKey);

        TextView textViewValue = CommonFunctions.getCoustomTextviewRegular(getContext());
        // MATCH_PARENT in a horizontal row lets the value take the space left after the
        // fixed-width label.
        LinearLayout.LayoutParams layoutParamsValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewValue.setLayoutParams(layoutParamsValue);
        textViewValue.setTextColor(Color.BLACK);
        textViewValue.setSingleLine(false);
        textViewValue.setText(strValue);
        rowLayout.addView(textViewKey);
        rowLayout.addView(textViewValue);

        // Orientation is read from the current resources on each call, so rows rebuilt after a
        // rotation take the matching branch.
        if (!CommonFunctions.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                textViewKey.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                textViewKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textViewValue.setPadding(CommonFunctions.convertDpToPixel(10, getContext()), 0, 0, 0);
            } else {
                textViewKey.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(90, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
                textViewKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textViewValue.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, 0, 0);
            }
        } else {
            textViewKey.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, getContext()), LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewKey.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            textViewValue.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 0, 0, 0);
        }
        return rowLayout;
    }

    /**
     * Clears LLDetails before adding, so repeated calls after rotations leave exactly three detail
     * rows instead of piling up duplicates. The name is 25dp on tablets and 15dp otherwise.
     */
    protected void populateLayout() {
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_ID_colon"), CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // A plain null check guards the expiration value before it is formatted with the inherited
        // current date format.
        lldetails.addView(getLabelTextView(getMessage(getContext(), "APP_Expiration_colon")
                , User.PAID_THRU != null ?
                        CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) :
                        "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait trigger a rebuild; other values such as
        // ORIENTATION_UNDEFINED leave the rows as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Shares the whole rl_card container together with the APP_MBRCARD3 message text.
        shareCard(rl_card, getMessage(getContext(), "APP_MBRCARD3"));
    }


}
