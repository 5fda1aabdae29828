/*
 * Shows podcast shows as cards in a RecyclerView, each with a title, an optional summary line and
 * an optional logo drawn with rounded corners. The constructor and updateList each copy the given
 * list, and onBindViewHolder reads rows from that copy by position. Logos are fetched through one
 * Glide RequestManager built from the context. Tapping a card hands the bound PodcastShowInfo,
 * carried on the card's tag, to the ItemClickListener. The context passed in must be a HomeScreen,
 * because the constructor casts it to read the screen width.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class PodcastShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<PodcastShowInfo> feedInfoList;
    private String Search;

    protected PodcastShowAdapter.ItemClickListener listener;
    public int selectedPos = RecyclerView.NO_POSITION;

    private RequestManager imageLoader;
    private int screen_width;

    public void setSearchText(String search) {
        Search = search;
    }

    /**
     * Copies the items into a fresh list, so later edits to the caller's list do not show until
     * updateList is called.
     */
    public PodcastShowAdapter(Context mContext, List<PodcastShowInfo> feedInfoList, PodcastShowAdapter.ItemClickListener listener) {
        this.mContext = mContext;
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(feedInfoList);
        this.listener = listener;
        imageLoader = Glide.with(mContext);
        screen_width = CommonFunctions.getScreenWidth((HomeScreen) mContext);

    }

    /**
     * Replaces the whole copy and calls notifyDataSetChanged, so every visible card is rebound
     * even if only one show changed.
     */
    public void updateList(ArrayList<PodcastShowInfo> list) {
        this.feedInfoList = new ArrayList<>();
        this.feedInfoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Every row uses one layout, so the view type is always 0 and onCreateViewHolder ignores it.
     */
    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View divider_content;
        public MaterialCardView card_show_item;
        public TextView txt_show_title, txt_show_publisher;
        public ImageView img_show;

        public MyViewHolder(View view) {
            super(view);

            card_show_item = view.findViewById(R.id.card_show_item);

            txt_show_title = view.findViewById(R.id.txt_show_title);
            txt_show_title.setTag("donotchangefont");

            txt_show_publisher = view.findViewById(R.id.txt_show_publisher);
            txt_show_publisher.setTag("donotchangefont");

            img_show = view.findViewById(R.id.img_show);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_podcast_show, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PodcastShowInfo feedInfo = feedInfoList.get(position);
        MyViewHolder podcastHolder = (MyViewHolder) holder;


        podcastHolder.txt_show_title.setText(feedInfo.getTITLE());

        // An empty summary hides the line with INVISIBLE rather than GONE, so the text view keeps
        // its layout space.
        if (CommonFunctions.HasValue(feedInfo.getSUMMARY())) {
            podcastHolder.txt_show_publisher.setVisibility(View.VISIBLE);
            podcastHolder.txt_show_publisher.setText(feedInfo.getSUMMARY());
        } else {
            podcastHolder.txt_show_publisher.setVisibility(View.INVISIBLE);
        }


        // With a logo URL, Glide loads it as a Bitmap so the listener can round its corners before
        // display. Without one, the image view is hidden but keeps its space.
        if (CommonFunctions.HasValue(feedInfo.getLOGO())) {

            imageLoader.asBitmap().load(feedInfo.getLOGO()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                    // Returning false lets Glide handle the failure as it normally would for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10, mContext)));

                    // Returning true tells Glide the resource is already handled, so it does not
                    // draw the square bitmap over the rounded one set above. The cast relies on
                    // into(ImageView) on a bitmap request producing a BitmapImageViewTarget. The
                    // corner radius is 10 dp converted to pixels for this device.
                    return true;
                }
            }).into(podcastHolder.img_show);


            podcastHolder.img_show.setVisibility(View.VISIBLE);
        } else {
            podcastHolder.img_show.setVisibility(View.INVISIBLE);
        }


        // The item travels on the card's tag and is read back at click time, so the click reports
        // whichever show the card was last bound to.
        podcastHolder.card_show_item.setTag(feedInfo);
        podcastHolder.card_show_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PodcastShowInfo data = (PodcastShowInfo) view.getTag();
                listener.showFeedDetail(data);
            }
        });
    }


    /**
     * Receives the PodcastShowInfo of a tapped card.
     */
    public interface ItemClickListener {

        void showFeedDetail(PodcastShowInfo data);
    }

    @Override
    public int getItemCount() {
        return feedInfoList.size() > 0 ? feedInfoList.size() : 0;
    }


}
