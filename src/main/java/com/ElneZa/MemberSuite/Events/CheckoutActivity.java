/*
 * Runs the event checkout screen, fetching the user's cart from the server each time the screen
 * starts. After a successful reply it reads registration and program items from the local price
 * database and adds an unpaid-balance row when one is owed. It then renders the rows, totals them
 * and posts the whole cart back as a "MANAGE" update. The next button becomes Pay when the total
 * is nonzero, which opens the card screen, or Save when it is zero, which sends an "IN_PROGRESS"
 * order, then "SAVE_ORDER", then opens the success screen. The fields pendingManageCount and
 * isSavePending, plus the step label kept in runCartUpdate.object, tie the asynchronous replies to
 * the button taps.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegPaymentInfoBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The lists, the balance row and the flags are rebuilt in runCart on every cart reply, so the
 * views always reflect the latest server cart.
 */
public class CheckoutActivity extends BaseActivity {
    private final String TAG = CheckoutActivity.class.getSimpleName();
    /**
     * Registration rows from UserSessionPriceDB.fetchRegDataForChkout, replaced with a fresh list
     * on each cart reply.
     */
    private ArrayList<RegistrationBean> alRegItems;
    /**
     * Program rows from UserSessionPriceDB.fetchProgramDataForChkout, refreshed together with
     * alRegItems.
     */
    private ArrayList<RegistrationBean> alProgramItems;

    /**
     * billBalanceBean is a synthetic row built only when BILL_BALANCE is above zero, and it is
     * null otherwise. selectedRegBean comes from the launching intent and is forwarded to the card
     * screen.
     */
    private RegistrationBean billBalanceBean, selectedRegBean;
    private MaterialButtonPlus btn_next;
    private TextViewPlus txtRegItems, txtProgramItems, txtBillBalance;
    private LinearLayout llRegItems, llProgramItems, llRegItemsContainer, llProgramItemsContainer;
    private LinearLayout llBillBalance, llBillBalanceContainer;

    /**
     * Localized texts loaded in onCreate. Btn_Save and Btn_Pay are also compared with the button
     * text to decide what a tap does.
     */
    private String APP_To, Btn_Pay, APP_UnpaidBalItem, Btn_Save, App_Unit_Price, APP_Quantity, APP_Returned, APP_Item_NotAvailable, Title_CheckOut, APP_NagetiveAmount;
    private String BILL_BALANCE;
    /**
     * Set only when the computed total is nonzero. A zero total leaves the earlier value in place,
     * but the button then shows Save, so the Pay branch that reads it is not taken.
     */
    private float TOTAL_PRICE = 0.00f;
    private String CART_ID;
    /**
     * Set by addDataItem when any shown row is unavailable, reset at the start of each cart reply,
     * and read by runCart to block checkout.
     */
    private boolean isOutOfQty = false;
    /**
     * Incremented each time a "MANAGE" request is sent and decremented when a "MANAGE" reply
     * arrives, so zero means no cart sync is in flight.
     */
    private int pendingManageCount = 0;
    /**
     * Marks a Save tap that arrived while a sync was in flight. runCartUpdate clears it and starts
     * the order once the count reaches zero.
     */
    private boolean isSavePending = false;

    /**
     * The button text picks the action: an exact, case-insensitive match with Btn_Save means a
     * zero-total order. Text containing Btn_Pay means a priced checkout, because that text carries
     * the amount, as in "Pay $35.50".
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btn_next) {
                if (btn_next.getText().toString().equalsIgnoreCase(Btn_Save)) {
                    // A Save tapped while a cart sync is pending waits for its reply.
                    if (pendingManageCount > 0) {
                        isSavePending = true;
                    } else {
                        initiateOrderWithXML(0.00f, "IN_PROGRESS");
                    }
                } else if (btn_next.getText().toString().contains(Btn_Pay)) {
                    // A negative total, for example from returned items, cannot be paid. {AMOUNT}
                    // is replaced with the raw float text, so -5.0f shows as "-5.0".
                    if (TOTAL_PRICE < 0) {
                        String strMsg = APP_NagetiveAmount.replace("{AMOUNT}", Float.toString(TOTAL_PRICE));
                        ShowAlert(strMsg);
                    } else {
                        // The card screen is started for REG_PAYMENT_REQUEST, so its RESULT_OK
                        // reaches onActivityResult and closes this screen as well.
                        Intent intent = new Intent(CheckoutActivity.this, RegCardInfoActivity.class);
                        intent.putExtra("SELECTED_BEAN", selectedRegBean);
                        startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
                    }
                }
            }
        }
    };

    /**
     * From KitKat on, the header gets a top margin of the status bar height and the root gets a
     * bottom margin of the navigation bar height. Only KitKat itself also sets
     * FLAG_LAYOUT_NO_LIMITS. The casts require the header's parent to be a LinearLayout and the
     * root's parent to be a FrameLayout.
     */
    @Override
    public void updateStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //give top margin equal to status bar height
            RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams headerParam = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
            headerParam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerLayout.setLayoutParams(headerParam);

