package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class HLResLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HLResourceItem> arrayList;
    private OnResourceItemClick onResourceItemClick;
    private RequestManager manager;
    private Context context;
    private ArrayList<String> IDs = new ArrayList<>();

    public HLResLibAdapter(Context context, ArrayList<HLResourceItem> items, OnResourceItemClick onItemClick) {
        this.context = context;
        this.arrayList = items;
        this.onResourceItemClick = onItemClick;
        manager = Glide.with(context);
    }

    /**
     * Copies the items into a fresh list, so later changes to the caller's list do not reach the
     * adapter, and then refreshes every row.
     */
    public void updateData(ArrayList<HLResourceItem> items) {
        arrayList = new ArrayList<>();
        arrayList.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return arrayList != null ? arrayList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib_hl, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HLResourceItem item = arrayList.get(position);
        ItemViewHolder holder2 = (ItemViewHolder) holder;

        // The position is stored as a tag on the root and favorite views. The click handlers read
        // it back to index arrayList, and it is refreshed on every bind of a recycled holder.
        holder2.rootView.setTag(position);

        String fileTile = item.getDOCUMENT_TITLE();

        holder2.txtDesc.setVisibility(View.GONE);
        holder2.imageCheck.setTag(position);
        holder2.img_favorite.setTag(position);

        if (item.isIS_FAVORITES()) {
            // Favorites get the star tinted with the brand color. Others get the plain favorite
            // icon, so recycled rows are reset either way.
            holder2.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, Constants.brandcolor).mutate());
        } else {
            holder2.img_favorite.setImageResource(R.drawable.ic_favorite);
        }

        holder2.txtTitle.setText(fileTile);

        // Every row shows the default file icon, whatever the item is.
        manager.load(R.drawable.ic_default_file).into(holder2.imgImage);

        holder2.imgNew.setVisibility(View.GONE);
        holder2.imageCheck.setVisibility(View.GONE);

    }

    /**
     * Swaps the list reference without notifying, so the caller must trigger a refresh before the
     * next bind or click reads stale positions.
     */
    public void updateList(ArrayList<HLResourceItem> arrayList) {
        this.arrayList = arrayList;
    }

    private Drawable GetDrawable(int Res, int color) {
        Drawable drawable;
        // The theme-aware getDrawable overload exists only from Lollipop on. Earlier versions use
        // the theme-less call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(Res, context.getTheme()).mutate();
        } else {
            drawable = context.getResources().getDrawable(Res).mutate();
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Toggles membership, so calling this twice with the same ID leaves the set as it was.
     */
    void DoItemSelection(String ID) {
        if (IDs.contains(ID)) {
            IDs.remove(ID);
        } else {
            IDs.add(ID);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtDesc;
        private ImageView imgLock, imgImage, imgDownload, imgNew, img_favorite, imageCheck;
        private ConstraintLayout parent_layout;
        private View rootView;

        public ItemViewHolder(@NonNull final View rootView) {
            super(rootView);
            parent_layout = rootView.findViewById(R.id.parent_layout);
            txtTitle = rootView.findViewById(R.id.txt_title);
            txtTitle.setTag("donotchangefont");
            txtDesc = rootView.findViewById(R.id.txt_desc);
            txtDesc.setTag("donotchangefont");

            imgImage = rootView.findViewById(R.id.img_file);
            imgLock = rootView.findViewById(R.id.img_lock);
            img_favorite = rootView.findViewById(R.id.img_favorite);
            imgNew = rootView.findViewById(R.id.img_new);
            imgDownload = rootView.findViewById(R.id.img_download);

            imgDownload.setVisibility(View.GONE);
            imageCheck = rootView.findViewById(R.id.img_check);

            this.rootView = rootView;

            img_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The int cast relies on the Integer tag set in onBindViewHolder. A click on a
                    // holder that was never bound would fail here.
                    int index = (int) v.getTag();
                    HLResourceItem item = arrayList.get(index);
                    onResourceItemClick.performFavorite(item, index);
                }
            });

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    HLResourceItem item = arrayList.get(index);
                    onResourceItemClick.onItemClick(item);
                }
            });
        }
    }

    public interface OnResourceItemClick {
        void onItemClick(HLResourceItem item);

        void performFavorite(HLResourceItem item, int position);
    }
}
