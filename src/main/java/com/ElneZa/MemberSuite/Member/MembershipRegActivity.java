/*
 * Lists the membership billing cycles for the logged-in user and lets them pick one before moving
 * on to product selection. Every onStart posts a billing-cycle request whose reply is stored in
 * MemberBillingCyclesDB, and runBillingCycles then reads it back into alRegItems for the inner
 * adapter to show. Tapping a row sets selected_pos and CYCLE_NAME, which enables the Next button.
 * Next opens MembershipProdActivity with request code 2010, and a RESULT_OK from that screen is
 * passed on to this screen's caller before it finishes. When there is no network, a retry dialog
 * keyed by a request tag is shown instead.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MemberBillingCyclesDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

public class MembershipRegActivity extends BaseActivity {
    private final String TAG = MembershipRegActivity.class.getSimpleName();

    private TextViewPlus txtRegDesc,txtEdit;
    private UserInfo userInfo;
    private ArrayList<MemberBillCycBean> alRegItems;
    private RecyclerView recycler_view;
    private ItemRecyclerViewAdapter adapter;
    /**
     * Index of the tapped row in alRegItems. -1 means nothing is chosen, which keeps Next disabled
     * and leaves every row with the unselected bullet.
     */
    private int selected_pos = -1;
    /**
     * Cycle name of the tapped row, sent to the product screen. It stays null until a row is
     * tapped, and Next stays disabled until then.
     */
    private String CYCLE_NAME;
    private String APP_Readless,APP_Readmore,APP_EmptyCart,APP_NagetiveAmount,App_Join_Products;

    @Override
    public void onStart() {
        // The push transition plays only while isCreated is set, and the flag is cleared right
        // after, so later restarts of the same instance skip the animation.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        super.onStart();
        changeFontSize(this);

        // Runs on every start, not only after creation, so coming back from another screen reloads
        // the cycle list from the server.
        getBillingCycles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag already holds when the base class onCreate
        // runs.
        UseActivityAnimation = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_membership_reg);

        // Read before updateAnalytics, which logs this header text.
        App_Join_Products = getMessage(this,"App_Join_Products");
        setHeader(App_Join_Products);
        updateAnalytics();

        // Each new creation of this screen clears the stored registration payment-done flag.
        AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE,false);
        APP_Readmore = getMessage(this,"APP_Readmore");
        APP_Readless = getMessage(this,"APP_Readless");
        // onCreate finishes before onStart, so userInfo is set by the time getBillingCycles reads
        // DISPLAY_JOIN.
        userInfo = getLoggedInUser();

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //set textview desc Property.
        txtRegDesc = (TextViewPlus) findViewById(R.id.txtRegDesc);
        txtRegDesc.setTag("donotchangefont");
        txtRegDesc.setText(getMessage(this,"App_Product_Opt"));

        txtEdit = (TextViewPlus) findViewById(R.id.imgEdit);
        txtEdit.setTag("donotchangefont");
        txtEdit.setCustomFont(this,getString(R.string.bold));
        txtEdit.setVisibility(View.VISIBLE);
        txtEdit.setText(getMessage(this,"Btn_Next"));
        txtEdit.setOnClickListener(clickListener);
        // Next starts disabled, and updateNextButton then dims it to half alpha because
        // selected_pos is still -1.
        txtEdit.setEnabled(false);
        txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
        updateNextButton();

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // alRegItems is still null here. The adapter reports zero rows until runBillingCycles
        // hands it the loaded list.
        adapter = new ItemRecyclerViewAdapter(this, alRegItems);
        recycler_view.setAdapter(adapter);

    }

    @Override
    public void updateStatusBar(){
        // On KitKat and later, the header is pushed down by the status-bar margin and the root
        // view is raised by the navigation-bar margin. Below Lollipop, FLAG_LAYOUT_NO_LIMITS is
        // also set so the window draws behind the system bars. The casts assume the header sits in
        // a LinearLayout and the root view in a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }

            RelativeLayout headerId  = (RelativeLayout) findViewById(R.id.headerId);
            LinearLayout.LayoutParams headerlayoutParams = (LinearLayout.LayoutParams) headerId.getLayoutParams();
            headerlayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            headerId.setLayoutParams(headerlayoutParams);

            LinearLayout rootView  = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rootView.setLayoutParams(params);
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only reachable once a row is tapped, since Next stays disabled until then. Request
            // code 2010 is matched in onActivityResult.
            if(view == txtEdit){
                Intent nextIntent = new Intent(MembershipRegActivity.this, MembershipProdActivity.class);
                nextIntent.putExtra("CYCLE_NAME",CYCLE_NAME);
                nextIntent.putExtra("USER_ID",GetUserID());
                startActivityForResult(nextIntent,2010);
            }
        }
    };
    /**
     * WSFor names the request that could not be sent: with "SESS_PRICE", Retry reloads the billing
     * cycles, and with "CART" it reloads the cart. Cancel only closes the dialog.
     */
    private void RetryDialog(String msg, final String WSFor){
        showAlertWithTwoButton(getMessage(this,"APP_Warning_dots"),msg, getMessage(this,"APP_Retry"), getMessage(this,"APP_Cancel"),new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                if(WSFor.equalsIgnoreCase("SESS_PRICE")) {
                    getBillingCycles();
                }else if(WSFor.equalsIgnoreCase("CART")) {
                    getUserCart();
                }else if(WSFor.equalsIgnoreCase("CART_UPDATE")){
                }
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Called when the billing-cycle request completes. The rows are read back from
     * MemberBillingCyclesDB, which was handed to the request, rather than parsed from Response
     * here.
     */
    private RunnableResponse runBillingCycles =new RunnableResponse() {

        @Override
        public void run() {
            super.run();
            if(CommonFunctions.HasValue(Response)){
                // A reply that contains ERROR_MESSAGE anywhere is ignored, and the list is left as
                // it was.
                if(!Response.contains("ERROR_MESSAGE")){
                    MemberBillingCyclesDB database = new MemberBillingCyclesDB(MembershipRegActivity.this);
                    alRegItems = database.fetchData();
                    database.close();

                    if(adapter != null) {
                        // updateList only swaps the list reference, so notifyDataSetChanged is
                        // needed to redraw the rows.
                        adapter.updateList(alRegItems);
                        adapter.notifyDataSetChanged();
                    }
                    calculateTotalPrice();

                    // Re-checks the Next button state once the 1000 ms delay below has passed
                    // after the list loads.
                    Handler afterOne = new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            updateNextButton();
                        }
                    };
                    afterOne.sendEmptyMessageDelayed(0,1000);
                }
            }
        }
    };

    /**
     * Callback for getUserCart. The request is given UserCartDB to fill, and this callback adds
     * nothing beyond the base run.
     */
    private RunnableResponse runCart = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
        }
    };
    /**
     * Handles the reply to updateUserCart. An ERROR_MESSAGE of "success" reloads the cart. Any
     * other value is treated as a message code, turned into display text and shown, and
     * SP_RegistrationModified gets the dialog that closes this screen.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {

        @Override
        public void run() {
            if(CommonFunctions.HasValue(Response)){
                String error_msg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_msg.equalsIgnoreCase("success")) {
                    getUserCart();
                } else {
                    String confirmMsgCode = error_msg;
                    // confirmMsgCode keeps the raw code, because error_msg is overwritten with
                    // display text here and the check below needs the original code.
                    error_msg = CommonActivity.getMessage(MembershipRegActivity.this, error_msg);

                    if(confirmMsgCode.equalsIgnoreCase("SP_RegistrationModified")) {
                        RegChangedDialog(error_msg);
                    }
                    else {
                       ShowAlert(error_msg);
                    }
                }
            }
        }
    };

    /**
     * The request body depends on the user: DISPLAY_JOIN true sends IS_JOIN=1, otherwise
     * IS_RENEW=1, so joining and renewing users get different cycle lists.
     */
    private void getBillingCycles(){
        if(CommonFunctions.checkNetworkRechability(this)){
            WSResponce wsResponce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData","",runBillingCycles,WSResponce.METHOD_POST);

            String sReqBody = "";
            if(userInfo.DISPLAY_JOIN) {
                sReqBody = "IS_JOIN=1";
            } else{
                sReqBody = "IS_RENEW=1";
            }
            MemberBillingCyclesDB database = new MemberBillingCyclesDB(this);
            // Clears the stored cycles before the new reply is inserted, so rows from an earlier
            // load do not linger.
            database.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(database);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingCycle),sReqBody,""));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsResponce.AddRequest(request);
            wsResponce.Start();
        }
        else{
            // With no network, no request is sent. The retry dialog tagged SESS_PRICE calls this
            // method again.
            RetryDialog(getMessage(this,"internetUnavailable"), "SESS_PRICE");
        }
    }
    /**
     * Same flow as getBillingCycles but for the user's cart, with an empty extra body and
     * UserCartDB cleared on each load. runCart is its callback.
     */
    private void getUserCart(){
        if(CommonFunctions.checkNetworkRechability(this)){
            WSResponce wsResponce = new WSResponce(this);
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData","",runCart,WSResponce.METHOD_POST);

            UserCartDB database = new UserCartDB(this);
            database.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(database);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart),"",""));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsResponce.AddRequest(request);
            wsResponce.Start();
        }
        else{
            RetryDialog(getMessage(this,"internetUnavailable"), "CART");
        }
    }
    private void calculateTotalPrice(){

    }

    /**
     * Next is usable only when a row is selected. The text colour is the same in both states, so
     * the alpha of 1 versus 0.5 is what shows the difference.
     */
    private void updateNextButton(){
        if(selected_pos >= 0){
            txtEdit.setAlpha(1f);
            txtEdit.setEnabled(true);
            txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
        }else {
            txtEdit.setAlpha(.5f);
            txtEdit.setEnabled(false);
            txtEdit.setTextColor(getColor(R.color.mainheaderButtonColor));
        }
    }

    /**
     * Posts the given request string to InsertUpdateRecord as the fourth argument of
     * getRequestBody, and the reply goes to runCartUpdate. Without a network, the retry dialog is
     * shown with the CART_UPDATE tag.
     */
    private void updateUserCart(String request){
        if(CommonFunctions.checkNetworkRechability(this)){
            WSResponce wsResponce = new WSResponce(this);
            WSRequest request1 = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord","",runCartUpdate,WSResponce.METHOD_POST);

            request1.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart),"","",request));
            request1.SetUploadJsonResponce(true);
            request1.SetReadResponse(true);
            wsResponce.AddRequest(request1);
            wsResponce.Start();
        }
        else{
            RetryDialog(getMessage(this,"internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Once the user taps OK, returns RESULT_OK with the message under "ERROR" and closes, so the
     * caller receives the message.
     */
    private void RegChangedDialog(final String sMsg){
        ShowAlertSingleButton(getMessage(this,"alertTitle"), sMsg, getMessage(this,"APP_OK"),new CustomDialog.AlertButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("ERROR",sMsg);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Shows rows of billing cycles, each with a selection bullet and an expandable description.
     * Which row is selected lives in the activity's selected_pos, not in the adapter.
     */
    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<MemberBillCycBean> arrayList;
        private String APP_To;

        public ItemRecyclerViewAdapter(Context context, ArrayList<MemberBillCycBean> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
            this.APP_To = CommonActivity.getMessage(context, "APP_To");
        }

          @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.membership_reg_row_layout, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position1) {

            // The bean and position are stored as tags on the row view, so the single click
            // listener built in ItemViewHolder can tell which row was tapped even after the holder
            // is reused.
            final MemberBillCycBean memberBillCycBeans = arrayList.get(position1);
            ((ItemViewHolder) holder).rootView.setTag(memberBillCycBeans);
            ((ItemViewHolder) holder).rootView.setTag(R.id.imgRegSelected, position1);

            ((ItemViewHolder) holder).txtTitle.setText(memberBillCycBeans.getDISPLAY_CYCLE_NAME());
            ((ItemViewHolder) holder).txtTitle.setTag("donotchangefont");
            ((ItemViewHolder) holder).txtDesc.setText(memberBillCycBeans.getDESCRIPTION());
            ((ItemViewHolder) holder).txtDesc.setTag("donotchangefont");

            ((ItemViewHolder) holder).txtDesc.setTag(R.id.contents_text_view, memberBillCycBeans.getDESCRIPTION());
            ((ItemViewHolder) holder).txtReadMore.setTag("donotchangefont");

            // The img_selected tag holds the label for this view: it starts as APP_Readmore and is
            // swapped by the toggle. Because the expanded state and its label live on the recycled
            // view, a reused holder keeps them for whatever row it shows next.
            String _label_txt = ((ItemViewHolder) holder).txtReadMore.getTag(R.id.img_selected).toString();
            ((ItemViewHolder) holder).txtReadMore.setText(_label_txt);

            // After layout, hide "read more" when the description is shown in full and not expanded
            ((ItemViewHolder) holder).txtDesc.post(new RunnableResponse() {

                @Override
                public void run() {
                    super.run();

                    String _label_txt = ((ItemViewHolder) holder).txtReadMore.getTag(R.id.img_selected).toString();
                    String sLayoutTxt = ((ItemViewHolder) holder).txtDesc.getLayout().getText().toString();
                    String sTextViewTxt = ((ItemViewHolder) holder).txtDesc.getText().toString();

                    // The link is hidden only when the laid-out text equals the full description
                    // and the row is not expanded. An expanded row keeps its Read less link even
                    // when all the text fits.
                    if (sLayoutTxt.equalsIgnoreCase(sTextViewTxt) && !_label_txt.equalsIgnoreCase(APP_Readless)) {
                        ((ItemViewHolder) holder).txtReadMore.setVisibility(View.GONE);
                    } else {
                        ((ItemViewHolder) holder).txtReadMore.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Only the row at selected_pos gets the bullet tinted with the brand colour, and every
            // other row shows the plain unselected bullet.
            if(selected_pos==position1) {
                ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_selected,Constants.brandcolor));
            }else{
                ((ItemViewHolder) holder).imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_bullet_unselected));

            }
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both give 0, so the adapter can be built before any
            // data has loaded.
            return (arrayList != null && arrayList.size()>0) ? arrayList.size() : 0;
        }

        /**
         * Swaps in the new list without notifying, so callers must call notifyDataSetChanged
         * afterwards.
         */
        public void updateList(ArrayList<MemberBillCycBean> arrayList) {
            this.arrayList = arrayList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView txtTitle,txtReadMore;
            private TextView txtDesc;
            private ImageView imgRegSelected;
            private View rootView;
            public ItemViewHolder(View v) {
                super(v);
                txtTitle = (TextView) v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");

                txtReadMore = (TextView) v.findViewById(R.id.txtReadMore);
                txtReadMore.setTag("donotchangefont");
                txtReadMore.setTag(R.id.img_selected,APP_Readmore);
                txtReadMore.setTextColor(Constants.brandcolor);
                // The listener reads txtDesc only when clicked, so assigning txtDesc further down
                // works.
                txtReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Exactly 3 visible lines counts as collapsed: the description expands to
                        // Integer.MAX_VALUE lines and the link shows Read less. Any other max-line
                        // value collapses back to 3. The tag is updated along with the text, so
                        // rebinding restores the same label.
                        if (txtDesc.getMaxLines() == 3) {
                            txtDesc.setMaxLines(Integer.MAX_VALUE);
                            txtReadMore.setText(APP_Readless);
                            txtReadMore.setTag(R.id.img_selected,APP_Readless);
                        } else {
                            txtDesc.setMaxLines(3);
                            txtReadMore.setText(APP_Readmore);
                            txtReadMore.setTag(R.id.img_selected,APP_Readmore);
                        }
                    }
                });

                txtDesc = (TextView) v.findViewById(R.id.txtDesc);
                txtDesc.setTag("donotchangefont");

                imgRegSelected = (ImageView) v.findViewById(R.id.imgRegSelected);
                rootView = v.findViewById(R.id.root_view_reg_item);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the bean and position tagged in onBindViewHolder. Every row is
                        // then redrawn, so the old bullet is cleared and the new one is set.
                        MemberBillCycBean _memberBillCycBean = (MemberBillCycBean)v.getTag();
                        CYCLE_NAME = _memberBillCycBean.getCYCLE_NAME();
                        selected_pos = (int) v.getTag(R.id.imgRegSelected);
                        adapter.notifyDataSetChanged();
                        updateNextButton();
                    }
                });
            }
        }
    }

    /**
     * Fills the view with the brand colour when enabled, or grey when not, with 5 dp corners, and
     * sets the view's enabled state to match. setBackground is used from Jelly Bean onward and
     * setBackgroundDrawable before it.
     */
    private void SetBackground(boolean isEnabled,View v){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(isEnabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gradientDrawable);
        } else {
            v.setBackgroundDrawable(gradientDrawable);
        }
        v.setEnabled(isEnabled);
    }

    /**
     * Like SetBackground, but with a white fill and a 2 px border in the brand colour or grey.
     */
    private void SetBackgroundBorder(boolean isEnabled, View v){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable.setStroke(2,isEnabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gradientDrawable);
        } else {
            v.setBackgroundDrawable(gradientDrawable);
        }
        v.setEnabled(isEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 126) {

            }
            else if(requestCode == 2010) {
                // The product screen finished with RESULT_OK, so its result data is passed through
                // to this screen's caller and this screen closes too.
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }

    @Override
    public void updateAnalytics() {
        // Logs one MEMBERSHIP CLICK event with the current GMT time, the selected source or an
        // empty string, and the header text. The database is closed right after the insert.
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("MEMBERSHIP","","","","CLICK","", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"",CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source :"","","",App_Join_Products);
        analyticsDB.close();
    }

}
