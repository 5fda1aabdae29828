/*
 * Shows an event's sessions in two tabs, all sessions (CurrentTab 0) and the user's own sessions
 * (CurrentTab 1), and opens a detail view for the chosen session. responceToList loads the session
 * dates for the active tab and picks a starting day. BindEventSessionList then resets the
 * selection and calls RebindData, which queries EventSessionDB and either feeds ListAdapter (All
 * tab, sorted by day or by track) or builds a CalendarView header from the rows (My tab). CurrDate
 * and MyCurrDate are indexes into sessionDates, so responceToList must run before binding whenever
 * the tab changes. A filter popup offers sorting, jumping to a day or track, copying the user's
 * sessions into the device calendar, booking, and emailing notes.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.Databases.MySessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EventSessionActivityCalendar extends BaseEventDetailFragment implements OnClickListener {
	/**
	 * Lets the My Sessions login prompt in OnTabClick open only once. BindEventSessionList also
	 * clears it, and it is carried through saved instance state.
	 */
	public boolean firstTime = true;
	/**
	 * ByDate and ByTrack are the two values CurrentShort takes. ByDate shows one day at a time
	 * with the prev/next arrows; ByTrack lists sessions grouped by Track_Head.
	 */
	private int ByDate = 1;
	private int ByTrack = 2;
	private int CurrentShort = ByDate;

	private View v;

	/**
	 * Index into sessionDates of the day shown on the My tab. -1 means not chosen yet, and
	 * responceToList then picks the first day that is today or later. Unlike CurrDate, it is not
	 * written to saved state.
	 */
	private int MyCurrDate = -1;
	/**
	 * Same as MyCurrDate but for the All tab; it is restored from saved state.
	 */
	private int CurrDate = -1;
	/**
	 * Dates for whichever tab last ran responceToList; both day indexes point into this one list.
	 */
	private List<Date> sessionDates = new ArrayList<Date>();
	// Views
	private ImageView imgPre, imgNxt;
	/**
	 * Maps each track label shown in the jump dialog to the cursor position of its first row, so
	 * picking a label can scroll straight to it.
	 */
	private HashMap<String, Integer> tracks = new HashMap<String, Integer>();
	/**
	 * List position to scroll to on the next All tab bind after a restore. RebindData uses it only
	 * when it is above zero.
	 */
	private int Pos = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base class's
		// onCreate runs.
		is5050View = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			CurrentShort = savedInstanceState.getInt("CurrentShort");
			CurrDate = savedInstanceState.getInt("CurrDate");
			Pos = savedInstanceState.getInt("Pos");
			firstTime = savedInstanceState.getBoolean("firstTime");
		}
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("CurrentShort", CurrentShort);
		outState.putInt("CurrDate", CurrDate);
		// Row views carry an id of cursor position plus 500 (see bindView), so subtracting 500
		// turns the highlighted row id back into a list position. With nothing highlighted, lastid
		// is -1, which gives -501; RebindData ignores that because it only scrolls when Pos is
		// above 0.
		outState.putInt("Pos", lastid - 500);
		outState.putBoolean("firstTime", firstTime);
		super.onSaveInstanceState(outState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		trackView("Event-Sessions - " + GetEventCode());
		SubModule = "SESSION";
		// Header gets the sessions label on every device; on tablets a title and a divider line
		// are also added to the title bar.
		v = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		if (isTablet) {
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.llTitle);
			ll.addView(addTitle(getMessage(getContext(), "APP_Sessions")));
			ll.addView(addVerticleLine());
		}
		Header = getMessage(getContext(), "APP_Sessions");
		ChangeFontSize = false;
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void performOncreate() {

		imgPre = (ImageView) getView().findViewById(R.id.imgPre);
		imgNxt = (ImageView) getView().findViewById(R.id.imgNxt);
		ImageView imgMore = (ImageView) getView().findViewById(R.id.imgMore);
		imgMore.setImageDrawable(GetDrawable(R.drawable.ic_filter, MainFragment.brandcolor));
		imgMore.setOnClickListener(this);
		getView().findViewById(R.id.llHeader).setVisibility(View.VISIBLE);
		imgPre.setOnClickListener(this);
		imgNxt.setOnClickListener(this);
		// Picks the starting tab. On a fresh view, or when no tab is chosen, a known user opens My
		// Sessions. Without a user, All Sessions is set only when no tab was chosen yet, so an
		// earlier choice is kept.
		if (!isViewCreated || CurrentTab == -1) {
			if (CommonFunctions.HasValue(GetUserID())) {
				CurrentTab = 1;
			} else if (CurrentTab == -1) {
				CurrentTab = 0;
			}
		}

		MySessionDB msdb = new MySessionDB(getContext());
		msdb.close();
		// The dates are reloaded by responceToList when a tab is bound, so the old list is dropped
		// here.
		sessionDates = new ArrayList<Date>();
		// The tab passed true is drawn as selected, matching the CurrentTab picked above.
		AddTab(R.id.llHeader, getMessage(getContext(), "APP_All_Sessions"), CurrentTab == 0);
		AddTab(R.id.llHeader, getMessage(getContext(), "APP_My_Sessions"), CurrentTab == 1);

		AddLine(R.id.llHeader);
	}

	@Override
	public LinearLayout GetListParantView() {
		return (LinearLayout) getView().findViewById(R.id.LLlist);
	}

	@Override
	public LinearLayout GetTabView() {
		return (LinearLayout) getView().findViewById(R.id.llHeader);
	}

	@Override
	public void PerformListSearch(String newText, boolean forceToClearLayout) {
		// Clearing LastID stops the rebind from reopening the previously shown session under the
		// new search.
		LastID = "";
		BindEventSessionList();
		super.PerformListSearch(newText, forceToClearLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes the filter popup on rotation or any other configuration change, so it is not left
		// open over the new layout.
		if (pwMore != null && pwMore.isShowing())
			pwMore.dismiss();
	}

	/**
	 * Returns to day-by-day paging. The day shown comes from CurrDate or MyCurrDate, whichever
	 * belongs to the active tab.
	 */
	public void performDateFilter() {
		CurrentShort = ByDate;
		BindEventSessionList();
		if (pwMore != null)
			pwMore.dismiss();
	}

	public void performTrackfilter() {
		// Track sort lists sessions from all days, so the day bar with its arrows is hidden.
		// BindEventSessionList only shows it again in date sort.
		getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
		CurrentShort = ByTrack;
		BindEventSessionList();
		if (pwMore != null)
			pwMore.dismiss();
	}

	@Override
	public void onClick(View v) {
		HideKeyBoard();
		switch (v.getId()) {
			case R.id.imgMore:
				// LinkedHashMap keeps insertion order, so the popup lists entries in the order
				// they are put here. The keys are the ids that onMenuClick switches on; the values
				// are message keys.
				LinkedHashMap<Integer, String> menus = new LinkedHashMap<Integer, String>();
				if (CurrentTab == 0) {
					menus.put(R.id.sortbydate, "sortDate");
					menus.put(R.id.sortbytrack, "sortTrack");
					if (CurrentShort == ByTrack)
						menus.put(R.id.jumpto, "jumpToTrack");
					else
						menus.put(R.id.jumpto, "jumptoDay");
				} else {
					menus.put(R.id.addtocalendar, "AddToDeviceCalender");
					// The null check on getEventInfo keeps IS_PAST from being read when no event
					// info is loaded.
					if (isREGInEvent() && getEventInfo() != null && getEventInfo().IS_PAST)
						menus.put(R.id.reserveroom, "roomReservation");
					menus.put(R.id.addtopersonal, "AddPersonalSession");
					menus.put(R.id.sendEmail, "emailNotes");
					menus.put(R.id.jumpto,"jumptoDay");
				}
				showPopUpWindow(v, menus);
				break;
			case R.id.imgNxt:
				// Clearing LastID means the day change will not reopen the previous day's session.
				// After the move, the list scrolls back to its first row.
				LastID="";
				getNxtSession();
				listview.setSelectionAfterHeaderView();
				break;
			case R.id.imgPre:
				LastID ="";
				getPreSession();
				listview.setSelectionAfterHeaderView();
				break;
		}
	}

	@Override
	public void onMenuClick(int id) {
		super.onMenuClick(id);
		switch (id) {
			case R.id.sortbydate:
				LastID = "";
				// A sort change starts from an unfiltered list, so both the stored search and the
				// search box text are cleared.
				Search = "";
				listview.SetSearchText("");
				performDateFilter();
				break;
			case R.id.sortbytrack:
				LastID = "";
				Search = "";
				listview.SetSearchText("");
				performTrackfilter();
				break;
			case R.id.jumpto:
				String[] dayNames = null;
				int index = 0;
				if (CurrentShort == ByDate) {
					int length = sessionDates.size();
					dayNames = new String[length];
					for (Date date : sessionDates) {
						// Labels use the same "EEEE, " plus date-format pattern as the day header
						// in BindEventSessionList, so the weekday name comes first.
						dayNames[index] =
										new SimpleDateFormat("EEEE, " + getCurrentDateFormat(), setLocale())
														.format(date);
						index++;
					}
					// With no dates the dialog would be empty, so an alert is shown instead.
					if (length > 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
						builder.setItems(dayNames, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The picked index goes to the index of the current tab, because
								// each tab keeps its own day.
								if (CurrentTab == 0)
									CurrDate = item;
								else
									MyCurrDate = item;
								Search = "";
								LastID = "";
								listview.SetSearchText("");
								performDateFilter();
							}
						});
						builder.show();
					} else {
						ShowAlert(getMessage(getContext(), "noSession"));
					}
				} else {
					try {
						tracks.clear();
						// Scans the adapter cursor once and keeps only the first position seen for
						// each Track_Head. Example: Track_Head values Alpha, Alpha, Beta, zzz give
						// {Alpha=0, Beta=2, #=3}. "zzz" is shown as "#", as in the row headers.
						if (CurrentShort == ByTrack) {
							adapter.getCursor().moveToFirst();
							// With an empty or null cursor this loop throws. The catch then leaves
							// tracks with whatever was gathered, so the dialog may open with no
							// entries.
							do {
								String value =
												adapter.getCursor().getString(
																adapter.getCursor().getColumnIndex("Track_Head"));
								if (value.equalsIgnoreCase("zzz"))
									value = "#";
								if (!tracks.keySet().contains(value)) {
									tracks.put(value, adapter.getCursor().getPosition());
								}
							} while (adapter.getCursor().moveToNext());
							adapter.getCursor().moveToFirst();
						}
						tacksCal = new String[tracks.keySet().size()];
						index = 0;
						for (String trackhead : tracks.keySet()) {
							tacksCal[index] = trackhead;
							index++;
						}
					} catch (Exception e) {

					}
					// Rebuilt after the try so that tacksCal always matches tracks, even when the
					// scan stopped part way.
					tacksCal = new String[tracks.keySet().size()];
					index = 0;
					for (String trackhead : tracks.keySet()) {
						tacksCal[index] = trackhead;
						index++;
					}
					// Plain string order puts "#" before letters, so the example above lists #,
					// Alpha, Beta.
					Arrays.sort(tacksCal);
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle(getMessage(getContext(), "APP_Jump_To"));
					builder.setItems(tacksCal, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// The chosen label is looked up again in tracks to get the row
							// position to scroll to.
							listview.setSelection(tracks.get(tacksCal[item]));
						}
					});
					builder.show();
				}

				break;
			case R.id.addtocalendar:
				// Without calendar permission, the permission is requested and the click ends
				// here. PerformCalendarPermissionGrant calls addToCalenderClick itself.
				if (!CommonActivity.isCalendarGranted()) {
					requestCalenderPermission();
					return;
				}
				addToCalenderClick();
				break;
			case R.id.reserveroom:
				// Both booking actions need a user id. Without one, the login screen opens and
				// nothing else happens for this click.
				if (!CommonFunctions.HasValue(GetUserID())) {
					startLoginActivityForResult();
				} else {
					if (CommonFunctions.checkNetworkRechability(getContext()))
						startActivityForResult(new Intent(getContext(), BookAppointment.class),
										Constants.BookSession);
					else
						ShowAlert(getMessage(getContext(), "internetUnavailable"));
				}
				break;
			case R.id.addtopersonal:
				if (!CommonFunctions.HasValue(GetUserID())) {
					startLoginActivityForResult();
				} else {
					if (CommonFunctions.checkNetworkRechability(getContext()))
						startActivityForResult(new Intent(getContext(), AddAppointment.class),
										Constants.AddSession);
					else
						ShowAlert(getMessage(getContext(), "internetUnavailable"));
				}
				break;
			case R.id.sendEmail:
				EventSessionDB edb = new EventSessionDB(getContext());
				String strEmail = edb.EmailFromDatabase();
				edb.close();
				// The four line breaks separate session notes from exhibitor notes. They are added
				// only when session notes exist, so an empty first part adds no leading gap.
				strEmail = CommonFunctions.HasValue(strEmail) ? (strEmail + "<br/><br/><br/><br/>") : strEmail;
				ExhibitorDB db = ClientMappingProxyClass.getExhibitorDB(getContext());
				strEmail += db.EmailFromDatabase();
				db.close();
				if (CommonFunctions.HasValue(strEmail)) {
					NewEventInfo eventInfo = getEventInfo();
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
					// The subject is the notes label, then the event title, then its begin and end
					// dates in the app's current date format.
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
									getMessage(getContext(), "APP_Notes_for") + eventInfo.TITLE + " "
													+ CommonFunctions.convertDateToString(getCurrentDateFormat(), eventInfo.BEGIN_DATE) + " - "
													+ CommonFunctions.convertDateToString(getCurrentDateFormat(), eventInfo.END_DATE));
					// The notes are HTML, so Html.fromHtml converts them before they go into the
					// body text.
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strEmail));
					startActivityForResult(
									Intent.createChooser(emailIntent, getMessage(getContext(), "APP_Send_mail_dots")),
									20005);
				} else {
					ShowAlert(getMessage(getContext(), "NotesNotAvailable"));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void PerformCalendarPermissionGrant() {
		super.PerformCalendarPermissionGrant();
		// getContext returns null when the fragment is not attached, and addToCalenderClick needs
		// a context for the database and the toasts.
		if (getContext() != null) {
			addToCalenderClick();
		}
	}

	/**
	 * Copies each session returned by GetMysessions("") into the device calendar, one
	 * saveNativeCalendar call per session.
	 */
	public void addToCalenderClick() {
		List<EventSessions> myEventSessionList = new ArrayList<EventSessions>();

		EventSessionDB db = new EventSessionDB(getContext());
		myEventSessionList = db.GetMysessions("");
		db.close();

		// The success toast appears whenever the user has sessions, even if saveNativeCalendar
		// skipped some as already present or failed on them.
		if (myEventSessionList.size() > 0) {

			for (EventSessions es : myEventSessionList) {
				saveNativeCalendar(es);
			}
			Toast.makeText(getContext(), getMessage(getContext(), "eventAddSuccess"),
							Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(getContext(), getMessage(getContext(), "notRegisterInSession"),
							Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inserts one session into the device calendar through the calendar content provider. It
	 * returns true only when a row was inserted, and false when a matching event already exists or
	 * anything throws.
	 */
	public boolean saveNativeCalendar(EventSessions es) {
		try {
			Calendar cal = Calendar.getInstance();
			ContentResolver cr = getContext().getContentResolver();
			ContentValues cv = new ContentValues();

			cv.put(CalendarContract.Events.DTSTART, es.BEGIN_DATE_TIME.getTime());
			cv.put(CalendarContract.Events.DTEND, es.END_DATE_TIME.getTime());
			cv.put(CalendarContract.Events.LAST_DATE, es.END_DATE_TIME.getTime());
			cv.put(CalendarContract.Events.TITLE, es.TITLE);
			cv.put(CalendarContract.Events.DESCRIPTION,
							CommonFunctions.HasValue(es.DESCRIPTION) ? Html.fromHtml(es.DESCRIPTION).toString() : "");
			cv.put(CalendarContract.Events.EVENT_LOCATION, "");
			// Start and end are stored as epoch millis taken from the Date values, together with
			// the device's default time zone id.
			cv.put(CalendarContract.Events.EVENT_TIMEZONE, cal.getTimeZone().getID());

			Uri uri = null;

			// FROYO is API level 8. Devices at or above it use the com.android.calendar authority,
			// which is also the one queried for calendars below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				uri = Uri.parse("content://com.android.calendar/events");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				uri = Uri.parse("content://calendar/events");
			}
			// If the provider returns null here, moveToFirst throws and the catch makes the method
			// return false.
			Cursor cursCal =
							cr.query(Uri.parse("content://com.android.calendar/calendars"), new String[] { "_id",
											"account_name", "isPrimary" }, null, null, null);
			int calendarId = -1;
			// This default of calendar id 1 is used only when the calendars query returns no rows.
			int[] calendarIds = { 1 };

			// Use the primary calendar, or the first one if none is primary
			if (cursCal.moveToFirst()) {

				int count = cursCal.getCount();
				String[] accountNames = new String[count];
				calendarIds = new int[cursCal.getCount()];
				// Walks the rows in order and stops at the first whose isPrimary is "1". Example:
				// rows (3, not primary) and (5, primary) give 5. Rows 3 and 4, neither primary,
				// leave calendarId at -1, so the first row's id 3 is used below.
				for (int i = 0; i < count; i++) {
					calendarIds[i] = cursCal.getInt(0);
					accountNames[i] = cursCal.getString(1);
					if (cursCal.getString(2).equalsIgnoreCase("1")) {
						calendarId = cursCal.getInt(0);
						break;
					}
					cursCal.moveToNext();
				}
			}
			cursCal.close();
			if (calendarId == -1)
				calendarId = calendarIds[0];
			cv.put(CalendarContract.Events.CALENDAR_ID, "" + calendarId);

			// Skip sessions that are already in the calendar
			String[] projection = { "_id" };
			// A match is a non-deleted event with an equal title and equal start and end millis.
			Cursor cursor = getContext().getContentResolver()
							.query(uri, projection, "title = ? AND dtstart = ? AND dtend = ? AND (deleted != 1 )",
											new String[] { es.TITLE, es.BEGIN_DATE_TIME.getTime() + "", es.END_DATE_TIME.getTime() + "" },
											null);

			// A null cursor counts as no match, so the insert still goes ahead.
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) cursor.close();
				cr.insert(uri, cv);
				return true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sorted track labels for the jump dialog. It is a field so the dialog's click listener can
	 * index it.
	 */
	private String[] tacksCal;
	/**
	 * Adapter for the All tab only. BindEventSessionList sets it to null so that RebindData builds
	 * a fresh one; the My tab never creates one.
	 */
	private ListAdapter adapter;
	/**
	 * CalendarView header added on the My tab. It is kept so the next RebindData can remove it
	 * before binding again.
	 */
	private View MySessionView;

	/**
	 * Loads the dates for the current tab. When that tab has no day yet, it picks the first date
	 * whose daysBetween from now is zero or more; if every date is past, the index stays 0.
	 * Example: with three dates where only the last two are today or later, the index becomes 1.
	 */
	void responceToList() {
		EventSessionDB db = new EventSessionDB(getContext());
		sessionDates = db.FetchAllDates(CurrentTab == 1,false, "");
		db.close();
		// The previous arrow starts disabled. BindEventSessionList later redraws both arrows from
		// the chosen index.
		imgPre.setImageResource(R.drawable.prev_icon_disable);
		int index = 0;
		if (CurrentTab == 0) {
			if (sessionDates.size() > 0 && CurrDate == -1) {
				CurrDate = 0;
				for (Date date : sessionDates) {
					if (CommonFunctions.daysBetween(new Date(),date) >= 0){
						CurrDate = index;
						break;
					}
					index++;
				}
			}
		} else if (CurrentTab == 1) {
			if (sessionDates.size() > 0 && MyCurrDate == -1) {
				MyCurrDate = 0;
				for (Date date : sessionDates) {
					if (CommonFunctions.daysBetween(new Date(),date) >= 0){
						MyCurrDate = index;
						break;
					}
					index++;
				}
			} else if (MyCurrDate >= sessionDates.size()) {
				MyCurrDate = sessionDates.size() - 1;
			}
		}
		// With fewer than two dates there is no next day to move to.
		if (sessionDates.size() < 2) {
			imgNxt.setImageResource(R.drawable.next_icon_disable);
		}
	}

	@Override
	public void goSessionBind() {
		// The My tab always goes through BindEventSessionList. The All tab does so only for its
		// first bind and otherwise calls RebindData, which keeps its adapter.
		if (CurrentTab == 1) {
			BindEventSessionList();
		} else if (adapter == null)
			BindEventSessionList();
		else
			RebindData();
	}

	@Override
	public void PerformTabClick(int index, int totalTabCount) {
		super.PerformTabClick(index, totalTabCount);
	}
	@Override
	public void OnTabClick(int index) {
		switch (index) {
			case 0:
				// Tabclicked comes from the base class. After a real click the search is cleared;
				// other calls keep the current search.
				if (Tabclicked) {
					Search = "";
					listview.SetSearchText("");
				}
				responceToList();
				// When the tab was not clicked, an active track sort is kept; a click always
				// returns to date sort.
				if (!Tabclicked && CurrentShort != ByDate) {
					performTrackfilter();
				} else {
					performDateFilter();
				}
				break;
			case 1:
				try {
					// The condition reduces to this: the MY_SESSION_LOGIN setting is on and there
					// is no user id. In that case the login screen opens, but only while firstTime
					// is still true.
					if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
						if (firstTime) {
							startLoginActivityForResult();
							firstTime = false;
						}
					} else {
						boolean isMyWSFetched=AppSharedPref.getBoolean("MyWS_" + GetEventCode() + "_" + GetUserID(), false);
						MyPersonalSessionDB db = new MyPersonalSessionDB(getContext());
						int count = db.GetCount();
						db.close();
						// GetMySessions runs only when three things hold: the local
						// personal-session table is empty, no fetch is flagged for this event and
						// user, and a user id exists.
						if (count == 0 && !isMyWSFetched && CommonFunctions.HasValue(GetUserID()))
							GetMySessions();
						if(Tabclicked) {
							Search = "";
							listview.SetSearchText("");
						}
					}
					// Runs in both branches, so the My tab binds even while the login screen is
					// opening. Any exception in this branch is swallowed.
					responceToList();
					performDateFilter();
				} catch (Exception e) {
				}
				break;
		}
	}

	/**
	 * Increase schedule date value
	 */
	void getNxtSession() {
		if (CurrentTab == 0) {
			// Stops at the last index with an alert instead of moving past the end. With no dates
			// and an index of -1 this test also fails, giving the same alert.
			if (CurrDate != sessionDates.size() - 1) {
				CurrDate++;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndNext"));
			}
		} else {
			if (MyCurrDate != sessionDates.size() - 1) {
				MyCurrDate++;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndNext"));
			}
		}
	}

	/**
	 * Decrease schedule date value
	 */
	void getPreSession() {
		if (CurrentTab == 0) {
			if (CurrDate != 0) {
				CurrDate--;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndPrev"));
			}
		} else {
			if (MyCurrDate != 0) {
				MyCurrDate--;
				BindEventSessionList();
			} else {
				ShowAlert(getMessage(getContext(), "sessionEndPrev"));
			}
		}
	}

	public void BindEventSessionList() {
		// Uses the day index of whichever tab is active.
		int pos = CurrentTab == 0 ? CurrDate : MyCurrDate;
		if (CurrentShort == ByDate) {
			// The day bar is hidden while searching, when there are no dates, or when no day is
			// chosen, because there is then no single day to page through.
			if (CommonFunctions.HasValue(Search) || sessionDates.size() == 0 || pos == -1)
				getView().findViewById(R.id.LLDate).setVisibility(View.GONE);
			else
				getView().findViewById(R.id.LLDate).setVisibility(View.VISIBLE);
		}
		// After any bind, the My tab login prompt will not open again.
		firstTime = false;
		// -1 clears the tablet row highlight so that bindView picks a row afresh.
		lastid = -1;
		listview.setSelectionAfterHeaderView();
		// Dropping the adapter makes RebindData build a new ListAdapter. Its constructor is the
		// only place the track AlphabetIndexer is created, so the indexer matches the current
		// sort.
		adapter = null;
		RebindData();

		if (CurrentShort == ByDate) {
			if (sessionDates.size() > pos && pos != -1) {
				TextView txtHeaderDate = (TextView) getView().findViewById(R.id.txtHeaderDate);
				txtHeaderDate.setText(new SimpleDateFormat("EEEE, " + getCurrentDateFormat(), setLocale())
								.format(sessionDates.get(pos)));
				txtHeaderDate.setTextColor(MainFragment.brandcolor);
			}
		}

		refreshLastView();
		// Both arrows are first drawn active in the brand color, then each end disables its own
		// arrow. Example: with three dates, index 2 disables next and index 0 disables previous;
		// with one date both are disabled.
		imgPre.setImageDrawable(GetDrawable(R.drawable.prev_icon, brandcolor));
		imgNxt.setImageDrawable(GetDrawable(R.drawable.next_icon, brandcolor));
		if (pos == sessionDates.size() - 1)
			imgNxt.setImageResource(R.drawable.next_icon_disable);
		if (pos == 0)
			imgPre.setImageResource(R.drawable.prev_icon_disable);
	}

	/**
	 * Runs the query for the current tab, sort, day and search, then puts the rows in the list or
	 * the calendar header, or shows an error screen when nothing comes back.
	 */
	public void RebindData() {
		int pos = CurrentTab == 0 ? CurrDate : MyCurrDate;
		// On a phone showing the list, the activity's handout and tweet buttons are hidden.
		if (!isTablet && !inDetail() && getContext() != null) {
			getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
			getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
		}
		getView().findViewById(R.id.imgMore).setVisibility(View.VISIBLE);
		boolean IsEmpty = false;
		GetListParantView().setVisibility(View.VISIBLE);
		v.findViewById(R.id.appError).setVisibility(View.GONE);
		listview.ShowHideSearchBar(true);
		EventSessionDB db = new EventSessionDB(getActivity());
		Cursor c = null;
		// A remembered session that no longer exists in the database is forgotten, so it is not
		// reopened.
		if (CommonFunctions.HasValue(LastID) && db.FetchSession(LastID) == null) {
			LastID = "";
		}
		// Track sort applies only on the All tab, so the flag passed here is always false. The My
		// tab always queries by date.
		if (CurrentTab == 0 && CurrentShort == ByTrack) {
			c = db.FetchTrackSort(Search,CurrentTab == 1);
		} else {
			// While searching, an empty date string goes in place of the day. If the index is -1
			// or past the end, c stays null and the list is treated as empty.
			if (sessionDates.size() > pos && pos != -1) {
				c =
								db.FetchForDate(CommonFunctions.HasValue(Search) ? "" : CommonFunctions.convertDateToString("yyyy-MM-dd",
												sessionDates.get(pos)), Search, false, CurrentTab == 1,false,"");
			}
		}
		db.close();
		// The calendar header from an earlier My tab bind is removed before either tab binds
		// again.
		if (MySessionView != null)
			listview.removeHeaderView(MySessionView);
		if (CurrentTab == 0) {
			if (adapter == null) {
				adapter = new ListAdapter(getContext(), c);
				listview.setAdapter(adapter);
			} else {
				adapter.changeCursor(c);
			}
			listview.changeCursor();
			// Applies the position saved in onSaveInstanceState a single time.
			if (Pos > 0)
				listview.setSelection(Pos);
			Pos = 0;
			if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1)
				IsEmpty = true;
			else
				IsEmpty = false;
		} else {
			// On the My tab the rows become WeekSets entries for the CalendarView instead of list
			// rows. Each entry keeps its cursor position, and its SESSION id as the tag that the
			// click listener opens.
			if (c == null || c.getCount() < 1) {
				IsEmpty = true;
			} else {
				CalendarView calView = new CalendarView(getContext(),brandcolor);
				ArrayList<WeekSets> set = new ArrayList<>();
				if (c != null && c.moveToFirst()) {
					do {
						WeekSets ss = new WeekSets();
						ss.Start = MainDB.getDate(c, "BEGIN_DATE_TIME");
						ss.End = MainDB.getDate(c, "END_DATE_TIME");
						ss.Text = MainDB.getString(c, "TITLE");
						ss.index = c.getPosition();
						ss.Tag = MainDB.getString(c, "SESSION");
						ss.isFree=false;
						set.add(ss);
					} while (c.moveToNext());
				}
				MySessionView = calView.GetView();
				calView.SetWeekSet(set);
				calView.SetClickListner(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped entry's tag is the session id of that calendar entry.
						addview(v.getTag().toString());
						if (isTablet) {
							RebindData();
						}
					}
				});
				// The calendar replaces the list content: the adapter is removed, the search bar
				// hidden and the calendar added as a header view.
				listview.ShowHideSearchBar(false);
				listview.setAdapter(null);
				listview.addHeaderView(MySessionView);
			}
		}
		if (IsEmpty) {
			// A search with no results gets its own error. Otherwise the message depends on the
			// tab.
			if (CommonFunctions.HasValue(Search)) {
				AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH,
								getMessage(getContext(), "APP_No_Result"));
			} else {
				if(CurrentTab==0)
					AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,
									getMessage(getContext(), "noSession"));
				else
					AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA,
									getMessage(getContext(), "notRegisterInSession"));
			}
			// The search bar stays visible only while a search is active, so the user can still
			// change it.
			listview.ShowHideSearchBar(CommonFunctions.HasValue(Search));
			// On tablets, addview gets an empty id, so the detail pane gets a detail instance with
			// no session.
			if (isTablet) {
				addview("");
			}
		}
	}

	/**
	 * Reopens the remembered session, or on tablets the first row, then redraws the list. It
	 * returns at once without an adapter. That is always the case right after BindEventSessionList
	 * on the My tab, because only the All tab recreates the adapter.
	 */
	void refreshLastView() {
		if (adapter == null)
			return;
		if (CommonFunctions.HasValue(LastID))
			addview(LastID);
		else if (isTablet) {
			Cursor c = adapter.getCursor();
			// This moves the shared adapter cursor to its first row.
			if (c != null && c.moveToFirst()) {
				addview(MainDB.getString(c, "SESSION"));
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the id as LastID so later rebinds can reopen it, and tells the new detail whether it
	 * was opened from the My tab.
	 */
	public void addview(String id) {
		LastID = id;
		detail =
						ClientMappingProxyClass.getEventSessionDetailActivity().newInstance(CommonFunctions.HasValue(id) ? id : "",
										CurrentTab != 0);
		ShowDetailView(detail,
						isTablet ? getMessage(getContext(), "APP_Session_Details") : getMessage(getContext(), "APP_Session_Details"));
	}

	@Override
	public void PerformLogin() {
		if (detail != null) {
			detail.PerformLogin();

		}
		super.PerformLogin();
	}

	@Override
	public void PerformLogout() {
		// Acts only on a phone with the detail showing. On the My tab the list is shown again and
		// the selection is dropped; on the All tab the detail handles the logout itself.
		if (!isTablet && inDetail()) {
			if (CurrentTab == 1) {
				ShowList(true);
				if (!isTablet && getContext() != null) {
					getContext().findViewById(R.id.imgHandOut).setVisibility(View.GONE);
					getContext().findViewById(R.id.imgNewTweet).setVisibility(View.GONE);
				}
				LastID = "";
				detail = null;
			} else {
				if (detail != null)
					detail.PerformLogout();
			}
		}
		super.PerformLogout();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results of the add, book and book-edit requests refresh the list, and
		// edits get no toast.
		if (resultCode == Activity.RESULT_OK
						&& (requestCode == Constants.AddSession
										|| requestCode == Constants.BookSession
										|| requestCode == Constants.BookEditSession)) {

			if (requestCode != Constants.BookEditSession) {
				Toast.makeText(
								getContext(),
								requestCode == Constants.BookSession ? getMessage(getContext(),"roomReservationSucc")
												: getMessage(getContext(),"appointmentSaveSucc"), Toast.LENGTH_LONG)
								.show();
			}
			RebindData();
			refreshLastView();
		}
		// Every result is also passed on to the open detail.
		if(detail!=null){
			detail.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Cursor adapter for the All tab that also supplies fast-scroll sections: hour labels in date
	 * sort and letters in track sort.
	 */
	public class ListAdapter extends CursorAdapter implements SectionIndexer {
		/**
		 * There are 24 labels, one per hour. Section i stands for hour of day i, so "12a" is hour
		 * 0 and "1p" is hour 13.
		 */
		String[] sections = new String[] { "12a", "1a", "2a", "3a", "4a", "5a", "6a", "7a", "8a", "9a", "10a",
						"11a", "12p", "1p", "2p", "3p", "4p", "5p", "6p", "7p", "8p", "9p", "10p", "11p" };

		/**
		 * Built only when the adapter is made in track sort, and the section methods use it only
		 * in that mode.
		 */
		AlphabetIndexer mAlphabetIndexer;

		public ListAdapter(Context context, Cursor c) {
			super(context, c, false);
			if (CurrentTab == 0 && CurrentShort == ByTrack) {
				// The column index is -1 when the cursor is null. The alphabet puts "#" ahead of A
				// to Z.
				mAlphabetIndexer = new AlphabetIndexer(c, c != null ? c.getColumnIndex("Track_Head") : -1, "#" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
				mAlphabetIndexer.setCursor(c);
			}
		}

		/**
		 * In date sort without a search, it returns the first row whose sortdate hour is at or
		 * past the section's hour, or the last row if none is. Example: rows at 8, 9 and 13
		 * o'clock give row 2 for section 10, and also row 2 for section 15. An empty cursor gives
		 * 0. The scan moves the adapter's cursor.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (CurrentTab == 0 && !CommonFunctions.HasValue(Search)&&CurrentShort == ByDate) {
				if (getCursor() != null) {
					Date date;
					Calendar calendar;
					int myreturnvalue = 0;
					int i = 0;
					for (i = 0; i < getCursor().getCount(); i++) {
						getCursor().moveToPosition(i);
						date = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm:ss", getCursor().getString(getCursor().getColumnIndex("sortdate")));
						calendar = Calendar.getInstance();
						calendar.setTime(date);
						myreturnvalue = i;
						if (calendar.get(Calendar.HOUR_OF_DAY) >= section) {
							break;
						}
					}
					return myreturnvalue;
				} else
					return 0;
			} else if (CurrentTab == 0 && CurrentShort == ByTrack) {
				return mAlphabetIndexer.getPositionForSection(section);
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			if (CurrentTab == 0 && CurrentShort == ByTrack) {
				return mAlphabetIndexer.getSectionForPosition(position);
			} else {
				return 0;
			}
		}

		@Override
		public void changeCursor(Cursor cursor) {
			// Keeps the indexer on the new rows so that sections follow the latest query.
			if (mAlphabetIndexer != null)
				mAlphabetIndexer.setCursor(cursor);
			super.changeCursor(cursor);
		}

		@Override
		public Object[] getSections() {
			// With no rows there are no sections. Null is also returned on the My tab, and while
			// searching in date sort.
			if (getCursor() == null || getCursor().getCount() <= 0) {
				return null;
			}
			if (CurrentTab == 0 && CurrentShort == ByDate&&!CommonFunctions.HasValue(Search)) {
				return sections;
			} else if (CurrentTab == 0 && CurrentShort == ByTrack) {
				return mAlphabetIndexer.getSections();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
			TextView txtEventSessionName = (TextView) view.findViewById(R.id.txtEventSessionName);
			TextView txtTime = (TextView) view.findViewById(R.id.txtStartTime);
			TextView txtLoc = (TextView) view.findViewById(R.id.txtTrack);
			TextView txtListHeader = (TextView) view.findViewById(R.id.txtListHeader);
			// Text sizes follow Constants.FontSize, with the title two points larger.
			txtTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			txtLoc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			txtListHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
			txtEventSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
			// The checkbox's tag is the session id that bindView sets.
			view.findViewById(R.id.imgMySessions).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View btn) {
					EventSessionDB db = new EventSessionDB(getContext());
					EventSessions currSession = db.FetchSessionForCheckbox(btn.getTag().toString());
					db.close();
					// Only configurable sessions can be toggled. A paid (non-complimentary)
					// session, or a missing user id while the MY_SESSION_LOGIN setting is on,
					// blocks the toggle with an alert.
					if (currSession.CONFIGURABLE) {
						if (!currSession.COMPLIMENTARY) {
							ShowAlert(getMessage(getContext(), "paidSession"));
						} else if (AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) && (!AppSharedPref.getBoolean("MY_SESSION_LOGIN", false) || !CommonFunctions.HasValue(GetUserID()))) {
							ShowAlert(getMessage(getContext(), "sessionWithoutLogin"));
						} else {
							MySessionDB mdb = new MySessionDB(getContext());
							// A status other than "A" means not selected, so the session is
							// inserted; otherwise its status becomes "D". The list is then
							// rebound, and on tablets the open detail is refreshed if it shows
							// this session.
							if (!currSession.STATUS.equalsIgnoreCase("A")){
								((ImageView) btn).setImageResource(R.drawable.checkmark_icon);
								mdb.MySessionInsert(currSession.SESSION, false, true);
							}
							else {
								((ImageView) btn).setImageResource(R.drawable.uncheck);
								mdb.updateStatus("D", currSession.SESSION);
							}
							mdb.close();
							RebindData();
							if (LastID.equalsIgnoreCase(currSession.SESSION) && isTablet)
								refreshLastView();
						}
					} else {
						ShowAlert(getMessage(getContext(), "notConfigurable"));
					}
				}
			});
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String ID = "";
					ID = v.getTag().toString();

					// On tablets, a tap on the row that is already highlighted does nothing, so
					// the same detail is not rebuilt.
					if (isTablet) {
						if (lastid == v.getId())
							return;
					}
					// lastid holds the row view id (position plus 500), which bindView compares
					// when highlighting.
					lastid = v.getId();
					addview(ID);
					if (isTablet) {
						RebindData();
					}

				}
			});
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Saved before the header check, which moves the cursor back one row and then forward
			// again.
			int cusurpos = cursor.getPosition();
			EventSessions es = EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadForList);
			TextView txtEventSessionName = (TextView) view.findViewById(R.id.txtEventSessionName);
			TextView txtTime = (TextView) view.findViewById(R.id.txtStartTime);
			TextView txtTrack = (TextView) view.findViewById(R.id.txtTrack);
			txtEventSessionName.setText(es.TITLE.trim());
			ImageView MySessions = (ImageView) view.findViewById(R.id.imgMySessions);
			TextView txtListHeader = (TextView) view.findViewById(R.id.txtListHeader);
			// Show the section header only when it differs from the previous row's
			boolean isFirst;
			String strheader = "";
			// In track sort the compared key is Track_Head. Otherwise it is the start time
			// formatted to the hour, so rows at 9:15 and 9:45 share one header. While searching,
			// the key is the whole weekday and date, because results can span days.
			if (CurrentTab == 0 && CurrentShort == ByTrack) {
				String trk = MainDB.getString(cursor, "Track_Head");
				if (!cursor.moveToPrevious()) {
					isFirst = true;
				} else {
					String trk1 = MainDB.getString(cursor, "Track_Head");
					cursor.moveToNext();
					isFirst = !trk.equals(trk1);
				}
				strheader = trk;
			} else {
				String time = is24HourFormat() ? "H" : "ha";
				if (CommonFunctions.HasValue(Search)) {
					time = "EEEE, " + AppSharedPref.getAppDateFormat();
				}
				strheader =
								new SimpleDateFormat(time, setLocale()).format(es.BEGIN_DATE_TIME);
				if (!cursor.moveToPrevious()) {
					isFirst = true;
				} else {
					String date1 =
									new SimpleDateFormat(time, setLocale()).format(MainDB.getDate(cursor,
													"BEGIN_DATE_TIME"));
					cursor.moveToNext();
					isFirst = !strheader.equals(date1);
				}
			}
			if (isFirst) {
				// "zzz" tracks show as "#".
				if (strheader.equals("zzz")) strheader = "#";
				txtListHeader.setText(strheader);
				txtListHeader.setTextColor(brandcolor);
				txtListHeader.setVisibility(View.VISIBLE);
			} else
				txtListHeader.setVisibility(View.GONE);
			// At most five badges show, or four on a tablet in portrait.
			int maximumBadgesVisible = 5;
			if (isTablet && getContext() != null
							&& getContext().getResources().getConfiguration().orientation ==
							Configuration.ORIENTATION_PORTRAIT) {
				maximumBadgesVisible = 4;
			}
			int badgeCount = 0;
			// Price, PDF and badges 1 and 2 show whenever they are set; badges 3 to 10 show only
			// while the count is under the limit. Example: price, PDF, badge 1 and badge 2 make 4
			// of 5, so only the first set badge among 3 to 10 appears. In track sort this block is
			// skipped and badgeCount stays 0.
			if (CurrentShort != ByTrack) {
				// The price icon marks sessions that are neither complimentary nor created
				// locally.
				if (!es.COMPLIMENTARY && !es.isLocalyCreated) {
					view.findViewById(R.id.imgPrice).setVisibility(View.VISIBLE);
					badgeCount++;
				} else {
					view.findViewById(R.id.imgPrice).setVisibility(View.GONE);
				}

				if (es.HANDOUT_ICON) {
					ImageView Imgpdf = (ImageView) view.findViewById(R.id.imgPDF);
					Imgpdf.setVisibility(View.VISIBLE);
					Imgpdf.setImageDrawable(GetDrawable(R.drawable.pdf, getColor(R.color.textColor)));
					badgeCount++;
				} else {
					view.findViewById(R.id.imgPDF).setVisibility(View.GONE);
				}
				if (es.BADGE1) {
					view.findViewById(R.id.imgBadge1).setVisibility(View.VISIBLE);
					badgeCount++;
				} else {
					view.findViewById(R.id.imgBadge1).setVisibility(View.GONE);
				}
				if (es.BADGE2) {
					view.findViewById(R.id.imgBadge2).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge2).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE3) {
					view.findViewById(R.id.imgBadge3).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge3).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE4) {
					view.findViewById(R.id.imgBadge4).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge4).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE5) {
					view.findViewById(R.id.imgBadge5).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge5).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE6) {
					view.findViewById(R.id.imgBadge6).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge6).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE7) {
					view.findViewById(R.id.imgBadge7).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge7).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE8) {
					view.findViewById(R.id.imgBadge8).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge8).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE9) {
					view.findViewById(R.id.imgBadge9).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge9).setVisibility(View.GONE);
				if (badgeCount < maximumBadgesVisible && es.BADGE10) {
					view.findViewById(R.id.imgBadge10).setVisibility(View.VISIBLE);
					badgeCount++;
				} else
					view.findViewById(R.id.imgBadge10).setVisibility(View.GONE);
			}
			// The location follows the time only on date-sort rows with no badges, or on
			// track-sort rows on a tablet in landscape.
			if (CommonFunctions.HasValue(es.LOCATION) && ((badgeCount == 0 && CurrentShort == ByDate) || (isTablet && CurrentShort == ByTrack && getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)))
			{
				txtTrack.setText(", " + es.LOCATION);
				txtTrack.setVisibility(View.VISIBLE);
			} else {
				txtTrack.setVisibility(View.GONE);
			}

			if (es.STATUS.equalsIgnoreCase("A")) {
				MySessions.setImageDrawable(GetDrawable(R.drawable.checkmark_icon, MainFragment.brandcolor));
			} else {
				MySessions.setImageResource(R.drawable.uncheck);
			}
			// On the My tab every row is already selected, so the checkbox is hidden.
			if (CurrentTab==1) {
				MySessions.setVisibility(View.GONE);
				es.STATUS ="A";
			} else {
				MySessions.setVisibility(View.VISIBLE);
			}
			MySessions.setFocusable(false);
			MySessions.setTag(es.SESSION);

			// Date-sort rows show only hours, because the day is in the header. Track-sort rows
			// add the date, since one track can span days.
			txtTime.setText((CurrentShort != ByTrack ? CommonFunctions.convertDateToString(
							getCurrentHourFormat(), es.BEGIN_DATE_TIME) : CommonFunctions.convertDateToString(
							getCurrentDateFormat() + " " + getCurrentHourFormat(), es.BEGIN_DATE_TIME)) + " - "
							+ CommonFunctions.convertDateToString(getCurrentHourFormat(), es.END_DATE_TIME));
			view.setTag(es.SESSION);
			// The id is position plus 500; onSaveInstanceState and the row click handler both rely
			// on this offset.
			view.setId(cusurpos + 500);
			if (isTablet) {

				view.setBackgroundColor(Color.TRANSPARENT);

				// With no stored session and no highlighted row, the first row bound is
				// highlighted. After that, a row is highlighted only if its id equals lastid, or
				// if it is the LastID session while lastid is still -1. Setting lastid here keeps
				// a single row highlighted.
				if (!CommonFunctions.HasValue(LastID) && lastid == -1 || lastid == view.getId() || (CommonFunctions.HasValue(LastID) && es.SESSION.equalsIgnoreCase(LastID) && lastid == -1))
				{
					setBackgroundColor(view, R.color.Blue);
					lastid = view.getId();
				}
			}
		}
	}
}
