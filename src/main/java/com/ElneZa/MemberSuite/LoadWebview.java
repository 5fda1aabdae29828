/*
 * Hosts one detail fragment in a full-screen activity with a back button. The fragment is chosen
 * from the "fromModule" intent extra and built from the "ID", "Data", "HeaderText" and "SubCode"
 * extras. Tweets, social items and news items have their own fragments; any other code, or no
 * code, opens the web view fragment. Back always finishes the activity with a slide-out animation.
 * Sign-in results are handed to the fragment only when it is the web view.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.News.LocalNewsDetail;
import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.Social.SocialItemDetailActivity;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;

public class LoadWebview extends BaseActivity {

    private MainFragment fragment;
    private String Data = "";
    /**
     * The Serializable "ID" extra. Its type must match what the module's fragment casts it to, or
     * onCreate throws.
     */
    private Object ID;
    private View content;
    private TextView imgCancel;
    /**
     * Public flag raised in onDestroy so holders of this activity can tell it is gone.
     */
    public boolean isFinished = false;
    /**
     * Stays -1 when the extra is missing, which selects the default web view branch.
     */
    private int FromModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isTablet and ChangeOri are set before super.onCreate, so they are already in place when
        // the base onCreate runs.
        isTablet = CommonFunctions.isTablet(this);
        String Header = "";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("HeaderText") != null)
                Header = getIntent().getExtras().getString("HeaderText");
            FromModule = getIntent().getExtras().getInt("fromModule", -1);
            ID = getIntent().getExtras().getSerializable("ID");
            Data = getIntent().getStringExtra("Data");

            if (getIntent().hasExtra("SubCode"))
                SubCode = getIntent().getStringExtra("SubCode");
        }
        // Cleared before super.onCreate, like isTablet.
        ChangeOri = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loadwebview);
        content = findViewById(android.R.id.content);
        hideButton();
        changeFontSize(this);

        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Module 6 shows the tweet feed for Data when there is no ID, else that social item.
        // Modules 7 and 48 share the news detail, and 33 uses local news. All others, including
        // -1, load Data in the web view.
        switch (FromModule) {
            case 6:
                if (ID == null)
                    fragment = new TwitterFeeds().newInstance(Data);
                else
                    fragment = new SocialItemDetailActivity().newInstance((SocialDetail) ID);

                break;
            case 7:
            case 48:
                fragment = new NewsDetail().newInstance((FetchNews) ID, "", false);
                break;
            case 33:
                fragment = new LocalNewsDetail().newInstance((LocalFetchNews) ID, "", false);
                break;

            default:
                fragment = new ShowWebViewActivity().newInstance(Data, Header, SubCode);
                break;
        }

        // The activity header is hidden only when a module code was given and the web view was
        // chosen. Without fromModule the header stays.
        if (FromModule != -1 && fragment instanceof ShowWebViewActivity)
            findViewById(R.id.txtHeader).setVisibility(View.GONE);
        LoadFragment(R.id.frmentView, fragment);
    }

    @Override
    public void updateStatusBar() {
        // Applies only from KitKat. Below Lollipop, FLAG_LAYOUT_NO_LIMITS lets the window draw
        // under the system bars, so the stored bar margins push the header below the status bar
        // and the body above the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerLayout = findViewById(R.id.headerId);
            // The casts require headerId to sit in a LinearLayout and LLMain in a FrameLayout.
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(headerParams);

            RelativeLayout bodyfreamLayout = findViewById(R.id.LLMain);
            FrameLayout.LayoutParams bodyParams = (FrameLayout.LayoutParams) bodyfreamLayout.getLayoutParams();
            bodyParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            bodyfreamLayout.setLayoutParams(bodyParams);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    void ChangeSize() {
        // Only on tablets opened from a module: a transparent, undimmed window aligned right, with
        // content inset 120dp and a left shadow, so it appears as a side panel. Outside touches do
        // not close it.
        if (isTablet && FromModule != -1) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = getScreenHeight();
            params.width = getScreenWidth();
            params.gravity = Gravity.RIGHT;
            setFinishOnTouchOutside(false);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin = CommonFunctions.convertDpToPixel(120, this);
            content.setBackgroundResource(R.drawable.drawer_shadow_left);
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, one is popped, but the activity finishes
        // regardless.
        if (fragment.getBackStackEntryCount() > 1)
            fragment.popBackStack();
        finish();
        overridePendingTransition(R.anim.push_hold, R.anim.push_bottom_out);
    }

    boolean isFragmentBack() {
        // Returns false when no fragment has been created.
        return fragment != null ? fragment.performBack() : false;
    }

    public void hideButton() {
        // The menu icon is INVISIBLE, keeping its space, while the browser icon is GONE. The
        // bottom bar is removed only on tablets.
        findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgBrowser).setVisibility(View.GONE);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        if (isTablet)
            findViewById(R.id.RlButtom).setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only the web view fragment handles this request code
        if (requestCode == Constants.REQ_SSO_SIGN_IN && fragment instanceof ShowWebViewActivity) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Raised before super.onDestroy runs.
        isFinished = true;
        super.onDestroy();
    }
}
