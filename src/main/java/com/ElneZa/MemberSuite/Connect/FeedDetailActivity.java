/*
 * Shows one feed post passed in the launching intent under "feed_detail", loads its comments from
 * the web service, and lets the user like the post, like comments, and post comments and replies.
 * onCreate binds and sizes the views, then showData fills the post header and calls
 * getCommentsData. The comments response arrives in startDrawing, which parses it into
 * feedComments; showComments then splits that flat list into top-level comments and replies and
 * inflates one row per entry through addCommentView. Comment, reply and like requests finish in
 * run or runLike, which update the local counts on success and call showData again, so the whole
 * comment list is fetched and redrawn after every change.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FeedDetailActivity extends BaseActivity {

    /**
     * Post being shown, read from the intent extras; it stays null if the extra is absent, and
     * then showData draws nothing and loads no comments.
     */
    private FeedInfo feedInfo;
    public ImageView imgProfile, imgLike, imgComment, imgContent;
    public TextView txtUserName, txtDuration, txtContent, txtContent2, txtLike, txtComment, txtLikeCount, txtCommentCount;
    public Button btnPost;
    private EditText etComment;
    public LinearLayout llCommentContent, llLike;
    /**
     * feedComments is the flat list parsed from the server; feedCommentsParents is rebuilt from it
     * on each redraw and holds only top-level comments, those whose MAIN_POST_ID equals
     * PARENT_POST_ID.
     */
    private ArrayList<FeedCommentInfo> feedComments, feedCommentsParents;
    private RequestManager imageLoader;
    /**
     * Id of the post whose like request is in flight; postLike sets it before sending and runLike
     * reads it to tell whether the main post was the one toggled, then resets it to null.
     */
    private String LIKE_POST_ID;
    /**
     * Replies grouped under a comment id; showChildComment looks up a top-level comment's POST_ID
     * here to draw its replies directly below it.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapChildComments = new HashMap<>();

    private static final String TAG = FeedDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);

        Drawable myIcon = GetDrawable(R.drawable.icon_profile);
        myIcon.setColorFilter(null);

        // One Glide request manager, bound to this activity's lifecycle, is shared by the header
        // images and every comment row.
        imageLoader = Glide.with(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("feed_detail")) {
            feedInfo = (FeedInfo) bundle.getSerializable("feed_detail");
        }

        // Text sizes below are derived from Constants.FontSize: user names use it plus 2 sp, times
        // and action labels minus 2 sp, and body text the base size, so with a base of 14 the name
        // is 16 sp and the time 12 sp.
        changeFontSize(this);
        setHeader(getMessage(this, "APP_Feed_Detail"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);

        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtUserName = findViewById(R.id.txtFeedUser);
        txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);

        txtDuration = findViewById(R.id.txtDuration);
        txtDuration.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);

        txtContent = findViewById(R.id.txtContent);
        txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        txtLike = findViewById(R.id.txtLike);
        txtLike.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtLike.setText(getMessage(this, "APP_Like"));

        txtComment = findViewById(R.id.txtComment);
        txtComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        txtComment.setText(getMessage(this, "APP_Comment"));

        txtLikeCount = findViewById(R.id.txtLikeCount);
        txtLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        txtCommentCount = findViewById(R.id.txtCommentCount);
        txtCommentCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        txtContent2 = findViewById(R.id.txtContent2);
        txtContent2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        llCommentContent = findViewById(R.id.llCommentContent);
        llLike = findViewById(R.id.llLike);
        llLike.setOnClickListener(clickListener);

        imgProfile = findViewById(R.id.imgProfile);
        imgLike = findViewById(R.id.imgLike);
        imgComment = findViewById(R.id.imgComment);
        imgContent = findViewById(R.id.imgContent);

        etComment = findViewById(R.id.etComment);
        etComment.setHint(getMessage(this, "APP_Share_Comment"));

        btnPost = findViewById(R.id.btnPost);
        if (btnPost != null) {
            SetBackground(true, btnPost);
        }
        btnPost.setOnClickListener(clickListener);

        // Must run after all views are bound, because showData writes into every field assigned
        // above.
        showData();
    }

    /**
     * Sends the fetch for all comments of postId; the reply is handled by startDrawing, which
     * redraws the list only when the response carries no error.
     */
    public void getCommentsData(String postId) {

        WSRequest requestR = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(this);

        String requests = CommonFunctions.getFeedCommentPostParam(postId);
        String body = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, this), "", requests);

        requestR.AddParameters("request body", body);
        // Both the fetch and the post requests set this flag the same way; the callbacks then read
        // the raw text from the response's Response field.
        requestR.SetUploadJsonResponce(true);
        wsResponce.AddRequest(requestR);
        wsResponce.Start();

    }

    /**
     * Posts the text in etComment as a top-level comment. The feed's POST_ID is passed for both
     * the main and the parent id, which is what showComments later uses to recognise a top-level
     * comment. The result goes to run.
     */
    private void postComment() {

        WSResponce wsResponce = new WSResponce(this);
        WSRequest requestR = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);

        String requests = CommonFunctions.getFeedCommentParam(feedInfo.getFEED_PAGE_ID(), feedInfo.getPOST_ID(), feedInfo.getPOST_ID(),
                "", etComment.getText().toString(), "", "", "", GetUserID(), "COMMENT");
        String body = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", requests);

        requestR.AddParameters("request body", body);
        requestR.SetUploadJsonResponce(true);
        wsResponce.AddRequest(requestR);
        wsResponce.Start();
    }

    /**
     * Posts a reply to feedCommentInfo. When the target is a COMMENT its own id becomes the
     * parent; when the target is already a reply its parent is reused, so a reply to a reply joins
     * the same top-level thread instead of nesting deeper.
     */
    private void postReply(FeedCommentInfo feedCommentInfo, String reply) {

        WSResponce wsResponce = new WSResponce(this);
        WSRequest requestR = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);

        String requests = CommonFunctions.getFeedCommentParam(feedInfo.getFEED_PAGE_ID(), feedCommentInfo.getMAIN_POST_ID(),
                feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("COMMENT") ? feedCommentInfo.getPOST_ID() : feedCommentInfo.getPARENT_POST_ID(),
                "", reply, "", "", "", GetUserID(), "REPLY");

        String body = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", requests);
        requestR.AddParameters("request body", body);
        requestR.SetUploadJsonResponce(true);
        wsResponce.AddRequest(requestR);
        wsResponce.Start();
    }

    /**
     * Sends a like or unlike for any post or comment id, with flag "1" to like and "0" to unlike.
     * LIKE_POST_ID is stored first so runLike can match the response to the main post.
     */
    private void postLike(String flag, String postId) {
        LIKE_POST_ID = postId;
        WSResponce wsResponce = new WSResponce(this);
        WSRequest requestR = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);

        String requests = CommonFunctions.getNewFeedLikeParam(postId, GetUserID(), flag);
        String body = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "", requests);

        requestR.AddParameters("request body", body);
        requestR.SetUploadJsonResponce(true);
        wsResponce.AddRequest(requestR);
        wsResponce.Start();
    }

    /**
     * Fills the header from feedInfo and then reloads the comments; the response callbacks call it
     * again after each successful change to refresh both counts and comments.
     */
    private void showData() {
        if (feedInfo != null) {
            txtUserName.setText(feedInfo.getUSER_NAME());
            // CREATED_ON is parsed with the ISO-like pattern and shown as a time relative to now.
            Date postedDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON());
            String duration = CommonFunctions.getReadableDate(postedDate, new Date());
            txtDuration.setText(duration);
            txtContent2.setText(feedInfo.getCAPTION());
            txtContent.setText(feedInfo.getMESSAGE());

            // Singular or plural label by count, for example 1 gives "1 Like" and 3 gives "3
            // Likes"; a zero count hides the label.
            if (feedInfo.getTOTAL_LIKES() > 0) {
                txtLikeCount.setVisibility(View.VISIBLE);
                String likeString = feedInfo.getTOTAL_LIKES() > 1 ? getMessage(this, "APP_Likes") : getMessage(this, "APP_Like");
                txtLikeCount.setText(feedInfo.getTOTAL_LIKES() + " " + likeString);
            } else {
                txtLikeCount.setVisibility(View.GONE);
            }

            if (feedInfo.getTOTAL_COMMENTS() > 0) {
                txtCommentCount.setVisibility(View.VISIBLE);
                String commentString = feedInfo.getTOTAL_COMMENTS() > 1 ? getMessage(this, "APP_Comments") : getMessage(this, "APP_Comment");
                txtCommentCount.setText(feedInfo.getTOTAL_COMMENTS() + " " + commentString);
            } else {
                txtCommentCount.setVisibility(View.GONE);
            }

            // Like icon reflects the cached liked state; runLike flips that state locally for the
            // main post before this is redrawn.
            if (feedInfo.isIS_LIKED()) {
                imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like_selected, MainFragment.brandcolor));
            } else {
                imgLike.setImageDrawable(GetDrawable(R.drawable.ic_like, MainFragment.brandcolor));
            }

            //Add Image View
            imgComment.setImageDrawable(GetDrawable(R.drawable.ic_comment, MainFragment.brandcolor));
            // Without a picture URL the profile icon is set directly; otherwise the same icon
            // serves as the placeholder while Glide loads.
            if (CommonFunctions.HasValue(feedInfo.getUSER_PICTURE())) {
                imageLoader.load(feedInfo.getUSER_PICTURE())
                        .placeholder(GetDrawable(R.drawable.icon_profile))
                        .into(imgProfile);
            } else {
                imgProfile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
            }

            if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
                // A custom listener sizes the attachment itself once it has loaded, instead of
                // letting Glide place it as is.
                imageLoader.load(feedInfo.getATTACHEMNT()).apply(CommonFunctions.getGlideRequestOptions(FeedDetailActivity.this)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Loading into an ImageView with a Drawable request gives a
                        // DrawableImageViewTarget, so the cast gets back imgContent.
                        final ImageView imageView = ((DrawableImageViewTarget) target).getView();
                        Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                        // With a known attachment size the bitmap is scaled to the screen width;
                        // without one the height is fixed by orientation, so an 800x600 image gets
                        // 200 dp and a 600x800 or square one gets 400 dp.
                        if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                            imageView.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth(FeedDetailActivity.this)));
                        } else {
                            int imageWidth = bitmap.getWidth();
                            int imageHeight = bitmap.getHeight();
                            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                            if (imageWidth > imageHeight) {
                                params1.height = CommonFunctions.convertDpToPixel(200, FeedDetailActivity.this);
                            } else {
                                params1.height = CommonFunctions.convertDpToPixel(400, FeedDetailActivity.this);
                            }
                            imageView.setLayoutParams(params1);
                            imageView.setImageDrawable(resource);
                        }
                        // Returning true tells Glide the resource has been handled, so it does not
                        // set the drawable again over the image placed here.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, which then applies the
                        // request options' error behaviour.
                        return false;
                    }
                }).into(imgContent);
            } else {
                imgContent.setImageDrawable(GetDrawable(R.drawable.icon_profile, MainFragment.brandcolor));
            }

            // The comment list is fetched again on every showData call, including the refreshes
            // after a like or a post.
            getCommentsData(feedInfo.getPOST_ID());

        }

    }

    /**
     * Rebuilds the whole comment list from feedComments: rows are cleared, the list is split into
     * top-level comments and replies, and each top-level comment is drawn followed by its replies.
     * With a null or empty list nothing is rebuilt, so rows already on screen stay.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            if (feedCommentsParents == null) {
                feedCommentsParents = new ArrayList<>();
            } else {
                feedCommentsParents.clear();
            }

            // The grouping map is emptied on every redraw so replies from an earlier fetch are not
            // shown twice.
            mapChildComments.clear();
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                if (feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())) {
                    feedCommentsParents.add(feedCommentInfo);
                } else {
                    // The reply's list is fetched by the id of its top-level ancestor but stored
                    // under its direct parent id; for a reply whose parent is a top-level comment
                    // both ids are the same, so replies accumulate under that comment.
                    FeedCommentInfo info = getMainParentInfo(feedCommentInfo.getPOST_ID());
                    ArrayList<FeedCommentInfo> list = mapChildComments.get(info.getPOST_ID());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(feedCommentInfo);
                    mapChildComments.put(feedCommentInfo.getPARENT_POST_ID(), list);
                }
            }

            // Drawing order follows the server's order of top-level comments, with each one's
            // replies inserted right after it.
            for (int i = 0; i < feedCommentsParents.size(); i++) {
                FeedCommentInfo comment = feedCommentsParents.get(i);
                addCommentView(comment);
                showChildComment(comment);
            }

        }
    }

    /**
     * Draws the replies grouped under this comment's POST_ID, in the order they were added; a
     * comment with no entry in the map draws nothing more.
     */
    private void showChildComment(FeedCommentInfo feedCommentInfo) {
        if (mapChildComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> list = mapChildComments.get(feedCommentInfo.getPOST_ID());
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    addCommentView(list.get(i));
                }
            }
        }

    }

    /**
     * Inflates one comment row, fills it, wires its like, reply and reply-entry actions, and
     * appends it to llCommentContent. The reply box is tagged with the comment's POST_ID, and the
     * reply link and the editor listener both find their comment through that tag.
     */
    private void addCommentView(final FeedCommentInfo feedCommentInfo) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View commentView = inflater.inflate(R.layout.comments_list_layout, null, false);

        ImageView imgUser = commentView.findViewById(R.id.imgUser);
        LinearLayout llCommentMain = commentView.findViewById(R.id.llCommentMain);

        // Rows whose parent differs from the main post are replies and are indented by a 50 dp
        // left margin.
        if (!feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())) {
            //Reply Comment
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llCommentMain.getLayoutParams();
            layoutParams.setMargins(CommonFunctions.convertDpToPixel(50, this), 0, 3, 0);
            llCommentMain.setLayoutParams(layoutParams);
        }

        //Add Image View
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_PICTURE())) {
            imageLoader.load(feedCommentInfo.getUSER_PICTURE())
                    .placeholder(GetDrawable(R.drawable.icon_profile))
                    .into(imgUser);
        } else {
            imgUser.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }

        //UserName
        TextView tvUserName = commentView.findViewById(R.id.tvUserName);
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
        tvUserName.setText(feedCommentInfo.getUSER_NAME());

        //Like Count
        TextView tvLikeCount = commentView.findViewById(R.id.tvLikeCount);
        tvLikeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        // The like label is set only for a positive count, so a comment with no likes keeps the
        // layout's default text.
        if (feedCommentInfo.getTOTAL_LIKES() > 0) {
            String likeString = feedCommentInfo.getTOTAL_LIKES() > 1 ? getMessage(this, "APP_Likes") : getMessage(this, "APP_Like");
            tvLikeCount.setText(feedCommentInfo.getTOTAL_LIKES() + " " + likeString);
        }

        TextView tvComment = commentView.findViewById(R.id.tvComment);
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        tvComment.setText(feedCommentInfo.getCAPTION());

        TextView tvCommentTime = commentView.findViewById(R.id.tvCommentTime);
        tvCommentTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        tvCommentTime.setText(CommonFunctions.getReadableDate(date, new Date()));

        TextView tvLike = commentView.findViewById(R.id.tvLike);
        tvLike.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        tvLike.setText(getMessage(this, "APP_Like"));

        // A liked comment shows its Like label in the brand colour; otherwise the standard text
        // colour is used.
        if (feedCommentInfo.isIS_LIKED()) {
            tvLike.setTextColor(MainFragment.brandcolor);
        } else {
            tvLike.setTextColor(getResources().getColor(R.color.textColor));
        }

        // Toggles the like on this comment from its cached state; the new state appears only after
        // the refresh that follows a successful response.
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedCommentInfo.isIS_LIKED()) {
                    postLike("0", feedCommentInfo.getPOST_ID());
                } else {
                    postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });

        TextView tvReply = commentView.findViewById(R.id.tvReply);
        tvReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize - 2);
        tvReply.setText(getMessage(this, "APP_Reply"));
        tvReply.setTag(feedCommentInfo.getPOST_ID());

        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the reply box whose tag matches this comment's id among the drawn rows,
                // focuses it and opens the keyboard; the loop stops at the first match.
                String postId = v.getTag().toString();
                if (llCommentContent != null && llCommentContent.getChildCount() > 0) {
                    int chikdCount = llCommentContent.getChildCount();
                    for (int i = 0; i < chikdCount; i++) {
                        View view = llCommentContent.getChildAt(i);
                        EditText etreply = view.findViewById(R.id.etReply);
                        // Every row in llCommentContent is inflated by addCommentView, so each has
                        // an etReply with a POST_ID tag to compare.
                        if (postId.equalsIgnoreCase(etreply.getTag().toString())) {
                            etreply.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etreply, InputMethodManager.SHOW_IMPLICIT);
                            return;
                        }
                    }
                }
            }
        });

        EditText etReply = commentView.findViewById(R.id.etReply);
        etReply.setHint(getMessage(this, "APP_WriteReply"));
        etReply.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        etReply.setTag(feedCommentInfo.getPOST_ID());
        etReply.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends a reply; blank or whitespace-only text is ignored,
                // and the comment is looked up again by the tag from the current feedComments.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String postId = v.getTag().toString();
                    if (CommonFunctions.HasValue(v.getText().toString().trim())) {
                        FeedCommentInfo feedCommentInfo = getCommentInfo(postId);
                        if (feedCommentInfo != null) {
                            postReply(feedCommentInfo, v.getText().toString().trim());
                        }
                    }
                    // Done is consumed even when nothing is sent, so the keyboard action has no
                    // other effect.
                    return true;
                }
                return false;
            }
        });

        SetBackgroundRounded(commentView.findViewById(R.id.llContent));
        llCommentContent.addView(commentView);
    }

    /**
     * Gives the view a rounded 5 dp background in the brand colour when enabled or grey when
     * disabled, and sets its enabled state to match.
     */
    private void SetBackground(boolean isEnabled, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(isEnabled ? MainFragment.brandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        // setBackground exists from API 16 (Jelly Bean); older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable((gradientDrawable));
        }

        view.setEnabled(isEnabled);

    }

    /**
     * Same rounded 5 dp shape as SetBackground, using the feed list background colour and leaving
     * the enabled state unchanged.
     */
    private void SetBackgroundRounded(View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.feed_list_bg));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gradientDrawable);
        } else {
            view.setBackgroundDrawable((gradientDrawable));
        }

    }

    /**
     * Linear search of feedComments by POST_ID, ignoring case; returns null when the list is null
     * or no entry matches.
     */
    private FeedCommentInfo getCommentInfo(String postId) {
        FeedCommentInfo info = null;
        if (feedComments != null) {
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postId)) {
                    return feedComments.get(i);
                }
            }
        }
        return info;
    }

    /**
     * Walks up the reply chain from postId until it reaches an ancestor whose parent is the main
     * post, and returns that top-level comment. For a chain C <- R1 <- R2, starting at R2 finds
     * R1, which is not top-level, so it recurses on R1 and returns C. Returns null when the list
     * is null or a parent id matches no entry.
     */
    private FeedCommentInfo getMainParentInfo(String postId) {
        FeedCommentInfo info = null;
        if (feedComments != null) {
            FeedCommentInfo feedCommentInfo = getCommentInfo(postId);
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedCommentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID())) {
                        return feedComments.get(i);
                    } else {
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                    }
                }
            }
        }
        return info;
    }


    /**
     * Callback for the comments fetch: a non-empty response without an ERROR_MESSAGE field is
     * parsed into feedComments and drawn. Response is cleared afterwards, and any exception during
     * parsing or drawing is only logged.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedCommentsParser feedCommentsParser = new FeedCommentsParser(Response);
                    feedComments = (ArrayList<FeedCommentInfo>) feedCommentsParser.GetList();
                    showComments();
                }
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
        }
    };


    /**
     * Callback for comment and reply posts. On success the comment box is emptied, the local total
     * is raised by one and showData reloads the list; any other ERROR_MESSAGE value shows the
     * failure alert, and an empty response does nothing.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    // Cleared before showData triggers the new fetch, so the previous list is not
                    // reused while the new one loads.
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    // Replies count toward the post's total as well, because this callback serves
                    // both postComment and postReply.
                    int count = feedInfo.getTOTAL_COMMENTS();
                    feedInfo.setTOTAL_COMMENTS(count + 1);
                    showData();
                } else {
                    ShowAlert(CommonActivity.getMessage(FeedDetailActivity.this, "APP_Comment_Fail"));
                }
            }
        }
    };


    /**
     * Shared by the Post button and the main like area: Post sends only non-blank text, and the
     * like area sends "0" when the post is liked and "1" when it is not.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPost) {
                if (CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                    postComment();
                }
            } else if (v == llLike) {
                if (feedInfo.isIS_LIKED()) {
                    postLike("0", feedInfo.getPOST_ID());
                } else {
                    postLike("1", feedInfo.getPOST_ID());
                }
            }
        }
    };


    /**
     * Callback for likes. On success the main post's cached liked flag and count are flipped
     * locally, for example 5 likes becomes 6 on like and 4 on unlike, and showData refreshes;
     * comment likes change only through the refetched list.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    // Only a like on the main post updates feedInfo here; a comment's like state
                    // comes back from the server in the next fetch.
                    if (feedInfo.getPOST_ID().equalsIgnoreCase(LIKE_POST_ID)) {
                        // main post
                        if (feedInfo.isIS_LIKED()) {
                            // dislike
                            feedInfo.setIS_LIKED(false);
                            int temp = feedInfo.getTOTAL_LIKES();
                            feedInfo.setTOTAL_LIKES(temp - 1);
                        } else {
                            feedInfo.setIS_LIKED(true);
                            int temp = feedInfo.getTOTAL_LIKES();
                            feedInfo.setTOTAL_LIKES(temp + 1);
                        }
                    }
                    showData();
                }
            }
            // Reset after every response, successful or not, so a stale id is not matched by a
            // later callback.
            LIKE_POST_ID = null;
        }
    };
}
