/*
 * Binds a list of NewsFeedInfo items to RecyclerView rows. Ordinary posts and sponsored items
 * share one card layout, and a search header uses its own layout. onBindViewHolder fills each card
 * from the item at its position and stores that position in view tags; the click handlers, built
 * once per holder, read those tags back to find the item and forward actions to ItemClickListener.
 * Like and bookmark taps record the row in selectedPos and post to the web service. The response
 * runnables then update the list item, rebind the rows and refetch that post, so runNewsFeed can
 * save it to NewsFeedDB and report it. Several paths cast the Context to HomeScreen or
 * BaseActivity, so the adapter must be built with an activity of those types.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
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
import java.util.List;

/**
 * View type 0 is a post card, 2 is a sponsored card built from the same layout, and 1 is a search
 * header. getItemViewType only ever maps items to 0 or 2, and onCreateViewHolder returns null for
 * any type outside these three.
 */
public class NewsFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the row whose like or bookmark request is in flight. The click handler sets it
     * before the request starts, and runLike, runBookmark or runComment read it when the response
     * arrives, then reset it to -1. It must still hold that row's index when the reply comes back,
     * because the runnables index newsFeedInfoList with it.
     */
    public int selectedPos = -1;
    /**
     * Backing list indexed directly by row position; updateList swaps the reference that click
     * handlers and response runnables read.
     */
    protected List<NewsFeedInfo> newsFeedInfoList;
    /**
     * Item most recently bound as a post row. Every bind overwrites it, so click handlers look the
     * item up by position tag instead of reading this field, and the Glide listener copies it into
     * a final local for the same reason.
     */
    protected NewsFeedInfo feedInfo;
    private UserInfo userInfo;
    protected Context mContext;
    protected ItemClickListener listener;
    protected OrganizationInfo organizationInfo;
    /**
     * Last inflated row view, used only while a holder is being created.
     */
    protected View itemView = null;
    /**
     * Glide request manager tied to mContext and reused for every logo and attachment load in the
     * bind code.
     */
    protected RequestManager imageLoader;

    /**
     * Localized labels are looked up once per adapter through CommonActivity.getMessage, so
     * binding does not repeat the lookups. Each singular and plural pair is chosen by count in
     * onBindViewHolder.
     */
    protected String APP_Comment;
    protected String APP_Comments;
    protected String APP_Like;
    protected String APP_Likes;
    protected String APP_View;
    protected String APP_Views;
    protected String APP_Go_To_Events;
    protected String APP_Tag_Pinned;
    protected String APP_Sponsored;
    protected String APP_NewsOnlyDate;
    private SearchListner searchListner;
    /**
     * Current search text, shown in the search header when a header row is created or bound.
     */
    protected String Search;
    /**
     * Module key passed to getNewsFeedPostParam and to the NewsFeedDB constructor after a like or
     * bookmark. It stays empty unless the six-argument constructor sets it.
     */
    String MODULE ="";

    /**
     * Stores the list, organisation settings and callbacks, creates the Glide manager and reads
     * the localized labels. Every MyViewHolder later reads the organisation flags, so
     * mOrganizationInfo has to be non-null before any row is created.
     */
    public NewsFeedsAdapter(Context mContext, List<NewsFeedInfo> newsFeedInfoList, OrganizationInfo mOrganizationInfo, ItemClickListener listener, SearchListner searchListner) {
        this.mContext = mContext;
        this.newsFeedInfoList = newsFeedInfoList;
        this.organizationInfo = mOrganizationInfo;
        this.listener = listener;
        this.searchListner = searchListner;
        // Clears any color filter on a freshly loaded profile icon drawable; the drawable itself
        // is not kept afterwards.
        Drawable unwrappedDrawable = GetDrawable(R.drawable.icon_profile);
        unwrappedDrawable.setColorFilter(null);

        imageLoader = Glide.with(mContext);

        APP_Comment = CommonActivity.getMessage(mContext, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(mContext, "APP_Comments");
        APP_Like = CommonActivity.getMessage(mContext, "APP_Like");
        APP_Likes = CommonActivity.getMessage(mContext, "APP_Likes");
        APP_View = CommonActivity.getMessage(mContext, "APP_View");
        APP_Views = CommonActivity.getMessage(mContext, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(mContext, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(mContext, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(mContext, "APP_Sponsored");
        APP_NewsOnlyDate = CommonActivity.getMessage(mContext, "APP_NewsOnlyDate");

    }

    /**
     * Same as the five-argument constructor, but it also records the module used later by
     * getNewsFeedPosts and runNewsFeed.
     */
    public NewsFeedsAdapter(Context mContext, List<NewsFeedInfo> newsFeedInfoList, OrganizationInfo mOrganizationInfo, ItemClickListener listener, String module, SearchListner searchListner) {
        this.mContext = mContext;
        this.newsFeedInfoList = newsFeedInfoList;
        this.organizationInfo = mOrganizationInfo;
        this.listener = listener;
        this.searchListner = searchListner;
        this.MODULE = module;
        Drawable unwrappedDrawable = GetDrawable(R.drawable.icon_profile);
        unwrappedDrawable.setColorFilter(null);

        imageLoader = Glide.with(mContext);


        APP_Comment = CommonActivity.getMessage(mContext, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(mContext, "APP_Comments");
        APP_Like = CommonActivity.getMessage(mContext, "APP_Like");
        APP_Likes = CommonActivity.getMessage(mContext, "APP_Likes");
        APP_View = CommonActivity.getMessage(mContext, "APP_View");
        APP_Views = CommonActivity.getMessage(mContext, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(mContext, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(mContext, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(mContext, "APP_Sponsored");
        APP_NewsOnlyDate = CommonActivity.getMessage(mContext, "APP_NewsOnlyDate");

    }

    /**
     * Only stores the text. A header row picks it up the next time it is created or rebound.
     */
    public void setSearchText(String searchText) {
        this.Search = searchText;
    }

    /**
     * Replaces the list reference without notifying RecyclerView, so callers must trigger a notify
     * call for rows to change. Position tags already set on bound rows will then index the new
     * list.
     */
    public void updateList(ArrayList<NewsFeedInfo> filteredList) {
        this.newsFeedInfoList = filteredList;
    }

    /**
     * Types 0 and 2 share card_news_feeds and MyViewHolder, so sponsored rows reuse every post
     * view; type 1 inflates the search layout into a SearchHeaderViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
            case 2:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_news_feeds, parent, false);
                return new MyViewHolder(itemView);
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search, parent, false);
                return new SearchHeaderViewHolder(itemView);
        }
        return null;
    }

    /**
     * Switches on the holder's type rather than on the item, so the header branch never reads the
     * list. Holders are reused for other positions of the same type and keep their old visibility,
     * text and listeners. Each branch therefore sets every view it might have changed on an
     * earlier bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0:
                feedInfo = newsFeedInfoList.get(position);

                MyViewHolder myHolder = (MyViewHolder) holder;
                myHolder.txtFeedOrg.setText(feedInfo.getCHAPTER_NAME());
                // Chapter code and name are kept in keyed tags so the click listener below can
                // read them back. A missing tag becomes an empty string before openUserProfile is
                // called.
                myHolder.txtFeedOrg.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
                myHolder.txtFeedOrg.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

                myHolder.txtFeedOrg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String UserID = view.getTag(R.id.UserId) != null ? view.getTag(R.id.UserId).toString() : "";
                        String UserName = view.getTag(R.id.UserName) != null ? view.getTag(R.id.UserName).toString() : "";

                        listener.openUserProfile(UserID, UserName);
                    }
                });

                // CREATED_ON is parsed with a pattern that has no zone part. The parsed date is
                // then compared with the current time to build the duration text.
                Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
                Date current = new Date();

                String strDate;
                // A localized setting equal to "1" (any case) shows only the date. Any other
                // value, or none, uses getReadableDate, which subclasses may override.
                if (CommonFunctions.HasValue(APP_NewsOnlyDate) && APP_NewsOnlyDate.equalsIgnoreCase("1"))
                    strDate = CommonFunctions.getReadableDateWOTime(date, current);
                else
                    strDate = getReadableDate(date, current);
                myHolder.txtDuration.setText(strDate);

                // Chips from the previous bind are removed first, since this box belongs to a
                // reused holder.
                myHolder.tagViewBox.removeAllViews();
                String TAGS = feedInfo.getTAGS();
                if (CommonFunctions.HasValue(TAGS)) {
                    // At most three chips are added. The first two show their tags as written. At
                    // index 2 the chip is added, its text is replaced by "+N" and the localized
                    // more label with N = count - 2, and the loop stops. For "a,b,c,d,e" this
                    // shows a, b and "+3"; with exactly three tags the third chip shows "+1"
                    // rather than c.
                    String[] TAGSList = TAGS.split((","));

                    if (TAGSList != null && TAGSList.length > 0) {
                        for (int i = 0; i < TAGSList.length; i++) {
                            String TAG = TAGSList[i];

                            View taeView = LayoutInflater.from(mContext).inflate(R.layout.tag_view_event, null, false);

                            MaterialCardView tagView = taeView.findViewById(R.id.card_view);
                            // Each chip reports its own tag text plus the post's full TAGS string.
                            // The summary chip is retagged afterwards, so it reports "more_tag"
                            // instead.
                            tagView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tag = view.getTag().toString();
                                    String selected = view.getTag(R.id.selected).toString();
                                    listener.onTagClicked(tag, selected);
                                }
                            });

                            tagView.setTag(TAG);
                            tagView.setTag(R.id.selected, feedInfo.getTAGS());
                            TextViewPlus txtTag = taeView.findViewById(R.id.txtTag);
                            txtTag.setTag("donotchangefont");
                            txtTag.setText(TAG);

                            myHolder.tagViewBox.addView(taeView);
                            if (i > 1) {
                                txtTag.setText("+" + String.valueOf(TAGSList.length - 2) + " " + CommonActivity.getMessage(mContext, "App_more_tags"));
                                tagView.setTag("more_tag");
                                break;
                            }
                        }
                    }
                    myHolder.tagViewBox.setVisibility(View.VISIBLE);
                } else
                    myHolder.tagViewBox.setVisibility(View.GONE);


                myHolder.txtTitle.setText(feedInfo.getTITLE());
                myHolder.txtTitle.setVisibility(View.VISIBLE);
                myHolder.txtShortDesc.setPadding(0, 0, 0, 0);

                if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                    myHolder.txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
                    myHolder.txtShortDesc.setVisibility(View.VISIBLE);
                } else {
                    myHolder.txtShortDesc.setVisibility(View.GONE);
                    myHolder.txtShortDesc.setOnClickListener(null);
                }

                // Zero likes shows only the singular label with no number, and one gives "1 " plus
                // the singular label. Two or more use the plural, so 5 gives "5 " plus APP_Likes.
                String like = APP_Like;
                if (feedInfo.getTOTAL_LIKES() == 1)
                    like = feedInfo.getTOTAL_LIKES() + " " + APP_Like;
                else if (feedInfo.getTOTAL_LIKES() > 1)
                    like = feedInfo.getTOTAL_LIKES() + " " + APP_Likes;
                myHolder.txtLikeCount.setText(like);

                // At most one fractional digit and no trailing zero, so 2.5 formats as "2.5" and
                // 2.0 as "2".
                DecimalFormat df = new DecimalFormat("#.#");
                df.setMaximumFractionDigits(1);

                // Each branch needs a quotient strictly greater than 1. A count of exactly 1000
                // therefore shows "1000", and exactly 1,000,000 fails the first test and shows
                // "1000k" from the second.
                if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000000) > 1) {
                    String txtViewCount = df.format((float) (feedInfo.getTOTAL_VIEWS() / 1000000)) + "m";
                    myHolder.txtViewCount.setText(txtViewCount);
                } else if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000) > 1) {
                    String txtViewCount = df.format((float) (feedInfo.getTOTAL_VIEWS() / 1000)) + "k";
                    myHolder.txtViewCount.setText(txtViewCount);
                } else {
                    myHolder.txtViewCount.setText(String.valueOf(feedInfo.getTOTAL_VIEWS()));
                }

                // Comment counts follow the same rule as likes: 0 shows the bare label, 1 the
                // singular with its number, and more the plural.
                String comment = APP_Comment;
                if (feedInfo.getTOTAL_COMMENTS() == 1)
                    comment = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comment;
                else if (feedInfo.getTOTAL_COMMENTS() > 1)
                    comment = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comments;
                myHolder.txtCommentCount.setText(comment);

                // The divider, engagement row and view counter show when any one of the four
                // organisation flags is set. With none set, they are hidden and the card gets 20
                // pixels of bottom content padding instead of none. Which individual buttons
                // appear inside the row was decided once in the MyViewHolder constructor.
                if (organizationInfo.NEWS_ALLOW_COMMENT || organizationInfo.NEWS_ALLOW_LIKE || organizationInfo.NEWS_ALLOW_BOOKMARK || organizationInfo.NEWS_ALLOW_SHARE) {
                    myHolder.divider_content.setVisibility(View.VISIBLE);
                    myHolder.ll_like_comment.setVisibility(View.VISIBLE);
                    myHolder.img_views.setVisibility(View.VISIBLE);
                    myHolder.txtViewCount.setVisibility(View.VISIBLE);
                    myHolder.card_feed_item.setContentPadding(0, 0, 0, 0);
                } else {
                    myHolder.divider_content.setVisibility(View.GONE);
                    myHolder.ll_like_comment.setVisibility(View.GONE);
                    myHolder.img_views.setVisibility(View.GONE);
                    myHolder.txtViewCount.setVisibility(View.GONE);
                    myHolder.card_feed_item.setContentPadding(0, 0, 0, 20);
                }

                // The liked or bookmarked state shows the filled icon tinted with
                // MainFragment.brandcolor. Otherwise the untinted outline resource is set, which
                // replaces any tinted drawable left from an earlier bind.
                if (feedInfo.isIS_LIKED()) {
                    Drawable drawableLike = GetDrawable(R.drawable.ic_like_forum_set, MainFragment.brandcolor);
                    drawableLike = drawableLike.mutate();
                    myHolder.imgLike.setImageDrawable(drawableLike);
                } else
                    myHolder.imgLike.setImageResource(R.drawable.ic_like_forum);

                if (feedInfo.isIS_BOOKMARKED()) {
                    Drawable drawableBookmark = GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor);
                    drawableBookmark = drawableBookmark.mutate();
                    myHolder.imgBookmark.setImageDrawable(drawableBookmark);
                } else
                    myHolder.imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);


                // The pinned label gets its localized text only when the post is pinned and is
                // hidden otherwise.
                if (feedInfo.isIS_PINNED()) {
                    myHolder.txt_pinned.setText(APP_Tag_Pinned);
                    myHolder.txt_pinned.setVisibility(View.VISIBLE);
                } else {
                    myHolder.txt_pinned.setVisibility(View.GONE);
                }
                // Post rows never show the sponsored label.
                myHolder.txt_sponsored.setVisibility(View.GONE);

                // The click listeners built in the MyViewHolder constructor read these positions
                // back. They must be set on every bind, or a tap would act on the row this holder
                // showed before.
                myHolder.llLike.setTag(position);
                myHolder.imgBookmark.setTag(position);
                myHolder.img_share.setTag(position);

                myHolder.imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
                myHolder.imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());

                // With a logo URL, Glide loads it into the profile image. Without one,
                // showRandomBg picks a colored background from the chapter name's first letter.
                if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                    myHolder.imgProfile.setVisibility(View.VISIBLE);
                    if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO()))
                        imageLoader.load(feedInfo.getCHAPTER_LOGO()).into(myHolder.imgProfile);
                    else
                        showRandomBg(myHolder.imgProfile, feedInfo.getCHAPTER_NAME());
                } else {
                    showRandomBg(myHolder.imgProfile, feedInfo.getCHAPTER_NAME());
                }

                myHolder.imgProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String UserID = view.getTag(R.id.UserId) != null ? view.getTag(R.id.UserId).toString() : "";
                        String UserName = view.getTag(R.id.UserName) != null ? view.getTag(R.id.UserName).toString() : "";

                        listener.openUserProfile(UserID, UserName);
                    }
                });


                // An attachment makes the content image visible. When ATTACHMENT_SIZE is present
                // it holds "width|height". The view height is set from those numbers and the
                // screen width minus 20 before loading, so the row does not resize when the image
                // arrives. Both parts must parse as integers, and a value without a "|" leaves no
                // second element.
                if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                    myHolder.imgContent.setVisibility(View.VISIBLE);

                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {

                        String[] sizeArr = feedInfo.getATTACHMENT_SIZE().split("\\|");

                        int imgWidth = Integer.parseInt(sizeArr[0]);
                        int imgHeight = Integer.parseInt(sizeArr[1]);

                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myHolder.imgContent.getLayoutParams();
                        layoutParams.height = CommonFunctions.calculateImageHeight(imgWidth, imgHeight, CommonFunctions.getScreenWidth((HomeScreen) mContext) - 20);

                        myHolder.imgContent.setLayoutParams(layoutParams);
                    }
                    String thumbNail;
                    // Copied to a final local so the asynchronous Glide listener sees this item,
                    // not whatever feedInfo holds when the load finishes.
                    final NewsFeedInfo postInfo = feedInfo;
                    // Videos show their thumbnail with the play overlay visible; other attachments
                    // load the attachment URL itself.
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE()) && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                        thumbNail = feedInfo.getIMAGE_THUMBNAIL_PATH();
                        myHolder.imgVideo.setVisibility(View.VISIBLE);
                    } else {
                        thumbNail = feedInfo.getATTACHEMNT();
                        myHolder.imgVideo.setVisibility(View.GONE);
                    }

                    // Glide fetches the image with the shared request options, and the listener
                    // below takes over displaying it.
                    imageLoader
                            .load(thumbNail)
                            .apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(new RequestListener<Drawable>() {
                                // Returning false lets Glide handle the failure itself, using
                                // whatever error handling the request options configure.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                // Returning true tells Glide the resource was handled, so Glide
                                // does not put the drawable into the view, and this method sets
                                // the image itself. A Drawable request loaded into an ImageView
                                // targets a DrawableImageViewTarget, which is why the cast holds.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    final ImageView imageView = ((DrawableImageViewTarget) target).getView();
                                    final Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);

                                    // With a known size the height was already set, so only the
                                    // bitmap with 10dp rounded corners is applied. Without a size,
                                    // the height comes from the bitmap's shape: wider than tall
                                    // gives 200dp, square or taller gives 400dp. So 800x600 gets
                                    // 200dp and 600x600 gets 400dp.
                                    if (CommonFunctions.HasValue(postInfo.getATTACHMENT_SIZE()))
                                        imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext)));
                                    else {

                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();

                                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                        if (width > height)
                                            params.height = (CommonFunctions.convertDpToPixel(200, mContext));
                                        else
                                            params.height = (CommonFunctions.convertDpToPixel(400, mContext));

                                        imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext)));

                                        imageView.setLayoutParams(params);
                                    }
                                    return true;
                                }
                            })
                            .into(myHolder.imgContent);

                } else {
                    myHolder.imgContent.setVisibility(View.GONE);
                    myHolder.imgVideo.setVisibility(View.GONE);
                }

                // Tapping the image plays a video item. For other items it calls performLink when
                // OPEN_URL is set, and otherwise opens the detail view with the comment argument
                // false.
                myHolder.imgContent.setTag(position);
                myHolder.imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int mPostion = (int) view.getTag();
                        NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(mPostion);

                        if (CommonFunctions.HasValue(newsFeedInfo.getATTACHMENT_TYPE()) && newsFeedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                            listener.playVideo(newsFeedInfo);
                        } else {
                            if (newsFeedInfo.isOPEN_URL())
                                listener.performLink(newsFeedInfo);
                            else
                                listener.showFeedDetail(newsFeedInfo, false);
                        }
                    }
                });

                // The comment row opens the same detail view, but with its second argument true.
                myHolder.llComment.setTag(position);
                myHolder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int mPostion = (int) view.getTag();
                        NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(mPostion);
                        listener.showFeedDetail(newsFeedInfo, true);
                    }
                });

                // A file attachment shows a card with a fixed light background and the attachment
                // title.
                if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {
                    myHolder.card_attachment.setVisibility(View.VISIBLE);
                    myHolder.card_attachment.setCardBackgroundColor(Color.parseColor("#F4F5FA"));

                    myHolder.card_attachment.setTag(position);
                    myHolder.txtAttachment.setText(feedInfo.getATTACHMENT_TITLE());
                    // The extension taken from the URL selects the card icon through
                    // FileTypeIcon.getColor, and the title and extension are logged.
                    String ext = "";
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL()))
                        ext = CommonFunctions.getFileExtension(feedInfo.getATTACHMENT_URL());
                    AndroidLog.i("test", feedInfo.getATTACHMENT_TITLE() + " file extension: " + ext);
                    myHolder.img_attachment.setImageResource(FileTypeIcon.getColor(ext));
                } else {
                    myHolder.card_attachment.setVisibility(View.GONE);
                }

                // A LINK_URL starting with "http" is shown as an underlined link with the link
                // icon and no open arrow. Any other non-empty value shows the brand-tinted event
                // icon, an open arrow and the localized go-to-events text. Its paint flags are
                // reset to 0, which removes an underline left by an earlier http bind. Taps go to
                // the holder's listener, which calls performLink.
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                    myHolder.card_event_link.setVisibility(View.VISIBLE);
                    myHolder.card_event_link.setTag(position);
                    if (feedInfo.getLINK_URL().startsWith("http")) {
                        myHolder.img_event_link_open.setVisibility(View.GONE);
                        myHolder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link));
                        myHolder.txt_event_link.setPaintFlags(myHolder.txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        myHolder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                        myHolder.txt_event_link.setText(feedInfo.getLINK_URL());
                    } else {
                        myHolder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                        myHolder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                        myHolder.img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                        myHolder.img_event_link_open.setVisibility(View.VISIBLE);
                        myHolder.txt_event_link.setPaintFlags(0);
                        myHolder.txt_event_link.setText(APP_Go_To_Events);
                    }
                } else {
                    myHolder.card_event_link.setVisibility(View.GONE);
                }

                // A tap elsewhere on the card follows OPEN_URL the same way the image does, but
                // never plays a video.
                myHolder.card_feed_item.setTag(position);
                myHolder.card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int mPostion = (int) view.getTag();
                        NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(mPostion);

                        if (newsFeedInfo.isOPEN_URL())
                            listener.performLink(newsFeedInfo);
                        else
                            listener.showFeedDetail(newsFeedInfo, false);
                    }
                });
                break;

            // Header rows mirror Search: with a value, the text is shown and the close icon is
            // visible; without one, the field is cleared and the icon hidden.
            case 1:
                if (CommonFunctions.HasValue(Search)) {
                    SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                    searchHeaderViewHolder.et_search.setText(Search);
                    searchHeaderViewHolder.imgClose.setVisibility(View.VISIBLE);

                } else {
                    SearchHeaderViewHolder searchHeaderViewHolder = (SearchHeaderViewHolder) holder;
                    searchHeaderViewHolder.imgClose.setVisibility(View.GONE);
                    searchHeaderViewHolder.et_search.setText("");
                }
                break;

            case 2:
                // Final local captured by this branch's listeners. These listeners are recreated
                // on every bind, so capturing the item is enough and no position tag is needed.
                final NewsFeedInfo sponsorInfo = newsFeedInfoList.get(position);
                MyViewHolder myHolderSponsored = (MyViewHolder) holder;

                // Sponsored rows hide the whole engagement area regardless of the organisation
                // flags. They show the sponsored label in place of the pinned one.
                myHolderSponsored.divider_content.setVisibility(View.GONE);
                myHolderSponsored.ll_like_comment.setVisibility(View.GONE);
                myHolderSponsored.img_views.setVisibility(View.GONE);
                myHolderSponsored.txtViewCount.setVisibility(View.GONE);

                myHolderSponsored.imgVideo.setVisibility(View.GONE);

                myHolderSponsored.txt_sponsored.setText(APP_Sponsored);
                myHolderSponsored.txt_sponsored.setVisibility(View.VISIBLE);
                myHolderSponsored.txt_pinned.setVisibility(View.GONE);

                // Sizing matches the post branch: a "width|height" ATTACHMENT_SIZE fixes the view
                // height before loading, and a video item loads its thumbnail and shows the
                // overlay.
                if (CommonFunctions.HasValue(sponsorInfo.getATTACHEMNT())) {

                    myHolderSponsored.imgContent.setVisibility(View.VISIBLE);

                    if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_SIZE())) {

                        String[] sizeArrSponsored = sponsorInfo.getATTACHMENT_SIZE().split("\\|");

                        int imgWidthSponsored = Integer.parseInt(sizeArrSponsored[0]);
                        int imgHeightSponsored = Integer.parseInt(sizeArrSponsored[1]);

                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) myHolderSponsored.imgContent.getLayoutParams();
                        layoutParams.height = CommonFunctions.calculateImageHeight(imgWidthSponsored, imgHeightSponsored, CommonFunctions.getScreenWidth((HomeScreen) mContext) - 20);

                        myHolderSponsored.imgContent.setLayoutParams(layoutParams);
                    }

                    String thumbNail;
                    if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_TYPE()) && sponsorInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                        thumbNail = sponsorInfo.getIMAGE_THUMBNAIL_PATH();
                        myHolderSponsored.imgVideo.setVisibility(View.VISIBLE);
                    } else {
                        thumbNail = sponsorInfo.getATTACHEMNT();
                        myHolderSponsored.imgVideo.setVisibility(View.GONE);
                    }

                    imageLoader
                            .load(thumbNail)
                            .apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                // As in the post branch, the listener handles display and returns
                                // true. With ATTACHMENT_SIZE the rounded bitmap is set; without
                                // it, only the height changes, based on the bitmap's shape. The
                                // sponsored label is then re-constrained against the image inside
                                // the image's parent, which the cast expects to be a
                                // ConstraintLayout.
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    final ImageView imageView = ((DrawableImageViewTarget) target).getView();
                                    final Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);

                                    if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_SIZE()))
                                        imageView.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(bitmap, CommonFunctions.convertDpToPixel(10, mContext)));
                                    else {
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                        if (width > height)
                                            params.height = (CommonFunctions.convertDpToPixel(200, mContext));
                                        else {
                                            params.height = (CommonFunctions.convertDpToPixel(400, mContext));
                                        }
                                        imageView.setLayoutParams(params);
                                    }

                                    // Anchor the sponsored label above the loaded image
                                    final ConstraintLayout parent = (ConstraintLayout) imageView.getParent();
                                    final TextView txt_sponsored = (TextView) parent.getViewById(R.id.txt_sponsored);
                                    ConstraintLayout.LayoutParams sponsoredParam = (ConstraintLayout.LayoutParams) txt_sponsored.getLayoutParams();
                                    sponsoredParam.bottomToTop = imageView.getId();
                                    // The label is pinned to the top of the parent and sits above
                                    // the image.
                                    sponsoredParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                                    // Side margins of 10 are raw pixels, and the vertical margins
                                    // come from converting 0dp, which is 0.
                                    sponsoredParam.setMargins(10, CommonFunctions.convertDpToPixel(0, mContext), 10, CommonFunctions.convertDpToPixel(0, mContext));
                                    txt_sponsored.setLayoutParams(sponsoredParam);
                                    txt_sponsored.requestLayout();
                                    return true;
                                }
                            })
                            .into(myHolderSponsored.imgContent);

                } else {
                    myHolderSponsored.imgContent.setVisibility(View.GONE);
                    // Without an image the sponsored label is aligned with the title
                    ConstraintLayout.LayoutParams sponsoredParam = (ConstraintLayout.LayoutParams) myHolderSponsored.txt_sponsored.getLayoutParams();
                    // UNSET clears the bottom constraint set in the image branch. This holder may
                    // have been bound with an image before.
                    sponsoredParam.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                    sponsoredParam.topToTop = myHolderSponsored.txtTitle.getId();
                    // The left margin is 10dp converted to pixels, and the other margins are
                    // cleared.
                    sponsoredParam.setMargins(CommonFunctions.convertDpToPixel(10, mContext), 0, 0, 0);
                    myHolderSponsored.txt_sponsored.setLayoutParams(sponsoredParam);
                }

                // Sponsored images play videos and otherwise always call performLink, whatever
                // OPEN_URL holds.
                myHolderSponsored.imgContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (CommonFunctions.HasValue(sponsorInfo.getATTACHMENT_TYPE()) && sponsorInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                            listener.playVideo(sponsorInfo);
                        } else {
                            listener.performLink(sponsorInfo);
                        }
                    }
                });

                myHolderSponsored.txtTitle.setText(sponsorInfo.getTITLE());
                myHolderSponsored.txtTitle.setVisibility(View.VISIBLE);

                // Without a description the view stays INVISIBLE rather than GONE, so it still
                // takes its space. The 10dp bottom padding is added only when text is shown.
                if (CommonFunctions.HasValue(sponsorInfo.getSHORT_DESCRIPTION())) {
                    myHolderSponsored.txtShortDesc.setText(sponsorInfo.getSHORT_DESCRIPTION());
                    myHolderSponsored.txtShortDesc.setVisibility(View.VISIBLE);
                    myHolderSponsored.txtShortDesc.setPadding(0, 0, 0, CommonFunctions.convertDpToPixel(10, MainDB.context));
                } else {
                    myHolderSponsored.txtShortDesc.setVisibility(View.INVISIBLE);
                    myHolderSponsored.txtShortDesc.setPadding(0, 0, 0, 0);
                }

                // The logo loads with the profile icon as a placeholder; without a logo the image
                // is hidden.
                if (CommonFunctions.HasValue(sponsorInfo.getCHAPTER_LOGO())) {
                    myHolderSponsored.imgProfile.setVisibility(View.VISIBLE);
                    imageLoader.load(sponsorInfo.getCHAPTER_LOGO()).placeholder(GetDrawable(R.drawable.icon_profile)).into(myHolderSponsored.imgProfile);
                } else
                    myHolderSponsored.imgProfile.setVisibility(View.GONE);

                // The listener is removed so tapping a sponsored logo does nothing.
                myHolderSponsored.imgProfile.setOnClickListener(null);

                // Tapping anywhere on a sponsored card goes straight to performLink.
                myHolderSponsored.card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.performLink(sponsorInfo);
                    }
                });

                break;
        }

    }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource. SRC_IN keeps the shape's alpha and fills it with the given
     * color.
     */
    public Drawable GetDrawable(int DrawableID, int Colore) {
        Drawable DrawObj = GetDrawable(DrawableID);
        DrawObj = DrawObj.mutate();
        DrawObj.setColorFilter(Colore, PorterDuff.Mode.SRC_IN);
        return DrawObj;
    }

    /**
     * AppCompatResources loads vector drawables on older API levels too.
     */
    public Drawable GetDrawable(int DrawableID) {
        return AppCompatResources.getDrawable(mContext, DrawableID);
    }

    /**
     * Returns the list size, which is 0 for an empty list.
     */
    @Override
    public int getItemCount() {
        return newsFeedInfoList.size() > 0 ? newsFeedInfoList.size() : 0;
    }

    /**
     * Only a POST_TYPE equal to "POST" (any case) gives type 0. Every other item, and any position
     * past the end of the list, gives 2 for the sponsored layout. A null POST_TYPE throws at
     * equalsIgnoreCase.
     */
    @Override
    public int getItemViewType(int position) {
        if (newsFeedInfoList != null && newsFeedInfoList.size() > position && newsFeedInfoList.get(position).getPOST_TYPE().equalsIgnoreCase("POST"))
            return 0;
        else return 2;
    }

    /**
     * Callbacks through which rows hand navigation and results to the screen that hosts the
     * adapter.
     */
    public interface ItemClickListener {
        /**
         * Called from the chapter name and logo of post rows, with the chapter code and name read
         * from their tags.
         */
        void openUserProfile(String UserID, String UserName);
        /**
         * Receives the chip's tag text, or "more_tag" from the summary chip, together with the
         * post's full comma-separated TAGS.
         */
        void onTagClicked(String tag, String selectedTag);
        /**
         * The second argument is true only when the call comes from the comment button.
         */
        void showFeedDetail(NewsFeedInfo newsFeedInfo, boolean shouldPerformComment);
        void performLink(NewsFeedInfo newsFeedInfo);
        /**
         * Called by runNewsFeed with the refetched post after a like or bookmark succeeded and the
         * local database was updated, so it fires for likes as well.
         */
        void onBookmarkResult(NewsFeedInfo newsFeedInfo);
        void playVideo(NewsFeedInfo newsFeedInfo);
    }

    /**
     * Holds the card views for both post and sponsored rows. The constructor looks up views,
     * applies brand styling and installs the listeners that do not depend on the item. Those
     * listeners find their item through the integer position tag set in onBindViewHolder, so they
     * act on whichever item was bound most recently.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtFeedOrg;
        public TextView txtDuration;
        public TextView txt_pinned;
        public TextView txt_sponsored;
        public TextView txt_event_link;
        public TextView txtTitle;
        public TextView txtShortDesc;
        public TextView txtLikeCount;
        public TextView txtViewCount;
        public TextView txtCommentCount;

        public ImageView imgProfile;
        public ImageView imgLike;
        public ImageView imgBookmark;
        public ImageView imgComment;
        public ImageView imgContent;
        public ImageView imgVideo;
        public ImageView img_event_link_open;
        public ImageView img_event_link;
        public ImageView img_views;
        public ImageView img_share;
        public MaterialCardView card_feed_item;
        public MaterialCardView card_attachment;
        public MaterialCardView card_event_link;
        public View divider_content;
        public RelativeLayout ll_like_comment;
        public LinearLayout llComment;
        public LinearLayout llLike;
        public TextView txtAttachment;
        public ImageView img_attachment;

        public FlexboxLayout tagViewBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            tagViewBox = itemView.findViewById(R.id.tag_view_box);
            // Tag chips wrap onto new lines instead of overflowing.
            tagViewBox.setFlexWrap(FlexWrap.WRAP);

            txtFeedOrg = itemView.findViewById(R.id.txt_feed_org);
            txtFeedOrg.setTag("donotchangefont");
            txtDuration = itemView.findViewById(R.id.txt_duration);
            txtDuration.setTag("donotchangefont");
            txt_pinned = itemView.findViewById(R.id.txt_pinned);
            txt_pinned.setTag("donotchangefont");
            // The pinned and sponsored labels share one background tinted with
            // MainFragment.brandcolor. The color is read once per holder, so a later brand color
            // change does not reach holders that already exist.
            ViewCompat.setBackground(txt_pinned, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));
            txt_sponsored = itemView.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            ViewCompat.setBackground(txt_sponsored, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));
            txt_event_link = itemView.findViewById(R.id.txt_event_link);
            txt_event_link.setTag("donotchangefont");
            txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtTitle.setTag("donotchangefont");
            txtShortDesc = itemView.findViewById(R.id.txt_short_desc);
            txtShortDesc.setTag("donotchangefont");
            txtLikeCount = itemView.findViewById(R.id.txt_like_count);
            txtLikeCount.setTag("donotchangefont");
            txtViewCount = itemView.findViewById(R.id.txt_view_count);
            txtViewCount.setTag("donotchangefont");
            txtCommentCount = itemView.findViewById(R.id.txt_comment_count);
            txtCommentCount.setTag("donotchangefont");

            imgProfile = itemView.findViewById(R.id.img_profile);
            imgLike = itemView.findViewById(R.id.img_like);
            imgBookmark = itemView.findViewById(R.id.img_bookmark);
            imgComment = itemView.findViewById(R.id.img_comment);
            imgContent = itemView.findViewById(R.id.img_content);
            imgVideo = itemView.findViewById(R.id.imgVideo);
            img_event_link_open = itemView.findViewById(R.id.img_event_link_open);
            img_event_link = itemView.findViewById(R.id.img_event_link);
            img_views = itemView.findViewById(R.id.img_views);
            img_share = itemView.findViewById(R.id.img_share);
            img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));

            card_feed_item = itemView.findViewById(R.id.card_feed_item);
            card_attachment = itemView.findViewById(R.id.card_attachment);
            card_event_link = itemView.findViewById(R.id.card_event_link);
            // Sends the item at the tagged position to performLink.
            card_event_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mPostion = (int) v.getTag();
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(mPostion);
                    listener.performLink(newsFeedInfo);
                }
            });

            divider_content = itemView.findViewById(R.id.divider_content);
            ll_like_comment = itemView.findViewById(R.id.ll_like_comment);
            llComment = itemView.findViewById(R.id.ll_comment);
            llLike = itemView.findViewById(R.id.ll_like);
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stores the tagged position in selectedPos for runLike. It then sends "0" to
                    // remove an existing like or "1" to add one.
                    selectedPos = (int) view.getTag();
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    if (newsFeedInfo != null) {
                        if (newsFeedInfo.isIS_LIKED())
                            postLike("0", newsFeedInfo.getPOST_ID());
                        else
                            postLike("1", newsFeedInfo.getPOST_ID());
                    }
                }
            });

            // Button visibility comes from the organisation flags once, when the holder is
            // created. Binding only shows or hides the row that contains these buttons.
            if (organizationInfo.NEWS_ALLOW_COMMENT)
                llComment.setVisibility(View.VISIBLE);
            else
                llComment.setVisibility(View.GONE);

            if (organizationInfo.NEWS_ALLOW_LIKE)
                llLike.setVisibility(View.VISIBLE);
            else
                llLike.setVisibility(View.GONE);

            if (organizationInfo.NEWS_ALLOW_BOOKMARK)
                imgBookmark.setVisibility(View.VISIBLE);
            else
                imgBookmark.setVisibility(View.GONE);

            if (organizationInfo.NEWS_ALLOW_SHARE)
                img_share.setVisibility(View.VISIBLE);
            else
                img_share.setVisibility(View.GONE);

            imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Works like the like button: records the position for runBookmark and sends
                    // "0" to remove a bookmark or "1" to add it.
                    selectedPos = (int) view.getTag();
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    if (newsFeedInfo != null) {
                        if (newsFeedInfo.isIS_BOOKMARKED())
                            postBookmark("0", newsFeedInfo.getPOST_ID());
                        else
                            postBookmark("1", newsFeedInfo.getPOST_ID());
                    }
                }
            });

            // Builds plain-text share content: the title; then a blank line and the short
            // description if present; then a blank line and LINK_URL if it starts with "http";
            // then a newline and the localized ShareAppMessage. For title T and description D with
            // no link, the text starts "T\n\nD\n". The title also goes into the subject extra, and
            // a chooser lets the user pick the target app.
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = (int) view.getTag();
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(position);

                    if (newsFeedInfo != null) {

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsFeedInfo.getTITLE());

                        String strSubject = newsFeedInfo.getTITLE();
                        if (CommonFunctions.HasValue(newsFeedInfo.getSHORT_DESCRIPTION()))
                            strSubject = strSubject + "\n\n" + newsFeedInfo.getSHORT_DESCRIPTION();

                        if (CommonFunctions.HasValue(newsFeedInfo.getLINK_URL()) && newsFeedInfo.getLINK_URL().startsWith("http"))
                            strSubject = strSubject + "\n\n" + newsFeedInfo.getLINK_URL();

                        String mesage = CommonActivity.getMessage(mContext, "ShareAppMessage");
                        // {ORG_NAME} and {URL} are filled from HomeScreen settings, so the context
                        // must be a HomeScreen.
                        mesage = mesage.replace("{ORG_NAME}", ((HomeScreen) mContext).getOrg("ORG_NAME_MASTER"));
                        mesage = mesage.replace("{URL}", ((HomeScreen) mContext).getOrg("APP_SHARE_URL"));

                        if (CommonFunctions.HasValue(mesage))
                            strSubject = strSubject + "\n" + mesage;

                        shareIntent.putExtra(Intent.EXTRA_TEXT, strSubject);
                        shareIntent.setType("text/plain");
                        mContext.startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }
                }
            });

            txtAttachment = itemView.findViewById(R.id.txt_attachment_title);
            txtAttachment.setTag("donotchangefont");
            // The attachment title is underlined by adding the underline flag to the event link
            // text's current paint flags.
            txtAttachment.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            img_attachment = itemView.findViewById(R.id.img_attachment);
            card_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the tagged item's ATTACHMENT_URL in the activity's web view, which
                    // requires the context to be a BaseActivity.
                    int mPostion = (int) view.getTag();
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(mPostion);
                    if (newsFeedInfo != null) {
                        ((BaseActivity) mContext).openURLInWebView(newsFeedInfo.getATTACHMENT_URL(), "");
                    }
                }
            });

            GetDrawable(R.drawable.ic_sponsored, mContext.getResources().getColor(R.color.feed_duration_color));
        }
    }

    /**
     * Search box row. isSearched records whether a search was submitted since the last clear,
     * which decides whether emptying the field hides the close icon.
     */
    protected class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        protected EditText et_search;
        private ImageView imgSearch;
        protected ImageView imgClose;
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);

            et_search = (EditText) itemView.findViewById(R.id.et_search);
            imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
            imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

            // The initial state mirrors Search the same way the header bind does.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else
                imgClose.setVisibility(View.GONE);

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformSearch();
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing resets isSearched and reports an empty query with the second
                    // argument true.
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString(), true);
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The Search, Done and Go keyboard actions all submit. Other actions return
                    // false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The close icon appears once the text reaches one character. When the field
                    // becomes empty it hides only if no search has been submitted; after a search
                    // it stays, so the user can clear the results.
                    if (s.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (s.toString().length() == 0 && !isSearched) {
                        imgClose.setVisibility(View.GONE);
                    }

                }
            });
        }


        /**
         * Asks the input method to hide the keyboard with both flags, then moves focus from the
         * field to the close icon. Any exception is printed and ignored.
         */
        void HideKeyBord() {
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks a search as made even when the field is empty. Non-empty text is trimmed and sent
         * with the second argument false, while empty text shows the localized enterSomething
         * toast. The keyboard is hidden in both cases.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null)
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
            } else
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();

            HideKeyBord();
        }
    }

    /**
     * Holds a profile image and name and designation text views found by id.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgProfile;
        public TextView txtUserName;
        public TextView txtCompany;

        public ProfileViewHolder(View itemView) {
            super(itemView);

            txtUserName = itemView.findViewById(R.id.txtFeedUser);
            txtUserName.setTag("donotchangefont");
            txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            txtCompany = itemView.findViewById(R.id.txtDesignation);
            txtCompany.setTag("donotchangefont");

            imgProfile = itemView.findViewById(R.id.imgProfile);
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public class AdUnitHolder extends RecyclerView.ViewHolder {
        public TextView txtAdUnit;

        public AdUnitHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives a view a 5dp rounded background, filled with the brand color when enabled or mid gray
     * when not, and sets its enabled state. It uses setBackground from API 16 and the older setter
     * below that.
     */
    private void SetBackground(boolean IsEnabled, View v) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(IsEnabled ? MainFragment.brandcolor : Color.parseColor("#999999"));
        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, mContext));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            v.setBackground(shape);
        else
            v.setBackgroundDrawable(shape);

        v.setEnabled(IsEnabled);
    }

    /**
     * Posts a COMMENT record to InsertUpdateRecord. runComment handles the reply and relies on
     * selectedPos pointing at the commented row. The post id fills both the second and third
     * parameter slots.
     */
    private void postComment(FeedInfo feedInfo, String strComment) {

        WSResponce response = new WSResponce(mContext);
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                "", runComment, WSResponce.METHOD_POST);
        String FeedCommentParam = CommonFunctions.getFeedCommentParam(feedInfo.getFEED_PAGE_ID(), feedInfo.getPOST_ID(), feedInfo.getPOST_ID(), "", strComment, "", "",
                "", MainDB.GetUserID(), "COMMENT");
        String requestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostDetails), "",
                "", FeedCommentParam);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        response.AddRequest(request);
        response.Start();
    }

    /**
     * When the reply's ERROR_MESSAGE field is "success" (any case), the row's comment count goes
     * up by one and all rows rebind. Any other message shows the comment failure alert, and an
     * empty reply changes nothing. selectedPos is reset in every case.
     */
    private RunnableResponse runComment = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    newsFeedInfo.setTOTAL_COMMENTS(newsFeedInfo.getTOTAL_COMMENTS() + 1);
                    newsFeedInfoList.set(selectedPos, newsFeedInfo);
                    notifyDataSetChanged();
                } else
                    ((BaseActivity) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_Comment_Fail"));
            }
            selectedPos = -1;
        }
    };

    /**
     * Without a stored user id, the login screen starts and no request is sent. Otherwise the
     * flag, post id and user id are posted to InsertUpdateRecord, and runLike handles the reply.
     */
    protected void postLike(final String likeFlag, String postId) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {

            final WSResponce response = new WSResponce(mContext);
            final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                    "", runLike, WSResponce.METHOD_POST);

            String postLikeParam = CommonFunctions.getNewFeedLikeParam(postId, MainDB.GetUserID(), likeFlag);

            String requestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostLike), "",
                    "", postLikeParam);
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            response.AddRequest(request);
            response.Start();
        } else {
            ((BaseActivity) mContext).startLoginActivityForResult();
        }
    }

    /**
     * Same flow as postLike, handled by runBookmark. Its request body is built with the same
     * GetNewsFeedPostLike string resource used for likes.
     */
    protected void postBookmark(final String bookmarkFlag, String postId) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {

            final WSResponce response = new WSResponce(mContext);
            final WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord",
                    "", runBookmark, WSResponce.METHOD_POST);

            String postBookmark = CommonFunctions.getNewFeedBookMarkParam(postId, MainDB.GetUserID(), bookmarkFlag);

            String requestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPostLike), "",
                    "", postBookmark);
            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            response.AddRequest(request);
            response.Start();
        } else
            ((BaseActivity) mContext).startLoginActivityForResult();
    }

    /**
     * Success flips IS_LIKED and moves TOTAL_LIKES by one in the matching direction; a liked post
     * with 4 likes becomes unliked with 3. It then rebinds all rows and refetches the post. Any
     * other reply is ignored without an alert.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    if (newsFeedInfo.isIS_LIKED()) {
                        newsFeedInfo.setIS_LIKED(false);
                        newsFeedInfo.setTOTAL_LIKES(newsFeedInfo.getTOTAL_LIKES() - 1);
                    } else {
                        newsFeedInfo.setIS_LIKED(true);
                        newsFeedInfo.setTOTAL_LIKES(newsFeedInfo.getTOTAL_LIKES() + 1);
                    }
                    newsFeedInfoList.set(selectedPos, newsFeedInfo);
                    notifyDataSetChanged();
                    getNewsFeedPosts(newsFeedInfo.getPOST_ID(), newsFeedInfo.getCHAPTER_CODE());
                }
            }

            selectedPos = -1;
        }
    };

    /**
     * Success flips IS_BOOKMARKED, rebinds all rows and refetches the post. A non-success message
     * shows the bookmark failure alert, and an empty reply changes nothing.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    NewsFeedInfo newsFeedInfo = newsFeedInfoList.get(selectedPos);
                    if (newsFeedInfo.isIS_BOOKMARKED()) {
                        newsFeedInfo.setIS_BOOKMARKED(false);
                    } else {
                        newsFeedInfo.setIS_BOOKMARKED(true);
                    }
                    newsFeedInfoList.set(selectedPos, newsFeedInfo);
                    notifyDataSetChanged();
                    getNewsFeedPosts(newsFeedInfo.getPOST_ID(), newsFeedInfo.getCHAPTER_CODE());

                } else
                    ((BaseActivity) mContext).ShowAlert(CommonActivity.getMessage(mContext, "APP_Bookmark_Fail"));
            }

            selectedPos = -1;
        }
    };

    /**
     * Requests the single post through a POST_ID filter from GetData. The organisation id is
     * passed only when HasDoubleValue accepts it, otherwise an empty string, together with MODULE.
     * "1" and "20" are the last request body arguments.
     */
    protected void getNewsFeedPosts(final String postId, final String postedByOrgId) {
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
                runNewsFeed, WSResponce.METHOD_POST);

        String filterOptions = "POST_ID=" + postId;

        WSResponce response = new WSResponce(mContext);
        String newsFeedPostParam = CommonFunctions.getNewsFeedPostParam(!CommonFunctions.HasDoubleValue(postedByOrgId) ? "" : postedByOrgId, "", MODULE);

        String requestBody = CommonFunctions.getRequestBody(mContext.getString(R.string.GetNewsFeedPosts), filterOptions, newsFeedPostParam, "1", "20");
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        response.AddRequest(request);
        response.Start();
    }

    /**
     * A reply containing the text ERROR_MESSAGE anywhere is skipped. Otherwise the first parsed
     * post replaces the stored copy through NewsFeedDB, the database is closed, and the listener
     * receives that post. An empty parse result does nothing.
     */
    protected RunnableResponse runNewsFeed = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (!Response.contains("ERROR_MESSAGE")) {
                    NewsFeedPostParser newsFeedPostParser = new NewsFeedPostParser(Response);
                    ArrayList<NewsFeedInfo> newsFeedInfoLis = (ArrayList<NewsFeedInfo>) newsFeedPostParser.GetList();
                    if (newsFeedInfoLis != null && newsFeedInfoLis.size() > 0) {

                        NewsFeedInfo newsFeedInfo = newsFeedInfoLis.get(0);
                        NewsFeedDB newsFeedDB = new NewsFeedDB(mContext, MODULE);
                        newsFeedDB.updateNewsPost(newsFeedInfo);
                        newsFeedDB.close();
                        listener.onBookmarkResult(newsFeedInfo);
                    }
                }
            }
        }
    };

    /**
     * Picks one of three stock backgrounds from the first character of the trimmed name and shows
     * it circle-cropped. Only "?" and uppercase A to Z are kept as keys. Anything else, including
     * lowercase letters and a missing name, becomes "#", so "Acme" keys on "A" and "acme" on "#".
     * EventInitialPosition.CODE maps the key to 1, 2 or another value, which selects the first,
     * second or third background.
     */
    public void showRandomBg(ImageView img, String name) {

        if (img == null)
            return;

        String strInitial = "#";
        if (CommonFunctions.HasValue(name))
            strInitial = name.trim().substring(0, 1);

        if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(strInitial))
            strInitial = "#";

        int nRandNum = EventInitialPosition.CODE.get(strInitial);

        Bitmap bg = null;
        if (nRandNum == 1)
            bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_1);
        else if (nRandNum == 2)
            bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_2);
        else
            bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.event_bg_3);

        // Backgrounds narrower than the screen are widened with fullWidthImage first; the context
        // must be a HomeScreen for the width lookup.
        int maxWidth = CommonFunctions.getScreenWidth((HomeScreen) mContext);

        Bitmap _bmp = bg.getWidth() < maxWidth ? CommonFunctions.fullWidthImage(bg, maxWidth) : bg;

        // Loaded through a new Glide.with call rather than imageLoader. The default user icon
        // shows until the bitmap is ready.
        Glide.with(mContext)
                .load(_bmp)
                .placeholder(R.drawable.ic_default_user)
                .circleCrop()
                .into(img);

    }

    /**
     * Hook for the elapsed-time text that delegates to CommonFunctions; subclasses can override it
     * to change post durations.
     */
    protected String getReadableDate(Date date, Date currentDate) {
        return CommonFunctions.getReadableDate(date, currentDate);
    }
}
