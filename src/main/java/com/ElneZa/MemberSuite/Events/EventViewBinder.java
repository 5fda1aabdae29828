/*
 * Turns one NewEventInfo into a standalone widget row. bindData inflates the item layout and fills
 * in the title, a formatted date range, a city/state line and an image, hiding each part that has
 * no data. It also wires a tap that loads the event through the host fragment's home screen.
 * Construct one binder per event and call bindData to get the view.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

/**
 * Builds the view of one event for the events widget of the widgets home (DashboardT9Widgets):
 * image, title, dates and place. A tap opens the event as the events list does, by its meeting
 * code (HomeScreen.getEventInfoFromServer).
 */
public class EventViewBinder {

    private final Context context;
    private final MainFragment mainFragment;
    private final NewEventInfo eventInfo;
    /**
     * Set by the last bindData call; each call inflates a fresh view and replaces the previous
     * one.
     */
    private View view;

    public EventViewBinder(Context context, MainFragment mainFragment, NewEventInfo eventInfo) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.eventInfo = eventInfo;
    }

    /**
     * @return the event's view, ready to be added to the widget container
     */
    public View bindData() {
        // Inflated with no parent, so the root's layout attributes are not applied here; the
        // container that adds the returned view supplies its own.
        view = LayoutInflater.from(context).inflate(R.layout.event_widget_item, null);

        TextView txtTitle = view.findViewById(R.id.txt_event_widget_title);
        TextView txtDate = view.findViewById(R.id.txt_event_widget_date);
        TextView txtPlace = view.findViewById(R.id.txt_event_widget_place);
        ImageView imgEvent = view.findViewById(R.id.img_event_widget);

        txtTitle.setText(eventInfo.TITLE);
        txtTitle.setTag("donotchangefont");

        // With no begin date the whole date line is hidden, even when an end date is set.
        if (eventInfo.BEGIN_DATE != null) {
            String dateFormat = AppSharedPref.getAppDateFormat();
            String date = CommonFunctions.convertDateToString(dateFormat, eventInfo.BEGIN_DATE);
            if (eventInfo.END_DATE != null) {
                String end = CommonFunctions.convertDateToString(dateFormat, eventInfo.END_DATE);
                // Both dates go through the same app format, so a one-day event gives equal
                // strings and shows a single date rather than "date - date".
                if (!end.equalsIgnoreCase(date))
                    date = date + " - " + end;
            }
            txtDate.setText(date);
            txtDate.setTextColor(Constants.brandcolor);
        } else {
            txtDate.setVisibility(View.GONE);
        }

        // City and state are joined with a comma: both give "city, state", only one gives that one
        // alone, and neither hides the line.
        String place = "";
        if (CommonFunctions.HasValue(eventInfo.CITY))
            place = eventInfo.CITY;
        if (CommonFunctions.HasValue(eventInfo.STATE_PROVINCE))
            place = CommonFunctions.HasValue(place) ? place + ", " + eventInfo.STATE_PROVINCE : eventInfo.STATE_PROVINCE;
        if (CommonFunctions.HasValue(place))
            txtPlace.setText(place);
        else
            txtPlace.setVisibility(View.GONE);

        // The meeting image wins; the logo is used only when the image is empty, and the picture
        // is hidden when both are empty.
        String image = CommonFunctions.HasValue(eventInfo.MEET_IMAGE) ? eventInfo.MEET_IMAGE : eventInfo.MEET_LOGO;
        if (CommonFunctions.HasValue(image))
            Glide.with(context).load(image).into(imgEvent);
        else
            imgEvent.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current menu is recorded as the source before the event is loaded by its
                // meeting code.
                Constants.selected_source = AppSharedPref.getSelectedMenu();
                mainFragment.getHomeInstance().getEventInfoFromServer(eventInfo.MEETING_CODE, false, false);
            }
        });
        return view;
    }
}
