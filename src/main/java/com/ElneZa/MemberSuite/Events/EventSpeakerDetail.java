/*
 * Shows one event speaker's detail page. onCreateView loads the speaker by ID from the fragment
 * arguments (or saved state) and logs a click in AnalyticsDB. performOncreate then fills the
 * header (name, title/company, photo or initial badge), the contact rows, the biography WebView
 * that collapses to 60dp behind a read-more link, and the speaker's sessions, each with a timeline
 * colour and a My Sessions toggle. performOncreate runs from onViewCreated and again from
 * toggleEventButtons, so it clears and rebuilds its containers each time. The scroll offset is
 * kept in fields across view recreation and restored after rendering and after the biography page
 * loads.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SessionPeriodType;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the long-click listener for the address and phone rows built in
 * getContactInfoTextView, which sets their view ids.
 */
public class EventSpeakerDetail extends BaseEventDetailFragment implements
		OnLongClickListener
{
	/**
	 * Key into SpeakersDB; when empty, performOncreate renders nothing and hides the contact
	 * block.
	 */
	private String speakerID;
	/**
	 * Reloaded from SpeakersDB in onCreateView and again on every performOncreate; null when no
	 * row matches speakerID.
	 */
	private EventSpeakers speaker;
	LinearLayout ll_contact_info, LLDescription;
	TextView txt_contact_info, txt_biography,txtSession,txt_sub_session;
	private WebView txtDesc;
	private ScrollView scrollView ;
	/**
	 * Captured in onDestroyView and reapplied by performOncreate and onPageFinished; expanding the
	 * biography sets ScrollY back to 0, and onDestroy zeroes both.
	 */
	private int ScrollX = 0, ScrollY = 0;

	private NewEventInfo event;
	private String APP_SCHEDULE;

	/**
	 * True while the biography container is collapsed to 60dp; flipped by the read-more link and
	 * read by both height callbacks.
	 */
	private boolean isReadMore = true;
	private RequestManager imageLoader;
	TextView txt_readMore;
	private String APP_SCHEDULED;
	/**
	 * Copied from the event only when the event is live, so it stays false otherwise.
	 */
	private boolean IS_LIVE= false;
	/**
	 * Optional session the speaker was opened from; when present, updateAnalytics logs the view as
	 * a SESSION click instead of a SPEAKER click.
	 */
	private String sessionID;

	/**
	 * Shows an alert only when a response exists and ERROR_CODE is not "00", using the localized
	 * text for ERROR_MESSAGE and falling back to the raw message when no localized text exists.
	 */
	RunnableResponse runDelete = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)
					&& !CommonFunctions.GetFieldFromXML(Response, "ERROR_CODE").equalsIgnoreCase("00")) {
				String message = HomeScreen.getMessage(EventSpeakerDetail.this.c,
						CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
				String alertText = !CommonFunctions.HasValue(message)
						? CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE") : message;
				EventSpeakerDetail.this.ShowAlert(alertText);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the base class sees the 50/50 layout flag during its own
		// setup.
		is5050View = true;
		super.onCreate(savedInstanceState);
		// Ads are switched off here and again in ShowButtons and toggleEventButtons, because those
		// paths can run after creation.
		AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
	}

	/**
	 * Configures this existing instance rather than creating a new one, and returns it for
	 * chaining; like any setArguments call, it must run before the fragment is added.
	 */
	public EventSpeakerDetail newInstance(String id)
	{
		Bundle arguments = new Bundle();
		arguments.putString("speakerID", id);
		this.setArguments(arguments);
		return this;
	}

	/**
	 * Same as the one-argument form, but also stores session_id, which later switches analytics to
	 * session mode.
	 */
	public EventSpeakerDetail newInstance(String id,String sessionID)
	{
		Bundle arguments = new Bundle();
		arguments.putString("speakerID", id);
		arguments.putString("session_id", sessionID);
		this.setArguments(arguments);
		return this;
	}

	/**
	 * Only speakerID is persisted; onCreateView reads this bundle in preference to the arguments.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("speakerID", speakerID);
		super.onSaveInstanceState(outState);
	}

	public void onViewStateRestored(Bundle inState)
	{
		if (inState != null)
			speakerID = inState.getString("speakerID");
		super.onViewStateRestored(inState);
	}

	/**
	 * Reads speakerID from the restored state when there is one, otherwise from the arguments, and
	 * loads the speaker. View fields are bound later, in onViewCreated, once getView() returns the
	 * inflated layout.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle inState)
	{
		super.onCreateView(inflater, viewGroup, inState);
		trackView("Event-Speaker Details - "+ GetEventCode());
		GetDrawable(R.drawable.icon_profile).setColorFilter(null);
		APP_SCHEDULE = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
		APP_SCHEDULED = getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
		imageLoader = Glide.with(this);
		// A non-null restored state wins over the arguments, so a restored bundle supplies
		// speakerID even if the arguments changed.
		Bundle args = inState;
		if (inState == null)
			args = getArguments();
		speakerID = args.getString("speakerID");

		SubCode = getValueIfNotNull(speakerID);
		if(args.containsKey("session_id"))
			sessionID=args.getString("session_id");

		// On tablets the detail pane lives in HomeScreen.LLTabDetail; its handout icon is hidden
		// and this fragment does not set the header.
		if (isTablet)
		{
			ImageView img_print = (ImageView) HomeScreen.LLTabDetail
					.findViewById(R.id.imgHandOut);
			img_print.setVisibility(View.GONE);
			setHeader = false;
		}
		// Inflated with no parent, so the match-parent layout params are set explicitly on the
		// next line.
		View view = inflater.inflate(R.layout.fragment_speaker_detail,null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		hideEventFooter();
		ChangeFontSize = false;

		SpeakersDB sdb = new SpeakersDB(getContext());
		speaker = sdb.FetchSpeaker(speakerID);

		event = getEventInfo();
		if(event != null){
			if(event.IS_LIVE)
				IS_LIVE= event.IS_LIVE;
		}

		// Analytics is written only for a found speaker, because updateAnalytics reads
		// speaker.FULL_NAME.
		if(speaker!= null)
		    updateAnalytics();
		sdb.close();

		return view;
	}


	/**
	 * Binds the shared views before calling performOncreate, which depends on ll_contact_info,
	 * txtSession and the other fields being non-null.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		ll_contact_info = (LinearLayout) getView().findViewById(
				R.id.ll_contact_info);
		txt_contact_info = (TextView) getView().findViewById(
				R.id.txt_contact_info);
		txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
		txt_contact_info.setTag("donotchangefont");

		txt_biography = (TextView) getView().findViewById(R.id.txt_biography);
		txt_biography.setTag("donotchangefont");

		txtSession = (TextView) getView().findViewById(R.id.txtSession);
		txtSession.setTag("donotchangefont");

		txt_sub_session = (TextView) getView().findViewById(R.id.txt_sub_session);
		txt_sub_session.setTag("donotchangefont");

		scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);

		// Tablet padding is applied to the scroll view before any content is added.
		if (isTablet)
			setViewPaddingForTablet(scrollView);

		if (CommonFunctions.HasValue(speakerID))
			performOncreate();
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	public void ShowButtons() {
		AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
		super.ShowButtons();
	}

	/**
	 * Rebuilds the whole page through performOncreate, then sets the search icon and the menu/back
	 * button: on tablets, an empty current tab name means the menu button is shown, otherwise the
	 * back button.
	 */
	public void toggleEventButtons() {

		super.toggleEventButtons();
		performOncreate();

		AppSharedPref.putBoolean(AppSharedPref.showAdds,false);
		if(isTablet) {
			getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.VISIBLE);
			if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase(""))
				getHomeInstance().ShowMenuButton();
			else
				getHomeInstance().ShowBackButton();
		}
		else
			getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);

	}

	/**
	 * Rebuilds the session list from MappingDB for speaker.ID, so it must only run after
	 * performOncreate has confirmed speaker is non-null. The "Sessions" heading is shown only when
	 * at least one session exists; performOncreate later checks that heading's text to decide
	 * whether to show the session divider.
	 */
	void AddSessions() {
		LinearLayout ll_sessions = (LinearLayout) getView().findViewById(R.id.ll_sessions);
		ll_sessions.removeAllViews();
		List<EventSessions> Sessions = new ArrayList<EventSessions>();
		MappingDB mdb = new MappingDB(getContext());
		Sessions = mdb.FetchSession(speaker.ID);

		if (Sessions != null && Sessions.size() > 0) {
			txtSession.setVisibility(View.VISIBLE);
			txtSession.setText(getMessage(getContext(),"APP_Sessions"));

			for (EventSessions es : Sessions) {
				// Final copy so the click listeners below capture this iteration's session.
				final EventSessions session = es;
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				View sessionView = inflater.inflate(R.layout.speaker_session_item_list, null);
                TextView txt_session_title = (TextView) sessionView.findViewById(R.id.txt_session_title);
                txt_session_title.setText(session.TITLE);

				final ImageView img_add_session = (ImageView) sessionView.findViewById(R.id.img_add_session);
				// The icon reflects the session's current My Sessions status before any tap.
				setAddToSessionButton(img_add_session, session.STATUS);
				img_add_session.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addSessiontoMySession(img_add_session, session);
				}});

				ImageView img_location = (ImageView) sessionView.findViewById(R.id.img_location);
				TextView txt_room_name = (TextView) sessionView.findViewById(R.id.txt_room_name);
				txt_room_name.setTag("donotchangefont");
				if(CommonFunctions.HasValue(session.LOCATION)){
					txt_room_name.setVisibility(View.VISIBLE);
					txt_room_name.setText(session.LOCATION);
					img_location.setVisibility(View.VISIBLE);
				}else {
					img_location.setVisibility(View.GONE);
					txt_room_name.setVisibility(View.GONE);
				}

				LinearLayout session_root = (LinearLayout) sessionView.findViewById(R.id.session_root);
				// The session code travels on the row's tag and is read back in the click handler
				// to open the detail view.
				session_root.setTag(session.SESSION);
				session_root.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View sessionView) {

						if (getListFragment() instanceof SpeakersListActivity)
							((SpeakersListActivity) getListFragment()).Sessiondetail = true;

						String title;
						// A session with a numeric MAIN_SESSION_CODE is treated as a sub-session
						// and gets the sub-session title.
						if(CommonFunctions.HasDoubleValue(session.MAIN_SESSION_CODE)){
							title= getMessage(getContext(), "APP_SubSession_Details");
						}
						else {
							title= getMessage(getContext(), "APP_Session_Details");
						}

						// Opens the session detail with the tagged session code and passes
						// speakerID along as the last argument.
						EventSessionDetailActivity sessionFragment =
								ClientMappingProxyClass.getEventSessionDetailActivity()
										.newInstance(sessionView.getTag().toString(), false, speakerID);
						ShowDetailView(sessionFragment, title, true);
					}
				});

				TextView txt_session_time = (TextView) sessionView.findViewById(R.id.txt_session_time);
				txt_session_time.setTag("donotchangefont");
				txt_session_time.setText(getBeginEndDateTime(session.BEGIN_DATE_TIME, session.END_DATE_TIME));

				TextView txt_session_date = (TextView) sessionView.findViewById(R.id.txt_session_date);
				txt_session_date.setTag("donotchangefont");
				txt_session_date.setText(getBeginEndDate(session.BEGIN_DATE_TIME, session.END_DATE_TIME));

				// Live means strictly after begin and strictly before end; a session at its exact
				// begin or end instant is not counted as live.
				boolean IS_BETWEEN_DATE_TIME= false;
				Date now = getUTCDateTime();

				Date bdt = session.BEGIN_DATE_TIME;
				Date edt = session.END_DATE_TIME;
				if(now.after(bdt) && now.before(edt))
					IS_BETWEEN_DATE_TIME = true;

				int timeLineColor ;
				// The period type decides the colour only when the session is live or begins on
				// today's date string; any other day, past or future, gets the past colour. For
				// example, a session tomorrow draws with past_timeline_line_color.
				if ((IS_BETWEEN_DATE_TIME) || CommonFunctions.convertDateToString("dd-MM-YYYY",
						bdt).equalsIgnoreCase(CommonFunctions.convertDateToString("dd-MM-YYYY",
								now))) {
					SessionPeriodType sessionPeriodType = CommonFunctions.getSessionPeriodType(session, getUTCDateTime());
					if (sessionPeriodType == SessionPeriodType.PAST) {
						timeLineColor = getResources().getColor(R.color.past_timeline_line_color);
					} else if (sessionPeriodType == SessionPeriodType.CURRENT) {
						timeLineColor = getResources().getColor(R.color.live_timeline_line_color);
					} else if (sessionPeriodType == SessionPeriodType.NEXT) {
						timeLineColor = getResources().getColor(R.color.upcoming_timeline_line_color);
					} else {
						timeLineColor = getResources().getColor(R.color.future_timeline_line_color);
					}
				}else {
					timeLineColor = getResources().getColor(R.color.past_timeline_line_color);
				}

					// Only the connecting line is drawn: the marker is turned off, and both
					// segments use the same colour at width 3.
					TimelineView mTimelineView = (TimelineView) sessionView.findViewById(R.id.timeline);
					mTimelineView.initLine(3);
					mTimelineView.isCustomMarker(true);
					mTimelineView.setMainLine(true);
					mTimelineView.setShouldDrawMarker(false);
					mTimelineView.setStartLineColor(timeLineColor, 3);
					mTimelineView.setEndLineColor(timeLineColor, 3);
					mTimelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1f, getContext()));
					mTimelineView.setMarkerColor(timeLineColor);

				ll_sessions.addView(sessionView);
			}
		}
		mdb.close();
	}

	@Override
	public String getBeginEndDateTime(Date beginDate, Date endDate) {
		return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString
				(getCurrentHourFormat(), beginDate))+ "\n"+CommonFunctions.convertStringToUpperCase
				(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDate).toUpperCase());
	}

	/**
	 * Formats only beginDate in the current date format and upper-cases it; endDate does not
	 * affect the result.
	 */
	public String getBeginEndDate(Date beginDate, Date endDate) {
		return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString
				(getCurrentDateFormat(), beginDate));
	}

	/**
	 * A non-empty status other than "D" shows the in-My-Sessions icon; null, empty or "D" shows
	 * the add icon. Both are tinted with brandcolor.
	 */
	private void setAddToSessionButton(final ImageView imageView, String status) {
		if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D"))
			imageView.setImageDrawable(GetDrawable(R.drawable.ic_my_session,
					brandcolor));
		else
			imageView.setImageDrawable(GetDrawable(R.drawable.ic_add_session,
					brandcolor));
	}

	/**
	 * Builds a white pill shape with a 1dp stroke; the added state gets 10dp of left padding
	 * instead of 5dp. Sizes use the system display density.
	 */
	private MaterialShapeDrawable getAddToSessionDrawable(boolean isAdded) {
		ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
				.toBuilder().setAllCornerSizes(ShapeAppearanceModel.PILL).build();
		final MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable
				(shapeAppearanceModel);

		if (isAdded) {
			shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 10f), (int) CommonFunctions.dp2px(
					Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(Resources.getSystem(), 10f),
					(int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
			shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
		} else {
			shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(
					Resources.getSystem(), 5f), (int) CommonFunctions.dp2px(Resources.getSystem(), 10f),
					(int) CommonFunctions.dp2px(Resources.getSystem(), 5f));
			shapeDrawable.setFillColor(ColorStateList.valueOf(Color.WHITE));
		}
		shapeDrawable.setStroke(CommonFunctions.dp2px(Resources.getSystem(), 1f), 0xffCDD6DE);
		return shapeDrawable;
	}

	/**
	 * Runs a chain of gates before toggling a session: locally created sessions are ignored
	 * without feedback, non-configurable ones show notConfigurable, and non-complimentary ones
	 * show paidSession.
	 */
	private void addSessiontoMySession(final ImageView imageView, final EventSessions session) {
			if (!session.isLocalyCreated) {
				if (session.CONFIGURABLE) {
					if (session.COMPLIMENTARY) {
						// The condition works out to: MY_SESSION_LOGIN is true and there is no
						// user ID, in which case the login alert is shown instead of toggling.
						if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false)
								&& (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false)
								|| !CommonFunctions.HasValue(GetUserID()))) {
							ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
						} else {
							// A non-empty status other than "D" means the session is already
							// added, so it is removed by writing "D" to the database and to the
							// in-memory session. Removal skips the conflict check.
							if (CommonFunctions.HasValue(session.STATUS)
									&& !(CommonFunctions.HasValue(session.STATUS) &&
									session.STATUS.equalsIgnoreCase("D"))) {
								MySessionDB msdb = new MySessionDB(getContext());
								msdb.updateStatus("D", session.SESSION);
								msdb.close();
								session.STATUS = "D";
								setAddToSessionButton(imageView, session.STATUS);
							} else {
								// validateSession reports whether the time slot is free. If it is
								// not, CONFLICT_CHECK "1" asks for confirmation, "2" blocks with
								// an alert, and any other value leaves the session unadded without
								// a message.
								EventSessionDB sdb = new EventSessionDB(getContext());
								boolean isFree = sdb.validateSession(session, getContext());
								sdb.close();
								if (!isFree) {
									NewEventInfoParser neip = new NewEventInfoParser
											(getContext());
									String conflictCheck = neip.getString(GetEventCode(),
											"CONFLICT_CHECK");
									neip.close();
									if (conflictCheck.equalsIgnoreCase("1")) {
										CustomDialog customDialog = new CustomDialog();
										customDialog.showAlertWithTwoButton(getContext(),
												getMessage(getContext(),
														"alertTitle"), getMessage(getContext(),
														"APP_Warning_Alert_Session"),
												getMessage(getContext(), "APP_Yes"),
												getMessage(getContext(), "APP_No"),
												new CustomDialog.AlertTwoButtonListener() {
													@Override
													public void onPositiveButtonClick
															(Dialog dialog) {
														dialog.dismiss();
														// On confirmation, the in-memory status and icon are
														// updated before the database insert, and
														// sub-sessions of this session are then offered for
														// adding.
														session.STATUS = "A";
														setAddToSessionButton(imageView,
																session.STATUS);
														MySessionDB db =
																new MySessionDB(getContext());
														db.MySessionInsert(session.SESSION,
																false, true);
														ArrayList<EventSessions> subSessions =
																addSubSession(session.SESSION);
														if (subSessions.size() > 0) {
															showAddSubSessionConfimationAlert
																	(subSessions);
														}


														db.close();
													}

													@Override
													public void onNegativeButtonClick
															(Dialog dialog) {
														dialog.dismiss();
													}
												});
									} else if (conflictCheck.equalsIgnoreCase("2")) {
										ShowAlert(getMessage(getContext(),
												"APP_Restrict_Alert_Session"));
									}
								} else {
									// No conflict, so the session is added directly and any
									// sub-sessions are offered the same way as after confirmation.
									MySessionDB db = new MySessionDB(getContext());
									db.MySessionInsert(session.SESSION, false, true);
									db.close();
									session.STATUS = "A";
									setAddToSessionButton(imageView, session.STATUS);
									ArrayList<EventSessions> subSessions =
											addSubSession(session.SESSION);
									if (subSessions.size() > 0) {
										showAddSubSessionConfimationAlert(subSessions);
									}
								}
							}
						}
					} else {
						ShowAlert(getMessage(getContext(), "paidSession"));
					}
				} else {
					ShowAlert(getMessage(getContext(), "notConfigurable"));
				}

		}
	}


	/**
	 * The txtAddress1, txtAddress2 and txtPhone ids are assigned in getContactInfoTextView.
	 * Returning false leaves the long press unconsumed.
	 */
	public boolean onLongClick(View v)
	{
		switch(v.getId())
		{
			case R.id.txtAddress1:
				showAddressDialog(speaker.FULL_NAME,
						speaker.COMPANY, speaker.WORK_PHONE,
						speaker.FULLADDRESS_1, speaker.EMAIL);
				break;
			case R.id.txtAddress2:
				showAddressDialog(speaker.FULL_NAME,
						speaker.COMPANY, speaker.WORK_PHONE,
						speaker.FULLADDRESS_2, speaker.EMAIL);
				break;
			case R.id.txtPhone:
				showCallDialog(speaker.FULL_NAME, speaker.COMPANY,
						speaker.WORK_PHONE, "", speaker.EMAIL);
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Main render pass, safe to repeat because each container is cleared first. If the speaker has
	 * disappeared from the database, it hides the contact block and returns, leaving the other
	 * views as they were.
	 */
	public void performOncreate()
	{
		if (CommonFunctions.HasValue(speakerID))
		{
			// Cleared so that repeated calls from toggleEventButtons do not duplicate rows.
			ll_contact_info.removeAllViews();
			TextView txt_user_name = (TextView) getView().findViewById(R.id.txt_user_name);
			txt_user_name.setTag("donotchangefont");
			TextView txt_title = (TextView) getView().findViewById(R.id.txt_title);
			txt_title.setTag("donotchangefont");
			ImageView img_speaker = (ImageView) getView().findViewById(R.id.img_speaker);
			TextView txt_user = (TextView) getView().findViewById(R.id.txt_user);
			txt_user.setTag("donotchangefont");
			View divider = getView().findViewById(R.id.divider);
			View divider_contact_info = getView().findViewById(
					R.id.divider_contact_info);
            View session_divider = getView().findViewById(R.id.session_divider);
			View divider_sub_session = getView().findViewById(R.id.divider_sub_session);

			SpeakersDB sdb = new SpeakersDB(getContext());
			speaker = sdb.FetchSpeaker(speakerID);
			sdb.close();
			if (speaker == null)
			{
				ll_contact_info.setVisibility(View.GONE);
				return;
			}

			String address = "";
			if (CommonFunctions.HasValue(speaker.FULL_NAME))
				txt_user_name.setText(speaker.FULL_NAME);
			else
				txt_user_name.setVisibility(View.GONE);
			// Shows "Title | Company" when both exist, otherwise whichever one exists, and hides
			// the line when neither does.
			if (CommonFunctions.HasValue(speaker.TITLE) && CommonFunctions.HasValue(speaker.COMPANY))
			{
				txt_title.setText(speaker.TITLE + " | " + speaker.COMPANY);
				txt_title.setVisibility(View.VISIBLE);
			}
			else
				if (CommonFunctions.HasValue(speaker.TITLE))
				{
					txt_title.setVisibility(View.VISIBLE);
					txt_title.setText(speaker.TITLE);
				}
				else
				{
					if (CommonFunctions.HasValue(speaker.COMPANY))
					{
						txt_title.setText(speaker.COMPANY);
						txt_title.setVisibility(View.VISIBLE);
					}
					else
						txt_title.setVisibility(View.GONE);
				}
			address = CommonFunctions.FormatAddress(speaker.FULLADDRESS_1, speaker.FULLADDRESS_2,
					speaker.CITY, speaker.STATE_PROVINCE, "", "");

			if (CommonFunctions.HasValue(speaker.EMAIL))
				addMemberShipField(ll_contact_info,
						getMessage(getContext(), "APP_Email"), speaker.EMAIL);
			if (CommonFunctions.HasValue(speaker.WORK_PHONE))
				addMemberShipField(ll_contact_info,
						getMessage(getContext(), "APP_Workphone"), speaker.WORK_PHONE);
			// Both address rows are always passed in; addMemberShipField drops them when the value
			// is empty.
			addMemberShipField(ll_contact_info,
					getMessage(getContext(), "APP_ADDRESS_1"), speaker.FULLADDRESS_1);
			addMemberShipField(ll_contact_info,
					getMessage(getContext(), "APP_ADDRESS_2"), speaker.FULLADDRESS_2);
			if (CommonFunctions.HasValue(speaker.URL))
				addMemberShipField(ll_contact_info,
						getMessage(getContext(), "APP_WEBSITE"), speaker.URL);


			// The last row's own divider is hidden so the block does not end in a separator.
			if (ll_contact_info.getChildCount() > 0)
			{
				txt_contact_info.setVisibility(View.VISIBLE);
				divider_contact_info.setVisibility(View.VISIBLE);
				ll_contact_info
						.getChildAt(ll_contact_info.getChildCount() - 1).findViewById(R.id.divider)
						.setVisibility(View.GONE);
			}
			else
				txt_contact_info.setVisibility(View.GONE);

			LLDescription = (LinearLayout)getView().findViewById(R.id.LLDescription);

			// Every rebuild resets the link to the collapsed read-more state.
			txt_readMore = (TextView)getView().findViewById(R.id.txt_readMore);
			txt_readMore.setTag("donotchangefont");
				txt_readMore.setVisibility(View.VISIBLE);
				txt_readMore.setText(getMessage(getContext(),"APP_Readmore"));
				txt_readMore.setTextColor(brandcolor);
				isReadMore = true;
				txt_readMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						if (isReadMore ){
                            isReadMore = false;
                            txt_readMore.setText(getMessage(getContext(), "APP_Readless"));
                            // Expanding lets the container wrap its content and sets the saved
                            // scroll to the top.
                            LLDescription.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                            ScrollY = 0;
                        }else{
                            isReadMore = true;
                            txt_readMore.setText(getMessage(getContext(), "APP_Readmore"));
                            // Collapsing clamps only if the current height exceeds 60dp; for
                            // example, at density 2.0 the limit is 120px, so a 300px container
                            // becomes 120px.
                            int webViewHeight = LLDescription.getHeight();
                            int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);

                            if (minHeight < webViewHeight) {
                                LLDescription.getLayoutParams().height = minHeight;
                            }
                        }
					}
				});

			if (CommonFunctions.HasValue(speaker.BIOGRAPHY))
			{
				txt_biography.setVisibility(View.VISIBLE);
				txt_biography.setText(getMessage(getContext(),"APP_Biography_colon"));
				// Masking with 0xffffff drops the alpha byte, so a label colour of 0xFF336699
				// becomes "#336699" for the HTML wrapper.
				String speakerBiography = CommonFunctions.getHtmlData(MosaicApplication.getInstance(),
						"#" + Integer.toHexString(getResources().getColor(R.color.label_color) & 0xffffff) ,speaker.BIOGRAPHY);
				loadWebViewData(speakerBiography);
				LLDescription.setVisibility(View.VISIBLE);
				txt_readMore.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			else
				txt_readMore.setVisibility(View.GONE);
			String user_unicode = "#";
			// A photo is used unless it is empty or ends with the no-image-person placeholder
			// path; it is circle-cropped, and tapping it enlarges it.
			if (CommonFunctions.HasValue(speaker.SPEAKER_IMAGE) && !speaker.SPEAKER_IMAGE.endsWith("/no-image-person.png"))
			{
                img_speaker.setVisibility(View.VISIBLE);
				txt_user.setVisibility(View.GONE);
                Glide.with(getContext()).load(speaker.SPEAKER_IMAGE)
                        .placeholder(R.drawable.ic_default_user).circleCrop().into(img_speaker);
				img_speaker.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						ImageUtils.enlargeImage(getContext(), speaker.SPEAKER_IMAGE);
					}
				});

			}
			else
			{
				// The badge letter comes from the first name, else the last name, else the full
				// name, taking the first character after trimming (for example, "  Ana" gives
				// "A"), and defaults to "#". The badge colour is derived from that character.
				String initial = null;
				if (CommonFunctions.HasValue(speaker.FIRST_NAME))
					initial = speaker.FIRST_NAME;
				else
					if (CommonFunctions.HasValue(speaker.LAST_NAME))
						initial = speaker.LAST_NAME;
					else
						if (CommonFunctions.HasValue(speaker.FULL_NAME))
							initial = speaker.FULL_NAME;
				if (CommonFunctions.HasValue(initial))
					user_unicode = initial.trim().substring(0, 1);
				txt_user.setVisibility(View.VISIBLE);
				img_speaker.setVisibility(View.GONE);
				ViewCompat.setBackgroundTintList(txt_user,
						ColorStateList.valueOf(MemberInitialColor.getColor(user_unicode)));
				txt_user.setText(user_unicode);
			}
            // Sessions are built after the header so the divider check below sees the heading text
            // that AddSessions set.
            AddSessions();
            if (CommonFunctions.HasValue(txtSession.getText().toString().trim()))
                session_divider.setVisibility(View.VISIBLE);

				if (CommonFunctions.HasValue(txt_sub_session.getText().toString().trim()))
					divider_sub_session.setVisibility(View.VISIBLE);

			// Restores the offset saved in onDestroyView, or the top after the biography was
			// expanded.
			scrollTo(ScrollX, ScrollY, scrollView);
		}
		else
			ll_contact_info.setVisibility(View.GONE);
	}


	/**
	 * The WebView is set up once, on first use. The HTML is loaded with a null base URL and
	 * about:blank as the history URL.
	 */
	private void loadWebViewData(String speakerBiography) {
		speakerBiography = CommonFunctions.getSpanableString(speakerBiography);

		if (txtDesc == null) {
			initWebView();
		}
		txtDesc.loadDataWithBaseURL(null, speakerBiography, "text/html", "utf-8", "about:blank");

	}

	// Called from the page's script with the rendered content height
	@JavascriptInterface
	public void getWebViewHeight(final int height) {
		// Called from the page script injected in onPageFinished, with document.body.scrollHeight.
		Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions
                .dp2px(Resources.getSystem(), 60f));
		// JavaScript interface methods run off the main thread, so the layout changes are posted
		// to the UI thread. Taller than 60dp and collapsed clamps the container and shows the
		// link; taller and expanded wraps and shows the link; otherwise it wraps and hides the
		// link.
		LLDescription.post(new Runnable() {
			@Override
			public void run() {
			// Brings the WebView's own content back to the top before resizing.
			txtDesc.pageUp(true);
            int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);

            if (minHeight < height && isReadMore) {
			        LLDescription.getLayoutParams().height = minHeight;
					txt_readMore.setVisibility(View.VISIBLE);
			} else if (minHeight < height) {
                LLDescription.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				txt_readMore.setVisibility(View.VISIBLE);
			}else {
                LLDescription.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				txt_readMore.setVisibility(View.GONE);
			}
			}
		});
	}

	/**
	 * JavaScript is enabled and this fragment is exposed as "Android" so the injected script can
	 * call getWebViewHeight. Pinch zoom works without on-screen controls.
	 */
	private void initWebView() {
		txtDesc = (WebView) getView().findViewById(R.id.webView);
		txtDesc.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = txtDesc.getSettings();
		settings.setSupportZoom(true);
		settings.setDisplayZoomControls(false);
		settings.setBuiltInZoomControls(true);
		settings.setLoadWithOverviewMode(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		settings.setJavaScriptEnabled(true);
		txtDesc.addJavascriptInterface(this, "Android");

		txtDesc.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false) {
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Scrolling is posted so it runs after the new page content has been laid out.
				if (scrollView != null) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(ScrollX,ScrollY);
						}
					});
				}
				// Strip body spacing and report the content height back through the JS interface
				view.loadUrl("javascript:(function(){ " +
						"document.body.style.padding = 0; " +
						"document.body.style.margin = 0;" +
						"Android.getWebViewHeight(document.body.scrollHeight);" +
						"})();");

				// Independently of the script callback, clamps the collapsed container to 60dp
				// using the WebView's current measured height.
				LLDescription.post(new Runnable() {
					@Override
					public void run() {
					if(isReadMore) {

							int webViewHeight = view.getHeight();
							int minHeight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60f);

							if (minHeight < webViewHeight) {
								LLDescription.getLayoutParams().height = minHeight;
							}
						}
					}
				});
			}
		});

	}


	/**
	 * Empty values add no row, so the child count in performOncreate counts only filled fields.
	 */
	protected void addMemberShipField(ViewGroup menu, String title, String text) {
		if (CommonFunctions.HasValue(text))
		{
			menu.addView(getContactInfoTextView(title, text));
		}
	}

	/**
	 * Row behaviour is chosen by comparing the title with the localized labels. Address titles
	 * match ignoring case, the others exactly. Address rows get fixed ids so onLongClick can tell
	 * them apart.
	 */
	protected View getContactInfoTextView(String text, String input) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_profile_new_member_profile, null);
		ImageView imgItem = (ImageView) view.findViewById(R.id.imgItem);
		TextView txtText = (TextView) view.findViewById(R.id.txtText);
		txtText.setTag("donotchangefont");

		if (text.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_1")))
		{
			imgItem.setImageResource(R.drawable.ic_adress);
			txtText.setId(R.id.txtAddress1);
			txtText.setOnClickListener(ShowAddress);
			txtText.setOnLongClickListener(this);
		}
		if (text.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_2")))
		{
			imgItem.setImageResource(R.drawable.ic_adress);
			txtText.setId(R.id.txtAddress2);
			txtText.setOnClickListener(ShowAddress);
			txtText.setOnLongClickListener(this);
		}
		// Tap dials WORK_PHONE with spaces removed; long press opens the call dialog with the
		// organisation name and the formatted address.
		if (text.equals(getMessage(getContext(), "APP_Workphone")))
		{
			imgItem.setImageResource(R.drawable.ic_call);
			txtText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = removeSpaces(speaker.WORK_PHONE);
					call(phone);
				}
			});

			txtText.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					String mStrName = getOrg("ORG_NAME_MASTER");
					String mStrAddress = CommonFunctions.FormatAddress(speaker.FULLADDRESS_1,
							speaker.FULLADDRESS_2, speaker.CITY,
							speaker.STATE_PROVINCE, "", "");
					showCallDialog(mStrName, speaker.COMPANY, speaker.WORK_PHONE,
							mStrAddress, speaker.EMAIL);
					return false;
				}
			});
		}
		if (text.equals(getMessage(getContext(), "APP_Homephone")))
		{
			imgItem.setImageResource(R.drawable.ic_call);
			txtText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = removeSpaces(speaker.WORK_PHONE);
					call(phone);
				}
			});

			txtText.setOnLongClickListener(new OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					String mStrName = getOrg("ORG_NAME_MASTER");
					String mStrAddress = CommonFunctions.FormatAddress(speaker.FULLADDRESS_1,
							speaker.FULLADDRESS_2, speaker.CITY,
							speaker.STATE_PROVINCE, "", "");
					showCallDialog(mStrName, speaker.COMPANY, speaker.WORK_PHONE,
							mStrAddress, speaker.EMAIL);
					return false;
				}
			});
		}
		if (text.equals(getMessage(getContext(), "APP_Fax")))
			imgItem.setImageResource(R.drawable.ic_fax);
		// Opens the row's own displayed text as the URL.
		if (text.equals(getMessage(getContext(), "APP_WEBSITE")))
		{
			imgItem.setImageResource(R.drawable.ic_web_icon);
			txtText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					openURLInWebView(tv.getText().toString());
				}
			});
		}
		if (text.equals(getMessage(getContext(), "APP_Email")))
		{
			imgItem.setImageResource(R.drawable.ic_email_new);
			txtText.setOnClickListener(MakeEmail);
		}

		// Phone rows are prefixed with a Home or Work label coloured text_label, so a work number
		// shows as "Work 12345" with only "Work" coloured.
		if (text.equals(getMessage(getContext(), "APP_Homephone")) || text.equals(
				getMessage(getContext(), "APP_Workphone")))
		{
			String input1 = text.equals(getMessage(getContext(), "APP_Homephone")) ?
					getMessage(getContext(), "APP_Home")
					: getMessage(getContext(), "APP_Work");
			SpannableString str1= new SpannableString(input1+" "+input);
			str1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)),
					0, input1.length(), 0);
			txtText.setText(str1);
		}
		else
		{
			txtText.setText(input);
		}
		return view;
	}


	public boolean performBack() {

		return super.performBack();
	}

	/**
	 * Fragment fields outlive the view, so these offsets are still available when the view is
	 * rebuilt, for example on returning from the back stack.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if (scrollView == null && getView() != null)
		scrollView = (ScrollView) getView().findViewById(R.id.scrollView1);
		ScrollX = scrollView.getScrollX();
		ScrollY = scrollView.getScrollY();
	}

	/**
	 * Zeroed when the instance itself is destroyed.
	 */
	public void onDestroy() {

		super.onDestroy();
		ScrollX = 0;
		ScrollY = 0;
	}

	/**
	 * With a sessionID, logs type SESSION with the session as the ID and the speaker as the
	 * sub-code; otherwise logs type SPEAKER for the speaker. The timestamp is GMT in
	 * yyyy-MM-dd'T'HH:mm:ss format, and the source falls back to "" when none is selected.
	 */
	public void updateAnalytics()
	{
		String Id=speakerID;
		String subCode= "";
		String type="SPEAKER";
		if(CommonFunctions.HasValue(sessionID)){
			Id=sessionID;
			subCode= speakerID;
			type="SESSION";
		}
		AnalyticsDB adb = new AnalyticsDB(getContext());
		adb.InsertAnalytics("EVENT",type , GetEventCode(),Id, "CLICK"
				, subCode, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
				CommonFunctions.HasValue(Constants.selected_source) ?
						Constants.selected_source:"", "", speaker.FULL_NAME, Header);
		adb.close();
	}
}
