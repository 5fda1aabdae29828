/*
 * Builds the app settings screen and applies the choices made on it: language, date format, hour
 * format, time zone, notifications, refreshing the organization configuration, sharing the app,
 * and deleting past events. Most choices are written to AppSharedPref and then shown again in the
 * row labels. A language change first queues an upload and a download request for each stored
 * event code on one WSResponce batch; runRefresh then calls langChanges. langChanges wipes the
 * settings tables and preferences, restores a few values, and calls refreshSettings to reload the
 * organization data. The four RunnableResponse fields are the per-request callbacks of that batch,
 * and the download callbacks move the last-update watermarks that the request builders read.
 */
package com.ElneZa.MemberSuite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.OrganizationSettingsDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.OnCustomClickListener;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the checked-change listener of the notification switch only; no other
 * CompoundButton is wired to it here.
 */
public class OrganizationSettingActivity extends MainFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Preference key for the stored app version int; langChanges reads it before clearing
     * preferences and writes it back afterwards.
     */
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * These labels are kept as fields because the dialogs and the refresh callback rewrite them
     * after the view is built.
     */
    private TextView txt_refresh_date, txt_display_timeZone,
            txt_organization_info, txt_org_prefix, txt_display_dateFormat,
            txt_display_hourFormat;
    /**
     * Kept as a field so the refreshSettings callback can re-tint it; that callback checks it for
     * null first.
     */
    private SwitchMaterial switch_notification;
    private ImageView img_refresh;
    /**
     * Holds the code picked in the language dialog ("en" or "fr") from the confirmation click
     * until langChanges stores it as AppLanguage; it stays empty until a change is confirmed.
     */
    private String language = "";
    /**
     * Labels of the language picker; each index lines up with the langCode array in
     * changeLangDialog, so position 0 maps to "en" and position 1 to "fr".
     */
    String[] ItemList = {"English", "French"};
    /**
     * State lists match the first entry that fits, so a disabled switch is grey even when checked,
     * a checked one takes brandcolor, and the empty state set catches everything else as grey.
     */
    ColorStateList buttonStates = new ColorStateList(new int[][]{
            new int[]{-android.R.attr.state_enabled}, // Disabled
            new int[]{android.R.attr.state_checked},
            new int[]{},
    }, new int[]{Color.GRAY, brandcolor,
            Color.GRAY,});

    /**
     * Callback for the pending-sessions upload; it only runs the base behaviour and reads nothing
     * from the response.
     */
    RunnableResponse insertMySession = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
        }
    };
    /**
     * Callback for the sessions download built by AddMySessions; on success it passes the response
     * to MySessionDB and moves the "MS_" watermark that the next AddMySessions call uses in its
     * condition.
     */
    RunnableResponse mySession = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                // A non-empty RESPONSE field from the XML is passed to the home screen's point
                // animation; an empty one is skipped.
                String res = CommonFunctions.GetFieldFromXML(Response,
                        "RESPONSE");
                if (CommonFunctions.HasValue(res)) {
                    getHomeInstance().AddPointForAnimation(res);
                }
                // The database is opened per callback; close sits after the catch, so it still
                // runs when one of the updates throws.
                MySessionDB _db_mysessions = new MySessionDB(getContext());
                _db_mysessions.SetResponse(Response);
                try {
                    _db_mysessions.updateUserIDToMySession();
                    _db_mysessions.updateStatusToMySession();
                    // The row count decides the branch: rows present means the watermark may
                    // advance to the newest row date, and no rows means it is set to the current
                    // GMT time.
                    int count = _db_mysessions.GetCount();
                    // save lastupdate date into pref
                    String key = "MS_" + GetEventCode() + "_" + GetUserID();
                    if (count > 0) {
                        // The "MyWS_" flag is only set when the table holds at least one row; the
                        // empty branch leaves it untouched.
                        AppSharedPref.putBoolean("MyWS_" + GetEventCode() + "_"
                                + GetUserID(), true);
                        // The 1900 default is earlier than any real row date, so on the first run
                        // the comparison below always stores the table date.
                        String preLastUpDate = AppSharedPref.getString(key,
                                "1900-01-01T00:00:00");

                        String lastUpdate = _db_mysessions.GetMAXDate();
                        // The table's max date comes back with a space between date and time,
                        // while the parse pattern expects a literal 'T', so the space is swapped
                        // before parsing.
                        lastUpdate = lastUpdate.replace(" ", "T");

                        Date dLastUpdate = CommonFunctions
                                .convertStringToDate(
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        lastUpdate);
                        Date dPreLastUpDate = CommonFunctions
                                .convertStringToDate(
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        preLastUpDate);
                        // dLastUpdate is the table's maximum date and dPreLastUpDate the stored
                        // preference. The key is written only when the table date is later.
                        if (dLastUpdate.after(dPreLastUpDate))
                            AppSharedPref.putString(key, lastUpdate);
                    } else
                        AppSharedPref.putString(key, CommonFunctions
                                .getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                } catch (Exception ex) {
                    // Any failure in the updates or the date parsing is only printed, which leaves
                    // the watermark as it was before this response.
                    ex.printStackTrace();
                }
                _db_mysessions.close();
            }

        }
    };

    /**
     * Callback for the exhibitor download built by DownloadMySelectVisited; it mirrors the
     * sessions callback but uses MyExhibitorDB_16 and the "ME_" watermark, and it has no
     * try/catch, so a parse failure leaves the callback.
     */
    RunnableResponse downloadSel = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                String res = CommonFunctions.GetFieldFromXML(Response,
                        "RESPONSE");
                // Same handling as the sessions callback: only a non-empty RESPONSE field triggers
                // the point animation.
                if (CommonFunctions.HasValue(res)) {
                    getHomeInstance().AddPointForAnimation(res);
                }

                MyExhibitorDB_16 myExhibitordb = new MyExhibitorDB_16(
                        getContext());
                // Both status updates run before GetCount, so the count and max date below reflect
                // the updated rows.
                myExhibitordb.updateStatusToExh();
                myExhibitordb.UpdateAllExbStatus();

                int count = myExhibitordb.GetCount();
                // save lastupdate date into pref
                String key = "ME_" + GetEventCode() + "_" + GetUserID();
                if (count > 0) {
                    String preLastUpDate = AppSharedPref.getString(key,
                            "1900-01-01T00:00:00");

                    String lastUpdate = myExhibitordb.GetMAXDate();
                    // The space is replaced with 'T' so the value matches the pattern used for
                    // both dates below.
                    lastUpdate = lastUpdate.replace(" ", "T");

                    Date dLastUpdate = CommonFunctions
                            .convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",
                                    lastUpdate);
                    Date dPreLastUpDate = CommonFunctions
                            .convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",
                                    preLastUpDate);
                    // The watermark only moves forward; an older or equal table date keeps the
                    // stored value.
                    if (dLastUpdate.after(dPreLastUpDate))
                        AppSharedPref.putString(key, lastUpdate);
                } else
                    AppSharedPref.putString(key, CommonFunctions
                            .getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));

                // Opened at the start of this callback and closed here on the success path.
                myExhibitordb.close();

            }

        }
    };

    /**
     * Callback for the exhibitor status upload; like insertMySession it only runs the base
     * behaviour.
     */
    RunnableResponse insertExhStatus = new RunnableResponse() {

        @Override
        public void run() {
            super.run();
        }
    };

    /**
     * Registered as the batch runnable on the WSResponce in showLangChangeAlert; when it runs, it
     * applies the language switch through langChanges.
     */
    private RunnableResponse runRefresh = new RunnableResponse() {

        @Override
        public void run() {

            langChanges();
        }
    };

    /**
     * No setup here; the views are found and wired in onViewCreated once getView() is available.
     */
    @Override
    public void performOncreate() {

    }

    /**
     * Sets the screen header, logs an analytics row for it, and inflates the layout; the views
     * themselves are filled later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Header is assigned before trackView and updateAnalytics because both read it.
        Header = getMessage(getContext(), "APP_Settings");
        trackView(Header);

        updateAnalytics();

        // Inflating with a null parent drops the root's XML layout params, so match-parent params
        // are set explicitly just below.
        View rootView = inflater.inflate(R.layout.organization_settings, null);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(itemParams);
        // Turns the showAdds preference off while this screen is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        ChangeFontSize = false;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // getView() is non-null by now, which initializeViewsAndsetListeners relies on for each
        // findViewById; this runs before the base class's onViewCreated.
        initializeViewsAndsetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void ShowButtons() {
        // The settings screen shows the back button instead of other header buttons.
        ShowBackButtonInBoth();
    }

    /**
     * Looks up each row, fills its text from getMessage, and attaches the click handlers; every
     * text view gets the "donotchangefont" tag.
     */
    private void initializeViewsAndsetListeners() {

        TextView txt_change_language, txt_change_dateFormat, txt_display_language, txt_change_hourFormat, txt_change_timeZone, txt_delete_pastEvents, version_number;

        txt_org_prefix = (TextView) getView().findViewById(R.id.txt_org_prefix);
        txt_org_prefix.setTag("donotchangefont");
        txt_refresh_date = (TextView) getView().findViewById(
                R.id.txt_refresh_date);

        txt_refresh_date.setTag("donotchangefont");
        txt_refresh_date.setAllCaps(true);
        img_refresh = (ImageView) getView().findViewById(R.id.img_refresh);
        txt_organization_info = (TextView) getView().findViewById(
                R.id.txt_organization_info);
        txt_change_language = (TextView) getView().findViewById(
                R.id.txt_change_language);
        txt_display_language = (TextView) getView().findViewById(
                R.id.txt_display_language);
        txt_change_dateFormat = (TextView) getView().findViewById(
                R.id.txt_change_dateFormat);
        txt_organization_info.setTag("donotchangefont");
        txt_change_language.setTag("donotchangefont");
        txt_display_language.setTag("donotchangefont");
        txt_change_dateFormat.setTag("donotchangefont");
        txt_display_dateFormat = (TextView) getView().findViewById(
                R.id.txt_display_dateFormat);
        txt_display_dateFormat.setTag("donotchangefont");
        txt_change_hourFormat = (TextView) getView().findViewById(
                R.id.txt_change_hourFormat);
        txt_change_hourFormat.setTag("donotchangefont");
        txt_display_hourFormat = (TextView) getView().findViewById(
                R.id.txt_display_hourFormat);
        txt_display_hourFormat.setTag("donotchangefont");
        txt_change_timeZone = (TextView) getView().findViewById(
                R.id.txt_change_timeZone);
        txt_display_timeZone = (TextView) getView().findViewById(
                R.id.txt_display_timeZone);
        txt_change_timeZone.setTag("donotchangefont");
        txt_display_timeZone.setTag("donotchangefont");
        TextView txt_allow_notifications = (TextView) getView().findViewById(
                R.id.txt_allow_notifications);
        txt_allow_notifications.setTag("donotchangefont");

        // The listener is attached before setChecked is called below, so restoring a true
        // preference fires onCheckedChanged once.
        switch_notification = (SwitchMaterial) getView().findViewById(R.id.switch_notification);
        switch_notification.setOnCheckedChangeListener(this);


        txt_delete_pastEvents = (TextView) getView().findViewById(
                R.id.txt_delete_pastEvents);
        txt_delete_pastEvents.setTag("donotchangefont");
        version_number = (TextView) getView().findViewById(R.id.version_number);
        version_number.setTag("donotchangefont");

        // Hide/ show the layout of change lang.
        LinearLayout ll_change_language = (LinearLayout) getView().findViewById(
                R.id.ll_change_language);
        LinearLayout ll_change_dateFormat = (LinearLayout) getView()
                .findViewById(R.id.ll_change_dateFormat);
        LinearLayout ll_change_HourFormat = (LinearLayout) getView()
                .findViewById(R.id.ll_change_HourFormat);
        LinearLayout ll_change_timeZone = (LinearLayout) getView()
                .findViewById(R.id.ll_change_timeZone);

        // The version label is the localized "APP_Version" text followed by the version string
        // resource.
        version_number.setText(getMessage(getContext(), "APP_Version")
                + " " + getResourceString(R.string.version));

        txt_delete_pastEvents.setText(getMessage(getContext(),
                "APP_Del_Past_Events"));

        TextView txt_share = (TextView) getView().findViewById(R.id.txt_share);
        txt_share.setTag("donotchangefont");
        txt_share.setText(getMessage(getContext(), "APP_Share_App").replace("{APP_NAME}",
                getResourceString(R.string.app_name)));
        TextView txt_acknowledgments = (TextView) getView().findViewById(
                R.id.txt_acknowledgments);
        txt_acknowledgments.setTag("donotchangefont");
        txt_acknowledgments.setText(getMessage(getContext(), "APP_Acknowledgement"));
        // The language row and its divider are only shown when the "APP_CHANG_LANG" message has a
        // value; otherwise both are removed from layout with GONE.
        if (CommonFunctions.HasValue(getMessage(getContext(), "APP_CHANG_LANG"))) {
            ll_change_language.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
            txt_change_language.setText(getMessage(getContext(), "APP_CHANG_LANG"));
            // Shows the full name of the current language next to the row title.
            txt_display_language.setText(getLanguageFullName());

            ll_change_language.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    changeLangDialog();
                }
            });
        } else {
            ll_change_language.setVisibility(View.GONE);
            getView().findViewById(R.id.divider).setVisibility(View.GONE);
        }

        txt_change_dateFormat.setText(getMessage(getContext(), "APP_Date_Formate"));
        // The label may be derived from the message list when no display format is stored yet; see
        // getCurrentDisplayDateFormat.
        txt_display_dateFormat.setText(getCurrentDisplayDateFormat());
        ll_change_dateFormat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeDateFormatDialog();
            }

        });

        txt_change_hourFormat.setText(getMessage(getContext(), "App_Change_Time"));
        txt_display_hourFormat.setText(getCurrentDisplayHourFormat());

        // The hour-format and time-zone rows use OnCustomClickListener instead of a plain
        // View.OnClickListener.
        ll_change_HourFormat.setOnClickListener(new OnCustomClickListener() {

            @Override
            public void onCustomClick(View v) {
                changeHourFormatDialog();
            }

        });

        txt_change_timeZone.setText(getMessage(getContext(), "APP_Chanage_Time_Zone"));

        // Shows the time zone id stored by changeTimeZoneDialog.
        txt_display_timeZone.setText(AppSharedPref.getSelectedTimeZone());
        ll_change_timeZone.setOnClickListener(new OnCustomClickListener() {

            @Override
            public void onCustomClick(View v) {
                changeTimeZoneDialog();
            }

        });


        txt_allow_notifications.setText(getMessage(getContext(), "APP_Allow_Noti"));
        // If the stored value is true, this changes the switch state and so runs onCheckedChanged,
        // which writes the same value back and tints the track.
        switch_notification.setChecked(AppSharedPref.getAppNotification());

        // The track is tinted with brandcolor again when the switch is on and has a background.
        if (switch_notification.isChecked() && switch_notification.getBackground() != null) {//set color if already on
            switch_notification.setChecked(true);
            switch_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
        }
        String nextLine = isTablet ? "" : "\n";
        // Fills {YEAR} with the current calendar year and {ORGNAME} with the ORG_NAME organization
        // value.
        txt_organization_info.setText(getMessage(getContext(), "APP_Copyright_mob")
                .replace("{SPACE}", nextLine)
                .replace("{YEAR}",
                        String.valueOf(Calendar.getInstance().get(
                                Calendar.YEAR)))
                .replace("{ORGNAME}", getOrg("ORG_NAME")));

        txt_organization_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The localized website message takes precedence; only when it is empty is the
                // default organization's website used, and if both are empty the empty url is
                // still passed on.
                String url = getMessage(getContext(), "App_Website_url");
                if (!CommonFunctions.HasValue(url)) {
                    OrganizationInfo orgInfo = getCurrentOrganisazion();
                    if (orgInfo != null && CommonFunctions.HasValue(orgInfo.Org_Website)) {
                        url = orgInfo.Org_Website;
                    }
                }
                openURLInWebView(url);
            }
        });

        // The prefix label carries a trailing space so it sits apart from the date label next to
        // it.
        txt_org_prefix.setText(getMessage(getContext(), "APP_LastRefr_colon")
                + " ");


        // Formats the "lastUpdatecall" millis with the date pattern plus a space plus the hour
        // pattern, for example "dd/MM/yyyy" and "hh:mm a" give "dd/MM/yyyy hh:mm a"; when the key
        // is absent, the current time is shown.
        txt_refresh_date.setText(CommonFunctions
                .convertDateToString(
                        getCurrentDateFormat() + " " + getCurrentHourFormat(),
                        new Date(AppSharedPref.getLong(
                                "lastUpdatecall", new Date().getTime()))));
        img_refresh.setTag(txt_org_prefix.getId());
        // The refresh icon is tinted with brandcolor; the refreshSettings callback applies the
        // tint again after ResetTheme.
        img_refresh.setColorFilter(brandcolor);
        img_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing langChange marks this as a manual refresh; langChanges sets it to true
                // before calling refreshSettings.
                Constants.langChange = false;
                refreshSettings();
            }
        });
        // The share row opens share(), which sends the app's share text through the system
        // chooser.
        getView().findViewById(R.id.txt_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                    }
                });
        getView().findViewById(R.id.txt_acknowledgments).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The acknowledgement page opens only when the default organization exists
                        // and has ANDROID_ACKNOLEDGEMENT set; otherwise the tap does nothing.
                        OrganizationInfo orgInfo = getCurrentOrganisazion();
                        if (orgInfo != null && CommonFunctions.HasValue(orgInfo.ANDROID_ACKNOLEDGEMENT)) {
                            openURLInWebView(orgInfo.ANDROID_ACKNOLEDGEMENT, getMessage(getContext(), "APP_Acknowledgement"));
                        }
                    }
                });

        getView().findViewById(R.id.txt_delete_pastEvents).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count from GetCount(false) decides which dialog appears: a positive
                        // count asks for confirmation, and zero shows the "NoOldData" notice.
                        EventsDB db = new EventsDB(getContext());
                        int count = db.GetCount(false);
                        db.close();
                        if(count>0) {
                            CustomDialog customDailog=new CustomDialog();
                            customDailog.showAlertWithTwoButton(getContext(), getMessage(getContext(), "alertTitle"),
                                    getMessage(getContext(), "deleteAllPastEvents"),
                                    getMessage(getContext(), "APP_Yes"),
                                    getMessage(getContext(), "APP_No"),
                                    new CustomDialog.AlertTwoButtonListener() {
                                        @Override
                                        public void onPositiveButtonClick(Dialog dialog) {
                                            // The earlier EventsDB was closed right after
                                            // counting, so the confirm handler opens its own
                                            // instance to remove the past events.
                                            EventsDB db = new EventsDB(getContext());
                                            db.removePastEvents();
                                            db.close();
                                            Toast.makeText(getContext(), getMessage(getContext(),
                                                    "deletePastEventsSucc") , Toast.LENGTH_LONG).show();
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }else{
                            CustomDialog customDailog=new CustomDialog();
                            customDailog.showAlert(getContext(), getMessage(getContext(), "alertTitle"),
                                    getMessage(getContext(), "NoOldData") , getMessage(getContext(), "APP_OK"),
                                    new CustomDialog.AlertButtonListener() {

                                        @Override
                                        public void onPositiveButtonClick(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                        }

                    }
                });

        // When the EVENTS module is not visible in the main menu, the delete-past-events row and
        // its divider are hidden.
        MainMenuDB _db= new MainMenuDB(getContext());
        boolean visible  = _db.isModuleVisible("EVENTS");
        _db.close();
        if(!visible){
            getView().findViewById(R.id.txt_delete_pastEvents).setVisibility(View.GONE);
            getView().findViewById(R.id.divider6).setVisibility(View.GONE);
        }
    }

    /**
     * Sets APP_UPDATED, then asks the host activity to reload organization info with a progress
     * message; the callback refreshes the labels, resets the theme and the ads, and re-applies
     * brandcolor.
     */
    protected void refreshSettings() {
        AppSharedPref.putBoolean("APP_UPDATED", true);
        // The progress text is the master organization name followed by the localized
        // "APP_Configuration" text.
        ProcessMessage = getOrg("ORG_NAME_MASTER") + getMessage(getContext(), "APP_Configuration");
        ((CommonActivity) getContext()).GetOrganisationInfo(ProcessMessage,
                false, new RunnableResponse() {

                    // The callback casts getContext() to HomeScreen, and the call above casts it
                    // to CommonActivity, so the host must be both.
                    @Override
                    public void run() {
                        // update textviews
                        ((TextView) getView().findViewById(
                                R.id.txt_org_prefix)).setText(getMessage(getContext(), "APP_LastRefr_colon") + " ");

                        // Re-reads "lastUpdatecall" so the label shows the time of the refresh
                        // that just finished.
                        txt_refresh_date.setText(CommonFunctions.convertDateToString(
                                getCurrentDateFormat() + " " + getCurrentHourFormat(),
                                new Date(AppSharedPref.getLong("lastUpdatecall", new Date().getTime()))));

                        ((HomeScreen) getContext()).ResetTheme();
                        // The base run executes after the labels and the theme reset, and before
                        // the ad cleanup below.
                        super.run();

                        {
                            // Removes every stored event advertisement, then AppAdvertisement is
                            // reset so the ads load again from the refreshed data.
                            EventsDB _eventDB = new EventsDB(getHomeInstance());
                            _eventDB.removeAllEventsAd();
                        }

                        AppAdvertisement.GetInstance().reset(getHomeInstance());

                        // brandcolor is read again after ResetTheme, so the switch track and
                        // refresh icon take the current value.
                        if (switch_notification != null && switch_notification.isChecked() && switch_notification.getBackground() != null) {
                            switch_notification.setChecked(true);
                            switch_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
                        }

                        if (img_refresh != null) {
                            img_refresh.setColorFilter(brandcolor);
                        }
                    }
                });
    }

    /**
     * Shows the language picker only when the network is reachable; otherwise RetryDialog appears,
     * and its Retry button reopens this picker.
     */
    private void changeLangDialog() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            final String[] langCode = {"en", "fr"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // Not cancelable: the dialog closes only through an item or the Cancel button.
            builder.setCancelable(false);
            builder.setTitle(getMessage(getActivity(), "APP_Select_LANG"));

            builder.setItems(ItemList, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Only a real switch counts: for example, with the stored language "EN",
                    // picking French (which == 1) yields true, and picking English does nothing. A
                    // stored language other than en/fr never matches.
                    boolean changedLang = ((AppSharedPref.getAppLanguage().equalsIgnoreCase("EN") && which == 1) || (AppSharedPref
                            .getAppLanguage().equalsIgnoreCase("fr") && which == 0));
                    if (changedLang) {
                        showLangChangeAlert(langCode[which]);
                    }
                }
            });
            builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
            builder.show();
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"));
        }

    }

    /**
     * On confirm, builds one WSResponce batch that pushes pending local changes and then downloads
     * data for each event code before the switch; if there is nothing to send, it applies the
     * switch at once.
     */
    private void showLangChangeAlert(final String changedLang) {
        showAlertWithTwoButton(getMessage(getContext(), "alertTitle"),
                getMessage(getContext(), "APP_CHANG_LANG_ALERT"),
                getMessage(getContext(), "APP_Continue"),
                getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        // The chosen code is kept in the field because langChanges runs later,
                        // from the batch runnable, and reads it there.
                        language = changedLang;
                        OrganizationSettingsDB odb = new OrganizationSettingsDB(
                                getContext());
                        // getEventCode(true) supplies the codes that get session requests and
                        // getEventCode(false) the codes that get exhibitor requests.
                        List<String> codeList = odb.getEventCode(true);
                        List<String> checkInCodeList = odb.getEventCode(false);
                        WSResponce _resp = new WSResponce(getContext());

                        _resp.SetRunnableResponce(runRefresh);
                        if (codeList.size() > 0) {
                            // "EventCode" is overwritten before each pair is built, because the
                            // builders call GetEventCode while building; two codes A and B give
                            // insert(A), download(A), insert(B), download(B).
                            for (String ls : codeList) {
                                AppSharedPref.putString(
                                        "EventCode", ls);
                                // Within each pair the upload is queued before the download, so
                                // local changes are sent before fresh data arrives.
                                _resp.AddRequest(insertMySessionReq());
                                _resp.AddRequest(AddMySessions());
                            }
                        }
                        if (checkInCodeList.size() > 0) {
                            for (String ls : checkInCodeList) {
                                AppSharedPref.putString(
                                        "EventCode", ls);
                                _resp.AddRequest(insertExhibitorStatusReq());
                                _resp.AddRequest(DownloadMySelectVisited());
                            }
                        }
                        // With no queued requests, nothing would run runRefresh, so langChanges is
                        // called directly.
                        if (_resp.GetReqCount() > 0) {
                            _resp.Start();
                        } else
                            langChanges();
                        odb.close();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Builds an incremental sessions download: the "MS_" watermark becomes "LAST_UPDATED>value",
     * and an empty watermark switches to a full reload instead.
     */
    public WSRequest AddMySessions() {
        String key = "MS_" + GetEventCode() + "_" + GetUserID();
        String last_update = AppSharedPref.getString(key, "");
        // The "1900-01-01" sentinel marks a first or reset download and is checked right below.
        if (!CommonFunctions.HasValue(last_update))
            last_update = "1900-01-01";

        // This database is not closed here; it is attached to the request through SetdatabaseObj
        // below.
        MySessionDB mysession_db = new MySessionDB(getContext());

        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
                mySession, WSResponce.METHOD_POST);
        String condition = "LAST_UPDATED>" + last_update;
        // A full reload asks only for rows with TO_DELETE=0 and sets DeleteAllBeforeInsert on the
        // attached database.
        if (last_update.equalsIgnoreCase("1900-01-01")) {
            mysession_db.DeleteAllBeforeInsert = true;
            condition = "TO_DELETE=0";
        }
        // The sub-request carries the same last_update value and the current event code.
        String sub_xml = CommonFunctions.getMySessionReqParam(last_update,
                GetEventCode(), "");
        request.AddParameters(
                "request body",
                CommonFunctions.getRequestBody(
                        getResourceString(R.string.GetMySessions), condition,
                        sub_xml));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        request.SetdatabaseObj(mysession_db);
        return request;
    }

    /**
     * Collects pending local sessions into a body for InsertUpdateRecord; the data is read when
     * the request is built, not when it is sent.
     */
    public WSRequest insertMySessionReq() {
        MySessionDB mysession_db = new MySessionDB(getContext());
        // Statuses are updated before GetInsertMySessions so that the exported data includes them.
        mysession_db.updateStatusFromIsMySession();
        String data = mysession_db.GetInsertMySessions();
        mysession_db.close();

        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", insertMySession, WSResponce.METHOD_POST);
        request.AddParameters(
                "request body",
                CommonFunctions.getRequestBody(
                        getResourceString(R.string.GetMySessions, this), "", "",
                        data));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        return request;
    }

    /**
     * Builds the exhibitor status upload from MyExhibitorDB_16's XML, captured when the request is
     * built; the database is closed before the request is returned.
     */
    public WSRequest insertExhibitorStatusReq() {
        MyExhibitorDB_16 myExhDb = new MyExhibitorDB_16(getContext());
        String xml = myExhDb.GetXml();
        myExhDb.close();
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "",
                insertExhStatus, WSResponce.METHOD_POST);
        request.AddParameters(
                "request body",
                CommonFunctions.getRequestBody(
                        getResourceString(R.string.InsertUserEXBInfo, this),
                        "", "", xml));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        return request;

    }

    /**
     * Exhibitor counterpart of AddMySessions: the "ME_" watermark sets the LAST_UPDATED condition,
     * and an empty value means a full reload with DeleteAllBeforeInsert and TO_DELETE=0.
     */
    public WSRequest DownloadMySelectVisited() {
        String key = "ME_" + GetEventCode() + "_" + GetUserID();
        String last_update = AppSharedPref.getString(key, "");
        if (!CommonFunctions.HasValue(last_update))
            last_update = "1900-01-01";
        // Left open and handed to the request through SetdatabaseObj, like the sessions database.
        MyExhibitorDB_16 mExhddb = new MyExhibitorDB_16(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
                downloadSel, WSResponce.METHOD_POST);
        String condition = "LAST_UPDATED>" + last_update;
        if (last_update.equalsIgnoreCase("1900-01-01")) {
            mExhddb.DeleteAllBeforeInsert = true;
            condition = "TO_DELETE=0";
        }
        String sub_xml = CommonFunctions.getUserExbParam("", last_update,
                GetEventCode());
        request.AddParameters(
                "request body",
                CommonFunctions.getRequestBody(
                        getResourceString(R.string.InsertUserEXBInfo, this),
                        condition, sub_xml));
        request.SetUploadJsonResponce(true);
        request.SetNeedStringResponce(true);
        request.SetdatabaseObj(mExhddb);
        return request;
    }

    /**
     * Applies a confirmed language switch. It snapshots the values to keep, wipes the settings
     * tables, preferences and the cached Photos folder, restores the snapshot, stores the new
     * language, then reloads the configuration and updates the device record.
     */
    private void langChanges() {
        if (CommonFunctions.checkNetworkRechability(getContext())) {

            // Each value is read before AppSharedPref.Clear, because the getters read preferences
            // that Clear removes.
            String UserID = GetUserID();
            String dateFormat = getCurrentDateFormat();
            // When no display format is stored, the display getters return a value derived from
            // the messages, and that derived value is what gets saved below.
            String dateDisplayFormat = getCurrentDisplayDateFormat();
            String hourFormat = getCurrentHourFormat();
            String hourDisplayFormat = getCurrentDisplayHourFormat();
            // Integer.MIN_VALUE marks an absent version; it is written back unchanged, so an
            // absent version stays the MIN_VALUE sentinel after the clear.
            int appVersion = AppSharedPref.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);

            OrganizationSettingsDB organizationDB = new OrganizationSettingsDB(getContext());
            organizationDB.deleteAllTables();
            organizationDB.close();
            AppSharedPref.Clear();
            CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("Photos", getContext()));
            // The user ID is restored only when it was non-empty, so an anonymous session stays
            // anonymous.
            if (CommonFunctions.HasValue(UserID)) {
                AppSharedPref.putString(AppSharedPref.UserID, UserID);
            }
            AppSharedPref.putString(AppSharedPref.AppDateFormat, dateFormat);
            AppSharedPref.putString(AppSharedPref.AppDateDisplayFormat, dateDisplayFormat);
            AppSharedPref.putString(AppSharedPref.AppHourFormat, hourFormat);
            AppSharedPref.putString(AppSharedPref.AppHourDisplayFormat, hourDisplayFormat);
            AppSharedPref.putString("VersionCode", "18.5.1");
            AppSharedPref.putString(AppSharedPref.AppLanguage, language);
            AppSharedPref.putInt(PROPERTY_APP_VERSION, appVersion);

            AndroidLog.appendLog("Settings","lang changed");
            // The flag is set before refreshSettings, which marks this reload as the result of a
            // language change and not a manual refresh.
            Constants.langChange = true;

            refreshSettings();
            // The argument tells UpdateUserDevice whether a user ID exists.
            getHomeInstance()
                    .UpdateUserDevice(
                            CommonFunctions.HasValue(UserID));
        } else {
            RetryDialog(getMessage(getContext(), "internetUnavailable"));
        }

    }

    /**
     * Returns silently unless both messages have values; their "$"-separated entries are parallel
     * lists of patterns and labels, so the messages need the same number of entries.
     */
    private void changeDateFormatDialog() {
        if (!CommonFunctions.HasValue(getMessage(getContext(), "APP_Date_Display"))
                || !CommonFunctions.HasValue(getMessage(getContext(),
                "APP_Date_Formate_Key")))
            return;
        // "$" is a regex end anchor, so it is escaped for split; for example,
        // "dd/MM/yyyy$MM/dd/yyyy" gives two patterns.
        final String[] dateFormatList = getMessage(getContext(),
                "APP_Date_Formate_Key").split("\\$");
        final String[] dateDisplayFormatList = getMessage(getContext(),
                "APP_Date_Display").split("\\$");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle(getMessage(getActivity(), "APP_Sel_Date_Format"));

        builder.setItems(dateDisplayFormatList,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The same index selects both the pattern and its label, which keeps the
                        // two stored preferences paired.
                        AppSharedPref.putString(AppSharedPref.AppDateFormat,
                                dateFormatList[which]);
                        AppSharedPref.putString(AppSharedPref.AppDateDisplayFormat,
                                dateDisplayFormatList[which]);
                        txt_org_prefix
                                .setText(getMessage(getContext(), "APP_LastRefr_colon")
                                        + " ");
                        // Reformats the last-refresh date at once with the newly stored pattern.
                        txt_refresh_date
                                .setText(CommonFunctions
                                        .convertDateToString(
                                                getCurrentDateFormat()
                                                        + " "
                                                        + getCurrentHourFormat(),
                                                new Date(
                                                        AppSharedPref
                                                                .getLong(
                                                                        "lastUpdatecall",
                                                                        new Date()
                                                                                .getTime()))));
                        txt_display_dateFormat
                                .setText(getCurrentDisplayDateFormat());
                    }
                });
        builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
        builder.show();

    }

    /**
     * Same flow as the date-format dialog, using the hour pattern list "APP_Time_Formate" and the
     * label list "APP_TimeF_Display", which are paired by index.
     */
    private void changeHourFormatDialog() {
        if (!CommonFunctions.HasValue(getMessage(getContext(),
                "APP_TimeF_Display"))
                || !CommonFunctions.HasValue(getMessage(getContext(),
                "APP_Time_Formate")))
            return;

        final String[] hourFormatList = getMessage(getContext(),
                "APP_Time_Formate").split("\\$");
        final String[] hourDisplayFormatList = getMessage(getContext(),
                "APP_TimeF_Display").split("\\$");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle(getMessage(getActivity(), "APP_Sel_Time_Format"));

        builder.setItems(hourDisplayFormatList,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored hour pattern is combined with the date pattern right below to
                        // reformat the last-refresh label.
                        AppSharedPref.putString(AppSharedPref.AppHourFormat,
                                hourFormatList[which]);
                        AppSharedPref.putString(AppSharedPref.AppHourDisplayFormat,
                                hourDisplayFormatList[which]);
                        txt_org_prefix
                                .setText(getMessage(getContext(), "APP_LastRefr_colon")
                                        + " ");
                        txt_refresh_date
                                .setText(CommonFunctions
                                        .convertDateToString(
                                                getCurrentDateFormat()
                                                        + " "
                                                        + getCurrentHourFormat(),
                                                new Date(
                                                        AppSharedPref
                                                                .getLong(
                                                                        "lastUpdatecall",
                                                                        new Date()
                                                                                .getTime()))));
                        txt_display_hourFormat
                                .setText(getCurrentDisplayHourFormat());
                    }
                });
        builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
        builder.show();
    }

    /**
     * Lists each time zone as a label and stores the chosen id, then pushes the change through
     * UpdateUserDevice.
     */
    private void changeTimeZoneDialog() {

        final String[] listTimeZone = CommonFunctions.getAllTimeZone();
        String[] timeZoneItems = new String[listTimeZone.length];
        for (int i = 0; i < listTimeZone.length; i++) {

            // Entries have the form "id#extra", so "A#B" is shown as "A (B)".
            timeZoneItems[i] = listTimeZone[i].replace("#", " (") + ")";

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setTitle(getMessage(getActivity(), "APP_Sel_Time_Zone"));

        builder.setItems(timeZoneItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the part before the first "#" is displayed and stored; "A#B" saves
                        // "A".
                        String selectedItem = listTimeZone[which].split("#")[0];
                        txt_display_timeZone
                                .setText(selectedItem);
                        AppSharedPref.putString(AppSharedPref.SELECTED_TIME_ZONE, selectedItem);
                        getHomeInstance().UpdateUserDevice(
                                CommonFunctions.HasValue(GetUserID()));


                    }
                });
        builder.setNeutralButton(getMessage(getContext(), "APP_Cancel"), null);
        builder.show();
    }

    /**
     * Adds no behaviour of its own; back handling is left to the base class.
     */
    @Override
    public boolean performBack() {
        return super.performBack();
    }

    /**
     * Returns the stored display label, or derives one when none is stored. It compares the first
     * two letters of the current date pattern, lowercased, with each "APP_Date_Display" entry; the
     * first match wins and the first entry is the fallback.
     */
    public String getCurrentDisplayDateFormat() {
        try {
            if (!CommonFunctions.HasValue(AppSharedPref
                    .getAppDateDisplayFormat())
                    && CommonFunctions.HasValue(getMessage(getContext(),
                    "APP_Date_Display"))) {
                final String[] dateDisplayList = getMessage(getContext(),
                        "APP_Date_Display").split("\\$");
                for (int i = 0; i < dateDisplayList.length; i++) {
                    // For example, pattern "dd/MM/yyyy" gives "dd" and matches the label
                    // "DD/MM/YYYY". A pattern shorter than two characters gives "", which never
                    // matches, so the first entry is returned.
                    String currentFormat= CommonFunctions.HasValue(getCurrentDateFormat()) && getCurrentDateFormat().length()>=2 ?getCurrentDateFormat().substring(0, 2).toLowerCase(setLocale()):"";
                    if (currentFormat.equalsIgnoreCase(
                            dateDisplayList[i].substring(0, 2).toLowerCase(setLocale()))) {
                        return dateDisplayList[i];
                    }
                }
                return dateDisplayList[0];

            }
        }catch (Exception ex){
            //donothing
        }


        return AppSharedPref.getAppDateDisplayFormat();
    }

    /**
     * Derives the hour label when none is stored: a pattern containing the AM/PM letter 'a' takes
     * the first label containing "12", and any other pattern takes the first label containing
     * "24".
     */
    private String getCurrentDisplayHourFormat() {
        if (!CommonFunctions.HasValue(AppSharedPref
                .getAppHourDisplayFormat())
                && CommonFunctions.HasValue(getMessage(getContext(),
                "APP_TimeF_Display"))) {

            final String[] hoursArray = getMessage(getContext(),
                    "APP_TimeF_Display").split("\\$");
            for (int i = 0; i < hoursArray.length; i++) {
                // For example, "hh:mm a" picks the "12" label and "HH:mm" picks the "24" label; if
                // no label fits, the first entry is returned. The derived value is not saved here.
                boolean matches = hoursArray[i].contains("12") && getCurrentHourFormat().contains("a") ||
                        hoursArray[i].contains("24") && !getCurrentHourFormat().contains("a");
                if (matches) {
                    return hoursArray[i];
                }
            }
            return hoursArray[0];
        }
        return AppSharedPref
                .getAppHourDisplayFormat();
    }

    /**
     * Records the share in MosaicApplication, then sends a plain-text share through the system
     * chooser, with {APP_NAME} in the subject and {ORG_NAME} and {URL} in the body.
     */
    public void share() {
        CharSequence[] Item = {getMessage(getContext(), "APP_Facebook"),
                getMessage(getContext(), "APP_Twitter"),
                getMessage(getContext(), "APP_Email")};

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getMessage(getContext(), "APP_Share_On"));
        dialogBuilder.setItems(Item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ShareFB();
                } else if (which == 1) {
                    ShareTwitter();
                } else if (which == 2) {
                    ShareEmail();
                }

            }
        });
        dialogBuilder.create();

        MosaicApplication.getInstance().trackAppShare();

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}",
                        getResourceString(R.string.app_name)));
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}",
                        getOrg("ORG_NAME_MASTER"))
                        .replace("{URL}", getOrg("APP_SHARE_URL")));
        sharingIntent.setType("text/plain");
        // The chooser title is the fixed "Share via", not a localized message.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

    /**
     * Puts the share message into the tweet-intent URL and opens it in Twitter_Dialog.
     */
    void ShareTwitter() {
        String url = "https://twitter.com/intent/tweet?text=";
        try {

            String text = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}",
                    getOrg("ORG_NAME_MASTER"))
                    .replace("{URL}", getOrg("APP_SHARE_URL"));
            // Spaces and symbols are URL-encoded so the text fits in the query string; UTF-8 is
            // always available in Java, so the catch exists only because encode declares the
            // checked exception.
            text = URLEncoder.encode(text, "UTF-8");
            url += text;
            new Twitter_Dialog(getContext(), url).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * The "message/rfc822" type narrows the chooser to mail-capable apps; the subject and body use
     * the same placeholders as share().
     */
    void ShareEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}",
                        getResourceString(R.string.app_name)));
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}",
                        getOrg("ORG_NAME_MASTER"))
                        .replace("{URL}", getOrg("APP_SHARE_URL")));
        startActivity(Intent.createChooser(emailIntent,
                getMessage(getContext(), "APP_Send_mail_dots")));

        // you can set here TO MAIL id too
    }

    /**
     * Warning with Retry and Cancel; Retry always reopens the language picker, including when
     * langChanges called this while offline.
     */
    private void RetryDialog(String message) {
        showAlertWithTwoButton(getMessage(getContext(), "APP_Warning_dots"),
                message, getMessage(getContext(), "APP_Retry"),
                getMessage(getContext(), "APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {

                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        changeLangDialog();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Returns the organization whose isSetDefault is '1'; callers on this screen check the result
     * for null.
     */
    @Override
    public OrganizationInfo getCurrentOrganisazion() {
        String getOrgSelectedQuery = "select * from tblOrganization where isSetDefault = '1'";
        OrganzationController controller = new OrganzationController();
        return controller.GetOrg(getOrgSelectedQuery,
                getContext());
    }

    /**
     * Inserts one SETTINGS/CLICK analytics row with the current GMT time and the screen header;
     * onCreateView calls it after setting Header.
     */
    @Override
    public void updateAnalytics() {

        AnalyticsDB db = new AnalyticsDB(getContext());

        String date = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        db.InsertAnalytics("SETTINGS", "", "", "", "CLICK", "",
                date, "", "", "", "", Header);
        db.close();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The choice is stored for SendNotification; the track tint follows the checked state:
        // brandcolor when on, a fixed grey when off.
        AppSharedPref.setAppNotification(isChecked);
        if (isChecked) {
            // Setting the state the switch already has does not change it, so this call does not
            // fire the listener again.
            switch_notification.setChecked(true);
            switch_notification.setTrackTintList(ColorStateList.valueOf(brandcolor));
        } else {
            switch_notification.setChecked(false);
            switch_notification.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
        }

    }


}
