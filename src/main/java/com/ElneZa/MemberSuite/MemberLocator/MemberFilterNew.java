/*
 * Collects the member directory search filter and saves it. The form is filled from the prefs and
 * from MemberFilterViewModel, whose category and country lists may still be loading. For that
 * reason the categories and countries are bound again when the view model reports that retrieval
 * has finished. Organisation and location are picked on child screens whose results arrive in
 * onActivityResult. The category spinner is backed by two parallel lists, categories for display
 * and categoryCodes for stored values, with index 0 meaning any. Search hands the form to
 * storeFilter, while Reset clears the prefs and refills the form through bindStoredValues.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.viewmodels.MemberFilterViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Member directory filter (request 500 from MemberLocator): name, category, organisation
 * (OrgFilterActivity), location (AddressFilter), country, state, city and "my chapter only".
 * Search stores the choices in the "Mem..." prefs through MemberFilterViewModel, empties the
 * stored directory and returns RESULT_OK; Reset clears every choice.
 */
public class MemberFilterNew extends BaseActivity {

    /**
     * Request code for the organisation picker; its result carries org_code and org_desc.
     */
    private static final int REQ_ORG_FILTER = 501;
    private static final int REQ_ADDRESS_FILTER = 50;

    private MemberFilterViewModel memberFilterViewModel;
    private EditText edtFilterName, edtFilterCity;
    private Spinner spnFilterCategory, spnFilterCountry, spnFilterState;
    private TextView txtFilterOrg, txtFilterLocation, txtFilterSearch, txtFilterReset;
    private CheckBox chkFilterChapter;

