/*
 * Gates the registration flow on explicit consent. onCreate reads the contribution statements,
 * sorts them and builds one check box per statement into checkBoxes. onClick then either cancels
 * or returns RESULT_OK to the caller, the latter only when every box is ticked. The list is built
 * once per creation and is the only state the two methods share.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.FirepacValidationDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FirepacValidationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Firepac contribution step of event registration (Constants.REG_SHOW_FIRE_PAC_REQUEST,
 * 1011). It lists the contribution statements stored in USFIREPACKVALIDATION (FirepacValidationDB)
 * in SORT_ORDER, each to be confirmed with its check box. Continue returns RESULT_OK once every
 * statement is confirmed; Cancel returns RESULT_CANCELED and the contribution is not added.
 */
public class ShowFirepacContributionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One box per statement, in display order; Continue checks these and nothing else.
     */
    private final ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firepac_contribution);
        findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        setHeader(getMessage(this, "APP_EditRegistration"));

        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        imgCancel.setOnClickListener(this);
        TextView txtContinue = findViewById(R.id.txt_firepac_continue);
        txtContinue.setText(getMessage(this, "APP_Submit"));
        txtContinue.setBackgroundColor(Constants.Eventbrandcolor);
        txtContinue.setOnClickListener(this);

        FirepacValidationDB db = new FirepacValidationDB(this);
        ArrayList<FirepacValidationBean> rows = db.getValidationData();
        db.close();
        // SORT_ORDER is text; numbers are compared as numbers when both parse.
        Collections.sort(rows, new Comparator<FirepacValidationBean>() {
            @Override
            public int compare(FirepacValidationBean a, FirepacValidationBean b) {
                try {
                    return Integer.compare(Integer.parseInt(a.getSORT_ORDER().trim()), Integer.parseInt(b.getSORT_ORDER().trim()));
                } catch (Exception e) {
                    return String.valueOf(a.getSORT_ORDER()).compareTo(String.valueOf(b.getSORT_ORDER()));
                }
            }
        });

        LinearLayout llRows = findViewById(R.id.ll_firepac_rows);
        llRows.removeAllViews();
        for (FirepacValidationBean row : rows) {
            CheckBox checkBox = new CheckBox(this);
            // DISPLAY_FIELD is shown when present, else DESCRIPTION, else nothing; the text is
            // rendered as HTML.
            String text = CommonFunctions.HasValue(row.getDISPLAY_FIELD()) ? row.getDISPLAY_FIELD() : row.getDESCRIPTION();
            checkBox.setText(Html.fromHtml(CommonFunctions.HasValue(text) ? text : ""));
            // The statement's MARKER travels with the box as its tag.
            checkBox.setTag(row.getMARKER());
            llRows.addView(checkBox);
            checkBoxes.add(checkBox);
        }
        changeFontSize(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.txt_firepac_continue:
                // Any unticked box stops with the mandatory alert and keeps the screen open. With
                // no statements stored the loop is empty and Continue succeeds at once.
                for (CheckBox checkBox : checkBoxes) {
                    if (!checkBox.isChecked()) {
                        ShowAlert(getMessage(this, "QuestionMandatory"));
                        return;
                    }
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
