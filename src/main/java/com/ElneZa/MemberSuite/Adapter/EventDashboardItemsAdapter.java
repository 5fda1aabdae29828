/*
 * Binds EventMoreDetail items to either tile or row views. The layout is chosen from the
 * RecyclerView's layout manager at attach time. updateList and updateEventInfo only replace
 * references and trigger no redraw, so a change shows only after the RecyclerView is notified. The
 * two evaluation titles start empty and come only from their setters. A click handler is set on
 * every bind and reads the item back from the view's tag. That way a recycled holder always
 * reports the item it currently shows.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

/**
 * The items of an event's home (EventMore rows): tiles of a dashboard page (DashboardPageFragment)
 * or rows of the LISTING style (DashboardEventFragment). Each shows its icon (a drawable when
 * ImageResource is set, else the Image URL), its title and a lock for secured items; a tap goes to
 * the listener, which routes by the item's Type. The evaluation item shows the completed title
 * once the event's poll is done.
 */
public class EventDashboardItemsAdapter extends RecyclerView.Adapter<EventDashboardItemsAdapter.ItemViewHolder> {

    /**
     * Receives the tapped item.
     */
    public interface DashboardItemClickListener {
        /**
         * Receives the item stored as the tapped view's tag.
         */
        void onItemClicked(EventMoreDetail eventMore);
    }

    private final Context context;
    /**
     * Never null: a null list passed in is replaced by an empty one, so getItemCount and binding
     * need no null checks.
     */
    private ArrayList<EventMoreDetail> eventMoreList;
    private NewEventInfo eventInfo;
    private final DashboardItemClickListener itemClickListener;
    private final RequestManager imageLoader;
    /**
     * Used only for items whose Type is EVENT_EVALUATION. It is shown once the poll is completed.
     */
    private String APP_Eval_Comp = "";
    /**
     * Fallback title for an evaluation item that has no title of its own.
     */
    private String APP_Event_Eval = "";
    // A grid shows tiles (dashboard pages); a plain vertical list (LISTING style) shows rows.
    private boolean isGrid = true;

    public EventDashboardItemsAdapter(Context context, ArrayList<EventMoreDetail> eventMoreList, NewEventInfo eventInfo, DashboardItemClickListener itemClickListener) {
        this.context = context;
        this.eventMoreList = eventMoreList != null ? eventMoreList : new ArrayList<EventMoreDetail>();
        this.eventInfo = eventInfo;
        this.itemClickListener = itemClickListener;
        // One Glide request manager bound to the context loads every URL icon.
        this.imageLoader = Glide.with(context);
    }

    public void setAPP_Eval_Comp(String APP_Eval_Comp) {
        this.APP_Eval_Comp = APP_Eval_Comp;
    }

    public void setAPP_Event_Eval(String APP_Event_Eval) {
        this.APP_Event_Eval = APP_Event_Eval;
    }

    public void updateEventInfo(NewEventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void updateList(ArrayList<EventMoreDetail> eventMoreList) {
        // Only the reference changes here; the RecyclerView must still be notified to redraw.
        this.eventMoreList = eventMoreList != null ? eventMoreList : new ArrayList<EventMoreDetail>();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // onCreateViewHolder reads this flag, so the layout manager must be set before the adapter
        // is attached. viewType is ignored, so all holders share one layout.
        isGrid = recyclerView.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(isGrid ? R.layout.event_dashboard_item : R.layout.event_dashboard_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final EventMoreDetail item = eventMoreList.get(position);

        String title = item.Title;
        // Type is matched without regard to case. A null Type skips the evaluation handling.
        if (item.Type != null && item.Type.equalsIgnoreCase("EVENT_EVALUATION")) {
            // A done poll shows the completed title; an untitled evaluation gets the default one.
            if (eventInfo != null && eventInfo.POLL_COMPLETED)
                title = APP_Eval_Comp;
            else if (!CommonFunctions.HasValue(title))
                title = APP_Event_Eval;
        }
        holder.txtTitle.setText(title);
        holder.txtTitle.setTag("donotchangefont");

        // Built-in drawables are tinted with the event's brand color, while URL images keep their
        // own colors.
        int color = Constants.Eventbrandcolor;
        // An ImageResource of -1 means there is no drawable, so the Image URL is loaded. The
        // filter is cleared first because a recycled holder may still carry the tint from a
        // drawable item.
        if (item.ImageResource == -1) {
            holder.imgIcon.clearColorFilter();
            imageLoader.load(item.Image).into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageDrawable(ContextCompat.getDrawable(context, item.ImageResource));
            holder.imgIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // Items above the base security level are marked as locked; the listener decides access.
        holder.imgLock.setVisibility(item.Security > 1 ? View.VISIBLE : View.INVISIBLE);

        // The bound item is stored on the view so that a tap reports the item shown at tap time,
        // even after the holder is rebound to another position.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (itemClickListener != null)
                    itemClickListener.onItemClicked((EventMoreDetail) v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventMoreList.size();
    }

    /**
     * Views are looked up once per holder. The three ids must exist in both event_dashboard_item
     * and event_dashboard_row, since either layout may be inflated.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon, imgLock;
        final TextView txtTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_event_item_icon);
            imgLock = itemView.findViewById(R.id.img_event_item_lock);
            txtTitle = itemView.findViewById(R.id.txt_event_item_title);
        }
    }
}
