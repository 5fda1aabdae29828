/*
 * Shows two checkboxes for the signed-in user's event privacy choices and saves them on the
 * connect profile. The profile row is read from ConnectInfoDB. When it is missing, a select-only
 * request fetches it, and runConnect binds it once the answer is stored. Save copies the
 * checkboxes into the held ConnectInfo and sends the whole profile with the event code. The same
 * runConnect then shows a toast on success and rebinds from the table.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.Databases.ConnectInfoDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ConnectInfo;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;

/**
 * The registered attendee's own attendee profile in an event (event item ATTENDEE_PROFILE): the
 * choice to be listed among the event's attendees or to opt out, and whether attendees may
 * connect. Saved on the connect profile (InsertConnectProfile, with the event as MEETING), read
 * from the server first when not stored.
 */
public class AttendeeOptOutFragment extends BaseEventDetailFragment implements View.OnClickListener {

    /**
     * Profile row from the local table. It is null until the row is stored, and while it is null
     * Save does nothing.
     */
    private ConnectInfo UserConn;
    private CheckBox chkListInAttendee, chkAttendeeConnect;
    /**
     * Set by Save so runConnect can tell a save answer from the initial load. It is cleared by the
     * first answer after the save.
     */
    private boolean Savedclicked = false;

    RunnableResponse runConnect = new RunnableResponse() {
        @Override
        public void run() {
            // The answer can arrive after the fragment has been detached, when the context and
            // views are gone.
            if (getContext() == null || !isAdded())
                return;
            if (Savedclicked) {
                Savedclicked = false;
                // Only a successful save shows the toast. In every case bindProfile rereads the
                // row, so the checkboxes show what the table holds after the answer.
                if (isSuccess)
                    Toast.makeText(getContext(), getMessage(getContext(), "ConnectProfileSucces"), Toast.LENGTH_SHORT).show();
            }
            bindProfile();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Attendee Profile - " + GetEventCode());
        // The view is inflated without a parent, so its root layout params are lost; the params
        // set next make it fill the container.
        View view = inflater.inflate(R.layout.attendee_opt_out, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.txt_opt_title)).setText(getMessage(getContext(), "APP_Privacy_Colon"));
        chkListInAttendee = view.findViewById(R.id.chk_opt_list_attendee);
        chkListInAttendee.setText(getMessage(getContext(), "APP_List_In_Attendee"));
        chkAttendeeConnect = view.findViewById(R.id.chk_opt_attendee_connect);
        chkAttendeeConnect.setText(getMessage(getContext(), "APP_Attendee_Connect"));
        TextView txtSave = view.findViewById(R.id.txt_opt_save);
        txtSave.setText(getMessage(getContext(), "APP_Save"));
        txtSave.setBackgroundColor(brandcolor);
        txtSave.setOnClickListener(this);

        // The request is sent only when no row is stored, so a stored profile is shown without a
        // network call.
        ConnectInfoDB database = new ConnectInfoDB(getContext());
        UserConn = database.getUserFromID(GetUserID());
        database.close();
        if (UserConn == null) {
            WSResponce response = new WSResponce(getContext());
            // With no profile and selectOnly true, the request asks only for the stored profile.
            // The request stores the answer in the table, and runConnect then rereads it.
            response.AddRequest(EditUserProfileActivity.getProfileRequest(getContext(), GetUserID(), null, true, GetEventCode(), runConnect));
            response.Start();
        } else {
            bindProfile();
        }
    }

    /**
     * Rereads the row instead of using the held object, so the view reflects the last stored
     * answer. If the row is still missing, the checkboxes keep their current state.
     */
    private void bindProfile() {
        ConnectInfoDB database = new ConnectInfoDB(getContext());
        UserConn = database.getUserFromID(GetUserID());
        database.close();
        if (UserConn == null)
            return;
        chkListInAttendee.setChecked(UserConn.LIST_IN_ATTENDEE);
        chkAttendeeConnect.setChecked(UserConn.ATTENDEE_CONNECT);
    }

    @Override
    public void onClick(View v) {
        // Ignored until a profile is loaded, because the request sends every field of UserConn.
        if (v.getId() == R.id.txt_opt_save && UserConn != null) {
            UserConn.LIST_IN_ATTENDEE = chkListInAttendee.isChecked();
            UserConn.ATTENDEE_CONNECT = chkAttendeeConnect.isChecked();
            Savedclicked = true;
            WSResponce response = new WSResponce(getContext());
            // The event code is sent as MEETING, tying these choices to this event; the other
            // profile fields go as held.
            response.AddRequest(EditUserProfileActivity.getProfileRequest(getContext(), GetUserID(), UserConn, false, GetEventCode(), runConnect));
            response.Start();
        }
    }
}
