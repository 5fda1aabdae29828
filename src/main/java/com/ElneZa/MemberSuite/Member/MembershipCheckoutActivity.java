/*
 * Shows a review screen of the membership billing products for one billing cycle and user, and
 * leads on to card entry. onCreate reads the cycle name and user ID from the launching intent and
 * binds the static labels. Each onStart sends a web service request whose runnable reads the
 * grouped products and section names back from MemberBillingProductsDB into mapProducts and
 * sectionList. It then rebuilds the card list and sets the button to a pay total or a save label.
 * Pressing pay opens MembershipCardInfoActivity with request code 2010, and an OK result from it
 * is passed on as this screen's result before it closes.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on inherited members not declared here, such as isCreated, UseActivityAnimation,
 * getMessage, setHeader, changeFontSize and the alert helpers.
 */
public class MembershipCheckoutActivity extends BaseActivity{
    private final String TAG = MembershipCheckoutActivity.class.getSimpleName();

    private MaterialButtonPlus btn_next;
    /**
     * Label strings are filled from getMessage in onCreate; CYCLE_NAME and USER_ID come from
     * intent extras and stay null when those extras are absent.
     */
    private String Btn_Save, Btn_Pay, CYCLE_NAME, USER_ID, CART_ID, App_Unit_Price,
            APP_Quantity, APP_Amount, APP_Total;
    private boolean isOutOfQty = false;
    private String App_Review;

    private TextViewPlus txtEdit, txt_total_title, txt_total_value, txt_bill_title;
    private LinearLayout llContent;
    /**
     * Products grouped by section name; sectionList supplies the order in which sections are
     * drawn, so a map key missing from the list is never shown.
     */
    private HashMap<String, ArrayList<MemberBillProductBean>> mapProducts;
    private ArrayList<String> sectionList;

    //OnClickListener for the controls
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The action is chosen from the button's current text, which calculateTotalPrice sets:
            // Save is an exact case-insensitive match, while Pay uses contains because the text
            // carries the price, e.g. "Pay $12.50". Until the first load finishes the label is
            // Btn_Next, so neither branch runs.
            if(v == btn_next) {
                //if button is Save, nothing to do here
                if(btn_next.getText().toString().equalsIgnoreCase(Btn_Save)) {
                }
                //Otherwise open MembershipCardinfoActivity to enter the card information
                else if(btn_next.getText().toString().contains(Btn_Pay)) {
                    Intent intent = new Intent(MembershipCheckoutActivity.this, MembershipCardInfoActivity.class);
                    intent.putExtra("CYCLE_NAME", CYCLE_NAME);
                    intent.putExtra("USER_ID", USER_ID);
                    // Request code 2010 is the one onActivityResult checks before passing the
                    // result on.
                    startActivityForResult(intent, 2010);
                }
            }

