/*
 * Lets the user pick one resource-library category and, optionally, one of its subcategories, then
 * hands that choice back to the calling screen. onCreate seeds the selection from Intent extras
 * and asks ResourceLibRepository for the main categories. Their callback fills resCategoryList and
 * inflates one row per category into ll_dir_container. Clicking a row, or building the row that
 * matches the incoming category, requests that category's subcategories; their callback finds the
 * row by its R.id.selected tag and fills its ll_sub_filter. The four current* strings are the
 * shared selection state: click handlers write them and saveAndFinish returns them. callObject
 * keeps the latest request so that, after a 401, a fresh token lets onTokenReceived replay it.
 */
package com.ElneZa.MemberSuite.ResourceLibrary2;

import android.app.Dialog;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the refresh listener so pull-to-refresh reloads the category list, and TokenListener
 * so the repository can report the outcome of a token fetch started after a 401.
 */
public class ResourceLibFilterActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ResourceLibRepository.TokenListener {
    private LinearLayout ll_dir_container;
    private ScrollView sv_folder_view;

    /**
     * Working selection, where an empty string means nothing is chosen; seeded from the Intent,
     * changed by row clicks, cleared by Reset and collapse, and written back by saveAndFinish.
     */
    private String currentCategory, currentCategoryDesc = "", currentSubCategory, currentSubCategoryDesc = "";
    /**
     * Category whose subcategories were last requested; callbackSubCat reads it when the response
     * arrives to decide which row to fill.
     */
    private String selectedMainCatId;
    private TextViewPlus txt_title;
    private MySwipeRefreshLayout swipeContainer;
    private MaterialButtonPlus btn_save;
    /**
     * Localized filter label, used both as the screen header and as the last field of the
     * analytics record.
     */
    private String APP_Filter;

    /**
     * Created on the first non-empty response and then cleared and refilled, so later refreshes
     * reuse the same list.
     */
    private ArrayList<ResLibCatData> resCategoryList;

