/*
 * Shows the products of one billing cycle for one user, lets the user select items and type
 * voluntary amounts, and posts the selection as a cart before opening checkout. onStart calls
 * getBillingProducts, whose response is read back from MemberBillingProductsDB by runBillingCycles
 * into mapProducts and sectionList; the cards are then rebuilt and the cart is posted unless
 * IS_CART_UPDATED shows the load came right after a cart update. An enabled row tap writes
 * selection and quantity to the database and posts the cart, and a successful update reloads the
 * products, so the screen is redrawn from the database rather than patched in place. mapVoluntary
 * keeps typed amounts per product code across reloads, and a RESULT_OK from checkout finishes this
 * activity with the same data.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingProductsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillProductBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MembershipProdActivity extends BaseActivity {

    private final String TAG = MembershipProdActivity.class.getSimpleName();

    /**
     * Header title from the message catalog; it is also logged by updateAnalytics, so it is
     * assigned before that call in onCreate.
     */
    private String App_Products;
    /**
     * Both come from optional intent extras and stay null when absent; they are sent with every
     * request and forwarded to checkout.
     */
    private String CYCLE_NAME, USER_ID;

    private String APP_NagetiveAmount, APP_EmptyCart;

    /**
     * Row labels read once in onCreate and reused by every row addProductItem builds.
     */
    private String App_Unit_Price, APP_Quantity;

    private LinearLayout llContent;

    /**
     * Hidden in onCreate; the header text txtEdit is the visible Next control and shares the same
     * click listener.
     */
    private MaterialButtonPlus btn_next;

    /**
     * Set true at the start of each createCartForSelectedItem call, even when nothing is posted.
     * runBillingCycles clears it instead of posting the cart, so the reload that follows a
     * successful cart update does not post the cart again and start a loop.
     */
    private boolean IS_CART_UPDATED = false;

    /**
     * Section name to the beans of that section, replaced on each product response.
     */
    private HashMap<String, ArrayList<MemberBillProductBean>> mapProducts;
    /**
     * Product code to the amount shown and sent for editable items. It is created once in onCreate
     * and never cleared, so seeded or typed amounts survive every reload and override the bean
     * price in createCartForSelectedItem.
     */
    private HashMap<String, Float> mapVoluntary;
    /**
     * Section names in the order reloadProductItems draws them.
     */
    private ArrayList<String> sectionList;

    private TextViewPlus txtRegItems, txtRegDesc, txtEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_prod);

        App_Products = CommonActivity.getMessage(this, "App_Products");
        setHeader(App_Products);

        if (getIntent().hasExtra("CYCLE_NAME")) {
            CYCLE_NAME = getIntent().getStringExtra("CYCLE_NAME");
        }

        if (getIntent().hasExtra("USER_ID")) {
            USER_ID = getIntent().getStringExtra("USER_ID");
        }

        // Runs after the extras and App_Products are read, because the analytics row records
        // CYCLE_NAME and the title.
        updateAnalytics();

        APP_EmptyCart = CommonActivity.getMessage(this, "APP_EmptyCart");
        APP_NagetiveAmount = CommonActivity.getMessage(this, "APP_NagetiveAmount");
        App_Unit_Price = CommonActivity.getMessage(this, "App_Unit_Price");
        APP_Quantity = CommonActivity.getMessage(this, "APP_Quantity");

        // Created here rather than per load so amounts persist across the reloads onStart
        // triggers.
        mapVoluntary = new HashMap<String, Float>();

        View llBackButton = findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtRegItems = findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(CYCLE_NAME);

        txtRegDesc = findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(CommonActivity.getMessage(this, "App_Select_Product"));

        // Acts as the Next control; it starts disabled and grey until updateNextButton finds at
        // least one selected item.
        txtEdit = findViewById(R.id.imgEdit);
        txtEdit.setTag("donotchangefont");
        txtEdit.setCustomFont(this, getString(R.string.bold));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setText(CommonActivity.getMessage(this, "Btn_Next"));
        txtEdit.setOnClickListener(clickListener);
        txtEdit.setEnabled(false);
        txtEdit.setTextColor(getColor(R.color.btn_disable));

        btn_next = findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(CommonActivity.getMessage(this, "Btn_Next"));
        btn_next.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
        btn_next.setOnClickListener(clickListener);
        btn_next.setVisibility(View.GONE);

        llContent = findViewById(R.id.llContent);
    }

    @Override
    public void updateStatusBar() {
        // On KitKat and later the header is pushed down by the status bar margin and the root
        // lifted by the navigation bar margin; FLAG_LAYOUT_NO_LIMITS is only set below Lollipop.
        // The casts require the header's parent to be a LinearLayout and the root's parent a
        // FrameLayout, or they throw ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout relativeLayout = findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            relativeLayout.setLayoutParams(layoutParams);

            LinearLayout rootLayout = findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootLayout.setLayoutParams(layoutParams1);
        }
    }

    @Override
    public void onStart() {
        // The transition plays only on the first start after creation; clearing the flag makes
        // later starts skip it.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        super.onStart();

        changeFontSize(this);

        // Products are fetched on every start, including when checkout returns without RESULT_OK.
        getBillingProducts();
    }

    private void getBillingProducts() {
        // Without a network the retry dialog is shown with "SESS_PRICE", whose Retry button calls
        // this method again.
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce response = new WSResponce(this);

            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runBillingCycles, WSResponce.METHOD_POST);

            MemberBillingProductsDB billingSessionsDB = new MemberBillingProductsDB(this);
            // The database object is attached to the request with DeleteAllBeforeInsert set;
            // runBillingCycles later reads the products back from this table rather than parsing
            // the response itself.
            billingSessionsDB.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(billingSessionsDB);

            // Both are null before the first response; on later loads the old entries are dropped
            // before the new request starts.
            if (sectionList != null) {
                sectionList.clear();
            }

            if (mapProducts != null) {
                mapProducts.clear();
            }

            // The cycle name and user id become the function parameters, wrapped in a request body
            // named by the GetBillingProducts string.
            String func_params = CommonFunctions.getBillProductsParam(CYCLE_NAME, USER_ID);
            String mainParams = CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", func_params);

            request.AddParameters("request body", mainParams);

            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);

            response.AddRequest(request);
            response.Start();
        } else {
            String message = CommonActivity.getMessage(this, "internetUnavailable");

            RetryDialog(message, "SESS_PRICE");
        }
    }

    private RunnableResponse runBillingCycles = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            // An empty response, or one containing ERROR_MESSAGE, leaves the screen unchanged and
            // shows no alert.
            if (CommonFunctions.HasValue(this.Response)) {
                if (!this.Response.contains("ERROR_MESSAGE")) {
                    MemberBillingProductsDB billingProductsDB = new MemberBillingProductsDB(MembershipProdActivity.this);
                    // Runs before fetchData so the fetched beans already carry the quantities it
                    // sets.
                    billingProductsDB.updateQuantityForSelected();

                    mapProducts = billingProductsDB.fetchData();
                    sectionList = billingProductsDB.getSectionList();
                    billingProductsDB.close();

                    // reloadProductItems seeds mapVoluntary, so it must run before
                    // createCartForSelectedItem, which reads those amounts when building the cart.
                    reloadProductItems();
                    calculateTotalPrice();
                    // First load: the flag is false, so the cart is posted and the flag set; its
                    // success reloads, this branch sees true, clears it and stops.
                    if (IS_CART_UPDATED) {
                        IS_CART_UPDATED = false;
                    } else {
                        createCartForSelectedItem(false);
                    }

                    // Refresh the next button state after a short delay
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            updateNextButton();
                        }
                    };
                    // The Handler is built without a Looper argument, so it posts to the looper of
                    // the thread running this callback; the message carries nothing and only the
                    // one-second delay matters.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    private void reloadProductItems() {
        // Every reload rebuilds the whole list from the current maps.
        if (llContent != null) {
            llContent.removeAllViews();
        }

        // Each section gets a vertical block with a 5dp top margin, a bold 16sp header with 10dp
        // left and top margins, and one card holding all its rows.
        if (sectionList != null && sectionList.size() > 0) {
            for (String key : sectionList) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, CommonFunctions.convertDpToPixel(5,
                        this), 0, 0);
                linearLayout.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.setMargins(CommonFunctions.convertDpToPixel(10,
                        this), CommonFunctions.convertDpToPixel(10, this), 0, 0);

                TextView textView = CommonFunctions.getCoustomTextviewbold(this);
                textView.setLayoutParams(layoutParams1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(getResources().getColor(R.color.section_header));
                textView.setText(key);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                linearLayout.addView(textView);

                // A section with no entry or an empty list shows only its header.
                if (mapProducts.containsKey(key)) {
                    ArrayList<MemberBillProductBean> items = mapProducts.get(key);
                    if (items != null && items.size() > 0) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View contentView = inflater.inflate(R.layout.card_item_layout, null);
                        LinearLayout ll_card_content = contentView.findViewById(R.id.ll_card_content);

                        for (int j = 0; j < items.size(); j++) {
                            MemberBillProductBean item = items.get(j);

                            // Seeds only editable items not already present: a cart amount above
                            // zero wins, otherwise the unit price. With cart 25.00 and price 10.00
                            // the seed is 25.00; with cart 0 it is 10.00. Later reloads never
                            // overwrite a seeded or typed amount.
                            if (item.isIS_EDITABLE() && !mapVoluntary.containsKey(item.getPRODUCT_CODE())) {
                                if (item.getCART_EXTENDED_AMOUNT() > 0) {
                                    mapVoluntary.put(item.getPRODUCT_CODE(), item.getCART_EXTENDED_AMOUNT());
                                } else {
                                    mapVoluntary.put(item.getPRODUCT_CODE(), item.getPRICE());
                                }
                            }

                            // Every row but the last gets a divider; with three items rows 0 and 1
                            // show it and row 2 gets a bottom margin instead.
                            addProductItem(item, ll_card_content, j < items.size() - 1);
                        }
                        linearLayout.addView(contentView);
                    }
                }
                llContent.addView(linearLayout);
            }
        }
    }

    private void addProductItem(MemberBillProductBean item, LinearLayout llContainer, boolean isDivider) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = vi.inflate(R.layout.membership_product_row, null);
        // The bean is stored on the view so the click handler reads the bean of this row at tap
        // time.
        contentView.setTag(item);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberBillProductBean item = (MemberBillProductBean) v.getTag();

                // Taps on disabled items or beans without a product code do nothing; otherwise the
                // selection flips to 1 or 0.
                if (item != null && CommonFunctions.HasValue(item.getPRODUCT_CODE()) && !item.isIS_DISABLED()) {
                    int isSelected = !item.isIS_SELECTED() ? 1 : 0;

                    MemberBillingProductsDB billingProductsDB = new MemberBillingProductsDB(MembershipProdActivity.this);

                    billingProductsDB.updateProductSelection(item, isSelected);
                    // The row itself is not redrawn here; the cart post and the reload after its
                    // success redraw it from the database.
                    billingProductsDB.updateQuantity(item, isSelected != 0);
                    billingProductsDB.close();

                    createCartForSelectedItem(false);
                }
            }
        });


        ConstraintLayout root_view_reg_item = contentView.findViewById(R.id.cl_content);

        // The cast requires cl_content's parent in membership_product_row to be a FrameLayout.
        FrameLayout.LayoutParams constraintLayoutParams =
                (FrameLayout.LayoutParams) root_view_reg_item.getLayoutParams();

        if (isDivider) {
            contentView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            constraintLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            contentView.findViewById(R.id.view_divider).setVisibility(View.GONE);
            constraintLayoutParams.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(15, this));
        }

        MaterialCardView root_view = contentView.findViewById(R.id.root_view_reg_item);

        if (item.isIS_DISABLED()){
            root_view.setCardBackgroundColor(getResources().getColor(R.color.divider_color));
        } else {
            root_view.setCardBackgroundColor(getResources().getColor(R.color.white));
        }

        TextView txtRegItems = contentView.findViewById(R.id.txtTitle);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(item.getTITLE());

        TextView txtUnitPrice = contentView.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTag("donotchangefont");
        txtUnitPrice.setText(App_Unit_Price);

        // For a price of 12.5 this gives " $12.50", using the device's default locale for the
        // decimal separator.
        String unit_val = " $" + String.format("%.2f", item.getPRICE());

        TextView txtUnitValue = contentView.findViewById(R.id.txtUnitValue);
        txtUnitValue.setTag("donotchangefont");
        txtUnitValue.setText(unit_val);

        String price = "$" + String.format("%.2f", item.getCART_EXTENDED_AMOUNT());

        TextView txtPrice = contentView.findViewById(R.id.txtPrice);
        txtPrice.setTag("donotchangefont");

        // An unselected row shows "$ 0.00" whatever its cart amount is.
        if (item.isIS_SELECTED()) {
            txtPrice.setText(price);
        } else {
            txtPrice.setText("$ 0.00");
        }

        TextView txtQuantity = contentView.findViewById(R.id.txtQuantity);
        txtQuantity.setTag("donotchangefont");
        txtQuantity.setText(APP_Quantity);

        String quantity = "0";

        // Zero or negative quantities show "0"; text that is not an integer, such as "2.0", makes
        // Integer.parseInt throw NumberFormatException, which is not caught here.
        if (CommonFunctions.HasValue(item.getQUANTITY_ORDERED())) {
            int temp = Integer.parseInt(item.getQUANTITY_ORDERED());

            if (temp > 0) {
                quantity = item.getQUANTITY_ORDERED();
            } else {
                quantity = "0";
            }
        }
        TextView txtQuantityValue = contentView.findViewById(R.id.txtQuantityValue);
        txtQuantityValue.setTag("donotchangefont");
        txtQuantityValue.setText(" " + quantity);

        CustomInputEditText edit_price = contentView.findViewById(R.id.edit_price);
        edit_price.setTag(item);

        // Both focus loss and each keystroke save the typed amount. Empty text, and text that is
        // not yet a number, leaves the previous value in place.
        edit_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MemberBillProductBean item = (MemberBillProductBean) v.getTag();
                if (item != null && CommonFunctions.HasValue(item.getPRODUCT_CODE())) {
                    String price = ((CustomInputEditText) v).getText().toString();
                    if (CommonFunctions.HasValue(price)) {
                        try {
                            // Zero or negative amounts are stored as typed;
                            // createCartForSelectedItem is where they are rejected.
                            mapVoluntary.put(item.getPRODUCT_CODE(), Float.valueOf(price));
                        } catch (NumberFormatException e) {
                            // Partial input such as "-" or "." is not yet a number.
                        }
                    }
                }
            }
        });

        // Added before the setText call further down, so filling the field programmatically also
        // fires this watcher and stores the formatted value back, for example 25.0 shown as
        // "25.00" and stored as 25.0.
        edit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MemberBillProductBean item = (MemberBillProductBean) edit_price.getTag();

                if (item != null && CommonFunctions.HasValue(item.getPRODUCT_CODE())) {
                    String price = s.toString();
                    if (CommonFunctions.HasValue(price)) {
                        try {
                            mapVoluntary.put(item.getPRODUCT_CODE(), Float.valueOf(price));
                        } catch (NumberFormatException e) {
                            // Partial input such as "-" or "." is not yet a number.
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayout ll_voluntary_price = contentView.findViewById(R.id.ll_voluntary_price);

        ImageView imgRegSelected = contentView.findViewById(R.id.imgRegSelected);

        // Single-selection items only swap the bullet icon and never show the amount field.
        if (item.isIS_SINGLE_SELECTION()) {
            if (item.isIS_SELECTED()) {
                imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_selected, Constants.brandcolor));
            } else {
                imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_unselected));
            }

        } else {
            if (item.isIS_EDITABLE()) {
                if (item.isIS_SELECTED()) {
                    imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_check_set_prod, Constants.brandcolor));
                    // The key is always present here, because reloadProductItems seeds every
                    // editable item before calling this method; Locale.US keeps a dot separator
                    // that Float.valueOf can parse back.
                    String value = String.format(Locale.US, "%.2f", mapVoluntary.get(item.getPRODUCT_CODE()));
                    edit_price.setText(value);
                    edit_price.setEnabled(true);
                } else {
                    imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_check_prod));
                    edit_price.setEnabled(false);
                }

                // Editable items show the amount field in place of the price and unit price; the
                // field accepts input only while the item is selected.
                ll_voluntary_price.setVisibility(View.VISIBLE);
                txtPrice.setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_unit_price).setVisibility(View.GONE);
            } else {
                if (item.isIS_SELECTED()) {
                    imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_check_set_prod, Constants.brandcolor));
                } else {
                    imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_check_prod));
                }
            }
        }

        llContainer.addView(contentView);
    }

    private void calculateTotalPrice() {
    }

    private void createCartForSelectedItem(boolean isFromEdit) {
        // Set before anything can fail, so even an invalid or empty cart marks the next product
        // load as following a cart update.
        IS_CART_UPDATED = true;
        MemberBillingProductsDB billingProductsDB =
                new MemberBillingProductsDB(MembershipProdActivity.this);

        boolean isValid = true;
        String title = "";
        // Only selected rows go into the cart.
        ArrayList<MemberBillProductBean> productList = billingProductsDB.getSelectedItems();
        if (productList != null && productList.size() > 0) {
            String cartXML = "<ROOT>";

            for (MemberBillProductBean item : productList) {
                // An item with an amount in mapVoluntary takes that amount as its price; an amount
                // of zero or less stops the loop, sends nothing and names the item in an alert.
                // For example, 0.0 typed for an item titled Gift replaces {TITLE} with Gift.
                if (mapVoluntary.containsKey(item.getPRODUCT_CODE())) {
                    if (mapVoluntary.get(item.getPRODUCT_CODE()) > 0) {
                        item.setPRICE(mapVoluntary.get(item.getPRODUCT_CODE()));
                    } else {
                        isValid = false;
                        title = billingProductsDB.getProductItem(item.getPRODUCT_CODE()).getTITLE();
                        break;
                    }
                }

                // Each item is appended as an XML fragment with its ordered quantity and the user
                // id inside one ROOT element.
                cartXML += CommonFunctions.getMemberCartXML(item, item.getQUANTITY_ORDERED(), USER_ID, MembershipProdActivity.this);
            }

            cartXML += "</ROOT>";

            // The table is closed before the network call in both the valid and invalid paths.
            billingProductsDB.close();

            if (isValid) {
                // isFromEdit becomes the checkout flag that runCartUpdate reads.
                updateUserCart(cartXML, isFromEdit);
            } else {
                String message = CommonActivity.getMessage(this, "App_Vol_Price_Mandatory");
                if(CommonFunctions.HasValue(message)) {
                    message = message.replace("{TITLE}", title);
                }
                ShowAlert(message);
            }
        } else {
            // With nothing selected no request is made and no alert shown.
            billingProductsDB.close();
        }
    }

    private void updateUserCart(String cartXML, boolean isCheckout) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            // runCartUpdate is one shared callback, so when a response arrives it reads the flag
            // set by the most recent call.
            runCartUpdate.object = isCheckout;
            WSResponce wsResponce = new WSResponce(this);

            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            String func_params = "";
            // The cart XML goes to InsertUpdateRecord under the same operation name as the product
            // fetch, with empty function parameters.
            String mainParams = CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", func_params, cartXML);
            request.AddParameters("request body", mainParams);

            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);

            wsResponce.AddRequest(request);
            wsResponce.Start();
        } else {
            String message = CommonActivity.getMessage(this, "internetUnavailable");
            RetryDialog(message, "CART_UPDATE");
        }
    }

    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(this.Response)) {
                // The ERROR_MESSAGE field decides the outcome; "success" in any letter case
                // counts, and any other value is used as a message key for the alert.
                String errorMessage = CommonFunctions.GetFieldFromXML(this.Response, "ERROR_MESSAGE");
                if (errorMessage.equalsIgnoreCase("success")) {
                    // True opens checkout, false reloads the products, where the reload clears
                    // IS_CART_UPDATED.
                    if ((Boolean) object) {
                        startCheckoutActivity();
                    } else {
                        getBillingProducts();
                    }
                } else {
                    errorMessage = CommonActivity.getMessage(MembershipProdActivity.this, errorMessage);
                    ShowAlert(errorMessage);
                }
            }
        }
    };

    /**
     * WSFor selects which request the Retry button repeats; Cancel only closes the dialog.
     */
    private void RetryDialog(String message, String WSFor) {
        showAlertWithTwoButton(CommonActivity.getMessage(this, "APP_Warning_dots"), message,
                CommonActivity.getMessage(this, "APP_Retry"), CommonActivity.getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        if (WSFor.equalsIgnoreCase("SESS_PRICE")) {
                            getBillingProducts();
                        } else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String message = "";

            if (v == btn_next || v == txtEdit) {
                MemberBillingProductsDB billingProductsDB = new MemberBillingProductsDB(MembershipProdActivity.this);

                // All three values are read before the table is closed, and then the branch is
                // chosen.
                boolean isDueSelected = billingProductsDB.isDueItemSelected();
                String dueSection = billingProductsDB.getDueSectionName();
                boolean isEditableItemSelected = billingProductsDB.isEditableItemSelected();

                billingProductsDB.close();

                // A due item must be selected first; the alert names the due section by replacing
                // {DUES}.
                if (!isDueSelected) {
                    message = CommonActivity.getMessage(MembershipProdActivity.this, "APP_Membership_Item_Selection");

                    if(CommonFunctions.HasValue(message)){
                        message = message.replace("{DUES}", dueSection);
                    }

                    ShowAlert(message);
                } else if (isEditableItemSelected) {
                    createCartForSelectedItem(true);
                } else {
                    startCheckoutActivity();
                }
            }
        }
    };

    private void startCheckoutActivity() {
        Intent intent = new Intent(MembershipProdActivity.this, MembershipCheckoutActivity.class);
        intent.putExtra("CYCLE_NAME", CYCLE_NAME);
        intent.putExtra("USER_ID", USER_ID);
        // Request code 2010 is matched in onActivityResult.
        startActivityForResult(intent, 2010);
    }

    private void updateNextButton() {
        MemberBillingProductsDB billingProductsDB = new MemberBillingProductsDB(MembershipProdActivity.this);

        ArrayList<MemberBillProductBean> productList = billingProductsDB.getSelectedItems();
        billingProductsDB.close();

        // Next is enabled only while the database holds at least one selected item.
        if (productList != null && productList.size() > 0) {
            txtEdit.setEnabled(true);

            txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
        } else {
            txtEdit.setEnabled(false);
            txtEdit.setTextColor(getColor(R.color.btn_disable));
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        // Logs a click event with the cycle name, a GMT timestamp, the selected source or an empty
        // string, and the screen title.
        analyticsDB.InsertAnalytics("MEMBERSHIP", "", CYCLE_NAME, "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ?
                        Constants.selected_source : "",
                "", "", App_Products);
        analyticsDB.close();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 2010 passes the data up and closes this screen; any other
        // result returns here, and onStart reloads the products.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2010) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
