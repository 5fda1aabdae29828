/*
 * Shows one feed post with its comments and lets the user comment, like, follow, bookmark, edit,
 * delete, report and attach files. onCreateView reads the arguments, sets the mode flags
 * isHigherLogic, isYM and FROM_EVENT, wires the views by those flags and calls showData. showData
 * posts to GetDataForum; startDrawing parses the reply and showComments splits it into
 * postCommentInfo, mapAttachmentComments and comment rows. Each action posts to InsertUpdateForum
 * through its own RunnableResponse, which on success adjusts postCommentInfo and calls showData to
 * redraw from the server. On back, counts and flags are copied into the list object held by
 * ConnectFeedFragment or FeedViewBinder.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.ElneZa.MemberSuite.bean.FeedInfo;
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
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own download listener (onCompleted opens the fetched attachment), pull-to-refresh
 * listener (onRefresh reloads the post) and checked-change listener for the anonymous-post
 * checkbox. Instances are built with the no-argument constructor and then configured through one
 * of the newInstance methods below.
 */
public class FeedDetailFragment extends BaseEventDetailFragment implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener
{
	private static final String TAG = FeedDetailFragment.class.getSimpleName();
	public View divider_content;
	private View divider_comment_post;
	private RequestManager imageLoader;
	private MySwipeRefreshLayout swipe_container;

	public TextView txtUserName, txtUserDesig, txtUserCompany, txtDuration, txtLikeCount, txtCommentCount, txtLike, txtComment, txt_total_participants;
	private WebView wv_content, wv_content_2;
	private HtmlTextView tv_comment2;
	public LinearLayout ll_attachments_comment_edit;
	public LinearLayout llCommentContent, llCount;
	public FlexboxLayout llAttachments;
	private EditText etComment;
	public LinearLayout ll_like, ll_comment;
	private CheckBox checkbox_anonymousPost;
	/**
	 * imgSort is not part of this fragment's layout: onCreateView looks it up in the hosting
	 * HomeScreen, so its image, listener and visibility change the shared header that other
	 * screens also use.
	 */
	public ImageView imgProfile, imgContent, imgLike, imgSort, btnPost, imgBookmark, img_share, img_attachment, imgComment, img_participants;
	private MaterialCardView card_participants;
	private RelativeLayout ll_participants_follow;
	private MaterialButtonPlus btn_follow;
	protected CustomTextInputLayout til_comment;

	/**
	 * The post handed in through the arguments. Its POST_ID, FEED_PAGE_ID, COMMUNITY_KEY and
	 * POST_TYPE drive requests. The values on screen come from postCommentInfo once the server
	 * reply has been parsed.
	 */
	private FeedInfo feedInfo;
	/**
	 * Both are read from the arguments in onCreateView. A SOURCE of "HL", in any letter case,
	 * switches the screen into isHigherLogic mode, and SOURCE also serves as the fallback for
	 * FEED_SOURCE inside events.
	 */
	private String TITLE, SOURCE;
	/**
	 * Message value read in onCreateView. Only the exact text "1", ignoring case, lets the
	 * anonymous checkbox appear, and even then only in isHigherLogic mode outside an event.
	 */
	private String APP_Allow_Anonymous;
	private Map<String, String> childCommentsSelected;
	private boolean showKeyboard = false;
	/**
	 * Set only when SOURCE equalsIgnoreCase "HL". It hides bookmark, follow and the more-options
	 * menu, disables comment long-press menus, and selects the HL parameter builder in
	 * postComment.
	 */
	private boolean isHigherLogic = false;
	/**
	 * FROM_EVENT comes from the arguments but is also forced true whenever GetEventCode has a
	 * value. isYM is derived from feedInfo's own SOURCE being "YM", not from the SOURCE argument.
	 */
	private boolean FROM_EVENT = false, isYM = false;
	/**
	 * Sent with every request parameter. It stays empty outside events; inside an event it takes
	 * the event's FEED_SOURCE, or SOURCE when the event has none.
	 */
	protected String FEED_SOURCE = "";
	/**
	 * isAnonymousPostEnabled mirrors the checkbox through onCheckedChanged. postComment unticks
	 * the box after using it, which also sets this flag back to false for the next comment.
	 */
	private boolean hasFocusReply = false, isAnonymousPostEnabled = false;
	/**
	 * selected_comment_info is set by a long press on a comment. While it is non-null, the
	 * bottom-sheet actions (edit, delete, report) target that comment instead of the post.
	 * postCommentInfo is the entry of type POST from the last load and holds the counts and flags
	 * shown at the top.
	 */
	protected FeedCommentInfo selected_comment_info, postCommentInfo;
	/**
	 * Holds the comment chosen for deletion, because onDismiss clears selected_comment_info.
	 * runDelete treats a non-null value as "a comment was deleted", reloads in place, then nulls
	 * it; a null value means the post itself was deleted.
	 */
	private FeedCommentInfo selected_comment_info_delete;

	/**
	 * feedComments is the full parsed reply. feedCommentsParents holds the entries that are
	 * neither POST nor ATTACHMENT, in reply order, and is rebuilt on each showComments call.
	 */
	private ArrayList<FeedCommentInfo> feedComments, feedCommentsParents;
	/**
	 * Attachments grouped by the PARENT_POST_ID of each ATTACHMENT entry. The post and each
	 * comment look up their files by their own POST_ID. The map is cleared and refilled on every
	 * load.
	 */
	private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
	/**
	 * Files already uploaded for the comment being typed. runAttachment appends to it,
	 * removeAttachment removes from it, and postComment passes it to the discourse parameter
	 * builder; it is emptied after a successful post.
	 */
	ArrayList<FeedCommentInfo> feedAttachments;
	/**
	 * Remembers the URL of the attachment being downloaded so onCompleted can pass it to openFile
	 * along with the downloaded file.
	 */
	private String selected_attachment_url;

	public FeedDetailFragment()
	{
		// should empty for fragment
	}

	/**
	 * Stores the arguments on this same instance and returns it, so callers write new
	 * FeedDetailFragment().newInstance(...). The keys must match the ones onCreateView reads back.
	 */
	public FeedDetailFragment newInstance(FeedInfo feedInfo, boolean showKeyboard, final String title, final String source)
	{
		Bundle args = new Bundle();
		args.putSerializable("feed_detail", feedInfo);
		args.putBoolean("showKeyboard", showKeyboard);
		args.putString("TITLE", title);
		args.putString("SOURCE", source);
		setArguments(args);
		return this;
	}

	/**
	 * Same as the four-argument form plus FROM_EVENT. Passing false does not guarantee non-event
	 * mode, because onCreateView sets FROM_EVENT to true whenever an event code is present.
	 */
	public FeedDetailFragment newInstance(FeedInfo feedInfo, boolean showKeyboard, final String title, final String source, boolean fromEvent)
	{
		Bundle args = new Bundle();
		args.putSerializable("feed_detail", feedInfo);
		args.putBoolean("showKeyboard", showKeyboard);
		args.putString("TITLE", title);
		args.putString("SOURCE", source);
		args.putBoolean("FROM_EVENT", fromEvent);
		setArguments(args);
		return this;
	}

