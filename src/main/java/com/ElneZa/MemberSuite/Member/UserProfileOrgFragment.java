/*
 * Shows an organization's profile, fetched from a web service for the id passed in the fragment
 * arguments, and builds the name, title line, biography, renew button, contact rows and membership
 * rows from the first record returned. onViewCreated binds the views, loads the logged-in user
 * from the local parser and sends the profile request. The runProfile callback stores the record
 * in the shared User field and calls showData, so the show methods run only once User is set.
 * Pull-to-refresh repeats the request and also uploads any locally pending membership order. The
 * membership button either clears the server cart and then opens a purchase screen with request
 * code 2010, or opens the renew URL in a web view; a successful 2010 result reloads the profile
 * and the user's organizations.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MembershipOrderDB;
import com.ElneZa.MemberSuite.Databases.UserOrganizationDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.bean.UserOrganizationInfo;
import com.ElneZa.MemberSuite.parser.OrgUserInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the membership button and its own refresh listener for the
 * swipe container; both are registered in initializeViewsAndSetListeners.
 */
public class UserProfileOrgFragment extends MainFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read from the "user_id" argument; it is sent as the login parameter of the profile request,
     * written to the analytics row and passed as USER_ID to the membership product screen.
     */
    private String org_user_id;
    /**
     * Read from the "company_name" argument; in this class it is only written to the analytics
     * row.
     */
    private String company_name;
    /**
     * Reassigned from the base class each time the views are bound.
     */
    private OrganizationInfo organizationInfo;
    private ArrayList<UserOrganizationInfo> orgList;

    /**
     * Stores the arguments on this same instance and returns it instead of building a new
     * fragment, so call it on a freshly constructed fragment before it is attached; Android
     * rejects setArguments once the fragment's state has been saved.
     */
    public UserProfileOrgFragment newInstance(String ENID, String orgName) {
        Bundle args = new Bundle();
        args.putString("user_id", ENID);
        args.putString("company_name", orgName);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_user_profile_org, null);
        trackView("User Profile");
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // Requires the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        if (getArguments().containsKey("user_id")) {
            org_user_id = getArguments().getString("user_id");
        }
        if (getArguments().containsKey("company_name")) {
            company_name = getArguments().getString("company_name");
        }

        ChangeFontSize = true;
        // Must follow the argument reads above, because the analytics row uses org_user_id and
        // company_name.
        updateAnalytics();
        getHomeInstance().hideBottomNavigation();

        return view;
    }

    /**
     * Bound in initializeViewsAndSetListeners; getProfileData sets its spinner on and runProfile
     * turns it off.
     */
    private MySwipeRefreshLayout swipeContainer;
    /**
     * Profile record taken from the first element of the service reply; null until runProfile
     * succeeds, and kept unchanged when a later reply fails.
     */
    protected UserInfo User = null;

    protected String APP_SPRES_WORK_PHONE;
    protected String APP_SPRES_HOME_PHONE;
    protected String APP_SPRES_HOME_ADD;
    protected String App_ShowAddress;
    protected String App_ShowContactPhone;
    protected TextView txtUser;
    protected ImageView imgUser;
    protected TextView txt_demographics;
    protected TextView txt_preferences_privacy;
    protected TextView txt_user_name;
    protected TextView txt_company;
    protected TextView txt_biography;
    protected TextView txt_bio_desc;
    protected TextView txt_preferences_connect;
    protected MaterialButton txt_member_ship;
    protected TextView txt_contact_info;
    protected TextView txt_member_ship_info;

    protected LinearLayout ll_contact_info;
    protected LinearLayout ll_contact;
    protected LinearLayout ll_membership_info;
    protected LinearLayout ll_membership;
    protected ImageView imgItem;
    protected TextView txtText;
    /**
     * Loaded in onViewCreated; the long-press handlers use its FULL_NAME as the contact name,
     * while the company, phone and email come from User.
     */
    protected UserInfo loggedInUser = null;
    /**
     * True on the first resume and again after the tab stack is restored; it gates the font change
     * and the delayed redraw in onResume.
     */
    private boolean firsttime = true;
    /**
     * Analytics module name sent when the membership button is tapped; it becomes "Renew" whenever
     * DISPLAY_RENEW is set, and stays empty otherwise.
     */
    private String Module = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on every view creation; only the imgCancel branch of onClick reads it.
        isLoginChanged = false;
        initializeViewsAndSetListeners(view);
        // The parser is closed right after one lookup, so the logged-in user is a snapshot taken
        // when the view is created.
        UserInfoParser parser = ClientMappingProxyClass.getUserInfoParser(getContext());
        loggedInUser = parser.getUserFromID(GetUserID());
        parser.close();
        // Must run after the views are bound, because it sets the swipe container's refresh state.
        getProfileData();
    }


    @Override
    public void ShowButtons() {

        // The back button is shown when the current tab holds more than one stacked fragment,
        // otherwise it is hidden.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else if (getHomeInstance() != null) {
            getHomeInstance().HideBackButton();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        GetDrawable(R.drawable.ic_member_ship, Constants.brandcolor);
    }

    /**
     * Also called by refreshProfile, so every call looks the views up again, re-registers the
     * refresh listener and reapplies the tags.
     */
    protected void initializeViewsAndSetListeners(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);

        imgUser = view.findViewById(R.id.img_user);

        txtUser = view.findViewById(R.id.txt_user);
        // Every text view here gets the same plain tag; the membership button's URL is stored
        // under the separate key R.id.url, so the two tags do not overwrite each other.
        txtUser.setTag("donotchangefont");

        txt_user_name = view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");

        txt_company = view.findViewById(R.id.txt_company);
        txt_company.setTag("donotchangefont");

        txt_biography = view.findViewById(R.id.txt_biography);
        txt_biography.setTag("donotchangefont");

        txt_bio_desc = view.findViewById(R.id.txt_bio_desc);
        txt_bio_desc.setTag("donotchangefont");

        txt_member_ship = view.findViewById(R.id.txt_member_ship);
        txt_member_ship.setTag("donotchangefont");

        txt_contact_info = view.findViewById(R.id.txt_contact_info);
        txt_contact_info.setTag("donotchangefont");

        txt_member_ship_info = view.findViewById(R.id.txt_member_ship_info);
        txt_member_ship_info.setTag("donotchangefont");

        ll_contact_info = view.findViewById(R.id.ll_contact_info);

        ll_contact = view.findViewById(R.id.ll_contact);

        ll_membership_info = view.findViewById(R.id.ll_membership_info);

        ll_membership = view.findViewById(R.id.ll_membership);
        organizationInfo = getCurrentOrganisazion();

    }

    /**
     * Each section sets its own visibility, and the contact and membership containers are emptied
     * before rows are added, so calling this again after a refresh does not duplicate rows.
     */
    protected void showData() {
        showUserPicture();
        showName();
        showTitleDesig();
        showBiography();
        showRenewOption();
        showContactInfo();
        showMembershipInfo();

    }

    /**
     * Both views are hidden first, and txtUser is never made visible again here. A picture URL
     * ending in "/no-image-person.png" is treated like a missing one and shows the company default
     * with no padding. A real URL is loaded by Glide with 15dp padding and the default-user
     * placeholder.
     */
    protected void showUserPicture() {

        imgUser.setVisibility(View.GONE);
        txtUser.setVisibility(View.GONE);

        if (User == null) {
            return;
        }

        if (CommonFunctions.HasValue(User.cPICTURE)) {

            if (!User.cPICTURE.endsWith("/no-image-person.png")) {
                imgUser.setVisibility(View.VISIBLE);

                // 15dp is converted to pixels for the current screen density before it is applied
                // to all four sides.
                int padding = CommonFunctions.convertDpToPixel(15.0F, getContext());
                imgUser.setPadding(padding, padding, padding, padding);
                RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(User.cPICTURE).placeholder(R.drawable.ic_default_user);

                requestBuilder.into(imgUser);
            } else {
                imgUser.setImageResource(R.drawable.ic_company_default);
                imgUser.setPadding(0, 0, 0, 0);
                imgUser.setVisibility(View.VISIBLE);
            }

        } else {
            imgUser.setImageResource(R.drawable.ic_company_default);
            imgUser.setPadding(0, 0, 0, 0);
            imgUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The heading shows the profile's COMPANY field, not a person's name.
     */
    protected void showName() {
        String fullname = "";
        fullname = User.COMPANY;
        txt_user_name.setText(fullname);
    }

    /**
     * TITLE and DESIGNATION are joined with " | " only when both have values: "Director" and
     * "Board" give "Director | Board", a designation alone gives "Board", and neither hides the
     * view.
     */
    protected void showTitleDesig() {
        String fullname = "";

        if (CommonFunctions.HasValue(User.TITLE)) {
            fullname += User.TITLE;
        }
        if (CommonFunctions.HasValue(User.DESIGNATION)) {
            if (CommonFunctions.HasValue(fullname)) {
                fullname += " | ";
            }
            fullname += User.DESIGNATION;
        }

        if (CommonFunctions.HasValue(fullname)) {
            txt_company.setText(fullname);
            txt_company.setVisibility(View.VISIBLE);
        } else {
            txt_company.setVisibility(View.GONE);

        }
    }

    /**
     * The label, the description and divider2 are shown or hidden together, depending on whether a
     * profile description exists.
     */
    protected void showBiography() {
        if (CommonFunctions.HasValue(User.cPROFILE_DESCRIPTION)) {
            txt_biography.setText(getMessage(getContext(), "APP_BIO"));
            txt_biography.setVisibility(View.VISIBLE);
            txt_bio_desc.setText(User.cPROFILE_DESCRIPTION);
            txt_bio_desc.setVisibility(View.VISIBLE);

            getView().findViewById(R.id.divider2).setVisibility(View.VISIBLE);

        } else {
            txt_biography.setVisibility(View.GONE);
            txt_bio_desc.setVisibility(View.GONE);
            getView().findViewById(R.id.divider2).setVisibility(View.GONE);

        }
    }

    /**
     * The button stays visible only when JOIN_RENEW_ENABLED and DISPLAY_RENEW are both set and
     * either RENEW_URL has a value or membership purchase is allowed. A URL containing "http" gets
     * the localized renew label and is stored as the click URL. Any other non-empty value is shown
     * as the button text itself and is not stored.
     */
    protected void showRenewOption() {
        String RenewUrl = "";
        ViewCompat.setBackgroundTintList(txt_member_ship, ColorStateList.valueOf(Constants.brandcolor));
        txt_member_ship.setVisibility(View.VISIBLE);
        // The listener is attached before the checks; only the branch where neither a URL nor
        // purchase is available removes it again.
        txt_member_ship.setOnClickListener(this);

        if (User.JOIN_RENEW_ENABLED) {
            if (User.DISPLAY_RENEW) {
                RenewUrl = User.RENEW_URL;
                if (CommonFunctions.HasValue(RenewUrl) || User.ALLOW_MEMBERSHIP_PURCHASE) {

                    if (CommonFunctions.HasValue(RenewUrl)) {

                        if (RenewUrl.contains("http")) {
                            txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                        } else {
                            txt_member_ship.setMovementMethod(LinkMovementMethod.getInstance());
                            txt_member_ship.setText(RenewUrl);
                            // Clearing it makes the tagging step below skip, so tapping this text
                            // label does not open the web view.
                            RenewUrl = "";
                        }
                    } else {
                        txt_member_ship.setText(getMessage(getContext(), "renewMembership"));
                    }

                } else {
                    txt_member_ship.setVisibility(View.GONE);
                    txt_member_ship.setOnClickListener(null);

                }
                // Set whenever DISPLAY_RENEW is true, even when the button ends up hidden in the
                // branch above.
                Module = "Renew";
            } else {
                txt_member_ship.setVisibility(View.GONE);

            }
        } else {
            txt_member_ship.setVisibility(View.GONE);

        }
        if (CommonFunctions.HasValue(RenewUrl)) {
            RenewUrl = RenewUrl.replace("[ENID]", "" + User.ENID);
            RenewUrl = RenewUrl.replace("U_S_E_R_I_D", "" + User.ENID);

            txt_member_ship.setTag(R.id.url, RenewUrl);
        }
    }

    /**
     * Rows are added in the order email, work phone, home phone, fax, address, each only when its
     * value is non-empty. When no row is added, the section's visibility is left as it was.
     */
    protected void showContactInfo() {
        String Address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));

        ll_contact_info.removeAllViews();

        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);

        addPhones();

        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Fax"), User.FAX);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Address"), Address);

        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);

            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);

            // Each row is built with its divider visible, so the last row's divider is hidden here
            // to avoid a line under the final entry.
            ll_contact_info.getChildAt(ll_contact_info.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);

        }

    }

    /**
     * Kept as a separate method so a subclass can change which phone rows appear; it appends to
     * ll_contact_info in place.
     */
    protected void addPhones() {

        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), User.WORK_PHONE);

        addContactInfoIfValue(
                ll_contact_info,
                getMessage(getContext(), "APP_Homephone"), User.HOME_PHONE);

    }

    /**
     * With the flag set to true, each of the four helpers adds a row, and empty values become
     * "---". The child count is therefore above zero and the section and its divider are shown.
     */
    protected void showMembershipInfo() {

        txt_member_ship_info.setText(getMessage(getContext(), "APP_Membership"));

        ll_membership_info.removeAllViews();

        Boolean atLeastOneFieldFilled = true;

        membershipID(atLeastOneFieldFilled, ll_membership_info);

        membershipType(atLeastOneFieldFilled, ll_membership_info);

        membershipStatus(atLeastOneFieldFilled, ll_membership_info);

        membershipCategory(atLeastOneFieldFilled, ll_membership_info);


        if (ll_membership_info.getChildCount() > 0) {
            ll_membership.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_membership_info).setVisibility(View.VISIBLE);

        }


    }

    /**
     * Adds the member ID row when the flag is true.
     */
    protected void membershipID(Boolean atLeastOneFieldFilled, LinearLayout ll_child) {
        if(atLeastOneFieldFilled) {
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Member_ID"), User.ID);
        }
    }

    /**
     * Adds the member type row to the given container when the flag is true.
     */
    protected void membershipType(Boolean atLeastOneFieldFilled, LinearLayout ll_child) {
        if(atLeastOneFieldFilled) {
            addMemberShipField(ll_child, getMessage(getContext(), "APP_Member_Type"), User.MEMBER_TYPE);
        }
    }

    /**
     * Adds the status description row when the flag is true.
     */
    protected void membershipStatus(Boolean atLeastOneFieldFilled, LinearLayout ll_child) {
        if(atLeastOneFieldFilled) {
            addMemberShipField(ll_membership_info, getMessage(getContext(), "APP_Status"), User.STATUS_DESC);
        }
    }

    /**
     * Adds the category row to the given container when the flag is true.
     */
    protected void membershipCategory(Boolean atLeastOneFieldFilled, LinearLayout ll_child) {
        if (atLeastOneFieldFilled) {
            addMemberShipField(ll_child, getMessage(getContext(), "APP_Category"), User.CATEGORY);
        }
    }


    /**
     * Empty values produce no row, which keeps the child-count check in showContactInfo
     * meaningful.
     */
    protected void addContactInfoIfValue(ViewGroup parent, String Key, String value) {
        if (CommonFunctions.HasValue(value)) {
            parent.addView(getContactInfoTextView(Key, value));
        }

    }

    /**
     * Unlike contact rows, a membership row is always added; a missing value is shown as "---".
     */
    protected void addMemberShipField(ViewGroup parent, String Key, String value) {
        if (!CommonFunctions.HasValue(value)) {
            value = "---";
        }
        parent.addView(getMemberShipTextView(Key, value));
    }

    /**
     * The row's icon and handlers are chosen by comparing Key with the localized label messages,
     * so callers must pass exactly those message strings. An unmatched key gives a row with plain
     * text and no handlers.
     */
    protected View getContactInfoTextView(String Key, String value) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = rowView.findViewById(R.id.imgItem);

        TextView txt = rowView.findViewById(R.id.txtText);
        txt.setTag("donotchangefont");
        txt.setTextColor(getResources().getColor(R.color.black));

        if (Key.equals(getMessage(getContext(), "APP_Address"))) {

            imgItem.setImageResource(R.drawable.ic_adress);

            // The address is kept in the icon's tag, and a tap opens the map only when that tag is
            // non-empty.
            imgItem.setTag(value);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mapaddress = v.getTag().toString();

                    if (CommonFunctions.HasValue(mapaddress)) {
                        ShowMap(mapaddress);
                    }
                }
            });
            txt.setOnClickListener(ShowAddress);

            // A long press rebuilds the full address from the User fields instead of using the row
            // text. Returning false leaves the long press unconsumed, so the view's click listener
            // can still run when the finger lifts.
            txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String fullAddress = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    String name = "";

                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        name = loggedInUser.FULL_NAME;
                    }
                    showAddressDialog(name, User.COMPANY, User.CONTACT_PHONE, fullAddress, User.EMAIL);

                    return false;
                }
            });

            imgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String fullAddress = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);
                    String name = "";

                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        name = loggedInUser.FULL_NAME;
                    }
                    showAddressDialog(name, User.COMPANY, User.CONTACT_PHONE, fullAddress, User.EMAIL);

                    return false;
                }
            });
        }

        if (Key.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Spaces are stripped before dialing, so "555 010 0200" is dialed as
                    // "5550100200".
                    String number = removeSpaces(User.WORK_PHONE);

                    call(number);
                }
            });

            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String number = removeSpaces(User.WORK_PHONE);

                    call(number);
                }
            });

            txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String name = "";

                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        name = loggedInUser.FULL_NAME;
                    }
                    String fullAddress = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

                    // The call dialog receives the work number with its spaces intact; the dialog
                    // shows it and dials it as given.
                    showCallDialog(name, User.COMPANY, User.WORK_PHONE, fullAddress, User.EMAIL);

                    return false;
                }
            });

            imgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String name = "";

                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        name = loggedInUser.FULL_NAME;
                    }
                    String fullAddress = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

                    showCallDialog(name, User.COMPANY, User.WORK_PHONE, fullAddress, User.EMAIL);

                    return false;
                }
            });
        }

        if (Key.equals(getMessage(getContext(), "APP_Homephone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The home-phone handlers mirror the work-phone ones but read HOME_PHONE.
                    String number = removeSpaces(User.HOME_PHONE);

                    call(number);
                }
            });

            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String number = removeSpaces(User.HOME_PHONE);

                    call(number);
                }
            });

            txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String name = "";

                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        name = loggedInUser.FULL_NAME;
                    }
                    String fullAddress = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

                    showCallDialog(name, User.COMPANY, User.HOME_PHONE, fullAddress, User.EMAIL);

                    return false;
                }
            });

            imgItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String name = "";

                    if (CommonFunctions.HasValue(loggedInUser.FULL_NAME)) {
                        name = loggedInUser.FULL_NAME;
                    }
                    String fullAddress = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User.STATE_PROVINCE, User.ZIP, User.COUNTRY);

                    showCallDialog(name, User.COMPANY, User.HOME_PHONE, fullAddress, User.EMAIL);

                    return false;
                }
            });
        }

        if (Key.equals(getMessage(getContext(), "APP_Fax"))) {
            // Fax rows get an icon only, with no click or long-press handlers.
            imgItem.setImageResource(R.drawable.ic_fax);
        }

        if (Key.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            // A tap on the text uses the base class's email listener, while a tap on the icon
            // sends the address kept in its tag.
            txt.setOnClickListener(MakeEmail);

            imgItem.setTag(value);

            imgItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mailId = v.getTag().toString();
                    if (CommonFunctions.HasValue(mailId)) {
                        Email(mailId);
                    }

                }
            });
        }

        // Phone rows get a short localized prefix whose color is changed. With value "555 0100" on
        // a home row, the text becomes the Home label plus a space plus "555 0100", and
        // label_color covers only the first Key.length() characters.
        if (Key.equals(getMessage(getContext(), "APP_Homephone")) || Key.equals(getMessage(getContext(), "APP_Workphone"))) {
            Context context;
            if (Key.equals(getMessage(getContext(), "APP_Homephone"))) {
                context = getContext();
                // Key is reassigned to the short label so the span length below matches the prefix
                // that is actually shown.
                Key = getMessage(context, "APP_Home");
            } else {
                context = getContext();
                Key = getMessage(context, "APP_Work");
            }
            String rightMessage = Key + " ";


            SpannableString ss = new SpannableString(rightMessage + value);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.label_color)), 0, Key.length(), 0);
            txt.setText(ss);
        } else {
            txt.setText(value);
        }
        // Every row starts with its divider visible; showContactInfo then hides the last one.
        rowView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

        return rowView;
    }


    /**
     * The label uses the regular custom font at 16sp in label_color, and the value uses 18sp in
     * text_value. A 5dp top margin on the label block and a 5dp bottom margin on the value space
     * the rows apart. The casts require both views to sit inside LinearLayouts in profile_item.
     */
    protected View getMemberShipTextView(String Key, String value) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.profile_item, null);
        LinearLayout ll_item = rowView.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams ll_item_params = (LinearLayout.LayoutParams) ll_item.getLayoutParams();

        ll_item_params.setMargins(0, CommonFunctions.convertDpToPixel(5.0F, getContext()), 0, 0);

        ll_item.setLayoutParams(ll_item_params);

        TextViewPlus txt_label = rowView.findViewById(R.id.txtLabel);
        txt_label.setTag("donotchangefont");

        txt_label.setCustomFont(getContext(), getString(R.string.regular));
        txt_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);

        txt_label.setTextColor(getResources().getColor(R.color.label_color));

        txt_label.setText(Key);
        TextView txt = rowView.findViewById(R.id.txtText);
        txt.setTag("donotchangefont");
        LinearLayout.LayoutParams txt_label_params = (LinearLayout.LayoutParams) txt.getLayoutParams();
        txt_label_params.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5.0F, getContext()));
        txt.setLayoutParams(txt_label_params);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        txt.setTextColor(getResources().getColor(R.color.text_value));

        txt.setText(value);
        return rowView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only on the first resume, fonts are adjusted and Continue is posted 100ms later to
        // rebind views and redraw. Later resumes skip both until onTabFragmentPresented resets the
        // flag.
        if (firsttime) {
            changeFontSize(getContext());
            mHandler.postDelayed(Continue, 100);
        }
        firsttime = false;
        stopAdd();
    }

    /**
     * Created with the looper of the thread that constructs the fragment, so Continue runs on that
     * thread.
     */
    Handler mHandler = new Handler();

    @Override
    public void performOncreate() {
    }

    /**
     * For the membership button, the analytic is sent first. If purchase is allowed the cart is
     * cleared, and the purchase screen follows from runCartStatus. Otherwise the URL tag is opened
     * in LoadWebview as "Data", and nothing happens when no URL was tagged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_refresh) {
            getProfileData();
        } else if (id == R.id.imgCancel) {
            if (isLoginChanged) {
                finish();
            }
        } else if (id == R.id.txt_member_ship) {

            new AppAnalytic(getContext()).SendAnalytic(Module, "", "", "", "");
            if (User.ALLOW_MEMBERSHIP_PURCHASE) {
                clearCart();
            } else if (v.getTag(R.id.url) != null) {
                Intent intent = new Intent(getContext(), LoadWebview.class);
                intent.putExtra("Data", v.getTag(R.id.url).toString());
                startActivity(intent);
            }
        }
    }

    private boolean isLoginChanged = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, and 2010 is the request code runCartStatus uses for both
        // membership screens.
        if (resultCode == -1) {
            switch (requestCode) {
                case 2010:
                    CustomDialog dia = new CustomDialog();
                    dia.showAlert(getContext(), "", getMessage(getContext(), "App_Membership_success"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            // After the success alert is confirmed, the profile and the user's
                            // organization list are both reloaded.
                            getProfileData();
                            getUserOrgs();
                        }
                    });
                    break;
            }
        }
    }


    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // A restored stack sets the flag again so the next onResume reapplies fonts and redraws
        // the views.
        if (presentReason == TabStacker.PresentReason.RESTORING_STACK) {
            firsttime = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Writes one PROFILE/CLICK row with the organization id, the company name, the Header value
     * and a GMT timestamp formatted like "2024-01-31T09:15:00"; missing id or name are stored as
     * empty strings.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics("PROFILE", "", CommonFunctions.HasValue(org_user_id) ? org_user_id : "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", CommonFunctions.HasValue(company_name) ? company_name : "", Header);
        db.close();
    }

    /**
     * The spinner is stopped on every reply. Parsing happens only when the response is non-empty
     * and does not contain the text "ERROR_MESSAGE", and only the first parsed user is kept. An
     * empty list leaves the current screen and User unchanged.
     */
    private RunnableResponse runProfile = new RunnableResponse() {

        @Override
        public void run() {

            swipeContainer.setRefreshing(false);
            if (CommonFunctions.HasValue(Response)
                    && !Response.contains("ERROR_MESSAGE")) {

                OrgUserInfoParser userParser = new OrgUserInfoParser(Response);
                ArrayList<UserInfo> Usersdata = (ArrayList<UserInfo>) userParser.GetList();

                if (Usersdata != null && Usersdata.size() > 0) {
                    User = Usersdata.get(0);
                    if (User != null) {
                        showData();
                    }
                }
            }
        }

    };

    /**
     * Posted from onResume so the views are rebound and redrawn after the layout settles.
     */
    Runnable Continue = new Runnable() {

        @Override
        public void run() {
            refreshProfile();
        }
    };

    /**
     * getView must be non-null here; the redraw is skipped while no profile has arrived yet.
     */
    protected void refreshProfile() {
        initializeViewsAndSetListeners(getView());

        if (User != null) {
            showData();
        }
    }

    /**
     * Runs when the cart-clear request finishes and does not inspect the response. DISPLAY_RENEW
     * chooses the product screen, which gets the billing cycle and organization id; otherwise the
     * registration screen opens. Both use request code 2010.
     */
    private RunnableResponse runCartStatus = new RunnableResponse() {

        @Override
        public void run() {
            super.run();

            if (User.DISPLAY_RENEW) {
                Intent intentData = new Intent(getContext(), MembershipProdActivity.class);
                intentData.putExtra("CYCLE_NAME", User.BILLING_CYCLE);
                intentData.putExtra("USER_ID", org_user_id);
                getActivity().startActivityForResult(intentData, 2010);
            } else {
                Intent intentData = new Intent(getContext(), MembershipRegActivity.class);
                getActivity().startActivityForResult(intentData, 2010);
            }
        }
    };

    /**
     * The local pending order is deleted only when the reply's ERROR_MESSAGE field equals
     * "success", ignoring case, and the request was tagged SAVE_ORDER. In every other case the
     * order stays stored and is retried on the next refresh.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {

                    // object is a single shared field set by updateUserCart just before sending,
                    // so overlapping uploads would all read the last value set.
                    if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                        MembershipOrderDB objP = new MembershipOrderDB(getContext());
                        objP.DeleteOrder();
                        objP.close();
                    }
                }
            }

        }
    };

    /**
     * Builds one ITEM with the user id, empty meeting and bill amount, discount 0, status
     * CART_CLEAR and a fixed app name. CREATED_FROM is the device id followed by "|Android", so id
     * "abc" gives "abc|Android" and a missing id gives "|Android".
     */
    private void clearCart() {

        String inputXML = "<ROOT><ITEM><ID>" + CommonFunctions.decodeSpecialChars(GetUserID()) + "</ID>";

        inputXML += "<MEETING></MEETING>";

        inputXML += "<BILL_AMOUNT></BILL_AMOUNT>";
        inputXML += "<DISCOUNT>" + 0 + "</DISCOUNT>";
        inputXML += "<ORDER_STATUS>" + CommonFunctions.decodeSpecialChars("CART_CLEAR") + "</ORDER_STATUS>";

        String Id = CommonFunctions.getANDROID_ID(getContext());

        inputXML += "<CREATED_FROM>" + CommonFunctions.decodeSpecialChars((!CommonFunctions.HasValue(Id) ? "" : Id) + "|Android") + "</CREATED_FROM>";

        inputXML += "<APP_NAME>MOSAIC365</APP_NAME>";

        inputXML += "</ITEM>";

        inputXML += "</ROOT>";

        updateUserCartStatus(inputXML, "CART_CLEAR");

    }

    /**
     * The request is posted with the GetUserCart resource, and runCartStatus handles the reply.
     * When offline an alert is shown instead, so the membership screens are not opened.
     */
    private void updateUserCartStatus(String inputXML, String ID) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            WSResponce eres = new WSResponce(getContext());
            WSRequest obj = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartStatus, WSResponce.METHOD_POST);

            obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string
                    .GetUserCart), "", "", inputXML));

            obj.SetUploadJsonResponce(true);
            obj.SetReadResponse(true);
            eres.AddRequest(obj);

            eres.Start();
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * The spinner is turned on before the request is sent. The profile is requested through the
     * login-auth endpoint with the APP_LOGIN_GET_PROFILE tag and login parameters built from
     * org_user_id.
     */
    protected void getProfileData() {

        // The refresh indicator is turned off in the runProfile callback; the progress dialog is
        // suppressed because of this.
        swipeContainer.setRefreshing(true);
        WSResponce responce = new WSResponce(getContext());

        WSRequest request = new WSRequest(Constants.WSUrl + "/" + getString(R.string
                .LoginAuth), "APP_LOGIN_GET_PROFILE", runProfile, WSResponce.METHOD_POST);

        request.AddParameters("request body", CommonFunctions.getRequestBody("",
                "", CommonFunctions.getLoginParam(org_user_id, "", "")));
        request.SetUploadJsonResponce(true);

        responce.AddRequest(request);

        responce.showProgressDialog(false);

        responce.Start();
    }

    /**
     * The callback is null, so nothing in this fragment runs when the reply arrives. The request
     * carries a UserOrganizationDB with DeleteAllBeforeInsert set.
     */
    private void getUserOrgs() {
        WSResponce responce = new WSResponce(getContext());

        UserOrganizationDB db = new UserOrganizationDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetUserOrgs), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /* SAVE PENDING MEMBERSHIPS */

    private void savePendingOrder() {
        // The database is closed in both branches before any network call, so the upload works
        // only from the XML string built here.
        MembershipOrderDB objP = new MembershipOrderDB(getContext());

        if (objP.isPendingRegistrationSyncData()) {
            String orderXml = objP.createXMLForOrderData();
            objP.close();

            if (CommonFunctions.HasValue(orderXml)) {
                updateUserCart(orderXml, "SAVE_ORDER");
            }
        } else {
            objP.close();
        }
    }

    /**
     * When offline this returns silently, and the pending order stays in the local database for
     * the next refresh.
     */
    private void updateUserCart(String inputXML, String ID) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            runCartUpdate.object = ID;
            WSResponce eres = new WSResponce(getContext());
            WSRequest obj = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);

            obj.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string
                    .GetBillingProducts), "", "", inputXML));

            obj.SetUploadJsonResponce(true);
            obj.SetReadResponse(true);
            eres.AddRequest(obj);

            eres.Start();
        }

    }

    /**
     * A pull both reloads the profile and retries any pending membership order; the two requests
     * run independently.
     */
    @Override
    public void onRefresh() {
        getProfileData();
        savePendingOrder();
    }

    /**
     * The items are handled by their position, so the order of the operations array must match the
     * index checks: 0 opens maps, 1 adds a contact, 2 copies the address.
     */
    @Override
    public void showAddressDialog(String Name, String COMPANY, String PhoneNumber, String Address, String Email) {

        String[] operations = {getMessage(getContext(), "APP_Open_in_Maps"), getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    ShowMap(Address);
                } else if (which == 1) {
                    CommonFunctions.addToContacts(getContext(), Name, COMPANY, PhoneNumber, Address, Email);
                } else if (which == 2) {
                    CommonFunctions.copyToClipBoard(getContext(), "Address", Address);
                }
            }
        });
        builder.show();
    }

    /**
     * Positions are 0 call, 1 text message, 2 add contact, 3 copy, matching the order of the
     * array.
     */
    @Override
    public void showCallDialog(String Name, String Company, String PhoneNumber, String Address, String Email) {

        String[] operations = {getMessage(getContext(), "APP_Call") + " " + PhoneNumber, getMessage(getContext(), "APP_Text_Message"), getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
        builder.setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    call(PhoneNumber);

                } else if (which == 1) {

                    TelephonyManager telephonyManager = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
                    // A text message is attempted only when a SIM is present. When no app can
                    // handle the sms URI, the same no-SIM toast is shown.
                    if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + PhoneNumber)));
                        } catch (ActivityNotFoundException e) {
                            new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                        }
                    } else {
                        new CustomToast().showErrorToast(getContext(), getMessage(getContext(), "APP_No_sim_card"));
                    }
                } else if (which == 2) {
                    CommonFunctions.addToContacts(getContext(), Name, Company, PhoneNumber, Address, Email);

                } else if (which == 3) {
                    CommonFunctions.copyToClipBoard(getContext(), "PhoneNumber", PhoneNumber);
                }
            }
        });
        builder.show();
    }
}
