/*
 * Collects location filter criteria (free text, zip, state with city, or the device position),
 * checks them, saves them in AppSharedPref and finishes back to the caller with a result code.
 * onCreate fills the fields from the saved values, and onClick handles the search, reset, near-me
 * and state-picker taps. Search and reset both end in performSearch, which stores the fields plus
 * lat/lng and finishes. Near-me first asks for location permission; onRequestPermissionsResult
 * replays the tap once it is granted. MyLocation then passes a position to the loc callback, which
 * stores the coordinates and also calls performSearch.
 */
package com.ElneZa.MemberSuite.LocatorModule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class FilterActivity extends BaseActivity implements View.OnClickListener {


    private ProgressDialog dataLoadProgress;

    private LinearLayout LLCurrentLocation;

    private TextView txtHeader, imgCancel, txtSearch, txtZipcode, txtState, txtSearchLocTitle,
            txtCity, txtOR, txtOR1, txtOR2, txtNearMe, txtReset;
    private EditText etSearch, etZipcode, etState, etCity;

    private MyLocation myLocation;
    /**
     * Stay 0.0 unless a location fix arrives; the search and reset paths set them back to 0.0
     * before saving, so only the near-me path stores real coordinates.
     */
    private double lat = 0.0, lng = 0.0;
    /**
     * Snapshots of the field text taken on search or reset; performSearch reads the EditTexts
     * directly rather than these.
     */
    private String Zip = "", State = "", City = "", Serach = "";
    /**
     * Built on first use by ShowStates and reused afterwards, so the state list is read from
     * StatesDB only once per activity.
     */
    private AlertDialog alertState = null;
    /**
     * Picks the result code in performSearch: true only after a Search tap, while reset and
     * near-me set it to false.
     */
    private boolean isSearchClicked = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.event_filter);

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(getMessage(this, "APP_Filter"));
        txtHeader.setVisibility(View.VISIBLE);

        imgCancel = findViewById(R.id.imgCancel);
        imgCancel.setText(getMessage(this, "APP_Cancel"));
        imgCancel.setVisibility(View.VISIBLE);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        LLCurrentLocation = (LinearLayout) findViewById(R.id.LLCurrentLocation);

        txtSearch = (TextView) findViewById(R.id.txtSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etZipcode = (EditText) findViewById(R.id.etZipcode);
        etState = (EditText) findViewById(R.id.etState);
        etCity = (EditText) findViewById(R.id.etCity);
        txtReset = (TextView) findViewById(R.id.txtReset);

        txtZipcode = (TextView) findViewById(R.id.txtZipcode);
        txtSearchLocTitle = (TextView) findViewById(R.id.txtSearchLocTitle);
        txtState = (TextView) findViewById(R.id.txtState);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtOR = (TextView) findViewById(R.id.txtOR);
        txtOR1 = (TextView) findViewById(R.id.txtOR1);
        txtOR2 = (TextView) findViewById(R.id.txtOR2);
        txtNearMe = (TextView) findViewById(R.id.txtNearMe);
        etState.setOnClickListener(this);
        txtSearch.setOnClickListener(this);
        LLCurrentLocation.setOnClickListener(this);
        txtReset.setOnClickListener(this);

        myLocation = new MyLocation();

        // Restores the last saved criteria; performSearch writes the same four keys, so reopening
        // the screen shows the previous filter.
        etSearch.setText(AppSharedPref.getString("Title", ""));
        etCity.setText(AppSharedPref.getString("City", ""));
        etState.setText(AppSharedPref.getString("State", ""));
        etZipcode.setText(AppSharedPref.getString("Zip", ""));

        etZipcode.setHint(getMessage(this, "APP_Zipcode"));


        txtZipcode.setText(getMessage(this, "APP_Zipcode"));
        txtSearchLocTitle.setText(getMessage(this, "APP_SEARCH_LOC_TITLE"));
        etSearch.setHint(getMessage(this, "APP_SEARCH_LOC_TITLE"));
        txtState.setText(getMessage(this, "APP_State"));
        etState.setHint(getMessage(this, "APP_State"));
        txtCity.setText(getMessage(this, "APP_City"));
        etCity.setHint(getMessage(this, "APP_City"));
        txtSearch.setText(getMessage(this, "APP_Search"));

        txtOR.setHint(getMessage(this, "APP_OR"));
        txtOR1.setHint(getMessage(this, "APP_OR"));
        txtOR2.setHint(getMessage(this, "APP_OR"));
        txtReset.setText(getMessage(this, "APP_Reset_ALL"));

        txtNearMe.setText(getMessage(this, "APP_Near_Me"));

        changeFontSize(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        hideKeyboard();

        switch (v.getId()) {
            case R.id.LLCurrentLocation:

                // Request code 5 ties this request to onRequestPermissionsResult, which clicks
                // this row again when access is granted.
                if (!CommonActivity.isLocationGranted()) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 5);

                } else {
                    isSearchClicked = false;
                    dataLoadProgress = new ProgressDialog(this);
                    dataLoadProgress.setMessage(getMessage(this, "APP_Acquire_location"));
                    dataLoadProgress.setIndeterminate(true);
                    dataLoadProgress.setCancelable(true);
                    dataLoadProgress.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
                    // Runs whenever the dialog goes away, both when the loc callback dismisses it
                    // and when the user cancels it, and stops timer1 if it was created.
                    dataLoadProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (myLocation.timer1 != null) {
                                myLocation.timer1.cancel();
                            }
                        }
                    });

                    dataLoadProgress.show();

                    // A false return means no location request was started, so the dialog is
                    // closed here; otherwise the loc callback closes it later.
                    boolean result = myLocation.getLocation(this, loc);
                    if (!result) {
                        dataLoadProgress.dismiss();
                        ShowAlert(getMessage(this, "unableGetLocation"));
                    }
                }
                break;
            case R.id.txtSearch:
                isSearchClicked = true;

                Serach = etSearch.getText().toString();
                Zip = etZipcode.getText().toString();
                State = etState.getText().toString();
                City = etCity.getText().toString();

                // State and city must be given together: State "Ohio" with City "" shows
                // enterCity. Zip "12345" with state and city empty passes all three checks,
                // because the third needs zip and free text both empty. All four empty shows
                // requireFieldToSearch.
                if (CommonFunctions.HasValue(State) && !CommonFunctions.HasValue(City)) {
                    ShowAlert(getMessage(this, "enterCity"));
                    break;
                } else if (!CommonFunctions.HasValue(State) && CommonFunctions.HasValue(City)) {
                    ShowAlert(getMessage(this, "selectState"));
                    break;
                } else if (!CommonFunctions.HasValue(Zip) &&
                        !CommonFunctions.HasValue(Serach) &&
                        (!CommonFunctions.HasValue(State) || !CommonFunctions.HasValue(City))) {
                    ShowAlert(getMessage(this, "requireFieldToSearch"));
                    break;
                }
                // Clears coordinates from an earlier near-me fix so they are not saved alongside a
                // text search.
                lat = 0.0;
                lng = 0.0;

                performSearch();
                break;

            // Reset empties every field and still calls performSearch, so the empty criteria are
            // saved and the caller gets RESULT_CANCELED.
            case R.id.txtReset:
                isSearchClicked = false;
                etZipcode.setText("");
                etState.setText("");
                etCity.setText("");
                etSearch.setText("");

                Serach = etSearch.getText().toString();
                Zip = etZipcode.getText().toString();
                State = etState.getText().toString();
                City = etCity.getText().toString();

                lat = 0.0;
                lng = 0.0;

                performSearch();
                break;

            case R.id.etState:
                // Counts the states already in the local StatesDB; with none stored,
                // startGetStatesListThread is called with Constants.WSUrl instead of opening the
                // picker.
                StatesDB adapter = new StatesDB(this);
                int count = adapter.GetCount();
                adapter.close();
                if (count > 0)
                    ShowStates();
                else
                    startGetStatesListThread(Constants.WSUrl, false);

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 5:
                String message = "";
                // Only the first grant result is checked; a grant replays the near-me click and
                // returns before the alert is reached.
                if (grantResults.length == 0) {
                    // do nothing
                } else if (requestCode == 5) {
                    // Yell if permssion was denied but if granted run same method as before
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // reexecute the same method
                        if (null != LLCurrentLocation)
                            LLCurrentLocation.performClick();
                        return;
                    } else {
                        message = "APP_Loc_Perm_Denied";
                    }
                }
                ShowAlert(getMessage(getApplicationContext(), message));
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void performSearch() {
        // Saved from the EditTexts, under the same keys onCreate reads back.
        AppSharedPref.putString("Title", etSearch.getText().toString());
        AppSharedPref.putString("City", etCity.getText().toString());
        AppSharedPref.putString("State", etState.getText().toString());
        AppSharedPref.putString("Zip", etZipcode.getText().toString());

        // Coordinates are stored as strings through concatenation, e.g. 40.5 becomes "40.5", and
        // 0.0 becomes "0.0" on the text and reset paths.
        AppSharedPref.putString("lat", "" + lat);
        AppSharedPref.putString("lng", "" + lng);

        Intent intent = new Intent(FilterActivity.this, HomeScreen.class);
        // Only a Search tap returns RESULT_OK; reset and a near-me fix return RESULT_CANCELED with
        // the same empty intent.
        if (isSearchClicked)
            setResult(Activity.RESULT_OK, intent);
        else
            setResult(Activity.RESULT_CANCELED, intent);

        finish();
    }


    /**
     * Passed to MyLocation.getLocation by the near-me tap. It dismisses the progress dialog first,
     * which also fires the dismiss listener. It then saves the coordinates and calls
     * performSearch, or shows unableGetLocation when the location is null.
     */
    MyLocation.LocationResult loc = new MyLocation.LocationResult() {

        @Override
        public void gotLocation(Location location) {

            dataLoadProgress.dismiss();

            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();

                performSearch();
            }
            else {
                ShowAlert(CommonActivity.getMessage(FilterActivity.this, "unableGetLocation"));
            }

        }
    };

    @Override
    public void ShowStates() {
        // The dialog is created only once; later taps reuse it, so states fetched after the first
        // build do not appear in it.
        if (alertState == null) {
            StatesDB adapter = new StatesDB(this);
            final String[] listState = adapter.GetStates();
            adapter.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(listState, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {
                    // Writes the chosen name into etState; a setItems list closes the dialog after
                    // a pick.
                    etState.setText(listState[position]);
                }
            });
            alertState = builder.create();
        }

        // Stops the same dialog from being shown again while it is already open after repeated
        // taps.
        if (null != alertState && !alertState.isShowing()) {
            alertState.show();
        }
    }
}
