/*
 * Shows the dashboard for one event: a header image and, in the LISTING style, the event's date,
 * location, phone, email, website, tags and a collapsible HTML description, followed by the
 * dashboard items as paged tiles or as a vertical list. rebindData is the central path. It reloads
 * the event, fills or hides the detail rows, configures the register button, then posts to
 * imageHander, which sizes and loads the header image with Glide. When the image work ends,
 * calculatePages or loadDashboardItems runs; those read items from EventMoreDB, filter and sort
 * them, and hand them to a ViewPager or RecyclerView adapter. The register button can lead to
 * login, a pending-order sync through runCartUpdate, the registration activity, or an external
 * URL. Activity results, configuration changes and returning to this tab all call rebindData
 * again.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.DashboardViewPagerAdapter;
import com.ElneZa.MemberSuite.Adapter.EventDashboardItemsAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.EventMoreDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the click and long-click listener for its own rows and for the register button.
 * onClick tells the views apart by object identity, while onLongClick compares view ids.
 */
public class DashboardEventFragment extends DashboardPageFragment implements View.OnClickListener, View.OnLongClickListener {
    private final String TAG = DashboardEventFragment.class.getSimpleName();

    /**
     * Number of tiles on one ViewPager page. It is static, so all instances share it. It stays at
     * 9 until calculatePages measures the screen, and addDashboardItems divides the item count by
     * it to get the number of pages.
     */
    public static int PAGE_SIZE = 9;
    private String APP_Tag_Pinned;
    /**
     * The event being shown. rebindData reloads it from getEventInfo on every pass. Many methods
     * here read its fields without a null check, so they expect an event to be loaded.
     */
    public NewEventInfo eventInfo;
    public FlexboxLayout tagViewBox;
    /**
     * Dashboard items shown as pager tiles or list rows. loadDashboardItems clears and refills
     * this same list object rather than replacing it, so adapters built from it keep pointing at
     * the current contents.
     */
    public ArrayList<EventMoreDetail> eventMoreList = new ArrayList<>();
    WebView webView;
    LinearLayout LLDescription;
    TextViewPlus txt_readMore;
    TextViewPlus txt_Phone;
    TextViewPlus txt_email;
    TextViewPlus txt_web;
    LinearLayout llDate;
    LinearLayout llLocation;
    LinearLayout llPhone;
    LinearLayout llEmail;
    LinearLayout llWeb;
    ConstraintLayout parent;

    TextViewPlus txt_event_date;
    TextViewPlus txt_event_location;
    LinearLayout img_back;
    RecyclerView list_recyclerview;
    ImageView img_Calendar;
    ImageView img_location;
    ImageView img_phone;
    ImageView img_email;
    ImageView img_web;
    View date_divider;
    View location_divider;
    View phone_divider;
    View email_divider;
    View web_divider;
    View list_divider;
    private TextView txt_short_desc;
    private TextView txt_title;
    private TextView txt_pinned;
    private MaterialButtonPlus btn_register;
    private RelativeLayout rl_image;
    private ImageView img_Badge;
    private ImageView img_share;
    private ImageView img_menu;
    private ImageView img_event;
    private ViewPager view_pager_banner;
    private TabLayout tab_layout_banner;
    private BannerAdView bannerAdView;
    private NestedScrollView scrollView;

    private ViewPager view_pager;
    private TabLayout tabLayout;
    /**
     * Handler created in onCreateView. rebindData posts an empty message to it, so the header
     * image and item loading run in a later message, after the current binding pass has finished.
     */
    private Handler imageHander;
    /**
     * Scroll position that onPageFinished restores on the outer scroll view after the description
     * page loads. Expanding the description sets the Y value back to 0.
     */
    private int ScrollX = 0;
    private int ScrollY = 0;
    /**
     * Guard for imageHander. rebindData posts a new load only while this is false. Each branch of
     * the handler sets it back to false once the items have been loaded, so repeated rebinds
     * during a load do not queue a second one.
     */
    private boolean isLoadingImage = false;
    /**
     * True while the description is collapsed to 60dp. The read-more toggle, getWebViewHeight and
     * the page-finished callback all check it before resizing LLDescription.
     */
    private boolean isReadMore = true;
    /**
     * Plain text of the date built in rebindData. It is kept so a time can be appended after it,
     * as in "Mar 05 | 09:00 AM".
     */
    String strDateTime = "";
    private RequestManager imageLoader;
    /**
     * Pixel height that imageHander gives the header area. It is also passed to the banner ad view
     * so the ads use the same height.
     */
    private int imageHeight;
    /**
     * Dot drawable tinted with the brand color. updateTabIndicator uses it for the selected page
     * indicator.
     */
    private Drawable drawableDotSelected;
    private EventDashboardItemsAdapter rAdapter;
    private DashboardViewPagerAdapter dashboardViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageColor = Constants.EventImagecolor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SubModule is set before the superclass builds the view. loadTopBannerAd later passes it
        // to the banner ad view.
        trackView("Event-Dashboard - " + GetEventCode());
        SubModule = "More";
        super.onCreateView(inflater, container, savedInstanceState);
        // Loaded here, before any other setup, because updateAnalytics and the IS_PAST check
        // further down both read this event.
        eventInfo = getEventInfo();
        View mView = inflater.inflate(R.layout.fragment_listview_dashboard, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;
        imageLoader = Glide.with(this);

        // On tablets the detail pane is hidden and the list pane is shown, so this dashboard fills
        // the list side alone.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        updateAnalytics();
        txt_pinned = (TextView) mView.findViewById(R.id.txt_pinned);
        txt_pinned.setTag("donotchangefont");
        txt_title = (TextView) mView.findViewById(R.id.txt_title);
        txt_title.setTag("donotchangefont");
        txt_short_desc = (TextView) mView.findViewById(R.id.txt_short_desc);
        txt_short_desc.setTag("donotchangefont");
        btn_register = (MaterialButtonPlus) mView.findViewById(R.id.btn_register);
        btn_register.setTag("donotchangefont");
        btn_register.setOnClickListener(this);
        GetDrawable(R.drawable.img_pinned, brandcolor);
        // The cast on the next line requires selected_dot to be a layer-list drawable. The
        // SRC_ATOP filter paints every visible pixel of its layers with brandcolor.
        drawableDotSelected = GetDrawableMutate(R.drawable.selected_dot, brandcolor);
        ((LayerDrawable) drawableDotSelected).setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);

