/*
 * Shows sub-sessions as a vertical timeline, each row with a title, a start and end time, an
 * expand arrow and an add-to-schedule button. Expanding a row nests a new instance of this same
 * adapter in the row's RecyclerView, with expand_index raised by one, so each deeper level is
 * indented further and drawn in grey. Each adapter remembers one expanded position in
 * lastExpandPos, which bind reads back when a row is rebound. Row taps and add-button taps go to
 * one listener, which is handed unchanged to every nested adapter.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSubSessions;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.TimelineView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * One level of the timeline. A nested level is the same class, built with a higher expand_index.
 */
public class SubSessionTimelineAdapter extends RecyclerView.Adapter<SubSessionTimelineAdapter.SubSessionHolder> {
    ArrayList<EventSubSessions> subSessionList = new ArrayList<>();
    OnSubSessionClickListner clickListner;
    /**
     * Position whose arrow was last opened, or -1 when none is. Arrow clicks set it and bind reads
     * it.
     */
    private int lastExpandPos = -1;
    int brandColor;
    private Context mContext;
    /**
     * Pixel sizes taken from dp with the system display metrics. A row's marker is indented by
     * marginDevider + childMargin * expand_index.
     */
    int marginDevider = 0;
    int childMargin = 0;
    boolean fromSubSession;
    private NewEventInfo event;
    /**
     * Nesting depth: 0 is the top level, and each expanded child adapter gets its parent's value
     * plus one.
     */
    int expand_index;
    private int timeline_color;
    /**
     * Message texts looked up by key once, when the adapter is built.
     */
    private final String APP_SCHEDULE;
    private final String APP_SCHEDULED;

    /**
     * The holder calls onSubSessionClick when the row is tapped. It calls onSubSessionAdd when the
     * add button is tapped, passing the parent session read from the database.
     */
    public interface OnSubSessionClickListner {
        void onSubSessionClick(EventSubSessions subSession);

        void onSubSessionAdd(ImageView img_add, EventSessions eventSession);
    }

    /**
     * The list reference is kept as is. Later calls to update clear and refill that same object,
     * so the caller's list changes too.
     */
    public SubSessionTimelineAdapter(
            Context mContext, NewEventInfo event, ArrayList<EventSubSessions> subSessionList, int expand_index,
            OnSubSessionClickListner clickListner, int brandColor, boolean fromSubSession, int timeline_color) {
        this.mContext = mContext;
        this.event = event;
        this.subSessionList = subSessionList;
        this.expand_index = expand_index;
        this.clickListner = clickListner;
        this.brandColor = brandColor;
        this.timeline_color = timeline_color;
        this.fromSubSession = fromSubSession;
        APP_SCHEDULE = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_SCHEDULE");
        APP_SCHEDULED = BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_SCHEDULED");
        marginDevider = (int) CommonFunctions.dp2px(Resources.getSystem(), 10);
        childMargin = (int) CommonFunctions.dp2px(Resources.getSystem(), 16);
    }

