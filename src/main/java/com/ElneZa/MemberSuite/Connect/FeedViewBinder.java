/*
 * Builds one feed-card view for a FeedInfo post, refreshes it, and sends like and bookmark changes
 * to the forum web service. bindData inflates the layout and looks up the widgets through
 * initializeView, then fills them through updateData, so initializeView must run first; updateData
 * can run again later on the same widgets. Taps on the like row or bookmark icon send a request
 * through postLike or postBookmark. Their RunnableResponse callbacks change the local flags only
 * after a "success" reply, then call updateData to redraw. The single feedInfo instance is shared
 * by the handlers, the callbacks and updateData, and a card tap also copies it into the static
 * selectedFeedInfo.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.Date;

/**
 * Each instance binds exactly one FeedInfo to one inflated card; to show another post, create a
 * new binder rather than swapping the feedInfo field.
 */
public class FeedViewBinder {

    private final String TAG = FeedViewBinder.class.getSimpleName();

    private Context context;
    private MainFragment mainFragment;
    private FeedInfo feedInfo;
    /**
     * Static, so every binder shares it; it holds the post from the most recent card tap, written
     * just before the detail fragment is opened.
     */
    public static FeedInfo selectedFeedInfo;
    private View view;
    private RequestManager imageLoader;

    private MaterialCardView card_feed_item, card_participants;
    protected TextView txtUserName, txtDuration, txtUserDesig, txtUserCompany, txt_forum_title, txtContent, txtContent2, txtLikeCount, txtCommentCount, txt_total_participants;
    private View divider_content;
    private LinearLayout llLike, llComment;
    private RelativeLayout llLikeComment;
    private ImageView imgProfile, imgLike, imgComment, imgBookmark, imgContent, img_share, img_participants;
    /**
     * Localized labels. Only APP_New_Post_In and APP_Replied_On are loaded in the constructor; the
     * rest are loaded in initializeView, so updateData relies on bindData having run first.
     */
    private String APP_LIKE, APP_LIKES, APP_Comment , APP_Comments, APP_Replies, APP_Reply, APP_New_Post_In, APP_Replied_On;

