/*
 * Shows one locator event's details in a fragment. The event is put into the arguments bundle by
 * newInstance and read back in onCreateView, then onViewCreated fills the layout from its fields.
 * Each optional row is hidden when its field has no value. Clicks are wired for the map, links,
 * the calendar, sharing and the activity's open-app icon. The Selevent and imageLoader fields are
 * set in onCreateView, and every later callback reads them, so that call must come first.
 */
package com.ElneZa.MemberSuite.LocatorModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LocEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.facebook.share.model.ShareLinkContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Fragment class for Event Detail on locator module of app
 */
public class LocatorDetail extends MainFragment implements View.OnClickListener {

    /**
     * Read back from the arguments in onCreateView. Most methods here read its fields directly, so
     * they rely on it being set by then.
     */
    private LocEventInfo Selevent; //Event obj
    /**
     * Glide request manager created with this fragment in onCreateView, so image loads follow the
     * fragment's lifecycle.
     */
    private RequestManager imageLoader; //Image Loader obj

    /**
     * Sets arguments on this same instance and returns it rather than building a new fragment. The
     * event is stored as a Serializable under the key "Selevent", which is the key onCreateView
     * reads.
     */
    public LocatorDetail newInstance(LocEventInfo Selevent) {
        Bundle args = new Bundle();
        args.putSerializable("Selevent", Selevent);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The tracked screen name is the currently selected menu name followed by " Details".
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        // getArguments is null unless newInstance ran first, and in that case this line throws.
        Selevent = (LocEventInfo) getArguments().getSerializable("Selevent");
        // Inflate the layout for this fragment
        View rowView = inflater.inflate(R.layout.locator_new_detail, null);
        // Inflating with a null root drops the XML root's layout params, so full-size params are
        // set here by hand.
        rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageLoader = Glide.with(this);
        return rowView;
    }