    /**
     * Parallel to categoryCodes by index. Both are rebuilt together in bindCategories and read by
     * position in storeFilter.
     */
    private List<String> categories = new ArrayList<>();
    private List<String> categoryCodes = new ArrayList<>();
    /**
     * Current organisation and location picks. They are kept here between child screens and saved
     * only on Search.
     */
    private String orgCode = "", orgDesc = "", address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter_new);
        ChangeHeaderColor();
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Search_Filter"));
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtFilterName = findViewById(R.id.edtFilterName);
        edtFilterCity = findViewById(R.id.edtFilterCity);
        spnFilterCategory = findViewById(R.id.spnFilterCategory);
        spnFilterCountry = findViewById(R.id.spnFilterCountry);
        spnFilterState = findViewById(R.id.spnFilterState);
        txtFilterOrg = findViewById(R.id.txtFilterOrg);
        txtFilterLocation = findViewById(R.id.txtFilterLocation);
        txtFilterSearch = findViewById(R.id.txtFilterSearch);
        txtFilterReset = findViewById(R.id.txtFilterReset);
        chkFilterChapter = findViewById(R.id.chkFilterChapter);

        edtFilterName.setHint(getMessage(this, "APP_Dir_Search_Name_hint"));
        edtFilterCity.setHint(getMessage(this, "APP_City"));
        chkFilterChapter.setText(getMessage(this, "APP_My_Chapter"));
        txtFilterSearch.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        txtFilterSearch.setBackgroundColor(Constants.brandcolor);
        txtFilterReset.setText(getMessage(this, "APP_Reset_ALL"));
        txtFilterReset.setTextColor(Constants.brandcolor);

        // The chapter option is offered only to a signed-in user with a chapter.
        UserInfo user = MosaicApplication.getInstance().getLoggedInUser();
        // Hidden for a guest or a user without a chapter; storeFilter then ignores the box even if
        // it is ticked.
        chkFilterChapter.setVisibility(user != null && CommonFunctions.HasValue(user.CHAPTER) ? View.VISIBLE : View.GONE);

        // The view model is created directly from the factory, so this activity does not share it
        // with other screens.
        memberFilterViewModel = new ViewModelProvider.NewInstanceFactory().create(MemberFilterViewModel.class);
        memberFilterViewModel.init(this);
        memberFilterViewModel.isRetrieving().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRetrieving) {
                // A null value or a retrieval still in progress is ignored. On completion the
                // spinners are rebuilt so lists that arrived late replace the empty ones bound in
                // onCreate.
                if (isRetrieving != null && !isRetrieving) {
                    bindCategories();
                    bindCountries();
                }
            }
        });

        txtFilterOrg.setOnClickListener(clickListener);
        txtFilterLocation.setOnClickListener(clickListener);
        txtFilterSearch.setOnClickListener(clickListener);
        txtFilterReset.setOnClickListener(clickListener);

        spnFilterCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each country selection rebuilds the state list and tries to select the view
                // model's default state in it. A state missing from the new country's list falls
                // back to the blank entry.
                bindStates((String) parent.getItemAtPosition(position), memberFilterViewModel.getDefaultState());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the listeners are attached. It is called again after Reset to show the
        // cleared prefs.
        bindStoredValues();
    }

    @Override
    public void updateStatusBar() {
    }

    /**
     * Fills the form from the stored filter.
     */
    private void bindStoredValues() {
        edtFilterName.setText(AppSharedPref.getString("MemTitle", ""));
        edtFilterCity.setText(memberFilterViewModel.getDefaultCity());
        chkFilterChapter.setChecked(AppSharedPref.getBoolean("MemChapterOnly", false));
        ValidationCodeBean org = memberFilterViewModel.getDefaultOrg();
        // The stored organisation comes from the view model as a code and description pair, both
        // kept for showOrg and storeFilter.
        orgCode = org.getCODE();
        orgDesc = org.getDESCRIPTION();
        address = AppSharedPref.getString("MemAddress", "");
        showOrg();
        showLocation();
        bindCategories();
        bindCountries();
    }

    private void showOrg() {
        txtFilterOrg.setText(getMessage(this, "APP_Org_Name") + ": " + (CommonFunctions.HasValue(orgDesc) ? orgDesc : getMessage(this, "APP_Tab_Any")));
    }

    private void showLocation() {
        txtFilterLocation.setText(getMessage(this, "APP_Location_Star") + " " + (CommonFunctions.HasValue(address) ? address : getMessage(this, "APP_Tab_Any")));
    }

    /**
     * The first entry stands for any category; the stored category is selected again.
     */
    private void bindCategories() {
        List<String> names = memberFilterViewModel.getCategories().getValue();
        List<String> codes = memberFilterViewModel.getCategoryCodes().getValue();
        categories = new ArrayList<>();
        categoryCodes = new ArrayList<>();
        categories.add(getMessage(this, "APP_Tab_Any"));
        categoryCodes.add("");
        if (names != null && codes != null) {
            // The loop stops at the shorter list, so a name without a code is dropped. For
            // example, three names and two codes give the Any entry plus two categories.
            for (int i = 0; i < names.size() && i < codes.size(); i++) {
                categories.add(names.get(i));
                categoryCodes.add(codes.get(i));
            }
        }
        spnFilterCategory.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categories));
        // A stored "" matches the Any entry's code at index 0. A code no longer offered gives -1,
        // which is raised to 0.
        int selected = categoryCodes.indexOf(AppSharedPref.getString("MemCategory", ""));
        spnFilterCategory.setSelection(Math.max(selected, 0));
        // Shown only when there is at least one real category besides Any.
        spnFilterCategory.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void bindCountries() {
        String[] countries = memberFilterViewModel.getCountries();
        List<String> list = new ArrayList<>();
        // The blank first entry means no country; it is selected when the default country is not
        // in the list.
        list.add("");
        if (countries != null)
            list.addAll(Arrays.asList(countries));
        spnFilterCountry.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list));
        int selected = list.indexOf(memberFilterViewModel.getDefaultCountry());
        spnFilterCountry.setSelection(Math.max(selected, 0));
        // States are bound here directly rather than waiting for the selection listener, so the
        // state spinner matches the country as soon as the adapter is set.
        bindStates(list.get(Math.max(selected, 0)), memberFilterViewModel.getDefaultState());
    }

    /**
     * States are listed only for a country that has them; US aliases share one list.
     */
    private void bindStates(String country, String selectedState) {
        List<String> list = new ArrayList<>();
        list.add("");
        if (CommonFunctions.HasValue(country)) {
            // The country is first mapped by getCountryForStates before its states are looked up.
            // A null result leaves only the blank entry.
            String[] states = memberFilterViewModel.getStates(memberFilterViewModel.getCountryForStates(country));
            if (states != null)
                list.addAll(Arrays.asList(states));
        }
        spnFilterState.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list));
        int selected = list.indexOf(selectedState);
        spnFilterState.setSelection(Math.max(selected, 0));
        // With only the blank entry, the state spinner is hidden; storeFilter then saves "" as the
        // state.
        spnFilterState.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == txtFilterOrg) {
                startActivityForResult(new Intent(MemberFilterNew.this, OrgFilterActivity.class), REQ_ORG_FILTER);
            } else if (v == txtFilterLocation) {
                startActivityForResult(new Intent(MemberFilterNew.this, AddressFilter.class), REQ_ADDRESS_FILTER);
            } else if (v == txtFilterSearch) {
                storeFilter();
                memberFilterViewModel.clearMemberDirData();
                setResult(RESULT_OK);
                finish();
            } else if (v == txtFilterReset) {
                memberFilterViewModel.resetMemberFilterPref();
                // The coordinates are written as "0" here, the same "no location" value the
                // address screen's reset uses.
                AppSharedPref.putString("Memlat", "0");
                AppSharedPref.putString("Memlng", "0");
                memberFilterViewModel.clearMemberDirData();
                // The form is refilled from the reset prefs, and the screen stays open so the user
                // can search again.
                bindStoredValues();
            }
        }
    };

    private void storeFilter() {
        int categoryPos = spnFilterCategory.getSelectedItemPosition();
        // Position 0 is Any and gives "". The size checks guard against a position beyond lists
        // rebuilt since the selection.
        String category = categoryPos > 0 && categoryPos < categoryCodes.size() ? categoryCodes.get(categoryPos) : "";
        String categoryDesc = categoryPos > 0 && categoryPos < categories.size() ? categories.get(categoryPos) : "";
        // getSelectedItem gives null when a spinner has no adapter or no items, and that case is
        // saved as "".
        Object country = spnFilterCountry.getSelectedItem();
        Object state = spnFilterState.getSelectedItem();
        memberFilterViewModel.storeFilterOptions(edtFilterName.getText().toString().trim(),
                edtFilterCity.getText().toString().trim(),
                state != null ? state.toString() : "",
                country != null ? country.toString() : "",
                chkFilterChapter.getVisibility() == View.VISIBLE && chkFilterChapter.isChecked(),
                address, category, categoryDesc, orgCode, orgDesc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ORG_FILTER && resultCode == RESULT_OK && data != null) {
            // getStringExtra gives null when the picker returns without these extras.
            orgCode = data.getStringExtra("org_code");
            orgDesc = data.getStringExtra("org_desc");
            showOrg();
        } else if (requestCode == REQ_ADDRESS_FILTER) {
            // The address screen stores its result in the prefs; the extras win when present.
            address = AppSharedPref.getString("MemAddress", "");
            if (resultCode == RESULT_OK && data != null && data.hasExtra("MemAddr"))
                address = data.getStringExtra("MemAddr");
            showLocation();
            // City, state and country follow the place chosen there.
            edtFilterCity.setText(memberFilterViewModel.getDefaultCity());
            bindCountries();
        }
    }
}
