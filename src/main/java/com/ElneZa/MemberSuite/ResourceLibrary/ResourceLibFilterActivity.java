/*
 * Lets the user pick one resource-library category and, optionally, one of its subcategories, then
 * returns that choice to the caller as intent extras. onCreate reads any earlier selection from
 * the starting intent, logs an analytics row, wires the header buttons, and calls rebind. rebind
 * builds the list from the local categories table, or fetches categories from the server first
 * when that table is empty. Each category row is inflated together with its subcategory rows, and
 * tap listeners update the four selection fields that saveAndFinish writes back.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class ResourceLibFilterActivity extends BaseActivity {

    private ScrollView sv_folder_view;
    private LinearLayout ll_dir_container;
    private TextViewPlus txt_title;
    /**
     * Main categories last read by loadMainCategories; each entry becomes one row in
     * ll_dir_container.
     */
    private ArrayList<ResCategoryBean> resCategoryList;
    /**
     * Localized text used both as the header title and as the last analytics column, so it must be
     * set before updateAnalytics and initializeView run.
     */
    private String APP_Filter;
    private MaterialButtonPlus btn_save;

    /**
     * The descriptions are read from the intent, updated when rows are tapped, and cleared by
     * Reset.
     */
    private String currentCategoryDesc = "", currentSubCategoryDesc = "";
    /**
     * The ids use -1 for "nothing selected", both at start and after a collapse or Reset, and the
     * caller gets that same -1 back in the result.
     */
    private int currentCategory = -1, currentSubCategory = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_filter);
        // Missing id extras leave -1, but a missing description extra makes getStringExtra return
        // null, which replaces the "" default until a tap or Reset assigns a new value.
        if (getIntent() != null) {
            currentCategory = getIntent().getIntExtra("Category ID", -1);
            currentCategoryDesc = getIntent().getStringExtra("Category Desc");
            currentSubCategory = getIntent().getIntExtra("SubCategory ID", -1);
            currentSubCategoryDesc = getIntent().getStringExtra("SubCategory Desc");
        }

        APP_Filter = getMessage(this, "APP_Filter");
        updateAnalytics();
        initializeView();

        changeFontSize(this);
        rebind();
    }

    private void initializeView() {
        setHeader(APP_Filter);
        sv_folder_view = findViewById(R.id.sv_folder_view);
        ll_dir_container = findViewById(R.id.ll_dir_container);
        txt_title = findViewById(R.id.txt_cat_title);
        txt_title.setTag("donotchangefont");
        txt_title.setText(getMessage(this, "APP_RL_Category"));

        // Back calls finish without setResult, so the caller gets RESULT_CANCELED and no selection
        // extras.
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The search button returns the current selection unchanged.
        btn_save = findViewById(R.id.btn_save);
        btn_save.setTag("donotchangefont");
        btn_save.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        // A TextView acts as Reset: it clears all four fields first, so the caller receives -1 ids
        // and empty descriptions with RESULT_OK.
        TextView imgSave = findViewById(R.id.imgSave);
        imgSave.setVisibility(View.VISIBLE);
        imgSave.setText(getMessage(this, "APP_Reset"));
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCategory = -1;
                currentCategoryDesc = "";
                currentSubCategory = -1;
                currentSubCategoryDesc = "";
                saveAndFinish();
            }
        });

    }

    /**
     * Loads the categories from the local database, or fetches them from the server if none are stored.
     */
    private void rebind() {
        // Check data in local database
        SharingLibCategoriesDB db = new SharingLibCategoriesDB(this);
        // Only the count is needed here, so the database is opened and closed just for this check;
        // the rows themselves are read again in loadMainCategories.
        int mainCategorySize = db.getMainCategory().size();
        db.close();
        if (mainCategorySize > 0) {
            loadMainCategories();
        } else {
            getMainCategories();
        }
    }

    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerId = findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(layoutParams);

            ConstraintLayout rootView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams rootViewLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootViewLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rootViewLayoutParams);

        }
    }

    /**
     * To get the main categories from the server
     */
    private void getMainCategories() {
        // get the local database object
        SharingLibCategoriesDB db = new SharingLibCategoriesDB(this);
        // Deleting all record before inserting
        db.DeleteAllBeforeInsert = true;
        String SharingData = "";
        // The data string is empty and all request content goes in the "request body" parameter;
        // runCategories is the handler that runs after the call.
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", SharingData, runCategories, WSResponce.METHOD_POST);
        // post parameters
        wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getAppResCategories), "", ""));
        // Boolean that indicate if response should be stored in json
        wsRequest.SetUploadJsonResponce(true);
        // db is not closed in this method, because it is handed to the request together with the
        // delete-before-insert flag.
        wsRequest.SetdatabaseObj(db);
        WSResponce wsResponce = new WSResponce(this);
        wsResponce.AddRequest(wsRequest);
        /// Boolean to show the progress bar
        wsResponce.showProgressDialog(false);
        // This method builds no rows; the list appears only when runCategories calls
        // loadMainCategories.
        wsResponce.Start();
    }

    /**
     * Method handler when internet call completes for the categories
     */
    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // Rows are rebuilt from the database, not from the response itself, so this relies on
            // the response having been stored; if nothing was stored, the list stays empty and
            // nothing retries.
            loadMainCategories();
        }
    };

    /**
     * To load main categories from DB
     */
    private void loadMainCategories() {
        SharingLibCategoriesDB db = new SharingLibCategoriesDB(this);
        resCategoryList = db.getMainCategory();
        db.close();

        // Old rows are removed first so that a second load does not add duplicate rows.
        ll_dir_container.removeAllViews();
        for (ResCategoryBean bean : resCategoryList) {
            addCategoryView(bean);
        }
    }

    private void addCategoryView(ResCategoryBean bean) {
        String catName = bean.getCATEGORY();

        // Inflating with a null parent drops the layout params of the XML root, so the row takes
        // the container's default params.
        View item_dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_filter, null, false);
        TextViewPlus txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(catName);
        // Keyed tags are separate from the plain "donotchangefont" tag set above, so they don't
        // overwrite it; the click handler reads the id back from the row view through
        // R.id.selected.
        txt_title_dir.setTag(R.id.selected, bean.getCATEGORY_ID());
        txt_title_dir.setTag(R.id.total_size, bean.getTOTAL_FILES());
        item_dir_view.setTag(R.id.selected, bean.getCATEGORY_ID());
        item_dir_view.setTag(R.id.total_size, bean.getTOTAL_FILES());

        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll_sub_filter = item_dir_view.findViewById(R.id.ll_sub_filter);
                ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
                ImageView img_dir_bullet = item_dir_view.findViewById(R.id.img_dir_bullet);
                // Tapping an expanded row collapses it and clears the whole selection. Tapping a
                // collapsed row selects it: for example, with category 5 and subcategory 12
                // selected, tapping category 7 gives currentCategory 7 and currentSubCategory -1.
                if (ll_sub_filter.getVisibility() == View.VISIBLE) {
                    ll_sub_filter.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    currentCategory = -1;
                    currentCategoryDesc = "";
                    currentSubCategory = -1;
                    currentSubCategoryDesc = "";
                } else {
                    // These run before this row is expanded, so at most one row is expanded and
                    // marked afterward; only this row's subcategory bullets need clearing.
                    collapseAllCategories();
                    resetMainCatSelection();
                    resetSubCatSelection(ll_sub_filter);
                    ll_sub_filter.setVisibility(View.VISIBLE);
                    img_arrow.setSelected(true);
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                    currentCategory = (int) v.getTag(R.id.selected);
                    currentCategoryDesc = catName;
                    currentSubCategory = -1;
                    currentSubCategoryDesc = "";
                }
            }
        });

        ImageView img_arrow = item_dir_view.findViewById(R.id.img_arrow);
        ImageView img_dir_bullet = item_dir_view.findViewById(R.id.img_dir_bullet);
        // Marks the selection passed in through the intent when the row is first built.
        if (bean.getCATEGORY_ID() == currentCategory) {
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        } else {
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }
        // Check for subcategories in this category
        SharingLibCategoriesDB subCat = new SharingLibCategoriesDB(this);
        ArrayList<ResCategoryBean> subCatList = subCat.getSubCategories(bean.getCATEGORY_ID());
        subCat.close();
        LinearLayout ll_sub_filter = item_dir_view.findViewById(R.id.ll_sub_filter);
        ll_sub_filter.removeAllViews();
        // A null or empty list hides the arrow, but the row can still be tapped; its empty
        // container is simply shown or hidden.
        if (subCatList != null && subCatList.size() > 0) {
            for (int i = 0; i < subCatList.size(); i++) {
                addSubCategory(subCatList.get(i), ll_sub_filter);
            }
            img_arrow.setVisibility(View.VISIBLE);
            // A preselected category opens already expanded only when it has subcategories.
            if (bean.getCATEGORY_ID() == currentCategory) {
                ll_sub_filter.setVisibility(View.VISIBLE);
            }
        } else {
            img_arrow.setVisibility(View.GONE);
        }
        ll_dir_container.addView(item_dir_view);
    }

    /**
     * To add a subcategory row to the given container
     */
    private void addSubCategory(ResCategoryBean bean, LinearLayout ll_sub_filter) {
        View dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_filter, null, false);
        TextViewPlus tv_name = dir_view.findViewById(R.id.tv_name);
        tv_name.setTag("donotchangefont");
        tv_name.setText(bean.getCATEGORY());
        tv_name.setTag(R.id.selected, bean.getCATEGORY_ID());
        // Declared final so the click listener below can capture it.
        final ImageView img_dir_bullet = dir_view.findViewById(R.id.img_dir_bullet);
        img_dir_bullet.setTag(bean.getCATEGORY_ID());

        // The id is stored as the plain tag here, not a keyed one, and onClick reads it back from
        // that tag.
        dir_view.setTag(bean.getCATEGORY_ID());
        dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (int) v.getTag();
                // Tapping the selected subcategory deselects it; tapping another one clears the
                // sibling bullets in this container and selects it (for example, 12 selected and
                // 15 tapped gives currentSubCategory 15). Sub rows show only while their category
                // is expanded, and expanding sets currentCategory, so a chosen sub always belongs
                // to the current category.
                if (currentSubCategory == id) {
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    currentSubCategory = -1;
                    currentSubCategoryDesc = "";
                } else {
                    resetSubCatSelection(ll_sub_filter);
                    currentSubCategory = id;
                    currentSubCategoryDesc = bean.getCATEGORY();
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                }
            }
        });

        // Restores the subcategory bullet from the selection passed in through the intent.
        if (bean.getCATEGORY_ID() == currentSubCategory) {
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        } else {
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }
        ll_sub_filter.addView(dir_view);
    }

    /**
     * Changes only the bullet icons, not the selection fields; each child must contain
     * img_dir_bullet, or findViewById returns null and setImageResource throws.
     */
    private void resetMainCatSelection() {
        if (ll_dir_container != null && ll_dir_container.getChildCount() > 0) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View view = ll_dir_container.getChildAt(i);
                ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Same icon reset for one category's sub rows; subcategories in other rows are left untouched.
     */
    private void resetSubCatSelection(LinearLayout ll_sub_filter) {
        if (ll_sub_filter != null && ll_sub_filter.getChildCount() > 0) {
            for (int i = 0; i < ll_sub_filter.getChildCount(); i++) {
                View view = ll_sub_filter.getChildAt(i);
                ImageView img_dir_bullet = view.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Hides every subcategory list and clears every arrow state, but leaves the selection fields
     * and bullets as they are.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View v = ll_dir_container.getChildAt(i);
                LinearLayout ll_sub_filter = v.findViewById(R.id.ll_sub_filter);
                ll_sub_filter.setVisibility(View.GONE);
                ImageView img_arrow = v.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
            }
        }
    }

    private void saveAndFinish() {
        Intent intent = new Intent();
        // The keys match those read in onCreate, so the result can be passed straight back in to
        // reopen the screen with the same selection.
        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        // Both the search button and Reset end here with RESULT_OK; a reset shows up to the caller
        // only as -1 ids.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateAnalytics() {
        // Saving resource logs
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        // Timestamp in GMT, formatted as, for example, 2000-01-31T14:05:09.
        String ts = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        // Records one CLICK row for the selected menu, tagged with the filter title; all other
        // columns are left empty.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "",
                "CLICK", "", ts,
                "", "", "", "",
                APP_Filter);
        analyticsDB.close();
    }
}