        // The back and menu buttons are looked up in the activity, not in this fragment's layout,
        // because they belong to the shared header. toggleEventButtons switches between them.
        img_back = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
        img_menu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        img_event = (ImageView) mView.findViewById(R.id.img_event);
        rl_image = (RelativeLayout) mView.findViewById(R.id.rl_image);
        APP_Tag_Pinned = getMessage(getContext(), "APP_Tag_Pinned");
        view_pager_banner = (ViewPager) mView.findViewById(R.id.view_pager_banner);
        tab_layout_banner = (TabLayout) mView.findViewById(R.id.tab_layout_banner);

        parent = (ConstraintLayout) mView.findViewById(R.id.headerId);
        view_pager = (ViewPager) mView.findViewById(R.id.view_pager);
        list_recyclerview = (RecyclerView) mView.findViewById(R.id.list_recyclerview);
        tabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        tagViewBox = (FlexboxLayout) mView.findViewById(R.id.tag_view_box);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        LLDescription = (LinearLayout) mView.findViewById(R.id.LLDescription);
        webView = (WebView) mView.findViewById(R.id.webView);
        txt_readMore = (TextViewPlus) mView.findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        txt_event_date = (TextViewPlus) mView.findViewById(R.id.txt_event_date);
        txt_event_date.setTag("donotchangefont");
        txt_event_date.setTextColor(brandcolor);
        txt_event_location = (TextViewPlus) mView.findViewById(R.id.txt_event_location);
        txt_event_location.setTag("donotchangefont");
        txt_event_location.setTextColor(getColor(R.color.black));
        txt_Phone = (TextViewPlus) mView.findViewById(R.id.txt_Phone);
        txt_Phone.setTag("donotchangefont");
        txt_email = (TextViewPlus) mView.findViewById(R.id.txt_email);
        txt_email.setTag("donotchangefont");
        txt_web = (TextViewPlus) mView.findViewById(R.id.txt_web);
        txt_web.setTag("donotchangefont");
        llDate = (LinearLayout) mView.findViewById(R.id.llDate);
        llLocation = (LinearLayout) mView.findViewById(R.id.llLocation);
        llPhone = (LinearLayout) mView.findViewById(R.id.llPhone);
        llEmail = (LinearLayout) mView.findViewById(R.id.llEmail);
        llWeb = (LinearLayout) mView.findViewById(R.id.llWeb);
        date_divider = mView.findViewById(R.id.date_divider);
        location_divider = mView.findViewById(R.id.location_divider);
        phone_divider = mView.findViewById(R.id.phone_divider);
        email_divider = mView.findViewById(R.id.email_divider);
        web_divider = mView.findViewById(R.id.web_divider);
        list_divider = mView.findViewById(R.id.list_divider);
        img_Calendar = (ImageView) mView.findViewById(R.id.img_Calendar);
        img_location = (ImageView) mView.findViewById(R.id.img_location);
        img_phone = (ImageView) mView.findViewById(R.id.img_phone);
        img_email = (ImageView) mView.findViewById(R.id.img_email);
        img_web = (ImageView) mView.findViewById(R.id.img_web);


        // Only events that are not past get a clickable date row, because a click on it saves the
        // event to the device calendar.
        if (!eventInfo.IS_PAST)
            llDate.setOnClickListener(this);

        llLocation.setOnClickListener(this);
        llLocation.setOnLongClickListener(this);
        llPhone.setOnClickListener(this);
        llPhone.setOnLongClickListener(this);

        llEmail.setOnClickListener(this);