    /**
     * Most recent main- or sub-category request; onTokenReceived replays whichever one was stored
     * last.
     */
    private RetrofitCallObject callObject;
    private final String TAG = ResourceLibFilterActivity2.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_filter2);

        // The extra keys here are the same four that saveAndFinish writes, so the previous result
        // can be passed straight back in.
        if (getIntent() != null) {
            currentCategory = getIntent().getStringExtra("Category ID");
            currentCategoryDesc = getIntent().getStringExtra("Category Desc");
            currentSubCategory = getIntent().getStringExtra("SubCategory ID");
            currentSubCategoryDesc = getIntent().getStringExtra("SubCategory Desc");
        }
        //getting language labels
        APP_Filter = getMessage(this, "APP_Filter");

        // Runs after APP_Filter is loaded because the analytics row records that label.
        updateAnalytics();
        initializeView();
        changeFontSize(this);
        // Must follow initializeView, because the request starts the spinner on swipeContainer and
        // its callback fills ll_dir_container.
        getMainCategories();

    }

    /**
     * Looks up the views, applies localized labels and the brand color, and wires the back, search
     * and reset actions.
     */
    private void initializeView() {
        setHeader(APP_Filter);
        swipeContainer = (MySwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        // Configure refresh color
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        sv_folder_view = (ScrollView) findViewById(R.id.sv_folder_view);
        ll_dir_container = (LinearLayout) findViewById(R.id.ll_dir_container);

        //set labels to the fields
        txt_title = (TextViewPlus) findViewById(R.id.txt_cat_title);
        txt_title.setTag("donotchangefont");
        txt_title.setText(getMessage(ResourceLibFilterActivity2.this, "APP_RL_Category"));

        // Back only calls finish() and never calls setResult, so the caller gets RESULT_CANCELED
        // and the selection made here is dropped.
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Save Button
        btn_save = (MaterialButtonPlus) findViewById(R.id.btn_save);
        btn_save.setTag("donotchangefont");
        btn_save.setText(getMessage(ResourceLibFilterActivity2.this, "APP_Dir_Search_with_Filter"));
        btn_save.setBackgroundColor(MainFragment.brandcolor);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        //Reset Button
        TextView imgSave = (TextView) findViewById(R.id.imgSave);
        imgSave.setVisibility(View.VISIBLE);
        imgSave.setText(getMessage(ResourceLibFilterActivity2.this, "APP_Reset"));
        // Reset clears all four fields and returns at once, so the caller receives RESULT_OK with
        // empty strings rather than with no extras.
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCategory = "";
                currentCategoryDesc = "";
                currentSubCategory = "";
                currentSubCategoryDesc = "";
                saveAndFinish();
            }
        });
    }

    @Override
    public void updateStatusBar() {
        // On KitKat and later, pushes the header down by the stored status-bar margin and gives
        // the root a bottom margin for the navigation bar; only pre-Lollipop devices also get
        // FLAG_LAYOUT_NO_LIMITS. The casts depend on the header sitting in a LinearLayout and the
        // root in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(layoutParams);

            ConstraintLayout rootView = (ConstraintLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(params);
        }
    }

    /**
     * Starts a request only when the network is reachable and a user id exists; otherwise it shows
     * an error screen in place of the list. The spinner started here is stopped by the callback.
     */
    private void getMainCategories() {
        if (CommonFunctions.checkNetworkRechability(ResourceLibFilterActivity2.this)) {
            if (CommonFunctions.HasValue(GetUserID())) {
                swipeContainer.setRefreshing(true);
                callObject = new ResourceLibRepository().retrieveMainCategories(mainCatCallbacck);
            } else {
                showLoginRequired();
            }
        } else {
            showInternetWarning();
        }
    }

    /**
     * With a body, stops the spinner and rebuilds the rows only when data is non-empty. With no
     * body and code 401, it fetches a token and leaves the spinner running for the replayed
     * request or onTokenError. With any other code it stops the spinner. A null response does
     * nothing.
     */
    private Callback<ResLibCategoryBean> mainCatCallbacck = new Callback<ResLibCategoryBean>() {
        @Override
        public void onResponse(Call<ResLibCategoryBean> call, Response<ResLibCategoryBean> response) {
            if (response != null) {
                if (response.body() != null) {
                    swipeContainer.setRefreshing(false);

                    ResLibCategoryBean resLibCategStatusDetails = response.body();
                    if (resLibCategStatusDetails != null) {
                        AndroidLog.e(TAG, "Resources count : " + resLibCategStatusDetails.getTotalCount());
                        // Example: if a refresh returns zero categories, resCategoryList and the
                        // rows from the previous load stay as they were.
                        if (resLibCategStatusDetails.getData() != null && resLibCategStatusDetails.getData().size() > 0) {
                            if (resCategoryList == null)
                                resCategoryList = new ArrayList<>();
                            else
                                resCategoryList.clear();

                            resCategoryList.addAll(resLibCategStatusDetails.getData());

                            loadMainCategories();
                        }
                    }
                } else {
                    // token expired, fetch a new one and retry
                    if (response.code() == 401) {
                        ResourceLibRepository repository = new ResourceLibRepository();
                        // The activity is passed as both the context and the TokenListener that
                        // receives the new token or the error.
                        repository.retrieveToken(ResourceLibFilterActivity2.this, ResourceLibFilterActivity2.this);
                    } else {
                        swipeContainer.setRefreshing(false);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ResLibCategoryBean> call, Throwable t) {
            swipeContainer.setRefreshing(false);
            AndroidLog.e(TAG, "Error");
        }
    };

    /**
     * Records the category id before sending, so the response can be routed to that category's
     * row.
     */
    private void getSubCategories(String mainCategoryID) {
        swipeContainer.setRefreshing(true);
        selectedMainCatId = mainCategoryID;
        callObject = new ResourceLibRepository().retrieveSubCategories(mainCategoryID, callbackSubCat);
    }

    /**
     * Handles responses and 401s the same way as mainCatCallbacck, but it fills the selected row's
     * sub-list instead of the whole list, and any body, even an empty one, is passed on.
     */
    private Callback<List<ResSubCatData>> callbackSubCat = new Callback<List<ResSubCatData>>() {
        @Override
        public void onResponse(Call<List<ResSubCatData>> call, Response<List<ResSubCatData>> response) {
            if (response != null) {
                if (response.body() != null) {
                    swipeContainer.setRefreshing(false);
                    ArrayList<ResSubCatData> subCategList = (ArrayList<ResSubCatData>) response.body();
                    // Uses the field's value at the time the response arrives, which is the id
                    // from the latest getSubCategories call.
                    updateSubCategories(subCategList, selectedMainCatId);
                } else {
                    // token expired, fetch a new one and retry
                    if (response.code() == 401) {
                        ResourceLibRepository repository = new ResourceLibRepository();
                        repository.retrieveToken(ResourceLibFilterActivity2.this, ResourceLibFilterActivity2.this);
                    } else {
                        swipeContainer.setRefreshing(false);
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<List<ResSubCatData>> call, Throwable t) {
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Removes all rows before adding new ones, so a refresh never shows the same category twice.
     * Each row that matches currentCategory starts its own subcategory request.
     */
    private void loadMainCategories() {
        ll_dir_container.removeAllViews();

        for (ResLibCatData categData : resCategoryList) {
            addCategoryView(categData);
        }
    }

    /**
     * Inflates one category row and stores the category id under R.id.selected on both the row and
     * its title. getCategoryView finds rows by that tag on the row. A click toggles the row open
     * or closed.
     */
    private void addCategoryView(final ResLibCatData categData) {
        String categoryName = categData.getCategoryName();
        final View item_dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_res_filter, null, false);

        TextViewPlus txt_title_dir = (TextViewPlus) item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(categoryName);
        txt_title_dir.setTag(R.id.selected, categData.getId()); //Holding the category ID

        item_dir_view.setTag(R.id.selected, categData.getId()); //Holding the category ID

        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll_sub_filter = (LinearLayout) item_dir_view.findViewById(R.id.ll_sub_filter);
                ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
                ImageView img_dir_bullet = (ImageView) item_dir_view.findViewById(R.id.img_dir_bullet);

                // Collapsing the open category also deselects it and its subcategory, so saving
                // afterwards returns empty values.
                if (ll_sub_filter.getVisibility() == View.VISIBLE) {
                    ll_sub_filter.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);

                    //set values to empty as nothing is selected
                    currentCategory = "";
                    currentCategoryDesc = "";
                    currentSubCategory = "";
                    currentSubCategoryDesc = "";
                } else {
                    // Before selecting this row, collapses every row and clears all category
                    // bullets and this row's subcategory bullets, so only one category is ever
                    // marked.
                    collapseAllCategories();
                    resetMainCatSelection();
                    resetSubCatSelection(ll_sub_filter);

                    img_arrow.setSelected(true);
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());

                    // v is the row itself, so its R.id.selected tag holds this category's id.
                    currentCategory = v.getTag(R.id.selected).toString();
                    currentCategoryDesc = categData.getCategoryName();
                    currentSubCategory = "";
                    currentSubCategoryDesc = "";

                    // The sub-list stays hidden until the response arrives; updateSubCategories
                    // then expands it because this id now equals currentCategory.
                    getSubCategories(currentCategory);
                }
            }
        });

        ImageView img_dir_bullet = (ImageView) item_dir_view.findViewById(R.id.img_dir_bullet);
        // Preselects the row matching the incoming category (case-insensitive) and fetches its
        // subcategories right away, so the saved choice shows as selected and expanded when the
        // screen opens.
        if (categData.getId().equalsIgnoreCase(currentCategory)) {
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
            getSubCategories(currentCategory);
        } else {
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }

        LinearLayout ll_sub_filter = (LinearLayout) item_dir_view.findViewById(R.id.ll_sub_filter);
        // Tags the sub-list with the same id as its row.
        ll_sub_filter.setTag(R.id.selected, categData.getId());

        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Finds the row for the category, replaces its subcategory rows, and shows the arrow only when
     * there is at least one subcategory. Example: if the user collapses category A before A's
     * response arrives, currentCategory is "", so the list is filled but stays hidden.
     */
    private void updateSubCategories(ArrayList<ResSubCatData> subCatList, String selectedMainCatId) {
        View categView = getCategoryView(selectedMainCatId);
        LinearLayout ll_sub_filter = (LinearLayout) categView.findViewById(R.id.ll_sub_filter);
        ll_sub_filter.removeAllViews();

        ImageView img_arrow = (ImageView) categView.findViewById(R.id.img_arrow);

        if (subCatList != null && subCatList.size() > 0) {
            for (int i = 0; i < subCatList.size(); i++) {
                addSubCategory(subCatList.get(i), ll_sub_filter);
            }

            img_arrow.setVisibility(View.VISIBLE);

            //Expand the section if the current category is the one which is being updated
            if (selectedMainCatId.equals(currentCategory))
                ll_sub_filter.setVisibility(View.VISIBLE);
        } else {
            // With no subcategories, only the arrow is hidden; the sub-list's visibility is left
            // unchanged.
            img_arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one subcategory row and stores its id with plain setTag. A click on the marked row
     * clears the subcategory. A click on any other row marks that one and unmarks its siblings.
     * The category selection is not changed.
     */
    private void addSubCategory(final ResSubCatData subCatData, final LinearLayout ll_sub_filter) {
        View item_dir_view = LayoutInflater.from(this).inflate(R.layout.item_dir_filter, null, false);

        TextViewPlus tv_name = (TextViewPlus) item_dir_view.findViewById(R.id.tv_name);
        tv_name.setTag("donotchangefont");
        tv_name.setText(subCatData.getSubCategoryName());
        tv_name.setTag(R.id.selected, subCatData.getId());

        final ImageView img_dir_bullet = (ImageView) item_dir_view.findViewById(R.id.img_dir_bullet);
        img_dir_bullet.setTag(subCatData.getId());

        item_dir_view.setTag(subCatData.getId());//holding the id of subcategory

        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedSubCatId = v.getTag().toString();

                if (currentSubCategory.equals(selectedSubCatId)) {
                    img_dir_bullet.setImageResource(R.drawable.ic_bullet);
                    currentSubCategory = "";
                    currentSubCategoryDesc = "";
                } else {
                    resetSubCatSelection(ll_sub_filter);

                    currentSubCategory = selectedSubCatId;
                    currentSubCategoryDesc = subCatData.getSubCategoryName();
                    img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
                }
            }
        });

        // The initial bullet reflects currentSubCategory. Clicking a category clears that field,
        // so only a subcategory that is still selected, such as one passed in through the Intent,
        // is marked when its rows are built.
        if (subCatData.getId().equalsIgnoreCase(currentSubCategory)) {
            img_dir_bullet.setImageDrawable(GetDrawable(R.drawable.ic_bullet_set, MainFragment.brandcolor).mutate());
        } else {
            img_dir_bullet.setImageResource(R.drawable.ic_bullet);
        }

        ll_sub_filter.addView(item_dir_view);
    }

    /**
     * Scans the category rows in order and returns the first one whose R.id.selected tag matches
     * the id, ignoring case. It returns null when the container is empty or no row matches.
     */
    private View getCategoryView(String categoryID) {
        if (ll_dir_container != null && ll_dir_container.getChildCount() > 0) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View item_dir_view = ll_dir_container.getChildAt(i);
                if (item_dir_view.getTag(R.id.selected).toString().equalsIgnoreCase(categoryID))
                    return item_dir_view;
            }
        }

        return null;
    }

    /**
     * Resets the bullet image on every category row; the selection fields are not changed.
     */
    private void resetMainCatSelection() {
        if (ll_dir_container != null && ll_dir_container.getChildCount() > 0) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View categView = ll_dir_container.getChildAt(i);
                ImageView img_dir_bullet = (ImageView) categView.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Resets the bullet images within a single category's sub-list only.
     */
    private void resetSubCatSelection(LinearLayout ll_sub_filter) {
        if (ll_sub_filter != null && ll_sub_filter.getChildCount() > 0) {
            for (int j = 0; j < ll_sub_filter.getChildCount(); j++) {
                View item_dir_view = ll_sub_filter.getChildAt(j);
                ImageView img_dir_bullet = (ImageView) item_dir_view.findViewById(R.id.img_dir_bullet);
                img_dir_bullet.setImageResource(R.drawable.ic_bullet);
            }
        }
    }

    /**
     * Hides every sub-list and unselects every arrow but leaves bullets alone, which is why the
     * click handler also calls resetMainCatSelection.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View item_dir_view = ll_dir_container.getChildAt(i);
                LinearLayout ll_sub_filter = (LinearLayout) item_dir_view.findViewById(R.id.ll_sub_filter);
                ll_sub_filter.setVisibility(View.GONE);

                ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * The same four extra keys read in onCreate are returned. The descriptions match the current
     * selection, starting from the values passed in through the Intent.
     */
    private void saveAndFinish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Category ID", currentCategory);
        resultIntent.putExtra("Category Desc", currentCategoryDesc);
        resultIntent.putExtra("SubCategory ID", currentSubCategory);
        resultIntent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        // Save and Reset both report RESULT_OK, so the caller tells a reset apart only by the
        // empty IDs.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void updateAnalytics() {
        // Writes one CLICK analytics row with the selected menu, a GMT timestamp and the filter
        // label, then closes the database straight away.
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Filter);
        analyticsDB.close();
    }

    @Override
    public void onRefresh() {
        // Reloads the main categories. Rebuilding the rows also requests the subcategories of the
        // category that is still selected.
        getMainCategories();
    }

    @Override
    public void onTokenReceived(String accessToken) {
        // Replays the stored request through the repository, so the callback that got the 401 runs
        // again for the same main- or sub-category call.
        ResourceLibRepository repository = new ResourceLibRepository();
        repository.executePendingReq(callObject);
    }

    @Override
    public void onTokenError(ErrorInfo error) {
        // Always stops the spinner first. Error codes "21", "02" and "03" each get their own
        // handling; any other code, or an empty one, only stops the spinner.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
        String errCode = error.getERROR_CODE();
        String errTxt = error.getERROR_MESSAGE();
        //Session invalid, logout user
        if (CommonFunctions.HasValue(errCode) && errCode.equalsIgnoreCase("21")) {
            // The logout happens whether or not there is a message. The login screen opens only
            // through the dialog, so an empty errTxt means no dialog and no login prompt.
            logoutOnError();
            if (CommonFunctions.HasValue(errTxt)) {
                CustomDialog alert = new CustomDialog();
                alert.showAlert(ResourceLibFilterActivity2.this, "", errTxt, getMessage(this, "APP_OK"),
                        new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();

                                startLoginActivityForResult();
                            }
                        });
            }
        } else if (CommonFunctions.HasValue(errCode) && errCode.equalsIgnoreCase("02")) {
            // Shows a toast only, without logging out or showing a dialog.
            if (CommonFunctions.HasValue(errTxt)) {
                new CustomToast().showToast(ResourceLibFilterActivity2.this, errTxt);
            }
        } else if (CommonFunctions.HasValue(errCode) && errCode.equalsIgnoreCase("03")) {
            // Shows an alert whose button only dismisses it.
            if (CommonFunctions.HasValue(errTxt)) {
                CustomDialog alert = new CustomDialog();
                alert.showAlert(ResourceLibFilterActivity2.this, "", errTxt, getMessage(this, "APP_OK"),
                        new CustomDialog.AlertButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Shows the shared error screen in the appError view with the NO_SEARCH style and the
     * localized no-network message.
     */
    private void showInternetWarning() {
        String msg = getMessage(this, "internetUnavailable");
        AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
    }

    /**
     * Uses the same error screen and style as showInternetWarning, but with the localized
     * login-required message.
     */
    private void showLoginRequired() {
        String msg = getMessage(this, "requireLogin");
        AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, msg);
    }
}
