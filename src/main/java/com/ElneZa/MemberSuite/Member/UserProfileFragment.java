/*
 * Shows the signed-in member's profile screen. It fetches the profile and the member's
 * organization list from the web service, lets a parser and a database object store the answers,
 * then reads them back and fills each section of the layout. On the first resume, Continue also
 * redraws from cached data about 100 ms later. onViewCreated starts getProfileData, whose
 * callbacks runProfile and runOrgList lead to refreshProfile and refreshOrgList; refreshProfile
 * must load User before showData, because showData and most show methods dereference it. The
 * screen also handles logout, login-as and switch-to-admin through LoginUser and
 * startDrawingLogin, account deletion with an OTP round trip, and membership purchase, which
 * clears the server cart before runCartStatus opens a membership screen. runCartUpdate.object
 * carries a string between the cart request builders and both cart callbacks.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MembershipOrderDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.Events.ShowQRCode;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.MemberCard;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.UserOrganizationInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.repositories.ResourceLibRepository;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the buttons bound in initializeViewsAndSetListeners and as
 * the pull-to-refresh listener. onClick dispatches on the view id, and onRefresh both re-fetches
 * the profile and pushes any pending membership order.
 */
public class UserProfileFragment extends MainFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh spinner. runProfile and the offline branch of getProfileData both stop it,
     * so it cannot stay spinning after a refresh attempt ends either way.
     */
    private MySwipeRefreshLayout swipeContainer;
    /**
     * Visibility of the login-as, switch-admin, logout and delete buttons is set in showData and
     * showAccDeleteStatus; each call to initializeViewsAndSetListeners rebinds them to the current
     * view.
     */
    protected MaterialButton btn_refresh,btn_login_as, btn_logout, btn_delete_acc, btn_switch_admin;

    protected ImageView imgUser, img_qr;

    /**
     * Most of these text views get the "donotchangefont" tag when they are bound, and their texts
     * come from localized messages through getMessage rather than string resources.
     */
    protected TextView txt_user_name, txt_delete_msg, txt_company, txt_org_list, txt_preferences_privacy, txt_preferences_connect,
            txt_member_ship_info, txt_demographics, txt_biography, txt_contact_info, txt_bio_desc, txt_help_instr_desc,
            txtUser, txtShowQRCode, txtShowMem;
    /**
     * Despite its name this is a button: the join or renew action whose label, target URL and
     * visibility are chosen in showRenewOption.
     */
    protected MaterialButton txt_member_ship;
    protected LinearLayout ll_contact_info, ll_contact, ll_organizations,
            ll_org_list, ll_membership_info, ll_membership, ll_display_pref_privacy, ll_display_pref_connect, ll_demographic_info;

    protected ImageView img_edit, img_circle_border, img_membership_card, imgItem;
    protected TextView txtText;

    /**
     * Flags and labels read from getMessage when sections are drawn. Each flag is compared with
     * "1", ignoring case, to decide whether a privacy line may appear; APP_Renew_Membership is the
     * label for the renew links in the organization rows.
     */
    protected String App_ShowAddress, APP_SPRES_HOME_ADD, APP_Renew_Membership, APP_SPRES_WORK_PHONE, APP_SPRES_HOME_PHONE, App_ShowContactPhone;
    private String APP_SPRES_OTHR_ADD, APP_SPRES_WORK_ADD;
    /**
     * Profile record loaded from the local parser by refreshProfile. It is null until that runs,
     * and stays null if no record matches the current user id, in which case nothing is redrawn.
     */
    protected UserInfo User = null;
    /**
     * Analytics name sent when the membership button is tapped. showRenewOption sets it to "Renew"
     * or "Join"; it stays empty when join or renew is disabled for the user.
     */
    protected String Module;
    /**
     * Created in the constructor with no Looper argument, so it posts to the looper of the thread
     * that built the fragment; onResume uses it to delay Continue.
     */
    Handler mHandler;

    /**
     * Organizations read from UserOrganizationDB. refreshProfile and refreshOrgList replace the
     * whole list, and showOrganizationList rebuilds its rows from it.
     */
    private ArrayList<UserOrganizationInfo> orgList;
    View divider_bottom_line;
    RelativeLayout ll_qrcode, ll_membershipCard;
    private CustomInputEditText edit_login_id, edit_otp;
    private CustomTextInputLayout til_login_id, til_otp;
    /**
     * Shared by showLoginAsDialog and showOTPDialog. Each of them assigns a new dialog here, and
     * the button listeners dismiss whatever this field holds when they run.
     */
    private Dialog dialog;
    /**
     * Current organization settings, fetched again on each view bind; showHelpInstructionDesc
     * reads its help text from here.
     */
    private OrganizationInfo organizationInfo;

    /**
     * True after construction and again when the tab stack is restored. onResume uses it to apply
     * font sizes and schedule Continue only once per presentation, then clears it.
     */
    private boolean firsttime;
    private List<MemberCard> membCardList = new ArrayList<>();
    /**
     * Set by startDrawingLogin after the signed-in account changes and reset in onViewCreated; the
     * imgCancel case in onClick finishes only while it is true.
     */
    private boolean isLoginChanged = false;

    /**
     * Callback for the profile request queued in getProfileData. It stops the spinner whatever the
     * outcome, and reloads only on success while the fragment still has a view, because
     * refreshProfile rebinds views through getView().
     */
    private RunnableResponse runProfile = new RunnableResponse() {
        @Override
        public void run() {

            swipeContainer.setRefreshing(false);
            if (isSuccess && getView() != null) {
                refreshProfile();
            }
        }
    };

    /**
     * Callback for the organization request. It does not look at isSuccess; it simply reloads
     * orgList from the database that the request was given and redraws the organization section
     * alone.
     */
    private RunnableResponse runOrgList = new RunnableResponse() {
        @Override
        public void run() {
            refreshOrgList();
        }
    };

    /**
     * Starts with no user and an empty analytics module, with firsttime set so that the first
     * onResume schedules a redraw from cached data.
     */
    public UserProfileFragment(){
        User = null;
        firsttime = true;
        Module = "";
        mHandler = new  Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container; the fragment framework attaches the returned view itself.
        View MainView = inflater.inflate(R.layout.fragment_user_profile, null);
        trackView("User Profile");

        // Records a PROFILE/CLICK analytics row stamped with the current GMT time in
        // yyyy-MM-dd'T'HH:mm:ss form, then closes the database straight away.
        AnalyticsDB analytics = new AnalyticsDB(getContext());
        analytics.InsertAnalytics("PROFILE", "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        analytics.close();

        // Stores false in the showAdds preference while the profile opens; onResume also calls
        // stopAdd on every resume.
        AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
        ChangeFontSize = true;
        return MainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts with no account switch recorded, so imgCancel will not finish the
        // screen until a login-as succeeds.
        isLoginChanged = false;
        TextView txtCancel = (TextView) getContext().findViewById(R.id.imgCancel);

        // Views must be bound before getProfileData runs, because its offline branch calls
        // swipeContainer.setRefreshing and its callbacks redraw those views.
        initializeViewsAndSetListeners(view);
        getProfileData(false);//To call WS at launch time.
    }

    @Override
    public void ShowButtons(){
        // Shows the back button when the current tab holds more than one fragment, meaning this
        // profile sits above another screen; otherwise the home screen hides it.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            ShowBackButtonInBoth();
        else if (getHomeInstance() != null)
            getHomeInstance().HideBackButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        GetDrawable(R.drawable.ic_member_ship, Constants.brandcolor);
        // img_edit belongs to the host activity's layout, not this fragment's; it is shown here
        // only when no detail fragment is open over the profile.
        if(img_edit != null){

            if (detail == null){
                img_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up every view, applies localized texts and brand colors, and registers the listeners.
     * It runs from onViewCreated and again from refreshProfile before each showData, so it must
     * stay repeatable: each call only reassigns fields, tags and listeners on the given view,
     * which must not be null.
     */
    protected void initializeViewsAndSetListeners(View view){
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        // Found through the host context rather than the fragment view, since the edit icon is
        // part of the activity's toolbar area.
        img_edit = (ImageView) getContext().findViewById(R.id.img_edit);

        // The edit icon is revealed only when this fragment is on top of its tab stack; onStart
        // shows it again when no detail is open, and onDestroy hides it.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof UserProfileFragment ){
            img_edit.setVisibility(View.VISIBLE);
        }
        img_edit.setOnClickListener(this);

        // The assignment inside the call binds btn_refresh before it is tinted, and the lines
        // after it rely on that field being set.
        ViewCompat.setBackgroundTintList(btn_refresh = (MaterialButton) view.findViewById(R.id.btn_refresh), ColorStateList.valueOf(Constants.brandcolor));
        btn_refresh.setText(getMessage(getContext(), "APP_Refresh"));
        btn_refresh.setOnClickListener(this);

        ViewCompat.setBackgroundTintList(btn_login_as = (MaterialButton) view.findViewById(R.id.btn_login_as), ColorStateList.valueOf(Constants.brandcolor));
        btn_login_as.setTag("donotchangefont");
        btn_login_as.setText(getMessage(getContext(), "APP_Login_As"));
        btn_login_as.setOnClickListener(this);

        // Switch-to-admin is drawn as an outlined button, white fill with brand-colored stroke and
        // text, to set it apart from the filled login-as button.
        ViewCompat.setBackgroundTintList(btn_switch_admin = (MaterialButton) view.findViewById(R.id.btn_switch_admin), ColorStateList.valueOf(getResources().getColor(R.color.white)));
        btn_switch_admin.setTag("donotchangefont");
        btn_switch_admin.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));
        btn_switch_admin.setTextColor(Constants.brandcolor);
        btn_switch_admin.setText(getMessage(getContext(), "APP_Switch_To_Admin"));
        btn_switch_admin.setOnClickListener(this);

        btn_logout = (MaterialButton) view.findViewById(R.id.btn_logout);
        btn_logout.setTag("donotchangefont");
        btn_logout.setText(getMessage(getContext(), "APP_Logout"));
        btn_logout.setOnClickListener(this);

        btn_delete_acc = (MaterialButton) view.findViewById(R.id.btn_delete_acc);
        btn_delete_acc.setTag("donotchangefont");
        btn_delete_acc.setText(getMessage(getContext(), "APP_btn_deletion"));
        btn_delete_acc.setOnClickListener(this);


        img_membership_card = (ImageView) view.findViewById(R.id.img_membership_card);
        imgUser = (ImageView) view.findViewById(R.id.img_user);
        img_circle_border = (ImageView) view.findViewById(R.id.img_circle_border);

        txtUser = (TextView) view.findViewById(R.id.txt_user);
        txtUser.setTag("donotchangefont");
        txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");
        txt_delete_msg = (TextView) view.findViewById(R.id.txt_delete_msg);
        txt_delete_msg.setTag("donotchangefont");
        txt_delete_msg.setText(getMessage(getContext(), "APP_Deletion_Req_Msg"));

        txt_company = (TextView) view.findViewById(R.id.txt_company);
        txt_company.setTag("donotchangefont");
        txt_org_list = (TextView) view.findViewById(R.id.txt_org_list);
        txt_org_list.setTag("donotchangefont");
        txt_biography = (TextView) view.findViewById(R.id.txt_biography);
        txt_biography.setTag("donotchangefont");
        txt_bio_desc = (TextView) view.findViewById(R.id.txt_bio_desc);
        txt_bio_desc.setTag("donotchangefont");
        txt_member_ship = (MaterialButton) view.findViewById(R.id.txt_member_ship);
        txt_member_ship.setTag("donotchangefont");
        txtShowMem = (TextView) view.findViewById(R.id.txt_show_mem);
        txtShowMem.setTag("donotchangefont");
        txt_contact_info = (TextView) view.findViewById(R.id.txt_contact_info);
        txt_contact_info.setTag("donotchangefont");
        txt_member_ship_info = (TextView) view.findViewById(R.id.txt_member_ship_info);
        txt_member_ship_info.setTag("donotchangefont");
        txt_demographics = (TextView) view.findViewById(R.id.txt_demographics);
        txt_demographics.setTag("donotchangefont");
        txt_preferences_privacy = (TextView) view.findViewById(R.id.txt_preferences_privacy);
        txt_preferences_privacy.setTag("donotchangefont");
        txt_preferences_connect = (TextView) view.findViewById(R.id.txt_preferences_connect);
        txt_preferences_connect.setTag("donotchangefont");

        ll_contact_info = (LinearLayout) view.findViewById(R.id.ll_contact_info);
        ll_contact = (LinearLayout) view.findViewById(R.id.ll_contact);
        ll_organizations = (LinearLayout) view.findViewById(R.id.ll_organizations);
        ll_org_list = (LinearLayout) view.findViewById(R.id.ll_org_list);
        ll_membership_info = (LinearLayout) view.findViewById(R.id.ll_membership_info);
        ll_membership = (LinearLayout) view.findViewById(R.id.ll_membership);
        ll_display_pref_privacy = (LinearLayout) view.findViewById(R.id.ll_display_pref_privacy);
        ll_display_pref_connect = (LinearLayout) view.findViewById(R.id.ll_display_pref_connect);
        ll_demographic_info = (LinearLayout) view.findViewById(R.id.ll_demographic_info);

        txt_help_instr_desc = (TextView) view.findViewById(R.id.txt_help_instr_desc);
        txt_help_instr_desc.setTag("donotchangefont");
        divider_bottom_line = view.findViewById(R.id.divider_bottom_line);
        ll_qrcode = (RelativeLayout) view.findViewById(R.id.ll_qrcode);
        ll_membershipCard = (RelativeLayout) view.findViewById(R.id.ll_membershipCard);
        txtShowQRCode = (TextView) view.findViewById(R.id.txt_show_qr);
        img_qr = (ImageView) view.findViewById(R.id.img_qr);
        txtShowQRCode.setTag("donotchangefont");
        txtShowQRCode.setText(getMessage(getContext(), "APP_Tap_QR_Code"));
        // Opens the QR code screen with no extras; the row itself is shown or hidden by
        // showQRCode.
        ll_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent qrCodeIntent = new Intent(getContext(), ShowQRCode.class);
                startActivity(qrCodeIntent);
            }
        });
        img_qr.setImageDrawable(GetDrawable(R.drawable.ic_qr_code,Constants.brandcolor));

        // Read again on every bind so the help text reflects the organization current at redraw
        // time.
        organizationInfo = getCurrentOrganisazion();
        imgUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads User.cPICTURE at tap time, so the picture of the most recently loaded
                // profile is enlarged.
                ImageUtils.enlargeImage(getContext(),User.cPICTURE);
            }
        });
    }

    /**
     * Fills every profile section from User, orgList and organizationInfo. The order of the show
     * calls is the order sections are drawn; each one decides its own visibility, so a call can be
     * dropped without touching the others.
     */
    protected void showData(){
        if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()))
            btn_login_as.setVisibility(View.VISIBLE);
        else
            btn_login_as.setVisibility(View.GONE);

        // Switch-to-admin appears only when an admin id is stored and differs from the shown user,
        // ignoring case: with admin "A1" stored, viewing member "M7" shows both login-as and
        // switch, while viewing "A1" itself shows only login-as.
        if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()) && !User.ID.equalsIgnoreCase(AppSharedPref.getAdmin_UserID()))
            btn_switch_admin.setVisibility(View.VISIBLE);
        else
            btn_switch_admin.setVisibility(View.GONE);

        // Logout and delete are shown unconditionally here; showAccDeleteStatus at the end may
        // hide delete again.
        btn_logout.setVisibility(View.VISIBLE);
        btn_delete_acc.setVisibility(View.VISIBLE);

        showUserPicture();
        showName();
        showCompany();
        showBiography();
        showRenewOption();
        showMembershipCard();
        showOrganizationList();
        showContactInfo();
        showMembershipInfo();
        showDemographicInfo();
        showPreferencesInfo();
        showHelpInstructionDesc();
        showQRCode();
        showAccDeleteStatus();
    }

    private void showQRCode() {
        // The QR row, its icon, arrow and divider are shown together only when
        // APP_Profile_QR_Enable equals "1" ignoring case; any other value, including an empty one,
        // hides all five views.
        if (CommonFunctions.HasValue(getMessage(getContext(), "APP_Profile_QR_Enable")) && getMessage(getContext(),"APP_Profile_QR_Enable").equalsIgnoreCase("1")) {
            txtShowQRCode.setVisibility(View.VISIBLE);
            img_qr.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.img_arrow_qr).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_qr).setVisibility(View.VISIBLE);
            ll_qrcode.setVisibility(View.VISIBLE);
        }else{
            txtShowQRCode.setVisibility(View.GONE);
            img_qr.setVisibility(View.GONE);
            getView().findViewById(R.id.img_arrow_qr).setVisibility(View.GONE);
            getView().findViewById(R.id.divider_qr).setVisibility(View.GONE);
            ll_qrcode.setVisibility(View.GONE);
        }
    }

    private void showHelpInstructionDesc() {
        // The help text is organization-level HTML, so it is parsed with Html.fromHtml and hidden
        // with its bottom divider when the organization has none.
        if(CommonFunctions.HasValue(organizationInfo.PROF_HELP_INSTR_DESC)){
            txt_help_instr_desc.setText(Html.fromHtml(organizationInfo.PROF_HELP_INSTR_DESC));
            txt_help_instr_desc.setVisibility(View.VISIBLE);
            divider_bottom_line.setVisibility(View.VISIBLE);
            txt_help_instr_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the text opens every URL span found in it through openURLInWebView,
                    // in order, regardless of where the text was touched.
                    URLSpan[] urls = txt_help_instr_desc.getUrls();
                    for (URLSpan url : urls) {
                        openURLInWebView(url.getURL());
                    }
                }
            });

        }else{
            txt_help_instr_desc.setVisibility(View.GONE);
            divider_bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * show the user profile image
     */
    protected void showUserPicture(){
        // Photo and initial badge both start hidden so state from a previously shown user cannot
        // linger; with a null User both stay hidden.
        imgUser.setVisibility(View.GONE);
        txtUser.setVisibility(View.GONE);
        if(User != null) {
            String name = null;
            if (CommonFunctions.HasValue(User.cPICTURE)) {
                // A picture URL ending in the default person image counts as having no photo and
                // takes the same initials path as an empty picture.
                if (!User.cPICTURE.endsWith("/no-image-person.png")) {
                    imgUser.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .load(User.cPICTURE)
                            .placeholder(R.drawable.ic_default_user)
                            .circleCrop()
                            .into(imgUser);
                } else {
                    // Initial source order is first name, then last name, then full name; the
                    // first one with a value wins.
                    if (CommonFunctions.HasValue(User.FIRST_NAME))
                        name = User.FIRST_NAME;
                    else if (CommonFunctions.HasValue(User.LAST_NAME))
                        name = User.LAST_NAME;
                    else if (CommonFunctions.HasValue(User.FULL_NAME))
                        name = User.FULL_NAME;

                    // "#" is the badge text when no name part has a value. If there is no name but
                    // a company, showCompanyProfileImage draws into imgUser and the method returns
                    // before the badge is shown.
                    String nameLetter = "#";
                    if (CommonFunctions.HasValue(name)) {
                        // Surrounding spaces are trimmed and case is kept: FIRST_NAME " maria"
                        // gives the badge "m", and MemberInitialColor picks its tint from that
                        // letter.
                        nameLetter = name.trim().substring(0, 1);
                    }else if(CommonFunctions.HasValue(User.COMPANY)){
                        CommonFunctions.showCompanyProfileImage(getContext(), imgUser);
                        return;
                    }

                    txtUser.setVisibility(View.VISIBLE);
                    ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(nameLetter)));
                    txtUser.setText(nameLetter);
                }
            } else {
                // Same initials logic as above, for users with no picture URL at all.
                if (CommonFunctions.HasValue(User.FIRST_NAME))
                    name = User.FIRST_NAME;
                else if (CommonFunctions.HasValue(User.LAST_NAME))
                    name = User.LAST_NAME;
                else if (CommonFunctions.HasValue(User.FULL_NAME))
                    name = User.FULL_NAME;

                String nameLetter = "#";
                if (CommonFunctions.HasValue(name)) {
                    nameLetter = name.trim().substring(0, 1);
                }else if(CommonFunctions.HasValue(User.COMPANY)){
                    CommonFunctions.showCompanyProfileImage(getContext(), imgUser);
                    return;
                }
                txtUser.setVisibility(View.VISIBLE);
                ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(nameLetter)));
                txtUser.setText(nameLetter);
            }
        }
    }

    protected void showName(){
        // FULL_NAME is shown as is, so an empty name leaves the line blank rather than hidden.
        txt_user_name.setText(User.FULL_NAME);
    }

    /**
     * Joins title and company with " | ": TITLE "Director" and COMPANY "Acme" give "Director |
     * Acme", company alone gives "Acme", and with neither the line is hidden.
     */
    protected void showCompany(){
        String title = "";
        if(CommonFunctions.HasValue(User.TITLE))
            title = User.TITLE;

        if(CommonFunctions.HasValue(User.COMPANY)){
            if(CommonFunctions.HasValue(title))
                title = title +" | "+ User.COMPANY;
            else
                title = User.COMPANY;
        }

        if(CommonFunctions.HasValue(title)){
            txt_company.setText(title);
            txt_company.setVisibility(View.VISIBLE);
        }
        else
            txt_company.setVisibility(View.GONE);
    }

    protected void showBiography(){
        // The heading, text and divider2 are shown or hidden together, so the divider never
        // appears without a biography.
        if(CommonFunctions.HasValue(User.cPROFILE_DESCRIPTION)){
            txt_biography.setText(getMessage(getContext(),"APP_BIO"));
            txt_biography.setVisibility(View.VISIBLE);
            txt_bio_desc.setText(User.cPROFILE_DESCRIPTION);
            txt_bio_desc.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider2).setVisibility(View.VISIBLE);

        }else{
            txt_biography.setVisibility(View.GONE);
            txt_bio_desc.setVisibility(View.GONE);
            getView().findViewById(R.id.divider2).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses label, target and visibility for the membership button. Renew is preferred over Join
     * when both flags are set. A value containing "http" gets a localized label and is stored as
     * the click target; any other non-empty value becomes the button text itself, with link
     * movement so links inside it respond. With no value, the button stays only when membership
     * purchase is allowed.
     */
    protected void showRenewOption(){
        ViewCompat.setBackgroundTintList(txt_member_ship, ColorStateList.valueOf(Constants.brandcolor));
        // Visible and bound to this fragment by default; the branches below hide it where join or
        // renew does not apply.
        txt_member_ship.setVisibility(View.VISIBLE);
        txt_member_ship.setOnClickListener(this);
        // Only a web link is stored as the click target
        String renewOrJoinUrl = "";
        if(User.JOIN_RENEW_ENABLED){
            if (User.DISPLAY_RENEW) {
                String renewUrl = User.RENEW_URL;
                // Example: DISPLAY_RENEW true, RENEW_URL empty, ALLOW_MEMBERSHIP_PURCHASE true
                // keeps the button with the renew label, and onClick then starts the in-app
                // purchase through clearCart.
                if (CommonFunctions.HasValue(renewUrl) || User.ALLOW_MEMBERSHIP_PURCHASE) {
                    if (CommonFunctions.HasValue(renewUrl)) {
                        if (renewUrl.contains("http")) {
                            txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                            renewOrJoinUrl = renewUrl;
                        } else {
                            // important to create clickable urls
                            txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                            txt_member_ship.setText(renewUrl);
                        }
                    } else {
                        txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                    }
                } else {
                    txt_member_ship.setVisibility(View.GONE);
                    txt_member_ship.setOnClickListener(null);
                }
                // Module becomes "Renew" whenever DISPLAY_RENEW is set, even when the button ended
                // up hidden.
                Module = "Renew";
            } else if (User.DISPLAY_JOIN) {
                String joinUrl = User.JOIN_URL;
                if (CommonFunctions.HasValue(joinUrl)||User.ALLOW_MEMBERSHIP_PURCHASE) {
                    if (CommonFunctions.HasValue(joinUrl)) {
                        if (joinUrl.contains("http")) {
                            txt_member_ship.setText(getMessage(getContext(), "joinMembership"));
                            renewOrJoinUrl = joinUrl;
                        } else {
                            txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                            txt_member_ship.setText(joinUrl);
                        }
                    } else {
                        txt_member_ship.setText(getMessage(getContext(), "joinMembership"));
                    }
                } else {
                    txt_member_ship.setVisibility(View.GONE);
                }
                Module = "Join";
            } else {
                txt_member_ship.setVisibility(View.GONE);
            }
        } else {
            txt_member_ship.setVisibility(View.GONE);
        }

        // onClick reads this tag only when ALLOW_MEMBERSHIP_PURCHASE is false; with purchase
        // allowed, the stored URL is not used.
        if(CommonFunctions.HasValue(renewOrJoinUrl)){
            txt_member_ship.setTag(R.id.url, renewOrJoinUrl);
        }
    }

    protected void showMembershipCard(){
        // Any one of the five card display flags reveals the card row. The tap hands the whole
        // User to MembershipCardsActivity as an extra, which requires UserInfo to be Serializable
        // or Parcelable for putExtra to accept it.
        if(User.DISPLAY_MBRCARD || User.DISPLAY_MBRCARD2 || User.DISPLAY_MBRCARD3 || User.DISPLAY_MBRCARD4 || User.DISPLAY_MBRCARD5) {
            txtShowMem.setText(getMessage(getContext(), "APP_Tap_Memb_Card"));
            // The card icon is tinted with label_color, unlike the brand-colored QR icon.
            img_membership_card.setImageDrawable(GetDrawable(R.drawable.ic_member_ship, getResources().getColor(R.color.label_color)));
            txtShowMem.setVisibility(View.VISIBLE);
            img_membership_card.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
            ll_membershipCard.setVisibility(View.VISIBLE);
            ll_membershipCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), MembershipCardsActivity.class);
                    intent.putExtra("User", User);
                    startActivity(intent);
                }
            });
        }else{
            txtShowMem.setVisibility(View.GONE);
            img_membership_card.setVisibility(View.GONE);
            ll_membershipCard.setVisibility(View.GONE);
            getView().findViewById(R.id.img_arrow).setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the organization rows from orgList on each call: old rows are removed first, then
     * one row is inflated per entry, so repeated calls do not stack duplicates.
     */
    protected void showOrganizationList(){
        if(orgList != null && orgList.size()>0){
            ll_organizations.setVisibility(View.VISIBLE);
            APP_Renew_Membership = getMessage(getContext(),"APP_Renew_Membership");
            txt_org_list.setText(getMessage(getContext(),"APP_My_Organizations"));
            ll_org_list.removeAllViews();
            for (int i=0; i <  orgList.size(); i++) {
                UserOrganizationInfo userOrganizationInfo = orgList.get(i);
                LayoutInflater  mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = mInflater.inflate(R.layout.item_organization_profile, null);

                // Each row carries its own UserOrganizationInfo as its tag, so the click handler
                // reads the tapped organization from the view instead of from the loop variable.
                view.setTag(userOrganizationInfo);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserOrganizationInfo userOrganizationInfo = (UserOrganizationInfo) v.getTag();
                        if(userOrganizationInfo != null){
                            // Opens the organization profile as a detail view titled with
                            // APP_Profile, keyed by the organization's ID and company.
                            ShowDetailView(new UserProfileOrgFragment().newInstance(userOrganizationInfo.getID(),userOrganizationInfo.getCOMPANY()),
                                    getMessage(getContext(),"APP_Profile"),true);
                        }
                    }
                });

                TextViewPlus title = (TextViewPlus) view.findViewById(R.id.txt_title);
                title.setTag("donotchangefont");
                title.setText(userOrganizationInfo.getTITLE());

                TextView company = (TextView) view.findViewById(R.id.txt_company);
                company.setTag("donotchangefont");
                company.setText(userOrganizationInfo.getCOMPANY());

                TextView renew = (TextView) view.findViewById(R.id.txt_renew);
                // A renew link appears only when the user may join or renew, may buy memberships,
                // and this organization itself asks for renewal. It stores the organization under
                // the R.id.selected key, because the plain tag already holds the font marker.
                if(User.JOIN_RENEW_ENABLED && User.ALLOW_MEMBERSHIP_PURCHASE && userOrganizationInfo.isDISPLAY_RENEW()){
                    renew.setTag("donotchangefont");
                    renew.setText(APP_Renew_Membership);
                    renew.setPaintFlags(renew.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    renew.setVisibility(View.VISIBLE);
                    renew.setTag(R.id.selected,userOrganizationInfo);
                    renew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserOrganizationInfo userOrganizationInfo = (UserOrganizationInfo) v.getTag(R.id.selected);
                            if(userOrganizationInfo != null){
                                // clearCart receives the organization ID and billing cycle;
                                // updateUserCartStatus joins them as "ID|CYCLE" for runCartStatus,
                                // which then opens the product screen for that organization.
                                clearCart(userOrganizationInfo.getID(),userOrganizationInfo.getBILLING_CYCLE());
                            }
                        }
                    });
                }else{
                    renew.setVisibility(View.GONE);
                }
                // Every row but the last shows a divider: with three organizations, rows 0 and 1
                // have one and row 2 does not.
                if(i < orgList.size()-1)
                    view.findViewById(R.id.item_divider).setVisibility(View.VISIBLE);
                else
                    view.findViewById(R.id.item_divider).setVisibility(View.GONE);
                ll_org_list.addView(view);
            }

            if(ll_org_list.getChildCount() > 0){
                ll_org_list.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_org_list).setVisibility(View.VISIBLE);
            }else
                getView().findViewById(R.id.divider_org_list).setVisibility(View.GONE);
        }else {
            ll_organizations.setVisibility(View.GONE);
            getView().findViewById(R.id.divider_org_list).setVisibility(View.GONE);
        }
    }

    /**
     * Adds rows in a fixed order, email, work phone, home phone, fax and address, each only when
     * it has a value, so the list can end up empty. getContactInfoTextView recognizes rows by
     * comparing the label with these same getMessage strings, so labels passed here must be
     * exactly those messages.
     */
    protected void showContactInfo(){
        String address = User.FULL_ADDRESS;
        txt_contact_info.setText(getMessage(getContext(),"APP_Connect_Info"));
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info,getMessage(getContext(),"APP_Email"),User.EMAIL);
        addPhones();
        addContactInfoIfValue(ll_contact_info,getMessage(getContext(),"APP_Fax"),User.FAX);
        addContactInfoIfValue(ll_contact_info,getMessage(getContext(),"APP_Address"),address);

        if(ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            txt_contact_info.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
            // Every contact row is built with its divider visible, so only the last one is hidden
            // here to close the section without a trailing line.
            ll_contact_info.getChildAt(ll_contact_info.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
        }else{
            txt_contact_info.setVisibility(View.GONE);
            ll_contact.setVisibility(View.GONE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.GONE);
        }
    }

    /**
     * Work phone is added before home phone; both go straight into ll_contact_info, so this must
     * run after showContactInfo has cleared it.
     */
    protected void addPhones(){
        addContactInfoIfValue(ll_contact_info,getMessage(getContext(),"APP_Workphone"),User.WORK_PHONE);
        addContactInfoIfValue(ll_contact_info,getMessage(getContext(),"APP_Homephone"),User.HOME_PHONE);
    }

    /**
     * Rebuilds up to four label and value rows for ID, type, status and category, each skipped
     * when its value is empty. This method only ever turns the section on; when no row is added,
     * its visibility stays as the layout or an earlier call left it.
     */
    protected void showMembershipInfo(){
        txt_member_ship_info.setText(getMessage(getContext(),"APP_Membership"));
        ll_membership_info.removeAllViews();
        membershipID(true,ll_membership_info);
        membershipType(true,ll_membership_info);
        membershipStatus(true,ll_membership_info);
        membershipCategory(true,ll_membership_info);
        if(ll_membership_info.getChildCount() > 0) {
            ll_membership.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The demographics section appears only if demographic() added at least one row; with the
     * empty body below, that never happens in this class.
     */
    protected void showDemographicInfo(){
        txt_demographics.setText(getMessage(getContext(),"APP_Demographics"));
        ll_demographic_info.removeAllViews();
        demographic();
        if(ll_demographic_info.getChildCount() > 0) {
            ll_demographic_info.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_demographic).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_demographic).setVisibility(View.VISIBLE);
        }else {
            ll_demographic_info.setVisibility(View.GONE);
            getView().findViewById(R.id.ll_demographic).setVisibility(View.GONE);
            getView().findViewById(R.id.divider_demographic).setVisibility(View.GONE);
        }


    }

    /**
     * Empty here. showDemographicInfo calls it after clearing ll_demographic_info and shows the
     * section only if it added children.
     */
    protected void demographic(){

    }

    /**
     * Two independent blocks. Privacy is drawn only when APP_Pref_Display is "1" and lists
     * suppressed email, phone and address; connect is drawn only with a connect licence and lists
     * opt-out and member-request settings. When a gate is closed, that block's views are not
     * touched at all.
     */
    protected void showPreferencesInfo(){
        String app_pref_display = getMessage(getContext(),"APP_Pref_Display");
        if(CommonFunctions.HasValue(app_pref_display) && app_pref_display.equalsIgnoreCase("1")){
            txt_preferences_privacy.setText(getMessage(getContext(),"APP_Privacy_Colon"));
            txt_preferences_privacy.setVisibility(View.VISIBLE);
            ll_display_pref_privacy.removeAllViews();
            // An email line shows only when the user has email suppression on; no settings gate is
            // checked for it.
            if(User.cSUPPRESS_EMAIL) {
                String message = getMessage(getContext(), "supressEmail");
                addPreferenceItem(message, ll_display_pref_privacy);
            }

            // Phone lines go into the same privacy container and must be added after it was
            // cleared above.
            addPreferencePhone();

            App_ShowAddress = getMessage(getContext(), "App_ShowAddress");
            boolean isAddress = false;
            if (CommonFunctions.HasValue(App_ShowAddress) && App_ShowAddress.equalsIgnoreCase("1")) {
                APP_SPRES_HOME_ADD = getMessage(getContext(), "APP_SPRES_HOME_ADD");
                // The address line needs three things: App_ShowAddress "1", APP_SPRES_HOME_ADD
                // "1", and SUPPRESS_ADDRESS1 set on the user.
                if(CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1"))
                    if(User.SUPPRESS_ADDRESS1) isAddress = true;
            }
            if(isAddress){
                addPreferenceItem(getMessage(getContext(), "APP_EDIT_ADDRESS"), ll_display_pref_privacy);
            }

            // The privacy heading and divider are shown only when at least one line was added, so
            // an all-visible profile shows no empty privacy block.
            if(ll_display_pref_privacy.getChildCount() > 0) {
                ll_display_pref_privacy.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.VISIBLE);
                txt_preferences_privacy.setVisibility(View.VISIBLE);
            } else{
                ll_display_pref_privacy.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_preferences_privacy).setVisibility(View.GONE);
                txt_preferences_privacy.setVisibility(View.GONE);
            }
        }

        if (isConnectLicenced()) {
            txt_preferences_connect.setText(getMessage(getContext(), "APP_Connect_Colon"));
            txt_preferences_connect.setVisibility(View.VISIBLE);
            ll_display_pref_connect.removeAllViews();
            // Connect lines are independent of each other; a user with both flags gets two lines,
            // in opt-out then request order.
            if(User.cOPT_OUT)
                addPreferenceItem(getMessage(getContext(), "optOut"), ll_display_pref_connect);
            if(User.cCONNECT_THRO_REQUEST)
                addPreferenceItem(getMessage(getContext(), "allowMemReq"), ll_display_pref_connect);

            if(ll_display_pref_connect.getChildCount() > 0) {
                ll_display_pref_connect.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.VISIBLE);
                txt_preferences_connect.setVisibility(View.VISIBLE);
            } else {
                ll_display_pref_connect.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_preferences_connect).setVisibility(View.GONE);
                txt_preferences_connect.setVisibility(View.GONE);
            }
        }
    }

    protected void showAccDeleteStatus(){
        // Once a deletion request exists, the delete button is swapped for the pending message.
        // runDeleteAccount sets the flag locally after OTP confirmation, so the swap happens
        // without a reload.
        if(User.IS_DELETE_REQUESTED){
            txt_delete_msg.setVisibility(View.VISIBLE);
            btn_delete_acc.setVisibility(View.GONE);
        }else{
            txt_delete_msg.setVisibility(View.GONE);
            btn_delete_acc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds home then work phone lines. Each needs App_ShowContactPhone "1", its own per-field
     * setting "1", and the matching suppression flag on the user; for example, home suppressed but
     * APP_SPRES_HOME_PHONE "0" adds nothing.
     */
    protected void addPreferencePhone(){
        boolean isHomePhone = false;
        boolean isWorkPhone = false;
        App_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
        if (CommonFunctions.HasValue(App_ShowContactPhone) && App_ShowContactPhone.equalsIgnoreCase("1")){
            APP_SPRES_HOME_PHONE = getMessage(getContext(), "APP_SPRES_HOME_PHONE");
            if(CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1"))
                if(User.SUPPRESS_HOME_PHONE)
                    isHomePhone = true;

            APP_SPRES_WORK_PHONE = getMessage(getContext(), "APP_SPRES_WORK_PHONE");
            if(CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1"))
                if(User.SUPPRESS_WORK_PHONE)
                    isWorkPhone = true;
        }
        if(isHomePhone)
            addPreferenceItem(getMessage(getContext(),"APP_EDIT_HOME_PHONE"),ll_display_pref_privacy);
        if(isWorkPhone)
            addPreferenceItem(getMessage(getContext(),"APP_EDIT_WORK_PHONE"),ll_display_pref_privacy);
    }

    /**
     * Inflates one bullet line into the given container. The dot drawable is cast to
     * GradientDrawable before recoloring, so dot_small must be a shape drawable or the cast fails.
     */
    protected void addPreferenceItem(String title,LinearLayout llparent){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_preferences_user_profile, null);

        ImageView ivMark = (ImageView) view.findViewById(R.id.imgItem);

        Drawable leftdrawable = GetDrawable(R.drawable.dot_small);
        ((GradientDrawable) leftdrawable).setColor(getResources().getColor(R.color.text_value));
        ivMark.setImageDrawable(leftdrawable);

        TextView tv = (TextView) view.findViewById(R.id.txtText);
        tv.setTag("donotchangefont");
        tv.setTextColor(getResources().getColor(R.color.text_value));
        tv.setText(title);

        llparent.addView(view);
    }

    /**
     * Adds the member ID row when type is true and User.ID has a value; showMembershipInfo always
     * passes true.
     */
    protected void membershipID(Boolean type, LinearLayout parent){
        if (type) {
            addMemberShipField(ll_membership_info,getMessage(getContext(),"APP_Member_ID"),User.ID);
        }
    }

    protected void membershipType(Boolean type, LinearLayout parent){
        if (type) {
            addMemberShipField(parent,getMessage(getContext(),"APP_Member_Type"),User.MEMBER_TYPE);
        }
    }

    protected void membershipStatus(Boolean type, LinearLayout parent){
        if (type) {
            addMemberShipField(ll_membership_info,getMessage(getContext(),"APP_Status"),User.STATUS_DESC);
        }
    }

    protected void membershipCategory(Boolean type, LinearLayout parent){
        if (type) {
            addMemberShipField(parent,getMessage(getContext(),"APP_Category"),User.CATEGORY);
        }
    }

    /**
     * Adds a contact row only when the value has text, which keeps empty fields out of the list
     * and lets showContactInfo hide the whole section.
     */
    protected void addContactInfoIfValue(ViewGroup group, String label, String value) {
        if (CommonFunctions.HasValue(value)) {
            group.addView(getContactInfoTextView(label, value));
        }
    }

    /**
     * Empty values are skipped before the row is built, so the "---" placeholder choice below is
     * only reached with a value present.
     */
    protected void addMemberShipField(ViewGroup group, String label, String value) {
        if (CommonFunctions.HasValue(value)) {
            group.addView(getMemberShipTextView(label, !CommonFunctions.HasValue(value) ? "---" : value));
        }
    }

    /**
     * Show the contact related information
     */
    protected View getContactInfoTextView(String label,String value){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_profile_new_member_profile, null);

        ImageView imgleft = (ImageView) view.findViewById(R.id.imgItem);
        TextView txtValue = (TextView) view.findViewById(R.id.txtText);
        txtValue.setTag("donotchangefont");
        txtValue.setTextColor(getResources().getColor(R.color.black));
        if(label.equals(getMessage(getContext(), "APP_Address"))){
            imgleft.setImageResource(R.drawable.ic_adress);
            // The address is kept as the icon's tag so the click uses the value captured when the
            // row was built; the long-press handlers instead read User fields at the moment of the
            // press.
            imgleft.setTag(value);
            imgleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String address = view.getTag().toString();
                    if(CommonFunctions.HasValue(address))
                        ShowMap(address);
                }
            });
            txtValue.setOnClickListener(ShowAddress);
            txtValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mContact = User.FULL_ADDRESS;
                    String mName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                    showAddressDialog(mName, User.COMPANY, User.CONTACT_PHONE, mContact, User.EMAIL);
                    // Returning false does not consume the long press, so after the dialog opens
                    // the view's click listener can still run when the finger lifts.
                    return false;
                }
            });
            imgleft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mContact =  User.FULL_ADDRESS;
                    String mName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                    showAddressDialog(mName, User.COMPANY, User.CONTACT_PHONE, mContact, User.EMAIL);
                    return false;
                }
            });
        }

        if(label.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgleft.setImageResource(R.drawable.ic_call);
            imgleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number goes through removeSpaces before the call; the long-press dialog
                    // below passes the raw WORK_PHONE to showCallDialog instead.
                    String contact = removeSpaces(User.WORK_PHONE);
                    call(contact);
                }
            });
            txtValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String contact = removeSpaces(User.WORK_PHONE);
                    call(contact);
                }
            });
            txtValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                    String mAddress = User.FULL_ADDRESS;
                    showCallDialog(mName, User.COMPANY, User.WORK_PHONE, mAddress, User.EMAIL);
                    return false;
                }
            });
            imgleft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                    String mAddress = User.FULL_ADDRESS;
                    showCallDialog(mName, User.COMPANY, User.WORK_PHONE, mAddress, User.EMAIL);
                    return false;
                }
            });
        }

        if(label.equals(getMessage(getContext(), "APP_Homephone"))) {
            imgleft.setImageResource(R.drawable.ic_call);
            imgleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Home-phone rows mirror the work-phone handlers but always read
                    // User.HOME_PHONE at tap time.
                    String contact = removeSpaces(User.HOME_PHONE);
                    call(contact);
                }
            });
            txtValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String contact = removeSpaces(User.HOME_PHONE);
                    call(contact);
                }
            });
            txtValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                    String mAddress = User.FULL_ADDRESS;
                    showCallDialog(mName, User.COMPANY, User.HOME_PHONE, mAddress, User.EMAIL);
                    return false;
                }
            });
            imgleft.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mName = CommonFunctions.HasValue(User.FULL_NAME) ? User.FULL_NAME : "";
                    String mAddress = User.FULL_ADDRESS;
                    showCallDialog(mName, User.COMPANY, User.HOME_PHONE, mAddress, User.EMAIL);
                    return false;
                }
            });
        }

        if(label.equals(getMessage(getContext(), "APP_Fax"))) {
            imgleft.setImageResource(R.drawable.ic_fax);
        }
        if(label.equals(getMessage(getContext(), "APP_Email"))) {
            imgleft.setImageResource(R.drawable.ic_email_new);
            // The email address is kept as the icon's tag, and the tap composes a message only if
            // that tag has text.
            imgleft.setTag(value);
            imgleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String emailId = view.getTag().toString();
                    if(CommonFunctions.HasValue(emailId))
                        Email(emailId);
                }
            });
            txtValue.setOnClickListener(MakeEmail);
        }

        // Phone rows get a short colored prefix: if APP_Work is "Work" and the value "555 0100",
        // the text is "Work 555 0100" with the first four characters in label_color and the rest
        // in black.
        if(label.equals(getMessage(getContext(), "APP_Homephone")) || label.equals(getMessage(getContext(), "APP_Workphone"))){
            String title = label.equals(getMessage(getContext(), "APP_Homephone")) ? getMessage(getContext(), "APP_Home") : getMessage(getContext(), "APP_Work");
            SpannableString text = new SpannableString(title+" "+value);
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.label_color)), 0, title.length(),0);
            txtValue.setText(text);
        }else{
            txtValue.setText(value);
        }
        // Every row starts with its divider visible; showContactInfo hides the divider of the last
        // row afterwards.
        view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Builds one membership label and value pair: the label is 16sp regular in label_color with
     * 5dp above, and the value is 18sp in text_value with 5dp below. The casts of getLayoutParams
     * require ll_label and txtText to sit directly inside LinearLayouts in profile_item.
     */
    protected View getMemberShipTextView(String label, String value) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.profile_item, null);
        LinearLayout llLabel = (LinearLayout) view.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)llLabel.getLayoutParams();
        layoutParams.setMargins(0, CommonFunctions.convertDpToPixel(5,getContext()), 0, 0);
        llLabel.setLayoutParams(layoutParams);

        TextViewPlus txtlabel = (TextViewPlus) view.findViewById(R.id.txtLabel);
        txtlabel.setTag("donotchangefont");
        txtlabel.setCustomFont(getContext(),getString(R.string.regular));
        txtlabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtlabel.setTextColor(getResources().getColor(R.color.label_color));
        txtlabel.setText(label);

        TextView txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams)txtText.getLayoutParams();
        textViewLayoutParams.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5,getContext()));
        txtText.setLayoutParams(textViewLayoutParams);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(value);

        return view;
    }



    /**
     * Reloads User by the current user id from the local parser and orgList from
     * UserOrganizationDB, reconciles the stored admin id, then rebinds and redraws. If no user is
     * found, the screen is left as it was.
     */
    protected void refreshProfile(){
        UserInfoParser parser = ClientMappingProxyClass.getUserInfoParser(getContext());
        User = parser.getUserFromID(GetUserID());
        parser.close();

        UserOrganizationDB db = new UserOrganizationDB(getContext());
        orgList = db.getOrgList();
        db.close();

        String adminIDs = getOrg("ADMIN_IDS");
        if (User != null) {
            // An admin whose ID appears in the organization's ADMIN_IDS text becomes the stored
            // admin id, but only if none is stored yet, so the first admin keeps the slot while
            // switching accounts. The check uses String.contains on that text.
            if (User.IS_ADMIN && CommonFunctions.HasValue(adminIDs) && adminIDs.contains(User.ID)) {
                if (!CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID())) {
                    String adminID = GetUserID();
                    AppSharedPref.putString(AppSharedPref.Admin_UserID, adminID);
                }
            } else if (CommonFunctions.HasValue(AppSharedPref.getAdmin_UserID()) && AppSharedPref.getAdmin_UserID().equalsIgnoreCase(User.ID)){
                AppSharedPref.putString(AppSharedPref.Admin_UserID,"");
            }
            // Views are rebound before showData because the fragment's view may have been
            // recreated since the last bind.
            initializeViewsAndSetListeners(getView());
            showData();
        }
    }

    /**
     * Redraws only the organization section from the freshly stored list, leaving the rest of the
     * profile as it is.
     */
    private void refreshOrgList(){
        UserOrganizationDB db = new UserOrganizationDB(getContext());
        orgList = db.getOrgList();
        db.close();
        showOrganizationList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first presentation, font sizes are applied and Continue is posted to run
        // refreshProfile about 100 ms later, so cached data is drawn independently of the server
        // request started in onViewCreated.
        if(firsttime)
        {
            changeFontSize(getContext());
            mHandler.postDelayed(Continue,100);
        }
        firsttime = false;
        stopAdd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_refresh:
            case R.id.imgRefresh:
                // Forces a server fetch with the spinner visible; unlike onRefresh, it does not
                // push pending orders.
                getProfileData(true);
                break;
            case R.id.btn_login_as:
                // Login-as asks for another member's alias in a dialog; the button is visible only
                // when an admin id is stored.
                showLoginAsDialog();
                break;
            case R.id.btn_switch_admin:
                // Signs back in as the stored admin id through the same path as login-as.
                LoginUser(AppSharedPref.getAdmin_UserID());
                break;
            case R.id.imgCancel:
                // Leaves the screen on cancel only after an account switch, so a plain cancel
                // keeps the profile open.
                if(isLoginChanged)
                    finish();
                break;
            case R.id.btn_logout:
                new CustomDialog().showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "logOutMessage"),
                        getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                            @Override
                            public void onPositiveButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // Analytics and logout tracking run first because they still read
                                // User.ID and MEMBER_TYPE before local data is wiped.
                                new AppAnalytic(getContext()).SendAnalytic("LOGOUT","","","","",true);
                                MosaicApplication.getInstance().trackLogoutApp(User.ID,User.MEMBER_TYPE);
                                // The web-service-called flag is reset only when an event code is
                                // set.
                                if (CommonFunctions.HasValue(GetEventCode()))
                                    Constants.IsWSCalled = false;
                                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                                userInfoParser.Logout();
                                userInfoParser.close();
                                // Clears the stored user and login state, including the admin id,
                                // so no login-as controls survive the logout.
                                AppSharedPref.putString(AppSharedPref.UserID, "");
                                AppSharedPref.setLOGIN_OTP(false);
                                AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
                                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                                AppSharedPref.putString(AppSharedPref.Admin_UserID,"");
                                clearCertificatesData();
                                // Drops cached event dates and sessions, which would otherwise
                                // belong to the signed-out user.
                                EventsDB db = new EventsDB(getContext());
                                db.removeAllEventsMoreDate();
                                db.removeAllEventsSession();
                                db.close();

                                // deleting Resources that are downloaded
                                GetFavDownloadResLibDB libDB = new GetFavDownloadResLibDB(getContext());
                                // Both the downloaded and the favorite file records are cleared
                                // before the table rows are deleted.
                                libDB.clearAllDownloadedFiles();
                                libDB.clearAllFavFiles();
                                libDB.DeleteAll();
                                libDB.close();

                                GetResLibDB getResLibDB = new GetResLibDB(getContext());
                                getResLibDB.DeleteAll();
                                getResLibDB.close();

                                // The resource token is cleared, and the repository then removes
                                // the downloaded resource files from storage.
                                AppSharedPref.putString("RES_LIB_TOKEN","");
                                ResourceLibRepository libRepository = new ResourceLibRepository();
                                libRepository.deleteAllDownloadedResources(getContext());

                                ForumCommunityDB forumCommunityDB = new ForumCommunityDB(getContext());
                                forumCommunityDB.DeleteAll();
                                forumCommunityDB.close();

                                // Member, job board and event filters are reset so the next user
                                // starts unfiltered.
                                resetFilterOptions();

                                // First-use hints for forums and the directory are turned back on
                                // for the next user.
                                AppSharedPref.setShowForumInstrPopup(true);
                                AppSharedPref.setShowDirectoryTooltip(true);

                                AppSharedPref.putString(AppSharedPref.HL_REQUEST_COUNT,"");
                                AppSharedPref.putString(AppSharedPref.HL_UNREAD_MESSAGE_COUNT,"");
                                //reset the cookies
                                clearCookies(getContext());

                                CustomToast customToast = new CustomToast();
                                customToast.showToast(getContext(), getMessage(getContext(),"LogoutSuccess"));

                                // Navigation depends on the host. A UserProfileActivity returns
                                // RESULT_OK with a HomeScreen intent and finishes; an empty tab
                                // name calls PerformLogout; the Explore or Home tab goes back; any
                                // other tab stays.
                                getHomeInstance().onLoginLogoutReturn(Constants.Logout);
                                if(getActivity() instanceof UserProfileActivity){
                                    Intent intent = new Intent(getContext(), HomeScreen.class);
                                    getActivity().setResult(Activity.RESULT_OK,intent);
                                    finish();
                                }else if(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")){
                                    PerformLogout();
                                }else if(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Explore") ||
                                        getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home")){
                                    onBackPressed();
                                }

                                // The selected news tag is cleared last, after navigation was
                                // started.
                                AppSharedPref.putString("news_selected_tag", "");
                            }

                            @Override
                            public void onNegativeButtonClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.img_edit:
            case R.id.imgEdit:
                Intent editProfileIntent = new Intent(getContext(), EditUserProfileActivity.class);
                // Started on the activity with request code 203, so the result reaches
                // onActivityResult here only if the host forwards it; there, 203 triggers a redraw
                // from local data.
                getActivity().startActivityForResult(editProfileIntent, 203);
                break;
            case R.id.btn_delete_acc:
                // An empty OTP asks the server to start deletion; on success, runDeleteAccount
                // sees the empty OTP and opens the OTP dialog, whose confirm button calls back
                // here with the code.
                callDeleteUser("");
                break;
            case R.id.txt_member_ship:
                // Sends the Module name set by showRenewOption, either "Renew" or "Join".
                new AppAnalytic(getContext()).SendAnalytic(Module,"","","","");
                if(User.ALLOW_MEMBERSHIP_PURCHASE){

                    // With purchase allowed, the cart is cleared with no cycle, and runCartStatus
                    // then opens the renewal or registration screen based on DISPLAY_RENEW.
                    clearCart("","");

                } else if (view.getTag(R.id.url) != null) {
                    // Otherwise the URL stored by showRenewOption is opened in the app's web view;
                    // with no stored URL the tap does nothing.
                    Intent ii = new Intent(getContext(), LoadWebview.class);
                    ii.putExtra("Data", view.getTag(R.id.url).toString());
                    startActivity(ii);
                }
                break;
            default:
                break;
        }
    }

    // Method call to get the Profile information from server
    protected void getProfileData(boolean is_swipeRefresh) {
        // Queues two requests on one WSResponce: the profile through the login endpoint for the
        // current user id, stored by a parser in update-only mode, and the organization list
        // through GetData, which replaces the table because DeleteAllBeforeInsert is set. Each
        // request has its own callback.
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if(is_swipeRefresh)
                swipeContainer.setRefreshing(true);
            UserInfoParser userInfoParser = new UserInfoParser(getContext());
            userInfoParser.UpdateOnly = true;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "APP_LOGIN_GET_PROFILE", runProfile, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(GetUserID(), "", "")));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(userInfoParser);
            wsResponce.AddRequest(request);

            UserOrganizationDB db = new UserOrganizationDB(getContext());
            db.DeleteAllBeforeInsert = true;
            WSRequest orgReq = new WSRequest(Constants.WSUrl + "/GetData", "", runOrgList, WSResponce.METHOD_POST);
            orgReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
            orgReq.SetUploadJsonResponce(true);
            orgReq.SetdatabaseObj(db);
            wsResponce.AddRequest(orgReq);

            // The progress dialog is off because the swipe spinner, or nothing at launch, shows
            // progress.
            wsResponce.showProgressDialog(false);
            wsResponce.Start();
        } else {
            // Offline, the alert appears only for user-started refreshes, so the silent launch
            // call fails quietly.
            swipeContainer.setRefreshing(false);
            if(is_swipeRefresh)
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Fetches only the organization list, replacing the stored table; runOrgList redraws that
     * section when it answers.
     */
    private void getUserOrgs() {
        WSResponce wsResponce = new WSResponce(getContext());
        UserOrganizationDB db = new UserOrganizationDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSRequest orgReq = new WSRequest(Constants.WSUrl + "/GetData", "", runOrgList, WSResponce.METHOD_POST);
        orgReq.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
        orgReq.SetUploadJsonResponce(true);
        orgReq.SetdatabaseObj(db);
        wsResponce.AddRequest(orgReq);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Only when MembershipOrderDB reports pending registration data is an order XML built and sent
     * with state SAVE_ORDER. The database is closed on both paths before any network call.
     */
    private void savePendingOrder() {
        MembershipOrderDB orderDB = new MembershipOrderDB(getContext());
        boolean isFormSync = orderDB.isPendingRegistrationSyncData();
        if(!isFormSync){
            orderDB.close();
            return;
        }
        String orderXml = orderDB.createXMLForOrderData();
        orderDB.close();

        if(CommonFunctions.HasValue(orderXml)) {
            updateUserCart(orderXml, "SAVE_ORDER");
        }
    }

    /**
     * Deletes the local order only when the server answers ERROR_MESSAGE "success" and object is
     * "SAVE_ORDER". updateUserCartStatus also writes object, and runCartStatus reads it, so this
     * field carries state between the two cart flows.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMessage.equalsIgnoreCase("success") && runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                    MembershipOrderDB orderDB = new MembershipOrderDB(getContext());
                    orderDB.DeleteOrder();
                    orderDB.close();
                }
            }
        }
    };

    /**
     * object is set before the request starts so the callback can tell which cart state was sent.
     * Offline, the retry dialog gets the "CART_UPDATE" marker, and retry then runs
     * savePendingOrder again.
     */
    private void updateUserCart(String orderXml, String orderState) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = orderState;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetBillingProducts), "", "", orderXml));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsResponce.AddRequest(request);
            wsResponce.Start();
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"), "CART_UPDATE");
        }
    }

    /**
     * Two-step deletion: object holds the OTP that was sent. Success with an empty OTP opens the
     * OTP dialog; success with an OTP marks the request and swaps the delete button for the
     * message; any other ERROR_MESSAGE text is shown as an alert.
     */
    private RunnableResponse runDeleteAccount = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMessage.equalsIgnoreCase("success")) {
                    if(runDeleteAccount.object != null && CommonFunctions.HasValue(runDeleteAccount.object.toString())){
                        User.IS_DELETE_REQUESTED = true;
                        showAccDeleteStatus();
                    }else{
                        showOTPDialog();
                    }
                } else {
                    ShowAlert(errorMessage);
                }
            }
        }
    };

    private void callDeleteUser(String otp) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // Stored before the request so runDeleteAccount knows which step this answer belongs
            // to.
            runDeleteAccount.object = otp;
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/DeleteUserAccount", "", runDeleteAccount, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getDeleteUserParam(otp)));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsResponce.AddRequest(request);
            wsResponce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }
    /**
     * Shared by logout and account switching so both leave the member, job board and event filters
     * at their defaults.
     */
    protected void resetFilterOptions() {
        CommonFunctions.resetMemberFilterPref();
        CommonFunctions.resetJobBoardPref();
        CommonFunctions.resetEventFilterPref();
    }

    /**
     * Empty here; logout calls it after clearing preferences and before clearing events.
     */
    public void clearCertificatesData() {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh also pushes any pending membership order, which the refresh button in
        // onClick does not do.
        getProfileData(true);
        savePendingOrder();
    }

    @Override
    public void showAddressDialog(String name, String company, String phoneNumber, String address, String email){
        // Option indexes are fixed: 0 opens the map, 1 adds a contact, 2 copies the address under
        // the label "Address".
        final String[] options = {getMessage(getContext(), "APP_Open_in_Maps"),
                getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                    ShowMap(address);
                else if (which == 1) {
                    CommonFunctions.addToContacts(getContext(), name, company, phoneNumber, address, email);
                } else if (which == 2)
                    CommonFunctions.copyToClipBoard(getContext(), "Address", address);
            }
        });
        builder.show();
    }

    @Override
    public void showCallDialog(String name, String company, String phoneNumber, String address, String email){
        final String[] options = {getMessage(getContext(), "APP_Call")+" "+phoneNumber, getMessage(getContext(), "APP_Text_Message"),
                getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item index must match the order of the options array.
                if (which == 0)
                    call(phoneNumber);
                else if (which == 1) {
                    // The SMS intent starts only when a SIM is present; a missing SMS app shows
                    // the same no-SIM toast as an absent SIM.
                    TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
                        } catch (ActivityNotFoundException ex) {
                            CustomToast toast = new CustomToast();
                            toast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                        }
                    else {
                        CustomToast toast = new CustomToast();
                        toast.showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                    }
                } else if (which == 2) {
                    CommonFunctions.addToContacts(getContext(), name, company, phoneNumber, address, email);
                } else if (which == 3)
                    CommonFunctions.copyToClipBoard(getContext(), "PhoneNumber", phoneNumber);
            }
        });
        builder.show();
    }

    /**
     * Builds a single-item cart XML with the user id, empty meeting and amount, zero discount,
     * CART_CLEAR status and a creation source of the device id followed by "|Android", or just
     * "|Android" when no id is found. cycleId and cycleName do not enter the body; they are only
     * passed on.
     */
    private void clearCart(String cycleId,String cycleName){
        String body = "<ROOT><ITEM><ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";
        body += "<MEETING></MEETING>";
        body += "<BILL_AMOUNT></BILL_AMOUNT>";
        body += "<DISCOUNT>" + 0 + "</DISCOUNT>";
        body += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars("CART_CLEAR") + "</ORDER_STATUS>";
        String androidId = CommonFunctions.getANDROID_ID(getContext());
        body += "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars((!CommonFunctions.HasValue(androidId) ? "" : androidId) + "|Android") + "</CREATED_FROM>";
        body += "<APP_NAME>MOSAIC365</APP_NAME>";
        body += "</ITEM></ROOT>";
        updateUserCartStatus(body, "CART_CLEAR",cycleId,cycleName);
    }

    private void updateUserCartStatus(String body, String cartStatus,String cycleId,String cycleName) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            // Only a non-empty cycleName produces "id|name": ("ORG1","Annual") stores
            // "ORG1|Annual", while the membership button passes ("","") and stores "".
            if(CommonFunctions.HasValue(cycleName)){
                runCartUpdate.object = cycleId+"|"+cycleName;
            } else {
                runCartUpdate.object = "";
            }
            WSResponce wsResponce = new WSResponce(getContext());
            // The answer goes to runCartStatus, not runCartUpdate, but it shares
            // runCartUpdate.object as its input.
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartStatus, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", body));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            wsResponce.AddRequest(request);
            wsResponce.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Runs after the cart clear without checking Response. It splits runCartUpdate.object on "|":
     * "ORG1|Annual" opens the product screen for ORG1 and Annual, while "" splits to one part, so
     * a renewing user gets their own billing cycle and id, and anyone else goes to registration.
     * All three screens use request code 2010.
     */
    private RunnableResponse runCartStatus = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            String ordId = null;
            String cycleName = null;
            if(runCartUpdate.object != null){
                String object = runCartUpdate.object.toString();
                String[] split = object.split("\\|");
                if(split.length > 1) {
                    ordId = split[0];
                    cycleName = split[1];
                }
            }
            if(CommonFunctions.HasValue(cycleName)) {
                Intent intent = new Intent(getContext(), MembershipProdActivity.class);
                intent.putExtra("CYCLE_NAME", cycleName);
                intent.putExtra("USER_ID", ordId);
                getActivity().startActivityForResult(intent, 2010);
            } else if(User.DISPLAY_RENEW){
                Intent intent = new Intent(getContext(), MembershipProdActivity.class);
                intent.putExtra("CYCLE_NAME", User.BILLING_CYCLE);
                intent.putExtra("USER_ID", GetUserID());
                getActivity().startActivityForResult(intent, 2010);
            }else {
                Intent i = new Intent(getContext(), MembershipRegActivity.class);
                getActivity().startActivityForResult(i, 2010);
            }
        }
    };

    /**
     * The dialog cannot be cancelled by back or an outside touch; only the cancel icon or a valid
     * login closes it. An empty ID and the current user's own ID, compared ignoring case, are both
     * rejected with an error before LoginUser runs.
     */
    public void showLoginAsDialog() {
        dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_as_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        edit_login_id =  (CustomInputEditText) dialog.findViewById(R.id.edit_login_id);
        til_login_id =  (CustomTextInputLayout) dialog.findViewById(R.id.til_login_id);
        til_login_id.enableView(true);

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        TextView txt_enter_title = (TextView) dialog.findViewById(R.id.txt_enter_title);

        MaterialButton btn_login_as = (MaterialButton) dialog.findViewById(R.id.btn_login_as);
        btn_login_as.setText(getMessage(getContext(), "APP_Login"));
        ViewCompat.setBackgroundTintList(btn_login_as, ColorStateList.valueOf(Constants.brandcolor));
        btn_login_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginID = edit_login_id.getText().toString();

                if (CommonFunctions.HasValue(loginID)) {
                    if(loginID.equalsIgnoreCase(User.ID)) {
                        edit_login_id.setErrorMessage(getMessage(getContext(), "APP_LoginID_Same"));
                        edit_login_id.requestFocus();
                    }else {
                        dialog.dismiss();
                        LoginUser(loginID);
                    }
                } else {
                    edit_login_id.setErrorMessage(getMessage(getContext(), "APP_Alias_ID_Error"));
                    edit_login_id.requestFocus();
                }
            }
        });

        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.img_cancel);
        imgCancel.setImageDrawable(GetDrawableMutate(R.drawable.ic_cancel_dialog, Constants.brandcolor));
        // The cancel icon's background is cast to GradientDrawable to give it a 1dp brand-colored
        // ring, so the layout must give it a shape background.
        Drawable background = imgCancel.getBackground();
        ((GradientDrawable) background).setStroke(CommonFunctions.convertDpToPixel(1,getContext()), Constants.brandcolor);
        imgCancel.setBackground(background);

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txt_alert_title.setText(getMessage(getContext(), "APP_Login_As"));
        txt_enter_title.setText(getMessage(getContext(), "APP_Enter_Alias_ID"));

        dialog.show();
        // The soft input mode is set after show and focus requested, so the keyboard opens with
        // the field ready.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edit_login_id.requestFocus();
    }

    /**
     * Collects the deletion code. A blank entry keeps the dialog open and refocuses the field;
     * otherwise the dialog closes and callDeleteUser sends the code.
     */
    public void showOTPDialog() {
        dialog = new Dialog(getContext(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_otp_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        edit_otp =  (CustomInputEditText) dialog.findViewById(R.id.edit_otp);
        til_otp =  (CustomTextInputLayout) dialog.findViewById(R.id.til_otp);
        til_otp.enableView(true);
        edit_otp.setHint(getMessage(getContext(), "APP_Enter_OTP_Title"));

        TextView txt_alert_title = (TextView) dialog.findViewById(R.id.txt_alert_title);
        TextView txt_enter_title = (TextView) dialog.findViewById(R.id.txt_enter_title);
        txt_alert_title.setText(getMessage(getContext(), "APP_deletion_alert_title"));
        txt_enter_title.setText(getMessage(getContext(), "APP_deletion_alert_msg"));

        MaterialButton confirm = (MaterialButton) dialog.findViewById(R.id.btn_positive);
        confirm.setText(getMessage(getContext(), "APP_Btn_Confirm"));
        confirm.setBackgroundColor(Constants.brandcolor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = edit_otp.getText().toString();

                if (CommonFunctions.HasValue(otp)) {
                    dialog.dismiss();
                    callDeleteUser(otp);
                } else {
                    edit_otp.requestFocus();
                }
            }
        });

        MaterialButton btnCancel = (MaterialButton) dialog.findViewById(R.id.btn_negative);
        btnCancel.setText(getMessage(getContext(), "APP_Cancel"));
        btnCancel.setTextColor(Constants.brandcolor);
        btnCancel.setStrokeColor(ColorStateList.valueOf(Constants.brandcolor));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        edit_otp.requestFocus();
    }

    /**
     * Signs in as aliasId through the same login endpoint as the profile fetch but with no parser
     * attached, so startDrawingLogin handles the raw response. Offline, the retry dialog keeps the
     * alias id as its retry payload.
     */
    public void LoginUser(String aliasId) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            WSResponce wsResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string.LoginAuth), "", startDrawingLogin, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody("", "", CommonFunctions.getLoginParam(aliasId, "", "")));
            request.SetUploadJsonResponce(true);
            wsResponce.AddRequest(request);
            wsResponce.Start();
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"), aliasId);
        }
    }

    /**
     * Retry calls LoginUser with the given value. Cart updates pass "CART_UPDATE" here, and then
     * retry sends the pending order again.
     */
    private void RetryDialog(String message, String id) {
        new CustomDialog().showAlertWithTwoButton(getContext(), getMessage(getContext(), "APP_Warning_dots"), message, getMessage(getContext(), "APP_Retry"), getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        // Compared as a fixed string, so an alias id of exactly "CART_UPDATE"
                        // would also take the order path.
                        if ("CART_UPDATE".equals(id))
                            savePendingOrder();
                        else
                            LoginUser(id);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Treats any non-empty response without the text ERROR_MESSAGE as success. It stores the
     * answer, reads the new ID from the parser, saves it as the current user, and clears cached
     * per-user data much as logout does. The admin id is kept, so switch-to-admin keeps working
     * afterwards.
     */
    private RunnableResponse startDrawingLogin = new RunnableResponse() {
        @Override
        public void run() {

            UserInfo user = null;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                UserInfoParser userInfoParser = new UserInfoParser(getContext());
                userInfoParser.SetResponse(Response);
                userInfoParser.InsertRecodsFromResponce();
                userInfoParser.Logout();
                String ID = userInfoParser.getString("ID");
                user = userInfoParser.getUserFromID(ID);
                userInfoParser.close();

                AppSharedPref.putString(AppSharedPref.UserID, ID);
                AppSharedPref.setLOGIN_OTP(false);
                AppSharedPref.putString("EVENT_LAST_UPDATED", "");
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
                // News refresh times are kept per feed, with the key formed from NEWS_FEED_WS_TIME
                // plus each feed's APP_News message text.
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(getContext(),"APP_News1"), "");
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME + getMessage(getContext(),"APP_News2"), "");

                EventsDB db = new EventsDB(getContext());
                db.removeAllEventsMoreDate();
                db.removeAllEventsSession();
                db.close();

                ForumCommunityDB forumDb = new ForumCommunityDB(getContext());
                forumDb.DeleteAll();
                forumDb.close();

                GetFavDownloadResLibDB libDB = new GetFavDownloadResLibDB(getContext());
                libDB.clearAllDownloadedFiles();
                libDB.clearAllFavFiles();
                libDB.DeleteAll();
                libDB.close();

                GetResLibDB getResLibDB = new GetResLibDB(getContext());
                getResLibDB.DeleteAll();
                getResLibDB.close();

                AppSharedPref.putString("RES_LIB_TOKEN","");
                ResourceLibRepository libRepository = new ResourceLibRepository();
                libRepository.deleteAllDownloadedResources(getContext());

                resetFilterOptions();

                AppSharedPref.setShowForumInstrPopup(true);
                AppSharedPref.setShowDirectoryTooltip(true);
                //reset the cookies
                clearCookies(getContext());

                // Tells the home screen a new login happened and records the switch so imgCancel
                // will finish the screen.
                getHomeInstance().onLoginLogoutReturn(Constants.Login);
                isLoginChanged = true;
            }

            // user stays null on an error response, so both that case and a parsed user without an
            // ID show the invalid-credentials toast.
            if (user != null && CommonFunctions.HasValue(user.ID)) {
                //Refresh user profile
                AppSharedPref.putString("news_selected_tag_" + getMessage(getContext(),"APP_News1"),"");
                AppSharedPref.putString("news_selected_tag_" + getMessage(getContext(),"APP_News2"),"");
                // refreshProfile redraws from the stored record, then getUserOrgs fetches the new
                // user's organizations, which runOrgList redraws.
                refreshProfile();
                getUserOrgs();
            } else {
                CustomToast toast = new CustomToast();
                toast.showErrorToast(getContext(), getMessage(getContext(), "invalidCredentials"));
            }
        }
    };

    /**
     * Posted by onResume on the first presentation to draw the profile from cached data.
     */
    Runnable Continue = new Runnable() {
        @Override
        public void run() {
            refreshProfile();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. For 2010, the membership screens started in runCartStatus,
        // the result goes to an open detail fragment, or else a success alert whose OK re-fetches
        // the profile with the spinner; 203, the edit screen, redraws from local data.
        if(resultCode==Activity.RESULT_OK) {
            if(requestCode == 2010){
                if(detail != null) detail.onActivityResult(requestCode, resultCode, data);
                else {
                    new CustomDialog().showAlert(getContext(),"",getMessage(getContext(),"App_Membership_success"),getMessage(getContext(),"APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            getProfileData(true);
                        }
                    });
                }

            } else if (requestCode == 203)
                refreshProfile();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Restoring the stack sets firsttime so the next onResume redraws; coming back from a
        // detail clears it, redraws at once and shows the bottom navigation again.
        if(reason == TabStacker.PresentReason.RESTORING_STACK)
        {
            firsttime = true;
        }
        else if(reason == TabStacker.PresentReason.BACK)
        {
            detail = null;
            refreshProfile();
            getHomeInstance().showBottomNavigation();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The edit icon belongs to the activity's layout and outlives this fragment, so it is
        // hidden here.
        img_edit.setVisibility(View.GONE);
    }

    @Override
    public void performOncreate() {

    }
}
