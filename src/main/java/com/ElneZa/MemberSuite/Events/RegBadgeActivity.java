/*
 * Shows the signed-in attendee's badge for an event registration and lets the user edit it, or
 * save it and go on to checkout. onCreate binds the views and calls refreshUserData, which loads
 * the local user record and then asks the server for any stored badge; runData parses that reply
 * into infoBean and calls showData, which fills the badge from infoBean or falls back to the local
 * user. The Edit button sends the current badge text to RegBadgeMaintenanceActivity, and
 * onActivityResult writes the returned values back into the same text views. Next builds badge XML
 * from those views and posts it through updateData; runCartUpdate then opens CheckoutActivity, and
 * a successful payment result finishes this screen with RESULT_OK.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.RegBadgeBean;
import com.ElneZa.MemberSuite.bean.RegistrationBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.RegBadgeParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.flexbox.FlexboxLayout;

import java.util.regex.Pattern;

/**
 * The badge text views are the working copy of the badge: Next and Edit both read their values
 * back from the views, not from infoBean or User.
 */
public class RegBadgeActivity  extends BaseActivity {

	private MaterialButtonPlus btn_next;
	private RelativeLayout rl_content;
	private ConstraintLayout cl_card_main;
	private LinearLayout ll_card_content;
	private ImageView img_card;
	private TextViewPlus txtDivide,txtFirstName, txtFullName,txtCompany,txtCity, txtState,txtEdit;
	/**
	 * Local user record, read by ID in refreshUserData; showData uses it only when the server gave
	 * no badge with an ID.
	 */
	private UserInfo User = null;
	/**
	 * BILL_BALANCE is copied from selectedRegBean and stays null without it; APP_Badge is the
	 * localized header text and is also the last field of the analytics row.
	 */
	private String BILL_BALANCE,APP_Badge;
	/**
	 * Comes from the SELECTED_BEAN intent extra, may be null, and is passed on unchanged to the
	 * edit and checkout screens.
	 */
	private RegistrationBean selectedRegBean;
	/**
	 * Set only by runData; stays null until the badge response arrives, or when that response held
	 * ERROR_MESSAGE.
	 */
	private RegBadgeBean infoBean;


	@Override
	public void onStart()
	{
		// The first start after creation uses the left-in animation; clearing isCreated makes each
		// later start use the right-in pair.
		if (isCreated) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		isCreated = false;
		super.onStart();
		changeFontSize(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private final String TAG = RegBadgeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UseActivityAnimation = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_badge_activity);
		// APP_Badge has to be read before updateAnalytics below, because the analytics row
		// includes it.
		APP_Badge = getMessage(this, "APP_Badge");
		setHeader(APP_Badge);

		// Both the intent and its extras are checked for null; without SELECTED_BEAN,
		// selectedRegBean and BILL_BALANCE stay null.
		if (null != getIntent() && null != getIntent().getExtras())
			if (getIntent().getExtras().containsKey("SELECTED_BEAN"))
				selectedRegBean = (RegistrationBean) getIntent().getSerializableExtra("SELECTED_BEAN");
		updateAnalytics();
		if(selectedRegBean != null){
			BILL_BALANCE = selectedRegBean.getBILL_BALANCE();
		}
		txtEdit = findViewById(R.id.imgSave);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		txtFirstName = findViewById(R.id.txt_first_name);
		txtFullName = findViewById(R.id.txt_full_name);
		txtState = findViewById(R.id.txt_state);
		txtDivide = findViewById(R.id.txtDivide);
		txtCity = findViewById(R.id.txt_city);
		txtCompany = findViewById(R.id.txt_company);
		ll_card_content = findViewById(R.id.ll_card_content);
		cl_card_main = findViewById(R.id.cl_card_main);
		rl_content = findViewById(R.id.rl_content);
		// The content background is the round badge drawable tinted with the event brand colour.
		rl_content.setBackground(GetDrawableMutate(R.drawable.round_badge_bg, Constants.Eventbrandcolor));

		img_card = findViewById(R.id.img_card);
		btn_next = findViewById(R.id.btn_next);

		txtFirstName.setTag("donotchangefont");
		txtFullName.setTag("donotchangefont");
		txtState.setTag("donotchangefont");
		txtDivide.setTag("donotchangefont");
		txtCity.setTag("donotchangefont");
		txtCompany.setTag("donotchangefont");
		btn_next.setTag("donotchangefont");
		btn_next.setText(getMessage(this,"Btn_Next"));
		btn_next.setBackgroundColor(Constants.Eventbrandcolor);
		btn_next.setOnClickListener(clickListener);

		txtEdit.setCustomFont(this, getString(R.string.semi_bold));
		txtEdit.setText(getMessage(this, "APP_Edit"));
		txtEdit.setVisibility(View.VISIBLE);
		txtEdit.setOnClickListener(clickListener);
		// Runs last because its response path calls showData, which writes into the views bound
		// above.
		refreshUserData();
	}