    @Override
    public void onResume() {
        // imgOpenApp belongs to the activity layout, not this fragment. It is made visible only
        // when the event has an Android app URL, and its click handler is bound in ShowButtons.
        if (CommonFunctions.HasValue(Selevent.EVENT_APP_URL_ANDROID))
            getActivity().findViewById(R.id.imgOpenApp).setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Left empty; the setup happens in onCreateView and onViewCreated.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ShowBackButtonInBoth();
        // Runs before super.onViewCreated. getView() is already available here because
        // onCreateView has returned.
        initializeViewsAndSetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills every detail view from Selevent. The common pattern is to set the text when the field
     * has a value and to hide the view (GONE) otherwise, so empty fields leave no blank rows.
     */
    private void initializeViewsAndSetListeners() {
        // Tints the activity-level open-app icon white.
        ChangeImageColor((ImageView) getActivity().findViewById(R.id.imgOpenApp), getResources().getColor(android.R.color.white));
        getView().findViewById(R.id.imgEditEvent).setOnClickListener(this);
        getView().findViewById(R.id.llShare).setOnClickListener(this);

        WebView txtDescription = (WebView) getView().findViewById(R.id.txtDescription);

        txtDescription.getSettings().setJavaScriptEnabled(true);

        txtDescription.setWebChromeClient(new WebChromeClient() {
        });

        // Header is an inherited field. openApp reuses it later as the title of the in-app web
        // view.
        Header = getMessage(getContext(), "APP_Details");
        setHeader(Header);

        TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
        txtTitle.setTextColor(labelColor);
        TextView txtEventLocation = (TextView) getView().findViewById(R.id.txtEventLocation);
        TextView txtEventDate = (TextView) getView().findViewById(R.id.txtEventDate);
        TextView txtToRegister = (TextView) getView().findViewById(R.id.txtToRegister);

        TextView txtAddress = (TextView) getView().findViewById(R.id.txtAddress);
        TextView txtMoreInfo = (TextView) getView().findViewById(R.id.txtMoreInfo);
        TextView txtContact = (TextView) getView().findViewById(R.id.txtContact);
        TextView txtProvider = (TextView) getView().findViewById(R.id.txtProvider);

        TextView providerTxt = (TextView) getView().findViewById(R.id.providerTxt);
        TextView contactTxt = (TextView) getView().findViewById(R.id.contactTxt);

        // Label texts come from getMessage lookups by key, not from Android string resources.
        txtMoreInfo.setText(getMessage(getContext(), "APP_More_Info"));
        txtToRegister.setText(getMessage(getContext(), "APP_TO_Register"));
        providerTxt.setText(getMessage(getContext(), "APP_Provider"));
        contactTxt.setText(getMessage(getContext(), "APP_Contact_colon"));

        txtTitle.setText(Selevent.TITLE);
        // These three views are forced visible first, and each is hidden again below when its own
        // field is empty.
        txtEventLocation.setVisibility(View.VISIBLE);
        txtDescription.setVisibility(View.VISIBLE);
        txtAddress.setVisibility(View.VISIBLE);
        if (CommonFunctions.HasValue(Selevent.CITY))
            txtEventLocation.setText(Selevent.CITY);
        else
            txtEventLocation.setVisibility(View.GONE);

        if (CommonFunctions.HasValue(Selevent.DESCRIPTION)) {
            // The description is rendered as HTML with no base URL. "about:blank" is passed as the
            // history URL.
            txtDescription.loadDataWithBaseURL(null, Selevent.DESCRIPTION, "text/html", "utf-8", "about:blank");
        } else {
            txtDescription.setVisibility(View.GONE);
        }
        txtDescription.requestLayout();
        ImageView imgEventImage = (ImageView) getView().findViewById(R.id.imgEventImage);
        // The image view is only made visible when MEET_IMAGE has a value; otherwise it keeps the
        // visibility set in the layout.
        if (CommonFunctions.HasValue(Selevent.MEET_IMAGE)) {
            imageLoader.load(Selevent.MEET_IMAGE).into(imgEventImage);
            imgEventImage.setVisibility(View.VISIBLE);
        }
        // FormatAddress combines six address parts into one string. The row is hidden when the
        // result has no value.
        String fullAddress = CommonFunctions.FormatAddress(Selevent.ADDRESS_1, Selevent.ADDRESS_2, Selevent.CITY, Selevent.STATE_PROVINCE, Selevent.ZIP, Selevent.COUNTRY);
        if (CommonFunctions.HasValue(fullAddress)) {
            txtAddress.setText(fullAddress);
        } else {
            txtAddress.setVisibility(View.GONE);
        }
        // A tap asks for confirmation first. "Yes" calls ShowMap with the text currently shown in
        // txtAddress, and "No" has a null listener, so it only dismisses the dialog.
        txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(getContext());
                alertDialog2.setTitle(getMessage(getContext(), "APP_Map"));
                alertDialog2.setCancelable(false);
                alertDialog2.setMessage(getMessage(getContext(), "addressOnMap"));
                alertDialog2.setPositiveButton(getMessage(getContext(), "APP_Yes"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                TextView address1 = (TextView) getView().findViewById(R.id.txtAddress);
                                ShowMap(address1.getText().toString());
                            }
                        });
                alertDialog2.setNegativeButton(getMessage(getContext(), "APP_No"),
                        null);
                alertDialog2.show();
            }
        });
        // A long press passes only the displayed address text to showAddressDialog. It returns
        // false, so the long press is reported as not consumed.
        txtAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextView address2 = (TextView) v;
                showAddressDialog("", "", "", address2.getText().toString(), "");
                return false;
            }
        });
        // The more-info link uses UD_FIELD5. The click handler checks the value again before
        // opening it in the web view.
        if (!CommonFunctions.HasValue(Selevent.UD_FIELD5))
            txtMoreInfo.setVisibility(View.GONE);
        txtMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(Selevent.UD_FIELD5)) {
                    openURLInWebView(Selevent.UD_FIELD5);
                }
            }
        });
        // The register link uses MEETING_URL, hidden when empty and checked again on click.
        if (!CommonFunctions.HasValue(Selevent.MEETING_URL)) {
            txtToRegister.setVisibility(View.GONE);
        }
        txtToRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(Selevent.MEETING_URL)) {
                    openURLInWebView(Selevent.MEETING_URL);
                }
            }
        });
        // UD_FIELD4 is parsed as HTML, and LinkMovementMethod makes its links tappable. When it is
        // empty, the whole LLContact row, label included, is hidden.
        if (CommonFunctions.HasValue(Selevent.UD_FIELD4)) {
            txtContact.setText(Html.fromHtml(Selevent.UD_FIELD4));
            txtContact.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            getView().findViewById(R.id.LLContact).setVisibility(View.GONE);
        }
        // The same handling for UD_FIELD2 in the LLProvider row.
        if (CommonFunctions.HasValue(Selevent.UD_FIELD2)) {
            txtProvider.setText(Html.fromHtml(Selevent.UD_FIELD2));
            txtProvider.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            getView().findViewById(R.id.LLProvider).setVisibility(View.GONE);
        }
        // The credits row is always hidden for locator events.
        getView().findViewById(R.id.LLCredits).setVisibility(View.GONE);
        // The event is stored as the edit button's tag, but onClick reads the Selevent field
        // instead.
        getView().findViewById(R.id.imgEditEvent).setTag(Selevent);
        // Both dates use the current date format and are joined as "start - end".
        String startDate = CommonFunctions.convertDateToString(getCurrentDateFormat(), Selevent.BEGIN_DATE);
        String endDatestr = CommonFunctions.convertDateToString(getCurrentDateFormat(), Selevent.END_DATE);
        txtEventDate.setText(startDate + " - " + endDatestr);

    }

    /**
     * Method to open another app
     *
     * @param context calling context
     * @param appUrl  app url to open
     */
    protected void openApp(Context context, String appUrl) {
        if (appUrl.contains("https://play.google.com/store/apps/details?")) {
            try {
                appUrl = appUrl.replace("https://play.google.com/store/apps/details?", "");
                int startIndex = appUrl.indexOf("id=") + 3;
                int endIndex = appUrl.length();
                if (appUrl.indexOf("id=") == 0 && appUrl.contains("hl=")) {
                    endIndex = appUrl.indexOf("&");
                }

                String packageName = appUrl.substring(startIndex, endIndex);

                PackageManager manager = context.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                }
                // NEW_TASK lets startActivity work when the given context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception here, such as bad substring indices or no app to handle the
                // intent, is swallowed and nothing is shown.
                context.startActivity(intent);
            } catch (Exception ex) {

            }
        } else {
            // Other URLs open in the in-app web view, titled with Header, when isValidURL accepts
            // them; otherwise an alert is shown.
            if (isValidURL(appUrl)) {
                openURLInWebView(appUrl, Header);
            } else {
                ShowAlert(getMessage(context, "APP_Not_valid"));
            }
        }
    }
    /**
     * method to save event in Native Calendar
     */
    public void saveNativeCalendar() {
        // Asks for confirmation before handing the event to a calendar app. "Don't allow" only
        // dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("\"" + getResourceString(R.string.app_name) + "\"" + getMessage(getContext(), "APP_Access_cal"));

        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getMessage(getContext(), "APP_OK"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    // The event location is taken from the address text as displayed, which is the
                    // formatted full address.
                    TextView txtAdddressLocator = (TextView) getView().findViewById(R.id.txtAddress);

                    Calendar cal = Calendar.getInstance();
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    // Start and end are sent under both the "dt" and "Time" keys so calendar apps
                    // reading either set get the range. This needs non-null BEGIN_DATE and
                    // END_DATE, or the catch shows that the event could not be added.
                    intent.putExtra("dtstart", Selevent.BEGIN_DATE.getTime());
                    intent.putExtra("dtend", Selevent.END_DATE.getTime());
                    intent.putExtra("beginTime", Selevent.BEGIN_DATE.getTime());
                    intent.putExtra("endTime", Selevent.END_DATE.getTime());
                    // lastDate is also set to the end time.
                    intent.putExtra("lastDate", Selevent.END_DATE.getTime());

                    intent.putExtra("title", Selevent.TITLE);
                    intent.putExtra("description", Selevent.DESCRIPTION);
                    intent.putExtra("eventLocation", txtAdddressLocator.getText().toString());
                    // The time zone sent is the device's default zone from Calendar.getInstance().
                    intent.putExtra("eventTimezone", cal.getTimeZone().getID());
                    // ACTION_EDIT with the event item type opens a calendar editor prefilled with
                    // these extras; the user saves the event there.
                    startActivity(intent);

                } catch (Exception ex) {
                    // Any failure, including having no calendar app to handle the intent, shows a
                    // generic alert.
                    ShowAlert(getMessage(getContext(), "APP_Something_Wrong"));
                }

            }
        });
        alertDialog.setNegativeButton(getMessage(getContext(), "APP_Dont_allow"), null);
        alertDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initializeViewsAndSetListeners send clicks here.
        switch (v.getId()) {
            case R.id.imgEditEvent:
                // Without an event there is nothing to put in the calendar, so the click is
                // ignored.
                if (Selevent != null) {
                    saveNativeCalendar();
                }
                break;
            case R.id.llShare:
                share();
                break;
        }
    }
    /**
     * public method to share
     */
    public void share() {
        // The order of the items fixes the indices the listener tests: 0 for Facebook, 1 for
        // Twitter, 2 for Email.
        String[] allshareItms = {getMessage(getContext(), "APP_Facebook"), getMessage(getContext(), "APP_Twitter"), getMessage(getContext(), "APP_Email")};

        AlertDialog.Builder shareBuilder = new AlertDialog.Builder(getContext());
        shareBuilder.setTitle(getMessage(getContext(), "APP_Share_On"));
        shareBuilder.setItems(allshareItms, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    ShareFB();
                } else if (item == 1) {
                    try {
                        // The title is URL-encoded into the tweet intent URL. UTF-8 is a charset
                        // every Java platform must support.
                        Twitter_Dialog twitterDialog = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?text="
                                + URLEncoder.encode(Selevent.TITLE, "UTF-8"));
                        twitterDialog.show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (item == 2) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, Selevent.TITLE);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Selevent.TITLE + ".\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                }
            }
        });
        shareBuilder.create();
        // Records a share event each time share() runs.
        MosaicApplication.getInstance().trackAppShare();
        // Opens the system share sheet with plain text. For a title "Spring Meetup" the body is
        // "Spring Meetup.\n\n Shared from the " plus Org_Prefix, " Mobile App: " and the
        // APP_SHARE_URL org value.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Selevent.TITLE);
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                Selevent.TITLE + ".\n\n Shared from the " + Constants.Org_Prefix
                        + " Mobile App: " + getOrg("APP_SHARE_URL"));
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Method to return share content for facebook
     *
     * @return Facebook share conent builder
     */
    @Override
    public ShareLinkContent getShareContent() {
        // The link is MEETING_URL when it has a value and passes isValidURL; otherwise it is the
        // org's APP_SHARE_URL. The title is the event title.
        return new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(CommonFunctions.HasValue(Selevent.MEETING_URL) && isValidURL(Selevent.MEETING_URL) ? Selevent.MEETING_URL : getOrg("APP_SHARE_URL")))
                .setContentDescription("Shared from the " + Constants.Org_Prefix
                        + " Mobile App: " + getOrg("APP_SHARE_URL"))
                .setContentTitle(Selevent.TITLE)
                .build();
    }

    @Override
    public void ShowButtons() {

        // Binds the activity's open-app icon, which onResume shows. The URL must both have a value
        // and pass isValidURL before openApp is called; otherwise the tap does nothing.
        getActivity().findViewById(R.id.imgOpenApp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(Selevent.EVENT_APP_URL_ANDROID)) {
                    if (isValidURL(Selevent.EVENT_APP_URL_ANDROID)) {
                        openApp(getContext(), Selevent.EVENT_APP_URL_ANDROID);
                    }
                }
            }
        });
        // The base class runs after the binding here.
        super.ShowButtons();
    }
}
