/*
 * Lets the user enter a member search term and saves it for the directory list. The term is kept
 * in AppSharedPref under the "SearchMember" key. It is read back to prefill the field when the
 * screen opens, and written only when Search is pressed with at least three characters, after
 * which the activity returns RESULT_OK. Back leaves the stored term as it was and finishes without
 * setting a result, so the caller sees RESULT_CANCELED. A TextWatcher shows the clear icon
 * whenever the field holds text.
 */
package com.ElneZa.MemberSuite.Directory;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class DirectoryFilter extends BaseActivity implements
        View.OnClickListener {

    private EditText etSearchMember;
    /**
     * Shared-preference key for the saved search term, used for both reading and writing.
     */
    private final String SP_TAG = "SearchMember";
    private ImageView imgClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated so the window resizes when the keyboard opens instead
        // of the keyboard covering part of the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.directory_filter);
        initializeview();

    }

    private void initializeview() {
        setHeader(getMessage(DirectoryFilter.this, "APP_Search_Filter"));
        changeFontSize(DirectoryFilter.this);

        imgClose = (ImageView) findViewById(R.id.imgClose);
        etSearchMember = (EditText) findViewById(R.id.et_search);


        TextView txtSearchMember = (TextView) findViewById(R.id.txtSearchMember);
        TextView txtSave = (TextView) findViewById(R.id.txtSave);
        TextView back = (TextView) findViewById(R.id.back);

        etSearchMember.setHint(getMessage(DirectoryFilter.this, "APP_Search_Member"));

        // Prefills the field only when a non-empty term was saved earlier; the cursor is then
        // moved to the end of that text.
        if (CommonFunctions.HasValue(AppSharedPref.getString(SP_TAG, ""))) {
            etSearchMember.setText(AppSharedPref.getString(SP_TAG, ""));
            etSearchMember.setSelection(etSearchMember.getText().length());
            imgClose.setVisibility(View.VISIBLE);
            //will open keyboard for already text field
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is forced open only when a saved term was restored, so the user can
            // edit it right away.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        txtSearchMember.setText(getMessage(DirectoryFilter.this, "APP_Search_Member"));
        txtSave.setText(getMessage(DirectoryFilter.this, "APP_Search"));
        imgClose.setOnClickListener(this);
        txtSave.setOnClickListener(this);
        back.setOnClickListener(this);
        etSearchMember.addTextChangedListener(textWatcher);

        txtSave.setBackgroundColor(Constants.brandcolor);

        back.setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                hideKeyboard();
                finish();
                break;
            case R.id.imgClose:
                // Only clears the field; the stored term stays unchanged until Search is pressed
                // again, and the watcher hides this icon.
                etSearchMember.setText("");
                break;

            case R.id.txtSave:
                // Length counts every character, spaces included: "ab" shows the minCharSearch
                // alert and keeps the screen open, while "abc" or "  a" is saved.
                if (etSearchMember.getText().length() < 3) {

                    ShowAlert(getMessage(DirectoryFilter.this, "minCharSearch"));
                } else {
                    // Saved before finish so the caller can read the new term when it handles
                    // RESULT_OK.
                    AppSharedPref.putString(SP_TAG, etSearchMember.getText().toString());
                    hideKeyboard();
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field's own length rather than s; both hold the same text here, so an
            // empty field hides the clear icon and any character shows it.
            if (etSearchMember.getText().length() > 0) {
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and hideKeyboard then runs while it is
        // closing.
        super.onBackPressed();
        hideKeyboard();
    }
}
