/*
 * Shows the resource-library sort as a two-row list, with the field in row 0 and the order in row
 * 1; tapping a row opens a dialog of choices. Values start from the launching Intent's extras, and
 * saveAndFinish returns them with RESULT_OK under the same four keys. The tapped dialog index
 * becomes the ID directly, so field IDs follow the item order title, type, date, and order IDs
 * follow ascending, descending. A footer button returns the current choice, while Reset loads the
 * organization's stored default, redraws the list and returns that default.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationDropDown;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibSortFilter extends BaseActivity {


    protected CustomListView listView;
    protected TextView Save;
    private SortByFilterAdapter adapter;
    /**
     * Defaults are the date field (index 2) and descending order (index 1); these labels are
     * computed at construction, before onCreate.
     */
    protected String currentSortByDesc = getMessage(ResourceLibSortFilter.this, "APP_RL_DES");
    protected String currentSortByTypeDesc = getMessage(ResourceLibSortFilter.this, "APP_RL_RESOURCE_DATE");
    protected int currentSortBy = 1;
    protected int currentSortByType = 2;
    List<ValidationDropDown> sortByDropdownList = new ArrayList<ValidationDropDown>();
    List<ValidationDropDown> sortByTypeDropdownList = new ArrayList<ValidationDropDown>();
    /**
     * Footer that holds the sort button, inflated in inisializeview.
     */
    private View view;
    /**
     * Redraws the list when run; the null check covers a run before Rebind has created an adapter.
     */
    RunnableResponse performResponce = new RunnableResponse() {

        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter);
        if (getIntent() != null) {
            currentSortBy = getIntent().getIntExtra("Sortby ID", 1);
            currentSortByDesc = getIntent().getStringExtra("Sortby Desc");
            // There is no isResLib2 variant here, so the field fallback is the date index 2.
            currentSortByType = getIntent().getIntExtra("SortbyType ID", 2);
            // An absent description extra becomes null here.
            currentSortByTypeDesc = getIntent().getStringExtra("SortbyType Desc");
        }


        inisializeview();

    }

    /**
     * Offsets the header below the status bar and lifts the root view above the navigation bar on
     * API 19 and later. The casts require the header's parent to be a LinearLayout and the root
     * view's parent to be a FrameLayout.
     */
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(params);
            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams rvparam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rvparam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(rvparam);
        }
    }


    @SuppressLint("InflateParams")
    protected void inisializeview() {
        setHeader(getMessage(ResourceLibSortFilter.this, "APP_Sort_Filter"));
        // Font sizing runs before any rows exist; getView sizes the text of each row itself.
        changeFontSize(this);

        listView = (CustomListView) findViewById(R.id.LlListView);

        TextView txtSearch = (TextView) findViewById(R.id.txtSearch);

        // The search box in the shared member_filter layout is hidden on this screen.
        txtSearch.setVisibility(View.GONE);

        // Inflated with no parent; the list attaches it as a footer.
        view = getLayoutInflater().inflate(R.layout.footer_button, null);

        TextView txtSave = (TextView) view.findViewById(R.id.txtSave);

        txtSave.setText(getMessage(ResourceLibSortFilter.this, "App_Sort"));

        txtSave.setBackgroundColor(Constants.brandcolor);

        txtSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        // The footer is attached before Rebind sets the first adapter.
        listView.addFooterView(view);

        TextView back = (TextView) findViewById(R.id.back);

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        back.setText(getMessage(ResourceLibSortFilter.this, "APP_Back"));

        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header's imgSave view serves as the Reset button.
        Save = (TextView) findViewById(R.id.imgSave);

        Save.setVisibility(View.VISIBLE);

        Save.setText(getMessage(ResourceLibSortFilter.this, "APP_Reset_ALL"));
        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restore the organization's default sort stored as "type|order"
                String sort = new OrganzationController().getString("SORT_RES_LIBRARY", ResourceLibSortFilter.this);
                // A value without '|' falls back to descending.
                String[] split = sort.split("\\|");
                // The field part is matched against localized messages, so the stored default must
                // use their current wording.
                if (getMessage(ResourceLibSortFilter.this, "APP_RL_SORT_TITLE").equals(split[0])) {
                    currentSortByType = 0;
                    currentSortByTypeDesc = getMessage(ResourceLibSortFilter.this, "sortByTitle");
                } else {
                    if (getMessage(ResourceLibSortFilter.this, "APP_RL_SORT_TYPE").equals(split[0])) {
                        currentSortByType = 1;
                        currentSortByTypeDesc = getMessage(ResourceLibSortFilter.this, "APP_RL_ResType");
                    } else {
                        currentSortByType = 2;
                        currentSortByTypeDesc = getMessage(ResourceLibSortFilter.this, "APP_RL_RESOURCE_DATE");
                    }
                }
                if (split.length > 1 && getMessage(ResourceLibSortFilter.this, "APP_RL_ORDER_ASC").equals(split[1])) {
                    currentSortBy = 0;
                    currentSortByDesc = getMessage(ResourceLibSortFilter.this, "APP_RL_ASC");
                } else {
                    currentSortBy = 1;
                    currentSortByDesc = getMessage(ResourceLibSortFilter.this, "APP_RL_DES");
                }
                // A fresh adapter shows the reset values in the rows before the activity closes.
                Rebind();
                saveAndFinish();
            }
        });
        Rebind();
    }

    /**
     * Replaces the adapter instead of notifying the old one; getView reads the current fields, so
     * the new rows show the latest choice.
     */
    protected void Rebind() {

        adapter = new SortByFilterAdapter();
        listView.setAdapter(adapter);
    }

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
     * A fixed two-row adapter with no backing data; rows are identified by position alone.
     */
    private class SortByFilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // convertView is ignored and a new row is inflated on every call, so each row gets its
            // own listener and Desc reference.
            LayoutInflater m_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = m_inflater.inflate(R.layout.member_filter_item, null);
            final TextView titleView = (TextView) view.findViewById(R.id.txtTitle);
            final TextView Desc = (TextView) view.findViewById(R.id.txtDesc);
            // Title text is 2 sp larger than the description, on top of the tablet or phone base
            // size.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
            Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize));
            view.findViewById(R.id.imgUser).setVisibility(View.GONE);
            switch (position) {
                case 0:
                    setTitleDesc(titleView, Desc, "APP_RL_SortbyType", currentSortByTypeDesc);
                    // The field row opens its picker on click, like the order row.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The item order defines the field IDs: title 0, type 1, date 2.
                            CharSequence[] items = {getMessage(ResourceLibSortFilter.this, "sortByTitle"),
                                    CommonActivity.getMessage(ResourceLibSortFilter.this, "APP_RL_ResType"),
                                    CommonActivity.getMessage(ResourceLibSortFilter.this, "APP_RL_RESOURCE_DATE")};
                            openDropDown(items, position, Desc);
                        }
                    });
                    break;
                case 1:
                    setTitleDesc(titleView, Desc, "APP_RL_Sortby", currentSortByDesc);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item order defines the order IDs: ascending 0, descending 1.
                            CharSequence[] items = {CommonActivity.getMessage(ResourceLibSortFilter.this, "APP_RL_ASC"),
                                    CommonActivity.getMessage(ResourceLibSortFilter.this, "APP_RL_DES")};
                            openDropDown(items, position, Desc);
                        }
                    });
                    break;


            }
            return view;
        }

        private void setTitleDesc(TextView titleView, TextView desc, String title, String d) {
            titleView.setText(getMessage(ResourceLibSortFilter.this, title));
            desc.setText(d);
        }

        /**
         * Shows the items as a dialog list; position decides which field the tapped index writes.
         */
        private void openDropDown(final CharSequence[] items, final int position, final TextView desc) {

            AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibSortFilter.this);

            builder.setItems(items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int index) {
                    if (position == 0) {
                        // Example: tapping the third field item sets currentSortByType to 2 and
                        // shows its label in the row without rebuilding the list.
                        currentSortByType = index;
                        currentSortByTypeDesc = items[index].toString();
                        desc.setText(currentSortByTypeDesc);

                    } else {
                        currentSortBy = index;
                        currentSortByDesc = items[index].toString();
                        desc.setText(currentSortByDesc);

                    }

                }
            });


            builder.show();
        }
    }

    @Override
    public void onStart() {
        // The push animations run only while the inherited isCreated flag is set; clearing it
        // stops later starts of this activity from replaying them.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

        isCreated = false;
        super.onStart();
    }
}
