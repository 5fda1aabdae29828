/*
 * Base fragment for the app's screens. It drives a list pane and a detail pane held as static
 * views on HomeScreen, working with the fragment back stack and the two TabStackers (mTabStacker
 * for the list side, mTabStacker_Detail for tablet side-by-side detail). It also sets header text,
 * theme colours and ads, keeps per-class instance state, and builds dialogs and share intents.
 * Permission and activity results are routed to hook methods or to the current detail fragment.
 * Much of the shared state is static (brandcolor, Constants.HomeInstance,
 * HomeScreen.LLTabList/LLTabDetail), so the fragment that most recently ran ResetTheme decides the
 * colours the others read.
 */
package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ElneZa.MemberSuite.AppAdvertisement;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.ConnectListFragment;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.GroupFeedFragment;
import com.ElneZa.MemberSuite.Connect.GroupListFragment;
import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLConnectOptions;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLMessageListFragment;
import com.ElneZa.MemberSuite.Connect.HLRequestListFragment;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.MessageListFragment;
import com.ElneZa.MemberSuite.Connect.MessageTabFragment;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Connect.RequestTabFragment;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.Databases.ResourceMessagesDB;
import com.ElneZa.MemberSuite.Directory.NewMemDirectory;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventMoreActivity;
import com.ElneZa.MemberSuite.Events.EventSpeakerDetail;
import com.ElneZa.MemberSuite.Events.EventTrackActivity;
import com.ElneZa.MemberSuite.Events.FeedListFragment;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.RequestListFragment;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.GameZone.PhotoItem;
import com.ElneZa.MemberSuite.GameZone.PhotoView;
import com.ElneZa.MemberSuite.GameZone.Question;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.Locator;
import com.ElneZa.MemberSuite.LocatorModule.LocatorActivity;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.News.LocalNewsDetail;
import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.Podcast.PodcastPlayerFragment;
import com.ElneZa.MemberSuite.QRCodeReader.CaptureActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary2.ResourceLibFragment2;
import com.ElneZa.MemberSuite.SlidingTabControl.SlidingTabLayout;
import com.ElneZa.MemberSuite.SplashActivity;
import com.ElneZa.MemberSuite.TabStacker.AnimationSet;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity;
import com.ElneZa.MemberSuite.VisionBarcodeReader.ScanBarcodeActivity_16;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.bean.ResourceMessages;
import com.ElneZa.MemberSuite.bean.Twitter;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base fragment shared by the app's screens: header, list/detail navigation,
 * dialogs, sharing and permission handling.
 */
public abstract class MainFragment extends DialogFragment implements TabStacker.TabStackInterface
{
	/**
	 * Public module-key strings. None of them is read anywhere in this class.
	 */
	public static final String BOARD_MEMBERS = "BORAD_MEMBERS";
	public static final String CHAPTER_MEMBERS = "CHAPTER_MEMBERS";
	public static final String COMPANY_ROSTER_MODULE = "COMPANY_ROSTER";
	public static final String EVENT_CONNECT_MODULE = "EVENT_CONNECT";
	public static final String GROUP_MEMBER_USER_MODULE = "GROUP_MEMBER";
	public static final String HIGHER_LOGIC_LIBRARY = "HIGHER_LOGIC_LIBRARY";
	public static final String HIGHER_LOGIC_MODULE = "HIGHER_LOGIC_MODULE";
	public static final String LEFT_CONNECT_MODULE = "LEFT_CONNECT";
	public static final String LOGGED_IN_USER_MODULE = "LOGGED_IN_USER";
	public static final String NEWS_MODULE = "NEWS_MODULE";
	public static final String NEW_DIRECTORY_MODULE = "MEMBER_LOCATOR";
	public static final String OLD_DIRECTORY_MODULE = "DIRECTORY";
	public static final String STAFF_MEMBERS = "STAFF_MEMBERS";

    /**
     * Tint for icons. ResetTheme sets it to the brand colour, or to Constants.EventImagecolor for
     * EventMoreActivity and DashboardPageFragment while an event code is set.
     */
    public int ImageColor;
    /**
     * Static, so one value is shared by every fragment instance.
     */
    public static String trackViewName = "";
    /**
     * Search and LastID are saved and restored under class-suffixed bundle keys. On phones, a
     * non-empty LastID stops the Connect list classes from counting in isConnectModule.
     */
    public String Search = "", LastID = "";
    /**
     * -1 is the value before any restore. A restore from a bundle that lacks the key yields 0,
     * because Bundle.getInt defaults to 0.
     */
    public int lastid = -1;
    /**
     * ShowDetailView sets this to true exactly when the detail it just pushed is an
     * EventSpeakerDetail, and to false for any other detail.
     */
    public boolean isScrollForSessionSpeakerHandled;
    public boolean isMemberRestrictedModule = false;
    public boolean isLoginRestrictedModule = false;
	/**
	 * Captured in onCreateView only while still 0. A fragment created with an empty back stack
	 * keeps retrying until it sees a non-zero count.
	 */
	public int CurrentStackIndex = 0;
    /**
     * performBack sets this to true before it re-shows the list, and onViewCreated resets it to
     * false, so it is true only between a back-driven list restore and the next view creation.
     */
    public boolean fromBack= false;
	/**
	 * Looked up from the activity in onViewCreated. Both are null-checked in changeHomeIconColor
	 * because the host layout may lack them.
	 */
	protected ImageView imgMenu;
	protected ImageView imgShare;

	protected boolean isEventInfoModule = false;
    /**
     * The view captured in onViewCreated. getView falls back to it once the framework view
     * reference is gone, which lets onDestroy still walk the hierarchy.
     */
    private View MainView;
    /**
     * Holds a number only while a CALL_PHONE request is pending. call() clears it first and sets
     * it just before asking for permission, and the telephone branch of onRequestPermissionsResult
     * replays it.
     */
    private String PhoneNumber = "";
	/**
	 * Evaluated during construction, before onAttach has set c, so the lookup runs with whatever
	 * getContext returns at that moment.
	 */
	protected String ProcessMessage = getMessage(getContext(), "APP_Loading_dots");

	/**
	 * When true, onResume asks BaseActivity to rescale fonts across this fragment's view tree.
	 */
	protected boolean ChangeFontSize = true;
	protected boolean rotate = true;
	protected boolean showHelp = true;
	/**
	 * Gate checked by setHeader(String). ShowDetailView clears it on a tablet side-by-side detail
	 * so that detail cannot overwrite the activity title.
	 */
	public boolean setHeader = true;
	/**
	 * The initial true is replaced in onCreate by CommonFunctions.isTablet.
	 */
	protected boolean isTablet = true;
	/**
	 * Side-by-side list/detail layout, applied only when isTablet is also true.
	 * onConfigurationChanged forces it off for dashboard and Connect feed screens.
	 */
	protected boolean is5050View = false;
	protected boolean isAnalyticSend = false;
	/**
	 * SubCode travels into analytics, ad lookups, URL placeholder substitution and LoadWebview
	 * extras. Module and SubModule go to ad lookups.
	 */
	public String SubCode = "";
	public String SubModule = "";
	public String Module = "";
	/**
	 * Read only in onCreate, so it must be set before the fragment is created to change the dialog
	 * style.
	 */
	protected boolean ShowAsDialog = false;

	/**
	 * Built in onCreate with weight 0.5, 1 dp side margins and a 12 dp bottom margin.
	 * ShowDetailView applies it to the side-by-side detail container.
	 */
	protected LinearLayout.LayoutParams Titleparam;
	public int labelColor;
	/**
	 * Created fresh by each ShareFB call. onActivityResult forwards results to it only after it
	 * exists, which is how the Facebook login and share callbacks receive results.
	 */
	CallbackManager callbackManager;
	/**
	 * Static flag read when the detail pane finishes sliding out. While it is true, the menu
	 * button is not restored in the currentPos == -1 case.
	 */
	public static boolean insaved = false;
	/**
	 * Request codes for requestPermissions. RC_HANDLE_LOCATION_PERM_FRAG is not in
	 * onRequestPermissionsResult's list, so its results go to super.
	 */
	public static final int RC_HANDLE_CAMERA_PERM = 2;
	public static final int RC_HANDLE_STORAGE_PERM = 3;
	public static final int RC_HANDLE_CONTACT_PERM = 4;
	public static final int RC_HANDLE_LOCATION_PERM = 5;
	public static final int RC_HANDLE_LOCATION_PERM_FRAG = 8;
	public static final int RC_HANDLE_CALENDER_PERM = 6;
    public static final int RC_HANDLE_TELEPHONE_PERM = 7;

	/**
	 * The most recent popup menu. Each showPopUpWindow call replaces it, and onMenuClick dismisses
	 * whichever one it currently refers to.
	 */
	public PopupWindow pwMore;

	public String Header= "";
	/**
	 * Static and rewritten by every ResetTheme, so all fragments read the colour set by the last
	 * fragment to reset.
	 */
	public static int brandcolor;

