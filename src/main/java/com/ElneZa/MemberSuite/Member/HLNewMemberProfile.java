/*
 * Shows one member's directory profile inside a fragment. onCreateView reads the member ID from
 * the arguments and caches localized labels. onViewCreated binds the section containers and calls
 * initializeConnect, which empties them and posts a request for that member's details. When the
 * response arrives, runnablePersonInfo keeps the first parsed record in UserConn, then draws the
 * avatar, fills the header, contact, education, work and demographic sections, and writes an
 * analytics row. A successful edit result, a matching push notification or performOncreate reloads
 * everything through this same path.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HL_Demographic;
import com.ElneZa.MemberSuite.bean.HL_Education;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.bean.HL_Work;
import com.ElneZa.MemberSuite.parser.HL_MemDirParser;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Serves as its own click and long-click listener. onClick and onLongClick dispatch on view IDs
 * and pick a branch by isMyProfile, so one instance handles both the signed-in user's own profile
 * and other members' profiles.
 */
public class HLNewMemberProfile extends BaseConnectDetailFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Member whose profile is shown. onCreateView reads it from the "ID" argument, and every later
     * reload reuses it.
     */
    private String MemberID;
    /**
     * Localized labels that onCreateView fetches once. setOtherFields joins the To/Present pair
     * into work date ranges, and it uses the other three as keys for the demographic rows.
     */
    private String APP_To_lower,APP_Present,APP_Position_Held,APP_Research, APP_Principal_Exp;
    /**
     * More cached labels. getLabelTextView compares row labels with APP_DISTANCE to attach the map
     * action. getTextView colours text red when it equals APP_YouAreBlock.
     */
    private String APP_Workphone, APP_Homephone, APP_CELLPHONE, APP_DISTANCE, APP_YouAreBlock, APP_ADDRESS_1, APP_ADDRESS_2;
    /**
     * Glide request manager created in onCreateView with this fragment, so image loads follow the
     * fragment's lifecycle. showUserPicture needs it set first.
     */
    private RequestManager imageLoader;
    /**
     * Bound in onViewCreated. The *Fields containers receive generated rows and are emptied on
     * each initializeConnect. The others wrap whole sections, and their visibility follows whether
     * the matching fields container got any child.
     */
    private LinearLayout llContactFields, llEduFields, llWorkFields, llDemoFields,llEdu,llWork,llDemo,llDesc,llContact;
    ImageView imgUser;
    CardView llconnect;
    private TextView txtRoster, txtContactInfo,txtEduTitle,txtWorkTitle,txtDemoTitle;

    /**
     * First record of the last usable detail response, or null until one arrives. The row
     * builders, click handlers and analytics read their values from it.
     */
    private HL_MemDirBean UserConn = null;

    /**
     * Recomputed on every initializeConnect by comparing MemberID with the signed-in user's ID. It
     * decides whether onClick offers contact actions or the edit screen.
     */
    private boolean isMyProfile = false;
    private char Status = ' ';
    private boolean isHigherLogic = false;
    /**
     * Maps a demographic label to its comma-joined values. It survives reloads and is cleared at
     * the start of each setOtherFields pass, so values are not added twice.
     */
    private HashMap<String, String> mapDemographic = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Puts the ID under "ID" in this same instance's arguments and returns that instance. It must
     * therefore run on a fresh fragment before the fragment is added; onCreateView reads the key
     * back.
     */
    public HLNewMemberProfile newInstance(String MemberID) {
        Bundle args = new Bundle();
        args.putString("ID", MemberID);

        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ImageColor = Constants.Eventbrandcolor;
        // Requires arguments set through newInstance. A member ID is the only input the load path
        // needs.
        MemberID = this.getArguments().getString("ID");

        // Module and SubCode identify this screen. updateAnalytics later writes Module into its
        // row.
        Module = "HL DIRECTORY";
        SubModule = "";
        SubCode = getValueIfNotNull(MemberID);
        // With no ID, no layout is inflated. Returning null leaves the fragment without a view,
        // and the framework then never calls onViewCreated, so no load starts.
        if (!CommonFunctions.HasValue(MemberID))
            return null;
        if (HomeScreen.CurrentModule == 29) {
            is5050View = false;
        } else {
            is5050View = false;
        }
        View view = inflater.inflate(R.layout.hl_individual_profile, container, false);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setDefaultHeader();
        // Labels are looked up once here so that the row builders and dialogs all compare against
        // the same strings.
        APP_YouAreBlock = getMessage(getContext(),"APP_YouAreBlock");
        APP_ADDRESS_1 = getMessage(getContext(),"APP_ADDRESS_1");
        APP_ADDRESS_2 = getMessage(getContext(),"APP_ADDRESS_2");
        APP_DISTANCE = getMessage(getContext(),"APP_DISTANCE");
        APP_CELLPHONE = getMessage(getContext(),"APP_CELLPHONE");
        APP_Workphone = getMessage(getContext(),"APP_Workphone");
        APP_Homephone = getMessage(getContext(),"APP_Homephone");
        APP_Present = getMessage(getContext(),"APP_Present");
        APP_To_lower = getMessage(getContext(),"APP_To_lower");
        APP_Position_Held = getMessage(getContext(),"APP_Position_Held");
        APP_Principal_Exp = getMessage(getContext(),"APP_Principal_Exp");
        APP_Research = getMessage(getContext(),"APP_Research");

        isHigherLogic = isHigherLogicLicenced();
        // Glide.with(this) scopes requests to this fragment, so pending loads are dropped when it
        // is destroyed.
        imageLoader = Glide.with(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The framework passes the view returned by onCreateView. This guard covers the
        // early-return case.
        if (view != null) {
            ChangeFontSize = false;
            Drawable drawable =  GetDrawable(R.drawable.icon_profile);
            drawable.setColorFilter(null);
            llContactFields = (LinearLayout) view.findViewById(R.id.llContactFields);
            llEduFields = (LinearLayout) view.findViewById(R.id.llEduFields);
            llWorkFields = (LinearLayout) view.findViewById(R.id.llWorkFields);
            llDemoFields = (LinearLayout) view.findViewById(R.id.llDemoFields);
            llconnect = (CardView) view.findViewById(R.id.llconnect);
            llDesc = (LinearLayout) view.findViewById(R.id.llDesc);
            llEdu = (LinearLayout) view.findViewById(R.id.llEdu);
            llWork = (LinearLayout) view.findViewById(R.id.llWork);
            llDemo = (LinearLayout) view.findViewById(R.id.llDemo);
            llconnect = (CardView) view.findViewById(R.id.llconnect);
            txtRoster = (TextView) view.findViewById(R.id.txtRoster);
            txtRoster.setText(getMessage(getContext(),"APP_Roster_List"));
            SetBackground(true, txtRoster);
            // getView() already returns the inflated view at this point, so this finds the same
            // avatar that the containers above come from.
            imgUser = (ImageView) getView().findViewById(R.id.imgUser);
            GetDrawable(R.drawable.ic_ignore, brandcolor);
            txtRoster.setOnClickListener(this);
            // Runs last because it empties the containers bound above and starts the network load.
            // Calling it before binding would throw, and the catch would swallow the error.
            initializeConnect();
        }
    }

    /**
     * Also called from performOncreate to reload. The field lists are emptied first so that a
     * reload does not append its rows to the old ones. Any exception is only logged, which leaves
     * the screen as it was.
     */
    public void initializeConnect() {
        try {
            llContactFields.removeAllViews();
            llEduFields.removeAllViews();
            llWorkFields.removeAllViews();
            llDemoFields.removeAllViews();

            // The roster button is hidden on every load. Nothing on the response path shows it
            // again.
            txtRoster.setVisibility(View.GONE);
            // MemberID cannot be empty here, because onCreateView returns before inflating when it
            // has no value.
            isMyProfile = MemberID.equals(GetUserID());
            // Only starts the asynchronous request. The screen is filled later in
            // runnablePersonInfo, so the sections stay empty until the response comes back.
            getPersonInfo(MemberID);

        } catch (Exception e) {
            log("new mem profile catch: " + e.getMessage());
        }
    }


    /**
     * Fills the header before the detail sections. If there is no record, it hides the whole
     * scroll view instead of showing empty cards.
     */
    private void showData() {
        if (UserConn != null) {
            setUserFields();
            setOtherFields();
        } else {
            getView().findViewById(R.id.svMyProfile).setVisibility(View.GONE);
        }

        isTablet = false;
        // Recomputed after each fill. getTextView reads it to choose between tablet and phone font
        // sizes.
        isTablet = CommonFunctions.isTablet(getContext());
    }

    /**
     * Posts to the GetDataHLMemberDirectory endpoint. The JSON body is built from the given ID
     * rather than from the field, and the response is delivered to runnablePersonInfo.
     */
    private void getPersonInfo(String ID) {

            WSRequest requ = new WSRequest(Constants.WSUrl+"/GetDataHLMemberDirectory", "",runnablePersonInfo, WSResponce.METHOD_POST);
            WSResponce resp = new WSResponce(getContext());
            String body = CommonFunctions.getMemberDetail_HL_Param(ID);
            requ.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMembers_DETAIL_HL, this), "", body));
            requ.SetUploadJsonResponce(true);
            resp.AddRequest(requ);
            resp.Start();
    }

    private RunnableResponse runnablePersonInfo = new RunnableResponse() {

        @Override
        public void run() {
            // Response is read after the base run(). The guard below treats an empty body, or one
            // containing "ERROR_MESSAGE", as a failure and leaves the screen unchanged, with no
            // retry and no message.
            super.run();
            ArrayList<HL_MemDirBean> Conns = null;
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                Conns = new HL_MemDirParser(Response, true).parse();
                if (Conns != null && Conns.size() > 0) {
                    // Only the first parsed member is used. For example, a response that parses to
                    // three records shows the first one.
                    UserConn = Conns.get(0);

                    if (UserConn != null) {
                        // The picture is drawn before the fields. Analytics comes last because it
                        // reads UserConn's ID and full name.
                        showUserPicture();
                        showData();

                        updateAnalytics();
                    }
                }
            }
        }
    };

    /**
     * Builds the header lines from UserConn. For example, TITLE "Director" with COMPANY "Acme"
     * shows "Director | Acme"; with only a company it shows "Acme"; with neither, the second line
     * is hidden. An empty name leaves the layout's default text.
     */
    private void setUserFields() {
        TextView txtUserName = (TextView) getView().findViewById(R.id.txtUserName);
        TextView txtCompany = (TextView) getView().findViewById(R.id.txtCompany);
        TextView txtDesignation = (TextView) getView().findViewById(R.id.txtDesignation);
        if (CommonFunctions.HasValue(UserConn.getFULL_NAME()))
            txtUserName.setText(UserConn.getFULL_NAME());
        String designation= "";
        if (CommonFunctions.HasValue(UserConn.getTITLE()))
            designation = UserConn.getTITLE();
        if (CommonFunctions.HasValue(UserConn.getCOMPANY())){
            if (CommonFunctions.HasValue(designation))
            {
                designation = designation+" | " + UserConn.getCOMPANY();
            } else
                designation = UserConn.getCOMPANY();
        }
        if (CommonFunctions.HasValue(designation)) {
            txtCompany.setText(designation);
            txtCompany.setVisibility(View.VISIBLE);
        }else{
            txtCompany.setVisibility(View.GONE);
        }
    }

    /**
     * Adds nothing and returns null when the value is empty, so callers cannot count on getting a
     * row back. addview instead substitutes "---".
     */
    View addviewIfValue(ViewGroup root, String label, String value) {
        if (CommonFunctions.HasValue(value))
            return addview(root, label, value);
        return null;
    }

    /**
     * Always adds a row, showing "---" for an empty value. It returns the inflated row so the
     * caller can adjust it.
     */
    View addview(ViewGroup root, String label, String value) {

        if (!CommonFunctions.HasValue(value))
            value = "---";
        View txtview = getLabelTextView(label, value);
        root.addView(txtview);
        return txtview;
    }

    /**
     * Same pattern as addview, but uses the education row layout.
     */
    View addEduview(ViewGroup root, String label, String value) {
        if (!CommonFunctions.HasValue(value))
            value = "---";
        View txtviewEdu = getLabelTextViewEdu(label, value);
        root.addView(txtviewEdu);
        return txtviewEdu;
    }

    /**
     * Same pattern as addview, but uses the work-history row layout.
     */
    View addWorkview(ViewGroup root, String label, String value) {
        if (!CommonFunctions.HasValue(value))
            value = "---";
        View txtviewWork = getLabelTextViewWork(label, value);
        root.addView(txtviewWork);
        return txtviewWork;
    }

    /**
     * Same pattern as addview, but uses the demographic row layout.
     */
    View addDemoview(ViewGroup root, String label, String value) {
        if (!CommonFunctions.HasValue(value))
            value = "---";
        View txtviewDemo = getLabelTextViewDemo(label, value);
        root.addView(txtviewDemo);
        return txtviewDemo;
    }

    /**
     * Builds one contact row. The icon and actions come from comparing the label with localized
     * names and with UserConn's phone type strings, so UserConn must already be set. The checks
     * are separate ifs, not else-ifs: if PHONE1_TYPE and PHONE2_TYPE are both "Mobile", both rows
     * end up with the PHONE2 listeners.
     */
    View getLabelTextView(String label, String value) {
        // A null label becomes "" so that the equals calls below cannot throw. A blank label
        // matches no branch unless a phone type is also "".
        if (label == null)
            label = "";

        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_profile_new_member_profile, null);

        ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);
        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        txtText.setTextColor(Constants.brandcolor);

        // The address row opens the map on tap. On long press it offers the call dialog with the
        // full formatted address from the address, city, state and country fields.
        if (label.equals(getMessage(getContext(), "APP_Address"))) {
            imgItem.setImageResource(R.drawable.ic_adress);
            txtText.setOnClickListener(ShowAddress);
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        name = UserConn.getFULL_NAME();
                    }
                    String address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    showCallDialog(name, UserConn.getCOMPANY(), UserConn.getPHONE1(), address, UserConn.getEMAIL());
                    // Returning false leaves the long press unconsumed. Android therefore also
                    // delivers the tap when the finger lifts, as is true for every long-press
                    // handler in this method.
                    return false;
                }
            });
        }

        // Compared ignoring case. A distance row gets the same map action as the address row but
        // keeps the default icon.
        if (label.equalsIgnoreCase(APP_DISTANCE)) {
            txtText.setOnClickListener(ShowAddress);
        }

        if (label.equals(UserConn.getPHONE1_TYPE())) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from UserConn, not from the row text, and its spaces are
                    // stripped by removeSpaces before dialing.
                    String phone = removeSpaces(UserConn.getPHONE1());
                    call(phone);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        name = UserConn.getFULL_NAME();
                    }
                    String showAd= getMessage(getContext(), "App_ShowAddress");
                    String address="";
                    // The call dialog includes the address only when the App_ShowAddress message
                    // equals "1", ignoring case. This matches the rule setOtherFields uses for
                    // showing address rows.
                    if (CommonFunctions.HasValue(showAd) && showAd.equalsIgnoreCase("1")) {
                        address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    }
                    showCallDialog(name, UserConn.getCOMPANY(), UserConn.getPHONE1(), address, UserConn.getEMAIL());
                    return false;
                }
            });
        }

        // Same wiring as the first phone, but dialing and the dialog use PHONE2.
        if (label.equals(UserConn.getPHONE2_TYPE())) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = removeSpaces(UserConn.getPHONE2());
                    call(phone);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        name = UserConn.getFULL_NAME();
                    }
                    String showAd= getMessage(getContext(), "App_ShowAddress");
                    String address="";
                    if (CommonFunctions.HasValue(showAd) && showAd.equalsIgnoreCase("1")) {
                        address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    }                    showCallDialog(name, UserConn.getCOMPANY(), UserConn.getPHONE2(), address, UserConn.getEMAIL());
                    return false;
                }
            });
        }

        // Same wiring again for PHONE3. PHONE4 has no branch here, so its row only gets a call
        // icon and action if its type equals one of the first three.
        if (label.equals(UserConn.getPHONE3_TYPE())) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String phone = removeSpaces(UserConn.getPHONE3());
                    call(phone);
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String name = "";
                    if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                        name = UserConn.getFULL_NAME();
                    }
                    String showAd= getMessage(getContext(), "App_ShowAddress");
                    String address="";
                    if (CommonFunctions.HasValue(showAd) && showAd.equalsIgnoreCase("1")) {
                        address = CommonFunctions.FormatAddress(UserConn.getADDRESS_1(), UserConn.getADDRESS_2(), UserConn.getCITY(), UserConn.getSTATE_PROVINCE(), "", UserConn.getCOUNTRY());
                    }                    showCallDialog(name, UserConn.getCOMPANY(), UserConn.getPHONE3(), address, UserConn.getEMAIL());
                    return false;
                }
            });
        }

        // The fax row only gets an icon. It has no tap action.
        if (label.equals(getMessage(getContext(), "APP_Fax"))) {
            imgItem.setImageResource(R.drawable.ic_fax);
        }

        // Tapping the email row goes through the shared MakeEmail listener.
        if (label.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txtText.setOnClickListener(MakeEmail);

        }

        // Compared with the literal "Website" rather than a localized message. The tap opens
        // whatever text the row shows.
        if (label.equals("Website")) {
            imgItem.setImageResource(R.drawable.ic_web);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ((TextView) v)
                            .getText().toString();
                    openURLInWebView(url);
                }
            });
        }
        // Phone rows show their type label in front of the number
        if (label.equals(UserConn.getPHONE1_TYPE())||label.equals(UserConn.getPHONE2_TYPE())||label.equals(UserConn.getPHONE3_TYPE())){
            // For example, label "Mobile" with value "555-0100" becomes "Mobile 555-0100", with
            // the first 6 characters drawn in the label colour.
            SpannableString Mobile = new SpannableString(label + " " + value);
            Mobile.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, label.length(), 0);
            txtText.setText(Mobile);
        }else{
            txtText.setText(value);
        }
        return v;
    }

    /**
     * Builds a two-line education row: the label (degree text) in 14sp over the value (school) in
     * 16sp. The icon is hidden, and 5dp margins go above the label and below the value. Every
     * value gets the id txtEdu, so a lookup by that id finds only the first row.
     */
    private View getLabelTextViewEdu(String label, String value) {

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.profile_item, null);

        ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);
        imgItem.setImageDrawable(GetDrawable(R.drawable.ic_education, getColor(R.color.textColor)));
        imgItem.setVisibility(View.GONE);



        LinearLayout ll_label = (LinearLayout) v.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParamsLabel = (LinearLayout.LayoutParams) ll_label.getLayoutParams();
        layoutParamsLabel.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        ll_label.setLayoutParams(layoutParamsLabel);

        TextViewPlus txtLabel = (TextViewPlus) v.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtLabel.setTextColor(getResources().getColor(R.color.text_label));
        txtLabel.setText(label);

        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");

        LinearLayout.LayoutParams layoutParamsText = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        layoutParamsText.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(layoutParamsText);

        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(value);
        txtText.setId(R.id.txtEdu);
        return v;
    }

    /**
     * Same construction as the education row. The value carries the organisation and date range
     * and gets the id txtWork.
     */
    private View getLabelTextViewWork(String label, String value) {

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.profile_item, null);

        ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);
        imgItem.setImageDrawable(GetDrawable(R.drawable.ic_employment, getColor(R.color.textColor)));
        imgItem.setVisibility(View.GONE);

        LinearLayout ll_label = (LinearLayout) v.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParamsLabel = (LinearLayout.LayoutParams) ll_label.getLayoutParams();
        layoutParamsLabel.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        ll_label.setLayoutParams(layoutParamsLabel);

        TextViewPlus txtLabel = (TextViewPlus) v.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtLabel.setTextColor(getResources().getColor(R.color.text_label));
        txtLabel.setText(label);

        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        LinearLayout.LayoutParams layoutParamsText = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        layoutParamsText.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(layoutParamsText);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(value);
        txtText.setId(R.id.txtWork);
        return v;
    }

    /**
     * Same construction for a demographic row. The label is a section key such as the Position
     * Held text, and the value is its joined list.
     */
    private View getLabelTextViewDemo(String label, String value) {

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.profile_item, null);

        ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);
        imgItem.setImageDrawable(GetDrawable(R.drawable.ic_info, getColor(R.color.textColor)));
        imgItem.setVisibility(View.GONE);

        LinearLayout ll_label = (LinearLayout) v.findViewById(R.id.ll_label);
        LinearLayout.LayoutParams layoutParamsLabel = (LinearLayout.LayoutParams) ll_label.getLayoutParams();
        layoutParamsLabel.setMargins(0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);
        ll_label.setLayoutParams(layoutParamsLabel);

        TextViewPlus txtLabel = (TextViewPlus) v.findViewById(R.id.txtLabel);
        txtLabel.setTag("donotchangefont");
        txtLabel.setCustomFont(getContext(), getString(R.string.regular));
        txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtLabel.setTextColor(getResources().getColor(R.color.text_label));
        txtLabel.setText(label);

        TextView txtText = (TextView) v.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        LinearLayout.LayoutParams layoutParamsText = (LinearLayout.LayoutParams) txtText.getLayoutParams();
        layoutParamsText.setMargins(0, 0, 0, CommonFunctions.convertDpToPixel(5, getContext()));
        txtText.setLayoutParams(layoutParamsText);

        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(getResources().getColor(R.color.text_value));
        txtText.setText(value);
        txtText.setId(R.id.txtDemographic);
        txtText.setText(value);
        return v;
    }

    /**
     * Fills the bio card, then the contact, education, work and demographic sections in that
     * order. Each section becomes visible only if at least one row was added. Sections whose lists
     * are null or empty keep their layout's default visibility.
     */
    private void setOtherFields() {

        // The bio card is shown only when there is a description, and the llbio view is hidden in
        // its favour. Without a description, both keep their layout defaults.
        if (CommonFunctions.HasValue(UserConn.getPROFILE_DESCRIPTION())) {
            getView().findViewById(R.id.biocardview).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.llbio).setVisibility(View.GONE);

            TextView txtbio = ((TextView) getView().findViewById(R.id.txtDescription));
            txtContactInfo = (TextView) getView().findViewById(R.id.txtContactInfo);
            txtContactInfo.setText(getMessage(getContext(),"APP_BIO"));
            txtbio.setText(UserConn.getPROFILE_DESCRIPTION());
        }
        ((TextView)getView().findViewById(R.id.txtDescTitle)).setText(getMessage(getContext(),"APP_Connect_Info"));
        String showAd= getMessage(getContext(), "App_ShowAddress");
        // Address rows are added only when the App_ShowAddress message equals "1". Empty address
        // parts add no row.
        if (CommonFunctions.HasValue(showAd) && showAd.equalsIgnoreCase("1")) {
            addviewIfValue(llContactFields, APP_ADDRESS_1, UserConn.getADDRESS_1());
            addviewIfValue(llContactFields, APP_ADDRESS_2, UserConn.getADDRESS_2());
        }
        // Each phone row uses the record's own type string as its label. getLabelTextView then
        // matches that label to attach the dial actions.
        if (CommonFunctions.HasValue(UserConn.getPHONE1())) {
        addviewIfValue(llContactFields, UserConn.getPHONE1_TYPE(), UserConn.getPHONE1());
        }
        if (CommonFunctions.HasValue(UserConn.getPHONE2())) {
        addviewIfValue(llContactFields, UserConn.getPHONE2_TYPE(), UserConn.getPHONE2());
        }
        if (CommonFunctions.HasValue(UserConn.getPHONE3())) {
        addviewIfValue(llContactFields, UserConn.getPHONE3_TYPE(), UserConn.getPHONE3());
        }
        if (CommonFunctions.HasValue(UserConn.getPHONE4())) {
            addviewIfValue(llContactFields, UserConn.getPHONE4_TYPE(), UserConn.getPHONE4());
        }
        addviewIfValue(llContactFields, getMessage(getContext(), "APP_Email"), UserConn.getEMAIL());
        // The contact card hides when no row was added, for example when email and every phone are
        // empty and addresses are switched off.
        if (llContactFields.getChildCount()>0){
            llDesc.setVisibility(View.VISIBLE);
        }else {
            llDesc.setVisibility(View.GONE);
        }

        if (UserConn.getEducationEntries()!= null && UserConn.getEducationEntries().size()>0){

            txtEduTitle = (TextView) getView().findViewById(R.id.txtEduTitle);
            txtEduTitle.setText(getMessage(getContext(),"APP_HL_Dir_Section_Education"));

            // Entries without a school name are skipped. For example, Degree "MS", FieldOfStudy
            // "Biology", DegreeYear 2010 and school "State U" give the label "MS in Biology
            // (2010)" with the value "State U". A year of 0 or less leaves out the bracket.
            for (HL_Education mObj1 : UserConn.getEducationEntries()) {
                if (CommonFunctions.HasValue(mObj1.getSchoolName())) {
                    String Education = mObj1.getDegree();
                    if (CommonFunctions.HasValue(Education))
                        Education = Education + " in " + mObj1.getFieldOfStudy();
                    if (mObj1.getDegreeYear() > 0) {
                        Education = Education + " (" + mObj1.getDegreeYear() + ")";
                    }
                    addEduview(llEduFields,Education , mObj1.getSchoolName());
                }
            }
            if (llEduFields.getChildCount()>0){
                llEdu.setVisibility(View.VISIBLE);
            }else {
                llEdu.setVisibility(View.GONE);
            }
        }
        if (UserConn.getWorkHistory()!= null && UserConn.getWorkHistory().size()>0){

            txtWorkTitle = (TextView) getView().findViewById(R.id.txtWorkTitle);
            txtWorkTitle.setText(getMessage(getContext(),"APP_HL_Dir_Section_Employment"));

            for (HL_Work mObj : UserConn.getWorkHistory()) {
                // Entries without a title are skipped. Dates are parsed from the
                // yyyy-MM-dd'T'HH:mm:ss form and reformatted with getCurrentDateFormat.
                if (CommonFunctions.HasValue(mObj.getTitle())) {
                    String Title = mObj.getTitle();
                    String FromToDate = "";
                    String OrgName = "";
                    String Category = "";
                    if (CommonFunctions.HasValue(mObj.getOrganizationName()))
                        OrgName = mObj.getOrganizationName();
                    if (CommonFunctions.HasValue(OrgName))
                        OrgName = OrgName + "\n";
                    if (CommonFunctions.HasValue(mObj.getFromDate()))
                        FromToDate =FromToDate+ CommonFunctions.convertDateToString(getCurrentDateFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", mObj.getFromDate()));

                    // For example, organisation "Acme" with a from-date and isPresent true gives
                    // "Acme", a line break, then the formatted start date, the To label and the
                    // Present label. When isPresent is false, the formatted to-date replaces
                    // Present.
                    Category = OrgName + FromToDate + " " + APP_To_lower+" ";
                    if (mObj.isPresent())
                        Category =Category+ APP_Present;
                    else
                        Category =Category+ CommonFunctions.convertDateToString(getCurrentDateFormat(), CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", mObj.getToDate()));

                    addWorkview(llWorkFields, Title, Category);
                }
            }
            if (llWorkFields.getChildCount()>0){
                llWork.setVisibility(View.VISIBLE);
            }else {
                llWork.setVisibility(View.GONE);
            }
        }

        // Reset before building, so a reload does not append values to the previous member's
        // lists.
        if (mapDemographic == null) {
            mapDemographic = new HashMap<>();
        } else {
            mapDemographic.clear();
        }
        if (UserConn.getDemographics()!= null && UserConn.getDemographics().size()>0){

            txtDemoTitle = (TextView) getView().findViewById(R.id.txtDemoTitle);
            txtDemoTitle.setText(getMessage(getContext(),"APP_HL_Dir_Section_Demographics"));


            // Several demographic types share one label; their values are joined under it
            for (HL_Demographic mObj : UserConn.getDemographics()) {
                if (mObj.getValues() != null && mObj.getValues().size() > 0) {
                    String Key = "";
                    if (CommonFunctions.HasValue(mObj.getDemographicType())) {
                        // Type names are matched ignoring case. The first three all map to the
                        // Position Held label. Any type other than these five leaves Key empty and
                        // is dropped.
                        if (mObj.getDemographicType().equalsIgnoreCase("Group Leader Positions Held")) {
                            Key = APP_Position_Held;
                        } else if (mObj.getDemographicType().equalsIgnoreCase("Principal Work Setting")) {
                            Key = APP_Position_Held;
                        } else if (mObj.getDemographicType().equalsIgnoreCase("Principal Role")) {
                            Key = APP_Position_Held;
                        } else if (mObj.getDemographicType().equalsIgnoreCase("Principal Area")) {
                            Key = APP_Principal_Exp;
                        } else if (mObj.getDemographicType().equalsIgnoreCase("Research")) {
                            Key = APP_Research;
                        }
                    }
                    if (CommonFunctions.HasValue(Key)) {
                        String Title = "";
                        // Appends to the text already stored under the same label. For example,
                        // "Member" followed by values ["Lead", "Chair"] becomes "Member, Lead,
                        // Chair". Empty values add no comma.
                        if (CommonFunctions.HasValue(mapDemographic.get(Key)))
                            Title = mapDemographic.get(Key);
                        for (String str_addDemographic : mObj.getValues()) {
                            if (CommonFunctions.HasValue(str_addDemographic)) {
                                if (CommonFunctions.HasValue(Title))
                                    Title = Title + ", ";
                                Title = Title + str_addDemographic;
                            }
                        }
                        mapDemographic.put(Key, Title);
                    }
                }
            }
            if (mapDemographic != null && mapDemographic.size() > 0) {

                // The keys are sorted in natural String order so that rows appear alphabetically
                // by label instead of in HashMap order. The LinkedHashSet keeps that sorted order
                // while iterating.
                Set<String> mySet = mapDemographic.keySet();
                ArrayList<String> sortedKeys = new ArrayList<String>(mySet);
                Collections.sort(sortedKeys);
                Set<String> mySet2 = new LinkedHashSet<>(sortedKeys);
                for (String str : mySet2) {
                    String value = mapDemographic.get(str);
                    addDemoview(llDemoFields,str, value);
                }
            }
            if (llDemoFields.getChildCount()>0){
                llDemo.setVisibility(View.VISIBLE);
            }else {
                llDemo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a 1px full-width divider, then a horizontal row with the text and an optional icon to
     * llContactFields. It does nothing for empty text. A non-zero id makes the row clickable and
     * long-clickable through this fragment's onClick and onLongClick.
     */
    private void addView(int id, String text, int img) {
        if (CommonFunctions.HasValue(text)) {
            View commonView = new View(getContext());
            CommonFunctions.convertDpToPixel(40, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(0, CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()));
            commonView.setLayoutParams(params);
            llContactFields.addView(commonView);
            LinearLayout linear = new LinearLayout(getContext());
            linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linear.setPadding(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(15, getContext()), 0);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            getTextView(text, linear);
            getImageView(img, linear);
            if (id != 0) {
            linear.setId(id);
            linear.setOnClickListener(this);
            linear.setOnLongClickListener(this);
            }
            llContactFields.addView(linear);
        }
    }

    private void getTextView(String text, LinearLayout linearLayout) {
        // Weight 1 gives the text all the remaining width, so an icon added after it sits at the
        // row's right edge.
        TextView About = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        About.setLayoutParams(params);
        About.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), 5, 5, 5);
        // isTablet is read here, so its value depends on showData having run earlier.
        About.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        if (text.equalsIgnoreCase(APP_YouAreBlock))
            About.setTextColor(getResources().getColor(R.color.red));
        else
            About.setTextColor(getResources().getColor(R.color.btn_disable));
        About.setText(text);
        linearLayout.addView(About);
    }

    private void getImageView(int img, LinearLayout linearLayout) {
        // An img of 0 means no icon. Otherwise an 18x18dp image goes after the text.
        if (img != 0) {
            ImageView imageView = new ImageView(getContext());
            int width = CommonFunctions.convertDpToPixel(18, getContext());
            int height = CommonFunctions.convertDpToPixel(18, getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 5, 23, 5);
            imageView.setLayoutParams(params);
            imageView.setImageResource(img);
            GetDrawable(img, getColor(R.color.textColor));
            linearLayout.addView(imageView);
        }
    }

    @Override
    public void onClick(View view) {
        // For other members, the address rows open a map and the email row starts an email. For
        // the user's own profile, only imgConnectFields responds, opening the edit screen.
        if (!isMyProfile) {
            switch (view.getId()) {
                case R.id.txtAddress1:
                    ShowMap(UserConn.getADDRESS_1());
                    break;
                case R.id.txtAddress2:
                    ShowMap(UserConn.getADDRESS_2());
                    break;
                case R.id.txtEmail:
                    Email(UserConn.getEMAIL());
                    break;

                default:
                    break;
            }
        }
        else
        {
            switch (view.getId()) {
                case R.id.imgConnectFields:
                    Intent person = new Intent(getActivity(), EditUserProfileActivity.class);
                    // Request code 205 is matched in onActivityResult, which reloads the profile
                    // after a successful edit.
                    startActivityForResult(person, 205);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (!isMyProfile) {
            // The dialogs below take the organisation name from getOrg rather than the member's
            // name.
            String ORG_KEY = getOrg("ORG_NAME_MASTER");

            String pref_address = "";
            if (UserConn != null) {
                // Prefers ADDRESS_1 and falls back to ADDRESS_2. For example, an empty ADDRESS_1
                // with ADDRESS_2 "Suite 4" gives "Suite 4".
                if (CommonFunctions.HasValue(UserConn.getADDRESS_1()))
                    pref_address = UserConn.getADDRESS_1();
                else
                    pref_address = UserConn.getADDRESS_2();
            }
            switch (view.getId()) {

                case R.id.txtAddress1:
                    showAddressDialog(ORG_KEY, UserConn.getCOMPANY(), "", UserConn.getADDRESS_1(), UserConn.getEMAIL());
                    break;

                case R.id.txtAddress2:
                    showAddressDialog(ORG_KEY, UserConn.getCOMPANY(), "", UserConn.getADDRESS_2(), UserConn.getEMAIL());
                    break;

                case R.id.txtPhone:
                    // The number is taken from the pressed view's own text, so this case needs the
                    // view to be a TextView.
                    showCallDialog(ORG_KEY, UserConn.getCOMPANY(), removeSpaces(((TextView) view).getText()
                            .toString()), pref_address, UserConn.getEMAIL());
                    break;

                case R.id.txtWorkPhone:
                    showCallDialog(ORG_KEY, UserConn.getCOMPANY(), removeSpaces(((TextView) view).getText()
                            .toString()), pref_address, UserConn.getEMAIL());
                    break;

                case R.id.txtHomePhone:
                    showCallDialog(ORG_KEY, UserConn.getCOMPANY(), removeSpaces(((TextView) view).getText()
                            .toString()), pref_address, UserConn.getEMAIL());
                    break;

                case R.id.txtContactPhone:
                    showCallDialog(ORG_KEY, UserConn.getCOMPANY(), removeSpaces(((TextView) view).getText()
                            .toString()), pref_address, UserConn.getEMAIL());
                    break;


                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unknown request codes are ignored. Only 205 with RESULT_OK
        // reloads.
        if ((resultCode == Activity.RESULT_OK)) {
            switch (requestCode) {

                case 205:
                    refreshData(MemberID);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void PerformLogout() {
        // Clears the connect detail state before the base logout runs.
        ConnectDetailLogout();
        super.PerformLogout();
    }

    @Override
    public void ConnectDetailLogout() {
        // Calls PerformLoginLogout on a newly created NewConnectHome. It then switches the home
        // screen back by hiding the detail tab area and showing the list tab.
        NewConnectHome fConnectHome = new NewConnectHome();
        fConnectHome.PerformLoginLogout();
        getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
    }

    private void setDefaultHeader() {
        // The title is kept in Header, which updateAnalytics also records.
        Header = getMessage(getContext(),"APP_Profile");
        setHeader(Header);
    }

    private void showUserPicture() {
        // The avatar is made visible even before data arrives. If UserConn is still null, nothing
        // else changes.
        imgUser.setVisibility(View.VISIBLE);
        if (UserConn != null) {
            if (CommonFunctions.HasValue(UserConn.getPICTURE())) {
                TextDrawable drawableAlphabet = null;
                String str_Alpha = null;
                // Initial used as fallback avatar: first name, else last name, else full name
                if (CommonFunctions.HasValue(UserConn.getFIRST_NAME())) {
                    str_Alpha = UserConn.getFIRST_NAME();
                } else if (CommonFunctions.HasValue(UserConn.getLAST_NAME())) {
                    str_Alpha = UserConn.getLAST_NAME();
                } else if (CommonFunctions.HasValue(UserConn.getFULL_NAME())) {
                    str_Alpha = UserConn.getFULL_NAME();
                }
                if (CommonFunctions.HasValue(str_Alpha)) {
                    str_Alpha = str_Alpha.trim();
                    // Keeps only the first UTF-16 character after trimming. For example, " sam"
                    // gives "s", and MemberInitialColor picks the circle's colour from that
                    // letter.
                    str_Alpha = str_Alpha.substring(0, 1);
                } else
                    str_Alpha = "#";
                drawableAlphabet = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(str_Alpha, MemberInitialColor.getColor(str_Alpha));

                // A picture URL ending in "/no-image-person.png" skips the network and shows the
                // letter circle. Other URLs load with the default member placeholder, fall back to
                // the letter circle on error, and are cropped to a circle.
                if (!UserConn.getPICTURE().endsWith("/no-image-person.png")) {
                    RequestBuilder<Drawable> requestBuilder = imageLoader
                            .load(UserConn.getPICTURE())
                            .placeholder(R.drawable.ic_default_member);
                    requestBuilder = requestBuilder.error(drawableAlphabet);

                    requestBuilder = requestBuilder.circleCrop();

                    requestBuilder.into(imgUser);
                } else {
                    RequestBuilder<Drawable> requestBuilder = imageLoader
                            .load(drawableAlphabet)
                            .placeholder(GetDrawable(R.drawable.icon_profile));
                    requestBuilder.into(imgUser);
                }
            } else {
                // When there is no picture at all, a brand-tinted generic profile icon is shown
                // instead of a letter.
                imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile, brandcolor));
            }
        }
    }

    @Override
    public void onResume() {
        // On phones the messages pane is hidden while this profile is in front.
        if (!isTablet) {
            getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);
        }
        super.onResume();
        // Redraws the avatar on each resume once the view is bound, so the picture is set again
        // from the current UserConn.
        if (imgUser != null)
            showUserPicture();

    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
    }

    @Override
    public void ShowButtons() {
        // Clears the ads flag before the base class shows its buttons, as onCreateView does.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }


    @Override
    public void onPushNotificationReceive(String From) {
        // Only these four sources reload the profile, and any other source is ignored. From must
        // be non-null, because equals is called on it.
        if (From.equals("CONNECT_MSG") || From.equals("CONNECT") || From.equals("CONNECT_REQ") || From.equals("HLCONNECT")) {
            refreshData(MemberID);
        }
    }

    @Override
    public void performOncreate() {
        // Reloads this profile first, then forwards the call to the detail object when one is set.
        initializeConnect();
        if (detail != null)
            detail.performOncreate();
    }

    /**
     * Gives the view a 5dp rounded background, brand-coloured when enabled and grey when disabled,
     * and enables or disables the view to match.
     */
    private void SetBackground(boolean enabled, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enabled ? Constants.brandcolor : Color.parseColor("#999999")); // single color instead of a gradient

        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground exists from API 16 (Jelly Bean). Older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
        view.setEnabled(enabled);
    }

    @Override
    public boolean performBack() {
            return super.performBack();
    }

    @Override
    public void updateAnalytics() {
        super.updateAnalytics();
        AnalyticsDB objAnalyticsDB = new AnalyticsDB(getContext());
        objAnalyticsDB.InsertAnalytics(Module, "", "", "", "CLICK", UserConn.getID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", UserConn.getFULL_NAME(), Header);
        objAnalyticsDB.close();
    }
}
