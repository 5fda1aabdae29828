/*
 * Shows one event's detail screen and handles the actions a member can take on it. onCreateView
 * loads the event and logs analytics, then creates a Handler that sizes and loads the header
 * image. onViewCreated calls EventBind, which reloads the event and fills the register button, tag
 * chips, HTML description, date, location and contact rows, and the poll or evaluation card. It
 * then queues the image load, and each image outcome ends by loading the top banner ad at the
 * computed height. Clicks lead to login, registration, calendar, map, phone, email, share, or a
 * server poll check. Results come back through RunnableResponse callbacks and onActivityResult,
 * which persist the new state and call EventBind again.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CreateOrderDB;
import com.ElneZa.MemberSuite.Databases.UserCartDB;
import com.ElneZa.MemberSuite.Databases.UserSessionPriceDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.glide.EventImageTransformation;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.ExpandableTextView;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

/**
 * Implements both click interfaces so that the register button, the poll card and the contact rows
 * share one switch on view id in onClick and onLongClick.
 */
public class EventDetailFragment extends BaseEventDetailFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The event being shown. EventBind reloads it from getEventInfo() on every bind, and every
     * click handler and callback reads its fields.
     */
    private NewEventInfo Event;
    LinearLayout ll_contact, ll_contact_info;
    TextViewPlus txt_contact_info;
    TextViewPlus txt_event_title, txt_event_date, txt_event_location, txt_Phone, txt_email, txt_web;
    TextViewPlus txt_readMore,txt_short_desc;
    MaterialButtonPlus btn_register_Event;
    View EventPoll_divider, card_divider;
    ConstraintLayout parent, card_EventPoll;
    LinearLayout LLDescription;
    ExpandableTextView txt_eve_desc_info;
    private WebView txtDesc;
    ImageView img_Calendar, img_location, img_phone, img_email, img_web;
    TextViewPlus txt_event_desc;
    ImageView img_event;
    private ViewPager view_pager_banner;
    private TabLayout tab_layout_banner;
    private RelativeLayout rl_image;
    /**
     * Looked up only in onDestroyView. Its saved offsets are restored after the description page
     * finishes loading.
     */
    private NestedScrollView scrollView;
    /**
     * Created on the first image outcome and reused afterwards, so later rebinds only refresh its
     * pager, tablet flag and height.
     */
    private BannerAdView bannerAdView;

    TextViewPlus txtEventTime;
    LinearLayout llDate, llLocation, llPhone, llEmail, llWeb,llEventPoll;

    View date_divider, location_divider, phone_divider, email_divider, web_divider;
    private RelativeLayout rlImage;
    public FlexboxLayout tagViewBox;
    /**
     * Glide request manager tied to this fragment. It is created once in onCreateView and used
     * only by the image Handler.
     */
    private RequestManager imageLoader;
    private Handler imageHander;
    /**
     * Header height in pixels, set by the image Handler and passed on to the banner ad so the
     * banner matches the header.
     */
    private int imageHeight;

    /**
     * Stores the flag on this same instance and returns it rather than building a new fragment. It
     * must therefore be called before the fragment is attached, and onCreateView reads the flag
     * back under "showEventImage".
     */
    public EventDetailFragment newInstance(Boolean showEventImage){
        Bundle args = new Bundle();
        args.putBoolean("showEventImage", showEventImage);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the host screen's header bar as soon as the fragment is created, before any view
        // of its own exists.
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Info - " + GetEventCode());
        isEventInfoModule = true;
        SubModule = "Information";
        // Event must be loaded before updateAnalytics on the next line, because that method reads
        // Event.MEETING_CODE.
        Event = getEventInfo();
        updateAnalytics();
        // Inflated with no parent, so the layout params are set by hand on the next line to fill
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_event_detail, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // For meetings whose type is "NONE", the header label becomes the localized information
        // title.
        if (Event.MEET_TYPE != null && Event.MEET_TYPE.equalsIgnoreCase("NONE")) {
            Header = getMessage(getContext(), "APP_Information");

        }


        imageLoader = Glide.with(this);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // Applies the flag only when newInstance supplied it; otherwise the field keeps its
        // default of true.
        if (getArguments() != null && getArguments().containsKey("showEventImage")){
            showEventImage = getArguments().getBoolean("showEventImage");
        }

        // Created with no Looper argument, so it runs on the thread that called onCreateView.
        // EventBind sends it message 0 after looking up parent and img_event, which the handler
        // needs.
        imageHander = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                final String meetImg = Event.MEET_IMAGE;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
                int orientation = getContext().getResources().getConfiguration().orientation;
                // Example on a landscape tablet: screen height 1600, register button visible, 80dp
                // at density 2 = 160, so imageHeight = 800 - 160 = 640. Any portrait layout:
                // screen width 1080, 20dp at density 3 = 60, so imageHeight = (1080 - 60) / 2 =
                // 510.
                if (isTablet && orientation == Configuration.ORIENTATION_LANDSCAPE ){
                    if (btn_register_Event !=null && btn_register_Event.getVisibility() == View.VISIBLE){
                        int pad2 = CommonFunctions.convertDpToPixel(80f, getContext());
                        imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext())/2 - pad2;
                    } else {
                        imageHeight = CommonFunctions.getScreenHeight((HomeScreen) getContext())/2;
                    }

                } else {
                    int pad = CommonFunctions.convertDpToPixel(20f, getContext());
                    imageHeight = (CommonFunctions.getScreenWidth((HomeScreen) getContext()) - pad )/2;
                }
                params.height = imageHeight;

                parent.setLayoutParams(params);
                // The title is stored as the view's tag because the failure paths read it back to
                // pick a stock image.
                img_event.setTag(Event.TITLE);
                img_event.setBackground(null);
                // With an image URL, Glide loads it as a bitmap. The listener places the bitmap
                // itself; with no URL, the stock image is used straight away.
                if (CommonFunctions.HasValue(meetImg)) {
                    ((RequestBuilder) imageLoader
                            .asBitmap()
                            .load(meetImg)
                            .transform(new EventImageTransformation(parent)))
                            .listener(new RequestListener<Bitmap>() {

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // The target is cast to BitmapImageViewTarget to reach the
                                    // ImageView. Returning true tells Glide the failure is
                                    // handled, so Glide sets no error drawable of its own.
                                    ImageView imgview = ((BitmapImageViewTarget) target).getView();
                                    showRandomBg(imgview, imgview.getTag().toString());

                                    loadTopBannerAd();
                                    isLoadingImage = false;
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    ImageView imgview = ((BitmapImageViewTarget) target).getView();
                                    getScreenWidth();
                                    RelativeLayout parent = (RelativeLayout)imgview.getParent();

                                    // Integer ratio of the longer side to the shorter. A 1200x600
                                    // image gives 2, so it gets a white backdrop and 10dp rounded
                                    // corners. A 1600x900 image gives 1, so it gets a black
                                    // backdrop and the event_image_bg frame. Only ratios from 2.0
                                    // up to but not including 3.0 take the rounded path.
                                    int actWidth = resource.getWidth() > resource.getHeight()? resource.getWidth() / resource.getHeight(): resource.getHeight() / resource.getWidth();
                                    Bitmap roundedBitmap = resource;
                                    if (actWidth == 2) {
                                        parent.setBackgroundColor(getResources().getColor(R.color.white));
                                        roundedBitmap = CommonFunctions.getRoundedCornerBitmap(roundedBitmap, CommonFunctions.convertDpToPixel(10f, getContext()));
                                    } else {
                                        parent.setBackgroundColor(getResources().getColor(R.color.black));
                                        rl_image.setBackground(GetDrawable(R.drawable.event_image_bg));
                                    }
                                    imgview.setImageBitmap(roundedBitmap);

                                    loadTopBannerAd();
                                    isLoadingImage = false;
                                    // Returning true stops Glide from setting the resource itself,
                                    // because the listener has already set the possibly rounded
                                    // bitmap.
                                    return true;
                                }
                            })
                            .into(img_event);
                }else {

                    // The tag is null when the event has no title, since setTag received
                    // Event.TITLE directly.
                    if (img_event.getTag() != null) {
                        showRandomBg(img_event, img_event.getTag().toString());
                    }

                    // The banner load runs at the end of every image branch, so it always gets the
                    // imageHeight computed above. isLoadingImage is cleared so the next bind can
                    // queue another load.
                    loadTopBannerAd();
                    isLoadingImage = false;
                }


            }
        };

        return rootView;
    }

    /**
     * Default true; onCreateView overwrites it from the arguments.
     */
    boolean showEventImage = true;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Cleared before binding so a recreated view always queues a fresh image load, even if an
        // earlier load on the old view never finished.
        isLoadingImage = false;
        // Views are bound before super.onViewCreated runs, so the base class sees them already
        // filled.
        initializeViewsAndSetListeners();
        super.onViewCreated(view, savedInstanceState);
    }

    public void initializeViewsAndSetListeners() {
        ChangeFontSize = false;
        EventBind();

    }

    @Override
    public void goEventBind(){
        // Flags the dashboard for a refresh before rebinding, because the event state may have
        // changed.
        AppSharedPref.putBoolean(AppSharedPref.REFRESH_DASHBOARD, true);
        EventBind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-hides the host's badge, search and bookmark icons on every resume, since other
        // screens may have shown them.
        toggleEventButtons();
    }
    @Override
    public void toggleEventButtons(){
        super.toggleEventButtons();
        getHomeInstance().findViewById(R.id.img_badge).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
    }

    /**
     * Plain-text form of the event date. share() reads it after EventBind sets it.
     */
    String strDateTime = "";

    /**
     * Reloads the event and rebinds every view. It is called from onViewCreated, goEventBind,
     * onConfigurationChanged and after the Feedback result, so it must be safe to repeat: tag
     * chips are cleared first, and the image load is guarded by isLoadingImage. It needs getView()
     * to be non-null.
     */
    public void EventBind() {
        Event = getEventInfo();


        tagViewBox = getView().findViewById(R.id.tag_view_box);

        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        btn_register_Event = getView().findViewById(R.id.btn_register_Event);
        btn_register_Event.setTag("donotchangefont");
        ViewCompat.setBackgroundTintList(btn_register_Event, ColorStateList.valueOf(brandcolor));
        btn_register_Event.setTextColor(getResources().getColor(R.color.white));
        btn_register_Event.setOnClickListener(this);
        String strRegister = getMessage(getContext(), "APP_Register");
        // Registered state needs both a signed-in user and IS_REG. The button then gets a
        // 20%-alpha brand tint, brand-colored text and no click listener. Otherwise it is shown
        // only when registration is enabled and the event is not past.
        if (CommonFunctions.HasValue(GetUserID()) && Event.IS_REG) {
            strRegister = getMessage(getContext(), "APP_Registered_colon");
            int backColor = CommonFunctions.getColorWithAlpha(brandcolor, 0.2f);
            ViewCompat.setBackgroundTintList(btn_register_Event, ColorStateList.valueOf(backColor));
            btn_register_Event.setTextColor(brandcolor);
            btn_register_Event.setOnClickListener(null);
            btn_register_Event.setVisibility(View.VISIBLE);
        } else if (Event.REG_ENABLED && !Event.IS_PAST) {
            btn_register_Event.setVisibility(View.VISIBLE);
        } else {
            btn_register_Event.setVisibility(View.GONE);
        }
        btn_register_Event.setText(strRegister);


        txt_event_title = getView().findViewById(R.id.txt_event_title);
        txt_event_title.setTag("donotchangefont");
        txt_event_date = getView().findViewById(R.id.txt_event_date);
        txt_event_date.setTag("donotchangefont");
        txtEventTime = getView().findViewById(R.id.txt_event_date);
        txtEventTime.setTag("donotchangefont");
        txt_event_location = getView().findViewById(R.id.txt_event_location);
        txt_event_location.setTag("donotchangefont");
        txt_event_location.setTextColor(getColor(R.color.black));
        txt_Phone = getView().findViewById(R.id.txt_Phone);
        txt_Phone.setTag("donotchangefont");
        txt_email = getView().findViewById(R.id.txt_email);
        txt_email.setTag("donotchangefont");
        txt_web = getView().findViewById(R.id.txt_web);
        txt_web.setTag("donotchangefont");
        llDate = getView().findViewById(R.id.llDate);
        llLocation = getView().findViewById(R.id.llLocation);
        llPhone = getView().findViewById(R.id.llPhone);
        llEmail = getView().findViewById(R.id.llEmail);
        llWeb = getView().findViewById(R.id.llWeb);

        date_divider = getView().findViewById(R.id.date_divider);
        location_divider = getView().findViewById(R.id.location_divider);
        phone_divider = getView().findViewById(R.id.phone_divider);
        email_divider = getView().findViewById(R.id.email_divider);
        web_divider = getView().findViewById(R.id.web_divider);
        EventPoll_divider = getView().findViewById(R.id.EventPoll_divider);
        card_EventPoll = getView().findViewById(R.id.card_EventPoll);
        card_divider = getView().findViewById(R.id.card_divider);
        img_Calendar = getView().findViewById(R.id.img_Calendar);
        img_location = getView().findViewById(R.id.img_location);
        img_phone = getView().findViewById(R.id.img_phone);
        img_email = getView().findViewById(R.id.img_email);
        img_web = getView().findViewById(R.id.img_web);


        // Past events get no click on the date row, so they cannot be added to the calendar.
        if (!Event.IS_PAST)
            llDate.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llLocation.setOnLongClickListener(this);
        llPhone.setOnClickListener(this);
        llPhone.setOnLongClickListener(this);
        llEmail.setOnClickListener(this);
        llWeb.setOnClickListener(this);


        // Clearing first keeps repeated binds from adding duplicate chips.
        tagViewBox.removeAllViews();
        if (CommonFunctions.HasValue(Event.TAGS)) {
            // Tags are split on commas with no trimming. For "A,B,C,D", chips A and B are added,
            // then a third chip is relabelled "+2 more tags" and the loop breaks at i = 2. With
            // exactly three tags, the third chip reads "+1 more tags" in place of the tag itself.
            String[] tags = Event.TAGS.split(",");
            if (tags != null && tags.length > 0) {
                for (int i=0;i<tags.length;i++){
                    String txt = tags[i];
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_event, null, false);
                    MaterialCardView card_view = view.findViewById(R.id.card_view);

                    card_view.setTag(txt);
                    // Each chip also carries the whole comma-separated list under R.id.selected,
                    // so the "more" chip can hand it to the dialog.
                    card_view.setTag(R.id.selected, Event.TAGS);
                    TextViewPlus txtTag = view.findViewById(R.id.txtTag);
                    txtTag.setTag("donotchangefont");
                    txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                    txtTag.setText(txt);
                    tagViewBox.addView(view);

                    // Show the first two tags, then a "+N more tags" chip that opens the full list
                    if (i > 1) {
                        txtTag.setText("+"+(tags.length -2)+" "+ getMessage(getContext(), "App_more_tags"));
                        card_view.setTag("more_tag");
                        card_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String tagName = v.getTag().toString();
                                AndroidLog.e("", "selected tag: "+tagName);
                                if (tagName.equalsIgnoreCase("more_tag")) {
                                    // The dialog receives the full tag list and the "more_tag"
                                    // marker. Tapping a tag inside it only dismisses it.
                                    String selTag = v.getTag(R.id.selected).toString();
                                    EventTagsDialog tagsDialog = new EventTagsDialog();
                                    tagsDialog.showTags(getContext(), getMessage(getContext(), "APP_Tags"), selTag, tagName, MainFragment.brandcolor, new EventTagsDialog.AlertTagClickListener() {
                                        @Override
                                        public void onTagClick(Dialog dialog, String tag, String data) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    }

                }

            }
            tagViewBox.setVisibility(View.VISIBLE);
        }else {
            tagViewBox.setVisibility(View.GONE);
        }
        LLDescription = getView().findViewById(R.id.LLDescription);
        txt_readMore = getView().findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");

        SpannableString readmore = new SpannableString(getMessage(getContext(),"APP_Readmore"));
        txt_readMore.setText(readmore);
        txt_readMore.setTextColor(brandcolor);
        // Add Read more feature
        isReadMore = true;
        // Toggles between the states. Expanding sets the container to WRAP_CONTENT and resets
        // ScrollY to 0. Collapsing caps the container at 60dp only when its current height is
        // larger, so short descriptions keep their natural height.
        txt_readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isReadMore) {
                    isReadMore = false;
                    SpannableString readlessText = new SpannableString(getMessage(getContext(),"APP_Readless"));
                    txt_readMore.setText(readlessText);
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ScrollY = 0;
                } else {
                    isReadMore = true;
                    SpannableString readmoreText = new SpannableString(getMessage(getContext(),"APP_Readmore"));
                    txt_readMore.setText(readmoreText);
                    int maxhHeight = LLDescription.getHeight();
                    // 60dp is converted with the system display metrics. At density 3 that is
                    // 180px, the collapsed height used in this file.
                    int maxdpheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);
                    if (maxdpheight < maxhHeight){
                        LLDescription.getLayoutParams().height = maxdpheight;
                    }


                }
            }
        });

        initWebView();
        // A description made only of a single line-break tag is treated as empty, so no WebView
        // content or Read more link is shown for it.
        if (CommonFunctions.HasValue(Event.DESCRIPTION) && (Event.DESCRIPTION.trim().equalsIgnoreCase("<br>") ||
                Event.DESCRIPTION.trim().equalsIgnoreCase("</br>") ||
                Event.DESCRIPTION.trim().equalsIgnoreCase("<br/>"))) {
            Event.DESCRIPTION = "";
        }
        if (CommonFunctions.HasValue(Event.DESCRIPTION)) {
            loadWebViewData(Event.DESCRIPTION);
            LLDescription.setVisibility(View.VISIBLE);
            txt_readMore.setVisibility(View.VISIBLE);
        } else {
            txt_readMore.setVisibility(View.GONE);
        }
        // Posted so that it runs after layout, when getHeight() returns the measured height. This
        // gives an early collapse before the page script reports the real content height.
        LLDescription.post(() -> {
            int maxhHeight = LLDescription.getHeight();
            int maxdpheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);
            if (maxdpheight < maxhHeight) {
                LLDescription.getLayoutParams().height = maxdpheight;
            }
        });

        txt_short_desc = getView().findViewById(R.id.txt_short_desc);
        txt_short_desc.setTag("donotchangefont");

        if (CommonFunctions.HasValue(Event.SHORT_DESCRIPTION)) {
            txt_short_desc.setText(Event.SHORT_DESCRIPTION);
            txt_short_desc.setVisibility(View.GONE);
        } else {
            txt_short_desc.setVisibility(View.GONE);
        }


        TextView tvEventEval = getView().findViewById(R.id.txtEventPoll);
        tvEventEval.setTag("donotchangefont");
        TextView txtEventEmail = getView().findViewById(R.id.txtEventEmail);
        TextView txtEventPhoneNo = getView().findViewById(R.id.txtEventPhoneNo);
        TextView tvEventURL = getView().findViewById(R.id.txtEventURL);

        // Tapping the location icon opens the map for the formatted address, as the location row
        // does.
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fmt = getAddress(Event);
                ShowMap(fmt);
            }
        });
        img_location.setOnLongClickListener(this);


        if (Event != null) {
            // POLL_SURVEY_ID is numeric, so the string check always passes and only a nonzero id
            // counts. A poll takes priority over an evaluation URL. Either way the card is shown
            // only for meeting type "NONE", and it gets the click listener in both cases.
            if (CommonFunctions.HasValue("" + Event.POLL_SURVEY_ID) && Event.POLL_SURVEY_ID != 0) {
                if ("NONE".equalsIgnoreCase(Event.MEET_TYPE)) {
                    tvEventEval.setVisibility(View.VISIBLE);
                    card_EventPoll.setVisibility(View.VISIBLE);
                    EventPoll_divider.setVisibility(View.VISIBLE);
                    card_divider.setVisibility(View.VISIBLE);
                } else {
                    tvEventEval.setVisibility(View.GONE);
                    card_EventPoll.setVisibility(View.GONE);
                    EventPoll_divider.setVisibility(View.GONE);
                    card_divider.setVisibility(View.GONE);

                }
                card_EventPoll.setOnClickListener(this);
                if (!Event.POLL_COMPLETED) {
                    updatePollTxt(false);
                } else {
                    updatePollTxt(true);
                }
            } else if (CommonFunctions.HasValue(Event.EVENT_EVAL_URL)) {
                if ("NONE".equalsIgnoreCase(Event.MEET_TYPE)) {
                    tvEventEval.setVisibility(View.VISIBLE);
                    card_EventPoll.setVisibility(View.VISIBLE);
                    EventPoll_divider.setVisibility(View.VISIBLE);
                    card_divider.setVisibility(View.VISIBLE);
                } else {
                    tvEventEval.setVisibility(View.GONE);
                    card_EventPoll.setVisibility(View.GONE);
                    EventPoll_divider.setVisibility(View.GONE);
                    card_divider.setVisibility(View.GONE);

                }
                card_EventPoll.setOnClickListener(this);
                updatePollTxt(false);
            }
            // Saves the registration flag and meeting code in shared preferences so that other
            // screens can read the current event.
            AppSharedPref.putBoolean("isREGInEvent", Event.IS_REG);
            AppSharedPref.putString("EventCode", Event.MEETING_CODE);
            txt_event_title.setText(Event.TITLE);
            txt_event_title.setTag("donotchangefont");

            String strEndDate;
            String strDate;
            SpannableString ss = null;
            // Dates are built from "MMM" and "dd" parts, and months are compared by abbreviation
            // alone. Same day gives "Mar 05" with "05" bold at 1.5x. Same month gives "Mar 05-07",
            // with the span covering "05-07". Different months give "Mar 30 - Apr 02", with a span
            // on each day. Span positions come from indexOf, which finds the first match.
            if (Event.BEGIN_DATE != null && Event.END_DATE != null) {
                String strStartMonth = CommonFunctions.convertDateToString("MMM", Event.BEGIN_DATE);
                String strEndMonth = CommonFunctions.convertDateToString("MMM", Event.END_DATE);
                String strStartDate = CommonFunctions.convertDateToString("dd", Event.BEGIN_DATE);
                String strEndDates = CommonFunctions.convertDateToString("dd", Event.END_DATE);
                String strStartTime  = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), Event.BEGIN_DATE);
                String strEndTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), Event.END_DATE);
                if (strStartMonth.equalsIgnoreCase(strEndMonth)) {
                    if (strStartDate.equalsIgnoreCase(strEndDates)) {
                        strDate = strStartMonth + " " + strStartDate;
                        ss = new SpannableString(strDate);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + strStartDate.length(), 0);
                        ss.setSpan(new RelativeSizeSpan(1.5f), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + strStartDate.length(), 0);
                    }
                    else {
                        strDate = strStartMonth + " " + strStartDate + "-" + strEndDates;
                        ss = new SpannableString(strDate);
                        ss.setSpan(new StyleSpan(Typeface.BOLD), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + (strStartDate + "-" + strEndDates).length(), 0);
                        ss.setSpan(new RelativeSizeSpan(1.5f), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + (strStartDate + "-" + strEndDates).length(), 0);
                    }
                }
                else {

                    strDate = strStartMonth + " " + strStartDate;
                    strDate = strDate + " - " + strEndMonth + " " + strEndDates;
                    ss = new SpannableString(strDate);

                    ss.setSpan(new StyleSpan(Typeface.BOLD), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + strStartDate.length(), 0);
                    ss.setSpan(new RelativeSizeSpan(1.5f), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + strStartDate.length(), 0);

                    ss.setSpan(new StyleSpan(Typeface.BOLD), strDate.indexOf(strEndDates), strDate.indexOf(strEndDates) + strEndDates.length(), 0);
                    ss.setSpan(new RelativeSizeSpan(1.5f), strDate.indexOf(strEndDates), strDate.indexOf(strEndDates) + strEndDates.length(), 0);

                }

                // Show a time range only for single-day events that are not all-day
                if (((!strStartTime.equalsIgnoreCase("12:00 AM") && !strStartTime.equalsIgnoreCase("00:00"))
                        || (!strEndTime.equalsIgnoreCase("12:00 AM") && !strEndTime.equalsIgnoreCase("00:00")))
                        && strStartMonth.equalsIgnoreCase(strEndMonth)
                        && strStartDate.equalsIgnoreCase(strEndDates))
                    strEndDate = strStartTime + " - " + strEndTime;
                else
                    strEndDate = "";


            } else if (Event.BEGIN_DATE != null) {
                String strMonth = CommonFunctions.convertDateToString("MMM", Event.BEGIN_DATE);
                String strStartDate = CommonFunctions.convertDateToString("dd", Event.BEGIN_DATE);
                strDate = strMonth + " " + strStartDate;
                ss = new SpannableString(strDate);
                ss.setSpan(new StyleSpan(Typeface.BOLD), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + strStartDate.length(), 0);
                ss.setSpan(new RelativeSizeSpan(1.5f), strDate.indexOf(strStartDate), strDate.indexOf(strStartDate) + strStartDate.length(), 0);
                strEndDate = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), Event.BEGIN_DATE);
            } else {
                strEndDate = "";
                strDate = "";
            }
            if (txt_event_date != null) {
                // strDateTime keeps the plain date text for share(); the label is given the plain
                // string as well.
                strDateTime = ss != null ? ss.toString() : strDate;
                txt_event_date.setText(strDate);
                txt_event_date.setTextColor(brandcolor);
                txt_event_date.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
            }
            // Example: date "Mar 05", time "09:00 am - 05:00 pm" and time zone "EST" give "Mar 05
            // | 09:00 AM - 05:00 PM EST". Only the time part is upper-cased. Without a date, the
            // time stands alone.
            if (CommonFunctions.HasValue(strEndDate)){
                strEndDate = strEndDate.toUpperCase();
                String strDisplay = CommonFunctions.HasValue(strDateTime) ? strDateTime + " | " +strEndDate : strEndDate;
                if (CommonFunctions.HasValue(Event.TIME_ZONE_ABBR))
                    strDisplay = strDisplay + " "+ Event.TIME_ZONE_ABBR;
                txt_event_date.setText(strDisplay);
                txtEventTime.setVisibility(View.VISIBLE);
                txt_event_date.setTextColor(brandcolor);
                llDate.setVisibility(View.VISIBLE);
            }

            // getAddress is evaluated again for each check, because its result is not kept in a
            // local variable.
            if (CommonFunctions.HasValue(getAddress(Event))) {
                txt_event_location.setText(getAddress(Event));
                llLocation.setVisibility(View.VISIBLE);
            } else {
                llLocation.setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(Event.PHONE)) {
                txt_Phone.setText(Event.PHONE);
                llPhone.setVisibility(View.VISIBLE);
            } else {
                llPhone.setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(Event.EMAIL)) {
                txt_email.setText(Event.EMAIL);
                llEmail.setVisibility(View.VISIBLE);
            } else {
                llEmail.setVisibility(View.GONE);
            }

            if (CommonFunctions.HasValue(Event.WEBSITE)) {
                txt_web.setText(Event.WEBSITE);
                llWeb.setVisibility(View.VISIBLE);
            } else {
                llWeb.setVisibility(View.GONE);
            }

            // txt_event_date was assigned at the top of this method, so the date divider in
            // practice depends only on whether an address exists.
            if ((txt_event_date != null || CommonFunctions.HasValue(strEndDate)) && CommonFunctions.HasValue(getAddress(Event)))
                date_divider.setVisibility(View.VISIBLE);
            else
                date_divider.setVisibility(View.GONE);

            // Each divider separates two rows. The location divider appears if any later row
            // except email exists, the phone divider needs both phone and email, and the email
            // divider needs both email and web.
            if (CommonFunctions.HasValue(getAddress(Event))
                    || CommonFunctions.HasValue(Event.PHONE)
                    || CommonFunctions.HasValue(Event.WEBSITE))
                location_divider.setVisibility(View.VISIBLE);
            else
                location_divider.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(Event.PHONE)
                    && CommonFunctions.HasValue(Event.EMAIL))
                phone_divider.setVisibility(View.VISIBLE);
            else
                phone_divider.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(Event.EMAIL)
                    && CommonFunctions.HasValue(Event.WEBSITE))
                email_divider.setVisibility(View.VISIBLE);
            else
                email_divider.setVisibility(View.GONE);

            // The header views are looked up here, before the image message is queued, because the
            // Handler reads parent and img_event.
            this.view_pager_banner = getView().findViewById(R.id.view_pager_banner);
            this.tab_layout_banner = getView().findViewById(R.id.tab_layout_banner);
            this.img_event = getView().findViewById(R.id.img_event);
            this.rl_image = getView().findViewById(R.id.rl_image);
            this.parent = getView().findViewById(R.id.headerId);


            // isLoadingImage stops a second load from being queued while one is pending; the
            // Handler and Glide callbacks clear it. A zero delay still posts the message, so it
            // runs after this bind returns.
            if (Event != null && !isLoadingImage){
                isLoadingImage = true;
                imageHander.sendEmptyMessageDelayed(0, 0);
            }
        }
    }
    /**
     * The first call creates the banner and starts it with the event code, submodule, tablet flag
     * and header height. Later calls push the current pager, tab layout, flag and height into the
     * existing instance and reload it.
     */
    private void loadTopBannerAd(){

        if (bannerAdView == null) {
            bannerAdView = new BannerAdView(getContext());
            bannerAdView.showAds(view_pager_banner, tab_layout_banner, Event.MEETING_CODE, SubModule, SubCode, isTablet, imageHeight);
        } else {
            bannerAdView.isTablet(isTablet);
            bannerAdView.updateViewPager(view_pager_banner, tab_layout_banner);
            bannerAdView.updateImageHeight(imageHeight);
            bannerAdView.loadBannerAds();
        }
    }

    /**
     * Used when there is no image URL or the download fails. It sets the container's backdrop to
     * white, picks a stock picture, widens it to the screen width if it is narrower, and rounds
     * its corners by 10dp.
     */
    private void showRandomBg(ImageView img_event, String title){
        if (img_event == null)
            return;
        if (isTablet){
            img_event.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            img_event.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        RelativeLayout rlImage = (RelativeLayout)img_event.getParent();
        rlImage.setBackgroundColor(getResources().getColor(R.color.white));

        // Takes the first character of the trimmed title. Characters not in indexSections, and
        // missing titles, fall back to "#" before the lookup in EventInitialPosition.CODE_6.
        String back = CommonFunctions.HasValue(title) ? title.trim().substring(0, 1): "#";
        back = indexSections.contains(back) ? back : "#";
        int imgPosition = EventInitialPosition.CODE_6.get(back);

        Bitmap bitmap;

        // Positions 1 to 5 pick stock_1 to stock_5; any other value picks stock_6.
        if (imgPosition == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_1);
        } else if (imgPosition == 2) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_2);
        } else if (imgPosition == 3) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_3);
        } else if (imgPosition == 4) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_4);
        } else if (imgPosition == 5) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_5);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stock_6);
        }

        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen)getContext());
        if (bitmap.getWidth() < screenWidth) {
            bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
        }

        bitmap = CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10f, getContext()));
        img_event.setImageBitmap(bitmap);
        rl_image.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Called by the script injected in onPageFinished, through the "Android" interface, with
     * document.body.scrollHeight. JavaScript interface methods run off the UI thread, so the work
     * is posted to LLDescription. Example at density 3 (60dp = 180): a height of 250 with
     * isReadMore set collapses to 180 and shows Read more; a height of 250 after expanding keeps
     * WRAP_CONTENT and shows Read less; a height of 100 uses WRAP_CONTENT and hides the link.
     */
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= "+height+" : 60dp: "+ CommonFunctions.dp2px(Resources.getSystem(), 60f));
        LLDescription.post(() -> {
            txtDesc.pageUp(true);
            int maxdpheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);
            if (maxdpheight < height && isReadMore) {
                LLDescription.getLayoutParams().height = maxdpheight;
                txt_readMore.setVisibility(View.VISIBLE);
            }  else if (maxdpheight < height){
                LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txt_readMore.setVisibility(View.VISIBLE);
            } else {
                LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txt_readMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Masks off the alpha byte to form a CSS color. For example, 0xFF333333 & 0x00FFFFFF =
     * 0x333333, giving "#333333". getHtmlData wraps the description with that color.
     */
    private void loadWebViewData(String data) {
        String colorHex = "#" + Integer.toHexString(getResources().getColor(R.color.label_color) & 0x00ffffff);
        data = CommonFunctions.getHtmlData(MosaicApplication.getInstance(),colorHex,data);

        // Lazily creates the WebView if loadWebViewData runs before EventBind has initialized it.
        if (txtDesc == null)
            initWebView();
        txtDesc.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
    }

    /**
     * Enables pinch zoom without on-screen controls and text autosizing. It also turns on
     * JavaScript and exposes this fragment as "Android", which the injected height script needs to
     * call getWebViewHeight.
     */
    private void initWebView() {
        txtDesc = getView().findViewById(R.id.webView);
        WebSettings webSettings = txtDesc.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        webSettings.setJavaScriptEnabled(true);
        txtDesc.addJavascriptInterface(this, "Android");

        txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores the scroll offsets saved in onDestroyView once the content has loaded,
                // so the page height is already known.
                if (scrollView != null) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                }
                // Removes the body's padding and margin before reporting scrollHeight, so the
                // value reflects the content alone.
                view.loadUrl("javascript:(function(){ " +
                        "document.body.style.padding = 0; " +
                        "document.body.style.margin = 0;" +
                        "Android.getWebViewHeight(document.body.scrollHeight);" +
                        "})();");

                // While collapsed, also caps the container at 60dp based on the WebView's own
                // height, in case it was laid out taller.
                LLDescription.post(()->{
                    if (isReadMore) {
                        int maxhHeight = view.getHeight();
                        int maxdpheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);
                        if (maxdpheight < maxhHeight) {
                            LLDescription.getLayoutParams().height = maxdpheight;
                        }
                    }

                 });
            }
        });
    }

    /**
     * Saved in onDestroyView and restored in onPageFinished. Expanding the description resets
     * ScrollY to 0.
     */
    private int ScrollX = 0;
    private int ScrollY = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // scrollView is only looked up here, on the first destroy, from the view that is being
        // torn down.
        if (scrollView == null && getView() != null){
            scrollView = getView().findViewById(R.id.sv_my_profile);
        }
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }

    /**
     * Shared by the Read more toggle, getWebViewHeight and onPageFinished. true means the
     * description is collapsed to 60dp.
     */
    private boolean isReadMore = true;
    private boolean isLoadingImage = false;

    @Override
    public void goNxt() {
        // Runs the base step and then rebinds through goEventBind, so the dashboard refresh flag
        // is also set.
        super.goNxt();
        goEventBind();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on phone opens the call dialog with the organisation name, title, phone,
        // formatted address and email. A long press on location opens the address dialog.
        // Returning false leaves the press unconsumed, so the view's click listener can still run
        // when the finger lifts.
        switch (v.getId()) {

            case R.id.llPhone:
                String mOrg = getOrg("ORG_NAME_MASTER");
                String mAddress = "";
                mAddress = CommonFunctions.FormatAddress(Event.ADDRESS_1, Event.ADDRESS_2, Event.CITY, Event.STATE_PROVINCE, Event.ZIP, Event.COUNTRY);

                showCallDialog(mOrg, Event.TITLE, Event.PHONE, mAddress, Event.EMAIL);
                break;

            case R.id.llLocation:
                showAddressDialog(Event.TITLE, "", "", getAddress(Event), "");

                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtEventURL:
                openURLInWebView(((TextView) view).getText().toString());
                break;

            case R.id.btn_register_Event:
                // Without a signed-in user, login is started for a result; on success,
                // onActivityResult refreshes the event through GetInfo.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                } else {

                    String regRedirectURL = Event.MEETING_URL;
                    // Purchasable events check the registration cap first. If a local order is
                    // waiting to sync, its XML is uploaded with status "SAVE_ORDER", and
                    // runCartUpdate starts registration after the server succeeds. Otherwise
                    // registration starts at once. The break here leaves the switch.
                    if (Event.ALLOW_PURCHASE) {
                        if (Event.IS_REG_ALLOWED) {
                            CreateOrderDB ordersDB = new CreateOrderDB(getContext());
                            boolean isSyncData = ordersDB.isPendingRegistrationSyncData();
                            ordersDB.close();
                            if (isSyncData) {
                                String strOrderList = ordersDB.createXMLForOrderData();
                                if (CommonFunctions.HasValue(strOrderList)) {
                                    updateUserCart(strOrderList, "SAVE_ORDER");
                                }
                            } else {
                                startRegistrationAct();
                            }
                        } else {
                            ShowAlert(getMessage(getContext(), "APP_Registration_Cap_Full"));
                        }
                        break;
                    } else if (CommonFunctions.HasValue(regRedirectURL)) {
                        SendAnalyticClick("EVENT", "EVENT REGISTRATION", Event.MEETING_CODE, "EVENT REGISTRATION");
                        openURLInWebView(regRedirectURL);
                    } else {
                        ShowAlert(getMessage(getContext(), "noRegisterlink"));
                    }
                }
                break;

            case R.id.card_EventPoll:
                // The poll card needs a signed-in user. An evaluation URL opens directly. An open
                // poll is first validated by the server through GetData, and runValidation handles
                // the reply. A completed poll only shows an alert.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                    return;
                }

                if (CommonFunctions.HasValue(Event.EVENT_EVAL_URL)) {
                    openURLInWebView(Event.EVENT_EVAL_URL);

                } else if (!Event.POLL_COMPLETED) {
                    WSResponce responce = new WSResponce(getContext());
                    WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runValidation, WSResponce.METHOD_POST);
                    String strBody = CommonFunctions.getEvalValidParam(GetEventCode(), "", String.valueOf(Event.POLL_SURVEY_ID));
                    String strRequest = CommonFunctions.getRequestBody(getResourceString(R.string.EvalValidation, this), "", strBody);
                    request.AddParameters("request body", strRequest);
                    request.SetUploadJsonResponce(true);
                    responce.AddRequest(request);
                    responce.Start();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_EVAL_COMPLETED"));
                }
                break;

            case R.id.txtMoreInfo:
                openURLInWebView(Event.UD_FIELD5, getMessage(getContext(), "APP_More_Info"));
                break;

            case R.id.llDate:
            case R.id.imgEditEvent:
                // Without calendar permission, a request is made and the method returns;
                // PerformCalendarPermissionGrant saves the event once access is granted.
                if (Event != null && !CommonActivity.isCalendarGranted()) {
                    requestCalenderPermission();
                    return;
                }
                saveNativeCalendar();

                break;

            case R.id.imgShare:
                share();

                break;

            case R.id.llEmail:
                Email(txt_email.getText().toString());
                break;

            case R.id.llLocation:
                ShowMap(txt_event_location.getText().toString());
                break;

            case R.id.llPhone:
                call(txt_Phone.getText().toString());
                break;

            case R.id.llWeb:
                openURLInWebView(txt_web.getText().toString());

                break;

            default:
                break;

        }

    }

    @Override
    public void PerformCalendarPermissionGrant() {
        super.PerformCalendarPermissionGrant();
        // Saves only while the fragment is still attached, because the grant can arrive after it
        // has left.
        if (getContext() != null)
            saveNativeCalendar();
    }

    /**
     * The subject fills {APP_NAME}. The body joins the title, the date text, the short description
     * and the share message, which fills {ORG_NAME} and {URL}, with blank lines between them.
     * Parts without a value are skipped, so a title plus date gives "Title\n\nMar 05".
     */
    public void share() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        String shareTitle = getMessage(getContext(), "ShareAppsubject");
        shareTitle = shareTitle.replace("{APP_NAME}", getResourceString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        String strEvent = Event.TITLE;
        if (CommonFunctions.HasValue(strDateTime))
            strEvent+= "\n\n"+strDateTime;
        if (CommonFunctions.HasValue(Event.SHORT_DESCRIPTION))
            strEvent+= "\n\n"+Event.SHORT_DESCRIPTION;
        String shareMessage = getMessage(getContext(), "ShareAppMessage");
        shareMessage = shareMessage.replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(shareMessage))
            strEvent+="\n\n"+shareMessage;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, strEvent);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Completed polls show grey text, the unselected icon and a grey card. Open polls show the
     * evaluation label, the calendar icon and a white card.
     */
    private void updatePollTxt(boolean hasCompleted) {

        TextView tvEventEval = getView().findViewById(R.id.txtEventPoll);
        ImageView img_EventPoll = getView().findViewById(R.id.img_EventPoll);
        if (hasCompleted) {
            tvEventEval.setText(getMessage(getContext(), "APP_Eval_Comp"));
            tvEventEval.setTextColor(getResources().getColor(R.color.light_gray_text));
            img_EventPoll.setImageDrawable(GetDrawable(R.drawable.ic_reg_unselected));
            card_EventPoll.setBackgroundColor(getResources().getColor(R.color.grey_bottom_actions));
        } else {
            tvEventEval.setText(getMessage(getContext(), "APP_Event_Eval"));
            img_EventPoll.setImageDrawable(GetDrawable(R.drawable.ic_calendar_icon));
            card_EventPoll.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Response is filled by the web service call. Error code "0" opens Feedback for the survey id,
     * and the result comes back under Constants.Feedback. Any other code shows the localized error
     * message. SPAPP_POLL_VALID_ERR also marks the poll completed in the view and in the local
     * table.
     */
    RunnableResponse runValidation = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                String errorCode = CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE");
                String errorMSG = CommonFunctions.GetFieldFromXML(Response, "ERROR_MSG");
                if (errorCode.equals("0")) {
                    String strId = "";
                    if (Event != null) {
                        strId = String.valueOf(Event.POLL_SURVEY_ID);
                    }
                    Intent intent = new Intent(getContext(), Feedback.class);
                    intent.putExtra("SurveyID", strId);
                    intent.putExtra("SessionCode", "");
                    intent.putExtra("IS_Poll", true);
                    intent.putExtra("header", getMessage(getContext(), "APP_Event_Eval"));
                    startActivityForResult(intent, Constants.Feedback);
                } else {
                    String strMsg = getMessage(getContext(), errorMSG);
                    ShowAlert(strMsg);

                    if (errorMSG.equalsIgnoreCase("SPAPP_POLL_VALID_ERR")) {
                        updatePollTxt(true);
                        updatePollStatus();
                    }
                }
            }
        }
    };

    /**
     * Adds a POLL_COMPLETED column to the local event table if it is missing, then sets it to 1
     * for this meeting, so the next getEventInfo reports the poll as done.
     */
    private void updatePollStatus() {

        NewEventInfoParser parser = new NewEventInfoParser(getContext());
        String fieldname = "POLL_COMPLETED";
        boolean flag = parser.field_exists(parser.tblTable, fieldname);
        if (!flag) {
            parser.addColumn(fieldname);
        }
        parser.updatePollStatus(1, Event.MEETING_CODE);
        parser.close();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a submitted evaluation, the poll is marked done in the view and the table, then
        // EventBind reloads from the updated table. After payment, or after login or logout, the
        // event is refetched through GetInfo.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.Feedback) {
            updatePollTxt(true);
            updatePollStatus();
            EventBind();

        } else if (resultCode == Activity.RESULT_OK && requestCode == Constants.REG_PAYMENT_REQUEST) {
            AppSharedPref.putBoolean(AppSharedPref.REG_PAYMENT_DONE, true);
            GetInfo(getContext(), true);

        } else if ((requestCode == Constants.Login || requestCode == Constants.Logout) && resultCode == Activity.RESULT_OK) {
            GetInfo(getContext(), true);
        }
    }

    /**
     * Draws a 5dp rounded background in the event brand color when enabled, or in grey when
     * disabled, and enables or disables the view to match. setBackground exists only from API 16,
     * hence the version branch.
     */
    private void SetBackground(boolean show, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(show ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(gd);
        } else {
            v.setBackgroundDrawable(gd);
        }
        v.setEnabled(show);
    }

    /**
     * runCartUpdate.object holds the status set by updateUserCart before the request. A "success"
     * message for "SAVE_ORDER" deletes the local order and starts registration, while "MANAGE"
     * does nothing more. Any other message is localized and shown as an alert.
     */
    private RunnableResponse runCartUpdate = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String strMsg = CommonFunctions.GetFieldFromXML(Response,
                        "ERROR_MESSAGE");

                if (strMsg.equalsIgnoreCase("success")) {
                    if (!runCartUpdate.object.toString().equalsIgnoreCase("MANAGE")) {
                        if (runCartUpdate.object.toString().equalsIgnoreCase("SAVE_ORDER")) {
                            CreateOrderDB ordersDB = new CreateOrderDB(getContext());
                            ordersDB.DeleteOrder();
                            ordersDB.close();

                            startRegistrationAct();
                        }
                    }
                } else {
                    strMsg = getMessage(getContext(), strMsg);
                    ShowAlert(strMsg);
                }
            }
        }
    };

    /**
     * Does nothing when the network is unreachable. The status is stored on the callback before
     * the request starts, because runCartUpdate reads it when the reply arrives.
     */
    private void updateUserCart(String strOrderList, String OrderStatus) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            runCartUpdate.object = OrderStatus;
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl+"/InsertUpdateRecord", "", runCartUpdate, WSResponce.METHOD_POST);
            String strBody = CommonFunctions.getRequestBody(getString(R.string.GetUserCart), "", "", strOrderList);
            request.AddParameters("request body", strBody);
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            responce.AddRequest(request);
            responce.Start();
        }
    }

    /**
     * Clears the session price and cart tables so that registration starts empty, logs the
     * registration view, and opens RegistrationActivity for REG_PAYMENT_REQUEST, which
     * onActivityResult handles.
     */
    private void startRegistrationAct() {

        UserSessionPriceDB ordDB = new UserSessionPriceDB(getContext());
        ordDB.DeleteAll();
        ordDB.close();

        UserCartDB ucdb = new UserCartDB(getContext());
        ucdb.DeleteAll();
        ordDB.close();
        trackView("Event-Registration - " + GetEventCode());
        Intent registerAct = new Intent(getContext(), RegistrationActivity.class);
        registerAct.putExtra("MEETING_CODE", Event.MEETING_CODE);
        startActivityForResult(registerAct, Constants.REG_PAYMENT_REQUEST);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinding after a rotation recomputes imageHeight, because the Handler chooses its
        // formula from the current orientation.
        super.onConfigurationChanged(newConfig);
        EventBind();
    }


    /**
     * Adds a row for each of phone, email and website that has a value. The container and divider
     * are shown only when at least one row was added.
     */
    protected void showContactInfo() {
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), Event.PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), Event.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_WEBSITE"), Event.WEBSITE);
        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            View divider = getView().findViewById(R.id.divider_contact_info);
            divider.setVisibility(View.VISIBLE);
        }
    }

    protected void addContactInfoIfValue(ViewGroup group, String strHeading, String strValue) {
        if (CommonFunctions.HasValue(strValue))
            group.addView(getContactInfoTextView(strHeading, strValue));
    }

    /**
     * The icon and action are chosen by comparing the heading with the same localized labels that
     * showContactInfo passes, so the two must stay in step. A phone tap dials the number with
     * spaces removed; a long press opens the call dialog.
     */
    protected View getContactInfoTextView(String strHeading, String strValue) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = view.findViewById(R.id.imgItem);
        TextView txtContactInfo = view.findViewById(R.id.txtText);
        txtContactInfo.setTag("donotchangefont");
        txtContactInfo.setTextColor(Constants.Eventbrandcolor);

        if (strHeading.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtContactInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phno = removeSpaces(Event.PHONE);
                    call(phno);
                }
            });
            txtContactInfo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    String mOrg = getOrg("ORG_NAME_MASTER");
                    String mAddress = "";
                    mAddress = CommonFunctions.FormatAddress(Event.ADDRESS_1, Event.ADDRESS_2, Event.CITY, Event.STATE_PROVINCE, Event.ZIP, Event.COUNTRY);

                    showCallDialog(mOrg, Event.TITLE, Event.PHONE, mAddress, Event.EMAIL);
                    return false;
                }
            });
        }
        if (strHeading.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txtContactInfo.setOnClickListener(MakeEmail);
        }
        if (strHeading.equals(getMessage(getContext(), "APP_WEBSITE"))) {
            imgItem.setImageResource(R.drawable.ic_web);
            txtContactInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openURLInWebView(((TextView) v).getText().toString());
                }
            });
        }
        txtContactInfo.setText(strValue);
        return view;
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "EVENT INFO", Event.MEETING_CODE, "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "",  "",Header);
        analyticsDB.close();
    }

    @Override
    public void performOncreate() {

    }
}
