/*
 * Activity that shows a member card from the card5_50 layout, filled from the UserInfo stored as
 * the "User" extra on the starting intent. onCreate runs the whole flow once. It sets the layout,
 * header and a Cancel control that finishes the activity, then writes the name and appends ID,
 * category and expiration rows made by getLabelTextView. updateStatusBar offsets the header and
 * root view by the status-bar and navigation-bar margins kept in AppSharedPref.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class ShowCard5 extends BaseActivity{

    /**
     * Empty placeholder record, overwritten in onCreate from the intent.
     */
    private UserInfo User = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited onCreate already sees false.
        ChangeOri = false;
        super.onCreate(savedInstanceState);

        trackView("Membership Card");
        // findViewById calls below only find views once this layout is set.
        setContentView(R.layout.card5_50);
        changeFontSize(this);
        ChangeHeaderColor();

        setHeader(getMessage(this,"APP_Membership_Card"));

        // The Cancel control is a TextView shown here; tapping it closes this activity.
        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this,"APP_Cancel"));
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });




        // The starting intent must carry extras with a UserInfo under "User".
        User = (UserInfo) getIntent().getExtras().get("User");
        TextView textFullName = findViewById(R.id.textFullName);

        // Sized in SP so it follows the system font scale: 25sp on tablets, 15sp on phones.
        textFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonFunctions.isTablet(this) ? 25 : 15);
        textFullName.setText(CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "---");
        LinearLayout lldetails = findViewById(R.id.LLDetails);
        // Cleared so LLDetails holds only the three rows added next.
        lldetails.removeAllViews();

        lldetails.addView(getLabelTextView(getMessage(this,"APP_Member_ID_colon") , CommonFunctions.HasValue(User.ID) ? User.ID : "---"));
        // The category label heads the MEMBER_TYPE value.
        lldetails.addView(getLabelTextView(getMessage(this,"APP_Category_colon"), CommonFunctions.HasValue(User.MEMBER_TYPE) ? User.MEMBER_TYPE : "---"));
        // "---" when PAID_THRU is null; otherwise it is formatted with the inherited current date
        // format.
        lldetails.addView(getLabelTextView(getMessage(this,"APP_Expiration_colon"), User.PAID_THRU != null ?
                CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU) :
                "---"));

    }

    /**
     * Does nothing below API 19, and on API 19–20 also sets FLAG_LAYOUT_NO_LIMITS so the window
     * can draw under the system bars. The header then gets a top margin equal to the status-bar
     * height and the root view a bottom margin equal to the navigation-bar height. The casts
     * assume headerId sits in a RelativeLayout and rootView in a FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout rlHeaderid = findViewById(R.id.headerId);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlHeaderid.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            rlHeaderid.setLayoutParams(params);
            RelativeLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams navParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            navParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(navParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Returns one row: a fixed-width, centered label and a bold, single-line value filling the
     * rest, sized in SP. Phone landscape: 70dp label, 12/16sp, 20dp padding. Phone portrait: 70dp,
     * 12/14sp, 13dp. Tablet: 120dp, 16/20sp, 15dp.
     */
    View getLabelTextView(String strKey, String strValue) {
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 20 bottom margin is raw pixels.
        layoutParams.setMargins(0, 0, 0, 20);
        rowLayout.setLayoutParams(layoutParams);
        TextView textViewKey = CommonFunctions.getCoustomTextviewRegular(this);
        textViewKey.setGravity(Gravity.CENTER);
        textViewKey.setTextColor(Color.BLACK);
        textViewKey.setSingleLine(true);
        textViewKey.setText(strKey);

        TextView textViewValue = CommonFunctions.getCoustomTextviewbold(this);
        LinearLayout.LayoutParams layoutParamsValue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewValue.setLayoutParams(layoutParamsValue);
        textViewValue.setTextColor(Color.BLACK);
        // The value is held to one line rather than wrapping.
        textViewValue.setSingleLine(true);
        textViewValue.setText(strValue);

        rowLayout.addView(textViewKey);
        rowLayout.addView(textViewValue);

        // Phones branch on the orientation in effect when the row is built.
        if (!CommonFunctions.isTablet(this)) {
            if (this.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {

                textViewKey.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(70, this), LinearLayout.LayoutParams.WRAP_CONTENT));
                textViewKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textViewValue.setPadding(CommonFunctions.convertDpToPixel(20, this), 0, 0, 0);
            } else {
                // Example: in portrait on a phone the value sits 13dp right of a 70dp label at
                // 14sp.
                textViewKey.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(70, this), LinearLayout.LayoutParams.WRAP_CONTENT));
                textViewKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textViewValue.setPadding(CommonFunctions.convertDpToPixel(13, this), 0, 0, 0);
            }
        } else {
            // Tablets use one setting for both orientations, with a 120dp label and the largest
            // text.
            textViewKey.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(120, this), LinearLayout.LayoutParams.WRAP_CONTENT));
            textViewKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textViewValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textViewValue.setPadding(CommonFunctions.convertDpToPixel(15, this), 0, 0, 0);
        }
        return rowLayout;
    }
}
