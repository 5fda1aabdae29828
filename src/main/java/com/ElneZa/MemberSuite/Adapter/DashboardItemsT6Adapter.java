/*
 * Shows each dashboard bean as a card with a label and an image that Glide loads from the item
 * path. When a load succeeds, the drawable is turned into a bitmap and handed to colorImage, which
 * tints it with the brand color only if the path ends in ".png" and the bitmap has a fully
 * transparent pixel. Each bind also has the hosting HomeScreen's current fragment wire the card's
 * click to the item's text, URL, code and module flag. The context must be a HomeScreen whose mf
 * is a DashboardT6Fragment, or binding throws ClassCastException.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class DashboardItemsT6Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private RequestManager imageLoader;
    private ArrayList<DashboardT6Bean> dashboardItems;
    private ItemClickListener itemClickListener;

    public DashboardItemsT6Adapter(Context context, ArrayList<DashboardT6Bean> dashboardItems) {
        mContext = context;
        this.dashboardItems= dashboardItems;
        // One request manager is made here and reused for every bind, so each load is tied to the
        // lifecycle of this context.
        imageLoader = Glide.with(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_t6, parent, false);
        return new DashboardViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DashboardT6Bean responseBean =dashboardItems.get(position);
        final DashboardViewHolder itemHolder = (DashboardViewHolder) holder;

        itemHolder.txt_dashboard_item.setText(responseBean.getITEM_TEXT());

        // Both callbacks return false, so Glide still goes on to put its own drawable into the
        // target. The color filter set by colorImage stays on the ImageView, since it belongs to
        // the view and not to the image.
        RequestListener requestListener = (new RequestListener<Drawable>() {
            public boolean onResourceReady(final Drawable resource, final Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = CommonFunctions.createBitmapFromDrawable(resource);
                // The cast holds because loading a Drawable into an ImageView gives a
                // DrawableImageViewTarget.
                DrawableImageViewTarget imageViewTarget = (DrawableImageViewTarget) target;
                final ImageView view2 = imageViewTarget.getView();
                // The model is the loaded path, and its ".png" suffix decides whether the image
                // may be tinted.
                colorImage(bitmap, view2, model.toString(), MainFragment.brandcolor);
                return false;
            }

            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });

        imageLoader.load(responseBean.getITEM_PATH()).listener(requestListener).into(itemHolder.img_dashboard_item);
        HomeScreen dashboardSelectedActivity = (HomeScreen) mContext;
        DashboardT6Fragment dashboardT6Fragment = (DashboardT6Fragment) dashboardSelectedActivity.mf;
        // The click is wired again on every bind, so a recycled card always carries the values of
        // the item it now shows.
        dashboardT6Fragment.performClick(itemHolder.card_dashboard_item, responseBean.getITEM_TEXT(), responseBean.getITEM_URL(),
                responseBean.getITEM_CODE(), responseBean.isIS_MODULE());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return dashboardItems != null ? dashboardItems.size() : 0;
    }

    /**
     * Only the list reference is swapped here; the RecyclerView shows the new items once the
     * caller calls a notify method.
     */
    public void updateList(ArrayList<DashboardT6Bean> responseBeans){
        dashboardItems = responseBeans;
    }

    private void colorImage(Bitmap bitmap, ImageView img_item_menu, String image, int brandcolor) {
        try {
            if (bitmap != null) {
                boolean colorThePng = false;
                // tint PNGs that contain transparent pixels
                if (image.endsWith(".png")) {
                    // The scan goes column by column and stops at the first pixel exactly equal to
                    // Color.TRANSPARENT. For a 48x48 icon whose pixel (0,0) is transparent, only
                    // one pixel is read. A pixel with zero alpha but nonzero RGB does not match.
                    for (int x = 0; x < bitmap.getWidth() && colorThePng == false; x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            if (bitmap.getPixel(x, y) == Color.TRANSPARENT) {
                                colorThePng = true;
                                break;
                            }
                        }
                    }
                }
                // Clearing the filter first keeps a recycled view from holding the tint of an
                // earlier item.
                img_item_menu.setColorFilter(null);
                if (colorThePng) {
                    // SRC_IN keeps the image's alpha and fills every visible pixel with
                    // brandcolor, so the icon becomes a one-color silhouette.
                    img_item_menu.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
                }
                img_item_menu.setImageBitmap(bitmap);
            } else {
                // A null bitmap falls back to the placeholder drawable.
                img_item_menu.setImageResource(R.drawable.no_img);
            }
        } catch (Exception e) {
        }
    }

    public interface ItemClickListener {
        void performItemClick(DashboardT6Bean responseBeans, View view);
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView card_dashboard_item;
        private ImageView img_dashboard_item;
        private TextView txt_dashboard_item;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            card_dashboard_item = itemView.findViewById(R.id.card_dashboard_item);
            img_dashboard_item = itemView.findViewById(R.id.img_dashboard_item);
            txt_dashboard_item = itemView.findViewById(R.id.txt_dashboard_item);
            txt_dashboard_item.setTag("donotchangefont");
        }
    }
}