        llWeb.setOnClickListener(this);
        // Runs the header-image step. It first sizes the header container, then loads the image or
        // a stock fallback, and then builds the dashboard items. The items are built only after
        // the header height is known, because calculatePages and the banner ad both depend on it.
        imageHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String url = eventInfo.MEET_IMAGE;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
                int orientation = getContext().getResources().getConfiguration().orientation;
                // On a landscape tablet the header takes half the screen height, minus 80dp when
                // the register button is visible. In every other case it takes half of the screen
                // width less 20dp. Example: a 1080px-wide phone where 20dp is 55px gets (1080 -
                // 55) / 2 = 512px.
                if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if(btn_register != null && btn_register.getVisibility() == View.VISIBLE)
                        imageHeight = (CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2) - CommonFunctions.convertDpToPixel(80, getContext());
                    else
                        imageHeight = (CommonFunctions.getScreenHeight((HomeScreen) getContext()) / 2);
                } else
                    imageHeight = (CommonFunctions.getScreenWidth((HomeScreen) getContext()) - CommonFunctions.convertDpToPixel(20, getContext())) / 2;


                layoutParams.height =imageHeight;

                parent.setLayoutParams(layoutParams);
                // showRandomBg reads the title stored here as the tag when it needs to pick a
                // stock image, which happens when there is no URL or the download fails.
                img_event.setTag(eventInfo.TITLE);
                img_event.setBackground(null);
                // Every branch below ends by building the items. Tiles go through calculatePages
                // unless the style is LISTING; the LISTING style calls loadDashboardItems
                // directly.
                if (CommonFunctions.HasValue(url)) {
                    imageLoader.asBitmap().load(url)
                            .transform(new EventImageTransformation(parent))
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable final GlideException e, final Object model, Target<Bitmap> target, final boolean isFirstResource) {
                                    ImageView bmImage = ((BitmapImageViewTarget) target).getView();
                                    showRandomBg(bmImage, bmImage.getTag().toString());
                                    if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                                        calculatePages();
                                    } else {
                                        loadDashboardItems();
                                    }
                                    isLoadingImage = false;
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    ImageView bmImage = ((BitmapImageViewTarget) target).getView();
                                    getScreenWidth();
                                    RelativeLayout rl_image_design = (RelativeLayout) bmImage.getParent();
                                    double asp_ratio = 0;
                                    // Width and height are ints, so the ratio is a truncated whole
                                    // number. For example, 1000x500 and 1100x500 both give 2, and
                                    // 800x600 gives 1. A ratio of exactly 2 gets a white frame and
                                    // 10dp rounded corners; any other ratio gets a black frame and
                                    // the event_image_bg background.
                                    if (resource.getWidth() > resource.getHeight())
                                        asp_ratio = resource.getWidth() / resource.getHeight();
                                    else
                                        asp_ratio = resource.getHeight() / resource.getWidth();
                                    if (asp_ratio == 2) {
                                        rl_image_design.setBackgroundColor(getResources().getColor(R.color.white));
                                        resource = CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10, getContext()));
                                    } else {
                                        rl_image_design.setBackgroundColor(getResources().getColor(R.color.black));
                                        rl_image.setBackground(GetDrawable(R.drawable.event_image_bg));
                                    }
                                    bmImage.setImageBitmap(resource);
                                    if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                                        calculatePages();
                                    } else {
                                        loadDashboardItems();
                                    }
                                    isLoadingImage = false;
                                    return true;
                                }
                            })
                            .into(img_event);
                } else {
                    // The tag holds the event title. A null title leaves the tag null, and in that
                    // case no stock image is drawn.
                    if (img_event.getTag() != null)
                        showRandomBg(img_event, img_event.getTag().toString());

                    if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                        calculatePages();
                    } else {
                        loadDashboardItems();
                    }
                    isLoadingImage = false;
                }
                Constants.SHOW_EVENT_INFO_DEFAULT = false;
            }
        };
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset so that the first rebind after the view is created always posts an image load,
        // even if an earlier view of this fragment left a load marked as running.
        isLoadingImage = false;
        performOncreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment at the top of the tab stack owns the shared header, so the title is
        // set only in that case.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment) {
            Header = getMessage(getContext(), "APP_Dashboard");
            setHeader(Header);
        }
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // When another fragment is on top, this returns after the base behavior. That keeps it
        // from changing header buttons it does not own.
        if (!(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment))
            return;

        super.toggleEventButtons();
        getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgEdit).setVisibility(View.GONE);
        // With a single fragment in the tab, and no back button requested by the home screen, the
        // menu button is shown in place of the back button.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1 && !getHomeInstance().shouldShowBackButton()) {
            img_menu.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.GONE);
        } else {
            img_menu.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
        }
        if (getHomeInstance().mf != null && getHomeInstance().mf instanceof NewEventsActivity) {
            getHomeInstance().ShowMenuButton();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == img_share) {
            // Uses the plain-text date from getStyledEventDateTime. Unlike the on-screen row, that
            // text includes times for multi-day events.
            String dateTime = getStyledEventDateTime();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getMessage(getContext(), "ShareAppsubject").replace("{APP_NAME}", getResourceString(R.string.app_name)));
            // The message is built as title, date, short description and the organisation's share
            // line, joined by blank lines. Any part for which HasValue is false is left out.
            // Example: "Annual Meeting\n\nMar 05 09:00 AM - 05:00 PM\n\n" followed by the share
            // line.
            String message = eventInfo.TITLE;
            if (CommonFunctions.HasValue(dateTime))
                message = message + "\n\n" + dateTime;
            if (CommonFunctions.HasValue(eventInfo.SHORT_DESCRIPTION))
                message = message + "\n\n" + eventInfo.SHORT_DESCRIPTION;
            String bottom = getMessage(getContext(), "ShareAppMessage")
                    .replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"))
                    .replace("{URL}", getOrg("APP_SHARE_URL"));

            message = CommonFunctions.HasValue(bottom) ? message + "\n\n" + bottom : message;

            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (v == btn_register) {
            // A user without an ID goes to login first. The result returns through
            // onActivityResult with Constants.Login, which refetches the event and rebinds.
            if (!CommonFunctions.HasValue(GetUserID())) {
                startLoginActivityForResult();
            } else if (eventInfo.ALLOW_PURCHASE) {
                if (eventInfo.IS_REG_ALLOWED) {
                    CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                    // If the local order table holds a pending registration, it is sent to the
                    // server first. Only after the server replies with success does runCartUpdate
                    // delete the order and open registration. If the generated XML is empty, this
                    // tap does nothing.
                    boolean hasOrderData = createOrderDB.isPendingRegistrationSyncData();
                    createOrderDB.close();
                    if (hasOrderData) {
                        String userData = createOrderDB.createXMLForOrderData();
                        if (CommonFunctions.HasValue(userData)) {
                            updateUserCart(userData, "SAVE_ORDER");
                        }
                    } else {
                        startRegistrationAct();
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Registration_Cap_Full"));
                }
            } else {
                // Events that are not purchased in the app register through an external
                // MEETING_URL. The click is recorded in analytics before the URL opens.
                if (CommonFunctions.HasValue(eventInfo.MEETING_URL)) {
                    SendAnalyticClick("EVENT", "EVENT REGISTRATION", eventInfo.MEETING_CODE, "EVENT REGISTRATION");
                    String url = eventInfo.MEETING_URL;
                    openURLInWebView(url);
                } else {
                    ShowAlert(getMessage(getContext(), "noRegisterlink"));
                }
            }
        } else if (v == llDate) {
            // Without calendar permission, this only requests it and returns. The event is not
            // saved on this tap.
            if (eventInfo != null && !CommonActivity.isCalendarGranted()) {
                requestCalenderPermission();
                return;
            }
            saveNativeCalendar();
        } else if (v == llLocation) {
            // Location, phone and email actions use the text currently shown in their rows, which
            // rebindData filled in from the event.
            ShowMap(txt_event_location.getText().toString());
        } else if (v == llPhone) {
            call(txt_Phone.getText().toString());
        } else if (v == llEmail) {
            Email(txt_email.getText().toString());
        } else if (v == llWeb) {
            String url = txt_web.getText().toString();
            openURLInWebView(url);
        }
    }

    @Override
    public void performOncreate() {
        // With no cached EVENT_MORE data and a network connection, this fetches through GetInfo
        // and does not bind yet. In every other case it binds right away from the stored data.
        if (!CommonFunctions.HasValue(getFromPref("EVENT_MORE")) && CommonFunctions.checkNetworkRechability(getContext())) {
            GetInfo(getContext(), true);
        } else {
            rebindData();
        }
    }

    @Override
    public void goEventBind() {
        rebindData();
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventDetailFragment) {
            ((EventDetailFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).goEventBind();
        } else if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment) {
            ((ConnectFeedFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).updateTabs();
        }
    }

    @Override
    public void goEventDashboardBind() {
        rebindData();
    }

    /**
     * Rebuilds the whole view from a fresh getEventInfo. The order is: detail rows (LISTING only),
     * the register button, a posted image load that later loads the items, and pager-or-list
     * visibility. It runs on creation, configuration change, activity results and return to the
     * tab. For that reason each step sets visibility in both directions instead of relying on the
     * initial layout.
     */
    private void rebindData() {

        eventInfo = getEventInfo();

        // The style is compared without regard to case. A null style goes to the else branch,
        // which hides all detail rows.
        if (eventInfo != null && (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING"))) {

            if (CommonFunctions.HasValue(eventInfo.TITLE)) {
                txt_title.setText(eventInfo.TITLE);
                txt_title.setVisibility(View.VISIBLE);
            }

            String dateTime = "";
            String time = "";
            SpannableString ss2 = null;

            // Month is formatted as "MMM" and day as "dd". The months and days of the begin and
            // end dates decide which of three shapes the date text takes.
            if (eventInfo.BEGIN_DATE != null && eventInfo.END_DATE != null) {
                String beginFormattedString = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
                String endFormattedString = CommonFunctions.convertDateToString("MMM", eventInfo.END_DATE);
                String beginFormattedDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
                String endFormattedDate = CommonFunctions.convertDateToString("dd", eventInfo.END_DATE);
                String beginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
                String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);

                if (beginFormattedString.equalsIgnoreCase(endFormattedString)) {
                    if (beginFormattedDate.equalsIgnoreCase(endFormattedDate)) {
                        // Same month and same day, for example "Mar 05". The day number is bold
                        // and 1.5 times the normal size.
                        dateTime = beginFormattedString + " " + beginFormattedDate;
                        ss2 = new SpannableString(dateTime);
                        ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                        ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);

                    } else {
                        // Same month but different days, for example "Mar 05-07". Both spans cover
                        // the whole "05-07" part.
                        dateTime = beginFormattedString + " " + beginFormattedDate + "-" + endFormattedDate;
                        ss2 = new SpannableString(dateTime);
                        ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + (beginFormattedDate + "-" + endFormattedDate).length(), 0);
                        ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + (beginFormattedDate + "-" + endFormattedDate).length(), 0);

                    }
                } else {
                    // Different months, for example "Mar 30 - Apr 02". Each day number gets its
                    // own bold and 1.5x spans.
                    String one = beginFormattedString + " " + beginFormattedDate;
                    String two = endFormattedString + " " + endFormattedDate;
                    dateTime = one + " - " + two;

                    ss2 = new SpannableString(dateTime);
                    ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                    ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                    ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(endFormattedDate), dateTime.indexOf(endFormattedDate) + endFormattedDate.length(), 0);
                    ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(endFormattedDate), dateTime.indexOf(endFormattedDate) + endFormattedDate.length(), 0);
                }

                // Midnight at both ends, in either 12-hour or 24-hour form, is treated as an event
                // with no time, and no time is shown.
                if ((beginTime.equalsIgnoreCase("12:00 AM") || beginTime.equalsIgnoreCase("00:00")) &&
                        (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) {
                    time = "";
                } else if (beginFormattedString.equalsIgnoreCase(endFormattedString) && beginFormattedDate.equalsIgnoreCase(endFormattedDate)) {
                    time = beginTime + " - " + endTime;
                }

            } else if (eventInfo.BEGIN_DATE != null) {
                String beginFormattedString = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
                String beginFormattedDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
                dateTime = beginFormattedString + " " + beginFormattedDate;
                ss2 = new SpannableString(dateTime);
                ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                // With only a begin date, the time shows that date's time in the app's hour
                // format.
                time = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
            }

            if (txt_event_date != null) {
                // The row is given the plain string. strDateTime keeps the same text so it can be
                // used as a prefix below.
                strDateTime = ss2 != null ? ss2.toString() : "";
                txt_event_date.setText(dateTime);
                txt_event_date.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                date_divider.setVisibility(View.VISIBLE);
            }
            // When there is a time, it replaces the row text with "date | time" plus the time zone
            // abbreviation if there is one. Example: "Mar 05 | 09:00 AM - 05:00 PM EST".
            if (CommonFunctions.HasValue(time)) {
                if (CommonFunctions.HasValue(strDateTime)) {
                    time = strDateTime + " | " + time;
                }
                if (CommonFunctions.HasValue(eventInfo.TIME_ZONE_ABBR))
                    time = time + " " + eventInfo.TIME_ZONE_ABBR;
                txt_event_date.setText(time);
                txt_event_date.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
                date_divider.setVisibility(View.VISIBLE);
            }

            // Each contact row and its divider are shown only when the matching event field has a
            // value, and hidden otherwise.
            if (CommonFunctions.HasValue(getAddress(eventInfo))) {
                txt_event_location.setText(getAddress(eventInfo));
                llLocation.setVisibility(View.VISIBLE);
                location_divider.setVisibility(View.VISIBLE);
            } else {
                llLocation.setVisibility(View.GONE);
                location_divider.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(eventInfo.PHONE)) {
                txt_Phone.setText(eventInfo.PHONE);
                llPhone.setVisibility(View.VISIBLE);
                phone_divider.setVisibility(View.VISIBLE);
            } else {
                llPhone.setVisibility(View.GONE);
                phone_divider.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(eventInfo.EMAIL)) {
                txt_email.setText(eventInfo.EMAIL);
                llEmail.setVisibility(View.VISIBLE);
                email_divider.setVisibility(View.VISIBLE);
            } else {
                llEmail.setVisibility(View.GONE);
                email_divider.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(eventInfo.WEBSITE)) {
                txt_web.setText(eventInfo.WEBSITE);
                llWeb.setVisibility(View.VISIBLE);
                web_divider.setVisibility(View.VISIBLE);
            } else {
                llWeb.setVisibility(View.GONE);
                web_divider.setVisibility(View.GONE);
            }


            // Tag chips are removed and rebuilt on every rebind, so chips from an earlier pass
            // never pile up.
            tagViewBox.removeAllViews();
            if (CommonFunctions.HasValue(eventInfo.TAGS)) {
                // The tags are split on commas only. Spaces next to the commas stay in the chip
                // text.
                String tags[] = eventInfo.TAGS.split(",");
                if (tags != null && tags.length > 0) {
                    int loopCount = 0;
                    for (String tag : tags) {
                        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_event, null, false);
                        MaterialCardView cardView = (MaterialCardView) convertView.findViewById(R.id.card_view);
                        // The card's plain tag holds this tag's text. The tag stored under
                        // R.id.selected holds the full comma list, which the "more" dialog later
                        // receives.
                        cardView.setTag(tag);
                        cardView.setTag(R.id.selected, eventInfo.TAGS);
                        TextViewPlus txtTag = (TextViewPlus) convertView.findViewById(R.id.txtTag);
                        txtTag.setTag("donotchangefont");
                        txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                        txtTag.setText(tag);

                        tagViewBox.addView(convertView);
                        // From the third tag on, show a "+N more" chip that opens the full tag list
                        if (loopCount > 1) {
                            // With five tags, the first two appear as chips. The third chip reads
                            // "+3 " followed by the localized "more" text, and then the loop
                            // stops. At most three chips are ever added.
                            txtTag.setText("+" + (tags.length - 2) + " " + getMessage(getContext(), "App_more_tags"));
                            cardView.setTag("more_tag");
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only a card whose tag was changed to "more_tag" opens the
                                    // dialog. Regular tag chips get no click listener in this
                                    // code.
                                    String tag = v.getTag().toString();
                                    AndroidLog.e("", "selected tag: " + tag);
                                    if (tag.equalsIgnoreCase("more_tag")) {
                                        EventTagsDialog eventTagsDialog = new EventTagsDialog();
                                        String selectedtags = v.getTag(R.id.selected).toString();
                                        eventTagsDialog.showTags(getContext(), getMessage(getContext(), "APP_Tags"), selectedtags, tag, MainFragment.brandcolor, new EventTagsDialog.AlertTagClickListener() {
                                            @Override
                                            public void onTagClick(Dialog dialog, String selectedtag, String allTagsl) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        }
                        loopCount++;
                    }
                }
                tagViewBox.setVisibility(View.VISIBLE);

            } else {
                tagViewBox.setVisibility(View.GONE);
            }

            SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
            txt_readMore.setText(content);
            txt_readMore.setTextColor(brandcolor);

            // Each rebind resets the description to its collapsed state and relabels the link
            // "read more".
            isReadMore = true;
            txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding switches the container to WRAP_CONTENT and the link to "read
                    // less". Collapsing shrinks it to 60dp only when it is taller than that, so a
                    // short description keeps its natural height.
                    if (isReadMore) {
                        isReadMore = false;
                        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readless"));
                        txt_readMore.setText(content);
                        LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        ScrollY = 0;
                    } else {
                        isReadMore = true;
                        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        txt_readMore.setText(content);
                        int webViewHeight = LLDescription.getHeight();
                        int ll = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                        if (ll < webViewHeight)
                            LLDescription.getLayoutParams().height = ll;
                    }
                }
            });

            initWebView();
            // A description made of nothing but a single line-break tag counts as empty. The field
            // on the event is overwritten, so the next checks hide the read-more link.
            if (CommonFunctions.HasValue(eventInfo.DESCRIPTION) &&
                    (eventInfo.DESCRIPTION.trim().equalsIgnoreCase("<br>")
                            || eventInfo.DESCRIPTION.trim().equalsIgnoreCase("</br>")
                            || eventInfo.DESCRIPTION.trim().equalsIgnoreCase("<br/>"))) {
                eventInfo.DESCRIPTION = "";
            }

            if (CommonFunctions.HasValue(eventInfo.DESCRIPTION)) {
                loadWebViewData(eventInfo.DESCRIPTION);
                LLDescription.setVisibility(View.VISIBLE);
                txt_readMore.setVisibility(View.VISIBLE);
            } else {
                txt_readMore.setVisibility(View.GONE);
            }

            // Posted so it runs after layout, when getHeight returns the measured height. A
            // description taller than 60dp therefore starts out collapsed.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    int webViewHeight = LLDescription.getHeight();
                    int ll = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (ll < webViewHeight)
                        LLDescription.getLayoutParams().height = ll;
                }
            });

        } else {
            // Styles other than LISTING show no detail rows, so every row, divider, tag box and
            // description is hidden.
            txt_title.setVisibility(View.GONE);
            llDate.setVisibility(View.GONE);
            date_divider.setVisibility(View.GONE);
            llLocation.setVisibility(View.GONE);
            location_divider.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
            phone_divider.setVisibility(View.GONE);
            llEmail.setVisibility(View.GONE);
            email_divider.setVisibility(View.GONE);
            llWeb.setVisibility(View.GONE);
            web_divider.setVisibility(View.GONE);
            list_divider.setVisibility(View.GONE);
            LLDescription.setVisibility(View.GONE);
            txt_readMore.setVisibility(View.GONE);
            tagViewBox.setVisibility(View.GONE);
        }

        if (eventInfo != null) {
            // The color, text color and listener are reset first. The registered branch below
            // changes all three, and a later rebind may find the user no longer registered.
            btn_register.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
            btn_register.setTextColor(getResources().getColor(R.color.white));
            btn_register.setOnClickListener(DashboardEventFragment.this);
            String buttonText = getMessage(getContext(), "APP_Register");
            // A signed-in, registered user sees a "Registered" label on a 20% alpha brand tint,
            // and the button no longer responds to clicks. In tile style the button is hidden in
            // this case.
            if (CommonFunctions.HasValue(GetUserID()) && eventInfo.IS_REG) {
                buttonText = getMessage(getContext(), "APP_Registered_colon");
                int bgColor = CommonFunctions.getColorWithAlpha(brandcolor, 0.2f);
                btn_register.setBackgroundTintList(ColorStateList.valueOf(bgColor));
                btn_register.setTextColor(brandcolor);
                btn_register.setOnClickListener(null);
                if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                    btn_register.setVisibility(View.VISIBLE);
                    list_divider.setVisibility(View.VISIBLE);
                } else {
                    btn_register.setVisibility(View.GONE);
                }
            } else if (eventInfo.REG_ENABLED && !eventInfo.IS_PAST) {

                if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                    btn_register.setVisibility(View.VISIBLE);
                    list_divider.setVisibility(View.VISIBLE);
                } else {
                    btn_register.setVisibility(View.VISIBLE);
                }
            } else {
                btn_register.setVisibility(View.GONE);
            }

            btn_register.setText(buttonText);
        } else {
            btn_register.setVisibility(View.GONE);
        }


        if (eventInfo != null && isLoadingImage == false) {
            isLoadingImage = true;

            // A delay of zero still defers the work to a later message on the Handler's looper, so
            // it does not run inside this call.
            imageHander.sendEmptyMessageDelayed(0, 0);
        }

        // The LISTING style turns off the showAdds preference and uses the RecyclerView. Every
        // other style turns it on and uses the paged tiles.
        if (eventInfo != null && (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING"))) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            view_pager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            list_recyclerview.setVisibility(View.VISIBLE);
        } else {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
            view_pager.setVisibility(View.VISIBLE);
            // Passing true makes TabLayout rebuild its tabs when the adapter changes, so the
            // number of dots follows the number of pages.
            tabLayout.setupWithViewPager(view_pager, true);
            tabLayout.setVisibility(View.VISIBLE);

            list_recyclerview.setVisibility(View.GONE);
        }

        // The badge is refreshed only while this fragment is at the top of the tab stack.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment)
            ShowBadge();
    }


    private void loadWebViewData(String data) {
        // Masking with 0xffffff drops the alpha byte, so toHexString returns only the RGB digits,
        // which become a CSS-style color string.
        int color = getResources().getColor(R.color.label_color) & 0xffffff;
        String fontColor = "#" + Integer.toHexString(color);
        data = CommonFunctions.getHtmlData(MosaicApplication.getInstance(), fontColor, data);
        if (webView == null) initWebView();
        // Loads the HTML with no base URL and about:blank as the history entry.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
    }

    /**
     * Called with the content height reported by the page script. Content taller than 60dp is
     * collapsed while isReadMore is true, or left at full height with the link visible otherwise.
     * Shorter content takes its natural height and hides the link.
     */
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // pageUp(true) scrolls the WebView's own content back to the top after it has been
                // resized.
                webView.pageUp(true);

                int ll = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                if (ll < height && isReadMore) {
                    LLDescription.getLayoutParams().height = ll;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (ll < height) {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initWebView() {
        // Allows pinch zoom without the on-screen zoom buttons, and lets text autosize to the view
        // width. JavaScript is enabled for the description page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores the saved scroll position after the description reloads, so rebinding
                // does not jump the page back to the top.
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // Strip body padding/margin and report the content height back
                StringBuilder builder = new StringBuilder();
                builder.append("(function(){");
                builder.append(" document.body.style.padding = 0; ");
                builder.append("document.body.style.margin = 0;");
                builder.append("return document.body.scrollHeight;");
                builder.append("})();");
                // evaluateJavascript returns the result as a JSON-encoded string. A height of 842
                // arrives as "842" and parses as a double. A non-numeric result such as "null"
                // throws NumberFormatException, which is caught and ignored.
                view.evaluateJavascript(builder.toString(), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value == null)
                            return;
                        try {
                            getWebViewHeight((int) Double.parseDouble(value));
                        } catch (NumberFormatException e) {
                            // no height reported, keep the current layout
                        }
                    }
                });
                // Also collapses based on the WebView's own measured height after layout,
                // separately from the script result.
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore) {
                            int webViewHeight = view.getHeight();
                            int ll = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (ll < webViewHeight)
                                LLDescription.getLayoutParams().height = ll;
                        }
                    }
                });
            }
        });
    }

    /**
     * Works out how many tiles fit on one page: the columns come from getDashboardCols, and the
     * rows from the space left under the header and tabs, divided by the tile width. It then loads
     * the items and the banner.
     */
    private void calculatePages() {
        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        int appHeader = getHeaderHeight();
        // The header may not be measured yet and report a height of zero or less. In that case
        // 60dp is used.
        if (appHeader <= 0)
            appHeader = CommonFunctions.convertDpToPixel(60, getContext());

        int TabHeight = 0;
        if (tabLayout.getVisibility() == View.VISIBLE)
            TabHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 40);

        int remainingHeight = getScreenHeight() - TabHeight - appHeader;

        int cols = CommonFunctions.getDashboardCols(getContext());

        int width = (screenWidth - CommonFunctions.convertDpToPixel(40, getContext())) / cols;
        // Example: a 1080px screen, 40dp at 110px and 3 columns give a tile width of 323px. With
        // 1725px remaining and the pager top at 600px, (1725 - 600) / 323 = 3.48, so there are 3
        // rows and the page size is 9.
        int rows = (int) ((remainingHeight - view_pager.getTop()) / (double) width);
        int size = rows * cols;
        // If not even one row fits, one row of cols tiles is used. The page size therefore never
        // drops to zero, which would break the page-count division.
        PAGE_SIZE = size > 0 ? size : cols;

        loadDashboardItems();
        loadTopBannerAd();
    }

    private void loadTopBannerAd() {
        // The banner view is created on the first call only. Later calls update its pager, tablet
        // flag and image height, and then reload the ads.
        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(getContext());
            bannerAdView.showAds(view_pager_banner, tab_layout_banner, eventInfo.MEETING_CODE, SubModule, SubCode, isTablet, imageHeight);
        } else {
            bannerAdView.isTablet(isTablet);
            bannerAdView.updateViewPager(view_pager_banner, tab_layout_banner);
            bannerAdView.updateImageHeight(imageHeight);
            bannerAdView.loadBannerAds();
        }
    }

    private void loadDashboardItems() {

        // In LISTING style calculatePages is skipped, so the banner is loaded here instead.
        if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
            loadTopBannerAd();
        }
        if (eventMoreList != null) {
            eventMoreList.clear();
        }

        // Each call reads the full item list from the database again, so filtering always starts
        // from the stored rows.
        ArrayList<EventMoreDetail> eventMores = new EventMoreDB(getContext()).getEventMoreList();

        if (eventMores != null && eventMores.size() > 0) {
            for (EventMoreDetail para : eventMores) {

                // BADGE items are shown only to a signed-in user who is registered for the event.
                if (para.Type.equalsIgnoreCase("BADGE")) {
                    if (CommonFunctions.HasValue(GetUserID()) && eventInfo != null && eventInfo.IS_REG) {
                        eventMoreList.add(para);
                    }
                } else if (para.Type.equalsIgnoreCase("EVENT_EVALUATION")) {

                    if (eventInfo != null) {
                        // POLL_SURVEY_ID is numeric. Appending "" turns it into a string for
                        // HasValue, and the != 0 test is what excludes a survey that is not set. A
                        // completed survey keeps its item but is relabelled with the completion
                        // text and a registered icon. With no survey, the item appears only if
                        // there is an evaluation URL.
                        if (CommonFunctions.HasValue(eventInfo.POLL_SURVEY_ID + "") && eventInfo.POLL_SURVEY_ID != 0) {
                            if (eventInfo.POLL_COMPLETED == false)
                                eventMoreList.add(para);
                            else {
                                para.Title = getMessage(getContext(), "APP_Eval_Comp");
                                para.ImageResource = R.drawable.ic_event_registered;
                                eventMoreList.add(para);
                            }
                        } else if (CommonFunctions.HasValue(eventInfo.EVENT_EVAL_URL))
                            eventMoreList.add(para);
                    }

                } else if (para.Type.equalsIgnoreCase("TRACKS")) {
                    eventMoreList.add(para);
                } else if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING") && para.Type.equalsIgnoreCase("INFO")) {
                    eventMoreList.remove(para);
                } else {
                    eventMoreList.add(para);
                }
            }

            // Sorts in ascending SortOrder, so an item with 3 comes before an item with 7.
            Comparator<EventMoreDetail> myComparator = new Comparator<EventMoreDetail>() {
                public int compare(EventMoreDetail o1, EventMoreDetail o2) {
                    return o1.SortOrder - o2.SortOrder;
                }
            };

            Collections.sort(eventMoreList, myComparator);
        }
        // The Edit Registration item is inserted at index 0 after sorting, so it always comes
        // first, whatever the SortOrder values. It appears only when the user is signed in and
        // registered, purchase and registration are enabled, and the event is not past.
        if (!eventInfo.IS_PAST &&  CommonFunctions.HasValue(GetUserID()) &&  eventInfo.IS_REG && eventInfo.ALLOW_PURCHASE && eventInfo.REG_ENABLED) {
            eventMoreList.add(0, new EventMoreDetail(getMessage(getContext(), "APP_EditRegistration"), "REGISTER", R.drawable.ic_edit_badge));
        }


        if (eventMoreList == null)
            eventMoreList = new ArrayList<>();

        addDashboardItems();

    }


    /**
     * Does nothing when the list is empty or the fragment is not attached, because
     * getChildFragmentManager and getContext need an attached fragment.
     */
    public void addDashboardItems() {

        if (eventMoreList.size() > 0 && isAdded()) {

            // Only a non-null style other than LISTING builds pager pages. A null style builds the
            // RecyclerView list.
            if (eventInfo.DASHBOARD_STYLE != null && !eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("LISTING")) {
                // The page count rounds up. For example, 10 items with a page size of 9 give 2
                // pages, and exactly 9 items give 1.
                int page_count = (int) Math.ceil((eventMoreList.size()) / (double) PAGE_SIZE);
                dashboardViewPagerAdapter = new DashboardViewPagerAdapter(getChildFragmentManager(), page_count, null, eventMoreList);
                view_pager.setAdapter(dashboardViewPagerAdapter);
                dashboardViewPagerAdapter.notifyDataSetChanged();
                view_pager.setSaveFromParentEnabled(false);
                // ViewPager raises any limit below 1 to its default of 1.
                view_pager.setOffscreenPageLimit(0);
                // A single page needs no dots, so the indicator is hidden.
                if (dashboardViewPagerAdapter.getCount() <= 1) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                    updateTabIndicator(0);
                }

                view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        updateTabIndicator(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // The list adapter receives the event and the localized evaluation labels, and
                // sends row taps to dashboardItemClickListener.
                rAdapter = new EventDashboardItemsAdapter(getContext(), eventMoreList, eventInfo, dashboardItemClickListener);
                rAdapter.setAPP_Event_Eval(getMessage(getContext(), "APP_Event_Eval"));
                rAdapter.setAPP_Eval_Comp(getMessage(getContext(), "APP_Eval_Comp"));
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                list_recyclerview.setLayoutManager(layoutManager);
                list_recyclerview.setAdapter(rAdapter);
            }


        }
    }

    /**
     * Gives every tab a 10dp dot as its custom view, reusing one that already exists. The tab at
     * position gets the brand-colored dot and every other tab gets the default dot.
     */
    private void updateTabIndicator(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == position) {

                View view = tabLayout.getTabAt(i).getCustomView();
                if (view == null) {
                    view = new View(getContext());
                    view.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext()))); // set width & height
                }
                view.setBackground(drawableDotSelected);
                tabLayout.getTabAt(i).setCustomView(view);
            } else {
                View view = tabLayout.getTabAt(i).getCustomView();
                if (view == null) {
                    view = new View(getContext());
                    view.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(10, getContext()), CommonFunctions.convertDpToPixel(10, getContext())));
                }
                view.setBackground(GetDrawable(R.drawable.default_dot));
                tabLayout.getTabAt(i).setCustomView(view);
            }
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds so the header height is recalculated for the new orientation. A new image load
        // starts only if none is running.
        rebindData();
    }

    /**
     * Shows one of six stock images, chosen from the first character of the title, as the header
     * fallback. The image is widened to the screen width when narrower and given 10dp rounded
     * corners.
     */
    private void showRandomBg(ImageView imageView, String title) {
        if (imageView == null)
            return;

        // Tablets stretch the stock image to fill the view. Phones scale it to fit while keeping
        // its aspect ratio.
        if (isTablet)
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        else
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ((RelativeLayout) imageView.getParent()).setBackgroundColor(getResources().getColor(R.color.white));
        Bitmap bImage = null;
        // Pick one of the stock images based on the first letter of the title
        String key = CommonFunctions.HasValue(title) ? title.trim().substring(0, 1) : "#";
        // A first character that is not in indexSections falls back to "#", as does a title for
        // which HasValue is false.
        key = indexSections.contains(key) ? key : "#";
        int x = EventInitialPosition.CODE_6.get(key);

        // Lookup results 1 to 5 choose the matching stock image. Any other value chooses stock_6.
        if (x == 1)
            bImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_1);
        else if (x == 2)
            bImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_2);
        else if (x == 3)
            bImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_3);
        else if (x == 4)
            bImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_4);
        else if (x == 5)
            bImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_5);
        else
            bImage = BitmapFactory.decodeResource(getResources(), R.drawable.stock_6);


        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        // An image narrower than the screen is widened to the screen width before its corners are
        // rounded.
        if (bImage.getWidth() < screenWidth) {
            bImage = CommonFunctions.fullWidthImage(bImage, screenWidth);
        }
        bImage = CommonFunctions.getRoundedCornerBitmap(bImage, CommonFunctions.convertDpToPixel(10, getContext()));
        imageView.setImageBitmap(bImage);
        rl_image.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Callback for the cart web-service request. Response holds the reply, and object holds the
     * action name that updateUserCart stored before starting. An ERROR_MESSAGE of "success" runs
     * the follow-up step for SAVE_ORDER. Any other value is treated as a message key, and its text
     * is shown in an alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorstr = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorstr.equalsIgnoreCase("success")) {
                    if (runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                        // nothing to do for MANAGE
                    } else if (runCartUpdate.object.toString()
                            .equalsIgnoreCase("SAVE_ORDER")) {
                        // The pending order is deleted only after the server confirms it, so a
                        // failed sync leaves it in place to be sent again on the next tap.
                        CreateOrderDB createOrderDB = new CreateOrderDB(getContext());
                        createOrderDB.DeleteOrder();
                        createOrderDB.close();
                        startRegistrationAct();
                    }
                } else {
                    errorstr = getMessage(getContext(), errorstr);
                    ShowAlert(errorstr);
                }
            }

        }
    };

    /**
     * Posts the order XML to InsertUpdateRecord, wrapped by getRequestBody with the GetUserCart
     * string. Without a network connection it returns without sending, and runCartUpdate never
     * runs.
     */
    private void updateUserCart(String Request, String object) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = object;
            WSResponce Response = new WSResponce(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runCartUpdate,
                    WSResponce.METHOD_POST);
            req.AddParameters("request body",
                    CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", Request));
            req.SetUploadJsonResponce(true);
            req.SetReadResponse(true);
            Response.AddRequest(req);
            Response.Start();
        }
    }


    /**
     * Clears the local session-price and cart tables so registration starts empty, then opens
     * RegistrationActivity for this meeting code. Its result returns under REG_PAYMENT_REQUEST.
     */
    private void startRegistrationAct() {
        UserSessionPriceDB uspDB = new UserSessionPriceDB(getContext());
        uspDB.DeleteAll();
        uspDB.close();
        UserCartDB usDB = new UserCartDB(getContext());
        usDB.DeleteAll();
        uspDB.close();
        trackView("Event-Edit Registration - " + GetEventCode());
        Intent intent = new Intent(getContext(), RegistrationActivity.class);
        intent.putExtra("MEETING_CODE", eventInfo.MEETING_CODE);
        startActivityForResult(intent, Constants.REG_PAYMENT_REQUEST);
    }

    /**
     * Builds the date text used for sharing. It follows the rebindData rules with three
     * differences: multi-day events also get a time range, a lone begin date always uses "hh:mm
     * a", and the time is joined with a space and has no time zone.
     */
    private String getStyledEventDateTime() {
        String dateTime = "";
        String time = "";
        SpannableString ss2 = null;

        if (eventInfo.BEGIN_DATE != null && eventInfo.END_DATE != null) {
            String beginFormattedString = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String endFormattedString = CommonFunctions.convertDateToString("MMM", eventInfo.END_DATE);
            String beginFormattedDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
            String endFormattedDate = CommonFunctions.convertDateToString("dd", eventInfo.END_DATE);
            String beginTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
            String endTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);

            if (beginFormattedString.equalsIgnoreCase(endFormattedString)) {
                if (beginFormattedDate.equalsIgnoreCase(endFormattedDate)) {
                    dateTime = beginFormattedString + " " + beginFormattedDate;
                    ss2 = new SpannableString(dateTime);
                    ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                    ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                } else {
                    dateTime = beginFormattedString + " " + beginFormattedDate + "-" + endFormattedDate;
                    ss2 = new SpannableString(dateTime);
                    ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + (beginFormattedDate + "-" + endFormattedDate).length(), 0);
                    ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + (beginFormattedDate + "-" + endFormattedDate).length(), 0);

                }
            } else {
                String one = beginFormattedString + " " + beginFormattedDate;
                String two = endFormattedString + " " + endFormattedDate;
                dateTime = one + " - " + two;

                ss2 = new SpannableString(dateTime);
                ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
                ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(endFormattedDate), dateTime.indexOf(endFormattedDate) + endFormattedDate.length(), 0);
                ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(endFormattedDate), dateTime.indexOf(endFormattedDate) + endFormattedDate.length(), 0);
            }

            if ((beginTime.equalsIgnoreCase("12:00 AM") || beginTime.equalsIgnoreCase("00:00")) &&
                    (endTime.equalsIgnoreCase("12:00 AM") || endTime.equalsIgnoreCase("00:00"))) {
                time = "";
            } else {
                time = beginTime + " - " + endTime;
            }

        } else if (eventInfo.BEGIN_DATE != null) {
            String beginFormattedString = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String beginFormattedDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
            dateTime = beginFormattedString + " " + beginFormattedDate;
            ss2 = new SpannableString(dateTime);
            ss2.setSpan(new StyleSpan(Typeface.BOLD), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
            ss2.setSpan(new RelativeSizeSpan(1.5f), dateTime.indexOf(beginFormattedDate), dateTime.indexOf(beginFormattedDate) + beginFormattedDate.length(), 0);
            time = CommonFunctions.convertDateToString("hh:mm a", eventInfo.BEGIN_DATE);
        }

        // toString drops the bold and size spans, so the shared text is plain.
        String strDateTime = ss2 != null ? ss2.toString() : "";

        if (CommonFunctions.HasValue(time) && CommonFunctions.HasValue(strDateTime)) {
            // Example result: "Mar 05 09:00 AM - 05:00 PM". The time is added only when both the
            // date and the time have values.
            strDateTime = strDateTime + " " + time;
        }

        return strDateTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login or logout, the event is fetched again and rebound. The result
        // is then forwarded to the fragment on top of the tab.
        if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            GetInfo(getContext(), true);
            rebindData();
            // Forwarding is skipped when this fragment is itself on top, since that would call
            // this method again with the same arguments, and when the stack is empty.
            if (getHomeInstance().mTabStacker.getCurrentTopFragment() == null ||
                    getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment)
                return;

            getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.REG_PAYMENT_REQUEST) {
            // After a successful registration payment, the inherited isFromRefresh flag is set
            // before the event is fetched again and rebound.
            isFromRefresh = true;
            GetInfo(getContext(), true);
            rebindData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.Feedback) {
            // After feedback is sent, the poll status is updated, and the rebind lets the
            // evaluation item switch to its completed label.
            updatePollStatus();
            rebindData();
        } else {
            // Any other result goes to the page fragment currently shown in the pager. If the
            // pager has no adapter, it goes to the superclass.
            if (view_pager.getAdapter() != null) {
                Fragment fragment = ((DashboardViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                if (fragment instanceof DashboardPageFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Runs only when the user comes back to this fragment. It logs a fresh analytics view and
        // refreshes the pages or list.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            updateAnalytics();
            // The TILES check is an exact case-insensitive match. Every other style, including
            // LISTING, only refreshes the list adapter, if one exists.
            if (eventInfo.DASHBOARD_STYLE != null && eventInfo.DASHBOARD_STYLE.equalsIgnoreCase("TILES")) {

                if (view_pager.getAdapter() != null) {
                    Fragment fragment = ((DashboardViewPagerAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                    if (fragment instanceof DashboardPageFragment) {
                        ((DashboardPageFragment) fragment).onTabFragmentPresented(reason);
                    }
                }
            } else {
                if (rAdapter != null)
                    rAdapter.notifyDataSetChanged();
            }
            // The refresh flag is cleared before rebinding, so returning again does not rebuild
            // the view a second time.
            if (AppSharedPref.shouldRefreshDashboard()) {
                if (AppSharedPref.shouldRefreshDashboard()) {
                    AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, false);
                }
                rebindData();
            }
            // The payment-done flag is consumed in the same way, so one payment triggers one
            // rebind.
            if (AppSharedPref.getRegPaymentDone()) {
                AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE,false);
                rebindData();
            }
            ShowBadge();
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "EVENT DASHBOARD",
                eventInfo.MEETING_CODE,
                "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", (CommonFunctions.HasValue(Constants.selected_source)) ? Constants.selected_source : "",
                "", eventInfo.TITLE, Header
        );
        analyticsDB.close();
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.llLocation) {
            showAddressDialog(eventInfo.TITLE, "", "", getAddress(eventInfo), "");
        } else if (id == R.id.llPhone) {
            String orgName = getOrg("ORG_NAME_MASTER");
            String address = CommonFunctions.FormatAddress(eventInfo.ADDRESS_1, eventInfo.ADDRESS_2, eventInfo.CITY, eventInfo.STATE_PROVINCE, eventInfo.ZIP, eventInfo.COUNTRY);
            showCallDialog(orgName, eventInfo.TITLE, eventInfo.PHONE, address, eventInfo.EMAIL);
        }
        // Returning false leaves the long press unconsumed, so Android may also deliver the normal
        // click when the finger lifts.
        return false;
    }
}
