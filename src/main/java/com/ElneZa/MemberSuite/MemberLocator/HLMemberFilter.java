/*
 * Shows a filter screen where the user types a member name and can switch a companies-only option,
 * then saves both for the caller. The saved values are read from AppSharedPref into CurrentName
 * and isMyChapterOnly, shown by a one-row adapter, and changed live by that row's listeners.
 * Search saves the values and finishes with RESULT_OK only when the name has at least three
 * characters. Reset clears and saves both values but keeps the screen open. Since getCount reports
 * a single row, getView builds only the position 0 row, the search-name field.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class HLMemberFilter extends BaseActivity {

    private CustomListView listView;
    private MemberFilterAdapter adapter;
    private View view;
    private List<String> array = new ArrayList<String>();
    private List<String> arrayCode = new ArrayList<String>();
    private List<String> markerCode = new ArrayList<>();
    private boolean[] selected = null;
    private boolean WScalled = false;
    /**
     * Live search text. It is loaded from HL_MemTitle at startup and updated on every keystroke by
     * the edit field's TextWatcher.
     */
    private String CurrentName = "";
    /**
     * Live companies-only flag. It is loaded from HL_MemCompanyOnly and set by the toggle
     * listener, but it is only persisted when storeInSharedPref runs.
     */
    private boolean isMyChapterOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter);
        inisializeview();

    }

    /**
     * On KitKat and later, the header is pushed down by the status bar margin and the root view is
     * lifted by the navigation bar margin, so the content clears both system bars. The casts need
     * the header's parent to be a LinearLayout and the root's parent to be a FrameLayout.
     */
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only on KitKat, below Lollipop, the window gets FLAG_LAYOUT_NO_LIMITS so it can draw
            // behind the system bars that the margins make room for.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout sideBarHeader = findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParamsHeader = (LinearLayout.LayoutParams) sideBarHeader
                    .getLayoutParams();
            layoutParamsHeader.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            sideBarHeader.setLayoutParams(layoutParamsHeader);
            LinearLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParamsRootView = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParamsRootView.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layoutParamsRootView);
        }
    }

    private void inisializeview() {

        setHeader(getMessage(this, "APP_Search_Filter"));

        changeFontSize(this);

        listView = findViewById(R.id.LlListView);
        listView.setDivider(null);

        final TextView txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtSearch.setText(getMessage(this, "APP_Search"));
        SetBackground(true, txtSearch);
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty name the row is rebuilt so the field shows empty again, and the
                // length check below then fails and shows the alert.
                if (!CommonFunctions.HasValue(CurrentName))
                    Rebind();
                // The minimum is three characters. For example, "ab" (length 2) shows the
                // minCharSearch alert and stays on screen, while "abc" saves the filter and
                // closes.
                if (CommonFunctions.HasValue(CurrentName) && CurrentName.length() >= 3)
                {
                    // The filter is saved before setResult and finish, so the caller sees the new
                    // HL_MemTitle and HL_MemCompanyOnly values as soon as it gets the result.
                    storeInSharedPref();
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    ShowAlert(CommonActivity.getMessage(HLMemberFilter.this, "minCharSearch"));
                }
            }
        });
        final TextView txtReset = (TextView) findViewById(R.id.txtClear);
        txtReset.setTextColor(Constants.brandcolor);
        txtReset.setText(getMessage(this, "APP_Reset_ALL"));
        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset writes the cleared values at once, so they are saved even if the user then
                // leaves with Back instead of Search. Rebind then redraws the row with an empty
                // field.
                CurrentName = "";
                isMyChapterOnly = false;
                storeInSharedPref();
                Rebind();
            }
        });
        TextView back = (TextView) findViewById(R.id.back);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Saved values must be read before the first Rebind, because getView fills the field from
        // CurrentName when it builds the row.
        CurrentName = AppSharedPref.getString("HL_MemTitle", "");
        isMyChapterOnly = AppSharedPref.getBoolean("HL_MemCompanyOnly", false);
        Rebind();
    }

    private void storeInSharedPref() {
        AppSharedPref.putString("HL_MemTitle", CurrentName);
        AppSharedPref.putBoolean("HL_MemCompanyOnly", isMyChapterOnly);
    }

    /**
     * Each call makes a new adapter, so the list inflates a fresh row that shows the current
     * CurrentName and isMyChapterOnly values.
     */
    private void Rebind() {
        adapter = new MemberFilterAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        // The custom slide-in transition plays only while the inherited isCreated flag is set.
        // Clearing it means later restarts of the activity use the default transition.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        isCreated = false;
        super.onStart();
    }

    /**
     * Builds a rounded background with a 5dp radius, in the brand color when enabled and grey when
     * not, and enables or disables the view to match. setBackground is used from Jelly Bean on,
     * and older versions fall back to setBackgroundDrawable.
     */
    private void SetBackground(boolean enable, View view) {
        GradientDrawable gradDrawable = new GradientDrawable();
        if (enable)
            gradDrawable.setColor(Constants.brandcolor);
        else {
            gradDrawable.setColor(Color.parseColor("#999999"));
        }
        gradDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gradDrawable);
        else
            view.setBackgroundDrawable(gradDrawable);
        view.setEnabled(enable);
    }

    private class MemberFilterAdapter extends BaseAdapter {
        /**
         * Both messages are looked up once per adapter, which means once per Rebind, not on every
         * getView call.
         */
        String APP_Search = CommonActivity.getMessage(HLMemberFilter.this, "APP_Search");
        String APP_Search_Hint = CommonActivity.getMessage(HLMemberFilter.this, "APP_Search_Hint");

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View child, ViewGroup parent) {
            // The recycled child view is ignored and a new row is inflated each time, so listeners
            // are only ever attached to freshly built views.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View Final_View = inflater.inflate(R.layout.member_filter_item_new, null);
            LinearLayout LLFrame = (LinearLayout) Final_View.findViewById(R.id.llFrame);
            LinearLayout.LayoutParams LLParamsFrame = (LinearLayout.LayoutParams) LLFrame.getLayoutParams();
            // The frame gets an 8-radius rounded card with none of the square corner patches, and
            // with shadows only on the top and bottom edges.
            Slice slFilter = new Slice(LLFrame);
            slFilter.setRadius(8);
            slFilter.showLeftTopRect(false);
            slFilter.showRightTopRect(false);
            slFilter.showRightBottomRect(false);
            slFilter.showLeftBottomRect(false);
            slFilter.showTopEdgeShadow(true);
            slFilter.showBottomEdgeShadow(true);
            CheckBox cbChapter = Final_View.findViewById(R.id.cbChapter);
            cbChapter.setVisibility(View.GONE);
            final ToggleButton tgButton = (ToggleButton) Final_View.findViewById(R.id.tgButton);
            // Turning the toggle on tints its background with the brand color, and turning it off
            // removes the tint. Either way the new state is copied into isMyChapterOnly.
            tgButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.getBackground() != null) {
                        if (b)
                            compoundButton.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
                        else
                            compoundButton.getBackground().setColorFilter(null);
                    }
                    isMyChapterOnly = b;
                }
            });
            TextView txtCBChk = Final_View.findViewById(R.id.txtChk);
            txtCBChk.setVisibility(View.GONE);
            // The label is hidden by default and only becomes visible in the position 1 branch.
            // Its size and 5dp side margins are set here so the label is ready if that branch
            // shows it.
            txtCBChk.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
            LinearLayout.LayoutParams LLParamsTxtCBChk = (LinearLayout.LayoutParams) txtCBChk.getLayoutParams();
            LLParamsTxtCBChk.setMargins(CommonFunctions.convertDpToPixel(5, HLMemberFilter.this), 0, CommonFunctions.convertDpToPixel(5, HLMemberFilter.this), 0);
            txtCBChk.setLayoutParams(LLParamsTxtCBChk);
            LinearLayout LLContent = (LinearLayout) Final_View.findViewById(R.id.llContent);
            LLContent.setVisibility(View.VISIBLE);
            TextView txtTitle = Final_View.findViewById(R.id.txtTitle);
            TextView txtDesc = Final_View.findViewById(R.id.txtDesc);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
            txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
            final CustomEditText edtName = Final_View.findViewById(R.id.edtName);
            ImageView imageView = Final_View.findViewById(R.id.imageView1);
            imageView.setVisibility(View.VISIBLE);
            Final_View.findViewById(R.id.imgUser).setVisibility(View.GONE);
            txtDesc.setVisibility(View.VISIBLE);
            edtName.setVisibility(View.GONE);
            // The row's position decides its content: position 0 is the name field and position 1
            // is the companies-only toggle. All other layout parts keep the defaults set above.
            switch (position) {
                case 0: {
                    // If the cached message is empty, it is fetched again as a fallback. The same
                    // applies to the hint below.
                    txtTitle.setText(CommonFunctions.HasValue(APP_Search) ? APP_Search : CommonActivity.getMessage(HLMemberFilter.this, "APP_Search"));
                    txtDesc.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    edtName.setVisibility(View.VISIBLE);
                    // The text is set before the watcher is added, so restoring the saved name
                    // does not itself fire onTextChanged.
                    edtName.setText(CommonFunctions.HasValue(CurrentName) ? CurrentName : "");
                    edtName.setHint(CommonFunctions.HasValue(APP_Search_Hint) ? APP_Search_Hint : CommonActivity.getMessage(HLMemberFilter.this, "APP_Search_Hint"));
                    edtName.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Search reads CurrentName rather than the field itself, so this copy
                            // must stay in step with every edit.
                            CurrentName = s.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean b) {
                            // Clear the field if it still shows the hint text
                            if (b) {
                                // && binds tighter than ||. The field is cleared when its text
                                // equals the cached hint (if that hint is non-empty) or equals a
                                // freshly fetched hint.
                                if (CommonFunctions.HasValue(APP_Search_Hint) && APP_Search_Hint.equals(edtName.getText().toString()) || edtName.getText().toString().equals(getMessage(HLMemberFilter.this, "APP_Search_Hint")))
                                    edtName.setText("");
                            }
                        }
                    });
                } break;

                // Shows the toggle set to the saved flag and hides the title and description block
                // so that only the toggle and its label are visible.
                case 1: {
                    tgButton.setVisibility(View.VISIBLE);
                    tgButton.setChecked(isMyChapterOnly);
                    txtCBChk.setText(CommonActivity.getMessage(HLMemberFilter.this, "APP_Search_only_companies"));
                    txtCBChk.setVisibility(View.VISIBLE);
                    LLContent.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);

                    Final_View
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping anywhere on the row flips the toggle, which fires
                                    // the listener above and so updates isMyChapterOnly as well.
                                    if (isMyChapterOnly) {
                                        tgButton.setChecked(false);
                                    } else {
                                        tgButton.setChecked(true);
                                    }
                                }
                            });
                } break;
            }
            return Final_View;
        }
    }

    @Override
    public void updateAnalytics() {
        super.updateAnalytics();
        // Records a CLICK event for "HL DIRECTORY" with a GMT timestamp, the selected source or an
        // empty string, and the localized filter title. The database is closed right after the
        // insert.
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("HL DIRECTORY", "",
                "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "",
                getMessage(this,"APP_Search_Filter"));
        db.close();
    }
}