	// Tune badge text sizes and margins for particular screen densities
	private void adjustLayout() {
		// Masking keeps only the size bits of screenLayout so it can be compared with
		// SCREENLAYOUT_SIZE_NORMAL.
		int screenSize = getResources().getConfiguration().screenLayout;
		screenSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		LinearLayout.LayoutParams params;
		int margin,topmaragin;
		// The branches are exclusive and the first match wins: a 1080x1920 screen at density 3.0
		// takes this branch, while a 1080x2340 screen at 480 dpi fails the height test and can
		// only reach the third branch.
		if(metrics.density == 3.0 && metrics.widthPixels == 1080 && metrics.heightPixels < 2000) {
			txtFirstName.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			txtFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			txtState.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			margin = CommonFunctions.convertDpToPixel(10,this);
			topmaragin = CommonFunctions.convertDpToPixel(5,this);
			// These casts assume each view sits in a LinearLayout; any other parent throws
			// ClassCastException.
			params = (LinearLayout.LayoutParams)  txtFullName.getLayoutParams();
			params.setMargins(margin, margin, margin, 0);
			txtFullName.setLayoutParams(params);
			params = (LinearLayout.LayoutParams)  txtCompany.getLayoutParams();
			params.setMargins(margin, topmaragin, margin, 0);
			txtCompany.setLayoutParams(params);
			FlexboxLayout   cityState = findViewById(R.id.ll_city_state);
			params = (LinearLayout.LayoutParams)  cityState.getLayoutParams();
			params.setMargins(margin, 0, margin, margin);
			cityState.setLayoutParams(params);
		}else if(metrics.densityDpi == 420 || metrics.densityDpi == 560){
			txtFirstName.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
			txtFullName.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
			txtCompany.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			txtCity.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			txtState.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			margin = CommonFunctions.convertDpToPixel(10,this);
			topmaragin = CommonFunctions.convertDpToPixel(5,this);
			params = (LinearLayout.LayoutParams)  txtFullName.getLayoutParams();
			params.setMargins(margin, margin, margin, 0);
			txtFullName.setLayoutParams(params);
			params = (LinearLayout.LayoutParams)  txtCompany.getLayoutParams();
			params.setMargins(margin, topmaragin, margin, 0);
			txtCompany.setLayoutParams(params);
			FlexboxLayout   cityState = findViewById(R.id.ll_city_state);
			params = (LinearLayout.LayoutParams)  cityState.getLayoutParams();
			params.setMargins(margin, 0, margin, margin);
			cityState.setLayoutParams(params);
		}else if(metrics.densityDpi >= 480 && screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			ConstraintLayout.LayoutParams constraintLayoutParams;
			constraintLayoutParams = (ConstraintLayout.LayoutParams)cl_card_main.getLayoutParams();
			margin = CommonFunctions.convertDpToPixel(40,this);
			constraintLayoutParams.setMargins(margin, 0, margin, CommonFunctions.convertDpToPixel(40,this));
			cl_card_main.setLayoutParams(constraintLayoutParams);
		}
	}