    /**
     * A null argument leaves the adapter empty. Passing the adapter's own list also ends up empty,
     * because clear runs before addAll copies it.
     */
    public void update(ArrayList<EventSubSessions> list) {
        subSessionList.clear();
        if(list!=null)
            subSessionList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SubSessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType is passed to the holder so the line shape is set once, at creation.
        // RecyclerView reuses a holder only for items of the same type.
        return new SubSessionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sub_sessoion_timeline_list, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(SubSessionHolder holder, int position) {

        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return subSessionList.size();
    }

    /**
     * TimelineView derives the type from the position and the item count. Rows at different places
     * in the list therefore get separate holders with their own line ends.
     */
    @Override
    public int getItemViewType(int position) {
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    /**
     * Line style, indent and fonts are fixed in the constructor from expand_index. Text, arrow
     * state, the nested list and the click handlers are set per item in bind.
     */
    protected class SubSessionHolder extends RecyclerView.ViewHolder {



        TextViewPlus subSessionName, subSessionDate;

        ImageView img_arrow;
        RecyclerView rvSubSession;
        boolean isExpanded = false;
        /**
         * Adapter for this row's nested list. It is null whenever the row is collapsed.
         */
        SubSessionTimelineAdapter subSessionTimelineAdapter;
        TimelineView timelineView;
        ImageView img_add_session;

        public SubSessionHolder(View itemView, int viewType) {
            super(itemView);

            subSessionName = itemView.findViewById(R.id.txt_sub_session_title);
            subSessionDate = itemView.findViewById(R.id.txt_sub_session_date);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            timelineView = itemView.findViewById(R.id.timeline);
            img_add_session = itemView.findViewById(R.id.img_add_session);

            // initLine runs before the colour and marker setters below, which also take viewType.
            timelineView.initLine(viewType);
            // Nested levels are indented and drawn in grey; the top level uses the timeline color
            if (expand_index > 0) {
                timelineView.setMarkerColor(0xffBCBCBC);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) timelineView.getLayoutParams();
                // Example: at expand_index 2 the left margin is 10dp + 2 * 16dp = 42dp. A
                // first-level child gets 26dp.
                lp.setMargins(marginDevider + (childMargin * expand_index), 0, 0, 0);
                timelineView.setLayoutParams(lp);
                timelineView.setStartLineColor(0xffBCBCBC, viewType);
                timelineView.setEndLineColor(0xffBCBCBC, viewType);
                timelineView.isCustomMarker(false);
                timelineView.setMarker(GetDrawable(mContext, R.drawable.marker, 0xffBCBCBC));
                timelineView.setMarkerSize(CommonFunctions.convertDpToPixel(5, mContext));
                timelineView.setMarkerColor(0xffBCBCBC);
                subSessionName.setTextColor(mContext.getResources().getColor(R.color.label_color));
                subSessionName.setCustomFont(mContext, mContext.getString(R.string.regular));
                subSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                subSessionDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) timelineView.getLayoutParams();
                lp.setMargins(marginDevider, 0, 0, 0);
                timelineView.setLayoutParams(lp);
                // Only the top level of a list that is not opened from a sub-session draws the
                // main line.
                if (!fromSubSession) {
                    timelineView.setMainLine(true);
                }
                timelineView.setMarkerColor(timeline_color);
                timelineView.setStartLineColor(timeline_color, viewType);
                timelineView.setEndLineColor(timeline_color, viewType);
                timelineView.isCustomMarker(true);
                timelineView.setMarker(GetDrawable(mContext, R.drawable.ic_hook, timeline_color));
                subSessionName.setTextColor(mContext.getResources().getColor(R.color.text_eval));
                subSessionName.setCustomFont(mContext, mContext.getString(R.string.semi_bold));
                subSessionName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                subSessionDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }

            // A fixed-size vertical list. It stays empty and hidden until the arrow expands the
            // row.
            rvSubSession = itemView.findViewById(R.id.rv_sub_session);
            rvSubSession.setHasFixedSize(true);
            rvSubSession.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        }


        /**
         * Fills the row for position pos and restores or clears its expanded state. The click
         * lambdas capture pos and this item, so they stay tied to the item bound last.
         */
        void bind(int pos) {
            EventSubSessions eventSubSessions = subSessionList.get(pos);
            subSessionName.setText(eventSubSessions.TITLE);
            subSessionDate.setText(getBeginEndDateTime(eventSubSessions.BEGIN_DATE_TIME, eventSubSessions.END_DATE_TIME));


            // The arrow appears only when the item has nested sub-sessions.
            img_arrow.setVisibility(eventSubSessions.getEventSubSessions().size() > 0 ? View.VISIBLE : View.GONE);

            // Toggles the arrow's selected state. Selecting it builds a fresh child adapter one
            // level deeper; deselecting it detaches the nested list. Other rows are not redrawn
            // here.
            img_arrow.setOnClickListener(view -> {
                view.setSelected(!view.isSelected());

                int oldPosition = lastExpandPos;
                if (view.isSelected()) {
                    lastExpandPos = pos;
                    timelineView.setExpanded(true, getItemViewType());
                    rvSubSession.setVisibility(View.VISIBLE);
                    // Example: expanding a top-level row (expand_index 0) builds a child at level
                    // 1, drawn grey and indented 26dp.
                    rvSubSession.setAdapter(subSessionTimelineAdapter = new SubSessionTimelineAdapter(mContext, event, eventSubSessions.getEventSubSessions(), expand_index + 1, clickListner, brandColor, fromSubSession, timeline_color));
                } else {
                    lastExpandPos = -1;
                    timelineView.setExpanded(false, getItemViewType());
                    rvSubSession.setVisibility(View.GONE);
                    rvSubSession.setAdapter(null);
                    subSessionTimelineAdapter = null;
                }
                // isExpanded mirrors the arrow after the click; bind recomputes it from
                // lastExpandPos when the holder is rebound.
                isExpanded = view.isSelected();
            });

            // The expanded state is rebuilt from lastExpandPos on every bind, not kept from the
            // holder's previous item.
            isExpanded = lastExpandPos == pos;
            // An expanded row is restored only when fromSubSession is set. Otherwise every bind
            // collapses the row.
            if (fromSubSession && isExpanded) {

                if (subSessionTimelineAdapter == null) {
                    rvSubSession.setAdapter(subSessionTimelineAdapter = new SubSessionTimelineAdapter(mContext, event, eventSubSessions.getEventSubSessions(), expand_index + 1, clickListner, brandColor, fromSubSession, timeline_color));
                } else {
                    // This swaps the list reference instead of calling update. update would clear
                    // the list the child already holds, which is the previous item's own children
                    // list.
                    subSessionTimelineAdapter.subSessionList = eventSubSessions.getEventSubSessions();
                    subSessionTimelineAdapter.notifyDataSetChanged();
                }

                img_arrow.setSelected(true);
                timelineView.setExpanded(true, getItemViewType());
                rvSubSession.setVisibility(View.VISIBLE);
            } else {
                img_arrow.setSelected(false);
                timelineView.setExpanded(false, getItemViewType());
                rvSubSession.setVisibility(View.GONE);
                // Detaching the adapter keeps a recycled holder from showing the previous item's
                // children.
                rvSubSession.setAdapter(null);
                subSessionTimelineAdapter = null;
            }

            itemView.setOnClickListener(v -> {
                if (clickListner != null) {
                    clickListner.onSubSessionClick(eventSubSessions);
                }
            });

            // The add button is shown on every row; only its icon depends on the item.
            img_add_session.setVisibility(View.VISIBLE);


            // Picks the icon from the item's current STATUS.
            setAddToSessionButton(eventSubSessions.STATUS);

            img_add_session.setOnClickListener(v -> {
                if (clickListner != null) {
                    // Opens the session database for each tap, reads the parent session by the
                    // item's SESSION key, and closes it before calling the listener.
                    EventSessionDB eventSessionDB = new EventSessionDB(MosaicApplication.getInstance());
                    EventSessions eventSession = eventSessionDB.FetchSession(eventSubSessions.SESSION);
                    eventSessionDB.close();
                    clickListner.onSubSessionAdd(img_add_session, eventSession);
                    // STATUS is copied after the listener has run. The icon changes only on the
                    // next bind, because setAddToSessionButton is not called here.
                    eventSubSessions.STATUS = eventSession.STATUS;
                }
            });

        }

        /**
         * A status that CommonFunctions.HasValue accepts and that is not "D" in any case gives the
         * my-session icon. For example "d" or an empty status gives the add icon, and both icons
         * are tinted with brandColor.
         */
        private void setAddToSessionButton(String status) {
            if (CommonFunctions.HasValue(status) && !status.equalsIgnoreCase("D")) {
                img_add_session.setImageDrawable(GetDrawable(
                        img_add_session.getContext(), R.drawable.ic_my_session, brandColor));
            } else {
                img_add_session.setImageDrawable(GetDrawable(
                        img_add_session.getContext(), R.drawable.ic_add_session, brandColor));
            }
        }

        /**
         * Builds a pill-shaped white drawable with a 0.5dp light stroke. With fill it gets
         * 10dp/5dp padding on both sides; without fill the left padding shrinks to 5dp.
         */
        private MaterialShapeDrawable getAddToSessionDrawable(boolean fill) {
            ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel().toBuilder();
            builder = builder.setAllCornerSizes(ShapeAppearanceModel.PILL);
            ShapeAppearanceModel model = builder.build();
            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(model);
            if (fill) {
                shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 10), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 10), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
                shapeDrawable.setFillColor(ColorStateList.valueOf(0xffffffff));
            } else {
                shapeDrawable.setPadding((int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 5), (int) CommonFunctions.dp2px(Resources.getSystem(), 10), (int) CommonFunctions.dp2px(Resources.getSystem(), 5));
                shapeDrawable.setFillColor(ColorStateList.valueOf(0xffffffff));
            }
            shapeDrawable.setStroke(CommonFunctions.convertDpToPixel(0.5f, MosaicApplication.getInstance()), 0xffCDD2DE);
            return shapeDrawable;
        }
    }

    /**
     * Returns two lines, start over end, each formatted with the stored hour format and
     * upper-cased.
     */
    public String getBeginEndDateTime(Date startDate, Date endDate) {
        return CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), startDate))
                + "\n" + CommonFunctions.convertStringToUpperCase(CommonFunctions.convertDateToString(getCurrentHourFormat(), endDate));
    }

    /**
     * Date format saved in the app preferences.
     */
    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    /**
     * Hour format saved in the app preferences. getBeginEndDateTime reads it on every call.
     */
    public String getCurrentHourFormat() {
        return AppSharedPref.getAppHourFormat();
    }

    /**
     * mutate gives this drawable its own state, so the colour filter does not tint other drawables
     * loaded from the same resource. SRC_IN keeps the icon's shape and replaces its colour with
     * the given one.
     */
    public Drawable GetDrawable(Context context, int id, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
