/*
 * Shows the details of one event or location passed in the fragment arguments and turns the
 * on-screen controls into actions: registering, adding to the device calendar, opening a map, the
 * website or a linked app, and sharing. Setup runs in lifecycle order: onCreateView reads the
 * event from the arguments, then onViewCreated fills the views and wires the listeners.
 * refreshData swaps the event for the locally stored copy and redraws the registration control; it
 * runs during setup and again through goEventBind. The event field is shared by every handler, so
 * each one reads whichever copy refreshData last stored.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.share.model.ShareLinkContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

public class NewLocatorDetail extends BaseEventDetailFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Current event shown by the fragment; it starts as the argument copy and refreshData may
     * replace it with the stored copy, so handlers must not keep their own reference.
     */
    private NewEventInfo Event;
    private TextView txtEventCity;
    private TextView imgRegisterEvent;
    /**
     * Glide request manager bound to this fragment through Glide.with(this), so image loads follow
     * the fragment's lifecycle.
     */
    private RequestManager imageLoader;

    /**
     * Stores the event under the "Selevent" key on this same fragment and returns it, so it must
     * be called before the fragment is attached for onCreateView to find the argument.
     */
    public NewLocatorDetail newInstance(NewEventInfo event) {


        Bundle args = new Bundle();
        args.putSerializable("Selevent", event);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        // Reads the event back from the key written by newInstance; if the arguments were never
        // set, getArguments() is null and this line throws.
        Event = (NewEventInfo) this.getArguments().getSerializable("Selevent");
        View Rootview = inflater.inflate(R.layout.new_event_detail, null);
        Rootview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        imageLoader = Glide.with(this);
        return Rootview;
    }

    @Override
    public void onResume() {
        // Depends on Event being set in onCreateView; the open-app button becomes visible only
        // when an Android app URL exists, and ShowButtons decides what a tap on it does.
        if (CommonFunctions.HasValue(Event.EVENT_APP_URL_ANDROID))
            getActivity().findViewById(R.id.imgOpenApp).setVisibility(View.VISIBLE);

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are filled and their listeners set before the base implementation runs.
        initializeViewsAndSetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initializeViewsAndSetListeners() {
        ChangeFontSize = false;
        ChangeImageColor((ImageView) getActivity().findViewById(R.id.imgOpenApp),
                getResources().getColor(android.R.color.white));

        Header = getMessage(getContext(), "APP_Details");
        setHeader(Header);

        imgRegisterEvent = (TextView) getView().findViewById(R.id.imgRegisterEvent);
        ImageView imgEvent = (ImageView) getView().findViewById(R.id.imgEventImage);
        WebView txtDescription = (WebView) getView().findViewById(R.id.txtDescription);
        TextView txtEventName = (TextView) getView().findViewById(R.id.txtEventName1);
        TextView txtEventDate = (TextView) getView().findViewById(R.id.txtEventDate);

        txtEventCity = (TextView) getView().findViewById(R.id.txtEventCity);

        TextView txtEventEmail = (TextView) getView().findViewById(R.id.txtEventEmail);
        TextView txtEventPhoneNo = (TextView) getView().findViewById(R.id.txtEventPhoneNo);
        TextView txtEventURL = (TextView) getView().findViewById(R.id.txtEventURL);
        TextView txtMoreInfo = (TextView) getView().findViewById(R.id.txtMoreInfo);
        TextView txtProvider = (TextView) getView().findViewById(R.id.txtProvider);
        TextView providerTxt = (TextView) getView().findViewById(R.id.providerTxt);

        // Sizes are relative to one base size, for example a base of 14 sp gives a title of 19 sp,
        // a date of 14 sp and 15 sp for the contact and provider rows.
        int baseFontSize = isTablet ? Constants.TabletFontSize : Constants.FontSize;

        txtEventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 5);
        txtEventDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize);

        txtEventCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);
        txtEventEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);
        txtEventPhoneNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);
        txtEventURL.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);
        txtMoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);
        txtProvider.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);
        providerTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseFontSize + 1);

        getView().findViewById(R.id.imgEditEvent).setOnClickListener(this);
        getView().findViewById(R.id.llShare).setOnClickListener(this);
        getView().findViewById(R.id.imgMap).setOnClickListener(this);
        txtEventCity.setOnClickListener(ShowAddress);
        txtEventCity.setOnLongClickListener(this);
        imgRegisterEvent.setOnClickListener(this);
        txtEventEmail.setOnClickListener(MakeEmail);
        txtEventPhoneNo.setOnClickListener(MakeCall);
        txtEventURL.setOnClickListener(this);
        txtMoreInfo.setOnClickListener(this);
        GetDrawable(R.drawable.event_share, brandcolor);
        GetDrawable(R.drawable.calender_add, brandcolor);
        GetDrawable(R.drawable.map_ico, brandcolor);

        if (Event != null) {
            // Runs before the text fields are filled because it may replace Event with the stored
            // copy, which the lines below then display; imgRegisterEvent must already be looked
            // up.
            refreshData();

            txtEventName.setText(Event.TITLE);
            // Shows the range as "begin - end", formatting both dates with the current date
            // format.
            txtEventDate.setText(CommonFunctions.convertDateToString(NewLocatorDetail.this.getCurrentDateFormat(), Event.BEGIN_DATE) + " - " + CommonFunctions.convertDateToString(NewLocatorDetail.this.getCurrentDateFormat(), Event.END_DATE));

            txtMoreInfo.setText(getMessage(getContext(), "APP_More_Info"));
            providerTxt.setText(getMessage(getContext(), "APP_Provider"));

            setText(getAddress(Event), txtEventCity, getView().findViewById(R.id.llEventCity));
            setText(CommonFunctions.HasValue(Event.EMAIL) ? Event.EMAIL : "", txtEventEmail);
            setText(CommonFunctions.HasValue(Event.PHONE) ? Event.PHONE : "", txtEventPhoneNo);
            setText(CommonFunctions.HasValue(Event.WEBSITE) ? Event.WEBSITE : "", txtEventURL);
            // The more-info link stays hidden unless UD_FIELD5 has a value, because its click
            // handler opens that field as a URL.
            if (CommonFunctions.HasValue(Event.UD_FIELD5))
                txtMoreInfo.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(Event.UD_FIELD2)) {
                txtProvider.setText(Html.fromHtml(Event.UD_FIELD2));
                txtProvider.setMovementMethod(LinkMovementMethod.getInstance()); // makes the html links clickable
                getView().findViewById(R.id.LLProvider).setVisibility(View.VISIBLE);
            }

            WebViewClient client = new ApplicationWebViewClient(GetUserENID(), false);
            txtDescription.setWebViewClient(client);

            // The HTML is loaded with a null base URL and about:blank as the history URL; when the
            // event has no description, a localized "not available" message is loaded instead so
            // the view is never empty.
            if (CommonFunctions.HasValue(Event.DESCRIPTION)) {
                txtDescription.loadDataWithBaseURL(null, Event.DESCRIPTION, "text/html", "utf-8", "about:blank");
            } else {
                txtDescription.loadDataWithBaseURL(null, getMessage(getContext(), "APP_Desc_Not_avail"), "text/html", "utf-8", "about:blank");
            }
            imageLoader
                    .load(Event.MEET_IMAGE)
                    .into(imgEvent);
        }

    }

    @Override
    public void PerformLogin() {
        if (isAdded()) {
            WSResponce w = new WSResponce(getContext());
            w.AddRequest(AddEventInfo());
            w.Start();
        }

    }

    @Override
    public void goEventBind() {
        refreshData();
    }

    /**
     * Also reached through goEventBind. The registered text carries the registration date, and it
     * is chosen only when the event is registered and a user ID exists; otherwise the control is
     * shown for events that are not past and hidden for past ones.
     */
    void refreshData() {
        if (Event!= null)
        {
            // Replaces the event with the stored copy looked up by meeting code, so registration
            // state reflects the local database rather than the fragment arguments. The current
            // event is kept when no stored copy exists.
            NewEventInfo stored = getLocEventInfo(Event.MEETING_CODE);
            if (stored != null)
                Event = stored;

            imgRegisterEvent.setTextColor(brandcolor);
            imgRegisterEvent.setText(getMessage(getContext(), "APP_Register"));
            // In the registered branch the visibility is left as it was, so the label only changes
            // text.
            if (Event.IS_REG && CommonFunctions.HasValue(GetUserID())) {
                imgRegisterEvent.setText(getMessage(getContext(), "APP_Registered_colon") + CommonFunctions.convertDateToString(NewLocatorDetail.this.getCurrentDateFormat(), Event.REG_DATE));
            } else if (!Event.IS_PAST) {
                imgRegisterEvent.setVisibility(View.VISIBLE);
            } else {
                imgRegisterEvent.setVisibility(View.GONE);
            }
        }
    }

    protected void openApp(Context context, String packagename) {
        if (packagename.contains("https://play.google.com/store/apps/details?")) {
            try {
                packagename = packagename.replace("https://play.google.com/store/apps/details?", "");
                packagename = packagename.substring(packagename.indexOf("id=") + 3, packagename.indexOf("id=") == 0 && packagename.contains("hl=") ? packagename.indexOf("&") : packagename.length());
                Intent i = context.getPackageManager().getLaunchIntentForPackage(packagename);
                if (i == null) {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + packagename));
                }
                // NEW_TASK is added because the context passed in may not be an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
            }
        } else if (isValidURL(packagename))
            openURLInWebView(packagename, Header);
        else
            ShowAlert(getMessage(context, "APP_Not_valid"));
    }

    @Override
    public void saveNativeCalendar() {

        // Asks the user first; only the OK button builds the calendar intent, and "don't allow"
        // just closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                getContext());
        alertDialog.setTitle("\"" + getResourceString(R.string.app_name) + "\"" + getMessage(getContext(), "APP_Access_cal"));

        alertDialog.setPositiveButton(getMessage(getContext(), "APP_OK"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Calendar cal = Calendar.getInstance();

                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setType("vnd.android.cursor.item/event");
                            // Times are epoch milliseconds from the event's dates, sent under both
                            // the dtstart/dtend and beginTime/endTime keys; a null date throws
                            // here and the catch shows the generic alert.
                            intent.putExtra("dtstart", Event.BEGIN_DATE.getTime());
                            intent.putExtra("dtend", Event.END_DATE.getTime());
                            intent.putExtra("beginTime", Event.BEGIN_DATE.getTime());
                            intent.putExtra("endTime", Event.END_DATE.getTime());
                            intent.putExtra("lastDate", Event.END_DATE.getTime());
                            intent.putExtra("title", Event.TITLE);
                            // The description HTML is flattened to styled text for the calendar
                            // entry. A failure is shown in an alert.
                            intent.putExtra("description", Html.fromHtml(Event.DESCRIPTION));
                            intent.putExtra("eventLocation", getAddress(Event));
                            // The calendar entry uses the device's default time zone.
                            intent.putExtra("eventTimezone", cal.getTimeZone().getID());

                            startActivity(intent);

                        } catch (Exception ex) {
                            ShowAlert(getMessage(getContext(), "APP_Something_Wrong"));
                        }
                    }
                });

        alertDialog.setNegativeButton(getMessage(getContext(), "APP_Dont_allow"),
                null);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEditEvent:
                if (Event != null)
                    saveNativeCalendar();
                break;

            case R.id.imgMap:
                // The map query is the address text currently shown, which getAddress built.
                ShowMap(txtEventCity.getText().toString());
                break;

            case R.id.llShare:
                share();
                break;
            case R.id.txtEventURL:
                openURLInWebView(((TextView) v).getText().toString());
                break;
            case R.id.txtMoreInfo:
                // Reachable only once the link has been made visible, which happens only when
                // UD_FIELD5 has a value.
                openURLInWebView(Event.UD_FIELD5);
                break;
            case R.id.imgRegisterEvent:
                // Without a logged-in user this starts the login flow; when the event is already
                // registered the tap does nothing; otherwise the click is logged for analytics and
                // the registration URL opens, or an alert appears when there is none.
                if (!CommonFunctions.HasValue(GetUserID()))
                    startLoginActivityForResult();
                else if (!Event.IS_REG) {
                    String Register_Url = Event.MEETING_URL;
                    if (CommonFunctions.HasValue(Register_Url)) {
                        SendAnalyticClick("EVENT", "EVENT REGISTRATION", Event.MEETING_CODE, "EVENT REGISTRATION");
                        openURLInWebView(Register_Url);
                    } else
                        ShowAlert(getMessage(getContext(), "noRegisterlink"));
                }
                break;
        }

    }

    public void share() {
        CharSequence[] items = {getMessage(getContext(), "APP_Facebook"), getMessage(getContext(), "APP_Twitter"), getMessage(getContext(), "APP_Email")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Share_On"));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                // Item indexes follow the order of the items array: 0 Facebook, 1 Twitter, 2
                // email.
                if (item == 0) {

                    ShareFB();
                } else if (item == 1) {
                    try {
                        // The title is URL-encoded so spaces and symbols survive in the tweet
                        // intent's query string.
                        String shareContent = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(Event.TITLE, "UTF-8");
                        Twitter_Dialog twitterDialog = new Twitter_Dialog(getContext(), shareContent);
                        twitterDialog.show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (item == 2) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("message/rfc822");

                    email.putExtra(Intent.EXTRA_EMAIL, "");

                    email.putExtra(Intent.EXTRA_SUBJECT, Event.TITLE);
                    email.putExtra(Intent.EXTRA_TEXT, Event.TITLE + ".\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
                    startActivity(Intent.createChooser(
                            email, "Send mail..."));

                }

            }
        });
        builder.create();
        // Records the share and then opens the system chooser with a plain-text subject and body
        // made from the title and the organisation's share URL.
        MosaicApplication.getInstance().trackAppShare();


        Intent sharingIntent = new Intent();
        sharingIntent.setAction(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Event.TITLE);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Event.TITLE + ".\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public ShareLinkContent getShareContent() {
        // Links to the event's meeting URL when it is present and valid, otherwise to the
        // organisation's share URL; the description always names the organisation URL.
        String url = getOrg("APP_SHARE_URL");
        if (CommonFunctions.HasValue(Event.MEETING_URL) && isValidURL(Event.MEETING_URL))
            url = Event.MEETING_URL;

        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentDescription(
                        "Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"))
                .setContentTitle(Event.TITLE)
                .build();
    }

    @Override
    public void ShowButtons() {
        // Binds the activity-level open-app button to this event; the tap is ignored unless the
        // Android app URL has a value and passes isValidURL, and openApp then picks a store launch
        // or a web view.
        getActivity().findViewById(R.id.imgOpenApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(Event.EVENT_APP_URL_ANDROID) && isValidURL(Event.EVENT_APP_URL_ANDROID))
                    openApp(getContext(), Event.EVENT_APP_URL_ANDROID);
            }
        });
        super.ShowButtons();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.txtEventCity:
                // Shows a dialog with the event title and the full formatted address.
                showAddressDialog(Event.TITLE, "", "", getAddress(Event), "");
                break;
        }
        // Reports the long press as unhandled.
        return false;
    }


    /**
     * Joins the non-empty parts, putting ",\n" between street lines and the city line and "\n"
     * before the country. With ADDRESS_1 "1 Main St", CITY "Springfield", ZIP "12345" and COUNTRY
     * "US", the result is "1 Main St,\nSpringfield - 12345\nUS"; a null event or all-empty fields
     * give "".
     */
    @Override
    public String getAddress(NewEventInfo event) {
        String strAddress = "";
        if (event != null) {
            if (CommonFunctions.HasValue(event.ADDRESS_1))
                strAddress += event.ADDRESS_1;
            if (CommonFunctions.HasValue(event.ADDRESS_2)) {
                if (CommonFunctions.HasValue(strAddress))
                    strAddress += ",\n";
                strAddress += event.ADDRESS_2;
            }
            if (CommonFunctions.HasValue(event.CITY) || CommonFunctions.HasValue(event.STATE_PROVINCE) || CommonFunctions.HasValue(event.ZIP)) {
                if (CommonFunctions.HasValue(strAddress))
                    strAddress += ",\n";
                if (CommonFunctions.HasValue(event.CITY))
                    strAddress += event.CITY;
                if (CommonFunctions.HasValue(event.STATE_PROVINCE)) {
                    if (CommonFunctions.HasValue(event.CITY))
                        strAddress += ", ";
                    strAddress += event.STATE_PROVINCE;
                }
                if (CommonFunctions.HasValue(event.ZIP)) {
                    if (CommonFunctions.HasValue(event.CITY) || CommonFunctions.HasValue(event.STATE_PROVINCE))
                        strAddress += " - ";
                    strAddress += event.ZIP;
                }
            }
            if (CommonFunctions.HasValue(event.COUNTRY)) {
                if (CommonFunctions.HasValue(strAddress))
                    strAddress += "\n";
                strAddress += event.COUNTRY;
            }
        }
        return strAddress;
    }

    @Override
    public void performOncreate() {
    }

    /**
     * Opens the local event store, looks the event up by meeting code and closes the store before
     * returning, so callers get a detached object; refreshData treats a null result as "no stored
     * copy".
     */
    public NewEventInfo getLocEventInfo(String mc) {
        NewEventInfo eventInfo = new NewEventInfo();

        NewEventInfoParser db = new NewEventInfoParser(getContext());
        eventInfo = db.getEventFromMeetingCode(mc);
        db.close();
        return eventInfo;

    }

}
