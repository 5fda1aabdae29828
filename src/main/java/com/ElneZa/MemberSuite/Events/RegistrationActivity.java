/*
 * Runs the registration step for one event: it loads registration options from a web service into
 * local databases, shows them as a selectable list, and sends the user's choice on to payment
 * screens. On the first start with a user id, the server cart is cleared first. After that, three
 * requests run in a chain, each started only from the previous one's response handler: session
 * prices, then meeting registration options, then the user cart. The cart response rebuilds the
 * list, the purchased and selected options, the total and the Next button state from the local
 * databases. Tapping an option posts cart XML, and a "success" reply reloads the cart, which
 * repeats that refresh.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MeetRegOptionsDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class RegistrationActivity extends BaseActivity {

    private final String TAG = RegistrationActivity.class.getSimpleName();
    private RecyclerView recycler_view;
    private ItemRecyclerViewAdapter adapter;
    private TextViewPlus txtRegItems, txtRegDesc, txtTotalLabel;
    private MaterialButtonPlus btn_next;
    private NewEventInfo eventInfo;
    /**
     * MEETING_CODE stays null when the launching intent has no "MEETING_CODE" extra, and it is
     * passed as is to every request parameter builder; the two APP_ messages are loaded once in
     * onCreate and reused by the alerts.
     */
    private String MEETING_CODE, APP_EmptyCart, APP_NagetiveAmount, Title_Registration;
    /**
     * Makes the server cart clear run only on the first onStart after onCreate; later starts, such
     * as coming back from a child screen, only reload prices.
     */
    private boolean isFirstTime = true;

    /**
     * Null until the first cart response arrives; runCart replaces it on every reload and passes
     * the new reference to the adapter.
     */
    private ArrayList<RegistrationBean> alRegItems;
    /**
     * Both are reset to null on each cart reload and then set by the loop in runCart: the selected
     * item is the last bean flagged in the cart, and the purchased item is the last purchased
     * registration option with a positive ordered quantity.
     */
    private RegistrationBean lastRegItemSelected, purchasedRegItem;
    /**
     * CART_ID is reread from UserCartDB after each cart load and is embedded in every cart XML
     * item; BILL_BALANCE is a numeric string taken from the first list row, or null when the list
     * is empty.
     */
    private String CART_ID, BILL_BALANCE;

    /**
     * Bill balance plus the session price total from the database, recomputed on each cart reload;
     * a negative value blocks moving on to checkout.
     */
    private float totalPrice;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The listener is attached only to btn_next, so other views never reach it.
            if (v == btn_next) {

                if (lastRegItemSelected != null) {

                    //Check if reg program1 exist or not then lauch appropriate page.
                    UserSessionPriceDB db = new UserSessionPriceDB(RegistrationActivity.this);
                    // Program-1 rows for the selected product code send the user to the program
                    // screen first; in that case the negative-amount and empty-cart checks are
                    // skipped.
                    ArrayList<RegistrationBean> alRegProgramItems = db.fetchDataProgram1("", lastRegItemSelected.getPRODUCT_CODE());
                    db.close();

                    if (alRegProgramItems != null && alRegProgramItems.size() > 0) {

                        Intent i = new Intent(RegistrationActivity.this, RegProgramActivity1.class);
                        i.putExtra("SELECTED_BEAN", (lastRegItemSelected != null ? lastRegItemSelected : purchasedRegItem));
                        startActivityForResult(i, Constants.REG_PAYMENT_REQUEST);

                    } else {

                        // Example: a BILL_BALANCE of "-30" and a database total of 10 give -20,
                        // and {AMOUNT} is replaced with "-20.0", the Float.toString form.
                        if (totalPrice < 0) {

                            String msg = APP_NagetiveAmount.replace("{AMOUNT}", Float.toString(totalPrice));
                            ShowAlert(msg);

                        } else if (checkValidation()) {

                            Intent i;

                            // The chosen option's badge flag decides between the badge screen and
                            // direct checkout; both are started for REG_PAYMENT_REQUEST so that
                            // onActivityResult can close this screen on success.
                            if (lastRegItemSelected.isDISPLAY_BADGE_IN_PURCHASE()) {
                                i = new Intent(RegistrationActivity.this, RegBadgeActivity.class);
                            } else {
                                i = new Intent(RegistrationActivity.this, CheckoutActivity.class);
                            }

                            i.putExtra("SELECTED_BEAN", lastRegItemSelected);
                            startActivityForResult(i, Constants.REG_PAYMENT_REQUEST);
                        }
                    }

                } else {
                    // Reached when no option is currently in the cart.
                    ShowAlert(CommonActivity.getMessage(RegistrationActivity.this, "APP_SelRegistration"));
                }
            }
        }
    };


    @Override
    public void onStart() {
        // isCreated is a base-class field; the slide transition runs only while it is true, and it
        // is cleared here so that later restarts skip the animation.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;

        super.onStart();
        changeFontSize(this);

        //On onStart call Update UserCart API to clear everything frm usersession price
        if (isFirstTime && CommonFunctions.HasValue(GetUserID())) {
            updateCartStatus("CART_CLEAR");
        } else {
            getSessionPrice();
        }

        isFirstTime = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);

        // Must be set before updateAnalytics, which stores this title in the analytics row.
        Title_Registration = getMessage(this, "Title_Registration");
        updateAnalytics();
        setHeader(Title_Registration);

        //Reset the payment-done flag
        AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, false);

        // Each step is null-checked, so a launch with no intent extras leaves MEETING_CODE null
        // instead of crashing.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("MEETING_CODE")) {
            MEETING_CODE = getIntent().getExtras().getString("MEETING_CODE");
        }

        APP_EmptyCart = getMessage(this, "APP_EmptyCart");
        APP_NagetiveAmount = getMessage(this, "APP_NagetiveAmount");
        isFirstTime = true;
        eventInfo = getEventInfo();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //setting title of page
        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(this, "APP_Registration"));
        txtRegItems.setVisibility(View.VISIBLE);

        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setVisibility(View.GONE);

        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        ViewCompat.setBackgroundTintList(btn_next, ColorStateList.valueOf(getResources().getColor(R.color.btn_option_2)));
        btn_next.setOnClickListener(clickListener);
        // Sets the button from whatever the local databases hold at this point, before the network
        // reload runs.
        updateNextButton();

        //Update Image Colors
        GetDrawable(R.drawable.ic_next_reg, getResources().getColor(R.color.grey_bottom_actions));
        GetDrawable(R.drawable.ic_back_reg, Constants.Eventbrandcolor);

        //Setup Recycler view
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, GetDrawable(R.drawable.divider), 10.0f, 10.0f);
        recycler_view.addItemDecoration(itemDecorator);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // alRegItems is still null here; getItemCount returns 0 for null, and runCart later swaps
        // the real list in through updateList.
        adapter = new ItemRecyclerViewAdapter(RegistrationActivity.this, alRegItems);
        recycler_view.setAdapter(adapter);

    }

    @Override
    public void updateStatusBar() {
        // On KitKat only, the window may draw under the system bars; from KitKat up, the header is
        // pushed down by the status bar margin and the root is lifted by the navigation bar
        // margin. The casts require the header's parent to be a LinearLayout and rootView's parent
        // to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            RelativeLayout root = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
            params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            root.setLayoutParams(params);

            LinearLayout root1 = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) root1.getLayoutParams();
            params1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            root1.setLayoutParams(params1);

        }
    }

    /**
     * Returns false and shows APP_EmptyCart only when the cart has no rows and there is no
     * positive bill balance. Example: count 0 with BILL_BALANCE "0" fails, while count 0 with
     * "12.5" passes. A non-numeric balance makes parseFloat throw NumberFormatException.
     */
    private boolean checkValidation() {

        // On next button click check if the cart has items in it
        // If cart is empty then display appropriate alert message.
        boolean isReady = true;
        UserCartDB db = new UserCartDB(RegistrationActivity.this);
        int cartCount = db.getDataCount();
        db.close();
        if (cartCount <= 0 && (BILL_BALANCE == null || (BILL_BALANCE != null && !(Float.parseFloat(BILL_BALANCE) > 0)))) {
            isReady = false;
        }

        if (!isReady) {
            ShowAlert(APP_EmptyCart);
        }

        return isReady;
    }

    /**
     * Builds a one-item ROOT/ITEM XML holding the user id, event code, an empty bill amount, a
     * discount of 0, the given status, the device id with "|Android" appended, and an app name,
     * then posts it.
     */
    private void updateCartStatus(String orderStatus) {

        String cartXML = "<ROOT>";
        //UserId
        cartXML += "<ITEM>" + "<ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        //Meeting
        cartXML += "<MEETING>" + CommonFunctions.decodeSpecialChars(GetEventCode()) + "</MEETING>";
        //Bill Amount
        cartXML += "<BILL_AMOUNT>" + "</BILL_AMOUNT>";
        //Discount
        cartXML += "<DISCOUNT>" + 0 + "</DISCOUNT>";
        //order Status
        cartXML += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars(orderStatus) + "</ORDER_STATUS>";

        //Created_from
        String ANID = CommonFunctions.getANDROID_ID(RegistrationActivity.this);
        String createdFrom;
        // When there is no Android id, the created-from value becomes just "|Android".
        if (!CommonFunctions.HasValue(ANID)) {
            createdFrom = "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars("" + "|Android") + "</CREATED_FROM>";
        } else {
            createdFrom = "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars(ANID + "|Android") + "</CREATED_FROM>";
        }
        cartXML += createdFrom;
        // App Name
        cartXML += "<APP_NAME>" + "MOSAIC365" + "</APP_NAME>";


        cartXML += "</ITEM>";
        cartXML += "</ROOT>";

        updateUserCartStatus(cartXML, orderStatus);

    }

    /**
     * Stores the status on runCartUpdate.object, but the reply is handled by runCartStatus, which
     * continues the load chain.
     */
    private void updateUserCartStatus(String param, String orderStatus) {

        if (CommonFunctions.checkNetworkRechability(this)) {

            runCartUpdate.object = orderStatus;

            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartStatus, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();

        } else {
            // Offer a retry when offline
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE_STATUS");
        }
    }

    private RunnableResponse runCartStatus = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            // Moves on to loading prices whatever the clear request returned, so the chain does
            // not depend on a successful clear.
            getSessionPrice();

        }
    };

    /**
     * Flags the price database with DeleteAllBeforeInsert and hands it to the request, so stored
     * rows are meant to be replaced by the response; runSessionPrice then continues the chain.
     */
    private void getSessionPrice() {

        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runSessionPrice, WSResponce.METHOD_POST);
            UserSessionPriceDB db = new UserSessionPriceDB(this);
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String param = CommonFunctions.getUserSessionPriceParam(MEETING_CODE);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserSessionPrice), "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            // Offer a retry when offline
            RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
        }

    }

    private RunnableResponse runSessionPrice = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            // The chain continues only for a non-empty response without "ERROR_MESSAGE"; otherwise
            // it stops with no alert.
            if (CommonFunctions.HasValue(Response)) {

                if (!Response.contains("ERROR_MESSAGE")) {

                    getMeetRegOption();
                }
            }
        }
    };

    /**
     * Follows the same pattern as getSessionPrice but for MeetRegOptionsDB; its offline retry uses
     * "SESS_PRICE", so a retry restarts from the price request.
     */
    private void getMeetRegOption() {

        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runMeetRegOption, WSResponce.METHOD_POST);
            MeetRegOptionsDB db = new MeetRegOptionsDB(this);
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String param = CommonFunctions.getMeetRegOption(MEETING_CODE);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.MeetRegOptions), "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            // Offer a retry when offline
            RetryDialog(getMessage(this, "internetUnavailable"), "SESS_PRICE");
        }

    }

    private RunnableResponse runMeetRegOption = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {

                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");

                // Goes on when the response has no ERROR_MESSAGE, or when ERROR_CODE is "00" even
                // though an error message is present.
                if (!Response.contains("ERROR_MESSAGE") || errorCode.equalsIgnoreCase("00")) {
                    //GetUserCart - its response refreshes the list
                    getUserCart();
                }
            }
        }
    };

    /**
     * Reloads the cart into UserCartDB; it is called at the end of the initial chain and again
     * after each successful cart update, and both paths end in runCart.
     */
    private void getUserCart() {

        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);
            UserCartDB db = new UserCartDB(this);
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String param = CommonFunctions.getUserCartParam(MEETING_CODE);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", param));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            // Offer a retry when offline
            RetryDialog(getMessage(this, "internetUnavailable"), "CART");
        }

    }

    /**
     * Rebuilds the screen state from the local databases rather than from Response.
     */
    private RunnableResponse runCart = new RunnableResponse() {
        @Override
        public void run() {
            super.run();


            // The adapter still holds this same list object, so clearing it empties the adapter's
            // data until updateList hands over the new list.
            if (alRegItems != null)
                alRegItems.clear();

            purchasedRegItem = null;
            lastRegItemSelected = null;

            UserSessionPriceDB db = new UserSessionPriceDB(RegistrationActivity.this);
            alRegItems = db.fetchData();
            db.close();

            if (alRegItems != null && alRegItems.size() > 0) {

                // The bill balance is read from the first row only, on the assumption that every
                // row carries the same value.
                BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();

                for (RegistrationBean bean : alRegItems) {
                    // Remember the already purchased registration option
                    if (bean.isIS_PURCHASED() && bean.isIS_REG_OPTION() && CommonFunctions.HasValue(bean.getT_QUANTITY_ORDERED()) && Integer.parseInt(bean.getT_QUANTITY_ORDERED()) > 0) {
                        purchasedRegItem = bean;
                    }
                    if (bean.isIN_CART()) {
                        lastRegItemSelected = bean;
                    }
                }
            }


            UserCartDB cartDB = new UserCartDB(RegistrationActivity.this);
            CART_ID = cartDB.getCART_ID();
            cartDB.close();

            //Update Recycler view
            if (adapter != null) {
                adapter.updateList(alRegItems);
                adapter.notifyDataSetChanged();
            }


            // Must run after BILL_BALANCE is updated above, since it reads that field.
            calculateTotalPrice();

            //Launch Next activity
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (alRegItems != null && alRegItems.size() > 0) {

                        updateNextButton();

                    } else {
                        //Launch next screen
                        Intent i = new Intent(RegistrationActivity.this, RegProgramActivity1.class);
                        i.putExtra("SELECTED_BEAN", (lastRegItemSelected != null ? lastRegItemSelected : purchasedRegItem));
                        startActivityForResult(i, Constants.REG_PAYMENT_REQUEST);
                    }

                }
            }.sendEmptyMessageDelayed(0, 1000);

        }
    };

    /**
     * Example: a BILL_BALANCE of "25.00" and a database total of 40 give 65; a null or empty
     * balance counts as 0.
     */
    private void calculateTotalPrice() {

        totalPrice = 0;
        totalPrice += (CommonFunctions.HasValue(BILL_BALANCE) ? Float.parseFloat(BILL_BALANCE) : 0);

        UserSessionPriceDB db = new UserSessionPriceDB(this);
        float priceTotal = db.getTotalPrice();
        totalPrice += priceTotal;
        db.close();
    }

    /**
     * Enables the button only when the price database has selected items and either program-1 rows
     * exist for the selected product or the cart has at least one row. The background is always
     * the brand colour; only alpha (1.0 or 0.5) and clickability show the state. With no
     * selection, the product code is "".
     */
    private void updateNextButton() {

        UserSessionPriceDB db = new UserSessionPriceDB(RegistrationActivity.this);
        ArrayList<RegistrationBean> alSessionItems = db.getSelectedRegItems();
        db.close();

        if (alSessionItems != null && alSessionItems.size() > 0) {

            //It means user have selected some item
            final String productCode = lastRegItemSelected != null ? lastRegItemSelected.getPRODUCT_CODE() : "";

            //Check if reg program1 exist or not then lauch appropriate page.
            UserSessionPriceDB dbProgram1 = new UserSessionPriceDB(RegistrationActivity.this);
            ArrayList<RegistrationBean> alRegProgramItems = dbProgram1.fetchDataProgram1("", productCode);
            dbProgram1.close();

            if (alRegProgramItems != null && alRegProgramItems.size() > 0) {
                btn_next.setAlpha(1.0f);
                btn_next.setBackgroundColor(Constants.Eventbrandcolor);
                btn_next.setClickable(true);
            } else {

                //If there are already items in cart Next button will be enable.
                UserCartDB db2 = new UserCartDB(RegistrationActivity.this);
                int cartCount = db2.getDataCount();
                db2.close();
                if (cartCount > 0) {
                    btn_next.setAlpha(1.0f);
                    btn_next.setBackgroundColor(Constants.Eventbrandcolor);
                    btn_next.setClickable(true);
                } else {
                    btn_next.setAlpha(0.5f);
                    btn_next.setBackgroundColor(Constants.Eventbrandcolor);
                    btn_next.setClickable(false);
                }

            }

        } else {

            btn_next.setAlpha(0.5f);
            btn_next.setBackgroundColor(Constants.Eventbrandcolor);
            btn_next.setClickable(false);

        }

    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<RegistrationBean> arrayList;
        /**
         * Localised word placed between start and end times; it is lowercased when shown.
         */
        private String APP_To;

        public ItemRecyclerViewAdapter(Context context, ArrayList<RegistrationBean> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            APP_To = CommonActivity.getMessage(context, "APP_To");
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
            return new ItemViewHolder(itemView);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView txtTitle, txtDuration, txtPrice;
            private ImageView imgInfo, imgRegSelected;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");

                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                txtDuration.setTag("donotchangefont");

                txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                txtPrice.setTag("donotchangefont");

                imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The info screen opens only for beans that have a description; its
                        // RESULT_OK reply goes to onActivityResult, which passes the returned bean
                        // to manageCartItem.
                        RegistrationBean bean = (RegistrationBean) v.getTag();
                        if (bean != null && CommonFunctions.HasValue(bean.getDESCRIPTION())) {
                            Intent i = new Intent(RegistrationActivity.this, RegSessionInfoActivity.class);
                            i.putExtra("SELECTED_BEAN", bean);
                            startActivityForResult(i, Constants.REG_SESSION_INFO_REQUEST);
                        }
                    }
                });
                imgRegSelected = (ImageView) itemView.findViewById(R.id.imgRegSelected);

                rootView = itemView.findViewById(R.id.root_view_reg_item);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Beans come from the tags set in onBindViewHolder; taps on an option
                        // already in the cart are ignored, so a selection can only be replaced by
                        // tapping another option.
                        RegistrationBean bean = (RegistrationBean) v.getTag();

                        if (!bean.isIN_CART()) {
                            manageCartItem(bean);
                        }
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RegistrationBean bean = arrayList.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.rootView.setTag(bean);
            itemViewHolder.imgInfo.setTag(bean);

            itemViewHolder.txtTitle.setText(bean.getTITLE());

            // Without both dates, txtDuration is left as it was.
            if (bean.getBEGIN_DATE() != null && bean.getEND_DATE() != null) {

                int days = CommonFunctions.daysBetween(bean.getBEGIN_DATE(), bean.getEND_DATE());

                // A same-day session is shown on one line as "EEE, date - start <to> end". A
                // multi-day session puts the end day and time on a second line; the date and hour
                // patterns come from the base class.
                if (days <= 0) {
                    itemViewHolder.txtDuration.setText(CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), bean.getBEGIN_DATE())
                            + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), bean.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), bean.getEND_DATE()).toUpperCase());
                } else {

                    itemViewHolder.txtDuration.setText(CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), bean.getBEGIN_DATE())
                            + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), bean.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() +
                            "\n" + CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), bean.getEND_DATE())
                            + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), bean.getEND_DATE()).toUpperCase());
                }
            }

            float price = CommonFunctions.HasValue(bean.getPRICE()) ? Float.parseFloat(bean.getPRICE()) : 0;

            //For an already purchased registration option show the paid amount.
            if (bean.isIS_PURCHASED() && bean.isIS_REG_OPTION()) {
                price = Float.parseFloat(bean.getPAID_AMOUNT());
            }

            if (bean.isIN_CART()) {
                itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_selected, Constants.Eventbrandcolor));
                // mutate() gives this drawable its own state, so tinting it does not change other
                // drawables loaded from the same resource.
                itemViewHolder.imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, Constants.Eventbrandcolor).mutate());
            } else {

                // A purchased item that is not in the cart is shown as a negative amount. Example:
                // a PRICE of "50" is shown as "$-50.00" in red; a purchased registration option
                // with a PAID_AMOUNT of 45 is shown as "$-45.00".
                if (bean.isIS_PURCHASED() && CommonFunctions.HasValue(bean.getPRICE()) && Float.parseFloat(bean.getPRICE()) > 0) {
                    price *= -1;
                }


                //Update Image Default color
                itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_unselected));
                itemViewHolder.imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, getResources().getColor(R.color.transparent)).mutate());

            }

            // The price text is set only when PRICE has a value, but the colour below is always
            // updated.
            if (CommonFunctions.HasValue(bean.getPRICE())) {
                itemViewHolder.txtPrice.setText("$" + String.format("%.2f", price));
            }

            if (price < 0) {
                itemViewHolder.txtPrice.setTextColor(getResources().getColor(R.color.red));
            } else {
                itemViewHolder.txtPrice.setTextColor(getResources().getColor(R.color.profile_name));
            }

        }

        @Override
        public int getItemCount() {
            if (arrayList != null && arrayList.size() > 0) {
                return arrayList.size();
            } else {
                return 0;
            }
        }


        /**
         * Swaps only the reference; the caller must call notifyDataSetChanged afterwards, as
         * runCart does.
         */
        public void updateList(ArrayList<RegistrationBean> arrayList) {
            this.arrayList = arrayList;
        }

    }


    /**
     * Builds cart XML with quantity strings: "1" adds an item, "0" resets it, and "-n" removes a
     * purchased item. Example: purchased option A with an ordered quantity of 2, then a tap on B,
     * sends A with "-2" and B with "1". Tapping A itself sends A with "0" and also resets any
     * different option that is currently selected.
     */
    private void manageCartItem(final RegistrationBean bean) {

        //Case : Already purchased item are coming from server
        //Case : User Selected some new items

        String CartXML = null;

        if (purchasedRegItem != null) {

            //If items are not same
            if (!purchasedRegItem.getPRODUCT_CODE().equalsIgnoreCase(bean.getPRODUCT_CODE())) {

                //Remove the purchased item by its ordered quantity
                CartXML = "<ROOT>";
                CartXML += CommonFunctions.getUserCartXML(purchasedRegItem, "-" + purchasedRegItem.getQUANTITY_ORDERED(), CART_ID, RegistrationActivity.this);

                //Add the currently selected item
                CartXML += CommonFunctions.getUserCartXML(bean, "1", CART_ID, RegistrationActivity.this);

            } else {

                // reset State for item.
                // also reset State of earlier selected item.
                CartXML = "<ROOT>";
                CartXML += CommonFunctions.getUserCartXML(bean, "0", CART_ID, RegistrationActivity.this);

                if (lastRegItemSelected != null && !lastRegItemSelected.getPRODUCT_CODE().equalsIgnoreCase(bean.getPRODUCT_CODE())) {
                    CartXML += CommonFunctions.getUserCartXML(lastRegItemSelected, "0", CART_ID, RegistrationActivity.this);
                }
            }

        } else {

            if (bean.isIN_CART()) {
                //Case: item in cart and user selected on it.
                //Earlier we don't have any purchased item.

                //Reset item quantity
                CartXML = "<ROOT>";
                CartXML += CommonFunctions.getUserCartXML(bean, "0", CART_ID, RegistrationActivity.this);

            } else if (bean.isIS_PURCHASED()) {

                // reset State for item.
                CartXML = "<ROOT>";
                CartXML += CommonFunctions.getUserCartXML(bean, "0", CART_ID, RegistrationActivity.this);

            } else {

                //Add the selected item
                CartXML = "<ROOT>";
                CartXML += CommonFunctions.getUserCartXML(bean, "1", CART_ID, RegistrationActivity.this);

            }

            // With no purchase on record, the previous selection is reset to "0" whenever a
            // different option is chosen, which keeps a single option in the cart.
            if (lastRegItemSelected != null && !lastRegItemSelected.getPRODUCT_CODE().equalsIgnoreCase(bean.getPRODUCT_CODE())) {
                CartXML += CommonFunctions.getUserCartXML(lastRegItemSelected, "0", CART_ID, RegistrationActivity.this);
            }

        }

        // Every branch above opens ROOT, so the closing tag is appended in all cases.
        CartXML += "</ROOT>";

        updateUserCart(CartXML);

    }

    /**
     * Posts the cart XML; runCartUpdate handles the reply.
     */
    private void updateUserCart(String xmlString) {

        if (CommonFunctions.checkNetworkRechability(RegistrationActivity.this)) {

            WSResponce responce = new WSResponce(RegistrationActivity.this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", xmlString));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            // Offer a retry when offline
            RetryDialog(getMessage(RegistrationActivity.this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                // The ERROR_MESSAGE field is both the status ("success") and, on failure, the key
                // of the message to show.
                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");

                if (errorCode.equalsIgnoreCase("success")) {

                    //call GetUserCart
                    getUserCart();

                } else {

                    String msg = CommonActivity.getMessage(RegistrationActivity.this, errorCode);

                    // Display appropriate message for the error code.
                    if (errorCode.equalsIgnoreCase("SP_RegistrationModified")) {
                        RegChangedDialog(msg);
                    } else {
                        ShowAlert(msg);
                    }

                }
            }
        }
    };

    /**
     * On OK, returns RESULT_OK with the message in an "ERROR" extra and finishes, so the caller
     * can react to the change.
     */
    private void RegChangedDialog(final String sMsg) {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg, getMessage(this, "APP_OK"), new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog alertDialog) {
                alertDialog.dismiss();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ERROR", sMsg);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    /**
     * wsFor selects which request to run again on Retry: "SESS_PRICE" restarts the whole chain and
     * "CART" reloads only the cart; Cancel only dismisses the dialog.
     */
    private void RetryDialog(final String msg, final String wsFor) {
        CustomDialog.AlertTwoButtonListener listener = new CustomDialog.AlertTwoButtonListener() {

            @Override
            public void onPositiveButtonClick(Dialog alertD) {

                alertD.dismiss();

                if (wsFor.equalsIgnoreCase("SESS_PRICE")) {
                    getSessionPrice();
                } else if (wsFor.equalsIgnoreCase("CART")) {
                    getUserCart();
                } else if (wsFor.equalsIgnoreCase("CART_UPDATE")) {
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog alertD) {
                alertD.dismiss();
            }
        };

        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), msg, getMessage(this, "APP_Retry"), getMessage(this, "APP_Cancel"), listener);

    }

    /**
     * Applies a 5 dp rounded fill, in the brand colour when enabled or a fixed colour otherwise,
     * and sets the view's enabled state; setBackgroundDrawable is used below API 16.
     */
    private void SetBackground(boolean isEnable, View v) {
        float radius = CommonFunctions.convertDpToPixel(5, this);
        GradientDrawable backShape = new GradientDrawable();
        backShape.setColor(isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        backShape.setCornerRadius(radius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            v.setBackground(backShape);
        else
            v.setBackgroundDrawable(backShape);

        v.setEnabled(isEnable);
    }

    /**
     * Same as SetBackground but with a white fill and a 2 px border, in the brand colour when
     * enabled or the fixed colour otherwise.
     */
    private void SetBackgroundBorder(boolean isEnable, View v) {
        float radius = CommonFunctions.convertDpToPixel(5, this);
        GradientDrawable backShape = new GradientDrawable();
        backShape.setColor(Color.parseColor("#FFFFFF"));
        backShape.setStroke(2, (isEnable ? Constants.Eventbrandcolor : Color.parseColor("#999999")));
        backShape.setCornerRadius(radius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            v.setBackground(backShape);
        else
            v.setBackgroundDrawable(backShape);

        v.setEnabled(isEnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // An info-screen result selects the returned bean through the same cart-update path as
            // a row tap.
            if (requestCode == Constants.REG_SESSION_INFO_REQUEST) {

                if (data != null && data.hasExtra("SELECTED_BEAN")) {
                    RegistrationBean bean = (RegistrationBean) data.getSerializableExtra("SELECTED_BEAN");
                    manageCartItem(bean);
                }

            } else if (requestCode == Constants.REG_PAYMENT_REQUEST) {

                //finish this activity
                setResult(RESULT_OK, data);
                finish();

            }

        } else {

            if (requestCode == Constants.REG_PAYMENT_REQUEST) {

                // If there are no registration items then finish this activity
                if (alRegItems == null || alRegItems.size() <= 0) {

                    finish();

                }
            }

        }
    }

    @Override
    public void updateAnalytics() {

        AnalyticsDB analyticsDB = new AnalyticsDB(RegistrationActivity.this);
        // Records one REGISTRATION click for the current event, with a GMT timestamp and the
        // selected source, or "" when none is set.
        analyticsDB.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK",
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ?
                        Constants.selected_source : "", "", "", Title_Registration);

        analyticsDB.close();

    }
}
