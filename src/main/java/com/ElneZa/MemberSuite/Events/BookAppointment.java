/*
 * Lets the user create a personal session in a room, or edit one already saved. Without a
 * "session" extra, a room list fragment is shown first, and SetData then fills the detail form
 * with the chosen slot and sets the bounds for the time pickers. With the extra, the stored
 * session is read from MyPersonalSessionDB and shown with its date, location and times locked. If
 * the user is its creator and IDS is not empty, the invited list is also fetched. Attendees come
 * from a local table that is synced on the first Add tap; they are ticked in a dialog into
 * selected and listed under the form by BindAttendees, and Save posts the form, returning
 * RESULT_OK on success.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ConnectAttendeesDB;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyPersonalSessionDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.Rooms;
import com.ElneZa.MemberSuite.parser.AttendeesParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookAppointment extends BaseActivity implements OnClickListener {
	/**
	 * Container for the attendee rows that BindAttendees rebuilds each time it runs.
	 */
	private LinearLayout ListAttendees;
	/**
	 * The date and time fields keep a machine value in their tag ("yyyy-MM-dd" or "HH:mm") and a
	 * display value in their text. Pickers, validation and save all read the tags.
	 */
	private TextView etTime, etEndTime, txtSave, etDate, etLocation;

	private AlertDialog.Builder builder;
	private ListView list;
	private ListAdapter adapter;
	private EditText et_search;
	private View attendeesView;
	private TextView txtCancel, imgCancel, txtAdd, txtInviteAtt;
	/**
	 * Room number sent on save when etLocation has no Rooms tag. It is set from the stored row in
	 * edit mode, or from the room passed to SetData.
	 */
	private String RoomNumber = "";
	private EventSessions session = new EventSessions();
	/**
	 * View id of the time field whose picker is open, so onTimeSet knows whether a start time was
	 * picked.
	 */
	private int pickerClicked;
	/**
	 * IDs ticked in the invite dialog. It is cleared on each SetData call and changed by the
	 * dialog checkboxes and the row delete buttons.
	 */
	private List<String> selected = new ArrayList<>();
	/**
	 * True only when a "session" extra was given. It locks the time fields and makes back and
	 * cancel leave the screen directly.
	 */
	private boolean inEdit = false;
	private String APP_Room_Reservation;
	/**
	 * Bounds of the room's free window, set only by SetData. The time pickers clamp their ranges
	 * to these values.
	 */
	private Date MinStartTime;
	private Date MaxEndTime;
	/**
	 * Invited attendees parsed from the server response. getInvitedAttendeesName reads their
	 * display names from here.
	 */
	private List<Attendees> attInvited;
	/**
	 * Comma-separated IDs of attendees already invited. They cannot be removed here, and they are
	 * left out of the ids sent on save. Membership is tested against each whole ID in the list.
	 */
	private String IDS = "";
	private EditText etNotes, etTitle;
	/**
	 * Value of the "session" intent extra. If present, it is the key of the stored personal
	 * session to edit.
	 */
	private String Session = "";
	/**
	 * Becomes true once the attendee sync has succeeded. Until then, an Add tap starts the sync
	 * instead of opening the dialog.
	 */
	private boolean WScalled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before the content view is set, so these steps stay
		// ahead of super.onCreate and setContentView.
		isTablet = CommonFunctions.isTablet(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.book_appointment);
		imgCancel = (TextView) findViewById(R.id.imgCancel);
		imgCancel.setText(getMessage(this, "APP_Done"));
		imgCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtCancel.setText(getMessage(this, "APP_Cancel"));
		txtCancel.setTextColor(Constants.Eventbrandcolor);
		txtCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode the screen closes at once. Otherwise onBackPressed decides whether
				// to step back from the form to the room list.
				if (inEdit)
					finish();
				else
					onBackPressed();
			}
		});

		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));

		// //// Get param
		Session = getIntent().getStringExtra("session");
		// A missing extra is normalised to "", because isInvited and BindAttendees split IDS
		// without checking for null.
		IDS = getIntent().getStringExtra("IDS");
		if (!CommonFunctions.HasValue(IDS))
			IDS = "";

		if (CommonFunctions.HasValue(Session)) {
			inEdit = true;
			// Get Session Detail
			MyPersonalSessionDB db = new MyPersonalSessionDB(this);
			// The row is looked up by both the session key and the user ID. Its room number is
			// read separately, because cursorToSession does not supply it here.
			Cursor cursor = db.FetchFromID(new String[] { Session, GetUserID() });
			cursor.moveToFirst();
			RoomNumber = MainDB.getString(cursor, "ROOM_NUMBER");
			session = EventSessionDB.cursorToSession(cursor);
			db.cursorDeactivate(cursor);
			db.close();
		}

		APP_Room_Reservation = getMessage(this, "APP_Room_Reservation");
		setHeader(APP_Room_Reservation);

		initialiseViews();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void updateStatusBar() {
		// On KitKat only, the layout is allowed to extend under the system bars. On KitKat and
		// above, the header is pushed down by the status bar height and the root view is pulled up
		// by the navigation bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.headerId);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
			params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0); // substitute parameters for left, top, right, bottom
			rl.setLayoutParams(params);
			LinearLayout rlRoot = (LinearLayout) findViewById(R.id.rootView);
			FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rlRoot.getLayoutParams();
			rootParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin()); // substitute parameters for left, top, right, bottom
			rlRoot.setLayoutParams(rootParams);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The intent keys are kept, under the same names onCreate reads. A recreated screen
		// reloads the session from the database rather than from the bundle.
		outState.putString("session", Session);
		outState.putString("IDS", IDS);
	}

	/**
	 * Handles the invited-attendees response. It replaces IDS with the returned IDs in response
	 * order, so IDs 7 and 12 become "7,12", then redraws the list. A blank response leaves
	 * everything unchanged.
	 */
	RunnableResponse runAttendees = new RunnableResponse() {

		@Override
		public void run() {
			try {
				if (CommonFunctions.HasValue(Response)) {
					AttendeesParser parser = new AttendeesParser(Response);
					attInvited = parser.GetList();
					IDS = "";
					for (Attendees att : attInvited) {
						if (CommonFunctions.HasValue(IDS))
							IDS += ",";
						IDS += att.ID;
					}
					BindAttendees();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs after the attendee sync. On success it marks the sync as done and, if the local table
	 * has any rows, taps Add again so that the dialog opens straight away.
	 */
	private RunnableResponse startAttendees = new RunnableResponse() {

		@Override
		public void run() {
			if (isSuccess) {
				ConnectAttendeesDB db = new ConnectAttendeesDB(BookAppointment.this);
				int count = db.GetCount();
				db.close();
				WScalled = true;
				if (count > 0)
					txtAdd.performClick();
			}
		}
	};

	void getInvitedAttendees() {
		WSResponce responce = new WSResponce(this);
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runAttendees, WSResponce.METHOD_POST);
		// The stored session key carries a "_" plus user ID suffix, which is removed before
		// sending. For example, "45_9" for user 9 is sent as "45".
		String invitedAttndReqParam = CommonFunctions.getInvitedAttndReqParam(session.SESSION.replace("_" + GetUserID(), ""));
		request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetInvitedAttendees), "", invitedAttndReqParam));
		request.SetUploadJsonResponce(true);

		responce.AddRequest(request);
		responce.Start();
	}

	private void initialiseViews() {
		ListAttendees = (LinearLayout) findViewById(R.id.ListAttendees);
		txtAdd = (TextView) findViewById(R.id.txtAdd);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText inside this watcher fires the watcher again. Text longer than 255
				// characters is therefore cut one character per pass until it is back to 255.
				if (s.length() > 255) {
					String str = s.toString().substring(0, s.length() - 1);
					etTitle.setText(str);
					etTitle.setSelection(etTitle.length());
					ShowAlert(CommonActivity.getMessage(BookAppointment.this, "APP_Session_Title_Max_Char"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etLocation = (TextView) findViewById(R.id.etLocation);
		etDate = (TextView) findViewById(R.id.etDate);
		etNotes = (EditText) findViewById(R.id.etNotes);
		etTime = (TextView) findViewById(R.id.etTime);
		etEndTime = (TextView) findViewById(R.id.etEndTime);
		txtSave = (TextView) findViewById(R.id.txtSave);
		txtInviteAtt = (TextView) findViewById(R.id.txtInviteAtt);

		etTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);
		etDate.setOnClickListener(this);

		txtSave.setText(getMessage(this, "APP_Save_Session"));
		etNotes.setHint(getMessage(this, "enterDescription"));
		etTitle.setHint(getMessage(this, "APP_Title_Req"));
		etLocation.setHint(getMessage(this, "APP_Location"));
		txtInviteAtt.setText(getMessage(this, "APP_Invite_Attendees"));
		txtAdd.setText(getMessage(this, "APP_Add"));
		etTime.setHint(getMessage(this, "selectStartTime"));
		etDate.setHint(getMessage(this, "APP_Select_date"));
		etEndTime.setHint(getMessage(this, "selectEndTime"));
		findViewById(R.id.txtSave).setOnClickListener(this);

		changeFontSize(this);

		txtSave.setTextColor(getResources().getColor(android.R.color.white));
		SetBackground(true, txtSave);
		SetBackgroundBorder(true, txtCancel);
		SetBackground(true, txtAdd);

		txtAdd.setOnClickListener(this);

		// With no session loaded, the room list fragment is shown and the detail form stays hidden
		// until SetData fills it. Otherwise the form is shown at once.
		if (!CommonFunctions.HasValue(session.SESSION)) {

			rf = new RoomAppointments();
			rf.Header = getMessage(this, "APP_Room_Reservation");
			LoadFragment(R.id.LLRoomAppointments, rf);

			findViewById(R.id.LLRoomAppointments).setVisibility(View.VISIBLE);
			findViewById(R.id.scDetail).setVisibility(View.GONE);
			imgCancel.setVisibility(View.VISIBLE);

		} else {
			ShowDetail();

			// Get invited attendees
			if (session.CREATOR && CommonFunctions.HasValue(IDS))
				getInvitedAttendees();

		}

	}

	private RoomAppointments rf;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The room fragment exists only in create mode, so the configuration change is forwarded
		// only when it was created.
		if (rf != null)
			rf.onConfigurationChanged(newConfig);
	}

	/**
	 * Copies the session fields into the form. Location and date can never be changed here; start
	 * and end times are locked only in edit mode. The etDate tag holds "yyyy-MM-dd" and is later
	 * joined with a time tag to build "yyyy-MM-dd HH:mm" values.
	 */
	void ShowDetail() {

		this.etTitle.setText(this.session.TITLE);
		this.etLocation.setText(this.session.LOCATION);
		this.etLocation.setEnabled(false);
		this.etDate.setEnabled(false);
		if (inEdit) {
			this.etTime.setEnabled(false);
			this.etEndTime.setEnabled(false);
		}
		etNotes.setText(session.DESCRIPTION);
		SetStartTime(session.BEGIN_DATE_TIME);
		SetEndTime(session.END_DATE_TIME);
		this.etDate.setTag(CommonFunctions.convertDateToString("yyyy-MM-dd", session.BEGIN_DATE_TIME));
		this.etDate.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), session.BEGIN_DATE_TIME));
		findViewById(R.id.LLRoomAppointments).setVisibility(View.GONE);
		imgCancel.setVisibility(inEdit ? View.VISIBLE : View.GONE);

		// Every time the detail form is shown, one analytics row is logged.
		updateAnalytics();
	}

	/**
	 * Downloads attendees into ConnectAttendeesDB, whose object is attached to the request. The
	 * stored last-modified date "1900-01-01" means nothing has been synced, so no filter is sent.
	 * Any other date asks only for rows updated after it.
	 */
	private void ExecuteAttendees() {
		ConnectAttendeesDB db = new ConnectAttendeesDB(this);
		WSResponce responce = new WSResponce(this);
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startAttendees, WSResponce.METHOD_POST);

		String lastupdateddate = db.GetLastModifiedDate();
		lastupdateddate = !lastupdateddate.equalsIgnoreCase("1900-01-01") ? "LAST_UPDATED>" + lastupdateddate : "";

		String attendeesParam = CommonFunctions.getAttendeesParam(GetEventCode());
		request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees), lastupdateddate, attendeesParam));
		request.SetUploadJsonResponce(true);

		request.SetdatabaseObj(db);

		responce.AddRequest(request);
		responce.Start();
	}

	@Override
	public void onClick(final View v) {

		Calendar c = Calendar.getInstance();

		switch (v.getId()) {
			case R.id.etTime:
			case R.id.etEndTime:
				pickerClicked = v.getId();
				// The time fields' tags are set by SetStartTime and SetEndTime, so an "HH:mm"
				// value is expected here.
				if (CommonFunctions.HasValue(v.getTag().toString()))
					c.setTime(CommonFunctions.convertStringToDate("HH:mm", v.getTag().toString()));
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);


				CustomTimePickerDialog tpd = new CustomTimePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
						cal.set(Calendar.MINUTE, minute);
						cal.set(Calendar.SECOND, 0);

						// The picked time is written to the tapped field, etTime or etEndTime.
						TextView et = (TextView) v;
						et.setTag(CommonFunctions.convertDateToString("HH:mm", cal.getTime()));
						et.setText(CommonFunctions.convertDateToString(getCurrentHourFormat(), cal.getTime()));

						// When a start time is picked and the stored end, on the etDate day, is
						// earlier than the picked time, the end is moved to 30 minutes after it.
						if (pickerClicked == R.id.etTime) {
							if (CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm", etDate.getTag().toString() + " " + etEndTime.getTag().toString()).before(cal.getTime())) {
								cal.add(Calendar.MINUTE, 30);
								etEndTime.setTag(CommonFunctions.convertDateToString("HH:mm", cal.getTime()));
								etEndTime.setText(CommonFunctions.convertDateToString(getCurrentHourFormat(), cal.getTime()));
							}
						}
					}
				}, mHour, mMinute, false);

				// The start picker runs from the room's first free minute to 30 minutes before the
				// window ends. With a free window of 09:00 to 12:00, start can be 09:00 to 11:30.
				// The end picker runs from 30 minutes after the current start to the window end,
				// so a 10:00 start allows 10:30 to 12:00.
				if (v.getId() == R.id.etTime) {
					c.setTime(MaxEndTime);
					c.add(Calendar.MINUTE, -30);
					tpd.SetStartEndTime(MinStartTime, c.getTime());
					c.setTime(MinStartTime);
				} else {
					Date d = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm", etDate.getTag().toString() + " " + etTime.getTag().toString());
					c.setTime(d);
					c.add(Calendar.MINUTE, 30);
					tpd.SetStartEndTime(c.getTime(), MaxEndTime);
					c.setTime(d);
				}

				tpd.setTitle(getMessage(this, "APP_Select_time"));
				tpd.show();
				break;

			case R.id.etDate:

				if (CommonFunctions.HasValue(v.getTag().toString()))
					c.setTime(CommonFunctions.convertStringToDate("yyyy-MM-dd", v.getTag().toString()));
				int myYear = c.get(Calendar.YEAR);
				int myMonth = c.get(Calendar.MONTH);
				int myDay = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, monthOfYear);
						cal.set(Calendar.DATE, dayOfMonth);

						// Unlike the time picker, the result goes to a detached TextView, so
						// etDate itself keeps its tag.
						TextView et = CommonFunctions.getCoustomTextviewRegular(v.getContext());
						et.setTag(CommonFunctions.convertDateToString("yyyy-MM-dd", cal.getTime()));
						et.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), cal.getTime()));

					}
				}, myYear, myMonth, myDay);

				dpd.show();
				break;

			case R.id.txtAdd:
				// On the first tap, the attendee list is synced, and startAttendees taps Add again
				// when the sync finishes. Later taps build the invite dialog from the local table.
				if (!WScalled) {
					ExecuteAttendees();
				} else {
					ConnectAttendeesDB db = new ConnectAttendeesDB(this);
					builder = new AlertDialog.Builder(this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					attendeesView = inflater.inflate(R.layout.title_alert_box, null);
					TextView tvTitle = (TextView) attendeesView.findViewById(R.id.tvTitle);
					TextView tvMessage = (TextView) attendeesView.findViewById(R.id.tvMessage);
					tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 5);
					tvTitle.setBackgroundColor(Constants.Eventbrandcolor);
					tvTitle.setText(getMessage(this, "APP_Invite_Attendees"));
					tvMessage.setText(getMessage(this, "APP_Message"));
					this.list = (ListView) attendeesView.findViewById(R.id.list);
					this.list.setFastScrollEnabled(true);
					this.list.setScrollbarFadingEnabled(false);
					this.list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

					// An empty search string lists every attendee available for invitation. If
					// none come back, an alert is shown instead of the dialog.
					Cursor cursor = db.SearchForInvite("");
					adapter = new ListAdapter(this, cursor);
					this.list.setAdapter(this.adapter);

					et_search = (EditText) attendeesView.findViewById(R.id.et_search);
					et_search.setHint(getMessage(this, "APP_Search"));
					et_search.setOnEditorActionListener(new DoneOnEditorActionListener());
					attendeesView.findViewById(R.id.imgClose).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							et_search.setText("");
							SearchAtt(et_search.getText().toString());
						}
					});
					attendeesView.findViewById(R.id.imgSearch).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CommonFunctions.HasValue(et_search.getText().toString()))
								SearchAtt(et_search.getText().toString());
							else
								Toast.makeText(BookAppointment.this, CommonActivity.getMessage(BookAppointment.this, "enterSomething"), Toast.LENGTH_SHORT).show();
						}
					});

					builder.setView(attendeesView);
					builder.setNeutralButton(getMessage(this, "APP_OK"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK redraws the attendee list from selected. The checkboxes change
							// selected directly, so Cancel does not undo those changes.
							BindAttendees();
						}
					});
					builder.setNegativeButton(getMessage(this, "APP_Cancel"), null);
					if (cursor == null || (cursor != null && cursor.getCount() == 0))
						ShowAlert(getMessage(this, "noRecord"));
					else
						builder.show();

					db.close();
				}

				break;
			case R.id.txtSave:
				String Title = etTitle.getText().toString();
				String LOCATION = etLocation.getText().toString();
				String InvitePersonIDs = "";
				String description = etNotes.getText().toString();

				// Both timestamps share the etDate day and differ only in their "HH:mm" tags.
				Date sd = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm", etDate.getTag().toString() + " " + etTime.getTag().toString());
				Date ed = CommonFunctions.convertStringToDate("yyyy-MM-dd HH:mm", etDate.getTag().toString() + " " + etEndTime.getTag().toString());


				// Title is the only field checked before sending. An empty title focuses the field
				// and shows an alert.
				if (!CommonFunctions.HasValue(Title)) {
					etTitle.requestFocus();
					ShowAlert(getMessage(this, "enterTitle"));
				} else {
					// A room picked through SetData travels in etLocation's tag. Without one, the
					// stored floor plan number (in edit mode) and RoomNumber, or "0", are sent.
					Rooms room = null;
					if (etLocation.getTag() != null)
						room = (Rooms) etLocation.getTag();

					// Only attendees not already invited are sent
					boolean chkissue = false;
					for (int i = 0; i < selected.size(); i++) {
						if (chkissue)
							InvitePersonIDs += ",";
						if (!isInvited(selected.get(i))) {
							InvitePersonIDs += selected.get(i);
							chkissue = true;
						} else {
							chkissue = false;
						}

					}

					WSResponce responce = new WSResponce(this);
					WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", save, WSResponce.METHOD_POST);
					// The session key sent is the stored key with the user suffix removed, or "0"
					// for a new session.
					String userSessionParamXML = CommonFunctions.getUserSessionParamXML(CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", sd), description,
							CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", ed), room == null ? (CommonFunctions.HasValue(session.SESSION) ? session.FLOORPLAN_NUMBER : "") : room.FLOORMAP_NUMBER, InvitePersonIDs, LOCATION, GetEventCode(), room == null ? (CommonFunctions.HasValue(RoomNumber) ? RoomNumber : "0") : room.ROOM_NUMBER, Title, "", "", "", CommonFunctions.HasValue(session.SESSION) ? session.SESSION.replace("_" + GetUserID(), "") : "0", GetUserID());
					request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertPersonalSession), "", "", userSessionParamXML));
					request.SetUploadJsonResponce(true);
					request.SetdatabaseObj(new MyPersonalSessionDB(this));

					responce.AddRequest(request);
					responce.SetShowNetNotavalableMessage(true);
					responce.Start();
				}

				break;
		}

	}

	/**
	 * On a successful save, RESULT_OK is returned to the caller and the screen closes. On failure
	 * the form stays open.
	 */
	RunnableResponse save = new RunnableResponse() {

		@Override
		public void run() {
			if (isSuccess) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	/**
	 * Stores the start as an "HH:mm" tag for the pickers and save, and as display text in the
	 * user's hour format.
	 */
	void SetStartTime(Date start) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		this.etTime.setTag(CommonFunctions.convertDateToString("HH:mm", cal.getTime()));
		this.etTime.setText(CommonFunctions.convertDateToString(getCurrentHourFormat(), cal.getTime()));
	}

	void SetEndTime(Date end) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(end);
		this.etEndTime.setTag(CommonFunctions.convertDateToString("HH:mm", cal.getTime()));
		this.etEndTime.setText(CommonFunctions.convertDateToString(getCurrentHourFormat(), cal.getTime()));
	}

	/**
	 * Switches the form to a new booking for the given room. Date and minutes come from
	 * roomAvailabilityStartTime, and hour replaces the hour of day. For example, 09:00 with hour
	 * 14.5 gives a start of 14:30 and an end of 15:00, while hour 14.0 gives 14:00 to 14:30. Any
	 * earlier selections are dropped.
	 */
	public void SetData(Date roomAvailabilityStartTime, Date roomAvailabilityEndtTime, Rooms room, double hour) {
		session = new EventSessions();
		RoomNumber = room.ROOM_NUMBER;
		session.LOCATION = room.ROOM_LOCATION;
		MinStartTime = roomAvailabilityStartTime;
		MaxEndTime = roomAvailabilityEndtTime;

		// A fractional hour of .5 means the slot starts at half past
		Calendar cal = Calendar.getInstance();
		cal.setTime(roomAvailabilityStartTime);
		// The cast drops the fraction; the next lines add the half hour back.
		cal.set(Calendar.HOUR_OF_DAY, (int) hour);
		if (String.valueOf(hour).contains(".5"))
			cal.add(Calendar.MINUTE, 30);
		session.BEGIN_DATE_TIME = cal.getTime();

		cal.add(Calendar.MINUTE, 30);
		session.END_DATE_TIME = cal.getTime();

		ShowDetail();

		// The room is stored in the tag so that save can send its floor map and room numbers.
		etLocation.setTag(room);
		selected.clear();
		BindAttendees();
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.scDetail).setVisibility(View.VISIBLE);

	}

	/**
	 * Compares whole IDs, so "1" does not match "12" in "12,3".
	 */
	private boolean isInvited(String id) {
		for (String s : IDS.split(","))
			if (s.equals(id))
				return true;
		return false;
	}

	/**
	 * Returns "" until runAttendees has filled attInvited, so invited rows may appear without a
	 * name until then.
	 */
	private String getInvitedAttendeesName(String ID) {
		if (attInvited != null && attInvited.size() > 0) {
			for (Attendees p : attInvited) {
				if (p.ID.equalsIgnoreCase(ID))
					return p.FULL_NAME;
			}
		}
		return "";
	}

	/**
	 * Rebuilds the list: invited attendees come first, then selected IDs that are not already
	 * invited, with names read from the local table. IDs missing from that table are skipped. The
	 * divider is then hidden on the last row only.
	 */
	void BindAttendees() {
		ListAttendees.removeAllViews();
		if (CommonFunctions.HasValue(IDS))
			for (String id : IDS.split(",")) {
				if (CommonFunctions.HasValue(id)) {
					View v = GetView(id, getInvitedAttendeesName(id));
					v.findViewById(R.id.lllLine).setVisibility(View.VISIBLE);
					ListAttendees.addView(v);
				}
			}
		for (int i = 0; i < selected.size(); i++) {

			if (!isInvited(selected.get(i))) {
				ConnectAttendeesDB db = new ConnectAttendeesDB(this);
				Cursor cc = db.FetchFromID(selected.get(i));
				if (cc != null && cc.getCount() > 0) {
					String name = MainDB.getString(cc, "FULL_NAME").trim();
					View v = GetView(selected.get(i), name);
					v.findViewById(R.id.lllLine).setVisibility(View.VISIBLE);
					ListAttendees.addView(v);
				}
				db.cursorDeactivate(cc);
				db.close();
			}
		}
		if (ListAttendees.getChildCount() > 0)
			ListAttendees.getChildAt(ListAttendees.getChildCount() - 1).findViewById(R.id.lllLine).setVisibility(View.GONE);
	}

	View GetView(String id, String name) {
		View v = LayoutInflater.from(this).inflate(R.layout.attendee_item, null);
		TextView tvName = (TextView) v.findViewById(R.id.txtSpeakerName);
		int px = CommonFunctions.convertDpToPixel(8, this);
		tvName.setPadding(px, px, px, px);
		tvName.setText(name);

		ImageView delbtn = (ImageView) v.findViewById(R.id.imgDelete);
		delbtn.setTag(id);
		// Invited attendees cannot be removed, so their delete button is hidden.
		if (isInvited(id))
			v.findViewById(R.id.imgDelete).setVisibility(View.GONE);

		delbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion removes the ID from selected and redraws, so the row disappears from
				// the form.
				selected.remove(v.getTag().toString());
				BindAttendees();
			}
		});

		return v;
	}

	/**
	 * The search text is read from et_search, not from the parameter. The cursor is swapped in
	 * place and the "no result" message is shown when the new cursor is missing or empty.
	 */
	void SearchAtt(String search) {
		TextView tvMessage = (TextView) attendeesView.findViewById(R.id.tvMessage);
		ConnectAttendeesDB db = new ConnectAttendeesDB(this);
		adapter.changeCursor(db.SearchForInvite(et_search.getText().toString()));
		if (adapter == null || (adapter != null && adapter.getCursor() == null) || (adapter != null && adapter.getCursor() != null && adapter.getCursor().getCount() < 1)) {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(getMessage(this, "APP_No_Result"));
		} else
			tvMessage.setVisibility(View.GONE);
		db.close();
	}

	@Override
	public void onBackPressed() {
		// In edit mode, or while the room list is showing, back leaves the screen. From the detail
		// form of a new booking, back returns to the room list and hides the form.
		if (inEdit || findViewById(R.id.LLRoomAppointments).getVisibility() == View.VISIBLE)
			super.onBackPressed();
		else {
			findViewById(R.id.LLRoomAppointments).setVisibility(View.VISIBLE);
			findViewById(R.id.scDetail).setVisibility(View.GONE);
			findViewById(R.id.llBackButton).setVisibility(View.GONE);
			imgCancel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cursor-backed rows for the invite dialog. Each row has a checkbox tagged with the attendee
	 * ID.
	 */
	public class ListAdapter extends CursorAdapter {

		AlphabetIndexer mAlphabetIndexer;

		public ListAdapter(Context context, Cursor c) {
			super(context, c, false);
		}

		@Override
		public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(BookAppointment.this);
			return inflater.inflate(R.layout.attendee_alert_item, parent, false);
		}

		public int getPositionForSection(int sectionIndex) {
			return mAlphabetIndexer.getPositionForSection(sectionIndex);
		}

		public int getSectionForPosition(int position) {
			return mAlphabetIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return mAlphabetIndexer.getSections();
		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {

			String name = MainDB.getString(cursor, "FULL_NAME").trim();
			TextView tvAttendees = (TextView) v.findViewById(R.id.txtSpeakerName);
			tvAttendees.setText(name);

			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
			// A box is ticked if the ID is either selected or already invited.
			checkBox.setChecked(selected.contains(MainDB.getString(cursor, "ID")) || isInvited(MainDB.getString(cursor, "ID")));
			checkBox.setTag(MainDB.getString(cursor, "ID"));
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton check, boolean arg1) {

				}
			});

			if (checkBox.isChecked())
				checkBox.getButtonDrawable().setColorFilter(Constants.Eventbrandcolor, PorterDuff.Mode.SRC_ATOP);
			else
				checkBox.getButtonDrawable().setColorFilter(null);

			checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// For attendees not yet invited, a click toggles membership in selected. For
					// invited ones, an attempt to untick is reverted with an alert, so the box
					// stays ticked.
					if (!isInvited(v.getTag().toString())) {
						if (selected.contains(v.getTag().toString()))
							selected.remove(v.getTag().toString());
						else
							selected.add(v.getTag().toString());
					} else {
						CheckBox check = (CheckBox) v;
						if (!check.isChecked()) {
							ShowAlert(CommonActivity.getMessage(BookAppointment.this, "attendeeNotRemove"));
							check.setChecked(true);
						}
					}
					// The brand tint follows the final checked state, after any revert above.
					CheckBox check = (CheckBox) v;
					if (check.isChecked())
						check.getButtonDrawable().setColorFilter(Constants.Eventbrandcolor, PorterDuff.Mode.SRC_ATOP);
					else
						check.getButtonDrawable().setColorFilter(null);
				}
			});

		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	class DoneOnEditorActionListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Search, Done and Go run the search with non-empty text, hide the keyboard and
			// consume the event. Other actions return false so they keep their default handling.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO)) {
				if (!et_search.getText().toString().isEmpty())
					SearchAtt(et_search.getText().toString());
				else
					Toast.makeText(BookAppointment.this, CommonActivity.getMessage(BookAppointment.this, "enterSomething"), Toast.LENGTH_SHORT).show();

				hideKeyboard();
				return true;
			}
			return false;
		}
	}

	/**
	 * Fills the button with the brand colour when enabled and grey when disabled, with 5dp
	 * corners, and sets its enabled state to match. setBackground needs API 16, so older devices
	 * use setBackgroundDrawable.
	 */
	private void SetBackground(boolean enable, View btn) {
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(enable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
		gdDefault.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			btn.setBackground(gdDefault);
		else
			btn.setBackgroundDrawable(gdDefault);

		btn.setEnabled(enable);
	}

	/**
	 * Same as SetBackground, but with a white fill and a 2-pixel border in the brand colour or
	 * grey.
	 */
	private void SetBackgroundBorder(boolean enable, View btn) {
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Color.parseColor("#FFFFFF"));
		gdDefault.setStroke(2, enable ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
		gdDefault.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			btn.setBackground(gdDefault);
		else
			btn.setBackgroundDrawable(gdDefault);

		btn.setEnabled(enable);
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB db = new AnalyticsDB(this);
		// Logs a CLICK on the session screen with the current room number and a GMT timestamp.
		db.InsertAnalytics("EVENT", "SESSION", GetEventCode(), "", "CLICK", RoomNumber, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Room_Reservation);
		db.close();
	}
}
