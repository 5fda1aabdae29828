/*
 * Shows one news-feed post in full and lets the member like, bookmark, share and comment on it.
 * onCreateView reads the post, header title and module from the arguments, wires the views and
 * calls showData. showData fills the header card and then calls getCommentsData, whose reply goes
 * to startDrawing, which sorts the rows into the post body, attachments and comments. Like,
 * bookmark and comment actions send InsertUpdateRecord requests; their RunnableResponse handlers
 * either flip local state or refetch the post through getNewsFeedPosts and runNewsFeed, and every
 * path ends back in showData. The shared feedInfo and feedComments fields hold the current state,
 * and performBack writes feedInfo to NewsFeedDB.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsFeedDetailFragment extends BaseEventDetailFragment {

    private static final String TAG = NewsFeedDetailFragment.class.getSimpleName();
    /**
     * The post being shown. runNewsFeed replaces it after a refetch, runBookmark and showComments
     * change it in place, and performBack saves it. Most click handlers read it without a null
     * check, so the "feed_detail" argument must supply it before any control is tapped.
     */
    public NewsFeedInfo feedInfo;
    protected MaterialCardView card_event_link;
    public ImageView imgContent, imgProfile, img_views;
    public ImageView imgLike, imgComment, imgVideo;
    public TextView txtUserName, txtTitle, txtDuration, txt_event_link;
    public TextView txtLikeCount, txtViewCount, txtCommentCount, txtShortDesc;
    public LinearLayout ll_comment, llLike, llBookmark, llCommentContent, llAttachments;
    public ImageView btnPost;
    public ImageView imgBookmark, img_event_link, img_event_link_open, img_share;
    protected EditText etComment;
    public FlexboxLayout tagViewBox;
    protected WebView wvDescription;
    protected CustomTextInputLayout til_comment;
    protected View divider_comment_post, divider_bottom, divider_content;
    protected RelativeLayout ll_like_comment;
    /**
     * Read once in onCreate. Its NEWS_ALLOW_LIKE, NEWS_ALLOW_COMMENT, NEWS_ALLOW_BOOKMARK and
     * NEWS_ALLOW_SHARE flags decide which controls onCreateView shows, and whether showComments
     * and addCommentView build comment rows and like buttons.
     */
    protected OrganizationInfo organizationInfo;
    /**
     * Header text from the "TITLE" argument. When it has no value, onCreateView uses the localized
     * "APP_Feed_Detail" message instead.
     */
    protected String TITLE;


    /**
     * Stores the post, the keyboard flag and the header title in this instance's arguments and
     * returns the same instance, so a caller creates the fragment and chains this call onto it.
     * The keys must match the ones onCreateView reads back: "feed_detail", "showKeyboard" and
     * "TITLE".
     */
    public NewsFeedDetailFragment newInstance(NewsFeedInfo feedInfo, boolean showKeyboard, String title) {

        Bundle args = new Bundle();
        args.putSerializable("feed_detail", feedInfo);
        args.putBoolean("showKeyboard", showKeyboard);
        args.putString("TITLE", title);
        setArguments(args);
        return this;
    }

    /**
     * Works like the other overload but also stores "MODULE". onCreateView copies that value into
     * the MODULE field, which selects the NewsFeedDB used in performBack and goes into the request
     * that getNewsFeedPosts builds. Without this overload MODULE stays an empty string.
     */
    public NewsFeedDetailFragment newInstance(NewsFeedInfo feedInfo, boolean showKeyboard, String title, String MODULE) {

        Bundle args = new Bundle();
        args.putSerializable("feed_detail", feedInfo);
        args.putBoolean("showKeyboard", showKeyboard);
        args.putString("TITLE", title);
        args.putString("MODULE", MODULE);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The organization is read here, before onCreateView, because the view setup checks its
        // flags straight away.
        organizationInfo = getCurrentOrganisazion();
    }

    /**
     * Glide request manager bound to the host context in onCreateView. showData and addCommentView
     * load the chapter logo, the post picture and commenter avatars through it.
     */
    protected RequestManager imageLoader;
    /**
     * When true, startDrawing calls showKeyboard() after the comments arrive so the comment box
     * gets focus. showKeyboard() clears the flag, so this happens at most once per fragment.
     */
    protected boolean showKeyboard = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_news_feed_detail, null);
        // Resize mode makes the window shrink when the soft keyboard opens, so the comment input
        // at the bottom stays above the keyboard.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        // Records the screen view under the selected menu name plus " Details", turns off the ads
        // flag, and registers for the keyboard callbacks handled by onShowKeyboard and
        // onHideKeyboard below.
        trackView(AppSharedPref.getSelectedMenu() + " Details");
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        getHomeInstance().attachKeyboardListeners();
        getHomeInstance().hideBottomNavigation();

        // On tablets is5050View is cleared, HomeScreen's detail pane is hidden and the list pane
        // is shown, with its width reset, while this fragment is on screen.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        // Clears any color filter on the drawable that GetDrawable returns for the profile icon,
        // so later uses of that icon draw without a tint.
        GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        imageLoader = Glide.with(getContext());

        // Arguments are read before updateAnalytics and setHeader run, because both use feedInfo
        // and TITLE. Every key is optional; a missing key leaves the field default: feedInfo null,
        // showKeyboard false, TITLE unset, MODULE empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("feed_detail"))
                feedInfo = (NewsFeedInfo) bundle.getSerializable("feed_detail");
            if (bundle.containsKey("showKeyboard"))
                showKeyboard = bundle.getBoolean("showKeyboard");
            if (bundle.containsKey("TITLE")) {
                TITLE = bundle.getString("TITLE");
            }
            if (bundle.containsKey("MODULE")) {
                MODULE = bundle.getString("MODULE");
            }
        }
        updateAnalytics();
        changeFontSize(getContext());
        if (CommonFunctions.HasValue(TITLE)) {
            setHeader(TITLE);
        } else {
            setHeader(getMessage(getContext(), "APP_Feed_Detail"));
        }
        // Both messages are cached because showData runs again after every like, bookmark and
        // refetch. An APP_NewsOnlyDate value of "1" switches the post time to the date-only form.
        APP_Go_To_Events = getMessage(getContext(), "APP_Go_To_Events");
        APP_NewsOnlyDate = getMessage(MainDB.context, "APP_NewsOnlyDate");
        txtUserName = view.findViewById(R.id.txt_feed_org);
        txtUserName.setTag("donotchangefont");
        // Tapping the chapter name passes the chapter code and name, which showData stores as view
        // tags, to showUserProfile. A missing tag becomes an empty string.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String UserCode = "";
                String UserName = "";
                if (v.getTag(R.id.UserId) != null) {
                    UserCode = v.getTag(R.id.UserId).toString();
                }
                if (v.getTag(R.id.UserName) != null) {
                    UserName = v.getTag(R.id.UserName).toString();
                }
                showUserProfile(UserCode, UserName);
            }
        });
        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");
        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");
        card_event_link = view.findViewById(R.id.card_event_link);
        // A LINK_URL starting with "http" opens in the in-app web view. Any other value is treated
        // as an event key and passed to getEventInfoFromServer, after the current menu is recorded
        // in Constants.selected_source. showData shows this card only when LINK_URL has a value.
        card_event_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    openURLInWebView(feedInfo.getLINK_URL(), "");
                } else {
                    Constants.selected_source = AppSharedPref.getSelectedMenu();
                    getHomeInstance().getEventInfoFromServer(feedInfo.getLINK_URL(), false, true);
                }
            }
        });
        img_event_link = view.findViewById(R.id.img_event_link);
        img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link));
        img_event_link_open = view.findViewById(R.id.img_event_link_open);
        img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, brandcolor));
        txt_event_link = view.findViewById(R.id.txt_event_link);
        txt_event_link.setTag("donotchangefont");
        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtViewCount = view.findViewById(R.id.txt_view_count);
        txtViewCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        txtShortDesc = view.findViewById(R.id.txt_short_desc);
        txtShortDesc.setTag("donotchangefont");
        wvDescription = view.findViewById(R.id.wvDescription);
        // JavaScript is enabled because showComments loads the post body into this view as HTML.
        wvDescription.getSettings().setJavaScriptEnabled(true);
        llCommentContent = view.findViewById(R.id.ll_comment_content);
        llLike = view.findViewById(R.id.ll_like);
        llLike.setOnClickListener(clickListener);
        // Each action control is shown only when its organization flag allows it. The same
        // NEWS_ALLOW_LIKE flag also hides the like button on every comment row built by
        // addCommentView.
        if (organizationInfo.NEWS_ALLOW_LIKE)
            llLike.setVisibility(View.VISIBLE);
        else
            llLike.setVisibility(View.GONE);

        ll_comment = view.findViewById(R.id.ll_comment);
        if (organizationInfo.NEWS_ALLOW_COMMENT)
            ll_comment.setVisibility(View.VISIBLE);
        else
            ll_comment.setVisibility(View.GONE);

        llAttachments = view.findViewById(R.id.llAttachments);
        imgProfile = view.findViewById(R.id.img_profile);
        // Same behaviour as the chapter-name tap: the chapter code and name tags that showData
        // stored go to showUserProfile.
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UserCode = "";
                String UserName = "";
                if (v.getTag(R.id.UserId) != null) {
                    UserCode = v.getTag(R.id.UserId).toString();
                }
                if (v.getTag(R.id.UserName) != null) {
                    UserName = v.getTag(R.id.UserName).toString();
                }
                showUserProfile(UserCode, UserName);
            }
        });
        img_views = view.findViewById(R.id.img_views);
        imgLike = view.findViewById(R.id.img_like);
        imgBookmark = view.findViewById(R.id.img_bookmark);
        imgBookmark.setOnClickListener(clickListener);
        if (organizationInfo.NEWS_ALLOW_BOOKMARK)
            imgBookmark.setVisibility(View.VISIBLE);
        else
            imgBookmark.setVisibility(View.GONE);

        img_share = view.findViewById(R.id.img_share);
        img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
        img_share.setOnClickListener(clickListener);
        if (organizationInfo.NEWS_ALLOW_SHARE)
            img_share.setVisibility(View.VISIBLE);
        else
            img_share.setVisibility(View.GONE);

        imgComment = view.findViewById(R.id.img_comment);
        imgContent = view.findViewById(R.id.img_content);
        imgVideo = view.findViewById(R.id.imgVideo);
        // The play overlay starts VideoStreamingActivity with the attachment URL. showData makes
        // it visible only when ATTACHMENT_TYPE is "VIDEO"; imgContent then shows the thumbnail,
        // not the video.
        imgVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), VideoStreamingActivity.class);
                intent.putExtra("video_url", feedInfo.getATTACHEMNT());
                startActivity(intent);
            }
        });
        tagViewBox = view.findViewById(R.id.tag_view_box);
        // Wrapping lets the tag chips flow onto further lines. showData adds at most three chips.
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        til_comment = view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        divider_comment_post = view.findViewById(R.id.divider_comment_post);
        divider_bottom = view.findViewById(R.id.divider_bottom);
        divider_content = view.findViewById(R.id.divider_content);
        ll_like_comment = view.findViewById(R.id.ll_like_comment);
        // When none of the four actions is allowed, the whole action bar and both dividers are
        // hidden so no empty row is left. Otherwise all three are shown and the individual
        // controls have already been filtered above.
        if (!organizationInfo.NEWS_ALLOW_COMMENT && !organizationInfo.NEWS_ALLOW_LIKE && !organizationInfo.NEWS_ALLOW_BOOKMARK && !organizationInfo.NEWS_ALLOW_SHARE) {
            divider_bottom.setVisibility(View.GONE);
            ll_like_comment.setVisibility(View.GONE);
            divider_content.setVisibility(View.GONE);
        } else {
            divider_bottom.setVisibility(View.VISIBLE);
            divider_content.setVisibility(View.VISIBLE);
            ll_like_comment.setVisibility(View.VISIBLE);
        }
        etComment = view.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Share_Comment"));
        // When a guest (no user ID) focuses the comment box, the login screen starts at once,
        // before anything can be typed.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!CommonFunctions.HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    }
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // For a guest, any non-blank text is wiped and login is started again; the nested call
            // that setText("") causes sees empty text and does nothing. For a signed-in user the
            // send icon is tinted in the brand color only while the trimmed text is non-empty.
            // btnPost is found after this listener is attached, and the listener reads it only on
            // later edits.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!CommonFunctions.HasValue(GetUserID())) {
                    if (s.toString().trim().length() > 0) {
                        etComment.setText("");
                        startLoginActivityForResult();
                    }
                } else {
                    if (s.toString().trim().length() > 0) {
                        btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_comment, brandcolor));
                    } else {
                        btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_comment));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnPost = view.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(clickListener);
        // With comments disabled, the input field, its divider and the send button are hidden by
        // hideCommentPost.
        if (!organizationInfo.NEWS_ALLOW_COMMENT) {
            hideCommentPost();
        }
        // Runs last because showData writes to every view found above. It draws the post from the
        // arguments and starts the comment request.
        showData();
        return view;
    }

    @Override
    public void updateAnalytics() {

        String PostTitle = "";
        if (feedInfo != null)
            PostTitle = feedInfo.getTITLE();

        String POST_CODE = "";
        if (feedInfo != null)
            POST_CODE = feedInfo.getPOST_ID();

        //Updating the Analytics for NewsFeed
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(),
                "",
                "",
                "",
                "CLICK",
                POST_CODE,
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "",
                AppSharedPref.getSelectedMenu(),
                "",
                PostTitle,
                "NEWS DETAIL");
        analyticsDB.close();
    }

    /**
     * Hides the comment input, its divider and the send button together. It is used when the
     * organization does not allow comments.
     */
    protected void hideCommentPost() {

        divider_comment_post.setVisibility(View.GONE);
        btnPost.setVisibility(View.GONE);
        til_comment.setVisibility(View.GONE);
    }

    /**
     * One listener serves the send button, the post's like area, the bookmark icon and the share
     * icon, told apart by view identity. Send acts only on non-blank text and hides the keyboard
     * before the request. Like and bookmark send the opposite of the current state: "0" to remove
     * a set value, "1" to set it.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnPost) {
                if (CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    postComment();
                }
            } else if (view == llLike) {
                if (feedInfo.isIS_LIKED()) {
                    postLike("0", feedInfo.getPOST_ID());
                } else {
                    postLike("1", feedInfo.getPOST_ID());
                }

            } else if (view == imgBookmark) {
                if (feedInfo.isIS_BOOKMARKED()) {
                    postBookmark("0", feedInfo.getPOST_ID());
                } else {
                    postBookmark("1", feedInfo.getPOST_ID());
                }
            } else if (view == img_share) {
                // The share text is built in order. Title T, short description D and a link L that
                // starts with "http" give "T\n\nD\n\nL", then a newline and the "ShareAppMessage"
                // text with {ORG_NAME} and {URL} filled from organization settings. A link that is
                // an event key is left out, and the app message is skipped when it has no value.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, feedInfo.getTITLE());

                String message = feedInfo.getTITLE();
                if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                    message += "\n\n" + feedInfo.getSHORT_DESCRIPTION();
                }
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                    if (feedInfo.getLINK_URL().startsWith("http"))
                        message += "\n\n" + feedInfo.getLINK_URL();
                }
                String additional_message = (getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER")).replace("{URL}", getOrg("APP_SHARE_URL")));
                message = (CommonFunctions.HasValue(additional_message)) ? (message + "\n" + additional_message) : message;
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                sharingIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        }
    };
    /**
     * Handles replies to postComment and postReply. On success it empties the cached comment list
     * and the input box, then refetches the whole post. The new comment and the updated counts
     * then arrive through runNewsFeed, showData and getCommentsData. Any other ERROR_MESSAGE shows
     * the comment-failed alert, and an empty response is ignored.
     */
    private RunnableResponse run = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String errorRes = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorRes.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null)
                        etComment.setText("");
                    getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                }
            }
        }
    };
    /**
     * ID of the post or comment sent in the latest postLike call. runLike compares it with the
     * main post to choose how to refresh, then clears it.
     */
    private String LIKE_POST_ID;
    /**
     * On success, if the liked ID is the main post, the post is refetched so its like state and
     * count come from the server. If a comment was liked, showData redraws and reloads the comment
     * list with the new like state. A failed reply changes nothing on screen, and LIKE_POST_ID is
     * cleared in every case, including an empty response.
     */
    private RunnableResponse runLike = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String errorRes = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorRes.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null)
                        etComment.setText("");
                    if (feedInfo.getPOST_ID().equalsIgnoreCase(LIKE_POST_ID)) {
                        getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                    } else {
                        showData();
                    }
                }
            }
            LIKE_POST_ID = null;
        }
    };
    protected String APP_Go_To_Events, APP_NewsOnlyDate;
    /**
     * Module from the "MODULE" argument. It is passed to getNewsFeedPostParam and to NewsFeedDB,
     * and stays empty when not supplied.
     */
    String MODULE = "";
    /**
     * Parses a GetNewsFeedPosts reply. A reply that contains "ERROR_MESSAGE" anywhere, or that
     * parses to an empty list, leaves the current post untouched. Otherwise the first post
     * replaces feedInfo and showData redraws the screen.
     */
    private RunnableResponse runNewsFeed = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    NewsFeedPostParser feedPostParser = new NewsFeedPostParser(Response);
                    ArrayList<NewsFeedInfo> aList = (ArrayList<NewsFeedInfo>) feedPostParser.GetList();
                    if (aList != null && aList.size() > 0) {
                        feedInfo = aList.get(0);
                        showData();
                    }
                }
            }
        }
    };

    /**
     * Redraws the header card from feedInfo and ends by requesting comments, so every redraw also
     * reloads comments and attachments. It does nothing while feedInfo is null. It runs on open
     * and after each like, bookmark and refetch.
     */
    protected void showData() {

        if (feedInfo != null) {

            txtUserName.setText(feedInfo.getCHAPTER_NAME());
            txtUserName.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            txtUserName.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
            // A link starting with "http" is shown underlined in the link color with the link icon
            // and no open arrow. Any other value is shown as the "go to events" label, with the
            // event icon and the open arrow tinted in the brand color.
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                card_event_link.setVisibility(View.VISIBLE);
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    img_event_link_open.setVisibility(View.GONE);
                    img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link));
                    txt_event_link.setTextColor(getContext().getResources().getColor(R.color.link_color));
                    txt_event_link.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_event_link.setText(feedInfo.getLINK_URL());
                } else {
                    txt_event_link.setTextColor(getResources().getColor(R.color.link_color));
                    img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, brandcolor));
                    img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, brandcolor));
                    img_event_link_open.setVisibility(View.VISIBLE);
                    txt_event_link.setText(APP_Go_To_Events);
                }
            } else {
                card_event_link.setVisibility(View.GONE);
            }
            // CREATED_ON is parsed with the same pattern the analytics row uses. When
            // APP_NewsOnlyDate is "1" the date-only form is shown; otherwise the overridable
            // getReadableDate is used.
            Date createdOn = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
            Date currentDate = new Date();
            String timeDiff = "";
            if (CommonFunctions.HasValue(APP_NewsOnlyDate) && APP_NewsOnlyDate.equalsIgnoreCase("1"))
                timeDiff = CommonFunctions.getReadableDateWOTime(createdOn, currentDate);
            else
                timeDiff = getReadableDate(createdOn, currentDate);
            txtDuration.setText(timeDiff);
            // Tags are comma-separated and the chips are rebuilt on every redraw. For "a,b,c,d,e",
            // chips a and b are shown, the third reads "+3" followed by the "App_more_tags"
            // message, and the loop stops. Tapping that chip opens all five tags. With exactly
            // three tags, the third chip reads "+1" instead of the tag; with one or two, every tag
            // is shown.
            tagViewBox.removeAllViews();
            if (CommonFunctions.HasValue(feedInfo.getTAGS())) {
                String[] tagsList = feedInfo.getTAGS().split(",");
                if (tagsList != null && tagsList.length > 0) {
                    tagViewBox.setVisibility(View.VISIBLE);
                    for (int i = 0; i < tagsList.length; i++) {
                        String item = tagsList[i];
                        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tag_view_event, null, false);
                        MaterialCardView cardView = tagView.findViewById(R.id.card_view);
                        tagView.setTag(item);
                        TextViewPlus txtTag = tagView.findViewById(R.id.txtTag);
                        txtTag.setTag("donotchangefont");
                        txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                        txtTag.setText(item);
                        // Every chip's card keeps the full tag string under R.id.selected, so the
                        // "more" chip can pass it to the dialog.
                        cardView.setTag(R.id.selected, feedInfo.getTAGS());
                        tagViewBox.addView(tagView);
                        if (i > 1) {
                            txtTag.setText("+" + (tagsList.length - 2) + " " + getMessage(getContext(), "App_more_tags"));
                            txtTag.setCustomFont(getContext(), getContext().getString(R.string.regular));
                            cardView.setTag("more_tag");
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the chip tagged "more_tag" reacts. It opens
                                    // EventTagsDialog with the full list and "more_tag" as the
                                    // selected value, and tapping a tag inside only dismisses the
                                    // dialog.
                                    String selected = v.getTag().toString();
                                    AndroidLog.e("", "selected tag: " + selected);
                                    if (selected.equalsIgnoreCase("more_tag")) {
                                        String tags = v.getTag(R.id.selected).toString();
                                        EventTagsDialog eventTagsDialog = new EventTagsDialog();
                                        eventTagsDialog.showTags(getContext(), getMessage(getContext(), "APP_All_Tags"), tags, selected, brandcolor, new EventTagsDialog.AlertTagClickListener() {
                                            @Override
                                            public void onTagClick(Dialog dialog, String tagName, String tags) {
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
            }

            txtTitle.setText(feedInfo.getTITLE());
            txtShortDesc.setVisibility(View.GONE);
            txtLikeCount.setVisibility(View.VISIBLE);
            txtViewCount.setVisibility(View.VISIBLE);
            txtCommentCount.setVisibility(View.VISIBLE);

            // Label example: 0 likes shows only the "APP_Like" word, 1 like shows "1 " plus
            // "APP_Like", and 7 likes show "7 " plus "APP_Likes". The comment label below follows
            // the same rule with APP_Comment and APP_Comments.
            String content = getMessage(getContext(), "APP_Like");
            if (feedInfo.getTOTAL_LIKES() == 1) {
                content = feedInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
            } else if (feedInfo.getTOTAL_LIKES() > 1) {
                content = feedInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
            }
            txtLikeCount.setText(content);

            // The view count is shortened with at most one fraction digit: 2,500,000 gives "2.5m",
            // 45,300 gives "45.3k" and 950 stays "950". The million branch is checked first so
            // large counts never show in thousands.
            DecimalFormat decim = new DecimalFormat("#.#");
            decim.setMaximumFractionDigits(1);
            if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000000) > 1) {
                String views = decim.format((float) feedInfo.getTOTAL_VIEWS() / 1000000) + "m";
                txtViewCount.setText(views);
            } else if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000) > 1) {
                String views = decim.format((float) feedInfo.getTOTAL_VIEWS() / 1000) + "k";
                txtViewCount.setText(views);
            } else {
                txtViewCount.setText(String.valueOf(feedInfo.getTOTAL_VIEWS()));
            }

            content = getMessage(getContext(), "APP_Comment");
            if (feedInfo.getTOTAL_COMMENTS() == 1) {
                content = feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comment");
            } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
                content = feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comments");
            }
            txtCommentCount.setText(content);

            // The set icons are tinted in the brand color through mutated drawables, so the tint
            // stays on this view and does not reach other users of the same resource.
            if (feedInfo.isIS_LIKED()) {
                imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, brandcolor));
            } else {
                imgLike.setImageResource(R.drawable.ic_like_forum);
            }
            if (feedInfo.isIS_BOOKMARKED()) {
                imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
            } else {
                imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);
            }
            // The profile image carries the same chapter tags as the name. Without a logo,
            // showRandomBg draws a background chosen from the chapter name's first letter.
            imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                imageLoader.load(feedInfo.getCHAPTER_LOGO()).into(imgProfile);
            } else {
                showRandomBg(imgProfile, feedInfo.getCHAPTER_NAME());
            }

            // When ATTACHMENT_SIZE is given as "width|height", the image height is set before
            // loading from that ratio at the screen width minus 20, so the layout does not jump
            // when the picture arrives. For example, "1200|800" sets calculateImageHeight(1200,
            // 800, screenWidth - 20). Videos show their thumbnail and the play overlay; other
            // attachments load the file itself.
            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                imgContent.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                    String[] sizeparts = feedInfo.getATTACHMENT_SIZE().split("\\|");
                    int source_width = Integer.parseInt(sizeparts[0]);
                    int source_height = Integer.parseInt(sizeparts[1]);
                    ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                    mlp.height = CommonFunctions.calculateImageHeight(source_width, source_height, CommonFunctions.getScreenWidth((HomeScreen) getContext()) - 20);
                    imgContent.setLayoutParams(mlp);
                }
                String NEWS_PICTURE = "";
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE())
                        && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                    NEWS_PICTURE = feedInfo.getIMAGE_THUMBNAIL_PATH();
                    imgVideo.setVisibility(View.VISIBLE);
                } else {
                    NEWS_PICTURE = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.GONE);
                }
                // onResourceReady returns true, which tells Glide not to set the drawable itself;
                // the listener sets a bitmap with 10dp rounded corners instead. When no size was
                // given, it sets the height to 200dp for landscape images and 400dp for portrait
                // or square ones. onLoadFailed returns false, so Glide applies its normal failure
                // handling from the request options.
                imageLoader.load(NEWS_PICTURE).apply(CommonFunctions.getGlideRequestOptions(getContext()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                ImageView view = ((DrawableImageViewTarget) target).getView();
                                Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                    int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext()) - 0;
                                    view.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, getContext())));
                                } else {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                                    if (width > height) {
                                        params.height = CommonFunctions.convertDpToPixel(200, getContext());
                                    } else {
                                        params.height = CommonFunctions.convertDpToPixel(400, getContext());
                                    }
                                    view.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, getContext())));
                                    view.setLayoutParams(params);
                                }

                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imgContent);
            } else {
                imgContent.setVisibility(View.GONE);
            }
            // Comments are requested last, after the card is drawn, and the reply is handled by
            // startDrawing.
            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    /**
     * Fetches a single post with the filter "POST_ID=<id>", asking for the first page of up to 20
     * rows. The chapter code is blanked unless CommonFunctions.HasDoubleValue accepts it, and
     * MODULE goes into the post parameters. The reply goes to runNewsFeed.
     */
    private void getNewsFeedPosts(String POST_ID, String CHAPTER_CODE) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runNewsFeed, WSResponce.METHOD_POST);

        String extraFilter = "POST_ID=" + POST_ID;

        if (!CommonFunctions.HasDoubleValue(CHAPTER_CODE))
            CHAPTER_CODE = "";

        WSResponce responce = new WSResponce(getContext());
        String newsFeedPostParam = CommonFunctions.getNewsFeedPostParam(CHAPTER_CODE, "", MODULE);
        String ContentJSON = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), extraFilter, newsFeedPostParam, "1", "20");
        request.AddParameters("request body", ContentJSON);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Sends the box text as a COMMENT whose main and parent IDs are both the shown post. A guest
     * is sent to login instead. clickListener has already checked that the trimmed text is
     * non-empty. The reply goes to run.
     */
    private void postComment() {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);

            String content = etComment.getText().toString();

            String api_param = CommonFunctions.getFeedCommentParam("", feedInfo.getPOST_ID(), feedInfo.getPOST_ID(), "", content, "", "", "", GetUserID(), "COMMENT");

            String ContentJSON = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails), "", "", api_param);
            request.AddParameters("request body", ContentJSON);

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Chooses the parent so that replies stay one level under a comment. Replying to a COMMENT
     * makes that comment the parent; replying to a reply reuses that reply's own parent. For
     * comment C with reply R, replying to R sends C as the parent. The main post ID comes from the
     * comment, and the reply is handled by run.
     */
    private void postReply(FeedCommentInfo commentInfo, String CAPTION) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            String TYPE = "REPLY";
            String PARENT_POST_ID = commentInfo.getPARENT_POST_ID();
            if (commentInfo.getPOST_TYPE().equalsIgnoreCase("COMMENT")) {
                PARENT_POST_ID = commentInfo.getPOST_ID();
            } else {
                PARENT_POST_ID = commentInfo.getPARENT_POST_ID();
            }
            String api_param = CommonFunctions.getFeedCommentParam("", commentInfo.getMAIN_POST_ID(), PARENT_POST_ID, "", CAPTION, "", "", "", GetUserID(), TYPE);
            String ContentJSON = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails), "", "", api_param);
            request.AddParameters("request body", ContentJSON);

            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Stores the target ID in LIKE_POST_ID before sending, so runLike knows whether the main post
     * or a comment changed. "1" likes and "0" unlikes; the post and the comment rows both use this
     * method.
     */
    private void postLike(String LIKE_STATUS, String POST_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            LIKE_POST_ID = POST_ID;
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);
            String newFeedLikeParam = CommonFunctions.getNewFeedLikeParam(POST_ID, GetUserID(), LIKE_STATUS);
            String ContentJSON = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike), "", "", newFeedLikeParam);
            request.AddParameters("request body", ContentJSON);
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Uses the same request name as likes but with the bookmark parameter builder; the reply goes
     * to runBookmark. Only the main post can be bookmarked here.
     */
    private void postBookmark(String BOOKMARK_STATUS, String POST_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
            String newFeedBookMarkParam = CommonFunctions.getNewFeedBookMarkParam(POST_ID, GetUserID(), BOOKMARK_STATUS);
            String ContentJSON = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike), "", "", newFeedBookMarkParam);
            request.AddParameters("request body", ContentJSON);
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * On success it flips the local bookmark flag instead of refetching, then redraws through
     * showData, which also reloads comments. Any other ERROR_MESSAGE shows the bookmark-failed
     * alert, and an empty response is ignored.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                String errorRes = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorRes.equalsIgnoreCase("success")) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        feedInfo.setIS_BOOKMARKED(false);
                    } else {
                        feedInfo.setIS_BOOKMARKED(true);
                    }
                    showData();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * One request returns the COMMENT, POST and ATTACHMENT rows for the post, and startDrawing
     * sorts them. It also runs when the fragment returns through BACK, so edits made in the
     * comment detail screen show up here.
     */
    public void getCommentsData(String POST_ID) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String feedCommentPostParam = CommonFunctions.getFeedCommentPostParam(POST_ID);
        String ContentJSON = CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails, getContext()), "POST_TYPE=COMMENT|POST|ATTACHMENT", feedCommentPostParam);
        request.AddParameters("request body", ContentJSON);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Waits one second through a delayed Handler message, then posts to etComment to focus it and
     * show the soft keyboard. The flag is checked inside the handler and cleared there, so several
     * calls queued before the first one fires open the keyboard only once.
     */
    private void showKeyboard() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (showKeyboard) {
                    etComment.post(new Runnable() {
                        @Override
                        public void run() {
                            etComment.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    showKeyboard = false;
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * feedComments holds every row from the latest comment reply, in server order, and
     * getCommentInfo searches it. feedAttachments is rebuilt from it on each showComments call.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    private ArrayList<FeedCommentInfo> feedAttachments;
    private boolean hasFocusReply = false;
    /**
     * Parses the comment reply unless it contains "ERROR_MESSAGE", then clears Response. The
     * pending keyboard request runs even when the reply was empty or an error. Exceptions are
     * logged and not rethrown, so a bad reply leaves the screen as it was.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response)) {
                    if (!Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser feedCommentsParser = new FeedCommentsParser(Response);
                        feedComments = (ArrayList<FeedCommentInfo>) feedCommentsParser.GetList();
                        showComments();
                    }
                }
                Response = "";
                if (showKeyboard)
                    showKeyboard();
            } catch (Exception ex) {
                AndroidLog.e(TAG, "" + ex.getMessage());
            }
        }
    };

    /**
     * A null or empty list leaves the existing rows untouched. Otherwise the comment rows and the
     * attachment list are cleared and each row is sorted: ATTACHMENT goes to the list, POST
     * supplies the comment total and the HTML body, and anything else becomes a comment row if
     * comments are allowed. The comment label is recomputed after the loop because the POST row
     * may have changed the total.
     */
    private void showComments() {

        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            FeedCommentInfo postInfo;
            if (feedComments.size() == 1 && feedComments.get(0).getPOST_TYPE().equalsIgnoreCase("POST")) {
                postInfo = feedComments.get(0);
            }
            if (feedAttachments == null) {
                feedAttachments = new ArrayList<>();
            } else {
                feedAttachments.clear();
            }
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo info = feedComments.get(i);
                if (info.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    feedAttachments.add(info);
                } else if (info.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    feedInfo.setTOTAL_COMMENTS(info.getTOTAL_COMMENTS());
                    // The body is loaded as HTML from getHTMLString, with a null base URL and
                    // about:blank as the history URL. An empty caption leaves the WebView as it
                    // was.
                    wvDescription.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                    if (CommonFunctions.HasValue(info.getCAPTION())) {
                        String data = CommonFunctions.getHTMLString(MosaicApplication.getInstance(), info.getCAPTION());
                        wvDescription.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
                        wvDescription.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (organizationInfo.NEWS_ALLOW_COMMENT) {
                        addCommentView(info, false);
                    }
                }
            }
            String content = getMessage(getContext(), "APP_Comment");
            if (feedInfo.getTOTAL_COMMENTS() == 1) {
                content = feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comment");
            } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
                content = feedInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Comments");
            }
            txtCommentCount.setText(content);
            showAttachments();
        }
    }

    /**
     * Rebuilds the attachment rows from feedAttachments. Each row shows the MESSAGE as an
     * underlined title and an icon picked by FileTypeIcon.getColor from the file extension, and is
     * tagged with the attachment URL. With no attachments the container is emptied and its
     * visibility is left unchanged.
     */
    private void showAttachments() {

        llAttachments.removeAllViews();
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo feedCommentInfo : feedAttachments) {
                View elemView = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);
                TextView txt_attachment_title = elemView.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(feedCommentInfo.getMESSAGE());
                txt_attachment_title.setTag(feedCommentInfo.getATTACHEMNT());
                // The title takes txt_event_link's current paint flags plus underline.
                txt_attachment_title.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                ImageView img_attachment = elemView.findViewById(R.id.img_attachment);
                String file_ext = "";
                if (CommonFunctions.HasValue(feedCommentInfo.getATTACHEMNT())) {
                    file_ext = CommonFunctions.getFileExtension(feedCommentInfo.getATTACHEMNT());
                }
                AndroidLog.i(TAG, feedCommentInfo.getMESSAGE() + " file extension: " + file_ext);
                img_attachment.setImageResource(FileTypeIcon.getColor(file_ext));
                MaterialCardView card_attachment = elemView.findViewById(R.id.card_attachment);
                card_attachment.setTag(feedCommentInfo.getATTACHEMNT());
                card_attachment.setVisibility(View.VISIBLE);
                card_attachment.setCardBackgroundColor(Color.parseColor("#F4F5FA"));
                card_attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap opens the URL stored in the card's tag in the host activity's
                        // web view, so the host must be a BaseActivity.
                        String url = v.getTag().toString();
                        ((BaseActivity) getContext()).openURLInWebView(url, "");
                    }
                });
                llAttachments.addView(elemView);
            }
            llAttachments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one comment row and appends it to llCommentContent in the order it is called. The
     * avatar fallback is a round drawable with the first letter of the name, or "#", colored by
     * MemberInitialColor. It is used as Glide's placeholder and error image, and directly when
     * there is no picture or the picture path ends in "/no-image-person.png".
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo, boolean hasReply) {

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View elemView = inflater.inflate(R.layout.item_comment_feed, null, false);
        ImageView img_profile = elemView.findViewById(R.id.img_profile);
        LinearLayout llCommentMain = elemView.findViewById(R.id.llCommentMain);
        boolean isPOST_COMMENT = feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID());
        String userPicture = feedCommentInfo.getUSER_PICTURE();
        String name = (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME())) ? feedCommentInfo.getUSER_NAME() : "";
        String initial = (CommonFunctions.HasValue(name)) ? name.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        if (CommonFunctions.HasValue(userPicture) && !userPicture.endsWith("/no-image-person.png")) {
            imageLoader.load(userPicture).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(drawable);
        }

        TextView txtContact = (TextView) elemView.findViewById(R.id.txt_feed_user);
        txtContact.setTag("donotchangefont");
        txtContact.setText(feedCommentInfo.getUSER_NAME());

        TextView txtLikeCount = (TextView) elemView.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        String content = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1) {
            content = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (feedCommentInfo.getTOTAL_LIKES() > 1) {
            content = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(content);

        TextView txtCommentCount = (TextView) elemView.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        // Reply label: 0 shows only "APP_Reply", 1 shows "1 " plus "APP_Reply", and 4 shows "4 "
        // plus "APP_Replies".
        content = getMessage(getContext(), "APP_Reply");
        if (feedCommentInfo.getTOTAL_COMMENTS() == 1) {
            content = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
        } else if (feedCommentInfo.getTOTAL_COMMENTS() > 1) {
            content = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
        }
        txtCommentCount.setText(content);

        // Captions containing HTML tags go to a transparent WebView. Other captions go to an
        // HtmlTextView, whose HtmlHttpImageGetter loads any inline images over HTTP.
        if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
            WebView wv_comment = elemView.findViewById(R.id.wv_comment);
            wv_comment.setBackgroundColor(Color.TRANSPARENT);
            wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            wv_comment.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION()), "text/html", "utf-8", "about:blank");
            wv_comment.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tv_comment = elemView.findViewById(R.id.tv_comment);
            tv_comment.setTag("donotchangefont");
            tv_comment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tv_comment));
            tv_comment.setVisibility(View.VISIBLE);
        }
        LinearLayout ll_comment = elemView.findViewById(R.id.ll_comment);
        ll_comment.setTag(feedCommentInfo.getPOST_ID());

        // The comment is looked up by its POST_ID tag at tap time, so the detail screen gets the
        // latest parsed copy together with the main post ID.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String POST_ID = v.getTag().toString();
                FeedCommentInfo selectedComment = getCommentInfo(POST_ID);
                String title = getMessage(getContext(), "APP_Comment_Detail");
                ShowDetailView(new NewsCommentDetailFragment().newInstance(feedInfo.getPOST_ID(), selectedComment, title), title, true);
            }
        });
        TextView txt_user_desig = elemView.findViewById(R.id.txt_user_desig);
        txt_user_desig.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getTITLE())) {
            txt_user_desig.setText(feedCommentInfo.getTITLE());
            txt_user_desig.setVisibility(View.VISIBLE);
        } else {
            txt_user_desig.setVisibility(View.GONE);
        }

        TextView txt_user_company = elemView.findViewById(R.id.txt_user_company);
        txt_user_company.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            txt_user_company.setText(feedCommentInfo.getCOMPANY());
            txt_user_company.setVisibility(View.VISIBLE);
        } else {
            txt_user_company.setVisibility(View.GONE);
        }

        TextView tv_comment_time = (TextView) elemView.findViewById(R.id.tv_comment_time);
        tv_comment_time.setTag("donotchangefont");
        Date createdOn = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        Date currentDate = new Date();
        // Comment times always use getReadableDate; APP_NewsOnlyDate does not apply to them.
        String timeDiff = getReadableDate(createdOn, currentDate);
        tv_comment_time.setText(timeDiff);

        LinearLayout ll_like = elemView.findViewById(R.id.ll_like);
        // Like state is read from the comment as it was when the row was built. After runLike,
        // showData reloads the comments and rebuilds the rows with fresh state.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedCommentInfo.isIS_LIKED()) {
                    postLike("0", feedCommentInfo.getPOST_ID());
                } else {
                    postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });
        if (organizationInfo.NEWS_ALLOW_LIKE)
            ll_like.setVisibility(View.VISIBLE);
        else
            ll_like.setVisibility(View.GONE);
        ImageView imgLike = elemView.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, brandcolor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }
        llCommentContent.addView(elemView);
    }

    /**
     * The resource must decode to a BitmapDrawable. The bitmap is resized to its width minus 4dp
     * and tinted with SRC_IN, so only its opaque pixels take the color.
     */
    private void setImgActions(ImageView imgActions, int resource, int color) {
        Bitmap resizeBitmap = ((BitmapDrawable) getResources().getDrawable(resource)).getBitmap();
        resizeBitmap = CommonFunctions.fullWidthImage(resizeBitmap, resizeBitmap.getWidth() - CommonFunctions.convertDpToPixel(4, getContext()));
        Drawable drawable = new BitmapDrawable(getResources(), resizeBitmap);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imgActions.setImageDrawable(drawable.mutate());
    }

    /**
     * Paints a 5dp rounded background in the brand color when enabled, or in btn_disable when not,
     * and sets the enabled state to match. setBackground is used on Jelly Bean and newer,
     * setBackgroundDrawable on older devices.
     */
    private void SetBackground(boolean isEnabled, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(((isEnabled) ? brandcolor : getResources().getColor(R.color.btn_disable)));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gd);
        else view.setBackgroundDrawable(gd);
        view.setEnabled(isEnabled);
    }

    /**
     * Same rounded 5dp background as SetBackground, in feed_list_bg, without changing the enabled
     * state.
     */
    private void SetBackgroundRounded(View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getResources().getColor(R.color.feed_list_bg));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gd);
        else view.setBackgroundDrawable(gd);
    }

    /**
     * Returns the first row in feedComments whose POST_ID matches, ignoring case, or null when
     * there is no list or no match.
     */
    private FeedCommentInfo getCommentInfo(String POST_ID) {
        FeedCommentInfo aReplyInfo = null;
        if (feedComments != null) {
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(POST_ID)) {
                    aReplyInfo = feedComments.get(i);
                    break;
                }
            }
        }
        return aReplyInfo;
    }

    /**
     * Walks up from the given row to the ancestor directly under the main post. It recurses while
     * the parent found has a parent other than the main post. For reply R2 under reply R1 under
     * comment C, it returns C. It returns null when the parent is not in the list.
     */
    private FeedCommentInfo getMainParentInfo(String POST_ID) {
        FeedCommentInfo aReplyInfo = null;
        if (feedComments != null) {
            FeedCommentInfo commentInfo = getCommentInfo(POST_ID);
            for (int i = 0; i < feedComments.size(); i++) {
                if (commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (!feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID())) {
                        aReplyInfo = getMainParentInfo(feedComments.get(i).getPOST_ID());
                    } else {
                        aReplyInfo = feedComments.get(i);
                    }
                    break;
                }
            }
        }
        return aReplyInfo;
    }

    @Override
    public boolean performBack() {
        // Publishes the edited post to DashboardT1_New and writes it to the module's NewsFeedDB
        // before leaving, so the list shows the new like, bookmark and comment state.
        DashboardT1_New.selectedNewsFeedInfo = feedInfo;
        NewsFeedDB dbHelper = new NewsFeedDB(getContext(), MODULE);
        dbHelper.updateNewsPost(feedInfo);
        dbHelper.close();
        return super.performBack();
    }

    /**
     * Empty hook for the chapter-name and logo taps; a subclass overrides it to open a profile.
     */
    protected void showUserProfile(String UserCode, String UserName) {
    }

    @Override
    public void onShowKeyboard(int keyboardHeight) {
        AndroidLog.e(TAG, "-------onShowKeyboard-----");
        // The bottom comment bar is hidden only while hasFocusReply is true. onHideKeyboard always
        // shows it again.
        if (hasFocusReply ) {
            LinearLayout llBottomComment = getView().findViewById(R.id.llBottomComment);
            if (llBottomComment != null)
                llBottomComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHideKeyboard() {
        AndroidLog.e(TAG, "-------onHideKeyboard-----");
        LinearLayout llBottomComment = getView().findViewById(R.id.llBottomComment);
        if (llBottomComment != null)
            llBottomComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void PerformLogout() {
        // Leaves this screen first, then runs the base logout.
        onBackPressed();
        super.PerformLogout();
    }

    /**
     * Draws a circular fallback chapter image. The first letter of the title picks one of three
     * backgrounds through EventInitialPosition.CODE: position 1 gives event_bg_1, 2 gives
     * event_bg_2, anything else gives event_bg_3.
     */
    public void showRandomBg(ImageView imageView, String title) {
        if (imageView == null) return;
        String name = (CommonFunctions.HasValue(title)) ? title.trim().substring(0, 1) : "#";
        // Only uppercase A to Z and "?" are kept as keys; anything else becomes "#". For example,
        // "Alpha" gives "A" and "alpha" gives "#".
        if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(name)) name = "#";
        int position = EventInitialPosition.CODE.get(name);
        Bitmap event_bitmap;
        if (position == 1) {
            event_bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_1);
        } else if (position == 2) {
            event_bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_2);
        } else {
            event_bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.event_bg_3);
        }

        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen) getContext());
        // A bitmap narrower than the screen is widened to the screen width before Glide crops it
        // to a circle.
        if (event_bitmap.getWidth() < screenWidth)
            event_bitmap = CommonFunctions.fullWidthImage(event_bitmap, screenWidth);

        Glide.with(getContext()).load(event_bitmap).placeholder(R.drawable.ic_default_user).circleCrop().into(imageView);
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // On return through BACK, the header, the analytics row and the comments are refreshed, so
        // changes made in the comment detail screen appear.
        if (reason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            updateAnalytics();
            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    /**
     * Overridable hook that shows post and comment times as relative text through
     * CommonFunctions.getReadableDate.
     */
    protected String getReadableDate(Date createdOn, Date currentDate) {
        return CommonFunctions.getReadableDate(createdOn, currentDate);
    }
}
