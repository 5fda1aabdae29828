/*
 * Collects a card number, expiry, CVV and billing address for one membership billing cycle, then
 * charges the cycle's total and records the order on the server. On create it reads the cycle name
 * and user id from the intent, prefills the address from the stored user profile, loads the price
 * and notes from the local billing-products store, and asynchronously fetches the billing-cycle
 * account settings into memberBillCycBean. Any text change re-runs isValid() and enables the swipe
 * button only while the whole form is valid. Swiping first posts an IN_PROGRESS order; its
 * response calls proceedPayment(), which charges either through BluePayHelper or through a server
 * request. Every cart request shares runCartUpdate.object as the status of the latest request, and
 * a confirmed SAVE_ORDER or a server-side success opens the success screen with request code 2010.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingProductsDB;
import com.ElneZa.MemberSuite.Databases.MembershipOrderDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Events.PaymentSuccessActivity;
import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.MembershipBillingParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AesEncrypter;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CardEditText;
import com.ElneZa.MemberSuite.utility.CardType;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CvvEditText;
import com.ElneZa.MemberSuite.utility.ErrorEditText;
import com.ElneZa.MemberSuite.utility.ExpirationDateEditText;
import com.ElneZa.MemberSuite.utility.OnActiveListener;
import com.ElneZa.MemberSuite.utility.OnCardFormFieldFocusedListener;
import com.ElneZa.MemberSuite.utility.OnCardFormSubmitListener;
import com.ElneZa.MemberSuite.utility.OnCardFormValidListener;
import com.ElneZa.MemberSuite.utility.PaymentScrollView;
import com.ElneZa.MemberSuite.utility.SwipeButton;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity for collecting the necessary information to charge and validate the user's credit card.
 */
