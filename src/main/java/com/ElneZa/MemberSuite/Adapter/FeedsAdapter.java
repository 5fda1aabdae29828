/*
 * Turns a list of FeedInfo records into RecyclerView rows: feed posts, image ad units and a header
 * that is either a member profile or a search box. getItemViewType picks the row kind,
 * onCreateViewHolder inflates its layout and onBindViewHolder fills it from feedInfoList, with
 * labels fetched once in the constructor. Taps on like or bookmark store the row index in
 * selectedPos before postLike or postBookmark sends a POST request. forRow ties each reply to the
 * row of its own request, so runLike or runBookmark can flip that row's state and redraw the list.
 * Share, ad, detail and participant taps are handed to the ItemClickListener given by the host.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each bind reads the row straight from feedInfoList by adapter position, with no offset for a
 * header row.
 */
public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 means no like or bookmark reply is pending. The click handlers write it, forRow restores
     * it when a reply arrives, and runLike and runBookmark read it and then reset it.
     */
    public int selectedPos = -1;
    private Context mContext;
    /**
     * Read only when a view holder is created or bound for view type 1. It picks the profile
     * header over the search header.
     */
    private boolean showUserHeader = false;
    private List<FeedInfo> feedInfoList;
    private UserInfo userInfo;
    /**
     * When true, each post card hides its participants card and forum title, and image attachments
     * are shown for every source rather than only for "YM" rows.
     */
    private boolean isFromEvent = false;
    protected ItemClickListener listener;
    private RequestManager imageLoader;
    /**
     * Localized labels are fetched once in the constructor, so a language change only takes effect
     * in a new adapter.
     */
    private String APP_LIKE, APP_LIKES;
    private String APP_Reply, APP_Comment, APP_Comments, APP_Replies;
    private String APP_New_Post_In, APP_Replied_On;
    private SearchListner searchListner;
    /**
     * Copied into the search box only when a SearchHeaderViewHolder is built. Calling
     * setSearchText later does not change a box that already exists.
     */
    private String Search;
    /**
     * Tints liked and bookmarked icons, the participants icon and the forum title of private
     * posts.
     */
    private int brandColor;
    /**
     * Applies a like reply: on success it flips IS_LIKED and moves TOTAL_LIKES by one, so a liked
     * row with 4 likes becomes unliked with 3.
     */
    private RunnableResponse runLike = new RunnableResponse() {

        @Override
        public void run() {
            // An empty reply changes no row, but it still falls through to the reset of
            // selectedPos below.
            if (CommonFunctions.HasValue(Response)) {

                // Success is decided only by the ERROR_MESSAGE field of the XML reply, ignoring
                // case. Any other message leaves the row as it was.
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")
                        .equalsIgnoreCase("success")) {
                    // selectedPos is set by the click handler before the request starts, and
                    // forRow sets it back to that request's row when its reply arrives, so a
                    // second tap before the reply does not move this reply to another row.
                    FeedInfo info = feedInfoList.get(selectedPos);

                    if (info.isIS_LIKED()) {
                        info.setIS_LIKED(false);
                        info.setTOTAL_LIKES(info.getTOTAL_LIKES() - 1);

                    } else {
                        info.setIS_LIKED(true);
                        info.setTOTAL_LIKES(info.getTOTAL_LIKES() + 1);
                    }
                    // info is the same object already held in the list, so the set call keeps the
                    // slot unchanged and notifyDataSetChanged redraws every row with the new
                    // state.
                    feedInfoList.set(selectedPos, info);
                    notifyDataSetChanged();
                }
            }
            // The position is cleared whether or not the call succeeded; each later reply gets
            // its own row back from forRow.
            selectedPos = -1;
        }
    };

    /**
     * Applies a bookmark reply: it flips IS_BOOKMARKED on success and tells the host through
     * onBookmarkResult. A failed or empty reply changes nothing and does not reach the listener.
     */
    protected RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")
                        .equalsIgnoreCase("success")) {

                    // selectedPos points at the row whose bookmark icon was tapped for this reply;
                    // see runLike.
                    FeedInfo info = feedInfoList.get(selectedPos);

                    if (info.isIS_BOOKMARKED()) {
                        info.setIS_BOOKMARKED(false);
                    } else {
                        info.setIS_BOOKMARKED(true);
                    }
                    feedInfoList.set(selectedPos, info);

                    notifyDataSetChanged();
                    // Called after the redraw with the updated record, so the host sees the new
                    // bookmark state.
                    listener.onBookmarkResult(info);
                }
            }
            // Reset on every path, success or not.
            selectedPos = -1;
        }
    };
    /**
     * Sent as the source in every bookmark request, whatever the SOURCE of the tapped row.
     */
    protected String FORUM_SOURCE;

    /**
     * The caller's list is copied into a new ArrayList, so adding to or removing from the caller's
     * list later does not change the rows. The FeedInfo objects themselves are shared, so runLike
     * and runBookmark change them in place.
     */
    public FeedsAdapter(Context mContext, List<FeedInfo> feedInfos,
                        ItemClickListener listener, SearchListner searchListner,
                        boolean isFromEvent, String feedSource, int brandColor) {
        this.mContext = mContext;
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(feedInfos);
        this.listener = listener;
        this.searchListner = searchListner;
        this.isFromEvent = isFromEvent;
        FORUM_SOURCE = feedSource;
        this.brandColor = brandColor;
        Drawable currentIcon = GetDrawable(R.drawable.icon_profile);
        currentIcon.setColorFilter(null);

        // Glide requests made through this manager follow the lifecycle of mContext when it is an
        // activity.
        imageLoader = Glide.with(mContext);

        // Each label is looked up by key through CommonActivity.getMessage; these strings are
        // later joined with counts and post titles.
        APP_LIKE = CommonActivity.getMessage(mContext, "APP_Like");
        APP_LIKES = CommonActivity.getMessage(mContext, "APP_Likes");

        APP_Reply = CommonActivity.getMessage(mContext, "APP_Reply");
        APP_Comment = CommonActivity.getMessage(mContext, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(mContext, "APP_Comments");
        APP_Replies = CommonActivity.getMessage(mContext, "APP_Replies");

        APP_New_Post_In = CommonActivity.getMessage(mContext, "APP_New_Post_In");
        APP_Replied_On = CommonActivity.getMessage(mContext, "APP_Replied_On");
    }

    /**
     * Takes effect only in search headers created after this call.
     */
    public void setSearchText(String search) {
        this.Search = search;
    }

    /**
     * When value is true, the member with ID cId is read from ConnectAttendeesDB and the database
     * is closed right away. When false, userInfo keeps any earlier value; the profile header is
     * not used then.
     */
    public void setShowUserHeader(boolean value, String cId) {
        this.showUserHeader = value;

        if (value) {
            ConnectAttendeesDB db = new ConnectAttendeesDB(mContext);
            userInfo = db.getFromID(cId);
            db.close();
        }
    }

    /**
     * The list is replaced with a fresh copy and every row is redrawn. The position of a reply
     * still pending indexes into the new list.
     */
    public void updateList(ArrayList<FeedInfo> list) {
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Maps view type to layout: 0 is a feed card, 1 is the profile or search header, 2 is an ad
     * unit. Any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                View contactView = inflater.inflate(R.layout.item_feeds, parent,
                        false);
                viewHolder = new MyViewHolder(contactView);
                break;
            case 1:
                // The header kind is fixed when the holder is created, so changing showUserHeader
                // later only affects headers created afterwards.
                if (showUserHeader) {
                    LayoutInflater layoutInflater = LayoutInflater.from(parent
                            .getContext());
                    View userProfileView = layoutInflater.inflate(R.layout.feed_user_header, parent,
                            false);
                    viewHolder = new ProfileViewHolder(userProfileView);
                } else {
                    LayoutInflater layoutInflater = LayoutInflater.from(parent
                            .getContext());
                    View searchView = layoutInflater.inflate(R.layout.search, parent, false);
                    viewHolder = new SearchHeaderViewHolder(searchView);
                }
                break;
            case 2:
                LayoutInflater layoutInflater = LayoutInflater.from(parent
                        .getContext());
                View sponserView = layoutInflater.inflate(R.layout.ad_unit_feeds,
                        parent, false);
                viewHolder = new AdUnitHolder(sponserView);
                break;
            default:
                break;

        }
        return viewHolder;
    }

    /**
     * Fills a holder according to its view type. Posts are bound in full on every call, because
     * holders are reused for other rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                // position is used as a direct index into feedInfoList, matching getItemViewType.
                final FeedInfo feedInfo = feedInfoList.get(position);

                // The SOURCE codes "HL" and "YM" are compared ignoring case. HasValue guards
                // against a missing source before equalsIgnoreCase is called.
                boolean isHigherLogicSource = CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("HL");
                boolean isYammerSource = CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("YM");

                // "HL" rows hide the like count, like icon and bookmark, and push the comment
                // block to zero margins. Other rows show the like and comment bar and the like
                // count.
                if (isHigherLogicSource) {
                    ((MyViewHolder) viewHolder).txtLikeCount.setVisibility(View.GONE);
                    ((MyViewHolder) viewHolder).imgLike.setVisibility(View.GONE);
                    ((MyViewHolder) viewHolder).imgBookmark.setVisibility(View.GONE);
                    ((MyViewHolder) viewHolder).llComment.setVisibility(View.VISIBLE);
                    // The cast needs llComment to sit inside a RelativeLayout in item_feeds.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((MyViewHolder) viewHolder).llComment.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    ((MyViewHolder) viewHolder).llComment.setLayoutParams(layoutParams);
                } else {
                    ((MyViewHolder) viewHolder).llLikeComment.setVisibility(View.VISIBLE);
                    ((MyViewHolder) viewHolder).txtLikeCount.setVisibility(View.VISIBLE);
                }

                // "YM" rows never show the bookmark icon, whatever the branch above did.
                if (isYammerSource) {
                    ((MyViewHolder) viewHolder).imgBookmark.setVisibility(View.GONE);
                }

                // The participants icon marks private posts and is hidden for public ones.
                if (feedInfo.isIS_PUBLIC()) {
                    ((MyViewHolder) viewHolder).img_participants.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) viewHolder).img_participants.setVisibility(View.VISIBLE);
                }

                ((MyViewHolder) viewHolder).txtUserName.setText(feedInfo.getUSER_NAME());
                ((MyViewHolder) viewHolder).txtUserName.setTag(R.id.UserId, feedInfo.getUSER_ID());
                ((MyViewHolder) viewHolder).txtUserName.setTag(R.id.UserName, feedInfo.getUSER_NAME());

                // CREATED_ON is parsed with the given pattern and turned into a readable time span
                // measured from the current time.
                Date date = CommonFunctions.convertStringToLocalDate(
                        "yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
                Date cDate = new Date();
                String duration = CommonFunctions.getReadableDate(date,
                        cDate);

                ((MyViewHolder) viewHolder).txtDuration.setText(duration);
                // The designation line is the title, then the company on a new line. For example,
                // title "Lead" and company "Sales Dept" give "Lead\nSales Dept", black over 0–4
                // and label color over 4–15.
                String title = "";
                if (CommonFunctions.HasValue(feedInfo.getTITLE())) {
                    title = feedInfo.getTITLE();
                }
                String data = title;
                if (CommonFunctions.HasValue(feedInfo.getCOMPANY())) {
                    if (CommonFunctions.HasValue(data)) {
                        data += "\n" + feedInfo.getCOMPANY();
                    } else {
                        data += feedInfo.getCOMPANY();
                    }
                }

                // With an empty title the black span covers 0–0, so the whole text, the company
                // alone, takes the label color.
                SpannableString ss = new SpannableString(data);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black)), 0, title.length(), 0);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.label_color)), title.length(), data.length(), 0);

                // When a designation shows, the name wraps its content and sits at the top.
                // Otherwise its height becomes zero, which ConstraintLayout reads as
                // match-constraints, and the name and time are centered vertically.
                if (CommonFunctions.HasValue(ss.toString())) {
                    ((MyViewHolder) viewHolder).txtUserDesig.setText(ss);
                    ((MyViewHolder) viewHolder).txtUserDesig.setVisibility(View.VISIBLE);

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) viewHolder).txtUserName.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((MyViewHolder) viewHolder).txtUserName.setLayoutParams(params);
                    ((MyViewHolder) viewHolder).txtUserName.setGravity(Gravity.TOP);
                    ((MyViewHolder) viewHolder).txtDuration.setGravity(Gravity.TOP);

                } else {
                    ((MyViewHolder) viewHolder).txtUserDesig.setVisibility(View.GONE);

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) viewHolder).txtUserName.getLayoutParams();
                    params.height = CommonFunctions.convertDpToPixel(0, MainDB.context);
                    ((MyViewHolder) viewHolder).txtUserName.setLayoutParams(params);
                    ((MyViewHolder) viewHolder).txtUserName.setGravity(Gravity.CENTER_VERTICAL);
                    ((MyViewHolder) viewHolder).txtDuration.setGravity(Gravity.CENTER_VERTICAL);
                }

                if (CommonFunctions.HasValue(feedInfo.getMESSAGE())) {
                    ((MyViewHolder) viewHolder).txtContent.setVisibility(View.VISIBLE);
                    ((MyViewHolder) viewHolder).txtContent.setText(feedInfo.getMESSAGE());
                } else {
                    ((MyViewHolder) viewHolder).txtContent.setVisibility(View.GONE);
                }

                // The forum title is shown only outside event mode and only when the post has a
                // title. "HL" rows prefix it with a "replied on" label when the post has comments,
                // otherwise with a "new post in" label.
                if (!isFromEvent && CommonFunctions.HasValue(feedInfo.getPOST_TITLE())) {
                    String postTitle = feedInfo.getPOST_TITLE();

                    if (isHigherLogicSource) {
                        String prefixTitle;
                        if (feedInfo.getTOTAL_COMMENTS() > 0) {
                            prefixTitle = APP_Replied_On;
                        } else {
                            prefixTitle = APP_New_Post_In;
                        }
                        // The prefix keeps the label color and, for private posts, the rest takes
                        // brandColor. Spans override the TextView color set below only over the
                        // ranges they cover.
                        SpannableString ss1 = new SpannableString(prefixTitle + " " + postTitle);
                        ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.label_color)), 0, prefixTitle.length(), 0);
                        if (!feedInfo.isIS_PUBLIC()) {
                            ss1.setSpan(new ForegroundColorSpan(brandColor),
                                    prefixTitle.length(),
                                    ss1.length(), 0);
                        }
                        ((MyViewHolder) viewHolder).txt_forum_title.setText(ss1);
                    } else {
                        ((MyViewHolder) viewHolder).txt_forum_title.setText(postTitle);
                    }

                    ((MyViewHolder) viewHolder).txt_forum_title.setTextColor(brandColor);
                    ((MyViewHolder) viewHolder).txt_forum_title.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) viewHolder).txt_forum_title.setVisibility(View.GONE);
                }

                // Runs even when the title is hidden. Public posts get a light gray, disabled
                // title; private posts get a brand-colored, enabled one.
                if (feedInfo.isIS_PUBLIC()) {
                    ((MyViewHolder) viewHolder).txt_forum_title.setTextColor(ContextCompat.getColor(mContext, R.color.bt_light_gray));
                    ((MyViewHolder) viewHolder).txt_forum_title.setEnabled(false);
                } else {
                    ((MyViewHolder) viewHolder).txt_forum_title.setTextColor(brandColor);
                    ((MyViewHolder) viewHolder).txt_forum_title.setEnabled(true);
                }

                ((MyViewHolder) viewHolder).txtCommentCount.setVisibility(View.VISIBLE);

                // Set ForumID on forum title TextView
                if (isHigherLogicSource) {
                    ((MyViewHolder) viewHolder).txt_forum_title.setTag(feedInfo.getCOMMUNITY_KEY());
                } else {
                    ((MyViewHolder) viewHolder).txt_forum_title.setTag(feedInfo.getFEED_PAGE_ID());
                }
                ((MyViewHolder) viewHolder).txt_forum_title.setTag(R.id.source, feedInfo.getSOURCE());


                // Zero or a negative count shows the bare label. 1 gives "1 " plus the singular
                // label, and 3 gives "3 " plus the plural.
                String likeText = APP_LIKE;
                if (feedInfo.getTOTAL_LIKES() == 1) {
                    likeText = feedInfo.getTOTAL_LIKES() + " " + APP_LIKE;
                } else if (feedInfo.getTOTAL_LIKES() > 1) {
                    likeText = feedInfo.getTOTAL_LIKES() + " " + APP_LIKES;
                }
                ((MyViewHolder) viewHolder).txtLikeCount.setText(likeText);
                // The comment count follows the same rules, with reply labels in place of comment
                // labels for "HL" rows.
                String commentText = APP_Comment;
                if (isHigherLogicSource) {
                    commentText = APP_Reply;
                }
                if (feedInfo.getTOTAL_COMMENTS() == 1) {
                    String APP_Comment_Type = APP_Comment;
                    if (isHigherLogicSource) {
                        APP_Comment_Type = APP_Reply;
                    }
                    commentText = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comment_Type;
                } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
                    String APP_Comment_Type = APP_Comments;
                    if (isHigherLogicSource) {
                        APP_Comment_Type = APP_Replies;
                    }
                    commentText = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comment_Type;
                }
                ((MyViewHolder) viewHolder).txtCommentCount.setText(commentText);

                // The liked icon is a tinted, mutated copy from GetDrawable(int, int), so other
                // rows showing the plain icon keep their own color.
                if (feedInfo.isIS_LIKED()) {
                    Drawable like_icon = this.GetDrawable(
                            R.drawable.ic_like_forum_set, brandColor);
                    ((MyViewHolder) viewHolder).imgLike.setImageDrawable(like_icon);
                } else {
                    ((MyViewHolder) viewHolder).imgLike
                            .setImageResource(R.drawable.ic_like_forum);
                }

                ((MyViewHolder) viewHolder).llLike.setTag(
                        R.id.SelectedPos, position);

                ((MyViewHolder) viewHolder).img_share.setTag(
                        R.id.SelectedPos, position);

                ((MyViewHolder) viewHolder).imgBookmark.setTag(
                        R.id.SelectedPos, position);

                // The bookmarked icon is tinted with brandColor the same way as the liked icon.
                if (feedInfo.isIS_BOOKMARKED()) {
                    Drawable bookmark_icon = this.GetDrawable(
                            R.drawable.ic_bookmark_forum_set, brandColor);
                    ((MyViewHolder) viewHolder).imgBookmark
                            .setImageDrawable(bookmark_icon.mutate());
                } else {
                    ((MyViewHolder) viewHolder).imgBookmark
                            .setImageResource(R.drawable.ic_bookmark_forum);
                }

                ((MyViewHolder) viewHolder).imgProfile.setTag(
                        R.id.UserId, feedInfo.getUSER_ID());

                ((MyViewHolder) viewHolder).imgProfile.setTag(
                        R.id.UserName, feedInfo.getUSER_NAME());

                // The avatar letter is the first character of the trimmed name, so "  ab" gives
                // "a". A missing name gives "#".
                String name = null;
                if (CommonFunctions.HasValue(feedInfo.getUSER_NAME())) {
                    name = feedInfo.getUSER_NAME();
                }
                String firstLetter = "#";
                if (CommonFunctions.HasValue(name)) {
                    firstLetter = name.trim().substring(0, 1);
                }
                // This round initials drawable, colored by MemberInitialColor for its letter, is
                // the placeholder and the error image for the photo, and the whole avatar when no
                // photo is used.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(MainDB.context).getTypeface(
                                Font.Regular))
                        .endConfig()
                        .buildRound(
                                firstLetter,
                                MemberInitialColor.getColor(firstLetter));

                // A picture whose URL ends with the default person image is treated as no picture,
                // so initials are shown.
                if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE()) && !feedInfo.getUSER_PICTURE().endsWith("/no-image-person.png")) {
                    // A USER_ID that is missing or not numeric leaves -1. Only an ID of exactly 0
                    // loads the picture without a circle crop.
                    int UserID = -1;

                    try {
                        if (CommonFunctions.HasValue(feedInfo.getUSER_ID())) {
                            UserID = Integer.parseInt(feedInfo.getUSER_ID());
                        }
                    } catch (Exception ex) {
                    }

                    if (UserID == 0) {
                        imageLoader.load(feedInfo.getUSER_PICTURE())
                                .placeholder(drawable)
                                .error(drawable)
                                .into(((MyViewHolder) viewHolder).imgProfile);
                    } else {
                        imageLoader.load(feedInfo.getUSER_PICTURE())
                                .placeholder(drawable)
                                .error(drawable)
                                .circleCrop()
                                .into(((MyViewHolder) viewHolder).imgProfile);
                    }
                } else {
                    // Clearing cancels any Glide load still running for a reused view, so an older
                    // photo cannot land over the initials set next.
                    imageLoader.clear(((MyViewHolder) viewHolder).imgProfile);
                    ((MyViewHolder) viewHolder).imgProfile.setImageDrawable(drawable);
                }

                // Image attachments show only in event mode or on "YM" rows, and only when the
                // attachment type is "IMAGE", ignoring case.
                if ((isFromEvent || isYammerSource) && CommonFunctions.HasValue(feedInfo.getATTACHEMNT()) && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("IMAGE")) {
                    ((MyViewHolder) viewHolder).imgContent.setVisibility(View.VISIBLE);
                    // ATTACHMENT_SIZE is "width|height", and the pipe is escaped because split
                    // takes a regex. For "800|600" the view height comes from calculateImageHeight
                    // for the screen width minus 20. This needs mContext to be a HomeScreen.
                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                        String[] sizes = feedInfo.getATTACHMENT_SIZE().split("\\|");
                        int width = Integer.parseInt(sizes[0]);
                        int height = Integer.parseInt(sizes[1]);

                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ((MyViewHolder) viewHolder).imgContent.getLayoutParams();
                        params.height = CommonFunctions.calculateImageHeight(width, height, CommonFunctions.getScreenWidth((HomeScreen) mContext) - 20);
                        ((MyViewHolder) viewHolder).imgContent.setLayoutParams(params);
                    }
                    // onResourceReady returns true, so Glide does not set the drawable itself and
                    // the callback places the bitmap. onLoadFailed returns false, so Glide's own
                    // failure handling still applies.
                    imageLoader.load(feedInfo.getATTACHEMNT())
                            .apply(CommonFunctions.getGlideRequestOptions(mContext))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The cast relies on into(ImageView) for a Drawable load
                                    // building a DrawableImageViewTarget.
                                    ImageView view = ((DrawableImageViewTarget) target).getView();
                                    final Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                                    // With a known size, the bitmap is scaled to the full screen
                                    // width and stretched to the height set earlier.
                                    if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                        view.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth((HomeScreen) mContext)));
                                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                                    } else {
                                        // Without a size, the view height comes from the bitmap's
                                        // shape: 640 by 480 is wider than tall and gets 200dp. A
                                        // square or tall image gets 400dp, and the image is fitted
                                        // inside.
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                                        if (width > height) {
                                            // HORIZONTAL
                                            params.height = CommonFunctions.convertDpToPixel(200, mContext);
                                        } else {
                                            // VERTICAL
                                            params.height = CommonFunctions.convertDpToPixel(400, mContext);
                                        }
                                        view.setLayoutParams(params);
                                        view.setImageBitmap(bitmap);
                                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }

                                    return true;
                                }
                            })
                            .into(((MyViewHolder) viewHolder).imgContent);
                } else {
                    ((MyViewHolder) viewHolder).imgContent.setVisibility(View.GONE);
                }

                ((MyViewHolder) viewHolder).card_feed_item.setCardElevation(0);
                ((MyViewHolder) viewHolder).card_feed_item.setRadius(0);
                ((MyViewHolder) viewHolder).card_feed_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showFeedDetail(feedInfo, false);
                    }
                });

                // Set Community key on participants card
                if (isHigherLogicSource) {
                    ((MyViewHolder) viewHolder).card_participants.setTag(feedInfo.getCOMMUNITY_KEY());
                } else {
                    ((MyViewHolder) viewHolder).card_participants.setTag(feedInfo.getFEED_PAGE_ID());
                }
                ((MyViewHolder) viewHolder).card_participants.setTag(R.id.source, feedInfo.getSOURCE());

                ((MyViewHolder) viewHolder).card_participants.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String communityKey = "";
                        if (view.getTag() != null) {
                            communityKey = view.getTag().toString();
                        }

                        String communitySource = "";
                        if (view.getTag(R.id.source) != null) {
                            communitySource = view.getTag(R.id.source).toString();
                        }

                        listener.showParticipants(communityKey, communitySource);
                    }
                });

                break;
            // Needs userInfo, which only setShowUserHeader(true, ...) loads. Without a picture URL
            // the default profile icon is shown.
            case 1:
                if (showUserHeader) {
                    ((ProfileViewHolder) viewHolder).txtUserName.setText(userInfo.FULL_NAME);
                    ((ProfileViewHolder) viewHolder).txtCompany.setText(userInfo.COMPANY);

                    if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
                        imageLoader.load(userInfo.cPICTURE)
                                .placeholder(this.GetDrawable(R.drawable.icon_profile))
                                .into(((ProfileViewHolder) viewHolder).imgProfile);
                    } else {
                        ((ProfileViewHolder) viewHolder).imgProfile.setImageDrawable(this.GetDrawable(R.drawable.icon_profile));
                    }
                }
                break;
            // The ad URL and post ID are stored as tags for the AdUnitHolder click handler, and
            // the ad image is loaded with no placeholder.
            case 2:
                final FeedInfo advertise = feedInfoList.get(position);
                ((AdUnitHolder) viewHolder).img_sponsor.setTag(advertise.getAD_URL());
                ((AdUnitHolder) viewHolder).img_sponsor.setTag(R.id.img_selected, advertise.getPOST_ID());
                imageLoader.load(advertise.getAD_IMAGE()).into(((AdUnitHolder) viewHolder).img_sponsor);
                break;
        }

    }


    /**
     * mutate gives this drawable its own state, so the SRC_IN tint (the color kept only where the
     * icon is opaque) does not reach other drawables from the same resource.
     */
    public Drawable GetDrawable(int resourceId, int color) {
        Drawable drawable = mContext.getResources().getDrawable(resourceId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Uses the themed lookup on Lollipop and later and the older overload otherwise. Returns null
     * when there is no context.
     */
    public Drawable GetDrawable(int resourceId) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mContext != null) {
                return mContext.getResources().getDrawable(resourceId,
                        mContext.getTheme());
            }
        }

        if (mContext != null) {
            return mContext.getResources().getDrawable(resourceId);
        } else {
            return null;
        }

    }

    /**
     * The row count equals the list size, so an empty list shows no rows, not even a header.
     */
    @Override
    public int getItemCount() {
        return feedInfoList.size() > 0 ? feedInfoList.size() : 0;
    }

    /**
     * POST, EVENT and FORUM types, ignoring case, are card rows (0). Every other type, and any
     * position past the end, is an ad row (2).
     */
    @Override
    public int getItemViewType(int position) {
        if (feedInfoList != null && feedInfoList.size() > position && (feedInfoList.get(position).getPOST_TYPE().equalsIgnoreCase("POST")
                || feedInfoList.get(position).getPOST_TYPE().equalsIgnoreCase("EVENT")
                || feedInfoList.get(position).getPOST_TYPE().equalsIgnoreCase("FORUM"))) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * The search header: a query box, a search icon and a close icon. isSearched keeps the close
     * icon visible after the text is cleared following a search.
     */
    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgSearch, imgClose;
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View searchHeaderView) {
            super(searchHeaderView);
            et_search = searchHeaderView.findViewById(R.id.et_search);
            imgClose = searchHeaderView.findViewById(R.id.imgClose);
            imgSearch = searchHeaderView.findViewById(R.id.imgSearch);

            // Pre-fills the box with the adapter's Search text and shows the close icon only when
            // there is text.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformSearch();
                }
            });

            // Clears the box and reports an empty query with the flag true. isSearched is set
            // false before setText, so the text watcher sees length 0 and hides the close icon.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });

            // The search, done and go keyboard actions all run the search and consume the event;
            // other actions are left to the default handling.
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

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
                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                    // The close icon appears when the text reaches exactly one character. It hides
                    // at zero characters only if no search has run since the last clear.
                    if (s.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);

                    } else if (s.toString().length() == 0 && !isSearched) {
                        imgClose.setVisibility(View.GONE);

                    }
                }
            });
        }

        /**
         * Asks the input method to hide the keyboard with both hide flags, then moves focus from
         * the box to the close icon. Any exception is printed and ignored.
         */
        void HideKeyBord() {
            try {

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(
                            et_search.getWindowToken(),
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(
                            et_search.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Marks a search as done even for empty input. Non-empty text is trimmed and sent with the
         * flag false; empty text shows a toast instead. The keyboard is hidden either way.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }

            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }

    /**
     * Holds the views of one feed card and sets up the click handlers that read the row position
     * from view tags.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtDuration, txtUserCompany, txtUserDesig;
        public TextView txtContent, txtContent2, txt_forum_title;
        public TextView txtLikeCount, txtCommentCount, txt_total_participants;
        public ImageView imgProfile, imgLike, imgComment, imgBookmark, imgContent, img_participants, img_share;
        public LinearLayout llLike, llComment;
        public RelativeLayout llLikeComment;
        public MaterialCardView card_feed_item, card_participants;
        public View divider_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            card_feed_item = itemView.findViewById(R.id.card_feed_item);
            card_participants = itemView.findViewById(R.id.card_participants);
            // Decided once per holder, so isFromEvent must be set before holders are created.
            if (isFromEvent) {
                card_participants.setVisibility(View.GONE);
            }
            txtUserName = itemView.findViewById(R.id.txt_feed_user);
            // Several text views get the plain tag "donotchangefont". The forum title's plain tag
            // is later replaced in onBindViewHolder.
            txtUserName.setTag("donotchangefont");
            txtDuration = itemView.findViewById(R.id.txt_duration);
            txtDuration.setTag("donotchangefont");
            txtUserDesig = itemView.findViewById(R.id.txt_user_desig);
            txtUserDesig.setTag("donotchangefont");
            txtUserCompany = itemView.findViewById(R.id.txt_user_company);
            txtUserCompany.setTag("donotchangefont");
            txt_forum_title = itemView.findViewById(R.id.txt_forum_title);
            txt_forum_title.setTag("donotchangefont");
            txtContent = itemView.findViewById(R.id.txt_content);
            txtContent.setTag("donotchangefont");
            txtLikeCount = itemView.findViewById(R.id.txt_like_count);
            txtLikeCount.setTag("donotchangefont");
            txtCommentCount = itemView.findViewById(R.id.txt_comment_count);
            txtCommentCount.setTag("donotchangefont");
            txt_total_participants = itemView.findViewById(R.id.txt_total_participants);
            txt_total_participants.setTag("donotchangefont");
            txtContent2 = itemView.findViewById(R.id.txt_content_2);
            divider_content = itemView.findViewById(R.id.divider_content);
            imgProfile = itemView.findViewById(R.id.img_profile);
            // Enlarges the row's user picture, using the holder's current adapter position rather
            // than a tag.
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageUtils.enlargeImage(MainDB.context, feedInfoList.get(getAdapterPosition()).getUSER_PICTURE());
                }
            });
            imgLike = itemView.findViewById(R.id.img_like);
            imgComment = itemView.findViewById(R.id.img_like);
            imgContent = itemView.findViewById(R.id.img_content);
            imgBookmark = itemView.findViewById(R.id.img_bookmark);
            imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in onBindViewHolder and is stored in
                    // selectedPos, which the request keeps for runBookmark's reply. The request asks
                    // for the opposite of the current state, "0" to remove and "1" to add.
                    selectedPos = (int) v
                            .getTag(R.id.SelectedPos);

                    FeedInfo info = feedInfoList.get(selectedPos);
                    if (info != null) {
                        if (info.isIS_BOOKMARKED()) {

                            postBookmark("0", info.getPOST_ID(), info.getPOST_TYPE());
                        } else {

                            postBookmark("1", info.getPOST_ID(), info.getPOST_TYPE());
                        }
                    }
                }
            });
            // Share uses the same position tag. It also writes selectedPos, then hands the record
            // to the host.
            img_share = itemView.findViewById(R.id.img_share);
            img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPos = (int) v
                            .getTag(R.id.SelectedPos);

                    FeedInfo info = feedInfoList.get(selectedPos);
                    listener.sharePost(info);
                }
            });
            img_participants = itemView.findViewById(R.id.img_participants);
            // Tinted once per holder, since brandColor does not change after construction.
            img_participants.setImageDrawable(GetDrawable(R.drawable.ic_participants, brandColor));
            llLike = itemView.findViewById(R.id.ll_like);
            // Sends "0" to remove a like and "1" to add one, with the row's like ID and source.
            // selectedPos must be set first, because postLike reads it for forRow.
            llLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedPos = (int) v
                            .getTag(R.id.SelectedPos);

                    FeedInfo info = feedInfoList.get(selectedPos);
                    if (info != null) {
                        if (info.isIS_LIKED()) {

                            postLike("0", info.getPOST_ID(), info.getPOST_TYPE(), info.getLIKE_ID(), info.getSOURCE());
                        } else {

                            postLike("1", info.getPOST_ID(), info.getPOST_TYPE(), info.getLIKE_ID(), info.getSOURCE());
                        }
                    }
                }
            });
            llComment = itemView.findViewById(R.id.ll_comment);

            llLikeComment = itemView.findViewById(R.id.ll_like_comment);
        }
    }

    /**
     * Holds the profile header views, filled in onBindViewHolder from userInfo.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUserName, txtCompany;
        public ImageView imgProfile;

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

    /**
     * Holds one ad image, whose click hands the URL and post ID from its tags to the host.
     */
    public class AdUnitHolder extends RecyclerView.ViewHolder {
        public ImageView img_sponsor;

        public AdUnitHolder(View adUnitView) {
            super(adUnitView);
            img_sponsor = adUnitView.findViewById(R.id.img_sponsor);
            img_sponsor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sourceId = v.getTag().toString();
                    String PostId = v.getTag(R.id.img_selected).toString();
                    listener.openAD(sourceId, PostId);
                }
            });
        }
    }

    /**
     * Callbacks through which the host opens profiles, ads, post details and participant lists,
     * shares posts and learns of bookmark changes.
     */
    public interface ItemClickListener {
        void openUserProfile(String userId, String userName);

        void openAD(String sourceId, String postid);

        void onBookmarkResult(FeedInfo info);

        void sharePost(FeedInfo info);

        void showFeedDetail(FeedInfo info, boolean openComments);

        void showParticipants(String communityKey, String feedSource);
    }

    /**
     * Sends a like or unlike only when a user is logged in; otherwise the context, which must be a
     * BaseActivity, starts the login flow. "YM" rows add "0" and the like ID, and other rows send
     * empty strings in both places.
     */
    private void postLike(String isLike, String sourceid, String forumType,
                          String likeId, String feedSource) {

        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce WS = new WSResponce(mContext);
            // forRow is called now, so the reply handler keeps the selectedPos of this tap even if
            // another tap changes the field before the reply arrives.
            WSRequest req = new WSRequest(Constants.WSUrl
                    + "/InsertUpdateForum", "", forRow(selectedPos, runLike),
                    WSResponce.METHOD_POST);

            boolean isYammer = CommonFunctions.HasValue(feedSource) && feedSource.equalsIgnoreCase("YM");
            String requestBody = CommonFunctions.getFeedLikeParam(sourceid,
                    MainDB.GetUserID(), isLike, forumType, feedSource, isYammer ? "0" : "", isYammer ? likeId : "");

            String PostLikeURL = mContext.getString(R.string.GetFeedPostLike);
            // The parameters are wrapped by getRequestBody with the GetFeedPostLike string
            // resource, then sent as the "request body" parameter.
            requestBody = CommonFunctions
                    .getRequestBody(PostLikeURL, "", "", requestBody);

            req.AddParameters("request body", requestBody);
            req.SetUploadJsonResponce(true);
            WS.AddRequest(req);

            WS.Start();
        } else {
            ((BaseActivity) mContext).startLoginActivityForResult();
        }
    }

    /**
     * The reply handler of one request: it points selectedPos back at the row tapped for this
     * request, then runs the shared handler with this reply.
     */
    private RunnableResponse forRow(final int pos, final RunnableResponse handler) {
        // The handler returned here keeps pos from when forRow was called; the Response field is
        // passed on before the shared handler runs.
        return new RunnableResponse() {
            @Override
            public void run() {
                selectedPos = pos;
                handler.SetResponce(Response);
                handler.run();
            }
        };
    }

    /**
     * Unlike postLike, this does not check for a logged-in user, and the source sent is always
     * FORUM_SOURCE.
     */
    protected void postBookmark(String isBookmark, String sourceid,
                                String forumType) {
        WSResponce WS = new WSResponce(mContext);
        // The reply goes through forRow with the current selectedPos, so the bookmark click must
        // set it before this call.
        WSRequest req = new WSRequest(Constants.WSUrl
                + "/InsertUpdateForum", "", forRow(selectedPos, runBookmark),
                WSResponce.METHOD_POST);

        String requestBody = CommonFunctions.getFeedBookMarkParam(sourceid,
                MainDB.GetUserID(), isBookmark, forumType, FORUM_SOURCE);

        String PostBookMarkURL = mContext
                .getString(R.string.GetFeedPostBookmark);
        requestBody = CommonFunctions.getRequestBody(PostBookMarkURL,
                "", "", requestBody);
        req.AddParameters("request body", requestBody);
        req.SetUploadJsonResponce(true);
        WS.AddRequest(req);

        WS.Start();
    }

    /**
     * Loads the drawable with the theme on Lollipop and later and without it otherwise, returning
     * null without a context. The color argument is not applied and no mutate call is made.
     */
    public Drawable GetDrawableMutate(int resourceId, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mContext != null) {
                return mContext.getResources().getDrawable(resourceId, mContext.getTheme());
            } else {
                return null;
            }
        } else {
            if (mContext != null) {
                return mContext.getResources().getDrawable(resourceId);
            } else {
                return null;
            }
        }
    }
}
