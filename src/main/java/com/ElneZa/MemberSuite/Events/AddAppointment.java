/*
 * Shows a form for adding or editing a personal session with a title, location, notes, start and
 * end times and invited attendees, and saves it through a web service. onCreate reads the
 * "session" and "IDS" extras and, when a session key is given, loads that session from
 * EventSessionDB so that initialiseViews can prefill the form in edit mode. Each time field keeps
 * readable text as its text and a "yyyy-MM-ddTHH:mm:ss" value as its tag; the date-time dialog
 * writes both, and Save reads the tags. Attendees come from ConnectAttendeesDB, which is synced on
 * the first Add tap; checked IDs collect in `selected`, and BindAttendees lists them together with
 * the already-invited IDS. Save posts the form as XML and, on success, returns RESULT_OK and
 * closes.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.AttendeesParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the one click listener for the two time fields, the date-time dialog's OK and Cancel
 * buttons, Save, Add and Cancel; onClick routes each click by view ID.
 */
public class AddAppointment extends BaseActivity implements View.OnClickListener {
    /**
     * Set by showCustomDialog from the field that was tapped, and read when OK is pressed to
     * choose which field gets the picked value.
     */
    private boolean isStartTime = true;
    private EditText txtStartTime, txtEndTime, et_search;
    private TextView txtAdd, txtInviteAtt;
    private LinearLayout ListAttendees;
    private TextView txtSave;
    private EditText etTitle, etLocation, etNotes;
    /**
     * Refer to the most recently opened date-time dialog; the OK handler reads the pickers only
     * when both are non-null.
     */
    private Dialog customDialog;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private AlertDialog.Builder builder;
    private ListView list;
    /**
     * Built in the Add branch of onClick; SearchAtt uses both, so a search only works after the
     * picker dialog has been built.
     */
    private ListAdapter adapter;
    private View attendeesView;
    /**
     * Session is the session key from the intent. IDS is a comma-separated list of attendee IDs
     * already invited, which is tested with contains() throughout to tell invited IDs from new
     * picks.
     */
    private String Session = "", IDS = "";
    /**
     * Stays false until the attendee sync succeeds, so the first Add tap runs the sync instead of
     * opening the list.
     */
    private boolean WScalled = false;
    /**
     * IDs ticked in the attendee picker during this screen; Save sends only those not already in
     * IDS.
     */
    private List<String> selected = new ArrayList<String>();
    /**
     * Parsed invited-attendee records, used to look up names for rows and each attendee's STATUS
     * when one is removed.
     */
    private List<Attendees> attInvited;
    /**
     * Null in add mode; set from EventSessionDB in edit mode, and several branches below decide
     * the mode by this null check.
     */
    private EventSessions session;
    /**
     * Save callback: on success it returns RESULT_OK to the caller and closes; otherwise it does
     * nothing and the form stays open.
     */
    RunnableResponse save = new RunnableResponse() {

        public void run() {
            if (isSuccess) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };
    /**
     * Parses the invited-attendees response, rebuilds IDS from it without the logged-in user, then
     * redraws the attendee rows. Any exception is printed and the redraw is skipped.
     */
    private RunnableResponse runAttendees = new RunnableResponse() {
        public void run() {
            try {
                if (CommonFunctions.HasValue(Response)) {
                    AttendeesParser pp = new AttendeesParser(Response);
                    attInvited = pp.GetList();
                    IDS = "";
                    for (Attendees s : attInvited) {
                        // A comma is added before each ID once IDS holds text, so skipping the
                        // user's own ID can leave an empty piece between commas; BindAttendees
                        // ignores empty pieces when it splits.
                        if (CommonFunctions.HasValue(IDS)) {
                            IDS += ",";
                        }
                        UserInfo userdata = getLoggedInUser();
                        if (!s.ID.equals(userdata.ID))
                            IDS = IDS + s.ID;
                    }
                    BindAttendees();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*************
     * Called when the activity is first created.
     *************/
    public void onCreate(Bundle savedInstanceState) {
        isTablet = CommonFunctions.isTablet(this);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_appointment);

        Session = getIntent().getStringExtra("session");
        // A missing IDS extra becomes "" so that later contains and split calls always get a
        // string.
        IDS = getIntent().getStringExtra("IDS");
        if (!CommonFunctions.HasValue(IDS)) {
            IDS = "";
        }
        // Edit mode exists only when a session key was passed; otherwise session stays null.
        if (CommonFunctions.HasValue(Session)) {
            EventSessionDB db = new EventSessionDB(this);
            session = db.FetchSession(Session);
            db.close();
        }
        super.onCreate(savedInstanceState);
        // Resizes the window when the keyboard opens, so the lower fields and buttons can still be
        // reached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // updateAnalytics picks its label from whether session is null, so it has to run after the
        // session lookup above.
        updateAnalytics();
        initialiseViews();
    }

    @Override
    public void updateStatusBar() {
        // From KitKat on, the header is pushed down by the status bar margin and the root is
        // lifted by the navigation bar margin. FLAG_LAYOUT_NO_LIMITS, which lets the window draw
        // under the system bars, is set only below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout rlhead = (RelativeLayout) findViewById(R.id.headerId);
            // These casts depend on the header sitting in a LinearLayout and the root in a
            // FrameLayout; moving either view to another parent type makes the cast throw.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlhead.getLayoutParams();
            layoutParams.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
            rlhead.setLayoutParams(layoutParams);

            LinearLayout llroot = (LinearLayout) findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) llroot.getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            llroot.setLayoutParams(layoutParams2);

        }


    }

    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        savedInstanceState.putString("session", Session);
        // Only the session key goes into the bundle here; the rest of the state is left to the
        // base implementation.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Initializes the Views
     */
    private void initialiseViews() {
        etTitle = (EditText) findViewById(R.id.etTitle);
        // Caps the title at 255 characters. When typing pushes it to 256, the last character is
        // dropped, the cursor goes to the end and an alert is shown. The setText call fires this
        // watcher again, but 255 characters passes the check, so there is no loop.
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 255) {
                    String str = s.toString().substring(0,
                            s.length() - 1);
                    etTitle.setText(str);
                    etTitle.setSelection(etTitle.length());
                    ShowAlert(CommonActivity.getMessage(AddAppointment.this,"APP_Session_Title_Max_Char"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etLocation = (EditText) findViewById(R.id.etLocation);
        // Same cap for the location, at 100 characters: a 101st typed character is removed and the
        // limit alert is shown.
        etLocation.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 100) {
                    String str = s.toString().substring(0,
                            s.length() - 1);
                    etLocation.setText(str);
                    etLocation.setSelection(etLocation.length());
                    ShowAlert(CommonActivity.getMessage(AddAppointment.this,"APP_Location_Max_Char"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etNotes = (EditText) findViewById(R.id.etNotes);
        // The start field's view ID is txtTime, and onClick matches that ID to open the picker for
        // the start time.
        txtStartTime = (EditText) findViewById(R.id.txtTime);
        txtStartTime.setOnClickListener(this);
        txtEndTime = (EditText) findViewById(R.id.txtEndTime);
        txtEndTime.setOnClickListener(this);
        txtSave = (TextView) findViewById(R.id.txtSave);
        txtSave.setText(CommonActivity.getMessage(this, "APP_Save_Session"));
        txtSave.setTextColor(getResources().getColor(android.R.color.white));
        // SetBackground with true fills the button with the brand color and enables it.
        SetBackground(true, txtSave);
        txtAdd = (TextView) findViewById(R.id.txtAdd);
        txtAdd.setText(CommonActivity.getMessage(this, "APP_Add"));
        SetBackground(true, txtAdd);
        txtAdd.setOnClickListener(this);
        txtInviteAtt = (TextView) findViewById(R.id.txtInviteAtt);
        txtInviteAtt.setText(CommonActivity.getMessage(this, "APP_Invite_Attendees"));
        ListAttendees = (LinearLayout) findViewById(R.id.ListAttendees);
        TextView txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtCancel.setText(CommonActivity.getMessage(this, "APP_Cancel"));
        txtCancel.setTextColor(Constants.Eventbrandcolor);
        // Cancel gets a white fill with a brand-colored border, so it looks secondary next to
        // Save.
        SetBackgroundBorder(true, txtCancel);
        txtStartTime.setHint(CommonActivity.getMessage(AddAppointment.this, "APP_StartTime_Req"));
        txtEndTime.setHint(CommonActivity.getMessage(AddAppointment.this, "APP_EndTime_Req"));
        etNotes.setHint(CommonActivity.getMessage(AddAppointment.this, "enterDescription"));
        etTitle.setHint(CommonActivity.getMessage(AddAppointment.this, "APP_Title_Req"));
        etLocation.setHint(CommonActivity.getMessage(AddAppointment.this, "APP_Location"));
        Calendar c = Calendar.getInstance();
        // In add mode only the tags get defaults, now and one hour later, while the text stays
        // empty. The picker therefore opens at those values, but Save still asks for both times
        // because it checks the text. Adding the hour at 23:30 moves the end tag's date to the
        // next day.
        if (session == null) {
            txtStartTime.setTag(String.valueOf(CommonFunctions.convertDateToString("yyyy-MM-dd", c.getTime())) + "T" + CommonFunctions.convertDateToString("HH:mm:ss", c.getTime()));
            c.add(Calendar.HOUR_OF_DAY, 1);
            txtEndTime.setTag(String.valueOf(CommonFunctions.convertDateToString("yyyy-MM-dd", c.getTime())) + "T" + CommonFunctions.convertDateToString("HH:mm:ss", c.getTime()));
        } else {
            // Edit mode shows the stored times in the locale's date and hour formats and keeps the
            // machine-readable form in the tags.
            etTitle.setText(session.TITLE);
            etLocation.setText(session.LOCATION);
            etNotes.setText(session.DESCRIPTION);

            txtStartTime.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), session.BEGIN_DATE_TIME,CommonFunctions.setLocale(this)) + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), session.BEGIN_DATE_TIME));
            txtEndTime.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), session.END_DATE_TIME,CommonFunctions.setLocale(this)) + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), session.END_DATE_TIME));
            txtStartTime.setTag(String.valueOf(CommonFunctions.convertDateToString("yyyy-MM-dd", session.BEGIN_DATE_TIME)) + "T" + CommonFunctions.convertDateToString("HH:mm:ss", session.BEGIN_DATE_TIME));
            txtEndTime.setTag(String.valueOf(CommonFunctions.convertDateToString("yyyy-MM-dd", session.END_DATE_TIME)) + "T" + CommonFunctions.convertDateToString("HH:mm:ss", session.END_DATE_TIME));
            // Invited attendees are fetched only when the user created the session and the intent
            // passed invited IDs.
            if (session.CREATOR &&
                    CommonFunctions.HasValue(IDS)) {
                getInvitedAttendees();
            }
        }
        txtCancel.setOnClickListener(this);
        TextView tvSave = (TextView) findViewById(R.id.txtSave);
        tvSave.setOnClickListener(this);
        setHeader(session == null ? CommonActivity.getMessage(this, "APP_Add_Session") : CommonActivity.getMessage(this, "APP_Edit_Session"));
        changeFontSize(this);
        // The header back button goes through onBackPressed, so it gets the same unsaved-changes
        // check as the system back key.
        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtTime:
            case R.id.txtEndTime: {
                // Changes the JVM default locale for the whole process, not only for this picker.
                Locale.setDefault(CommonFunctions.setLocale(this));
                Calendar c = Calendar.getInstance();
                String strDate = "", time = "";
                // Both time fields always get a tag in initialiseViews, so getTag is not null
                // here.
                String str = view.getTag().toString();
                // The date part before "T" is applied first and year, month and day are read from
                // it. The time part then replaces the Calendar's value, which is why the date
                // fields have to be read before that. A tag ending in "T14:20:00" opens the picker
                // at hour 14, minute 20.
                if (CommonFunctions.HasValue(str) && str.contains("T"))
                    strDate = str.substring(0, str.indexOf("T"));
                if (CommonFunctions.HasValue(strDate))
                    c.setTime(CommonFunctions.convertStringToDate("yyyy-MM-dd", strDate));
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                if (CommonFunctions.HasValue(str)) {
                    // With no "T", indexOf gives -1, so substring starts at 0 and the whole tag is
                    // treated as the time.
                    time = str.substring(str.indexOf("T") + 1, str.length());
                }
                if (CommonFunctions.HasValue(time))
                    c.setTime(CommonFunctions.convertStringToDate("HH:mm:ss", time));
                int CH = c.get(Calendar.HOUR_OF_DAY);
                int CM = c.get(Calendar.MINUTE);
                showCustomDialog(mYear, mMonth, mDay, CH, CM, view);
                break;
            }
            // Builds the picked moment with seconds set to zero. The tag gets
            // "yyyy-MM-ddTHH:mm:00", and the text gets "EEE MMM dd" plus the user's hour format.
            // isStartTime decides which field receives them.
            case R.id.btnOk:
                if (datePicker != null && timePicker != null) {
                    Calendar calender = Calendar.getInstance();
                    calender.set(Calendar.YEAR, datePicker.getYear());
                    calender.set(Calendar.MONTH, datePicker.getMonth());
                    calender.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    String strDate = "" + CommonFunctions.convertDateToString("yyyy-MM-dd", calender.getTime());
                    String strDateShow = "" + CommonFunctions.convertDateToString("EEE MMM dd", calender.getTime());
                    String time = "", showTime = "";
                    calender.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    calender.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    calender.set(Calendar.SECOND, 00);
                    time = strDate + "T" + CommonFunctions.convertDateToString("HH:mm:ss", calender.getTime());
                    showTime = strDateShow + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(),calender.getTime());
                    if (isStartTime) {
                        txtStartTime.setTag(time);
                        txtStartTime.setText(showTime);
                    } else {
                        txtEndTime.setTag(time);
                        txtEndTime.setText(showTime);

                    }
                    dismissDialog();
                }
                break;
            case R.id.btnCancel:
                dismissDialog();
                break;
            case R.id.txtSave: {
                // Checks run in order: title, start text, end text, end before start, then
                // identical times. The first failure shows its alert and stops the save.
                String title = etTitle.getText().toString(), location = etLocation
                        .getText().toString(), notes = etNotes.getText()
                        .toString();
                if (!CommonFunctions.HasValue(title)) {
                    etTitle.requestFocus();
                    ShowAlert(CommonActivity.getMessage(this, "enterTitle"));
                    return;
                }
                if (!CommonFunctions.HasValue(txtStartTime.getText().toString())) {
                    ShowAlert(CommonActivity.getMessage(AddAppointment.this, "selectStartTime"));
                    return;
                }
                if (!CommonFunctions.HasValue(txtEndTime.getText().toString())) {
                    ShowAlert(CommonActivity.getMessage(AddAppointment.this, "selectEndTime"));
                    return;
                }
                String strt = txtStartTime.getTag().toString();
                String endd = txtEndTime.getTag().toString();
                // Both tags are parsed with the format the picker and initialiseViews write.
                // Date.before is false for equal times, so identical tags pass here and are caught
                // by the equals check below.
                Date endTmDt = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",txtEndTime.getTag().toString());
                Date strtTmDt = CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss",txtStartTime.getTag().toString());
                log("strt: " + strt);
                log("end: " + endd);
                log("before: " + (endTmDt.before(strtTmDt)));
                if (endTmDt.before(strtTmDt)) {
                    ShowAlert(CommonActivity.getMessage(this, "endTimeEarlier"));
                    return;
                }
                if (strt.equals(endd)) {
                    ShowAlert(CommonActivity.getMessage(this, "timeSameAlert"));
                    return;
                }
                // Builds the comma-separated list of newly picked attendees by leaving out IDs
                // already in IDS. With selected [A, C] and IDS "B", invitees becomes "A,C".
                String invitees = "";
                boolean unInvited = false;
                // Collect the selected attendees that are not invited yet
                for (int i = 0; i < selected.size(); i++) {
                    if (unInvited) {
                        invitees = invitees + ",";
                    }
                    if (IDS.contains(selected.get(i))) {
                        unInvited = false;
                    } else {
                        invitees = invitees + selected.get(i);
                        unInvited = true;
                    }
                }
                // Posts the session to InsertUpdateRecord with the save callback. An existing
                // session sends its key without the "_" + user ID suffix (for example "S12_U7" for
                // user U7 becomes "S12"), and a new one sends "0". The response is handed to
                // MyPersonalSessionDB, and a no-network message is shown when offline.
                WSResponce responce = new WSResponce(this);
                WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", save, WSResponce.METHOD_POST
                );
                String UserID = GetUserID();
                String Start = txtStartTime.getTag().toString();
                String End = txtEndTime.getTag().toString();
                String EventCode = GetEventCode();
                String params = CommonFunctions.getUserSessionParamXML(Start, notes, End, "", invitees, location, EventCode, "0", title, "", "", "", session != null ? session.SESSION.replace("_" + UserID, "") : "0", UserID);
                req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertPersonalSession), "", "", params));
                req.SetUploadJsonResponce(true);
                req.SetdatabaseObj(new MyPersonalSessionDB(this));
                responce.AddRequest(req);
                responce.SetShowNetNotavalableMessage(true);
                responce.Start();
                break;
            }
            case R.id.txtAdd:
                // The first tap only starts the attendee sync; startAttendees then clicks Add
                // again so that this else branch opens the picker.
                if (!WScalled) {
                    ExecuteAttendees();
                } else {
                    ConnectAttendeesDB att_db = new ConnectAttendeesDB(this);
                    builder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    attendeesView = inflater.inflate(R.layout.title_alert_box, null);
                    TextView tvTitle = (TextView) attendeesView
                            .findViewById(R.id.tvTitle);
                    TextView tvCountTitle = (TextView) attendeesView
                            .findViewById(R.id.tvMessage);
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 5);
                    tvTitle.setBackgroundColor(Constants.Eventbrandcolor);
                    tvTitle.setText(CommonActivity.getMessage(AddAppointment.this,
                            "APP_Attendees"));
                    tvCountTitle.setText(CommonActivity.getMessage(AddAppointment.this,
                            "APP_Message"));
                    list = (ListView) attendeesView.findViewById(R.id.list);
                    list.setFastScrollEnabled(true);
                    list.setScrollbarFadingEnabled(false);
                    list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                    // The picker lists only attendees whose IDs are not already in IDS.
                    Cursor cursor = att_db.ExcludeInvite(IDS);
                    adapter = new ListAdapter(this, (cursor));
                    list.setAdapter(adapter);
                    et_search = (EditText) attendeesView
                            .findViewById(R.id.et_search);
                    et_search.setHint(CommonActivity.getMessage(AddAppointment.this, "APP_Search"));
                    et_search.setOnEditorActionListener(new DoneOnEditorActionListener());
                    // Clearing the search runs SearchAtt with an empty string, which lists the
                    // non-invited attendees again.
                    attendeesView.findViewById(R.id.imgClose)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    et_search.setText("");
                                    SearchAtt(et_search.getText().toString());
                                }
                            });
                    attendeesView.findViewById(R.id.imgSearch)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                                        SearchAtt(et_search.getText().toString());
                                    } else {
                                        Toast toast = Toast
                                                .makeText(
                                                        AddAppointment.this,
                                                        CommonActivity
                                                                .getMessage(
                                                                        AddAppointment.this,
                                                                        "enterSomething"),
                                                        Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                            });
                    builder.setView(attendeesView);
                    builder.setCancelable(false);
                    // OK redraws the attendee rows. Cancel has no listener and only closes the
                    // dialog, but checkbox taps have already changed `selected`, so those changes
                    // stay after Cancel.
                    builder.setNeutralButton(
                            CommonActivity.getMessage(AddAppointment.this, "APP_OK"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    BindAttendees();
                                }
                            });
                    builder.setNegativeButton(
                            CommonActivity.getMessage(AddAppointment.this, "APP_Cancel"),
                            null);
                    // The picker opens only when the cursor exists and has rows; otherwise a
                    // no-record alert is shown.
                    if (cursor != null && !(cursor != null && cursor.getCount() == 0)) {
                        builder.show();
                    } else {
                        ShowAlert(CommonActivity.getMessage(this, "noRecord"));
                    }
                    att_db.close();
                }
                break;
            case R.id.txtCancel:
                // Unlike back, Cancel closes straight away with no unsaved-changes prompt.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the session's invited attendees using the key without the "_" + user ID suffix;
     * runAttendees handles the result. It needs session to be non-null.
     */
    private void getInvitedAttendees() {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runAttendees, WSResponce.METHOD_POST
        );
        String params = CommonFunctions.getInvitedAttndReqParam(session.SESSION.replace("_" + GetUserID(), ""));
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetInvitedAttendees), "", params));
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.Start();
    }

    /**
     * Swaps the list's cursor for a search that leaves out invited IDs; CursorAdapter.changeCursor
     * closes the previous cursor. An empty result shows the no-result text in the dialog's message
     * view.
     */
    private void SearchAtt(String text) {
        TextView tv_No_Result = (TextView) attendeesView
                .findViewById(R.id.tvMessage);
        ConnectAttendeesDB db = new ConnectAttendeesDB(this);
        adapter.changeCursor(db.SearchForInvite_PS(et_search.getText().toString(), IDS));
        if (adapter == null || adapter.getCursor() == null || adapter.getCursor().getCount() < 1) {
            tv_No_Result.setVisibility(View.VISIBLE);
            tv_No_Result.setText(CommonActivity.getMessage(AddAppointment.this, "APP_No_Result"));
        } else {
            tv_No_Result.setVisibility(View.GONE);
        }
        db.close();
    }

    /**
     * Finds the name of an invited attendee by a case-insensitive ID match, returning "" when
     * attInvited is empty or has no match.
     */
    private String getInvitedAttendeesName(String uID) {
        if (attInvited != null && attInvited.size() > 0) {
            for (Attendees att : attInvited) {
                if (att.ID.equalsIgnoreCase(uID)) {
                    return att.FULL_NAME;
                }
            }
        }
        return "";
    }

    /**
     * Rebuilds the attendee rows: first each invited ID in IDS, named from attInvited, then each
     * picked ID not in IDS, named from the local attendee table.
     */
    private void BindAttendees() {
        ListAttendees.removeAllViews();
        View view;
        if (CommonFunctions.HasValue(IDS)) {
            for (String s : IDS.split(",")) {
                if (CommonFunctions.HasValue(s)) {
                    view = GetView(s, getInvitedAttendeesName(s));
                    view.findViewById(R.id.lllLine).setVisibility(View.VISIBLE);
                    ListAttendees.addView(view);
                }
            }
        }
        // A picked ID with no row in the local table gets no row here but stays in `selected`.
        for (int i = 0; i < selected.size(); i++) {
            if (!IDS.contains(selected.get(i))) {
                // A new database helper is opened and closed for each picked ID.
                ConnectAttendeesDB db = new ConnectAttendeesDB(this);
                Cursor cur = db.FetchFromID(selected.get(i));
                if (cur != null && cur.getCount() > 0) {
                    String name = MainDB.getString(cur, "FULL_NAME").trim();
                    view = GetView(selected.get(i), name);
                    view.findViewById(R.id.lllLine).setVisibility(View.VISIBLE);
                    ListAttendees.addView(view);
                }
                db.cursorDeactivate(cur);
                db.close();
            }
        }
        // Every row's divider is shown above, and the last row's divider is then hidden so the
        // list ends without a line.
        if (ListAttendees.getChildCount() > 0) {
            ListAttendees.getChildAt(ListAttendees.getChildCount() - 1).findViewById(R.id.lllLine).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one attendee row and stores the ID on its delete icon, so the click handler knows
     * which attendee to remove.
     */
    private View GetView(final String id, String name) {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.attendee_item, null);
        TextView txt = (TextView) view.findViewById(R.id.txtSpeakerName);
        int px_padding = CommonFunctions.convertDpToPixel(8.0f, this);
        txt.setPadding(px_padding, px_padding, px_padding, px_padding);
        txt.setText(name);
        ImageView img = (ImageView) view.findViewById(R.id.imgDelete);
        img.setTag(id);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String selectedID = v.getTag().toString();
                // Removing an invited attendee needs confirmation and a server call. The alert
                // uses the rejected-user text when that attendee's STATUS is "R". A picked
                // attendee not yet invited is simply dropped from `selected` and the rows are
                // redrawn.
                if (IDS.contains(selectedID)) {
                    String message = getMessage(AddAppointment.this, "APP_Attendee_Remove_Alert");
                    if (attInvited != null && attInvited.size() > 0) {
                        for (Attendees att : attInvited) {
                            if (att.ID.equalsIgnoreCase(selectedID)) {
                                if (att.STATUS.equalsIgnoreCase("R")) {
                                    message = getMessage(AddAppointment.this, "APP_Rejected_User");
                                }
                                break;
                            }
                        }
                    }
                    showAlertWithTwoButton(message, new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            removeAttendee(selectedID);

                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    selected.remove(selectedID);
                    BindAttendees();
                }
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // In edit mode the screen counts as changed when any field differs from the stored
        // session, compared without case, or when any picked ID is not in IDS. In add mode any
        // non-empty field or any pick counts. If a key was passed but no session was found,
        // nothing counts as changed and the screen closes.
        boolean ischanged = false;
        String title = CommonFunctions.decodeSpecialChars(etTitle.getText().toString());
        String location = etLocation.getText().toString();
        String notes = etNotes.getText().toString();
        String startDate = txtStartTime.getText().toString();
        String endDate = txtEndTime.getText().toString();
        if (CommonFunctions.HasValue(Session)) {
            if (session != null) {
                String sessionStart = CommonFunctions.convertDateToString(getCurrentDateFormat(), session.BEGIN_DATE_TIME, CommonFunctions.setLocale(this)) + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), session.BEGIN_DATE_TIME);
                String sessionEnd = CommonFunctions.convertDateToString(getCurrentDateFormat(), session.END_DATE_TIME, CommonFunctions.setLocale(this)) + " " + CommonFunctions.convertDateToString(getCurrentHourFormat(), session.END_DATE_TIME);
                if (session.TITLE.equalsIgnoreCase(title)
                        && session.LOCATION.equalsIgnoreCase(location)
                        && session.DESCRIPTION.equalsIgnoreCase(notes)
                        && sessionStart.equalsIgnoreCase(startDate)
                        && sessionEnd.equalsIgnoreCase(endDate)) {
                    if (selected != null && selected.size() > 0) {
                        for (int i = 0; i < selected.size(); i++) {
                            if (IDS.contains(selected.get(i))) {
                                continue;
                            } else {
                                ischanged = true;
                                break;
                            }
                        }
                    }
                } else {
                    ischanged = true;
                }
            }
        } else {
            if (!CommonFunctions.HasValue(title) && !CommonFunctions.HasValue(location)
                    && !CommonFunctions.HasValue(notes) && !CommonFunctions.HasValue(startDate)
                    && !CommonFunctions.HasValue(endDate)) {
                if (selected != null && selected.size() > 0) {
                    ischanged = true;
                }
            } else {
                ischanged = true;
            }
        }
        if (ischanged) {
            showAlert();
        } else {
            finish();
        }
    }

    /**
     * Asks before leaving with unsaved changes: the positive button closes the screen, and the
     * negative one only closes the alert.
     */
    public void showAlert() {
        showAlertWithTwoButton("", getMessage(AddAppointment.this, "APP_Session_Alert"), getMessage(AddAppointment.this, "APP_Leave_Post"), getMessage(AddAppointment.this, "APP_Stay"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Opens a new date-time dialog each time, with the pickers set to the field's current value
     * and the activity handling its buttons. The minimum date is now minus one second, so past
     * days cannot be picked. The clock shows 24-hour time when is24HourFormat says so.
     */
    private void showCustomDialog(int mYear, int mMonth, int mDay, int CH,
                                  int CM, View view) {
        if (view.getId() == R.id.txtTime) {
            isStartTime = true;
        } else if (view.getId() == R.id.txtEndTime) {
            isStartTime = false;
        }
        customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(R.layout.custom_date_time_dialog);
        datePicker = (DatePicker) customDialog.findViewById(R.id.datePicker1);
        timePicker = (TimePicker) customDialog.findViewById(R.id.timePicker1);
        Button btnCancel = (Button) customDialog.findViewById(R.id.btnCancel);
        Button btnOk = (Button) customDialog.findViewById(R.id.btnOk);
        btnCancel.setText(CommonActivity.getMessage(this, "APP_Cancel"));
        btnOk.setText(CommonActivity.getMessage(this, "APP_OK"));
        datePicker.init(mYear, mMonth, mDay, null);
        timePicker.setCurrentHour(CH);
        timePicker.setCurrentMinute(CM);
        timePicker.setIs24HourView(is24HourFormat());
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        customDialog.show();

    }

    /**
     * Only closes the dialog; the picker fields keep pointing at its views until the next dialog
     * replaces them.
     */
    private void dismissDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * Gives a view a rounded fill in the brand color when active or grey when not, and enables or
     * disables it to match. setBackground is used from Jelly Bean on and setBackgroundDrawable
     * before that.
     */
    private void SetBackground(boolean active, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable
                .setColor(active ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gradientDrawable);
        else
            view.setBackgroundDrawable(gradientDrawable);
        view.setEnabled(active);
    }

    /**
     * Like SetBackground, but with a white fill and a 2px border in the brand color or grey.
     */
    private void SetBackgroundBorder(boolean active, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable
                .setColor(Color.parseColor("#FFFFFF"));
        gradientDrawable.setStroke(2, active ? Constants.Eventbrandcolor : Color.parseColor("#999999"));
        gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5.0f, this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gradientDrawable);
        else
            view.setBackgroundDrawable(gradientDrawable);
        view.setEnabled(active);
    }

    /**
     * Shows attendees from a cursor as rows with a checkbox. A row is ticked when its ID is in
     * `selected` or in IDS, and ticks change `selected` directly.
     */
    public class ListAdapter extends CursorAdapter {
        AlphabetIndexer mAlphabetIndexer;

        /**
         * Passes false, so the cursor is not requeried automatically when its data changes.
         */
        public ListAdapter(Context context, Cursor cursor) {
            super(context, cursor, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {

            return LayoutInflater.from(AddAppointment.this).inflate(R.layout.attendee_alert_item, viewGroup, false);
        }

        public int getPositionForSection(int section) {
            return mAlphabetIndexer.getPositionForSection(section);

        }

        public int getSectionForPosition(int position) {
            return mAlphabetIndexer.getSectionForPosition(position);

        }

        public Object[] getSections() {
            return mAlphabetIndexer.getSections();

        }

        /**
         * Rows are reused, so every bind resets the name, the tick, the ID tag, the listeners and
         * the tint from the current cursor row.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView txtSpeaker = (TextView) view
                    .findViewById(R.id.txtSpeakerName);

            String name = MainDB.getString(cursor, "FULL_NAME").trim();
            txtSpeaker.setText(name);

            CheckBox checkBox = (CheckBox) view
                    .findViewById(R.id.checkBox1);
            checkBox.setChecked((selected.contains(MainDB.getString(
                    cursor, "ID")) || IDS.contains(MainDB.getString(
                    cursor, "ID"))));
            checkBox.setTag(MainDB.getString(cursor, "ID"));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                }
            });
            // A ticked box gets the brand color as its tint; an unticked box has the tint cleared.
            if (checkBox.isChecked()) {
                checkBox.getButtonDrawable().setColorFilter(Constants.Eventbrandcolor, PorterDuff.Mode.SRC_ATOP);
            } else {
                checkBox.getButtonDrawable().setColorFilter(null);
            }

            // For an attendee not yet invited, a tap adds the ID to `selected` or removes it. An
            // invited attendee cannot be unticked here: an alert is shown and the box is ticked
            // again, since removal goes through the row's delete icon instead.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!IDS.contains( view.getTag().toString())) {

                        if (selected.contains( view.getTag().toString())) {
                            selected.remove( view.getTag().toString());
                        }
                        else {
                            selected.add( view.getTag().toString());
                        }
                    } else {
                        CheckBox  checkBox = (CheckBox) view;
                        if (!checkBox.isChecked()) {
                            ShowAlert(CommonActivity.getMessage(
                                    AddAppointment.this, "attendeeNotRemove"));
                            checkBox.setChecked(true);
                        }
                    }

                    // Updates the tint after the tap, including the case where the box was just
                    // ticked again.
                    CheckBox  checkBox = (CheckBox) view;
                    if (checkBox.isChecked()) {
                        checkBox.getButtonDrawable().setColorFilter(Constants.Eventbrandcolor, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        checkBox.getButtonDrawable().setColorFilter(null);
                    }
                }
            });
        }

        /**
         * Returns 0 for every position, so item IDs cannot tell rows apart.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * Runs the search on the keyboard's Search, Done or Go action, shows a toast when the box is
     * empty, and hides the keyboard. Returning true consumes those actions; other actions return
     * false.
     */
    private class DoneOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO) {
                if (!"".equals(et_search.getText().toString())) {
                    SearchAtt(et_search.getText().toString());

                } else {
                    Toast toast = Toast.makeText(
                            AddAppointment.this,
                            CommonActivity.getMessage(AddAppointment.this,
                                    "enterSomething"), Toast.LENGTH_SHORT);
                    toast.show();
                }
                hideKeyboard();
                return true;
            }
            return false;
        }
    }

    /**
     * Syncs the local attendee table for this event. When the table reports a last-modified date
     * other than its default, only records with LAST_UPDATED after it are requested. The response
     * is stored through attDB, and startAttendees runs afterwards.
     */
    private void ExecuteAttendees() {
        ConnectAttendeesDB attDB = new ConnectAttendeesDB(this);
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", this.startAttendees,
                WSResponce.METHOD_POST
        );
        String lastUpdated = attDB.GetLastModifiedDate();
        String filterParams = "";
        if (!lastUpdated.equalsIgnoreCase("1900-01-01"))
            filterParams = "LAST_UPDATED" + ">" + lastUpdated;
        String attendeesParam = CommonFunctions.getAttendeesParam(GetEventCode());
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ConnectAttendees), filterParams, attendeesParam));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(attDB);
        responce.AddRequest(req);
        responce.Start();
    }

    /**
     * After a successful sync, marks the sync as done and, when the table has rows, clicks Add
     * again to open the picker. With no rows nothing opens, and the next Add tap goes straight to
     * the picker branch, which reports no records.
     */
    private RunnableResponse startAttendees = new RunnableResponse() {
        public void run() {
            if (isSuccess) {
                ConnectAttendeesDB db = new ConnectAttendeesDB(AddAppointment.this);
                int cnt = db.GetCount();
                db.close();
                WScalled = true;
                if (cnt > 0) {
                    txtAdd.performClick();
                }
            }
        }
    };
    /**
     * Handles the remove-attendee reply. When RESPONCE or ERROR_MESSAGE reads SUCCESS, the result
     * is set to RESULT_OK and the invited list is fetched again, which rebuilds IDS and the rows.
     * Otherwise ERROR_MESSAGE is shown. super.run() runs in every case.
     */
    private RunnableResponse resRequest = new RunnableResponse() {

        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "RESPONCE"))
                        || CommonFunctions.HasValue(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"))) {
                    if (CommonFunctions.GetFieldFromXML(Response, "RESPONCE").equalsIgnoreCase("SUCCESS")
                            || CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("SUCCESS")) {
                        setResult(RESULT_OK);
                        getInvitedAttendees();
                    } else {
                        ShowAlert(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE"));
                    }
                }
            }
            super.run();
        }
    };

    /**
     * Sends the response code "C" for the given attendee on this session, using the key without
     * the "_" + user ID suffix. It needs session to be non-null, which holds because invited rows
     * appear only in edit mode.
     */
    private void removeAttendee(String ID) {
        WSResponce responce = new WSResponce(this);
        WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resRequest, WSResponce.METHOD_POST
        );
        String respondParam = CommonFunctions.getMeetAppntReqParam(session.SESSION.replace("_" + GetUserID(), ""), ID, "C");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.RespondAppointment), "", "", respondParam));
        req.SetUploadJsonResponce(true);
        responce.AddRequest(req);
        responce.Start();
    }

    /**
     * Records one analytics row each time the screen opens, with a GMT timestamp, the selected
     * source if there is one, and the add or edit label chosen by whether session is null.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("EVENT", "SESSION", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", session == null ? getMessage(this, "APP_Add_Session") : getMessage(this, "APP_Edit_Session"));
        db.close();
    }
}
