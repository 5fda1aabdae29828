/*
 * Shows a member card built from the show_card_4_fragment layout, with the member's name, ID,
 * member type and expiration date taken from a UserInfo in the fragment arguments. newInstance
 * stores the record under "user_info", and onCreateView reads it back into User and sets the
 * header. onViewCreated finds the card views and calls populateLayout, which clears and refills
 * them and runs again whenever the orientation becomes landscape or portrait. shareCard passes the
 * card container to the inherited share routine.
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

public class ShowCard4Fragment extends MainFragment {

    protected UserInfo userInfo;
    /**
     * Assigned in onViewCreated; populateLayout and shareCard depend on them being set first.
     */
    protected LinearLayout lldetails;
    protected RelativeLayout rl_card;
    protected TextView textFullName;
    /**
     * Empty default record, so populateLayout has something to read when no arguments arrive;
     * failing fields show "---".
     */
    protected UserInfo User = new UserInfo();

    /**
     * Writes info into a new argument Bundle on this same instance and returns it for chaining
     * before the fragment is attached. putSerializable needs UserInfo to be Serializable.
     */
    public ShowCard4Fragment newInstance(UserInfo info) {
        Bundle args = new Bundle();
        args.putSerializable("user_info", info);
        this.setArguments(args);
        return this;
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment, after which the
     * stored arguments are restored.
     */
    public ShowCard4Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout_ attributes are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.show_card_4_fragment, null);
        changeFontSize(getContext());
        // With no arguments, User stays the empty default.
        if (getArguments() != null) {
            User = (UserInfo) getArguments().getSerializable("user_info");
        }
        // Header is inherited; it gets the localized membership card title.
        Header = getMessage(getContext(),"APP_Membership_Card");
        return rootView;
    }

    /**
     * Nothing to do here; setup lives in onCreateView and onViewCreated.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_card = view.findViewById(R.id.rl_card);
        lldetails = view.findViewById(R.id.LLDetails);
        textFullName =  view.findViewById(R.id.textFullName);
        // Runs only after all three views are found, since it writes to each.
        populateLayout();
    }

    @Override
    public void changeHomeIconColor() {
        // Calling super first means the share icon and white tint set here are applied after the
        // inherited setup.
        super.changeHomeIconColor();
        imgShare.setImageResource(R.drawable.ic_share_forum);
        imgShare.setColorFilter(Color.WHITE);
    }


    /**
     * Creates one row with a single-line, centered, fixed-width label and a wrapping value that
     * fills the remaining width. Phone landscape: 90dp label, 12dp/16dp text, 10dp padding. Phone
     * portrait: 90dp, 12/14dp, 5dp. Tablet: 120dp, 16/20dp, 15dp. DIP text sizes ignore the user's
     * font scale.
     */
    protected View getLabelTextView(String strKey, String strValue) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 10 right and 20 bottom, with no density conversion.
        layoutParams.setMargins(0, 0, 10, 20);
        rowLayout.setLayoutParams(layoutParams);
        TextView textViewKey = CommonFunctions.getCoustomTextviewRegular(getContext());
        textViewKey.setGravity(Gravity.CENTER);
        textViewKey.setTextColor(Color.BLACK);
        textViewKey.setSingleLine(true);
        textViewKey.setText(strKey);

        TextView textViewValue = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams layoutParamsValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewValue.setLayoutParams(layoutParamsValue);
        textViewValue.setTextColor(Color.BLACK);
        // The value wraps onto more lines when it is too long for one.
        textViewValue.setSingleLine(false);
        textViewValue.setText(strValue);
        rowLayout.addView(textViewKey);
        rowLayout.addView(textViewValue);

        // Orientation comes from the current resources, so a rebuild after rotation takes the new
        // branch.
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
     * removeAllViews keeps the row count at exactly three however many times this runs. The name
     * is 25dp on tablets and 15dp on phones.
     */
    protected void populateLayout() {
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CommonFunctions.isTablet(getContext()) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        lldetails.removeAllViews();
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_ID_colon") , CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Member_Type_Colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // The null check on PAID_THRU runs before formatting with getCurrentDateFormat().
        lldetails.addView(getLabelTextView(getMessage(getContext(),"APP_Expiration_colon"), User.PAID_THRU != null ?
                CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) :
                "---"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape or portrait, such as undefined, skips the rebuild.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
                newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            populateLayout();
        }
    }

    @Override
    public void shareCard() {
        // Shares the rl_card container along with the APP_MBRCARD4 message text.
        shareCard(rl_card,getMessage(getContext(),"APP_MBRCARD4"));
    }


}
