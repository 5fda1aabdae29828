/*
 * Shows a two-row filter screen for picking a resource library category and sub-category, then
 * hands the choice back to the calling activity as a result. The starting selection arrives in
 * intent extras, and -1 with an empty description means "nothing chosen". Tapping a row reads a
 * local table. If the table has rows, a pick-list dialog opens. If it is empty, a web-service
 * request fills it and refreshes the list, and the user has to tap again. Search returns the
 * current selection; Reset All returns -1 and empty descriptions for both.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibSubCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationDropDown;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection lives in the fields below and not in the adapter, so the adapter can be rebuilt or
 * refreshed at any time and its rows reread the current values.
 */
public class ResourceLibCatFilter extends BaseActivity {

    protected CustomListView listView;
    protected SharingLibFilterAdapter adapter;
    protected View view;
    /**
     * Both dialogs are built once and reused. The sub-category dialog is set back to null whenever
     * the category changes, so it gets rebuilt for the new category.
     */
    protected AlertDialog alertCategory, alertSubCategory;
    protected String currentCategoryDesc = "", currentSubCategoryDesc = "";
    /**
     * -1 means no selection. The sub-category row refuses to open while currentCategory is still
     * -1.
     */
    protected int currentCategory = -1, currentSubCategory = -1;
    protected List<ValidationDropDown> categoryDropdownList = new ArrayList<ValidationDropDown>();
    protected List<ValidationDropDown> subCategoryDropdownList = new ArrayList<ValidationDropDown>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter);
        // If an extra is missing, the IDs fall back to -1 and the descriptions become null,
        // because getStringExtra returns null for absent keys.
        if (getIntent() != null) {
            currentCategory = getIntent().getIntExtra("Category ID", -1);
            currentCategoryDesc = getIntent().getStringExtra("Category Desc");
            currentSubCategory = getIntent().getIntExtra("SubCategory ID", -1);
            currentSubCategoryDesc = getIntent().getStringExtra("SubCategory Desc");
        }
        inisializeview();

    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the status bar height and the root is
        // lifted by the navigation bar height, so neither is drawn under the system bars. The
        // casts require the header's parent to be a LinearLayout and the root's parent to be a
        // FrameLayout.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Below Lollipop, FLAG_LAYOUT_NO_LIMITS lets the window extend under the bars, and the
            // margins set next make room for them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(layoutParams);

            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootLayout.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Wires up the header, the footer Search button, Back and Reset All, then binds the adapter.
     * The footer has to be added before setAdapter for older ListView versions to accept it.
     */
    private void inisializeview() {
        setHeader(getMessage(this, "APP_Search_Filter"));
        changeFontSize(this);
        listView = (CustomListView) findViewById(R.id.LlListView);

        TextView txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtSearch.setVisibility(View.GONE);
        LayoutInflater vi = getLayoutInflater();
        view = vi.inflate(R.layout.footer_button, null);
        TextView txtDone = (TextView) view.findViewById(R.id.txtSave);
        txtDone.setText(getMessage(this, "APP_Search"));
        txtDone.setBackgroundColor(Constants.brandcolor);

        txtDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        listView.addFooterView(view);

        TextView txtBack = (TextView) findViewById(R.id.back);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        txtBack.setText(getMessage(this, "APP_Back"));

        // Back finishes without calling setResult, so the caller receives no result extras and
        // keeps its previous filter.
        findViewById(R.id.llBackButton).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        TextView txtReset = (TextView) findViewById(R.id.imgSave);
        txtReset.setVisibility(View.VISIBLE);
        txtReset.setText(getMessage(this, "APP_Reset_ALL"));
        // Reset clears all four fields before saveAndFinish runs, so the caller gets -1 and "" for
        // both levels.
        txtReset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentCategory = -1;
                currentCategoryDesc = "";
                currentSubCategory = -1;
                currentSubCategoryDesc = "";

                Rebind();
                saveAndFinish();
            }
        });

        Rebind();

    }

    /**
     * Builds a new adapter instead of notifying the old one, so both rows are inflated again from
     * the current field values.
     */
    private void Rebind() {
        adapter = new SharingLibFilterAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Uses the same four extra keys that onCreate reads, so the caller can pass the result
     * straight back in when it reopens this screen.
     */
    public void saveAndFinish() {
        Intent intent = new Intent();

        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs once a web-service request completes. It only refreshes the rows and does not open a
     * dialog, which is why the user must tap again after a fetch.
     */
    RunnableResponse performResponce = new RunnableResponse() {

        @Override
        public void run() {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * Posts the category request to the GetData endpoint. SetdatabaseObj together with
     * SetUploadJsonResponce makes the request machinery store the JSON reply in the category
     * table, which the next tap's GetCount then finds.
     */
    protected void getMainCategories() {
        SharingLibCategoriesDB categoryDB = new SharingLibCategoriesDB(this);
        WSResponce wsRes = new WSResponce(this);
        WSRequest wsreq = new WSRequest(Constants.WSUrl + "/GetData",
                "", performResponce,
                WSResponce.METHOD_POST);
        wsreq.AddParameters(
                "request body",
                CommonFunctions.getRequestBody(
                        getString(R.string.getAppResCategories), "", ""));

        wsreq.SetUploadJsonResponce(true);
        wsreq.SetdatabaseObj(categoryDB);
        wsRes.AddRequest(wsreq);
        wsRes.Start();

    }

    /**
     * Same flow as getMainCategories, but it uses the sub-category request name and stores the
     * reply in the sub-category table.
     */
    protected void getSubCategories() {
        SharingLibSubCategoriesDB subCategoryDB = new SharingLibSubCategoriesDB(this);
        WSResponce wsRes = new WSResponce(this);
        WSRequest wsreq = new WSRequest(Constants.WSUrl + "/GetData",
                "", performResponce,
                WSResponce.METHOD_POST);
        wsreq.AddParameters(
                "request body",
                CommonFunctions.getRequestBody(
                        getString(R.string.getResSubCategories), "", ""));

        wsreq.SetUploadJsonResponce(true);
        wsreq.SetdatabaseObj(subCategoryDB);
        wsRes.AddRequest(wsreq);
        wsRes.Start();

    }

    @Override
    public void onStart() {
        // The push animation plays only on the first start after the inherited isCreated flag was
        // set. Clearing the flag keeps it from playing again when the activity returns from the
        // background.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        isCreated = false;
        super.onStart();
    }

    /**
     * A fixed two-row adapter: row 0 is the category and row 1 is the sub-category. getItem and
     * getItemId are unused placeholders.
     */
    private class SharingLibFilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh row and ignores convertView, which costs little with only
            // two rows. It also guarantees that each row gets its own click listener for its
            // position.
            View row = vi.inflate(R.layout.member_filter_item, null);
            final TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            final TextView txtDesc = (TextView) row.findViewById(R.id.txtDesc);

            int fontSize = CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize;

            // The title is drawn 2sp larger than the description. For example, a base size of 14
            // gives a 16sp title and a 14sp description.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);
            txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            row.findViewById(R.id.imgUser).setVisibility(View.GONE);

            switch (position) {
                case 0:
                    setTitleDesc(txtTitle, txtDesc, "APP_RL_Category", currentCategoryDesc);

                    row.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The category table is checked at tap time. If it is empty,
                            // categories are fetched from the service and the user must tap
                            // again once the data is stored.
                            SharingLibCategoriesDB categoryDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
                            int count = categoryDB.GetCount();
                            categoryDB.close();
                            if (count > 0)
                                showCategories(txtDesc);
                            else
                                getMainCategories();
                        }
                    });

                    break;
                case 1:
                    setTitleDesc(txtTitle, txtDesc, "APP_RL_SubCategory", currentSubCategoryDesc);

                    row.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A sub-category list only makes sense inside a chosen category, so
                            // the user is asked to pick a category first.
                            if (currentCategory != -1) {
                                SharingLibSubCategoriesDB subcategoryDb = new SharingLibSubCategoriesDB(ResourceLibCatFilter.this);
                                int count = subcategoryDb.GetCount();
                                subcategoryDb.close();

                                if (count > 0)
                                    showSubCategories(txtDesc);
                                else {
                                    // When the local table is empty, the fetch starts and "no
                                    // result" is shown at the same time. The list only becomes
                                    // available on a later tap.
                                    getSubCategories();
                                    ShowAlert(getMessage(ResourceLibCatFilter.this, "APP_No_Result"));
                                }
                            } else
                                ShowAlert(getMessage(ResourceLibCatFilter.this, "APP_Select_Category"));
                        }
                    });

                    break;

            }

            return row;
        }

        private void showCategories(final TextView txtView) {
            // The category dialog is built only once, so categories stored after it was first
            // created will not appear in it.
            if (alertCategory == null) {
                categoryDropdownList.clear();
                SharingLibCategoriesDB categoryDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
                categoryDropdownList = categoryDB.getCategoryDropdownList();
                // The IDs and descriptions are copied into parallel arrays so that the dialog's
                // which index maps straight to both. For example, which = 2 selects catID[2] and
                // catDesc[2].
                final Integer catID[] = new Integer[categoryDropdownList.size()];
                final String catDesc[] = new String[categoryDropdownList.size()];
                for (int i = 0; i < categoryDropdownList.size(); i++) {
                    catID[i] = categoryDropdownList.get(i).CATEGORY_ID;
                    catDesc[i] = categoryDropdownList.get(i).CATEGORY;
                }
                categoryDB.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibCatFilter.this);

                builder.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, catDesc),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Goes through setCategory instead of setting the fields directly,
                                // so that a change of category also resets the sub-category.
                                setCategory(catID[which], catDesc[which], txtView);
                            }
                        });

                alertCategory = builder.create();

            }
            if (alertCategory != null && !alertCategory.isShowing())
                alertCategory.show();
        }

        private void showSubCategories(final TextView txtView) {
            subCategoryDropdownList.clear();
            // The sub-category rows are read through the category database object and filtered by
            // currentCategory. This list is reread on every tap, even when the cached dialog is
            // then reused.
            SharingLibCategoriesDB categoryDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
            subCategoryDropdownList = categoryDB.getSubCategoryDropdownList(currentCategory);
            // An empty list for the chosen category shows "no result" instead of an empty dialog.
            if (subCategoryDropdownList.size() > 0) {
                if (alertSubCategory == null) {
                    final Integer catID[] = new Integer[subCategoryDropdownList.size()];
                    final String catDesc[] = new String[subCategoryDropdownList.size()];
                    final Integer categoryID[] = new Integer[subCategoryDropdownList.size()];
                    final String categoryDesc[] = new String[subCategoryDropdownList.size()];

                    for (int i = 0; i < subCategoryDropdownList.size(); i++) {
                        catID[i] = subCategoryDropdownList.get(i).CATEGORY_ID;
                        catDesc[i] = subCategoryDropdownList.get(i).CATEGORY;
                    }
                    categoryDB.close();
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibCatFilter.this);

                    builder.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, catDesc),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking a sub-category updates only its own row and fields.
                                    // It does not touch the category or the cached dialog.
                                    txtView.setText(catDesc[which]);
                                    currentSubCategoryDesc = catDesc[which];
                                    currentSubCategory = catID[which];
                                }
                            });

                    alertSubCategory = builder.create();

                }
                if (alertSubCategory != null && !alertSubCategory.isShowing())
                    alertSubCategory.show();
            } else
                ShowAlert(getMessage(ResourceLibCatFilter.this, "APP_No_Result"));
        }

        private void setCategory(int id, String desc, TextView txtView) {
            // Picking the same category again keeps the current sub-category. For example, going
            // from category 3 to 5 clears the sub-category to -1 and "", but picking 3 again while
            // on 3 leaves it unchanged.
            if (currentCategory != id) {
                // a new category invalidates the chosen sub category
                currentSubCategoryDesc = "";
                currentSubCategory = -1;
                alertSubCategory = null;
                // The refresh redraws row 1 so it shows the cleared sub-category text straight
                // away.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            // These run after the comparison above, which needs the old currentCategory to detect
            // the change.
            txtView.setText(desc);
            currentCategory = id;
            currentCategoryDesc = desc;

        }

        /**
         * The title is a message key resolved through getMessage, while the description is shown
         * as given.
         */
        private void setTitleDesc(TextView txtView, TextView txtViewDesc, String title, String desc) {
            txtView.setText(getMessage(ResourceLibCatFilter.this, title));
            txtViewDesc.setText(desc);
        }
    }

}
