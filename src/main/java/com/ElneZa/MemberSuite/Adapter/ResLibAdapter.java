/*
 * Shows the resource library as a list of sections. Each section row holds its own nested
 * RecyclerView of GetResLib items, driven by a fresh ItemRecyclerViewAdapter. The outer adapter
 * owns the state that all nested adapters share: the delete-mode flag, the list of selected
 * RESOURCE_IDs and the Glide loader. In delete mode a tap toggles an item's ID in that list;
 * otherwise taps and favorite taps go to OnResourceItemClick. Callers switch modes with
 * updateDeleteMode, may fill the selection with selectAll and read it back with getDeleteItems,
 * refreshing the list themselves.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.ResLibSectionModel;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.util.ArrayList;

public class ResLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ResLibSectionModel> alRegSectionModels;
    /**
     * Holds each selected RESOURCE_ID. It is shared by every section's nested adapter and toggled
     * by DoItemSelection.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    private OnResourceItemClick onResourceItemClick;
    private RequestManager imageLoader;
    private boolean inDeleteMode;

    /**
     * Keeps the caller's list itself rather than a copy, unlike updateData.
     */
    public ResLibAdapter(Context context, ArrayList<ResLibSectionModel> alRegSectionModels, OnResourceItemClick onResourceItemClick) {
        this.context = context;
        this.alRegSectionModels = alRegSectionModels;
        this.onResourceItemClick = onResourceItemClick;
        imageLoader = Glide.with(this.context);
    }

    /**
     * Leaving delete mode empties the selection, so a later entry starts with nothing checked. No
     * redraw is triggered, so the caller must refresh to show or hide the check marks.
     */
    public void updateDeleteMode(boolean isDeleteMode) {
        inDeleteMode = isDeleteMode;
        if (!isDeleteMode) {
            if (IDs != null) {
                IDs.clear();
            }
        }
    }
    /**
     * Rebuilds the selection from scratch: true selects every item in every section, false leaves
     * it empty. Sections with a null or empty item list add nothing, and like updateDeleteMode it
     * does not redraw.
     */
    public void selectAll(boolean isSect){
        if (IDs != null) {
            IDs.clear();
        } else {
            IDs = new ArrayList<>();
        }
        if(isSect){
            for(ResLibSectionModel resLibSectionModel: alRegSectionModels){
                ArrayList<GetResLib> getResLibArrayList = resLibSectionModel.getResLibArrayList();
                if(getResLibArrayList!=null && getResLibArrayList.size()>0){
                    for(GetResLib getResLib :getResLibArrayList){
                        IDs.add(getResLib.RESOURCE_ID);
                    }
                }
            }
        }
    }

    /**
     * Returns the live selection list, not a copy, so later toggles show up in it and edits by the
     * caller change the selection.
     */
    public ArrayList<String> getDeleteItems() {
        return IDs;
    }


    /**
     * Replaces the sections with a copy of the given list and rebinds every section row, which
     * also builds new nested adapters.
     */
    public void updateData(ArrayList<ResLibSectionModel> categoryList) {
        alRegSectionModels = new ArrayList<>();
        this.alRegSectionModels.addAll(categoryList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_res_lib, parent, false);
        return new SectionViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResLibSectionModel category = alRegSectionModels.get(position);
        // A section without a label hides its divider block; the header text is only set when a
        // label exists.
        if (CommonFunctions.HasValue(category.getSectionLabel())) {
            ((SectionViewHolder) holder).txtListHeader.setText(category.getSectionLabel());
            ((SectionViewHolder) holder).txtListHeader.setTag("donotchangefont");
            ((SectionViewHolder) holder).llDividerView.setVisibility(View.VISIBLE);
        } else {
            ((SectionViewHolder) holder).llDividerView.setVisibility(View.GONE);
        }
        ((SectionViewHolder) holder).itemRecyclerView.setHasFixedSize(true);
        ((SectionViewHolder) holder).itemRecyclerView.setNestedScrollingEnabled(false);
        // Each bind gives the nested list a new vertical layout manager and a new adapter over
        // this section's items. Nested scrolling is turned off just above so the inner list moves
        // with the outer one instead of scrolling by itself.
        LinearLayoutManager sectionLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ((SectionViewHolder) holder).itemRecyclerView.setLayoutManager(sectionLayoutManager);
        ResLibAdapter.ItemRecyclerViewAdapter itemRecyclerViewAdapter = new ResLibAdapter.ItemRecyclerViewAdapter(category.getResLibArrayList());
        ((SectionViewHolder) holder).itemRecyclerView.setAdapter(itemRecyclerViewAdapter);

    }

    @Override
    public int getItemCount() {
        return this.alRegSectionModels != null ? alRegSectionModels.size() : 0;
    }


    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView txtListHeader;
        private RecyclerView itemRecyclerView;
        private View LLHeaderBlank;
        LinearLayout llDividerView;

        public SectionViewHolder(View view, int viewType) {
            super(view);
            txtListHeader = view.findViewById(R.id.txtListHeader);
            txtListHeader.setTag("donotchangefont");
            llDividerView = view.findViewById(R.id.llDividerView);
            itemRecyclerView = view.findViewById(R.id.item_recycler_view);
            // viewType is the outer row's type, which is always 0 because neither adapter
            // overrides getItemViewType. That matches the only type the nested adapter creates, so
            // the nested pool may keep up to 150 item views.
            itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 150);
            LLHeaderBlank = view.findViewById(R.id.LLHeaderBlank);
        }
    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<GetResLib> arrayList;

        public ItemRecyclerViewAdapter(ArrayList<GetResLib> arrayList) {

            this.arrayList = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib, parent, false);
            return new ResLibAdapter.ItemRecyclerViewAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final GetResLib getResLib = arrayList.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The position is stored on the root view and on the favorite icon so their click
            // listeners, set once in ItemViewHolder, can look up the item bound there now.
            itemViewHolder.rootView.setTag(position);

            String name = getResLib.TITLE;

            String image_url = "";
            if (CommonFunctions.HasValue(getResLib.THUMBNAIL)) {
                image_url = getResLib.THUMBNAIL;
            }

            if (CommonFunctions.HasValue(getResLib.DESCRIPTION)) {
                itemViewHolder.txtDesc.setText(getResLib.DESCRIPTION);
                itemViewHolder.txtDesc.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.txtDesc.setVisibility(View.GONE);
            }

            itemViewHolder.imageCheck.setTag(position);
            itemViewHolder.img_favorite.setTag(position);
            // Favorite and downloaded items get their icons tinted with MainFragment.brandcolor
            // through GetDrawable; the others use the plain resource.
            if (getResLib.FAVOURITE) {
                itemViewHolder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
            } else {
                itemViewHolder.img_favorite.setImageResource(R.drawable.ic_favorite);
            }
            itemViewHolder.txtTitle.setText(name);

            imageLoader.load(image_url).into(itemViewHolder.imgImage);
            itemViewHolder.imgNew.setVisibility(getResLib.ISNEW ? View.VISIBLE : View.GONE);
            File destinationFile = getResLib.RESOURCE_PATH;

            if (getResLib.DOWNLOADED) {
                itemViewHolder.imgDownload.setImageDrawable(GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
            } else {
                itemViewHolder.imgDownload.setImageResource(R.drawable.ic_download);
            }
            // In delete mode the check icon shows filled and tinted when this item's RESOURCE_ID
            // is in the shared selection, and unchecked otherwise. Outside delete mode it is
            // hidden.
            if (inDeleteMode) {
                if (IDs.contains(getResLib.RESOURCE_ID)) {
                    itemViewHolder.imageCheck.setSelected(true);
                    itemViewHolder.imageCheck.setImageDrawable(GetDrawable(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                } else {
                    itemViewHolder.imageCheck.setSelected(false);
                    itemViewHolder.imageCheck.setImageResource(R.drawable.unchecked);
                }
                itemViewHolder.imageCheck.setVisibility(View.VISIBLE);

            } else {
                itemViewHolder.imageCheck.setVisibility(View.GONE);
            }

            // Corner shapes depend on the item's place in its section. With one item, the first
            // block hides the divider and uses rounded_3, and the second block is skipped. With
            // three items, position 0 gets rounded_1 and position 1 gets rounded_4. Position 2
            // first gets rounded_3 with its divider hidden, then rounded_2 from the second block.
            if (arrayList.size() == 1 ||position == arrayList.size()-1) {
                itemViewHolder.devider.setVisibility(View.GONE);
                itemViewHolder.cardView.setBackgroundResource(R.drawable.rounded_3);
            }

           if(arrayList.size()>1){
               if ( position == arrayList.size()-1) {
                   itemViewHolder.cardView.setBackgroundResource(R.drawable.rounded_2);
               }else if(position == 0){
                   itemViewHolder.cardView.setBackgroundResource(R.drawable.rounded_1);
               } else{
                   itemViewHolder.cardView.setBackgroundResource(R.drawable.rounded_4);
               }


            }

        }

        @Override
        public int getItemCount() {
            return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
        }

        public void updateList(ArrayList<GetResLib> arrayList) {
            this.arrayList = arrayList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout parent_layout;
            private View rootView;
            private MaterialCardView cardView;
            private View devider;
            private TextView txtTitle, txtDesc;
            private ImageView imgImage, imgLock, img_favorite, imgNew, imgDownload, imageCheck;

            public ItemViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.card_resources_items);
                parent_layout = itemView.findViewById(R.id.parent_layout);
                devider = itemView.findViewById(R.id.viewLine);
                txtTitle = itemView.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtDesc = itemView.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");
                imgImage = itemView.findViewById(R.id.img_file);
                imgLock = itemView.findViewById(R.id.img_lock);
                img_favorite = itemView.findViewById(R.id.img_favorite);
                imgNew = itemView.findViewById(R.id.img_new);
                imgDownload = itemView.findViewById(R.id.img_download);
                imageCheck = itemView.findViewById(R.id.img_check);
                rootView = itemView;
                // Favorite taps go straight to the callback with the item's position within this
                // section, in either mode.
                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        final GetResLib getResLib = arrayList.get(position);
                        onResourceItemClick.performFavorite(getResLib, position);

                    }
                });
                // In delete mode a tap toggles the item's ID and redraws. The unqualified
                // notifyDataSetChanged resolves to this nested adapter, so only this section's
                // rows rebind. Outside delete mode the item goes to onItemClick.
                rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        GetResLib getResLib = arrayList.get(position);
                        if (inDeleteMode) {
                            DoItemSelection(getResLib.RESOURCE_ID);
                            notifyDataSetChanged();
                        } else {
                            onResourceItemClick.onItemClick(getResLib);
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggles an ID: if present, one occurrence is removed; if absent, it is appended. Two taps on
     * the same item leave the selection as it was.
     */
    void DoItemSelection(String ID) {

        if (IDs.contains(ID)) {
            IDs.remove(ID);
        } else {
            IDs.add(ID);
        }
    }
    /**
     * Loads the drawable with the theme on Lollipop and newer. It mutates the drawable so the
     * color filter does not spread to other users of the same resource. SRC_IN then keeps the
     * icon's alpha shape but paints it in the given color.
     */
    private Drawable GetDrawable(int id, int color) {
        Drawable drawableIconNew;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableIconNew = context.getResources().getDrawable(id, context.getTheme()).mutate();
        } else {
            drawableIconNew = context.getResources().getDrawable(id).mutate();
        }
        drawableIconNew.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawableIconNew;
    }
    /**
     * onItemClick fires for taps outside delete mode. performFavorite receives the item and its
     * index within its own section's list, not an index across all sections.
     */
    public interface OnResourceItemClick {
        void onItemClick(GetResLib getResLib);

        void performFavorite(GetResLib getResLib, int position);

    }

}
