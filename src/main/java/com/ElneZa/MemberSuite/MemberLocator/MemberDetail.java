/*
 * Shows one member's details as rows of label and value, built in code inside a container from the
 * inflated layout. A caller first passes the member to newInstance, which stores it in the
 * fragment arguments. When the view exists, onViewCreated reads the member back and InitialUI
 * clears the container and adds a row for each field that has a value. The address, phone and
 * email values get tap listeners from the base class. Long presses on the address and phone go to
 * onLongClick, which uses the address saved in a field during InitialUI.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MyLocation;

public class MemberDetail extends MainFragment implements View.OnLongClickListener {

    String name, address, lat, lng;

    String latitude,longitude;
    double Curlatitude, Curlongitude;
    UserInfo mem;
    TextView txtHeader;
    TextView llGetDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs, so any base logic that reads this flag during that
        // call sees false.
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is replaced below by this fragment's own layout, so only the base call
        // itself has any effect.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        // Inflating with a null parent drops the root's XML layout params, which is why
        // MATCH_PARENT params are set by hand on the next line.
        view = inflater.inflate(R.layout.locatordetailitem, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ShowBackButtonInMobile();
        return view;
    }

    /**
     * Configures and returns this same instance instead of creating a new one. It must run before
     * the view is created, because onViewCreated reads the "mem" argument without a check.
     */
    public MemberDetail newInstance(UserInfo mem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mem", mem);
        setArguments(bundle);
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must be assigned before InitialUI, which dereferences mem for every field.
        mem = (UserInfo) getArguments().getSerializable("mem");
        InitialUI();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Relies on getView(), so it is only valid after onCreateView has returned a view.
     */
    public void InitialUI() {
        llGetDirection = getView().findViewById(R.id.llGetDirection);
        llGetDirection.setText(getMessage(getContext(), "APP_GetDirection"));

        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.LLLayout);
        LinearLayout render;
        TextView text;
        address = "";

        // Clearing first keeps a repeated call from adding every row twice.
        layout.removeAllViews();

        if (CommonFunctions.HasValue(mem.FULL_NAME)) {
            layout.addView(GetLabelTextView(getMessage(getContext(), "APP_Name_colon"), CommonFunctions.HasValue(mem.FULL_NAME) ? mem.FULL_NAME : ""));
        }
        if (CommonFunctions.HasValue(mem.COMPANY)) {
            layout.addView(GetLabelTextView(getMessage(getContext(), "APP_Company_colon"), CommonFunctions.HasValue(mem.COMPANY) ? mem.COMPANY : ""));
        }

        // Kept in a field, not a local, because onLongClick passes it to the call and address
        // dialogs.
        address = CommonFunctions.FormatAddress(mem.ADDRESS_1, mem.ADDRESS_2, mem.CITY, mem.STATE_PROVINCE, mem.ZIP, mem.COUNTRY);
        lat = String.valueOf(mem.LATITUDE);
        lng = String.valueOf(mem.LONGITUDE);

        if (CommonFunctions.HasValue(address)) {
            // The label row is created with empty text so the value can be added as its own
            // TextView, which can carry an id and listeners.
            render = GetLabelTextView(getMessage(getContext(), "APP_Address_colon"), "");
            text = GetTextView(address);
            // The id is what onLongClick switches on to pick the address dialog.
            text.setId(R.id.txtAddress);
            text.setOnClickListener(ShowAddress);
            setTextColor(text, R.color.textLabel);
            text.setOnLongClickListener(this);
            render.addView(text);
            layout.addView(render);
        }

        if (CommonFunctions.HasValue(mem.WORK_PHONE)) {
            render = GetLabelTextView(getMessage(getContext(), "APP_Phone_colon"), "");
            text = GetTextView(mem.WORK_PHONE);
            text.setId(R.id.txtPhone);
            text.setOnClickListener(MakeCall);
            setTextColor(text, R.color.textLabel);
            text.setOnLongClickListener(this);
            render.addView(text);
            layout.addView(render);
        }

        if (CommonFunctions.HasValue(mem.FAX)) {
            layout.addView(GetLabelTextView(getMessage(getContext(), "APP_Fax_colon"), CommonFunctions.HasValue(mem.FAX) ? mem.FAX : ""));
        }

        if (CommonFunctions.HasValue(mem.EMAIL)) {
            render = GetLabelTextView(getMessage(getContext(), "APP_Email_colon"), "");
            text = GetTextView(mem.EMAIL);
            text.setId(R.id.txtEmail);
            text.setOnClickListener(MakeEmail);
            setTextColor(text, R.color.textLabel);
            text.setOnLongClickListener(this);
            render.addView(text);
            layout.addView(render);
        }

        if (CommonFunctions.HasValue(mem.WEBSITE)) {
            render = GetLabelTextView(getMessage(getContext(), "APP_Website_colon"), "");
            text = GetTextView(mem.WEBSITE);
            text.setId(R.id.txtWebsite);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(mem.WEBSITE);
                }
            });
            setTextColor(text, R.color.textLabel);
            render.addView(text);
            layout.addView(render);
        }

        // Added for every member, even when no other rows appear. The %.2f format rounds to two
        // decimals, so 3.14159 becomes "~3.14". It uses the default locale, so the separator may
        // be a comma.
        layout.addView(GetLabelTextView(getMessage(getContext(), "APP_Distance_colon"), "~" + String.format("%.2f", mem.DISTANCE)));
        llGetDirection.setVisibility(View.GONE);
    }


    @Override
    public void performOncreate() {

    }


    /**
     * Copies the latitude and longitude of each reported location into Curlatitude and
     * Curlongitude, replacing the previous values.
     */
    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            Curlatitude = location.getLatitude();
            Curlongitude = location.getLongitude();
        }
    };

    
    /**
     * A LinearLayout is horizontal by default, so the label and the optional value sit side by
     * side. Callers can append more views after them.
     */
    LinearLayout GetLabelTextView(String label, String text) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tv = GetTextView(label, true);
        String semiBoldFontPath = getContext().getString(R.string.semi_bold);
        Typeface semiBoldFont = Typeface.createFromAsset(getContext().getAssets(), semiBoldFontPath);
        ll.addView(tv);

        if (CommonFunctions.HasValue(text))
            ll.addView(GetTextView(text, false));

        return ll;
    }

    TextView GetTextView(String text) {
        return GetTextView(text, false);
    }

    /**
     * Label text gets 10dp of padding on the left and right. Value text gets 10dp on the right and
     * bottom, so stacked rows are spaced apart. The text size depends on whether the device is a
     * tablet.
     */
    TextView GetTextView(String text, boolean isBold) {
        TextView tv = CommonFunctions.getCoustomTextviewRegular(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int tabpading = 10;
        int padding = CommonFunctions.convertDpToPixel(tabpading, getContext());
        if (isBold)
            tv.setPadding(padding, 0, padding, 0);
        else
            tv.setPadding(0, 0, padding, padding);

        tv.setText(text);
        tv.setHint("Company : ");
        setTextColor(tv, R.color.textColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        return tv;
    }

    
    /**
     * Handles only the phone and address views. It returns true for those, so the event is
     * consumed and the click listener does not fire. The name field is never assigned in this
     * class, so it reaches the dialogs as null.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {

            case R.id.txtPhone:
                showCallDialog(name, mem.COMPANY, mem.WORK_PHONE, address, mem.EMAIL);
                return true;

            case R.id.txtAddress:
                showAddressDialog(name, mem.COMPANY, mem.WORK_PHONE, address, mem.EMAIL);
                return true;
        }
        return false;
    }

    @Override
    public boolean performBack() {
        return false;
    }
}
