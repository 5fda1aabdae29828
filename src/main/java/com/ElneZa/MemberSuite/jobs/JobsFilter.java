/*
 * Shows an Android screen where the user chooses a country and state to filter jobs, saves the
 * choice in shared preferences and hands RESULT_OK back to the caller. onCreate wires the Reset,
 * Search and Back buttons, then InitialUI restores the saved country and state. Touching the
 * country field opens a list dialog when the countries table has rows, or calls
 * startGetCountryListThread when it is empty. Touching the state field opens a list only when
 * states exist for the chosen country; otherwise the field takes typed text. storeInSharedPref
 * turns a known state name into its code before saving.
 */
package com.ElneZa.MemberSuite.jobs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class JobsFilter extends BaseActivity {

    private double longitude;
    private double latitude;
    private LinearLayout linjobfilter;
    private LinearLayout llCityStateCountry;
    private ProgressDialog dataLoadProgress;
    private AlertDialog alertCountry;
    private AlertDialog alertState;

    private TextView txtCountry;
    private TextView txtState;
    private String APP_Select_State;
    private String APP_Search_Filter;
    private TextView txtCurrentLocation;
    private TextView txtZipCodeLoc , txtCity;
    private TextView txtOr, txtOr1;
    private EditText etCountry, etState, etCity , etZipcode;
    private MyLocation myLocation;
    private int status = 0;
    private LinearLayout LLCurrentLocation;
    /**
     * Spellings tried in this order by getCountry when the typed country has no stored states but
     * isUnitedStates accepts it; the first spelling with stored states is used.
     */
    String[] USA = { "US" , "USA" ,"United States" , "United States of America" };

    private TextView txtradius;
    private TextView txtradiusStar;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobfilter);
        changeFontSize(this);
        ChangeHeaderColor();

        // These messages are loaded before updateAnalytics runs, because the analytics row stores
        // APP_Search_Filter as its last field and would get null if the order were swapped.
        APP_Select_State = getMessage(this,"APP_Select_State");
        APP_Search_Filter = getMessage(this,"APP_Search_Filter");
        setHeader(APP_Search_Filter);
        updateAnalytics();

        TextView txtReset = (TextView) findViewById(R.id.txtjobClear);
        txtReset.setTextColor(Constants.brandcolor);
        txtReset.setText(getMessage(this,"APP_Reset_ALL"));

        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetCountry clears the state only when the country text changes, so the explicit
                // clear below covers a country that was already empty. storeInSharedPref then
                // saves an empty state and country.
                SetCountry("");
                etState.setText("");
                etState.clearFocus();
                AppSharedPref.putString("jobCountry", "");
                AppSharedPref.putString("jobs_selected_tag", "");
                storeInSharedPref();
                AppSharedPref.putBoolean("isFilterApplied",false);
                // The screen stays open after a reset; the RESULT_OK set here still holds if the
                // user then leaves with the back button.
                JobsFilter.this.setResult(RESULT_OK);
            }
        });

        TextView txtSearch = (TextView) findViewById(R.id.txtjobSearch);
        txtSearch.setText(getMessage(this,"APP_Search"));
        SetBackground(true,txtSearch);
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is saved before finish so the caller finds the new values when it
                // gets RESULT_OK.
                storeInSharedPref();
                AppSharedPref.putBoolean("isFilterApplied",true);
                JobsFilter.this.setResult(RESULT_OK);
                JobsFilter.this.finish();
            }
        });

        TextView txtBack = (TextView) findViewById(R.id.back);
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back does not save the fields; the caller gets the default cancelled result
                // unless Reset already set RESULT_OK.
                JobsFilter.this.finish();
            }
        });

        InitialUI();
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header gets a top margin equal to the status bar height and the root
        // view gets a bottom margin equal to the navigation bar height. Only below Lollipop is the
        // window also allowed to draw past the screen limits. The casts need headerId to sit in a
        // LinearLayout and rootView in a FrameLayout, or a ClassCastException is thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);

            LinearLayout llLayout = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) llLayout.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            llLayout.setLayoutParams(layoutParams1);
        }
    }

    private void storeInSharedPref() {


          // A non-empty state is looked up by name; when GetStateCode returns null, the text as
          // typed is saved instead. Both branches mark the filter as applied and save the trimmed
          // country.
          if (CommonFunctions.HasValue(etState.getText().toString().trim())) {
        StatesDB statesDB = new StatesDB(this);
        String stateCode = statesDB.GetStateCode(etState.getText().toString());
        statesDB.close();
        AppSharedPref.putString("jobState",
                (stateCode == null ? etState.getText().toString() : stateCode));
        AppSharedPref.putString("jobCountry", etCountry.getText().toString().trim());
        AppSharedPref.putString("jobFilterApplyed","yes");
    }
        else {
            AppSharedPref.putString("jobFilterApplyed","yes");
            AppSharedPref.putString("jobState", "");
            AppSharedPref.putString("jobCountry", etCountry.getText().toString().trim());
        }
    }

    public void InitialUI()
    {
        linjobfilter = (LinearLayout) findViewById(R.id.linjobfilter);
        setRoundBackground(linjobfilter);
        etCountry = (EditText) findViewById(R.id.etCountry);
        etCountry.setHint(getMessage(getApplication(),"APP_Select_Country"));

        etState = (EditText) findViewById(R.id.etState);

        txtCountry=(TextView)findViewById(R.id.txtCountry);
        txtState=(TextView)findViewById(R.id.txtState);
        if (CommonFunctions.HasValue(APP_Select_State))
            etState.setHint(APP_Select_State);
        // The saved state is restored after SetCountry, because SetCountry empties the state field
        // whenever the country text changes, and it always changes here from the empty field to a
        // saved non-empty country.
        Actions();
        SetCountry(AppSharedPref.getString("jobCountry", ""));

        // The saved value may be a code or free text. The resolved name is shown when GetState
        // returns a non-empty value, otherwise the saved text is restored as typed.
        String state = AppSharedPref.getString("jobState", "");
        StatesDB db = new StatesDB(this);
        String stateValue = db.GetState(state);
        db.close();
        if (CommonFunctions.HasValue(stateValue))
            etState.setText(stateValue);
        else if (CommonFunctions.HasValue(state))
            etState.setText(state);

        txtCountry.setText(getMessage(this,"APP_Country"));
        txtState.setText(getMessage(this,"APP_State"));
        etState.clearFocus();
    }

    private void setRoundBackground(View view) {
        Slice slice = new Slice(view);
        // 8 radius with all four corner rectangles hidden, so every corner is rounded; only the
        // top and bottom edges get shadows.
        slice.setRadius(8f);
        slice.showLeftTopRect(false);
        slice.showRightTopRect(false);
        slice.showRightBottomRect(false);
        slice.showLeftBottomRect(false);
        slice.showTopEdgeShadow(true);
        slice.showBottomEdgeShadow(true);



    }

    public void Actions()
    {
        etCountry.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The count is read on each touch event, but ShowCountries skips showing a dialog
                // that is already visible. Returning false lets the EditText handle the touch as
                // usual.
                CountriesDB db = new CountriesDB(JobsFilter.this);
                int counCount = db.GetCount();
                db.close();
                if (counCount > 0) {
                    ShowCountries();
                } else {
                    startGetCountryListThread(Constants.WSUrl, false);
                }

                return false;
            }
        });

        etState.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // With no states for the country nothing opens, and the field stays typeable
                // because SetCountry gave it a text input type.
                int stateCount = getStateCount();
                if (stateCount > 0)
                    ShowStates();

                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] Permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, Permissions, grantResults);

        String APP_Loc_Perm_Denied = "";
        switch (requestCode) {
            case MainFragment.RC_HANDLE_LOCATION_PERM:
                // An empty grantResults, as when the request is interrupted, leaves the message
                // key empty. A grant clicks the current-location row again to retry and returns
                // without an alert; a denial shows the localized denied message.
                if (grantResults.length == 0 || requestCode != MainFragment.RC_HANDLE_LOCATION_PERM) {
                    APP_Loc_Perm_Denied = "";
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted: retry the current-location action
                    if (findViewById(R.id.LLCurrentLocation) != null)
                        findViewById(R.id.LLCurrentLocation).performClick();
                    return;
                } else {
                    APP_Loc_Perm_Denied = "APP_Loc_Perm_Denied";
                }
                ShowAlert(getMessage(getApplicationContext(),APP_Loc_Perm_Denied));
                break;

            default:
                super.onRequestPermissionsResult(requestCode, Permissions, grantResults);
                break;
        }
    }

    private int getStateCount() {

        // The count uses the country that getCountry resolves, so a US spelling without rows is
        // counted under whichever spelling has them.
        String tmpCountry = getCountry();
        StatesDB statesDB = new StatesDB(this);
        int stateCount = 0;
        stateCount = statesDB.GetStateCount(tmpCountry);
        statesDB.close();
        return stateCount;
    }

    // Falls back to any known spelling of the United States that has states stored
    private String getCountry() {
        String tmp = etCountry.getText().toString().trim();
        StatesDB statesDB = new StatesDB(this);
        int stateCount = statesDB.GetStateCount(tmp);
        // Example: the field holds "United States" but states are stored under "US". The first
        // count is 0, isUnitedStates accepts the text, and the loop finds rows under "US", which
        // is returned. If no spelling has rows, the typed text is returned unchanged.
        if(stateCount == 0 && CommonFunctions.isUnitedStates(tmp))
        {

            for (int i=0;i<USA.length;i++)
            {
              stateCount =  statesDB.GetStateCount(USA[i]);

                if(stateCount>0)
                {
                    tmp = USA[i];
                    break;
                }
            }

        }
        statesDB.close();

        return tmp;
    }

    @Override
    public void ShowCountries() {
        // The dialog is built once and cached, so the country list is read only on the first show.
        // Picking a country sets alertState to null so the state dialog is rebuilt for the new
        // country.
        if (alertCountry == null) {
            CountriesDB aCountry = new CountriesDB(this);
            final String[] countryList = aCountry.GetCountries();
            aCountry.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(countryList,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            SetCountry(countryList[item]);
                            alertState = null;
                        }
                    });
            alertCountry = builder.create();
        }
        if (alertCountry != null) {
            if (!alertCountry.isShowing())
                alertCountry.show();

        }
    }

    /**
     * The old text is read before it is overwritten, so the state is cleared only on a real
     * change, ignoring case. With stored states, TYPE_NULL keeps the keyboard hidden and the
     * choice comes from the dialog. Without them, the field takes text and gets focus.
     */
    void SetCountry(String country) {
        String tmpCount = etCountry.getText().toString();
        etCountry.setText(country);
        if(!tmpCount.equalsIgnoreCase(country)){
            etState.setText("");
        }
        int stateCount = getStateCount();
        if (stateCount>0)
            etState.setInputType(InputType.TYPE_NULL);
        else {
            etState.setInputType(InputType.TYPE_CLASS_TEXT);
            etState.requestFocus();
        }
    }

    @Override
    public void ShowStates() {
        // The state dialog is cached too; only picking a country in the country dialog sets
        // alertState back to null, which forces a rebuild from getCountry's resolved country.
        if (alertState == null) {
            String tmp = getCountry();
            StatesDB aState = new StatesDB(this);
            final String[] listState = aState.GetStates(tmp);
            aState.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(listState,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            etState.setText(listState[item]);
                        }
                    });
            alertState = builder.create();
        }
        if (alertState != null) {
            if (!alertState.isShowing())
                alertState.show();

        }
    }

    @Override
    public void onStart() {
        // The slide transition is applied only while the inherited isCreated flag is false.
        if(!isCreated)
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
        super.onStart();
    }

    private void SetBackground(boolean enabled, View view) {
        // Enabled views get a brand-colored fill and disabled views a gray fill, both with 5dp
        // corners, and the view's enabled state is set to match. setBackground needs Jelly Bean;
        // older releases use setBackgroundDrawable.
        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setColor(enabled ?
                Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(
                CommonFunctions.convertDpToPixel(5f, this));


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(gradientDrawable);
        }
        else
        {
            view.setBackgroundDrawable(gradientDrawable);
        }

        view.setEnabled(enabled);
    }

    private void SetBackgroundBorder(boolean enabled, View view) {
        // Same as SetBackground, but with a white fill and a 2-pixel stroke in brand color when
        // enabled or gray when disabled.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));



        gradientDrawable.setStroke(2,enabled? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(
                CommonFunctions.convertDpToPixel(5f, this));


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(gradientDrawable);
        }
        else
        {
            view.setBackgroundDrawable(gradientDrawable);
        }

        view.setEnabled(enabled);
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        // Logs one CLICK row for the selected menu with a GMT timestamp in yyyy-MM-dd'T'HH:mm:ss
        // form and the localized screen title.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "",
                APP_Search_Filter);
        analyticsDB.close();
    }
}
