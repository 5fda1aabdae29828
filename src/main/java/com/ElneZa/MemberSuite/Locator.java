/*
 * Lets a member find other members within a chosen radius of either a typed location (a zipcode,
 * or country plus state plus city) or the device's current position, then shows the results on a
 * map. Typed input is geocoded through CommonFunctions.getLocationInfo, while the device position
 * arrives through the MyLocation callback in locationResult; both paths end in GetRadiusList,
 * which posts radius, latitude and longitude to the web service. The reply comes back in
 * runRadius, which parses it into radiusList and hands that list to a MapMarker fragment through
 * showMap. Country and state fields are filled from pickers built over the local CountriesDB and
 * StatesDB tables, and the state picker is cached until a country is chosen from the country
 * picker.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetMBRSWithinRadiusParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MyLocation;

import java.util.ArrayList;
import java.util.List;

public class Locator extends MainFragment {
    private EditText etCountry, etState, etCity, etZipcode;
    private TextView llFind, LLCurrentLocation, txtZipCodeLoc, txtCountry, txtState, txtCity, txtradiusStar, txtradius, txtOr, txtBack;
    private SeekBar seekbarradius;
    private ProgressDialog dataLoadProgress;
    /**
     * Set to 1 by the Find click only when the typed input is enough to geocode, and read right
     * after in the same click.
     */
    private int status = 0;
    private android.app.AlertDialog alertCountry, alertState;

    private MyLocation myLocation;
    /**
     * Last device fix; stays at 0.0 until a non-null location arrives, and is reused if a later
     * fix comes back null.
     */
    private double latitude, longitude;

    private List<UserInfo> radiusList = new ArrayList<>();

    public Locator() {
        isMemberRestrictedModule = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getContext() != null) {
            // ADJUST_RESIZE lets the keyboard shrink the window instead of covering the lower form
            // fields.
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        trackView(AppSharedPref.getSelectedMenu());

        // Inflating with a null parent drops the root's XML layout params, so match-parent params
        // are set by hand on the next line.
        View view = inflater.inflate(R.layout.locator, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // InitialUI runs here rather than in onCreateView because it looks up every widget through
        // getView(), which is only set once onCreateView has returned.
        InitialUI();
        changeFontSize(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void InitialUI() {
        // Drops results from any earlier search when the view is rebuilt.
        radiusList.clear();
        myLocation = new MyLocation();
        etZipcode = getView().findViewById(R.id.etZipcode);
        etCountry = getView().findViewById(R.id.etCountry);
        etState = getView().findViewById(R.id.etState);
        etCity = getView().findViewById(R.id.etCity);
        txtradius = getView().findViewById(R.id.txtradius);
        LLCurrentLocation = getView().findViewById(R.id.LLCurrentLocation);
        txtZipCodeLoc = getView().findViewById(R.id.txtZipCodeLoc);
        txtCountry = getView().findViewById(R.id.txtCountry);
        txtState = getView().findViewById(R.id.txtState);
        txtCity = getView().findViewById(R.id.txtCity);
        txtradiusStar = getView().findViewById(R.id.txtradiusStar);
        llFind = getView().findViewById(R.id.llFind);
        txtOr = getView().findViewById(R.id.txtOr);
        // The back button is part of the activity layout, not this fragment's view, so it is
        // looked up on the activity.
        txtBack = (TextView) getActivity().findViewById(R.id.back);
        seekbarradius = getView().findViewById(R.id.seekbarradius);

        LLCurrentLocation.setText(getMessage(getContext(), "APP_CurrentLocation"));
        txtZipCodeLoc.setText(getMessage(getContext(), "APP_Zipcode_star"));
        txtCountry.setText(getMessage(getContext(), "APP_Country"));
        txtState.setText(getMessage(getContext(), "APP_State"));
        txtCity.setText(getMessage(getContext(), "APP_City"));
        txtradiusStar.setText(getMessage(getContext(), "APP_Radius_Star"));
        llFind.setText(getMessage(getContext(), "APP_Find"));
        txtOr.setText(getMessage(getContext(), "APP_OR"));

        Actions();
        // Runs after every field is bound, since SetCountry reads and resets etState and etCity;
        // it defaults the form to "USA".
        SetCountry("USA");
    }

    public void Actions() {
        etCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for each motion event of a tap, so the picker may be requested
                // more than once; ShowCountries' isShowing check keeps a single dialog. With no
                // stored countries the activity is asked to download the list and no picker
                // appears on this touch.
                int count;
                CountriesDB db = new CountriesDB(getContext());
                count = db.GetCount();
                db.close();

                if (count > 0)
                    ShowCountries();
                else
                    ((BaseActivity) getContext()).startGetCountryListThread(Constants.WSUrl, false);


                // Returning false leaves the event to the EditText's own touch handling.
                return false;
            }
        });

        etState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // No picker is shown when the country has no stored states; SetCountry has then
                // left the field typeable.
                int count = getStateCount();
                if (count > 0)
                    ShowStates();
                return false;
            }
        });


        seekbarradius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snap the radius down to a multiple of 10
                progress = progress - (progress % 10);
                // Only the label is snapped here, e.g. a raw progress of 47 shows "40".
                txtradius.setText(String.valueOf(progress));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the thumb jumps to the snapped label value, e.g. 47 becomes 40; the
                // resulting onProgressChanged call sees 40 and leaves the label unchanged.
                seekBar.setProgress(Integer.parseInt(txtradius.getText().toString()));
            }
        });

        getView().findViewById(R.id.llFind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Address = null, zipcode, country, state, city;
                // The dialog is closed at the end of this click whether or not a search started;
                // the web reply arrives later through runRadius.
                dataLoadProgress = getDialog(getContext());
                // A zipcode wins over the other fields; otherwise country, state and city must all
                // be filled and are joined as, e.g., "USA,Texas,Austin".
                if (CommonFunctions.HasValue(etZipcode.getText().toString())) {
                    zipcode = etZipcode.getText().toString();
                    Address = zipcode;
                    status = 1;
                } else if (CommonFunctions.HasValue(etCountry.getText().toString()) && CommonFunctions.HasValue(etState.getText().toString()) && CommonFunctions.HasValue(etCity.getText().toString())) {
                    country = etCountry.getText().toString();
                    state = etState.getText().toString();
                    city = etCity.getText().toString();
                    Address = country + "," + state + "," + city;
                    status = 1;

                } else {
                    String key;
                    // The hint names what is missing, judged only by city and state: city "Austin"
                    // with no state gives "stateORZip", state alone gives "cityORZip", neither
                    // gives "stateCityORZip".
                    if (CommonFunctions.HasValue(etCity.getText().toString())) {
                        key = "stateORZip";
                    } else if (CommonFunctions.HasValue(etState.getText().toString())) {
                        key = "cityORZip";
                    } else {
                        key = "stateCityORZip";
                    }
                    Toast.makeText(getContext(), getMessage(getContext(), key), Toast.LENGTH_SHORT).show();
                    status = 0;
                }
                if (status == 1) {
                    // A null Address means the text could not be matched to a place, which shows
                    // the same no-address alert as a failure while reading its coordinates.
                    Address hAddress = CommonFunctions.getLocationInfo(Address, getContext());

                    if (hAddress != null) {
                        try {
                            String longitude = String.valueOf(hAddress.getLongitude());
                            String latitude = String.valueOf(hAddress.getLatitude());
                            // The radius is sent as the label text, which onProgressChanged keeps
                            // at a multiple of 10.
                            String Radius = txtradius.getText().toString();
                            GetRadiusList(latitude, longitude, Radius);
                        } catch (Exception ex) {
                            ShowAlert(getMessage(getContext(), "APP_No_Addr_Found"));
                            ex.printStackTrace();
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_No_Addr_Found"));
                    }
                }
                if (dataLoadProgress != null && dataLoadProgress.isShowing()) {
                    dataLoadProgress.dismiss();
                }
            }

        });

        LLCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested only when neither fine nor coarse location is granted;
                // after a grant PerformLocationPermissionGrant clicks this button again so the
                // search resumes.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestMapPermission();
                    return;
                }
                dataLoadProgress = getDialog(getContext());
                // Any dismissal of the dialog, from the callback or by the user, also cancels
                // myLocation's timer1, tying the wait for a fix to the dialog.
                dataLoadProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (myLocation.timer1 != null) {
                            myLocation.timer1.cancel();
                        }
                    }
                });
                // A false return means no fix can be requested, so the dialog is closed here and
                // the user is asked to enable GPS.
                boolean ret = myLocation.getLocation(getContext(), locationResult);
                if (!ret) {
                    dataLoadProgress.dismiss();
                    Toast.makeText(getContext(), getMessage(getContext(), "APP_Enable_GPS"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void PerformLocationPermissionGrant() {
        super.PerformLocationPermissionGrant();
        if (LLCurrentLocation != null)
            LLCurrentLocation.performClick();
    }

    /**
     * The search runs even for a null location, using the previous coordinates (0.0, 0.0 before
     * any fix); the doubles become strings such as "12.5".
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            dataLoadProgress.dismiss();
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            GetRadiusList(latitude + "", longitude + "", txtradius.getText().toString());
        }
    };

    /**
     * Parses the inherited Response into a fresh list that replaces radiusList, then opens the map
     * with it.
     */
    RunnableResponse runRadius = new RunnableResponse() {
        @Override
        public void run() {
            GetMBRSWithinRadiusParser obj = new GetMBRSWithinRadiusParser(Response);
            radiusList = obj.GetList();
            showMap();
        }
    };


    private void GetRadiusList(String lat, String lon, String radius) {
        // Names and values are paired by index, so the value array must keep the order radius,
        // latitude, longitude even though the method takes lat, lon, radius.
        WSResponce call = new WSResponce(Constants.WSUrl + getResourceString(R.string.GetMbrsInRadius), "", new String[]{"Radius", "Latitude", "Longitude"}, new String[]{radius, lat, lon}, runRadius, WSResponce.METHOD_POST, getContext());
        call.Start();
    }

    private int getStateCount() {
        int count;
        String country = getCountry();

        StatesDB db = new StatesDB(getContext());
        count = db.GetStateCount(country);
        db.close();


        return count;
    }

    /**
     * If the typed name has no stored states but isUnitedStates accepts it, the aliases are tried
     * in order and the first with states wins; e.g. "United States" with states stored under "USA"
     * skips "US" (0) and returns "USA". Otherwise the trimmed text is returned.
     */
    private String getCountry() {
        String country = etCountry.getText().toString().trim();
        StatesDB db = new StatesDB(getContext());
        if (db.GetStateCount(country) == 0 && CommonFunctions.isUnitedStates(country)) {
            String[] str = new String[]{"US", "USA", "United States", "United States of America"};
            for (String s : str) {
                if (db.GetStateCount(s) > 0) {
                    country = s;
                    break;
                }
            }
        }

        db.close();
        return country;
    }

    public void ShowCountries() {

        // The country list is read from the database once and the dialog is reused; choosing a
        // country nulls alertState so the state picker is rebuilt for the new country.
        if (alertCountry == null) {
            final String[] list;
            CountriesDB db = new CountriesDB(getContext());
            list = db.GetCountries();
            db.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SetCountry(list[which]);
                    alertState = null;
                }
            });
            alertCountry = builder.create();

        }

        if (alertCountry != null && !alertCountry.isShowing())
            alertCountry.show();
    }

    void SetCountry(String country) {
        String sCountry;
        sCountry = etCountry.getText().toString();
        etCountry.setText(country);
        // Case-insensitive, so "usa" to "USA" keeps state and city, while a real change clears
        // both so they cannot belong to the old country.
        if (!sCountry.equalsIgnoreCase(country)) {
            etState.setText("");
            etCity.setText("");
        }

        // When stored states exist for the country, TYPE_NULL stops typing so the state comes
        // from the picker; without them the field becomes plain text and takes focus for typing.
        if (getStateCount() > 0) {
            etState.setInputType(InputType.TYPE_NULL);

        } else {
            etState.setInputType(InputType.TYPE_CLASS_TEXT);
            etState.requestFocus();
        }
    }

    public void ShowStates() {

        // The state list is read for the country resolved by getCountry when the dialog is first
        // built, and the dialog is reused until alertState is nulled.
        if (alertState == null) {
            final String[] listState;
            String country = getCountry();

            StatesDB db = new StatesDB(getContext());
            listState = db.GetStates(country);
            db.close();

            AlertDialog.Builder builderState = new AlertDialog.Builder(getContext());
            builderState.setItems(listState, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    etState.setText(listState[which]);

                }
            });
            alertState = builderState.create();
        }

        if (alertState != null && !alertState.isShowing())
            alertState.show();
    }

    @Override
    public void performOncreate() {

    }

    void showMap() {
        // Any map already on the back stack is removed before a new MapMarker is loaded, so
        // repeated searches do not stack maps.
        popBackStackInclusive();
        RemoveMap();
        txtBack.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
        MapMarker detail = new MapMarker();
        detail.setRadislist(radiusList);
        // Tapping a marker's info opens a LocatorDetail for the UserInfo behind that marker,
        // titled with the localized details header.
        detail.SetInfoClickListener(new MapMarker.InfoClickListner() {
            @Override
            public void onClick(Object item) {
                LocatorDetail detail = new LocatorDetail().newInstance((UserInfo) item);
                detail.Header = getMessage(getContext(), "APP_Details");
                LoadDetailFragment(detail);
            }
        });

        trackView(AppSharedPref.getSelectedMenu() + "Map");

        LoadDetailFragment(detail);
        // The map fragment inherits this fragment's header.
        detail.Header = Header;
        ShowDetail(!isTablet);
    }

    @Override
    public boolean performBack() {
        boolean ret = super.performBack();
        // After a successful back, this fragment's header is shown again in place of the map's or
        // detail's header.
        if (ret) setHeader(Header);
        return ret;

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }
}