	/**
	 * Keys carry the concrete class name, matching onSaveInstanceState. Missing keys give null
	 * strings and a lastid of 0.
	 */
	public void onViewStateRestored(@Nullable Bundle savedInstanceState)
	{
		if(savedInstanceState != null)
		{
			Header = savedInstanceState.getString("Header_"+getCurrentCalss());
			Search = savedInstanceState.getString("Search_"+getCurrentCalss());
			LastID = savedInstanceState.getString("LastID_"+getCurrentCalss());
			lastid = savedInstanceState.getInt("lastid_"+getCurrentCalss());
		}
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Writes the four fields under "<name>_<fully qualified class name>" keys so
	 * onViewStateRestored can read them back for the same class.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("Header_"+getCurrentCalss(), Header);
		outState.putString("Search_"+getCurrentCalss(), Search);
		outState.putString("LastID_"+getCurrentCalss(), LastID);
		outState.putInt("lastid_"+getCurrentCalss(), lastid);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the host activity's manager, not the child manager, so back-stack counts and pops
	 * here act on activity-level transactions.
	 */
	public FragmentManager getManager()
	{
		return getContext() != null ? getContext().getSupportFragmentManager() : null;
	}

	/**
	 * Returns true when the back press was handled here. The first branch covers the case where
	 * neither TabStacker has anything to pop, and it falls back to the fragment back stack or to
	 * switching from detail to list. The else branch delegates to the TabStackers. False means
	 * nothing was done, or a Question fragment was removed.
	 */
	public boolean performBack()
	{
		HideKeyBoard();

		// Example: main stack size 1 and detail stack size 1 named TAB_TRACK fails the third
		// clause, so control goes to the TabStacker branch. The same sizes with any other detail
		// tab name stay in this branch.
		if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1 && getHomeInstance().mTabStacker_Detail.getCurrentTabSize() <= 1 &&
				(getHomeInstance().mTabStacker_Detail.getCurrentTabSize() != 1 || !getHomeInstance().mTabStacker_Detail.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_TRACK))) {
			if (getBackStackEntryCount() > 1) {
				// The first Question found is removed and the method returns false at once, so
				// popBackStack is not reached on that press.
				for (Fragment frgment : getManager().getFragments()) {
					System.out.println("" + frgment);
					if (frgment instanceof Question && frgment != null) {
						getManager().beginTransaction().remove(frgment).commit();
						return false;
					}
				}
				// popBackStack is queued, not immediate. The count read just below is therefore
				// still the pre-pop value, and 2 means one entry will remain.
				popBackStack();

				if (is5050View || isEventTrack()) {
					if (isTablet && getBackStackEntryCount() == 2) {
						Set5050ViewDetailButtons(false);
					}
				}
				return true;
			} else if (inDetail()) {
				getHomeInstance().ResetButtonExceptMenu();
				fromBack = true;
				ShowButtons();
				ShowList(true);
				return true;
			}
		}
		else
		{
			// Case order: with no detail entries, or one detail entry other than TAB_TRACK or
			// TAB_MORE, the main stacker goes back. With exactly one TAB_TRACK or TAB_MORE detail
			// entry, that entry is popped or its tab cleared, then the main stacker goes back.
			// Otherwise only the detail stacker goes back.
			getHomeInstance().ResetButtonExceptMenu();
			if(getHomeInstance().mTabStacker_Detail.getCurrentTabSize() <= 1 &&
					(getHomeInstance().mTabStacker_Detail.getCurrentTabSize() != 1 || ( !getHomeInstance().mTabStacker_Detail.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_TRACK) && !getHomeInstance().mTabStacker_Detail.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_MORE) ) ) ) {
				getHomeInstance().mTabStacker.onBackPressed();
			}
			else if((getHomeInstance().mTabStacker_Detail.getCurrentTabSize() == 1 && (getHomeInstance().mTabStacker_Detail.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_TRACK) || getHomeInstance().mTabStacker_Detail.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_MORE))))
			{
				// If the detail stacker has nothing to pop, its tab stack is cleared so the main
				// stacker's back is not left behind a stale detail.
				if(!getHomeInstance().mTabStacker_Detail.onBackPressed())
					getHomeInstance().mTabStacker_Detail.clearTabStack();
				getHomeInstance().mTabStacker.onBackPressed();
			}
			else
			{
				getHomeInstance().mTabStacker_Detail.onBackPressed();
			}

			if (is5050View || isEventTrack()) {
				if (isTablet && getBackStackEntryCount() == 2) {
					Set5050ViewDetailButtons(false);
				}
			}
			return  true;
		}
		return false;
	}

	/**
	 * PodcastPlayerFragment is excluded, so it never pushes its Header into the activity title.
	 */
	public void ShowButtons()
	{
		if(!(this instanceof PodcastPlayerFragment))
			setHeader(Header);
	}

	/**
	 * True when the home screen's current list fragment is the event track screen, whose
	 * side-by-side detail buttons are reset on back like the 50/50 view's.
	 */
	private boolean isEventTrack()
	{
		return getListFragment() instanceof EventTrackActivity;
	}
	
	/**
	 * Falls back to MainView when the framework reference is null, for example after
	 * onDestroyView. Callers can therefore still get a view after the framework has released it.
	 */
	public View getView()
	{
		if(super.getView() == null)
			return MainView;
		return super.getView();
	}

	/**
	 * Static instance held by Constants. Many callers below dereference it without a null check.
	 */
	public HomeScreen getHomeInstance()
	{
		return Constants.HomeInstance;
	}

	protected FragmentActivity c;
	/**
	 * Replaces Fragment.getContext with a FragmentActivity result. It tries the cached c first,
	 * then the view's context, then getActivity while added, and returns null only when all three
	 * are unavailable. c is not cleared in this class, so it keeps returning after detach.
	 */
	public FragmentActivity getContext()
	{
		if(c != null)
			return c;
		else if(getView() != null)
			return (FragmentActivity)getView().getContext();
		else if(isAdded())
			return getActivity();
		else
			return null;
	}

	/**
	 * Caches the activity so getContext works before a view exists.
	 */
	public void onAttach(Activity activity)
	{
		c = (FragmentActivity)activity;
		super.onAttach(activity);
	}


	/**
	 * A dialog-style fragment on a tablet keeps a themeless window (theme 0). Every other case
	 * uses the full Holo theme. isTablet must be computed before this choice, which is why it is
	 * assigned first.
	 */
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		isTablet = CommonFunctions.isTablet(getContext());

		if(ShowAsDialog && isTablet)
			setStyle(STYLE_NO_TITLE, 0);
		else
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo);

		// Weight 0.5 lets the detail container share space equally with a sibling of the same
		// weight.
		Titleparam = (new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0.5f ));
		Titleparam.setMargins(CommonFunctions.convertDpToPixel(1, getContext()), 0, CommonFunctions.convertDpToPixel(1, getContext()), CommonFunctions.convertDpToPixel(12, getContext()));
		ResetTheme();
	}

	/**
	 * Creates a new OrganzationController on each call, so each colour or setting lookup is a
	 * separate read.
	 */
	public String getOrg(String key)
	{
		return new OrganzationController().getString(key, getContext());
	}
	public OrganizationInfo getCurrentOrganisazion()
	{
		OrganzationController con = new OrganzationController();
		// Picks the organisation row flagged as default with isSetDefault = '1'.
		return con.GetOrg("select * from tblOrganization where isSetDefault = '1'", getContext());
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(CurrentStackIndex == 0)
			CurrentStackIndex = getBackStackEntryCount();
		// The theme is re-applied on every view creation because brandcolor is static and may have
		// been changed by another fragment since onCreate.
		ResetTheme();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Example: with an event code stored, brandcolor becomes Constants.Eventbrandcolor and
	 * ImageColor matches it, except for EventMoreActivity and DashboardPageFragment, which get
	 * Constants.EventImagecolor. With no event code, both use Constants.brandcolor. changeTheme
	 * then repaints the header with these values.
	 */
	public void ResetTheme()
	{
		labelColor = getLabelColor();

		if(CommonFunctions.HasValue(GetEventCode()))
		{
			ImageColor = brandcolor = Constants.Eventbrandcolor;
			if(this instanceof EventMoreActivity || this instanceof DashboardPageFragment)
				ImageColor = Constants.EventImagecolor;
		}
		else
			ImageColor = brandcolor = Constants.brandcolor;

		changeTheme();
	}

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Captured first so later calls in this method, and later getView fallbacks, have the
		// view.
		MainView = this.getView();

		imgMenu = ((ImageView) getContext().findViewById(R.id.imgMenu));
		imgShare = ((ImageView) getContext().findViewById(R.id.imgShare));

		StartAds();

		Set5050View();

		// Example: a tablet with is5050View true skips this block, since the side-by-side detail
		// header is managed through Set5050ViewDetailHeader. Phones always enter unless the
		// fragment is a Question or the podcast player.
		if ((!isTablet || isTablet && !is5050View) && !(this instanceof Question) && !(this instanceof PodcastPlayerFragment) )
		{
			setHeader(Header);

			// Button reset is skipped for photo and card views, Connect listing screens and the
			// dashboard page, which keep their own header buttons.
			if(getContext() instanceof HomeScreen && getHomeInstance() != null && !(this instanceof PhotoView) && !(this instanceof PhotoItem) && !(this instanceof ShowCardFragment) && !isConnectMainListingScreens() && !isLeftConnectListingScreens() && !(this instanceof DashboardPageFragment))
			{
				getHomeInstance().ResetButtonExceptMenu();
			}
		}

		
		fromBack = false;
		
		// ShowButtons calls setHeader again outside the tablet check above, so only the setHeader
		// flag or the podcast exclusion stops a title update here.
		ShowButtons();
		changeHomeIconColor();
	}

	/**
	 * A phone inside HomeScreen with ads enabled hides both ad containers and starts the flipper
	 * for SubCode. Other phones, or any device with ads off, stop ads. A tablet with ads on
	 * changes nothing. Any exception is swallowed.
	 */
	protected void StartAds()
	{
		try {
			if(getContext() instanceof HomeScreen && !isTablet && AppSharedPref.getShowAdds())
			{
				View topAdContainer = getTopAdContainer();
				if(topAdContainer!=null)
					topAdContainer.setVisibility(View.GONE);

				View bottomAdContainer = getBottomAdContainer();
				if(bottomAdContainer!=null)
					bottomAdContainer.setVisibility(View.GONE);
				ShowAds((CustomViewFlipper) getContextBase().findViewById(R.id.flipAdd), SubCode);
			} else if (!isTablet || !AppSharedPref.getShowAdds())
				stopAdd();
		} catch (Exception ignore) {
		}
	}

	protected LinearLayout getBottomAdContainer()
	{
		return ((LinearLayout) getContext().findViewById(R.id.LLBottomAdContainer));
	}
	protected LinearLayout getTopAdContainer()
	{
		return ((LinearLayout) getContext().findViewById(R.id.LLBottomAdContainer));
	}

	/**
	 * Truncation limit is 35 characters on tablets and 20 on phones. Example: a 25-character title
	 * on a phone becomes its first 20 characters plus "...". An empty title shows
	 * Constants.Org_Prefix, or Org_Group when the prefix is empty. Errors are printed, not thrown.
	 */
	public void setHeader(String header)
	{
		try
		{
			if(setHeader)
			{
				TextView txtHeader = null;
				// The attached activity is preferred. The home screen is used only when this
				// fragment has no activity.
				if(getActivity() != null)
					txtHeader = ((TextView)getActivity().findViewById(R.id.txtHeader));
				else if(getHomeInstance() != null)
					txtHeader = ((TextView)getHomeInstance().findViewById(R.id.txtHeader));

				if(txtHeader != null)
				{
					if(CommonFunctions.HasValue(header))
					{
						if(header.length() <= (isTablet ? 35 : 20))
							txtHeader.setText(header);
						else
							txtHeader.setText(header.substring(0, (!isTablet ? 20 : 35)) + "...");
					} else
					  	if (CommonFunctions.HasValue(Constants.Org_Prefix))
						  	txtHeader.setText(Constants.Org_Prefix);
						else
						  	txtHeader.setText(Constants.Org_Group);

					txtHeader.invalidate();
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs after super so the view tree is cleared last. getView's MainView fallback still
	 * supplies the tree at this point.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		if(getView() != null)
			nullViewDrawablesRecursive(getView());
		System.gc();
	}
	/**
	 * Depth-first: children are cleared before their parent. The ViewGroup cast throws for leaf
	 * views, and the catch turns that into "no children" before the leaf's own drawables are
	 * cleared.
	 */
	private void nullViewDrawablesRecursive(View v)
	{
		if(v != null)
		{
			try
			{
				ViewGroup viewGroup = ((ViewGroup) v);
				int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; ++index)
				{
					View child = viewGroup.getChildAt(index);
					nullViewDrawablesRecursive(child);
				}
			} catch (Exception e) {  }
			nullViewDrawable(v);
		}
	}
	/**
	 * Three separate try blocks, so a failing ImageView cast on a plain View does not skip the
	 * background reset done first.
	 */
	private void nullViewDrawable(View v)
	{
		try {
			v.setBackgroundDrawable(null);
		} catch (Exception e) {  }
		try {
			(((ImageView)v)).setImageDrawable(null);
		} catch (Exception e) {  }
		try {
			(((ImageView)v)).setBackgroundDrawable(null);
		} catch (Exception e) {  }
	}

	public void onResume()
	{
		super.onResume();

		// Re-applied on resume because another fragment may have overwritten the shared brandcolor
		// while this one was paused.
		ResetTheme();

		HideKeyBoard();

		try {
			// Any failure, such as a host that is not a BaseActivity, is ignored.
			if (ChangeFontSize)
				((BaseActivity)getContext()).changeFontSize((ViewGroup) getView());
		} catch ( Exception ignore) { }
	}

	/**
	 * Hiding the back-button container is what lets the menu icon show in its place.
	 */
	public void ShowMenuButton()
	{
		if(getContext() != null)
			getContext().findViewById(R.id.llBackButton).setVisibility(View.GONE);
	}

	public void ShowBackButtonInMobile()
	{
		showBackButton(!isTablet);
	}

	public void ShowBackButtonInTablet()
	{
		showBackButton(isTablet);
	}

	/**
	 * Shows the back button only when the flag is true. ShowBackButtonInMobile passes !isTablet
	 * and ShowBackButtonInTablet passes isTablet.
	 */
	public void showBackButton(boolean isVisibleOnMobile)
	{
		if(isVisibleOnMobile && getHomeInstance() != null)
			getHomeInstance().ShowBackButton();
	}

	public void ShowBackButtonInBoth()
	{
		if(getHomeInstance() != null)
			getHomeInstance().ShowBackButton();
	}

	/**
	 * The list fragment is whatever HomeScreen.mf currently holds. ShowList(true) reassigns it
	 * after the detail pane closes.
	 */
	public MainFragment getListFragment()
	{
		if(getHomeInstance() != null)
			return getHomeInstance().mf;
		else
			return null;
	}

	/**
	 * The most recent detail fragment loaded through this fragment. onActivityResult and the
	 * keyboard callbacks forward to it first.
	 */
	public MainFragment detail;

	/**
	 * Pops every back-stack entry. Errors from popping are ignored.
	 */
	public void ClearStack()
	{
		try {
			popBackStackInclusive();
		} catch (Exception e) {    }
	}

	public void LoadDetailFragment(MainFragment detail)
	{
		LoadDetailFragment(detail, false);
	}

	/**
	 * A detail with an empty Header inherits this fragment's header, and the activity title is
	 * refreshed to it. reverse selects the list-to-detail animation set in LoadFragment.
	 */
	public void LoadDetailFragment(MainFragment detail, boolean reverse)
	{
		if(!CommonFunctions.HasValue(detail.Header)) {
			detail.Header = Header;
			setHeader(Header);
		}
		this.detail = detail;
		LoadFragment(R.id.LLTabDetail, detail, true, reverse);
	}

	public void LoadListFragment(MainFragment listFragment)
	{
		LoadFragment(listFragment, true);
	}

	/**
	 * Routes a fragment to the list container or to the detail loader.
	 */
	private void LoadFragment(MainFragment fragment, boolean isLoadList)
	{
		if(isLoadList)
			LoadFragment(R.id.LLTabList, fragment, true);
		else
			LoadDetailFragment(fragment);
	}

	/**
	 * The list slides in first. If the detail pane is visible it then slides out over 500 ms, and
	 * on completion the pane is hidden and the back stack cleared. About 20 ms later HomeScreen.mf
	 * is set to the top fragment.
	 */
	public void ShowList(boolean hideDetail)
	{
		ShowList();
		if(hideDetail && HomeScreen.LLTabDetail.getVisibility() == View.VISIBLE)
		{
			Animation.AnimationListener animationListener = new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{ }
				@Override
				public void onAnimationRepeat(Animation animation)
				{  }
				@Override
				public void onAnimationEnd(Animation animation)
				{
					HomeScreen.LLTabDetail.setVisibility(View.GONE);
					ClearStack();

					// The menu button returns in two cases: module 30 when HomeScreen says the
					// user did not come from the event-more module, or no menu position selected
					// (currentPos == -1) while insaved is false and this is not a LocatorActivity.
					if( (BaseActivity.CurrentModule == 30 && !getHomeInstance().isFromEventMoreModule()) || (getHomeInstance().currentPos == -1 &&  !insaved && !(MainFragment.this instanceof LocatorActivity)))
						ShowMenuButton();
					new Handler()
					{
						public void handleMessage(Message msg)
						{
							super.handleMessage(msg);

							// Example: fragments [A, B, glideManager] make B the new mf, because
							// Glide's SupportRequestManagerFragment is skipped. [A, B] makes B the
							// new mf. The cast assumes the chosen fragment is a MainFragment.
							if(getManager() != null && getManager().getFragments().size() > 0)
							{
								if(getManager().getFragments().get(getManager().getFragments().size() - 1) instanceof SupportRequestManagerFragment)
								{
									getHomeInstance().mf = (MainFragment)getManager().getFragments().get(getManager().getFragments().size() - 2);
									getHomeInstance().hideHeader();
								}
								else
								{
									getHomeInstance().mf = (MainFragment)getManager().getFragments().get(getManager().getFragments().size() - 1);
									getHomeInstance().hideHeader();
								}
							}
						}
					}.sendEmptyMessageDelayed(0, 20);
				}
			};

			Animation a = outToRightAnimation();
			a.setAnimationListener(animationListener);
			HomeScreen.LLTabDetail.startAnimation(a);

		}
	}

	/**
	 * Animates only when the list is not already visible, so repeated calls do nothing.
	 */
	public void ShowList()
	{
		if(HomeScreen.LLTabList.getVisibility() != View.VISIBLE)
		{
			HomeScreen.LLTabList.setVisibility(View.VISIBLE);
			HomeScreen.LLTabList.startAnimation(inFromLeftAnimation());
		}
	}

	public void ShowDetail(boolean animate)
	{
		ShowDetail(true, true,animate);
	}

	public void ShowDetail()
	{
		ShowDetail(true, true,true);
	}

	public void ShowDetail(boolean animate, boolean hidePrev)
	{
		ShowDetail(animate, hidePrev, true);
	}

    /**
     * Does nothing outside HomeScreen, whose static panes it drives. The detail pane is made
     * visible, with a slide-in only when animate is set. When hidePrev is set and the list is
     * visible, the list slides out and the back button is shown after the animation, per isMob.
     */
    public void ShowDetail(final boolean animate, final boolean hidePrev, final boolean isMob)
    {
        if(!(getActivity() instanceof HomeScreen))
            return;

        if (HomeScreen.LLTabDetail.getVisibility() != View.VISIBLE)
        {
            HomeScreen.LLTabDetail.setVisibility(View.VISIBLE);
            if (animate)
                HomeScreen.LLTabDetail.startAnimation(inFromRightAnimation());
        }
        if (hidePrev && HomeScreen.LLTabList.getVisibility() == View.VISIBLE)
        {
            Animation.AnimationListener animationListener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                { }
                @Override
                public void onAnimationRepeat(Animation animation)
                { }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    HomeScreen.LLTabList.setVisibility(View.GONE);
                    showBackButton(isMob);
                }
            };

            Animation a = outToLeftAnimation();
            a.setAnimationListener(animationListener);
            HomeScreen.LLTabList.startAnimation(a);
        }
    }
	
	/**
	 * This animation moves list view from left
	 * */
	private Animation inFromLeftAnimation() {
    	// X moves from -1.0 parent widths (fully off-screen left) to 0 over 500 ms. The sibling
    	// animations use the same scheme with 1.0 for the right edge.
    	Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
    	        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f );
    	inFromLeft.setDuration(500);
    	inFromLeft.setInterpolator(new AccelerateInterpolator());
    	return inFromLeft;
    	}
	
	
	/**
	 * This animation moves detail view from right
	 * */
    private Animation inFromRightAnimation() {
    	Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  1.0f,
    	        Animation.RELATIVE_TO_PARENT, 0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f );
    	inFromRight.setDuration(500);
    	inFromRight.setInterpolator(new AccelerateInterpolator());
    	return inFromRight;
    	}
	
	/**
	 * This animation moves list view to left
	 * */
    private Animation outToLeftAnimation() {
    	Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f,
    	        Animation.RELATIVE_TO_PARENT, -1.0f,  Animation.RELATIVE_TO_PARENT,  0.0f,  Animation.RELATIVE_TO_PARENT,  0.0f );
    	outtoLeft.setDuration(500);
    	outtoLeft.setInterpolator(new AccelerateInterpolator());
    	return outtoLeft;
    	}
	
	/**
	 * This animation moves detail view to Right
	 * */
    private Animation outToRightAnimation() {
    	Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,  0.0f,
    	        Animation.RELATIVE_TO_PARENT, 1.0f,  Animation.RELATIVE_TO_PARENT, 0.0f,  Animation.RELATIVE_TO_PARENT,   0.0f );
    	outtoRight.setDuration(500);
    	outtoRight.setInterpolator(new AccelerateInterpolator());
    	return outtoRight;
    	}



	public void RemoveMap()
	{
		// Removes the fragment in the R.id.map slot from the activity manager. Commit errors are
		// ignored.
		FragmentManager fm =  getManager();
		if(fm != null)
		{
			FragmentTransaction transaction = fm.beginTransaction();

			try
			{
				if(fm.findFragmentById(R.id.map) != null)
					transaction.remove(fm.findFragmentById(R.id.map)).commit();
			} catch ( Exception ignore) { }

		}

	}

	/**
	 * Hide android pre-defiend keyboard programatocally
	 */
	public void HideKeyBoard()
	{
		// Three hide calls with different flags. A null view or context raises an exception that
		// the catch absorbs, so the method is a no-op before a view exists.
		try
		{
			InputMethodManager m = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (m != null)
			{
				m.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				m.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				m.hideSoftInputFromWindow(getView().getWindowToken(), 0);
			}
		} catch ( Exception ignore) { }
	}

	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// The Flurry session is ended only on the device branch chosen by
		// CommonFunctions.isBlackBerry. Other devices need nothing here.
		if (CommonFunctions.isBlackBerry())
			FlurryAgent.onEndSession(getContext());
	}
	
	/**
	 * Screen views go to Flurry on the BlackBerry branch and to MosaicApplication's tracker
	 * otherwise.
	 */
	public void trackView(String event)
	{
		
		if (CommonFunctions.isBlackBerry())
			FlurryAgent.logEvent(event);
		else
			MosaicApplication.getInstance().trackScreenView(event);

	}
	
	/**
	 * Returns "" on any failure. Callers treat a non-empty value as logged in, as in
	 * getLoggedInUser, PlayNotification and openURLInWebView.
	 */
	public String GetUserID()
	{
		String UID = "";
		try
		{
			UID = AppSharedPref.getUserID();
		} catch ( Exception ignore) { }
		
		return UID;
	}
	
	/**
	 * Returns null when no one is logged in. Otherwise it opens a UserInfoParser, reads the user,
	 * and closes the parser before returning.
	 */
	public UserInfo getLoggedInUser()
	{
		if (CommonFunctions.HasValue(GetUserID())) 
		{
			UserInfoParser us = (new UserInfoParser(getContext()));
			UserInfo user = us.getUserFromID(GetUserID());
			us.close();
			return user;
		}
		else
		{
			return null;
		}			
	}
	
	/**
	 * Returns false when nobody is logged in, and also when any lookup step throws, including a
	 * null user.
	 */
	public boolean isOptOut()
	{
		boolean isOptOut = false;
		
		try 
		{
			if (CommonFunctions.HasValue(GetUserID())) 
			{
				UserInfoParser us = (new UserInfoParser(getContext()));
				UserInfo user = us.getUserFromID(GetUserID());
				isOptOut = user.cOPT_OUT;
				us.close();
			}
		} catch ( Exception ignore) { }
				
		return isOptOut;
	}
	
	/**
	 * Each of these license and visibility checks opens a MainMenuDB, queries one module key, and
	 * closes it, so every call is a separate database open.
	 */
	public boolean isConnectVisible()
	{						
		boolean Connect = false;		
		MainMenuDB Db = new MainMenuDB(getContext());		
		Connect = Db.isModuleVisible("CONNECT");		
		Db.close();
		return Connect;
	}
	
	public boolean isConnectLicenced()
	{						
		boolean Connect = false;		
		MainMenuDB Db = new MainMenuDB(getContext());		
		Connect = Db.isModuleLicenced("CONNECT");		
		Db.close();
		return Connect;
	}
	
	public boolean isHigherLogicLicenced()
	{						
		boolean Connect = false;		
		MainMenuDB Db = new MainMenuDB(getContext());		
		Connect = Db.isModuleLicenced("HIGHER_LOGIC");		
		Db.close();
		return Connect;
	}

	public boolean isYMLicenced()
	{						
		boolean Connect = false;		
		MainMenuDB Db = new MainMenuDB(getContext());		
		Connect = Db.isModuleLicenced("YOURMEMBERSHIP");		
		Db.close();
		return Connect;
	}

	/**
	 * Footer visibility is read for the current event code, so with no event the query runs with
	 * an empty code.
	 */
	public boolean isSpecificFooterVisible(String type)
	{
		boolean Show = false;
		NewEventInfoParser us = new NewEventInfoParser(getContext());
		Show = us.isVisible(GetEventCode(),type);
		us.close();

		return Show;
	}


	/**
	 * The profile flag is compared case-insensitively with "true", so "TRUE" counts as enabled and
	 * any other text does not.
	 */
	public boolean isConnectEnabled()
	{
		String enabled = "";
		UserInfoParser us = (new UserInfoParser(getContext()));
		enabled = us.getString("CONNECT_PROFILE");
		us.close();
		return enabled.equalsIgnoreCase("true");
	}

	
	/**
	 * An empty string means no event is active. ResetTheme, changeTheme, getFromPref and
	 * isConnectMainListingScreens all branch on this.
	 */
	public String GetEventCode()
	{
		return AppSharedPref.getString("EventCode", "");
	}

	/**
	 * Module overrides: CurrentModule 8 gives "DIRECTORY_OLD", 29 gives "DIRECTORY" and 40 gives
	 * "DIRECTORY2". Any other module uses the stored event code.
	 */
	public String GetMeetingCode()
	{
		String meetingCode = AppSharedPref.getString("EventCode", "");

		if(HomeScreen.CurrentModule == 8) {
			meetingCode = "DIRECTORY_OLD";
		}
		else if(HomeScreen.CurrentModule == 29) {
			meetingCode = "DIRECTORY";
		}
		else if(HomeScreen.CurrentModule == 40) {
			meetingCode = "DIRECTORY2";
		}

		return meetingCode;
	}

	public boolean isREGInEvent()
	{
		return AppSharedPref.getBoolean("isREGInEvent", false);
	}

	//for taking care of getting ID from sharedPreference
	public String GetGameID()
	{
		return AppSharedPref.getString("GAME_ID", "");
	}


	/**
	 * A missing or non-numeric SECURITY value, for example "abc", makes parseInt throw and the
	 * result stays 0.
	 */
	public int GetUserSecurity()
	{
		int GetUserSecurity = 0;
		try 
		{			
			UserInfoParser us = (new UserInfoParser(getContext()));
			GetUserSecurity = Integer.parseInt(us.getString("SECURITY"));
			us.close();
		} catch ( Exception ignore) {	}
		return GetUserSecurity;
	}	
	public String GetUserCoMemberCode()
	{
		String GetUserCoMemberCode = "";
		try 
		{
			
			UserInfoParser us = (new UserInfoParser(getContext()));
			GetUserCoMemberCode = us.getString("CO_MEMBER_CODE");
			us.close();
		} catch ( Exception ignore) {	}
		
		return GetUserCoMemberCode;
	}

	public String GetUserPosition()
	{
		String GetPosistion = "";
		try
		{

			UserInfoParser us = (new UserInfoParser(getContext()));
			GetPosistion = us.getString("POSITION");
			us.close();
		} catch ( Exception ignore) {	}

		return GetPosistion;
	}

	/**
	 * Unlike the neighbouring getters, there is no try block here, so a parser error reaches the
	 * caller. isValidURL calls this for every placeholder expansion.
	 */
	public String GetUserENID()
	{
		String GetUserENID = "";

		UserInfoParser us = (new UserInfoParser(getContext()));
		GetUserENID  = us.getString("ENID");
		us.close();

		return GetUserENID;
	}
	
	/**
	 * Recurses into each child that is a ViewGroup with children. For leaf views the ViewGroup
	 * cast throws, and the per-child catch lets the loop continue with the next sibling.
	 */
	void setFontTypeFace( ViewGroup view ) {

        for (int i = 0; i < view.getChildCount(); i++)
        {
        	 try
        	 {
        		 if( view.getChildAt( i ) instanceof TextView  ) {
        			 ( ( TextView ) view.getChildAt( i ) ).setTypeface(Typeface.SANS_SERIF);
        		 }
        		 else if( view.getChildAt( i ) instanceof Button ) {
        			 ( ( Button ) view.getChildAt( i ) ).setTypeface(Typeface.SANS_SERIF);
        		 }
        		 else if( view.getChildAt( i ) instanceof EditText ) {
        			 ( ( EditText ) view.getChildAt( i ) ).setTypeface(Typeface.SANS_SERIF);
        		 }
	             
	             if( ( ( ViewGroup ) view.getChildAt( i ) ).getChildCount() > 0)
	            	 setFontTypeFace((ViewGroup) view.getChildAt(i));
        	 } catch ( Exception ignore) {	 }
         }

	}
	
	/**
	 * Scales fonts through BaseActivity, using the tablet or phone size from Constants, and only
	 * once a view exists.
	 */
	public void changeFontSize(Context context)
	{
		if(getView() != null)
			((BaseActivity)getContext()).logContentView((ViewGroup) getView(),isTablet ? Constants.TabletFontSize : Constants.FontSize);
	}

	public void changeFontSize(Context context, View view)
	{
		((BaseActivity)getContext()).logContentView((ViewGroup) view,isTablet ? Constants.TabletFontSize : Constants.FontSize);
	}

	/**
	 * For the empty-list keys noRecord and noFavoriteRecord, and for noDownloadedRecord outside
	 * ResourceLibFragment2, an offline device looks up "internetUnavailable" instead. If no text
	 * is found, the key itself is returned. Example: offline with "noRecord" and no stored text
	 * returns "internetUnavailable".
	 */
	public String getMessage(Context context, String resourceName)
	{
		if(CommonFunctions.HasValue(resourceName) && (resourceName.equalsIgnoreCase("noRecord") || resourceName.equalsIgnoreCase("noFavoriteRecord") || (resourceName.equalsIgnoreCase("noDownloadedRecord") && !(this instanceof ResourceLibFragment2))))
		{
			if(!CommonFunctions.checkNetworkRechability(context))
				resourceName = "internetUnavailable";
		}

		String resourceData = getResourceMessage(context, resourceName).RESOURCE_TEXT;

		if(!CommonFunctions.HasValue(resourceData)) {
			resourceData = getResourceMessage(context, resourceName).RESOURCE_TEXT;
		}
		if(resourceData != null) {
			return resourceData;
		}
		else
		{
			return resourceName;
		}
	}
	
	/**
	 * Fills RESOURCE_CODE and RESOURCE_TEXT only when the cursor has rows, so an unknown key
	 * yields an empty ResourceMessages. The cursor is handed to cursorDeactivate in every case,
	 * including null.
	 */
	public ResourceMessages getResourceMessage(Context context, String resourceName)
	{		
		ResourceMessagesDB ResourceMessagesDB = new ResourceMessagesDB(context);
		Cursor cursor = ResourceMessagesDB.FetchResourceMessages(resourceName);
		
		ResourceMessages message = new ResourceMessages();
		
		if(cursor != null)
		{	
			try 
			{
				if(cursor.getCount() > 0)
				{	
					message.RESOURCE_CODE = MainDB.getString(cursor, "RESOURCE_CODE");
					message.RESOURCE_TEXT = MainDB.getString(cursor, "RESOURCE_TEXT");
				}
			} catch ( Exception ignore)
			{				
			}						
		}
		
		ResourceMessagesDB.cursorDeactivate(cursor);
		
		return message;
	}

	/**
	 * Return the class name
	 * @return class name as String
	 */
	public String getCurrentCalss()
	{
		return this.getClass().getName();
	}
	
	/**
	 * Return Package name
	 * @return Package name.
	 */
	public String getCurrentCalssPackage()
	{
		return this.getClass().getPackage().getName();
	}

	/**
	 * This one-argument overload builds a non-cancelable progress dialog and shows it at once, so
	 * the caller must dismiss it. It is distinct from DialogFragment.getDialog(), which
	 * LoadFragment calls. For SplashActivity the dialog sits at the bottom, offset 100 px.
	 */
	public ProgressDialog getDialog(Context context)
	{
		ProgressDialog pDialog = new ProgressDialog(context);
		pDialog.setMessage(ProcessMessage);
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);

		// Compares full class names, so only the exact SplashActivity class matches.
		if(getCurrentCalss().equalsIgnoreCase(SplashActivity.class.getName()))
		{
			pDialog.getWindow().setGravity(Gravity.BOTTOM);
			pDialog.getWindow().getAttributes().y =  100;
		}

		pDialog.show();
		return pDialog;
	}
	
	/**
	 * Returns 0 without a context. getTitleParam divides this width, so half-pane widths collapse
	 * when detached.
	 */
	public int getScreenWidth()
	{
		if(getContext() != null)
			return getContext().getWindowManager().getDefaultDisplay().getWidth();
		else
			return 0;
	}
	public int getScreenHeight()
	{
		if(getContext() != null)
			return getContext().getWindowManager().getDefaultDisplay().getHeight();
		else
			return 0;
	}

	public BaseActivity getContextBase()
	{
		return ((BaseActivity) getContext());
	}

	public int getScreenOrientation()
	{
		if(getContext() != null)
			return getContext().getResources().getConfiguration().orientation;
		else
			return 0;
	}

	/**
	 * Inflated title row plus a 1 dp grey rule, then fonts scaled to the device size.
	 */
	public LinearLayout getTitleView(String Title)
	{
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setOrientation(LinearLayout.VERTICAL);
		titleView.addView(addTitle(Title));
		titleView.addView(addVerticleLine());

		changeFontSize(getContext(),titleView);

		return titleView;
	}

	public LinearLayout getSubTitleView(String Title)
	{
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView.setOrientation(LinearLayout.VERTICAL);
		
		titleView.addView(addSubTitle(Title));
		
		return titleView;
	}
	public LinearLayout getSubTitleView1(String Title)
	{
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView.setOrientation(LinearLayout.VERTICAL);

		titleView.addView(addSubTitle1(Title));

		titleView.addView(addVerticleLine());
		return titleView;
	}
	public LinearLayout getSubTitleView2(String Title)
	{
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleView.setOrientation(LinearLayout.VERTICAL);

		titleView.addView(addSubTitle2(Title));

		return titleView;
	}

	/**
	 * Each pane gets half of the screen width less 10 dp. Example: 1280 px wide at 2x density
	 * gives (1280 - 20) / 2 = 630 px. The detail pane (isList false) is right-aligned. Margins are
	 * 5 dp except on the right.
	 */
	public RelativeLayout.LayoutParams getTitleParam(boolean isList)
	{
		RelativeLayout.LayoutParams pam = new RelativeLayout.LayoutParams( (getScreenWidth() - CommonFunctions.convertDpToPixel(10, getContext())) / 2, LayoutParams.MATCH_PARENT);
		
		if(!isList)
			pam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		int margin = CommonFunctions.convertDpToPixel(5, getContext());
		pam.setMargins(margin, margin, 0, margin);

		return pam;
	}
	
	public View addSubTitle(String title)
	{
		TextView tvTitle = CommonFunctions.getCoustomTextviewbold(getContext());

		int padding = CommonFunctions.convertDpToPixel(5, getContext());

		tvTitle.setPadding(padding, padding, padding, padding);
		tvTitle.setText(title);
		tvTitle.setGravity(Gravity.LEFT);
		tvTitle.setTextColor(getColor(R.color.textColor));
		// The ternary binds first: tablets get TabletFontSize unchanged, and phones get FontSize +
		// 2.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,isTablet ? Constants.TabletFontSize : Constants.FontSize+2);

		return tvTitle;
	}
	/**
	 * Same as addSubTitle but in regular weight with the brand colour and the subtitle background.
	 */
	public View addSubTitle1(String title)
	{
		TextView tvTitle = CommonFunctions.getCoustomTextviewRegular(getContext());

		int padding = CommonFunctions.convertDpToPixel(5, getContext());

		tvTitle.setPadding(padding, padding, padding, padding);
		tvTitle.setText(title);
		tvTitle.setGravity(Gravity.LEFT);
		tvTitle.setTextColor(brandcolor);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,isTablet ? Constants.TabletFontSize : Constants.FontSize+2);
		setBackgroundColor(tvTitle, R.color.subtitle );

		return tvTitle;
	}
	public View addSubTitle2(String title)
	{
		TextView tvTitle = CommonFunctions.getCoustomTextviewRegular(getContext());

		int padding = CommonFunctions.convertDpToPixel(5, getContext());

		tvTitle.setPadding(padding, padding, padding, padding);
		tvTitle.setText(title);
		tvTitle.setGravity(Gravity.LEFT);
		tvTitle.setTextColor(brandcolor);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,isTablet ? Constants.TabletFontSize : Constants.FontSize+2);

		return tvTitle;
	}

	/**
	 * The title layout must contain tvTitle, imgDelete, imgDeleteAll and back, since each is
	 * dereferenced without a check. The text is fixed at 19 sp. ShowDetailView uses this as the
	 * side-by-side detail header.
	 */
	public View addTitle(String title)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.title, null);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView imgDelete = (TextView) view.findViewById(R.id.imgDelete);
		TextView imgDeleteAll = (TextView) view.findViewById(R.id.imgDeleteAll);
		TextView tvBack = (TextView) view.findViewById(R.id.back);

		tvTitle.setText(title);
		imgDelete.setText(getMessage(getContext(), "APP_Delete"));
		imgDeleteAll.setText(getMessage(getContext(), "APP_DeleteAll"));
		tvBack.setText(getMessage(getContext(), "APP_Back"));

		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);

		return view;
	}
	
	/**
	 * A full-width grey rule 1 dp tall. addDividerLine below builds the same view.
	 */
	public View addVerticleLine()
	{
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setOrientation(LinearLayout.VERTICAL);
		titleView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(1, getContext())));
		titleView.setBackgroundColor(Color.GRAY);
		return titleView;
	}

	public View addDividerLine()
	{
		LinearLayout titleView = new LinearLayout(getContext());
		titleView.setOrientation(LinearLayout.VERTICAL);
		titleView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(1, getContext())));
		titleView.setBackgroundColor(Color.GRAY);
		return titleView;
	}

	/**
	 * Accepts either an object whose "statuses" key holds the array or a bare JSON array. Tweets
	 * are converted in order. A JSONException stops the loop and returns the items built so far,
	 * so a partly bad payload gives a partial list.
	 */
	public List<Twitter> jSonparser(final String result) {

		JSONArray array;
		List<Twitter> twList = new ArrayList<Twitter>();

		try {
			try
			{
				JSONObject object = new JSONObject(result);
				array = object.getJSONArray("statuses");
			} catch (Exception e)
			{
				array = new JSONArray(result);
			}

			for (int i = 0; i < array.length(); i++) {

				Twitter mytwitter = new Twitter();
				JSONObject jsonObject = array.getJSONObject(i);
				mytwitter.text = jsonObject.getString("text");
				mytwitter.id_str = jsonObject.getString("id_str");
				// Removing " +0000" leaves text matching the pattern "EEE MMM dd HH:mm:ss yyyy".
				// Any other offset would not be stripped.
				mytwitter.created_at = CommonFunctions.convertStringToDate("EEE MMM dd HH:mm:ss yyyy", jsonObject.getString("created_at").replace(" +0000", ""));

				if(jsonObject.has("entities"))
				{
					JSONObject entities = jsonObject.getJSONObject("entities");
					JSONArray hashtags = entities.getJSONArray("hashtags");
					JSONArray userMentions = entities.getJSONArray("user_mentions");

					mytwitter.has_user += "";
					// Hashtag texts and mention screen names are each joined with a trailing space
					// after every entry.
					for(int cnt=0; cnt < hashtags.length();cnt++)
						mytwitter.has_user += hashtags.getJSONObject(cnt).getString("text") + " ";

					for(int cnt=0; cnt < userMentions.length();cnt++)
						mytwitter.at_user += userMentions.getJSONObject(cnt).getString("screen_name") + " ";

				}

				// Two payload shapes are supported: flat from_user fields, or a nested user object
				// whose name fills both name fields.
				if (jsonObject.has("from_user"))
				{
					mytwitter.name = jsonObject.getString("from_user");
					mytwitter.from_user_name = jsonObject.getString("from_user_name");
					mytwitter.profile_image_url = jsonObject.getString("profile_image_url");
				}
				else if (jsonObject.has("user"))
					{
					JSONObject user = jsonObject.getJSONObject("user");
					mytwitter.name = user.getString("name");
					mytwitter.from_user_name = user.getString("name");
					mytwitter.profile_image_url = user.getString("profile_image_url");
					}
					
				twList.add(mytwitter);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return twList;
	}
	/**
	 * The address is appended to the query URL as given. If the first start throws, an equivalent
	 * intent built with setData is tried, and a failure there propagates.
	 */
	public void ShowMap(String strAddress)
	{
		String uriBegin = "http://maps.google.com/maps?q=";	
		String query = strAddress;
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin + query)));
		}
		catch (Exception e)
		{
			startActivity(new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(uriBegin + query)));
		}				
	}

	/**
	 * Expects the clicked view to be a TextView and maps its text.
	 */
	public View.OnClickListener ShowAddress = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TextView txt =  (TextView)v;
			ShowMap(txt.getText().toString());
		}
	};


	/**
	 * The number is copied to a final local for the dialog callback. Without CALL_PHONE permission
	 * it is parked in the PhoneNumber field and permission is requested, and the permission result
	 * calls this method again. With no SIM, a toast is shown instead of the confirmation dialog.
	 */
	public void call(String PhoneNumber)
	{
		final String Number = PhoneNumber;
		this.PhoneNumber = "";

		if(getContext() != null) {
			if (!CommonActivity.isThelephoneGranted()) {
				this.PhoneNumber = PhoneNumber;
				requestTelePhonePermission();
				return;
			}

			TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
			int simState = telephonyManager.getSimState();

			if (simState != TelephonyManager.SIM_STATE_ABSENT)
			{

				showAlertWithTwoButton("", PhoneNumber, getMessage(getContext(), "APP_Call"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();

						// ACTION_CALL dials directly, which is why the permission gate above comes
						// first.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Number));
						startActivity(intent);

					}

					@Override
					public void onNegativeButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
			else
				Toast.makeText(getContext(), getMessage(getContext(), "APP_No_sim_card"), Toast.LENGTH_LONG).show();
		}

	}

    /**
     * Normalises comma-separated numbers from the tapped text before calling.
     */
    public View.OnClickListener MakeCall = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            TextView txt =  (TextView)v;
            String phoneNumber = txt.getText().toString();

            phoneNumber = removeSpaces(phoneNumber);
			call(phoneNumber);

        }
    };

    /**
     * Only text containing commas is changed: each piece is trimmed and a comma is added only
     * between non-empty pieces. Example: "123 , 456" becomes "123,456". Spaces inside a piece
     * stay, so "12 34" without a comma is returned unchanged. Null becomes "".
     */
    public String removeSpaces(String number)
    {
        String phoneNumber = "";
        if(CommonFunctions.HasValue(number) && number.contains(","))
        {
            String[] numAry = number.split(",");
            for(int i =0; i < numAry.length;i++)
            {
                if(CommonFunctions.HasValue(phoneNumber) && CommonFunctions.HasValue(numAry[i]))
                    phoneNumber += ",";

                phoneNumber += numAry[i].trim();
            }
            number = phoneNumber;
        }
        else
        {
            if(number == null)
                number = "";
        }
        return number;
    }


	public View.OnClickListener MakeEmail = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TextView txt =  (TextView)v;
			String email = txt.getText().toString();			
			Email(email);
		}
	};

	/**
	 * After confirmation, ACTION_SEND with type message/rfc822 and the address in EXTRA_EMAIL goes
	 * through a chooser, so only mail-capable apps are offered.
	 */
	public void Email(String Email)
	{

		final String email = Email;
		showAlertWithTwoButton("", Email, getMessage(getContext(),"APP_Email"), getMessage(getContext(),"APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
			@Override
			public void onPositiveButtonClick(Dialog dialog) {
				dialog.dismiss();

				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
				mailIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(mailIntent, getMessage(getContext(), "APP_Email_client")));

			}

			@Override
			public void onNegativeButtonClick(Dialog dialog) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Item order fixes the index mapping: 0 sends email, 1 adds a contact, 2 copies the address.
	 */
	public void showEmailDialog(final String Name, final String COMPANY, final String PhoneNumber, final String Address, final String Email)
	{
		final String email = Email;									

		String[] Callvalues = {getMessage(getContext(),"APP_Email") + Email, getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};
				
		AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(getContext());

		builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
		builder.setItems(Callvalues, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item)
			{				
				
				if(item == 0 )
				{
					Email(email);
				}				
				else if(item == 1 )
				{
					AddtoContacts(Name, COMPANY, PhoneNumber, Address, Email);
				}
				else if(item == 2 )
				{
					CopyToClipBoard("Email", Email);
				}
			}

		});
		builder.show();
	}

	/**
	 * Index mapping: 0 calls through the permission-gated call(), 1 opens an SMS intent, 2 adds a
	 * contact, 3 copies the number. The SMS path shows the no-SIM toast both when the SIM is
	 * absent and when no app handles "sms:".
	 */
	public void showCallDialog(final String Name, final String COMPANY, final String PhoneNumber, final String Address, final String Email)
	{
		String[] Callvalues = {getMessage(getContext(), "APP_Call") + " " + PhoneNumber, getMessage(getContext(), "APP_Text_Message"), getMessage(getContext(), "APP_Add_to_Contacts"), getMessage(getContext(), "APP_Copy")};

		AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(getContext());

		builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
		builder.setItems(Callvalues, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int item) 
		    {
		    	if(item == 0 )
				{
					call(PhoneNumber);

				}
		    	else if(item == 1 )
				{
					TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
					int simState = telephonyManager.getSimState();


					if (simState != TelephonyManager.SIM_STATE_ABSENT) {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + PhoneNumber)));

						} catch (ActivityNotFoundException e)
						{
							Toast.makeText(getContext(), getMessage(getContext(), "APP_No_sim_card"), Toast.LENGTH_LONG).show();
						}
					} else
						Toast.makeText(getContext(), getMessage(getContext(), "APP_No_sim_card"), Toast.LENGTH_LONG).show();

				}
				else if(item == 2 )
				{
					AddtoContacts(Name, COMPANY, PhoneNumber, Address, Email);
				}
				else if(item == 3 )
				{
					CopyToClipBoard("PhoneNumber", PhoneNumber);
				}
					    	
		    }
		});
		builder.show();
	}

	/**
	 * Index mapping: 0 opens maps, 1 adds a contact, 2 copies the address.
	 */
	public void showAddressDialog(final String Name, final String COMPANY, final String PhoneNumber, final String Address, final String Email)
	{
		String[] Callvalues = {getMessage(getContext(),"APP_Open_in_Maps"), getMessage(getContext(),"APP_Add_to_Contacts"), getMessage(getContext(),"APP_Copy")};

		AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(getContext());

		builder.setTitle(getMessage(getContext(), "APP_Choose_option"));
		builder.setItems(Callvalues, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int item) 
		    {					    	
		    	if(item == 0 )
				{
					ShowMap(Address);				
				}
		    	else if(item == 1 )
				{
					AddtoContacts(Name, COMPANY, PhoneNumber, Address, Email);
				}
				else if(item == 2 )
				{
					CopyToClipBoard("Address", Address);
				}
					    	
		    }
		});
		builder.show();
	}

	/**
	 * Below Honeycomb the legacy text-only clipboard is used and the label is dropped. Otherwise
	 * Message becomes the ClipData label.
	 */
	public void CopyToClipBoard(String Message, String Value)
	{
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			ClipboardManager clip;
			clip = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(Value);
		}
		else 
		{
			android.content.ClipboardManager clipboard;			
			clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);				
			android.content.ClipData clip;
			clip = android.content.ClipData.newPlainText(Message, Value);
			clipboard.setPrimaryClip(clip);
		}	
	}

	/**
	 * Opens the contacts insert screen prefilled with the given fields. Launch failures are
	 * ignored.
	 */
	public void AddtoContacts(String Name, String COMPANY, String PhoneNumber, String Address, String Email)
	{			
		try
		{
			Intent addTocontactsIntent = new Intent(Intent.ACTION_INSERT);
			addTocontactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			addTocontactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, Name);
			addTocontactsIntent.putExtra(ContactsContract.Intents.Insert.COMPANY, COMPANY);
			
			addTocontactsIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, Address);
			addTocontactsIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, Email);
			addTocontactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, PhoneNumber);
			
			startActivity(addTocontactsIntent);
		} catch ( Exception ignore) {	}

	}
	
	/**
	 * Posted to the UI thread so it can be called from background work. Without a context,
	 * runOnUiThread drops it silently.
	 */
	public void ShowAlert(final String Message)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CustomDialog custom = new CustomDialog();
				custom.showAlert(getContext(), null, Message, getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
		});

	}

	public void onNeutralButtonClick()
	{}

	/**
	 * An empty ButtonText falls back to the localised OK text. After dismissal the
	 * onNeutralButtonClick hook runs, so subclasses react by overriding it.
	 */
	public void ShowAlertSingleButton(final String Message, final String ButtonText)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				String title = getMessage(getContext(), "alertTitle");
				CustomDialog custom = new CustomDialog();
				custom.showAlert(getContext(), null, Message, CommonFunctions.HasValue(ButtonText) ? ButtonText : getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						onNeutralButtonClick();
					}
				});
			}
		});
	}

	public void onYesButtonClick()
	{		
	}
	public void onNoButtonClick()
	{}
	/**
	 * Yes and No dismiss the dialog, then call the onYesButtonClick or onNoButtonClick hooks.
	 */
	public void ShowAlertWithYesNoButton(final String Message)
	{
		showAlertWithTwoButton(Message, new CustomDialog.AlertTwoButtonListener()
		{
			@Override
			public void onPositiveButtonClick(Dialog dialog) {
				dialog.dismiss();
				onYesButtonClick();
			}

			@Override
			public void onNegativeButtonClick(Dialog dialog) {
				dialog.dismiss();
				onNoButtonClick();
			}
		});
	}
	
	/**
	 * Fills in the localised title and Yes/No labels, then shows through the five-argument
	 * overload, which posts to the UI thread.
	 */
	public void showAlertWithTwoButton( final String Message, final CustomDialog.AlertTwoButtonListener alertTwoButtonListener )
	{
		String title = getMessage(getContext(), "alertTitle");
		String positiveButtonText = getMessage(getContext(),"APP_Yes");
		String negativeButtonText = getMessage(getContext(),"APP_No");

		showAlertWithTwoButton(title, Message, positiveButtonText, negativeButtonText, alertTwoButtonListener);
	}

	protected void showAlertWithTwoButton(final String title,final String alert_message,final String btn_positive,final String btn_nagative, final CustomDialog.AlertTwoButtonListener alertTwoButtonListener)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomDialog custom = new CustomDialog();
				custom.showAlertWithTwoButton(getContext(), null, alert_message, btn_positive, btn_nagative, alertTwoButtonListener);
			}
		});
		
	}

	
	/**
	 * Keys are scoped to the current event. Example: event "E1" and key "SESSION" read
	 * "E1_SESSION". With no event the key becomes "_SESSION".
	 */
	public String getFromPref(String key)
	{
		return AppSharedPref.getString(GetEventCode()+"_"+key, "");
	}

	public String getFromPref(String prefixKey,String key)
	{
		return AppSharedPref.getString(prefixKey+"_"+key, "");
	}
	
	/**
	 * A null value is skipped, so existing stored data is never replaced by null.
	 */
	public void SaveToPref(String key, String value)
	{
		if(value != null)
			AppSharedPref.putString(GetEventCode() + "_" + key, value);
	}
	
	/**
	 * Empty hook. PerformLogin and PerformLogout both funnel here, so one override covers both.
	 */
	public void PerformLoginLogout()
	{
	}
	
	public void PerformLogin()
	{ 
		PerformLoginLogout();
	}

	public void PerformLogout()
	{ 
		PerformLoginLogout();
	}
	
	/**
	 * On a successful login inside an event, Constants.IsWSCalled is reset. Analytics and
	 * PerformLogin run only while attached. Every result is also passed to the Facebook callback
	 * manager and then to the detail fragment. Without an attached detail, a phone forwards
	 * non-login codes to the top tab fragment.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		 
		if (requestCode == Constants.Login && resultCode == Activity.RESULT_OK)
		{
			if(CommonFunctions.HasValue(GetEventCode()))
				Constants.IsWSCalled = false;

			if(isAdded()) {
				SendAnalytic("LOGIN", "", "");
				PerformLogin();
			}
		}
		else if(requestCode == Constants.Logout && resultCode == Activity.RESULT_OK)
		{
			Constants.IsWSCalled = false;
			PerformLogout();
		}

		if(callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);

		if(detail != null && detail.isAdded())
		{
			detail.onActivityResult(requestCode, resultCode, data);
		}
		else if(!isTablet && requestCode != Constants.Login && requestCode != Constants.Logout && requestCode != Constants.REQ_HL_TOKEN && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != this)
		{
			getHomeInstance().mTabStacker.getCurrentTopFragment().onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Default no-op TabStacker callbacks. onSaveTabFragmentInstance returns null, meaning no view
	 * is kept.
	 */
	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason presentReason)
	{
	}

	@Override
	public void onRestoreTabFragmentInstance(Bundle savedInstance) {

	}

	@Override
	public View onSaveTabFragmentInstance(Bundle outState) {
		return null;
	}

	@Override
	public void onTabFragmentDismissed(TabStacker.DismissReason dismissReason)
	{
	}
	
	
	/**
	 * Uses the fragment's context. SendAnalyticClick below uses the application instance, so click
	 * events can be sent while detached.
	 */
	public void SendAnalytic(String Movement,String Label,String Value)
	{
		AppAnalytic analytics = new AppAnalytic(getContext());
	    analytics.SendAnalytic(Movement, Label, Value, "", SubCode);
	}
	public void SendAnalyticClick(String Movement,String Label,String Value,String Screen)
	{
		AppAnalytic analytics = new AppAnalytic(MosaicApplication.getInstance());
	    analytics.SendAnalytic("CLICK", Movement, Label, "", Value, SubCode, Screen);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void updateAnalytics()
	{
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * User alerts are refreshed on a push unless module 2 is active or this is the Connect home or
	 * feed screen.
	 */
	public void onPushNotificationReceive(String message)
	{
		if(BaseActivity.CurrentModule != 2 && !(this instanceof NewConnectHome) && !(this instanceof ConnectFeedFragment) )
			getHomeInstance().getUserAlerts(null);
	}
	
	/**
	 * The sound plays only for a logged-in user.
	 */
	public void PlayNotification()
	{
		if (CommonFunctions.HasValue(GetUserID()))
			playSound("message_sound.mp3");
	}
	
	/**
	 * Plays an asset file through a new MediaPlayer. The asset descriptor is closed once the data
	 * source is set, and the player releases itself on completion. Every failure is printed and
	 * swallowed.
	 */
	void playSound(String fileName)
	{
		try
		{
			MediaPlayer player = new MediaPlayer();
			AssetManager assetManager =  getActivity().getAssets();
			AssetFileDescriptor descriptor = assetManager.openFd(fileName);
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.prepare();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
			    public void onCompletion(MediaPlayer mp)
			    { 
			    	mp.release();
			    }
			});
			
			player.start();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		catch ( Exception ignore)
		{
			ignore.printStackTrace();
		}
	}
	
	/**
	 * On a tablet in 50/50 mode, both panes are made visible with rounded borders and half-width
	 * params. HomeScreen's static panes are used inside HomeScreen, and other hosts look the same
	 * ids up in their own layout.
	 */
	public void Set5050View()
	{

		if(getActivity() instanceof HomeScreen)
		{
			if(is5050View && isTablet)
			{
				HomeScreen.LLTabList.setVisibility(View.VISIBLE);
				HomeScreen.LLTabList.setBackgroundResource(R.drawable.round_corner_with_border_shadow);
				HomeScreen.LLTabList.setLayoutParams(getTitleParam(true));

				HomeScreen.LLTabDetail.setBackgroundResource(R.drawable.round_corner_with_border_shadow);
				HomeScreen.LLTabDetail.setLayoutParams(getTitleParam(false));
				HomeScreen.LLTabDetail.setVisibility(View.VISIBLE);

			}
		}
		else
		{

			if(is5050View && isTablet)
			{
				getActivity().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.LLTabList).setBackgroundResource(R.drawable.round_corner_with_border_shadow);
				getActivity().findViewById(R.id.LLTabList).setLayoutParams(getTitleParam(true));


				getActivity().findViewById(R.id.LLTabDetail).setBackgroundResource(R.drawable.round_corner_with_border_shadow);
				getActivity().findViewById(R.id.LLTabDetail).setLayoutParams(getTitleParam(false));
				getActivity().findViewById(R.id.LLTabDetail).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Detail is considered shown whenever the list pane is not visible, whether it is GONE or
	 * INVISIBLE.
	 */
	public boolean inDetail()
	{
		return HomeScreen.LLTabList.getVisibility() != View.VISIBLE;
	}

	public void ShowDetailView(Fragment detail, String title)
	{
		ShowDetailView((MainFragment) detail, title);
	}

	public void ShowDetailView(MainFragment detail, String title)
	{
		ShowDetailView(detail, title, false);
	}

	public void ShowDetailView(MainFragment detail, String title, boolean internalDetail)
	{
		ShowDetailView(detail, title, internalDetail, false);
	}


	/**
	 * Builds or refreshes the detail container, then pushes the detail fragment. In tablet 50/50
	 * mode the fragment goes onto mTabStacker_Detail; otherwise it goes onto mTabStacker or
	 * through LoadDetailFragment. A non-internal detail on a tablet first clears the container and
	 * the back stack. All exceptions are printed and swallowed.
	 */
	public void ShowDetailView(MainFragment detail, String title, boolean internalDetail, boolean isCalledFinally)
	{
		try
		{

			if(isCalledFinally) {
				// With isCalledFinally set, internalDetail is recomputed from the back stack: 2
				// entries give true, and 1 or 0 give false.
				internalDetail = (getBackStackEntryCount() > 1 || (!isCalledFinally && getBackStackEntryCount() > 0));
			}

			LinearLayout LL_Detail = null;

			if (isTablet && is5050View)
			{
				// The llDetail id marks a header that is already built. The first call builds
				// title, rule and container, and later calls only refresh the title text.
				LL_Detail = (LinearLayout) HomeScreen.LLTabDetail.findViewById(R.id.llDetail);
				if (LL_Detail == null)
				{
					HomeScreen.LLTabDetail.removeAllViews();
					HomeScreen.LLTabDetail.addView(addTitle(title));
					HomeScreen.LLTabDetail.addView(addVerticleLine());
					changeFontSize(getContext(), HomeScreen.LLTabDetail);

					LL_Detail = new LinearLayout(getContext());
					LL_Detail.setLayoutParams(Titleparam);
					LL_Detail.setId(R.id.llDetail);

					HomeScreen.LLTabDetail.addView(LL_Detail);
				} else
					Set5050ViewDetailHeader(title);
				Set5050ViewDetailButtons(internalDetail);

				//for setting left and right margin for message detail
				if(detail instanceof MessageDetail) {
					// MessageDetail gets a 2 dp left and 1 dp right margin with no bottom margin.
					// Other details get the shared Titleparam.
					LinearLayout.LayoutParams layoutParams = (new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.5f ));
					int newBottomMargin = CommonFunctions.convertDpToPixel(2, getContext());
					int newRightMargin = CommonFunctions.convertDpToPixel(1, getContext());
					layoutParams.setMargins(newBottomMargin, 0, newRightMargin, 0);

					LL_Detail.setLayoutParams(layoutParams);
				}
				else {
					LL_Detail.setLayoutParams(Titleparam);
				}
				// The side-by-side back label triggers the activity's back press, which ends up in
				// performBack.
				HomeScreen.LLTabDetail.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});
				// Stops the detail from writing the activity header, since the pane has its own
				// title.
				detail.setHeader = false;
			} else
			{
				// In single-pane mode the whole detail pane is the container. The activity's
				// floor-map, handout and tweet icons are hidden, and the back button is shown on
				// phones.
				LL_Detail = HomeScreen.LLTabDetail;
				if (getContext() != null) {
					getContext().findViewById(R.id.imgFloorMap).setVisibility(View.GONE);
					getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
					getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
				}
				ShowBackButtonInMobile();
			}

			detail.Header = title;
			if (this.detail != null && this.detail != null) {
				if (this.detail.getCurrentCalss().equalsIgnoreCase(detail.getClass().getName())) {
				}
			}

			this.detail = detail;
			if (this.detail != null) {
				if (!internalDetail) {
					if (isTablet) {
						LL_Detail.removeAllViews();
						ClearStack();
					}
				}

				if(this.detail != null)
				{
					if(isTablet && is5050View)
					{
						AnimationSet animationSet =  new AnimationSet(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);

						// The detail stacker follows the main stacker's tab name so each tab keeps
						// its own detail history. The fragment is added when that tab is empty and
						// replaces the top entry otherwise.
						getHomeInstance().mTabStacker_Detail.switchToTab(getHomeInstance().mTabStacker.getCurrentTabName());
						if(getHomeInstance().mTabStacker_Detail.getCurrentTabSize() < 1)
							getHomeInstance().mTabStacker_Detail.addFragment(this.detail,animationSet);
						else
							getHomeInstance().mTabStacker_Detail.replaceFragment(this.detail, animationSet);


					}
					else
					{
						// An empty current tab name means no tab stack is in use, so the plain
						// fragment transaction path is taken.
						if(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
							LoadDetailFragment(this.detail);
						else {
							AnimationSet animationSet = new AnimationSet(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
							getHomeInstance().mTabStacker.addFragment(this.detail, animationSet);
						}
					}


					isScrollForSessionSpeakerHandled = this.detail instanceof EventSpeakerDetail;
				}

			} else
				LL_Detail.removeAllViews(); 
		} catch (Exception e) { e.printStackTrace(); }

	}
	
	public void LoadFragment(int container, Fragment fragment, boolean isWithAnimation)
	{
		LoadFragment(container, fragment, isWithAnimation, false);
	}

	/**
	 * A fragment shown as a dialog (DialogFragment.getDialog() non-null) uses its child manager.
	 * Others use the activity manager. Each transaction replaces the container and is added to the
	 * back stack under a tag equal to the new stack size. Example: 3 entries give tag "4".
	 * commitAllowingStateLoss lets this run even after state is saved.
	 */
	public void LoadFragment(int container, Fragment fragment, boolean isWithAnimation, boolean isListToDetail)
	{
		try
		{
			FragmentManager fragmentManager = null;
			
			if(getDialog() == null)
				fragmentManager = getManager();
			else
				fragmentManager = getChildFragmentManager();
			
			
			if(fragmentManager != null)
			{			
				FragmentTransaction ft = fragmentManager.beginTransaction();
						
				if(isWithAnimation)
				{
					// Animation choice: list-to-detail uses its own set. On tablets an empty back
					// stack is cleared and the enter held, and a later push slides unless the
					// fragment is a ListDetailView. On phones the slide applies only when the
					// target container is visible.
					if(isListToDetail)
						ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
					else if(isTablet)
					{
						if(getBackStackEntryCount() == 0)
						{
							ClearStack();
							ft.setCustomAnimations(R.anim.push_hold, R.anim.push_hold, R.anim.push_left_in, R.anim.push_right_out);
						}
						else if(getBackStackEntryCount() > 0 && !(this instanceof ListDetailView))
							ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out);
					}
					else if(getActivity().findViewById(container).getVisibility() == View.VISIBLE)
						ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out);					
				}
											
				int stackSize = fragmentManager.getBackStackEntryCount() + 1;
				String tag = "" + stackSize;
				
				ft.replace(container, fragment, tag);
	
				ft.addToBackStack(tag);			
				ft.commitAllowingStateLoss();
				
				// Phones switch the visible pane to match the container just loaded.
				if(!isTablet)
				{
					if(container == R.id.LLTabDetail) {
						ShowDetail(HomeScreen.LLTabDetail.getVisibility() != View.VISIBLE, true, !isTablet);
					}
					if(container == R.id.LLTabList)
						ShowList(true);
				}				
				
				// These tablet screens behave like phones for detail: the back button shows, the
				// menu icon is hidden, and the detail pane slides in.
				if(((this instanceof LocatorActivity) || (this instanceof GameList)  || (this instanceof PhotoGallery) || (this instanceof Locator) || (this instanceof MemberLocator) || isThisDuplicateDirectory() ) && isTablet)
				{
					if(container == R.id.LLTabDetail)
					{
						if(getContext() != null) {
							getContext().findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
							getContext().findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
							ShowDetail(isWithAnimation, true);
						}
					}
					if(container == R.id.LLTabList)
						ShowList(true);
				}
				
				
			}
		} catch ( Exception ignore) {   }

	}

	/**
	 * Hook for subclasses. It defaults to false and is read by LoadFragment's tablet pane
	 * switching.
	 */
	protected boolean isThisDuplicateDirectory()
	{
		return false;
	}

	/**
	 * Expects the detail pane to hold these ids, which addTitle's layout and the activity header
	 * supply. Only llBackButton depends on the flag, and the back label is fixed at 20 sp.
	 */
	void Set5050ViewDetailButtons(boolean visible)
	{
		HomeScreen.LLTabDetail.findViewById(R.id.imgFloorMap).setVisibility(View.GONE);
		HomeScreen.LLTabDetail.findViewById(R.id.imgHandOut).setVisibility(View.GONE);
		HomeScreen.LLTabDetail.findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
		HomeScreen.LLTabDetail.findViewById(R.id.llBackButton).setVisibility(visible ?View.VISIBLE: View.GONE);
		((TextView)HomeScreen.LLTabDetail.findViewById(R.id.back)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	/**
	 * The full title lives in the view's tag. Limits are 22 characters in landscape and 20 in
	 * portrait, and a longer title is cut to limit minus 3 plus "...". Example: a 30-character
	 * title in portrait becomes 17 characters plus "...", 20 in total.
	 */
	void Set5050ViewDetailHeader()
	{
		if (isTablet && is5050View)
		{
			TextView txtHeader = (TextView) HomeScreen.LLTabDetail.findViewById(R.id.tvTitle);
			if(txtHeader != null && txtHeader.getTag() != null)
			{
				String header = txtHeader.getTag().toString();
				int allowLength = (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 22 : 20);
				if(header.length() <= allowLength)
					txtHeader.setText(header);
				else
					txtHeader.setText(header.substring(0, (allowLength - 3)) + "...");
			}
		}
	}

	/**
	 * Stores the untruncated title in the tag so an orientation change can re-cut it from the full
	 * text.
	 */
	public void Set5050ViewDetailHeader(String title)
	{
		TextView txtHeader = (TextView)HomeScreen.LLTabDetail.findViewById(R.id.tvTitle);
		if(txtHeader != null)
			txtHeader.setTag(title);
		Set5050ViewDetailHeader();
	}

	/**
	 * The dashboard event screen, the Connect feed and the Connect tab drop 50/50 mode. Then the
	 * detail header is re-truncated for the new orientation and the pane layout re-applied before
	 * the framework handler runs.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof DashboardEventFragment || getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof ConnectFeedFragment || getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(getHomeInstance().TAB_CONNECT))
			is5050View = false;

		Set5050ViewDetailHeader();
		Set5050View();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A new callback manager is created on every call, and onActivityResult forwards results to
	 * it. With a valid, unexpired token the post goes straight out. Otherwise an off-screen
	 * LoginButton is clicked to run a web-only login asking for publish_actions, and posting
	 * follows only on success.
	 */
	public void ShareFB()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		callbackManager = CallbackManager.Factory.create();

		boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

		if(isLoggedIn)
		{
			postOnWall();
		}
		else
		{
			LoginButton loginBtn = new LoginButton(getContext());

			loginBtn.setPublishPermissions("publish_actions");
			loginBtn.setLoginBehavior(LoginBehavior.WEB_ONLY);

			loginBtn.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					postOnWall();
				}

				@Override
				public void onCancel()
				{
					Toast.makeText(getActivity(), getMessage(getContext(), "APP_Login_Cancel"), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(FacebookException error)
				{
					Toast.makeText(getActivity(), getMessage(getContext(), "APP_Login_Error"), Toast.LENGTH_SHORT).show();
				}
			});

			loginBtn.performClick();
		}
	}
	/**
	 * The description template's {ORG_NAME} and {URL} tokens are filled from organisation
	 * settings, and the same share URL is the link target.
	 */
	public ShareLinkContent getShareContent()
	{
		return new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(getOrg("APP_SHARE_URL")))
			.setContentDescription(
					getMessage(getContext(),"ShareAppMessage").replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER")).replace("{URL}",getOrg("APP_SHARE_URL"))
			)
			.setContentTitle(getResourceString(R.string.app_name))
			.build();
	}
	/**
	 * With publish_actions granted the content is shared directly through ShareApi. Otherwise the
	 * feed-mode ShareDialog lets the user post. Errors are printed.
	 */
	public void postOnWall()
	{
		try
		{
			ShareLinkContent content = getShareContent();

			if (hasPublishPermission())
			{
				ShareApi.share(content, fbresult);
			} else
			{
				ShareDialog dialog = new ShareDialog(this);
				dialog.registerCallback(callbackManager, fbresult);
				dialog.show(content, ShareDialog.Mode.FEED);
			}
		} catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A success toast appears only when the result carries a post id. Cancel is silent and errors
	 * show the failure toast.
	 */
	FacebookCallback<Sharer.Result> fbresult = new FacebookCallback<Sharer.Result>()
	{
		@Override
		public void onSuccess(Sharer.Result result)
		{
			if(result != null && CommonFunctions.HasValue(result.getPostId()) )
				Toast.makeText(getContext(), getMessage(getContext(), "messagePostonFB"), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onError(FacebookException error)
		{
			Toast.makeText(getContext(), getMessage(getContext(), "messagePostFailonFB"), Toast.LENGTH_LONG).show();
		}
	};

	private boolean hasPublishPermission()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	/**
	 * Returns 0 without a context. Otherwise the org TITLE_COLOR hex is parsed, with the Bluelabel
	 * resource as fallback.
	 */
	public int getLabelColor()
	{
		int color = 0;
		String colorHexa =  getOrg("TITLE_COLOR");
		if(getContext() != null)
			color = CommonFunctions.GetColor(colorHexa, getContext().getResources().getColor(R.color.Bluelabel));

		 return color;
	}

	public int getSecondoryColor()
	{
		int color = 0;
		String colorHexa =  getOrg("SECONDARY_COLOR");

		if(getContext() != null)
		   color = CommonFunctions.GetColor(colorHexa, getContext().getResources().getColor(R.color.listItemSel));

		 return color;
	}
	
	public void clearColor(ImageView imageView)
	{
		Drawable drawable = imageView.getBackground();
		if(drawable != null)
			drawable.clearColorFilter();
	}

	/**
	 * The drawable is tinted in place without mutate, so views sharing the same resource state may
	 * also pick up the brand tint.
	 */
	public void ChangeImageColor(ImageView imageView)
	{
		 Drawable drawable = imageView.getDrawable();
		 if(drawable != null) {
			 drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
			 imageView.setImageDrawable(drawable);
		 }
	}

	public void ChangeImageColor(ImageView imageView, int color)
	{
		Drawable drawable = imageView.getDrawable();
		if(drawable != null) {
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * mutate() gives this copy its own state, so the tint does not leak to other uses of the
	 * resource.
	 */
	public Drawable GetDrawable(int drawable,int color)
	{
		Drawable temDrawable = AppCompatResources.getDrawable(getContext(), drawable).mutate();
		temDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return temDrawable;
	}

	public Drawable GetDrawable(Drawable drawable,int color)
	{
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	/**
	 * Scans column by column and stops at the first pixel exactly equal to Color.TRANSPARENT
	 * (0x00000000). A pixel of 0x00FFFFFF has zero alpha but is not equal, so it does not count.
	 * The worst case reads every pixel.
	 */
	public boolean hasAlpha(Drawable drawable)
	{
		Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(drawable);
		boolean hasAlpha = false;

		if(bitmap != null)
		{
			for(int x=0;x< bitmap.getWidth() && !hasAlpha;x++)
			{
				for(int y=0;y< bitmap.getHeight() ;y++)
				{
					if (bitmap.getPixel(x, y) == Color.TRANSPARENT)
					{
						hasAlpha = true;
						break;
					}
				}
			}
		}

		return hasAlpha;
	}

	public Drawable GetDrawableMutate(int drawable,int color)
	{
		Drawable temDrawable = GetDrawable(drawable).mutate();
		temDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return temDrawable;
	}

	/**
	 * Not mutated, so clearing the filter here also clears it for other holders of the shared
	 * drawable state. changeHomeIconColor relies on this.
	 */
	public Drawable GetDrawable(int drawable)
	{
		 Drawable temDrawable =  AppCompatResources.getDrawable(getContext(), drawable);
		 temDrawable.setColorFilter(null);
		 return temDrawable;
	}
	
	/**
	 * True when any of the four member-filter strings is non-empty or the chapter-only flag is
	 * set.
	 */
	public boolean isFiltered()
	{
		return CommonFunctions.HasValue(AppSharedPref.getString("MemTitle","")) || CommonFunctions.HasValue(AppSharedPref.getString("MemCategory","")) || CommonFunctions.HasValue(AppSharedPref.getString("MemAddress","")) || CommonFunctions.HasValue(AppSharedPref.getString("MemOrgDesc","")) || AppSharedPref.getBoolean("MemChapterOnly", false);
	}
	public boolean isFiltered1()
	{
		// && binds tighter than ||, so this means REGION2 set, or REGION2_DESC set and not "All",
		// or LOCATION set. Example: only REGION2_DESC "all" gives false, since the comparison
		// ignores case.
		return CommonFunctions.HasValue(AppSharedPref.getString("REGION2","")) || CommonFunctions.HasValue(AppSharedPref.getString("REGION2_DESC","")) && !AppSharedPref.getString("REGION2_DESC","").equalsIgnoreCase("All") || CommonFunctions.HasValue(AppSharedPref.getString("LOCATION",""));
	}

	/**
	 * UserProfileActivity hosts are skipped entirely. Otherwise the header gradient follows
	 * whether an event is active, a tablet NewEventsActivity also repaints its own header, and
	 * locator and directory screens refresh the filter icon from the stored filters.
	 */
	public void changeTheme()
	{
		if (getActivity() != null && getActivity() instanceof UserProfileActivity) {
			return;
		}
		if(getContext() != null && getContext().findViewById(R.id.LLHeader) != null ) {
			GradientDrawable drawable = CommonFunctions.HasValue(GetEventCode()) ? CommonFunctions.getEventGradient() : CommonFunctions.getAppGradient();
			getContext().findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
		}

		if(isTablet && this instanceof NewEventsActivity && getView()!=null && getView().findViewById(R.id.LLHeader) != null){
			GradientDrawable drawable = CommonFunctions.HasValue(GetEventCode()) ? CommonFunctions.getEventGradient() : CommonFunctions.getAppGradient();
			getView().findViewById(R.id.LLHeader).setBackgroundDrawable(drawable);
		}

		if(this instanceof LocatorActivity || this instanceof MemberLocator)
		{
			// Assumes the home screen and its imgFilter view exist whenever a locator screen is
			// themed.
			ImageView imgFilter = (ImageView)getHomeInstance().findViewById(R.id.imgFilter);
			if(isFiltered())
				imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
			else
				imgFilter.setImageResource(R.drawable.ic_filter);

			GetDrawable(R.drawable.calender_add, brandcolor);
			GetDrawable(R.drawable.event_share, brandcolor);
		}
		else if(this instanceof NewsDetail|| this instanceof LocalNewsDetail) {
			GetDrawable(R.drawable.news_save, brandcolor);
			GetDrawable(R.drawable.news_saved, brandcolor);
			GetDrawable(R.drawable.news_share, brandcolor);
		}
		else if(this instanceof NewMemDirectory) {
			ImageView imgFilter = (ImageView) getHomeInstance().findViewById(R.id.imgFilter);
			imgFilter.setImageResource(R.drawable.ic_filter);
		}
	}

	/**
	 * Hides the floor map and refresh icons and removes the header badge.
	 */
	public void hideEventButtons()
	{
		hideFloorMap();
		hideRefresh();
		hideBadgeIcon();
	}

	public void hideFloorMap()
	{
		if(getContext() != null && getContext().findViewById(R.id.imgFloorMap) != null)
			getContext().findViewById(R.id.imgFloorMap).setVisibility(View.GONE);
	}
	public void hideRefresh()
	{
		if(getContext() != null && getContext().findViewById(R.id.imgRefresh) != null)
			getContext().findViewById(R.id.imgRefresh).setVisibility(View.GONE);
	}
	/**
	 * Clears the header's compound drawables and touch listener, so a badge tap no longer does
	 * anything.
	 */
	public void hideBadgeIcon()
	{
		if(getContext() != null) {
			TextView txt = (TextView) getContext().findViewById(R.id.txtHeader);
			if (txt != null) {
				txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				txt.setOnTouchListener(null);
				txt.invalidate();
			}
		}
	}

	/**
	 * Example: on a phone, a Connect list class with LastID set gives false, and with LastID empty
	 * gives true. On a tablet the list classes always give true, and NewMemberProfile and
	 * MessageDetail also count.
	 */
	public boolean isConnectModule()
	{
		return  ((this instanceof NewConnectHome || this instanceof ConnectFeedFragment || this instanceof FeedListFragment ||
				this instanceof GroupFeedFragment || this instanceof GroupListFragment || this instanceof GroupMemberListFragment ||
				this instanceof HLGroupMemberListFragment || this instanceof ConnectListFragment || this instanceof MessageListFragment  ||
				this instanceof HLMessageListFragment   || this instanceof HLConnectOptions || this instanceof RequestListFragment ||
				this instanceof HLRequestListFragment) && (isTablet || !CommonFunctions.HasValue(LastID)))||
				(isTablet && (this instanceof NewMemberProfile || this instanceof MessageDetail));
	}


	/**
	 * Runs PerformLoginLogout on a newly constructed NewConnectHome, then shows the list pane and
	 * hides the detail pane.
	 */
	public void ConnectDetailLogout()
	{
		new NewConnectHome().PerformLoginLogout();
		getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
	}


	/**
	 * Only paths ending in ".png" are scanned for a fully transparent pixel. When one is found the
	 * image is tinted with colorCode using SRC_IN; otherwise it is shown untinted. A null bitmap
	 * shows the no_img placeholder, and any error such as a null path is swallowed.
	 */
	public void colorImage(Bitmap bitmap, ImageView imagView, String path, int colorCode)
	{
		try
		{
			if(bitmap != null)
			{
				boolean hasAlpha = false;
				if(path.endsWith(".png"))
				{
					for(int x=0;x< bitmap.getWidth() && !hasAlpha;x++)
					{
						for(int y=0;y< bitmap.getHeight() ;y++)
						{
							if (bitmap.getPixel(x, y) == Color.TRANSPARENT)
							{
								hasAlpha = true;
								break;
							}
						}
					}
				}

				imagView.setColorFilter(null);

				if(hasAlpha)
					imagView.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
				imagView.setImageBitmap(bitmap);
			}
			else
				imagView.setImageResource(R.drawable.no_img);
		} catch ( Exception ignore) {   }
    }

	/**
	 * Finishes any open LoadWebview-style instance first, so only one is open. The new one is
	 * started for result with request code 100.
	 */
	public void showDialogFragment(int currentSection, Serializable id, String data, String headerText)
	{
		if(Constants.FragmentInstance != null && !Constants.FragmentInstance.isFinished)
			Constants.FragmentInstance.finish();

		Intent intent = new Intent(getContext(), LoadWebview.class);
		intent.putExtra("Data", data);
		intent.putExtra("ID", id);
		intent.putExtra("fromModule", currentSection);
		intent.putExtra("HeaderText", headerText);

		startActivityForResult(intent, 100);
	}

	public String getCurrentDateFormat()
	{
		return AppSharedPref.getAppDateFormat();
	}

	public String getCurrentHourFormat()
	{
		return AppSharedPref.getAppHourFormat();
	}

	/**
	 * Treats a pattern without "a" (the AM/PM marker) as 24-hour. "hh:mm a" gives false and
	 * "HH:mm" gives true.
	 */
	public boolean is24HourFormat()
	{
		return !getCurrentHourFormat().contains("a");
	}

	/**
	 * Only returns a Locale, and nothing is applied. Exactly "fr" maps to French and every other
	 * value to English.
	 */
	public Locale setLocale()
	{
		Locale myLocale = Locale.ENGLISH;
		String lang = AppSharedPref.getAppLanguage();
		if(lang.equals("fr"))
			myLocale = Locale.FRENCH;

		return myLocale;
	}

	public String replaceAll(String mesage)
	{
		// Turns escaped "\n" sequences into real line breaks
		return mesage.replaceAll("\\\\n","\n");
	}

	public String getLanguageFullName()
	{
		String lang = "English";
		if(AppSharedPref.getAppLanguage().equalsIgnoreCase("fr"))
			lang = "French";
		return lang;
	}

	public void log(String message)
	{
		Log.d("test", message);
	}

	/**
	 * The last menu item whose module name matches wins. No match returns "".
	 */
	public String getHeader(String ModuleName)
	{
		String Header = "";

		for(Item item : getHomeInstance().Menu)
		{
			if(item.mModuleName.equalsIgnoreCase(ModuleName))
				Header = item.mTitle;
		}
		return  Header;

	}
	/**
	 * Placeholders are expanded in order: member and user ids, event code, SubCode. Client mapping
	 * then runs on the expanded URL, and the OAuth token marker is rewritten before validation. A
	 * null URL is treated as "".
	 */
	public boolean isValidURL( String URL)
	{
		if(URL == null)
			URL = "";

		URL = URL.replace("[ENID]", "" +GetUserENID()).replace("U_S_E_R_I_D", "" + GetUserENID()).replace("I_M_I_S_I_D","" + GetUserID());
		URL = URL.replace("E_V_E_N_T_I_D", "" + GetEventCode()).replace("S_E_S_S_I_O_N_I_D","" + SubCode);
		URL = ClientMappingProxyClass.getURL(URL);
		URL = URL.replace("[OAUTH_TOKEN]", "O_A_U_T_H_T_O_K_E_N" );

		return CommonFunctions.validateURL(URL);
	}

	/**
	 * Besides returning the result, a denied permission opens the app's system settings page as a
	 * side effect.
	 */
	public boolean isPermissionGranted(String permission)
	{
		boolean isPermissionGranted = false;
		if(getContext() != null) {
			isPermissionGranted = getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			if(!isPermissionGranted)
				openSettings();
		}
		return isPermissionGranted;
	}

	public void openSettings()
	{
		if(getContext() != null) {
			Intent screenIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
			screenIntent.addCategory(Intent.CATEGORY_DEFAULT);
			screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started from the activity with request code 2013, so any result goes to the
			// activity, not this fragment.
			getActivity().startActivityForResult(screenIntent, 2013);
		}
	}

	public void openURLInWebView(String URL)
	{
		openURLInWebView(URL, "");
	}

	/**
	 * A URL containing member placeholders needs a login first, so a logged-out user is sent to
	 * the login screen instead. Offline devices get the localised no-internet alert, and an empty
	 * URL does nothing.
	 */
	public void openURLInWebView(String URL, String header)
	{
		if(getContext() != null && CommonFunctions.HasValue(URL)) {
			boolean isURLHasMember = URL.contains("I_M_I_S_I_D") || URL.contains("[ENID]");

			if ((isURLHasMember && !CommonFunctions.HasValue(GetUserID()))) {
				startLoginActivityForResult();
			} else {
				if (CommonFunctions.checkNetworkRechability(getContext())) {
					Intent intent = new Intent(getContext(), LoadWebview.class);
					intent.putExtra("Data", URL);
					intent.putExtra("SubCode", SubCode);
					if(CommonFunctions.HasValue(header))
						intent.putExtra("HeaderText", header);
					startActivity(intent);
				} else {
					ShowAlert(getMessage(getContext(), "internetUnavailable"));
				}
			}
		}
	}

	/**
	 * The start shows date and time, the end shows time only, and both are uppercased, giving
	 * "<date> <time> - <time>".
	 */
	public String getBeginEndDateTime(Date begin, Date end)
	{
		String beginTime = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentDateFormat() + " " + getCurrentHourFormat() , begin));
		String endTime = CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), end));

		return beginTime + " - " + endTime;
	}

	public void popBackStackInclusive()
	{
		if(getManager() != null)
			getManager().popBackStack (null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Returns "" when neither this fragment nor the list fragment is attached. If only the list
	 * fragment is attached, getString on this detached fragment throws and the catch returns "".
	 */
	public String getResourceString(int resourceName)
	{
		try
		{
			if ((getListFragment() != null && getListFragment().isAdded()) || isAdded())
				return getString(resourceName);
		} catch (Exception ignore) { }
		return "";
	}

	/**
	 * Uses this fragment's getString when the given fragment is attached, and otherwise the home
	 * activity's resources. Without either it returns "".
	 */
	public String getResourceString(int resourceName, MainFragment fragment)
	{
		String value = "";
		if (fragment.isAdded())
			value = getString(resourceName);
		else if (getHomeInstance() != null)
			value = getHomeInstance().getString(resourceName);
		return value;
	}

	/**
	 * The int is tried first as a colour resource id. If no such resource exists, it is used as a
	 * raw colour, so both R.color values and ARGB ints are accepted.
	 */
	public void setTextColor(TextView textView, int color)
	{
		try
		{
			if (textView != null && getContext() != null)
			{
				textView.setTextColor(getContext().getResources().getColor(color));
			}
		} catch (Resources.NotFoundException e)
		{
			textView.setTextColor(color);
		}
	}
    public void setBackgroundColor(View view, int color)
    {
        try
        {
            if (view != null && getContext() != null)
            {
               view.setBackgroundColor(getContext().getResources().getColor(color));
            }
        } catch (Resources.NotFoundException e)
        {
        	view.setBackgroundColor(color);
        }
    }

	/**
	 * Passes to the activity, which in turn may call performBack.
	 */
	public void onBackPressed()
	{
		if(getContext() != null)
			getContext().onBackPressed();
	}

	public void runOnUiThread(Runnable runnable)
	{
		if(getContext() != null)
			getContext().runOnUiThread(runnable);
	}

	public int getBackStackEntryCount()
	{
		return getManager() != null ? getManager().getBackStackEntryCount() : 0;
	}

	public void popBackStack()
	{
		if(getManager() != null)
			getManager().popBackStack();
	}

	public void popBackStackImmediate() {
		if(getManager() != null)
			getManager().popBackStackImmediate();
	}

	/**
	 * Each overload is a no-op until AppAdvertisement has an instance. Module comes from this
	 * fragment, and the three-argument form passes Module, SubModule, Code in that order.
	 */
	public void ShowAds(CustomViewFlipper flipper,String Code, String Type, String SubType,boolean isMain)
	{
		if(AppAdvertisement.GetInstance() != null)
			AppAdvertisement.GetInstance().ShowAds(flipper,Code,Module,Type,SubType, isMain);
	}

	public void ShowAds(CustomViewFlipper flipper,String Code, String Type, String SubType)
	{
		if(AppAdvertisement.GetInstance() != null)
			AppAdvertisement.GetInstance().ShowAds(flipper, Code, Module, Type, SubType);
	}

	public void ShowAds(CustomViewFlipper flipper,String Code)
	{
		if(AppAdvertisement.GetInstance() != null)
			AppAdvertisement.GetInstance().ShowAds(flipper, Module, SubModule, Code);
	}

	public void stopAdd() {
		if(AppAdvertisement.GetInstance() != null)
			AppAdvertisement.GetInstance().stopAdd();
	}

	/**
	 * Decodes only when the flag is set and there is text, then unescapes. Empty input always
	 * gives "".
	 */
	public String convertBase64ToString(String details, boolean isBase64Enable)
	{
		if(isBase64Enable && CommonFunctions.HasValue(details))
			details = CommonFunctions.convertBase64ToString(details);

		return CommonFunctions.HasValue(details) ? CommonFunctions.unescapeString(details) : "";
	}

	public boolean isEventConnectVisible()
	{
		return isSpecificFooterVisible("DISPLAY_CONNECT") && isConnectLicenced();
	}

	/**
	 * Only a logged-out user is sent to login. The activity starts it under Constants.Login, so
	 * the result lands in the activity's onActivityResult first.
	 */
	public void startLoginActivityForResult()
	{
		if (!CommonFunctions.HasValue(GetUserID()))
			getActivity().startActivityForResult(new Intent(getContext(), LogInActivity.class), Constants.Login);
	}
	/**
	 * Suppresses one exact phrase, ignoring case, by returning "". Everything else passes through
	 * unchanged.
	 */
	public String getMessage(String message)
	{
		if(message.equalsIgnoreCase("You are now Connected"))
			return "";

		return message;
	}
	public void hideEventFooter()
	{
		if(getHomeInstance() != null)
			getHomeInstance().findViewById(R.id.LLEventFooter).setVisibility(View.GONE);
	}
	public void showEventFooter()
	{
		if(getHomeInstance() != null)
			getHomeInstance().findViewById(R.id.LLEventFooter).setVisibility(View.VISIBLE);
	}

	/**
	 * -1 means no home screen was available to measure. Note that a measured height can be 0
	 * before layout.
	 */
	public int getFooterHeight()
	{
		if(getHomeInstance() != null)
			return getHomeInstance().findViewById(R.id.LLEventFooter).getHeight();
		else
			return -1;
	}
	public int getHeaderHeight()
	{
		if(getHomeInstance() != null)
			return getHomeInstance().findViewById(R.id.LLHeader).getHeight();
		else
			return -1;
	}

	public void finish()
	{
        if(getActivity() != null && isAdded()) {
            getActivity().finish();
        }
	}

	/**
	 * The object is only a null check: null gives "", otherwise the value with null or empty
	 * collapsed to "".
	 */
	public String getSubCodeValue(Object object, String value)
	{
		if(object != null) {
			return getValueIfNotNull(value);
		}
		else {
			return "";
		}
	}

	public String getValueIfNotNull(String value)
	{
		if(!CommonFunctions.HasValue(value)) {
			return "";
		}
		else {
			return value;
		}
	}

	/**
	 * Uses the barcode scanner when the Vision detector is operational and falls back to
	 * CaptureActivity otherwise. This variant starts from the activity, so the result goes to the
	 * activity.
	 */
	public void openQRCodeScanActivity()
	{
		BarcodeDetector detector = new BarcodeDetector.Builder(getContext()).build();

		if (detector.isOperational())
		{
			ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

			Intent intent = new Intent(getContext(), ScanBarcodeActivity_16.class);
			intent.putExtra("Header", Header);
			getActivity().startActivityForResult(intent, Constants.ScanQR);
		}
		else
		{
			openOldQRCodeScanActivity();  // detector not operational, use the older scanner
		}
	}

	/**
	 * This variant starts from the fragment, so its ScanQR result arrives in this fragment's
	 * onActivityResult. The session list is attached only when present.
	 */
	public void openQRCodeScanActivity(QRSessionList sessionList)
	{
		BarcodeDetector detector = new BarcodeDetector.Builder(getContext()).build();

		if (detector.isOperational())
		{
			ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

			Intent intent = new Intent(getContext(), ScanBarcodeActivity.class);
			if(sessionList != null)
				intent.putExtra("sessionList", sessionList);
			intent.putExtra("Header", Header);
			startActivityForResult(intent, Constants.ScanQR);
		}
		else
		{
			openOldQRCodeScanActivity();  // detector not operational, use the older scanner
		}
	}

	/**
	 * Marks the scan as coming from smart scan and takes an explicit header. The result goes to
	 * the activity.
	 */
	public void openQRCodeScanActivity_16(QRSessionList sessionList, String header)
	{
		BarcodeDetector detector = new BarcodeDetector.Builder(getContext()).build();

		if (detector.isOperational())
		{
			ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);

			Intent intent = new Intent(getContext(), ScanBarcodeActivity_16.class);
			if(sessionList != null)
				intent.putExtra("sessionList", sessionList);
			intent.putExtra("Header", header);
			intent.putExtra("isFromSmartScan", true);
			getActivity().startActivityForResult(intent, Constants.ScanQR);
		}
		else
		{
			openOldQRCodeScanActivity();  // detector not operational, use the older scanner
		}
	}

	public void openOldQRCodeScanActivity()
	{
		Intent intent = new Intent(getContext(), CaptureActivity.class);
		startActivityForResult(intent, Constants.ScanQR);
	}

	/**
	 * These requests go through the fragment, so their results return to this fragment's
	 * onRequestPermissionsResult.
	 */
	public void requestCameraPermission()
	{
		requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
	}

	public void requestStoragePermission()
	{
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_HANDLE_STORAGE_PERM);
	}

	public void requestTelePhonePermission() {
		requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, RC_HANDLE_TELEPHONE_PERM);
	}

	public void requestCalenderPermission()
	{
		requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, RC_HANDLE_CALENDER_PERM);
	}

	public void requestMapPermission()
	{
		String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		requestPermissions(permissions, RC_HANDLE_LOCATION_PERM);
	}

	/**
	 * Only the first grant result is checked. Example: a location request answered [GRANTED,
	 * DENIED] for coarse and fine counts as granted. An empty result array means the request was
	 * interrupted and is ignored. A denial shows the localised message for that permission, and
	 * the calendar denial hook runs too.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(requestCode == RC_HANDLE_CAMERA_PERM || requestCode == RC_HANDLE_STORAGE_PERM || requestCode == RC_HANDLE_LOCATION_PERM || requestCode == RC_HANDLE_TELEPHONE_PERM || requestCode == RC_HANDLE_CONTACT_PERM || requestCode == RC_HANDLE_CALENDER_PERM)
		{
			if (grantResults.length == 0)
				return;

			String alertMessage = "";

			switch (requestCode)
			{
				case RC_HANDLE_CAMERA_PERM:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						return;
					else
						alertMessage = "APP_Cam_Perm_Denied";
					break;

				case RC_HANDLE_TELEPHONE_PERM:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// Replays the call that was parked in PhoneNumber while permission was
						// pending.
						call(PhoneNumber);
						return;
					} else
						alertMessage = "APP_CallPermDenied";
					break;

				case RC_HANDLE_STORAGE_PERM:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						PerformStoragePermissionGrant();
						return;
					} else
						alertMessage = "APP_StoragePermDenny";

					break;

				case RC_HANDLE_LOCATION_PERM:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						PerformLocationPermissionGrant();
						return;
					} else
						alertMessage = "APP_Loc_Perm_Denied";

					break;

				case RC_HANDLE_CONTACT_PERM:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						return;
					else
						alertMessage = "APP_Cont_Perm_Denied";
					break;

				case RC_HANDLE_CALENDER_PERM:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						PerformCalendarPermissionGrant();
						return;
					} else {
						PerformCalendarPermissionDeny();
						alertMessage = "APP_Cale_Perm_Denied";
					}
					break;
			}

			ShowAlert(getMessage(getContext(), alertMessage));
		}
		else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Empty hooks called from onRequestPermissionsResult on grant or deny.
	 */
	public void PerformCalendarPermissionGrant()
	{}
	public void PerformCalendarPermissionDeny()
	{}

	public void PerformLocationPermissionGrant()
	{}

	public void PerformStoragePermissionGrant()
	{}

	/**
	 * Slides the header up by its own height and the tab strip by twice that height. Unlike
	 * showHeader, this assumes a context and both views exist.
	 */
	public void hideHeader()
	{
		LinearLayout header = (LinearLayout) getContext().findViewById(R.id.LLHeader);
		header.animate().translationY(-(header.getHeight())).setInterpolator(new AccelerateInterpolator(2));
		((SlidingTabLayout)getContext().findViewById(R.id.tabs)).animate().translationY(-(header.getHeight() + header.getHeight())).setInterpolator(new AccelerateInterpolator(2));
	}
	public void showHeader()
	{
		if(getContext() != null) {
			LinearLayout header = (LinearLayout) getContext().findViewById(R.id.LLHeader);
			header.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
			((SlidingTabLayout) getContext().findViewById(R.id.tabs)).animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
		}
	}
	/**
	 * Delegates to the home screen's current list fragment.
	 */
	public void hideSearchHeader()
	{
		// The call is passed on only while mf is a different fragment, so it does not recurse
		// into itself.
		MainFragment fragment = getHomeInstance().mf;

		if(fragment != null && fragment != this)
			fragment.hideSearchHeader();
	}

	/**
	 * Posted so the back button has been measured before its height is read. Bottom padding is
	 * that height plus 10 dp.
	 */
	public void setViewPaddingForTablet(final View view)
	{
		if(view != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setPadding(0, 0, 0, getHomeInstance().findViewById(R.id.llBackButton).getHeight() + CommonFunctions.convertDpToPixel(10, getContext()));
				}
			});
		}
	}

	/**
	 * Falls back to the application context when detached, so colour lookups still succeed.
	 */
	public int getColor(int colorRes)
	{
		return ContextCompat.getColor(getContext() == null ? MosaicApplication.getInstance() : getContext(), colorRes);
	}

	/**
	 * Forwards to the detail fragment when there is one. Otherwise a phone forwards to the top tab
	 * fragment only when it is a feed or news-feed detail.
	 */
	public void onShowKeyboard(int keyboardHeight)
	{
		if(detail != null) {
			detail.onShowKeyboard(keyboardHeight);
		}
		else if(!isTablet && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != null &&
				(getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment
					|| getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof NewsFeedDetailFragment))
			((MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).onShowKeyboard(keyboardHeight);

	}
	public void onHideKeyboard()
	{
		if(detail != null)
			detail.onHideKeyboard();
		else if(!isTablet && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != null && (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof FeedDetailFragment  ||
				getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof NewsFeedDetailFragment))
			((MainFragment) getHomeInstance().mTabStacker.getCurrentTopFragment()).onHideKeyboard();
	}

	/**
	 * Clears tints on the shared menu and share drawables, then re-sets the images so the header
	 * shows them uncoloured.
	 */
	public void changeHomeIconColor()
	{
		GetDrawable(R.drawable.ic_drawer).clearColorFilter();
		GetDrawable(R.drawable.share_header).clearColorFilter();

		if(imgMenu != null)
			imgMenu.setImageResource(R.drawable.ic_drawer);

		if(imgShare != null)
			imgShare.setImageResource(R.drawable.share_header);
	}
	public void shareCard()
	{
	}
	public void shareCard(View imgShare, String Title)
	{
		Uri uri = null;
		Intent share = new Intent();

		File outFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), (new Date()).getTime() + ".jpg");

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			uri = FileProvider.getUriForFile(getContext(),getContext().getPackageName()+".provider",outFile);
		else
			uri = Uri.fromFile(outFile);

		imgShare.setDrawingCacheEnabled(true);
		imgShare.buildDrawingCache(true);
		Bitmap bitmap = Bitmap.createBitmap(imgShare.getDrawingCache());
		imgShare.setDrawingCacheEnabled(false);

		CommonFunctions.getImageUri(bitmap,uri,getContext());

		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {

			uri = FileProvider.getUriForFile(getContext(), "com.elneza.mosaic365.provider", outFile);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else {
			uri = Uri.fromFile(outFile);
		}

		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM, uri);

		share.putExtra(Intent.EXTRA_SUBJECT, Title + " - " +getResourceString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, getMessage(getContext(),"APP_Hi") + "\n\n" + getMessage(getContext(),"APP_Card_Message_Body")+ "\n\n"+ getResourceString(R.string.app_name)+".");

		share.setType("image/*");
		startActivity(Intent.createChooser(share, "Share via"));
	}

	/**
	 * Applies only inside an event: the Connect feed, list, message and request screens when an
	 * event code is set.
	 */
	public boolean isConnectMainListingScreens()
	{
		return ((this instanceof ConnectFeedFragment || this instanceof FeedListFragment || this instanceof ConnectListFragment || this instanceof MessageListFragment || this instanceof RequestListFragment) && CommonFunctions.HasValue(GetEventCode()));
    }
	public boolean isLeftConnectListingScreens()
	{
		return (this instanceof ConnectFeedFragment ||this instanceof GroupListFragment || this instanceof ForumListFragment || this instanceof ConnectListFragment || this instanceof MessageTabFragment
			|| this instanceof MessageListFragment || this instanceof HLConnectOptions || this instanceof RequestTabFragment || this instanceof RequestListFragment || this instanceof HLRequestListFragment || this instanceof HLMessageListFragment);
    }

	/**
	 * Sets the semi-bold font on the TextView children of a tab's view.
	 */
	public void setTabTextStyle(TabLayout.Tab tab)
	{
		FontHelper fontHelper = FontHelper.getInstance(getHomeInstance());
		ViewGroup vg = (ViewGroup)(tab).view;
		int tabsCount = vg.getChildCount();

		for (int j = 0; j < tabsCount; j++)
		{
			View tabViewChild = vg.getChildAt(j);

			if (tabViewChild instanceof TextView)
			{
				((TextView) tabViewChild).setTypeface(fontHelper.getTypeface(Font.SemiBold));
			}
		}
	}



	/**
	 * Started from the fragment, so the FILE_REQUEST result comes back here.
	 */
	public void showFileChooser()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		startActivityForResult(intent, Constants.FILE_REQUEST);
	}

	/**
	 * The MIME type comes from the file extension. On Android N and above the file is exposed
	 * through a content URI with read permission. If no app handles the type, the URL opens in the
	 * web view instead. A missing file shows the fileNotFound alert.
	 */
	public void openFile(File file, String url)
	{
		if(file.exists())
		{
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String type = "";

				Uri targetUri = Uri.fromFile(file);

				String extension = MimeTypeMap.getFileExtensionFromUrl(targetUri.toString());

				if (extension != null)
				{
					type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				}

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
					targetUri = FileProvider.getUriForFile(getHomeInstance(), "com.elneza.mosaic365.provider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}


				intent.setDataAndType(targetUri, type);


				startActivity(intent);
			}
			catch (android.content.ActivityNotFoundException anfe)
			{
				openURLInWebView(url, Header);
			}
		}
		else
			ShowAlert(getMessage(getContext(), "fileNotFound"));
	}


	/**
	 * An event counts as downloaded when any of its SESSION, EXHIBITORS or SPEAKERS preferences is
	 * non-empty.
	 */
	public boolean isDataDownloaded(String eventCode)
	{
		return (CommonFunctions.HasValue(getFromPref(eventCode, "SESSION")) || CommonFunctions.HasValue(getFromPref(eventCode, "EXHIBITORS")) || CommonFunctions.HasValue(getFromPref(eventCode, "SPEAKERS")));
	}

	/**
	 * Posted to the button's queue. The checked icon is a mutated brand-tinted copy and the
	 * unchecked one a mutated plain copy, so neither alters shared drawable state.
	 */
	protected void setCompoundDrawables(CompoundButton compoundButton, boolean isSelected)
	{
		compoundButton.post(new Runnable() {
			@Override
			public void run() {
				Drawable checkedDrawable = GetDrawableMutate(R.drawable.ic_checked, brandcolor);
				Drawable unCheckedDrawable = GetDrawable(R.drawable.ic_unchecked).mutate();

				Drawable drawable = isSelected ? checkedDrawable : unCheckedDrawable;
				compoundButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		});
	}
	/**
	 * A caption over 150 characters is cut to its first 150. Example: a 200-character caption
	 * contributes 150. The share-app message is appended only when it resolves to non-empty text.
	 */
	public void shareFeedPost(FeedInfo feedInfo)
	{
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_SUBJECT, feedInfo.getMESSAGE());

		String text = feedInfo.getMESSAGE();
		if(CommonFunctions.HasValue(feedInfo.getCAPTION()) && feedInfo.getCAPTION().length() > 150)
			text += "\n\n" + feedInfo.getCAPTION().substring(0, 150);
		else if(CommonFunctions.HasValue(feedInfo.getCAPTION()))
			text += "\n\n" + feedInfo.getCAPTION();

		String shareMessage = getMessage(getContext(),"ShareAppMessage").replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER")).replace("{URL}",getOrg("APP_SHARE_URL"));

		if(CommonFunctions.HasValue(shareMessage))
			text += "\n\n" + shareMessage;

		share.putExtra(Intent.EXTRA_TEXT, text);
		share.setType("text/plain");
		startActivity(Intent.createChooser(share, "Share via"));
	}

	/**
	 * On API 22 and above, cookies are removed asynchronously and flushed. Older versions use
	 * CookieSyncManager around the remove calls.
	 */
	public void clearCookies(Context context)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		}
		else
		{
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

	/**
	 * Routes the attachment dialog choices to the gallery, camera or file chooser.
	 */
	private AttachmentActionDialog.ItemClickListener actionItemClickListener = new AttachmentActionDialog.ItemClickListener()
	{
		@Override
		public void onGalleryClick() {
			performGalleryAction();
		}

		@Override
		public void onCameraClick() {
			performCameraAction();
		}

		@Override
		public void onFilesClick()
		{
			showFileChooser();
		}

		@Override
		public void onDismiss() {

		}
	};

	/**
	 * Target URI prepared by the gallery and camera actions just before launch, for the result
	 * handler to read.
	 */
	public Uri outputFileUri;

	/**
	 * Shows the bottom dialog under ActionBottomDialogFragment.TAG with localised labels for the
	 * three sources.
	 */
	public void openAttachmentPicker()
	{
		new AttachmentActionDialog()
				.newInstance(getMessage(getContext(),"APP_Gallery"), getMessage(getContext(),"APP_Camera"), getMessage(getContext(),"APP_Files"), actionItemClickListener)
				.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
	}

	/**
	 * Permission is requested through the activity, so the grant result goes to the activity's
	 * callback, not to this fragment's onRequestPermissionsResult.
	 */
	private void performGalleryAction() {

		if(!CommonActivity.isStorageGranted())
		{
			ArrayList<String> permissions = new ArrayList<String>();
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			String[] result = permissions.toArray(new String[permissions.size()]);
			ActivityCompat.requestPermissions(getContext(), result, RC_HANDLE_STORAGE_PERM);

		} else {
			File outFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "attachment_" +(new Date()).getTime()+ ".jpg");

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				outputFileUri = FileProvider.getUriForFile(getContext(),getContext().getPackageName()+".provider",outFile);
			else
				outputFileUri = Uri.fromFile(outFile);

			final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(galleryIntent, Constants.RESULT_LOAD_IMAGE);
		}
	}

	/**
	 * Only the missing permissions are requested, under the camera code and through the activity.
	 * Example: storage granted and camera missing gives ["CAMERA"]. When both are granted, the
	 * photo is written to outputFileUri, with read and write grants on Android N and above.
	 */
	private void performCameraAction()
	{
		// Needs both storage and camera permissions
		if(CommonActivity.isStorageGranted() && CommonActivity.isCameraGranted())
		{
			File outFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "attachment_" +(new Date()).getTime()+ ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{
				outputFileUri = FileProvider.getUriForFile(getContext(),getContext().getPackageName()+".provider",outFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			else
				outputFileUri = Uri.fromFile(outFile);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, Constants.CAMERA_REQUEST);
		}
		else
		{
			ArrayList<String> permissions = new ArrayList<String>();

			if(!CommonActivity.isStorageGranted())
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if(!CommonActivity.isCameraGranted())
				permissions.add(Manifest.permission.CAMERA);

			String[] result = permissions.toArray(new String[permissions.size()]);
			ActivityCompat.requestPermissions(getContext(), result, RC_HANDLE_CAMERA_PERM);
		}
	}

	/**
	 * The text is title, then summary and podcast title when present, then the share-app message,
	 * each on a new line.
	 */
	public void sharePodcast(PodcastEpisodeInfo pod)
	{
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_SUBJECT, pod.getTITLE());
		String text = pod.getTITLE();
		if(CommonFunctions.HasValue(pod.getSUMMARY()))
			text += "\n" + pod.getSUMMARY();
		if(CommonFunctions.HasValue(pod.getPODCAST_TITLE()))
			text += "\n" + pod.getPODCAST_TITLE();

		String shareMessage = getMessage(getContext(),"ShareAppMessage").replace("{ORG_NAME}",getOrg("ORG_NAME_MASTER")).replace("{URL}",getOrg("APP_SHARE_URL"));

		if(CommonFunctions.HasValue(shareMessage))
			text += "\n" + shareMessage;

		share.putExtra(Intent.EXTRA_TEXT, text);
		share.setType("text/plain");
		startActivity(Intent.createChooser(share, "Share via"));
	}


	/**
	 * Items keep LinkedHashMap insertion order, and keys whose message is empty are skipped. The
	 * last child, the trailing divider, is hidden. The 250 dp popup is placed so its right edge
	 * meets the anchor's right edge, just below it. Example: anchor left 900 px, width 100 px, 250
	 * dp = 500 px gives x = 500.
	 */
	public void showPopUpWindow(View anchorView, LinkedHashMap<Integer, String> menuItems)
	{
		if (menuItems.size() > 0)
		{
			LinearLayout ll = new LinearLayout(getContext());
			int padding = CommonFunctions.convertDpToPixel(10, getContext());
			pwMore = new PopupWindow();

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			for (Map.Entry<Integer, String> entry : menuItems.entrySet())
				AddMenuItem(entry.getValue().toString(), Integer.parseInt((entry.getKey().toString())), padding, param, ll);

			if (ll.getChildCount() > 0)
				ll.getChildAt(ll.getChildCount() - 1).setVisibility(View.GONE);

			ll.setOrientation(LinearLayout.VERTICAL);
			MaterialCardView cardView = new MaterialCardView(getContext());
			cardView.setCardElevation(10);
			cardView.setRadius(10);
			cardView.setStrokeColor(Color.GRAY);
			cardView.setStrokeWidth(2);
			cardView.addView(ll);

			pwMore.setContentView(cardView);
			ll.setBackgroundColor(Color.WHITE);

			pwMore.setOutsideTouchable(false);
			pwMore.setFocusable(true);
			pwMore.setWidth(CommonFunctions.convertDpToPixel(250, getContext()));
			pwMore.setHeight(LayoutParams.WRAP_CONTENT);

			Rect drawingRect = CommonFunctions.locateView(anchorView);
            // On a tablet NewEventsActivity the anchor's global visible rect replaces the located
            // rect.
            if (this instanceof NewEventsActivity && isTablet)
            {
                anchorView.getGlobalVisibleRect(drawingRect);
            }
			pwMore.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (drawingRect.left + drawingRect.width() - CommonFunctions.convertDpToPixel(250, getContext())), (drawingRect.top + drawingRect.height()));
		}
	}

	/**
	 * title is a message key. The item is added only when it resolves to non-empty text, with the
	 * item id as its view id so onMenuClick receives it.
	 */
	void AddMenuItem(String title, int itemId, int padding, LinearLayout.LayoutParams param, ViewGroup ll)
	{
		if(CommonFunctions.HasValue(getMessage(getContext(), title)))
		{
			TextViewPlus tv = new TextViewPlus(getContext());
			tv.setCustomFont(getContext(), getContext().getString(R.string.regular));
			tv.setText(getMessage(getContext(), title));
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextColor(Color.parseColor("#de000000"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tv.setId(itemId);

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onMenuClick(v.getId());
				}
			});

			tv.setLayoutParams(param);

			ll.addView(tv);
			ll.addView(addDividerLine());
		}
	}

	/**
	 * Same flow as showPopUpWindow, but 120 dp wide and 6 dp lower, with no dividers. The item
	 * whose key equals selectedId is drawn in the brand colour.
	 */
	public void showPopUpWindowNew(View anchorView, LinkedHashMap<Integer, String> menuItems, int selectedId)
	{
		if (menuItems.size() > 0)
		{
			LinearLayout ll = new LinearLayout(getContext());
			int padding = CommonFunctions.convertDpToPixel(10, getContext());
			pwMore = new PopupWindow();

			for (Map.Entry<Integer, String> entry : menuItems.entrySet())
				AddMenuItemNew(entry.getValue().toString(), Integer.parseInt((entry.getKey().toString())), padding, ll, entry.getKey() == selectedId);

			ll.setOrientation(LinearLayout.VERTICAL);
			MaterialCardView cardView = new MaterialCardView(new ContextThemeWrapper(getContext(), R.style.materialCardView));

			cardView.setCardElevation(CommonFunctions.convertDpToPixel(2, getContext()));
			cardView.setRadius(CommonFunctions.convertDpToPixel(10, getContext()));

			cardView.addView(ll);

			pwMore.setContentView(cardView); //Set contentView with CardView
			pwMore.setElevation(20);
			pwMore.setOutsideTouchable(false);
			pwMore.setFocusable(true);
			pwMore.setWidth(CommonFunctions.convertDpToPixel(120, getContext())); //Set width of popup menu
			pwMore.setHeight(LayoutParams.WRAP_CONTENT);

			Rect drawingRect = CommonFunctions.locateView(anchorView);
            if (this instanceof NewEventsActivity && isTablet)
            {
                anchorView.getGlobalVisibleRect(drawingRect);
            }
			pwMore.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, (drawingRect.left + drawingRect.width() - CommonFunctions.convertDpToPixel(120, getContext())), (drawingRect.top + drawingRect.height() + CommonFunctions.convertDpToPixel(6, getContext())));
		}
	}

	/**
	 * The text gets weight 0.3 and the icon 0.7. The three library view ids get an icon,
	 * brand-tinted when selected, and any other id gets an empty ImageView.
	 */
	void AddMenuItemNew(String title, int itemId, int padding, ViewGroup ll, boolean isSelected)
	{
		if(CommonFunctions.HasValue(getMessage(getContext(), title)))
		{
			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearParam.setMargins(CommonFunctions.convertDpToPixel(5, getContext()), 0, CommonFunctions.convertDpToPixel(5, getContext()), 0);

			LinearLayout linearLayout = new LinearLayout(getContext()); //Parent View for text and imageView
			linearLayout.setLayoutParams(linearParam);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			txtParam.weight = 0.3f;

			TextViewPlus tv = new TextViewPlus(getContext());
			tv.setCustomFont(getContext(), getContext().getString(R.string.semi_bold));
			tv.setText(getMessage(getContext(), title));
			tv.setPadding(padding, padding, padding, padding);

			if(isSelected)
				tv.setTextColor(brandcolor);
			else
				tv.setTextColor(getColor(R.color.label_color));

			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setId(itemId);

			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					onMenuClick(v.getId());
				}
			});

			tv.setLayoutParams(txtParam);
			linearLayout.addView(tv);

			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			imgParam.weight = 0.7f;
			imageView.setLayoutParams(imgParam);

			switch (itemId)
			{
				case R.id.lib_folder_view: if(isSelected) imageView.setImageDrawable(GetDrawable(R.drawable.ic_folder_view, brandcolor).mutate());
											else imageView.setImageResource(R.drawable.ic_folder_view);
											break;

				case R.id.lib_grid_view:if(isSelected) imageView.setImageDrawable(GetDrawable(R.drawable.ic_grid_view, brandcolor).mutate());
										else imageView.setImageResource(R.drawable.ic_grid_view);
										break;

				case R.id.lib_list_view:if(isSelected) imageView.setImageDrawable(GetDrawable(R.drawable.ic_list_view, brandcolor).mutate());
										else imageView.setImageResource(R.drawable.ic_list_view);
										break;
			}

			linearLayout.addView(imageView);
			ll.addView(linearLayout);
		}
	}

	/**
	 * Default handling only dismisses the current popup. The id is ignored here.
	 */
	public void onMenuClick(int id)
    {
		if(pwMore != null)
			pwMore.dismiss();
    }

	/**
	 * Abstract, so every concrete subclass must implement it. This class never calls it.
	 */
	public abstract void performOncreate();

}
