/*
 * Shows the member profiles passed in through the "profiles_data" intent extra, lets the user pick
 * one, logs in as that profile and returns its ID to the calling activity. onCreate parses the
 * extra into profileList, builds the header, then fills ll_organizations with one card per
 * profile. Tapping a card calls loginUserWithID, which posts a login request whose reply goes to
 * the startDrawingLogin callback. That callback stores the returned user, saves its ID in
 * AppSharedPref, sets RESULT_OK with a "selected_id" extra and finishes. onCreate also writes an
 * analytics row.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.LoginProfileParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class LoginSelectProfileActivity extends BaseActivity {

    private final String TAG = LoginSelectProfileActivity.class.getSimpleName();
    private TextViewPlus txt_Title_1, txt_Title_2;
    private ImageView  img_loginLogo;
    private RequestManager imageLoader;
    private LinearLayout ll_organizations;
    private ImageView img_back;
    private String App_ID_Colon;
    /**
     * Stays null when the extra is absent, so each reader here checks for null and emptiness
     * before use.
     */
    private ArrayList<UserInfo> profileList;

    private String resProfiles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select_profile);
        imageLoader = Glide.with(this);
        // Without the extra, no profile is parsed and the screen shows only the header with no
        // cards.
        if(getIntent()!=null&&getIntent().hasExtra("profiles_data")){
            resProfiles = getIntent().getStringExtra("profiles_data");
            LoginProfileParser parser = new LoginProfileParser(resProfiles);
            profileList = (ArrayList<UserInfo>) parser.GetList();
        }

        // Read before showProfiles, because each card prefixes its ID text with this value.
        App_ID_Colon = getMessage(this,"App_ID_Colon");
        updateAnalytics();

        // Must run before showProfiles, which writes into ll_organizations and would hit a null
        // view if this had not assigned it.
        initializeViewsAndSetListeners();

        showProfiles();
    }

    @Override
    public void onStart(){
        super.onStart();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Replaces the light status bar flag set in onStart while the screen is not visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void updateStatusBar(){
        // On KitKat and newer the root layout gets a bottom margin equal to the stored navigation
        // bar margin; below Lollipop FLAG_LAYOUT_NO_LIMITS is also set. The cast requires rootView
        // to sit inside a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            layout.setLayoutParams(layoutParams);
        }
    }

    protected void initializeViewsAndSetListeners(){
        img_loginLogo = findViewById(R.id.img_loginLogo);

        String loginLogo =  getOrg("ORG_LOGO");
        // The logo view is hidden when the organisation has no logo value.
        if (CommonFunctions.HasValue(loginLogo))
            imageLoader.load(loginLogo).apply(CommonFunctions.getGlideRequestOptions(this)).into(img_loginLogo);
        else
            img_loginLogo.setVisibility(View.GONE);

        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.black)));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_Title_1 = (TextViewPlus) findViewById(R.id.txt_Title_1);
        String rawText = getMessage(this,"APP_Welcome");
        // "{NAME}" in the welcome text is filled with the first profile's full name; with no
        // profiles the text is shown unchanged.
        if (profileList!=null && profileList.size()>0){
            rawText = rawText.replace("{NAME}", profileList.get(0).FULL_NAME);
        }
        txt_Title_1.setText(rawText);
        txt_Title_1.setTag("donotchangefont");
        txt_Title_2 = (TextViewPlus) findViewById(R.id.txt_Title_2);
        txt_Title_2.setText(getMessage(this,"APP_Multiple_IDs_Msg"));
        txt_Title_2.setTag("donotchangefont");

        ll_organizations = findViewById(R.id.ll_organizations);

    }

    private void showProfiles(){
        if (profileList!=null && profileList.size()>0){
            ll_organizations.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated call from adding each card twice.
            ll_organizations.removeAllViews();
            for (int i = 0 ; i< profileList.size(); i++){
                UserInfo profile = profileList.get(i);
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the item root's layout params are dropped and
                // addView below applies the LinearLayout defaults.
                View profileItem = vi.inflate(R.layout.item_login_profile_list, null);
                profileItem.setTag(profile);
                TextViewPlus txtName = (TextViewPlus) profileItem.findViewById(R.id.txt_name);
                txtName.setTag("donotchangefont");
                txtName.setText(profile.FULL_NAME);

                TextViewPlus txtProfileID = (TextViewPlus) profileItem.findViewById(R.id.txt_profile_id);
                txtProfileID.setTag("donotchangefont");
                txtProfileID.setText(App_ID_Colon +" "+ profile.ID);

                TextViewPlus txtCompany = (TextViewPlus) profileItem.findViewById(R.id.txt_company);
                txtCompany.setTag("donotchangefont");
                if (CommonFunctions.HasValue(profile.COMPANY)){
                    txtCompany.setText(profile.COMPANY);
                    txtCompany.setVisibility(View.VISIBLE);
                }
                else
                    txtCompany.setVisibility(View.GONE);

                // The divider is hidden only under the last card; with three profiles, cards 0 and
                // 1 show it and card 2 does not.
                if(i==profileList.size()-1){
                    profileItem.findViewById(R.id.item_divider).setVisibility(View.GONE);
                }
                else{
                    profileItem.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);
                }

                ImageView imageOrg = profileItem.findViewById(R.id.img_org);

                // The initial comes from the first of first, last and full name that has a value.
                // For example, an empty FIRST_NAME and a LAST_NAME of "Smith" give "S", and no
                // usable name leaves "#".
                String nameToShow = "";
                if (CommonFunctions.HasValue(profile.FIRST_NAME)) {
                    nameToShow = profile.FIRST_NAME;
                } else if (CommonFunctions.HasValue(profile.LAST_NAME)) {
                    nameToShow = profile.LAST_NAME;
                } else if (CommonFunctions.HasValue(profile.FULL_NAME)) {
                    nameToShow = profile.FULL_NAME;
                }

                String letter = "#";
                if (CommonFunctions.HasValue(nameToShow)) {
                    letter = nameToShow.trim().substring(0, 1);
                }

                // A round initial badge, coloured from the letter, serves as both placeholder and
                // error image, so the card shows the initial while the picture loads or if it
                // fails.
                TextDrawable textDrawable = TextDrawable.builder()
                                .beginConfig()
                                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                                .endConfig()
                                .buildRound(letter, MemberInitialColor.getColor(letter));


                imageLoader.load(profile.cPICTURE)
                        .placeholder(textDrawable)
                        .error(textDrawable)
                        .circleCrop()
                        .into(imageOrg);

                MaterialCardView cardCompanyLogo = profileItem.findViewById(R.id.card_profile_item);
                // The profile is kept as the card's tag so the listener reads it back from the
                // clicked view instead of capturing the loop variable.
                cardCompanyLogo.setTag(profile);
                cardCompanyLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo profileInfo = (UserInfo)v.getTag();
                        loginUserWithID(profileInfo.ID);
                    }
                });

                ll_organizations.addView(profileItem);
            }
        }
    }

    /**
     * When the network is reachable, the tapped ID is stored on the callback and a POST with a
     * progress dialog is sent to the LoginAuth endpoint, its body built from getLoginParam with
     * only the ID filled in. Without network an alert is shown and nothing is sent.
     */
    public void loginUserWithID(String userID){
        if (checkNetworkRechability()){
            startDrawingLogin.object = userID;
            WSResponce responce = new WSResponce(this);
            WSRequest request = new WSRequest(
                    Constants.WSUrl + "/" + getString(R.string.LoginAuth),"",
                    startDrawingLogin, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(userID, "", "")));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.showProgressDialog(true);
            responce.Start();
        }
        else
            ShowAlert(getMessage(this,"internetUnavailable"));
    }

    protected RunnableResponse startDrawingLogin = new RunnableResponse() {

        @Override
        public void run() {
            // A reply counts as success only when it is non-empty and contains no "ERROR_MESSAGE".
            // Any other reply does nothing here, so the user stays on the list.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserInfoParser parser = new UserInfoParser(LoginSelectProfileActivity.this);
                parser.SetResponse(Response);
                // Records are inserted before the lookup so getUserFromID can find the user; the
                // ID comes from the response, not from the tapped card.
                parser.InsertRecodsFromResponce();
                String userID = parser.getString("ID");
                UserInfo userInfo =  parser.getUserFromID(userID);
                parser.close();
                AppSharedPref.putString(AppSharedPref.UserID, userID);
                Intent intent = new Intent();
                intent.putExtra("selected_id",userInfo.ID);
                // The caller receives the ID of the user the response returned, under
                // "selected_id".
                setResult(RESULT_OK,intent);

                finish();
            }
        }
    };


    @Override
    public void updateAnalytics(){

        // Records a LOGIN CLICK event for the "User List" screen, timestamped in GMT; the database
        // is closed right after the insert.
        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("LOGIN", "", "", "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", "", "User List");
        analyticsDB.close();
    }
}