public class MembershipCardInfoActivity extends  BaseActivity implements CardEditText.OnCardTypeChangedListener,
        View.OnFocusChangeListener, View.OnClickListener, TextView.OnEditorActionListener, TextWatcher{

    private final String TAG = MembershipCardInfoActivity.class.getSimpleName();
    private CardEditText mCardNumber;
    private ImageView mCardNumberIcon;
    private ExpirationDateEditText mExpiration;
    private CvvEditText mCvv;
    /**
     * Last validity result passed to the valid listener; afterTextChanged compares against it, so
     * the listener and the swipe button change only when the result flips.
     */
    private boolean mValid = false;
    private OnCardFormValidListener mOnCardFormValidListener;
    private OnCardFormSubmitListener mOnCardFormSubmitListener;
    private OnCardFormFieldFocusedListener mOnCardFormFieldFocusedListener;
    private CardEditText.OnCardTypeChangedListener mOnCardTypeChangedListener;
    private String APP_Card_Hint,APP_Exp_Date_Hint,APP_CVC,APP_SliderPay,APP_Pay,APP_Total,APP_Card_Holder,APP_CardNumber,
    APP_ExprDate,APP_Name,APP_Billing_Address,APP_City,APP_State,APP_Country,APP_Profile_Zip,APP_Address,APP_Card_Holder_Name;
    private TextViewPlus txt_total_title,txt_total_value,txt_dollar,txt_card_holder_title,txt_card_number_title,txt_card_expiry_title,
            txt_card_cvv_title,txt_title_error,txt_title_error_2;
    private CustomTextInputLayout txtILCardNumber, txtILExpDate, txtILCVV;
    private CustomInputEditText edit_card_holder_country, edit_card_holder_name, edit_card_holder_address, edit_card_holder_city,
            edit_card_holder_state, edit_card_holder_zip;
    private CustomTextInputLayout til_card_holder_country, til_card_holder_name, til_card_holder_address, til_card_holder_city,
            til_card_holder_state, til_card_holder_zip;
    /**
     * Total loaded by calculateTotalPrice(); the same value is shown, written into the order XML
     * as BILL_AMOUNT and sent as the charge amount.
     */
    private float price;
    /**
     * Picker dialogs are built on first use and cached; alertState is set back to null when a new
     * country is picked, so the state list is rebuilt for that country.
     */
    private AlertDialog alertCountry,alertState;
    private PaymentScrollView sv_pay;
    private TextViewPlus txt_bill_title,txt_notes;
    private SwipeButton btnSwipe;
    private View view_error;
    private MaterialCardView card_total,card_info;
    /**
     * Built only on a successful charge, then passed to the success screen as the "msg_trans"
     * extra.
     */
    private String msg_trans_success;
    private  UserInfo loggedInUserInfo;
    private static final CardType[] SUPPORTED_CARD_TYPES = { CardType.VISA, CardType.MASTERCARD, CardType.DISCOVER,
            CardType.AMEX, CardType.DINERS_CLUB,
            CardType.JCB, CardType.MAESTRO,
            CardType.UNIONPAY, CardType.HIPER, CardType.HIPERCARD };

    /**
     * Filled asynchronously by runBillingCycles with the first cycle returned; while it is null,
     * proceedPayment() does nothing after validation passes.
     */
    private MemberBillCycBean memberBillCycBean;
    /**
     * Static, so it outlives this activity instance; it is reassigned on each charge where a
     * billing cycle is loaded.
     */
    public static BluePayHelper bluePayHelper;
    private TextViewPlus txtMemberNameLabel,txtMemberNameValue,txtMemberAddLabel,txtMemberAddValue;
    /**
     * CYCLE_NAME and USER_ID come from the launching intent and go into every server request and
     * order; CC_NUM_LAST_4 holds the last four card digits that are saved with a completed order.
     */
    private String CYCLE_NAME,CART_ID,USER_ID,CC_NUM_LAST_4,Title_Card;

    /**
     * The push animation runs only while the inherited isCreated flag is true, and the flag is
     * cleared at once, so later onStart calls, such as after returning from another screen, skip
     * it unless something sets the flag again.
     */
    @Override
    public void onStart() {
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        changeFontSize(this);
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg_card_info_activity);

        // Title_Card is read before updateAnalytics() runs further down, because that call records
        // it.
        Title_Card = getMessage(this,"Title_Card");
        setHeader(Title_Card);

        // Both extras are optional; if CYCLE_NAME is missing it stays null, and Java string
        // concatenation then sends the parameter as "CYCLE_NAME=null".
        if (getIntent() != null && getIntent().getExtras() != null) {
            if(getIntent().hasExtra("CYCLE_NAME")) {
                CYCLE_NAME = getIntent().getStringExtra("CYCLE_NAME");
            }
            if(getIntent().hasExtra("USER_ID")) {
                USER_ID = getIntent().getStringExtra("USER_ID");
            }
        }

        // Runs after CYCLE_NAME is read so that the analytics row carries the cycle name.
        updateAnalytics();

        CC_NUM_LAST_4 = "";
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        card_total = findViewById(R.id.card_total);
        ShapeAppearanceModel shapeCardTotal = card_total.getShapeAppearanceModel();
        // In Material's CornerFamily, 0 is ROUNDED; the total card gets 5dp top corners and 15dp
        // bottom corners, and the info card below gets 15dp top corners and square bottom corners.
        ShapeAppearanceModel newShapeCardTotal = shapeCardTotal.toBuilder()
                .setTopLeftCorner(0, CommonFunctions.convertDpToPixel(5, this))
                .setTopRightCorner(0, CommonFunctions.convertDpToPixel(5,this))
                .setBottomRightCorner(0, CommonFunctions.convertDpToPixel(15,this))
                .setBottomLeftCorner(0, CommonFunctions.convertDpToPixel(15,this))
                .build();
        card_total.setShapeAppearanceModel(newShapeCardTotal);

        card_info = findViewById(R.id.card_info);
        ShapeAppearanceModel shapeCardInfo = card_info.getShapeAppearanceModel();
        ShapeAppearanceModel newShapeCardInfo = shapeCardInfo.toBuilder()
                .setTopLeftCorner(0, CommonFunctions.convertDpToPixel(15, this))
                .setTopRightCorner(0, CommonFunctions.convertDpToPixel(15,this))
                .setBottomRightCorner(0, CommonFunctions.convertDpToPixel(0,this))
                .setBottomLeftCorner(0, CommonFunctions.convertDpToPixel(0,this))
                .build();
        card_info.setShapeAppearanceModel(newShapeCardInfo);

        // The profile is read from the local user store for the current user id; if it returns
        // null, the address prefill block below is skipped and every field starts empty.
        UserInfoParser ui_parser = new UserInfoParser(this);
        loggedInUserInfo = ui_parser.getUserFromID(GetUserID());
        ui_parser.close();

        APP_Pay = getMessage(this, "APP_Pay");
        APP_Total = getMessage(this, "APP_Total");
        APP_Card_Holder = getMessage(this, "APP_Card_Holder");
        APP_CardNumber = getMessage(this, "APP_CardNumber");
        APP_Card_Hint = getMessage(this, "APP_Card_Hint");
        APP_ExprDate = getMessage(this, "APP_ExprDate");
        APP_Exp_Date_Hint = getMessage(this, "APP_Exp_Date_Hint");
        APP_CVC = getMessage(this, "APP_CVC");
        APP_SliderPay = getMessage(this, "APP_SliderPay");

        APP_Name = getMessage(this, "APP_Name");
        APP_Billing_Address = getMessage(this, "APP_Billing_Address");
        APP_City = getMessage(this, "APP_City");
        APP_State = getMessage(this, "APP_State");
        APP_Country = getMessage(this, "APP_Country");
        APP_Profile_Zip = getMessage(this, "APP_Profile_Zip");
        APP_Card_Holder_Name = getMessage(this, "APP_Card_Holder_Name");
        APP_Address = getMessage(this, "APP_Address");

        sv_pay = findViewById(R.id.sv_pay);
        // Tells the ancestor views of the scroll view not to intercept its touch events.
        sv_pay.requestDisallowInterceptTouchEvent(true);

        view_error = findViewById(R.id.view_error);
        txt_title_error = findViewById(R.id.txt_title_error);
        txt_title_error.setTag("donotchangefont");

        txt_title_error_2 = findViewById(R.id.txt_title_error_2);
        txt_title_error_2.setTag("donotchangefont");

        txt_bill_title = findViewById(R.id.txt_bill_title);
        txt_bill_title.setTag("donotchangefont");
        txt_bill_title.setText(APP_Pay);

        txt_total_title = findViewById(R.id.txt_total_title);
        txt_total_title.setTag("donotchangefont");
        txt_total_title.setText(CYCLE_NAME);

        txt_notes = findViewById(R.id.txt_notes);
        txt_notes.setTag("donotchangefont");

        // The swipe button starts grey and untouchable; only afterTextChanged enables it, once
        // isValid() turns true.
        btnSwipe = findViewById(R.id.btnSwipe);
        btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
        btnSwipe.disableTouch();
        btnSwipe.setText(APP_SliderPay);
        // A completed swipe does not charge directly: it clears the stored last four digits and
        // posts an IN_PROGRESS order, and the charge starts only when runCartUpdate receives a
        // success for that status.
        btnSwipe.setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive() {

                CC_NUM_LAST_4 = "";
                initiateOrderWithXML(price,"IN_PROGRESS");
            }
        });

        // Each card field routes its focus, click, text and editor-action events to this activity
        // through setListeners(), and reports field errors to errorListener, which greys out the
        // swipe button.
        mCardNumber = findViewById(R.id.bt_card_form_card_number);
        mCardNumber.setErrorMessage(getMessage(this, "APP_InvalidCardNo"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mCardNumber);
        mCardNumber.setOnCardTypeChangedListener(this);
        mCardNumber.setOnErrorListener(errorListener);

        mExpiration = findViewById(R.id.bt_card_form_expiration);
        mExpiration.setErrorMessage(getMessage(this, "APP_InvalidExpDate"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mExpiration);
        mExpiration.setOnErrorListener(errorListener);

        mCvv = findViewById(R.id.bt_card_form_cvv);
        // The CVV field is put into masked mode and its hint is "...", so the typed digits are not
        // shown as entered.
        mCvv.setMask(true);
        mCvv.setErrorMessage(getMessage(this, "APP_InvalidCVV"), getMessage(this, "APP_ProvideCCInfo"), APP_CVC);
        setListeners(mCvv);
        mCvv.setOnErrorListener(errorListener);

        txtILCardNumber = findViewById(R.id.txtILCardNumber);
        txtILCardNumber.setEndIconMode(TextInputLayout.END_ICON_NONE);

        txtILExpDate=findViewById(R.id.txtILExpDate);
        txtILExpDate.setEndIconMode(TextInputLayout.END_ICON_NONE);

        txtILCVV=findViewById(R.id.txtILCVV);
        txtILCVV.setEndIconMode(TextInputLayout.END_ICON_NONE);

        mCardNumber.setHint(APP_Card_Hint);
        mExpiration.setHint(APP_Exp_Date_Hint);
        mCvv.setHint("...");

        txt_total_value =  findViewById(R.id.txt_total_value);
        txt_total_value.setTag("donotchangefont");

        txt_dollar =  findViewById(R.id.txt_dollar);
        txt_dollar.setTag("donotchangefont");

        txt_card_holder_title =  findViewById(R.id.txt_card_holder_title);
        txt_card_holder_title.setTag("donotchangefont");
        txt_card_holder_title.setText(APP_Card_Holder);

        txt_card_number_title =  findViewById(R.id.txt_card_number_title);
        txt_card_number_title.setTag("donotchangefont");
        txt_card_number_title.setText(APP_CardNumber);

        txt_card_expiry_title =  findViewById(R.id.txt_card_expiry_title);
        txt_card_expiry_title.setTag("donotchangefont");
        txt_card_expiry_title.setText(APP_ExprDate);

        txt_card_cvv_title =  findViewById(R.id.txt_card_cvv_title);
        txt_card_cvv_title.setTag("donotchangefont");
        txt_card_cvv_title.setText(APP_CVC);

        // Each billing field registers this activity as its TextWatcher, so editing any address
        // field also re-runs the full isValid() check in afterTextChanged.
        edit_card_holder_name =  findViewById(R.id.edit_card_holder_name);
        til_card_holder_name = findViewById(R.id.til_card_holder_name);
        edit_card_holder_name.setEnabled(true);
        til_card_holder_name.enableView(true);
        til_card_holder_name.setHelperTextEnabled(false);
        edit_card_holder_name.setHint(APP_Card_Holder_Name);
        edit_card_holder_name.addTextChangedListener(this);

        edit_card_holder_address =  findViewById(R.id.edit_card_holder_address);
        til_card_holder_address = findViewById(R.id.til_card_holder_address);
        edit_card_holder_address.setEnabled(true);
        til_card_holder_address.enableView(true);
        til_card_holder_address.setHelperTextEnabled(false);
        edit_card_holder_address.setHint(APP_Address);
        edit_card_holder_address.addTextChangedListener(this);

        edit_card_holder_city =  findViewById(R.id.edit_card_holder_city);
        til_card_holder_city = findViewById(R.id.til_card_holder_city);
        edit_card_holder_city.setEnabled(true);
        til_card_holder_city.enableView(true);
        til_card_holder_city.setHelperTextEnabled(false);
        edit_card_holder_city.setHint(APP_City);
        edit_card_holder_city.addTextChangedListener(this);

        edit_card_holder_state =  findViewById(R.id.edit_card_holder_state);
        til_card_holder_state = findViewById(R.id.til_card_holder_state);
        edit_card_holder_state.setEnabled(true);
        til_card_holder_state.enableView(true);
        til_card_holder_state.setHelperTextEnabled(false);
        edit_card_holder_state.setHint(APP_State);
        edit_card_holder_state.addTextChangedListener(this);
        // The state picker opens only when the local states store has entries for the current
        // country; otherwise SetCountry() leaves the field as free text.
        edit_card_holder_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getStateCount() > 0) {
                    ShowStates();
                }
            }
        });

        edit_card_holder_zip =  findViewById(R.id.edit_card_holder_zip);
        til_card_holder_zip = findViewById(R.id.til_card_holder_zip);
        edit_card_holder_zip.setEnabled(true);
        til_card_holder_zip.enableView(true);
        til_card_holder_zip.setHelperTextEnabled(false);
        edit_card_holder_zip.setHint(APP_Profile_Zip);
        edit_card_holder_zip.addTextChangedListener(this);

        edit_card_holder_country =  findViewById(R.id.edit_card_holder_country);
        til_card_holder_country = findViewById(R.id.til_card_holder_country);
        edit_card_holder_country.setEnabled(true);
        til_card_holder_country.enableView(true);
        til_card_holder_country.setHelperTextEnabled(false);
        edit_card_holder_country.setHint(APP_Country);
        edit_card_holder_country.addTextChangedListener(this);
        // The country end icon clears the country; SetCountry("") also clears state and city
        // whenever a country was entered before.
        til_card_holder_country.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetCountry("");
            }
        });

        // Tapping the country opens the cached country list, or starts a download when the local
        // country store is empty.
        edit_card_holder_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countryList(true);
            }
        });

        // Prefill order matters: SetCountry() clears city and state when the country changes from
        // its empty start value, so the country is set first and city and state are filled after
        // it.
        if(loggedInUserInfo!=null) {
            String sAddressLine = "";
            String sName = "";
            if(CommonFunctions.HasValue(loggedInUserInfo.FULL_NAME)){
                sName = loggedInUserInfo.FULL_NAME;
            }
            edit_card_holder_name.setText(sName);
            til_card_holder_name.setEndIconVisible(false);

            // Only one address line is used: ADDRESS_1 when it has a value, otherwise ADDRESS_2;
            // the two lines are never joined.
            if(CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_1)) {
                sAddressLine = sAddressLine + loggedInUserInfo.ADDRESS_1;
            }else if(CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_2)) {
                sAddressLine = sAddressLine + loggedInUserInfo.ADDRESS_2;
            }
            edit_card_holder_address.setText(sAddressLine);
            til_card_holder_address.setEndIconVisible(false);

            if(CommonFunctions.HasValue(loggedInUserInfo.COUNTRY)) {
                SetCountry(loggedInUserInfo.COUNTRY);
            }

            if(CommonFunctions.HasValue(loggedInUserInfo.CITY)) {
                edit_card_holder_city.setText(loggedInUserInfo.CITY);
                til_card_holder_city.setEndIconVisible(false);
            }

            // showState() runs after the country is set because its picker-or-text decision
            // depends on getStateCount() for that country.
            if(CommonFunctions.HasValue(loggedInUserInfo.STATE_PROVINCE)) {
                showState();
            }

            if(CommonFunctions.HasValue(loggedInUserInfo.ZIP)) {
                edit_card_holder_zip.setText(loggedInUserInfo.ZIP);
                til_card_holder_zip.setEndIconVisible(false);
            }
        }
        // getBillingCycles() returns at once and fills memberBillCycBean later; the price and
        // notes are read synchronously from the local store.
        getBillingCycles();
        calculateTotalPrice();
        showCycleNote();
    }

    /**
     * Margins are set in pixels from the stored bar sizes: the header is pushed below the status
     * bar and the root layout is raised above the navigation bar; FLAG_LAYOUT_NO_LIMITS is set
     * only on KitKat, below Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            final RelativeLayout header_id = findViewById(R.id.headerId);
            // The casts require headerId to sit inside a LinearLayout and rootView inside a
            // FrameLayout; any other parent type throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header_id.getLayoutParams();
            params.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
            header_id.setLayoutParams(params);

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.rootView); // make sure this is the most top layout
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            params1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin()); // Margins are in pixels!
            mainLayout.setLayoutParams(params1);
        }
    }

    /**
     * Posts a GetData request for this cycle to the web service; runBillingCycles handles the
     * reply. Without a network it shows the retry dialog and memberBillCycBean stays null.
     */
    private void getBillingCycles() {

        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce wsObj = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl+"/GetData", "", runBillingCycles, WSResponce.METHOD_POST);

            // With a cycle named "Annual" the parameter string is "CYCLE_NAME=Annual"; the value
            // is concatenated as it is, without encoding.
            String WSParams = "CYCLE_NAME="+CYCLE_NAME;
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingCycle), WSParams, ""));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsObj.AddRequest(request);
            wsObj.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
        }
    }

    /**
     * Writes the country and then adjusts the dependent fields: state and city are cleared on a
     * real change, the state field becomes picker-only when states exist, and the zip keyboard
     * follows the country.
     */
    protected void SetCountry(String countryName) {
        String countryBeforeSet = edit_card_holder_country.getText().toString();
        edit_card_holder_country.setText(countryName);

        // The comparison ignores case, so changing "usa" to "USA" keeps the entered state and
        // city, while changing "USA" to "Canada" clears them.
        if (!countryBeforeSet.equalsIgnoreCase(countryName)) {
            edit_card_holder_state.setText("");
            edit_card_holder_city.setText("");
        }
        if (getStateCount() > 0) {
            // TYPE_NULL stops the soft keyboard from opening, so the value comes from the
            // ShowStates() picker, which stores the state code.
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            edit_card_holder_state.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }

        // A country that isUnitedStates() accepts gets a numeric keyboard for the zip; any other
        // country gets plain text so letters can be entered.
        if (CommonFunctions.isUnitedStates(countryName)) {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Requires loggedInUserInfo to be non-null, which holds for its only call in onCreate; it
     * copies the profile state and shows the dropdown icon only when a state list exists for the
     * country.
     */
    protected void showState() {
        edit_card_holder_state.setText(loggedInUserInfo.STATE_PROVINCE);
        if (getStateCount() > 0) {
            til_card_holder_state.setEndIconVisible(true);
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            til_card_holder_state.setEndIconVisible(false);
            edit_card_holder_state.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Opens and closes a StatesDB on each call; it counts the states for the name resolved by
     * getCountry(), so US spellings without their own list still find one.
     */
    protected int getStateCount() {
        String countryName = getCountry();

        StatesDB db = new StatesDB(this);
        int count = db.GetStateCount(countryName);
        db.close();

        return count;
    }

    /**
     * Returns the trimmed country text; when that text has no state list but isUnitedStates()
     * accepts it, the first alias in the list below that does have states is returned instead.
     */
    protected String getCountry() {
        String countryName = edit_card_holder_country.getText().toString().trim();
        StatesDB db = new StatesDB(this);
        // Example: for "U.S." with no states, if isUnitedStates() accepts it, the aliases are
        // tried in order and the first with a state list, say "USA", is returned; if none has one,
        // "U.S." is returned unchanged.
        if (db.GetStateCount(countryName) == 0 && CommonFunctions.isUnitedStates(countryName)) {
            String[] USNames = { "US", "USA", "United States", "United States of America" };
            for (int i = 0; i < USNames.length; i++) {
                if (db.GetStateCount(USNames[i]) > 0) {
                    countryName = USNames[i];
                    break;
                }
            }
        }
        db.close();
        return countryName;
    }

    private void calculateTotalPrice(){
        MemberBillingProductsDB db = new MemberBillingProductsDB(this);
        // The total comes from the local billing-products store; the display uses the device
        // locale, so 12.5 shows as "12.50", or as "12,50" under a comma-decimal locale.
        price = db.fetchTotalPrice();
        db.close();

        txt_dollar.setText("$");
        txt_total_value.setText(String.format("%.2f",price));
    }

    private void showCycleNote(){
        MemberBillingProductsDB db = new MemberBillingProductsDB(this);
        // The note row is shown only when the stored cycle note has a value and is hidden (GONE)
        // otherwise.
        String notes = db.getCycleNoteValue();
        db.close();

        if(CommonFunctions.HasValue(notes)){
            txt_notes.setText(notes);
            txt_notes.setVisibility(View.VISIBLE);
        }else{
            txt_notes.setVisibility(View.GONE);
        }
    }

    private void setListeners(@NonNull EditText editText) {
        // This activity is registered for all four callbacks; each one then forwards to an
        // optional listener or re-runs validation.
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    public void setup() {

        mCardNumberIcon.setImageResource(R.drawable.bt_ic_card);

        mExpiration.useDialogForExpirationDateEntry(MembershipCardInfoActivity.this, true);
    }

    public void setCardNumberIcon(int resourceId) {
        mCardNumberIcon.setImageResource(resourceId);
    }

    /**
     * Every check is evaluated, not just until the first failure; all three card fields must
     * validate themselves, and every address field must be non-empty.
     */
    public boolean isValid() {
        boolean valid = true;
        valid = valid && mCardNumber.isValid();
        valid = valid && mExpiration.isValid();
        valid = valid && mCvv.isValid();
        if (!CommonFunctions.HasValue(edit_card_holder_name.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_address.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_city.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_state.getText().toString())) {
            valid = false;
        }
        if (!CommonFunctions.HasValue(edit_card_holder_country.getText().toString())) {
            valid = false;
        }

        // The zip is trimmed and needs at least four characters: "123" fails, while "1234" and
        // "SW1A 1AA" pass; there is no upper bound and no format check.
        String postal_code = edit_card_holder_zip.getText().toString().trim();
        if (!CommonFunctions.HasValue(postal_code)) {
            valid = false;
        } else if (postal_code.length() < 4) {
            valid = false;
        }
        return valid;
    }

    /**
     * Asks only the three card fields to show their own errors; the address fields give no visible
     * error.
     */
    public void validate() {
        mCardNumber.validate();
        mExpiration.validate();
        mCvv.validate();
    }

    //region APIs to match CardEditText

    public CardEditText getCardEditText() {
        return mCardNumber;
    }

    public ExpirationDateEditText getExpirationDateEditText() {
        return mExpiration;
    }

    public CvvEditText getCvvEditText() {
        return mCvv;
    }

    public void setCardNumberError(String msg) {
        // A card-number error always takes focus, while the expiry and CVV errors take focus only
        // when an earlier field does not already have it, so the first erroneous field keeps the
        // cursor when errors are set in form order.
        mCardNumber.setError(msg);
        CommonFunctions.requestEditTextFocus(mCardNumber, this);
    }

    public void setExpirationError(String msg) {
        mExpiration.setError(msg);
        if (!mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mExpiration, this);
        }
    }

    public void setCvvError(String msg){
        mCvv.setError(msg);

        if (!mCardNumber.isFocused() && !mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mCvv, this);
        }
    }

    public void closeSoftKeyboard() {
        mCardNumber.closeSoftKeyboard();
    }

    /**
     * Returns the raw text of the card field; the charge methods take their last-four digits from
     * this same string.
     */
    public String getCardNumber() {
        return mCardNumber.getText().toString();
    }

    /**
     * The month and year come from ExpirationDateEditText as strings; the charge methods parse the
     * month as an integer and pad it.
     */
    public String getExpirationMonth() {
        return mExpiration.getMonth();
    }

    public String getExpirationYear() {
        return mExpiration.getYear();
    }

    public String getCvv() {
        return mCvv.getText().toString();
    }

    //region TextWatcher impl

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Validity is recomputed on every text change in any field, but the listener and the swipe
     * button are updated only on a change of state. Example: typing the fourth zip digit when
     * everything else is filled turns mValid true and enables the button; deleting it disables the
     * button again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        boolean nowValid = isValid();
        if (mValid != nowValid) {
            mValid = nowValid;
            if (mOnCardFormValidListener != null) {
                mOnCardFormValidListener.onCardFormValid(mValid);
            }

            if(mValid){
                // The enabled button takes Constants.brandcolor; the disabled state reuses the
                // divider colour it had at startup.
                btnSwipe.changeBgColor(Constants.brandcolor);
                btnSwipe.enableTouch();
            }else{
                btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
                btnSwipe.disableTouch();
            }
        }
    }

    //endregion

    //region View.OnClickListener impl

    @Override
    public void onClick(View view) {
        // Both clicks and focus gains are reported to the same field-focused listener, and only
        // when one is set.
        if (mOnCardFormFieldFocusedListener != null) {
            mOnCardFormFieldFocusedListener.onCardFormFieldFocused(view);
        }
    }

    //endregion

    //region View.OnFocusChangeListener impl

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (mOnCardFormFieldFocusedListener != null) {
                mOnCardFormFieldFocusedListener.onCardFormFieldFocused(view);
            }
        }
    }

    //endregion

    //region TextView.OnEditorActionListener impl

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only IME_ACTION_GO is consumed, and only when a submit listener is set; every other
        // action returns false so the default handling runs.
        if (i == EditorInfo.IME_ACTION_GO) {
            if (mOnCardFormSubmitListener != null) {
                mOnCardFormSubmitListener.onCardFormSubmit();
                return true;
            }
        }
        return false;
    }

    //endregion

    @Override
    public void onCardTypeChanged(CardType cardType) {
        // The detected card type is passed to the CVV field so its validation can follow the card,
        // then forwarded to the optional listener.
        mCvv.setCardType(cardType);

        if (mOnCardTypeChangedListener != null) {
            mOnCardTypeChangedListener.onCardTypeChanged(cardType);
        }
    }

    //region Card Form Listeners

    public void setOnCardFormValidListener(OnCardFormValidListener onCardFormValidListener) {
        // These listeners are optional and null by default; every callback that uses them checks
        // for null first.
        mOnCardFormValidListener = onCardFormValidListener;
    }

    public void setOnCardFormSubmitListener(OnCardFormSubmitListener onCardFormSubmitListener) {
        mOnCardFormSubmitListener = onCardFormSubmitListener;
    }

    public void setOnFormFieldFocusedListener(OnCardFormFieldFocusedListener onCardFormFieldFocusedListener) {
        mOnCardFormFieldFocusedListener = onCardFormFieldFocusedListener;
    }

    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener onCardTypeChangedListener) {
        mOnCardTypeChangedListener = onCardTypeChangedListener;
    }

    //endregion

    //region Error Listeners

    private ErrorEditText.OnErrorListener errorListener = new ErrorEditText.OnErrorListener() {
        // Any field error greys out the swipe button and disables touch; it does not change
        // mValid.
        @Override
        public void onError() {
            btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
            btnSwipe.disableTouch();
        }
    };

    //endregion

    private void setInputTextLayoutColor(int color, TextInputLayout layout) {
        try {
            Field fDefaultTextColor = layout.getClass().getDeclaredField("focusedTextColor");
            fDefaultTextColor.setAccessible(true);
            int[][] states = new int[1][];
            states[0] = new int[]{};
            int[] colors = new int[]{getResources().getColor(R.color.light_gray_text)};
            ColorStateList myList = new ColorStateList(states, colors);
            fDefaultTextColor.set(layout, myList);

            Field fHintTextColor = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            fHintTextColor.setAccessible(true);
            int[][] states1 = new int[1][];
            states1[0] = new int[]{};
            int[] colors1 = new int[]{color};
            ColorStateList myList1 = new ColorStateList(states1, colors1);
            fDefaultTextColor.set(layout, myList1);
            fHintTextColor.set(layout, myList);

            Method method = layout.getClass().getDeclaredMethod("updateLabelState", new Class[] { Boolean.TYPE });
            method.setAccessible(true);
            method.invoke(layout, new Object[] { Boolean.valueOf(true) });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The country dialog is built once from the local country store and then reused. Picking an
     * entry goes through SetCountry(), so the dependent fields are reset as well.
     */
    @Override
    public void ShowCountries() {
        if (alertCountry == null) {

            CountriesDB db = new CountriesDB(this);
            final String[] list = db.GetCountries();
            db.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SetCountry(list[which]);

                    // rebuild the state list for the newly selected country
                    alertState = null;
                }
            });
            alertCountry = builder.create();
        }

        if (alertCountry != null && !alertCountry.isShowing()) {
            alertCountry.show();
        }
    }

    /**
     * Reads the local country count: with stored countries it shows the picker at once; with none
     * it starts the country download instead, and the picker does not open on this tap.
     */
    protected boolean countryList(boolean check) {

        boolean ret = false;

        CountriesDB db = new CountriesDB(this);
        int count = db.GetCount();
        db.close();

        if (count > 0) {
            ShowCountries();
        } else {
            startGetCountryListThread(Constants.WSUrl, false);
        }

        return ret;
    }

    /**
     * Lists the state names for the resolved country, but stores the matching code looked up from
     * the StatesDB, so the field holds a code rather than the displayed name.
     */
    @Override
    public void ShowStates() {
        if (alertState == null) {

            String countryName = getCountry();

            StatesDB db = new StatesDB(this);
            final String[] listState = db.GetStates(countryName);
            db.close();

            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setItems(listState, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    StatesDB db = new StatesDB(MembershipCardInfoActivity.this);
                    String code = db.GetStateCode(listState[which]);
                    db.close();

                    edit_card_holder_state.setText(code);

                }
            });
            alertState = builder2.create();
        }

        if (alertState != null && !alertState.isShowing()) {
            alertState.show();
        }
    }

    /**
     * Reads the billing-cycle reply; any response that contains the text "ERROR_MESSAGE" anywhere
     * is ignored, and of the parsed cycles only the first is kept.
     */
    private RunnableResponse runBillingCycles = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {

                    MembershipBillingParser parser = new MembershipBillingParser(Response);
                    ArrayList<MemberBillCycBean> listAllBillCycles = (ArrayList<MemberBillCycBean>) parser.GetList();

                    if(listAllBillCycles !=null && listAllBillCycles.size() > 0) {
                        memberBillCycBean = listAllBillCycles.get(0);
                    }
                }
            }
        }
    };

    /**
     * Runs only from the cart callback after the server accepts the IN_PROGRESS order. An invalid
     * form shows the card field errors; a valid form charges through doBluepayTransaction() when
     * ACCOUNT_TYPE equals "BLUEPAY" in any case, through doPayPalTransaction() for any other
     * non-empty type, and does nothing for an empty type.
     */
    private void proceedPayment(){

        if(isValid()){

            if(memberBillCycBean !=null) {
                if (CommonFunctions.HasValue(memberBillCycBean.getACCOUNT_TYPE())) {
                    if (memberBillCycBean.getACCOUNT_TYPE().equalsIgnoreCase("BLUEPAY")) {
                        doBluepayTransaction();
                    } else {
                        doPayPalTransaction();
                    }
                }
            }
        }else{
            validate();
        }
    }

    //region BluePay Transaction Section
    private void doBluepayTransaction(){

        // Builds the gateway field map from the form, charges it through BluePayHelper.doPost(),
        // and branches on the returned STATUS. Empty address fields are sent as "". Depends on
        // isValid() having passed in proceedPayment().
        Map<String, String> data = new HashMap<>();
        data.put("name1", CommonFunctions.HasValue(edit_card_holder_name.getText().toString()) ? edit_card_holder_name.getText().toString() : "");
        data.put("addr1", CommonFunctions.HasValue(edit_card_holder_address.getText().toString()) ? edit_card_holder_address.getText().toString() : "");
        data.put("city", CommonFunctions.HasValue(edit_card_holder_city.getText().toString()) ? edit_card_holder_city.getText().toString() : "");
        data.put("state", CommonFunctions.HasValue(edit_card_holder_state.getText().toString()) ? edit_card_holder_state.getText().toString() : "");
        data.put("zip", CommonFunctions.HasValue(edit_card_holder_zip.getText().toString()) ? edit_card_holder_zip.getText().toString() : "");
        data.put("country", CommonFunctions.HasValue(edit_card_holder_country.getText().toString()) ? edit_card_holder_country.getText().toString() : "");

        String cc_number = getCardNumber();
        data.put("cardNumber", cc_number);
        // Takes the last four characters, for example "4111111111111111" gives "1111"; it needs at
        // least four characters, which card validation is relied on to ensure.
        CC_NUM_LAST_4 = cc_number.substring(cc_number.length() - 4, cc_number.length());
        // The month is parsed and zero-padded, so "3" becomes "03"; a non-numeric month would
        // throw NumberFormatException.
        data.put("expMonth", String.format("%02d", Integer.parseInt(getExpirationMonth())));
        String year = getExpirationYear();
        // A two-digit year is prefixed with the first two digits of the current year, so "27"
        // becomes "2027" while the current year starts with "20"; four-digit years pass through
        // unchanged.
        if (year.length() == 2) {
            String currentYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
            String firstTwo = currentYear.substring(0, 2);
            year = firstTwo + year;
        }
        data.put("expYear", year);
        data.put("cvv2", getCvv());
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 12.5 is
        // always sent as "12.50".
        data.put("amount", String.format(Locale.US, "%.2f", price));

        Map<String, String> bluePayResponse;
        String accountNo = "";
        if(memberBillCycBean!=null) {
            accountNo = memberBillCycBean.getACCOUNT_NO();
            // The helper gets the cycle's account number, secret key and transaction mode, and the
            // fixed transaction type "SALE".
            bluePayHelper = new BluePayHelper(accountNo, memberBillCycBean.getSECRETE_KEY(), memberBillCycBean.getTRANSACTION_MODE(), "SALE");
        }

        if(bluePayHelper!=null){
            bluePayResponse = BluePayHelper.doPost(data);
        }else{
            bluePayResponse = null;
        }

        // STATUS "1" leads to saving the order, "0" and "E" show a declined or errored message
        // (the latter with the gateway MESSAGE), and any other value shows a general error.
        switch(bluePayResponse.get("STATUS")) {
            case "1": // APPROVED
                msg_trans_success = replaceAll(getMessage(this, "APP_TransSuccess")) + bluePayResponse.get("TRANS_ID");
                // The stored API transaction id has the form "TRANS_ID|AUTH_CODE", for example
                // "100200|AB12".
                String tranval = bluePayResponse.get("TRANS_ID") + "|" + bluePayResponse.get("AUTH_CODE");
                tranSuccess(msg_trans_success, tranval,accountNo);
                break;

            case "0": // DECLINED
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " Declined Sale");
                break;

            case "E": // ERRORED
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " " + bluePayResponse.get("MESSAGE"));
                break;

            default:
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " General error.");
                break;
        }
    }

    /**
     * Resets the swipe button without animation, shows the dismissable error overlay with a retry
     * hint, and tells the server the order is CANCELLED; the cart callback ignores the reply to
     * that status.
     */
    private void ShowBluePayError(String error){

        btnSwipe.setDisabledStateNotAnimated();

        view_error.setVisibility(View.VISIBLE);
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_error.setVisibility(View.GONE);
            }
        });

        txt_title_error.setText(error);

        txt_title_error_2.setText(getMessage(this,"APP_Pay_Retry"));

        initiateOrderWithXML(price,"CANCELLED");
    }
    //endregion


    //region PayPal Transaction Section
    private void doPayPalTransaction() {
        // Sends the card and address to the web service in a single InsertUpdateRecord request;
        // runPaypal handles the result. Uses memberBillCycBean directly, so it relies on
        // proceedPayment() having checked it for null.
        String userName = CommonFunctions.HasValue(edit_card_holder_name.getText().toString()) ? edit_card_holder_name.getText().toString() : "";
        String address = CommonFunctions.HasValue(edit_card_holder_address.getText().toString()) ? edit_card_holder_address.getText().toString() : "";
        String city = CommonFunctions.HasValue(edit_card_holder_city.getText().toString()) ? edit_card_holder_city.getText().toString() : "";
        String state = CommonFunctions.HasValue(edit_card_holder_state.getText().toString()) ? edit_card_holder_state.getText().toString() : "";
        String zip = CommonFunctions.HasValue(edit_card_holder_zip.getText().toString()) ? edit_card_holder_zip.getText().toString() : "";
        String country = CommonFunctions.HasValue(edit_card_holder_country.getText().toString()) ? edit_card_holder_country.getText().toString() : "";

        String cardNo = getCardNumber();
        CC_NUM_LAST_4 = cardNo.substring(cardNo.length() - 4, cardNo.length());
        // The expiry is the padded month followed by the year text as given: month "3" and year
        // "27" give "0327", while a four-digit year gives "032027".
        String expiry_date = String.format("%02d", Integer.parseInt(getExpirationMonth())) + getExpirationYear();

        String CVV = getCvv();
        String amt = String.format(Locale.US, "%.2f", price);

        // When the cycle has an encryption key, card number, expiry and CVV are each replaced by
        // their trimmed encrypted value if encryption returns one; the flag becomes "1" only when
        // the CVV encryption succeeds.
        String isDataEncrypted = "0";
        String public_key = memberBillCycBean.getENCRYPTION_KEY();
        if(CommonFunctions.HasValue(public_key)){
            AesEncrypter aesEncrypter = new AesEncrypter(public_key);

            String encrypted_cardNumber = aesEncrypter.encryptData(cardNo);
            if(CommonFunctions.HasValue(encrypted_cardNumber)){
                cardNo = encrypted_cardNumber.trim();
            }

            String encrypted_expiry_date = aesEncrypter.encryptData(expiry_date);
            if(CommonFunctions.HasValue(encrypted_expiry_date)){
                expiry_date = encrypted_expiry_date.trim();
            }

            String encrypted_CVV = aesEncrypter.encryptData(CVV);
            if(CommonFunctions.HasValue(encrypted_CVV)){
                CVV = encrypted_CVV.trim();
                isDataEncrypted = "1";
            }
        }

        String cycle_ID = memberBillCycBean.getACCOUNT_ID();
        String cycle_No = memberBillCycBean.getACCOUNT_NO();
        String cycle_Name = memberBillCycBean.getCYCLE_NAME();
        String user_id = USER_ID;

        // The payload combines the cycle's account number, name and id with CART_ID, the user id,
        // the card data, the US-formatted amount and the address; building the string itself
        // happens in CommonFunctions.
        String payPalParams = CommonFunctions.getMembershipPaypalParam(cycle_No,"",cycle_Name,CART_ID,user_id,cycle_ID,
                cardNo, expiry_date, CVV, amt, userName, address, city, state, zip, country, isDataEncrypted);
        WSResponce wsObj = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl+"/InsertUpdateRecord", "", runPaypal, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.EventPayment), "", "", payPalParams));
        request.SetUploadJsonResponce(true);
        request.SetReadResponse(true);
        wsObj.AddRequest(request);
        wsObj.Start();
    }

    /**
     * Resets the swipe button, shows the error overlay with the retry hint, and leaves the order
     * status unchanged on the server.
     */
    private void showPaypalError(String error){

        btnSwipe.setDisabledStateNotAnimated();

        view_error.setVisibility(View.VISIBLE);
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_error.setVisibility(View.GONE);
            }
        });

        txt_title_error.setText(error);
        txt_title_error_2.setText(getMessage(this,"APP_Pay_Retry"));

    }

    /**
     * The reply's ERROR_MESSAGE field holds the status: "success" in any case clears the local
     * order and opens the success screen with the API_TRAN_ID; any other value is appended to the
     * failure message.
     */
    private RunnableResponse runPaypal = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String sStatus = CommonFunctions.GetFieldFromXML(Response,"ERROR_MESSAGE");
                if(sStatus.equalsIgnoreCase("success")){
                    String transactionId = CommonFunctions.GetFieldFromXML(Response,"API_TRAN_ID");
                    msg_trans_success = replaceAll(getMessage(MembershipCardInfoActivity.this, "APP_TransSuccess")) + transactionId;

                    MembershipOrderDB db = new MembershipOrderDB(MembershipCardInfoActivity.this);
                    db.DeleteOrder();
                    db.close();

                    // OPEN PAYMENT SUCCESS PAGE
                    Intent intent = new Intent(MembershipCardInfoActivity.this, PaymentSuccessActivity.class);
                    intent.putExtra("msg_trans", msg_trans_success);
                    intent.putExtra("IS_MEMBERSHIP",true);
                    // Request code 2010 is the one onActivityResult checks before closing this
                    // screen.
                    startActivityForResult(intent, 2010);

                }else{
                    String err = replaceAll(getMessage(MembershipCardInfoActivity.this, "APP_TransFailed")) +sStatus;
                    showPaypalError(err);
                }
            }
        }
    };
    //endregion

    //region Update Cart Code
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        // Branches on the status saved in runCartUpdate.object by updateUserCart(), which is the
        // status of the most recent cart request, not necessarily the one that produced this
        // reply. A null or empty response does nothing.
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String sStatus = CommonFunctions.GetFieldFromXML(Response,"ERROR_MESSAGE");
                if (sStatus.equalsIgnoreCase("success")) {
                    // The charge starts only here, after the server accepted the IN_PROGRESS
                    // order; a CANCELLED reply needs no follow-up, and a SAVE_ORDER reply means
                    // the completed order was stored, so the local order is deleted and the
                    // success screen opens.
                    if(runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")){
                        proceedPayment();
                    }else if(runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")){
                        // Do nothing
                    }else if(runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")){
                        MembershipOrderDB db = new MembershipOrderDB(MembershipCardInfoActivity.this);
                        db.DeleteOrder();
                        db.close();

                        // OPEN PAYMENT SUCCESS PAGE
                        Intent intent = new Intent(MembershipCardInfoActivity.this, PaymentSuccessActivity.class);
                        intent.putExtra("msg_trans", msg_trans_success);
                        intent.putExtra("IS_MEMBERSHIP",true);
                        startActivityForResult(intent, 2010);
                    }
                } else {
                    // A rejected IN_PROGRESS order uses the server status as a message key and
                    // shows a dialog that closes this screen with that message in an "ERROR"
                    // extra; a rejected SAVE_ORDER shows a confirmation notice instead.
                    if(runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")){
                        String errorMsg = CommonActivity.getMessage(MembershipCardInfoActivity.this, sStatus);
                        RegChangedDialog(errorMsg);
                    }else if(runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")){
                        // Do nothing
                    }else{
                        String msg = CommonActivity.getMessage(MembershipCardInfoActivity.this, "APP_ConfirmationPayment");
                        String btnOK = CommonActivity.getMessage(MembershipCardInfoActivity.this, "APP_BackToEvent");
                        ShowAlertSingleButton(msg,btnOK);
                    }
                }
            }else{
                if(runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")){
                    // Do Nothing
                }
            }
        }
    };

    /**
     * Builds a one-item order XML by string concatenation and posts it through updateUserCart()
     * with the same status. The values pass through decodeSpecialChars(); the meeting is empty and
     * the discount is always 0.
     */
    private void initiateOrderWithXML(float price,String order_status) {
        String sXml = "<ROOT>";
        sXml = sXml + "<ITEM>";
        sXml = sXml + "<ID>" + CommonFunctions.decodeSpecialChars(USER_ID) + "</ID>";

        sXml = sXml + "<MEETING></MEETING>";

        sXml = sXml + "<BILLING_CYCLE>" + CommonFunctions.decodeSpecialChars(CYCLE_NAME) + "</BILLING_CYCLE>";
        // The amount uses Locale.US and two decimals, so a price of 25 becomes "25.00".
        sXml = sXml + "<BILL_AMOUNT>" + CommonFunctions.decodeSpecialChars(String.format(Locale.US, "%.2f", price)) + "</BILL_AMOUNT>";

        sXml= sXml+"<DISCOUNT>0</DISCOUNT>";

        sXml = sXml + "<APP_NAME>MOSAIC365</APP_NAME>";

        sXml = sXml + "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars(order_status) + "</ORDER_STATUS>";

        // Device identifier of the order's origin
        String deviceID = CommonFunctions.getANDROID_ID(this);
        // A null or empty device id becomes "", so CREATED_FROM is then just "|Android".
        if (!CommonFunctions.HasValue(deviceID)) {
            deviceID = "";
        }

        sXml = sXml + "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars(deviceID + "|Android") + "</CREATED_FROM>";

        sXml = sXml + "</ITEM>";
        sXml = sXml + "</ROOT>";

        updateUserCart(sXml, order_status);

    }

    /**
     * Posts the XML to InsertUpdateRecord and lets runCartUpdate handle the reply. Offline, it
     * shows the retry dialog and no request is sent.
     */
    private void updateUserCart(String xml, String statusValue) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            // The status must be stored before the request starts, because runCartUpdate reads it
            // to decide what the reply means; a later call overwrites it.
            runCartUpdate.object = statusValue;

            WSResponce wsObj = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl+"/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", "", xml));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsObj.AddRequest(request);
            wsObj.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
        }
    }
    //endregion

    //region Payment Success - Order data saving logic
    private void tranSuccess(String msgTransSuccess, String TranVal,String accountNo) {

        // Records a successful charge: it saves a COMPLETED order with the API transaction id,
        // account number, last four digits and price in the local order store, then sends the
        // order XML as SAVE_ORDER.
        RegPaymentInfoBean paymentInfoBean = new RegPaymentInfoBean();
        paymentInfoBean.setStatus("COMPLETED");
        paymentInfoBean.setAPIType("BluePay");
        paymentInfoBean.setAPI_TRAN_ID(TranVal);
        paymentInfoBean.setAPI_STATUS("SUCCESS|ONLINE");
        paymentInfoBean.setPAYMENT_TYPE("API");
        paymentInfoBean.setMEETING("");

        paymentInfoBean.setBILLING_CYCLE(CYCLE_NAME);
        paymentInfoBean.setID(USER_ID);

        paymentInfoBean.setAPI_ACCOUNT_NO(accountNo);
        paymentInfoBean.setCARD_NUM(CC_NUM_LAST_4);

        String sXML = "";
        MembershipOrderDB db = new MembershipOrderDB(this);
        // The XML is built only when the insert returns a positive row id; otherwise sXML stays
        // empty, nothing is sent, and the success screen is not reached.
        int lastInsertedOrder = db.saveSuccessfullOrder(paymentInfoBean, price);
        if(lastInsertedOrder > 0){
            sXML = db.createXMLForOrderData();
        }
        db.close();

        if(CommonFunctions.HasValue(sXML)){
            updateUserCart(sXML, "SAVE_ORDER");
        }
    }
    //endregion End

    //region OTHER UTILITY CODE
    private void RegChangedDialog(final String sMsg) {
        // Shows a single-button alert; OK dismisses it and closes this screen with RESULT_OK and
        // the message in the "ERROR" extra, so the caller can see why the order was rejected.
        String alertTitle = getMessage(this, "alertTitle");
        String OK = getMessage(this, "APP_OK");
        ShowAlertSingleButton(alertTitle, sMsg, OK, new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("ERROR", sMsg);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Overrides the base neutral-button callback; after the base handling it closes this screen
     * with RESULT_OK and no data.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back always asks for confirmation first; Yes finishes without setting a result, and No only
     * dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        String msg = getMessage(this, "APP_CancelPayment");
        String yes = getMessage(this, "APP_Yes");
        String no = getMessage(this, "APP_No");
        new CustomDialog().showAlertWithTwoButton(this,"",msg,yes,no, new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void RetryDialog(String sMsg, final String sWsFor) {
        String reg_problem = getMessage(this, "APP_Warning_dots");
        String retry = getMessage(this, "APP_Retry");
        String cancel = getMessage(this, "APP_Cancel");
        showAlertWithTwoButton(reg_problem, sMsg, retry, cancel, new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                if (sWsFor.equalsIgnoreCase("CART_UPDATE")) {
                    // NA
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Any result from the success screen (request 2010) is passed on to this screen's caller
     * unchanged, with its data, and this screen then closes, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2010) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Writes one local analytics row of type "MEMBERSHIP" / "CLICK" with the cycle name, a GMT
     * timestamp, the selected source (or "" when it has no value) and the screen title.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("MEMBERSHIP", "", CYCLE_NAME, "", "CLICK","",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"",
                CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"","","",Title_Card);
        db.close();
    }
    //endregion

}
