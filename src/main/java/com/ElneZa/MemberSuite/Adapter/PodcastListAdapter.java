/*
 * Lists podcast episodes as cards with title, summary, duration, publish date, rounded artwork and
 * play, share, bookmark and delete buttons. Each button's handler is attached once per holder and
 * reads its episode back from a view tag written in onBindViewHolder, then forwards it to
 * ItemClickListener. The play button also carries a Boolean tag that says whether its episode is
 * the one passed to updatePlayingEpisode; that shows a pause icon and is sent to onPlay. The
 * favorite flag fixed at construction decides for every row whether the delete button is shown.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PodcastEpisodeInfo> episodeInfoList;
    /**
     * The episode currently marked as playing, matched against rows by EPISODE_ID, ignoring case;
     * null means no row shows the pause icon.
     */
    private PodcastEpisodeInfo playingEpisodeInfo;
    private ItemClickListener itemClickListener;
    private boolean isFavorite;
    private RequestManager imageLoader;

    /**
     * The list is copied into a new ArrayList, so later changes to the caller's list do not change
     * the rows until updateList is called.
     */
    public PodcastListAdapter(Context context, boolean isFav, List<PodcastEpisodeInfo> episodeInfoList, ItemClickListener itemClickListener) {
        mContext = context;
        this.isFavorite = isFav;
        this.episodeInfoList = new ArrayList<>();
        this.episodeInfoList.addAll(episodeInfoList);
        this.itemClickListener = itemClickListener;
        this.imageLoader = Glide.with(mContext);
    }

    /**
     * Redraws every row, because both the row that was playing before and the row that now plays
     * need their play icon and tag reset.
     */
    public void updatePlayingEpisode(PodcastEpisodeInfo selEpisodeInfo) {
        this.playingEpisodeInfo = selEpisodeInfo;
        notifyDataSetChanged();
    }

    public void updateList(ArrayList<PodcastEpisodeInfo> list) {
        this.episodeInfoList = new ArrayList<>();
        this.episodeInfoList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PodcastEpisodeInfo episodeInfo = episodeInfoList.get(position);
        MyViewHolder contentholder = (MyViewHolder) holder;

        contentholder.txt_pod_title.setText(episodeInfo.getTITLE());
        if (CommonFunctions.HasValue(episodeInfo.getSUMMARY())) {
            contentholder.txt_pod_summary.setVisibility(View.VISIBLE);
            contentholder.txt_pod_summary.setText(episodeInfo.getSUMMARY());
        } else {
            contentholder.txt_pod_summary.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(episodeInfo.getFILE_DURATION())) {
            contentholder.txt_pod_duration.setVisibility(View.VISIBLE);
            contentholder.txt_pod_duration.setText(episodeInfo.getFILE_DURATION());
        } else {
            contentholder.txt_pod_duration.setVisibility(View.GONE);
        }

        // PUB_DATE_GMT is parsed with the ISO-like pattern and shown as a date without a time of
        // day, relative to now.
        String strPostTime = CommonFunctions.getReadableDateWOTime(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", episodeInfo.getPUB_DATE_GMT()), new Date());
        contentholder.txt_date.setText(strPostTime);

        if (CommonFunctions.HasValue(episodeInfo.getLOGO())) {
            // Loads the artwork as a Bitmap. onResourceReady returns true, which tells Glide not
            // to set the image itself, so the listener sets a copy with 10dp rounded corners on
            // the target's ImageView. The cast works because into(ImageView) with asBitmap gives a
            // BitmapImageViewTarget.
            imageLoader
                    .asBitmap()
                    .load((episodeInfo.getLOGO()))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10, mContext)));
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle a failed load in its usual way.
                            return false;
                        }
                    })
                    .into(contentholder.img_show);
            contentholder.img_show.setVisibility(View.VISIBLE);

        } else
            contentholder.img_show.setVisibility(View.INVISIBLE);

        // The episode goes under the R.id.selected key, so the plain tag stays free for the
        // Boolean playing flag that the click handler reads.
        contentholder.img_play.setTag(R.id.selected, episodeInfo);
        // The pause icon has equal 9dp padding on every side. The play icon below uses 11dp on the
        // left and 8dp on the right, which moves the glyph 3dp to the right.
        if (playingEpisodeInfo != null && episodeInfo.getEPISODE_ID().equalsIgnoreCase(playingEpisodeInfo.getEPISODE_ID())) {
            Drawable icon = GetDrawable(R.drawable.ic_pause_pod, MainFragment.brandcolor).mutate();
            contentholder.img_play.setImageDrawable(icon);
            int padding = CommonFunctions.convertDpToPixel(9, mContext);
            contentholder.img_play.setPadding(padding, padding, padding, padding);
            contentholder.img_play.setTag(true);
        } else {
            Drawable icon = GetDrawable(R.drawable.ic_play_pod, MainFragment.brandcolor).mutate();
            contentholder.img_play.setImageDrawable(icon);
            int paddingT = CommonFunctions.convertDpToPixel(9, mContext);
            int paddingH = CommonFunctions.convertDpToPixel(11, mContext);
            int paddingHR = CommonFunctions.convertDpToPixel(8, mContext);
            contentholder.img_play.setPadding(paddingH, paddingT, paddingHR, paddingT);
            contentholder.img_play.setTag(false);
        }
        contentholder.img_bookmark.setTag(episodeInfo);

        // The bookmarked icon is tinted with the brand colour; the other one is set from its
        // resource with no tint.
        if (episodeInfo.isBOOKMARKED()) {
            Drawable icon = GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate();
            contentholder.img_bookmark.setImageDrawable(icon);
        } else {
            contentholder.img_bookmark.setImageResource(R.drawable.ic_bookmark_forum);
        }
        contentholder.img_delete.setTag(episodeInfo);
        contentholder.img_share.setTag(episodeInfo);
        contentholder.card_podcast_item.setTag(episodeInfo);
        // A new click listener is made on every bind, but it reads the episode from the card's tag
        // and not from a captured variable.
        contentholder.card_podcast_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) view.getTag();
                itemClickListener.showFeedDetail(episodeInfo);
            }
        });
    }


    @Override
    public int getItemCount() {
        return episodeInfoList != null ? episodeInfoList.size() : 0;
    }

    public interface ItemClickListener {
        void showFeedDetail(PodcastEpisodeInfo episodeInfo);

        void onPlay(PodcastEpisodeInfo episodeInfo, boolean isPlaying);

        void onShare(PodcastEpisodeInfo episodeInfo);

        void onBookmark(PodcastEpisodeInfo episodeInfo);

        void onDelete(PodcastEpisodeInfo episodeInfo);

    }

    /**
     * Holds the row views and attaches the button handlers once per holder. Each handler depends
     * on the tags onBindViewHolder writes before any tap can happen.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_pod_title, txt_pod_summary, txt_pod_duration, txt_date;
        public ImageView img_show, img_play, img_share, img_bookmark, img_delete;
        public MaterialCardView card_podcast_item;

        public MyViewHolder(View view) {
            super(view);
            card_podcast_item = (MaterialCardView) view.findViewById(R.id.card_podcast_item);

            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_date.setTag("donotchangefont");
            txt_pod_duration = (TextView) view.findViewById(R.id.txt_pod_duration);
            txt_pod_duration.setTag("donotchangefont");

            txt_pod_title = (TextView) view.findViewById(R.id.txt_pod_title);
            txt_pod_title.setTag("donotchangefont");
            txt_pod_summary = (TextView) view.findViewById(R.id.txt_pod_summary);
            txt_pod_summary.setTag("donotchangefont");


            img_show = view.findViewById(R.id.img_show);
            img_play = view.findViewById(R.id.img_play);
            // Shows a tinted play icon before the first bind; onBindViewHolder always replaces it.
            Drawable icon = GetDrawable(R.drawable.ic_play_pod, MainFragment.brandcolor).mutate();
            img_play.setImageDrawable(icon);
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Unboxing the plain tag needs the bind step to have set a Boolean; a holder
                    // that was never bound has no such tag.
                    boolean isPlaying = (boolean) view.getTag();
                    PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) view.getTag(R.id.selected);
                    itemClickListener.onPlay(episodeInfo, isPlaying);

                }
            });
            img_share = view.findViewById(R.id.img_share);
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) view.getTag();
                    itemClickListener.onShare(episodeInfo);
                }
            });

            img_bookmark = view.findViewById(R.id.img_bookmark);
            img_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) view.getTag();
                    itemClickListener.onBookmark(episodeInfo);
                }
            });
            img_delete = view.findViewById(R.id.img_delete);
            // isFavorite is read when each holder is built and is the same for the whole adapter,
            // so favorite lists never show the delete button.
            if (isFavorite) {
                img_delete.setVisibility(View.GONE);
            } else {
                img_delete.setVisibility(View.VISIBLE);
            }
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) view.getTag();
                    itemClickListener.onDelete(episodeInfo);
                }
            });


        }


    }

    /**
     * mutate() keeps the SRC_IN tint on this drawable alone, away from the shared resource state.
     * SRC_IN paints the colour only where the icon has pixels.
     */
    public Drawable GetDrawable(int resourceID, int color) {
        Drawable drawable = GetDrawable(resourceID).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public Drawable GetDrawable(int resourceID) {
        return AppCompatResources.getDrawable(mContext, resourceID);
    }
}