	@Override
	public void updateStatusBar() {
		// From KitKat on, the header is pushed down by the status-bar margin and the root view
		// lifted by the navigation-bar margin; before Lollipop the no-limits flag also lets the
		// window draw under the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			RelativeLayout headerId = findViewById(R.id.headerId);
			LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)headerId.getLayoutParams();
			linearLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
			headerId.setLayoutParams(linearLayoutParams);
			LinearLayout rootView = findViewById(R.id.rootView);
			FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)rootView.getLayoutParams();
			frameLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
			rootView.setLayoutParams(frameLayoutParams);
		}
	}

	/**
	 * The local lookup is synchronous and the parser is closed before the network call; showData
	 * runs only from runData, so when offline the badge is left unfilled and the retry prompt
	 * appears instead.
	 */
	private void refreshUserData()
	{		
		UserInfoParser cur = new UserInfoParser(RegBadgeActivity.this);
		User = cur.getUserFromID(GetUserID());
		cur.close();
		getBadgeData();
	}
	/**
	 * Server data wins only when infoBean has an ID; otherwise User is used, and with neither the
	 * views keep their layout text. A blank field never clears text that is already set.
	 */
	private void showData(){
		if (infoBean != null && CommonFunctions.HasValue(infoBean.getID())){
			String fullName = "";
			if (CommonFunctions.HasValue(infoBean.getFIRST_NAME())){
				txtFirstName.setText(infoBean.getFIRST_NAME());
				fullName = infoBean.getFIRST_NAME();
			}
			if (CommonFunctions.HasValue(infoBean.getLAST_NAME())){
				// First "Ann" and last "Lee" give "Ann Lee"; with no first name the result is just
				// "Lee", with no leading space.
				if (CommonFunctions.HasValue(fullName)) fullName += " ";
				fullName += infoBean.getLAST_NAME();
			}
			txtFullName.setText(fullName);
			if (CommonFunctions.HasValue(infoBean.getCOMPANY()))
				txtCompany.setText(infoBean.getCOMPANY());

			// The ", " suffix is added only when a state follows, so "Austin, " plus "TX" reads
			// "Austin, TX"; both click paths strip it again.
			if (CommonFunctions.HasValue(infoBean.getCITY())) {
				if(CommonFunctions.HasValue(infoBean.getSTATE()))
					txtCity.setText(infoBean.getCITY() + ", ");
				else
					txtCity.setText(infoBean.getCITY());
			}

			if (CommonFunctions.HasValue(infoBean.getSTATE()))
				txtState.setText(infoBean.getSTATE());
		} else if (User != null) {
			if (CommonFunctions.HasValue(User.FIRST_NAME))
				txtFirstName.setText(User.FIRST_NAME);

			// The fallback uses FULL_NAME as stored rather than joining the first and last names.
			if (CommonFunctions.HasValue(User.FULL_NAME))
				txtFullName.setText(User.FULL_NAME);


			if (CommonFunctions.HasValue(User.COMPANY))
				txtCompany.setText(User.COMPANY);

			if (CommonFunctions.HasValue(User.CITY)) {
				if(CommonFunctions.HasValue(User.STATE_PROVINCE))
					txtCity.setText(User.CITY + ", ");
				else
					txtCity.setText(User.CITY);
			}

			if (CommonFunctions.HasValue(User.STATE_PROVINCE))
				txtState.setText(User.STATE_PROVINCE);			
		}

		// adjustLayout runs after the text is set, on every badge response.
		calculateTotalPrice();
		adjustLayout();
	}

	private void calculateTotalPrice()
	{
		// A BILL_BALANCE that is not a number throws NumberFormatException here.
		if (CommonFunctions.HasValue(BILL_BALANCE))
			Float.parseFloat(BILL_BALANCE);

		UserSessionPriceDB db = new UserSessionPriceDB(RegBadgeActivity.this);
		db.getTotalPrice();
		db.close();
	}

	/**
	 * Posts the badge XML to InsertUpdateRecord under the SaveUserBadge request name;
	 * runCartUpdate handles the reply, and with no network a retry prompt is shown instead.
	 */
	private void updateData(String bodyBadgeXML){
		if (CommonFunctions.checkNetworkRechability(this)) {
			WSResponce req = new WSResponce(this);

			WSRequest Request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
			Request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.SaveUserBadge), "", "", bodyBadgeXML));
			Request.SetUploadJsonResponce(true);
			Request.SetReadResponse(true);

			req.AddRequest(Request);
			req.Start();
		} else {
			RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
		}
	}

	/**
	 * Posts a GetData request built from the user ID and event code and asks for a string reply,
	 * which goes to runData.
	 */
	private void getBadgeData() {
		if (CommonFunctions.checkNetworkRechability(this)) {
			WSResponce responce = new WSResponce(this);
			WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runData,
					WSResponce.METHOD_POST);
			String ws_GETBADGE = CommonFunctions.getRegBadgeParam(GetUserID(),GetEventCode());
			req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.SaveUserBadge), "", ws_GETBADGE));
			req.SetUploadJsonResponce(true);
			req.SetNeedStringResponce(true);
			responce.AddRequest(req);
			responce.Start();
		} else {
			RetryDialog(getMessage(this, "internetUnavailable"), "CART_UPDATE");
		}
	}
	
	/**
	 * Both buttons dismiss the warning; WSFor names the request the prompt was raised for, and
	 * both callers pass CART_UPDATE.
	 */
	private void RetryDialog(String msg, final String WSFor) {
		showAlertWithTwoButton(getMessage(this,"APP_Warning_dots"), msg, getMessage(this,"APP_Retry"), getMessage(this,"APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
			@Override
			public void onPositiveButtonClick(Dialog dialog) {
				dialog.dismiss();
				if (WSFor.equalsIgnoreCase("CART_UPDATE")) {
				}
			}

			@Override
			public void onNegativeButtonClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}

    /**
     * Fills the view with the brand colour when selected and grey otherwise, with 5dp corners, and
     * enables the view only when selected; API 16 and up use setBackground, older versions
     * setBackgroundDrawable.
     */
    private void SetBackground(boolean isSelected, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isSelected ?Constants.Eventbrandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(Float.valueOf("5"), this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(shape);
        else
            view.setBackgroundDrawable(shape);
		view.setEnabled(isSelected);

    }

    /**
     * Same as SetBackground but with a white fill and a 2px border in brand colour or grey.
     */
    private void SetBackgroundBorder(boolean isSelected, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#FFFFFF"));
        shape.setStroke(2, isSelected ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(Float.valueOf("5"), this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(shape);
        else
            view.setBackgroundDrawable(shape);
		view.setEnabled(isSelected);
    }

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (view == btn_next) {
				String mFirstName = txtFirstName.getText().toString().trim();
				// The last name is recovered by stripping the first name out of the full-name
				// line, using replaceFirst with the first name quoted as literal text. With first
				// "Ann" and full "Ann Annis", only the leading "Ann" is removed and the result is "Annis".
				String mLastName = txtFullName.getText().toString().replaceFirst(Pattern.quote(txtFirstName.getText().toString()), "").trim();
				String mCompanyName = txtCompany.getText().toString().trim();
				String mCity = txtCity.getText().toString().trim();
				// After trimming, "Austin, " becomes "Austin," and only a comma in the last
				// position is cut, giving "Austin"; "Austin, TX" is left whole.
				if(mCity.contains(",") && mCity.indexOf(",") == mCity.length() - 1){
					mCity = mCity.substring(0,mCity.indexOf(","));
				}
				String mState = txtState.getText().toString().trim();
				// The badge is built from the views, so values returned by the edit screen are the
				// ones saved.
				String bodyBadgeXML = CommonFunctions.getBadgeXMLForCheckout(mCompanyName, mCity, mFirstName, mLastName, GetUserID(), GetEventCode(), mState);
				updateData(bodyBadgeXML);
			} else if (view == txtEdit) {
				// Same literal first-name strip as the Next path.
				String mLastName = txtFullName.getText().toString().replaceFirst(Pattern.quote(txtFirstName.getText().toString()), "").trim();

				Intent intent = new Intent(RegBadgeActivity.this, RegBadgeMaintenanceActivity.class);
				intent.putExtra("SELECTED_BEAN", selectedRegBean);
				intent.putExtra("FIRST_NAME", txtFirstName.getText().toString());
				intent.putExtra("LAST_NAME", mLastName);
				intent.putExtra("COMPANY", txtCompany.getText().toString());
				String mSCity = txtCity.getText().toString();
				// This text is not trimmed, so the check looks for ", " as the last two
				// characters: "Austin, " becomes "Austin".
				if(mSCity.contains(",") && mSCity.indexOf(", ") == mSCity.length() - 2) {
					mSCity = mSCity.substring(0, mSCity.indexOf(", "));
				}
				intent.putExtra("CITY",mSCity);
				intent.putExtra("STATE", txtState.getText().toString());
				// The edited values come back through onActivityResult under REG_BADGE_EDIT.
				startActivityForResult(intent, Constants.REG_BADGE_EDIT);
			}
		}
	};
	
	
	private RunnableResponse runCartUpdate = new RunnableResponse() {

		@Override
		public void run() {
			// An empty reply does nothing, so the user stays on this screen.
			if (CommonFunctions.HasValue(Response)) {
				String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				String errorcode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
				// The alert appears only when the code is not "00" and the message is not
				// "success"; code "00" with any message, or message "success" with any code, goes
				// on to checkout.
				if(!errorcode.equalsIgnoreCase("00") && !errorMessage.equalsIgnoreCase("success"))
					ShowAlert(errorMessage);
				else {
					Intent intent = new Intent(RegBadgeActivity.this, CheckoutActivity.class);
					intent.putExtra("SELECTED_BEAN", selectedRegBean);
					startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
				}
			}
		}
	};

	
	private RunnableResponse runData = new RunnableResponse() {

		@Override
		public void run() {

			// A reply containing ERROR_MESSAGE leaves infoBean as it was, but showData still runs,
			// so the local user data is shown.
			if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
				RegBadgeParser parser = new RegBadgeParser(Response);
				infoBean = parser.GetInfo();
			}
			showData();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A completed payment passes its result data up and closes this screen.
		if (requestCode == Constants.REG_PAYMENT_REQUEST && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}else if (requestCode == Constants.REG_BADGE_EDIT && resultCode == RESULT_OK){
			// A null intent leaves the badge unchanged.
			if(data == null){
				return;
			}
			String mBadgeName = "";
			if(data.hasExtra("FIRST_NAME")){
				txtFirstName.setText(data.getStringExtra("FIRST_NAME"));
				// The full name is rebuilt as first name, a space, then last name; with only
				// FIRST_NAME "Ann" it becomes "Ann " and with neither extra it is set to empty
				// text.
				mBadgeName = data.getStringExtra("FIRST_NAME") + " ";
			}
			if(data.hasExtra("LAST_NAME")){
				mBadgeName = mBadgeName + data.getStringExtra("LAST_NAME");
			}
			txtFullName.setText(mBadgeName);

			if(data.hasExtra("COMPANY")){
				txtCompany.setText(data.getStringExtra("COMPANY"));
			}
			// The same ", " suffix rule as showData applies, so the click paths can strip it
			// again.
			if(data.hasExtra("CITY")) {
				if (data.hasExtra("STATE"))
					txtCity.setText(data.getStringExtra("CITY") + ", ");
				else
					txtCity.setText(data.getStringExtra("CITY"));
			}
			if(data.hasExtra("STATE")){
				txtState.setText(data.getStringExtra("STATE"));
			}
		}
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB analyticsDB = new AnalyticsDB(this);
		// Records one click row with the event code, a GMT timestamp, the selected source or an
		// empty string, and the badge header label.
		analyticsDB.InsertAnalytics("EVENT", "REGISTRATION", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "","", APP_Badge);
		analyticsDB.close();
	}
}
