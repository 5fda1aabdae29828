/*
 * Lets the user pick the location part of the member filter, either typed as a zip code or as
 * city, state and country, or taken from the device's current location, plus an optional radius in
 * a seek bar. onCreate fills the form from the stored prefs. Done goes through applyAddress, which
 * geocodes the place, and the current-location link goes through useCurrentLocation, which may
 * first ask for permission. Both end in finishWith, which calls store to write the prefs and then
 * returns the result. Reset writes an empty location through the same store. The radius field is
 * shared by the seek bar listener, showRadius and store.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MyLocation;

/**
 * Location part of the member filter (request 50 from MemberFilter and MemberFilterNew): a zip
 * code, or city, state and country, or the device's current location, plus an optional radius.
 * Done resolves the place to coordinates and stores it in the "Mem..." prefs (MemZip, MemCity,
 * MemState, MemCountry, MemAddress, Memlat, Memlng, MemRadius and the enabled flags), and returns
 * the address and coordinates as MemAddr, Memlat and Memlng.
 */
public class AddressFilter extends BaseActivity {

    /**
     * Upper end of the seek bar; the bar itself starts at 0 and the listener lifts 0 to 1.
     */
    private static final int MAX_RADIUS = 500;

    private EditText edtAddrZip, edtAddrCity, edtAddrState, edtAddrCountry;
    private CheckBox chkAddrRadius;
    private SeekBar seekAddrRadius;
    private TextView txtAddrRadius, txtAddrCurrentLocation, txtAddrDone, txtAddrClear;
    private MyLocation myLocation;
    /**
     * Radius used when no positive radius is stored, since store writes -1 whenever the radius is
     * off.
     */
    private int radius = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_address_filter);
        ChangeHeaderColor();
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Location_Star"));
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtAddrZip = findViewById(R.id.edtAddrZip);
        edtAddrCity = findViewById(R.id.edtAddrCity);
        edtAddrState = findViewById(R.id.edtAddrState);
        edtAddrCountry = findViewById(R.id.edtAddrCountry);
        chkAddrRadius = findViewById(R.id.chkAddrRadius);
        seekAddrRadius = findViewById(R.id.seekAddrRadius);
        txtAddrRadius = findViewById(R.id.txtAddrRadius);
        txtAddrCurrentLocation = findViewById(R.id.txtAddrCurrentLocation);
        txtAddrDone = findViewById(R.id.txtAddrDone);
        txtAddrClear = findViewById(R.id.txtAddrClear);

        edtAddrZip.setHint(getMessage(this, "APP_Zipcode"));
        edtAddrCity.setHint(getMessage(this, "APP_City"));
        edtAddrState.setHint(getMessage(this, "APP_State"));
        edtAddrCountry.setHint(getMessage(this, "APP_Country"));
        chkAddrRadius.setText(getMessage(this, "APP_Radius"));
        txtAddrCurrentLocation.setText(getMessage(this, "APP_CurrentLocation"));
        txtAddrCurrentLocation.setTextColor(Constants.brandcolor);
        txtAddrDone.setText(getMessage(this, "APP_Done"));
        txtAddrDone.setBackgroundColor(Constants.brandcolor);
        txtAddrClear.setText(getMessage(this, "APP_Reset_ALL"));
        txtAddrClear.setTextColor(Constants.brandcolor);

        // The form starts from the stored location.
        edtAddrZip.setText(AppSharedPref.getString("MemZip", ""));
        edtAddrCity.setText(AppSharedPref.getString("MemCity", ""));
        edtAddrState.setText(AppSharedPref.getString("MemState", ""));
        edtAddrCountry.setText(AppSharedPref.getString("MemCountry", "USA"));
        // A stored -1 (radius off) or any other non-positive value keeps the default of 25.
        if (AppSharedPref.getInt("MemRadius", -1) > 0)
            radius = AppSharedPref.getInt("MemRadius", -1);
        chkAddrRadius.setChecked(AppSharedPref.getBoolean("MemRadiusEnabled", false));

        seekAddrRadius.setMax(MAX_RADIUS);
        // The progress is set before the listener is attached, so this first value does not pass
        // through the minimum-of-one rule; it is already positive.
        seekAddrRadius.setProgress(radius);
        // The bar can only be moved while the radius box is ticked; the box listener below keeps
        // this in step.
        seekAddrRadius.setEnabled(chkAddrRadius.isChecked());
        showRadius();
        seekAddrRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A radius is at least one mile.
                radius = Math.max(1, progress);
                showRadius();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        chkAddrRadius.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                seekAddrRadius.setEnabled(isChecked);
            }
        });

        // Created once per screen and reused for every current-location request, including the
        // retry after a permission grant.
        myLocation = new MyLocation();
        txtAddrCurrentLocation.setOnClickListener(clickListener);
        txtAddrDone.setOnClickListener(clickListener);
        txtAddrClear.setOnClickListener(clickListener);
    }

    @Override
    public void updateStatusBar() {
    }

    private void showRadius() {
        txtAddrRadius.setText(radius + "");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == txtAddrDone) {
                applyAddress();
            } else if (v == txtAddrClear) {
                edtAddrZip.setText("");
                edtAddrCity.setText("");
                edtAddrState.setText("");
                edtAddrCountry.setText("USA");
                // The box is cleared before store runs because store reads it, so the reset always
                // writes MemRadiusEnabled false and MemRadius -1.
                chkAddrRadius.setChecked(false);
                // An empty address makes store write MemLocationEnabled false; the country goes
                // back to the same "USA" default the form uses.
                store("", "", "", "USA", "", "0", "0");
                setResult(RESULT_OK, new Intent().putExtra("MemAddr", "").putExtra("Memlat", "0").putExtra("Memlng", "0"));
                finish();
            } else if (v == txtAddrCurrentLocation) {
                useCurrentLocation();
            }
        }
    };

    /**
     * A zip code wins; otherwise city and country are needed (state too within the US). The place
     * must resolve to coordinates.
     */
    private void applyAddress() {
        String zip = edtAddrZip.getText().toString().trim();
        String city = edtAddrCity.getText().toString().trim();
        String state = edtAddrState.getText().toString().trim();
        String country = edtAddrCountry.getText().toString().trim();
        String address;
        // Any zip makes the other fields irrelevant to the address and to the geocoding query,
        // even if they are filled in.
        if (CommonFunctions.HasValue(zip)) {
            address = zip;
        } else if (CommonFunctions.HasValue(city) && CommonFunctions.HasValue(country)
                && (CommonFunctions.HasValue(state) || !CommonFunctions.isUnitedStates(country))) {
            address = city + (CommonFunctions.HasValue(state) ? ", " + state : "") + ", " + country;
        } else {
            // The message names what is missing, judged by which fields are filled: a city alone
            // asks for a state or zip, a state alone asks for a city or zip, and neither asks for
            // both. A city and state with no country also gets the state-or-zip message.
            String key;
            if (CommonFunctions.HasValue(city)) {
                key = "stateORZip";
            } else if (CommonFunctions.HasValue(state)) {
                key = "cityORZip";
            } else {
                key = "stateCityORZip";
            }
            Toast.makeText(this, getMessage(this, key), Toast.LENGTH_SHORT).show();
            return;
        }

        // The geocoding query is ordered country, state, city, unlike the displayed address. For
        // example "France,,Paris" is sent when the state is empty.
        Address location = CommonFunctions.getLocationInfo(CommonFunctions.HasValue(zip) ? zip : country + "," + state + "," + city, this);
        if (location == null) {
            Toast.makeText(this, getMessage(this, "APP_No_Addr_Found"), Toast.LENGTH_LONG).show();
            return;
        }
        // Coordinates travel as strings, the same form store and the reset path use ("0" for
        // none).
        finishWith(zip, city, state, country, address, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    private void useCurrentLocation() {
        // A permission request is made only when neither fine nor coarse location is granted;
        // holding either one is enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            return;
        }
        boolean ret = myLocation.getLocation(this, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(final Location location) {
                // The result is handled on the UI thread so the toast and finish run there,
                // whatever thread calls back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (location == null) {
                            Toast.makeText(AddressFilter.this, getMessage(AddressFilter.this, "APP_No_Addr_Found"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // A current location stores no zip, city, state or country, only the
                        // localized label as the address. MemLocationEnabled is set, while
                        // MemZipEnabled and MemCountryEnabled are cleared.
                        finishWith("", "", "", "", getMessage(AddressFilter.this, "APP_CurrentLocation"),
                                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    }
                });
            }
        });
        // A false return from getLocation is reported as a request to enable GPS; no callback
        // result is awaited in that case.
        if (!ret)
            Toast.makeText(this, getMessage(this, "APP_Enable_GPS"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the request above. Only the first entry, fine location, is
        // checked before retrying the lookup.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            useCurrentLocation();
    }

    /**
     * Prefs are written before the result is set, so a caller reading either the extras or the
     * prefs sees the same place.
     */
    private void finishWith(String zip, String city, String state, String country, String address, String lat, String lng) {
        store(zip, city, state, country, address, lat, lng);
        Intent data = new Intent();
        data.putExtra("MemAddr", address);
        data.putExtra("Memlat", lat);
        data.putExtra("Memlng", lng);
        setResult(RESULT_OK, data);
        finish();
    }

    private void store(String zip, String city, String state, String country, String address, String lat, String lng) {
        AppSharedPref.putString("MemZip", zip);
        AppSharedPref.putString("MemCity", city);
        AppSharedPref.putString("MemState", state);
        AppSharedPref.putString("MemCountry", country);
        AppSharedPref.putString("MemAddress", address);
        AppSharedPref.putString("Memlat", lat);
        AppSharedPref.putString("Memlng", lng);
        // A stored location also allows sorting the members by distance.
        AppSharedPref.putBoolean("MemLocationEnabled", CommonFunctions.HasValue(address));
        AppSharedPref.putBoolean("MemZipEnabled", CommonFunctions.HasValue(zip));
        AppSharedPref.putBoolean("MemCountryEnabled", CommonFunctions.HasValue(country));
        // A radius is kept only with an address; otherwise -1 is stored, which onCreate treats as
        // no radius.
        boolean radiusEnabled = chkAddrRadius.isChecked() && CommonFunctions.HasValue(address);
        AppSharedPref.putBoolean("MemRadiusEnabled", radiusEnabled);
        AppSharedPref.putInt("MemRadius", radiusEnabled ? radius : -1);
    }
}
