/*
 * A RecyclerView adapter that shows event sessions as a vertical timeline: each row has a title, a
 * begin/end time range and a TimelineView whose line colours and row opacity depend on where the
 * session falls relative to a fixed reference date. The constructor and update fill the adapter's
 * own list, and getItemViewType gives each row its timeline position type. Each holder sets
 * default line styling once, and bind recolours it for every item. Row taps are passed to the
 * optional OnLiveStreamSessionClickListner.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.SessionPeriodType;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;

import java.util.ArrayList;
import java.util.Date;

public class SessionLiveStreamingAdapter extends RecyclerView.Adapter<SessionLiveStreamingAdapter.SubSessionHolder> {


    /**
     * Holds the adapter's own copy of the session references, so later changes to the list passed
     * in do not show until update is called.
     */
    ArrayList<EventSessions> subSessionList = new ArrayList<>();
    OnLiveStreamSessionClickListner clickListner;
    int brandColor;
    /**
     * Reference time for every row's live and same-day checks; it is set once in the constructor
     * and never advances, so colours reflect the moment the adapter was built.
     */
    Date utcDate;
    boolean IS_LIVE_EVENT;

    public SessionLiveStreamingAdapter(ArrayList<EventSessions> subSessionList, OnLiveStreamSessionClickListner clickListner, int brandColor, Date utcDate, boolean IS_LIVE_EVENT) {
        // A null list here throws from ArrayList.addAll; only update tolerates null.
        this.subSessionList.addAll(subSessionList);
        this.clickListner = clickListner;
        this.brandColor = brandColor;
        this.utcDate = utcDate;
        this.IS_LIVE_EVENT = IS_LIVE_EVENT;
    }

    /**
     * Replaces all rows, and null leaves the list empty. A full refresh is used because the view
     * type of every row depends on the item count, so the first and last rows can change type.
     */
    public void update(ArrayList<EventSessions> eventSessionsArrayList) {
        subSessionList.clear();
        if (eventSessionsArrayList != null) {
            subSessionList.addAll(eventSessionsArrayList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SessionLiveStreamingAdapter.SubSessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself.
        return new SessionLiveStreamingAdapter.SubSessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_live_stream_list, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SessionLiveStreamingAdapter.SubSessionHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subSessionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on both position and count, so first, middle and last rows can get
        // distinct timeline shapes; a single row is both first and last.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    protected class SubSessionHolder extends RecyclerView.ViewHolder {


        TimelineView timelineView;
        TextViewPlus txt_session_title, txt_session_time;
        FrameLayout session_root;

        public SubSessionHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            session_root = itemView.findViewById(R.id.session_root);
            txt_session_title = itemView.findViewById(R.id.txt_session_title);
            txt_session_time = itemView.findViewById(R.id.txt_session_time);
            timelineView = itemView.findViewById(R.id.timeline);
            // Sets the initial upcoming-coloured styling once per holder; bind then overwrites the
            // colours for every item, because holders are recycled between sessions.
            timelineView.initLine(3);
            timelineView.isCustomMarker(true);
            timelineView.setMainLine(true);
            timelineView.setShouldDrawMarker(false);
            timelineView.setStartLineColor(itemView.getContext().getResources().getColor(R.color.upcoming_timeline_line_color), 3);
            timelineView.setEndLineColor(itemView.getContext().getResources().getColor(R.color.upcoming_timeline_line_color), 3);
            timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(1f, itemView.getContext()));
            timelineView.setMarkerColor(itemView.getContext().getResources().getColor(R.color.live_timeline_line_color));
        }

        /**
         * Both the title and the two-line time range are set before the colours are chosen.
         */
        void bind(int position) {
            EventSessions eventSubSessions = subSessionList.get(position);
            txt_session_title.setText(eventSubSessions.TITLE);
            txt_session_time.setText(getBeginEndDateTime(eventSubSessions.BEGIN_DATE_TIME, eventSubSessions.END_DATE_TIME));
            txt_session_title.setCustomFont(Font.SemiBold);
            boolean isLive = false, isSameDate = true;

            // The comparisons are strict: with a begin of 10:00, an end of 11:00 and a reference
            // of exactly 10:00, after() is false, so isLive is false.
            isLive = utcDate.after(eventSubSessions.BEGIN_DATE_TIME) && utcDate.before(eventSubSessions.END_DATE_TIME);
            Date beginDate = eventSubSessions.BEGIN_DATE_TIME;
            // Both dates go through the same pattern, so string equality stands for a same-day
            // check without comparing time of day.
            String currentDate = CommonFunctions.convertDateToString("dd-MM-YYYY",beginDate);
            String pastDate = CommonFunctions.convertDateToString("dd-MM-YYYY",utcDate);
            isSameDate =   currentDate.equalsIgnoreCase(pastDate);

            // Only live or same-day sessions are graded further, by
            // CommonFunctions.getSessionPeriodType, into past, current, next or other.
            if (isLive || isSameDate) {
                SessionPeriodType sessionPeriodType = CommonFunctions.getSessionPeriodType(eventSubSessions, utcDate);
                if (sessionPeriodType == SessionPeriodType.PAST) {
                    // Alpha is set in every branch, because a recycled row may still carry 0.3
                    // from an earlier past session.
                    session_root.setAlpha(0.3f);
                    int color = itemView.getContext().getResources().getColor(R.color.past_timeline_line_color);
                    timelineView.setStartLineColor(color, 3);
                    timelineView.setEndLineColor(color, 3);
                    timelineView.setMarkerColor(color);
                } else if (sessionPeriodType == SessionPeriodType.CURRENT) {
                    session_root.setAlpha(1f);
                    int color = itemView.getContext().getResources().getColor(R.color.live_timeline_line_color);
                    timelineView.setStartLineColor(color, 3);
                    timelineView.setEndLineColor(color, 3);
                    timelineView.setMarkerColor(color);
                } else if (sessionPeriodType == SessionPeriodType.NEXT) {
                    session_root.setAlpha(1f);
                    int color = itemView.getContext().getResources().getColor(R.color.upcoming_timeline_line_color);
                    timelineView.setStartLineColor(color, 3);
                    timelineView.setEndLineColor(color, 3);
                    timelineView.setMarkerColor(color);
                } else {
                    session_root.setAlpha(1f);
                    int color = itemView.getContext().getResources().getColor(R.color.future_timeline_line_color);
                    timelineView.setStartLineColor(color, 3);
                    timelineView.setEndLineColor(color, 3);
                    timelineView.setMarkerColor(color);
                }

            } else {
                // Sessions that are neither live nor on the current date use the past line color
                session_root.setAlpha(1f);
                int color = itemView.getContext().getResources().getColor(R.color.past_timeline_line_color);
                timelineView.setStartLineColor(color, 3);
                timelineView.setEndLineColor(color, 3);
                timelineView.setMarkerColor(color);
            }


            // A new listener is attached on each bind so it captures this row's session. The null
            // check lets the adapter work without a click listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListner != null) {
                        clickListner.onSessionClick(eventSubSessions);
                    }
                }
            });
        }
    }

    /**
     * Formats the begin and end times on two lines with the app's hour format, read from shared
     * preferences on each call. Both are uppercased, so with a format such as "hh:mm a" a
     * lowercase "am" appears as "AM".
     */
    public String getBeginEndDateTime(Date beginDate, Date endDate) {
        return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), beginDate)) + "\n" + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDate));
    }


    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    /**
     * Receives the tapped session object from the list.
     */
    public interface OnLiveStreamSessionClickListner {
        void onSessionClick(EventSessions eventSubSessions);
    }
}
