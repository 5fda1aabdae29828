/*
 * Shows exhibitors grouped into sections as a vertical RecyclerView: each row holds a section
 * label and a nested RecyclerView of exhibitor entries. The outer adapter binds one
 * ExhibitorSectionModel per row and builds an ItemRecyclerViewAdapter over that section's
 * exhibitors. The inner adapter fills in company name, booth, logo and two toggle icons tinted
 * with brandcolor. Tapping an entry passes its EXB_ID to the ItemClickListener. Tapping the select
 * or visited icon flips that flag from the stored ExhibitorDB record, redraws the icon, updates
 * the in-memory item and writes both flags through MyExhibitorDB_16.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.ExhibitortInitialPosition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class ExhibitorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private ArrayList<ExhibitorSectionModel> exbSectionModelArrayList;
    private ItemClickListener itemClickListener;
    private RequestManager imageLoader;
    /**
     * brandcolor is the tint that both RebindStatus methods multiply into the filled selected and
     * visited icons.
     */
    private int CurrentShort = 1,brandcolor;
    /**
     * showRandomBg only accepts an initial found in this string; any other initial falls back to
     * "#".
     */
    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private AlphabetIndexer mAlphabetIndexer;
    private ArrayList<Integer> mSectionPositions;


    public ExhibitorsAdapter(Context c, ArrayList<ExhibitorSectionModel> arrayList,int CurrentShort,int brandcolor, ItemClickListener itemClickListener)
    {
        context = c;
        this.CurrentShort=CurrentShort;
        exbSectionModelArrayList = arrayList;
        this.brandcolor=brandcolor;
        this.itemClickListener = itemClickListener;
        // Glide.with(context) is called here once, but the binding code below calls
        // Glide.with(context) again for each image.
        imageLoader =  Glide.with(context);

    }

    /**
     * Replaces the list reference without notifying observers, so the rows on screen change only
     * when a later notify call or rebind happens.
     */
    public void updateData(ArrayList<ExhibitorSectionModel> arrayList, int currentShort) {
        this.exbSectionModelArrayList = arrayList;
        this.CurrentShort=currentShort;
    }

    public void updateExhibitorData(ArrayList<ExhibitorSectionModel> arrayList) {
        this.exbSectionModelArrayList = arrayList;
    }

    /**
     * Callback for taps on an exhibitor entry; it receives the exhibitor's EXB_ID.
     */
    public interface ItemClickListener
    {
        void showDetail(String Id);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_exhibitor, parent, false);
        return new SectionViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ExhibitorSectionModel eM = exbSectionModelArrayList.get(position);

        // Rows without a section label use INVISIBLE rather than GONE, so the label still takes up
        // its space and entries stay aligned.
        if(CommonFunctions.HasValue(eM.getSectionLabel()))
        {
            ((SectionViewHolder)holder).sectionLabel.setText(eM.getSectionLabel());
            ((SectionViewHolder)holder).sectionLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            ((SectionViewHolder)holder).sectionLabel.setVisibility(View.INVISIBLE);
        }

        ((SectionViewHolder)holder).itemRecyclerView.setHasFixedSize(true);
        ((SectionViewHolder)holder).itemRecyclerView.setNestedScrollingEnabled(false);

        // Each bind gives the nested list a new vertical LinearLayoutManager, because the holder
        // may have been recycled from another section.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        ((SectionViewHolder)holder).itemRecyclerView.setLayoutManager(layoutManager);


            // Only the first section shows the blank header view; every other section hides it
            // with GONE.
            if (position == 0) {
                ((SectionViewHolder) holder).LLHeaderBlank.setVisibility(View.VISIBLE);
            } else {
                ((SectionViewHolder) holder).LLHeaderBlank.setVisibility(View.GONE);
            }


        // A new inner adapter is created on every bind. Toggle state survives rebinding only
        // because the click handlers also write it into the shared ExhibitorsList objects.
        ItemRecyclerViewAdapter itemListDataAdapter = new ItemRecyclerViewAdapter(eM.getExhibitorsList());
        ((SectionViewHolder)holder).itemRecyclerView.setAdapter(itemListDataAdapter);

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero sections instead of throwing.
        return exbSectionModelArrayList != null ? exbSectionModelArrayList.size() : 0;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder
    {
        private View LLHeaderBlank;
        private TextView sectionLabel;
        private RecyclerView itemRecyclerView;
        public SectionViewHolder(View itemView, int viewtype)
        {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.section_label);
            itemRecyclerView = itemView.findViewById(R.id.item_recycler_view);
            // getItemViewType is not overridden, so viewtype is the default 0, the same type the
            // inner adapter uses. This lets each nested pool keep up to 150 recycled exhibitor
            // rows.
            itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(viewtype, 150);
            LLHeaderBlank  = itemView.findViewById(R.id.LLHeaderBlank);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        private  TextView txtCompanyName,txt_booth;
        private ImageView img_logo,img_visited,img_selected;
        private LinearLayout list_item,ll_exhibitor;
        private View view_divider;
        public ItemViewHolder(View itemView)
        {
            super(itemView);

            txtCompanyName =  itemView.findViewById(R.id.txt_company);
            txt_booth =  itemView.findViewById(R.id.txt_booth);
            txtCompanyName.setTag("donotchangefont");
            txt_booth.setTag("donotchangefont");
            img_logo = itemView.findViewById(R.id.img_logo);
            img_visited = itemView.findViewById(R.id.img_visited);
            img_selected = itemView.findViewById(R.id.img_selected);
            list_item = itemView.findViewById(R.id.list_item);
            view_divider = itemView.findViewById(R.id.view_divider);
            ll_exhibitor = itemView.findViewById(R.id.ll_exhibitor);

        }
    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder>
    {
        /**
         * The same ArrayList that the section model returns; toggles change its elements in place.
         */
        private ArrayList<ExhibitorsList> eventItemList;

        public ItemRecyclerViewAdapter(ArrayList<ExhibitorsList> Sectionlist)
        {
            this.eventItemList = Sectionlist;
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitor_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position)
        {
            // The item is final so the click listeners created below can read it and write its
            // flags.
            final ExhibitorsList exhibitorsList = eventItemList.get(position);

            // Both status icons are reset on every bind, so a recycled holder never keeps the
            // previous exhibitor's state.
            RebindStatus(holder, exhibitorsList.SELECTED);
            RebindStatusVisited(holder, exhibitorsList.VISITED);

            // COMPANY must be non-null, because trim is called on it directly.
            holder.txtCompanyName.setText(exhibitorsList.COMPANY.trim());

            if(CommonFunctions.HasValue(exhibitorsList.BOOTH_NUMBER)){
                // The booth text is the localized MainDB message for "APP_Booth_colon", then a
                // space, then the number, for example the label followed by " 12B".
                holder.txt_booth.setText(MainDB.getMessage(context, "APP_Booth_colon")+" "+exhibitorsList.BOOTH_NUMBER);
                holder.txt_booth.setVisibility(View.VISIBLE);
            }else{
                holder.txt_booth.setVisibility(View.GONE);
            }

            // The exhibitor id goes into the icon tags, which the listeners read back when tapped.
            holder.img_selected.setTag(exhibitorsList.EXB_ID);
            holder.img_visited.setTag(exhibitorsList.EXB_ID);
            holder.ll_exhibitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.showDetail(exhibitorsList.EXB_ID);
                }
            });

            // region     for clicking only on particular item
            holder.img_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The id comes from the tag set during the latest bind, so a recycled holder
                    // acts on the exhibitor it currently shows.
                    String exhibitor_id =  holder.img_selected.getTag().toString();
                    ExhibitorDB exhibitorDB = new ExhibitorDB(context);
                    ExhibitorsList des = ExhibitorDB.cursorToObj(exhibitorDB.FetchFromID(exhibitor_id));
                    // Only a stored value of exactly 1 becomes 0; 0 or any other value becomes 1.
                    if (des.SELECTED == 1) {
                        des.SELECTED = 0;
                    }
                    else
                        des.SELECTED = 1;
                    // The icon, the in-memory item and the second database are all updated from
                    // the same flipped value, so they stay in step. The read database is closed
                    // before the write.
                    RebindStatus(holder, des.SELECTED);
                    exhibitorsList.SELECTED = des.SELECTED;
                    exhibitorDB.close();

                    MyExhibitorDB_16 docDataBase = new MyExhibitorDB_16(context);
                    // Both flags are written together, so the VISITED value read from ExhibitorDB
                    // is written back unchanged.
                    docDataBase.updateSelectedVisited(des.EXB_ID, des.SELECTED, des.VISITED,true);
                    docDataBase.close();
                }
            });
            //endregion

            // region     for clicking only on particular item
            holder.img_visited.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String exhibitor_id =  holder.img_visited.getTag().toString();
                    ExhibitorDB exhibitorDB = new ExhibitorDB(context);
                    ExhibitorsList des = ExhibitorDB.cursorToObj(exhibitorDB.FetchFromID(exhibitor_id));
                    // Same flip rule as for SELECTED: 1 becomes 0, anything else becomes 1.
                    if (des.VISITED == 1) {
                        des.VISITED = 0;
                    }
                    else
                        des.VISITED = 1;
                    RebindStatusVisited(holder, des.VISITED);
                    exhibitorsList.VISITED = des.VISITED;
                    exhibitorDB.close();

                    MyExhibitorDB_16 docDataBase = new MyExhibitorDB_16(context);
                    // SELECTED is written back as read, next to the new VISITED value.
                    docDataBase.updateSelectedVisited(des.EXB_ID, des.SELECTED, des.VISITED,true);
                    docDataBase.close();
                }
            });
            //endregion

            String imgUrl = exhibitorsList.LOGO;
            holder.img_logo.setTag(exhibitorsList.COMPANY);
            // With a logo URL, ic_default_user shows until the download finishes. Without one, the
            // exhibitor placeholder drawable is both loaded and used as the placeholder.
            if (CommonFunctions.HasValue(imgUrl)) {

                Glide.with(context).load(imgUrl)
                        .placeholder(R.drawable.ic_default_user)
                        .into(holder.img_logo);
            } else {
                Glide.with(context).load(GetDrawable(R.drawable.exh_place_holder))
                        .placeholder(GetDrawable(R.drawable.exh_place_holder))
                        .into(holder.img_logo);
            }

            if (holder.ll_exhibitor != null ) {

                holder.ll_exhibitor.setTag(exhibitorsList.EXB_ID);
                holder.ll_exhibitor.setBackgroundColor(Color.WHITE);
                // Each exhibitor row view gets a view id of its position plus 1500, so position 3
                // gets id 1503.
                holder.ll_exhibitor.setId(position+1500);
            }
        }
        /**
         * Clears any color filter on the returned drawable. It is not mutated, so the change
         * reaches the shared drawable state.
         */
        public Drawable GetDrawable(int DrawableId) {
            Drawable background = AppCompatResources.getDrawable(context,DrawableId);
            background.setColorFilter(null);
            return background;
        }

        /**
         * The outline icon is always the background and the foreground is reset to transparent.
         * The brand-tinted filled icon is drawn on top only when isSelected is 1.
         */
        public void RebindStatus(final ItemViewHolder holder, int isSelected) {
            holder.img_selected.setBackgroundResource(R.drawable.ic_unselect);
            holder.img_selected.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

            // mutate() gives this drawable its own state, so the MULTIPLY filter does not tint
            // other users of ic_unselect_fill.
            Drawable mDrawable = ContextCompat.getDrawable(context,R.drawable.ic_unselect_fill).mutate();
            mDrawable.setColorFilter(brandcolor,PorterDuff.Mode.MULTIPLY);

            if (isSelected == 1) {
                holder.img_selected.setImageDrawable(mDrawable);
            }
        }
        public void RebindStatusVisited(final ItemViewHolder holder, int isVisited) {
            holder.img_visited.setBackgroundResource(R.drawable.ic_visited);
            holder.img_visited.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The visited icon serves as both background and foreground: when visited, a
            // brand-tinted copy of it covers the plain one.
            Drawable mDrawable1 = ContextCompat.getDrawable(context,R.drawable.ic_visited).mutate();
            mDrawable1.setColorFilter(brandcolor,PorterDuff.Mode.MULTIPLY);

            if (isVisited == 1) {
                holder.img_visited.setImageDrawable(mDrawable1);
            }
        }
        @Override
        public int getItemCount() {
            // A section with a null exhibitor list shows no entries.
            return eventItemList != null ? eventItemList.size() : 0;
        }
    }

    /**
     * mutate() keeps the tint from reaching other drawables loaded from the same resource.
     */
    public Drawable GetDrawable(int DrawableId,int color){
        Drawable background = AppCompatResources.getDrawable(context,DrawableId).mutate();
        background.setTint(color);
        return background;
    }

    public Drawable GetDrawable(int DrawableId){
        return AppCompatResources.getDrawable(context,DrawableId).mutate();
    }

    public void showRandomBg(ImageView imgView,String name) {
        if (imgView == null) return;
        // A name without a value uses "#" as its initial.
        String intial= "#";
        if (CommonFunctions.HasValue(name)) {
            // Takes the first character after trimming, case unchanged. "Acme" gives "A", which
            // sections contains; "acme" gives "a", which it does not, so it becomes "#".
            intial = name.trim().substring(0, 1);
        }

        if (!sections.contains(intial)) intial = "#";

        // The initial is looked up in ExhibitortInitialPosition.CODE; a key of 1 selects
        // event_bg_1, 2 selects event_bg_2, and any other key selects event_bg_3.
        int key = ExhibitortInitialPosition.CODE.get(intial);
        Drawable background = null;
        if (key == 1) {
            background  = GetDrawable(R.drawable.event_bg_1);
        }  else
        if (key == 2) {
            background  = GetDrawable(R.drawable.event_bg_2);
        } else {
            background  = GetDrawable(R.drawable.event_bg_3);
        }

        // The background is set directly first, then Glide reloads the same drawable with a circle
        // crop into the same view.
        imgView.setImageDrawable(background);

        Glide.with(context)
                .load(background)
                .placeholder(R.drawable.ic_default_user)
                .circleCrop()
                .into(imgView);
    }
}
