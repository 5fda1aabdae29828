/*
 * Shows one member's profile and the controls for connecting with that member. onCreateView reads
 * the arguments set by a newInstance overload, then onViewCreated binds the views and calls
 * initializeConnect. initializeConnect loads a UserInfo either from the local store chosen by the
 * module string or from the GetDataConnect web service. showData then redraws the header, the bio,
 * the contact rows and the connect controls from that record and from the RequestsDB status row.
 * Clicks are routed through the static Current_Code. Status changes go to InsertUpdateConnect, and
 * their callbacks reload the screen by calling initializeConnect and refreshData again.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.HLReplyMessage;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Connect.NewConnectHome;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.BoardMemberDB;
import com.ElneZa.MemberSuite.Databases.ChaptersMemberDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.ConnectContactsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.HigherLogicContactsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.RequestsDB;
import com.ElneZa.MemberSuite.Databases.StaffDirectoryDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.CompanyRosterParser;
import com.ElneZa.MemberSuite.parser.GetMemDirectoryDetailParser;
import com.ElneZa.MemberSuite.parser.PersonInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomScrollview;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

/**
 * The fragment is its own click, long-click and switch listener. Each handler reads the shared
 * fields below, so those fields must be filled before any handler fires.
 */
public class NewMemberProfile extends BaseConnectDetailFragment implements View.OnClickListener,
		View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Taken from the "ID" argument. When it has no value, onCreateView returns no view and the
	 * profile is never drawn.
	 */
	protected String MemberID;
	protected boolean isCompany = false;
	/**
	 * The profile record being shown. initializeUserInfo fills it from a local table, or
	 * runnablePersonInfo fills it from the server. The click and long-click handlers read it
	 * directly, so they depend on showData having run.
	 */
	protected UserInfo UserConn = null;
	/**
	 * True when the SENDERID of the stored request row equals the logged-in user. getStatusNumber
	 * uses it to split 'B' into UNBLOCK or BLOCKED, and 'S' or 'P' into CONNECT_REQUEST_SENT.
	 */
	protected boolean isSend = false;
	protected boolean isMyProfile = false;
	/**
	 * Set in showData when RequestsDB.GetRequests returns at least one row. It decides whether the
	 * Accept/Ignore row is shown.
	 */
	protected boolean displayReqButtons = false;
	/**
	 * The upper-cased first letter of the stored REQUEST_STATUS, or ' ' if none has been read.
	 * showData overwrites it only when a non-empty status is found, so otherwise a value from an
	 * earlier call stays.
	 */
	protected char Status = ' ';
	/**
	 * Title and company joined by " | ", built by setUserFields.
	 */
	protected String company;
	/**
	 * Filled only when the "mapPins" argument is present. The other newInstance overloads leave it
	 * null.
	 */
	protected String mapPins;
	/**
	 * Display flags read as messages. A value equal to "1" (case-insensitive) lets the matching
	 * phone or address be shown. An empty cached value is fetched again at the point of use.
	 */
	protected String App_ShowContactPhone;
	protected String App_ShowAddress;
	protected String App_ShowWorkPhone;
	protected String App_ShowHomePhone;
	protected TextView txtBlock;
	protected TextView txtPending;
	protected TextView txtDisconnect;
	protected TextView txtText;
	protected ImageView imgItem;
	protected MaterialButton btnIgnore;
	protected MaterialButton btnAccept;
	protected MaterialButton btnStatus;
	protected MaterialButton btnRoster;
	protected SwitchMaterial switchBlock;
	protected AppCompatImageView imgDisconnect;
	protected AppCompatImageView imgBlock;
	protected LinearLayout llContactFields;
	protected LinearLayout LLReqButtons;
	protected LinearLayout llDesc;
	protected View v;
	protected View divider;
	protected View divider3;
	protected View divider4;
	protected FrameLayout frlStatus;
	/**
	 * Localised labels cached in onCreateView. getLabelTextView compares the label of each row
	 * against these to choose the icon and the tap behaviour, so a row only gets its behaviour
	 * when its label matches one of them exactly.
	 */
	protected String APP_YouAreBlock;
	protected String APP_DISTANCE;
	protected String APP_ADDRESS_1;
	protected String APP_ADDRESS_2;
	protected String APP_CELLPHONE;
	protected String APP_Workphone;
	protected String APP_Homephone;
	protected String APP_Fax;
	protected String APP_Email;
	protected String APP_WEBSITE;
	protected String APP_Unblock;
	protected String APP_Block;
	ImageView imgUser;
	ImageView img_circle_border;
	/**
	 * Action codes stored in Current_Code and returned by getStatusNumber. UNBLOCK is 3 and
	 * BLOCKED is 4, so the numbers do not follow the order in which they are declared.
	 */
	public static final int SEND_CONNECT_REQUEST = 1;
	public static final int CONNECT_REQUEST_SENT = 2;
	public static final int BLOCKED = 4;
	public static final int UNBLOCK = 3;
	public static final int DISCONNECT = 5;
	public static final int BLOCK = 6;
	public static final int MESSAGES = 7;
	public static final int EDIT_PROFILE = 8;
	/**
	 * Static, so one value is shared by every instance of this fragment. setConnectFields and
	 * setImageBackground set it, onClick reads it, and performBack resets it to 0.
	 */
	public static int Current_Code;
	public String module;
	private TextView txtUser;
	private CustomScrollview svMyProfile;
	/**
	 * Both flags are set in onCreateView. They choose between the standard connect calls and the
	 * ones ending in HL, and the tab code used when fetching a person.
	 */
	protected boolean isHigherLogic = false;
	protected boolean isYM = false;
	private ImageView imgIgnore;
	private TextView txt_attendee;
	/**
	 * True when an event code is present at the time the view is created.
	 */
	boolean isFromEvent;
	/**
	 * When true, setConnectFields returns early, so no connect controls are drawn.
	 */
	boolean FromAttendee = false;

	
	// ----------------- Create an instance of the fragment ------------------///
	public NewMemberProfile newInstance(String userID,boolean isCompanyVal,String moduleVal) {
		Bundle args = new Bundle();
		args.putString("ID", userID);
		args.putBoolean("isCompany", isCompanyVal);
		args.putString("module", moduleVal);
		
		setArguments(args);
		return this;
	}

	/**
	 * The same as the three-argument form, but it also passes the "mapPins" value that
	 * onCreateView copies into mapPins.
	 */
	public NewMemberProfile newInstance(String userID,boolean isCompanyVal,String moduleVal, String mapPinsVal) {
		Bundle args = new Bundle();
		args.putString("ID", userID);
		args.putBoolean("isCompany", isCompanyVal);
		args.putString("module", moduleVal);
		args.putString("mapPins", mapPinsVal);
		
		setArguments(args);
		return this;
	}
	/**
	 * Passes FromAttendee, which stops setConnectFields from drawing any connect controls.
	 */
	public NewMemberProfile newInstance(String userID,boolean isCompanyVal,String moduleVal, boolean FromAttendee) {
		Bundle args = new Bundle();
		args.putString("ID", userID);
		args.putBoolean("isCompany", isCompanyVal);
		args.putString("module", moduleVal);
		args.putBoolean("FromAttendee", FromAttendee);
		setArguments(args);
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reads the arguments and caches the labels and flags before any view is bound. It returns
	 * null when there is no member ID. Android then skips onViewCreated, and onResume guards
	 * against the missing view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
		ImageColor = Constants.Eventbrandcolor;
		// getArguments() must be non-null here, so one of the newInstance overloads has to run
		// before the fragment is shown.
		MemberID = getArguments().getString("ID");
		isCompany = getArguments().getBoolean("isCompany");
		module = getArguments().getString("module");
		FromAttendee = getArguments().getBoolean("FromAttendee");
		// mapPins is only replaced when the argument exists, so an earlier value survives an
		// argument bundle that lacks it.
		if(getArguments().getString("mapPins") != null){
			mapPins = getArguments().getString("mapPins");
		}
		SubCode = getValueIfNotNull(MemberID);
		// Check if user ID in null then do nothing.
		if (!CommonFunctions.HasValue(MemberID))
			return null;


		if(HomeScreen.CurrentModule == 29) {
			is5050View = false;
		}
		else
			is5050View = false;

		// Inflated with attachToRoot set to false, so the container only supplies the layout
		// parameters. Those are then replaced with match-parent LinearLayout parameters.
		View individualPersonView = inflater.inflate(
				R.layout.individual_new_member_profile, container, false);
		individualPersonView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.MATCH_PARENT));

		// Sets the "APP_Profile" header only when this fragment is on top of the host's tab stack.
		setDefaultHeader();

		getHomeInstance().hideBottomNavigation();
		// get header all messages
		APP_YouAreBlock = getMessage(getContext(), "APP_YouAreBlock");
		APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
		APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
		APP_DISTANCE = getMessage(getContext(), "APP_DISTANCE");
		APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
		APP_Workphone = getMessage(getContext(), "APP_Workphone");
		APP_Homephone = getMessage(getContext(), "APP_Homephone");
		APP_Fax = getMessage(getContext(), "APP_Fax");
		APP_Email = getMessage(getContext(), "APP_Email");
		APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
		APP_Unblock = getMessage(getContext(), "APP_Unblock");
		APP_Block = getMessage(getContext(), "APP_Block");
		App_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
		App_ShowWorkPhone = getMessage(getContext(), "App_ShowWorkPhone");
		App_ShowHomePhone = getMessage(getContext(), "App_ShowHomePhone");
		App_ShowAddress = getMessage(getContext(), "App_ShowAddress");
		
	
		isHigherLogic = isHigherLogicLicenced();
		isYM = isYMLicenced();
	

		// Any event code with a value marks this profile as opened from an event.
		isFromEvent = CommonFunctions.HasValue(GetEventCode());
		return individualPersonView;
	}

	/**
	 * Every view that showData touches is bound before initializeConnect runs, because a local
	 * record is drawn at once. Analytics are written here only when a local record was found. The
	 * server path writes them from runnablePersonInfo instead.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (view != null) {
			ChangeFontSize = false;
			
			// clear color filter of the profile icon
			GetDrawable(R.drawable.icon_profile).setColorFilter(null);
			svMyProfile = (CustomScrollview) view.findViewById(R.id.svMyProfile);
			// Scrolling back to the top shows the bottom ad, and scrolling down hides it. Reaching
			// the bottom does nothing.
			svMyProfile.setListener(new CustomScrollview.ScrollListener() {
				@Override
				public void onScrollBottom() {

				}

				@Override
				public void onScrollTop() {
					showBottomAd();
				}

				@Override
				public void onScrollDown() {
					hideBottomAd();
				}
			});
			llContactFields = (LinearLayout) view.findViewById(R.id.llContactFields);
			LLReqButtons = (LinearLayout) view.findViewById(R.id.LLReqButtons);
			frlStatus = (FrameLayout) view.findViewById(R.id.frlStatus);
			btnStatus = (MaterialButton) view.findViewById(R.id.btnStatus);
			txtPending = (TextView) view.findViewById(R.id.txtPending);
			btnRoster = (MaterialButton) view.findViewById(R.id.btnRoster);
			btnIgnore = (MaterialButton) view.findViewById(R.id.btnIgnore);
			btnAccept = (MaterialButton) view.findViewById(R.id.btnAccept);
			imgUser = (ImageView) getView().findViewById(R.id.imgUser);
			txtUser = (TextView) getView().findViewById(R.id.txtUser);
			img_circle_border = (ImageView) getView().findViewById(R.id.img_circle_border);
			txt_attendee = (TextView) getView().findViewById(R.id.txt_attendee);
			// The attendee badge gets the same "donotchangefont" tag as each contact row text, and
			// its background is tinted with the brand colour.
			txt_attendee.setTag("donotchangefont");
			txt_attendee.setBackground(GetDrawableMutate(R.drawable.img_pinned, brandcolor));
			imgIgnore = (ImageView) getView().findViewById(R.id.imgIgnore);
			// Accept is filled with the brand colour. Ignore keeps the label colour with a
			// divider-coloured outline.
			btnAccept.setText(getMessage(getContext(), "APP_Accept"));
			ViewCompat.setBackgroundTintList(btnAccept, ColorStateList.valueOf(brandcolor));
			btnIgnore.setText(getMessage(getContext(), "APP_Ignore"));
			btnIgnore.setTextColor(getResources().getColor(R.color.label_color));
			btnIgnore.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.divider_color)));


			// btnStatus loses its listener in the pending states. showData sets it again on each
			// redraw, so it comes back after the next reload.
			btnStatus.setOnClickListener(this);
			btnAccept.setOnClickListener(this);
			btnIgnore.setOnClickListener(this);

			// -----------------Connect feature design-------------------------------//
			divider = view.findViewById(R.id.divider);
			 divider3 = view.findViewById(R.id.divider3);

			imgDisconnect = (AppCompatImageView) view.findViewById(R.id.imgDisconnect);
			txtDisconnect = (TextView) view.findViewById(R.id.txtDisconnect);
			// Disconnect and block taps both go to onClick, which tells them apart by view id.
			txtDisconnect.setOnClickListener(this);
			divider4 = view.findViewById(R.id.divider4);
			imgBlock = (AppCompatImageView) view.findViewById(R.id.imgBlock);
			txtBlock = (TextView) view.findViewById(R.id.txtBlock);
			txtBlock.setOnClickListener(this);
			switchBlock = view.findViewById(R.id.switchBlock);

			
			// Loads the record and, if it is local, draws it straight away. If it comes from the
			// server, drawing waits for runnablePersonInfo.
			initializeConnect();
			if (UserConn != null){
				updateAnalytics();
			}
		}
	}

	/**
	 * Picks a local table by module name, reads the record and closes the table. A module with no
	 * matching branch leaves UserConn as it was; this includes "HIGHER_LOGIC_LIBRARY" and
	 * "GROUP_MEMBER" when isHigherLogic is true. module must not be null.
	 */
	protected void initializeUserInfo(String module) {
		if (module.equalsIgnoreCase("DIRECTORY")) {
			GetMemDirectoryDetailParser getMemDirectoryDetailDB = new GetMemDirectoryDetailParser(getContext());
			UserConn = getMemDirectoryDetailDB.getFromID(MemberID);
			getMemDirectoryDetailDB.close();
		} else if (module.equalsIgnoreCase("MEMBER_LOCATOR")) {
			// MEMBER_LOCATOR reads its local table only when the network is unreachable. When
			// online, initializeConnect fetches the member from the server instead.
			if (!CommonFunctions.checkNetworkRechability(getContext())) {
				MemberLocatorDB memberLocatorDB = new MemberLocatorDB(getContext());
				UserConn = memberLocatorDB.getFromID(MemberID);
				memberLocatorDB.close();
			}
		} else if (module.equalsIgnoreCase("EVENT_CONNECT")) {
			ConnectAttendeesDB connectAttendeesDB = new ConnectAttendeesDB(getContext());
			UserConn = connectAttendeesDB.getFromID(MemberID);
			connectAttendeesDB.close();
			// SubModule is set only for event attendees.
			SubModule = "Connect Attendees";
		} else if (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("NEWS_MODULE")) {
			ConnectContactsDB db = new ConnectContactsDB(getContext());
			UserConn = db.getFromID(MemberID);
			db.close();
		} else if (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")) {
			HigherLogicContactsDB higherLogicContactsDB = new HigherLogicContactsDB(getContext());
			UserConn = higherLogicContactsDB.getFromID(MemberID);
			higherLogicContactsDB.close();
		} else if (module.equalsIgnoreCase("COMPANY_ROSTER")) {
			CompanyRosterParser companyRosterDB = new CompanyRosterParser(getContext());
			UserConn = companyRosterDB.getFromID(MemberID);
			companyRosterDB.close();
		} else if (module.equalsIgnoreCase("LOGGED_IN_USER")) {
			// The logged-in user's record is looked up by GetUserID(), not by MemberID.
			UserInfoParser userInfoParser = new UserInfoParser(getContext());
			UserConn = userInfoParser.getUserFromID(GetUserID());
			userInfoParser.close();
		} else if (module.equalsIgnoreCase("GROUP_MEMBER") && !isHigherLogic) {
			FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
			UserConn = feedMembersDB.getFromID(MemberID);
			feedMembersDB.close();
		} else if (module.equalsIgnoreCase("STAFF_MEMBERS")) {
			StaffDirectoryDB staffDirectoryDB = new StaffDirectoryDB(getContext());
			UserConn = staffDirectoryDB.getUserFromID(MemberID);
			staffDirectoryDB.close();
		} else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")) {
			ChaptersMemberDB chaptersMemberDB = new ChaptersMemberDB(getContext());
			UserConn = chaptersMemberDB.getUserFromID(MemberID);
			chaptersMemberDB.close();
		} else if (module.equalsIgnoreCase("BORAD_MEMBERS")) {
			BoardMemberDB boardMemberDB = new BoardMemberDB(getContext());
			UserConn = boardMemberDB.getUserFromID(MemberID);
			boardMemberDB.close();
		}
	}

	/**
	 * First sets isMyProfile and loads any local record, then chooses the source. The server is
	 * asked when the network is reachable and either the module is MEMBER_LOCATOR, or the local
	 * record is missing or has no ID and the module is one of the six listed. Otherwise a local
	 * record with an ID is drawn. Example: DIRECTORY with no local row draws nothing. Exceptions
	 * are only logged, so a failure leaves the screen as it was.
	 */
	public void initializeConnect() {
		try {
			isMyProfile = MemberID.equals(GetUserID());
			initializeUserInfo(module);

			if (((UserConn == null || (UserConn != null && !CommonFunctions.HasValue(UserConn.ID)))
					&& (module.equalsIgnoreCase("LEFT_CONNECT") || module.equalsIgnoreCase("EVENT_CONNECT")
					|| module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY")
					|| module.equalsIgnoreCase("GROUP_MEMBER") || module.equalsIgnoreCase("NEWS_MODULE"))
					|| module.equalsIgnoreCase("MEMBER_LOCATOR")) && CommonFunctions.checkNetworkRechability(getContext())) {
				getPersonInfo(MemberID);
			} else if (UserConn != null && CommonFunctions.HasValue(UserConn.ID)) {
				showData();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			log("new mem profile catch: " + ex.getMessage());
		}
	}

	/**
	 * Hides every connect control and removes the switch listener before redrawing, so each reload
	 * starts from a clean state. It then reads the request state, fills the fields and picks
	 * either the roster button or the connect controls. UserConn must not be null here.
	 */
	protected void showData() {
		llContactFields.removeAllViews();
		divider.setVisibility(View.GONE);
		divider3.setVisibility(View.GONE);
		imgDisconnect.setVisibility(View.GONE);
		txtDisconnect.setVisibility(View.GONE);
		btnRoster.setVisibility(View.GONE);
		frlStatus.setVisibility(View.GONE);
		btnStatus.setVisibility(View.GONE);
		txtPending.setVisibility(View.GONE);
		divider4.setVisibility(View.GONE);
		imgBlock.setVisibility(View.GONE);
		txtBlock.setVisibility(View.GONE);
		switchBlock.setVisibility(View.GONE);
		// The switch listener stays detached while setConnectFields calls setChecked. It is
		// attached again only after the state is set, so drawing does not trigger
		// onCheckedChanged.
		switchBlock.setOnCheckedChangeListener(null);
		btnStatus.setOnClickListener(this);
		// The attendee badge is shown only for speakers in EVENT_CONNECT. Ordinary attendees get
		// the text but the badge stays hidden.
		if (module.equalsIgnoreCase("EVENT_CONNECT")) {
			if (UserConn.IS_SPEAKER) {
				txt_attendee.setText(getMessage(getContext(), "APP_Speaker"));
				txt_attendee.setVisibility(View.VISIBLE);
			} else {
				txt_attendee.setText(getMessage(getContext(), "APP_Attendee"));
				txt_attendee.setVisibility(View.GONE);
			}
		} else {
			txt_attendee.setVisibility(View.GONE);
		}
		RequestsDB requestsDB = new RequestsDB(getContext());
		// check if sent request or received request
		Cursor c = requestsDB.GetStatus(UserConn.ID);
		if (c != null && c.getCount() > 0) {
			String st = MainDB.getString(c, "REQUEST_STATUS");
			isSend = MainDB.getString(c, "SENDERID").equals(GetUserID());
			if (CommonFunctions.HasValue(st))
				Status = CommonFunctions.convertStringToUpperCase(st).charAt(0);
		}
		// The first cursor is released before the variable is reused for the incoming-request
		// query.
		requestsDB.cursorDeactivate(c);
		c = requestsDB.GetRequests(UserConn.ID);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			displayReqButtons = true;
		} else {
			displayReqButtons = false;
		}
		requestsDB.cursorDeactivate(c);
		requestsDB.close();
		// setOtherFields must run before setConnectFields, because the divider choices there
		// depend on how many contact rows llContactFields already holds.
		if (UserConn != null) {
			setUserFields();
			setOtherFields();
		} else {
			getView().findViewById(R.id.svMyProfile).setVisibility(View.GONE);
		}
		
		// Company profiles, and opted-out users who are either in EVENT_CONNECT or have neither
		// licence, skip the connect controls. Only a company then gets the roster button. Example:
		// an opted-out user in DIRECTORY with isYM true still goes to setConnectFields.
		if (isCompany || (isOptOut() && ((this.module.equalsIgnoreCase("EVENT_CONNECT")) || !(isHigherLogic || isYM)))) {
			if (isCompany) {
				btnRoster.setText(getMessage(getContext(), "APP_Roster_List"));
				btnRoster.setIcon(GetDrawable(R.drawable.ic_roster, brandcolor));
				btnRoster.setOnClickListener(this);
				btnRoster.setVisibility(View.VISIBLE);
			}
		} else {
			setConnectFields();
		}

		// Staff, chapter and board profiles hide every connect control after setConnectFields has
		// run, overriding whatever it showed.
		if ("STAFF_MEMBERS".equals(module) || "CHAPTER_MEMBERS".equals(module) || "BORAD_MEMBERS".equals(module)) {
			frlStatus.setVisibility(View.GONE);
			LLReqButtons.setVisibility(View.GONE);

			imgDisconnect.setVisibility(View.GONE);
			txtDisconnect.setVisibility(View.GONE);

			imgBlock.setVisibility(View.GONE);
			txtBlock.setVisibility(View.GONE);
			switchBlock.setVisibility(View.GONE);

			divider3.setVisibility(View.GONE);
			divider4.setVisibility(View.GONE);
		}
        
		// isTablet is read by onResume and by getTextView when sizing text.
		isTablet = false;
		isTablet = CommonFunctions.isTablet(getContext());


		getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);

	}

	// Connect methods start here for individual profile

	// Web service call
	private RunnableResponse runnablePersonInfo = new RunnableResponse() {
		@Override
		public void run() {

			super.run();

			String status = super.performRun(getContext());
			// The shared current request is cleared for every status other than "21" and "22", so
			// those two leave it registered.
			if((!status.equals("21")) && !(status.equals("22")))
		     WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {

				PersonInfoParser personinfoparser = new PersonInfoParser(Response);
				ArrayList<UserInfo> listValue = (ArrayList<UserInfo>) personinfoparser.GetList();

				if (listValue != null && listValue.size() > 0) {
					UserConn = listValue.get(0);
					if (UserConn != null) {
						// add connect icon color
						UserConn.CONNECT_ICON_COLOR = MainDB.getConnectIconColor(UserConn, isConnectLicenced(),
								isSpecificFooterVisible("DISPLAY_CONNECT"));

						// The picture is drawn before showData. onResume draws it again on each
						// resume.
						showUserPicture();
						showData();
						updateAnalytics();
					}

				}

			}
		}
	};

	/**
	 * Sends a POST to GetDataConnect, and the reply goes to runnablePersonInfo. The tab code is
	 * "MOSAIC" except in the two higher-logic modules. There "HL" wins over "YM" when both
	 * licences are present, and "MOSAIC" stays when neither is.
	 */
	private void getPersonInfo(String userID) {

		WSRequest wsreq = new WSRequest(Constants.WSUrl + "/GetDataConnect", "", runnablePersonInfo, WSResponce.METHOD_POST);
		WSResponce ws = new WSResponce(getContext());
		String tabCode = "MOSAIC";
		if (module.equalsIgnoreCase("HIGHER_LOGIC_MODULE") || module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY")) {
			if (isHigherLogic)
				tabCode = "HL";
			else if (isYM)
				tabCode = "YM";
		}
		String param = CommonFunctions.getPersonInfoParam(userID, tabCode);
		wsreq.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetPersonInfo, this), "", param));
		wsreq.SetUploadJsonResponce(true);

		ws.AddRequest(wsreq);
		// The request is registered as the current one before it starts, and the callback clears
		// it afterwards.
		WSResponce.currentReq = wsreq; 
		ws.Start();
	}
	// user info fields set data

	protected void setUserFields() {
		// user name view
		showViewIfValue(UserConn.FULL_NAME, (TextView) getView().findViewById(R.id.txtUserName));
		// company and title view
		this.company = CommonFunctions.HasValue(UserConn.TITLE) ? UserConn.TITLE : "";

		if (CommonFunctions.HasValue(UserConn.COMPANY)) {
			if (CommonFunctions.HasValue(this.company))

				this.company += " | " + UserConn.COMPANY;
			else
				this.company = UserConn.COMPANY;
		}
		if (CommonFunctions.HasValue(this.company) && !UserConn.IS_COMPANY_RECORD) {
			showViewIfValue(this.company, (TextView) getView().findViewById(R.id.txtCompany));
		}
		setProfileDesc();
	}

	// profile bio
	protected void setProfileDesc() {
		// set profile description
		if (CommonFunctions.HasValue(UserConn.cPROFILE_DESCRIPTION)) {
			WebView webView = (WebView) getView().findViewById(
					R.id.txtDescription);
			WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
			// Enable Zoom in WebView
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadWithOverviewMode(false);
			
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultFontSize(16);
			webView.setWebViewClient(new ApplicationWebViewClient(GetUserID(),
					false));
			webView.loadDataWithBaseURL(
					null,
					CommonFunctions
							.getHtmlData(
									MosaicApplication.getInstance(),
									"#"
											+ Integer
													.toHexString(getResources()
															.getColor(R.color.label_color) & 0x00ffffff),
									UserConn.cPROFILE_DESCRIPTION), "text/html",
					"utf-8", "about:blank");
			webView.setVisibility(View.VISIBLE);
			// The "APP_BIO" heading and divider1 are shown only together with a bio.
			showViewIfValue(getMessage(getContext(), "APP_BIO"),
					(TextView) getView().findViewById(R.id.txtContactInfo));
			getView().findViewById(R.id.divider1).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * An empty value leaves the TextView untouched, so earlier text and visibility remain.
	 */
	protected void showViewIfValue(String value, TextView textView) {
		if (CommonFunctions.HasValue(value)) {
			textView.setText(value);
			textView.setVisibility(View.VISIBLE);
		}
	}

	// other fields set data
	protected View addviewIfValue(ViewGroup parentView, String label,
			String value) {
		return CommonFunctions.HasValue(value) ? addview(parentView, label,
				value) : null;
	}

	protected View addview(ViewGroup parentView, String label, String value) {
		View view = getLabelTextView(label,
				!CommonFunctions.HasValue(value) ? "---" : value);
		parentView.addView(view);
		return view;
	}

	/**
	 * Inflates one contact row and chooses its icon and tap behaviour by comparing the label with
	 * the cached labels. Address and phone labels are matched ignoring case, while fax, email and
	 * website must match exactly. The row is kept in the fields v, imgItem and txtText, which each
	 * new row overwrites. The listeners read UserConn when they fire, not when the row is built.
	 */
	protected View getLabelTextView(final String label, String text) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(com.ElneZa.MemberSuite.R.layout.item_profile_new_member_profile, null);
		imgItem = (ImageView)v.findViewById(R.id.imgItem);
		txtText=(TextView)v.findViewById(R.id.txtText);
		txtText.setTag("donotchangefont");
		txtText.setTextColor(getResources().getColor(R.color.black));
		// Tapping an address row opens the address view. A long press opens a dialog that includes
		// the contact phone only when App_ShowContactPhone is "1".
		if (label.equalsIgnoreCase(APP_ADDRESS_1)
				|| label.equalsIgnoreCase(APP_ADDRESS_2)) {
			imgItem.setImageResource(R.drawable.ic_adress);
			txtText.setOnClickListener(ShowAddress);

			txtText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					String userName = CommonFunctions.HasValue(UserConn.FULL_NAME)?UserConn.FULL_NAME:"";
					String companyName = UserConn.COMPANY;
					String phone_ShowContactPhone = null;
					if (CommonFunctions.HasValue(App_ShowContactPhone))
						phone_ShowContactPhone = App_ShowContactPhone;
					else
						phone_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
					String phone = CommonFunctions.HasValue(phone_ShowContactPhone)
							&& phone_ShowContactPhone.equalsIgnoreCase("1") ? UserConn.CONTACT_PHONE
							: "";
					String addressContent = UserConn.ADDRESS_1;
					String email = UserConn.EMAIL;
					showAddressDialog(userName, companyName, phone,
							addressContent, email);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}
		// A distance row opens the address view but gets no icon.
		if(label.equalsIgnoreCase(APP_DISTANCE)){
			txtText.setOnClickListener(ShowAddress);
		}
		// Tapping dials the cell number with its spaces removed. A long press opens the call
		// dialog, which includes the address only when App_ShowAddress is "1".
		if (label.equalsIgnoreCase(APP_CELLPHONE)) {
			imgItem.setImageResource(R.drawable.ic_call);
			txtText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String numberToCall = removeSpaces(UserConn.CONTACT_PHONE);
					call(numberToCall);
				}
			});
			txtText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					String userName = CommonFunctions.HasValue(UserConn.FULL_NAME)?UserConn.FULL_NAME:"";
					String companyName = UserConn.COMPANY;
					String address = null;
					if (CommonFunctions.HasValue(App_ShowAddress))
						address = App_ShowAddress;
					else
						address = getMessage(getContext(), "App_ShowAddress");
					String showAddress = CommonFunctions.HasValue(address)
							&& address.equalsIgnoreCase("1") ? getAddress()
							: "";
					String contactPhone = UserConn.CONTACT_PHONE;
					String email = UserConn.EMAIL;
					showCallDialog(userName, companyName, contactPhone, showAddress, email);
					
					return false;
				}
			});
		}
		// The work phone row has the same tap and long-press behaviour, but uses WORK_PHONE.
		if (label.equalsIgnoreCase(APP_Workphone)) {
			imgItem.setImageResource(R.drawable.ic_call);
			txtText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					String numberToCall = removeSpaces(UserConn.WORK_PHONE);
					call(numberToCall);
				}
			});
			txtText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					String userName = CommonFunctions.HasValue(UserConn.FULL_NAME)?UserConn.FULL_NAME:"";
					String companyName = UserConn.COMPANY;
					String address = null;
					if (CommonFunctions.HasValue(App_ShowAddress))
						address = App_ShowAddress;
					else
						address = getMessage(getContext(), "App_ShowAddress");
					String showAddress = CommonFunctions.HasValue(address)
							&& address.equalsIgnoreCase("1") ? getAddress()
							: "";
					String contactPhone = UserConn.WORK_PHONE;
					String email = UserConn.EMAIL;
					showCallDialog(userName, companyName, contactPhone, showAddress, email);
					return false;
				}
			});
		}	
		// The home phone row has the same tap and long-press behaviour, but uses HOME_PHONE.
		if (label.equalsIgnoreCase(APP_Homephone)) {
			imgItem.setImageResource(R.drawable.ic_call);
			txtText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String numberToCall = removeSpaces(UserConn.HOME_PHONE);
					call(numberToCall);
				}
			});
			txtText.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					String userName =CommonFunctions.HasValue(UserConn.FULL_NAME)?UserConn.FULL_NAME:"";
					String companyName = UserConn.COMPANY;
					String address = null;
					if (CommonFunctions.HasValue(App_ShowAddress))
						address = App_ShowAddress;
					else
						address = getMessage(getContext(), "App_ShowAddress");
					String showAddress = CommonFunctions.HasValue(address)
							&& address.equalsIgnoreCase("1") ? getAddress()
							: "";
					String contactPhone = UserConn.HOME_PHONE;
					String email = UserConn.EMAIL;
					showCallDialog(userName, companyName, contactPhone, showAddress, email);
					return false;
				}
			});
		}
		// Fax rows get an icon and no tap action.
		if (label.equals(APP_Fax)) {
			imgItem.setImageResource(R.drawable.ic_fax);
			
		}
		if (label.equals(APP_Email)) {
			imgItem.setImageResource(R.drawable.ic_email_new);
			txtText.setOnClickListener(MakeEmail);
			
		}
		// Opens whatever text the row shows, which setOtherFields fills with UserConn.WEBSITE.
		if (label.equals(APP_WEBSITE)) {
			imgItem.setImageResource(R.drawable.ic_web_icon);
			txtText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openURLInWebView(((TextView) v).getText().toString());
				}
			});
		}
		// In case of Home, Work or Cell phone prefix the number with its label
		if(label.equals(getMessage(getContext(), "APP_Homephone"))
						|| label.equals(getMessage(getContext(), "APP_Workphone"))
						|| label.equals(getMessage(getContext(), "APP_CELLPHONE"))) {
			String startLabel ="";
			
			if(label.equals(getMessage(getContext(), "APP_Homephone")))
				startLabel = getMessage(getContext(), "APP_Home");
			else if(label.equals(getMessage(getContext(), "APP_Workphone")))
				startLabel = getMessage(getContext(), "APP_Work");
			else if(label.equals(getMessage(getContext(), "APP_CELLPHONE")))
				startLabel = getMessage(getContext(), "APP_Cell");

			SpannableString spannable = new SpannableString(startLabel + " " +text);
			spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.label_color)),0, startLabel.length(), 0);

			txtText.setText(spannable);
		}
		else
			txtText.setText(text);
		// Each row shows its own divider, and setOtherFields later hides the divider of the last
		// row.
		v.findViewById(com.ElneZa.MemberSuite.R.id.divider).setVisibility(View.VISIBLE);
		return v;
	}
	

	/**
	 * Adds contact rows in a fixed order: email, phones, addresses, fax, website. Rows are added
	 * only for values that exist, and addresses only when App_ShowAddress is "1". Any empty cached
	 * label is fetched again first, so the label matching in getLabelTextView still works.
	 */
	protected void setOtherFields() {
		
		TextView txtDescTitle = (TextView)getView().findViewById(R.id.txtDescTitle);
		txtDescTitle.setText(getMessage(getContext(), "APP_Connect_Info"));
		llDesc = (LinearLayout) getView().findViewById(R.id.llDesc);
		
		// email view
		if(!CommonFunctions.HasValue(APP_Email)){
			APP_Email = getMessage(getContext(), "APP_Email");
		}
		addviewIfValue(llContactFields, APP_Email, UserConn.EMAIL);
		addPhones();
		
		String App_ShowAddress_val;
		if (CommonFunctions.HasValue(App_ShowAddress))
			App_ShowAddress_val = App_ShowAddress;
		else
			App_ShowAddress_val = getMessage(getContext(), "App_ShowAddress");
		if (CommonFunctions.HasValue(App_ShowAddress_val)
				&& App_ShowAddress_val.equalsIgnoreCase("1")) {
			if(!CommonFunctions.HasValue(APP_ADDRESS_1)){
				APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
			}
			if(!CommonFunctions.HasValue(APP_ADDRESS_2)){
				APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
			}
			if (CommonFunctions.HasValue(UserConn.ADDRESS_1)) {
				// Trimmed first, then each carriage return becomes a line break. For example, "A
				// St\rB Town" shows on two lines.
				addviewIfValue(llContactFields, APP_ADDRESS_1, UserConn.ADDRESS_1.trim().replace("\r", "\n"));
			}
			if (CommonFunctions.HasValue(UserConn.ADDRESS_2))
				addviewIfValue(llContactFields, APP_ADDRESS_2, UserConn.ADDRESS_2.trim().replace("\r", "\n"));
		}
		if(!CommonFunctions.HasValue(APP_Fax)){
			APP_Fax = getMessage(getContext(), "APP_Fax");
		}
		if (CommonFunctions.HasValue(UserConn.FAX)) {
			addviewIfValue(llContactFields, APP_Fax, UserConn.FAX);
		}
		if (CommonFunctions.HasValue(UserConn.WEBSITE)) {
			if(!CommonFunctions.HasValue(APP_WEBSITE)){
				APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
			}
			addviewIfValue(llContactFields, APP_WEBSITE, UserConn.WEBSITE);
		}

		// With at least one row, the last row's divider is hidden and the section and its dividers
		// are shown. With none, the section is hidden.
		if (llContactFields.getChildCount() > 0) {
			llDesc.setVisibility(View.VISIBLE);
			llContactFields.getChildAt(llContactFields.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.VISIBLE);
		} else {
			llDesc.setVisibility(View.GONE);
			divider3.setVisibility(View.GONE);
		}
	}

	/**
	 * Each phone type is shown only when its own flag is "1", ignoring case. The cached flag is
	 * used first and the message is fetched only when it is empty. An empty number adds no row.
	 */
	protected void addPhones() {
		String our_CellPhone_StatusKey = null;
		if (CommonFunctions.HasValue(App_ShowContactPhone))
			our_CellPhone_StatusKey = App_ShowContactPhone;
		else
			our_CellPhone_StatusKey = getMessage(getContext(), "App_ShowContactPhone");
		if (CommonFunctions.HasValue(our_CellPhone_StatusKey)
				&& our_CellPhone_StatusKey.equalsIgnoreCase("1")) {
			if(!CommonFunctions.HasValue(APP_CELLPHONE)){
				APP_CELLPHONE = getMessage(getContext(), "APP_CELLPHONE");
			}
			addviewIfValue(llContactFields, APP_CELLPHONE, UserConn.CONTACT_PHONE);
		}

		String our_WorkPhone_StatusKey = null;
		if (CommonFunctions.HasValue(App_ShowWorkPhone))
			our_WorkPhone_StatusKey = App_ShowWorkPhone;
		else
			our_WorkPhone_StatusKey = getMessage(getContext(), "App_ShowWorkPhone");
		if (CommonFunctions.HasValue(our_WorkPhone_StatusKey)
				&& our_WorkPhone_StatusKey.equalsIgnoreCase("1")) {
			if(!CommonFunctions.HasValue(APP_Workphone)){
				APP_Workphone = getMessage(getContext(), "APP_Workphone");
			}
			addviewIfValue(llContactFields, APP_Workphone, UserConn.WORK_PHONE);
		}

		String our_HomePhone_StatusKey = null;
		if (CommonFunctions.HasValue(App_ShowHomePhone))
			our_HomePhone_StatusKey = App_ShowHomePhone;
		else
			our_HomePhone_StatusKey = getMessage(getContext(), "App_ShowHomePhone");
		if (CommonFunctions.HasValue(our_HomePhone_StatusKey)
				&& our_HomePhone_StatusKey.equalsIgnoreCase("1")) {
			if(!CommonFunctions.HasValue(APP_Homephone)){
				APP_Homephone = getMessage(getContext(), "APP_Homephone");
			}
			addviewIfValue(llContactFields, APP_Homephone, UserConn.HOME_PHONE);
		}
	}

	/**
	 * Builds a 1-pixel separator and a horizontal row of icon and text. Company rows put the icon
	 * first, and other rows put it last. A non-zero id makes this fragment the row's click and
	 * long-click listener, which is how onClick and onLongClick see ids such as txtPhone.
	 */
	private void addView(int id, String value, int icon) {
		if (CommonFunctions.HasValue(value)) {
			View divider = new View(getContext());
			CommonFunctions.convertDpToPixel(40,getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(0, CommonFunctions.convertDpToPixel(10,getContext()), CommonFunctions.convertDpToPixel(10,getContext()), CommonFunctions.convertDpToPixel(10,getContext()));
			divider.setLayoutParams(params);
			llContactFields.addView(divider);

			LinearLayout linear = new LinearLayout(getContext());
			linear.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear.setPadding(CommonFunctions.convertDpToPixel(5,getContext()),0,CommonFunctions.convertDpToPixel(15,getContext()),0);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			if(isCompany) {
				getImageView(icon, linear);
				getTextView(value, linear);
			}else{
				getTextView(value, linear);
				getImageView(icon, linear);
			}

			if(id!=0){
				linear.setId(id);
				linear.setOnClickListener(this);
				linear.setOnLongClickListener(this);
			}

		
			llContactFields.addView(linear);
		}
	}
	
	/**
	 * Builds the same icon-then-text row as addView, with id and listeners when id is non-zero.
	 */
	private void addViewConnect(int id, String value, int icon) {
		if (CommonFunctions.HasValue(value)) {
			LinearLayout linear = new LinearLayout(getContext());
			linear.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			linear.setPadding(CommonFunctions.convertDpToPixel(5,getContext()),0,CommonFunctions.convertDpToPixel(15,getContext()),0);
			if(isCompany) {
				getImageView(icon, linear);
				getTextView(value, linear);
			}else{
				getImageView(icon, linear);
				getTextView(value, linear);
			
			}

			if(id!=0){
				linear.setId(id);
				linear.setOnClickListener(this);
				linear.setOnLongClickListener(this);
			}


		}
	}

	/**
	 * Text fills the remaining width, with a weight of 1, at the tablet or phone font size. Text
	 * equal to the "APP_YouAreBlock" message is red, and all other text uses the disabled colour.
	 */
	private void getTextView(String value, LinearLayout linear) {
		TextView text;
		text = CommonFunctions.getCoustomTextviewRegular(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
		text.setLayoutParams(params);
		text.setPadding(CommonFunctions.convertDpToPixel(15,getContext()),5, 5, 5);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize
						: Constants.FontSize);
		if(value.equalsIgnoreCase(APP_YouAreBlock)){
			text.setTextColor(getResources().getColor(R.color.red));
		}else{
			text.setTextColor(getResources().getColor(R.color.btn_disable));
		}
		text.setText(value);
		linear.addView(text);
	}

	/**
	 * An icon of 0 adds nothing. The icon is 18dp square, while its margins (5 and 23) are raw
	 * pixels, not dp.
	 */
	private void getImageView(int icon, LinearLayout linear) {
		if (icon != 0) {
			ImageView imageIcon = new ImageView(getContext());
			LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(18,getContext()), CommonFunctions.convertDpToPixel(18,getContext()));

			paramsImage.setMargins(0, 5 , 23, 5);
			imageIcon.setLayoutParams(paramsImage);
			imageIcon.setImageResource(icon);
			GetDrawable(icon, getColor(R.color.textColor));
			linear.addView(imageIcon);
		}
	}


	/**
	 * Nothing is drawn for event profiles whose user is not registered for the event, when no user
	 * is logged in, or when opened from an attendee list. Then there are three outcomes. For
	 * another member's record the connect state is drawn. For the user's own record Edit Profile
	 * is shown. In every other case the status area is hidden.
	 */
	protected void setConnectFields() {
		CommonFunctions.convertDpToPixel(30,getContext());
		if (((this.module.equalsIgnoreCase("EVENT_CONNECT")) && !isREGInEvent())
				|| (!CommonFunctions.HasValue(GetUserID()))) {
			return;
		}
		
		if (FromAttendee){
			return;
		}
		// check request status
		if (displayReqButtons) {
			LLReqButtons.setVisibility(View.VISIBLE);
		} else {
			LLReqButtons.setVisibility(View.GONE);
		}
		// Passes for another member's record that is either not opted out, or outside
		// EVENT_CONNECT with either licence. The inner check for EVENT_CONNECT is always false
		// once the outer one fails. Example: an opted-out member in a higher-logic module with
		// isYM true still passes. The context must be a HomeScreen.
		if (!UserConn.ID.equals(((HomeScreen) getContext()).GetUserID()) && (!isOptOut()
				|| (!module.equalsIgnoreCase("EVENT_CONNECT") && (module.equalsIgnoreCase("EVENT_CONNECT") || isHigherLogic || isYM)))) {
			// A non-zero CONNECT_ID first sets the button from the record. Not a contact and not
			// connected through a request gives Message. Otherwise CONNECT_ICON_COLOR 1 gives
			// Message, 2 gives Pending with taps disabled, and 3 gives Connect. Any other colour
			// leaves the button as it was.
			if (UserConn.CONNECT_ID != 0) {
				if (!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST) {
					btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
					btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.VISIBLE);
					txtPending.setVisibility(View.GONE);
				}else if (UserConn.CONNECT_ICON_COLOR == 1) {/// cancelled or received
					btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
					btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.VISIBLE);
					txtPending.setVisibility(View.GONE);
				} else if (UserConn.CONNECT_ICON_COLOR == 2) {
					btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
					btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.VISIBLE);
					txtPending.setVisibility(View.GONE);
					btnStatus.setOnClickListener(null);
				} else if (UserConn.CONNECT_ICON_COLOR == 3) {
					btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
					btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.VISIBLE);
					txtPending.setVisibility(View.GONE);
				}

				// This second pass runs only with a Connect licence on another member's record,
				// and in EVENT_CONNECT only when the DISPLAY_CONNECT footer is visible. It
				// overrides the first pass, driven by the stored request state.
				if(UserConn != null && UserConn.CONNECT_ID != 0 && !isMyProfile && isConnectLicenced() && (!module.equalsIgnoreCase("EVENT_CONNECT") || (module.equalsIgnoreCase("EVENT_CONNECT") && isSpecificFooterVisible("DISPLAY_CONNECT")))){
					// With a request waiting, Accept/Ignore is shown. The status button stays only
					// for members who are neither contacts nor connected through a request.
					if (displayReqButtons) {
						LLReqButtons.setVisibility(View.VISIBLE);
						if (!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST) {
							btnStatus.setVisibility(View.VISIBLE);
							frlStatus.setVisibility(View.VISIBLE);
							Current_Code = MESSAGES;
						} else {
							btnStatus.setVisibility(View.GONE);
							frlStatus.setVisibility(View.VISIBLE);
						}
						txtPending.setVisibility(View.GONE);
						divider.setVisibility(View.VISIBLE);


					} else {
						LLReqButtons.setVisibility(View.GONE);
						// MESSAGES is preset here, and the switch below may replace it with
						// SEND_CONNECT_REQUEST.
						if ((!UserConn.IS_MYCONTACT && !UserConn.cCONNECT_THRO_REQUEST) || UserConn.IS_MYCONTACT || (Status == 'A')) {
							Current_Code = MESSAGES;
						}
						// Example: Status 'S', isSend true, connected through a request and not a
						// contact gives CONNECT_REQUEST_SENT, so only the Pending text shows.
						switch (getStatusNumber()) {
							case SEND_CONNECT_REQUEST:
								divider.setVisibility(View.VISIBLE);
								imgDisconnect.setVisibility(View.GONE);
								txtDisconnect.setVisibility(View.GONE);
								btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
								Current_Code = SEND_CONNECT_REQUEST;
								btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
								frlStatus.setVisibility(View.VISIBLE);
								btnStatus.setVisibility(View.VISIBLE);
								txtPending.setVisibility(View.GONE);
								break;
							case CONNECT_REQUEST_SENT:
								divider.setVisibility(View.VISIBLE);
								imgDisconnect.setVisibility(View.GONE);
								txtDisconnect.setVisibility(View.GONE);
								txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
								frlStatus.setVisibility(View.VISIBLE);
								btnStatus.setVisibility(View.GONE);
								txtPending.setVisibility(View.VISIBLE);
								btnStatus.setOnClickListener(null);
								break;
							// The block row offers Unblock, and its tag is true, so a tap unblocks
							// at once with "R". The switch listener is attached only after
							// setChecked(true).
							case UNBLOCK:
								txtPending.setVisibility(View.GONE);
								txtBlock.setText(APP_Unblock);
								txtBlock.setTag(R.id.selected, true);
								switchBlock.setChecked(true);
								switchBlock.setOnCheckedChangeListener(this);
								switchBlock.setTrackTintList(ColorStateList.valueOf(brandcolor));
								txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
								txtDisconnect.setVisibility(View.VISIBLE);
								if (txtDisconnect.getVisibility() == View.VISIBLE || llContactFields.getChildCount() > 0) {
									divider4.setVisibility(View.VISIBLE);
								}
								imgBlock.setVisibility(View.GONE);
								txtBlock.setVisibility(View.VISIBLE);
								switchBlock.setVisibility(View.GONE);
								break;
							// When the other member blocked this user, the block row stays hidden.
							case BLOCKED:
								txtPending.setVisibility(View.GONE);
								txtBlock.setText(getMessage(getContext(), "APP_YouAreBlock"));
								if (txtDisconnect.getVisibility() == View.VISIBLE || llContactFields.getChildCount() > 0) {
									divider4.setVisibility(View.GONE);
								}
								imgBlock.setVisibility(View.GONE);
								txtBlock.setVisibility(View.GONE);
								switchBlock.setVisibility(View.GONE);
								break;
							case DISCONNECT:
								if (llContactFields.getChildCount() > 0) {
									divider3.setVisibility(View.VISIBLE);
								} else {
									divider3.setVisibility(View.GONE);
								}
								imgDisconnect.setVisibility(View.GONE);
								txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
								txtDisconnect.setVisibility(View.VISIBLE);
								break;
							// The block row offers Block, and its tag is false, so a tap asks for
							// confirmation first.
							case BLOCK:
								txtBlock.setText(APP_Block);
								txtBlock.setTag(R.id.selected, false);
								switchBlock.setChecked(false);
								switchBlock.setOnCheckedChangeListener(this);
								switchBlock.setTrackTintList(ColorStateList.valueOf(Color.parseColor("#28787880")));
								txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
								txtDisconnect.setVisibility(View.VISIBLE);
								if (txtDisconnect.getVisibility() == View.VISIBLE || llContactFields.getChildCount() > 0) {
									divider4.setVisibility(View.VISIBLE);
								}
								imgBlock.setVisibility(View.GONE);
								txtBlock.setVisibility(View.VISIBLE);
								switchBlock.setVisibility(View.GONE);
								break;
							default:
								break;

						}
					}
				}
			} else if (!isMyProfile && (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY")
					|| (((isHigherLogic || isYM) && module.equalsIgnoreCase("HIGHER_LOGIC_MODULE"))))) {

				if (UserConn.IS_MYCONTACT) {
					if (llContactFields.getChildCount() > 0) {
						divider3.setVisibility(View.VISIBLE);
					} else {
						divider3.setVisibility(View.GONE);
					}
					imgDisconnect.setVisibility(View.GONE);
					txtDisconnect.setText(getMessage(getContext(), "APP_Disconnect"));
					txtDisconnect.setVisibility(View.VISIBLE);
					btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Message"));
					btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.VISIBLE);
					txtPending.setVisibility(View.GONE);
				} else if (UserConn.REQUEST_STATUS.equalsIgnoreCase("X")) {
					btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Connect"));
					btnStatus.setIcon(GetDrawable(R.drawable.ic_plus_new, brandcolor));
					divider.setVisibility(View.VISIBLE);
					imgDisconnect.setVisibility(View.GONE);
					txtDisconnect.setVisibility(View.GONE);
					Current_Code = SEND_CONNECT_REQUEST;
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.VISIBLE);
					txtPending.setVisibility(View.GONE);
				} else if (UserConn.REQUEST_STATUS.equalsIgnoreCase("P")) {
					txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
					frlStatus.setVisibility(View.VISIBLE);
					btnStatus.setVisibility(View.GONE);
					txtPending.setVisibility(View.VISIBLE);
					btnStatus.setOnClickListener(null);
				} else if (UserConn.REQUEST_STATUS.equalsIgnoreCase("RR")) {
					LLReqButtons.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);

				}
			}
		} else if (isMyProfile) {
			btnStatus.setText(HomeScreen.getMessage(getContext(), "APP_Edit_Profile"));
			Current_Code = EDIT_PROFILE;
			btnStatus.setVisibility(View.VISIBLE);
			frlStatus.setVisibility(View.VISIBLE);
			txtPending.setVisibility(View.GONE);
		} else {
			frlStatus.setVisibility(View.GONE);
			btnStatus.setVisibility(View.GONE);
			txtPending.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws a white round-cornered badge behind the icon, with a 20dp radius and a 2dp outline, in
	 * the brand colour when enabled and a fixed grey when not. Besides drawing, it also sets
	 * Current_Code. Non-company badges are hidden when CONNECT_ID is 0, except in LOGGED_IN_USER.
	 */
	private void setImageBackground(ImageView imgVIew, int resource, boolean isEnabled, int currentCode) {
		GradientDrawable bgShape = new GradientDrawable();
		bgShape.setCornerRadius(CommonFunctions.convertDpToPixel(20,getContext()));
		bgShape.setStroke(CommonFunctions.convertDpToPixel(2,getContext()), isEnabled ? brandcolor : Color.parseColor("#999999"));
		bgShape.setColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			imgVIew.setBackground(bgShape);
		else
			imgVIew.setBackgroundDrawable(bgShape);
		imgVIew.setImageResource(resource);
		if (isEnabled)
			imgVIew.setColorFilter(brandcolor);
		else
			imgVIew.setColorFilter(Color.parseColor("#999999"));

		imgVIew.setEnabled(true);
		if(!isCompany){
			imgVIew.setVisibility(UserConn.CONNECT_ID == 0 && !module.equalsIgnoreCase("LOGGED_IN_USER") ? View.GONE : View.VISIBLE);
		}
		Current_Code = currentCode;
	}

	/**
	 * On the user's own profile, only the status button responds, opening the edit activity with
	 * request code 205, which onActivityResult matches. Other taps are dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		if (isMyProfile) {
			if (v.getId() == R.id.btnStatus) {
				startActivityForResult(new Intent(getActivity(), EditUserProfileActivity.class), 205);
			}
			return;
		}
		switch (v.getId()) {
			case R.id.btnRoster:
				if (!this.isCompany) {
					if (Current_Code == SEND_CONNECT_REQUEST) {
						sendConnectRequest(UserConn.ID);
					} else if (Current_Code == MESSAGES) {
						ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.FULL_NAME, true);
					}
				} else {
					// CurrentModule 40 opens the roster from ClientMappingProxyClass and passes
					// the company name. Other modules open CompanyRosterActivity.
					if (HomeScreen.CurrentModule == 40){
						ShowDetailView( ClientMappingProxyClass.getCompanyRosterActivityFragment().newInstance(UserConn.ID, module,UserConn.COMPANY), UserConn.FULL_NAME,true);
					}
					else
						ShowDetailView( new CompanyRosterActivity().newInstance(UserConn.ID,module), UserConn.FULL_NAME,true);
				}
				 break;
			case R.id.btnIgnore:
				// Because && binds tighter than ||, the HL call is used for HIGHER_LOGIC_LIBRARY,
				// or for HIGHER_LOGIC_MODULE with either licence. Ignore sends "R" and Accept
				// sends "A".
				if(module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || (isHigherLogic || isYM) && module.equalsIgnoreCase("HIGHER_LOGIC_MODULE"))
					UpdateStatusHL("R");
				else
					UpdateStatus("R");
				break;
			case R.id.btnAccept:
				if(module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || (isHigherLogic || isYM) && module.equalsIgnoreCase("HIGHER_LOGIC_MODULE"))
					UpdateStatusHL("A");
				else
					UpdateStatus("A");
				break;

			// For a person, Current_Code chooses between sending a request and opening messages.
			// In the higher-logic modules any other code opens the reply screen. Elsewhere any
			// other code does nothing.
			case R.id.btnStatus:
				if (!this.isCompany) {
					if (Current_Code == SEND_CONNECT_REQUEST) {
						if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || (isHigherLogic || isYM) && module.equalsIgnoreCase("HIGHER_LOGIC_MODULE"))
							sendConnectRequestHL(UserConn.ID, runReqUpdateHL);
						else
							sendConnectRequest(UserConn.ID);
					} else if (Current_Code == MESSAGES) {
						ShowDetailView(new MessageDetail().newInstance(MemberID), UserConn.FULL_NAME, true);
					} else if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || (isHigherLogic || isYM) && module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")) {
						Intent intent = new Intent(getContext(), HLReplyMessage.class);
						intent.putExtra("RECEIVERID", UserConn.ID);
						intent.putExtra("DISPLAY_NAME", UserConn.FULL_NAME);
						startActivity(intent);
					}
				} else {
					if (HomeScreen.CurrentModule == 40) {
						ShowDetailView(ClientMappingProxyClass.getCompanyRosterActivityFragment().newInstance(UserConn.ID, module, UserConn.COMPANY), UserConn.FULL_NAME, true);
					} else {
						ShowDetailView(new CompanyRosterActivity().newInstance(UserConn.ID, module), UserConn.FULL_NAME, true);
					}
				}
				break;
			case R.id.txtDisconnect:
				showAlert(getMessage(getContext(), "disconnectPerson"), "D");
				break;
			// A tag of true unblocks at once, false asks to confirm a block, and null, meaning no
			// block state was drawn, does nothing.
			case R.id.txtBlock:
				if (txtBlock.getTag(R.id.selected) != null) {
					if ((boolean) txtBlock.getTag(R.id.selected)) {
						UpdateStatus("R");
					} else {
						showAlert(getMessage(getContext(), "blockPerson"), "B");
					}
				}
				break;

			// These ids belong to rows built by addView, which registers this fragment as their
			// listener.
			case R.id.txtWebsite:
				openURLInWebView(UserConn.WEBSITE);
				break;
			case R.id.txtAddress1:
				ShowMap(UserConn.ADDRESS_1);
				break;
			case R.id.txtAddress2:
				ShowMap(UserConn.ADDRESS_2);
				break;
			case R.id.txtEmail:
				Email(UserConn.EMAIL);
				break;
			case R.id.txtPhone:
				call(UserConn.CONTACT_PHONE);
				break;
			case R.id.txtWorkPhone:
				call(UserConn.WORK_PHONE);
				break;
			case R.id.txtHomePhone:
				call(UserConn.HOME_PHONE);
				break;
		}

	}

	/**
	 * Long presses on rows built by addView open the call or address dialog. The phone and address
	 * are gated by the same "1" flags as the contact rows. Returns false so the press is not
	 * consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (!isMyProfile) {
			String userName =CommonFunctions.HasValue(UserConn.FULL_NAME)?UserConn.FULL_NAME:"";
			String companyName = UserConn.COMPANY;
			String phone;
			String address;
			String phone_ShowContactPhone = null;
			if (CommonFunctions.HasValue(App_ShowContactPhone))
				phone_ShowContactPhone = App_ShowContactPhone;
			else
				phone_ShowContactPhone = getMessage(getContext(), "App_ShowContactPhone");
			if (CommonFunctions.HasValue(phone_ShowContactPhone)
					&& phone_ShowContactPhone.equalsIgnoreCase("1")) {
				phone = UserConn.CONTACT_PHONE;
			} else {
				phone = "";
			}
			if (CommonFunctions.HasValue(App_ShowAddress))
				address = App_ShowAddress;
			else
				address = getMessage(getContext(), "App_ShowAddress");
			String showAddress = CommonFunctions.HasValue(address)
					&& address.equalsIgnoreCase("1") ? getAddress() : "";
			
			switch (v.getId()) {
			case R.id.txtPhone:
				showCallDialog(userName, companyName, UserConn.CONTACT_PHONE, showAddress, UserConn.EMAIL);
				break;
			case R.id.txtWorkPhone:
				showCallDialog(userName, companyName, UserConn.WORK_PHONE, showAddress, UserConn.EMAIL);
				break;
			case R.id.txtHomePhone:
				showCallDialog(userName, companyName, UserConn.HOME_PHONE, showAddress, UserConn.EMAIL);
				break;
			case R.id.txtAddress1:
				showAddressDialog(userName, companyName, phone, UserConn.ADDRESS_1, UserConn.EMAIL);
				break;
			case R.id.txtAddress2:
				showAddressDialog(userName, companyName, phone, UserConn.ADDRESS_2, UserConn.EMAIL);
				break;
			}
		}
		return false;
	}

	/**
	 * A successful return from the edit screen reloads the profile. Login and logout results go to
	 * the base class, and any other result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 205) {
			refreshData(MemberID);
		} else if (requestCode == Constants.Login
				|| requestCode == Constants.Logout)
			super.onActivityResult(requestCode, resultCode, data);
	}
	// if logout clear references
	@Override
	public void PerformLogout() {
		ConnectDetailLogout();
		super.PerformLogout();
	}

	/**
	 * Runs the login/logout handling on a new NewConnectHome, then shows the host's list panel in
	 * place of the detail panel.
	 */
	@Override
	public void ConnectDetailLogout() {
		NewConnectHome connectHome = new NewConnectHome();
		connectHome.PerformLoginLogout();
		getHomeInstance().findViewById(R.id.LLTabDetail).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.LLTabList).setVisibility(View.VISIBLE);
	}

	/**
	 * Modules whose profile is reloaded on each resume rather than closed on opt-out.
	 */
	protected boolean isNotOptOutModule(){
		return module.equalsIgnoreCase("MEMBER_LOCATOR") || module.equalsIgnoreCase("DIRECTORY") || module.equalsIgnoreCase("COMPANY_ROSTER") || module.equalsIgnoreCase("EVENT_CONNECT");
	}

	/**
	 * Called from onResume. Listed modules reload the record, which may mean a new server request.
	 * Otherwise an opted-out user is sent back to the list when in EVENT_CONNECT or when holding
	 * neither licence.
	 */
	private void performOptout() {
		if (isNotOptOutModule()) {
			setDefaultHeader();
			initializeConnect();
		} else if ((isOptOut()) && (module.equalsIgnoreCase("EVENT_CONNECT") || !(isHigherLogic
				|| isYM) && !(this.module.equalsIgnoreCase("EVENT_CONNECT")))) {
			ConnectDetailLogout();
		}
	}

	/**
	 * Only sets the header when this fragment is on top of the tab stack, so a profile pushed
	 * behind another screen does not overwrite its title.
	 */
	private void setDefaultHeader() {
		TabStacker mTabStacker = getHomeInstance().mTabStacker;
		if (mTabStacker.getCurrentTopFragment() instanceof NewMemberProfile) {
			Header = getMessage(getContext(), "APP_Profile");
			setHeader(Header);
		}
	}
	/**
	 * Hides both the photo and the initial, then shows one of them. The initial comes from the
	 * first, last or full name, in that order, trimmed. For example, " Sam" gives "S", and no name
	 * gives "#".
	 */
	private void showUserPicture(){
		imgUser.setVisibility(View.GONE);
		txtUser.setVisibility(View.GONE);

		if(UserConn!=null) {
			String name = null;
			String FirstChar = "#";
			if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
				if (CommonFunctions.HasValue(UserConn.FIRST_NAME))
					name = UserConn.FIRST_NAME;
				else if (CommonFunctions.HasValue(UserConn.LAST_NAME))
					name = UserConn.LAST_NAME;
				else if (CommonFunctions.HasValue(UserConn.FULL_NAME))
					name = UserConn.FULL_NAME;
				if (CommonFunctions.HasValue(name))
					FirstChar = name.trim().substring(0, 1);

				// Round initial drawable, coloured by the initial, used as the error image when a
				// person's photo fails to load.
				TextDrawable drawable = TextDrawable.builder()
						.beginConfig()
						.useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
						.endConfig()
						.buildRound(FirstChar, MemberInitialColor.getColor(FirstChar));


				// Show image
				if (isCompany) {
					imgUser.setVisibility(View.VISIBLE);
					img_circle_border.setVisibility(View.INVISIBLE);
					if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
						imgUser.setVisibility(View.VISIBLE);

						// A picture path ending in "/no-image-person.png" is treated as having no
						// photo.
						if (!UserConn.cPICTURE.endsWith("/no-image-person.png")) {
							Glide.with(this)
									.asBitmap()
									.load(UserConn.cPICTURE).fitCenter()
									.placeholder(R.drawable.ic_company_default)
									.listener(new RequestListener<Bitmap>() {
												  @Override
												  public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
													  imgUser.setImageResource(R.drawable.ic_company_default);
													  return false;
												  }

												  @Override
												  public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
													  // The image is sized to 40 percent of the screen
													  // width, so a 1080-pixel screen gives a height of
													  // 432, and a width of 0 lets the constraints decide.
													  // Returning true means this listener has set the
													  // bitmap itself, so Glide does not apply it again.
													  int screenWidth = getScreenWidth();
													  ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgUser.getLayoutParams();
													  // set width and height dynamically according to screen width
													  params.width = CommonFunctions.convertDpToPixel(0, getContext());
													  params.height = (int) (screenWidth * 0.4);  // 40% of screen width
													  params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
													  params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
													  params.topMargin = CommonFunctions.convertDpToPixel(10, getContext());
													  imgUser.setLayoutParams(params);
													  imgUser.setScaleType(ImageView.ScaleType.FIT_CENTER); // Maintain aspect ratio
													  imgUser.setImageBitmap(resource);
													  return true;
												  }
											  }
									)
									.into(imgUser);


						} else {
							imgUser.setImageResource(R.drawable.ic_company_default);
						}
					} else {
						imgUser.setImageResource(R.drawable.ic_company_default);
					}
				} else {
					// Person photos load circle-cropped, with the initial drawable shown on error.
					// The placeholder path shows the initial in a tinted circle instead.
					if (!UserConn.cPICTURE.endsWith("/no-image-person.png")) {
						imgUser.setVisibility(View.VISIBLE);
						Glide.with(this)
								.load(UserConn.cPICTURE)
								.placeholder(R.drawable.ic_default_user)
								.error(drawable)
								.circleCrop()
								.into(imgUser);
					} else {
						txtUser.setVisibility(View.VISIBLE);
						ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(FirstChar)));
						txtUser.setText(FirstChar);
					}
				}
			} else {
				if (CommonFunctions.HasValue(UserConn.FIRST_NAME))
					name = UserConn.FIRST_NAME;
				else if (CommonFunctions.HasValue(UserConn.LAST_NAME))
					name = UserConn.LAST_NAME;
				else if (CommonFunctions.HasValue(UserConn.FULL_NAME))
					name = UserConn.FULL_NAME;
				if (CommonFunctions.HasValue(name))
					FirstChar = name.trim().substring(0, 1);

				txtUser.setVisibility(View.VISIBLE);
				ViewCompat.setBackgroundTintList(txtUser, ColorStateList.valueOf(MemberInitialColor.getColor(FirstChar)));
				txtUser.setText(FirstChar);
			}

		}

		// Tapping the photo opens the picture URL enlarged.
		imgUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ImageUtils.enlargeImage(getContext(), UserConn.cPICTURE);
			}
		});
	}

    /**
     * On phones the host's messages panel is hidden. The opt-out check runs before the base class
     * resumes.
     */
    @Override
    public void onResume() {
   
		if (!isTablet)
			getActivity().findViewById(R.id.LLMessages).setVisibility(View.GONE);

		performOptout();
		super.onResume();

		// An empty profile (no member id) has no view, so no picture either.
		if (getView() != null)
			showUserPicture();
    
    }

	/**
	 * The base class sets the event buttons first, then sort, search, bookmark and filter are
	 * hidden in the host.
	 */
	@Override
	public void toggleEventButtons() {
		AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
		super.toggleEventButtons();
		getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
		getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);
	}
	@Override
	public void ShowButtons() {
		AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
		super.ShowButtons();
	}
	// Alert dialog

	protected void showAlert(String msg, final String query) {

		CustomDialog customDialog = new CustomDialog();

		customDialog.showAlertWithTwoButton(getContext(), null, msg, getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
			
			@Override
			public void onPositiveButtonClick(Dialog dialog) {
				dialog.dismiss();
				if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY") || (isHigherLogic || isYM) && module.equalsIgnoreCase("HIGHER_LOGIC_MODULE"))
					UnFriendHL(query);
				else
					UpdateStatus(query);
				if (query.equals("D")) {
					divider3.setVisibility(View.VISIBLE);
					imgDisconnect.setVisibility(View.GONE);
					txtDisconnect.setVisibility(View.GONE);
				}

			}
			
			@Override
			public void onNegativeButtonClick(Dialog dialog) {
				dialog.dismiss();
				if (query.equals("B")) {
					txtBlock.setTag(R.id.selected, false);
					switchBlock.setOnCheckedChangeListener(null);
					switchBlock.setChecked(false);
					switchBlock.setOnCheckedChangeListener(NewMemberProfile.this);
				}
			}

		});
	}

	// Web service call for connect request

	RunnableResponse runReq = new RunnableResponse() {
		@Override
		public void run() {

			if (CommonFunctions.HasValue(Response)) {
				String code = CommonFunctions.GetFieldFromXML(Response, "OUTPUT_MESSAGE");

				if (code.equalsIgnoreCase("success")) {
					RequestsDB requestsDB = new RequestsDB(getContext());
					requestsDB.SendRequest(UserConn.ID, "S");
					requestsDB.close();
					initializeConnect();
					refreshData(MemberID);
					ShowAlert(getMessage(getContext(), "APP_REQ_SEND_SUCC"));
				} else {
					String message = getMessage(getContext(), code);
					showErrorAlert(message, MemberID);
				}
			}

		}
	};
	/**
	 * Handles InsertUpdateConnect replies. Status "00" updates the local request table and
	 * reloads. Any other status shows the message whose key is the reply's ERROR_MESSAGE.
	 */
	RunnableResponse runReqUpdate = new RunnableResponse() {


		@Override

		public void run() {



			String status = super.performRun(getContext());

			if((!status.equals("21")) && !(status.equals("22")))
			    WSResponce.currentReq = null;
			
			if (CommonFunctions.HasValue(Response)) {

				if (status.equalsIgnoreCase("00")) {

					RequestsDB requestsDB = new RequestsDB(getContext());
					// An accepted request is written both as sent and as received, with the
					// meeting code. Other letters only update the stored status.
					if (object.toString().equals("A")) {
						requestsDB.SendRequest(UserConn.ID, "A");
						requestsDB.ReceiveRequest(UserConn.ID, object.toString(), GetMeetingCode());
					} else {
						requestsDB.UpdateStatus(UserConn.ID, object.toString());
					}
					requestsDB.close();
					initializeConnect();
					refreshData(MemberID);
				} else {
					String message = HomeScreen.getMessage(NewMemberProfile.this.c, CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
					ShowAlert(message);
				}
			}
		}

	};

	/**
	 * The higher-logic reply handler. On "00" it reloads without touching the local request table.
	 * Otherwise it shows the ERROR_MESSAGE text as it is, without a message lookup.
	 */
	protected RunnableResponse runReqUpdateHL = new RunnableResponse() {

		
		@Override
		public void run() {
			
			String status = super.performRun(getContext());

			if((!status.equals("21")) && !(status.equals("22")))
			WSResponce.currentReq = null;
			if (CommonFunctions.HasValue(Response)) {


				if (status.equalsIgnoreCase("00")) {
					initializeConnect();
					refreshData(MemberID);
				} else {
					 String message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
					ShowAlert(message);
				}
			}
		}
	};

	/**
	 * Sends the status letter used by the callers ("A", "R", "D" or "B") for UserConn.ID. The
	 * letter is kept in the callback's object field, and since that is one field on one callback,
	 * the reply reads whichever letter was set last.
	 */
	protected void UpdateStatus(final String status) {
		// pass query to 'object'
		runReqUpdate.object = status;
		WSResponce responce = new WSResponce(c);
		WSRequest wsreq = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdate, WSResponce.METHOD_POST);
		String param = CommonFunctions.getSendContactReqParam(GetUserID(), UserConn.ID, GetMeetingCode(), runReqUpdate.object.toString(), "MOSAIC");
		wsreq.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectReqSend), "", "", param));
		wsreq.SetUploadJsonResponce(true);
		responce.AddRequest(wsreq);
		WSResponce.currentReq = wsreq; 
		responce.SetShowNetNotavalableMessage(true);
		responce.Start();
	}

    /**
     * Removes a contact through the higher-logic endpoint. YM sends UserConn.ID with tab "YM", and
     * otherwise the unfriend parameters with tab "HL".
     */
    private void UnFriendHL(final String status) {
		// pass query to 'object'
    	runReqUpdateHL.object = status;
		WSResponce responce = new WSResponce(c);
		WSRequest wsreq = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdateHL, WSResponce.METHOD_POST);
		String param = "";
		if(isYM){
			param = CommonFunctions.getUpdateContactReqYMParam(UserConn.ID, runReqUpdateHL.object.toString(), "YM");
		}else{
			param = CommonFunctions.getUnfriendContactHLParam(UserConn.ID,runReqUpdateHL.object.toString(), "HL");
		}
		wsreq.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", param));
		wsreq.SetUploadJsonResponce(true);
		responce.AddRequest(wsreq);
		WSResponce.currentReq = wsreq;
		responce.SetShowNetNotavalableMessage(true);
		responce.Start();
	}

	/**
	 * Answers a request through the higher-logic endpoint. HL sends FRIEND_REQUEST_RECORD_KEY,
	 * while YM sends UserConn.ID.
	 */
	protected void UpdateStatusHL(final String status) {
		// pass query to 'object'
		runReqUpdateHL.object = status;
		WSResponce responce = new WSResponce(c);
		WSRequest wsreq = new WSRequest(Constants.WSUrl + "/InsertUpdateConnect", "", runReqUpdateHL, WSResponce.METHOD_POST);
		String param = "";
		if(isYM){
			param = CommonFunctions.getUpdateContactReqYMParam(UserConn.ID, runReqUpdateHL.object.toString(), "YM");
		}else{
			param = CommonFunctions.getUpdateContactReqHLParam(UserConn.FRIEND_REQUEST_RECORD_KEY,runReqUpdateHL.object.toString(), "HL");
		}
		wsreq.AddParameters("request body", CommonFunctions.getRequestBody(c.getResources().getString(R.string.ConnectRequest_UPDATE_HL), "", "", param));
		wsreq.SetUploadJsonResponce(true);
		responce.AddRequest(wsreq);
		WSResponce.currentReq = wsreq;
		responce.SetShowNetNotavalableMessage(true);
		responce.Start();
	}

	// push notification receive
	@Override
	public void onPushNotificationReceive(String typeofNotification) {
		if (typeofNotification.equals("CONNECT_MSG")
				|| typeofNotification.equals("CONNECT")
				|| typeofNotification.equals("CONNECT_REQ")
				|| typeofNotification.equals("HLCONNECT")) {
			refreshData(MemberID);
		}
	}
  
	
	// for offline mode
	@Override

	public void performOncreate() {
		initializeConnect();
		if (detail != null) {
			detail.performOncreate();
		}
	}

	// find status of user
	public int getStatusNumber() {
		if (UserConn.CONNECT_ID == 0)
			return 0;
		if (Status == 'B') {
			return isSend ? UNBLOCK : BLOCKED;
		} else if (!UserConn.cCONNECT_THRO_REQUEST || UserConn.IS_MYCONTACT) {
			return UserConn.IS_MYCONTACT ? (UserConn.cCONNECT_THRO_REQUEST ? DISCONNECT : BLOCK)
					: 0;
		}
		if (Status == 'R' || Status == ' ')
			return SEND_CONNECT_REQUEST;
		if (Status == 'D') {
			return SEND_CONNECT_REQUEST;
		} else if ((Status == 'S' || Status == 'P') && isSend) {
			return CONNECT_REQUEST_SENT;
		}
		return 0;
	}

	// use back performBack
	@Override
	public boolean performBack() {
		Current_Code = 0;
		if (ConnectFeedFragment.selectedUserInfo != null && UserConn != null) {
			ConnectFeedFragment.selectedUserInfo.REQUEST_STATUS = UserConn.REQUEST_STATUS;
			ConnectFeedFragment.selectedUserInfo.IS_MYCONTACT = UserConn.IS_MYCONTACT;
		}
		return super.performBack();
	}

	/**
	 * Unchecking unblocks at once with "R", while checking asks to confirm a block. showData and
	 * the cancel handler detach this listener before setting the switch from code.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			UpdateStatus("R");
		} else {
			showAlert(getMessage(getContext(), "blockPerson"), "B");
		}
	}

	// get Organization name Master
	protected String getOrgName() {
		return getOrg("ORG_NAME_MASTER");
	}

	/**
	 * Prefers ADDRESS_1 and falls back to ADDRESS_2, which may itself be empty. Returns "" when no
	 * record is loaded.
	 */
	protected String getAddress() {
		String address = "";
		if (UserConn != null) {
			address = CommonFunctions.HasValue(UserConn.ADDRESS_1) ? UserConn.ADDRESS_1
					: UserConn.ADDRESS_2;
		}
		return address;
	}
  
	/**
	 * Returning to this profile from a screen above it puts the cached header back.
	 */
	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason reason) {
		super.onTabFragmentPresented(reason);

		if(reason == TabStacker.PresentReason.BACK)
			setHeader(Header);
	}

	/**
	 * Maps the module to analytics names and logs one CLICK on UserConn.ID, with a GMT timestamp
	 * and the current header. Only EVENT_CONNECT logs the event code, and its sub-module is stored
	 * as "CONNECT". UserConn must be non-null, which both callers check.
	 */
	@Override
	public void updateAnalytics() {
		String code = "";
		String name = "";
		String clickOn = "";

		boolean isOutModule = module.equalsIgnoreCase("EVENT_CONNECT");

		if (isOutModule) {
			Module = "EVENT";
			code = GetEventCode();
			SubModule = "CONNECT";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("MEMBER_LOCATOR")) {
			Module = "MEMBER DIRECTORY";
			SubModule = "";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("LEFT_CONNECT")) {
			Module = "FORUM";
			SubModule = "FORUM CONTACTS";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("GROUP_MEMBER") || module.equalsIgnoreCase("HIGHER_LOGIC_MODULE")) {
			Module = "FORUM";
			SubModule = "FORUM MEMBER";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("STAFF_MEMBERS")){
			Module = "INFO";
			SubModule = "STAFF MEMBERS";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("CHAPTER_MEMBERS")){
			Module = "INFO";
			SubModule = "CHAPTER MEMBERS";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("BORAD_MEMBERS")){
			Module = "INFO";
			SubModule = "BOARD MEMBERS";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else if (module.equalsIgnoreCase("HIGHER_LOGIC_LIBRARY")){
			Module = "HL Resource Library";
			SubModule = "HL Resource Library MEMBERS";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		} else {
			Module = "";
			SubModule = "";
			name = UserConn.FULL_NAME;
			clickOn = UserConn.ID;
		}

		AnalyticsDB adb=new AnalyticsDB(getContext());
		adb.InsertAnalytics(Module, (isOutModule ? "CONNECT" : SubModule), code,
				"", "CLICK",clickOn, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
				"", "", "", name, Header);
		adb.close();

	}
	/**
	 * Codes 1 to 9 map to drawables m1 to m9. Any other code returns 0.
	 */
	public int setCategoryIcon(int code) {
		int resPic = 0;
		
		
		switch (code) {
		case 1:
			resPic = R.drawable.m1;
			break;
		case 2:
			resPic = R.drawable.m2;
			break;
		case 3:
			resPic = R.drawable.m3;
			break;
		case 4:
			resPic = R.drawable.m4;
			break;
		case 5:
			resPic = R.drawable.m5;
			break;
		case 6:
			resPic = R.drawable.m6;
			break;
		case 7:
			resPic = R.drawable.m7;
			break;
			
		case 8:
			resPic = R.drawable.m8;
			break;
		case 9:
			resPic = R.drawable.m9;
			break;
		default:
			break;
		}
		return resPic;

	}

}
