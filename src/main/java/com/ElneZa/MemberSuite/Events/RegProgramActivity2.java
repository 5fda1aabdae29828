/*
 * Shows a searchable list of registration items for a meeting, lets the user add or remove each
 * item in a server-side cart, and moves on to the badge step. Each onStart refreshes the data.
 * Without a selected registration bean, it first fetches session prices and picks the first
 * purchased registration option from them; it then fetches the cart, and the cart callback reloads
 * the list from UserSessionPriceDB through getData. Tapping a row posts a cart-item XML to the
 * server, and its callback fetches the cart again. The Next button checks the total and the cart
 * before starting RegBadgeActivity, and a successful result from that activity is passed back to
 * this activity's caller.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;
import java.util.Date;

public class RegProgramActivity2 extends BaseActivity {
    private final String TAG = RegProgramActivity2.class.getSimpleName();

    /**
     * selectedRegBean supplies the meeting for the cart request and the filter for
     * fetchDataProgram2. It comes from the SELECTED_BEAN extra or from runSessionPrice.
     * purchasedRegItem is written while rows are bound and cleared on each cart reload.
     */
    private RegistrationBean purchasedRegItem, selectedRegBean;
    private TextViewPlus txtRegItems, txtRegDesc;
    /**
     * Rows shown by the adapter, replaced by getData on every reload. List index i is drawn at
     * adapter position i + 1 because position 0 holds the search header.
     */
    private ArrayList<RegistrationBean> alRegItems;
    /**
     * The APP_ strings are alert texts loaded once in onCreate. BILL_BALANCE is read from the
     * first fetched item as a numeric string, and CART_ID is read from UserCartDB on each reload
     * for use in manageCartItem.
     */
    private String APP_EmptyCart, MEETING_CODE, BILL_BALANCE, APP_WorkshopeItemError, CART_ID, APP_NagetiveAmount;
    /**
     * Set during binding to the last bound row that is in the cart, and reset to null whenever the
     * cart is reloaded.
     */
    private RegistrationBean lastRegItemSelected;
    /**
     * The bill balance plus the session-price total from UserSessionPriceDB. A negative value
     * blocks the Next button.
     */
    private float totalPrice;
    private MaterialButtonPlus btn_next;
    private RecyclerView recycler_view;
    private ItemRecyclerViewAdapter adapter;
    /**
     * Static, so the search text outlives a single activity instance. It is reset to an empty
     * string after every cart reload, so a filter does not survive a cart change.
     */
    public static String SearchPro2 = "";

    /******************************************* Default Method ***********************************************/

    @Override
    public void onStart() {
        // Picks the transition from isCreated: push_left_in/push_right_out when it is true,
        // otherwise push_right_in/push_left_out. The flag is cleared right after, so later starts
        // use the second pair.
        if (isCreated)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        else
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        isCreated = false;
        super.onStart();

        // Runs on every start, including returns from child screens, so the data is refetched each
        // time. The session-price call must come first when no bean is selected, because
        // getUserCart dereferences selectedRegBean.getMEETING().
        if (selectedRegBean == null) {
            getSessionPrice();
        } else {
            getUserCart();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already false while the base class's
        // onCreate runs.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration_activity);
        changeFontSize(this);
        setHeader(getMessage(this, "Title_Programs"));

        /**********************intialization variable**************************/

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Both extras are optional. Without SELECTED_BEAN the bean stays null and onStart goes
            // through getSessionPrice. MEETING_CODE is used only as the parameter of that
            // session-price request.
            if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
                selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");

            if (getIntent().getExtras().containsKey("MEETING_CODE"))
                MEETING_CODE = getIntent().getExtras().getString("MEETING_CODE");

        }

        // Alert texts are looked up once here and reused by checkValidation and the Next button.
        APP_EmptyCart = getMessage(this, "APP_EmptyCart");
        APP_WorkshopeItemError = getMessage(this, "APP_WorkshopeItemError");
        APP_NagetiveAmount = getMessage(this, "APP_NagetiveAmount");

        /******************************************** back button *******************************************/
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The header texts get explicit sizes relative to the base font: +4 sp for the title and
        // -2 sp for the description. For example, a base size of 14 gives 18 sp and 12 sp.
        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 4);
        txtRegItems.setTextColor(getResources().getColor(R.color.textColor));
        txtRegItems.setText(getMessage(this, "App_ProgramItems2"));

        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);
        txtRegDesc.setTextColor(getResources().getColor(R.color.light_gray_text));
        txtRegDesc.setText(getMessage(this, "APP_Programs"));

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);

        GetDrawable(R.drawable.ic_next_reg, (getResources().getColor(R.color.grey_bottom_actions)));
        GetDrawable(R.drawable.ic_back_reg, Constants.Eventbrandcolor);

        // The list uses a vertical linear layout with dividers and default item animations.
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        // Linear Layout Manager
        RecyclerView.LayoutManager linearlayoutManager = new LinearLayoutManager(getApplicationContext());

        recycler_view.setLayoutManager(linearlayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 15, 15);
        recycler_view.addItemDecoration(dividerItemDecoration);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // alRegItems is still null at this point because no data has been loaded yet. getItemCount
        // treats null as empty, and getData later hands over the real list through updateList.
        adapter = new ItemRecyclerViewAdapter(this, alRegItems, searchListner);

        recycler_view.setAdapter(adapter);
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the status bar margin and the root view is
        // lifted by the navigation bar margin. Below Lollipop, FLAG_LAYOUT_NO_LIMITS is also set
        // so the window extends under the system bars. The casts require the header's parent to be
        // a LinearLayout and the root's parent to be a FrameLayout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Set statusBarMargin in Header view
            RelativeLayout headerView = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerView.setLayoutParams(layoutParams);

            // Set navigationBarMargin in rootView bottom margin
            LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParamsForRoot = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            layoutParamsForRoot.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(layoutParamsForRoot);
        }
    }


    /******************************************* Custom Method ***********************************************/

    /**
     * get Register items data
     */
    private void getData() {
        // Clearing first also empties the list object the adapter still references, before the
        // freshly fetched list replaces it.
        if (alRegItems != null && alRegItems.size() > 0)
            alRegItems.clear();

        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(this);
        // Rows are filtered by the selected registration bean and the current SearchPro2 text.
        alRegItems = userSessionPriceDB.fetchDataProgram2(selectedRegBean, SearchPro2);
        userSessionPriceDB.close();

        // BILL_BALANCE is taken from the first row only. When the fetch returns no rows, the
        // previous value is kept.
        if (alRegItems != null && alRegItems.size() > 0)
            BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();

        UserCartDB cartDB = new UserCartDB(this);
        CART_ID = cartDB.getCART_ID();
        cartDB.close();

        // The adapter is pointed at the new list and redrawn before the total is recomputed.
        if (adapter != null) {
            adapter.updateList(alRegItems);
            adapter.notifyDataSetChanged();
        }
        calculateTotalPrice();
    }


    /**
     * Calculate total price after set the event price
     */
    private void calculateTotalPrice() {
        // Starts from the bill balance and adds the session-price total. For example, a
        // BILL_BALANCE of "25.50" and a database total of 10 give 35.5. A missing balance counts
        // as 0, and a non-numeric balance makes parseFloat throw NumberFormatException.
        float selectedTotalPrice = 0;
        if (CommonFunctions.HasValue(BILL_BALANCE))
            selectedTotalPrice = Float.parseFloat(BILL_BALANCE);

        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(this);
        selectedTotalPrice = selectedTotalPrice + userSessionPriceDB.getTotalPrice();
        userSessionPriceDB.close();
        totalPrice = selectedTotalPrice;
    }

    /**
     * Validate the data
     */
    private boolean checkValidation() {
        // Starts as invalid. It becomes valid when the local cart has at least one row, or when
        // the outstanding bill balance alone is positive.
        boolean isValid = false;

        UserCartDB cartDB = new UserCartDB(this);
        int dataCount = cartDB.getDataCount();
        cartDB.close();

        if (dataCount > 0 || (BILL_BALANCE != null && Float.parseFloat(BILL_BALANCE) > 0)) {
            isValid = true;
        }


        UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(this);
        // Any time string returned here makes validation fail, whatever the cart holds. This check
        // runs before the empty-cart alert, so a user sees at most one of the two alerts.
        String workshopTime = userSessionPriceDB.getSelectedRegItemsProgram2Validation();
        userSessionPriceDB.close();

        if (CommonFunctions.HasValue(workshopTime)) {
            // The timestamp is parsed in the "yyyy-MM-dd'T'HH:mm:ss" pattern and re-formatted with
            // the user's date and hour formats. These fill the {date} and {time} placeholders in
            // the message.
            Date date = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", workshopTime);
            String sDate = CommonFunctions.convertDateToString(getCurrentDateFormat(), date);
            String sTime = CommonFunctions.convertDateToString(getCurrentHourFormat(), date);
            ShowAlert(APP_WorkshopeItemError.replace("{time}", sTime).replace("{date}", sDate));
            return false;
        }

        if (!isValid)
            ShowAlert(APP_EmptyCart);
        return isValid;
    }

    /**
     * Change color of View
     */
    private void SetBackground(boolean isEnabled, View view) {
        // An enabled view gets a brand-colored fill and a disabled one a #999999 fill, both with 5
        // dp rounded corners. Enabled state is set together with the color so the look always
        // matches clickability.
        GradientDrawable btndrawable = new GradientDrawable();
        btndrawable.setColor(isEnabled ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        btndrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        // setBackground exists from API 16. Older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(btndrawable);
        } else {
            view.setBackgroundDrawable(btndrawable);
        }
        view.setEnabled(isEnabled);

    }

    /**
     * Change border line of view
     */
    private void SetBackgroundBorder(boolean isEnabled, View view) {
        // Same as SetBackground, but with a white fill and a 2 px outline in brand color or
        // #999999.
        GradientDrawable btndrawable = new GradientDrawable();
        btndrawable.setColor(Color.parseColor("#FFFFFF"));
        btndrawable.setStroke(2, (isEnabled ? Constants.Eventbrandcolor : Color.parseColor("#999999")));
        btndrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(btndrawable);
        } else {
            view.setBackgroundDrawable(btndrawable);
        }
        view.setEnabled(isEnabled);

    }

    /******************************************* Listener **********************************************/


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The negative-total alert is checked first, so checkValidation and its database reads
            // run only when the total is zero or more. The result of RegBadgeActivity comes back
            // in onActivityResult under REG_PAYMENT_REQUEST.
            if (v == btn_next) {
                if (totalPrice < 0)
                    ShowAlert(APP_NagetiveAmount);
                else if (checkValidation()) {
                    Intent intent = new Intent(RegProgramActivity2.this, RegBadgeActivity.class);
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
                }

            }
        }
    };

    /******************************************* Server Method ***********************************************/

    /**
     * get latest event price
     */
    private void getSessionPrice() {
        // Posts a GetUserSessionPrice request to /GetData for MEETING_CODE. runSessionPrice then
        // reads the prices back from UserSessionPriceDB rather than from Response, so the database
        // object attached here is where the callback expects the data.
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce wsResponce = new WSResponce(RegProgramActivity2.this);
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runSessionPrice, WSResponce.METHOD_POST);

            UserSessionPriceDB userSessionPriceDB = new UserSessionPriceDB(this);
            // The flag is set before the database object is attached to the request.
            userSessionPriceDB.DeleteAllBeforeInsert = true;
            wsRequest.SetdatabaseObj(userSessionPriceDB);

            String requestBodyData = CommonFunctions.getUserSessionPriceParam(MEETING_CODE);

            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserSessionPrice), "", requestBodyData));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetReadResponse(true);

            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } else {
            // When offline, a retry dialog opens, tagged with the request it stands for.
            RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
        }
    }

    /**
     * Call when price is updated
     * Get the latest price from local database
     */
    private RunnableResponse runSessionPrice = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // Proceeds only when the response is non-empty and has no ERROR_MESSAGE text.
            // Otherwise nothing more is loaded and the list stays as it was.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserSessionPriceDB dbSessionPrice = new UserSessionPriceDB(RegProgramActivity2.this);
                ArrayList<RegistrationBean> alData = dbSessionPrice.fetchData();
                dbSessionPrice.close();

                if (alData != null && alData.size() > 0) {
                    // Takes the first stored row that is both purchased and a registration option.
                    // The labeled break acts like a plain break. If no such row exists,
                    // selectedRegBean stays null and the cart is never requested.
                    loopReg:
                    for (RegistrationBean regBean : alData) {
                        if (regBean.isIS_PURCHASED() && regBean.isIS_REG_OPTION()) {
                            selectedRegBean = regBean;
                            break loopReg;
                        }
                    }
                }
                if (selectedRegBean != null)
                    getUserCart();
            }
        }
    };

    /**
     * Get the user Cart data from server
     */
    private void getUserCart() {
        // Precondition: selectedRegBean must be non-null because its MEETING builds the request.
        // Both callers, onStart and runSessionPrice, check this first.
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce wsResponce = new WSResponce(RegProgramActivity2.this);
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);

            UserCartDB userCartDB = new UserCartDB(this);
            // The cart database gets the same DeleteAllBeforeInsert flag before it is attached to
            // the request.
            userCartDB.DeleteAllBeforeInsert = true;
            wsRequest.SetdatabaseObj(userCartDB);

            String requestBodyData = CommonFunctions.getUserCartParam(selectedRegBean.getMEETING());

            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", requestBodyData));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetReadResponse(true);

            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART");
        }
    }

    /**
     * Call when Cart is updated
     * Load the data from local database after set the price
     */
    private RunnableResponse runCart = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // Runs whatever the response holds. It resets the list and the rows tracked during
            // binding, and drops any active search so the header and the query show the full list
            // again.
            if (alRegItems != null)
                alRegItems.clear();
            purchasedRegItem = null;
            lastRegItemSelected = null;

            SearchPro2 = "";
            if (adapter != null)
                adapter.setSearchText(SearchPro2);
            // getData reloads the rows from UserSessionPriceDB, re-reads CART_ID and recomputes
            // the total.
            getData();
        }
    };


    /**
     * Updated Cart item when user click event or workshop item
     *
     * @param regBean
     */
    private void manageCartItem(RegistrationBean regBean) {

        // The quantity sent depends on two flags. In cart and purchased gives "-" +
        // QUANTITY_ORDERED, for example "-2" when 2 were ordered. In cart and not purchased gives
        // "0". Not in cart and purchased gives "0". Not in cart and not purchased gives "1". The
        // single item XML is wrapped in ROOT tags.
        String itemXML;
        if (regBean.isIN_CART()) {
            if (regBean.isIS_PURCHASED())
                itemXML = "<ROOT>" + CommonFunctions.getUserCartXML(regBean, "-" + regBean.getQUANTITY_ORDERED(), CART_ID, this) + "</ROOT>";
            else
                itemXML = "<ROOT>" + CommonFunctions.getUserCartXML(regBean, "0", CART_ID, this) + "</ROOT>";
        } else {
            if (regBean.isIS_PURCHASED())
                itemXML = "<ROOT>" + CommonFunctions.getUserCartXML(regBean, "0", CART_ID, this) + "</ROOT>";
            else
                itemXML = "<ROOT>" + CommonFunctions.getUserCartXML(regBean, "1", CART_ID, this) + "</ROOT>";
        }
        // The screen changes only after the server answers and runCartUpdate fetches the cart
        // again. Tapping a row does not flip its state locally.
        updateUserCart(itemXML);
    }

    /**
     * Send the cart item XML to the server
     *
     * @param jsonCartDetail
     */
    private void updateUserCart(String jsonCartDetail) {

        // Posts the cart XML to /InsertUpdateRecord. No database object is attached here, so local
        // data is refreshed only by the getUserCart call in runCartUpdate.
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce wsResponce = new WSResponce(RegProgramActivity2.this);
            WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            wsRequest.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", jsonCartDetail));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetReadResponse(true);

            wsResponce.AddRequest(wsRequest);
            wsResponce.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Call when Cart is updated from server
     * Reload the cart and show the error message, if any
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            // For any non-empty response, the cart is fetched again before the result code is
            // read, so the list refreshes even when the server reports an error.
            if (CommonFunctions.HasValue(Response)) {
                getUserCart();

                // ERROR_MESSAGE equal to "success" (case ignored) shows nothing. Any other value
                // is used as a message key. SP_RegistrationModified gets a dialog that closes this
                // screen, and every other code gets a plain alert.
                String error_code = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (!error_code.equalsIgnoreCase("success")) {
                    String sMsg = CommonActivity.getMessage(RegProgramActivity2.this, error_code);
                    if (error_code.equalsIgnoreCase("SP_RegistrationModified"))
                        RegChangedDialog(sMsg);
                    else
                        ShowAlert(sMsg);
                }
            }
        }
    };

    /**
     * The isRefresh flag is ignored, so both the search button and the clear button go through
     * executeSearch.
     */
    private SearchListner searchListner = new SearchListner() {
        @Override
        public void onSearch(String Search, boolean isRefresh) {
            executeSearch(Search);
        }

    };

    /**
     * Confirming the dialog returns RESULT_OK with the message in the ERROR extra, so the calling
     * screen receives the text before this one finishes.
     */
    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("ERROR", sMsg);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Retry fetches the cart again only when WSFor is "CART". For any other tag, and on Cancel,
     * the dialog simply closes.
     */
    private void RetryDialog(String sMsg, final String WSFor) {

        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), sMsg, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                if (WSFor.equalsIgnoreCase("CART"))
                    getUserCart();
            }

            @Override
            public void onNegativeButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Filter the list with the given search text
     *
     * @param searchText text to search for
     */
    public void executeSearch(String searchText) {
        // The comparison ignores case, so going from "Yoga" to "yoga" changes nothing and triggers
        // no reload. A different text updates the header and reloads the rows from the local
        // database.
        if (!SearchPro2.equalsIgnoreCase(searchText)) {
            SearchPro2 = searchText;
            adapter.setSearchText(searchText);
            getData();
        }
    }

    /*****************************************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful payment-step result is forwarded: the same intent goes to this
        // screen's caller, and the activity finishes so the flow unwinds. Results from the
        // session-info screen are not acted on here.
        if (requestCode == Constants.REG_PAYMENT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /*****************************************************************************************************************/

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<RegistrationBean> arrayList;
        private SearchListner searchListner;
        /**
         * Localized "to" text, used in lower case between start and end times.
         */
        private String APP_To;

        public ItemRecyclerViewAdapter(Context context, ArrayList<RegistrationBean> arrayList, SearchListner searchListner) {
            this.context = context;
            this.arrayList = arrayList;
            this.searchListner = searchListner;

            APP_To = CommonActivity.getMessage(context, "APP_To");
        }

        /**
         * Text shown in the search header. It is set from executeSearch and reset by runCart.
         */
        private String Search;

        public void setSearchText(String Search) {
            this.Search = Search;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 inflates the search layout and type 1 an item row. getItemViewType
            // returns only these two values, so the row inflated before the switch is always
            // replaced.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
            RecyclerView.ViewHolder holder = new ItemViewHolder(itemView);

            switch (viewType) {
                case 0:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    holder = new SearchHeaderViewHolder(itemView);
                    break;
                case 1:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
                    holder = new ItemViewHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case 0:
                    // The header reflects the current query. The close icon is visible only when a
                    // query is set.
                    if (CommonFunctions.HasValue(Search)) {
                        SearchHeaderViewHolder headerViewHolder = (SearchHeaderViewHolder) holder;
                        headerViewHolder.et_search.setText(Search);
                        headerViewHolder.imgClose.setVisibility(View.VISIBLE);
                    } else {
                        SearchHeaderViewHolder headerViewHolder = (SearchHeaderViewHolder) holder;
                        headerViewHolder.et_search.setText("");
                        headerViewHolder.imgClose.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Shifted by one for the search header, so adapter position 3 reads list index
                    // 2.
                    RegistrationBean itemBean = arrayList.get(position - 1);

                    ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    // The bean is stored as the tag on the row and on the info icon, so their
                    // click listeners can retrieve the item.
                    itemViewHolder.rootView.setTag(itemBean);
                    itemViewHolder.imgInfo.setTag(itemBean);

                    itemViewHolder.txtTitle.setText(itemBean.getTITLE());

                    if (itemBean.getBEGIN_DATE() != null && itemBean.getEND_DATE() != null) {
                        // A span of zero days or less prints both times on one line as "start to
                        // end". A longer span puts the end on a second line with weekday, date and
                        // time.
                        if (CommonFunctions.daysBetween(itemBean.getBEGIN_DATE(), itemBean.getEND_DATE()) <= 0) {
                            itemViewHolder.txtDuration.setText(CommonFunctions.convertDateToString(getCurrentHourFormat(), itemBean.getBEGIN_DATE()) + " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), itemBean.getEND_DATE()));
                        } else {
                            itemViewHolder.txtDuration.setText(CommonFunctions.convertDateToString(getCurrentHourFormat(), itemBean.getBEGIN_DATE()) + " " + APP_To.toLowerCase() + "\n" + CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat() + " - " + getCurrentHourFormat(), itemBean.getEND_DATE()));
                        }
                    }

                    // A missing PRICE counts as 0 and leaves the price text untouched. An item
                    // that is purchased but not in the cart shows a negated price in red. For
                    // example, "40" displays as "$ -40.00".
                    float selectedItemPrice = 0;
                    if (CommonFunctions.HasValue(itemBean.getPRICE()))
                        selectedItemPrice = Float.parseFloat(itemBean.getPRICE());

                    // Records the last purchased registration option bound so far, so its value
                    // follows the order in which rows happen to be bound.
                    if (itemBean.isIS_PURCHASED() && itemBean.isIS_REG_OPTION())
                        purchasedRegItem = itemBean;

                    // In-cart rows get the brand-colored selected icon and a visible info icon.
                    // Other rows get the unselected icon and an info icon tinted transparent.
                    if (itemBean.isIN_CART()) {
                        lastRegItemSelected = itemBean;
                        itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_selected, Constants.Eventbrandcolor));
                        itemViewHolder.imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, Constants.Eventbrandcolor).mutate());

                    } else {
                        itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_reg_unselected));
                        itemViewHolder.imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, getResources().getColor(R.color.transparent)).mutate());

                        if (itemBean.isIS_PURCHASED()) {
                            selectedItemPrice = selectedItemPrice * -1;
                            itemViewHolder.txtPrice.setTextColor(getResources().getColor(R.color.red));
                        }
                    }

                    if (CommonFunctions.HasValue(itemBean.getPRICE()))
                        itemViewHolder.txtPrice.setText("$ " + String.format("%.2f", selectedItemPrice));

                    AppSharedPref.getAppDateFormat();
                    // A date header appears on the first row and on any row whose weekday and date
                    // differ from the previous item's, which sits at list index position - 2. For
                    // example, two consecutive items on the same day show the header only on the
                    // first.
                    String sDate = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), itemBean.getBEGIN_DATE());
                    boolean isDateDif = true;
                    if (position > 1) {
                        String sPrvDate = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), arrayList.get((position - 1) - 1).getBEGIN_DATE());
                        if (sDate.equals(sPrvDate))
                            isDateDif = false;
                    }

                    if (isDateDif) {
                        if (sDate.equals("zzz")) {
                            itemViewHolder.txtListHeader.setText("#");
                        } else {
                            itemViewHolder.txtListHeader.setText(sDate);
                        }
                        itemViewHolder.txtListHeader.setTextColor(Constants.Eventbrandcolor);
                        itemViewHolder.txtListHeader.setVisibility(View.VISIBLE);

                    } else {
                        itemViewHolder.txtListHeader.setVisibility(View.GONE);
                    }

                    // The time header works the same way but compares the whole "start to end"
                    // text. A row can therefore show a new time range under a hidden date header.
                    boolean isTimeDiff = true;
                    String txtTime = CommonFunctions.convertDateToString(getCurrentHourFormat(), itemBean.getBEGIN_DATE()) + " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), itemBean.getEND_DATE());

                    if (position > 1) {
                        String txtTimePrv = CommonFunctions.convertDateToString(getCurrentHourFormat(), arrayList.get((position - 1) - 1).getBEGIN_DATE()) + " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), arrayList.get((position - 1) - 1).getEND_DATE());
                        if (txtTime.equals(txtTimePrv))
                            isTimeDiff = false;
                    }

                    if (isTimeDiff) {
                        if (sDate.equals("zzz")) {
                            itemViewHolder.txtListHeaderTime.setText("#");
                        } else {
                            itemViewHolder.txtListHeaderTime.setText(txtTime);
                        }
                        itemViewHolder.txtListHeaderTime.setTextColor(Constants.Eventbrandcolor);
                        itemViewHolder.txtListHeaderTime.setVisibility(View.VISIBLE);

                    } else {
                        itemViewHolder.txtListHeaderTime.setVisibility(View.GONE);
                    }

                    break;
            }
        }

        @Override
        public int getItemCount() {
            // A non-empty list counts one extra for the search header, so 5 items give 6. An empty
            // list with a query gives 1, so only the header shows and the search can be cleared.
            // An empty list without a query gives 0, so not even the search box appears.
            int cnt = 0;

            if (arrayList != null && arrayList.size() > 0)
                cnt = cnt + arrayList.size() + 1;
            else if (CommonFunctions.HasValue(Search))
                cnt++;
            return cnt;
        }

        /**
         * Only swaps the reference. The caller must call notifyDataSetChanged, as getData does.
         */
        public void updateList(ArrayList<RegistrationBean> to_update) {
            arrayList = to_update;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the search header. Every other position is an item row.
            return position == 0 ? 0 : 1;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txtTitle, txtListHeader, txtDuration, txtPrice, txtListHeaderTime;
            private ImageView imgInfo, imgRegSelected;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                // The title is 2 sp larger than the base font. The duration and price texts are 2
                // sp smaller.
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);

                txtListHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
                txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);

                txtListHeaderTime = (TextView) itemView.findViewById(R.id.txtListHeaderTime);
                // Because of operator precedence, the -2 here applies only to phones. Tablets get
                // the full tablet size.
                txtListHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize - 2);

                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);

                txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, (isTablet ? Constants.TabletFontSize : Constants.FontSize) - 2);

                imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the session-info screen only when the tapped item has a non-empty
                        // description.
                        RegistrationBean RegistrationBean = (RegistrationBean) v.getTag();
                        if (RegistrationBean != null && CommonFunctions.HasValue(RegistrationBean.getDESCRIPTION())) {
                            Intent intent = new Intent(RegProgramActivity2.this, RegSessionInfoActivity.class);
                            intent.putExtra("SELECTED_BEAN", RegistrationBean);
                            startActivityForResult(intent, Constants.REG_SESSION_INFO_REQUEST);
                        }
                    }
                });

                imgRegSelected = (ImageView) itemView.findViewById(R.id.imgRegSelected);
                this.rootView = itemView;
                this.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on a row sends that row's bean to manageCartItem, which
                        // toggles its cart state on the server.
                        RegistrationBean itemBean = (RegistrationBean) v.getTag();
                        manageCartItem(itemBean);
                    }
                });
            }
        }

        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            /**
             * Marks that a query was submitted, so clearing the text by hand keeps the close icon
             * visible until the close button is pressed.
             */
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);
                et_search = (EditText) itemView.findViewById(R.id.et_search);
                imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
                imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the flag and empties the field. The empty text sent on makes
                        // executeSearch reload the full list, unless the stored query was already
                        // empty.
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null)
                            searchListner.onSearch(et_search.getText().toString(), true);
                    }
                });

                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                        // Search, Done and Go all submit the query and consume the event. Other
                        // actions fall through to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {

                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });

                et_search.setHint(MainDB.getMessage(context, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The close icon appears as soon as the text reaches one character. It
                        // hides at zero characters only when no query was submitted, and longer
                        // texts leave it unchanged.
                        if (s.toString().length() == 1)
                            imgClose.setVisibility(View.VISIBLE);
                        else if (s.toString().length() == 0 && !isSearched)
                            imgClose.setVisibility(View.GONE);
                    }
                });
            }

            void HideKeyBord() {
                try {
                    // Asks the input method to hide the keyboard twice, with different flags. It
                    // then moves focus from the field to the close icon. Any exception is printed
                    // and ignored.
                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) {
                        mgr.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        mgr.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            void PerformSearch() {
                // The flag is set even when the field is empty. A non-empty query is sent trimmed,
                // while an empty one shows a toast instead. The keyboard is hidden in both cases.
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString().trim(), false);

                } else {
                    Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }
    }
}