            else if(v == txtEdit) {
                // Opens the same card screen with the same extras as the pay branch.
                Intent intent = new Intent(MembershipCheckoutActivity.this, MembershipCardInfoActivity.class);
                intent.putExtra("CYCLE_NAME", CYCLE_NAME);
                intent.putExtra("USER_ID", USER_ID);
                startActivityForResult(intent, 2010);
            }

        }
    };

    //Thread Runnable to set all Billing Products Information
    private RunnableResponse runBillingCycles = new RunnableResponse() {
        @Override
        public void run()
        {
            // Lets the base runnable do its work first; the Response field is read afterwards.
            super.run();
            if(CommonFunctions.HasValue(this.Response))
            {
                // A response containing "ERROR_MESSAGE" anywhere counts as a failure, and no views
                // are rebuilt.
                if(!Response.contains("ERROR_MESSAGE")) {

                    // Products are read back from the local database rather than parsed from
                    // Response, since the request was given this database object in
                    // getBillingProducts.
                    MemberBillingProductsDB db = new MemberBillingProductsDB(MembershipCheckoutActivity.this);
                    mapProducts = db.fetchSelectedData();
                    sectionList = db.getSectionList();
                    db.close();

                    //load the products on the screen
                    reloadProductItems();

                    //calculate the total price dynamically and show it on btn_Next
                    calculateTotalPrice();
                }
            }
        }
    };

    @Override
    public void onStart()
    {
        // Picks the enter animation from isCreated, then clears the flag so every later start uses
        // the other animation pair.
        if(isCreated)
        {
            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
        }
        else
        {
            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
        }
        isCreated = false;
        super.onStart();

        // Reloads on every start, including a return from the card screen without an OK result, so
        // the list and total are fetched again each time.
        getBillingProducts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the value is already in place while the base class
        // initialises; transitions for this screen are set in onStart.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_membership_checkout);

        App_Review = getMessage(this,"App_Review");
        setHeader(App_Review);

        // Both extras are optional; a missing one leaves its field null, and that null is passed
        // on to the request parameters, the analytics row and the card screen.
        if(getIntent() != null) {
            if(getIntent().getExtras() != null) {

                if(getIntent().hasExtra("CYCLE_NAME")) {
                    CYCLE_NAME = getIntent().getStringExtra("CYCLE_NAME");
                }
                if(getIntent().hasExtra("USER_ID")) {
                    USER_ID = getIntent().getStringExtra("USER_ID");
                }

            }
        }

        // Called after the extras and App_Review are read so the analytics row carries the cycle
        // name and screen title.
        updateAnalytics();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // These labels must be loaded before the first network response, because
        // calculateTotalPrice uses Btn_Pay and Btn_Save lengths for its spans.
        Btn_Pay = getMessage(this, "Btn_Pay");
        Btn_Save = getMessage(this, "Btn_Save");
        App_Unit_Price = getMessage(this, "App_Unit_Price");
        APP_Quantity = getMessage(this, "APP_Quantity");
        APP_Amount = getMessage(this, "APP_Amount");
        APP_Total = getMessage(this, "APP_Total");

        txt_bill_title = (TextViewPlus)findViewById(R.id.txt_bill_title);
        // Tagged with the marker string, as are the other text views and the button;
        // changeFontSize runs only after all of them are tagged.
        txt_bill_title.setTag("donotchangefont");
        txt_bill_title.setText(APP_Amount);

        txt_total_value = (TextViewPlus)findViewById(R.id.txt_total_value);
        txt_total_value.setTag("donotchangefont");

        txt_total_title = (TextViewPlus)findViewById(R.id.txt_total_title);
        txt_total_title.setTag("donotchangefont");
        txt_total_title.setText(APP_Total);

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        // This label stays until calculateTotalPrice replaces it with a pay or save label.
        btn_next.setText(getMessage(this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.brandcolor);

        btn_next.setOnClickListener(clickListener);

        llContent = (LinearLayout)findViewById(R.id.llContent);

        // Runs once here, before any product rows exist, since rows are only added later by
        // reloadProductItems.
        changeFontSize(this);

    }

    @Override
    public void updateStatusBar() {

        // Only on KitKat and later; below Lollipop FLAG_LAYOUT_NO_LIMITS lets the layout extend
        // under the system bars, so the header is pushed down by the status bar margin and the
        // root view up by the navigation bar margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            RelativeLayout tempRelativeLayout = (RelativeLayout) findViewById(R.id.headerId);
            // The casts require the header's parent to be a LinearLayout and the root's parent a
            // FrameLayout; another parent type throws ClassCastException.
            final LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tempRelativeLayout
                    .getLayoutParams();
            params1.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            tempRelativeLayout.setLayoutParams(params1);

            //add margins to root view
            LinearLayout root = (LinearLayout) findViewById(R.id.rootView);
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root
                    .getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            root.setLayoutParams(params);

        }

    }

    //set the Background design of provided View
    private void SetBackground(boolean isEnabled, View view)
    {
        // Filled shape with 5dp corners, brand colour when enabled and grey otherwise; setEnabled
        // at the end keeps clickability in step with the look.
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(isEnabled? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(shape);
        } else {
            view.setBackgroundDrawable(shape);
        }

        view.setEnabled(isEnabled);
    }
    //set the Border Background design of provided View
    private void SetBackgroundBorder(boolean isEnabled, View view)
    {
        // Same idea as SetBackground but with a white fill and a 2 pixel outline in brand colour
        // or grey.
        GradientDrawable drawable =  new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setStroke(2, isEnabled? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }

        view.setEnabled(isEnabled);
    }

    //get products details according to the selected billing cycle using given Cycle name & User ID
    private void getBillingProducts()
    {
        // Without a network connection no request is made and the retry dialog is shown instead.
        if (CommonFunctions.checkNetworkRechability(this))
        {
            WSResponce ResponceThread = new WSResponce(this);
            WSRequest Request = new WSRequest(Constants.WSUrl + "/GetData", "", this.runBillingCycles , WSResponce.METHOD_POST);

            MemberBillingProductsDB db = new MemberBillingProductsDB(this);
            // The flag is set on the database object before it is attached to the request.
            db.DeleteAllBeforeInsert = true;
            Request.SetdatabaseObj(db);

            // The in-memory lists are emptied before the request; views already on screen remain
            // until the runnable rebuilds them.
            if(sectionList != null)
                sectionList.clear();

            if(mapProducts != null)
                mapProducts.clear();

            // Parameters come from CYCLE_NAME and USER_ID and are wrapped into the request body
            // together with the GetBillingProducts string resource.
            String memberBillingProductInfoParameteres = CommonFunctions.getBillProductsParam(CYCLE_NAME, USER_ID);
            Request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "",memberBillingProductInfoParameteres));

            Request.SetUploadJsonResponce(true);
            Request.SetReadResponse(true);
            ResponceThread.AddRequest(Request);
            // The request runs asynchronously; runBillingCycles is invoked with the response when
            // it completes.
            ResponceThread.Start();
        }
        else
        {
            RetryDialog( getMessage(this,"internetUnavailable"),"SESS_PRICE");
        }
    }

    //Show the alert popup with the given message, then return it as result and close this activity
    private void RegChangedDialog(final String sMsg)
    {

        String title = getMessage(this,"alertTitle");
        String action_ok = getMessage(this,"APP_OK");

        ShowAlertSingleButton( title,sMsg,action_ok, new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {

                dialog.dismiss();
                // The message goes back to the caller under the "ERROR" extra with RESULT_OK, so
                // the caller must check for that extra to tell this case from success.
                Intent output = new Intent();
                output.putExtra("ERROR", sMsg);
                setResult(RESULT_OK, output);
                finish();

            }
        });
    }

    //OnClick Neutral button of Alert popup dialog, close this activity
    @Override
    public void onNeutralButtonClick()
    {
        super.onNeutralButtonClick();
        // Closes with RESULT_OK and no data intent.
        setResult(RESULT_OK);
        finish();
    }

    //Calculate the Payable Total amount of all items in Cart and show it on btn_next for Payment,
    // If the price is 0, then show btn_next as Save
    private void calculateTotalPrice(){

        MemberBillingProductsDB db = new MemberBillingProductsDB(this);
        // The total comes from the database rather than a sum over mapProducts.
        float totalPrice = db.fetchTotalPrice();
        db.close();

        // A total of zero or below gives the Save label. Example: 12.5 gives "Pay $12.50" with
        // Btn_Pay "Pay", and the bold span runs from index 3 to the end, covering " $12.50".
        if(totalPrice > 0) {
            // String.format uses the default locale, so in locales with a comma decimal separator
            // the price reads like "12,50".
            String price = "$" + String.format("%.2f", totalPrice);

            SpannableString mString = new SpannableString(Btn_Pay + " " + price );
            mString.setSpan(new StyleSpan(Typeface.BOLD), Btn_Pay.length(), mString.length(), 0);
            btn_next.setText(mString);
        }
        else {
            SpannableString mString = new SpannableString(Btn_Save );
            // The whole Save label is bold.
            mString.setSpan(new StyleSpan(Typeface.BOLD), 0, Btn_Save.length(), 0);
            btn_next.setText(mString);
        }
    }

    //reload the Product section and items for Card wise
    private void reloadProductItems(){

        // Removes earlier sections so a reload on each onStart does not stack duplicate cards.
        if(llContent != null)
            llContent.removeAllViews();

        // With no sections the content area stays empty.
        if(sectionList == null || sectionList.size() <= 0)
            return;

        //Reloads all the selected items in review list
        LinearLayout container;
        for(final String section : sectionList) {
            // Sections with no products get neither a header nor a card.
            if(mapProducts.containsKey(section) && mapProducts.get(section).size() > 0) {

                //Add Section Header Text
                container = new LinearLayout(this);
                container.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                containerParams.setMargins(0, CommonFunctions.convertDpToPixel(5,this),0,0);

                container.setLayoutParams(containerParams);

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(CommonFunctions.convertDpToPixel(10, this),
                        CommonFunctions.convertDpToPixel(10, this), 0, 0);

                TextView mCartTitle = CommonFunctions.getCoustomTextviewbold(this);
                mCartTitle.setLayoutParams(textParams);
                mCartTitle.setGravity(Gravity.CENTER_VERTICAL);
                mCartTitle.setTextColor(getResources().getColor(R.color.section_header));
                mCartTitle.setText(section);
                mCartTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                container.addView(mCartTitle);

                //Add Card view for each section list items
                ArrayList<MemberBillProductBean> productList = mapProducts.get(section);
                if(productList != null && productList.size() > 0) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so layout attributes on the card's root element
                    // are not applied.
                    View view = inflater.inflate(R.layout.card_item_layout,null);

                    LinearLayout ll_card_content = (LinearLayout)view.findViewById(R.id.ll_card_content);
                    MemberBillProductBean productBean;

                    // The last flag is true for all but the final item; for three products it is
                    // true, true, false.
                    for(int i = 0; i < productList.size(); i++) {
                        productBean = productList.get(i);
                        addProductItem(productBean, ll_card_content, i < productList.size()-1);
                    }

                    container.addView(view);
                }

                llContent.addView(container);
            }
        }
    }

    //add product items to the given layout under the required section
    private void addProductItem(MemberBillProductBean billProductBean, LinearLayout container, boolean showDividers) {

        LayoutInflater mInflater = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mLinearView = mInflater.inflate(R.layout.membership_checkout_row, null);
        // The bean is kept as the row view's tag.
        mLinearView.setTag(billProductBean);

        ConstraintLayout cl_content = (ConstraintLayout)mLinearView.findViewById(R.id.cl_content);
        // The cast requires cl_content's parent in membership_checkout_row to be a FrameLayout.
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) cl_content.getLayoutParams();

        // Rows other than the last show a divider with no margin; the last hides it and gets a
        // 15dp bottom margin to close the card.
        if(showDividers) {
            mLinearView.findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
            params1.setMargins(0, 0, 0, 0);
        }
        else {
            mLinearView.findViewById(R.id.view_divider).setVisibility(View.GONE);
            params1.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(15, this));
        }

        TextView txtTitle = (TextView)mLinearView.findViewById(R.id.txtTitle);
        txtTitle.setTag("donotchangefont");
        txtTitle.setText(billProductBean.getTITLE());

        TextView txtUnitPrice = (TextView)mLinearView.findViewById(R.id.txtUnitPrice);
        txtUnitPrice.setTag("donotchangefont");
        txtUnitPrice.setText(App_Unit_Price);

        // Row prices use "$ " with a space, while the pay button uses "$" without one.
        String UnitPrice = "$ " + String.format("%.2f",billProductBean.getPRICE());
        TextView txtUnitValue = (TextView)mLinearView.findViewById(R.id.txtUnitValue);
        txtUnitValue.setTag("donotchangefont");
        txtUnitValue.setText(UnitPrice);

        // The extended amount is shown as stored in the bean, not computed from price times
        // quantity.
        String ExtendedAmount = "$ " + String.format("%.2f", billProductBean.getCART_EXTENDED_AMOUNT());
        TextView txtPrice = (TextView)mLinearView.findViewById(R.id.txtPrice);
        txtPrice.setTag("donotchangefont");
        txtPrice.setText(ExtendedAmount);

        TextView txtQuantity = (TextView)mLinearView.findViewById(R.id.txtQuantity);
        txtQuantity.setTag("donotchangefont");
        txtQuantity.setText(APP_Quantity);

        // Shows the ordered quantity only when it has a value greater than zero, otherwise "0":
        // "3" shows 3, while "-1" and an empty value show 0. Text that is not an integer makes
        // parseInt throw NumberFormatException.
        String Quantity = (CommonFunctions.HasValue(billProductBean.getQUANTITY_ORDERED()) && Integer.parseInt(billProductBean.getQUANTITY_ORDERED()) > 0) ? billProductBean.getQUANTITY_ORDERED() : "0";
        TextView txtQuantityValue = (TextView)mLinearView.findViewById(R.id.txtQuantityValue);
        txtQuantityValue.setTag("donotchangefont");
        txtQuantityValue.setText(Quantity);

        //add the cart item view to the row list
        container.addView(mLinearView);
    }

    //show retry dialog with the given message
    private void RetryDialog(String sMsg, String data)
    {
        // Both buttons only dismiss the dialog.
        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"),
                sMsg,
                getMessage(this, "APP_Retry"),
                getMessage(this, "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    // Show error dialog and close the activity on OK
    private void ErrorDialog(final String sMsg){
        // Closes without calling setResult, so the caller gets RESULT_CANCELED unless a result was
        // set earlier.
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                //Close the activity
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the card screen closes this one, passing its data intent on
        // unchanged; any other result leaves the screen open, and onStart loads the products
        // again.
        if(requestCode == 2010) {
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void updateAnalytics() {

        AnalyticsDB db = new AnalyticsDB(this);
        // Writes one CLICK row under MEMBERSHIP with the cycle name, a GMT timestamp, the selected
        // source or an empty string, and the screen title.
        db.InsertAnalytics("MEMBERSHIP", "", this.CYCLE_NAME, "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "","","", this.App_Review);
        db.close();
    }
}
