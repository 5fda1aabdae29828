/*
 * Shows one attendee's contact card from the local attendees table and turns the e-mail and phone
 * rows into actions. newInstance stores the id in the arguments, and onCreateView reads it back,
 * preferring saved state. onCreateView also sets the tracking fields, loads the Attendees record
 * into att and inflates the layout. onViewCreated then fills each row through setRow, which hides
 * any row without a value, and the click handlers reuse the same att.
 */
package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.AttendeesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Attendees;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * Detail of one attendee of the open event, read from the synced attendees table (AttendeesDB):
 * name, title, company, city/state, e-mail and phone. A tap on the e-mail or phone row mails or
 * calls; a long press offers to copy or add to contacts.
 */
public class AttendeeDetail extends BaseEventDetailFragment implements View.OnClickListener, View.OnLongClickListener {

    private String attendeeID = "";
    private Attendees att;

    /**
     * Sets the arguments on this instance and returns it, so it is called on a freshly created
     * object.
     */
    public AttendeeDetail newInstance(String id) {
        Bundle arguments = new Bundle();
        arguments.putString("attendeeID", id);
        this.setArguments(arguments);
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated fragment finds the id, because onCreateView reads saved state
        // before the arguments.
        outState.putString("attendeeID", attendeeID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        super.onCreateView(inflater, container, inState);
        // Saved state wins over the arguments; with neither, attendeeID stays empty.
        Bundle args = inState != null ? inState : getArguments();
        if (args != null)
            attendeeID = getValueIfNotNull(args.getString("attendeeID"));
        // SubCode and SubModule are set before trackView is called.
        SubCode = attendeeID;
        SubModule = "ATTENDEES";
        trackView("Event-Attendee Details - " + GetEventCode());

        AttendeesDB db = new AttendeesDB(getContext());
        // att is read once per view creation, and onViewCreated dereferences it, so the id must
        // exist in the table.
        att = db.GetAttendee(attendeeID);
        db.close();

        // Inflated with no parent, so the layout params are set by hand on the next line.
        View view = inflater.inflate(R.layout.attendee_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: no FULL_NAME, FIRST_NAME "Ann" and LAST_NAME null give "Ann " trimmed to "Ann".
        String name = CommonFunctions.HasValue(att.FULL_NAME) ? att.FULL_NAME : (getValueIfNotNull(att.FIRST_NAME) + " " + getValueIfNotNull(att.LAST_NAME)).trim();
        ((TextView) view.findViewById(R.id.txt_att_name)).setText(name);
        setRow(view, R.id.txt_att_title, att.TITLE, false);
        setRow(view, R.id.txt_att_company, att.COMPANY, false);
        String location = getValueIfNotNull(att.CITY);
        // Example: CITY "Austin" and STATE "TX" give "Austin, TX"; a state alone gives "TX"; with
        // neither, setRow hides the row.
        if (CommonFunctions.HasValue(att.STATE_PROVINCE))
            location = CommonFunctions.HasValue(location) ? location + ", " + att.STATE_PROVINCE : att.STATE_PROVINCE;
        setRow(view, R.id.txt_att_location, location, false);
        setRow(view, R.id.txt_att_email, att.EMAIL, true);
        setRow(view, R.id.txt_att_phone, att.PHONE, true);
    }

    /**
     * Only clickable rows get the brand colour and both listeners, so onClick and onLongClick only
     * ever see the e-mail and phone rows, and only when those have a value.
     */
    private void setRow(View view, int id, String value, boolean clickable) {
        TextView row = view.findViewById(id);
        if (CommonFunctions.HasValue(value)) {
            row.setText(value);
            if (clickable) {
                row.setTextColor(brandcolor);
                row.setOnClickListener(this);
                row.setOnLongClickListener(this);
            }
        } else {
            row.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_att_email:
                Email(att.EMAIL);
                break;
            case R.id.txt_att_phone:
                call(att.PHONE);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.txt_att_email:
                // The e-mail and phone rows pass the same attendee details; only the dialog shown
                // differs.
                showEmailDialog(att.FULL_NAME, att.COMPANY, att.PHONE, "", att.EMAIL);
                return true;
            case R.id.txt_att_phone:
                showCallDialog(att.FULL_NAME, att.COMPANY, att.PHONE, "", att.EMAIL);
                return true;
        }
        // Other views are not consumed, so their long click goes on to default handling.
        return false;
    }
}
