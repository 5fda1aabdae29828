/*
 * Shows one forum post with its replies from the forum web service, and lets the user reply (with
 * attachments or anonymously), like, report, edit and delete. onCreateView reads the arguments set
 * by newInstance, builds the views and calls getCommentsData. Its startDrawing callback parses the
 * reply into feedComments, and showComments splits that list into attachments keyed by parent
 * post, the main post drawn by showData, and reply rows drawn by addCommentView. Each write
 * request has its own RunnableResponse that updates local state and usually reloads.
 * selected_comment_info and selected_comment_info_delete name the reply an action targets; null
 * means mainCommentInfo.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Detail screen for a single forum post. It also serves as the DownloadTask listener, so a
 * finished download opens the file through onCompleted. It listens to the anonymous-post checkbox
 * through onCheckedChanged and to pull-to-refresh through onRefresh, which reloads the thread.
 */
public class FeedCommentDetailFragment extends BaseEventDetailFragment implements DownloadTask.DownloadTaskListner, CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = FeedCommentDetailFragment.class.getSimpleName();
    /**
     * Stays empty unless the screen was opened from an event. In that case onCreateView fills it
     * from the event info, or from the SOURCE argument when the event has none. It goes into every
     * forum request, and the value "YM" makes postLike also send the parent post ID and like ID.
     */
    protected String FEED_SOURCE = "";
    /**
     * Post ID of the like request in flight. postLike sets it and runLike reads it to decide
     * whether the main post's local like state must flip. runLike then sets it back to null.
     */
    protected String LIKE_POST_ID;
    private RequestManager imageLoader;
    public TextView txtUserName;
    public TextView txtDuration;
    public TextView txtLikeCount;
    public TextView txtCommentCount;
    public TextView txtLike;
    public TextView txtComment;
    public TextView txtUserDesig;
    public TextView txtUserCompany;
    public LinearLayout ll_like;
    public LinearLayout ll_comment;
    public LinearLayout llCommentContent;
    public LinearLayout llAttachments;
    public LinearLayout ll_attachments_comment_edit;
    public ImageView img_attachment;
    public ImageView btnPost;
    private ImageView img_profile;
    private ImageView img_like;
    private HtmlTextView tvComment;
    /**
     * Starts as the post passed in the arguments. Each showComments pass replaces it with the
     * server's copy whose POST_ID matches, so counters and flags come from the latest fetch. Many
     * handlers dereference it without a check, so the feed_comment_info argument must be present.
     */
    protected FeedCommentInfo mainCommentInfo;
    private String TITLE;
    private String FEED_POST_ID, SOURCE;
    /**
     * Set only when the screen is not opened from an event, from isHigherLogicLicenced(). It picks
     * the reply payload builder and the LoginUserId handling on profile taps. It controls whether
     * the anonymous checkbox can show and whether reply long-press menus, the attachment button
     * and the header options button are offered.
     */
    private boolean isHigherLogic = false;
    private boolean FROM_EVENT = false;
    MySwipeRefreshLayout swipeContainer;
    private WebView wv_comment;
    private ImageView imgSort;
    private CheckBox checkbox_anonymousPost;
    private String APP_Allow_Anonymous;
    private CustomTextInputLayout til_comment;
    private EditText etComment;
    private View divider_comment_post;
    /**
     * DownloadTask reports only the saved File to onCompleted, so the URL being fetched is kept
     * here to pass on to openFile.
     */
    private String selected_attachment_url;
    /**
     * Full parsed list from the last GetDataForum response. It is cleared after a successful like,
     * reply or report, before the reload that refills it.
     */
    private ArrayList<FeedCommentInfo> feedComments;
    private ArrayList<FeedCommentInfo> feedCommentsParents;
    /**
     * Attachments uploaded for the reply being typed, added by runAttachment and removed by
     * removeAttachment. The non-HigherLogic postComment path sends them, and run clears them on
     * success. The locals of the same name in showComments and showData are different variables.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    /**
     * Attachment entries grouped by PARENT_POST_ID. showComments rebuilds it on every successful
     * fetch. showData and addCommentView read it to draw attachment icons, and onEditClick reads
     * it to pass a post's attachments to the edit screen.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<String, ArrayList<FeedCommentInfo>>();
    /**
     * The reply chosen by a long press in addCommentView. When it is null, the bottom-sheet
     * actions apply to mainCommentInfo. onDismiss, onReportClick's response handler runReport, and
     * the header menu all interact with it.
     */
    protected FeedCommentInfo selected_comment_info;
    private String APP_Comment_Detail;
    private boolean isAnonymousPostEnabled = false;
    /**
     * Shared by the send button and the header options button. A comment made only of whitespace
     * is ignored with no alert. Otherwise the keyboard is hidden first and the reply is sent only
     * when the network is reachable.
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
            } else if (v == imgSort) {
                ActionBottomDialogFragment fragment;
                // The owner of the main post gets Edit and Delete. Anyone else gets a single
                // Report entry, or Undo Report when the post is already flagged. The same action
                // listener serves this menu and the reply long-press menus.
                if (mainCommentInfo.getUSER_ID().equals(GetUserID())) {
                    fragment = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                } else {
                    String strMessage;
                    if (mainCommentInfo != null && mainCommentInfo.isIS_FLAGGED()) {
                        strMessage = getMessage(getContext(), "APP_Undo_Report");
                    } else {
                        strMessage = getMessage(getContext(), "APP_Report");
                    }
                    fragment = new ActionBottomDialogFragment().newInstance(strMessage, actionItemClickListener);
                }
                fragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
            }
        }
    };
    /**
     * Handles the bottom-sheet actions for both the main post and a long-pressed reply. Each
     * action targets selected_comment_info when it is set and falls back to mainCommentInfo.
     */
    private ActionBottomDialogFragment.ItemClickListener actionItemClickListener = new ActionBottomDialogFragment.ItemClickListener() {
        @Override
        public void onEditClick() {
            if (selected_comment_info != null) {
                Intent i = new Intent(getContext(), EditFeedCommentActivity.class);
                i.putExtra("PAGE_ID", FEED_POST_ID);
                i.putExtra("selected_post", selected_comment_info);
                i.putExtra("FROM_EVENT", FROM_EVENT);
                i.putExtra("SOURCE", FEED_SOURCE);
                // The post_attachments extra is added only when the map holds entries for that
                // post. The edit screen is started with request code 102, and onActivityResult
                // reloads the thread when it returns RESULT_OK.
                if (mapAttachmentComments.containsKey(selected_comment_info.getPOST_ID())) {
                    i.putExtra("post_attachments", (Serializable) mapAttachmentComments.get(selected_comment_info.getPOST_ID()));
                }
                startActivityForResult(i, 102);
            } else {
                Intent i = new Intent(getContext(), EditFeedCommentActivity.class);
                i.putExtra("PAGE_ID", FEED_POST_ID);
                i.putExtra("selected_post", mainCommentInfo);
                i.putExtra("FROM_EVENT", FROM_EVENT);
                i.putExtra("SOURCE", FEED_SOURCE);
                if (mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID())) {
                    i.putExtra("post_attachments", (Serializable) mapAttachmentComments.get(mainCommentInfo.getPOST_ID()));
                }
                startActivityForResult(i, 102);
            }
        }

        @Override
        public void onDeleteClick() {
            // The target is copied into its own field so it survives onDismiss clearing
            // selected_comment_info while the confirmation dialog is open.
            if (selected_comment_info != null) {
                selected_comment_info_delete = selected_comment_info;
            } else {
                selected_comment_info_delete = null;
            }
            new CustomDialog().showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "APP_Comment_Delete_Confirm"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                    // A null copy means the main post. runDelete checks the same field to choose
                    // between reloading the list and leaving the screen.
                    FeedCommentInfo feedCommentInfo = selected_comment_info_delete != null ? selected_comment_info_delete : mainCommentInfo;
                    postDelete(feedCommentInfo.getPOST_ID());
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onReportClick() {
            // postReport also reads selected_comment_info to pick the flag value, and runReport
            // clears it once the response arrives.
            if (selected_comment_info != null) {
                postReport(selected_comment_info.getPOST_ID());
            } else {
                postReport(mainCommentInfo.getPOST_ID());
            }
        }

        @Override
        public void onDismiss() {
            if (selected_comment_info != null) {
                selected_comment_info = null;
            }
        }
    };
    /**
     * Callback for postLike. On "success" it empties the list and the reply box, and it flips
     * IS_LIKED and adjusts TOTAL_LIKES only when the liked post is the main post. For example, 3
     * likes with IS_LIKED true becomes false and 2. Reply rows get their new counts from the
     * reload that follows.
     */
    protected RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            // performRun returns an error code string. On 21 or 22 the callback stops here and
            // leaves WSResponce.currentReq set. onActivityResult resends whatever request
            // currentReq holds when a REQ_HL_TOKEN result arrives OK.
            String error = super.performRun(getContext());
            if (error.equals("21")
                    || error.equals("22"))
                return;
            // Clearing the static current request marks this call as handled, so a later token
            // result does not resend it.
            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    // The comparison ignores case, matching how post IDs are compared elsewhere in
                    // this class.
                    if(LIKE_POST_ID.equalsIgnoreCase(mainCommentInfo.getPOST_ID())){
                        if (mainCommentInfo.isIS_LIKED()) {
                            mainCommentInfo.setIS_LIKED(false);
                            mainCommentInfo.setTOTAL_LIKES(mainCommentInfo.getTOTAL_LIKES() - 1);
                        }else{
                            mainCommentInfo.setIS_LIKED(true);
                            mainCommentInfo.setTOTAL_LIKES(mainCommentInfo.getTOTAL_LIKES() + 1);
                        }
                    }
                    getCommentsData(FEED_POST_ID);
                }
            }
            LIKE_POST_ID = null;
        }
    };
    /**
     * Callback for getCommentsData. The spinner is stopped first, so it also stops when the
     * callback returns early on error code 21 or 22. A response that contains ERROR_MESSAGE is not
     * parsed, which leaves the current list and views on screen.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipeContainer.setRefreshing(false);
            String error = performRun(getContext());
            if (error.equals("21")
                    || error.equals("22"))
                return;
            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response)) {
                    if (!Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser parser = new FeedCommentsParser(Response);
                        // The parser's list replaces feedComments wholesale. A parse failure is
                        // caught below and only logged, so the previous rendering stays.
                        feedComments = (ArrayList<FeedCommentInfo>) parser.GetList();
                        showComments();
                    }
                }
                // Response is reset after handling, so a later run of this callback does not see
                // the old body.
                Response = "";
            } catch (Exception e) {
                AndroidLog.e(TAG, "" + e.getMessage());
            }
        }
    };
    /**
     * Callback for uploadAttachment. The file name comes from runAttachment.object, which
     * uploadAttachment sets before starting the request. The server URL from ATTACHMENT becomes
     * the entry's ATTACHEMNT, and the type is the upper-cased extension, so "report.pdf" gives
     * "PDF". The chips are then redrawn and the temporary copy of the file is deleted.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {
        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21")
                    || error.equals("22"))
                return;
            if (CommonFunctions.HasValue(Response)) {
                String attachmentUrl = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
                if (feedAttachments == null) {
                    feedAttachments = new ArrayList<FeedCommentInfo>();
                }
                String extension = CommonFunctions.getFileExtension(runAttachment.object.toString());
                AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + extension);
                FeedCommentInfo info = new FeedCommentInfo();
                info.setMESSAGE(runAttachment.object.toString());
                info.setATTACHEMNT(attachmentUrl);
                info.setATTACHMENT_TYPE(extension.toUpperCase());
                feedAttachments.add(info);
                showEditCommentAttachment();
                CommonFunctions.deleteTempFile(runAttachment.object.toString(), getContext());
            }
        }
    };
    /**
     * Callback for postComment. On "success" it clears the reply box and the pending attachments,
     * adds one to the main post's TOTAL_COMMENTS (4 becomes 5) and reloads. Any other message
     * shows APP_Comment_Fail, and an empty response shows nothing.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (error.equals("21")
                    || error.equals("22"))
                return;
            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }
                    // Redrawing after the clear removes the attachment chips and hides the divider
                    // above them.
                    if (feedAttachments != null) {
                        feedAttachments.clear();
                        showEditCommentAttachment();
                    }
                    mainCommentInfo.setTOTAL_COMMENTS(mainCommentInfo.getTOTAL_COMMENTS() + 1);
                    getCommentsData(FEED_POST_ID);
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                }
            }
        }
    };
    /**
     * Copy of the reply chosen for deletion, kept separately from selected_comment_info. It is
     * null when the main post is the target.
     */
    private FeedCommentInfo selected_comment_info_delete;
    /**
     * Callback for postDelete. When a reply was deleted, the success dialog's OK reloads the
     * thread. When the main post was deleted, OK leaves the screen through onBackPressed, since
     * there is no post left to show.
     */
    protected RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            String error = super.performRun(getContext());
            if (!error.equals("21")
                    && !error.equals("22")) {
                WSResponce.currentReq = null;
                if (CommonFunctions.HasValue(Response)) {
                    String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (error_message.equalsIgnoreCase("success")) {
                        if (selected_comment_info_delete != null) {
                            new CustomDialog().showAlert(getContext(), null, getMessage(getContext(), "APP_Post_Delete_Success"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    getCommentsData(FEED_POST_ID);
                                }
                            });
                        } else {
                            new CustomDialog().showAlert(getContext(), null, getMessage(getContext(), "APP_Post_Delete_Success"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            });
                        }
                    }
                }
            }
            // The delete target is cleared on every path, including error codes 21 and 22 and
            // non-success responses. The dialog branch has already been chosen by then.
            if (selected_comment_info_delete != null) {
                selected_comment_info_delete = null;
            }
        }
    };
    /**
     * Callback for postReport. The alert text is chosen from IS_FLAGGED before the request result
     * is read, so it describes the state before the report. A flagged item shows the undo message,
     * an unflagged one the report message. selected_comment_info is cleared right away. The reload
     * only starts when the user taps OK.
     */
    protected RunnableResponse runReport = new RunnableResponse() {
        @Override
        public void run() {
            String msg;
            if (selected_comment_info != null) {
                if (selected_comment_info.isIS_FLAGGED()) {
                    msg = getMessage(getContext(), "APP_UndoReport_Comment");
                } else {
                    msg = getMessage(getContext(), "APP_Report_Comment");
                }
                selected_comment_info = null;
            } else {
                if (mainCommentInfo.isIS_FLAGGED()) {
                    msg = getMessage(getContext(), "APP_UndoReport_Post");
                } else {
                    msg = getMessage(getContext(), "APP_Report_Post");
                }
            }

            String error = super.performRun(getContext());
            if (error.equals("21")
                    || error.equals("22"))
                return;
            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }

                    new CustomDialog().showAlert(getContext(), null, msg, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            getCommentsData(FEED_POST_ID);
                        }
                    });

                }
            }
        }
    };

    /**
     * Instance method that stores the post, title, page ID, event flag and source in this
     * fragment's arguments and returns this same object. onCreateView reads them back under the
     * same keys.
     */
    public FeedCommentDetailFragment newInstance(String pageID, FeedCommentInfo feedCommentInfo,
                                                 String title, boolean fromEvent, String from) {
        Bundle args = new Bundle();
        args.putSerializable("feed_comment_info", feedCommentInfo);
        args.putString("TITLE", title);
        args.putString("feed_post_id", pageID);
        args.putBoolean("FROM_EVENT", fromEvent);
        args.putString("SOURCE", from);
        setArguments(args);
        return this;
    }

    /**
     * Order matters here. The arguments must be read before the FROM_EVENT branch. isHigherLogic
     * must be settled before initializeViews, which uses it for the attachment button and the
     * anonymous checkbox. swipeContainer must be assigned before getCommentsData, which calls
     * setRefreshing on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feed_comment_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // On tablets the split detail pane is hidden and the list pane is shown, so this screen
        // takes the list area.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }
        imageLoader = Glide.with(getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("feed_comment_info")) {
                mainCommentInfo = (FeedCommentInfo) bundle.getSerializable("feed_comment_info");
            }
            if (bundle.containsKey("TITLE")) {
                TITLE = bundle.getString("TITLE");
            }
            if (bundle.containsKey("feed_post_id")) {
                FEED_POST_ID = bundle.getString("feed_post_id");
            }
            if (bundle.containsKey("FROM_EVENT")) {
                FROM_EVENT = bundle.getBoolean("FROM_EVENT");
            }
            if(bundle.containsKey("SOURCE")) {
                SOURCE = bundle.getString("SOURCE");
            }
        }
        changeFontSize(getContext());
        // From an event, isHigherLogic stays false. FEED_SOURCE comes from the event info and
        // falls back to the SOURCE argument only when the event's value is empty.
        if(!FROM_EVENT){
            isHigherLogic = isHigherLogicLicenced();
        }else{
            FEED_SOURCE = getEventInfo().FEED_SOURCE;
            if(!CommonFunctions.HasValue(FEED_SOURCE) && CommonFunctions.HasValue(SOURCE)) {
                FEED_SOURCE = SOURCE;
            }
        }

        APP_Comment_Detail = getMessage(getContext(), "APP_Comment_Detail");
        // The passed title is used when present. Otherwise the header shows the localized
        // APP_Comment_Detail text, which updateAnalytics also logs.
        if (CommonFunctions.HasValue(TITLE)) {
            setHeader(TITLE);
        } else {
            setHeader(APP_Comment_Detail);
        }
        // updateAnalytics reads mainCommentInfo.getPOST_ID(), so this call relies on the
        // feed_comment_info argument having been read above.
        updateAnalytics();
        initializeViews(v);
        swipeContainer = v.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        divider_comment_post = v.findViewById(R.id.divider_comment_post);

        getCommentsData(FEED_POST_ID);
        return v;
    }

    private void initializeViews(View v) {
        img_profile = v.findViewById(R.id.img_profile);
        // The UserId, UserName and LoginUserId tags are set in showData. A missing UserId tag
        // means the post has not been drawn yet, so the tap is ignored.
        img_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object userTag = view.getTag(R.id.UserId);
                if (userTag == null) return;
                String user_id = userTag.toString();
                String user_name = tagText(view, R.id.UserName);
                if(isHigherLogic){
                    String LoginUserId = tagText(view, R.id.LoginUserId);
                    showUserProfile(user_id,user_name,LoginUserId);
                }else{
                    showUserProfile(user_id,user_name,"");
                }
            }
        });
        txtUserName = v.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        // Same profile-opening logic as the avatar, using the tags showData puts on the name view.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object userTag = view.getTag(R.id.UserId);
                if (userTag == null) return;
                String user_id = userTag.toString();
                String user_name = tagText(view, R.id.UserName);
                if(isHigherLogic){
                    String LoginUserId = tagText(view, R.id.LoginUserId);
                    showUserProfile(user_id,user_name,LoginUserId);
                }else{
                    showUserProfile(user_id,user_name,"");
                }
            }
        });
        txtDuration = v.findViewById(R.id.tv_comment_time);
        txtDuration.setTag("donotchangefont");
        txtUserDesig = v.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = v.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        txtLikeCount = v.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount = v.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        txtLike = v.findViewById(R.id.txt_like);
        txtLike.setTag("donotchangefont");
        txtComment = v.findViewById(R.id.txt_comment);
        txtComment.setTag("donotchangefont");
        tvComment = v.findViewById(R.id.tv_comment);
        tvComment.setTag("donotchangefont");
        wv_comment = v.findViewById(R.id.wv_comment);
        wv_comment.setBackgroundColor(Color.TRANSPARENT);
        llAttachments = v.findViewById(R.id.ll_attachments);
        ll_attachments_comment_edit = v.findViewById(R.id.ll_attachments_comment_edit);
        img_like = v.findViewById(R.id.img_like);
        // the options button lives in the home screen's header
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        // imgSort is a shared header view, so this screen replaces its icon and click listener
        // with its own.
        imgSort.setImageResource(R.drawable.ic_dot_option);
        imgSort.setOnClickListener(clickListener);
        ll_like = v.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached IS_LIKED decides the request: "0" removes the like and "1" adds it.
                // runLike then flips the local state when the server reports success.
                if (mainCommentInfo.isIS_LIKED()) {
                    postLike("0", mainCommentInfo.getPOST_ID(), "",mainCommentInfo.getPARENT_POST_ID(),mainCommentInfo.getLIKE_ID());
                } else {
                    postLike("1", mainCommentInfo.getPOST_ID(), "",mainCommentInfo.getPARENT_POST_ID(),mainCommentInfo.getLIKE_ID());
                }
            }
        });
        ll_comment = v.findViewById(R.id.ll_comment);
        llCommentContent = v.findViewById(R.id.ll_comment_content);
        btnPost = v.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(clickListener);
        til_comment = v.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        img_attachment = v.findViewById(R.id.btn_attachment);
        // Only outside HigherLogic and outside events does the input field's end icon get turned
        // off and the separate attachment button get shown. The picked file comes back through
        // onActivityResult.
        if (!isHigherLogic && !FROM_EVENT) {
            til_comment.setEndIconActivated(true);
            til_comment.setEndIconMode(TextInputLayout.END_ICON_NONE);
            til_comment.setEndIconVisible(false);
            img_attachment.setVisibility(View.VISIBLE);
            img_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAttachmentPicker();
                }
            });
        }
        checkbox_anonymousPost = v.findViewById(R.id.checkbox_anonymousPost);
        checkbox_anonymousPost.setText(getMessage(getContext(), "APP_Anonymous_Post"));
        checkbox_anonymousPost.setOnCheckedChangeListener(this);
        APP_Allow_Anonymous = getMessage(getContext(), "APP_Allow_Anonymous");
        // The checkbox shows only when there is no event code, HigherLogic is on and
        // APP_Allow_Anonymous equals "1". If the first two conditions hold but the setting is not
        // "1", the layout's own visibility is kept.
        if (!CommonFunctions.HasValue(GetEventCode()) && isHigherLogic) {
            if (CommonFunctions.HasValue(APP_Allow_Anonymous) && APP_Allow_Anonymous.equalsIgnoreCase("1")) {
                checkbox_anonymousPost.setVisibility(View.VISIBLE);
            }
        } else {
            checkbox_anonymousPost.setVisibility(View.GONE);
        }
        etComment = v.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), "APP_Reply_here"));
        // Focusing the reply box while logged out starts the login flow. Its result goes to
        // onActivityResult, which calls PerformLoginLogout.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucus) {
                if (hasFoucus && !CommonFunctions.HasValue(GetUserID())) {
                    startLoginActivityForResult();
                }
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The send icon is tinted with the brand color when the trimmed text is non-empty.
                // This matches the trimmed check that clickListener applies before posting.
                if (charSequence.toString().trim().length() > 0) {
                    btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_comment, brandcolor));
                } else {
                    btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_comment));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Returns an empty string for a missing tag, so the profile handlers never pass null to
     * showUserProfile.
     */
    private String tagText(View view, int key) {
        Object tag = view.getTag(key);
        return tag != null ? tag.toString() : "";
    }

    /**
     * Outside HigherLogic the header options button is shown again and re-bound, in case the base
     * class changed it. Under HigherLogic its visibility is left as the base class set it.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if(!isHigherLogic) {
            imgSort.setVisibility(View.VISIBLE);
            imgSort.setOnClickListener(clickListener);
        }
    }

    /**
     * Loads the thread. The post body comes from the given ID and FEED_SOURCE, while the extra
     * parameter uses the main post's ID twice, for example "PARENT_POST_ID=55||POST_ID=55". The
     * spinner is turned on here and startDrawing turns it off. Storing the request in currentReq
     * lets a token result resend it.
     */
    public void getCommentsData(String FEED_POST_ID) {
        swipeContainer.setRefreshing(true);
        String Url = Constants.WSUrl + "/GetDataForum";
        WSRequest request = new WSRequest(Url, "",
                startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String postBody = CommonFunctions.getFeedCommentPostParam(FEED_POST_ID,FEED_SOURCE);
        String postID = mainCommentInfo.getPOST_ID();
        String postParam = "PARENT_POST_ID="+postID+"||POST_ID="+postID;
        String strInput = CommonFunctions.getRequestBody(
                getString(R.string.GetFeedPostComments, getContext()),postParam, postBody);
        request.AddParameters("request body", strInput);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Sends the typed reply. HigherLogic builds the body with getFeedCommentParam. Otherwise
     * getFeedReplyDiscourseParam is used, tagged EVENT or FORUM and carrying any uploaded
     * attachments. run handles the result.
     */
    private void postComment() {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        String postBody;
        String comment = etComment.getText().toString();
        if(isHigherLogic) {
            // In this branch isHigherLogic is true, so the page ID argument is "" and the parent's
            // message is passed. The uploaded attachments are not part of this body.
            postBody = CommonFunctions.getFeedCommentParam((isHigherLogic) ? "" : mainCommentInfo.getFEED_PAGE_ID(),
                    mainCommentInfo.getMAIN_POST_ID(), mainCommentInfo.getPOST_ID(), (isHigherLogic) ? mainCommentInfo.getMESSAGE() : "", comment, "",
                    "", "", GetUserID(), "REPLY");
        }else{
            postBody = CommonFunctions.getFeedReplyDiscourseParam(mainCommentInfo.getFEED_PAGE_ID(), mainCommentInfo.getPOST_ID(),
                    FROM_EVENT ? "EVENT" : "FORUM",mainCommentInfo.getMESSAGE(), comment, "REPLY", feedAttachments,FEED_SOURCE);
        }
        String strInput;
        // An anonymous reply uses the postReplyAnonymous request name. Unchecking the box fires
        // onCheckedChanged, which resets isAnonymousPostEnabled, so each anonymous reply must be
        // opted into again.
        if(isAnonymousPostEnabled) {
            strInput = CommonFunctions.getRequestBody(getString(R.string.postReplyAnonymous), "", "", postBody);
            checkbox_anonymousPost.setChecked(false);
        }else{
            strInput = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, getContext()), "", "", postBody);
        }
        request.AddParameters("request body", strInput);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Records postID in LIKE_POST_ID for runLike. Only when FEED_SOURCE is "YM" (any case) are the
     * parent post ID and like ID sent; otherwise both go as empty strings. The callers in this
     * class always pass an empty mainPostID.
     */
    protected void postLike(String like, String postID, String mainPostID,String parentPostId,String like_id) {
        LIKE_POST_ID = postID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);
        String postBody = CommonFunctions.getFeedLikeParam(postID, GetUserID(), like, mainPostID,FEED_SOURCE,
                (CommonFunctions.HasValue(FEED_SOURCE) && FEED_SOURCE.equalsIgnoreCase("YM")) ? parentPostId:"",
                (CommonFunctions.HasValue(FEED_SOURCE) && FEED_SOURCE.equalsIgnoreCase("YM")) ? like_id:"");
        String strInput = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "", postBody);
        request.AddParameters("request body", strInput);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * The file name is stored on runAttachment before the request starts, because the callback has
     * no other way to learn it. Unlike the other requests, this one is not stored in currentReq.
     */
    private void uploadAttachment(String filePath, String fileName) {
        try {
            runAttachment.object = fileName;
            WSResponce responce = new WSResponce(getContext());

            WSRequest request = new WSRequest(Constants.WSUrl + "/UploadAttachments", "", runAttachment, WSResponce.METHOD_POST);
            File f = new File(filePath);
            String ext = CommonFunctions.getFileExtension(fileName);
            String type = CommonFunctions.getMimeType(fileName);
            AndroidLog.e(TAG, "mime type: " + type);
            String content = null;
            // The MIME type decides when known. The extension is checked only when the MIME type
            // is empty, and it must be exactly jpeg or png in any case. For example, an empty type
            // with extension "PNG" counts as an image.
            boolean isImage = CommonFunctions.HasValue(type) ? (type.contains("jpeg") || type.contains("png")) : (CommonFunctions.HasValue(ext) && (ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("png")));
            if (isImage) {
                // Images are scaled to the width given by APP_IMAGE_SIZE, or 1024 when that is
                // empty, before base64 encoding. The value is written to the static
                // WSRequest.FileWidth. A non-numeric setting throws inside the try, is logged, and
                // nothing is uploaded.
                String imgsize = getMessage(getContext(), "APP_IMAGE_SIZE");
                if (CommonFunctions.HasValue(imgsize)) {
                    WSRequest.FileWidth = Integer.parseInt(imgsize);
                } else {
                    WSRequest.FileWidth = 1024;
                }
                content = CommonFunctions.GetFileBase64With_W_H(f, WSRequest.FileWidth)[0];
            } else {
                content = CommonFunctions.GetFileBase64(f);
            }
            // The encoded content is sent with a "data:base64," prefix, under the "Forum"
            // category, with the original file name.
            String postBody = CommonFunctions.getUploadAttachmentParam("Forum", "data:base64,"+content, fileName);
            request.AddParameters("request body", postBody);
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        }catch (OutOfMemoryError error){
            AndroidLog.e(TAG, "" + error.getMessage());
            new CustomDialog().showAlert(getContext(), "", getMessage(getContext(), "App_Attachment_Limit"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Rebuilds the pending-attachment chips from scratch on every call. The divider is hidden
     * first and shown again only when at least one attachment remains. Each remove button carries
     * the file name as its tag, and removeAttachment matches on that name.
     */
    private void showEditCommentAttachment(){
        ll_attachments_comment_edit.removeAllViews();
        divider_comment_post.setVisibility(View.GONE);
        if (feedAttachments != null && feedAttachments.size()>0){
            for (FeedCommentInfo info : feedAttachments) {
                View view_attachment = LayoutInflater.from(getContext()).inflate(R.layout.attachment_create_post_item,null,false);
                TextView txt_attachment_title = view_attachment.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setText(info.getMESSAGE());
                txt_attachment_title.setTag(info.getATTACHEMNT());

                ImageView img_attachment = view_attachment.findViewById(R.id.img_attachment);
                // The icon is chosen from the extension of the uploaded URL, while the title shows
                // the local file name.
                String ext = CommonFunctions.getFileExtension(info.getATTACHEMNT());
                AndroidLog.i(TAG,info.getMESSAGE()+" file extension: "+ext);
                img_attachment.setImageResource(FileTypeIcon.getColor(ext));

                ImageView img_remove = view_attachment.findViewById(R.id.img_remove);
                img_remove.setTag(info.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String message = v.getTag().toString();
                        removeAttachment(message);
                    }
                });
                ll_attachments_comment_edit.addView(view_attachment);
            }
            divider_comment_post.setVisibility(View.VISIBLE);
            ll_attachments_comment_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the first entry whose file name equals the given one exactly, so two uploads
     * with the same name need two taps. The chips are redrawn only when something was removed.
     */
    private void removeAttachment(String message) {
        if(feedAttachments != null && feedAttachments.size() > 0) {
            boolean isFound = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                if (feedAttachments.get(i).getMESSAGE().equals(message)) {
                    isFound = true;
                    feedAttachments.remove(i);
                    break;
                }
            }
            if (isFound) {
                showEditCommentAttachment();
            }
        }
    }

    /**
     * An empty or null list leaves the previous views untouched. Otherwise rows, the parent list
     * and the attachment map are rebuilt. ATTACHMENT entries go into the map, POST entries are
     * skipped, and the entry that is a direct child of the main post and has its POST_ID replaces
     * mainCommentInfo. Every other entry becomes a reply row.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size()>0){
            llCommentContent.removeAllViews();
            if(feedCommentsParents == null){
                feedCommentsParents = new ArrayList<>();
            }else{
                feedCommentsParents.clear();
            }
            mapAttachmentComments.clear();
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedInfo = feedComments.get(i);
                if(feedInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    ArrayList<FeedCommentInfo> feedAttachments = mapAttachmentComments.get(feedInfo.getPARENT_POST_ID());
                    if (feedAttachments == null) {
                        feedAttachments = new ArrayList<>();
                    }
                    feedAttachments.add(feedInfo);
                    mapAttachmentComments.put(feedInfo.getPARENT_POST_ID(), feedAttachments);
                }else {
                    if (!feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                        if (feedInfo.getMAIN_POST_ID().equalsIgnoreCase(feedInfo.getPARENT_POST_ID()) &&
                                feedInfo.getPOST_ID().equalsIgnoreCase(mainCommentInfo.getPOST_ID())) {
                            mainCommentInfo = feedInfo;
                        } else {
                            // Every row except the one built from the list's last index gets a
                            // bottom divider. With 3 entries, only index 2 loses it.
                            addCommentView(feedInfo, (i != feedComments.size()-1));
                        }
                    }
                }
            }
            // showData runs after the loop, so the main post sees every attachment grouped into
            // the map during this pass.
            if (mainCommentInfo != null) {
                showData();
            }
        }
    }

    /**
     * Draws the main post. The fallback avatar uses the first character of the trimmed name, so "
     * Maria" gives "M", and "#" is used when there is no name. A picture path ending in
     * "/no-image-person.png" counts as no picture.
     */
    private void showData() {
        String profileImage = mainCommentInfo.getUSER_PICTURE();
        String profileName = CommonFunctions.HasValue(mainCommentInfo.getUSER_NAME()) ? mainCommentInfo.getUSER_NAME() : null;
        String initials = CommonFunctions.HasValue(profileName) ? profileName.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().
                buildRound(initials, MemberInitialColor.getColor(initials));
        if (CommonFunctions.HasValue(profileImage) && !profileImage.endsWith("/no-image-person.png")) {
            int userid = -1;
            try {
                if (CommonFunctions.HasValue(mainCommentInfo.getUSER_ID())) {
                    userid = Integer.parseInt(mainCommentInfo.getUSER_ID());
                }
            }catch (Exception ex){}
            // A user ID that parses to 0 keeps the picture uncropped. Any other value is
            // circle-cropped, including -1 when the ID is empty or not a number.
            if(userid == 0)
            {
                imageLoader.load(profileImage).placeholder(drawable).error(drawable).into(img_profile);
            }else {
                imageLoader.load(profileImage).placeholder(drawable).error(drawable).circleCrop().into(img_profile);
            }
        } else {
            img_profile.setImageDrawable(drawable);
        }

        txtUserName.setText(mainCommentInfo.getUSER_NAME());
        // These tags feed the profile click handlers set up in initializeViews. LoginUserId is
        // attached only under HigherLogic when the server supplied one.
        txtUserName.setTag(R.id.UserId,mainCommentInfo.getUSER_ID());
        if(isHigherLogic && CommonFunctions.HasValue(mainCommentInfo.getLOGIN_USER_ID())){
            txtUserName.setTag(R.id.LoginUserId,mainCommentInfo.getLOGIN_USER_ID());
        }
        txtUserName.setTag(R.id.UserName,mainCommentInfo.getUSER_NAME());

        img_profile.setTag(R.id.UserId,mainCommentInfo.getUSER_ID());
        if(isHigherLogic && CommonFunctions.HasValue(mainCommentInfo.getLOGIN_USER_ID())) {
            img_profile.setTag(R.id.LoginUserId, mainCommentInfo.getLOGIN_USER_ID());
        }
        img_profile.setTag(R.id.UserName,mainCommentInfo.getUSER_NAME());

        // Picks singular or plural wording. 1 gives "1 " plus APP_Like, 5 gives "5 " plus
        // APP_Likes, and 0 or a negative count shows "0 " plus APP_Like. The reply counter below
        // follows the same rule.
        String like = "0 "+getMessage(getContext(), "APP_Like");
        if(mainCommentInfo.getTOTAL_LIKES()==1){
            like = mainCommentInfo.getTOTAL_LIKES()+" "+getMessage(getContext(), "APP_Like");
        }else if(mainCommentInfo.getTOTAL_LIKES()>1){
            like = mainCommentInfo.getTOTAL_LIKES()+" "+getMessage(getContext(), "APP_Likes");
        }
        txtLikeCount.setText(like);

        String comment = "0 "+getMessage(getContext(), "APP_Reply");
        if(mainCommentInfo.getTOTAL_COMMENTS()==1){
            comment = mainCommentInfo.getTOTAL_COMMENTS()+" "+getMessage(getContext(), "APP_Reply");
        }else if(mainCommentInfo.getTOTAL_COMMENTS()>1){
            comment = mainCommentInfo.getTOTAL_COMMENTS()+" "+getMessage(getContext(), "APP_Replies");
        }
        txtCommentCount.setText(comment);

        txtLike.setText(getMessage(getContext(), "APP_Like"));
        txtComment.setText(getMessage(getContext(), "APP_Reply"));

        // A caption that contains HTML tags is rendered in the WebView. Plain text goes to the
        // HtmlTextView, which also loads any inline images over HTTP.
        if(CommonFunctions.HasValue(mainCommentInfo.getCAPTION())){
            if(CommonFunctions.hasHTMLTags(mainCommentInfo.getCAPTION())){
                String html = CommonFunctions.getHTMLString(getContext(),mainCommentInfo.getCAPTION());
                wv_comment.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                wv_comment.setVisibility(View.VISIBLE);
            }else {
                tvComment.setHtml(mainCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
                tvComment.setVisibility(View.VISIBLE);
            }
        }
        if (CommonFunctions.HasValue(mainCommentInfo.getTITLE())) {
            txtUserDesig.setText(mainCommentInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        }else{
            txtUserDesig.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(mainCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(mainCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        }else{
            txtUserCompany.setVisibility(View.GONE);
        }
        // CREATED_ON is parsed with the pattern given here and shown relative to the current time.
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", mainCommentInfo.getCREATED_ON());
        String datevalue = CommonFunctions.getReadableDate(date, new Date());
        txtDuration.setText(datevalue);
        if(mainCommentInfo.isIS_LIKED()){
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set,brandcolor));
        }else{
            img_like.setImageResource(R.drawable.ic_like_forum);
        }

        // Old attachment views are removed before a new flexbox is added, so repeated reloads do
        // not stack duplicate icon rows.
        if(mapAttachmentComments != null && mapAttachmentComments.containsKey(mainCommentInfo.getPOST_ID())){
            ArrayList<FeedCommentInfo> feedAttachments = mapAttachmentComments.get(mainCommentInfo.getPOST_ID());
            if(feedAttachments !=null && feedAttachments.size() >0){
                if (llAttachments.getChildCount()>0){
                    llAttachments.removeAllViews();
                }
                llAttachments.setVisibility(View.VISIBLE);
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                llAttachments.addView(flexboxLayout);
                addAttachment(flexboxLayout,feedAttachments);
            }
        }
    }

    /**
     * Builds one reply row and appends it to llCommentContent. isShowAll only controls the bottom
     * divider. The rest mirrors showData, but the reply's actions act on the captured feedComment.
     */
    private void addCommentView(FeedCommentInfo feedComment, boolean isShowAll){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_comment_feed, null, false);
        if(isShowAll){
            view.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
        }

        ImageView imgProfile = view.findViewById(R.id.img_profile);
        String profileImage = feedComment.getUSER_PICTURE();
        String profileName = CommonFunctions.HasValue(feedComment.getUSER_NAME()) ? feedComment.getUSER_NAME() : null;
        String initials = CommonFunctions.HasValue(profileName) ? profileName.trim().substring(0, 1) : "#";
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().
                buildRound(initials, MemberInitialColor.getColor(initials));
        if (CommonFunctions.HasValue(profileImage) && !profileImage.endsWith("/no-image-person.png")) {
            int userid = -1;
            try {
                if (CommonFunctions.HasValue(feedComment.getUSER_ID())) {
                    userid = Integer.parseInt(feedComment.getUSER_ID());
                }
            }catch (Exception ex){}
            if(userid == 0)
            {
                imageLoader.load(profileImage).placeholder(drawable).error(drawable).into(imgProfile);
            }else {
                imageLoader.load(profileImage).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
            }
        } else {
            imgProfile.setImageDrawable(drawable);
        }

        TextView txt = view.findViewById(R.id.txt_feed_user);
        txt.setTag("donotchangefont");
        txt.setText(feedComment.getUSER_NAME());

        txt = view.findViewById(R.id.txt_like_count);
        txt.setTag("donotchangefont");
        // Only the number and a space are shown, and nothing at all for zero. For example, 1 gives
        // "1 ", 3 gives "3 " and 0 gives "".
        String likecnt = (feedComment.getTOTAL_LIKES()==1) ? feedComment.getTOTAL_LIKES()+" ": (feedComment.getTOTAL_LIKES()>1)? feedComment.getTOTAL_LIKES()+" " :"";
        txt.setText(likecnt);

        txt = view.findViewById(R.id.txt_comment_count);
        txt.setTag("donotchangefont");

        String caption;
        if (CommonFunctions.HasValue(feedComment.getCAPTION())) {
            if(CommonFunctions.hasHTMLTags(feedComment.getCAPTION())){
                caption = feedComment.getCAPTION();
                WebView wv_comment = view.findViewById(R.id.wv_comment);
                wv_comment.setBackgroundColor(Color.TRANSPARENT);
                wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                String html = CommonFunctions.getHTMLString(getContext(),caption);
                wv_comment.loadDataWithBaseURL(null, html, "text/html", "utf-8", "about:blank");
                wv_comment.setVisibility(View.VISIBLE);
                // Long-press actions are offered only outside HigherLogic. The press records this
                // reply in selected_comment_info, so the shared action listener targets it instead
                // of the main post.
                if(!isHigherLogic) {
                    wv_comment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            selected_comment_info = feedComment;
                            ActionBottomDialogFragment fragment;
                            if (selected_comment_info.getUSER_ID().equals(GetUserID())) {
                                fragment = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                            } else {
                                String strMessage;
                                if (selected_comment_info != null && selected_comment_info.isIS_FLAGGED()) {
                                    strMessage = getMessage(getContext(), "APP_Undo_Report");
                                } else {
                                    strMessage = getMessage(getContext(), "APP_Report");
                                }
                                fragment = new ActionBottomDialogFragment().newInstance(strMessage, actionItemClickListener);
                            }
                            fragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
                            return true;
                        }
                    });
                }
            }else {
                HtmlTextView tvComment = view.findViewById(R.id.tv_comment);
                tvComment.setTag("donotchangefont");
                tvComment.setHtml(feedComment.getCAPTION(), new HtmlHttpImageGetter(tvComment));
                tvComment.setVisibility(View.VISIBLE);
                // Same long-press menu as the WebView branch, attached to the plain-text caption
                // instead.
                if(!isHigherLogic) {
                    tvComment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            selected_comment_info = feedComment;
                            ActionBottomDialogFragment fragment;
                            if (selected_comment_info.getUSER_ID().equals(GetUserID())) {
                                fragment = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
                            } else {
                                String strMessage;
                                if (selected_comment_info != null && selected_comment_info.isIS_FLAGGED()) {
                                    strMessage = getMessage(getContext(), "APP_Undo_Report");
                                } else {
                                    strMessage = getMessage(getContext(), "APP_Report");
                                }
                                fragment = new ActionBottomDialogFragment().newInstance(strMessage, actionItemClickListener);
                            }
                            fragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
                            return true;
                        }
                    });
                }
            }
        }

        // The row's nested comment area is tagged with the reply's POST_ID and kept hidden. Nested
        // replies are not expanded in this screen.
        LinearLayout linearLayout = view.findViewById(R.id.ll_comment);
        linearLayout.setTag(feedComment.getPOST_ID());
        linearLayout.setVisibility(View.GONE);

        txt = view.findViewById(R.id.txt_user_desig);
        txt.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedComment.getTITLE())) {
            txt.setText(feedComment.getTITLE());
            txt.setVisibility(View.VISIBLE);
        }else{
            txt.setVisibility(View.GONE);
        }

        txt = view.findViewById(R.id.txt_user_company);
        txt.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedComment.getCOMPANY())) {
            txt.setText(feedComment.getCOMPANY());
            txt.setVisibility(View.VISIBLE);
        }else{
            txt.setVisibility(View.GONE);
        }

        TextView txt_time = view.findViewById(R.id.tv_comment_time);
        txt_time.setTag("donotchangefont");
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedComment.getCREATED_ON());
        txt_time.setText(CommonFunctions.getReadableDate(date, new Date()));

        LinearLayout ll_like = view.findViewById(R.id.ll_like);
        // Each row's like button toggles based on that reply's cached IS_LIKED. Since the reply is
        // not the main post, runLike leaves the local counters alone and relies on the reload.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feedComment.isIS_LIKED()){
                    postLike("0",feedComment.getPOST_ID(),"",feedComment.getPARENT_POST_ID(),feedComment.getLIKE_ID());
                }else{
                    postLike("1",feedComment.getPOST_ID(),"",feedComment.getPARENT_POST_ID(),feedComment.getLIKE_ID());
                }
            }
        });
        ImageView img_like = view.findViewById(R.id.img_like);
        if(feedComment.isIS_LIKED()){
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set,brandcolor));
        }else{
            img_like.setImageResource(R.drawable.ic_like_forum);
        }

        // The layout's own attachment title and item list are hidden, and icons go into a new
        // wrapping flexbox, the same way as for the main post.
        if(mapAttachmentComments != null && mapAttachmentComments.containsKey(feedComment.getPOST_ID())){
            ArrayList<FeedCommentInfo> feedAttachments = mapAttachmentComments.get(feedComment.getPOST_ID());
            if(feedAttachments !=null && feedAttachments.size() >0){
                view.findViewById(R.id.txt_attachment_title).setVisibility(View.GONE);
                view.findViewById(R.id.ll_attachments_items).setVisibility(View.GONE);
                LinearLayout ll_attachments = view.findViewById(R.id.ll_attachments);
                ll_attachments.setVisibility(View.VISIBLE);
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                ll_attachments.addView(flexboxLayout);
                addAttachment(flexboxLayout,feedAttachments);
            }
        }
        llCommentContent.addView(view);
    }

    /**
     * The flag value sent is the inverse of the target's current state: an unflagged item sends
     * "1" and a flagged one sends "0". It reads selected_comment_info, which runReport clears only
     * once the response arrives.
     */
    protected void postReport(String postID) {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runReport, WSResponce.METHOD_POST);
        String postBody = CommonFunctions.getFeedReportParam(postID,(selected_comment_info != null ? !selected_comment_info.isIS_FLAGGED()  : !mainCommentInfo.isIS_FLAGGED()) ? "1" : "0",FEED_SOURCE);
        String strInput = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostReport), "", "", postBody);
        request.AddParameters("request body", strInput);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Deletes the given post through InsertUpdateForum. runDelete decides, from
     * selected_comment_info_delete, whether to reload the list or leave the screen.
     */
    protected void postDelete(String postID) {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runDelete, WSResponce.METHOD_POST);
        String postBody = CommonFunctions.getFeedDeleteParam(postID,"",FEED_SOURCE);
        String strInput = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostDelete), "", "", postBody);
        request.AddParameters("request body", strInput);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * For attachments received from the server, MESSAGE holds the file name used to pick the icon,
     * and ATTACHEMNT holds the URL. The URL is stored in the icon's tag for the click handler.
     */
    private void addAttachment(ViewGroup ll, ArrayList<FeedCommentInfo> feedAttachmentInfos){
        for (FeedCommentInfo info : feedAttachmentInfos) {
            View view_attachment = LayoutInflater.from(getContext()).inflate(R.layout.attachment_forum_item,null,false);
            ImageView img_attachment = view_attachment.findViewById(R.id.img_attachment);
            String ext = CommonFunctions.getFileExtension(info.getMESSAGE());
            AndroidLog.i(TAG,info.getMESSAGE()+" file extension: "+ext);
            img_attachment.setImageResource(FileTypeIcon.getColor(ext));
            img_attachment.setTag(info.getATTACHEMNT());
            img_attachment.setVisibility(View.VISIBLE);
            img_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = view.getTag().toString();
                    performDownloadAttachment(url);
                }
            });
            ll.addView(view_attachment);
        }
    }

    /**
     * A copy already stored under the URL's file name opens at once, even offline. Otherwise the
     * network is checked, the URL is remembered for onCompleted, and a DownloadTask saves the file
     * to that same path.
     */
    private void performDownloadAttachment(String url) {
        File path = CommonFunctions.getInternalFilePath(CommonFunctions.getFileName(url),getContext());
        if (path.exists()) {
            openFile(path, url);
        } else {
            if(!CommonFunctions.checkNetworkRechability(getContext())){
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
                return;
            }
            selected_attachment_url = url;
            DownloadTask download = new DownloadTask(getContext(), path, 0);
            download.SetListner(this);
            download.execute(new String[]{url});
        }
    }

    /**
     * Walks up the reply chain through PARENT_POST_ID until it reaches a comment whose parent is
     * the main post. For example, with C3 under C2 and C2 under C1, where C1's parent equals
     * MAIN_POST_ID, it returns C1. It returns null when no list is loaded or no parent is found.
     */
    private FeedCommentInfo getMainParentInfo(String postID){
        FeedCommentInfo info = null;
        if(feedComments != null){
            FeedCommentInfo feedCommentInfo = getCommentInfo(postID);
            for (int i = 0; i < feedComments.size(); i++) {
                if(feedCommentInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())){
                    if(feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID())){
                        return feedComments.get(i);
                    }else{
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                    }
                }
            }
        }
        return info;
    }

    /**
     * Linear, case-insensitive search of feedComments by POST_ID. It returns null when the list is
     * missing or has no match.
     */
    private FeedCommentInfo getCommentInfo(String postID){
        FeedCommentInfo info = null;
        if(feedComments != null){
            for (int i = 0; i < feedComments.size(); i++) {
                if(feedComments.get(i).getPOST_ID().equalsIgnoreCase(postID)){
                    return feedComments.get(i);
                }
            }
        }
        return info;
    }

    /**
     * Acts only when no user is logged in. On the Group tab the stack is popped to its root, and
     * on other tabs a single screen is popped.
     */
    @Override
    public void PerformLoginLogout()
    {
        if (!CommonFunctions.HasValue(GetUserID())) {
            if(getHomeInstance().mTabStacker != null){
                if(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                }else{
                    getHomeInstance().mTabStacker.pop(1,true);
                }
            }
        }
    }

    /**
     * Outside HigherLogic the viewed user's own ID stands in for LoginUserId. Your own profile
     * opens UserProfileActivity with the Logout request code, so its return runs
     * PerformLoginLogout. Other users open the member profile as EVENT_CONNECT when opened from an
     * event, or LEFT_CONNECT otherwise.
     */
    private void showUserProfile(String user_id,String user_name,String LoginUserId) {
        String type = "";
        if(!isHigherLogic){
            LoginUserId = user_id;
        }
        if (GetUserID().equalsIgnoreCase(LoginUserId)) {
            type = "LOGGED_IN_USER";
        } else if(FROM_EVENT){
            type = "EVENT_CONNECT";
        }else{
            type = "LEFT_CONNECT";
        }

        if (type.equalsIgnoreCase("LOGGED_IN_USER")) {
            startActivityForResult(
                    new Intent(getContext(), UserProfileActivity.class)
                            .putExtra(
                                    "HeaderText",
                                    getMessage(
                                            getContext(),
                                            "APP_Profile")), Constants.Logout);
        } else {
            ShowDetailView(
                    ClientMappingProxyClass.getNewMemberProfile().newInstance(
                            user_id, false, type), getMessage(getContext(), "APP_Profile"), true);
        }
    }

    /**
     * Login and logout results go to the base class first and then to PerformLoginLogout. Image,
     * camera and file results are uploaded as attachments. A token result resends the stored
     * request, and code 102 from the edit screen reloads the thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.Logout
                || requestCode == Constants.Login) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        }else if ((requestCode == Constants.RESULT_LOAD_IMAGE || requestCode == Constants.CAMERA_REQUEST) && resultCode == Activity.RESULT_OK) {
            String path = null;
            // A gallery image is decoded, re-saved into outputFileUri and given the original's
            // EXIF data, so the upload reads that copy. A read failure leaves path null, and
            // nothing is uploaded.
            if (requestCode == Constants.RESULT_LOAD_IMAGE && data != null) {
                Uri selectedImage = data.getData();
                try {
                    Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                    CommonFunctions.getImageUri(mBitmap, outputFileUri, getContext());
                    AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, getContext()));
                    path = CommonFunctions.getFilePath(outputFileUri, getContext());
                    CommonFunctions.saveExifdata(selectedImage, path, getContext());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                String uriFromPath = outputFileUri.getPath();
                // On Android N and later the camera file is resolved through the app's
                // FileProvider authority. Earlier versions use the URI path directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File cameraImage = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider", outputFileUri);
                    path = cameraImage.getAbsolutePath();
                } else {
                    path = outputFileUri.getPath();
                }
            }
            if (CommonFunctions.HasValue(path)) {
                uploadAttachment(path, CommonFunctions.getFileName(outputFileUri, getContext()));
            }
        }else if (requestCode == Constants.FILE_REQUEST && resultCode == Activity.RESULT_OK) {
            // A picked file is copied into the app's external pictures folder under its display
            // name before upload. Any failure, including a null data intent, is swallowed.
            try {
                Uri uri = data.getData();
                String filename = CommonFunctions.getFileName(uri, getContext());
                File dest = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES),filename);
                CommonFunctions.copyToTempFile(uri, dest,getContext());
                Uri destUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", dest) : Uri.fromFile(dest);
                String path = CommonFunctions.getFilePath(destUri, getContext());
                uploadAttachment(path, filename);
            }catch (Exception ex){

            }
        }else if (requestCode == Constants.REQ_HL_TOKEN && resultCode == Activity.RESULT_OK) {
            // Resends the request still held in currentReq. That is the one whose callback
            // returned early on error code 21 or 22 and did not clear it.
            if (WSResponce.currentReq != null) {
                WSResponce responce = new WSResponce(getContext());
                responce.AddRequest(WSResponce.currentReq);
                responce.Start();
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            getCommentsData(FEED_POST_ID);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Returning to this screen from a screen above it turns the ads flag off again and records
        // another analytics view.
        if(presentReason == TabStacker.PresentReason.BACK){
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            updateAnalytics();
        }
    }

    /**
     * The download listener receives only the file, so the URL stored by performDownloadAttachment
     * is passed along with it.
     */
    @Override
    public void onCompleted(File file) {
        openFile(file, selected_attachment_url);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Setting the box to the value it already has changes nothing. The flag read by
        // postComment is stored, and the checkbox drawables are updated to match the checked
        // state.
        if (compoundButton.getId() == R.id.checkbox_anonymousPost) {
            compoundButton.setChecked(b);
            isAnonymousPostEnabled = b;
            setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
        }
    }

    @Override
    public void onRefresh() {
        getCommentsData(FEED_POST_ID);
    }

    /**
     * Records one FORUM DETAILS click for the main post, with the current GMT time, the caption as
     * title and the header text. The database is opened and closed for each insert.
     */
    @Override
    public void updateAnalytics() {
        String title ="";
        if(mainCommentInfo != null){
            title = mainCommentInfo.getCAPTION();
        }
        AnalyticsDB analyticDb = new AnalyticsDB(getContext());
        analyticDb.InsertAnalytics("FORUM", "FORUM DETAILS", "", "", "CLICK", mainCommentInfo.getPOST_ID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", title, APP_Comment_Detail);
        analyticDb.close();
    }
}
