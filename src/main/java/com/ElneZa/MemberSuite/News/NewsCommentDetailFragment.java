/*
 * Shows one news-feed comment with its replies, attachments and like and reply counts, and lets a
 * signed-in user post a reply or toggle a like. The arguments bundle supplies the comment, a title
 * and the feed post id. onCreateView reads these, builds the views and calls getCommentsData,
 * whose response reaches startDrawing; startDrawing parses it into feedComments, and showComments
 * turns that list into reply rows and then refreshes the header through showData. Replies go
 * through postComment and the run callback, and likes through postLike and runLike; both change
 * counts on mainCommentInfo and then reload the same list, sharing feedComments, mainCommentInfo
 * and LIKE_POST_ID.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own swipe-refresh listener, so pulling the list down calls onRefresh, which runs the
 * same load as the first display.
 */
public class NewsCommentDetailFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = NewsCommentDetailFragment.class.getSimpleName();
    public TextView txtUserName;
    public TextView txtUserDesig;
    public TextView txtUserCompany;
    public TextView txtLikeCount;
    public TextView txtCommentCount;
    public ImageView btnPost;
    public TextView txtDuration;
    public LinearLayout llAttachments;
    public LinearLayout llCommentContent;
    public LinearLayout ll_like;
    public LinearLayout ll_comment;
    MySwipeRefreshLayout swipeContainer;
    /**
     * Localized fallback header text, also passed to the analytics row as its screen label; it
     * must be set before updateAnalytics runs.
     */
    private String APP_Comment_Detail;
    private String TITLE;
    /**
     * Post id given to the feed-comment parameter builder on every load; the same value is reused
     * by refresh and after each successful reply or like.
     */
    private String feed_post_id;
    /**
     * Starts as the comment passed in the arguments and is replaced by the server's row once a
     * load returns it. getCommentsData, postComment and the like handlers all read it, so it must
     * not be null once the view exists.
     */
    private FeedCommentInfo mainCommentInfo;
    private HtmlTextView tvComment;
    private CustomTextInputLayout til_comment;
    private EditText etComment;
    private RequestManager imageLoader;
    private WebView wv_comment;
    private ImageView img_like, img_profile;
    /**
     * Rows from the most recent parse, in server order. It is cleared after a successful reply or
     * like, just before the list is reloaded.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    /**
     * Reply rows kept from the last parse, in server order; the list is reused and emptied at the
     * start of each showComments pass.
     */
    private ArrayList<FeedCommentInfo> feedCommentsParents;
    /**
     * Attachment rows grouped by their PARENT_POST_ID. For example, two attachment rows with
     * parent "P1" become P1 -> [a, b]. showData and addCommentView look up their own POST_ID here
     * to find their attachments.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
    /**
     * Reacts only to the send button. Text that is empty after trimming is ignored, and the
     * keyboard is hidden before the network check, so it closes even when the no-internet alert is
     * shown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnPost) {
                if (CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        postComment();
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            }
        }
    };
    /**
     * Callback for getCommentsData. The spinner is stopped before anything else, so it also stops
     * when the error code is "21" or parsing fails.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);
            String errorCode = super.performRun(getContext());
            if (!errorCode.equals("21")) {
                try {
                    // A reply containing "ERROR_MESSAGE" is not parsed, and the reply rows already
                    // on screen are left as they are.
                    if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser parser = new FeedCommentsParser(Response);
                        feedComments = (ArrayList<FeedCommentInfo>) parser.GetList();
                        showComments();
                    }
                    // Response is cleared after each handled reply, but not when the parser throws
                    // first.
                    Response = "";
                } catch (Exception e) {
                    AndroidLog.e(TAG, "" + e.getMessage());
                }
            }
        }
    };
    /**
     * Callback for postComment. Only an ERROR_MESSAGE field of "success", in any case, counts as
     * success; any other value shows the failure alert, and an empty response does nothing.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());
            if (!errorCode.equals("21")) {
                if (CommonFunctions.HasValue(Response)) {
                    String err = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (err.equalsIgnoreCase("success")) {
                        if (feedComments != null) {
                            feedComments.clear();
                        }
                        if (etComment != null) {
                            etComment.setText("");
                        }
                        // Raises the reply count locally, for example 3 to 4. The reload that
                        // follows may replace mainCommentInfo with the server's row, and that
                        // row's count is what is then shown.
                        int totalComments = mainCommentInfo.getTOTAL_COMMENTS();
                        mainCommentInfo.setTOTAL_COMMENTS(++totalComments);
                        getCommentsData(feed_post_id);
                    } else {
                        ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                    }
                }
            }
        }
    };
    /**
     * Post id of the like request in flight. It is set by postLike and read and cleared by
     * runLike. Only one is tracked at a time, so a second tap before the reply arrives overwrites
     * it.
     */
    private String LIKE_POST_ID;
    /**
     * Callback for postLike. On success it reloads the list; any reply text still in the input box
     * is cleared as well.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            String errorCode = super.performRun(getContext());
            if (!errorCode.equals("21")) {
                if (CommonFunctions.HasValue(Response)) {
                    String err = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (err.equalsIgnoreCase("success")) {
                        if (feedComments != null) {
                            feedComments.clear();
                        }
                        if (etComment != null) {
                            etComment.setText("");
                        }
                        // Only a like on the main comment changes local state, because the header
                        // reads mainCommentInfo; likes on reply rows show up only through the
                        // reload.
                        if (LIKE_POST_ID != null && LIKE_POST_ID.equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                            // Toggles against the current state. For example, liked with 5 likes
                            // becomes unliked with 4, and unliked with 5 becomes liked with 6.
                            if (mainCommentInfo.isIS_LIKED()) {
                                mainCommentInfo.setIS_LIKED(false);
                                int totalLikes = mainCommentInfo.getTOTAL_LIKES();
                                mainCommentInfo.setTOTAL_LIKES(--totalLikes);
                            } else {
                                mainCommentInfo.setIS_LIKED(true);
                                int totalLikes = mainCommentInfo.getTOTAL_LIKES();
                                mainCommentInfo.setTOTAL_LIKES(++totalLikes);
                            }
                        }
                        getCommentsData(feed_post_id);
                    }
                }
            }
            // Cleared on every path, including error code "21" and a failed reply, so a stale id
            // cannot match a later like.
            LIKE_POST_ID = null;
        }
    };
    /**
     * Loaded in onCreate; the like-row visibility in initializeViews and addCommentView reads
     * NEWS_ALLOW_LIKE from it, so it must be set before any view is built.
     */
    private OrganizationInfo organizationInfo;

    /**
     * Instance method: it stores the three values under the keys that onCreateView reads and
     * returns this same fragment rather than a new one.
     */
    public NewsCommentDetailFragment newInstance(String fedPostId, FeedCommentInfo feedCommentInfo, String postTitle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_comment_info", feedCommentInfo);
        bundle.putString("TITLE", postTitle);
        bundle.putString("feed_post_id", fedPostId);
        setArguments(bundle);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so organizationInfo is ready when the views are
        // bound.
        organizationInfo = getCurrentOrganisazion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from a container; the next two lines
        // set full-width, full-height params explicitly.
        View view = inflater.inflate(R.layout.fragment_feed_comment_detail, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        // Turns the ad flag off whenever this screen is built. onTabFragmentPresented does the
        // same on back navigation.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the detail pane is hidden and the list pane shown, so this screen fills the
        // list area.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        imageLoader = Glide.with(getContext());
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("feed_comment_info")) {
                mainCommentInfo = (FeedCommentInfo) b.getSerializable("feed_comment_info");
            }
            if (b.containsKey("TITLE")) {
                TITLE = b.getString("TITLE");
            }
            if (b.containsKey("feed_post_id")) {
                feed_post_id = b.getString("feed_post_id");
            }
        }
        // Must be read before updateAnalytics on the next line, which records this text as the
        // screen label.
        APP_Comment_Detail = getMessage(getContext(), "APP_Comment_Detail");
        updateAnalytics();

        changeFontSize(getContext());

        // A non-empty title from the arguments wins; otherwise the localized detail label is used.
        if (CommonFunctions.HasValue(TITLE)) {
            setHeader(TITLE);
        } else {
            setHeader(APP_Comment_Detail);
        }
        initializeViews(view);
        // Lookup the swipe container view
        swipeContainer = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeColors(brandcolor);
        // Must follow the swipeContainer lookup, because the load sets it refreshing first, and it
        // needs mainCommentInfo from the arguments for the related-post filter.
        getCommentsData(feed_post_id);
        return view;
    }

    /**
     * Writes one CLICK analytics row for the selected menu, with the comment's POST_ID and
     * caption, or empty strings when no comment was passed, stamped with the current GMT time. A
     * database helper is opened and closed on each call.
     */
    @Override
    public void updateAnalytics() {
        String postTitle = "";
        if (mainCommentInfo != null) {
            postTitle = mainCommentInfo.getCAPTION();
        }
        String postId = "";
        if (mainCommentInfo != null) {
            postId = mainCommentInfo.getPOST_ID();
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", postId , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", postTitle, APP_Comment_Detail);
        analyticsDB.close();
    }

    /**
     * Binds the header views and sets up their listeners. Profile taps, the like toggle, login
     * prompts and the send button's tint are all wired here.
     */
    private void initializeViews(View view) {
        img_profile = (ImageView) view.findViewById(R.id.img_profile);
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user tags are set only in showData, so a tap before the first successful
                // load does nothing.
                if (v.getTag(R.id.UserId) == null || v.getTag(R.id.UserName) == null) {
                    return;
                }
                String UserId = v.getTag(R.id.UserId).toString();
                String UserName = v.getTag(R.id.UserName).toString();
                showUserProfile(UserId, UserName, "");
            }
        });

        txtUserName = (TextView) view.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag(R.id.UserId) == null || v.getTag(R.id.UserName) == null) {
                    return;
                }
                String UserId = v.getTag(R.id.UserId).toString();
                String UserName = v.getTag(R.id.UserName).toString();
                showUserProfile(UserId, UserName, "");
            }
        });

        txtDuration = (TextView) view.findViewById(R.id.tv_comment_time);
        txtDuration.setTag("donotchangefont");
        txtUserDesig = (TextView) view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = (TextView) view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        txtLikeCount = (TextView) view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount = (TextView) view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        tvComment = (HtmlTextView) view.findViewById(R.id.tv_comment);
        tvComment.setTag("donotchangefont");
        wv_comment = (WebView) view.findViewById(R.id.wv_comment);
        wv_comment.setBackgroundColor(Color.TRANSPARENT);
        llAttachments = (LinearLayout) view.findViewById(R.id.ll_attachments);
        img_like = (ImageView) view.findViewById(R.id.img_like);
        ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends "0" to remove a like and "1" to add one, based on the header comment's
                // state at tap time.
                if (mainCommentInfo.isIS_LIKED()) {
                    postLike("0", mainCommentInfo.getPOST_ID());
                } else {
                    postLike("1", mainCommentInfo.getPOST_ID());
                }
            }
        });
        // The organization flag hides the header's whole like area when likes are not allowed.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            ll_like.setVisibility(View.VISIBLE);
        } else {
            ll_like.setVisibility(View.GONE);
        }

        ll_comment = view.findViewById(R.id.ll_comment);
        llCommentContent = (LinearLayout) view.findViewById(R.id.ll_comment_content);

        btnPost = (ImageView) view.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(clickListener);
        til_comment = (CustomTextInputLayout) view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        etComment = (EditText) view.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Reply_here"));
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the reply box without a user id starts the login flow, so replies can
                // only be typed after signing in.
                if (hasFocus && !CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Signed-out typing is wiped and login is launched. The setText("") call fires
                // this watcher again with empty text, which then does nothing because the trimmed
                // length is 0.
                if (!CommonFunctions.HasValue(GetUserID())) {
                    if (s.toString().trim().length() > 0) {
                        etComment.setText("");
                        startLoginActivityForResult();
                    }
                } else {
                    // For signed-in users the send icon takes the brand color only while the text
                    // has non-blank content.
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
    }

    /**
     * Posts a GetData request and hands the reply to startDrawing. postId goes into the feed
     * parameter, while the related filter uses the main comment's POST_ID as both parent and post
     * id, so mainCommentInfo must be set. The spinner is switched on first and stays on until
     * startDrawing runs.
     */
    public void getCommentsData(String postId) {
        swipeContainer.setRefreshing(true);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce mWSResponce = new WSResponce(getContext());
        String feeds = CommonFunctions.getFeedCommentPostParam(postId);
        String related = "PARENT_POST_ID=" + mainCommentInfo.getPOST_ID() + "||POST_ID=" + mainCommentInfo.getPOST_ID();
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails, getContext()), related, feeds));
        request.SetUploadJsonResponce(true);
        mWSResponce.AddRequest(request);
        mWSResponce.Start();
    }

    /**
     * Sends the reply as a REPLY record whose main post and parent are taken from mainCommentInfo.
     * The result goes to the run callback. Without a user id it starts login instead of sending.
     */
    private void postComment() {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce mWSResponce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
            // The text is sent untrimmed; the click handler trims it only to decide whether
            // anything was typed.
            String comment = etComment.getText().toString();
            String feeds = CommonFunctions.getFeedCommentParam("", mainCommentInfo.getMAIN_POST_ID(), mainCommentInfo.getPOST_ID(), "", comment, "", "", "", GetUserID(), "REPLY");
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostDetails), "", "", feeds));
            request.SetUploadJsonResponce(true);
            mWSResponce.AddRequest(request);
            mWSResponce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Sends a like ("1") or an unlike ("0") for the given post id, with the current user id. The
     * reply goes to runLike.
     */
    private void postLike(String like, String postId) {
        // Recorded before sending so runLike can tell whether this like was for the main comment.
        LIKE_POST_ID = postId;
        WSResponce mWSResponce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);
        String feeds = CommonFunctions.getNewFeedLikeParam(postId, GetUserID(), like);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetNewsFeedPostLike), "", "", feeds));
        request.SetUploadJsonResponce(true);
        mWSResponce.AddRequest(request);
        mWSResponce.Start();
    }

    /**
     * Rebuilds the reply list from feedComments. A null or empty list leaves everything on screen
     * unchanged. The views, the reply list and the attachment map are all reset first, so repeated
     * loads do not duplicate rows.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            if (feedCommentsParents == null) {
                feedCommentsParents = new ArrayList<>();
            } else {
                feedCommentsParents.clear();
            }
            mapAttachmentComments.clear();
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                // Attachments arrive in the same list as the comments, so reply rows are only
                // gathered here and their views are built after every attachment is grouped.
                if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(feedCommentInfo.getPARENT_POST_ID());
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    attachments.add(feedCommentInfo);
                    mapAttachmentComments.put(feedCommentInfo.getPARENT_POST_ID(), attachments);
                } else if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    // nothing to do
                } else {  // comment
                    // The row for the comment being shown is the one whose POST_ID matches and
                    // whose parent equals its main post. For example, a row with MAIN_POST_ID "M",
                    // PARENT_POST_ID "M" and the shown POST_ID replaces mainCommentInfo; every
                    // other comment row, including deeper replies, becomes a reply row.
                    if (feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID()) && feedCommentInfo.getPOST_ID().equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                        mainCommentInfo = feedCommentInfo;
                    } else {
                        feedCommentsParents.add(feedCommentInfo);
                    }
                }
            }
            // Reply rows are built only after the loop, once mapAttachmentComments holds every
            // attachment.
            for (FeedCommentInfo parentInfo : feedCommentsParents) {
                addCommentView(parentInfo, false);
            }
            // Runs last, so the header shows the row that may have just replaced mainCommentInfo,
            // together with its attachments.
            if (mainCommentInfo != null) {
                showData();
            }
        }
    }

    /**
     * Fills the header from mainCommentInfo: avatar, name, like and reply labels, caption, title,
     * company, relative time, like icon and attachments.
     */
    private void showData() {
        {
            String UserPic = mainCommentInfo.getUSER_PICTURE();
            String userName = null;
            if (CommonFunctions.HasValue(mainCommentInfo.getUSER_NAME())) {
                userName = mainCommentInfo.getUSER_NAME();
            }
            // The initial is the first character of the trimmed name, for example "Alice" gives
            // "A"; with no name the avatar shows "#".
            String name = "#";
            if (CommonFunctions.HasValue(userName)) {
                name = userName.trim().substring(0, 1);
            }
            TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(name, MemberInitialColor.getColor(name));
            // A picture URL ending in "/no-image-person.png" is treated as no picture, so the
            // round initial is shown. The same drawable is also the placeholder and error image
            // while a real picture loads.
            if (CommonFunctions.HasValue(UserPic) && !UserPic.endsWith("/no-image-person.png")) {
                imageLoader.load(UserPic).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
            } else {
                img_profile.setImageDrawable(drawable);
            }
            txtUserName.setText(mainCommentInfo.getUSER_NAME());
            // These tags feed the name and avatar click handlers, which open the user's profile.
            txtUserName.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
            txtUserName.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());
            img_profile.setTag(R.id.UserId, mainCommentInfo.getUSER_ID());
            img_profile.setTag(R.id.UserName, mainCommentInfo.getUSER_NAME());
            // A count of 0 or less shows only the word. For example, 1 gives "1 " plus the
            // singular word and 5 gives "5 " plus the plural word; the reply label below follows
            // the same rule.
            String totalLikes = getMessage(getContext(), "APP_Like");
            if (mainCommentInfo.getTOTAL_LIKES() == 1) {
                totalLikes = mainCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
            } else if (mainCommentInfo.getTOTAL_LIKES() > 1) {
                totalLikes = mainCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
            }
            txtLikeCount.setText(totalLikes);
            String totalComments = getMessage(getContext(), "APP_Reply");
            if (mainCommentInfo.getTOTAL_COMMENTS() == 1) {
                totalComments = mainCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
            } else if (mainCommentInfo.getTOTAL_COMMENTS() > 1) {
                totalComments = mainCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
            }
            txtCommentCount.setText(totalComments);
            // A caption with HTML tags goes to the WebView; a plain caption goes to the
            // HtmlTextView, which also loads inline images over HTTP.
            if (CommonFunctions.hasHTMLTags(mainCommentInfo.getCAPTION())) {
                String data = CommonFunctions.getHTMLString(getContext(), mainCommentInfo.getCAPTION());
                wv_comment.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
                wv_comment.setVisibility(View.VISIBLE);
            } else {
                tvComment.setHtml(mainCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
                tvComment.setVisibility(View.VISIBLE);
            }
            if (CommonFunctions.HasValue(mainCommentInfo.getTITLE())) {
                txtUserDesig.setText(mainCommentInfo.getTITLE());
                txtUserDesig.setVisibility(View.VISIBLE);
            } else {
                txtUserDesig.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(mainCommentInfo.getCOMPANY())) {
                txtUserCompany.setText(mainCommentInfo.getCOMPANY());
                txtUserCompany.setVisibility(View.VISIBLE);
            } else {
                txtUserCompany.setVisibility(View.GONE);
            }
            // CREATED_ON is parsed in the given pattern as a local date and shown as a readable
            // span up to the current time.
            Date commentDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", mainCommentInfo.getCREATED_ON());
            Date currentDate = new Date();
            String timeDiff = CommonFunctions.getReadableDate(commentDate, currentDate);
            txtDuration.setText(timeDiff);
            if (mainCommentInfo.isIS_LIKED()) {
                img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, brandcolor));
            } else {
                img_like.setImageResource(R.drawable.ic_like_forum);
            }
            // Attachments are looked up by the main comment's POST_ID. addAttachment clears the
            // list before filling it, so reloading does not duplicate items.
            if (mapAttachmentComments != null && mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID())) {
                ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(mainCommentInfo.getPOST_ID());
                if (attachments != null && attachments.size() > 0) {
                    llAttachments.setVisibility(View.VISIBLE);
                    addAttachment(llAttachments, attachments);
                }
            }
        }
    }

    /**
     * Builds one reply row from a fresh layout and appends it to llCommentContent. Its avatar,
     * labels, caption and attachments follow the same rules as showData.
     */
    private void addCommentView(FeedCommentInfo feedCommentInfo, boolean loopChild) {
        LayoutInflater vi = LayoutInflater.from(getContext());
        View commentView = vi.inflate(R.layout.item_comment_feed, null, false);
        ImageView img_profile = (ImageView) commentView.findViewById(R.id.img_profile);
        String UserPic = feedCommentInfo.getUSER_PICTURE();
        String userName = null;
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME())) {
            userName = feedCommentInfo.getUSER_NAME();
        }
        String name = "#";
        if (CommonFunctions.HasValue(userName)) {
            name = userName.trim().substring(0, 1);
        }
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(name, MemberInitialColor.getColor(name));
        if (CommonFunctions.HasValue(UserPic) && !UserPic.endsWith("/no-image-person.png")) {
            imageLoader.load(UserPic).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
        } else {
            img_profile.setImageDrawable(drawable);
        }
        TextView txtUserName = (TextView) commentView.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setText(feedCommentInfo.getUSER_NAME());

        TextView txtLikes = (TextView) commentView.findViewById(R.id.txt_like_count);
        txtLikes.setTag("donotchangefont");
        String totalLikes = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1) {
            totalLikes = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        } else if (feedCommentInfo.getTOTAL_LIKES() > 1) {
            totalLikes = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        }
        txtLikes.setText(totalLikes);
        TextView txtComment = (TextView) commentView.findViewById(R.id.txt_comment_count);
        txtComment.setTag("donotchangefont");

        if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
            WebView wb_comment = (WebView) commentView.findViewById(R.id.wv_comment);
            wb_comment.setBackgroundColor(Color.TRANSPARENT);
            // Unlike the header, a reply's HTML caption gets an ApplicationWebViewClient built
            // from the user's ENID.
            wb_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
            String data = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
            wb_comment.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
            wb_comment.setVisibility(View.VISIBLE);
        } else {
            HtmlTextView tvComment = (HtmlTextView) commentView.findViewById(R.id.tv_comment);
            tvComment.setTag("donotchangefont");
            tvComment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
            tvComment.setVisibility(View.VISIBLE);
        }
        // The nested comment area is hidden for each reply and tagged with the reply's POST_ID.
        LinearLayout llComment = (LinearLayout) commentView.findViewById(R.id.ll_comment);
        llComment.setTag(feedCommentInfo.getPOST_ID());
        llComment.setVisibility(View.GONE);

        TextView txtUserDesig = (TextView) commentView.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getTITLE())) {
            txtUserDesig.setText(feedCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }
        TextView txtUserCompany = (TextView) commentView.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }
        TextView txtCommentTime = (TextView) commentView.findViewById(R.id.tv_comment_time);
        txtCommentTime.setTag("donotchangefont");
        Date commentDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        Date currentDate = new Date();
        txtCommentTime.setText(CommonFunctions.getReadableDate(commentDate, currentDate));
        LinearLayout llLike = (LinearLayout) commentView.findViewById(R.id.ll_like);
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this row's comment, so a tap likes or unlikes this reply.
                // runLike then only reloads, because the id does not match the main comment.
                if (feedCommentInfo.isIS_LIKED()) {
                    postLike("0", feedCommentInfo.getPOST_ID());
                } else {
                    postLike("1", feedCommentInfo.getPOST_ID());
                }
            }
        });
        LinearLayout llLikeComment = (LinearLayout) commentView.findViewById(R.id.ll_like_comment);
        // When likes are not allowed, the divider is hidden along with the like area.
        if (organizationInfo.NEWS_ALLOW_LIKE) {
            llLikeComment.setVisibility(View.VISIBLE);
        } else {
            llLikeComment.setVisibility(View.GONE);
            commentView.findViewById(R.id.divider_content).setVisibility(View.GONE);
        }
        ImageView img_like = (ImageView) commentView.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED()) {
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, brandcolor));
        } else {
            img_like.setImageResource(R.drawable.ic_like_forum);
        }
        // Attachments are keyed by the reply's own POST_ID, as grouped in showComments.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if (attachments != null && attachments.size() > 0) {
                LinearLayout llAttachments = (LinearLayout) commentView.findViewById(R.id.ll_attachments);
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments, attachments);
            }
        }
        llCommentContent.addView(commentView);
    }

    /**
     * llAttachmentTitle is the section that holds both the title view and the ll_attachments_items
     * list. Existing items are removed first, then one row is inflated for each attachment.
     */
    private void addAttachment(LinearLayout llAttachmentTitle, ArrayList<FeedCommentInfo> attachments) {
        LinearLayout llAttachment = (LinearLayout) llAttachmentTitle.findViewById(R.id.ll_attachments_items);
        if (llAttachment.getChildCount() > 0) {
            llAttachment.removeAllViews();
        }
        for (FeedCommentInfo info : attachments) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            View attachment = vi.inflate(R.layout.attachment_item, null, false);
            // The section title is set again on every pass; the result is the same localized
            // "Attachments" text each time.
            TextViewPlus textViewPlus = (TextViewPlus) llAttachmentTitle.findViewById(R.id.txt_attachment_title);
            textViewPlus.setTag("donotchangefont");
            textViewPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            textViewPlus.setText(getMessage(getContext(), "APP_Attachments"));
            TextViewPlus txtAttachment = (TextViewPlus) attachment.findViewById(R.id.txtAttachment);
            txtAttachment.setTag("donotchangefont");
            txtAttachment.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
            txtAttachment.setTextColor(brandcolor);
            txtAttachment.setText(info.getMESSAGE());
            // The attachment URL is kept in the view's tag, and a tap reads it back and opens it
            // in the host activity's web view. The host must be a BaseActivity for that cast to
            // succeed.
            txtAttachment.setTag(info.getATTACHEMNT());
            txtAttachment.setSingleLine(false);
            txtAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String attachemntUrl = v.getTag().toString();
                    ((BaseActivity) getContext()).openURLInWebView(attachemntUrl, "");
                }
            });
            ImageView imgAttachment = (ImageView) attachment.findViewById(R.id.imgAttachment);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgAttachment.getLayoutParams();
            // The icon is forced to a 25dp square in pixels for the current screen density.
            lp.width = lp.height = CommonFunctions.convertDpToPixel(25, getContext());
            imgAttachment.setLayoutParams(lp);
            String thumbnailUrl = info.getIMAGE_THUMBNAIL_PATH();
            // Without a thumbnail URL the icon is hidden rather than showing a placeholder.
            if (CommonFunctions.HasValue(thumbnailUrl)) {
                imageLoader.load(thumbnailUrl).placeholder(GetDrawable(R.drawable.icon_profile)).into(imgAttachment);
                imgAttachment.setVisibility(View.VISIBLE);
            } else {
                imgAttachment.setVisibility(View.GONE);
            }
            llAttachment.addView(attachment);
        }
    }

    /**
     * Walks up the reply chain to the top-level reply, the one whose parent is the main post. For
     * example, R3 -> R2 -> R1 -> M: the call for R3 finds R2, whose parent R1 is not M, so it
     * recurses on R2, finds R1 and returns R1 because R1's parent equals its MAIN_POST_ID. It
     * returns null when feedComments is null or no parent row matches.
     */
    private FeedCommentInfo getMainParentInfo(String parentId) {
        FeedCommentInfo feedCommentInfo = null;
        if (feedComments != null) {
            FeedCommentInfo commentInfo = getCommentInfo(parentId);
            for (int i = 0; i < feedComments.size(); i++) {
                if (commentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID())) {
                        return feedComments.get(i);
                    } else {
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                    }
                }
            }
        }
        return feedCommentInfo;
    }

    /**
     * Linear search through feedComments, ignoring case. It returns the first row whose POST_ID
     * matches, or null.
     */
    private FeedCommentInfo getCommentInfo(String postId) {
        FeedCommentInfo feedCommentInfo = null;
        if (feedComments != null) {
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postId)) {
                    return feedComments.get(i);
                }
            }
        }
        return feedCommentInfo;
    }

    /**
     * Called from onActivityResult after login or logout; it does nothing here, so this screen
     * keeps its current state.
     */
    @Override
    public void PerformLoginLogout() {
    }

    /**
     * The user's own profile, matched by user id ignoring case, opens UserProfileActivity for a
     * result under the Logout code. Any other user's profile is pushed as a detail view built
     * through ClientMappingProxyClass.
     */
    private void showUserProfile(String UserId, String UserName, String userImage) {
        String MSG_FROM = "NEWS_MODULE";
        if (GetUserID().equalsIgnoreCase(UserId)) {
            MSG_FROM = "LOGGED_IN_USER";
        }
        if (MSG_FROM.equalsIgnoreCase("LOGGED_IN_USER")) {
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
        } else {
            ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(UserId, false, MSG_FROM), getMessage(getContext(), "APP_Profile"), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Login and Logout codes are passed on to the base class; results with any other
        // code are ignored.
        if (requestCode == Constants.Login || requestCode == Constants.Logout) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Coming back to this tab turns the ad flag off again, just as building the view does.
        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads with the same post id, and startDrawing stops the spinner when the reply
        // arrives.
        getCommentsData(feed_post_id);
    }
}
