/*
 * Collects card and billing details for an event registration, shows the amount owed, and runs a
 * two-stage payment when the swipe button is activated. The swipe first posts an IN_PROGRESS order
 * to the cart web service. The shared callback runCartUpdate reads the status stored in its object
 * field, so an accepted IN_PROGRESS leads to proceedPayment, which picks the gateway from the
 * event's merchant name. A successful BLUEPAY sale saves the order locally and posts it as
 * SAVE_ORDER, and only an accepted SAVE_ORDER clears the order and cart tables and opens the
 * success screen; the other gateway answers through runPaypal instead. Text changes in any field
 * feed afterTextChanged, which enables or disables the swipe button whenever the validity of the
 * whole form flips.
 */
package com.ElneZa.MemberSuite.Events;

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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.BluePayHelper;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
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
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own text, focus, click, editor-action and card-type listener for every card
 * field, so one set of callbacks serves all inputs.
 */
public class RegCardInfoActivity extends BaseActivity implements
        CardEditText.OnCardTypeChangedListener, View.OnFocusChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {
    /**
     * Static, and rebuilt for each BLUEPAY attempt from the event's account number, key and
     * transaction mode with the "SALE" type; it stays null until the first such attempt.
     */
    public static BluePayHelper bluePayHelper;
    private final String TAG = RegCardInfoActivity.class.getSimpleName();
    private TextViewPlus txt_dollar;
    private TextViewPlus txt_total_value;
    private TextViewPlus txt_card_holder_title;
    private TextViewPlus txt_card_number_title;
    private TextViewPlus txt_card_cvv_title;
    private TextViewPlus txt_card_expiry_title;
    private TextViewPlus txt_total_title;
    private UserInfo loggedInUserInfo;
    private CustomInputEditText edit_card_holder_name;
    private CustomInputEditText edit_card_holder_address;
    private CustomInputEditText edit_card_holder_city;
    private CustomInputEditText edit_card_holder_zip;
    private CustomInputEditText edit_card_holder_state, edit_card_holder_country;
    private CustomTextInputLayout til_card_holder_name;
    private CustomTextInputLayout til_card_holder_address;
    private CustomTextInputLayout til_card_holder_city;
    private CustomTextInputLayout til_card_holder_zip;
    private SwipeButton btnSwipe;
    /**
     * Amount charged and shown: the registration's BILL_BALANCE plus the session-price total. It
     * is computed once in calculateTotalPrice and reused for the order XML, both gateways and the
     * saved order.
     */
    private float price;
    private CustomTextInputLayout txtILCardNumber;
    private CardEditText mCardNumber;
    private TextViewPlus txt_title_error;
    private TextViewPlus txt_title_error_2;
    private CustomTextInputLayout txtILCVV;
    private CustomTextInputLayout txtILExpDate;
    private CustomTextInputLayout til_card_holder_state;
    private CustomTextInputLayout til_card_holder_country;
    private AlertDialog alertCountry, alertState;
    private ExpirationDateEditText mExpiration;
    private CvvEditText mCvv;
    private TextViewPlus txt_bill_title;
    private View view_error;
    private ImageView mCardNumberIcon;
    private PaymentScrollView sv_pay;
    private String APP_Pay, APP_Total, APP_Card_Holder,
            APP_CardNumber, APP_Card_Hint, APP_ExprDate, APP_Exp_Date_Hint,
            APP_CVC, APP_SliderPay, APP_Name, APP_Billing_Address, APP_City,
            APP_State, APP_Country, APP_Profile_Zip;
    private String APP_Card_Holder_Name;
    private String APP_Address;
    private String msg_trans_success;
    /**
     * CART_ID is read from UserCartDB at creation and is sent only with the non-BLUEPAY payment
     * request. BILL_BALANCE comes from the SELECTED_BEAN extra and stays null when that extra is
     * missing, which calculateTotalPrice treats as zero.
     */
    private String CART_ID, BILL_BALANCE;
    private RegistrationBean selectedRegBean;
    private static final CardType[] SUPPORTED_CARD_TYPES = new CardType[]{CardType.VISA,
            CardType.MASTERCARD, CardType.DISCOVER, CardType.AMEX,
            CardType.DINERS_CLUB, CardType.JCB, CardType.MAESTRO,
            CardType.UNIONPAY, CardType.HIPER, CardType.HIPERCARD};
    private NewEventInfo eventInfo;
    private String Title_Card;
    private TextViewPlus txtMemberNameLabel;
    private TextViewPlus txtMemberAddLabel;
    private TextViewPlus txtMemberNameValue;
    private TextViewPlus txtMemberAddValue;
    /**
     * Last four digits of the card used in the current attempt. It is cleared on each swipe and
     * stored in the saved order as CARD_NUM.
     */
    private String CC_NUM_LAST_4 = "";
    private MaterialCardView card_info, card_total;


    /**
     * Optional outside listeners; each stays null until its setter runs, and every call site
     * checks for null first.
     */
    private OnCardFormValidListener mOnCardFormValidListener;
    private OnCardFormSubmitListener mOnCardFormSubmitListener;
    private OnCardFormFieldFocusedListener mOnCardFormFieldFocusedListener;
    private CardEditText.OnCardTypeChangedListener mOnCardTypeChangedListener;

    @Override
    public void onStart() {
        // Applies the slide-in transition only while isCreated is set, then clears the flag so
        // later restarts keep the default transition.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        changeFontSize(this);
        super.onStart();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_card_info_activity);
        ChangeHeaderColor();
        // Title_Card has to be read before updateAnalytics runs below, because the analytics row
        // records it as its last value.
        Title_Card = getMessage(this, "Title_Card");
        setHeader(Title_Card);

        // The bean is optional; without the SELECTED_BEAN extra the bill balance stays unset and
        // the total is made of session prices alone.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("SELECTED_BEAN")) {
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        updateAnalytics();
        if (selectedRegBean != null) {
            BILL_BALANCE = selectedRegBean.getBILL_BALANCE();
        }
        // Reset so no digits from an earlier payment attempt carry over into a new order.
        CC_NUM_LAST_4 = "";
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(v -> onBackPressed());

        // The total card gets 5dp top corners and 15dp bottom corners, while the info card gets
        // 15dp top corners and square bottom corners; convertDpToPixel turns each dp radius into
        // pixels for this screen.
        card_total = findViewById(R.id.card_total);
        ShapeAppearanceModel appearanceModel = card_total.getShapeAppearanceModel();
        appearanceModel = appearanceModel
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(5f, this))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(5f, this))
                .setBottomRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15f, this))
                .setBottomLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15f, this))
                .build();
        card_total.setShapeAppearanceModel(appearanceModel);
        card_info = findViewById(R.id.card_info);
        appearanceModel = card_info.getShapeAppearanceModel();
        appearanceModel = appearanceModel
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15f, this))
                .setTopRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(15f, this))
                .setBottomRightCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(0f, this))
                .setBottomLeftCorner(CornerFamily.ROUNDED, CommonFunctions.convertDpToPixel(0f, this))
                .build();
        card_info.setShapeAppearanceModel(appearanceModel);
        // The cart ID is read once here and reused for the payment request; the helper is closed
        // right after the read.
        UserCartDB db = new UserCartDB(
                RegCardInfoActivity.this);
        CART_ID = db.getCART_ID();
        db.close();

        // The logged-in user and the current event are loaded from local tables by the IDs the
        // base class supplies. Either may be null, and a null eventInfo makes proceedPayment do
        // nothing.
        UserInfoParser userInfoParser = new UserInfoParser(RegCardInfoActivity.this);
        loggedInUserInfo = userInfoParser.getUserFromID(GetUserID());
        userInfoParser.close();

        NewEventInfoParser newEventParser = new NewEventInfoParser(RegCardInfoActivity.this);
        eventInfo = newEventParser.getEventFromMeetingCode(GetEventCode());
        newEventParser.close();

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
        txt_total_title.setText(APP_Total);

        // The swipe button starts grey and untouchable, and becomes active only when
        // afterTextChanged finds the whole form valid.
        btnSwipe = findViewById(R.id.btnSwipe);
        btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
        btnSwipe.disableTouch();

        btnSwipe.setText(APP_SliderPay);
        btnSwipe.setOnActiveListener(new OnActiveListener() {
                                         @Override
                                         public void onActive() {
                                             // Each swipe clears the stored last-four digits and
                                             // starts the order flow with IN_PROGRESS; the card is
                                             // charged only after the cart service accepts that
                                             // status.
                                             CC_NUM_LAST_4 = "";
                                             initiateOrderWithXML(price, "IN_PROGRESS");
                                         }
                                     }
        );

        mCardNumber = findViewById(R.id.bt_card_form_card_number);
        // Each card field gets its invalid and missing messages, the shared listeners, and the
        // error listener that greys the swipe button whenever a field reports an error.
        mCardNumber.setErrorMessage(getMessage(this, "APP_InvalidCardNo"), getMessage(this, "APP_ProvideCCInfo"));
        setListeners(mCardNumber);
        mCardNumber.setOnCardTypeChangedListener(this);
        mCardNumber.setOnErrorListener(errorListener);

        mExpiration = findViewById(R.id.bt_card_form_expiration);
        mExpiration.setErrorMessage(getMessage(this, "APP_InvalidExpDate"), getMessage(this, "APP_ProvideCCInfo"));

        setListeners(mExpiration);
        mExpiration.setOnErrorListener(errorListener);
        mCvv = findViewById(R.id.bt_card_form_cvv);
        // The CVV digits are masked; its error setup also takes APP_CVC as the field label.
        mCvv.setMask(true);

        mCvv.setErrorMessage(getMessage(this, "APP_InvalidCVV"), getMessage(this, "APP_ProvideCCInfo"), APP_CVC);
        setListeners(mCvv);
        mCvv.setOnErrorListener(errorListener);


        txtILCardNumber = findViewById(R.id.txtILCardNumber);
        txtILCardNumber.setEndIconMode(TextInputLayout.END_ICON_NONE);

        txtILExpDate = findViewById(R.id.txtILExpDate);
        txtILExpDate.setEndIconMode(TextInputLayout.END_ICON_NONE);

        txtILCVV = findViewById(R.id.txtILCVV);
        txtILCVV.setEndIconMode(TextInputLayout.END_ICON_NONE);

        mCardNumber.setHint(APP_Card_Hint);
        mExpiration.setHint(APP_Exp_Date_Hint);
        mCvv.setHint("...");

        txt_total_value = findViewById(R.id.txt_total_value);
        txt_total_value.setTag("donotchangefont");
        txt_dollar = findViewById(R.id.txt_dollar);
        txt_dollar.setTag("donotchangefont");

        txt_card_holder_title = findViewById(R.id.txt_card_holder_title);
        txt_card_holder_title.setTag("donotchangefont");
        txt_card_holder_title.setText(APP_Card_Holder);

        txt_card_number_title = findViewById(R.id.txt_card_number_title);
        txt_card_number_title.setTag("donotchangefont");
        txt_card_number_title.setText(APP_CardNumber);

        txt_card_expiry_title = findViewById(R.id.txt_card_expiry_title);
        txt_card_expiry_title.setTag("donotchangefont");
        txt_card_expiry_title.setText(APP_ExprDate);

        txt_card_cvv_title = findViewById(R.id.txt_card_cvv_title);
        txt_card_cvv_title.setTag("donotchangefont");
        txt_card_cvv_title.setText(APP_CVC);


        // Every billing field is enabled, has helper text turned off and reports to
        // afterTextChanged, so an edit in any one of them re-checks the whole form.
        edit_card_holder_name = findViewById(R.id.edit_card_holder_name);
        til_card_holder_name = findViewById(R.id.til_card_holder_name);
        edit_card_holder_name.setEnabled(true);
        til_card_holder_name.enableView(true);
        til_card_holder_name.setHelperTextEnabled(false);
        edit_card_holder_name.setHint(APP_Card_Holder_Name);
        edit_card_holder_name.addTextChangedListener(this);

        edit_card_holder_address = findViewById(R.id.edit_card_holder_address);
        til_card_holder_address = findViewById(R.id.til_card_holder_address);
        edit_card_holder_address.setEnabled(true);
        til_card_holder_address.enableView(true);
        til_card_holder_address.setHelperTextEnabled(false);
        edit_card_holder_address.setHint(APP_Address);
        edit_card_holder_address.addTextChangedListener(this);

        edit_card_holder_city = findViewById(R.id.edit_card_holder_city);
        til_card_holder_city = findViewById(R.id.til_card_holder_city);
        edit_card_holder_city.setEnabled(true);
        til_card_holder_city.enableView(true);
        til_card_holder_city.setHelperTextEnabled(false);
        edit_card_holder_city.setHint(APP_City);
        edit_card_holder_city.addTextChangedListener(this);

        edit_card_holder_state = findViewById(R.id.edit_card_holder_state);
        til_card_holder_state = findViewById(R.id.til_card_holder_state);
        edit_card_holder_state.setEnabled(true);
        til_card_holder_state.enableView(true);
        til_card_holder_state.setHelperTextEnabled(false);
        edit_card_holder_state.setHint(APP_State);
        edit_card_holder_state.addTextChangedListener(this);

        // The state field opens the picker only when states are stored for the chosen country;
        // otherwise it stays a text field, set up by SetCountry.
        edit_card_holder_state.setOnClickListener(v -> {
            if (getStateCount() > 0) {
                ShowStates();
            }
        });

        edit_card_holder_zip = findViewById(R.id.edit_card_holder_zip);
        til_card_holder_zip = findViewById(R.id.til_card_holder_zip);
        edit_card_holder_zip.setEnabled(true);
        til_card_holder_zip.enableView(true);
        til_card_holder_zip.setHelperTextEnabled(false);
        edit_card_holder_zip.setHint(APP_Profile_Zip);
        edit_card_holder_zip.addTextChangedListener(this);

        edit_card_holder_country = findViewById(R.id.edit_card_holder_country);
        til_card_holder_country = findViewById(R.id.til_card_holder_country);
        edit_card_holder_country.setEnabled(true);
        til_card_holder_country.enableView(true);
        til_card_holder_country.setHelperTextEnabled(false);
        edit_card_holder_country.setHint(APP_Country);
        edit_card_holder_country.addTextChangedListener(this);

        // The country end icon empties the country. Through SetCountry this also clears state and
        // city whenever the country field had text.
        til_card_holder_country.setEndIconOnClickListener(v -> {
            SetCountry("");
        });

        // Tapping the country field shows the stored country list, or starts fetching it when none
        // is stored yet.
        edit_card_holder_country.setOnClickListener(v -> {
            countryList(true);
        });

        // Prefill from the profile. The country is set before city and state because SetCountry
        // clears both when the new country differs from the field's current text, which is still
        // empty here.
        if (loggedInUserInfo != null) {
            String name = "";
            String address = "";
            if (CommonFunctions.HasValue(loggedInUserInfo.FULL_NAME)) {
                name = loggedInUserInfo.FULL_NAME;
            }
            edit_card_holder_name.setText(name);

            til_card_holder_name.setEndIconVisible(false);
            // Only one address line is used: ADDRESS_1 when present, otherwise ADDRESS_2. The two
            // are never joined.
            if (CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_1)) {
                address += loggedInUserInfo.ADDRESS_1;
            } else if (CommonFunctions.HasValue(loggedInUserInfo.ADDRESS_2)) {
                address += loggedInUserInfo.ADDRESS_2;
            }

            edit_card_holder_address.setText(address);
            til_card_holder_address.setEndIconVisible(false);
            if (CommonFunctions.HasValue(loggedInUserInfo.COUNTRY)) {
                SetCountry(loggedInUserInfo.COUNTRY);
            }
            if (CommonFunctions.HasValue(loggedInUserInfo.CITY)) {
                edit_card_holder_city.setText(loggedInUserInfo.CITY);
                til_card_holder_city.setEndIconVisible(false);
            }

            // showState runs after SetCountry so that its state-count lookup sees the prefilled
            // country.
            if (CommonFunctions.HasValue(loggedInUserInfo.STATE_PROVINCE)) {
                showState();

            }
            if (CommonFunctions.HasValue(loggedInUserInfo.ZIP)) {
                edit_card_holder_zip.setText(loggedInUserInfo.ZIP);
                til_card_holder_zip.setEndIconVisible(false);
            }
        }
        // Runs last, so the total is computed and shown after all fields are set up.
        calculateTotalPrice();
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the status-bar margin and the root view is
        // lifted by the navigation-bar margin. Only KitKat itself, below Lollipop, also gets
        // FLAG_LAYOUT_NO_LIMITS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout rel_header_margain = findViewById(R.id.headerId);
            // The casts assume the header sits in a LinearLayout and the root view in a
            // FrameLayout; a different parent in the layout would throw ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rel_header_margain.getLayoutParams();
            lp.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            rel_header_margain.setLayoutParams(lp);

            LinearLayout rel_bottom_margain = findViewById(R.id.rootView);
            FrameLayout.LayoutParams lpBottom = (FrameLayout.LayoutParams) rel_bottom_margain.getLayoutParams();
            lpBottom.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rel_bottom_margain.setLayoutParams(lpBottom);
        }
    }

    /**
     * Sets the country text and reconfigures the dependent fields. Example: changing "Canada" to
     * "canada" keeps state and city because the comparison ignores case, while changing to any
     * other name empties both.
     */
    protected void SetCountry(String country) {
        String currentCountry = edit_card_holder_country.getText().toString();
        edit_card_holder_country.setText(country);

        if (!currentCountry.equalsIgnoreCase(country)) {
            edit_card_holder_state.setText("");
            edit_card_holder_city.setText("");
        }

        // With stored states the field gets TYPE_NULL, so no keyboard appears and the choice goes
        // through ShowStates. Without stored states it accepts free text with sentence capitals.
        if (getStateCount() > 0) {
            edit_card_holder_state.setInputType(InputType.TYPE_NULL);
        } else {
            edit_card_holder_state.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        // US addresses get a numeric zip keyboard, and every other country gets plain text.
        if (CommonFunctions.isUnitedStates(country)) {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            edit_card_holder_zip.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Copies the profile's state, then picks picker or free-text input the way SetCountry does,
     * showing the end icon only when a state list exists. It needs a non-null loggedInUserInfo,
     * which its one call site checks.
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
     * Counts stored states for the country returned by getCountry, so US spellings resolve to
     * whichever stored name actually has states.
     */
    protected int getStateCount() {
        int count = 0;
        String country = getCountry();
        StatesDB statesDB = new StatesDB(this);
        count = statesDB.GetStateCount(country);
        statesDB.close();
        return count;
    }

    /**
     * Returns the trimmed country text unless it has no stored states and isUnitedStates accepts
     * it. In that case it tries four fixed spellings in order and returns the first that has
     * states. Example: if states are stored only under "USA", it checks "US" (zero) and then
     * "USA", and returns "USA". If none match, the typed text comes back unchanged.
     */
    protected String getCountry() {
        String country = edit_card_holder_country.getText().toString().trim();

        StatesDB statesDB = new StatesDB(this);

        int count = statesDB.GetStateCount(country);

        if (count == 0) {
            if (CommonFunctions.isUnitedStates(country)) {
                // Try the other spellings under which US states may be stored
                String[] arrCountry = new String[]{"US", "USA", "United States", "United States of America"};
                count = 0;
                for (int i = 0; i < 4; i++) {
                    count = statesDB.GetStateCount(arrCountry[i]);
                    if (count > 0) {
                        country = arrCountry[i];
                        break;
                    }
                }
            }
        }

        statesDB.close();

        return country;
    }

    /**
     * Example: BILL_BALANCE "12.50" and a session total of 30 give a price of 42.5, shown as
     * "42.50" next to "$". An empty or missing balance counts as zero. This display format uses
     * the device locale, while the gateways and the order XML format the same price with
     * Locale.US.
     */
    private void calculateTotalPrice() {
        price = (CommonFunctions.HasValue(BILL_BALANCE)) ? Float
                .parseFloat(BILL_BALANCE) : 0;
        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(
                RegCardInfoActivity.this);
        float totalPrice = userSessionPriceDB.getTotalPrice();
        price += totalPrice;
        userSessionPriceDB.close();

        txt_dollar.setText("$");
        txt_total_value.setText(String.format("%.2f", price));
    }

    /**
     * Registers this activity for focus, click, text and editor events on one card field; the text
     * watcher keeps the swipe button in step with validity.
     */
    private void setListeners(EditText editText) {
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    public void setup() {
        mCardNumberIcon.setImageResource(R.drawable.bt_ic_card);
        mExpiration.useDialogForExpirationDateEntry(this, true);
    }

    public void setCardNumberIcon(int iconRes) {
        mCardNumberIcon.setImageResource(iconRes);
    }

    /**
     * The form is valid only if the three card fields pass their own checks, every billing field
     * has a value, and the trimmed zip has at least four characters. Example: " 123 " trims to
     * "123" and fails, while "1234" passes. Every check runs even after one fails, and only the
     * combined result is returned.
     */
    public boolean isValid() {
        boolean valid = mCardNumber.isValid() && mExpiration.isValid()
                && mCvv.isValid();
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

        String zipCode = edit_card_holder_zip.getText().toString().trim();
        if (!CommonFunctions.HasValue(zipCode) || zipCode.length() < 4) {
            valid = false;
        }
        // True if all the fields are valid, false otherwise
        return valid;
    }

    /**
     * Runs the card fields' own validation so that they display their error messages; billing
     * fields are not checked here.
     */
    public void validate() {
        mCardNumber.validate();
        mExpiration.validate();
        mCvv.validate();
    }

    public CardEditText getCardEditText() {
        return mCardNumber;
    }

    public ExpirationDateEditText getExpirationDateEditText() {
        return mExpiration;
    }

    public CvvEditText getCvvEditText() {
        return mCvv;
    }

    /**
     * The card number takes focus on every error, since it is checked before the other card
     * fields.
     */
    public void setCardNumberError(String message) {
        mCardNumber.setError(message);
        CommonFunctions.requestEditTextFocus(mCardNumber, this);
    }

    /**
     * Focus moves to the expiry field only when it does not already have it.
     */
    public void setExpirationError(String message) {
        mExpiration.setError(message);
        if (!mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mExpiration, RegCardInfoActivity.this);
        }
    }

    /**
     * The CVV takes focus only when neither earlier card field has it, so an error shown there
     * keeps the cursor where it is.
     */
    public void setCvvError(String message) {
        mCvv.setError(message);
        if (!mCardNumber.isFocused() && !mExpiration.isFocused()) {
            CommonFunctions.requestEditTextFocus(mCvv, this);
        }
    }

    public void closeSoftKeyboard() {
        mCardNumber.closeSoftKeyboard();
    }

    /**
     * Returns the raw text of the card field; both gateways take their last-four digits from this
     * string.
     */
    public String getCardNumber() {
        return mCardNumber.getText().toString();
    }

    public String getExpirationMonth() {
        return mExpiration.getMonth();
    }

    public String getExpirationYear() {
        return mExpiration.getYear();
    }

    public String getCvv() {
        return mCvv.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
                              int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {

    }

    /**
     * Last validity reported. afterTextChanged compares against it, so the swipe button and the
     * valid listener change only when validity flips, not on every keystroke.
     */
    private boolean mValid = false;

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits in any card or billing field, because all of them register this
        // watcher.
        boolean isValid = isValid();
        // If the validity changed, alert the listener and update the pay button
        if (mValid != isValid) {
            mValid = isValid;
            if (mOnCardFormValidListener != null) {
                mOnCardFormValidListener.onCardFormValid(isValid);
            }
            if (mValid) {
                btnSwipe.changeBgColor(Constants.Eventbrandcolor);
                btnSwipe.enableTouch();
            } else {
                btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
                btnSwipe.disableTouch();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Alerts the listener when a field is clicked
        if (mOnCardFormFieldFocusedListener != null) {
            mOnCardFormFieldFocusedListener.onCardFormFieldFocused(v);
        }
    }

    /**
     * Any card-field error greys and locks the swipe button. It leaves mValid as it is, so the
     * button is enabled again only when afterTextChanged next sees validity change.
     */
    private ErrorEditText.OnErrorListener errorListener = new ErrorEditText.OnErrorListener() {

        @Override
        public void onError() {
            btnSwipe.changeBgColor(getResources().getColor(R.color.divider_color));
            btnSwipe.disableTouch();

        }
    };

    /**
     * Called from runCartUpdate once the cart service accepts IN_PROGRESS. It checks the form
     * again, and an invalid form only shows field errors. With a valid form, a merchant name equal
     * to "BLUEPAY" (any case) charges through doBluepayTransaction and any other non-empty name
     * goes through doPayPalTransaction. A null event or an empty merchant name does nothing.
     */
    private void proceedPayment() {

        if (isValid()) {
            if (eventInfo != null) {
                if (CommonFunctions.HasValue(eventInfo.PAYMENT_MERCHANT_NAME)) {
                    if (eventInfo.PAYMENT_MERCHANT_NAME.equalsIgnoreCase("BLUEPAY")) {
                        doBluepayTransaction();
                    } else {
                        doPayPalTransaction();
                    }
                }
            }
        } else {
            validate();
        }
    }


    /**
     * Builds the gateway request map from the billing fields, card number, expiry, CVV and price.
     * It posts the map through BluePayHelper.doPost and branches on the returned STATUS.
     */
    private void doBluepayTransaction() {
        Map<String, String> transData = new HashMap<String, String>();
        transData.put("name1", CommonFunctions.HasValue(edit_card_holder_name.getText().toString()) ? edit_card_holder_name.getText().toString() : "");
        transData.put("addr1", CommonFunctions.HasValue(edit_card_holder_address.getText().toString()) ? edit_card_holder_address.getText().toString() : "");
        transData.put("city", CommonFunctions.HasValue(edit_card_holder_city.getText().toString()) ? edit_card_holder_city.getText().toString() : "");
        transData.put("state", CommonFunctions.HasValue(edit_card_holder_state.getText().toString()) ? edit_card_holder_state.getText().toString() : "");
        transData.put("zip", CommonFunctions.HasValue(edit_card_holder_zip.getText().toString()) ? edit_card_holder_zip.getText().toString() : "");
        transData.put("country", CommonFunctions.HasValue(edit_card_holder_country.getText().toString()) ? edit_card_holder_country.getText().toString() : "");
        String cardNumber = getCardNumber();
        transData.put("cardNumber", cardNumber);
        // Example: a card number ending in "1234" stores "1234". isValid has already rejected
        // numbers that the card field considers invalid.
        CC_NUM_LAST_4 = cardNumber.substring(cardNumber.length() - 4,
                cardNumber.length());
        // The month is zero-padded, so "3" becomes "03".
        transData.put("expMonth",
                String.format("%02d", Integer.parseInt(getExpirationMonth())));

        // A two-digit year gets the first two digits of the current calendar year in front, so
        // "27" becomes that century prefix followed by "27". A four-digit year passes unchanged.
        String year = getExpirationYear();
        if (year.length() == 2) {
            year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2) + year;
        }

        transData.put("expYear", year);
        transData.put("cvv2", getCvv());
        // Locale.US keeps a dot as the decimal separator whatever the device locale, so 42.5 is
        // sent as "42.50".
        transData.put("amount", String.format(Locale.US, "%.2f", price));

        Map<String, String> result = null;
        String CC_PAYMENT_ACCOUNT_ID = "";
        // In this branch the account number, not PAYMENT_ACCOUNT_ID, is the identifier later
        // stored with the order as API_ACCOUNT_NO.
        if (eventInfo != null) {
            CC_PAYMENT_ACCOUNT_ID = eventInfo.PAYMENT_ACCOUNT_NO;
            bluePayHelper = new BluePayHelper(CC_PAYMENT_ACCOUNT_ID, eventInfo.PAYMENT_SECRETE_KEY, eventInfo.PAYMENT_TRANSACTION_MODE, "SALE");
        }

        if (bluePayHelper != null) {
            result = BluePayHelper.doPost(transData);
        }
        // STATUS "1" means approved and leads to tranSuccess with "TRANS_ID|AUTH_CODE". "0" is
        // reported as a declined sale, "E" shows the gateway's MESSAGE, and any other value shows
        // a general error. Every failure goes through ShowBluePayError, which also marks the order
        // CANCELLED.
        switch (result.get("STATUS")) {
            case "1":
                // The success text is the localized message with the transaction ID appended.
                // tranSuccess stores it for the success screen opened after SAVE_ORDER is
                // accepted.
                msg_trans_success = replaceAll(getMessage(this, "APP_TransSuccess")) + result.get("TRANS_ID");
                String tranId = result.get("TRANS_ID") + "|" + result.get("AUTH_CODE");
                tranSuccess(msg_trans_success, tranId, CC_PAYMENT_ACCOUNT_ID);
                break;
            case "0":
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " " + "Declined Sale");
                break;
            case "E":
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " " + result.get("MESSAGE"));
                break;
            default:
                ShowBluePayError(replaceAll(getMessage(this, "APP_TransFailed")) + " " + "General error.");
                break;
        }
    }

    /**
     * Sends the charge to the InsertUpdateRecord service as an EventPayment request, and the
     * result arrives in runPaypal. Unlike the other branch, the expiry here is the padded month
     * joined to the year as entered, so "03" and "27" give "0327".
     */
    private void doPayPalTransaction() {
        String API_Name = CommonFunctions.HasValue(edit_card_holder_name.getText().toString()) ? edit_card_holder_name.getText().toString() : "";
        String API_Address = CommonFunctions.HasValue(edit_card_holder_address.getText().toString()) ? edit_card_holder_address.getText().toString() : "";
        String API_City = CommonFunctions.HasValue(edit_card_holder_city.getText().toString()) ? edit_card_holder_city.getText().toString() : "";
        String API_State = CommonFunctions.HasValue(edit_card_holder_state.getText().toString()) ? edit_card_holder_state.getText().toString() : "";
        String API_Postal_Code = CommonFunctions.HasValue(edit_card_holder_zip.getText().toString()) ? edit_card_holder_zip.getText().toString() : "";
        String API_Country = CommonFunctions.HasValue(edit_card_holder_country.getText().toString()) ? edit_card_holder_country.getText().toString() : "";
        String cardNumber = getCardNumber();
        CC_NUM_LAST_4 = cardNumber.substring(cardNumber.length() - 4,
                cardNumber.length());
        String API_CC_ExprDate = String.format("%02d", Integer.parseInt(getExpirationMonth())) + getExpirationYear();
        String API_CC_CVC = getCvv();
        String APPEND_ENCRYPTIONPARAM = "0";
        // With an event encryption key, the card number, expiry and CVC are each replaced by their
        // encrypted form when encryption returns a value. The flag sent to the service becomes "1"
        // only when the CVC was encrypted.
        if (CommonFunctions.HasValue(eventInfo.ENCRYPTION_KEY)) {
            AesEncrypter aesEncrypter = new AesEncrypter(eventInfo.ENCRYPTION_KEY);

            String tmpCardNumber = aesEncrypter.encryptData(cardNumber);
            if (CommonFunctions.HasValue(tmpCardNumber)) {
                cardNumber = tmpCardNumber.trim();
            }

            String tmpExpDate = aesEncrypter.encryptData(API_CC_ExprDate);
            if (CommonFunctions.HasValue(tmpExpDate)) {
                API_CC_ExprDate = tmpExpDate.trim();
            }

            String tmpCVC = aesEncrypter.encryptData(API_CC_CVC);
            if (CommonFunctions.HasValue(tmpCVC)) {
                API_CC_CVC = tmpCVC.trim();
                APPEND_ENCRYPTIONPARAM = "1";
            }
        }

        String API_Amount = String.format(Locale.US, "%.2f", price);
        // This branch sends both PAYMENT_ACCOUNT_ID and PAYMENT_ACCOUNT_NO, together with the
        // event code, cart ID and user ID, inside the parameter string built by
        // getEventPaypalParam.
        String CC_PAYMENT_ACCOUNT_ID = eventInfo.PAYMENT_ACCOUNT_ID;
        String CC_PAYMENT_ACCOUNT_NO = eventInfo.PAYMENT_ACCOUNT_NO;

        String eventparam = CommonFunctions.getEventPaypalParam(CC_PAYMENT_ACCOUNT_NO, GetEventCode(), CART_ID, GetUserID(), CC_PAYMENT_ACCOUNT_ID, cardNumber, API_CC_ExprDate, API_CC_CVC, API_Amount, API_Name, API_Address, API_City, API_State, API_Postal_Code, API_Country, APPEND_ENCRYPTIONPARAM);


        WSResponce Responce = new WSResponce(RegCardInfoActivity.this);
        WSRequest Request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runPaypal, WSResponce.METHOD_POST);
        Request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.EventPayment), "", "", eventparam));
        Request.SetUploadJsonResponce(true);
        Request.SetReadResponse(true);
        Responce.AddRequest(Request);
        Responce.Start();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Alerts the listener when a field gains focus
        if (hasFocus) {
            if (mOnCardFormFieldFocusedListener != null) {
                mOnCardFormFieldFocusedListener.onCardFormFieldFocused(v);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The GO key submits only when a submit listener is set; otherwise the event is left
        // unconsumed for default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (mOnCardFormSubmitListener != null) {
                mOnCardFormSubmitListener.onCardFormSubmit();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
        // The CVV field receives the new card type first so its own checks follow it, and then the
        // event is passed on.
        mCvv.setCardType(cardType);
        // This just passes down the event
        if (mOnCardTypeChangedListener != null) {
            mOnCardTypeChangedListener.onCardTypeChanged(cardType);
        }
    }

    /**
     * Set an {@link OnCardFormValidListener} to be alerted when the validity
     * of the form changes.
     *
     * @param listener The listener to be alerted of changes in validity
     */
    public void setOnCardFormValidListener(OnCardFormValidListener listener) {
        mOnCardFormValidListener = listener;
    }

    /**
     * Set an {@link OnCardFormSubmitListener} to be alerted when the form is
     * submitted using the keyboard
     *
     * @param listener The listener to be alerted of a form submission
     */
    public void setOnCardFormSubmitListener(OnCardFormSubmitListener listener) {
        mOnCardFormSubmitListener = listener;
    }

    /**
     * Set an {@link OnCardFormFieldFocusedListener} to be alerted when a
     * card form field is focused or clicked
     *
     * @param listener The listener to be alerted of card form field focusing
     */
    public void setOnFormFieldFocusedListener(
            OnCardFormFieldFocusedListener listener) {
        mOnCardFormFieldFocusedListener = listener;
    }

    /**
     * Set an {@link CardEditText.OnCardTypeChangedListener} to be alerted when the card
     * type changes.
     *
     * @param listener The listener to be alerted of card type changes
     */
    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener listener) {
        mOnCardTypeChangedListener = listener;
    }

    /**
     * Overwrites the layout's private focused and default hint colors through reflection, then
     * calls its private updateLabelState to redraw the label. Each ColorStateList has one empty
     * state set, so its single color applies in every state. Any reflection failure is caught and
     * printed rather than thrown.
     */
    private void setInputTextLayoutColor(int color, TextInputLayout textInputLayout) {
        try {
            Field fFocusedTextColor = textInputLayout.getClass().getDeclaredField("focusedTextColor");
            fFocusedTextColor.setAccessible(true);
            int[][] states = new int[][]{
                    new int[0]
            };
            int[] colors = new int[]{
                    getResources().getColor(R.color.light_gray_text)
            };
            ColorStateList myList = new ColorStateList(states, colors);
            fFocusedTextColor.set(textInputLayout, myList);

            Field fDefaultTextColor = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
            fDefaultTextColor.setAccessible(true);
            int[][] states1 = new int[][]{
                    new int[0]
            };
            int[] colors1 = new int[]{
                    color
            };
            ColorStateList myList1 = new ColorStateList(states1, colors1);
            fFocusedTextColor.set(textInputLayout, myList1);
            fDefaultTextColor.set(textInputLayout, myList);


            Method updateLabelState = textInputLayout.getClass().getDeclaredMethod("updateLabelState", boolean.class);
            updateLabelState.setAccessible(true);
            updateLabelState.invoke(textInputLayout, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the response to the non-BLUEPAY charge. An ERROR_MESSAGE of "success" (any case)
     * clears the pending order and the cart, then opens the success screen with request code 1010,
     * appending API_TRAN_ID to the message. Any other value is shown as a failure, and an empty
     * response does nothing.
     */
    private RunnableResponse runPaypal = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (Error.equalsIgnoreCase("success")) {
                    String tranId = CommonFunctions.GetFieldFromXML(Response, "API_TRAN_ID");
                    msg_trans_success = replaceAll(CommonActivity.getMessage(RegCardInfoActivity.this, "APP_TransSuccess")) + tranId;

                    CreateOrderDB db = new CreateOrderDB(RegCardInfoActivity.this);
                    db.DeleteOrder();
                    db.close();

                    UserCartDB db1 = new UserCartDB(RegCardInfoActivity.this);
                    db1.DeleteAll();
                    db1.close();


                    Intent iSucess = new Intent(RegCardInfoActivity.this, PaymentSuccessActivity.class);
                    iSucess.putExtra("msg_trans", msg_trans_success);
                    startActivityForResult(iSucess, 1010);

                } else {
                    // On failure this path shows the error panel but sends no CANCELLED cart
                    // update, unlike the BLUEPAY failure path.
                    String msg = replaceAll(CommonActivity.getMessage(RegCardInfoActivity.this, "APP_TransFailed")) + Error;

                    showPaypalError(msg);
                }


            }
        }
    };

    /**
     * Shared callback for every cart update. object holds the status passed to updateUserCart and
     * is read when the response arrives, so the most recent call decides the branch. On success,
     * IN_PROGRESS starts the charge, CANCELLED does nothing, and SAVE_ORDER clears the order and
     * cart tables and opens the success screen.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String Error = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                if (Error.equalsIgnoreCase("success")) {

                    if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        RegCardInfoActivity.this.proceedPayment();
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {


                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {


                        CreateOrderDB db = new CreateOrderDB(RegCardInfoActivity.this);
                        db.DeleteOrder();
                        db.close();

                        UserCartDB db1 = new UserCartDB(RegCardInfoActivity.this);
                        db1.DeleteAll();
                        db1.close();

                        Intent iSucess = new Intent(RegCardInfoActivity.this, PaymentSuccessActivity.class);
                        iSucess.putExtra("msg_trans", msg_trans_success);
                        startActivityForResult(iSucess, 1010);


                    }
                } else {
                    // When IN_PROGRESS is refused, the returned error text is looked up as a
                    // message key and shown in a dialog that closes this screen, passing the
                    // message as the ERROR extra. A refused SAVE_ORDER shows a confirmation
                    // message with a back-to-event button, and a refused CANCELLED is ignored.
                    if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                        Error = CommonActivity.getMessage(
                                RegCardInfoActivity.this,
                                Error);
                        RegChangedDialog(Error);
                    } else if (runCartUpdate.object.toString().equalsIgnoreCase("CANCELLED")) {
                    } else {
                        String failed_msg = CommonActivity.getMessage(RegCardInfoActivity.this,
                                "APP_ConfirmationPayment");
                        ShowAlertSingleButton(failed_msg, CommonActivity.getMessage(RegCardInfoActivity.this, "APP_BackToEvent"));
                    }
                }

            }
        }
    };

    /**
     * Builds a one-item order XML by string concatenation, passing each dynamic value through
     * decodeSpecialChars. Example: a bill of 42.5 with status IN_PROGRESS gives BILL_AMOUNT
     * "42.50", DISCOUNT 0 and ORDER_STATUS "IN_PROGRESS".
     */
    private void initiateOrderWithXML(float billBalance, String status) {
        String xml = "<ROOT><ITEM>";
        xml = xml + "<ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        xml = xml + "<MEETING>" + CommonFunctions.decodeSpecialChars(GetEventCode()) + "</MEETING>";
        xml = xml + "<BILL_AMOUNT>" + CommonFunctions.decodeSpecialChars(String.format(Locale.US, "%.2f", billBalance)) + "</BILL_AMOUNT>";
        xml = xml + "<DISCOUNT>" + 0 + "</DISCOUNT>";
        xml = xml + "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars(status) + "</ORDER_STATUS>";


        // CREATED_FROM is the device ID followed by "|Android", or just "|Android" when no ID is
        // available.
        String tmpId = CommonFunctions.getANDROID_ID(this);
        xml = xml + "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars((CommonFunctions.HasValue(tmpId) ? tmpId : "") + "|Android") + "</CREATED_FROM>";
        xml = xml + "<APP_NAME>" + "MOSAIC365" + "</APP_NAME>";

        xml = xml + "</ITEM>" + "</ROOT>";

        updateUserCart(xml, status);
    }

    /**
     * Posts the XML as a GetUserCart request and records wsfor on runCartUpdate before starting,
     * so the callback knows which stage it is answering. With no network, the retry dialog is
     * shown and no request is sent.
     */
    private void updateUserCart(String xml, String wsfor) {


        if (CommonFunctions.checkNetworkRechability(RegCardInfoActivity.this)) {

            runCartUpdate.object = wsfor;
            WSResponce Responce = new WSResponce(RegCardInfoActivity.this);
            WSRequest Request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            Request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", xml));
            Request.SetUploadJsonResponce(true);
            Request.SetReadResponse(true);
            Responce.AddRequest(Request);
            Responce.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"),
                    "CART_UPDATE");
        }
    }

    /**
     * Shows the error panel with a retry hint and returns the swipe button to its disabled state
     * without animation. It also reports the order to the cart service as CANCELLED.
     */
    private void ShowBluePayError(String error) {
        btnSwipe.setDisabledStateNotAnimated();
        view_error.setVisibility(View.VISIBLE);
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(v -> view_error.setVisibility(View.GONE));
        txt_title_error.setText(error);
        txt_title_error_2.setText(getMessage(this, "APP_Pay_Retry"));
        initiateOrderWithXML(price, "CANCELLED");

    }

    /**
     * Same error panel as the BLUEPAY failure, but without the CANCELLED cart update.
     */
    private void showPaypalError(String error) {
        btnSwipe.setDisabledStateNotAnimated();
        view_error.setVisibility(View.VISIBLE);
        ImageView img_close = findViewById(R.id.img_close);
        img_close.setOnClickListener(v -> view_error.setVisibility(View.GONE));
        txt_title_error.setText(error);
        txt_title_error_2.setText(getMessage(this, "APP_Pay_Retry"));
    }

    /**
     * Single-button alert; OK closes this screen with RESULT_OK and the message in an ERROR extra
     * for the calling screen.
     */
    private void RegChangedDialog(String sMsg) {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg,
                getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        Intent data = new Intent();
                        data.putExtra("ERROR", sMsg);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }

    /**
     * Ends the screen with RESULT_OK and no data after the base class has handled the neutral
     * button.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Offers retry or cancel, and both buttons dismiss the dialog.
     */
    private void RetryDialog(String errMsg, final String wsFor) {
        showAlertWithTwoButton(
                getMessage(this, "APP_Warning_dots"), errMsg,
                getMessage(this, "APP_Retry"),
                getMessage(this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (wsFor.equalsIgnoreCase("CART_UPDATE")) {
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Records an approved BLUEPAY sale. The bean gets status COMPLETED, the "TRANS_ID|AUTH_CODE"
     * pair, the account number and the last four digits, and is saved with the price. The order
     * XML is built only when the save returns a positive result. A non-empty XML is then posted as
     * SAVE_ORDER, and the accepted response opens the success screen.
     */
    private void tranSuccess(String msg, String tranId, String CC_PAYMENT_ACCOUNT_ID) {
        RegPaymentInfoBean paymentInfoBean = new RegPaymentInfoBean();
        paymentInfoBean.setStatus("COMPLETED");
        paymentInfoBean.setAPIType("BluePay");
        paymentInfoBean.setAPI_TRAN_ID(tranId);
        paymentInfoBean.setAPI_STATUS("SUCCESS|ONLINE");
        paymentInfoBean.setPAYMENT_TYPE("API");
        paymentInfoBean.setMEETING(GetEventCode());
        paymentInfoBean.setID(GetUserID());
        paymentInfoBean.setAPI_ACCOUNT_NO(CC_PAYMENT_ACCOUNT_ID);
        paymentInfoBean.setCARD_NUM(CC_NUM_LAST_4);
        String xml = "";
        CreateOrderDB createOrderDB = new CreateOrderDB(RegCardInfoActivity.this);
        long orderStatus = createOrderDB.saveSuccessfullOrder(
                paymentInfoBean, price);
        if (orderStatus > 0) {
            xml = createOrderDB.createXMLForOrderData();
        }
        createOrderDB.close();

        if (CommonFunctions.HasValue(xml)) {
            updateUserCart(xml, "SAVE_ORDER");
        }
    }

    /**
     * Asks before leaving. Yes finishes without setting a result; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        CustomDialog dialog = new CustomDialog();
        dialog.showAlertWithTwoButton(this, "", getMessage(this, "APP_CancelPayment"),
                getMessage(this, "APP_Yes"), getMessage(this, "APP_No"),
                new CustomDialog.AlertTwoButtonListener() {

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

    @Override
    public void ShowCountries() {
        // The country picker is built once from CountriesDB and reused on later taps.
        if (alertCountry == null) {
            CountriesDB countriesDB = new CountriesDB(this);
            final String[] countries = countriesDB.GetCountries();
            countriesDB.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(RegCardInfoActivity.this);
            builder.setItems(countries, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    SetCountry(countries[which]);
                    // The cached state picker is dropped so that ShowStates rebuilds it for the
                    // newly chosen country.
                    alertState = null;
                }
            });

            alertCountry = builder.create();
        }

        // The picker is shown only when it is not already on screen, so repeated taps do not stack
        // dialogs.
        if (alertCountry != null && !alertCountry.isShowing())
            alertCountry.show();
    }

    /**
     * Shows the stored countries when any exist. Otherwise it starts the country-list fetch and
     * shows nothing on this tap. It always returns false.
     */
    protected boolean countryList(boolean forCard_Country) {
        CountriesDB countriesDB = new CountriesDB(this);
        int count_country = countriesDB.GetCount();
        countriesDB.close();
        if (count_country > 0) {
            ShowCountries();
        } else {
            startGetCountryListThread(Constants.WSUrl, false);
        }
        return false;
    }

    @Override
    public void ShowStates() {
        // The state picker is built once per chosen country, from the names stored for the result
        // of getCountry.
        if (alertState == null) {
            final String country = getCountry();
            StatesDB statesDB = new StatesDB(this);
            final String[] listState = statesDB.GetStates(country);
            statesDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(RegCardInfoActivity.this);
            builder.setItems(listState, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    String stateCode = "";
                    StatesDB statesDB = new StatesDB(RegCardInfoActivity.this);
                    // The field stores the state's code from GetStateCode, not the display name
                    // that was picked.
                    stateCode = statesDB.GetStateCode(listState[which]);
                    statesDB.close();
                    edit_card_holder_state.setText(stateCode);
                }
            });

            alertState = builder.create();
        }

        if (alertState != null && !alertState.isShowing())
            alertState.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1010 belongs to the success screen started by runPaypal or runCartUpdate.
        // Its result data is passed on to this screen's caller, and this screen closes.
        if (requestCode == 1010) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void updateAnalytics() {
        // Logs one REGISTRATION click for the current event, with a GMT timestamp, the selected
        // source or an empty string, and the screen title.
        AnalyticsDB analyticsDB = new AnalyticsDB(RegCardInfoActivity.this);
        analyticsDB.InsertAnalytics(
                "EVENT",
                "REGISTRATION",
                GetEventCode(),
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                "", "", Title_Card);
        analyticsDB.close();

    }

}