	/**
	 * Steps run in a fixed order: arguments are read and the mode flags derived first, because
	 * almost every later view setup branches on isHigherLogic, isYM or FROM_EVENT. showData is
	 * called last, once every view it fills exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Layout Inflate for feed detail screen
		View view = inflater.inflate(R.layout.fragment_feed_detail, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Resize mode shrinks the window when the soft keyboard opens, so the comment box at the
		// bottom stays visible above it.
		getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		getHomeInstance().attachKeyboardListeners();
		getHomeInstance().hideBottomNavigation();
		// On tablets the side detail pane is hidden and the list pane shown, with is5050View
		// cleared, so this screen takes the full width.
		if (isTablet)
		{
			is5050View = false;
			HomeScreen.LLTabDetail.setVisibility(View.GONE);
			getHomeInstance().ResetListDetailWidth();
			HomeScreen.LLTabList.setVisibility(View.VISIBLE);
		}
		Drawable d = GetDrawable(R.drawable.icon_profile);
		d.setColorFilter(null);
		this.imageLoader = Glide.with(getContext());

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			if (bundle.containsKey("feed_detail"))
				feedInfo = (FeedInfo) bundle.getSerializable("feed_detail");
			if (bundle.containsKey("showKeyboard"))
				showKeyboard = bundle.getBoolean("showKeyboard");
			if (bundle.containsKey("TITLE"))
				TITLE = bundle.getString("TITLE");
			if (bundle.containsKey("SOURCE"))
				SOURCE = bundle.getString("SOURCE");
			if (bundle.containsKey("FROM_EVENT"))
				FROM_EVENT = bundle.getBoolean("FROM_EVENT");
			// Case-insensitive match: "hl" or "Hl" also enable isHigherLogic.
			if (CommonFunctions.HasValue(SOURCE) && SOURCE.equalsIgnoreCase("HL"))
				isHigherLogic = true;
		}
		changeFontSize(getContext());
		setHeader(getMessage(getContext(), "APP_Feed_Detail"));

		// An event code takes precedence over the FROM_EVENT argument, so a fragment opened inside
		// an event always behaves as an event feed.
		if (CommonFunctions.HasValue(GetEventCode()))
			FROM_EVENT = true;
		if (FROM_EVENT)
		{
			// Example: the event reports no FEED_SOURCE and SOURCE is "HL", so FEED_SOURCE becomes
			// "HL". With neither set, FEED_SOURCE keeps whatever the event returned.
			FEED_SOURCE = getEventInfo().FEED_SOURCE;
			if (!CommonFunctions.HasValue(FEED_SOURCE) && CommonFunctions.HasValue(SOURCE))
				FEED_SOURCE = SOURCE;
		}
		if (feedInfo != null && CommonFunctions.HasValue(feedInfo.getSOURCE()) && feedInfo.getSOURCE().equalsIgnoreCase("YM"))
			isYM = true;
		// Runs after the flags are final, because updateAnalytics chooses between the EVENT and
		// FORUM record types from FROM_EVENT.
		updateAnalytics();

		swipe_container = view.findViewById(R.id.swipe_container);
		swipe_container.setOnRefreshListener(this);
		swipe_container.setColorSchemeColors(MainFragment.brandcolor);

		txtUserName = view.findViewById(R.id.txt_feed_user);
		// This plain tag is separate from the keyed tags (R.id.UserId and the others) that
		// showPostComment sets later, so the click handler below can still read both.
		txtUserName.setTag("donotchangefont");
		// Reads the UserId, UserName and LoginUserId keyed tags that showPostComment stores, so it
		// relies on the post having been displayed. LoginUserId is only read in isHigherLogic
		// mode.
		txtUserName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String UserID = view.getTag(R.id.UserId).toString();
				String UserName = view.getTag(R.id.UserName).toString();
				if (isHigherLogic)
				{
					String loginUserId = view.getTag(R.id.LoginUserId).toString();
					showUserProfile(UserID, UserName, loginUserId);
				}
				else
					showUserProfile(UserID, UserName, "");
			}
		});
		txtDuration = view.findViewById(R.id.txt_duration);
		txtDuration.setTag("donotchangefont");
		txtUserDesig = view.findViewById(R.id.txt_user_desig);
		txtUserDesig.setTag("donotchangefont");
		txtUserCompany = view.findViewById(R.id.txt_user_company);
		txtUserCompany.setTag("donotchangefont");
		divider_content = view.findViewById(R.id.divider_content);
		ll_participants_follow = view.findViewById(R.id.ll_participants_follow);
		card_participants = view.findViewById(R.id.card_participants);
		card_participants.setOnClickListener(clickListener);

		img_participants = view.findViewById(R.id.img_participants);
		img_participants.setImageDrawable(GetDrawable(R.drawable.ic_participants, MainFragment.brandcolor));

		btn_follow = view.findViewById(R.id.btn_follow);
		btn_follow.setTag("donotchangefont");
		btn_follow.setBackgroundTintList(ColorStateList.valueOf(MainFragment.brandcolor));
		btn_follow.setTextColor(getResources().getColor(R.color.white));
		btn_follow.setText(getMessage(getContext(), "APP_Follow"));
		btn_follow.setOnClickListener(clickListener);
		// Follow is offered only in plain forum mode. In that case the participants/follow row is
		// also made visible; otherwise the row's visibility is left as the layout sets it until
		// showPostComment decides.
		if (isHigherLogic || FROM_EVENT || isYM)
			btn_follow.setVisibility(View.GONE);
		else
		{
			ll_participants_follow.setVisibility(View.VISIBLE);
			btn_follow.setVisibility(View.VISIBLE);
		}

		wv_content = view.findViewById(R.id.wv_content);
		// Both web views run JavaScript and use ApplicationWebViewClient built with GetUserENID().
		// wv_content shows the post MESSAGE and wv_content_2 shows a CAPTION that contains HTML
		// tags.
		wv_content.getSettings().setJavaScriptEnabled(true);
		wv_content.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

		wv_content_2 = view.findViewById(R.id.wv_content_2);
		wv_content_2.getSettings().setJavaScriptEnabled(true);
		wv_content_2.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

		// Used instead of wv_content_2 when the post caption has no HTML tags.
		tv_comment2 = view.findViewById(R.id.tv_comment2);
		tv_comment2.setTag("donotchangefont");

		txt_total_participants = view.findViewById(R.id.txt_total_participants);
		txt_total_participants.setTag("donotchangefont");
		txtLikeCount = view.findViewById(R.id.txt_like_count);
		txtLikeCount.setTag("donotchangefont");
		txtCommentCount = view.findViewById(R.id.txt_comment_count);
		txtCommentCount.setTag("donotchangefont");
		txtLike = view.findViewById(R.id.txt_like);
		txtLike.setTag("donotchangefont");
		txtComment = view.findViewById(R.id.txt_comment);
		txtComment.setTag("donotchangefont");
		llCommentContent = view.findViewById(R.id.ll_comment_content);
		ll_like = view.findViewById(R.id.ll_like);
		ll_comment = view.findViewById(R.id.ll_comment);

		ll_like.setOnClickListener(clickListener);
		ll_comment.setOnClickListener(clickListener);

		llAttachments = view.findViewById(R.id.ll_attachments);
		ll_attachments_comment_edit = view.findViewById(R.id.ll_attachments_comment_edit);
		imgProfile = view.findViewById(R.id.img_profile);
		imgProfile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String UserID = view.getTag(R.id.UserId).toString();
				String UserName = view.getTag(R.id.UserName).toString();
				if (isHigherLogic)
				{
					String loginUserId = view.getTag(R.id.LoginUserId).toString();
					showUserProfile(UserID, UserName, loginUserId);
				}
				else
					showUserProfile(UserID, UserName, "");
			}
		});
		// The header menu icon is reused as a three-dot "more" button. showHideMoreOption later
		// decides whether it is shown.
		imgSort = getHomeInstance().findViewById(R.id.imgSort);
		imgSort.setImageResource(R.drawable.ic_dot_option);
		imgSort.setOnClickListener(clickListener);

		imgLike = view.findViewById(R.id.img_like);

		img_share = view.findViewById(R.id.img_share);
		img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
		img_share.setOnClickListener(clickListener);

		imgBookmark = view.findViewById(R.id.img_bookmark);
		// Bookmarking is hidden in HL and YM modes. The listener is attached regardless, but a
		// hidden view receives no taps.
		if (isHigherLogic || isYM)
			imgBookmark.setVisibility(View.GONE);
		imgBookmark.setOnClickListener(clickListener);

		imgComment = view.findViewById(R.id.img_comment);
		imgContent = view.findViewById(R.id.img_content);
		checkbox_anonymousPost = view.findViewById(R.id.checkbox_anonymousPost);
		checkbox_anonymousPost.setText(getMessage(getContext(), "APP_Anonymous_Post"));
		checkbox_anonymousPost.setOnCheckedChangeListener(this);
		APP_Allow_Anonymous = getMessage(getContext(), "APP_Allow_Anonymous");

		// Outside events in isHigherLogic mode, the checkbox appears only when APP_Allow_Anonymous
		// is "1"; otherwise its visibility is left untouched. In every other mode it is hidden.
		if (!CommonFunctions.HasValue(GetEventCode()) && isHigherLogic)
		{
			if (CommonFunctions.HasValue(APP_Allow_Anonymous) && APP_Allow_Anonymous.equalsIgnoreCase("1"))
				checkbox_anonymousPost.setVisibility(View.VISIBLE);
		}
		else
			checkbox_anonymousPost.setVisibility(View.GONE);
		til_comment = view.findViewById(R.id.til_comment);
		til_comment.setHelperTextEnabled(false);
		img_attachment = view.findViewById(R.id.btn_attachment);

		divider_comment_post = view.findViewById(R.id.divider_comment_post);

		// Only plain forum posts accept file attachments. The input's custom end icon is switched
		// off here and the separate attachment button opens the picker instead.
		if (!isHigherLogic && !FROM_EVENT && !isYM)
		{
			til_comment.setEndIconActivated(false);
			til_comment.setEndIconMode(CustomTextInputLayout.END_ICON_CUSTOM);
			til_comment.setEndIconVisible(false);
			img_attachment.setVisibility(View.VISIBLE);
			img_attachment.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					openAttachmentPicker();
				}
			});
		}

		etComment = view.findViewById(R.id.edit_comment);
		etComment.setHint(getMessage(getContext(), isHigherLogic ? "APP_Reply_here" : "APP_Write_Comment"));
		// Posted to the view's message queue so focus and the keyboard request run after the view
		// has been attached and laid out.
		if (showKeyboard)
		{
			etComment.post(new Runnable()
			{
				@Override
				public void run()
				{
					etComment.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
				}
			});
		}
		// Focusing the comment box without a signed-in user starts the login flow instead of
		// allowing typing; PerformLoginLogout handles the result.
		etComment.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					String userId = GetUserID();
					if (!CommonFunctions.HasValue(userId))
						startLoginActivityForResult();
				}
			}
		});
		// The send icon takes the brand colour only when the trimmed text is non-empty. For
		// example, "  " keeps the plain icon, which matches the trimmed-empty check in the post
		// button handler.
		etComment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.toString().trim().length() > 0)
					btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_comment, MainFragment.brandcolor));
				else
					btnPost.setImageDrawable(GetDrawable(R.drawable.ic_send_comment));
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		btnPost = view.findViewById(R.id.btn_post);
		btnPost.setOnClickListener(clickListener);

		// First load of the post and its comments; startDrawing fills the views when the reply
		// arrives.
		showData();
		return view;
	}

	/**
	 * Called from performBack when a draft comment exists. "Leave" calls the superclass
	 * performBack directly, skipping this class's override, which would otherwise see the draft
	 * and show this alert again.
	 */
	public void showAlert()
	{
		//Alert Yes No Dialog for discard post
		CustomDialog dialog = new CustomDialog();
		dialog.showAlertWithTwoButtonVertical(getContext(), null, getMessage(getContext(), "APP_Post_Alert"), getMessage(getContext(), "APP_Leave_Post"), getMessage(getContext(), "APP_Stay"), new CustomDialog.AlertTwoButtonListener()
		{
			@Override
			public void onPositiveButtonClick(Dialog dialog)
			{
				dialog.dismiss();
				FeedDetailFragment.super.performBack();
			}

			@Override
			public void onNegativeButtonClick(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * Re-applies this screen's header state each time the event buttons are toggled: ads flag off,
	 * more-option visibility recomputed, and the header search and bookmark icons hidden.
	 */
	@Override
	public void toggleEventButtons()
	{
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		super.toggleEventButtons();
		showHideMoreOption();
		getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
	}

	/**
	 * Shown when not in isHigherLogic mode and either the post is not YM, not loaded yet, or
	 * written by the current user. Example: a YM post by another user hides it, while a forum post
	 * by another user shows it so it can be reported.
	 */
	private void showHideMoreOption()
	{
		if (!isHigherLogic && (!isYM || postCommentInfo == null || postCommentInfo.getUSER_ID().equals(GetUserID())))
		{
			imgSort.setVisibility(View.VISIBLE);
			imgSort.setOnClickListener(clickListener);
		}
		else
			imgSort.setVisibility(View.GONE);
	}

	/**
	 * @param UserID:   id of the user
	 * @param UserName: name of the user
	 * @param loginUserID:   login user id, used for HigherLogic posts
	 */
	private void showUserProfile(String UserID, String UserName, String loginUserID)
	{
		// In isHigherLogic mode the LoginUserId tag decides whether this is the signed-in user,
		// but the profile fragment is still opened with UserID.
		String selectedUserID = UserID;
		if (isHigherLogic)
			selectedUserID = loginUserID;

		// Checks run in order: own profile first, then event, then SOURCE "HL" or "YM", else the
		// default LEFT_CONNECT. So an event post by the current user still counts as
		// LOGGED_IN_USER.
		String source = "";
		if (GetUserID().equalsIgnoreCase(selectedUserID))
			source = "LOGGED_IN_USER";
		else if (FROM_EVENT)
			source = "EVENT_CONNECT";
		else if (CommonFunctions.HasValue(SOURCE) && (SOURCE.equalsIgnoreCase("HL") || SOURCE.equalsIgnoreCase("YM")))
			source = "HIGHER_LOGIC_MODULE";
		else
			source = "LEFT_CONNECT";

		// The own profile opens as an activity with request code Constants.Logout, so
		// onActivityResult runs PerformLoginLogout if the user signs out there.
		if (source.equalsIgnoreCase("LOGGED_IN_USER"))
			startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), Constants.Logout);
		else
		{
			ShowDetailView(ClientMappingProxyClass.getNewMemberProfile().newInstance(UserID, false, source), getMessage(getContext(), "APP_Profile"), true);
		}
	}

	/**
	 * click listener for the post actions
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Text that is empty after trimming is ignored. The keyboard is hidden before the
			// network check, so the offline alert is not covered by it.
			if (view == btnPost)
			{
				if (!CommonFunctions.HasValue(etComment.getText().toString().trim()))
					return;
				HideKeyBoard();
				if (CommonFunctions.checkNetworkRechability(getContext()))
					postComment();
				else
					ShowAlert(getMessage(getContext(), "internetUnavailable"));
				return;
			}
			else if (view == ll_like)
			{
				// Sends "0" to unlike when already liked and "1" to like. The parent post id "0"
				// marks the main post. The local liked flag and count change only in runLike after
				// the server reports success.
				if (postCommentInfo.isIS_LIKED())
					postLike("0", postCommentInfo.getPOST_ID(), "", "0", postCommentInfo.getLIKE_ID(), postCommentInfo.getSOURCE());
				else
					postLike("1", postCommentInfo.getPOST_ID(), "", "0", postCommentInfo.getLIKE_ID(), postCommentInfo.getSOURCE());
			}
			else if (view == ll_comment)
			{
				// Deferred through the view queue like the initial keyboard request. Without a
				// signed-in user it starts login instead of focusing the box.
				etComment.post(new Runnable()
				{
					@Override
					public void run()
					{
						String userId = GetUserID();
						if (CommonFunctions.HasValue(userId))
						{
							etComment.requestFocus();
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
						}
						else
							startLoginActivityForResult();
					}
				});
			}
			else if (view == card_participants)
			{
				// HL participants are listed by the post's COMMUNITY_KEY; other posts list members
				// of its FEED_PAGE_ID.
				if (isHigherLogic)
				{
					HLGroupMemberListFragment frag = new HLGroupMemberListFragment().newInstance(feedInfo.getCOMMUNITY_KEY());
					ShowDetailView(frag, getMessage(getContext(), "APP_Participants"), true);
				}
				else
				{
					GroupMemberListFragment frag = new GroupMemberListFragment().newInstance(feedInfo.getFEED_PAGE_ID());
					ShowDetailView(frag, getMessage(getContext(), "APP_Participants"), true);
				}
			}
			else if (view == btn_follow)
			{
				// Toggles follow from the last loaded state of postCommentInfo. The button label
				// and style change only after runFollow succeeds and the screen reloads.
				if (postCommentInfo.isIS_FOLLOWED())
					postFollow("0", feedInfo.getPOST_ID());
				else
					postFollow("1", feedInfo.getPOST_ID());
			}
			else if (view == imgSort)
			{
				// The menu depends on who wrote the post, so nothing opens before the post has
				// loaded. Authors get Edit and Delete, with an empty Edit label in YM mode; others
				// get Report, or Undo Report if the post is already flagged.
				if (postCommentInfo == null)
					return;
				ActionBottomDialogFragment actionBottomDialog;
				if (postCommentInfo.getUSER_ID().equals(GetUserID()))
				{
					actionBottomDialog = new ActionBottomDialogFragment().newInstance(isYM ? "" : getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
				}
				else
				{
					String msg = getMessage(getContext(), "APP_Report");
					if (postCommentInfo != null && postCommentInfo.isIS_FLAGGED())
						msg = getMessage(getContext(), "APP_Undo_Report");
					actionBottomDialog = new ActionBottomDialogFragment().newInstance(msg, actionItemClickListener);
				}
				actionBottomDialog.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
			}
			else if (view == imgBookmark)
			{
				// Uses the last loaded bookmark flag to choose "0" (remove) or "1" (add); the icon
				// updates only after runBookmark succeeds.
				if (postCommentInfo.isIS_BOOKMARKED())
					postBookmark("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
				else
					postBookmark("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
			}
			else if (view == img_share)
			{
				// Copies the freshly loaded message into feedInfo first, so the shared text
				// reflects any edit made since the list item was created.
				feedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
				shareFeedPost(feedInfo);
			}
		}
	};

	/**
	 * Every action branches on selected_comment_info: non-null targets the long-pressed comment,
	 * null targets the post. Comment edits use request code 102 and post edits use 101, and
	 * onActivityResult reloads for both.
	 */
	private ActionBottomDialogFragment.ItemClickListener actionItemClickListener = new ActionBottomDialogFragment.ItemClickListener()
	{
		@Override
		public void onEditClick()
		{
			if (selected_comment_info != null)
			{
				Intent intent = new Intent(getContext(), EditFeedCommentActivity.class);
				intent.putExtra("PAGE_ID", feedInfo.getFEED_PAGE_ID());
				intent.putExtra("selected_post", selected_comment_info);
				intent.putExtra("FROM_EVENT", FROM_EVENT);
				intent.putExtra("SOURCE", FEED_SOURCE);
				// Existing attachments are looked up by the target's POST_ID and passed along so
				// the editor can show them.
				if (mapAttachmentComments.containsKey(selected_comment_info.getPOST_ID()))
					intent.putExtra("post_attachments", (Serializable) mapAttachmentComments.get(selected_comment_info.getPOST_ID()));
				startActivityForResult(intent, 102);
			}
			else
			{
				Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
				intent.putExtra("PAGE_ID", feedInfo.getFEED_PAGE_ID());
				intent.putExtra("selected_post", postCommentInfo);
				intent.putExtra("FROM_EVENT", FROM_EVENT);
				intent.putExtra("SOURCE", FEED_SOURCE);
				if (mapAttachmentComments.containsKey(postCommentInfo.getPOST_ID()))
					intent.putExtra("post_attachments", (Serializable) mapAttachmentComments.get(postCommentInfo.getPOST_ID()));
				startActivityForResult(intent, 101);
			}
		}

		@Override
		public void onDeleteClick()
		{
			if (selected_comment_info != null)
			{
				// The confirm callback reads this copy rather than selected_comment_info, which
				// onDismiss sets to null when the bottom sheet closes.
				selected_comment_info_delete = selected_comment_info;
				CustomDialog dialog = new CustomDialog();
				dialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "APP_Comment_Delete_Confirm"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener()
				{
					@Override
					public void onPositiveButtonClick(Dialog dialog)
					{
						dialog.dismiss();
						// YM comments are deleted together with their PARENT_POST_ID; other
						// sources send an empty parent id.
						postDelete(selected_comment_info_delete.getPOST_ID(), isYM ? selected_comment_info_delete.getPARENT_POST_ID() : "");
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog)
					{
						dialog.dismiss();
					}
				});
			}
			else
			{
				CustomDialog dialog = new CustomDialog();
				dialog.showAlertWithTwoButton(getContext(), null, getMessage(getContext(), "APP_Post_Delete_Confirm"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener()
				{
					@Override
					public void onPositiveButtonClick(Dialog dialog)
					{
						dialog.dismiss();
						// Deleting the post itself sends "0" as the parent id in YM mode and an
						// empty string otherwise.
						postDelete(postCommentInfo.getPOST_ID(), isYM ? "0" : "");
					}

					@Override
					public void onNegativeButtonClick(Dialog dialog)
					{
						dialog.dismiss();
					}
				});
			}
		}

		// The report target follows the same rule as edit and delete. postReport reads the current
		// flag again to decide between report and undo.
		@Override
		public void onReportClick()
		{
			if (selected_comment_info != null)
				postReport(selected_comment_info.getPOST_ID());
			else
				postReport(postCommentInfo.getPOST_ID());
		}

		// Clears the comment selection when the sheet closes, so the next tap on imgSort targets
		// the post.
		@Override
		public void onDismiss()
		{
			if (selected_comment_info != null)
				selected_comment_info = null;
		}
	};

	/**
	 * handles the response of posting a comment
	 */
	RunnableResponse run = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
				return;

			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response))
			{
				// Success is detected only by the ERROR_MESSAGE field equalling "success" in any
				// letter case. Any other value shows the comment-failed alert and keeps the draft.
				String errMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (errMsg.equalsIgnoreCase("success"))
				{
					if (feedComments != null)
						feedComments.clear();
					if (etComment != null)
						etComment.setText("");
					if (feedAttachments != null)
					{
						// The attachment list is emptied and its preview rebuilt so the uploaded
						// files are not resent with the next comment.
						feedAttachments.clear();
						showEditCommentAttachment();
					}

					// The count is raised locally (for example 4 becomes 5) so performBack can
					// pass it on even if the reload has not finished yet.
					int comments_count = postCommentInfo.getTOTAL_COMMENTS();
					postCommentInfo.setTOTAL_COMMENTS(comments_count + 1);
					showData();
				}
				else
					ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
			}
		}
	};

	/**
	 * handles the response of liking a post
	 */
	protected String LIKE_POST_ID;
	/**
	 * LIKE_POST_ID tells the handler which item was liked. Only a like on the main post toggles
	 * postCommentInfo here (for example liked with 3 likes becomes unliked with 2); a comment like
	 * relies on the reload.
	 */
	protected RunnableResponse runLike = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
				return;

			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response))
			{
				String errMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (errMsg.equalsIgnoreCase("success"))
				{
					if (feedComments != null)
						feedComments.clear();
					if (etComment != null)
						etComment.setText("");

					if (LIKE_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID()))
					{
						if (postCommentInfo.isIS_LIKED())
						{
							postCommentInfo.setIS_LIKED(false);
							int likes_count = postCommentInfo.getTOTAL_LIKES();
							postCommentInfo.setTOTAL_LIKES(likes_count - 1);
						}
						else
						{
							postCommentInfo.setIS_LIKED(true);
							int likes_count = postCommentInfo.getTOTAL_LIKES();
							postCommentInfo.setTOTAL_LIKES(likes_count + 1);
						}
					}
					showData();
				}
				else
					ShowAlert(getMessage(getContext(), "APP_Like_Fail"));
			}
			// Cleared on every path except the early "21"/"22" return, where the request may still
			// be replayed.
			LIKE_POST_ID = null;
		}
	};

	/**
	 * handles the response of following a post
	 */
	protected String FOLLOW_POST_ID;
	/**
	 * Same pattern as runLike for follow, but the post id is cleared on every path and a failure
	 * shows no alert.
	 */
	protected RunnableResponse runFollow = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
			{
				FOLLOW_POST_ID = null;
				return;
			}

			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response))
			{
				String errMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (errMsg.equalsIgnoreCase("success"))
				{
					if (feedComments != null)
						feedComments.clear();
					if (etComment != null)
						etComment.setText("");

					// Only the main post's follow flag is toggled. showData then restyles the
					// follow button from the reloaded data.
					if (FOLLOW_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID()))
					{
						if (postCommentInfo.isIS_FOLLOWED())
							postCommentInfo.setIS_FOLLOWED(false);
						else
							postCommentInfo.setIS_FOLLOWED(true);
					}
					showData();
				}
			}
			FOLLOW_POST_ID = null;
		}
	};

	/**
	 * handles the response of bookmarking a post
	 */
	protected String BOOKMARK_POST_ID;
	/**
	 * Mirrors runFollow for bookmarks: it toggles IS_BOOKMARKED on the main post when the ids
	 * match and reloads.
	 */
	protected RunnableResponse runBookmark = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
			{
				BOOKMARK_POST_ID = null;
				return;
			}

			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response))
			{
				String errMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (errMsg.equalsIgnoreCase("success"))
				{
					if (feedComments != null)
						feedComments.clear();
					if (etComment != null)
						etComment.setText("");

					if (BOOKMARK_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID()))
					{
						if (postCommentInfo.isIS_BOOKMARKED())
							postCommentInfo.setIS_BOOKMARKED(false);
						else
							postCommentInfo.setIS_BOOKMARKED(true);
					}
					showData();
				}
			}
			BOOKMARK_POST_ID = null;
		}
	};

	/**
	 * handles the response of deleting a post or comment
	 */
	private RunnableResponse runDelete = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
				return;

			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response))
			{
				String errMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (errMsg.equalsIgnoreCase("success"))
				{
					CustomDialog dialog = new CustomDialog();
					dialog.showAlert(getContext(), null, getMessage(getContext(), "APP_Post_Delete_Success"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener()
					{
						@Override
						public void onPositiveButtonClick(Dialog dialog)
						{
							dialog.dismiss();
							if (selected_comment_info_delete != null)
							{
								selected_comment_info_delete = null;
								showData();
							}
							else
							{
								if (ConnectFeedFragment.selectedFeedInfo != null)
									ConnectFeedFragment.selectedFeedInfo.setIS_DELETED(true);
								else if (FeedViewBinder.selectedFeedInfo != null)
									FeedViewBinder.selectedFeedInfo.setIS_DELETED(true);
								onBackPressed();
							}
						}
					});
				}
			}
		}
	};

	/**
	 * handles the response of reporting a post or comment
	 */
	protected RunnableResponse runReport = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
			{
				// The comment selection is dropped even on the early return, so a later action
				// does not target a stale comment.
				if (selected_comment_info != null)
					selected_comment_info = null;
				return;
			}

			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response))
			{
				String errMsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
				if (errMsg.equalsIgnoreCase("success"))
				{
					if (feedComments != null)
						feedComments.clear();
					if (etComment != null)
						etComment.setText("");

					String message = "";
					if (selected_comment_info != null)
					{
						message = selected_comment_info.isIS_FLAGGED() ? getMessage(getContext(), "APP_UndoReport_Comment") : getMessage(getContext(), "APP_Report_Comment");
						selected_comment_info = null;
					}
					else
					{
						if (postCommentInfo.isIS_FLAGGED())
						{
							postCommentInfo.setIS_FLAGGED(false);
							message = getMessage(getContext(), "APP_UndoReport_Post");
						}
						else
						{
							postCommentInfo.setIS_FLAGGED(true);
							message = getMessage(getContext(), "APP_Report_Post");
						}
					}

					CustomDialog dialog = new CustomDialog();
					dialog.showAlert(getContext(), null, message, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener()
					{
						@Override
						public void onPositiveButtonClick(Dialog dialog)
						{
							dialog.dismiss();
							showData();
						}
					});
				}
			}
		}
	};

	/**
	 * Chooses one of three parameter builders by mode; only the plain forum builder carries
	 * feedAttachments. The anonymous flag switches the operation name to postReplyAnonymous, and
	 * unticking the box afterwards resets isAnonymousPostEnabled through onCheckedChanged.
	 */
	private void postComment()
	{
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
		String comment = etComment.getText().toString();
		String param;
		if (isHigherLogic)
			param = CommonFunctions.getFeedCommentParam("", postCommentInfo.getPOST_ID(), postCommentInfo.getPOST_ID(), postCommentInfo.getMESSAGE(), comment, "", "", "", GetUserID(), "COMMENT");
		else if (isYM)
			param = CommonFunctions.getFeedCommentYMParam(feedInfo.getPOST_ID(), comment);
		else
			param = CommonFunctions.getFeedCommentDiscourseParam(postCommentInfo.getFEED_PAGE_ID(), FROM_EVENT ? "EVENT" : "FORUM", postCommentInfo.getMESSAGE(), comment, "COMMENT", feedAttachments, FEED_SOURCE);
		String requestBody;
		if (isAnonymousPostEnabled)
		{
			requestBody = CommonFunctions.getRequestBody(getString(R.string.postReplyAnonymous), "", "", param);
			checkbox_anonymousPost.setChecked(false);
		}
		else
			requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", param);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		// Every outgoing request is kept in this shared static field until its handler clears it,
		// so it can be replayed after a token refresh.
		WSResponce.currentReq = request;
		responce.Start();
	}

	/**
	 * Records LIKE_POST_ID before sending so runLike can tell a post like from a comment like.
	 * Parent id and like id are sent only when the item's own source is "YM", for example a YM
	 * comment sends its PARENT_POST_ID and LIKE_ID.
	 */
	protected void postLike(final String isLiked, final String postId, final String stringJSON, final String parentPostId, final String likeID, final String source)
	{
		LIKE_POST_ID = postId;
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);
		boolean isYMSource = CommonFunctions.HasValue(source) && source.equalsIgnoreCase("YM");
		String param = CommonFunctions.getFeedLikeParam(postId, GetUserID(), isLiked, stringJSON, FEED_SOURCE, isYMSource ? parentPostId : "", isYMSource ? likeID : "");
		String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike), "", "", param);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.Start();
	}

	/**
	 * FOLLOW_POST_ID is set before sending so runFollow can match the reply to the main post.
	 */
	protected void postFollow(final String isFollowed, final String postId)
	{
		FOLLOW_POST_ID = postId;
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runFollow, WSResponce.METHOD_POST);
		String param = CommonFunctions.getFeedFollowParam(postId, isFollowed, FEED_SOURCE);
		String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostFollow), "", "", param);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.Start();
	}

	/**
	 * Uses getContext().getString here, while the other request builders call the fragment's
	 * getString directly.
	 */
	protected void postBookmark(final String isBookmarked, final String postId, final String postType)
	{
		BOOKMARK_POST_ID = postId;
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runBookmark, WSResponce.METHOD_POST);
		String param = CommonFunctions.getFeedBookMarkParam(postId, GetUserID(), isBookmarked, postType, FEED_SOURCE);
		String requestBody = CommonFunctions.getRequestBody(getContext().getString(R.string.GetFeedPostBookmark), "", "", param);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.Start();
	}

	/**
	 * Shared by post and comment deletion; runDelete uses selected_comment_info_delete to tell
	 * them apart.
	 */
	private void postDelete(String postId, String parentPostId)
	{
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runDelete, WSResponce.METHOD_POST);
		String param = CommonFunctions.getFeedDeleteParam(postId, parentPostId, FEED_SOURCE);
		String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostDelete), "", "", param);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.Start();
	}

	protected void postReport(final String postId)
	{
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runReport, WSResponce.METHOD_POST);
		// "1" asks to report and "0" to undo, taken from the target's current flag. Example: an
		// unflagged comment sends "1" and a flagged post sends "0"; with neither a comment nor a
		// loaded post, an empty value is sent.
		String report_post = "0";
		if (selected_comment_info != null)
			report_post = !selected_comment_info.isIS_FLAGGED() ? "1" : "0";
		else if (postCommentInfo != null)
			report_post = !postCommentInfo.isIS_FLAGGED() ? "1" : "0";
		else
			report_post = "";
		String param = CommonFunctions.getFeedReportParam(postId, report_post, FEED_SOURCE);
		String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostReport), "", "", param);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.Start();
	}

	/**
	 * reloads the post and its comments
	 */
	protected void showData()
	{
		if (feedInfo != null)
		{
			txtLikeCount.setVisibility(View.VISIBLE);
			txtCommentCount.setVisibility(View.VISIBLE);
			getCommentsData(feedInfo.getPOST_ID());
		}
	}

	/**
	 * requests the post together with its comments
	 */
	public void getCommentsData(final String postId)
	{
		swipe_container.setRefreshing(true);
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);

		WSResponce responce = new WSResponce(getContext());
		String post_data = CommonFunctions.getFeedCommentPostParam(postId, FEED_SOURCE);
		String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, getContext()), "POST_TYPE=COMMENT|POST", post_data);
		request.AddParameters("request body", requestBody);
		request.SetUploadJsonResponce(true);
		responce.AddRequest(request);
		WSResponce.currentReq = request;
		responce.showProgressDialog(false);
		responce.Start();
	}

	/**
	 * handles the post comments response
	 */
	private RunnableResponse startDrawing = new RunnableResponse()
	{
		@Override
		public void run()
		{
			swipe_container.setRefreshing(false);
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
				return;

			WSResponce.currentReq = null;

			try
			{
				if (CommonFunctions.HasValue(Response))
				{
					if (!Response.contains("ERROR_MESSAGE"))
					{
						// The parsed list replaces feedComments entirely; showComments rebuilds
						// every row from it.
						FeedCommentsParser parser = new FeedCommentsParser(Response);
						feedComments = (ArrayList<FeedCommentInfo>) parser.GetList();
						showComments();
					}
					else
					{
						String errorMessage = getMessage(getContext(), "APP_Post_deleted");
						CustomDialog dialog = new CustomDialog();
						dialog.showAlert(getContext(), "", errorMessage, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener()
						{
							@Override
							public void onPositiveButtonClick(Dialog dialog)
							{
								dialog.dismiss();
								onBackPressed();
							}
						});
					}
				}
				// Response is emptied after handling so the same reply is not processed twice by
				// this reused handler.
				Response = "";
			}
			catch (Exception e)
			{
				AndroidLog.e(TAG, "" + e.getMessage());
			}
		}
	};

	/**
	 * handles the attachment upload response
	 */
	private RunnableResponse runAttachment = new RunnableResponse()
	{
		@Override
		public void run()
		{
			String webserviceCallResult = super.performRun(getContext());
			if (webserviceCallResult.equals("21") || webserviceCallResult.equals("22"))
				return;

			if (CommonFunctions.HasValue(Response))
			{
				String documentURL = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
				if (feedAttachments == null)
					feedAttachments = new ArrayList<>();
				String extension = CommonFunctions.getFileExtension(runAttachment.object.toString());
				AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + extension);
				FeedCommentInfo commentInfo = new FeedCommentInfo();
				commentInfo.setMESSAGE(runAttachment.object.toString());
				commentInfo.setATTACHEMNT(documentURL);
				commentInfo.setATTACHMENT_TYPE(extension.toUpperCase());
				feedAttachments.add(commentInfo);
				showEditCommentAttachment();
				CommonFunctions.deleteTempFile(runAttachment.object.toString(), getContext());
			}
		}
	};

	/**
	 * Images are detected by a MIME type containing "jpeg" or "png", or, when no MIME type is
	 * known, by an extension of exactly "jpeg" or "png". Images are re-encoded at
	 * WSRequest.FileWidth and other files are sent unchanged, both as base64 with a "data:base64,"
	 * prefix.
	 */
	private void uploadAttachment(String filePath, String objectName)
	{
		try
		{
			runAttachment.object = objectName;
			WSResponce responce = new WSResponce(getContext());
			WSRequest request = new WSRequest(Constants.WSUrl + "/UploadAttachments", "", runAttachment, WSResponce.METHOD_POST);
			File file = new File(filePath);
			String extension = CommonFunctions.getFileExtension(objectName);

			String mimeType = CommonFunctions.getMimeType(objectName);
			AndroidLog.e(TAG, "mime type: " + mimeType);

			String encodeFileToBase64Binary = null;
			boolean isImage = false;
			if (CommonFunctions.HasValue(mimeType))
			{
				if (mimeType.contains("jpeg") || mimeType.contains("png"))
				{
					isImage = true;
				}
			}
			else if (CommonFunctions.HasValue(extension))
			{
				if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"))
					isImage = true;
			}

			if (isImage)
			{
				// APP_IMAGE_SIZE must be numeric. For example "800" makes the width 800, an empty
				// value falls back to 1024, and non-numeric text throws and is only logged by the
				// generic catch, so nothing is uploaded.
				String fileWidth = getMessage(getContext(), "APP_IMAGE_SIZE");
				if (CommonFunctions.HasValue(fileWidth))
					WSRequest.FileWidth = Integer.parseInt(fileWidth);
				else
					WSRequest.FileWidth = 1024;
				encodeFileToBase64Binary = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth)[0];
			}
			else
				encodeFileToBase64Binary = CommonFunctions.GetFileBase64(file);

			String param = CommonFunctions.getUploadAttachmentParam("Forum", "data:base64," + encodeFileToBase64Binary, objectName);
			request.AddParameters("request body", param);
			request.SetUploadJsonResponce(true);
			responce.AddRequest(request);
			responce.Start();
		}
		catch (OutOfMemoryError e)
		{
			AndroidLog.e(TAG, "" + e.getMessage());
			CustomDialog dialog = new CustomDialog();
			dialog.showAlert(getContext(), "", getMessage(getContext(), "App_Attachment_Limit"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener()
			{
				@Override
				public void onPositiveButtonClick(Dialog dialog)
				{
					dialog.dismiss();
				}
			});
		}
		catch (Exception e)
		{
			AndroidLog.e(TAG, "" + e.getMessage());
		}
	}

	/**
	 * Rebuilds the preview of pending attachments from scratch. Each row's remove icon carries the
	 * file name as its tag, and removeAttachment matches on that name.
	 */
	private void showEditCommentAttachment()
	{
		ll_attachments_comment_edit.removeAllViews();
		divider_comment_post.setVisibility(View.GONE);
		if (feedAttachments != null && feedAttachments.size() > 0)
		{
			for (final FeedCommentInfo f : feedAttachments)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				View view = inflater.inflate(R.layout.attachment_create_post_item, null, false);

				TextView txt_name = view.findViewById(R.id.txt_attachment_title);
				txt_name.setText(f.getMESSAGE());
				txt_name.setTag(f.getATTACHEMNT());

				ImageView img_attachment = view.findViewById(R.id.img_attachment);
				String extension = CommonFunctions.getFileExtension(f.getATTACHEMNT());
				AndroidLog.i(TAG, f.getMESSAGE() + " file extension: " + extension);
				int drawable = FileTypeIcon.getColor(extension);
				img_attachment.setImageResource(drawable);

				ImageView img_remove = view.findViewById(R.id.img_remove);
				img_remove.setTag(f.getMESSAGE());
				img_remove.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						String message = view.getTag().toString();
						removeAttachment(message);
					}
				});
				ll_attachments_comment_edit.addView(view);

			}
			divider_comment_post.setVisibility(View.VISIBLE);
			ll_attachments_comment_edit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes only the first attachment whose MESSAGE equals the name, so two uploads of the same
	 * file name need two taps.
	 */
	private void removeAttachment(String message)
	{
		if (feedAttachments != null && feedAttachments.size() > 0)
		{
			boolean isDeleted = false;
			for (int i = 0; i < feedAttachments.size(); i++)
			{
				if (feedAttachments.get(i).getMESSAGE().equals(message))
				{
					feedAttachments.remove(i);
					isDeleted = true;
					break;
				}
			}
			if (isDeleted)
				showEditCommentAttachment();
		}
	}

	/**
	 * Fills the top section from the POST entry. MESSAGE goes to wv_content in bold, and CAPTION
	 * goes to wv_content_2 when it contains HTML tags or to tv_comment2 otherwise. It also sets
	 * the author tags that the profile click handlers read, the avatar, the icon states, the
	 * follow styling and the count labels.
	 */
	private void showPostComment(final FeedCommentInfo feedCommentInfo)
	{
		if (CommonFunctions.HasValue(feedCommentInfo.getMESSAGE()))
		{
			wv_content.post(new Runnable()
			{
				@Override
				public void run()
				{
					wv_content.loadDataWithBaseURL(null, CommonFunctions.getHTMLStringBold(getContext(), feedCommentInfo.getMESSAGE()), "text/html", "utf-8", "about:blank");
				}
			});
			wv_content.setVisibility(View.VISIBLE);
		}
		else
			wv_content.setVisibility(View.GONE);

		if (CommonFunctions.HasValue(feedCommentInfo.getCAPTION()))
		{
			if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION()))
			{
				String comment = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
				wv_content_2.setVisibility(View.VISIBLE);
				wv_content_2.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The injected style keeps inline images within the web view's width.
						wv_content_2.loadDataWithBaseURL(null, "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + comment, "text/html", "utf-8", "about:blank");
					}
				});
			}
			else
			{
				tv_comment2.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tv_comment2));
				tv_comment2.setVisibility(View.VISIBLE);
			}
		}

		// CREATED_ON is parsed as yyyy-MM-dd'T'HH:mm:ss and shown relative to the current time.
		Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
		String time = CommonFunctions.getReadableDate(date, new Date());
		txtDuration.setText(time);

		if (CommonFunctions.HasValue(feedCommentInfo.getTITLE()))
		{
			txtUserDesig.setText(feedCommentInfo.getTITLE());
			txtUserDesig.setVisibility(View.VISIBLE);
		}
		else
			txtUserDesig.setVisibility(View.GONE);

		if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY()))
		{
			txtUserCompany.setText(feedCommentInfo.getCOMPANY());
			txtUserCompany.setVisibility(View.VISIBLE);
		}
		else
			txtUserCompany.setVisibility(View.GONE);

		txtUserName.setText(feedCommentInfo.getUSER_NAME());
		txtUserName.setTag(R.id.UserId, feedCommentInfo.getUSER_ID());
		if (isHigherLogic && CommonFunctions.HasValue(feedCommentInfo.getLOGIN_USER_ID()))
			txtUserName.setTag(R.id.LoginUserId, feedCommentInfo.getLOGIN_USER_ID());
		txtUserName.setTag(R.id.UserName, feedCommentInfo.getUSER_NAME());
		imgProfile.setTag(R.id.UserId, feedCommentInfo.getUSER_ID());
		if (isHigherLogic && CommonFunctions.HasValue(feedCommentInfo.getLOGIN_USER_ID()))
			imgProfile.setTag(R.id.LoginUserId, feedCommentInfo.getLOGIN_USER_ID());
		imgProfile.setTag(R.id.UserName, feedCommentInfo.getUSER_NAME());

		String picture = feedCommentInfo.getUSER_PICTURE();
		String name = null;
		if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
			name = feedCommentInfo.getUSER_NAME();
		String label = "#";
		// The avatar fallback is the first character of the trimmed name, for example "Ana Ruiz"
		// gives "A"; without a name it is "#". The same label picks the fallback colour.
		if (CommonFunctions.HasValue(name))
			label = name.trim().substring(0, 1);
		TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(label, MemberInitialColor.getColor(label));
		if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png"))
		{
			// A non-numeric USER_ID leaves id at -1 and the picture is still cropped round. Only
			// an id of exactly 0 loads the picture without circleCrop.
			int id = -1;
			try
			{
				if (CommonFunctions.HasValue(feedCommentInfo.getUSER_ID()))
					id = Integer.parseInt(feedCommentInfo.getUSER_ID());
			}
			catch (Exception e)
			{
			}
			if (id == 0)
				this.imageLoader.load(picture).placeholder(drawable).error(drawable).into(imgProfile);
			else
				this.imageLoader.load(picture).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
		}
		else
			imgProfile.setImageDrawable(drawable);

		if (feedCommentInfo.isIS_LIKED())
			imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, MainFragment.brandcolor));
		else
			imgLike.setImageResource(R.drawable.ic_like_forum);

		if (feedCommentInfo.isIS_BOOKMARKED())
			imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());
		else
			imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);

		if (feedCommentInfo.isIS_PUBLIC() || FROM_EVENT || isYM)
		{
			card_participants.setVisibility(View.GONE);
		}
		else
		{
			card_participants.setVisibility(View.VISIBLE);
			ll_participants_follow.setVisibility(View.VISIBLE);
		}

		if (feedCommentInfo.isIS_FOLLOWED())
		{
			btn_follow.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
			btn_follow.setTextColor(getResources().getColor(R.color.label_color));
			btn_follow.setText(getMessage(getContext(), "APP_UnFollow"));
			btn_follow.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));
			btn_follow.setStrokeWidth(CommonFunctions.convertDpToPixel(1, getContext()));
			btn_follow.setIcon(null);
		}
		else
		{
			btn_follow.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
			btn_follow.setTextColor(MainFragment.brandcolor);
			btn_follow.setText(getMessage(getContext(), "APP_Follow"));
			btn_follow.setStrokeColor(ColorStateList.valueOf(MainFragment.brandcolor));
			btn_follow.setStrokeWidth(CommonFunctions.convertDpToPixel(1, getContext()));
			btn_follow.setIcon(GetDrawable(R.drawable.ic_plus_button, MainFragment.brandcolor));
		}

		// Example: 0 likes gives "0 " plus APP_Like, 1 gives "1 " plus APP_Like, and 5 gives "5 "
		// plus APP_Likes. Comment counts follow the same rule, with reply wording in isHigherLogic
		// mode.
		String likeText = "0 " + getMessage(getContext(), "APP_Like");
		if (feedCommentInfo.getTOTAL_LIKES() == 1)
			likeText = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
		else if (feedCommentInfo.getTOTAL_LIKES() > 1)
			likeText = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
		txtLikeCount.setText(likeText);

		txtLike.setText(getMessage(getContext(), "APP_Like"));

		txt_total_participants.setText(Integer.toString(feedCommentInfo.getTOTAL_MEMBERS()));
		txt_total_participants.setVisibility(View.VISIBLE);
		String commentText = "0 " + (isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment"));
		if (feedCommentInfo.getTOTAL_COMMENTS() == 1)
			commentText = feedCommentInfo.getTOTAL_COMMENTS() + " " + (isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment"));
		else if (feedCommentInfo.getTOTAL_COMMENTS() > 1)
			commentText = feedCommentInfo.getTOTAL_COMMENTS() + " " + (isHigherLogic ? getMessage(getContext(), "APP_Replies") : getMessage(getContext(), "APP_Comments"));
		txtCommentCount.setText(commentText);
		String comment = isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment");
		txtComment.setText(comment);

		// Old attachment views are removed only when new ones are about to be added. If the post
		// has no attachments, the container keeps whatever it already shows.
		if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID()))
		{
			ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
			if (attachments != null && attachments.size() > 0)
			{
				if (llAttachments.getChildCount() > 0)
					llAttachments.removeAllViews();
				llAttachments.setVisibility(View.VISIBLE);
				addAttachment(llAttachments, attachments);
			}
		}

		if (CommonFunctions.HasValue(feedCommentInfo.getATTACHEMNT()))
		{
			imgContent.setVisibility(View.VISIBLE);
			if (CommonFunctions.HasValue(feedCommentInfo.getATTACHMENT_SIZE()))
			{
				// ATTACHMENT_SIZE is "width|height", for example "1200|800". The view height is
				// set from that ratio and the screen width minus 20 before loading, so the space
				// is reserved before the image arrives.
				String[] split = feedCommentInfo.getATTACHMENT_SIZE().split("\\|");
				int w = Integer.parseInt(split[0]);
				int h = Integer.parseInt(split[1]);
				ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
				params.height = CommonFunctions.calculateImageHeight(w, h, CommonFunctions.getScreenWidth(((HomeScreen) getContext())) - 20);
				imgContent.setLayoutParams(params);
			}
			this.imageLoader.load(feedCommentInfo.getATTACHEMNT()).apply(CommonFunctions.getGlideRequestOptions(getContext())).listener(new RequestListener<Drawable>()
			{
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
				{
					// Returning false lets Glide apply its own failure handling from the request
					// options.
					return false;
				}

				// Returning true stops Glide from setting the drawable itself, so this code places
				// the bitmap. With a known size the image is scaled to full screen width and
				// stretched with FIT_XY. Without one, a landscape image gets 200dp of height and a
				// portrait or square image gets 400dp, fitted to center.
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
				{
					ImageView view = ((DrawableImageViewTarget) target).getView();
					Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
					if (CommonFunctions.HasValue(feedCommentInfo.getATTACHMENT_SIZE()))
					{
						view.setImageBitmap(CommonFunctions.fullWidthImage(bitmap, CommonFunctions.getScreenWidth(((HomeScreen) getContext()))));
						view.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else
					{
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
						if (w > h)
							params.height = CommonFunctions.convertDpToPixel(200F, getContext());
						else
							params.height = CommonFunctions.convertDpToPixel(400F, getContext());
						view.setLayoutParams(params);
						view.setImageBitmap(bitmap);
						view.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					return true;
				}
			}).into(imgContent);

		}
		else
			imgContent.setVisibility(View.GONE);
	}

	/**
	 * Runs only for a non-empty reply. Each entry is sorted by POST_TYPE: POST becomes
	 * postCommentInfo, ATTACHMENT goes into the map under its parent, and everything else becomes
	 * a comment row. If a reply has no POST entry, the previous postCommentInfo stays.
	 */
	private void showComments()
	{
		if (feedComments != null && feedComments.size() > 0)
		{
			llCommentContent.removeAllViews();
			if (feedComments.size() == 1)
				feedComments.get(0).getPOST_TYPE().equalsIgnoreCase("POST");

			if (feedCommentsParents == null)
				feedCommentsParents = new ArrayList<>();
			else
				feedCommentsParents.clear();

			mapAttachmentComments.clear();
			for (int i = 0; i < feedComments.size(); i++)
			{
				FeedCommentInfo info = feedComments.get(i);
				if (info.getPOST_TYPE().equalsIgnoreCase("POST"))
					postCommentInfo = info;
				else if (info.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT"))
				{
					ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(info.getPARENT_POST_ID());
					if (attachments == null)
						attachments = new ArrayList<>();
					attachments.add(info);
					mapAttachmentComments.put(info.getPARENT_POST_ID(), attachments);
				}
				else
					feedCommentsParents.add(info);
			}

			if (postCommentInfo != null)
			{
				showPostComment(postCommentInfo);
				showHideMoreOption();
			}

			// Every row except the last gets a bottom divider; with three comments, only the first
			// two show one.
			for (int i = 0; i < feedCommentsParents.size(); i++)
				addCommentView(feedCommentsParents.get(i), i != feedCommentsParents.size() - 1);
		}
	}

	/**
	 * Inflates one comment row and appends it to llCommentContent. Text with HTML tags goes to a
	 * transparent web view; plain text goes to an HtmlTextView. Outside isHigherLogic mode, a long
	 * press on the text sets selected_comment_info and opens the same bottom sheet as the post
	 * menu, limited to the comment's author or reporter options.
	 */
	private void addCommentView(final FeedCommentInfo feedCommentInfo, boolean isDivider)
	{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(R.layout.item_comment_feed, null, false);

		ImageView imgUser = view.findViewById(R.id.img_profile);
		if (isDivider)
			view.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
		else
			view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
		LinearLayout llCommentMain = view.findViewById(R.id.llCommentMain);
		String mainPostId = feedCommentInfo.getMAIN_POST_ID();
		String parentPostId = feedCommentInfo.getPARENT_POST_ID();
		mainPostId.equalsIgnoreCase(parentPostId);
		String picture = feedCommentInfo.getUSER_PICTURE();
		String name = null;
		if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
			name = feedCommentInfo.getUSER_NAME();
		String label = "#";
		if (CommonFunctions.HasValue(name))
			label = name.trim().substring(0, 1);
		TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig().buildRound(label, MemberInitialColor.getColor(label));
		if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png"))
		{
			int id = -1;
			try
			{
				if (CommonFunctions.HasValue(feedCommentInfo.getUSER_ID()))
					id = Integer.parseInt(feedCommentInfo.getUSER_ID());
			}
			catch (Exception e)
			{
			}
			if (id == 0)
				this.imageLoader.load(picture).placeholder(drawable).error(drawable).into(imgUser);
			else
				this.imageLoader.load(picture).placeholder(drawable).error(drawable).circleCrop().into(imgUser);
		}
		else
			imgComment.setImageDrawable(drawable);

		TextView txtUsername = view.findViewById(R.id.txt_feed_user);
		txtUsername.setTag("donotchangefont");
		txtUsername.setText(feedCommentInfo.getUSER_NAME());

		TextView txt_like_count = view.findViewById(R.id.txt_like_count);
		txt_like_count.setTag("donotchangefont");
		// Both branches produce the number followed by a space, so one and more than one look
		// alike, and zero leaves the text empty.
		String likeText = "";
		if (feedCommentInfo.getTOTAL_LIKES() == 1)
			likeText = feedCommentInfo.getTOTAL_LIKES() + " ";
		else if (feedCommentInfo.getTOTAL_LIKES() > 1)
			likeText = feedCommentInfo.getTOTAL_LIKES() + " ";
		txt_like_count.setText(likeText);

		TextView txt_comment_count = view.findViewById(R.id.txt_comment_count);
		txt_comment_count.setTag("donotchangefont");
		String commentText = "";
		if (feedCommentInfo.getTOTAL_COMMENTS() == 1)
			commentText = feedCommentInfo.getTOTAL_COMMENTS() + " ";
		else if (feedCommentInfo.getTOTAL_COMMENTS() > 1)
			commentText = feedCommentInfo.getTOTAL_COMMENTS() + " ";
		txt_comment_count.setText(commentText);

		if (CommonFunctions.HasValue(feedCommentInfo.getCAPTION()))
		{
			if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION()))
			{
				WebView wvComment = view.findViewById(R.id.wv_comment);
				wvComment.setBackgroundColor(Color.TRANSPARENT);
				wvComment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
				wvComment.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION()), "text/html", "utf-8", "about:blank");
				wvComment.setVisibility(View.VISIBLE);

				if (!isHigherLogic)
				{
					wvComment.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View view)
						{
							// Storing the comment here is what makes actionItemClickListener act
							// on it rather than on the post; onDismiss clears it again.
							selected_comment_info = feedCommentInfo;
							ActionBottomDialogFragment actionBottomDialog;
							if (selected_comment_info.getUSER_ID().equals(GetUserID()))
							{
								actionBottomDialog = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
							}
							else
							{
								String msg = getMessage(getContext(), "APP_Report");
								if (selected_comment_info != null && selected_comment_info.isIS_FLAGGED())
									msg = getMessage(getContext(), "APP_Undo_Report");
								actionBottomDialog = new ActionBottomDialogFragment().newInstance(msg, actionItemClickListener);
							}
							actionBottomDialog.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
							return true;
						}
					});
				}
			}
			else
			{
				HtmlTextView tvComment = view.findViewById(R.id.tv_comment);
				tvComment.setTag("donotchangefont");
				tvComment.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tvComment));
				tvComment.setVisibility(View.VISIBLE);

				if (!isHigherLogic)
				{
					tvComment.setOnLongClickListener(new View.OnLongClickListener()
					{
						@Override
						public boolean onLongClick(View view)
						{
							selected_comment_info = feedCommentInfo;
							ActionBottomDialogFragment actionBottomDialog;
							if (selected_comment_info.getUSER_ID().equals(GetUserID()))
							{
								actionBottomDialog = new ActionBottomDialogFragment().newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"), actionItemClickListener);
							}
							else
							{
								String msg = getMessage(getContext(), "APP_Report");
								if (selected_comment_info != null && selected_comment_info.isIS_FLAGGED())
									msg = getMessage(getContext(), "APP_Undo_Report");
								actionBottomDialog = new ActionBottomDialogFragment().newInstance(msg, actionItemClickListener);
							}
							actionBottomDialog.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
							return true;
						}
					});
				}
			}
		}

		LinearLayout llComment = view.findViewById(R.id.ll_comment);
		// YM comments cannot be opened for replies. Other rows open the comment-detail fragment
		// for the comment found by its POST_ID tag, or start login when no user is signed in.
		if (isYM)
			llComment.setVisibility(View.GONE);
		else
		{
			llComment.setTag(feedCommentInfo.getPOST_ID());
			llComment.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					String postId = view.getTag().toString();
					FeedCommentInfo commentInfo = getCommentInfo(postId);

					String title = getMessage(getContext(), "APP_Comment_Detail");
					if (CommonFunctions.HasValue(GetUserID()))
					{
						ShowDetailView(ClientMappingProxyClass.getFeedCommentDetailFragment().newInstance(feedInfo.getPOST_ID(), commentInfo, title, FROM_EVENT, FEED_SOURCE), title, true);
					}
					else
						startLoginActivityForResult();
				}
			});

		}

		TextView txtDesig = view.findViewById(R.id.txt_user_desig);
		txtDesig.setTag("donotchangefont");
		if (CommonFunctions.HasValue(feedCommentInfo.getTITLE()))
		{
			txtDesig.setText(feedCommentInfo.getTITLE());
			txtDesig.setVisibility(View.VISIBLE);
		}
		else
			txtDesig.setVisibility(View.GONE);

		TextView txtCompany = view.findViewById(R.id.txt_user_company);
		txtCompany.setTag("donotchangefont");
		if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY()))
		{
			txtCompany.setText(feedCommentInfo.getCOMPANY());
			txtCompany.setVisibility(View.VISIBLE);
		}
		else
			txtCompany.setVisibility(View.GONE);

		TextView txt_duration = view.findViewById(R.id.tv_comment_time);
		txt_duration.setTag("donotchangefont");
		Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
		String time = CommonFunctions.getReadableDate(date, new Date());
		txt_duration.setText(time);

		final LinearLayout ll_like = view.findViewById(R.id.ll_like);
		ll_like.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Comment likes pass the comment's PARENT_POST_ID and own source to postLike;
				// runLike leaves local state alone for them and relies on the reload.
				if (feedCommentInfo.isIS_LIKED())
					postLike("0", feedCommentInfo.getPOST_ID(), "", feedCommentInfo.getPARENT_POST_ID(), feedCommentInfo.getLIKE_ID(), feedCommentInfo.getSOURCE());
				else
					postLike("1", feedCommentInfo.getPOST_ID(), "", feedCommentInfo.getPARENT_POST_ID(), feedCommentInfo.getLIKE_ID(), feedCommentInfo.getSOURCE());
			}
		});

		ImageView imgLike = view.findViewById(R.id.img_like);
		if (feedCommentInfo.isIS_LIKED())
			imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, MainFragment.brandcolor));
		else
			imgLike.setImageResource(R.drawable.ic_like_forum);

		// Comment attachments are shown inside a new wrapping FlexboxLayout added to the row's
		// ll_attachments container; the row's own title and item list views are hidden.
		if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID()))
		{
			ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
			if (attachments != null && attachments.size() > 0)
			{
				view.findViewById(R.id.txt_attachment_title).setVisibility(View.GONE);
				view.findViewById(R.id.ll_attachments_items).setVisibility(View.GONE);

				LinearLayout llAttachments = view.findViewById(R.id.ll_attachments);
				llAttachments.setVisibility(View.VISIBLE);

				FlexboxLayout ll_attachments = new FlexboxLayout(getContext());
				ll_attachments.setFlexWrap(FlexWrap.WRAP);
				llAttachments.addView(ll_attachments);
				addAttachment(ll_attachments, attachments);
			}
		}
		llCommentContent.addView(view);
	}

	/**
	 * Expects a bitmap resource, since the drawable is cast to BitmapDrawable. The bitmap is
	 * scaled to its width minus 4dp and tinted with SRC_IN, so the colour replaces the icon's
	 * colour while its shape is kept.
	 */
	private void setImgActions(ImageView img, int res, int color)
	{
		Bitmap icon = ((BitmapDrawable) getResources().getDrawable(res)).getBitmap();
		int parentWidth = icon.getWidth() - CommonFunctions.convertDpToPixel(4, getContext());
		icon = CommonFunctions.fullWidthImage(icon, parentWidth);
		Drawable d = new BitmapDrawable(getResources(), icon);
		d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		img.setImageDrawable(d.mutate());

	}

	/**
	 * Entries without an ATTACHEMNT URL are skipped. The icon comes from the extension of the file
	 * name in MESSAGE, and the URL is kept as the icon's tag so a tap downloads or opens that
	 * file.
	 */
	private void addAttachment(ViewGroup ll_attachments, ArrayList<FeedCommentInfo> attachments)
	{
		for (FeedCommentInfo f : attachments)
		{
			if (CommonFunctions.HasValue(f.getATTACHEMNT()))
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				View view = inflater.inflate(R.layout.attachment_forum_item, null, false);

				ImageView img_attachment = view.findViewById(R.id.img_attachment);
				String extension = "";
				if (CommonFunctions.HasValue(f.getMESSAGE()))
					extension = CommonFunctions.getFileExtension(f.getMESSAGE());
				AndroidLog.i(TAG, f.getMESSAGE() + " file extension: " + extension);
				int drawable = FileTypeIcon.getColor(extension);
				img_attachment.setImageResource(drawable);
				img_attachment.setTag(f.getATTACHEMNT());
				img_attachment.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						String url = view.getTag().toString();
						performDownloadAttachment(url);
					}
				});

				ll_attachments.addView(view);

			}
		}
	}

	/**
	 * The file is cached internally under the name taken from its URL, so a second tap opens the
	 * local copy without a download. Otherwise the URL is remembered and a DownloadTask fetches
	 * it, with onCompleted opening the result.
	 */
	private void performDownloadAttachment(String url)
	{
		File file = CommonFunctions.getInternalFilePath(CommonFunctions.getFileName(url), getContext());
		if (file.exists())
			openFile(file, url);
		else
		{
			if (!CommonFunctions.checkNetworkRechability(getContext()))
			{
				String msg = getMessage(getContext(), "internetUnavailable");
				ShowAlert(msg);
			}
			else
			{
				selected_attachment_url = url;
				DownloadTask downloadTask = new DownloadTask(getContext(), file, 0);
				downloadTask.SetListner(FeedDetailFragment.this);
				downloadTask.execute(url);
			}
		}
	}

	/**
	 * An active view gets the brand colour and is enabled; an inactive one gets the disabled
	 * colour and cannot be clicked. Both get 5dp rounded corners, with setBackgroundDrawable used
	 * below Jelly Bean.
	 */
	private void SetBackground(boolean blnActive, View v)
	{
		GradientDrawable drw = new GradientDrawable();
		if (blnActive)
			drw.setColor(MainFragment.brandcolor);
		else
			drw.setColor(getColor(R.color.btn_disable));
		drw.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			v.setBackground(drw);
		else
			v.setBackgroundDrawable(drw);
		v.setEnabled(blnActive);  // enable or disable click
	}

	/**
	 * Applies the feed list background colour with 5dp corners, using the same API-level switch as
	 * SetBackground.
	 */
	private void SetBackgroundRounded(View v)
	{
		GradientDrawable drw = new GradientDrawable();
		drw.setColor(getResources().getColor(R.color.feed_list_bg));
		drw.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			v.setBackground(drw);
		else
			v.setBackgroundDrawable(drw);
	}

	/**
	 * Linear, case-insensitive search by POST_ID over the last loaded list; it returns null when
	 * nothing matches or nothing is loaded.
	 */
	private FeedCommentInfo getCommentInfo(String postId)
	{
		if (feedComments != null)
		{
			for (int i = 0; i < feedComments.size(); i++)
			{
				if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postId))
					return feedComments.get(i);
			}
		}
		return null;
	}

	/**
	 * Walks up the reply chain until it reaches the comment whose parent is the main post.
	 * Example: C3's parent is C2, C2's parent is C1, and C1's parent equals MAIN_POST_ID, so
	 * asking for C3 returns C1. The postId must exist in feedComments; a missing parent gives
	 * null.
	 */
	private FeedCommentInfo getMainParentInfo(String postId)
	{
		if (feedComments != null)
		{
			FeedCommentInfo currentComment = getCommentInfo(postId);
			for (int i = 0; i < feedComments.size(); i++)
			{
				if (currentComment.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID()))
				{
					if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID()))
						return feedComments.get(i);
					else
						return getMainParentInfo(feedComments.get(i).getPOST_ID());
				}
			}
		}
		return null;
	}

	/**
	 * A non-empty draft shows the discard alert and consumes the back press. Otherwise the loaded
	 * post's counts and flags are copied into the list object, ConnectFeedFragment first, so the
	 * list shows current values after returning.
	 */
	@Override
	public boolean performBack()
	{
		if (etComment.getText().toString().trim().length() > 0)
		{
			showAlert();
			return true;
		}
		else
		{
			if (postCommentInfo != null)
			{
				if (ConnectFeedFragment.selectedFeedInfo != null)
				{
					updateConnectFeedObj();
				}
				else if (FeedViewBinder.selectedFeedInfo != null)
				{
					updateFeedBinderObj();
				}
			}
		}
		return super.performBack();
	}

	/**
	 * Copies likes, comments, liked, bookmarked, message and caption. The attachment is copied, or
	 * cleared when empty, only for event posts.
	 */
	private void updateConnectFeedObj()
	{
		ConnectFeedFragment.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
		ConnectFeedFragment.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
		ConnectFeedFragment.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
		ConnectFeedFragment.selectedFeedInfo.setIS_BOOKMARKED(postCommentInfo.isIS_BOOKMARKED());
		ConnectFeedFragment.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
		if (FROM_EVENT)
		{
			if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT()))
				ConnectFeedFragment.selectedFeedInfo.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
			else
				ConnectFeedFragment.selectedFeedInfo.setATTACHEMNT(null);
		}
		ConnectFeedFragment.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
		ConnectFeedFragment.selectedFeedInfo.setCAPTION(postCommentInfo.getCAPTION());
	}

	private void updateFeedBinderObj()
	{
		FeedViewBinder.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
		FeedViewBinder.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
		FeedViewBinder.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
		FeedViewBinder.selectedFeedInfo.setIS_BOOKMARKED(postCommentInfo.isIS_BOOKMARKED());
		FeedViewBinder.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
		if (FROM_EVENT)
		{
			if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT()))
				FeedViewBinder.selectedFeedInfo.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
			else
				FeedViewBinder.selectedFeedInfo.setATTACHEMNT(null);
		}
		FeedViewBinder.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
		FeedViewBinder.selectedFeedInfo.setCAPTION(postCommentInfo.getCAPTION());
	}

	@Override
	public void onShowKeyboard(int keyboardHeight)
	{
		AndroidLog.e(TAG, "-------onShowKeyboard-----");
	}

	@Override
	public void onHideKeyboard()
	{
		AndroidLog.e(TAG, "-------onHideKeyboard-----");
	}

	/**
	 * After a sign-out while this screen is open, the Group tab pops to its root and any other tab
	 * pops one screen, since the detail view needs a signed-in user.
	 */
	@Override
	public void PerformLoginLogout()
	{
		String userId = GetUserID();
		if (!CommonFunctions.HasValue(userId) && getHomeInstance().mTabStacker != null)
		{
			if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group"))
				getHomeInstance().mTabStacker.popToTop(true);
			else
				getHomeInstance().mTabStacker.pop(1, true);
		}
	}

	/**
	 * When the user comes back from a screen pushed on top, such as a profile or a comment detail,
	 * the header and analytics are restored and the post is refetched in case it changed there.
	 */
	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason reason)
	{
		super.onTabFragmentPresented(reason);
		if (reason == TabStacker.PresentReason.BACK)
		{
			AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
			setHeader(Header);
			updateAnalytics();
			getCommentsData(feedInfo.getPOST_ID());
		}
	}

	/**
	 * Because && binds tighter than ||, the first else-if matches any request code other than
	 * image or camera, and also image or camera results that were not OK. Only a successful
	 * gallery or camera result reaches the final else branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == Constants.Login || requestCode == Constants.Logout)
		{
			super.onActivityResult(requestCode, resultCode, data);
			PerformLoginLogout();
		}
		else if (requestCode != Constants.RESULT_LOAD_IMAGE && requestCode != Constants.CAMERA_REQUEST || resultCode != Activity.RESULT_OK)
		{
			// The picked file is copied into the app's external Pictures folder, turned into a
			// FileProvider URI on Android N and later (a file URI before), resolved to a path and
			// uploaded under its original name. Failures are swallowed silently.
			if (requestCode == Constants.FILE_REQUEST && resultCode == Activity.RESULT_OK)
			{
				try
				{
					Uri uri = data.getData();

					String fileName = CommonFunctions.getFileName(uri, getContext());
					File pickedFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);

					CommonFunctions.copyToTempFile(uri, pickedFile, getContext());

					Uri fileUri = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
						fileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", pickedFile);
					else
						fileUri = Uri.fromFile(pickedFile);
					String filePath = CommonFunctions.getFilePath(fileUri, getContext());
					uploadAttachment(filePath, fileName);
				}
				catch (Exception e)
				{
				}
			}
			else if (requestCode == 101 || requestCode == 102)
			{
				if (resultCode == Activity.RESULT_OK)
				{
					// After a comment edit (102) the selection is dropped. Both edit codes then
					// log analytics and reload so the edited text appears.
					if (requestCode == 102)
					{
						if (selected_comment_info != null)
							selected_comment_info = null;
					}
					updateAnalytics();
					showData();
				}
			}
			else if (requestCode == Constants.REQ_HL_TOKEN)
			{
				if (resultCode == Activity.RESULT_OK)
				{
					// The request stored in WSResponce.currentReq before the token step is sent
					// again as it was, with its original response handler.
					if (WSResponce.currentReq != null)
					{
						WSResponce responce = new WSResponce(getContext());
						responce.AddRequest(WSResponce.currentReq);
						responce.Start();
					}
				}
			}
		}
		else
		{
			// A camera result, or a gallery result without data, reads the file already written at
			// outputFileUri. A gallery pick is decoded, written to outputFileUri and given the
			// source's EXIF data. Either way the upload is named after outputFileUri, and only a
			// non-empty path is uploaded.
			String filePath = "";
			if (requestCode != Constants.RESULT_LOAD_IMAGE || data == null)
			{
				outputFileUri.getPath();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					filePath = FileProvider.getFileForUri(getContext(), getContext().getPackageName() + ".provider", outputFileUri).getAbsolutePath();
				else
					filePath = outputFileUri.getPath();
			}
			else
			{
				Uri photoUri = data.getData();
				try
				{
					Bitmap selectedBitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), photoUri);
					CommonFunctions.getImageUri(selectedBitmap, outputFileUri, getContext());
					AndroidLog.d(TAG, CommonFunctions.getFilePath(outputFileUri, getContext()));
					filePath = CommonFunctions.getFilePath(outputFileUri, getContext());
					CommonFunctions.saveExifdata(photoUri, filePath, getContext());
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (CommonFunctions.HasValue(filePath))
				uploadAttachment(filePath, CommonFunctions.getFileName(outputFileUri, getContext()));
		}
	}

	/**
	 * The downloaded file is opened with the URL remembered in performDownloadAttachment.
	 */
	@Override
	public void onCompleted(File downloadedFile)
	{
		openFile(downloadedFile, selected_attachment_url);
	}

	/**
	 * Pull-to-refresh reloads the same post; startDrawing stops the indicator when the reply
	 * arrives.
	 */
	@Override
	public void onRefresh()
	{
		getCommentsData(feedInfo.getPOST_ID());
	}

	/**
	 * CompoundButton.setChecked does nothing when the state is unchanged, so calling it with the
	 * value just received does not trigger this listener again. The flag and the checkbox icon
	 * then follow the new state.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView.getId() == R.id.checkbox_anonymousPost)
		{
			buttonView.setChecked(isChecked);
			isAnonymousPostEnabled = isChecked;
			setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
		}
	}

	@Override
	public void onResume()
	{
		// The header search icon is hidden again on every resume, since other screens may have
		// shown it.
		super.onResume();
		getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
	}

	/**
	 * Event posts are recorded as EVENT/CONNECT with the event code and Constants.selected_source.
	 * Forum posts are recorded as FORUM/FORUM DETAILS, with source "FORUM" on the Group tab and
	 * "NOTIFICATION" on any other tab. Each call inserts one CLICK row with the post id, message
	 * and a GMT timestamp, then closes the database.
	 */
	@Override
	public void updateAnalytics()
	{
		String message = "";
		if (feedInfo != null && CommonFunctions.HasValue(feedInfo.getMESSAGE()))
			message = feedInfo.getMESSAGE();
		String type = "", screenDesc = "", eventCode = "", feed_source = "";
		if (FROM_EVENT)
		{
			type = "EVENT";
			screenDesc = "CONNECT";
			eventCode = GetEventCode();
			feed_source = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "";
		}
		else
		{
			type = "FORUM";
			screenDesc = "FORUM DETAILS";
			if (getHomeInstance().mTabStacker != null)
				feed_source = getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") ? "FORUM" : "NOTIFICATION";
		}
		AnalyticsDB db = new AnalyticsDB(getContext());
		db.InsertAnalytics(type, screenDesc, eventCode, "", "CLICK", feedInfo.getPOST_ID(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", feed_source, "", message, "FEED DETAIL");
		db.close();
	}
}
