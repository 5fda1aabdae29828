/*
 * Lists the event's program items grouped by begin date and lets the user add, remove or change
 * quantities in a server-side cart, then moves on to a badge or checkout screen. Each start calls
 * getUserCart, which posts to GetData and stores the reply in UserCartDB. runCart then resets the
 * selection state and calls getData, which reads local rows from UserSessionPriceDB, filtered by
 * the static SearchPro1 and the selected product code, and builds date sections for
 * ProgramsAdapter. Each section has its own ItemRecyclerViewAdapter. Row taps go through
 * manageCartItem and updateUserCart to InsertUpdateRecord, and runCartUpdate refreshes the cart
 * again before reporting any server message.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.RegistrationSectionModel;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class RegProgramActivity1 extends BaseActivity {


    private final String TAG = RegProgramActivity1.class.getSimpleName();
    /**
     * Current search query, held statically so it outlives this instance. executeSearch compares
     * new queries against it, getData filters with it, and runCart resets it, so every cart
     * refresh drops an active search.
     */
    public static String SearchPro1 = "";
    public EditText et_search;
    /**
     * Rows returned by the last getData query. Each load replaces the list, and runCart clears it
     * before reloading.
     */
    private ArrayList<RegistrationBean> alRegItems;
    /**
     * Date sections built by getData. The field is null until the first load, so the adapter
     * created in onCreate starts with a null list and getItemCount reports 0.
     */
    private ArrayList<RegistrationSectionModel> alRegSectionModels;
    /**
     * Bean received through the SELECTED_BEAN extra, or null. Its product code filters the local
     * queries and labels the analytics record, and the bean itself is forwarded to the badge or
     * checkout screen.
     */
    private RegistrationBean selectedRegBean;
    private RecyclerView recycler_view;
    private MaterialButtonPlus btn_next;
    /**
     * During a getData scan this ends up as the last row flagged IN_CART. runCart sets it back to
     * null before each reload.
     */
    private RegistrationBean lastRegItemSelected;
    private TextViewPlus txtRegItems, txtRegDesc;
    /**
     * During a getData scan this ends up as the last row that is both purchased and a registration
     * option.
     */
    private RegistrationBean purchasedRegItem;
    /**
     * Outstanding balance plus the local price total, recomputed by calculateTotalPrice after
     * every load.
     */
    private float totalPrice;
    private ImageView imgFilter;
    private String APP_EmptyCart;
    private String APP_NagetiveAmount;
    private String App_Conflict_Remove;
    /**
     * BILL_BALANCE is copied from the first loaded row and is read by checkValidation and
     * calculateTotalPrice. CART_ID is reread from UserCartDB on each load and is embedded in every
     * cart update XML.
     */
    private String BILL_BALANCE, CART_ID;
    private String Title_Programs;
    private ProgramsAdapter adapter;
    /**
     * Chooses which local query getData runs: sortDate orders by date and sortTrack orders by
     * track. onMenuClick switches it.
     */
    private int CurrentShort = R.id.sortDate;
    private ImageView imgSearch, imgSearchBar;
    private LinearLayout LLSearch;
    private LinearLayout llBackButton;
    private TextViewPlus txtCancelSearch;
    /**
     * One listener serves the next button, sort icon, search icon and cancel-search text, telling
     * them apart by identity comparison with the stored views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_next) {
                // The conflict check runs before validation, so a conflicting cart shows the
                // conflict alert even when the cart is otherwise valid.
                UserCartDB db = new UserCartDB(RegProgramActivity1.this);
                boolean isConflict = db.isConflictFound();
                db.close();
                if (isConflict) {
                    ShowAlert(App_Conflict_Remove);
                } else if (checkValidation()) {
                    Intent intent;
                    // Registrations that display a badge go to the badge screen first; all others
                    // go straight to checkout.
                    if (selectedRegBean.isDISPLAY_BADGE_IN_PURCHASE()) {
                        intent = new Intent(RegProgramActivity1.this, RegBadgeActivity.class);
                    } else {
                        intent = new Intent(RegProgramActivity1.this, CheckoutActivity.class);
                    }
                    intent.putExtra("SELECTED_BEAN", selectedRegBean);
                    // The request code lets onActivityResult pass a successful payment result back
                    // up and close this screen.
                    startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
                }
            } else if (v == imgFilter) {
                // LinkedHashMap keeps insertion order, so the popup lists date before track. Its
                // keys are the button ids that onMenuClick handles.
                LinkedHashMap<Integer, String> hasList = new LinkedHashMap<>();
                hasList.put(R.id.btnDate, "APP_SortDate");
                hasList.put(R.id.btnTrack,  "sortTrack");
                showPopUpWindow(v,hasList);

            }
            else if (v == imgSearch) {
                showSearchBar(true);
                // Reopening the bar restores the query that is still in effect.
                et_search.setText(SearchPro1);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                hideKeyboard(et_search);
                // Reloading only when a search was active avoids an extra database read when the
                // bar is closed without having filtered anything.
                if(CommonFunctions.HasValue(SearchPro1))
                {
                    executeSearch("");
                }
            }
        }
    };
    /**
     * Runs after the GetData reply has been written to UserCartDB. It drops the previous rows,
     * selection markers and search, then rebuilds the list from the refreshed data.
     */
    private RunnableResponse runCart = new RunnableResponse() {
        public void run() {
            super.run();
            if (alRegItems != null) {
                alRegItems.clear();
            }
            purchasedRegItem = null;
            lastRegItemSelected = null;
            SearchPro1 = "";
            getData();
        }
    };
    /**
     * Handles the InsertUpdateRecord reply. When the response is non-empty it first refreshes the
     * cart, which reloads the list, and then reads ERROR_MESSAGE. "success" stays silent.
     * SP_RegistrationModified leads to a dialog that closes this screen, and any other key is
     * shown as a localized alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                getUserCart();
                String sMsg = CommonFunctions.GetFieldFromXML(Response,"ERROR_MESSAGE");
                if (!(sMsg.equalsIgnoreCase("success"))) {
                    String msg = getMessage(RegProgramActivity1.this, sMsg);
                    if (sMsg.equalsIgnoreCase("SP_RegistrationModified"))
                    {
                        RegChangedDialog(msg);
                    }
                    else
                    {
                        ShowAlert(msg);
                    }

                }
            }
        }

        ;
    };

    /**
     * Chooses the transition pair from isCreated and then clears the flag, so only the start where
     * the flag is set uses left-in/right-out. Every later start, such as returning from checkout
     * or session info, uses right-in/left-out.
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
        // The sort icon is hidden on every start, even though onCreate wires its listener.
        if(imgFilter!=null)
        {
            imgFilter.setVisibility(View.GONE);
        }

        // Refetching the cart on every start keeps quantities current after returning from another
        // screen.
        getUserCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the value while it initializes.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reg_program_activity);
        setHeader(getMessage(this, "Title_Programs"));
        // Without the extra, selectedRegBean stays null and the queries receive an empty product
        // code.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("SELECTED_BEAN")) {
            selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
        }
        Title_Programs = getMessage(this, "Title_Programs");
        APP_EmptyCart = getMessage(this, "APP_EmptyCart");
        APP_NagetiveAmount = getMessage(this, "APP_NagetiveAmount");
        App_Conflict_Remove = getMessage(this, "App_Conflict_Remove");
        // Called after Title_Programs is assigned, because the analytics record uses it as the
        // page name.
        updateAnalytics();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        imgFilter.setImageDrawable(GetDrawable(R.drawable.ic_event_sort, getResources().getColor(android.R.color.white)));
        imgFilter.setOnClickListener(clickListener);
        txtRegItems = (TextViewPlus) findViewById(R.id.txtRegItems);
        txtRegItems.setTag("donotchangefont");
        txtRegItems.setText(getMessage(this, "App_ProgramItems"));
        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(getMessage(this, "APP_Programs"));
        btn_next = (MaterialButtonPlus) findViewById(R.id.btn_next);
        btn_next.setTag("donotchangefont");
        btn_next.setText(getMessage(this, "Btn_Next"));
        btn_next.setBackgroundColor(Constants.Eventbrandcolor);
        btn_next.setOnClickListener(clickListener);
        changeFontSize(this);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // alRegSectionModels is still null here. The adapter tolerates that, and getData later
        // replaces its contents through updateData.
        adapter = new ProgramsAdapter(alRegSectionModels);
        recycler_view.setAdapter(adapter);

        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setOnClickListener(clickListener);
        txtCancelSearch = (TextViewPlus) findViewById(R.id.txtCancelSearch);
        txtCancelSearch.setOnClickListener(clickListener);
        LLSearch = (LinearLayout) findViewById(R.id.LLSearch);
        llBackButton=  (LinearLayout) findViewById(R.id.llBackButton);

        txtCancelSearch.setText(getMessage(this, "APP_Cancel"));
        // Stretches the search container to full width with 10dp side margins. The cast requires
        // the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(CommonFunctions.convertDpToPixel(10,
                this), 0, CommonFunctions.convertDpToPixel(10,
                this), 0);
        LLSearch.setLayoutParams(params);
        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this view its own drawable state, so setting white does not recolor other
        // views that share the same background resource.
        GradientDrawable LLsearchBg = (GradientDrawable) LLSearchBar.getBackground().mutate();
        LLsearchBg.setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(this, R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(this, "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done and Go all submit. Empty text only shows a toast. Returning true
                // consumes the action so the IME takes no further step.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        hideKeyboard();
                        // The trimmed text goes to executeSearch, which reloads only if it differs
                        // from SearchPro1.
                        executeSearch(et_search.getText().toString().trim());
                    } else {
                        Toast.makeText(RegProgramActivity1.this, MainDB.getMessage(RegProgramActivity1.this, "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * On KitKat and later, pushes the header down by the status bar margin and lifts the root view
     * by the navigation bar margin. Only on KitKat, below Lollipop, it also sets
     * FLAG_LAYOUT_NO_LIMITS so the window extends under the system bars.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void updateStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerView = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerView.setLayoutParams(headerParams);
            LinearLayout footerView = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams footerParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
            footerParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            footerView.setLayoutParams(footerParams);

        }
    }

    /**
     * Maps the sort popup's button ids to a sort mode and reloads from the local database; no
     * network call is made. Ids from other menus pass through to the base handler only.
     */
    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        switch (id) {
            case R.id.btnDate:
                CurrentShort = R.id.sortDate;
                getData();
                break;
            case R.id.btnTrack:
                CurrentShort = R.id.sortTrack;
                getData();
                break;

        }
    }


    /**
     * The cart passes when UserCartDB has at least one row, or when the outstanding BILL_BALANCE
     * is above zero. For example, zero rows with a balance of "25.00" passes, while zero rows with
     * "0" or a null balance shows the empty-cart alert and returns false.
     */
    private boolean checkValidation() {
        UserCartDB db = new UserCartDB(this);
        int count = db.getDataCount();

        db.close();
        boolean isValid = false;
        if(count > 0) {
            isValid = true;
        } else {
            if(BILL_BALANCE!=null && Float.parseFloat(BILL_BALANCE)>0) {
                isValid = true;
            }
        }

        if (!isValid) {

            ShowAlert(APP_EmptyCart);

        }
        return isValid;
    }


    /**
     * Rebuilds the sections from the local database using the current search and sort. It records
     * the bill balance and selection markers, refreshes CART_ID, pushes the sections to the
     * adapter, updates the total and toggles the empty-state screen. runCart, onMenuClick and
     * executeSearch all call it.
     */
    private void getData() {
        if (alRegItems != null && alRegItems.size() > 0) {
            alRegItems.clear();
        }
        // The section list is reused rather than replaced. This works only because updateData
        // copies it, so the adapter keeps its own rows until the next update.
        if (alRegSectionModels == null) {
            alRegSectionModels = new ArrayList<>();
        } else {
            alRegSectionModels.clear();
        }
        UserSessionPriceDB db=  new UserSessionPriceDB(RegProgramActivity1.this);
        if(CurrentShort==R.id.sortDate)
        {
            alRegItems = db.fetchDataProgram1(SearchPro1,selectedRegBean!=null?selectedRegBean.getPRODUCT_CODE():"");
        }
        else
        {
            alRegItems = db.fetchDataProgram1ByTrack(SearchPro1,selectedRegBean!=null?selectedRegBean.getPRODUCT_CODE():"");
        }
        db.close();
        HashMap<String, ArrayList<RegistrationBean>> hm = new HashMap<>();
        if (alRegItems != null && alRegItems.size() > 0) {
            // The balance comes from the first row only; when no rows come back, the previous
            // value stays in place.
            BILL_BALANCE = alRegItems.get(0).getBILL_BALANCE();
            for (RegistrationBean bean : alRegItems) {
                // Both checks keep overwriting, so with several matches the last matching row in
                // query order wins.
                if (bean.isIS_PURCHASED() && bean.isIS_REG_OPTION()) {
                    purchasedRegItem = bean;
                }
                if (bean.isIN_CART()) {
                    lastRegItemSelected = bean;
                }

                // The begin date formatted with the app date format becomes the section key. Rows
                // that format to the same string share a section, in the order the query returned
                // them.
                SimpleDateFormat sdf = new SimpleDateFormat(AppSharedPref.getAppDateFormat());
                String date = sdf.format(bean.getBEGIN_DATE());
                ArrayList<RegistrationBean> alTemp;
                if (hm.containsKey(date)) {
                    alTemp = hm.get(date);
                } else {
                    alTemp = new ArrayList<>();
                }
                alTemp.add(bean);
                hm.put(date, alTemp);

            }
        }


        // Keys are sorted as plain strings, so sections follow lexical order. Chronological order
        // results only when the app date format puts the year first; a month-first format groups
        // by month before year. LinkedHashSet then keeps that sorted order for iteration.
        if (hm.size() > 0) {
            Set<String> keys = hm.keySet();
            ArrayList<String> lst = new ArrayList<String>(keys);
            Collections.sort(lst);
            Set<String> linkedKeys = new LinkedHashSet<>(lst);

            for (String date : linkedKeys) {
                RegistrationSectionModel model = new RegistrationSectionModel(date, hm.get(date));
                alRegSectionModels.add(model);
            }
        }
        // CART_ID is read after every load so manageCartItem always embeds the id from the latest
        // cart fetch.
        UserCartDB userCartDB = new UserCartDB(RegProgramActivity1.this);
        CART_ID = userCartDB.getCART_ID();
        userCartDB.close();

        // adapter is normally already set by onCreate, so updateData is the usual path.
        if (adapter == null) {
            adapter = new ProgramsAdapter(alRegSectionModels);
            recycler_view.setAdapter(adapter);
        } else {
            adapter.updateData(alRegSectionModels);
        }
        // Runs after BILL_BALANCE has been refreshed above, because the total starts from that
        // balance.
        calculateTotalPrice();
        // With no sections the error view shows "APP_No_Result" while a search is active and
        // "noRecord" otherwise. When sections exist, the view is hidden.
        if ((alRegSectionModels == null) || (alRegSectionModels != null && alRegSectionModels.size() == 0)) {
            String msg =  getMessage(this,CommonFunctions.HasValue(SearchPro1) ? "APP_No_Result" : "noRecord");
            AppErrorUtility.showErrorScreen(findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, msg);
        }else {
            findViewById(R.id.appError).setVisibility(View.GONE);
        }


    }

    /**
     * Starts from the bill balance, or 0 when it is empty, and adds the local price total. For
     * example, a balance of "10" plus a database total of 40 gives 50.
     */
    private void calculateTotalPrice() {
        totalPrice = CommonFunctions.HasValue(BILL_BALANCE) ? Float.parseFloat(BILL_BALANCE) : 0f;
        UserSessionPriceDB db = new UserSessionPriceDB(this);
        totalPrice += db.getTotalPrice();
        db.close();
    }

    /**
     * When online, posts the GetUserCart request for the current event code to GetData.
     * DeleteAllBeforeInsert makes the reply replace the stored cart rows instead of adding to
     * them, and runCart runs afterwards. When offline, a retry dialog tagged "CART" is shown
     * instead.
     */
    private void getUserCart() {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCart, WSResponce.METHOD_POST);

            UserCartDB db = new UserCartDB(this);
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String strParam = CommonFunctions.getUserCartParam(GetEventCode());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", strParam));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART");
        }
    }

    private void manageCartItem(RegistrationBean regItem, int qty) {
        // Wraps one item's cart XML in a ROOT element, carrying the requested quantity as text and
        // the current CART_ID. The row handlers send 1 to add, 0 to drop, a decremented or
        // incremented count to adjust, or a negative count against purchased quantities.
        String strXml = "<ROOT>" + CommonFunctions.getUserCartXML(regItem, Integer.toString(qty),CART_ID, this);
        strXml += "</ROOT>";
        updateUserCart(strXml);
    }

    /**
     * Posts the XML to InsertUpdateRecord. No database object is attached, so the reply is handled
     * only by runCartUpdate, which then triggers a full cart refetch.
     */
    private void updateUserCart(String strXml) {
        if (CommonFunctions.checkNetworkRechability(this)) {
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", strXml));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Warning dialog with Retry and Cancel. For the "CART" tag, Retry calls getUserCart again;
     * Cancel only dismisses.
     */
    private void RetryDialog(String Msg, final String WSFor) {

        showAlertWithTwoButton(getMessage(this, "APP_Warning_dots"), Msg, getMessage(this, "APP_Retry"),getMessage(this, "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                if (WSFor.equalsIgnoreCase("CART")) {
                    getUserCart();
                } else if (WSFor.equalsIgnoreCase("CART_UPDATE")) {

                }
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();

            }
        });

    }
    /**
     * OK returns RESULT_OK with the message in the ERROR extra and finishes, so the calling screen
     * learns why this one closed.
     */
    private void RegChangedDialog( final String sMsg) {
        ShowAlertSingleButton(getMessage(this, "alertTitle"), sMsg,getMessage(this, "APP_OK"),new CustomDialog.AlertButtonListener() {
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
     * Reloads only when the query changes, compared without regard to case. For example, "yoga"
     * followed by "YOGA" keeps the current list and makes no query.
     */
    public void executeSearch(String query) {
        if(!SearchPro1.equalsIgnoreCase(query))
        {
            SearchPro1 = query;
            getData();
        }

    }
    /**
     * Forwards any search text to executeSearch; the isClear flag is not used.
     */
    private SearchListner searchListner = new SearchListner() {
        @Override
        public void onSearch(String searchText, boolean isClear) {

            executeSearch(searchText);
        }
    };

    /**
     * Outer list with one row per date section. Each row hosts a nested RecyclerView of that
     * section's items.
     */
    public class ProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<RegistrationSectionModel> alRegSectionModels;



        public ProgramsAdapter(ArrayList<RegistrationSectionModel> sectionModels) {
            this.alRegSectionModels = sectionModels;
        }

        /**
         * Copies the incoming list, so getData can clear and refill its own list on the next load
         * without altering the rows shown here. The constructor, by contrast, keeps the reference
         * it is given.
         */
        public void updateData(ArrayList<RegistrationSectionModel> list) {
            this.alRegSectionModels = new ArrayList<>();
            alRegSectionModels.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            RecyclerView.ViewHolder vh = null;
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_program, viewGroup, false);
            // The view type is passed through to the holder, which uses it to size the nested
            // list's recycled-view pool.
            vh = new SectionViewHolder(view, viewType);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RegistrationSectionModel regSectionModel = alRegSectionModels.get(position);
            // A labelled section shows its date header and divider; an unlabelled one hides the
            // divider.
            if (CommonFunctions.HasValue(regSectionModel.getSectionLabel())) {
                ((SectionViewHolder) holder).txtListHeader.setText(regSectionModel.getSectionLabel());
                ((SectionViewHolder) holder).txtListHeader.setTag("donotchangefont");
                ((SectionViewHolder)holder).llDividerView.setVisibility(View.VISIBLE);
            }else{
                ((SectionViewHolder)holder).llDividerView.setVisibility(View.GONE);
            }

            ((SectionViewHolder) holder).itemRecyclerView.setHasFixedSize(true);
            ((SectionViewHolder) holder).itemRecyclerView.setNestedScrollingEnabled(false);

            // A fresh layout manager and item adapter are attached on every bind, so a recycled
            // section holder shows only the new section's items.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(RegProgramActivity1.this, LinearLayoutManager.VERTICAL, false);
            ((SectionViewHolder) holder).itemRecyclerView.setLayoutManager(mLayoutManager);
            // A rebound holder already carries its divider
            if (((SectionViewHolder) holder).itemRecyclerView.getItemDecorationCount() == 0) {
                Drawable d = GetDrawable(R.drawable.divider);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(RegProgramActivity1.this, d,10f,10f);
                ((SectionViewHolder) holder).itemRecyclerView.addItemDecoration(dividerItemDecoration);
            }

            // The item adapter gets no search listener, so its search header, if one were bound,
            // would not report searches.
            ItemRecyclerViewAdapter itemAdapter = new ItemRecyclerViewAdapter(RegProgramActivity1.this, regSectionModel.getProgramItemList(), null);
            ((SectionViewHolder) holder).itemRecyclerView.setAdapter(itemAdapter);
        }


        @Override
        public int getItemCount() {
            // A null section list counts as empty, which covers the adapter created in onCreate
            // before any data exists.
            return alRegSectionModels != null ? alRegSectionModels.size() : 0;
        }

        /**
         * Holds the header, divider and nested item list of one section row.
         */
        class SectionViewHolder extends RecyclerView.ViewHolder {
            private TextView txtListHeader;
            private RecyclerView itemRecyclerView;
            private View LLHeaderBlank;
            LinearLayout llDividerView;

            public SectionViewHolder(View view, int viewType) {
                super(view);
                txtListHeader = (TextView) view.findViewById(R.id.txtListHeader);
                txtListHeader.setTag("donotchangefont");
                llDividerView =  (LinearLayout)view.findViewById(R.id.llDividerView);
                itemRecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
                // Raises the nested list's recycled-view limit to 150 for the given view type.
                itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);
                LLHeaderBlank = view.findViewById(R.id.LLHeaderBlank);
            }
        }


    }

    /**
     * Inner list for one section. It binds each RegistrationBean to a row showing title, schedule,
     * price, quantity and selection state, and its row handlers send cart changes through
     * manageCartItem. Labels are looked up once per adapter.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<RegistrationBean> arrayList;
        private Context context;
        private SearchListner searchListner;
        private String APP_To;
        private String App_Conflict_Alert;
        private String App_Conflict;
        private String App_Unit_Price;
        /**
         * Text shown in the search header row; only setSearchText assigns it.
         */
        private String Search;

        public ItemRecyclerViewAdapter(Context context, ArrayList<RegistrationBean> arrayList, SearchListner searchListner) {
            this.context = context;
            this.arrayList = arrayList;
            this.searchListner = searchListner;
            APP_To = getMessage(context, "APP_To");
            App_Conflict = getMessage(context, "App_Conflict");
            App_Conflict_Alert = getMessage(context, "App_Conflict_Alert");
            App_Unit_Price = getMessage(context, "App_Unit_Price");
        }

        public void setSearchText(String search) {
            Search = search;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
            RecyclerView.ViewHolder itemViewHolder = new ItemViewHolder(view);
            switch (viewType) {
                case 0:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                    itemViewHolder = new SearchHeaderViewHolder(v);
                    break;
                case 1:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.reg_item_row_layout, parent, false);
                    itemViewHolder = new ItemViewHolder(v1);
                    break;
            }

            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding is chosen by the holder's view type, matching the holder class built in
            // onCreateViewHolder.
            int type = holder.getItemViewType();
            switch (type) {
                case 0:
                    if (CommonFunctions.HasValue(Search)) {
                        ((SearchHeaderViewHolder) holder).et_search.setText(Search);
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.VISIBLE);
                    } else {
                        ((SearchHeaderViewHolder) holder).et_search.setText("");
                        ((SearchHeaderViewHolder) holder).imgClose.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // The same bean is stored as the tag on the row and its plus, minus and info
                    // views, so each click handler can read the item back from the clicked view.
                    RegistrationBean regItem = arrayList.get(position);
                    ((ItemViewHolder) holder).rootView.setTag(regItem);
                    ((ItemViewHolder) holder).imgPlus.setTag(regItem);
                    ((ItemViewHolder) holder).imgMinus.setTag(regItem);
                    ((ItemViewHolder) holder).imgInfo.setTag(regItem);
                    ((ItemViewHolder) holder).txtTitle.setText(regItem.getTITLE());
                    // Timing is shown only when both dates exist. When daysBetween is zero or less
                    // it is one line, "EEE, date - start to end". Otherwise the end date and time
                    // go on a second line. A non-empty TRACKS value is prefixed with " | ".
                    if (regItem.getBEGIN_DATE() != null && regItem.getEND_DATE() != null) {
                        long days = CommonFunctions.daysBetween(regItem.getBEGIN_DATE(), regItem.getEND_DATE());
                        if (days <= 0) {
                            String strDuration = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), regItem.getBEGIN_DATE()) + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), regItem.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), regItem.getEND_DATE()).toUpperCase();
                            if(CommonFunctions.HasValue(regItem.getTRACKS()))
                            {
                                strDuration = regItem.getTRACKS() + " | " + strDuration;
                                ((ItemViewHolder) holder).txtDuration.setText(strDuration);
                            }else{
                                ((ItemViewHolder) holder).txtDuration.setText(strDuration);
                            }
                        } else {
                            String strDuration = CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), regItem.getBEGIN_DATE()) + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), regItem.getBEGIN_DATE()).toUpperCase() + " " + APP_To.toLowerCase() + "\n" + CommonFunctions.convertDateToString("EEE, " + getCurrentDateFormat(), regItem.getEND_DATE()) + " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), regItem.getEND_DATE()).toUpperCase();
                            if(CommonFunctions.HasValue(regItem.getTRACKS()))
                            {
                                strDuration = regItem.getTRACKS() + " | " + strDuration;
                                ((ItemViewHolder) holder).txtDuration.setText(strDuration);
                            }
                            else{
                                ((ItemViewHolder) holder).txtDuration.setText(strDuration);
                            }
                        }
                    }

                    if (CommonFunctions.HasValue(regItem.getPRICE())) {
                        // PRICE is parsed as a float and shown with two decimals; for example
                        // "12.5" becomes "$12.50" after the unit-price label.
                        String price = App_Unit_Price+ " $" + String.format("%.2f", Float.parseFloat(regItem.getPRICE()));
                        ((ItemViewHolder) holder).txtUnitPrice.setText(price);
                        ((ItemViewHolder) holder).txtUnitPrice.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txtUnitPrice.setVisibility(View.GONE);
                    }
                    // This local total shadows the activity field. With a positive cart quantity
                    // it is price × cart quantity plus paid amount × quantity ordered: PRICE 20,
                    // T_QUANTITY_ORDERED 2, PAID_AMOUNT 15 and QUANTITY_ORDERED 1 give 40 + 15 =
                    // 55. With a negative cart quantity it is paid amount × that quantity, so 15 ×
                    // -1 gives -15. Otherwise it is paid amount × quantity ordered.
                    float totalPrice = 0;
                    if (CommonFunctions.HasValue(regItem.getT_QUANTITY_ORDERED()) && Integer.parseInt(regItem.getT_QUANTITY_ORDERED()) > 0) {
                        totalPrice = Float.parseFloat(regItem.getPRICE()) * Integer.parseInt(regItem.getT_QUANTITY_ORDERED());
                        if (CommonFunctions.HasValue(regItem.getPAID_AMOUNT())) {
                            totalPrice += (Float.parseFloat(regItem.getPAID_AMOUNT()) * Integer.parseInt(regItem.getQUANTITY_ORDERED()));
                        }


                    } else if (CommonFunctions.HasValue(regItem.getT_QUANTITY_ORDERED()) && Integer.parseInt(regItem.getT_QUANTITY_ORDERED()) < 0) {
                        totalPrice = Float.parseFloat(regItem.getPAID_AMOUNT()) * Integer.parseInt(regItem.getT_QUANTITY_ORDERED());
                    } else {
                        if (CommonFunctions.HasValue(regItem.getPAID_AMOUNT())) {
                            totalPrice = Float.parseFloat(regItem.getPAID_AMOUNT()) * Integer.parseInt(regItem.getQUANTITY_ORDERED());

                        }
                    }
                    // The shown quantity is the cart quantity plus the already-ordered quantity,
                    // so a cart quantity of 2 with 1 ordered shows 3.
                    int qty = 0;
                    if (CommonFunctions.HasValue(regItem.getT_QUANTITY_ORDERED())) {
                        qty = Integer.parseInt(regItem.getT_QUANTITY_ORDERED());
                    }
                    if (CommonFunctions.HasValue(regItem.getQUANTITY_ORDERED())) {
                        qty += Integer.parseInt(regItem.getQUANTITY_ORDERED());
                    }
                    ((ItemViewHolder) holder).txtQtyValue.setText(Integer.toString(qty));
                    // In-cart rows show a brand-coloured check and the quantity controls. Rows not
                    // in the cart show an unchecked box and controls only for DISPLAY_OPTION "2";
                    // any other option hides both.
                    if (regItem.isIN_CART()) {
                        ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_checked_prg, Constants.Eventbrandcolor));
                        ((ItemViewHolder) holder).imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, Constants.Eventbrandcolor).mutate());
                        ((ItemViewHolder) holder).imgRegSelected.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).ll_qty.setVisibility(View.VISIBLE);
                    } else {
                        if (!regItem.getDISPLAY_OPTION().equalsIgnoreCase("2")) {
                            ((ItemViewHolder) holder).imgRegSelected.setVisibility(View.GONE);
                            ((ItemViewHolder) holder).ll_qty.setVisibility(View.GONE);
                        } else {
                            ((ItemViewHolder) holder).ll_qty.setVisibility(View.VISIBLE);

                            ((ItemViewHolder) holder).imgRegSelected.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
                            ((ItemViewHolder) holder).imgInfo.setImageDrawable(GetDrawable(R.drawable.ic_reg_info, getResources().getColor(R.color.transparent)).mutate());

                            // Purchased rows that are no longer in the cart get red price text.
                            if (regItem.isIS_PURCHASED()) {
                                ((ItemViewHolder) holder).txtPrice.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    }
                    // The total price is written only when a unit price exists.
                    if (CommonFunctions.HasValue(regItem.getPRICE())) {
                        ((ItemViewHolder) holder).txtPrice.setText("$" + String.format("%.2f", totalPrice));
                    }
                    // The conflict note is stored on the label under R.id.selected, which the
                    // label's click handler reads back to show the full note.
                    if (CommonFunctions.HasValue(regItem.getCONFLICT_NOTE())) {
                        ((ItemViewHolder) holder).txtConflict.setText(App_Conflict);
                        ((ItemViewHolder) holder).txtConflict.setTag(R.id.selected, regItem.getCONFLICT_NOTE());
                        ((ItemViewHolder) holder).txtConflict.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).txtConflict.setVisibility(View.GONE);
                    }
                    break;
            }

        }

        @Override
        public int getItemCount() {
            // Null and empty lists both count as zero rows.
            return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
        }

        /**
         * Replaces the backing list reference; this method triggers no refresh by itself.
         */
        public void updateList(ArrayList<RegistrationBean> list) {
            arrayList = list;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position reports type 1, so each row is built and bound as an item row.
            return 1;
        }

        /**
         * Views of one item row. Its click handlers read the bound bean from the clicked view's
         * tag rather than holding a position.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView txtTitle;
            private TextView txtListHeader;
            private TextView txtDuration;
            private TextView txtQtyValue;
            private TextView txtPrice;
            private TextView txtUnitPrice;
            private TextView txtConflict;
            private ImageView imgInfo;
            private ImageView imgRegSelected;
            private ImageView imgPlus;
            private ImageView imgMinus;
            private LinearLayout ll_qty;
            private View rootView;


            public ItemViewHolder(View itemView) {
                super(itemView);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                txtListHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
                txtListHeader.setTag("donotchangefont");
                txtDuration = (TextView) itemView.findViewById(R.id.txtDuration);
                txtDuration.setTag("donotchangefont");
                txtUnitPrice = (TextView) itemView.findViewById(R.id.txtUnitPrice);
                txtUnitPrice.setTag("donotchangefont");
                txtConflict = (TextView) itemView.findViewById(R.id.txtConflict);
                txtConflict.setTag("donotchangefont");
                // Shows the conflict note stored on the tag under the conflict alert title.
                txtConflict.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String notes = v.getTag(R.id.selected).toString();

                        ShowAlert(App_Conflict_Alert,notes);
                    }
                });
                txtQtyValue = (TextView) itemView.findViewById(R.id.txtQtyValue);
                txtQtyValue.setTag("donotchangefont");

                imgPlus = (ImageView) itemView.findViewById(R.id.imgPlus);
                // Only DISPLAY_OPTION "2" rows with a per-user maximum respond. The combined
                // quantity is checked against the maximum, but the value sent is the cart quantity
                // plus one. For example, a cart quantity of 1 and 1 ordered against a maximum of 3
                // gives a combined 2, so 2 is sent; a combined 3 shows the limit alert.
                imgPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean regItem = (RegistrationBean) v.getTag();
                        if (regItem.getDISPLAY_OPTION().equalsIgnoreCase("2")) {
                            if (CommonFunctions.HasValue(regItem.getMAX_QTY_PER_USER())) {
                                int qty = 0;

                                if (CommonFunctions.HasValue(regItem.getT_QUANTITY_ORDERED())) {
                                    qty = Integer.parseInt(regItem.getT_QUANTITY_ORDERED());
                                }
                                if (CommonFunctions.HasValue(regItem.getQUANTITY_ORDERED())) {
                                    qty += Integer.parseInt(regItem.getQUANTITY_ORDERED());
                                }

                                if (qty < Integer.parseInt(regItem.getMAX_QTY_PER_USER())) {
                                    qty = Integer.parseInt(regItem.getT_QUANTITY_ORDERED()) + 1;

                                    manageCartItem(regItem, qty);
                                } else {
                                    ShowAlert(getMessage(RegProgramActivity1.this, "APP_Max_QTY_LIMIT"));
                                }
                            }
                        }
                    }
                });
                imgMinus = (ImageView) itemView.findViewById(R.id.imgMinus);
                // Same gating as plus. When the combined quantity is above zero, the cart quantity
                // minus one is sent. A cart quantity of 0 with 1 ordered sends -1, which the price
                // logic shows as a negative paid amount.
                imgMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean regItem = (RegistrationBean) v.getTag();
                        if (regItem.getDISPLAY_OPTION().equalsIgnoreCase("2")) {
                            if (CommonFunctions.HasValue(regItem.getMAX_QTY_PER_USER())) {
                                int qty = 0;

                                if (CommonFunctions.HasValue(regItem.getT_QUANTITY_ORDERED())) {
                                    qty = Integer.parseInt(regItem.getT_QUANTITY_ORDERED());
                                }
                                if (CommonFunctions.HasValue(regItem.getQUANTITY_ORDERED())) {
                                    qty += Integer.parseInt(regItem.getQUANTITY_ORDERED());
                                }
                                if (qty > 0) {
                                    qty = Integer.parseInt(regItem.getT_QUANTITY_ORDERED()) - 1;
                                    manageCartItem(regItem, qty);
                                }
                            }
                        }
                    }
                });
                txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
                txtPrice.setTag("donotchangefont");
                imgInfo = (ImageView) itemView.findViewById(R.id.imgInfo);
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the session info screen only for beans that have a description.
                        RegistrationBean selectedRegBean = (RegistrationBean) view.getTag();
                        if (selectedRegBean != null && CommonFunctions.HasValue(selectedRegBean.getDESCRIPTION())) {
                            Intent intent = new Intent(RegProgramActivity1.this, RegSessionInfoActivity.class);
                            intent.putExtra("SELECTED_BEAN", selectedRegBean);
                            startActivityForResult(intent, Constants.REG_SESSION_INFO_REQUEST);
                        }
                    }
                });
                ll_qty = (LinearLayout) itemView.findViewById(R.id.ll_qty);
                imgRegSelected = (ImageView) itemView.findViewById(R.id.imgRegSelected);
                rootView = itemView.findViewById(R.id.root_view_reg_item);
                // Tapping a row clears and hides the search, then toggles the item. A purchased
                // item that is in the cart sends minus the ordered quantity, for example -2 when 2
                // were ordered. An item that is only in the cart, or only purchased, sends 0. An
                // item that is neither sends 1. Only DISPLAY_OPTION "2" rows react.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegistrationBean regItem = (RegistrationBean) v.getTag();
                        if (regItem.getDISPLAY_OPTION().equalsIgnoreCase("2")) {
                            et_search.setText("");
                            et_search.clearFocus();
                            // The activity's search field is cleared directly, without
                            // executeSearch, so SearchPro1 still holds the old query until runCart
                            // resets it after the cart refresh.
                            showSearchBar(false);                         if (regItem.isIS_PURCHASED() && regItem.isIN_CART()) {
                                manageCartItem(regItem, (-1 * Integer.parseInt((regItem.getQUANTITY_ORDERED()))));
                            } else {
                                if (regItem.isIN_CART() || regItem.isIS_PURCHASED()) {
                                    manageCartItem(regItem, (0));
                                } else {
                                    manageCartItem(regItem, (1));
                                }
                            }


                        }
                    }
                });

            }
        }

        /**
         * Search field row that can sit inside the item list. It starts unfocusable with the
         * keyboard hidden, so binding it does not pop up the keyboard; the first touch makes it
         * focusable.
         */
        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            /**
             * Set by PerformSearch and cleared by the close icon. While set, emptying the text
             * keeps the close icon visible so the search can still be dismissed.
             */
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View v) {
                super(v);
                et_search = (EditText) v.findViewById(R.id.et_search);
                imgClose = (ImageView) v.findViewById(R.id.imgClose);
                imgSearch = (ImageView) v.findViewById(R.id.imgSearch);
                et_search.setFocusable(false);
                HideKeyBord();
                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    et_search.setText("");
                    imgClose.setVisibility(View.GONE);
                }
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });

                // Clears the field and reports the empty text with isClear true to the listener,
                // when one is present.
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            searchListner.onSearch(et_search.getText()
                                    .toString(), true);
                        }
                    }
                });
                // Enables focus on first touch and returns false, so the EditText still handles
                // the touch and opens the keyboard.
                et_search.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        et_search.setFocusableInTouchMode(true);
                        et_search.setFocusable(true);
                        return false;
                    }
                });
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                                actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO) {

                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });
                et_search.setHint(MainDB.getMessage(context, "APP_Search"));
                et_search.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    // The first typed character reveals the close icon. Clearing the text hides it
                    // unless a search has been performed.
                    @Override
                    public void afterTextChanged(Editable s) {
                        et_search.setFocusable(true);
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0) {
                            if (!isSearched) {
                                imgClose.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }

            /**
             * Hides the keyboard with both flags, then moves focus from the field to the close
             * icon. Any exception is printed and not rethrown.
             */
            void HideKeyBord() {
                try {
                    InputMethodManager imm =
                            (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Marks the holder as searched even when the field is empty; empty text only shows a
             * toast and is not sent to the listener.
             */
            void PerformSearch() {
                et_search.setFocusable(true);
                isSearched = true;
                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                    }
                } else {
                    Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }
    }

    /**
     * Switches the header between search mode and normal mode. On phones the back button is hidden
     * only if it was visible, and a tag under R.id.selected records that. Closing restores the
     * button only when that tag is present and then clears it. On tablets the back button is
     * always hidden and restored. The sort icon stays hidden in both modes.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            if (isTablet) {
                llBackButton.setVisibility(View.GONE);
            } else {
                if(llBackButton!=null)
                {
                    if ( llBackButton.getVisibility() == View.VISIBLE) {
                        llBackButton.setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);

                        // This marker is the only record that search mode hid the back button; the
                        // close path depends on it.
                        llBackButton.setTag(R.id.selected, true);
                    }

                }


            }
            ((TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu)).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgFilter.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            if (isTablet) {
                llBackButton.setVisibility(View.VISIBLE);
            } else {
                if(llBackButton!=null)
                {
                    if (llBackButton.getTag( R.id.selected) != null) {
                        llBackButton.setVisibility(View.VISIBLE);
                        TextView txtCount = ((TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu));
                        String count = txtCount.getText().toString();

                        if (CommonFunctions.HasValue(count)) {
                            txtCount.setVisibility(View.GONE);
                        }
                        // Clearing the marker stops a later close from reshowing a back button
                        // that search mode did not hide.
                        llBackButton.setTag(R.id.selected,null);

                    }

                }

            }

            TextView txtCount = ((TextView) findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu));
            String count = txtCount.getText().toString();
            if (CommonFunctions.HasValue(count)) {
                txtCount.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.VISIBLE);
            imgFilter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful payment result is passed up unchanged and this screen closes. Results from
        // the session info screen and cancelled payments are ignored here.
        if (requestCode == Constants.REG_PAYMENT_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Writes one CLICK record for EVENT/REGISTRATION with a GMT timestamp. The selected bean's
     * product code goes into the contactKey slot, and its title goes into the title field; both
     * fall back when the bean is null. The source comes from Constants.selected_source only when
     * it has a value.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        String eventCode = GetEventCode();
        String contactKey =selectedRegBean!=null?selectedRegBean.getPRODUCT_CODE():"";
        String currentDateTime = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        String mSource = "";
        if(CommonFunctions.HasValue(Constants.selected_source)) {
            mSource = Constants.selected_source;
        }
        String objectName = "EVENT";
        String activityType = "CLICK";
        String activityName = "REGISTRATION";
        String mTitle = selectedRegBean != null ? selectedRegBean.getTITLE() : getMessage(this,"Title_Programs");
        String page = Title_Programs;
        db.InsertAnalytics(objectName, activityName, eventCode, "", activityType, contactKey, currentDateTime, "",mSource,"",mTitle,page);
        db.close();
    }
}
