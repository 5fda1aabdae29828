/*
 * Shows a horizontal-or-grid list of featured employees, loading each employee's LOGO URL into an
 * image view with Glide and binding nothing else per row. A null list gives a count of zero.
 * updateList swaps the backing list without notifying the RecyclerView, so new data appears only
 * on the next rebind.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.JobFeatureEmployees;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class FeaturedEmployeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RequestManager imageLoader;

    public class DashboardViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_dashboard_item;
        private MaterialCardView card_dashboard_item;
        private ImageView img_dashboard_item;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            card_dashboard_item= itemView.findViewById(R.id.card_dashboard_item);
            img_dashboard_item = (ImageView) itemView.findViewById(R.id.img_dashboard_item);

        }
    }


    public interface ItemClickListener {
        void performItemClick(JobFeatureEmployees jobFeatureEmployees, View v);
    }
    private ItemClickListener itemClickListener;
    private Context mContext;
    private ArrayList<JobFeatureEmployees> dashboardItems;

    public FeaturedEmployeesAdapter(Context mContext, ArrayList<JobFeatureEmployees> contacts) {
        this.mContext = mContext;
        this.dashboardItems = contacts;
        // One Glide RequestManager, tied to the given context, is created here and reused for
        // every row bind.
        this.imageLoader = Glide.with(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feature_employees, parent, false);
        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The holder is cast to DashboardViewHolder because onCreateViewHolder creates only that
        // type. The image is replaced on each bind, so a recycled view does not keep a previous
        // logo.
        final JobFeatureEmployees employee = dashboardItems.get(position);
        imageLoader.load(employee.getLOGO()).into(((DashboardViewHolder) holder1).img_dashboard_item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows instead of failing.
        return (dashboardItems != null? dashboardItems.size() : 0);
    }

    public void updateList(ArrayList<JobFeatureEmployees> contacts) {
        this.dashboardItems = contacts;
    }

    private void colorImage(Bitmap bmp, ImageView imageView, String url, int brandcolor) {
        try {
            if (bmp != null) {
                boolean has_transparent_pixel = false;
                if (url.endsWith(".png")) {
                    //Read Bitmap to check for transparent pixel
                columns:
                    for (int i = 0; i < bmp.getWidth(); i++) { // columns
                        for (int j = 0; j < bmp.getHeight(); j++) { //rows
                            int value = bmp.getPixel(i, j);
                            if (value == 0) {
                                has_transparent_pixel = true;
                                break columns;
                            }
                        }
                    }
                }
                imageView.setColorFilter(null);
                // only images with transparency are tinted with the brand color
                if (has_transparent_pixel) {
                    imageView.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
                }
                imageView.setImageBitmap(bmp);
            } else {
                imageView.setImageResource(R.drawable.no_img);
            }
        } catch (Exception e) {
            return;
        }
    }

}
