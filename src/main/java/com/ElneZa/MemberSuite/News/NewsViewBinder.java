/*
 * Builds one news-feed card view from a feed item and the organization's feature switches, and
 * handles the taps on that card. bindData inflates the layout and attaches click handlers through
 * initializeView, then fills the views through updateData. updateData renders a regular post when
 * POST_TYPE is "POST" and a sponsored card for any other type. Like and bookmark taps post to the
 * web service. On a success reply the local flags change and getNewsFeedPosts refetches the post;
 * its handler stores the post in the news-feed database, replaces feedInfo and runs updateData
 * again on the same views. Detail, link, video and event taps go through MainFragment, HomeScreen
 * or separate activities.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

/**
 * One instance binds one card. Its listeners read the feedInfo field when they fire, not when they
 * were attached, so a refetched post is picked up by handlers that were already installed.
 */
public class NewsViewBinder {

    private final String TAG = NewsViewBinder.class.getSimpleName();
    /**
     * Static, so it is shared by every binder. It is set to this card's item just before a detail
     * fragment is shown, and the last card opened overwrites it.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;
    /**
     * Inflated once in initializeView. Later updateData runs, including those triggered by network
     * replies, rewrite these same child views rather than inflating new ones.
     */
    private View view;
    private RequestManager imageLoader;
    /**
     * Starts as the item given to the constructor and is replaced by the refetched copy in
     * runNewsFeed.
     */
    private NewsFeedInfo feedInfo;
    private Context context;
    private MainFragment mainFragment;
    public TextView txtFeedOrg, txtTitle, txtShortDesc, txtLikeCount, txtViewCount, txtCommentCount,
            txtAttachment, txtDuration, txt_event_link, txt_pinned, txt_sponsored;
    public ImageView imgProfile, imgBookmark, imgComment, imgContent, imgLike, img_event_link, img_share, imgVideo,
            img_event_link_open, img_views;
    public LinearLayout llLike, llComment;
    public FlexboxLayout tagViewBox;
    public MaterialCardView card_feed_item, card_attachment, card_event_link;
    private ImageView img_attachment;
    private OrganizationInfo organizationInfo;
    /**
     * Localized labels filled in initializeView. updateData reads them, so they are empty until
     * initializeView has run.
     */
    private String APP_Likes, APP_Comments, APP_View, APP_Views, APP_Like, APP_Comment, APP_Go_To_Events,
            APP_NewsOnlyDate, APP_Tag_Pinned, APP_Sponsored;
    public RelativeLayout ll_like_comment;
    public View divider_content;

