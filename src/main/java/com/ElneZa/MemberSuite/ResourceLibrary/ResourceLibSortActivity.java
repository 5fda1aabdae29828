/*
 * Lets the user choose a resource-library sort field and sort order, starting from the values in
 * the launching Intent and returning the choice as an activity result. onCreate reads the extras,
 * logs an analytics click, and builds the header and buttons in initializeView. rebind then fills
 * two bullet lists: field rows built by addSortBy and order rows built by addSortType. Tapping a
 * bullet updates currentSortByType or currentSortBy together with its shown label. saveAndFinish
 * sends all four values back under the same extra keys onCreate read, and Reset first replaces
 * them with the organization's stored default.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class ResourceLibSortActivity extends BaseActivity {


    /**
     * Order index: 0 is ascending and 1 is descending, matching the rows addSortType builds; each
     * description field holds the shown label that travels with its index.
     */
    protected int currentSortBy = 1;
    /**
     * Field index into the rows addSortBy builds: with three rows 0 is title, 1 is type and 2 is
     * date; in the two-row isResLib2 list, 1 is date.
     */
    protected int currentSortByType = 2;
    /**
     * These default labels are computed when the object is constructed, before onCreate runs.
     */
    protected String currentSortByDesc = getMessage(ResourceLibSortActivity.this, "APP_RL_DES");
    protected String currentSortByTypeDesc = getMessage(ResourceLibSortActivity.this, "APP_RL_RESOURCE_DATE");
    private TextView txt_sort_by, txt_sort_type;
    private LinearLayout ll_res_sort, ll_res_sort_type;

    private MaterialButtonPlus btn_save;
    /**
     * Set from the IS_RES_LIB_2 extra; it selects the two-row field list and the matching date
     * index used as a fallback.
     */
    private boolean isResLib2 = false;
    /**
     * Header label, loaded in onCreate before updateAnalytics and initializeView, since both read
     * it.
     */
    private String APP_RL_SortbyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_sort);
        if (getIntent() != null) {
            if (getIntent().hasExtra("IS_RES_LIB_2")) {
                isResLib2 = getIntent().getBooleanExtra("IS_RES_LIB_2", false);
            }
            // The date row is index 1 in the two-row list and index 2 in the three-row list, so
            // the fallback differs; for example, a caller that sends IS_RES_LIB_2 true and no
            // SortbyType ID gets 1.
            if (isResLib2)
                currentSortByType = getIntent().getIntExtra("SortbyType ID", 1);
            else
                currentSortByType = getIntent().getIntExtra("SortbyType ID", 2);
            currentSortBy = getIntent().getIntExtra("Sortby ID", 1);
            // getStringExtra yields null for an absent key, so a caller that omits a description
            // replaces the default label with null.
            currentSortByDesc = getIntent().getStringExtra("Sortby Desc");
            currentSortByTypeDesc = getIntent().getStringExtra("SortbyType Desc");
        }
        APP_RL_SortbyType = getMessage(ResourceLibSortActivity.this, "APP_RL_SortbyType");
        updateAnalytics();
        initializeView();
        changeFontSize(this);
        // The rows are inflated here, after changeFontSize has already run over the layout.
        rebind();
    }

    /**
     * On API 19 and later, moves the header below the status bar and lifts the root view above the
     * navigation bar, using margins kept in AppSharedPref. The casts require the header's parent
     * to be a LinearLayout and the root view's parent to be a FrameLayout.
     */
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only on API 19 is the window flagged to lay out without limits under the system
            // bars; the margins below apply on every version from 19 up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);
            ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rvparam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rvparam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rvparam);
        }
    }


    protected void initializeView() {

        setHeader(APP_RL_SortbyType);
        txt_sort_by = findViewById(R.id.txt_sort_by);
        txt_sort_by.setTag("donotchangefont");
        txt_sort_by.setText(getMessage(ResourceLibSortActivity.this, "APP_RL_SortbyType"));
        txt_sort_type = findViewById(R.id.txt_sort_type);
        txt_sort_type.setTag("donotchangefont");
        txt_sort_type.setText(getMessage(ResourceLibSortActivity.this, "APP_RL_Sortby"));
        ll_res_sort = findViewById(R.id.ll_res_sort);
        ll_res_sort_type = findViewById(R.id.ll_res_sort_type);

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save = findViewById(R.id.btn_save);
        btn_save.setTag("donotchangefont");
        btn_save.setText(getMessage(ResourceLibSortActivity.this, "APP_Dir_Search_with_Filter"));
        // The search button takes the brand colour shared through MainFragment.
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the current selection even if nothing was changed, so the caller
                // receives all four extras.
                saveAndFinish();
            }
        });

        // The header's imgSave view is reused as a Reset text button.
        TextView Save = (TextView) findViewById(R.id.imgSave);

        Save.setVisibility(View.VISIBLE);

        Save.setText(getMessage(ResourceLibSortActivity.this, "APP_Reset"));
        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restore the organization's default sort stored as "type|order"
                String sort = new OrganzationController().getString("SORT_RES_LIBRARY", ResourceLibSortActivity.this);
                // A missing stored default, or one without a '|', falls back to date and
                // descending.
                if (sort == null) sort = "";
                // The bar is escaped because split takes a regular expression, where a bare '|'
                // means alternation. Example: the APP_RL_SORT_TYPE message, then '|', then the
                // APP_RL_ORDER_ASC message gives field 1 and order 0.
                String[] split = sort.split("\\|");
                // The stored field part is compared with the localized messages rather than fixed
                // strings, so it must match their current wording.
                if (getMessage(ResourceLibSortActivity.this, "APP_RL_SORT_TITLE").equals(split[0])) {
                    currentSortByType = 0;
                    currentSortByTypeDesc = getMessage(ResourceLibSortActivity.this, "sortByTitle");
                } else {
                    if (getMessage(ResourceLibSortActivity.this, "APP_RL_SORT_TYPE").equals(split[0])) {
                        currentSortByType = 1;
                        currentSortByTypeDesc = getMessage(ResourceLibSortActivity.this, "APP_RL_ResType");
                    } else {
                        if (isResLib2)
                            currentSortByType = 1;
                        else
                            currentSortByType = 2;
                        currentSortByTypeDesc = getMessage(ResourceLibSortActivity.this, "APP_RL_RESOURCE_DATE");
                    }
                }
                if (split.length > 1 && getMessage(ResourceLibSortActivity.this, "APP_RL_ORDER_ASC").equals(split[1])) {
                    currentSortBy = 0;
                    currentSortByDesc = getMessage(ResourceLibSortActivity.this, "APP_RL_ASC");
                } else {
                    currentSortBy = 1;
                    currentSortByDesc = getMessage(ResourceLibSortActivity.this, "APP_RL_DES");
                }
                // Reset returns at once instead of redrawing the bullets.
                saveAndFinish();
            }
        });
    }

    /**
     * The keys match those onCreate reads, so the caller can pass the result back in unchanged
     * next time.
     */
    protected void saveAndFinish() {
        Intent response = new Intent();
        response.putExtra("Sortby ID", currentSortBy);
        response.putExtra("Sortby Desc", currentSortByDesc);
        response.putExtra("SortbyType ID", currentSortByType);
        response.putExtra("SortbyType Desc", currentSortByTypeDesc);
        setResult(RESULT_OK, response);
        finish();
    }

    /**
     * Both lists are cleared before they are rebuilt, so rebind can run again without duplicating
     * rows.
     */
    private void rebind() {
        loadSortBy();
        loadSortType();
    }

    private void loadSortBy() {
        ll_res_sort.removeAllViews();
        int count;
        // Two field rows (title, date) when isResLib2 is set, otherwise three (title, type, date).
        count = isResLib2 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            addSortBy(i);
        }
    }

    private void loadSortType() {
        ll_res_sort_type.removeAllViews();
        for (int i = 0; i < 2; i++) {
            addSortType(i);
        }
    }

    private void addSortBy(int i) {
        // Inflated without a parent; addView at the end attaches it to ll_res_sort.
        View view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_sort, null, false);
        TextViewPlus txt_title_dir = view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        if (i == 0) txt_title_dir.setText(getMessage(ResourceLibSortActivity.this, "sortByTitle"));
        else {
            // Index 1 is type only in the three-row list; any other row after the title row is
            // date.
            if (i == 1 && !isResLib2)
                txt_title_dir.setText(getMessage(ResourceLibSortActivity.this, "APP_RL_ResType"));
            else
                txt_title_dir.setText(getMessage(ResourceLibSortActivity.this, "APP_RL_RESOURCE_DATE"));
        }
        txt_title_dir.setTag(R.id.selected, i);
        ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
        // The row index is stored on the bullet so the click handler can read it back as an int.
        img_dir_bullet.setTag(i);
        img_dir_bullet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = (int) v.getTag();
                // Tapping the row that is already selected does nothing; otherwise every field
                // bullet is cleared before this one is marked, which keeps exactly one marked.
                if (selected != currentSortByType) {
                    resetSortBy();
                    // mutate() gives this bullet its own drawable state, so it is not shared with
                    // other drawables loaded from the same resource.
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                    currentSortByType = selected;
                    // The description is the row's shown label, which saveAndFinish returns to the
                    // caller.
                    currentSortByTypeDesc = txt_title_dir.getText().toString();
                }
            }
        });
        // The initial mark follows the index read from the Intent; an index outside the list marks
        // no row.
        if (i == currentSortByType)
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        else img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        ll_res_sort.addView(view);
    }

    /**
     * Each child is an item_dir_res_sort row, so each has an img_dir_bullet to clear.
     */
    private void resetSortBy() {
        if (ll_res_sort != null && ll_res_sort.getChildCount() > 0) {
            for (int i = 0; i < ll_res_sort.getChildCount(); i++) {
                View childAt = ll_res_sort.getChildAt(i);
                ((ImageView) childAt.findViewById(R.id.img_dir_bullet)).setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Builds order row i: 0 is ascending and 1 is descending, the same indices the Reset handler
     * sets.
     */
    private void addSortType(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_sort, null, false);
        TextViewPlus txt_title_dir = view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        if (i == 0) txt_title_dir.setText(getMessage(ResourceLibSortActivity.this, "APP_RL_ASC"));
        else if (i == 1)
            txt_title_dir.setText(getMessage(ResourceLibSortActivity.this, "APP_RL_DES"));
        txt_title_dir.setTag(R.id.selected, i);
        ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
        img_dir_bullet.setTag(i);
        img_dir_bullet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = (int) v.getTag();
                // Same single-selection rule as the field list, applied to ll_res_sort_type and
                // currentSortBy.
                if (selected != currentSortBy) {
                    resetSortType();
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                    currentSortBy = selected;
                    currentSortByDesc = txt_title_dir.getText().toString();
                }
            }
        });
        if (i == currentSortBy)
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        else img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        ll_res_sort_type.addView(view);
    }

    private void resetSortType() {
        if (ll_res_sort_type != null && ll_res_sort_type.getChildCount() > 0) {
            for (int i = 0; i < ll_res_sort_type.getChildCount(); i++) {
                View childAt = ll_res_sort_type.getChildAt(i);
                ((ImageView) childAt.findViewById(R.id.img_dir_bullet)).setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    @Override
    public void updateAnalytics(){
        AnalyticsDB analyticsDB = new AnalyticsDB(ResourceLibSortActivity.this);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(),
                "", "", "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "",
                "", APP_RL_SortbyType);
        analyticsDB.close();
    }
}
