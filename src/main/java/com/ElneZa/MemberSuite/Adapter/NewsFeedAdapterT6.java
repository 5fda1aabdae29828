/*
 * Binds news feed entries into dashboard cards in a RecyclerView, one layout for every row.
 * onBindViewHolder chooses between a normal post, which shows chapter name, relative post time,
 * logo and an optional link card, and any other post type, which shows a sponsored label. Taps go
 * to the ItemClickListener given to the constructor: the card calls showFeedDetail and the link
 * card calls showEventDetail. The link card does not hold the item itself. It holds its bound
 * position, which its click handler looks up again in the adapter's current list.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsFeedAdapterT6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener listener;
    private List<NewsFeedInfo> newsFeedInfoList;
    private Context mContext;
    private String APP_Sponsored_T6;
    /**
     * Localized labels are read once in the constructor. Every bound row reuses them, so a
     * language change shows only in a new adapter.
     */
    private String APP_Go_To_Events;

    public interface ItemClickListener {
        void showFeedDetail(NewsFeedInfo newsFeedInfo, boolean isForYou);
        void openUserProfile(String userCode, String userName);
        void showEventDetail(NewsFeedInfo newsFeedInfo);

    }

    private RequestManager imageLoader;

    /**
     * Keeps the caller's list reference as it is, without copying it, so later changes to that
     * list show up on the next bind. One Glide RequestManager tied to the context loads every
     * chapter logo.
     */
    public NewsFeedAdapterT6(Context context, List<NewsFeedInfo> newsFeedInfoList, ItemClickListener listener) {
        mContext = context;
        this.newsFeedInfoList = newsFeedInfoList;
        this.listener = listener;
        Drawable drawable = GetDrawable(R.drawable.icon_profile);
        drawable.setColorFilter(null);
        this.imageLoader = Glide.with(mContext);
        APP_Sponsored_T6 = CommonActivity.getMessage(context, "APP_Sponsored_T6");
        APP_Go_To_Events = CommonActivity.getMessage(context, "APP_Go_To_Events");

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;


        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_dashboard_t6, parent, false);
        return new FeedViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast without a check, which only works because onCreateViewHolder builds a
        // FeedViewHolder for every view type.
        final NewsFeedInfo feedInfo = newsFeedInfoList.get(position);


        FeedViewHolder contentholder = (FeedViewHolder) holder;


        contentholder.txt_feed_org.setText(feedInfo.getCHAPTER_NAME());
        // Keyed tags hold the chapter code and name next to the plain marker tag set in the
        // holder, without replacing it.
        contentholder.txt_feed_org.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        contentholder.txt_feed_org.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());


        // CREATED_ON is parsed with the ISO-like pattern and turned into relative text measured
        // against the current time.
        String strPostTime = getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date());

        contentholder.txt_duration.setText(strPostTime);
        contentholder.txt_title.setText(feedInfo.getTITLE());
        contentholder.txt_title.setVisibility(View.VISIBLE);
        // An empty description hides the view, so a recycled row never shows the previous item's
        // text.
        if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
            contentholder.txt_short_desc.setText(feedInfo.getSHORT_DESCRIPTION());
            contentholder.txt_short_desc.setVisibility(View.VISIBLE);
        } else {
            contentholder.txt_short_desc.setVisibility(View.GONE);
            contentholder.txt_short_desc.setOnClickListener(null);
        }
        // The match ignores case, so "post" and "POST" both take this branch; every other type is
        // shown as sponsored content.
        if (feedInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
            contentholder.txt_sponsored.setVisibility(View.GONE);
            contentholder.txt_feed_org.setVisibility(View.VISIBLE);
            contentholder.txt_duration.setVisibility(View.VISIBLE);
            contentholder.img_profile.setVisibility(View.VISIBLE);

            if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                contentholder.card_event_link.setVisibility(View.VISIBLE);
                // Stores the adapter position for the link card's click handler, which reads it
                // back as an int index into newsFeedInfoList.
                contentholder.card_event_link.setTag(position);

                // A value beginning with "http" is shown as its literal URL next to a link icon.
                // Any other non-empty value shows the localized "go to events" text, with an event
                // icon and an open-link icon.
                if (feedInfo.getLINK_URL().startsWith("http")) {
                    contentholder.img_event_link_open.setVisibility(View.GONE);
                    contentholder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_link, MainFragment.brandcolor));

                    contentholder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                    contentholder.txt_event_link.setText(feedInfo.getLINK_URL());
                } else {
                    contentholder.txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
                    contentholder.img_event_link.setImageDrawable(GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                    contentholder.img_event_link_open.setImageDrawable(GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                    contentholder.img_event_link_open.setVisibility(View.VISIBLE);
                    contentholder.txt_event_link.setText(APP_Go_To_Events);
                }
            } else {
                contentholder.card_event_link.setVisibility(View.GONE);
            }
        } else {
            // Sponsored rows hide the link card, chapter name, post time and profile image. The
            // logo check below can still make the image visible again.
            contentholder.txt_sponsored.setText(APP_Sponsored_T6);
            contentholder.card_event_link.setVisibility(View.GONE);
            contentholder.txt_sponsored.setVisibility(View.VISIBLE);
            contentholder.txt_feed_org.setVisibility(View.GONE);
            contentholder.txt_duration.setVisibility(View.GONE);
            contentholder.img_profile.setVisibility(View.GONE);
        }
        contentholder.img_profile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        contentholder.img_profile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
        // A non-empty logo makes the profile image visible even on a sponsored row; otherwise the
        // row falls back to the default profile icon.
        if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
            contentholder.img_profile.setVisibility(View.VISIBLE);

            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                imageLoader.load(feedInfo.getCHAPTER_LOGO())
                        .placeholder(GetDrawable(R.drawable.icon_profile))
                        .into(contentholder.img_profile);
            } else {
                contentholder.img_profile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
            }
        } else {
            contentholder.img_profile.setImageDrawable(GetDrawable(R.drawable.icon_profile));
        }


        // The item is captured as a final local, so the tap reports the entry bound at this time.
        // False is always passed as the second argument.
        contentholder.card_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.showFeedDetail(feedInfo, false);

            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return newsFeedInfoList != null ? newsFeedInfoList.size() : 0;
    }

    /**
     * Swaps the list reference without copying it or notifying observers, so rows change only
     * after a notify call or a rebind.
     */
    public void updateList(ArrayList<NewsFeedInfo> list) {
        this.newsFeedInfoList = list;
    }

    public Drawable GetDrawable(int resourceID) {
        return AppCompatResources.getDrawable(mContext, resourceID);
    }

    /**
     * mutate() gives this drawable its own state, so the SRC_IN tint does not spread to other uses
     * of the same resource. SRC_IN draws the colour only where the icon has pixels.
     */
    public Drawable GetDrawable(int resourceID, int color) {
        Drawable drawable = GetDrawable(resourceID).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    protected String getReadableDate(Date date, Date currentDate) {
        return CommonFunctions.getReadableDate(date, currentDate);
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_feed_org, txt_duration, txt_title, txt_short_desc, txt_event, txt_sponsored, txt_event_link;
        public ImageView img_profile, img_event_link_open, img_event_link;
        public MaterialCardView card_event, card_event_link;

        /**
         * Views are looked up and styled once per holder. The per-item content and visibility are
         * set later, in onBindViewHolder.
         */
        public FeedViewHolder(View view) {
            super(view);
            txt_feed_org = (TextView) view.findViewById(R.id.txt_feed_org);
            txt_feed_org.setTag("donotchangefont");
            txt_duration = (TextView) view.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_title.setTag("donotchangefont");
            txt_short_desc = (TextView) view.findViewById(R.id.txt_short_desc);
            txt_short_desc.setTag("donotchangefont");

            txt_sponsored = (TextView) view.findViewById(R.id.txt_sponsored);
            txt_sponsored.setTag("donotchangefont");
            // The sponsored label's background is the pinned shape tinted with the brand colour.
            ViewCompat.setBackground(txt_sponsored, GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

            txt_event = (TextView) view.findViewById(R.id.txt_event);
            txt_event.setTag("donotchangefont");
            txt_event.setTextColor(MainFragment.brandcolor);
            txt_event.setPaintFlags(txt_sponsored.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            Drawable d = GetDrawable(R.drawable.ic_event, Constants.brandcolor);
            txt_event.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

            txt_event_link = (TextView) view.findViewById(R.id.txt_event_link);
            txt_event_link.setTag("donotchangefont");
            txt_event_link.setTextColor(mContext.getResources().getColor(R.color.link_color));
            txt_event_link.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            img_profile = (ImageView) view.findViewById(R.id.img_profile);
            img_event_link_open = (ImageView) view.findViewById(R.id.img_event_link_open);
            img_event_link = (ImageView) view.findViewById(R.id.img_event_link);

            card_event = (MaterialCardView) view.findViewById(R.id.card_event);
            card_event_link = (MaterialCardView) view.findViewById(R.id.card_event_link);

            // The click handler is attached once per holder. It uses the position tag written at
            // bind time, so it opens whatever entry sits at that index in the list at the moment
            // of the tap.
            card_event_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    NewsFeedInfo info = newsFeedInfoList.get(position);
                    listener.showEventDetail(info);

                }
            });


        }
    }

}
