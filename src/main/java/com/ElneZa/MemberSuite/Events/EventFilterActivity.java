/*
 * Edits a region, country and state filter held in three string fields and stores them only on
 * Apply. onCreate seeds the fields from the view model's stored defaults. Each tap on a value row
 * opens showChoice, whose callback updates one field and calls showValues to redraw the labels and
 * show or hide the state row. Apply writes the three fields together with the stored city,
 * event-only flag and chapter, Reset clears the stored preferences, and Cancel writes nothing.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.viewmodels.EventFilterViewModel;

/**
 * Filter of the events list by region, country and state (NewEventsActivity, request 5010).
 * The lists come from EventFilterViewModel (Region, Countries and States tables, downloaded when
 * empty); the choice is stored through the view model's "Event..." preferences, which the events
 * list reads back. Apply and Reset close with RESULT_OK, Cancel with RESULT_CANCELED. City, "my
 * events only" and the chapter choice are kept as they were stored.
 */
public class EventFilterActivity extends BaseActivity implements View.OnClickListener {

    private EventFilterViewModel filterViewModel;
    private TextView txtRegionValue, txtCountryValue, txtStateValue;
    private String region = "", country = "", state = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_filter);

        // NewInstanceFactory.create just builds the object, so the view model is not kept in the
        // activity's ViewModelStore and a new one is made on every onCreate; init runs before any
        // getter below.
        filterViewModel = new ViewModelProvider.NewInstanceFactory().create(EventFilterViewModel.class);
        filterViewModel.init(this);

        // Starting from the stored values means reopening the screen shows the last applied
        // choice.
        region = filterViewModel.getDefaultRegion();
        country = filterViewModel.getDefaultCountry();
        state = filterViewModel.getDefaultState();

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(getMessage(this, "APP_Filter"));
        TextView imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        imgCancel.setOnClickListener(this);

        ((TextView) findViewById(R.id.txt_filter_region_label)).setText(getMessage(this, "App_Select_Region"));
        ((TextView) findViewById(R.id.txt_filter_country_label)).setText(getMessage(this, "APP_Country"));
        ((TextView) findViewById(R.id.txt_filter_state_label)).setText(getMessage(this, "APP_State"));

        txtRegionValue = findViewById(R.id.txt_filter_region);
        txtCountryValue = findViewById(R.id.txt_filter_country);
        txtStateValue = findViewById(R.id.txt_filter_state);
        txtRegionValue.setOnClickListener(this);
        txtCountryValue.setOnClickListener(this);
        txtStateValue.setOnClickListener(this);

        TextView txtApply = findViewById(R.id.txt_filter_apply);
        txtApply.setText(getMessage(this, "APP_Search"));
        txtApply.setOnClickListener(this);
        TextView txtReset = findViewById(R.id.txt_filter_reset);
        txtReset.setText(getMessage(this, "APP_Reset_ALL"));
        txtReset.setOnClickListener(this);

        showValues();
        changeFontSize(this);
    }

    private void showValues() {
        // An empty field shows the prompt text instead, so an empty string stands for "no filter"
        // in all three fields.
        txtRegionValue.setText(CommonFunctions.HasValue(region) ? region : getMessage(this, "App_Select_Region"));
        txtCountryValue.setText(CommonFunctions.HasValue(country) ? country : getMessage(this, "APP_Select_Country"));
        txtStateValue.setText(CommonFunctions.HasValue(state) ? state : getMessage(this, "APP_Select_State"));
        // States are offered only for a chosen country that has states.
        boolean hasStates = CommonFunctions.HasValue(country)
                && filterViewModel.getStateCount(filterViewModel.getCountryForStates(country)) > 0;
        findViewById(R.id.ll_filter_state).setVisibility(hasStates ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.txt_filter_region:
                // Lists are read when tapped, so values downloaded after the screen opened are
                // offered too.
                showChoice(getMessage(this, "App_Select_Region"), filterViewModel.getRegions(), new OnChoice() {
                    @Override
                    public void chosen(String value) {
                        region = value;
                        showValues();
                    }
                });
                break;
            case R.id.txt_filter_country:
                showChoice(getMessage(this, "APP_Select_Country"), filterViewModel.getCountries(), new OnChoice() {
                    @Override
                    public void chosen(String value) {
                        // A state belongs to one country, so changing the country clears it.
                        if (!value.equalsIgnoreCase(country))
                            state = "";
                        country = value;
                        showValues();
                    }
                });
                break;
            case R.id.txt_filter_state:
                // The state list is built for the country current at tap time.
                showChoice(getMessage(this, "APP_Select_State"), filterViewModel.getStates(filterViewModel.getCountryForStates(country)), new OnChoice() {
                    @Override
                    public void chosen(String value) {
                        state = value;
                        showValues();
                    }
                });
                break;
            case R.id.txt_filter_apply:
                filterViewModel.storeFilterOptions(filterViewModel.getDefaultCity(), state, region, country,
                        filterViewModel.getEventOnly(), filterViewModel.getDefaultChapter());
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.txt_filter_reset:
                // Reset clears the stored preferences directly and ignores the values edited on
                // this screen.
                filterViewModel.resetFilterPref();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Lets each value row pass its own code for setting its field once a dialog row is tapped.
     */
    private interface OnChoice {
        void chosen(String value);
    }

    /**
     * A single-choice list; the first row clears the value.
     */
    private void showChoice(String title, String[] values, final OnChoice onChoice) {
        // items has one extra slot: index 0 is "All" and values[i] sits at items[i + 1]. Example:
        // values {A, B} give {All, A, B}, and a null list still offers "All".
        final String[] items;
        if (values == null) {
            items = new String[]{getMessage(this, "APP_All")};
        } else {
            items = new String[values.length + 1];
            items[0] = getMessage(this, "APP_All");
            System.arraycopy(values, 0, items, 1, values.length);
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Row 0 maps to an empty string, which clears the field; any other row
                        // returns its text, so tapping index 2 in {All, A, B} returns "B".
                        onChoice.chosen(which == 0 ? "" : items[which]);
                    }
                })
                .show();
    }
}