    /**
     * Runs when the bookmark request finishes and reads the server reply from Response. The flag
     * is toggled locally rather than re-read from the server, so the icon only changes after a
     * confirmed success; a failed or empty reply leaves both the state and the icon as they were.
     */
    protected RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {


                if (feedInfo.isIS_BOOKMARKED())
                    feedInfo.setIS_BOOKMARKED(false);
                else
                    feedInfo.setIS_BOOKMARKED(true);

              updateData();
            }
        }
    };

    /**
     * Runs when the like request finishes. On success it flips IS_LIKED and adjusts the count by
     * one locally: a liked post with 5 likes drops to 4 when un-liked, and an unliked post with 5
     * rises to 6. It then redraws through updateData.
     */
    protected RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {


                if (feedInfo.isIS_LIKED()) {
                    feedInfo.setIS_LIKED(false);
                    feedInfo.setTOTAL_LIKES(feedInfo.getTOTAL_LIKES() - 1);
                }
                else {
                    feedInfo.setIS_LIKED(true);
                    feedInfo.setTOTAL_LIKES(feedInfo.getTOTAL_LIKES() + 1);
                }
                updateData();
            }
        }
    };

    /**
     * Only stores references and two header labels; no view exists until bindData is called.
     */
    public FeedViewBinder(Context context, MainFragment mainFragment, FeedInfo feedInfo) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.feedInfo = feedInfo;
        this.APP_New_Post_In = CommonActivity.getMessage(context,"APP_New_Post_In");
        this.APP_Replied_On = CommonActivity.getMessage(context,"APP_Replied_On");
    }

    /**
     * Returns a freshly inflated view on every call; calling it twice replaces the view and widget
     * fields held by this binder.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }

    private void initializeView() {
        APP_LIKE = CommonActivity.getMessage(context, "APP_Like");
        APP_LIKES = CommonActivity.getMessage(context, "APP_Likes");
        APP_Reply = CommonActivity.getMessage(context, "APP_Reply");
        APP_Comment = CommonActivity.getMessage(context, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(context, "APP_Comments");
        APP_Replies = CommonActivity.getMessage(context, "APP_Replies");
        imageLoader = Glide.with(context);
        // Inflated with no parent, so the card's layout params come from the layout file; the cast
        // below requires them to be ConstraintLayout params.
        view = LayoutInflater.from(context).inflate(R.layout.item_feeds, null, false);
        card_feed_item = (MaterialCardView) view.findViewById(R.id.card_feed_item);
        card_feed_item.setElevation(10f);

        ConstraintLayout.LayoutParams params  = (ConstraintLayout.LayoutParams) card_feed_item.getLayoutParams();
        // Applies a 10 dp margin on all four sides, converted to pixels for the current screen
        // density.
        params.setMargins(CommonFunctions.convertDpToPixel(10, context),CommonFunctions.convertDpToPixel(10, context),CommonFunctions.convertDpToPixel(10, context),CommonFunctions.convertDpToPixel(10, context));
        card_feed_item.setLayoutParams(params);

        card_participants = (MaterialCardView) view.findViewById(R.id.card_participants);
        txtUserName = (TextView) view.findViewById(R.id.txt_feed_user);

        txtUserName.setTag("donotchangefont");

        txtDuration = (TextView) view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");

        txtUserDesig = (TextView) view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");

        txtUserCompany = (TextView) view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");

        txt_forum_title = (TextView) view.findViewById(R.id.txt_forum_title);
        txt_forum_title.setTag("donotchangefont");

        txtContent = (TextView) view.findViewById(R.id.txt_content);
        txtContent.setTag("donotchangefont");

        txtLikeCount = (TextView) view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");

        txtCommentCount = (TextView) view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        txt_total_participants = (TextView) view.findViewById(R.id.txt_total_participants);
        txt_total_participants.setTag("donotchangefont");

        txtContent2 = (TextView) view.findViewById(R.id.txt_content_2);
        divider_content = view.findViewById(R.id.divider_content);
        imgProfile = (ImageView) view.findViewById(R.id.img_profile);
        imgLike = (ImageView) view.findViewById(R.id.img_like);
        imgComment = (ImageView) view.findViewById(R.id.img_like);
        imgContent = (ImageView) view.findViewById(R.id.img_content);
        imgBookmark = (ImageView) view.findViewById(R.id.img_bookmark);
        // Sends "0" to remove an existing bookmark and "1" to add one. The local flag is not
        // touched here; runBookmark flips it only after the server confirms.
        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (feedInfo != null) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        postBookmark("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    } else {
                        postBookmark("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    }

                }
            }
        });
        img_share = (ImageView) view.findViewById(R.id.img_share);
        img_share.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_share_forum));
        // Passes the whole FeedInfo to the fragment, which builds and starts the share.
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainFragment.shareFeedPost(feedInfo);
            }
        });
        img_participants = (ImageView) view.findViewById(R.id.img_participants);
        img_participants.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_participants, MainFragment.brandcolor));
        llLike = (LinearLayout) view.findViewById(R.id.ll_like);
        // Uses the same flag convention as the bookmark icon: "0" un-likes an already liked post
        // and "1" likes it. The count and icon update in runLike after a successful reply.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedInfo != null) {
                    if (feedInfo.isIS_LIKED()) {
                        postLike("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    } else {
                        postLike("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                    }

                }
            }
        });

        llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        llLikeComment = (RelativeLayout) view.findViewById(R.id.ll_like_comment);
    }

    /**
     * Redraws every widget from feedInfo. The source picks the variant: "HL" and "YM" feeds hide
     * or relabel some controls, and any other or missing source gets the default layout. This
     * method runs on first bind and again after each like or bookmark reply.
     */
    protected void updateData() {

        boolean isHLFeed = false;
        if (CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("HL")){
            isHLFeed = true;
        }

        boolean isYMFeed = false;
        if (CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("YM")){
            isYMFeed = true;
        }

        // HL posts show no like count, like icon or bookmark. Only the comment block stays
        // visible, and its margins are zeroed so it sits flush in the row.
        if (isHLFeed) {
            txtLikeCount.setVisibility(View.GONE);
            imgLike.setVisibility(View.GONE);
            imgBookmark.setVisibility(View.GONE);
            llComment.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params  = (RelativeLayout.LayoutParams) llComment.getLayoutParams();
            params.setMargins(0,0,0,0);
            llComment.setLayoutParams(params);
        } else {
            llLikeComment.setVisibility(View.VISIBLE);
            txtLikeCount.setVisibility(View.VISIBLE);
        }

        // YM posts keep likes and comments but hide the bookmark icon, in addition to the HL rule
        // above.
        if (isYMFeed){
            imgBookmark.setVisibility(View.GONE);
        }

        if (feedInfo.isIS_PUBLIC()){
            img_participants.setVisibility(View.GONE);
        }
        else{
            img_participants.setVisibility(View.VISIBLE);
        }

        txtUserName.setText(feedInfo.getUSER_NAME());
        txtUserName.setTag(R.id.UserId, feedInfo.getUSER_ID());
        txtUserName.setTag(R.id.UserName, feedInfo.getUSER_NAME());

        // The creation time must match this pattern; the result is turned into text relative to
        // the current time.
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
        String reaDate = CommonFunctions.getReadableDate(date, new Date());
        txtDuration.setText(reaDate);

        String title = "";
        if (CommonFunctions.HasValue(feedInfo.getTITLE())){
            title = feedInfo.getTITLE();
        }
        // Joins the job title and company with a newline only when both exist. For example,
        // "Manager" and "Acme" give "Manager\nAcme", while an empty title gives just "Acme".
        String userTitlecmp = title;
        if (CommonFunctions.HasValue(feedInfo.getCOMPANY())){
            if (CommonFunctions.HasValue(userTitlecmp)){
                userTitlecmp = userTitlecmp + "\n" + feedInfo.getCOMPANY();
            }
            else {
                userTitlecmp = userTitlecmp + feedInfo.getCOMPANY();
            }
        }

        SpannableString ss1 = new SpannableString(userTitlecmp);

        ForegroundColorSpan foregroundColorSpan;
        foregroundColorSpan  = new ForegroundColorSpan(
                context.getResources().getColor(R.color.black));
        // Colors the title part black and the rest label_color. With "Manager\nAcme", the range
        // 0–7 is black and 7–12 (newline plus company) is label_color. With no title, the black
        // range is empty and the company takes the label color.
        ss1.setSpan(foregroundColorSpan, 0, title.length(), 0);

        foregroundColorSpan  = new ForegroundColorSpan(
                context.getResources().getColor(R.color.label_color));
        ss1.setSpan(foregroundColorSpan, title.length(), userTitlecmp.length(), 0);

        if (CommonFunctions.HasValue(ss1.toString())) {
            txtUserDesig.setText(ss1);
            txtUserDesig.setVisibility(View.VISIBLE);
            // With a designation line present, the name wraps its content and is top-aligned so
            // the two lines stack.
            ConstraintLayout.LayoutParams params  = (ConstraintLayout.LayoutParams) txtUserName.getLayoutParams();
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            txtUserName.setLayoutParams(params);
            txtUserName.setGravity(Gravity.TOP);
            txtDuration.setGravity(Gravity.TOP);
        } else {
            txtUserDesig.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params  = (ConstraintLayout.LayoutParams) txtUserName.getLayoutParams();
            // Converts 0 dp; in ConstraintLayout a zero height means match-constraint, so the name
            // stretches between its constraints and is centered vertically when there is no
            // designation line.
            int height = CommonFunctions.convertDpToPixel(0, context);
            params.height = height;
            txtUserName.setLayoutParams(params);
            txtUserName.setGravity(Gravity.CENTER_VERTICAL);
            txtDuration.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (CommonFunctions.HasValue(feedInfo.getMESSAGE())) {
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(feedInfo.getMESSAGE());
        } else {
            txtContent.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(feedInfo.getPOST_TITLE())) {
            txt_forum_title.setTextColor(MainFragment.brandcolor);
            txt_forum_title.setVisibility(View.VISIBLE);

            String post_title = feedInfo.getPOST_TITLE();

            // HL posts prefix the title with a header: APP_Replied_On once the post has at least
            // one comment, otherwise APP_New_Post_In. Only the prefix is tinted label_color; the
            // title after the space keeps the brand color.
            if (isHLFeed) {
                String new_post_header = "";
                if (feedInfo.getTOTAL_COMMENTS() > 0){
                    new_post_header = APP_Replied_On;
                }
                else new_post_header = APP_New_Post_In;

                SpannableString ss = new SpannableString(new_post_header + " " + post_title);
                foregroundColorSpan  = new ForegroundColorSpan(
                        context.getResources().getColor(R.color.label_color));
                ss.setSpan(foregroundColorSpan, 0, new_post_header.length(), 0);
                txt_forum_title.setText(ss);
            } else {
                txt_forum_title.setText(post_title);
            }
        }

        // Overrides any color set above. Public posts get a gray, disabled title, and a disabled
        // view does not deliver its click listener, so the member list below only opens for
        // non-public posts.
        if (feedInfo.isIS_PUBLIC()){
            txt_forum_title.setTextColor(context.getResources().getColor(R.color.bt_light_gray));
            txt_forum_title.setEnabled(false);
        }
        else{
            txt_forum_title.setTextColor(MainFragment.brandcolor);
            txt_forum_title.setEnabled(true);
        }

        txtCommentCount.setVisibility(View.VISIBLE);

        // HL posts are keyed by community key and all others by feed page id. The click handler
        // below uses the same split to pick the member-list fragment.
        if (isHLFeed) {
            txt_forum_title.setTag(feedInfo.getCOMMUNITY_KEY());
        } else {
            txt_forum_title.setTag(feedInfo.getFEED_PAGE_ID());
        }

        txt_forum_title.setTag(R.id.source, feedInfo.getSOURCE());
        txt_forum_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty source opens the default member list.
                if (CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("HL")){
                    mainFragment.ShowDetailView(new HLGroupMemberListFragment().newInstance(feedInfo.getCOMMUNITY_KEY()), CommonActivity.getMessage(context, "APP_Participants"), true);
                }
                else {
                    mainFragment.ShowDetailView(new GroupMemberListFragment().newInstance(feedInfo.getFEED_PAGE_ID()), CommonActivity.getMessage(context, "APP_Participants"), true);
                }
            }
        });

        // Builds the like label. A count of 0 (or less) shows the bare singular label, 1 gives "1
        // " plus the singular, and 3 gives "3 " plus the plural.
        String likeCount = APP_LIKE;
        if (feedInfo.getTOTAL_LIKES() == 1) {
            likeCount = feedInfo.getTOTAL_LIKES() + " " + APP_LIKE;
        } else if (feedInfo.getTOTAL_LIKES() > 1) {
            likeCount = feedInfo.getTOTAL_LIKES() + " " + APP_LIKES;
        }
        txtLikeCount.setText(likeCount);

        // The comment label follows the same counting rule, but HL posts use the reply wording.
        // For example, an HL post with 2 comments shows "2 " plus APP_Replies.
        String appComment = isHLFeed ? APP_Reply : APP_Comment;
        String commentCount = appComment;
        if (feedInfo.getTOTAL_COMMENTS() == 1) {
            commentCount = feedInfo.getTOTAL_COMMENTS() + " " + appComment;
        } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
            appComment = isHLFeed ? APP_Replies : APP_Comments;
            commentCount = feedInfo.getTOTAL_COMMENTS() + " " + appComment;
        }
        txtCommentCount.setText(commentCount);

        // The liked icon is tinted with the brand color; the unliked state uses the plain
        // resource.
        if (feedInfo.isIS_LIKED()) {
            imgLike.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_like_forum_set, MainFragment.brandcolor));
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }


        // Position is always 0 here, because each binder serves a single card.
        int selectedPos = 0;
        llLike.setTag(R.id.SelectedPos, selectedPos);
        img_share.setTag(R.id.SelectedPos, selectedPos);
        imgBookmark.setTag(R.id.SelectedPos, selectedPos);



        if (feedInfo.isIS_BOOKMARKED()) {
            // mutate() gives this drawable its own state, so the brand tint is not shared with
            // other uses of the same bookmark resource.
            imgBookmark.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());

        } else {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);
        }

        imgProfile.setTag(R.id.UserId, feedInfo.getUSER_ID());
        imgProfile.setTag(R.id.UserName, feedInfo.getUSER_NAME());

        String fname = null;

        if(CommonFunctions.HasValue(feedInfo.getUSER_NAME()))
            fname = feedInfo.getUSER_NAME();

        // The avatar letter is the first character of the trimmed user name, or "#" when there is
        // no name. The same letter also picks the circle color.
        String initial = "#";

        if (CommonFunctions.HasValue(fname)) {
            initial = fname.trim().substring(0, 1);
        }
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));

        // Loads a remote picture unless it is absent or ends in the generic no-image-person path;
        // in those cases the letter avatar is shown directly.
        if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE()) && !feedInfo.getUSER_PICTURE().endsWith("/no-image-person.png")) {
            // A missing or non-numeric USER_ID leaves id at -1, so only a parsed value of exactly
            // 0 takes the uncropped branch.
            int id=-1;
            try {
                if (CommonFunctions.HasValue(feedInfo.getUSER_ID()))
                    id = Integer.parseInt(feedInfo.getUSER_ID());
            } catch (Exception e) {
                id = -1;
            }

            // User id 0 loads the picture as-is, and every other id gets a circle crop. In both
            // cases the letter avatar is shown while loading and if loading fails.
            if (id == 0) {
                imageLoader
                        .load(feedInfo.getUSER_PICTURE())
                        .placeholder(drawable)
                        .error(drawable)
                        .into(imgProfile);
            } else {
                imageLoader
                        .load(feedInfo.getUSER_PICTURE())
                        .placeholder(drawable)
                        .error(drawable)
                        .circleCrop()
                        .into(imgProfile);
            }
            // Tapping a loaded avatar opens the full picture.
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtils.enlargeImage(context,feedInfo.getUSER_PICTURE());
                }
            });
        } else {
            imgProfile.setImageDrawable(drawable);
        }

        // Only attachments whose type is "IMAGE" (any case) are shown. The divider is hidden while
        // an image is present and shown otherwise.
        if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT()) && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("IMAGE")) {
            imgContent.setVisibility(View.VISIBLE);
            divider_content.setVisibility(View.GONE);

            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())){

                // The size is stored as "width|height". For example, "800|600" gives width 800 and
                // height 600, and the view height is set before loading to fit that ratio to the
                // screen width minus 20. The context must be a HomeScreen for the screen-width
                // lookup.
                String[] split = feedInfo.getATTACHMENT_SIZE().split("\\|");
                int width = Integer.parseInt(split[0]);
                int height = Integer.parseInt(split[1]);

                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                int imgHeight = CommonFunctions.calculateImageHeight(width, height, CommonFunctions.getScreenWidth((HomeScreen) context)-20);
                param.height = imgHeight;

                imgContent.setLayoutParams(param);

            }

            imageLoader
                    .load(feedInfo.getATTACHEMNT())
                    .apply(CommonFunctions.getGlideRequestOptions(context))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its usual failure handling,
                            // including any error image set in the request options.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The cast relies on Glide wrapping an ImageView target for drawables
                            // in a DrawableImageViewTarget.
                            ImageView view = ((DrawableImageViewTarget) target).getView();
                            Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);

                            // With a known size, the bitmap is scaled to the full screen width and
                            // stretched with FIT_XY into the height already set above.
                            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                view.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth((HomeScreen) context)));
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            else{
                                // Without a size, the height is chosen from the decoded bitmap:
                                // wider than tall gets 200 dp, and square or taller gets 400 dp.
                                // For example, 1200x800 gets 200 dp. The image is then fitted
                                // inside that height.
                                int srcWidth = bitmap.getWidth();
                                int srcHeight = bitmap.getHeight();
                                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                                if(srcWidth > srcHeight)
                                    param.height = CommonFunctions.convertDpToPixel(200, context);
                                else
                                    param.height = CommonFunctions.convertDpToPixel(400, context);
                                view.setLayoutParams(param);
                                view.setImageBitmap(bitmap);
                                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }

                            // Returning true tells Glide the bitmap has already been placed, so
                            // Glide does not set the resource itself.
                            return true;
                        }
                    })
                    .into(imgContent);
        } else {
            imgContent.setVisibility(View.GONE);
            divider_content.setVisibility(View.VISIBLE);
        }

        card_feed_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postTitle = feedInfo.getPOST_TITLE();
                // Stores the post in the static field before opening the detail view, passing
                // false, the post title and the source to the fragment.
                selectedFeedInfo = feedInfo;
                mainFragment.ShowDetailView(ClientMappingProxyClass.getFeedDetailFragment().newInstance(feedInfo, false,postTitle, feedInfo.getSOURCE()), CommonActivity.getMessage(context,"APP_Feed_Detail"), true);
            }
        });

        // Tags the participants card with the same HL/other key and source as the forum title.
        if (isHLFeed) {
            card_participants.setTag(feedInfo.getCOMMUNITY_KEY());
        } else {
            card_participants.setTag(feedInfo.getFEED_PAGE_ID());
        }

        card_participants.setTag(R.id.source, feedInfo.getSOURCE());

        card_participants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Sends a bookmark add ("1") or remove ("0") for the post by the current user from MainDB,
     * with an empty FID. Each call starts its own request task, and runBookmark handles the reply.
     */
    protected void postBookmark(String bmflg, String postID, String postTYPE) {
        String FID = "";

        WSResponce responceTask = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runBookmark, WSResponce.METHOD_POST);
        String param = CommonFunctions.getFeedBookMarkParam(postID, MainDB.GetUserID(), bmflg, postTYPE, FID);
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetFeedPostBookmark), "", "",param));
        request.SetUploadJsonResponce(true);
        responceTask.AddRequest(request);
        responceTask.Start();
    }

    protected void postLike(String lkflg, String postID, String postTYPE) {
        WSResponce responceTask = new WSResponce(context);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);
        String source = feedInfo.getSOURCE();

        // For YM posts the like request carries "0" and the post id again as the last two values;
        // for all other sources both are empty strings.
        String param = CommonFunctions.getFeedLikeParam(postID, MainDB.GetUserID(), lkflg, postTYPE, source, CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM") ? "0" : "", CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM") ? postID : "");
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetFeedPostLike), "", "",param));
        request.SetUploadJsonResponce(true);
        responceTask.AddRequest(request);
        // The reply is handled by runLike, which updates the count and redraws the card.
        responceTask.Start();
    }
}
