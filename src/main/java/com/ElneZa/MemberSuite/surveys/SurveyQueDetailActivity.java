/*
 * Hosts one question screen with its own back button, choosing a voting detail fragment or a
 * survey question fragment from the "type" extra. onCreate reads the survey_id, que_id and type
 * extras and loads the chosen fragment. onResume then sets the header title, and font scaling is
 * skipped for voting. Activity results are passed to the hosted fragment only when they are
 * RESULT_OK.
 */
package com.ElneZa.MemberSuite.surveys;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.voting.VotingDetailFragment;

public class SurveyQueDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = SurveyQueDetailActivity.class.getSimpleName();
    private MainFragment mf;
    /**
     * survey_id, que_id and type come from intent extras and stay null when an extra is absent.
     */
    private String survey_id;
    private String que_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_que_detail);
        ChangeHeaderColor();

        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("survey_id")) {
                survey_id = getIntent().getStringExtra("survey_id");
            }
            if (getIntent().hasExtra("que_id")) {
                que_id = getIntent().getStringExtra("que_id");
            }
            if (getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }
        }

        // type is compared to "VOTING" ignoring case; a missing or different type loads
        // SurveyQueDetailFragment with the two fixed "1" arguments.
        if (CommonFunctions.HasValue(type) && type.equalsIgnoreCase("VOTING")) {
            mf = new VotingDetailFragment().newInstance(survey_id, que_id);
        } else {
            mf = new SurveyQueDetailFragment().newInstance(survey_id, que_id, "1", "1");
        }
        LoadFragment(R.id.ll_fragment_view, mf);
        LinearLayout llBackButton = (LinearLayout) findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(this);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the stored status-bar margin and the root
        // is lifted by the navigation-bar margin; only KitKat, below Lollipop, also lets the
        // window draw without layout limits.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            // The casts require the header's parent to be a LinearLayout and the root view's
            // parent a FrameLayout.
            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            llParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(llParams);

            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        if (CommonFunctions.HasValue(type) && type.equalsIgnoreCase("VOTING")) {
            txtHeader.setText(getMessage(SurveyQueDetailActivity.this,"APP_Voting"));
        } else {
            txtHeader.setText(getMessage(SurveyQueDetailActivity.this,"APP_Question"));
        }

        // Font size changes apply to survey questions only; voting keeps the default size.
        if (!(CommonFunctions.HasValue(type) && type.equalsIgnoreCase("VOTING"))) {
            changeFontSize(SurveyQueDetailActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, or results arriving before a fragment exists, are dropped.
        if(resultCode == Activity.RESULT_OK && mf != null){
            mf.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llBackButton) {
            finish();
        }
    }
}