            //give bottom margin equal to navigation bar height
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams frmParam = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            frmParam.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            mainLayout.setLayoutParams(frmParam);
        }
    }
    /**
     * isCreated picks which transition pair plays and is cleared afterwards, so later starts use
     * the push_left_in pair. The cart is fetched on every start, which means returning from the
     * card screen without RESULT_OK reloads the cart and the totals.
     */
    @Override
    public void onStart() {
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();
        getUserCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);

        // The extra is optional. Without it, selectedRegBean stays null and that null is what the
        // Pay tap forwards to the card screen.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SELECTED_BEAN")) {
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }

        APP_To = getMessage(this, "APP_To");
        Btn_Pay = getMessage(this, "Btn_Pay");
        // The Save label is read from the "APP_Submit" key, and calculateTotalPrice and the click
        // listener compare against this same value.
        Btn_Save = getMessage(this, "APP_Submit");
        APP_UnpaidBalItem = getMessage(this, "APP_UnpaidBalItem");
        APP_Returned = getMessage(this, "APP_Returned");
        APP_Item_NotAvailable = getMessage(this, "APP_Item_NotAvailable");
        Title_CheckOut = getMessage(this, "Title_CheckOut");
        App_Unit_Price = getMessage(this, "App_Unit_Price");
        APP_Quantity = getMessage(this, "APP_Quantity");
        APP_NagetiveAmount = getMessage(this, "APP_NagetiveAmount");

        // updateAnalytics runs after Title_CheckOut is loaded because it passes that title as its
        // last argument.
        setHeader(Title_CheckOut);
        updateAnalytics();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The button starts with the Btn_Next text. The click listener acts only once
        // calculateTotalPrice has replaced it with Save or Pay text, which happens after the first
        // cart reply.
        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);

        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(CheckoutActivity.this, "APP_RegItems"));

        txtProgramItems = (TextViewPlus) findViewById(R.id.txtProgramItems);
        txtProgramItems.setTag("donotchangefont");
        txtProgramItems.setText(getMessage(CheckoutActivity.this, "APP_ProItems"));

        txtBillBalance = (TextViewPlus) findViewById(R.id.txtBillBalance);
        txtBillBalance.setTag("donotchangefont");
        txtBillBalance.setText(getMessage(CheckoutActivity.this, "APP_UnpaidBalance"));

        llProgramItems = (LinearLayout) findViewById(R.id.llProgramItems);
        llRegItems = (LinearLayout) findViewById(R.id.llRegItems);
        llBillBalance = (LinearLayout) findViewById(R.id.llBillBalance);

        llRegItemsContainer = (LinearLayout) findViewById(R.id.llRegItemsContainer);
        llProgramItemsContainer = (LinearLayout) findViewById(R.id.llProgramItemsContainer);
        llBillBalanceContainer = (LinearLayout) findViewById(R.id.llBillBalanceContainer);
        // Runs after all views are found and tagged, so the font-size pass sees the final view
        // tree.
        changeFontSize(this);
    }

    /**
     * Gives the view a rounded (5dp) filled background in the brand color when enabled, or grey
     * when disabled, and sets the enabled state to match.
     */
    @SuppressWarnings("deprecation")
    private void SetBackground(boolean value, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(value ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
        view.setEnabled(value);
    }

    /**
     * Same as SetBackground, except the fill is white and only the 2px stroke switches between the
     * brand color and grey.
     */
    @SuppressWarnings("deprecation")
    private void SetBackgroundBorder(boolean value, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setStroke(2, value ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
        view.setEnabled(value);
    }

    /**
     * Handles the GetData reply for the user's cart. A non-empty Response is treated as success,
     * and anything else shows an error dialog that closes the screen.
     */
    private RunnableResponse runCart = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                // Rows, the balance row and the out-of-stock flag are reset so nothing left over
                // from an earlier start carries into this reload.
                if (alRegItems != null) {
                    alRegItems.clear();
                }
                if (alProgramItems != null) {
                    alProgramItems.clear();
                }
                billBalanceBean = null;
                isOutOfQty = false;

                boolean hasItems = false;
                UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(CheckoutActivity.this);
                alRegItems = userSessionPriceDB.fetchRegDataForChkout();
                alProgramItems = userSessionPriceDB.fetchProgramDataForChkout();
                userSessionPriceDB.close();

                // The bill balance is taken from the first registration row, or else from the
                // first program row. hasItems records whether either list is non-empty.
                if (alRegItems != null && alRegItems.size() > 0) {
                    BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
                    hasItems = true;
                } else if (alProgramItems != null && alProgramItems.size() > 0) {
                    BILL_BALANCE = alProgramItems.get(0).getBILL_BALANCE();
                    hasItems = true;
                }

                // The cart id is read after the reply has been handled, and manageCartItem later
                // stamps it into every row it sends.
                UserCartDB userCartDB = new UserCartDB(CheckoutActivity.this);
                CART_ID = userCartDB.getCART_ID();
                userCartDB.close();

                // Only a positive balance creates a row. For example, "25.00" gives a BALANCE row
                // priced 25 with quantity 1 and available quantity 1, which addDataItem shows
                // without a unit-price line and without the unavailable label.
                if (CommonFunctions.HasValue(BILL_BALANCE) && Float.parseFloat(BILL_BALANCE) > 0) {
                    billBalanceBean = new RegistrationBean();
                    billBalanceBean.setID(GetUserID());
                    billBalanceBean.setPROD_TYPE("MEETING");
                    billBalanceBean.setPRODUCT_CODE("BALANCE");
                    billBalanceBean.setTITLE(APP_UnpaidBalItem);
                    billBalanceBean.setPAID_AMOUNT(BILL_BALANCE);
                    billBalanceBean.setIS_PURCHASED(true);
                    billBalanceBean.setQUANTITY_ORDERED("1");
                    billBalanceBean.setT_QUANTITY_ORDERED("1");
                    billBalanceBean.setAVAILABLE_QTY("1");
                    billBalanceBean.setMEETING(GetEventCode());
                    billBalanceBean.setPRICE(BILL_BALANCE);
                }

                // showData must run before the isOutOfQty check below, because addDataItem sets
                // that flag while drawing rows. calculateTotalPrice then sets the button text.
                showData();
                calculateTotalPrice();

                // An unavailable row or an empty cart replaces the normal listener with one that
                // only shows the capacity alert. The else branch restores clickListener, because
                // an earlier reload may have swapped it out.
                if (isOutOfQty || !hasItems) {
                    btn_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowAlert(CommonActivity.getMessage(CheckoutActivity.this, "SP_CartFunctionCapacityFull"));
                        }
                    });
                }else{
                    btn_next.setOnClickListener(clickListener);
                }

                // The cart is pushed back only when it has rows, so an empty cart never sends a
                // "MANAGE" request.
                if (hasItems) {
                    manageCartItem();
                }
            } else {
                String sMsg = CommonActivity.getMessage(CheckoutActivity.this, "APP_CartServerError");
                ErrorDialog(sMsg);
            }
        }
    };

    /**
     * Handles replies to InsertUpdateRecord, using runCartUpdate.object to tell which step sent
     * the request.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            // The count and the pending Save are settled before Response is checked, so an empty
            // or failed "MANAGE" reply still decrements the count and drops a waiting Save.
            // Example: with two syncs in flight and Save tapped, the first reply leaves the count
            // at 1 and runSave false. The second brings it to 0 and starts the order.
            boolean isManageReply = runCartUpdate.object.toString().equalsIgnoreCase("MANAGE");
            if (isManageReply && pendingManageCount > 0) {
                pendingManageCount--;
            }
            boolean runSave = isManageReply && isSavePending && pendingManageCount == 0;
            if (runSave) {
                isSavePending = false;
            }

            if (CommonFunctions.HasValue(Response)) {
                // An ERROR_MESSAGE of "success" (any case) means the update went through. Any
                // other value is used as a message key for the alert.
                String errorcode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                if (errorcode.equalsIgnoreCase("success")) {
                    // runCartUpdate.object holds the step that sent the request. A successful
                    // "MANAGE" response only starts a Save that waited for it. "IN_PROGRESS" stores a completed
                    // zero-amount order locally and sends it as "SAVE_ORDER". A successful
                    // "SAVE_ORDER" clears the local order and opens the success screen.
                    if (!runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                        if (runCartUpdate.object.toString().equalsIgnoreCase("IN_PROGRESS")) {
                            // A zero-amount order is marked COMPLETED with empty payment-gateway
                            // fields, since no card payment takes place.
                            RegPaymentInfoBean regPaymentInfoBean = new RegPaymentInfoBean();
                            regPaymentInfoBean.setStatus("COMPLETED");
                            regPaymentInfoBean.setAPIType("");
                            regPaymentInfoBean.setAPI_TRAN_ID("");
                            regPaymentInfoBean.setAPI_STATUS("");
                            regPaymentInfoBean.setPAYMENT_TYPE("");
                            regPaymentInfoBean.setMEETING(GetEventCode());
                            regPaymentInfoBean.setID(GetUserID());
                            regPaymentInfoBean.setAPI_ACCOUNT_NO("");
                            String createOrderXML = "";

                            CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                            // XML is built only if the local save reports at least one row. If no
                            // XML results, no "SAVE_ORDER" is sent and the screen stays as it is.
                            if (createOrderDB.saveSuccessfullOrder(regPaymentInfoBean, 0.00f) > 0) {
                                createOrderXML = createOrderDB.createXMLForOrderData();
                            }
                            createOrderDB.close();

                            if (CommonFunctions.HasValue(createOrderXML)) {
                                updateUserCart(createOrderXML, "SAVE_ORDER");
                            }
                        } else if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                            CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                            // The local order is removed before the success screen opens, so it is
                            // not sent again.
                            createOrderDB.DeleteOrder();
                            createOrderDB.close();

                            Intent intent = new Intent(CheckoutActivity.this, PaymentSuccessActivity.class);
                            // The success screen is started with REG_PAYMENT_REQUEST, so its
                            // RESULT_OK also finishes this screen through onActivityResult.
                            startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
                        }
                    } else if (runSave) {
                        initiateOrderWithXML(0.00f, "IN_PROGRESS");
                    }
                } else {
                    String sMsg = CommonActivity.getMessage(CheckoutActivity.this, errorcode);
                    // When the registration was modified on the server, the local order is
                    // discarded and the dialog returns RESULT_OK with the message in "ERROR".
                    if (errorcode.equalsIgnoreCase("SP_RegistrationModified")) {
                        CreateOrderDB createOrderDB = new CreateOrderDB(CheckoutActivity.this);
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();

                        RegChangedDialog(sMsg);
                    } else {
                        ShowAlert(sMsg);
                    }
                }
            }
        }
    };

    /**
     * Posts the GetUserCart request to GetData with runCart as the callback. When the network is
     * unreachable it offers a retry that calls this method again.
     */
    private void getUserCart() {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);
            UserCartDB userCartDB = new UserCartDB(this);
            // The cart database is attached to the request with DeleteAllBeforeInsert set, so the
            // stored cart is replaced rather than appended to.
            userCartDB.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(userCartDB);
            String strPostData = CommonFunctions.getUserCartParam(GetEventCode());
            request.AddParameters("request body", CommonFunctions.getRequestBody(this.getString(R.string.GetUserCart), "", strPostData));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(CheckoutActivity.this, "internetUnavailable"), "CART");
        }
    }

    /**
     * Builds one ROOT document: the balance row first, then the registration rows, then the
     * program rows, each serialized with the current CART_ID. It is sent as a "MANAGE" update.
     */
    private void manageCartItem() {
        String strFullxml = "<ROOT>";

        if (billBalanceBean != null) {
            strFullxml = strFullxml + CommonFunctions.getUserCartXMLForCheckout(billBalanceBean, CART_ID, this);
        }

        if (alRegItems != null && alRegItems.size() > 0) {
            for (RegistrationBean regItemsBean : alRegItems) {
                strFullxml = strFullxml + CommonFunctions.getUserCartXMLForCheckout(regItemsBean, CART_ID, this);
            }
        }

        if (alProgramItems != null && alProgramItems.size() > 0) {
            for (RegistrationBean programItemsBean : alProgramItems) {
                strFullxml = strFullxml + CommonFunctions.getUserCartXMLForCheckout(programItemsBean, CART_ID, this);
            }
        }

        strFullxml = strFullxml + "</ROOT>";
        updateUserCart(strFullxml, "MANAGE");
    }

    /**
     * Builds a single-ITEM order document. The amount is formatted with two decimals in US locale,
     * so 0.00f becomes "0.00", and the discount is always 0. strStatus is both the ORDER_STATUS
     * and the step label that runCartUpdate dispatches on.
     */
    private void initiateOrderWithXML(float BILL_AMOUNT, String strStatus) {
        String strFullxml = "<ROOT>";
        strFullxml += "<ITEM>";
        strFullxml += "<ID>"+ CommonFunctions.decodeSpecialChars(GetUserID()) +"</ID>";
        strFullxml += "<MEETING>"+ CommonFunctions.decodeSpecialChars(GetEventCode()) +"</MEETING>";
        strFullxml += "<BILL_AMOUNT>"+ CommonFunctions.decodeSpecialChars(String.format(Locale.US, "%.2f", BILL_AMOUNT)) +"</BILL_AMOUNT>";
        strFullxml += "<DISCOUNT>"+ 0 +"</DISCOUNT>";
        strFullxml += "<ORDER_STATUS>"+ CommonFunctions.decodeSpecialChars(strStatus) +"</ORDER_STATUS>";

        // CREATED_FROM is the Android ID followed by "|Android". When no ID is available, only the
        // separator and "Android" remain.
        String strSource = CommonFunctions.getANDROID_ID(CheckoutActivity.this);
        strSource = (CommonFunctions.HasValue(strSource) ? strSource : "") + "|" + "Android";
        strFullxml += "<CREATED_FROM>"+ CommonFunctions.decodeSpecialChars(strSource) +"</CREATED_FROM>";
        strFullxml += "<APP_NAME>MOSAIC365</APP_NAME>";
        strFullxml += "</ITEM>";
        strFullxml = strFullxml + "</ROOT>";
        updateUserCart(strFullxml, strStatus);
    }

    /**
     * Stores strType on the shared callback before sending so the reply handler knows the step.
     * Only "MANAGE" requests are counted in pendingManageCount, and only when the network is
     * reachable.
     */
    private void updateUserCart(String strData, String strType) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            runCartUpdate.object = strType;
            if (strType.equalsIgnoreCase("MANAGE")) {
                pendingManageCount++;
            }
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            // The body names the GetUserCart request and carries strData as the record payload.
            String strPostData = CommonFunctions.getRequestBody(this.getString(R.string.GetUserCart), "", "", strData);
            request.AddParameters("request body", strPostData);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(CheckoutActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Shows the message with a single OK button. OK returns RESULT_OK with the message in the
     * "ERROR" extra and closes the screen.
     */
    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog d) {
                d.dismiss();
                Intent i = new Intent();
                i.putExtra("ERROR", sMsg);
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * On the base class's neutral-button callback, the screen returns RESULT_OK without data and
     * closes.
     */
    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Total = bill balance + local item total. For example, Btn_Pay "Pay", balance 25 and items
     * 10.50 give "Pay $35.50", bold from index 3 to the end. A total of exactly zero shows the
     * Save label instead and leaves TOTAL_PRICE unchanged.
     */
    private void calculateTotalPrice() {
        float balance = 0.00f;
        // An empty BILL_BALANCE counts as 0, so only the item total is used.
        if (CommonFunctions.HasValue(BILL_BALANCE)) {
            balance = Float.parseFloat(BILL_BALANCE);
        }

        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(CheckoutActivity.this);
        float totalPrice = balance + userSessionPriceDB.getTotalPrice();
        userSessionPriceDB.close();

        if (totalPrice > 0 || totalPrice < 0) {
            String strPrice = "$" + String.format("%.2f", totalPrice);

            SpannableString mSpannable = new SpannableString(Btn_Pay + " " + strPrice);
            mSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), Btn_Pay.length(), mSpannable.length(), 0);
            btn_next.setText(mSpannable);

            TOTAL_PRICE = totalPrice;
        } else {
            SpannableString mSpannable = new SpannableString(Btn_Save);
            mSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, Btn_Save.length(), 0);
            btn_next.setText(mSpannable);
        }
    }

    /**
     * Clears the three row lists, then redraws the balance, registration and program sections. A
     * section's container is hidden when it has no rows, and only each section's last row loses
     * its divider.
     */
    private void showData() {
        if (llRegItems != null && llRegItems.getChildCount() > 0) {
            llRegItems.removeAllViews();
        }
        if (llProgramItems != null && llProgramItems.getChildCount() > 0) {
            llProgramItems.removeAllViews();
        }
        if (llBillBalance != null && llBillBalance.getChildCount() > 0) {
            llBillBalance.removeAllViews();
        }

        if (billBalanceBean != null) {
            llBillBalanceContainer.setVisibility(View.VISIBLE);
            addDataItem(billBalanceBean, llBillBalance, true);
        } else {
            llBillBalanceContainer.setVisibility(View.GONE);
        }

        if (alRegItems != null && alRegItems.size() > 0) {
            llRegItemsContainer.setVisibility(View.VISIBLE);
            for (int regItem = 0; regItem < alRegItems.size(); regItem++) {
                addDataItem(alRegItems.get(regItem), llRegItems, (regItem == alRegItems.size() - 1));
            }
        } else {
            llRegItemsContainer.setVisibility(View.GONE);
        }

        if (alProgramItems != null && alProgramItems.size() > 0) {
            llProgramItemsContainer.setVisibility(View.VISIBLE);
            for (int programItem = 0; programItem < alProgramItems.size(); programItem++) {
                addDataItem(alProgramItems.get(programItem), llProgramItems, (programItem == alProgramItems.size() - 1));
            }
        } else {
            llProgramItemsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one checkout row for tempObj, fills in the title, the optional date range, the line
     * price, the optional unit-price line and the unavailable label, and appends it to
     * linearLayout. It may set isOutOfQty.
     */
    private void addDataItem(RegistrationBean tempObj, LinearLayout linearLayout, boolean isLastRow) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.checkout_item_row_layout, null);

        View dividerView = v.findViewById(R.id.dividerView);

        // The last row of a section keeps its divider's space but hides the line.
        if (isLastRow) {
            dividerView.setVisibility(View.INVISIBLE);
        }

        TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");

        TextView txtDuration = (TextView) v.findViewById(R.id.txtDuration);
        txtDuration.setTag("donotchangefont");

        TextView txtUnitPrice = (TextView) v.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTag("donotchangefont");

        TextView txtPrice = (TextView) v.findViewById(R.id.txtPrice);
        txtPrice.setTag("donotchangefont");

        TextView txtReturned = (TextView) v.findViewById(R.id.txtReturned);
        txtPrice.setTag("donotchangefont");

        TextView txtNoItem = (TextView) v.findViewById(R.id.txtNoItem);
        txtNoItem.setTag("donotchangefont");

        txtTitle.setText(tempObj.getTITLE());

        // Dates show only when both ends are set. A span of zero days or less fits on one line as
        // "date - start to end". Longer spans put the end date and time on a second line.
        if (tempObj.getBEGIN_DATE() != null && tempObj.getEND_DATE() != null) {
            if (CommonFunctions.daysBetween(tempObj.getBEGIN_DATE(), tempObj.getEND_DATE()) <= 0) {
                txtDuration.setText(CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), tempObj.getBEGIN_DATE()) + " - " +
                    CommonFunctions.convertDateToString(getCurrentHourFormat(), tempObj.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() + " " +
                    CommonFunctions.convertDateToString(getCurrentHourFormat(), tempObj.getEND_DATE()).toUpperCase());
            } else {
                txtDuration.setText(CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), tempObj.getBEGIN_DATE()) + " - " +
                    CommonFunctions.convertDateToString(getCurrentHourFormat(), tempObj.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() + "\n" +
                    CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), tempObj.getEND_DATE()) + " - " +
                    CommonFunctions.convertDateToString(getCurrentHourFormat(), tempObj.getEND_DATE()).toUpperCase());
            }
        }

        // A purchased row with an ordered quantity below 1 is a return and is priced from
        // PAID_AMOUNT: paid 20 with quantity -1 shows -20.00 and the Returned label. Otherwise
        // PRICE is multiplied by the quantity, so 15 × 2 shows 30.00.
        float lPrice = Float.parseFloat(tempObj.getPRICE());
        if (tempObj.isIS_PURCHASED() && CommonFunctions.HasValue(tempObj.getT_QUANTITY_ORDERED()) && Integer.parseInt(tempObj.getT_QUANTITY_ORDERED()) < 1) {
            lPrice = Float.parseFloat(tempObj.getPAID_AMOUNT()) * Integer.parseInt(tempObj.getT_QUANTITY_ORDERED());
            txtReturned.setText(APP_Returned);
            txtReturned.setVisibility(View.VISIBLE);
        } else {
            lPrice = lPrice * Integer.parseInt(tempObj.getT_QUANTITY_ORDERED());
            txtReturned.setVisibility(View.GONE);
        }

        String strPrice = "$" + String.format("%.2f", lPrice);
        txtPrice.setText(strPrice);

        // Non-balance rows with a price get a line like "Unit Price $15.00 | Quantity 2". A
        // quantity that is not positive is shown as 0.
        if (!tempObj.getPRODUCT_CODE().equalsIgnoreCase("BALANCE") && CommonFunctions.HasValue(tempObj.getPRICE())) {
            String strUnitPrice = App_Unit_Price + " $" + String.format("%.2f", Float.parseFloat(tempObj.getPRICE()));

            String strAvailableQty = "0";
            if (CommonFunctions.HasValue(tempObj.getT_QUANTITY_ORDERED()) && Integer.parseInt(tempObj.getT_QUANTITY_ORDERED()) > 0) {
                strAvailableQty = tempObj.getT_QUANTITY_ORDERED();
            }
            strUnitPrice = strUnitPrice + " | " + APP_Quantity + " " + strAvailableQty;

            txtUnitPrice.setText(strUnitPrice);
            txtUnitPrice.setVisibility(View.VISIBLE);
        } else {
            txtUnitPrice.setVisibility(View.GONE);
        }

        // A row with a positive ordered quantity but a missing or non-positive available quantity
        // is flagged as not available. The flag makes runCart block checkout.
        if (CommonFunctions.HasValue(tempObj.getT_QUANTITY_ORDERED()) && Integer.parseInt(tempObj.getT_QUANTITY_ORDERED()) > 0
            && (!CommonFunctions.HasValue(tempObj.getAVAILABLE_QTY()) || (CommonFunctions.HasValue(tempObj.getAVAILABLE_QTY()) && Integer.parseInt(tempObj.getAVAILABLE_QTY()) <= 0))) {
            txtNoItem.setText(APP_Item_NotAvailable);
            txtNoItem.setVisibility(View.VISIBLE);
            isOutOfQty = true;
        } else {
            txtNoItem.setVisibility(View.GONE);
        }

        linearLayout.addView(v);
    }

    /**
     * Offers Retry and Cancel. WSFor names the request to repeat, and "CART" re-runs getUserCart.
     */
    private void RetryDialog(String sMsg, final String WSFor) {
        showAlertWithTwoButton(getMessage(CheckoutActivity.this, "APP_Warning_dots"), sMsg,
                getMessage(CheckoutActivity.this, "APP_Retry"), getMessage(CheckoutActivity.this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog d) {
                        d.dismiss();
                        if (WSFor.equalsIgnoreCase("CART")) {
                            getUserCart();
                        } else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

                        }

                    }

                    @Override
                    public void onNegativeButtonClick(Dialog d) {
                        d.dismiss();
                    }
                });
    }

    /**
     * Single-button alert whose OK closes the screen, used when the cart cannot be loaded.
     */
    private void ErrorDialog(String sMsg) {
        ShowAlertSingleButton(getMessage(CheckoutActivity.this, "alertTitle"), sMsg,
                getMessage(CheckoutActivity.this, "APP_OK"),
                new CustomDialog.AlertButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog d) {
                        d.dismiss();
                        finish();
                    }
                });
    }

    /**
     * A RESULT_OK from the card or success screen is passed up with its data and this screen
     * closes. Any other result keeps it open, and onStart then reloads the cart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REG_PAYMENT_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Records a REGISTRATION click for the current event with a GMT timestamp, the selected source
     * (empty if none) and the checkout title.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB objAnalyticsDB = new AnalyticsDB(this);
        objAnalyticsDB.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""), "", "", Title_CheckOut);
        objAnalyticsDB.close();
    }
}