    /**
     * Only stores its arguments. No view is created and no request is sent until bindData is
     * called.
     */
    public NewsViewBinder(Context context, MainFragment mainFragment, NewsFeedInfo feedInfo,
                          OrganizationInfo organizationInfo, String MODULE) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.feedInfo = feedInfo;
        this.organizationInfo = organizationInfo;
        this.MODULE = MODULE;
    }

    /**
     * initializeView must run before updateData because updateData writes to the view fields that
     * initializeView looks up. The returned view is not yet attached to any parent, so the caller
     * has to add it.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    /**
     * Looks up every child view, applies fixed styling and attaches listeners that do not depend
     * on the post type. Per-item content and the type-specific listeners are set later in
     * updateData.
     */
    private void initializeView() {
        AndroidLog.e(TAG, "initializeView");
        // Each label is read once here through CommonActivity.getMessage, keyed by the same name
        // as the field it fills.
        APP_Comment = CommonActivity.getMessage(context, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(context, "APP_Comments");
        APP_Like = CommonActivity.getMessage(context, "APP_Like");
        APP_Likes = CommonActivity.getMessage(context, "APP_Likes");
        APP_View = CommonActivity.getMessage(context, "APP_View");
        APP_Views = CommonActivity.getMessage(context, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(context, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(context, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(context, "APP_Sponsored");
        APP_NewsOnlyDate = CommonActivity.getMessage(context, "APP_NewsOnlyDate");

        imageLoader = Glide.with(context);
        // Inflated with a null parent and attachToRoot false, so the card is returned detached and
        // the caller decides where it goes.
        view = LayoutInflater.from(context).inflate(R.layout.card_news_feeds, null, false);
        tagViewBox = view.findViewById(R.id.tag_view_box);
        // With wrapping on, tags that do not fit on one line flow onto the next instead of being
        // squeezed.
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        txtFeedOrg = view.findViewById(R.id.txt_feed_org);
        // The same marker string tag is put on each text view below. Keyed setTag calls later in
        // updateData do not replace it, because they use id keys.
        txtFeedOrg.setTag("donotchangefont");
        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");
        txt_pinned = view.findViewById(R.id.txt_pinned);
        txt_pinned.setTag("donotchangefont");
        // The pinned and sponsored labels share the img_pinned background, tinted with the brand
        // colour held by MainFragment.
        ViewCompat.setBackground(txt_pinned, mainFragment.GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));
        txt_sponsored = view.findViewById(R.id.txt_sponsored);
        txt_sponsored.setTag("donotchangefont");
        ViewCompat.setBackground(txt_sponsored, mainFragment.GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));
        txt_event_link = view.findViewById(R.id.txt_event_link);
        txt_event_link.setTag("donotchangefont");
        txt_event_link.setTextColor(context.getResources().getColor(R.color.link_color));
        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");
        txtShortDesc = view.findViewById(R.id.txt_short_desc);
        txtShortDesc.setTag("donotchangefont");
        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtViewCount = view.findViewById(R.id.txt_view_count);
        txtViewCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        imgProfile = view.findViewById(R.id.img_profile);
        imgLike = view.findViewById(R.id.img_like);
        imgBookmark = view.findViewById(R.id.img_bookmark);
        imgComment = view.findViewById(R.id.img_comment);
        imgContent = view.findViewById(R.id.img_content);
        imgVideo = view.findViewById(R.id.imgVideo);
        img_event_link_open = view.findViewById(R.id.img_event_link_open);
        img_event_link = view.findViewById(R.id.img_event_link);
        img_views = view.findViewById(R.id.img_views);

        img_share = view.findViewById(R.id.img_share);
        img_share.setImageResource(R.drawable.ic_share_forum);
        card_feed_item = view.findViewById(R.id.card_feed_item);
        card_feed_item.setElevation(10);
        // The cast requires card_feed_item to sit directly in a ConstraintLayout. The card gets a
        // 10dp margin on all four sides, converted to pixels for the current screen density.
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) card_feed_item.getLayoutParams();
        layoutParams.setMargins(
                CommonFunctions.convertDpToPixel(10, context),
                CommonFunctions.convertDpToPixel(10, context),
                CommonFunctions.convertDpToPixel(10, context),
                CommonFunctions.convertDpToPixel(10, context));
        card_feed_item.setLayoutParams(layoutParams);
        card_attachment = view.findViewById(R.id.card_attachment);
        card_event_link = view.findViewById(R.id.card_event_link);
        // Does nothing when the item has no LINK_URL. Otherwise it sends a SPONSOR analytic and a
        // read mark, then opens the link.
        card_event_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                    new AppAnalytic(context).SendAnalytic("SPONSOR", "", feedInfo.getPOST_ID(), "", "", false, false);
                    markAsRead(feedInfo.getPOST_ID());
                    // A link starting with "http" opens in the in-app web view with no header
                    // title. Any other value is passed to HomeScreen as an event key for
                    // getEventInfoFromServer.
                    if (feedInfo.getLINK_URL().startsWith("http")) {
                        openURLInWebView(feedInfo.getLINK_URL(), "");
                    } else {
                        // The currently selected menu is saved into Constants.selected_source
                        // before the event is requested from HomeScreen.
                        Constants.selected_source = AppSharedPref.getSelectedMenu();
                        ((HomeScreen) context).getEventInfoFromServer(feedInfo.getLINK_URL(), false, true);
                    }
                }
            }
        });

        divider_content = view.findViewById(R.id.divider_content);
        ll_like_comment = view.findViewById(R.id.ll_like_comment);
        llComment = view.findViewById(R.id.ll_comment);
        llLike = view.findViewById(R.id.ll_like);
        // Sends "0" to unlike when the item is already liked and "1" otherwise. IS_LIKED and the
        // like count only change in runLike after the server reports success, so the icon stays as
        // it was until the reply arrives.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null) {
                    if (feedInfo.isIS_LIKED()) {
                        postLike("0", feedInfo.getPOST_ID());
                    } else {
                        postLike("1", feedInfo.getPOST_ID());
                    }
                }
            }
        });

        // Each organization switch shows or hides its own control: comment row, like row, bookmark
        // icon and share icon. updateData also checks these switches to decide whether the whole
        // action row is shown.
        if (organizationInfo.NEWS_ALLOW_COMMENT) {
            llComment.setVisibility(View.VISIBLE);
        } else {
            llComment.setVisibility(View.GONE);
        }

        if (organizationInfo.NEWS_ALLOW_LIKE) {
            llLike.setVisibility(View.VISIBLE);
        } else {
            llLike.setVisibility(View.GONE);
        }

        if (organizationInfo.NEWS_ALLOW_BOOKMARK) {
            imgBookmark.setVisibility(View.VISIBLE);
        } else {
            imgBookmark.setVisibility(View.GONE);
        }

        if (organizationInfo.NEWS_ALLOW_SHARE) {
            img_share.setVisibility(View.VISIBLE);
        } else {
            img_share.setVisibility(View.GONE);
        }

        // Same toggle pattern as the like row. "0" removes an existing bookmark and "1" adds one;
        // the local flag flips in runBookmark.
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        postBookmark("0", feedInfo.getPOST_ID());
                    } else {
                        postBookmark("1", feedInfo.getPOST_ID());
                    }
                }
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, feedInfo.getTITLE());
                    String shareSub = feedInfo.getTITLE();
                    if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                        shareSub += "\n\n" + feedInfo.getSHORT_DESCRIPTION();
                    }
                    if (CommonFunctions.HasValue(feedInfo.getLINK_URL())
                            && feedInfo.getLINK_URL().startsWith("http")) {
                        shareSub += "\n\n" + feedInfo.getLINK_URL();
                    }
                    // The ShareAppMessage template has its {ORG_NAME} and {URL} placeholders
                    // filled from HomeScreen organization values. It is appended only if the
                    // result has a value.
                    String shareBody = CommonActivity.getMessage(context, "ShareAppMessage");
                    shareBody = shareBody.replace("{ORG_NAME}", ((HomeScreen) context).getOrg("ORG_NAME_MASTER"))
                            .replace("{URL}", ((HomeScreen) context).getOrg("APP_SHARE_URL"));
                    if (CommonFunctions.HasValue(shareBody)) {
                        shareSub += "\n" + shareBody;
                    }
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareSub);
                    intent.setType("text/plain");
                    context.startActivity(Intent.createChooser(intent, "Share via"));
                }
            }
        });

        txtAttachment = view.findViewById(R.id.txt_attachment_title);
        txtAttachment.setTag("donotchangefont");
        // The underline is applied again in updateData whenever an attachment is shown.
        txtAttachment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        img_attachment = view.findViewById(R.id.img_attachment);
        // Opens ATTACHMENT_URL through the activity's own openURLInWebView, not the method of this
        // class, so the URL check in this class's version does not apply here.
        card_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null) {
                    ((BaseActivity) context).openURLInWebView(feedInfo.getATTACHMENT_URL(), "");
                }
            }
        });

        mainFragment.GetDrawable(R.drawable.ic_sponsored,
                context.getResources().getColor(R.color.feed_duration_color));
        AndroidLog.e(TAG, "initializeView End");
    }

    /**
     * Fills the already-inflated views from feedInfo. It is called once from bindData and again
     * from runNewsFeed after a refetch, so each branch sets visibility, tags and listeners
     * explicitly instead of relying on their previous state. POST_TYPE must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    private void updateData() {
        AndroidLog.e(TAG, "updateData");

        if (feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
            txtFeedOrg.setText(feedInfo.getCHAPTER_NAME());
            txtFeedOrg.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            txtFeedOrg.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
            txtFeedOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and compared with the
            // current time to produce a relative label.
            Date createdOn = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
            Date currentDate = new Date();
            String createat = "";
            // When the APP_NewsOnlyDate message is "1", the label is a date without time. Any
            // other value, or an empty one, uses getReadableDate.
            if (CommonFunctions.HasValue(APP_NewsOnlyDate) && APP_NewsOnlyDate.equalsIgnoreCase("1")) {
                createat = CommonFunctions.getReadableDateWOTime(createdOn, currentDate);
            } else {
                createat = getReadableDate(createdOn, currentDate);
            }
            txtDuration.setText(createat);
            // The tag box is hidden for posts. It is never shown anywhere in this class.
            tagViewBox.setVisibility(View.GONE);
            txtTitle.setText(feedInfo.getTITLE());
            txtTitle.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
                txtShortDesc.setVisibility(View.VISIBLE);
            } else {
                // Hiding the description also clears any listener on it.
                txtShortDesc.setVisibility(View.GONE);
                txtShortDesc.setOnClickListener(null);
            }

            // Zero likes shows the bare APP_Like label. One like gives "1 " plus APP_Like, and 5
            // likes give "5 " plus APP_Likes. Negative counts also fall back to the bare label.
            String likeStr = APP_Like;
            if (feedInfo.getTOTAL_LIKES() == 1) {
                likeStr = feedInfo.getTOTAL_LIKES() + " " + APP_Like;
            } else if (feedInfo.getTOTAL_LIKES() > 1) {
                likeStr = feedInfo.getTOTAL_LIKES() + " " + APP_Likes;
            }
            txtLikeCount.setText(likeStr);

            // Views are shortened with a one-decimal pattern. The quotient must be strictly
            // greater than 1 to choose a suffix, so 3,000,000 views give "3m", 5,000 give "5k",
            // and 900 shows as "900".
            DecimalFormat df = new DecimalFormat("#.#");
            df.setMaximumFractionDigits(1);
            String viewStr = "";
            if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000000) > 1) {
                viewStr = df.format((float) (feedInfo.getTOTAL_VIEWS() / 1000000));
                viewStr = viewStr + "m";
                txtViewCount.setText(viewStr);
            } else if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000) > 1) {
                viewStr = df.format((float) (feedInfo.getTOTAL_VIEWS() / 1000));
                viewStr = viewStr + "k";
                txtViewCount.setText(viewStr);
            } else {
                viewStr = String.valueOf(feedInfo.getTOTAL_VIEWS());
                txtViewCount.setText(viewStr);
            }

            // Same singular/plural rule as the like label, using APP_Comment and APP_Comments.
            String commentStr = APP_Comment;
            if (feedInfo.getTOTAL_COMMENTS() == 1) {
                commentStr = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comment;
            } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
                commentStr = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comments;
            }
            txtCommentCount.setText(commentStr);

            // If any of the four features is enabled, the divider, action row and view counter are
            // shown with no extra card padding. If all four are off they are hidden and the card
            // gets 20 pixels of bottom padding instead.
            if (organizationInfo.NEWS_ALLOW_COMMENT
                    || organizationInfo.NEWS_ALLOW_LIKE
                    || organizationInfo.NEWS_ALLOW_BOOKMARK
                    || organizationInfo.NEWS_ALLOW_SHARE
            ) {
                divider_content.setVisibility(View.VISIBLE);
                ll_like_comment.setVisibility(View.VISIBLE);
                img_views.setVisibility(View.VISIBLE);
                txtViewCount.setVisibility(View.VISIBLE);
                card_feed_item.setContentPadding(0, 0, 0, 0);
            } else {
                divider_content.setVisibility(View.GONE);
                ll_like_comment.setVisibility(View.GONE);
                img_views.setVisibility(View.GONE);
                txtViewCount.setVisibility(View.GONE);
                card_feed_item.setContentPadding(0, 0, 0, 20);
            }

            // The tinted drawable is mutated so that this tint does not change other users of the
            // same drawable resource. The unset state uses the plain resource.
            if (feedInfo.isIS_LIKED()) {
                imgLike.setImageDrawable(mainFragment.GetDrawable(
                        R.drawable.ic_like_forum_set, MainFragment.brandcolor).mutate());
            } else {
                imgLike.setImageResource(R.drawable.ic_like_forum);
            }

            if (feedInfo.isIS_BOOKMARKED()) {
                imgBookmark.setImageDrawable(mainFragment.GetDrawable(
                        R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());
            } else {
                imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);
            }

            if (feedInfo.isIS_PINNED()) {
                txt_pinned.setText(APP_Tag_Pinned);
                txt_pinned.setVisibility(View.VISIBLE);
            } else {
                txt_pinned.setVisibility(View.GONE);
            }
            // A regular post never shows the sponsored label, even if an earlier bind of this view
            // was sponsored.
            txt_sponsored.setVisibility(View.GONE);
            llLike.setTag(0);
            imgBookmark.setTag(0);
            img_share.setTag(0);
            // The chapter code and name are stored under id keys on the profile image, matching
            // the keys set on the organization label.
            imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
            imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
            // If CHAPTER_LOGO has a value, the logo is loaded with Glide. Otherwise showRandomBg
            // draws a circular fallback picked from the chapter name.
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                imgProfile.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                    imageLoader.load(feedInfo.getCHAPTER_LOGO()).into(imgProfile);
                } else {
                    showRandomBg(imgProfile, feedInfo.getCHAPTER_NAME());
                }
            } else {
                showRandomBg(imgProfile, feedInfo.getCHAPTER_NAME());
            }

            // With no ATTACHEMNT the content image and video badge are both hidden. With one, the
            // image height may be fixed up front, and the picture is loaded through a Glide
            // listener.
            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                imgContent.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                    // ATTACHMENT_SIZE is expected as "width|height", for example "1200|800". The
                    // pipe is escaped because split takes a regex. Fewer than two parts, or parts
                    // that are not numbers, make this step throw.
                    String[] imageSize = feedInfo.getATTACHMENT_SIZE().split("\\|");
                    int image_width = Integer.parseInt(imageSize[0]);
                    int image_height = Integer.parseInt(imageSize[1]);
                    ConstraintLayout.LayoutParams layoutParams =
                            (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                    // The target width is the screen width minus 20 pixels. calculateImageHeight
                    // turns the stored size and that width into the height set on the image.
                    int SCW = CommonFunctions.getScreenWidth((HomeScreen) context) - 20;
                    int h = CommonFunctions.calculateImageHeight(image_width, image_height, SCW);
                    layoutParams.height = h;
                    imgContent.setLayoutParams(layoutParams);
                }

                String thumbNailPath = "";
                // For a VIDEO attachment the thumbnail path is loaded and the play badge is shown.
                // For anything else the attachment itself is loaded and the badge is hidden.
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE())
                        && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                    thumbNailPath = feedInfo.getIMAGE_THUMBNAIL_PATH();
                    imgVideo.setVisibility(View.VISIBLE);
                } else {
                    thumbNailPath = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.GONE);
                }
                imageLoader.load(thumbNailPath)
                        .apply(CommonFunctions.getGlideRequestOptions(context))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e,
                                                        Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide, using the
                                // request options applied above.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                // A Drawable request loaded into an ImageView uses a
                                // DrawableImageViewTarget, so the cast gives back imgContent
                                // itself.
                                ImageView imageView =
                                        ((DrawableImageViewTarget) target).getView();
                                Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                                // With a stored size the height was already set before loading, so
                                // only 15dp rounded corners are applied here.
                                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                    CommonFunctions.getScreenWidth((HomeScreen) context);
                                    imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(15, context)));
                                } else {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();

                                    ConstraintLayout.LayoutParams layoutParams =
                                            (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                    // Without a stored size the height comes from the decoded
                                    // bitmap. An 800x600 image is wider than tall and gets 200dp;
                                    // a 600x600 or 600x900 image gets 400dp.
                                    if (w > h) {
                                        layoutParams.height = CommonFunctions.convertDpToPixel(200, context);
                                    } else {
                                        layoutParams.height = CommonFunctions.convertDpToPixel(400, context);
                                    }
                                    imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, context)));
                                    imageView.setLayoutParams(layoutParams);
                                }
                                // Returning true tells Glide the resource was handled, so Glide
                                // does not set the original drawable over the rounded bitmap.
                                return true;
                            }
                        }).into(imgContent);
            } else {
                imgContent.setVisibility(View.GONE);
                imgVideo.setVisibility(View.GONE);
            }

            // A tap on the image goes through showNewsDetail, which may open the link, play a
            // video or open the detail view.
            imgContent.setTag(0);
            imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewsDetail();
                }
            });
            llComment.setTag(0);

            // Opens the same detail fragment as openNewsDetail, but passes true instead of false
            // as the second newInstance argument.
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedNewsFeedInfo = feedInfo;
                    String title = CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME())
                            ? feedInfo.getCHAPTER_NAME() : CommonActivity.getMessage(
                            context, "APP_Feed_Detail");
                    mainFragment.ShowDetailView(ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(feedInfo, true, "", MODULE), title, true);
                }
            });

            // The attachment row appears only when ATTACHMENT_URL has a value. Its icon is chosen
            // by FileTypeIcon.getColor from the URL's file extension.
            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {
                card_attachment.setVisibility(View.VISIBLE);
                card_attachment.setTag(0);
                txtAttachment.setText(feedInfo.getATTACHMENT_TITLE());
                txtAttachment.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

                String fileExt = "";
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {
                    fileExt = CommonFunctions.getFileExtension(feedInfo.getATTACHMENT_URL());
                }
                AndroidLog.i(TAG, feedInfo.getATTACHMENT_TITLE() + " file extension: " + fileExt);
                img_attachment.setImageResource(FileTypeIcon.getColor(fileExt));
            } else {
                card_attachment.setVisibility(View.GONE);
            }

            // An "http" link is shown as underlined URL text with a link icon and no open arrow.
            // Any other value is shown as the APP_Go_To_Events label with event and open icons and
            // no underline, since the paint flags are reset to 0.
            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                card_event_link.setVisibility(View.VISIBLE);
                card_event_link.setTag(0);
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    img_event_link_open.setVisibility(View.GONE);
                    img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_link,
                            context.getResources().getColor(R.color.black)));
                    txt_event_link.setTextColor(context.getResources().getColor(R.color.link_color));
                    txt_event_link.setText(feedInfo.getLINK_URL());
                    txt_event_link.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    txt_event_link.setTextColor(context.getResources().getColor(R.color.link_color));
                    img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                    img_event_link_open.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                    img_event_link_open.setVisibility(View.VISIBLE);
                    txt_event_link.setPaintFlags(0);
                    txt_event_link.setText(APP_Go_To_Events);
                }
            } else {
                card_event_link.setVisibility(View.GONE);
            }
            card_feed_item.setTag(0);
            // A card tap opens the link when OPEN_URL is set and the news detail otherwise.
            card_feed_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedInfo.isOPEN_URL()) {
                        openLinkUrl();
                    } else {
                        openNewsDetail();
                    }
                }

            });
        } else {
            // Sponsored cards have no action row, view counter or video badge, and they show the
            // sponsored label in place of the pinned one.
            divider_content.setVisibility(View.GONE);
            ll_like_comment.setVisibility(View.GONE);
            img_views.setVisibility(View.GONE);
            txtViewCount.setVisibility(View.GONE);
            imgVideo.setVisibility(View.GONE);

            txt_sponsored.setText(APP_Sponsored);
            txt_sponsored.setVisibility(View.VISIBLE);
            txt_pinned.setVisibility(View.GONE);

            // Sizing and loading follow the post branch, except that the rounded corners are
            // always 10dp. After the load the sponsored label is also repositioned.
            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                imgContent.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                    String[] imageSize = feedInfo.getATTACHMENT_SIZE().split("\\|");
                    int image_width = Integer.parseInt(imageSize[0]);
                    int image_height = Integer.parseInt(imageSize[1]);
                    ConstraintLayout.LayoutParams layoutParams =
                            (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                    int SCW = CommonFunctions.getScreenWidth((HomeScreen) context) - 20;
                    int h = CommonFunctions.calculateImageHeight(image_width, image_height, SCW);
                    layoutParams.height = h;
                    imgContent.setLayoutParams(layoutParams);
                }

                String thumbNailPath = "";
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE())
                        && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                    thumbNailPath = feedInfo.getIMAGE_THUMBNAIL_PATH();
                    imgVideo.setVisibility(View.VISIBLE);
                } else {
                    thumbNailPath = feedInfo.getATTACHEMNT();
                    imgVideo.setVisibility(View.GONE);
                }
                imageLoader.load(thumbNailPath)
                        .apply(CommonFunctions.getGlideRequestOptions(context))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e,
                                                        Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                ImageView imageView =
                                        ((DrawableImageViewTarget) target).getView();
                                Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                    imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, context)));
                                } else {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();

                                    // Uses ConstraintLayout params, as in the post branch.
                                    ConstraintLayout.LayoutParams layoutParams =
                                            (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                    if (w > h) {
                                        layoutParams.height = CommonFunctions.convertDpToPixel(200, context);
                                    } else {
                                        layoutParams.height = CommonFunctions.convertDpToPixel(400, context);
                                    }
                                    imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, context)));
                                    imageView.setLayoutParams(layoutParams);
                                }
                                // The label is found through the image's parent, so imgContent's
                                // parent must be a ConstraintLayout that also contains
                                // txt_sponsored.
                                TextView textView = (TextView)
                                        ((ConstraintLayout) imageView.getParent()).
                                                getViewById(R.id.txt_sponsored);
                                ConstraintLayout.LayoutParams layoutParamsTextView =
                                        (ConstraintLayout.LayoutParams) textView.getLayoutParams();
                                // The label is now bounded by the parent top and the image top, so
                                // it sits above the image. Its side margins are 10 raw pixels, not
                                // converted from dp.
                                layoutParamsTextView.bottomToTop = imageView.getId();
                                layoutParamsTextView.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                layoutParamsTextView.setMargins(10,
                                        CommonFunctions.convertDpToPixel(0, context),
                                        10, CommonFunctions.convertDpToPixel(0, context));
                                textView.setLayoutParams(layoutParamsTextView);
                                // requestLayout makes the new constraints apply, because this code
                                // runs in a load callback after the first layout.
                                textView.requestLayout();
                                return true;
                            }
                        }).into(imgContent);
            } else {
                imgContent.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParamsTextView =
                        (ConstraintLayout.LayoutParams) txt_sponsored.getLayoutParams();
                // With no image, the label is unpinned from the image and aligned to the title's
                // top instead; UNSET clears the constraint.
                layoutParamsTextView.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParamsTextView.topToTop = txtTitle.getId();
                layoutParamsTextView.setMargins(
                        CommonFunctions.convertDpToPixel(10, context),
                        0, 0, 0);
                txt_sponsored.setLayoutParams(layoutParamsTextView);
            }
            imgContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sponsored cards play a video attachment and open the link for anything else.
                    // A missing ATTACHMENT_TYPE is treated as not a video.
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE())
                            && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                        playVideo();
                    } else {
                        openLinkUrl();
                    }
                }
            });

            // Title and description are set here, after the image. The description's 10dp bottom
            // padding is removed when it is empty.
            txtTitle.setText(feedInfo.getTITLE());
            txtTitle.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
                txtShortDesc.setVisibility(View.VISIBLE);
                txtShortDesc.setPadding(0, 0, 0,
                        CommonFunctions.convertDpToPixel(10, context));
            } else {
                // INVISIBLE keeps the description's space in the layout, unlike the GONE used for
                // posts.
                txtShortDesc.setVisibility(View.INVISIBLE);
                txtShortDesc.setPadding(0, 0, 0, 0);
            }

            // Sponsored cards hide the profile image when there is no logo, instead of drawing the
            // fallback used for posts.
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                imgProfile.setVisibility(View.VISIBLE);
                imageLoader.load(feedInfo.getCHAPTER_LOGO()).
                        placeholder(mainFragment.GetDrawable(R.drawable.icon_profile)).into(imgProfile);
            } else {
                imgProfile.setVisibility(View.GONE);
            }
            // The profile image listener is cleared, so a handler left from an earlier post bind
            // on this view cannot fire.
            imgProfile.setOnClickListener(null);

            // On a sponsored card a tap anywhere opens the link, whatever the OPEN_URL flag is.
            card_feed_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLinkUrl();
                }
            });
        }
        AndroidLog.e(TAG, "updateData end");
    }

    /**
     * OPEN_URL takes priority over the attachment type. A VIDEO attachment plays only when
     * OPEN_URL is false, and any other item opens the detail fragment.
     */
    private void showNewsDetail() {
        if (feedInfo.isOPEN_URL()) {
            openLinkUrl();
        } else {
            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE())
                    && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                playVideo();
            } else {
                openNewsDetail();
            }
        }
    }

    /**
     * Saves the item in the static selectedNewsFeedInfo before showing the detail fragment. The
     * header is the chapter name, or the APP_Feed_Detail message when the name is empty.
     */
    private void openNewsDetail() {
        selectedNewsFeedInfo = feedInfo;
        String title = CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME())
                ? feedInfo.getCHAPTER_NAME() : CommonActivity.getMessage(
                context, "APP_Feed_Detail");
        mainFragment.ShowDetailView(ClientMappingProxyClass.getNewsFeedDetailFragment().
                newInstance(feedInfo, false, "", MODULE), title, true);
    }

    /**
     * The analytic is sent before the web view opens. If LINK_URL is empty, openURLInWebView does
     * nothing, but the analytic has already been sent.
     */
    private void openLinkUrl() {
        new AppAnalytic(context).SendAnalytic("SPONSOR",
                "NEWS_FEED", feedInfo.getPOST_ID(), "", "", false, false);
        openURLInWebView(feedInfo.getLINK_URL(), CommonActivity.getMessage(context,
                "APP_NewsDetails"));
    }

    /**
     * The video activity receives ATTACHEMNT as "video_url", not the thumbnail path shown on the
     * card.
     */
    private void playVideo() {
        Intent intentVideo = new Intent(context, VideoStreamingActivity.class);
        intentVideo.putExtra("video_url", feedInfo.getATTACHEMNT());
        context.startActivity(intentVideo);
    }

    /**
     * Returns without doing anything for a null image view. Otherwise it decodes one of three
     * background images, widens it to the screen if needed and shows it circle-cropped.
     */
    public void showRandomBg(ImageView imageProfile, String name) {
        if (imageProfile == null) {
            return;
        }
        // The key is the first character of the trimmed name. "Alpha" gives "A"; "alpha" gives
        // "a", which is not in the allowed set because contains is case-sensitive, so it falls
        // back to "#". An empty name also gives "#".
        String align_key = (CommonFunctions.HasValue(name)) ? name.trim().substring(0, 1) : "#";
        if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(align_key)) {
            align_key = "#";
        }
        Bitmap bitmap = null;
        // The key's index from EventInitialPosition.CODE chooses the background: 1 and 2 pick
        // their own images, and any other index uses event_bg_3.
        int RotationIndex = EventInitialPosition.CODE.get(align_key);
        if (RotationIndex == 1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_1);
        } else if (RotationIndex == 2) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_2);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_3);
        }

        int SCW = CommonFunctions.getScreenWidth((HomeScreen) context);
        // A bitmap narrower than the screen is passed through fullWidthImage with the screen
        // width. A bitmap that is already wide enough is used as decoded.
        if (bitmap.getWidth() < SCW) {
            bitmap = CommonFunctions.fullWidthImage(bitmap, SCW);
        }

        // Glide loads the in-memory bitmap, shows ic_default_user until it is ready, and crops the
        // result to a circle.
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(context).load(bitmap).placeholder(R.drawable.ic_default_user).circleCrop();
        requestBuilder.into(imageProfile);
    }

    /**
     * Protected so that a subclass can change the relative-date wording used for posts. By default
     * it delegates to CommonFunctions.getReadableDate.
     */
    protected String getReadableDate(Date date1, Date date2) {
        return CommonFunctions.getReadableDate(date1, date2);
    }

    /**
     * Does nothing when context is null or URL has no value. The HeaderText extra is added only
     * when TITLE has a value, so callers passing "" open the web view without a header text.
     */
    public void openURLInWebView(String URL, String TITLE) {
        if (context != null && CommonFunctions.HasValue(URL)) {
            // A URL containing I_M_I_S_I_D opens the HomeScreen login flow instead when MainDB
            // holds no user id.
            if (URL.contains("I_M_I_S_I_D") && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                ((HomeScreen) context).startLoginActivityForResult();
            } else {
                Intent intentCall = new Intent(context, LoadWebview.class);
                intentCall.putExtra("Data", URL);
                if (CommonFunctions.HasValue(TITLE)) {
                    intentCall.putExtra("HeaderText", TITLE);
                }
                context.startActivity(intentCall);
            }
        }
    }

    /**
     * Sends the post-details request for POST_ID with a null response handler, so the reply is not
     * read here.
     */
    private void markAsRead(String POST_ID) {
        WSRequest objRequest = new WSRequest(Constants.WSUrl + "/GetData",
                "", null, WSResponce.METHOD_POST);
        WSResponce objResponce = new WSResponce(context);
        String params = CommonFunctions.getFeedCommentPostParam(POST_ID);
        objRequest.AddParameters("request body",
                CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPostDetails, context),
                        "", params));
        objRequest.SetUploadJsonResponce(true);
        objResponce.AddRequest(objRequest);
        objResponce.StartInBackGround();
    }

    /**
     * Handles the like reply. Only an ERROR_MESSAGE field equal to "success", compared ignoring
     * case, flips IS_LIKED and moves the like count by one; any other reply changes nothing and
     * shows nothing.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorStr = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorStr.equalsIgnoreCase("success")) {
                    // The count change follows the local flag. If liked with 10 likes, it becomes
                    // unliked with 9; if unliked with 10, it becomes liked with 11.
                    if (feedInfo.isIS_LIKED()) {
                        feedInfo.setIS_LIKED(false);
                        int likes = feedInfo.getTOTAL_LIKES();
                        likes = likes - 1;
                        feedInfo.setTOTAL_LIKES(likes);
                    } else {
                        feedInfo.setIS_LIKED(true);
                        int likes = feedInfo.getTOTAL_LIKES();
                        likes = likes + 1;
                        feedInfo.setTOTAL_LIKES(likes);
                    }
                    // The post is fetched again after the local change. When that reply arrives,
                    // runNewsFeed replaces these local values with the server copy.
                    getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                }
            }
        }
    };

    /**
     * Same success check as runLike, but a non-success reply shows the APP_Bookmark_Fail alert. An
     * empty response is ignored without an alert.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errorStr = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorStr.equalsIgnoreCase("success")) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        feedInfo.setIS_BOOKMARKED(false);
                    } else {
                        feedInfo.setIS_BOOKMARKED(true);
                    }
                    getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                } else {
                    ((BaseActivity)context).ShowAlert(CommonActivity.getMessage(context,
                            "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Requires a stored user id; without one the login activity is started and no request is sent.
     * The reply goes to runLike, which flips the local state.
     */
    private void postLike(String isLike, String POST_ID) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce objResponce = new WSResponce(context);
            WSRequest objRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                    "", runLike, WSResponce.METHOD_POST);
            String postParam = CommonFunctions.getNewFeedLikeParam(POST_ID,
                    MainDB.GetUserID(), isLike);
            objRequest.AddParameters("request body",
                    CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPostLike),
                            "", "", postParam));
            objRequest.SetUploadJsonResponce(true);
            objResponce.AddRequest(objRequest);
            objResponce.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    /**
     * Same flow as postLike, with the bookmark parameter and runBookmark as the reply handler.
     */
    private void postBookmark(String isBookmarked, String POST_ID) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce objResponce = new WSResponce(context);
            WSRequest objRequest = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                    "", runBookmark, WSResponce.METHOD_POST);
            String postParam = CommonFunctions.getNewFeedBookMarkParam(POST_ID,
                    MainDB.GetUserID(), isBookmarked);
            objRequest.AddParameters("request body",
                    CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPostLike),
                            "", "", postParam));
            objRequest.SetUploadJsonResponce(true);
            objResponce.AddRequest(objRequest);
            objResponce.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    /**
     * Declared below the constructor, but field initializers run before the constructor body, so
     * the MODULE passed to the constructor replaces this "" default.
     */
    String MODULE = "";
    /**
     * Ignores empty replies and replies containing ERROR_MESSAGE. From a parsed list it uses only
     * the first item.
     */
    private RunnableResponse runNewsFeed = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                // parsing the server response.
                NewsFeedPostParser newsFeedParser = new NewsFeedPostParser(Response);
                ArrayList<NewsFeedInfo> postListWS = (ArrayList<NewsFeedInfo>) newsFeedParser.GetList();
                if (postListWS != null && postListWS.size() > 0) {
                    NewsFeedInfo newsFeedInfoTemp = postListWS.get(0);
                    // The refetched post is written to NewsFeedDB for this MODULE before it
                    // becomes the bound item. updateData then re-renders the same card with the
                    // new counts and icons.
                    NewsFeedDB newsFeedDB = new NewsFeedDB(context, MODULE);
                    newsFeedDB.updateNewsPost(newsFeedInfoTemp);
                    newsFeedDB.close();
                    feedInfo = newsFeedInfoTemp;
                    updateData();
                }
            }
        }
    };

    /**
     * Requests the post by POST_ID, using "POST_ID=" plus the id as the second request-body
     * argument. The reply is handled by runNewsFeed.
     */
    private void getNewsFeedPosts(String POST_ID, String CHAPTER_CODE) {
        WSRequest objRequest = new WSRequest(Constants.WSUrl + "/GetData",
                "", runNewsFeed, WSResponce.METHOD_POST);
        String orderby = "POST_ID=" + POST_ID;
        WSResponce objResponce = new WSResponce(context);
        // The chapter code is sent only if HasDoubleValue accepts it; otherwise an empty chapter
        // code goes into the parameters.
        String chapterCode = CommonFunctions.HasDoubleValue(CHAPTER_CODE) ?
                CHAPTER_CODE : "";
        String postParam = CommonFunctions.getNewsFeedPostParam(chapterCode, "", MODULE);
        objRequest.AddParameters("request body",
                CommonFunctions.getRequestBody(context.getString(R.string.GetNewsFeedPosts), orderby,
                        postParam, "1", "20"));
        objRequest.SetUploadJsonResponce(true);
        objResponce.AddRequest(objRequest);
        objResponce.Start();
    }
}
