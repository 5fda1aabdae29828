/*
 * Binds a list of event records to dashboard cards in a RecyclerView. onCreateViewHolder inflates
 * each card, EventViewHolder looks up its views once, and onBindViewHolder fills them for one
 * position. Each card gets a title, an optional short description, a date line with the day
 * numbers bolded and enlarged, an optional time line and a location built by bindAddress. Tapping
 * a card passes its event to the ItemClickListener. updateList swaps the backing list that
 * getItemCount and onBindViewHolder read.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapterT6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewEventInfo> eventList;
    private Context mContext;
    private ItemClickListener listener;
    /**
     * Localized text looked up once per adapter instance in the constructor, using the message key
     * of the same name.
     */
    private String APP_Tag_Pinned;

    /**
     * The list is stored by reference, not copied, so the adapter reads whatever the caller's list
     * holds at bind time.
     */
    public EventsAdapterT6(Context mContext, List<NewEventInfo> eventList, ItemClickListener listener) {
        this.mContext = mContext;
        this.eventList = eventList;
        this.listener = listener;
        APP_Tag_Pinned = CommonActivity.getMessage(mContext, "APP_Tag_Pinned");
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the card layout params suited
        // to the RecyclerView, while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.events_item_dashboard_t6, parent, false);
        return new EventsAdapterT6.EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NewEventInfo eventInfo = eventList.get(position);
        // The cast holds because onCreateViewHolder builds only EventViewHolder, whatever the
        // viewType.
        EventViewHolder viewHolder = (EventViewHolder) holder;
        viewHolder.txt_title.setText(eventInfo.TITLE);
        // When BEGIN_DATE is null, spanString stays null and strTime stays empty, so the date view
        // gets null text and the time view is hidden further down.
        SpannableString spanString = null;

        String strTime = "";

        if (CommonFunctions.HasValue(eventInfo.SHORT_DESCRIPTION)) {
            viewHolder.txt_short_desc.setText(eventInfo.SHORT_DESCRIPTION);
            viewHolder.txt_short_desc.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txt_short_desc.setVisibility(View.GONE);
        }

        // With both dates present, month ('MMM') and day ('dd') are compared as formatted text to
        // pick one of three date layouts.
        if (eventInfo.BEGIN_DATE != null && eventInfo.END_DATE != null) {
            String strBeginMonth = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            String strEndMonth = CommonFunctions.convertDateToString("MMM", eventInfo.END_DATE);

            String strBeginDate = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);
            String strEndDate = CommonFunctions.convertDateToString("dd", eventInfo.END_DATE);
            String strBeginTime = CommonFunctions.convertDateToString(
                    AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
            String strEndTime = CommonFunctions.convertDateToString(
                    AppSharedPref.getAppHourFormat(), eventInfo.END_DATE);
            if (strBeginMonth.equalsIgnoreCase(strEndMonth)) {
                viewHolder.txt_event_address_1.setVisibility(View.VISIBLE);
                // This cast needs ll_time's parent in the inflated layout to be a LinearLayout;
                // any other parent type throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ll_time.getLayoutParams();
                layoutParams.gravity = Gravity.TOP;
                viewHolder.ll_time.setLayoutParams(layoutParams);
                if (strBeginDate.equalsIgnoreCase(strEndDate)) {
                    // Example: "MAR" and "05" give "MAR\n05", where indexOf("05") is 4, so both
                    // spans cover indices 4 to 6, the day only.
                    strTime = strBeginMonth.toUpperCase() + "\n" + strBeginDate;
                    spanString = new SpannableString(strTime);
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), strTime.indexOf(strBeginDate), strTime.indexOf(strBeginDate) + strBeginDate.length(), 0);
                    spanString.setSpan(new RelativeSizeSpan(1.5f), strTime.indexOf(strBeginDate), strTime.indexOf(strBeginDate) + strBeginDate.length(), 0);
                } else {
                    // Example: days 05 to 07 give "MAR\n05-07". The spans start at indexOf("05"),
                    // which is 4, and run the five characters of "05-07" to index 9.
                    strTime = strBeginMonth.toUpperCase() + "\n" + strBeginDate + "-" + strEndDate;
                    spanString = new SpannableString(strTime);
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), strTime.indexOf(strBeginDate), strTime.indexOf(strBeginDate) + (strBeginDate + "-" + strEndDate).length(), 0);
                    spanString.setSpan(new RelativeSizeSpan(1.5f), strTime.indexOf(strBeginDate), strTime.indexOf(strBeginDate) + (strBeginDate + "-" + strEndDate).length(), 0);
                }
            } else {
                // For events across months, the address under the date is hidden and the time
                // column is centered. Example: "MAR 30 - APR 02" gets spans at 4–6 for "30" and at
                // 13–15 for "02".
                viewHolder.txt_event_address_1.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ll_time.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                viewHolder.ll_time.setLayoutParams(layoutParams);
                strTime = strBeginMonth.toUpperCase() + " " + strBeginDate;
                strTime += " - " + strEndMonth.toUpperCase() + " " + strEndDate;
                spanString = new SpannableString(strTime);
                spanString.setSpan(new StyleSpan(Typeface.BOLD), strTime.indexOf(strBeginDate), strTime.indexOf(strBeginDate) + strBeginDate.length(), 0);
                spanString.setSpan(new RelativeSizeSpan(1.5f), strTime.indexOf(strBeginDate), strTime.indexOf(strBeginDate) + strBeginDate.length(), 0);
                spanString.setSpan(new StyleSpan(Typeface.BOLD), strTime.indexOf(strEndDate), strTime.indexOf(strEndDate) + strEndDate.length(), 0);
                spanString.setSpan(new RelativeSizeSpan(1.5f), strTime.indexOf(strEndDate), strTime.indexOf(strEndDate) + strEndDate.length(), 0);

            }

            // Time range is shown only for single-day events that are not both at midnight
            if ((!strBeginTime.equalsIgnoreCase("12:00 AM") && !strBeginTime.equalsIgnoreCase("00:00") || !strEndTime.equalsIgnoreCase("12:00 AM") && !strEndTime.equalsIgnoreCase("00:00"))
                    && strBeginMonth.equalsIgnoreCase(strEndMonth) && strBeginDate.equalsIgnoreCase(strEndDate)) {
                // Both midnight spellings are checked because the pattern comes from
                // AppSharedPref.getAppHourFormat() and may be 12- or 24-hour. Multi-day events and
                // single-day events at midnight fall to the empty string, which hides the time
                // view.
                strTime = strBeginTime + " - " + strEndTime;
            } else {
                strTime = "";
            }
        } else if (eventInfo.BEGIN_DATE != null) {
            // With only a begin date, the card shows e.g. "MAR 05" with the day spanned at index
            // 4. The begin time is always shown, even at midnight.
            String strSDate = "";
            String strDate = CommonFunctions.convertDateToString("MMM", eventInfo.BEGIN_DATE);
            strDate = strDate.toUpperCase();
            String strDay = CommonFunctions.convertDateToString("dd", eventInfo.BEGIN_DATE);

            strSDate = strDate + " " + strDay;
            spanString = new SpannableString(strSDate);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), strSDate.indexOf(strDay), strSDate.indexOf(strDay) + strDay.length(), 0);
            spanString.setSpan(new RelativeSizeSpan(1.5f), strSDate.indexOf(strDay), strSDate.indexOf(strDay) + strDay.length(), 0);
            strTime = CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), eventInfo.BEGIN_DATE);
        }

        String strDate = "";
        if (viewHolder.txt_event_date != null) {
            // strDate keeps the plain text of the span, or is empty when no date line was built.
            strDate = spanString != null ? spanString.toString() : "";
            viewHolder.txt_event_date.setText(spanString);
            viewHolder.txt_event_date.setVisibility(View.VISIBLE);
        } else
            strDate = "";

        // An empty strTime hides the time view, so it takes no space on the card.
        if (CommonFunctions.HasValue(strTime)) {
            if (CommonFunctions.HasValue(strDate)) {
                viewHolder.txt_event_time.setText(strTime);
            } else
                viewHolder.txt_event_time.setText(strTime);

            viewHolder.txt_event_time.setVisibility(View.VISIBLE);
        } else
            viewHolder.txt_event_time.setVisibility(View.GONE);

        String strAddress = "";
        // The passed string is overwritten inside bindAddress, so only the event's location fields
        // decide the result.
        strAddress = bindAddress(strAddress, eventInfo);

        // Which address view shows depends on the visibility of txt_event_address_1 set by the
        // date code above, so that code must run first. Same-month events show the address under
        // the date; the others show txt_event_address instead.
        if (CommonFunctions.HasValue(strAddress)) {
            viewHolder.txt_event_address_1.setText(strAddress);
            viewHolder.txt_event_address.setText(strAddress);
            if (viewHolder.txt_event_address_1.getVisibility() != View.VISIBLE) {
                viewHolder.txt_event_address.setVisibility(View.VISIBLE);
            } else
                viewHolder.txt_event_address.setVisibility(View.GONE);
        } else {
            viewHolder.txt_event_address.setVisibility(View.GONE);
            viewHolder.txt_event_address_1.setText(strAddress);
        }

        // A new listener is set on every bind, so a recycled card reports the event bound to it
        // now, captured through the final eventInfo.
        viewHolder.card_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.showEventDetail(eventInfo);
            }
        });
    }

    /**
     * Joins the non-empty CITY, STATE_PROVINCE and COUNTRY in that order, adding ", " only after
     * text is already present. Example: city "Lyon", empty state and country "France" give "Lyon,
     * France". All three empty give "", which hides txt_event_address.
     */
    protected String bindAddress(String strAddress, NewEventInfo eventInfo) {
        //CITY,STATE_PROVINCE,COUNTRY
        strAddress = "";
        if (CommonFunctions.HasValue(eventInfo.CITY))
            strAddress = eventInfo.CITY;

        if (CommonFunctions.HasValue(eventInfo.STATE_PROVINCE)) {
            if (CommonFunctions.HasValue(strAddress))
               strAddress += ", ";

            strAddress += eventInfo.STATE_PROVINCE;
        }


        if (CommonFunctions.HasValue(eventInfo.COUNTRY)) {
            if (CommonFunctions.HasValue(strAddress))
                strAddress += ", ";

            strAddress += eventInfo.COUNTRY;
        }

        return strAddress;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows rather than throwing.
        return eventList != null ? eventList.size() : 0;
    }

    /**
     * Swaps the list that getItemCount and onBindViewHolder read; no notify method is called here.
     */
    public void updateList(ArrayList<NewEventInfo> eventList ) {
        this.eventList = eventList;
    }

    /**
     * Inner, non-static class, so it can call the adapter's GetDrawable, which needs mContext.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_title, txt_short_desc, txt_time_remaining, txt_pinned, txt_event_date, txt_event_time, txt_event_address, txt_event_address_1;
        private MaterialCardView card_event;
        private LinearLayout ll_Date,ll_time;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            // Builds the pin icon tinted with Constants.brandcolor through the adapter's
            // GetDrawable.
            Drawable drawable = GetDrawable(R.drawable.img_pinned, Constants.brandcolor);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_title.setTag("donotchangefont");
            txt_short_desc = itemView.findViewById(R.id.txt_short_desc);
            txt_short_desc.setTag("donotchangefont");
            txt_time_remaining = itemView.findViewById(R.id.txt_time_remaining);
            txt_time_remaining.setTag("donotchangefont");
            txt_pinned = itemView.findViewById(R.id.txt_pinned);
            txt_pinned.setTag("donotchangefont");
            txt_event_date = itemView.findViewById(R.id.txt_event_date);
            txt_event_date.setTag("donotchangefont");
            // The date color is set once when the holder is created, so recycled cards keep it
            // without setting it again on each bind.
            txt_event_date.setTextColor(MainFragment.brandcolor);
            txt_event_time = itemView.findViewById(R.id.txt_event_time);
            txt_event_time.setTag("donotchangefont");
            txt_event_address = itemView.findViewById(R.id.txt_event_address);
            txt_event_address.setTag("donotchangefont");

            txt_event_address_1 = itemView.findViewById(R.id.txt_event_address_1);
            txt_event_address_1.setTag("donotchangefont");


            ll_Date = itemView.findViewById(R.id.ll_Date);

            ll_time = itemView.findViewById(R.id.ll_time);
            card_event = itemView.findViewById(R.id.card_event);
        }
    }

    /**
     * Implemented by the host screen. It is called from a card click with that card's bound event.
     */
    public interface ItemClickListener {
        public void showEventDetail(NewEventInfo eventInfo);
    }

    public Drawable GetDrawable(int drawableId, int Color) {
        // mutate() gives this drawable its own state, so the color filter below does not tint
        // other drawables loaded from the same resource.
        Drawable cd = AppCompatResources.getDrawable(mContext, drawableId).mutate();
        // SRC_IN keeps the icon's shape from its alpha and fills it with the single given color.
        cd.setColorFilter(Color, PorterDuff.Mode.SRC_IN);
        return cd;
    }
}
