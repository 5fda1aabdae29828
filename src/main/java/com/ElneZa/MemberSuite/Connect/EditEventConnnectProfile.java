/*
 * Lets the user set their event roles (attendee, exhibitor, speaker, staff) on their connect
 * profile. On create and on restart, it loads the stored connect profile and event options from
 * local databases and shows the picture, name and role checkboxes. Save posts the stored profile
 * fields unchanged, plus the four role flags taken from the checkboxes, to the profile web
 * service. When the call succeeds, runConnect shows a toast, returns RESULT_OK and closes the
 * activity. Cancel just goes back.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.ConnectInfoDB;
import com.ElneZa.MemberSuite.Databases.EventConnectInfoDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ConnectInfo;
import com.ElneZa.MemberSuite.bean.UserEventOptions;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;

public class EditEventConnnectProfile extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded in initializeConnect and read again at save time to fill the request, so it must be
     * loaded before Save can be pressed.
     */
    private ConnectInfo UserConn = null;
    private UserEventOptions UserOptions = null;
    /**
     * Set only by the Save button, so the success toast appears only after a save.
     */
    private boolean Savedclicked;
    /**
     * Runs when the web request finishes; on failure it does nothing and the activity stays open
     * for another attempt.
     */
    RunnableResponse runConnect = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                if (Savedclicked) {
                    Toast.makeText(EditEventConnnectProfile.this, CommonActivity.getMessage(EditEventConnnectProfile.this, "ConnectProfileSucces"), Toast.LENGTH_SHORT).show();
                }
                // The caller gets RESULT_OK only after a successful save; cancelling leaves the
                // result unset.
                setResult(Activity.RESULT_OK, new Intent(EditEventConnnectProfile.this, HomeScreen.class));
                EditEventConnnectProfile.this.finish();

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_connect_profile);
        changeFontSize(this);
        initializeConnect();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onRestart() {
        // Reloads the screen on restart so changes stored while the activity was stopped are
        // shown.
        initializeConnect();
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initializeConnect() {

        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "eventOptionsHeader"));
        ((TextView) findViewById(R.id.txtEventHeader)).setText(getMessage(this, "eventOptions"));
        ConnectInfoDB database = new ConnectInfoDB(this);

        UserConn = database.getUserFromID(GetUserID());
        database.close();

        EventConnectInfoDB eventconnectDB = new EventConnectInfoDB(this);
        UserOptions = eventconnectDB.GetDetails(GetUserID());
        database.close();
        // The picture is loaded only when a value is stored, drawn as a circle, with the profile
        // icon shown while it loads; otherwise the layout's default image stays.
        if (CommonFunctions.HasValue(UserConn.PICTURE)) {

            Glide.with(this).load(UserConn.PICTURE).placeholder(R.drawable.icon_profile)
                    .circleCrop()
                    .into(((ImageView) findViewById(R.id.imgUser)));
        }

        ((TextView) findViewById(R.id.txtUserName)).setText(UserConn.CONNECT_NAME);
        // With no stored event options the checkboxes keep their layout defaults.
        if (UserOptions != null) {
            ((CheckBox) findViewById(R.id.edIAmAttendee)).setChecked(UserOptions.ATTENDEE);
            ((CheckBox) findViewById(R.id.edIAmExhibitor)).setChecked(UserOptions.EXHIBITOR);
            ((CheckBox) findViewById(R.id.edIAmSpeaker)).setChecked(UserOptions.SPEAKER);
            ((CheckBox) findViewById(R.id.edIAmMember)).setChecked(UserOptions.STAFF);


        }
        TextView txtEdit = (TextView) findViewById(R.id.imgSave);
        txtEdit.setText(getMessage(this, ("APP_Save")));
        txtEdit.setOnClickListener(this);


        TextView txtHeader = (TextView) findViewById(R.id.imgCancel);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText(getMessage(this, ("APP_Cancel")));


        // Same view as the cancel label above; here it gets the click listener that leads to
        // onBackPressed.
        TextView txtClearSearch = (TextView) findViewById(R.id.imgCancel);
        txtClearSearch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCancel:
                onBackPressed();
                break;
            case R.id.imgSave:
                Savedclicked = true;
                CheckBox cbAttendee = (CheckBox) findViewById(R.id.edIAmAttendee);
                CheckBox cbExhibitor = (CheckBox) findViewById(R.id.edIAmExhibitor);
                CheckBox cbStaff = (CheckBox) findViewById(R.id.edIAmMember);
                CheckBox cbSeaker = (CheckBox) findViewById(R.id.edIAmSpeaker);


                // The request is POSTed, keyed by "ConnectProfile" plus the user id, and
                // runConnect is its completion callback.
                WSResponce response = new WSResponce(this);
                WSRequest req = new WSRequest(
                        Constants.WSUrl + getString(R.string.InsertConnectProfile),
                        "ConnectProfile" + GetUserID(),
                        runConnect, WSResponce.METHOD_POST
                );

                EventConnectInfoDB connectDB = new EventConnectInfoDB(this);
                // Stored event options are cleared before the rows from the response are saved, so
                // the local table mirrors the server's answer instead of piling up duplicates.
                connectDB.DeleteAllBeforeInsert = true;
                req.SetdatabaseObj(connectDB);

                req.AddParameters("SELECT_ONLY", "false");

                req.AddParameters("ID", GetUserID());
                req.AddParameters("STATUS", "");
                req.AddParameters("FIRST_NAME", UserConn.FIRST_NAME);
                req.AddParameters("MIDDLE_NAME", UserConn.MIDDLE_NAME);
                req.AddParameters("LAST_NAME", UserConn.LAST_NAME);
                req.AddParameters("CONNECT_NAME", UserConn.CONNECT_NAME);
                req.AddParameters("EMAIL", UserConn.EMAIL);
                req.AddParameters("PHONE_NUM", UserConn.PHONE_NUM);
                req.AddParameters("LINKEDIN_ID", UserConn.LINKEDIN_ID);
                req.AddParameters("STATE_PROVINCE", UserConn.STATE_PROVINCE);
                req.AddParameters("UD_FIELD1", "");
                req.AddParameters("INTERESTS", UserConn.INTERESTS);

                // Booleans are sent as the strings "true" or "false" through string concatenation.
                req.AddParameters("LIST_IN_ATTENDEE", "" + UserConn.LIST_IN_ATTENDEE);
                req.AddParameters("LIST_IN_MBR_DIRECTORY", "" + UserConn.LIST_IN_MBR_DIRECTORY);
                req.AddParameters("ATTENDEE_CONNECT", "" + UserConn.ATTENDEE_CONNECT);
                req.AddParameters("EXHIBITORS_CONNECT", "" + UserConn.EXHIBITORS_CONNECT);
                req.AddParameters("ALLOW_MBRS_TO_CONNECT", "" + UserConn.ALLOW_MBRS_TO_CONNECT);
                req.AddParameters("SUPPRESS_PHONE", "" + UserConn.SUPPRESS_PHONE);


                // The role flags come from the checkboxes' current state, not from UserOptions, so
                // unsaved edits are what get sent.
                req.AddParameters("ATTENDEE", "" + cbAttendee.isChecked());
                req.AddParameters("SPEAKER", "" + cbSeaker.isChecked());
                req.AddParameters("STAFF", "" + cbStaff.isChecked());
                req.AddParameters("EXHIBITOR", "" + cbExhibitor.isChecked());
                req.AddParameters("PROFILE_DESCRIPTION", UserConn.PROFILE_DESCRIPTION);
                req.AddParameters("PICTURE", UserConn.PICTURE);
                req.AddParameters("MEETING", GetEventCode());


                // The request is queued on the response handler and the call starts; runConnect
                // fires when it completes.
                response.AddRequest(req);
                response.Start();
                break;
        }

    }


}
