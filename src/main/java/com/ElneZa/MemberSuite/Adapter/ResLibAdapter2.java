/*
 * Binds a list of resource-library entries to a RecyclerView, inflating either a list-row or a
 * grid-card layout depending on the id held in selected_view_type. The holder's constructor and
 * onBindViewHolder both branch on that same field, so the views a holder looks up match the views
 * binding later touches. Binding stores each row's position in view tags, and the click listeners
 * set up in the holder read those tags back to find the entry in arrayList and pass it to the
 * OnResourceItemClick callback. In delete mode, row taps toggle ids in the shared IDs list, which
 * selectAll fills or clears and getDeleteItems hands out.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class ResLibAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ResLibData> arrayList;
    private OnResourceItemClick onResourceItemClick;
    private Context context;
    private RequestManager imageLoader;
    /**
     * Holds a layout id: R.id.lib_list_view selects list rows and any other value selects grid
     * cards. It is also returned as the item view type.
     */
    private int selected_view_type;
    /**
     * Ids of entries already downloaded; list rows tint their download icon with the brand color
     * when the id is found here, and a null list marks none.
     */
    private List<String> downloadedIds;
    /**
     * Ids selected for deletion, filled by row taps in delete mode and by selectAll, and cleared
     * when delete mode is switched off.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    /**
     * The constructor replaces these raw values with the pixel sizes of 10dp and 5dp; dp_10 is the
     * corner radius for thumbnails.
     */
    private int dp_10 = 10, dp_5 = 5;
    /**
     * Starts at -1, below the level 7 threshold, so member-only entries show as locked for
     * non-admins until updateUserSecurity supplies a real level.
     */
    private int user_security = -1;
    private boolean IS_ADMIN = false;
    private String basePath;
    private boolean inDeleteMode;

    /**
     * Keeps the caller's list reference as given, whereas updateData builds its own list; the base
     * path read here is read again on each updateData.
     */
    public ResLibAdapter2(Context context, ArrayList<ResLibData> arrayList, List<String> mDownloadedIds, OnResourceItemClick onResourceItemClick, int mSelected_view_type) {
        this.context = context;
        this.arrayList = arrayList;
        this.downloadedIds = mDownloadedIds;
        this.onResourceItemClick = onResourceItemClick;
        imageLoader = Glide.with(context);
        dp_10 = CommonFunctions.convertDpToPixel(10, context);
        dp_5 = CommonFunctions.convertDpToPixel(5, context);
        selected_view_type = mSelected_view_type;
        basePath = AppSharedPref.getResLibBasePath();
    }

    /**
     * Triggers no redraw, so lock icons change only when rows are next bound.
     */
    public void updateUserSecurity(int usersecurity, boolean is_admin) {
        user_security = usersecurity;
        IS_ADMIN = is_admin;
    }

    /**
     * Switching delete mode off drops the selection, while switching it on keeps any earlier one;
     * no redraw is triggered here.
     */
    public void updateDeleteMode(boolean deleteMode) {
        this.inDeleteMode = deleteMode;
        if (!deleteMode) {
            if (IDs != null) {
                IDs.clear();
            }
        }
    }

    /**
     * Clearing first keeps repeated calls from adding duplicate ids; true then adds the id of
     * every entry, false leaves the selection empty. No redraw is triggered.
     */
    public void selectAll(boolean isToSelectAll) {
        if (IDs != null) {
            IDs.clear();
        } else {
            IDs = new ArrayList<>();
        }
        if (isToSelectAll) {
            if (arrayList != null && arrayList.size() > 0) {
                for (ResLibData libdata : arrayList) {
                    IDs.add(libdata.getId());
                }
            }
        }
    }

    /**
     * Hands out the live selection list itself, so later toggles are visible to the caller.
     */
    public ArrayList<String> getDeleteItems(){
        return IDs;
    }

    /**
     * Copies the given entries into a fresh list, so later changes to the caller's list do not
     * reach the adapter, and re-reads the base path before redrawing.
     */
    public void updateData(ArrayList<ResLibData> objects, int mSelected_view_type) {
        basePath = AppSharedPref.getResLibBasePath();
        arrayList = new ArrayList<>();
        arrayList.addAll(objects);
        selected_view_type = mSelected_view_type;
        notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because the layout is picked from selected_view_type, and the
     * changed view type stops RecyclerView reusing holders built for the other layout.
     */
    public void updateViewType(int mSelected_view_type) {
        selected_view_type = mSelected_view_type;
        notifyDataSetChanged();
    }

    /**
     * Only replaces the reference; download tints change when rows are next bound.
     */
    public void updateDownloadIds(List<String> mDownloadedIds) {
        downloadedIds = mDownloadedIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored in favour of the field, which agrees with it because
        // getItemViewType returns that same field.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (selected_view_type == R.id.lib_list_view) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib2, parent, false);
            viewHolder = new ItemViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_res_lib, parent, false);
            viewHolder = new ItemViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ResLibData libdata = arrayList.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The root view's tag is what the row click listener reads to find the tapped entry.
        viewHolder.rootView.setTag(position);
        String title = libdata.getResourceTitle();
        CategoryImageObj imageObj = null;
        if(libdata.getCategoryObj()!=null) {
            imageObj = libdata.getCategoryObj().getCategoryImageObj();
        }
        // Thumbnail precedence: the entry's own path, then its category image's path, else an
        // empty string. For example, a base path "B/" with thumbnail "t.png" gives "B/t.png".
        String imagePath = "";
        if (CommonFunctions.HasValue(libdata.getThumbnailPath())) {
            imagePath = basePath + libdata.getThumbnailPath();
        }
        else if (imageObj != null) {
            if (CommonFunctions.HasValue(imageObj.getThumbnailPath())) {
                imagePath = basePath + imageObj.getThumbnailPath();
            }
        }

        viewHolder.txtTitle.setText(title);
        viewHolder.imgImage.setTag(position);
        // The type icon comes from the file name's extension; entries without a file name get the
        // icon for an empty extension.
        if (CommonFunctions.HasValue(libdata.getFileName())) {
            String extension = CommonFunctions.getFileExtension(libdata.getFileName());
            viewHolder.img_res_icon.setImageResource(FileTypeIcon.getColor(extension));
        } else {
            viewHolder.img_res_icon.setImageResource(FileTypeIcon.getColor(""));
        }

        if (selected_view_type == R.id.lib_list_view) {
            imageLoader.load(imagePath)
                    .transform(new CenterCrop(), new RoundedCorners(dp_10))
                    .placeholder(R.drawable.img_res_placeholder_list)
                    .into(viewHolder.imgImage);
            if (CommonFunctions.HasValue(libdata.getResourceReleaseDate())) {
                viewHolder.txtDesc.setText(CommonFunctions.convertDateResLib(libdata.getResourceReleaseDate()));
                viewHolder.txtDesc.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtDesc.setVisibility(View.GONE);
            }
            viewHolder.imageCheck.setTag(position);
            viewHolder.img_favorite.setTag(position);
            viewHolder.imgDownload.setTag(position);
            // GetDrawable returns a tinted, mutated copy, so the brand-color tint does not spread
            // to other rows showing the same icon resource.
            if (downloadedIds != null && downloadedIds.contains(libdata.getId())) {
                viewHolder.imgDownload.setImageDrawable(GetDrawable(R.drawable.ic_download, MainFragment.brandcolor).mutate());
            } else {
                viewHolder.imgDownload.setImageResource(R.drawable.ic_download);
            }
            if(libdata.isResourceFavorite()) {
                viewHolder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2, MainFragment.brandcolor).mutate());
            }
            else {
                viewHolder.img_favorite.setImageResource(R.drawable.ic_favorite);
            }
            // Member-only resources are locked for non-admin users below security level 7
            if(CommonFunctions.HasValue(libdata.getResourceSecurity()) && libdata.getResourceSecurity().equalsIgnoreCase("member") && user_security < 7 && !IS_ADMIN) {
                // For example, a non-admin at level 5 viewing an entry whose security is "Member"
                // in any letter case sees the lock, with favorite and download hidden; level 7 or
                // admin shows both actions.
                viewHolder.imgLock.setVisibility(View.VISIBLE);
                viewHolder.img_favorite.setVisibility(View.GONE);
                viewHolder.imgDownload.setVisibility(View.GONE);
            } else {
                viewHolder.imgLock.setVisibility(View.GONE);
                viewHolder.img_favorite.setVisibility(View.VISIBLE);
                viewHolder.imgDownload.setVisibility(View.VISIBLE);
            }
            // The checkmark is rebuilt from IDs on every bind, which is why a toggle followed by
            // notifyDataSetChanged redraws every checkbox correctly.
            if(inDeleteMode) {
                if (IDs.contains(libdata.getId())) {
                    viewHolder.imageCheck.setSelected(true);
                    viewHolder.imageCheck.setImageDrawable(GetDrawable(R.drawable.ic_checked_fill, MainFragment.brandcolor));
                } else {
                    viewHolder.imageCheck.setSelected(false);
                    viewHolder.imageCheck.setImageResource(R.drawable.unchecked);
                }
                viewHolder.imageCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageCheck.setVisibility(View.GONE);
            }

            if (libdata.getTagList() != null && libdata.getTagList().size() > 0) {
                viewHolder.tagViewBox.setVisibility(View.VISIBLE);
                // Recycled holders still carry the previous entry's chips, so they are removed
                // before the new tags are added.
                viewHolder.tagViewBox.removeAllViews();
                showTags(libdata.getTagList(), viewHolder.tagViewBox);
            } else {
                viewHolder.tagViewBox.setVisibility(View.GONE);
            }
        } else {
            // Grid cards show only the thumbnail, title, type icon and lock; they have no date,
            // favorite, download, checkbox or tags.
            imageLoader.load(imagePath)
                    .transform(new CenterCrop(), new RoundedCorners(dp_10))
                    .placeholder(R.drawable.img_res_placeholder_grid).into(viewHolder.imgImage);

            if(CommonFunctions.HasValue(libdata.getResourceSecurity()) && libdata.getResourceSecurity().equalsIgnoreCase("member") && user_security < 7 && !IS_ADMIN) {
                viewHolder.imgLock.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgLock.setVisibility(View.GONE);
            }
            // The card's click listener reads this tag to find its entry.
            viewHolder.card_res_grid.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return selected_view_type;
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when the list is null.
        return (arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle, txtDesc;
        private View devider, rootView;
        private ImageView imgImage, imgNew, imgLock, img_favorite, imgDownload, imageCheck, img_res_icon;
        private LinearLayout parent_layout;
        private MaterialCardView card_res_grid;
        private FlexboxLayout tagViewBox;


        public ItemViewHolder(@NonNull View v) {
            super(v);
            rootView = v;
            imgImage = v.findViewById(R.id.img_res);
            // Tapping the thumbnail asks for a download in both layouts rather than opening the
            // entry; the position comes from the tag set during binding.
            imgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    ResLibData mData = arrayList.get(position);
                    onResourceItemClick.performItemDownload(mData);
                }
            });
            imgLock = v.findViewById(R.id.img_lock);
            // List-only views are looked up here; in a grid holder these fields stay null, so
            // binding must take the same view-type branch that built the holder.
            if (selected_view_type == R.id.lib_list_view) {
                parent_layout = v.findViewById(R.id.parent_layout);
                devider = v.findViewById(R.id.viewLine);
                txtTitle = v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtDesc = v.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");
                img_favorite = v.findViewById(R.id.img_favorite);
                imgNew = v.findViewById(R.id.img_new);
                imgDownload = v.findViewById(R.id.img_download);
                imgDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        ResLibData mData = arrayList.get(position);
                        onResourceItemClick.performItemDownload(mData);
                    }
                });
                imageCheck = v.findViewById(R.id.img_check);
                img_res_icon = v.findViewById(R.id.img_res_icon);
                tagViewBox = v.findViewById(R.id.tagViewBox);
                tagViewBox.setFlexWrap(FlexWrap.NOWRAP);
                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        ResLibData mData = arrayList.get(position);
                        onResourceItemClick.performFavorite(mData, position);
                    }
                });
                // In delete mode a tap toggles the entry's id and redraws all rows so checkmarks
                // update; otherwise the tap opens the entry.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        ResLibData resLibData = arrayList.get(position);
                        if(inDeleteMode) {
                            DoItemSelection(resLibData.getId());
                            notifyDataSetChanged();
                        } else {
                            onResourceItemClick.onItemClick(resLibData);
                        }
                    }
                });
            } else {
                img_res_icon = v.findViewById(R.id.img_res_icon);
                txtTitle = v.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                card_res_grid = v.findViewById(R.id.card_res_grid);
                // Grid taps always open the entry; grid cards have no delete-mode selection.
                card_res_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        ResLibData mData = arrayList.get(position);
                        onResourceItemClick.onItemClick(mData);
                    }
                });
            }
        }
    }

    /**
     * Mutating gives this drawable its own state, so the SRC_IN color filter, which keeps the
     * icon's shape and fills it with the given color, tints only this instance. The pre-Lollipop
     * branch uses the overload without a theme.
     */
    private Drawable GetDrawable(int imageId, int ColorPanel) {
        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(imageId, context.getTheme()).mutate();
        } else {
            drawable = context.getResources().getDrawable(imageId).mutate();
        }
        drawable.setColorFilter(ColorPanel, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Toggles membership, so tapping the same entry twice restores the earlier selection.
     */
    void DoItemSelection(String item_id) {
        if (IDs.contains(item_id)) {
            IDs.remove(item_id);
        } else {
            IDs.add(item_id);
        }
    }

    /**
     * Shows at most three chips: the first two tag names, then a third chip whose text becomes a
     * count of the rest. With 5 tags, chips 0 and 1 show names and chip 2 reads "+3" plus the
     * localized "more tags" text. With exactly 3 tags, the third name is replaced by "+1".
     */
    protected void showTags(List<ResTagData> tagList, FlexboxLayout llTagView){
        for (int i = 0; i < tagList.size(); i++) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params declared on the chip layout's
            // root are not applied.
            View rowView = mInflater.inflate(R.layout.tag_view_event, null,false);
            MaterialCardView tagContainer = (MaterialCardView) rowView.findViewById(R.id.card_view);
            TextView txtTag = (TextView) rowView.findViewById(R.id.txtTag);
            txtTag.setTag("donotchangefont");
            txtTag.setSingleLine(true);
            txtTag.setEllipsize(TextUtils.TruncateAt.END);
            String strTag = tagList.get(i).getTagName();
            if (CommonFunctions.HasValue(strTag)) {
                // Names longer than 8 characters are cut to their first 7 plus "...", so
                // "Leadership" becomes "Leaders..."; an 8-character name is shown whole.
                if (strTag.length() > 8) {
                    txtTag.setText(strTag.substring(0, 7) + "...");
                } else {
                    txtTag.setText(strTag);
                }
            } else {
                txtTag.setText(strTag);
            }
            // The container's tag holds the full tag name, or "more_tag" for the summary chip.
            tagContainer.setTag(strTag);
            llTagView.addView(rowView);
            // The third chip summarises the remaining tags instead of showing one
            if (i > 1) {
                txtTag.setText("+" + String.valueOf(tagList.size() - 2) + " " + CommonActivity.getMessage(context, "App_more_tags"));
                tagContainer.setTag("more_tag");
                break;
            }
        }
    }

    /**
     * Callbacks the host implements; performFavorite also receives the row position, so the host
     * can refresh that one row.
     */
    public interface OnResourceItemClick {
        void onItemClick(ResLibData evnData);

        void performFavorite(ResLibData evnData, int position);

        void performItemDownload(ResLibData evnData);
    }
}
