/*
 * Lets the user search organisations by typing, then returns the chosen organisation's code and
 * description to the calling screen as the activity result. Each keystroke restarts a 1.5-second
 * timer on orgHandler. When the timer fires, getOrgList posts a request whose reply reaches
 * runOrgList. runOrgList parses the XML reply with getDropDownList and refills openDropdownList,
 * which the adapter displays. Tapping a row stores it in selectedOrg and triggers the Save
 * handler, which puts the code and description into the result and finishes.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.OrgFilterAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class OrgFilterActivity extends BaseActivity {

    private AutoCompleteTextView editDropdown;
    private RecyclerView recyclerView;
    private OrgFilterAdapter arrayAdapter;
    private String TAG = OrgFilterActivity.class.getSimpleName();
    /**
     * The adapter receives this same list at construction, and every update passes it back. It is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<ValidationCodeBean> openDropdownList = new ArrayList<>();
    private View rootView;
    private TextViewPlus txtDone;
    private CustomTextInputLayout til_organization;
    /**
     * Set when a row is tapped and cleared when the query drops to two characters or fewer. While
     * it is null, Save returns empty strings for both extras.
     */
    private ValidationCodeBean selectedOrg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_filter);

        rootView = findViewById(R.id.rootView);

        TextViewPlus txtHeader = findViewById(R.id.txtHeader);
        setHeader(getMessage(OrgFilterActivity.this, "APP_Organisation_title"));
        txtHeader.setTextSize(18);
        txtHeader.setTag("donotchangefont");

        til_organization = findViewById(R.id.til_organization);
        arrayAdapter = new OrgFilterAdapter(this, openDropdownList, new OrgFilterAdapter.ClickListener() {
            @Override
            public void onItemSelected(ValidationCodeBean item) {
                selectedOrg = item;
                // Reuses the Save click handler, so tapping a row ends the screen with that row as
                // the result, without a separate tap on Save.
                txtDone.performClick();
            }
        });

        editDropdown = findViewById(R.id.edit_org);
        editDropdown.setHint(getMessage(OrgFilterActivity.this, "APP_Hint_Orgn_Search"));
        til_organization.setStartIconDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.label_color)));
        editDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a query of three or more characters schedules a search: "abc" does, "ab"
                // does not. Removing any pending message first restarts the delay on each
                // keystroke, so only a pause in typing reaches the server.
                if (CommonFunctions.HasValue(charSequence.toString()) && charSequence.toString().length() > 2) {
                    orgHandler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    orgHandler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                } else {
                    // Short queries also discard the selection and the shown results, and hide the
                    // no-result panel, so earlier results never sit under a shorter query.
                    selectedOrg = null;
                    if (openDropdownList != null) {
                        openDropdownList.clear();
                        if (arrayAdapter != null) {
                            arrayAdapter.updateList(openDropdownList);
                        }
                    }
                    rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                }
                // Keeps the Save button's enabled state in step with the field on every text
                // change.
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtDone = findViewById(R.id.imgSave);
        txtDone.setCustomFont(this, getString(R.string.semi_bold));
        txtDone.setVisibility(View.VISIBLE);
        txtDone.setOnClickListener(clickListener);
        txtDone.setTextColor(getColor(R.color.mainheaderButtonColor));
        txtDone.setText(getMessage(OrgFilterActivity.this, "APP_Save"));

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(arrayAdapter);

        // Sets the button's first state from the field's current text before any typing happens.
        updateSaveButton();

        changeFontSize(OrgFilterActivity.this);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the stored status-bar margin and the root
        // is lifted by the navigation-bar margin. Only KitKat itself, below Lollipop, also sets
        // FLAG_LAYOUT_NO_LIMITS. The casts require the header to sit in a LinearLayout and the
        // root in a FrameLayout; any other parent throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerId = findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);

            headerId.setLayoutParams(params);
            LinearLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams params_two = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params_two.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(params_two);
        }
    }

    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Delay in milliseconds between the last qualifying keystroke and the search request.
     */
    private static final long AUTO_COMPLETE_DELAY = 1500;
    /**
     * Reads the field's text when the message fires, not the text that scheduled it, so the search
     * uses the latest query.
     */
    private Handler orgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CommonFunctions.HasValue(editDropdown.getText().toString())) {
                getOrgList(editDropdown.getText().toString());
            }
        }
    };

    /**
     * Clears the list first, so each reply replaces the previous results instead of adding to
     * them. An empty reply, one containing ERROR_MESSAGE, or one that parses to no items shows the
     * no-result panel. The adapter is updated in every case, so old rows vanish even on error.
     */
    private RunnableResponse runOrgList = new RunnableResponse() {
        @Override
        public void run() {
            if (openDropdownList != null) {
                openDropdownList.clear();
            }
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                ArrayList<ValidationCodeBean> dropDownList = (ArrayList<ValidationCodeBean>) getDropDownList(Response);
                if (dropDownList != null && dropDownList.size() > 0) {
                    openDropdownList.addAll(dropDownList);
                    rootView.findViewById(R.id.appError).setVisibility(View.GONE);
                } else {
                    AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, CommonActivity.getMessage(OrgFilterActivity.this, "APP_No_Result"));
                }
            } else {
                AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, CommonActivity.getMessage(OrgFilterActivity.this, "APP_No_Result"));
            }

            arrayAdapter.updateList(openDropdownList);
        }
    };

    /**
     * Only the Save view is handled. The result always carries both extras, and they are empty
     * strings when nothing was selected, so callers must check for empty values rather than
     * missing keys.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == txtDone) {
                String org_code = "";
                String org_desc = "";
                if (selectedOrg != null) {
                    org_code = selectedOrg.getCODE();
                    org_desc = selectedOrg.getDESCRIPTION();
                }
                Intent intent = new Intent();
                intent.putExtra("org_code", org_code);
                intent.putExtra("org_desc", org_desc);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Builds one POST to the GetData endpoint and starts it. The reply is delivered to runOrgList,
     * which is passed to the request here.
     */
    private void getOrgList(String search) {
        WSRequest mReq = new WSRequest(Constants.WSUrl + "/GetData", "", runOrgList, WSResponce.METHOD_POST);
        WSResponce resp = new WSResponce(this);

        String str = "";
        str += getString(R.string.GetValidationCodes, this);

        String key = CommonFunctions.getValidationCodeParam("COMPANY_LIST");
        // The search text follows a percent sign, so "acme" becomes "DESCRIPTION=%acme".
        String filter = "DESCRIPTION=%" + search;
        String total_object = "1";
        String fetch_object = "20";
        // The request name, filter, validation-code key and the two count strings are combined by
        // CommonFunctions.getRequestBody into the single body parameter.
        mReq.AddParameters("request body", CommonFunctions.getRequestBody(str, filter, key, total_object, fetch_object));
        mReq.SetUploadJsonResponce(true);

        resp.AddRequest(mReq);

        resp.showProgressDialog(false);
        resp.Start();
    }

    // Collects every ITEM element that carries both a CODE and a DESCRIPTION
    List<ValidationCodeBean> getDropDownList(String data) {
        List<ValidationCodeBean> dropDownList = new ArrayList<>();
        try {
            if (CommonFunctions.HasValue(data)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(data));
                int eventType = parser.getEventType();

                // A bean exists before the first ITEM, so a CODE or DESCRIPTION tag outside any
                // ITEM sets values on it instead of dereferencing null. Each ITEM start replaces
                // it with a fresh bean.
                ValidationCodeBean codeBean = new ValidationCodeBean();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("ITEM".equals(parser.getName())) {
                                codeBean = new ValidationCodeBean();
                            }

                            if ("DESCRIPTION".equals(parser.getName())) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag. The parser.next() at the bottom of the loop then moves
                                // past that tag.
                                codeBean.setDESCRIPTION(parser.nextText());
                            }

                            if ("CODE".equals(parser.getName())) {
                                codeBean.setCODE(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // An ITEM lacking either value is dropped. For example, an ITEM with
                            // CODE "A1" and no DESCRIPTION adds nothing to the list.
                            if ("ITEM".equals(parser.getName()) && CommonFunctions.HasValue(codeBean.getCODE()) && CommonFunctions.HasValue(codeBean.getDESCRIPTION())) {
                                dropDownList.add(codeBean);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            }
        } catch (Exception e) {
            // A malformed reply stops parsing here. The items collected before the failure are
            // still returned, so the caller may get a partial or empty list but never null.
            e.printStackTrace();
        }
        return dropDownList;
    }

    private void updateSaveButton() {
        // The text is trimmed, so a field of only spaces counts as empty. An enabled button does
        // not imply a selection; Save can still return empty strings.
        if (editDropdown.getText().toString().trim().length() > 0) {
            txtDone.setAlpha(1);
            txtDone.setEnabled(true);
        } else {
            // Empty input leaves the button at half opacity and disabled, then hides the keyboard
            // and clears focus from the field.
            txtDone.setAlpha(0.5f);
            txtDone.setEnabled(false);
            hideKeyboard();
            editDropdown.clearFocus();
        }
    }
}
