/*
 * Hosts a user profile screen. onCreate sets the layout, recolors the header, loads the fragment
 * that ClientMappingProxyClass supplies into the fragment container, and wires the back button to
 * this activity. The first onResume plays the entry animation and sets the header title from the
 * "HeaderText" extra; later resumes use the exit animation pair. The back key and the back button
 * leave through the same path, and results for request code 203 are passed on to the hosted
 * fragment.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView imgUser;

    protected UserInfo User = null;
    /**
     * Kept so onActivityResult can forward results to the same fragment that was loaded.
     */
    protected MainFragment mf;
    /**
     * If true when leaving, RESULT_OK is set for the caller; onCreate resets it to false.
     */
    private boolean isLoginChanged = false;
    /**
     * Tells the first onResume apart from later ones.
     */
    private boolean firsttime = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackView("User Profile");

        setContentView(R.layout.activity_user_profile);
        ChangeHeaderColor();
        isLoginChanged = false;
        mf = ClientMappingProxyClass.getUserProfileFragment();
        LoadFragment(R.id.ll_fragment_view, mf);
        LinearLayout btnback = (LinearLayout) findViewById(R.id.llBackButton);
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(UserProfileActivity.this);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header gets a top margin equal to the status bar margin and the root
        // a bottom margin equal to the navigation bar margin. Only API levels from KitKat up to,
        // but not including, Lollipop also set FLAG_LAYOUT_NO_LIMITS on the window. The casts
        // require the header to sit in a LinearLayout and the root in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout ll_header_view = ((RelativeLayout) findViewById(R.id.headerId));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_header_view.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            ll_header_view.setLayoutParams(params);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootviewparams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootviewparams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootviewparams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firsttime) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_hold);
            ((TextView) findViewById(R.id.txtHeader)).setText(getIntent().getExtras().getString("HeaderText"));
            changeFontSize(UserProfileActivity.this);
        } else
            overridePendingTransition(R.anim.push_hold, R.anim.push_bottom_out);

        firsttime = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llBackButton) {

            if (isLoginChanged) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the back button's click handler, so both exits set the
        // same result and finish the same way.
        findViewById(R.id.llBackButton).performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 203 with RESULT_OK reaches the fragment; other results stop here.
        boolean isReqFor = (requestCode == 203);
        if (isReqFor & resultCode == RESULT_OK) {
            if (mf != null)
                mf.onActivityResult(requestCode, resultCode, data);
        }
    }
}
