/*
 * Binds a sectioned list of exhibitors, where each ExhibitorSectionModel supplies a header label
 * and the ExhibitorsList rows shown beneath it. Each row's card shape and margins come from its
 * position inside its section, so the rows of one section draw as a single rounded block. A row
 * shows the company, booth and logo, plus selected and visited icons. Tapping an icon reloads the
 * exhibitor by id from ExhibitorDB, flips the flag, redraws the icon, saves through
 * MyExhibitorDB_16 and copies both flags onto the held ExhibitorsList. Tapping the row passes the
 * exhibitor id to the click listener's showDetail.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorSectionModel;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

import java.util.ArrayList;

public class ExhibitorsAdapterV2 extends SectionedRecyclerViewAdapter<ExhibitorsAdapterV2.SectionViewHolder, ExhibitorsAdapterV2.ItemViewHolder, RecyclerView.ViewHolder> {

    /**
     * Holds one exhibitor row. item_type is fixed when the holder is created and is the only input
     * that onBindItemViewHolder uses to pick the card's corners and margins.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_visited, img_selected, img_logo;
        MaterialCardView cardView;
        private LinearLayout ll_exhibitor;
        private TextView txtCompanyName, txt_booth;
        private View view_divider;
        int item_type;

        public ItemViewHolder(View itemView, int item_type) {
            super(itemView);
            this.item_type = item_type;
            txtCompanyName = itemView.findViewById(R.id.txt_company);
            txt_booth = itemView.findViewById(R.id.txt_booth);
            txtCompanyName.setTag("donotchangefont");
            txt_booth.setTag("donotchangefont");
            this.img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            this.img_visited = (ImageView) itemView.findViewById(R.id.img_visited);
            this.img_selected = (ImageView) itemView.findViewById(R.id.img_selected);
            this.cardView = itemView.findViewById(R.id.list_item);
            this.view_divider = itemView.findViewById(R.id.view_divider);
            this.ll_exhibitor = itemView.findViewById(R.id.ll_exhibitor);
        }
    }

    /**
     * Holds a section header with its label, a blank header view and a nested RecyclerView.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private View LLHeaderBlank;
        private RecyclerView itemRecyclerView;

        public SectionViewHolder(View sectionView, int item_type) {
            super(sectionView);
            sectionLabel = (TextView) sectionView.findViewById(R.id.section_label);
            itemRecyclerView = (RecyclerView) sectionView.findViewById(R.id.item_recycler_view);
            // Lets the nested list's recycled pool keep up to 150 views of the view type this
            // header was created with.
            itemRecyclerView.getRecycledViewPool().setMaxRecycledViews(item_type, 150);
            this.LLHeaderBlank = sectionView.findViewById(R.id.LLHeaderBlank);
        }
    }

    private int CurrentShort = 1;
    private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private ArrayList<Integer> mSectionPositions;
    private AlphabetIndexer mAlphabetIndexer;
    private Context context;
    private ArrayList<ExhibitorSectionModel> exbSectionModelArrayList;
    private int brandcolor;
    private ExhibitorsAdapter.ItemClickListener itemClickListener;
    private RequestManager imageLoader;
    private final float radius;
    private final float dp_5;
    /**
     * Row roles within a section, as returned by getViewType: a middle row, the first row, the
     * last row, or the sole row.
     */
    final int NORMAL = 0;
    final int START = 1;
    final int END = 2;
    final int ONLYONE = 3;

    public ExhibitorsAdapterV2(Context context, ArrayList<ExhibitorSectionModel> exbSectionModelArrayList, int Sorting, int brandcolor, ExhibitorsAdapter.ItemClickListener itemClickListener) {
        this.context = context;
        this.CurrentShort = Sorting;
        this.exbSectionModelArrayList = exbSectionModelArrayList;
        this.brandcolor = brandcolor;
        this.itemClickListener = itemClickListener;
        this.imageLoader = Glide.with(context);
        // Values are in pixels. radius rounds card corners, and dp_5 is cast to int for the top
        // and bottom margins.
        radius = this.context.getResources().getDimension(R.dimen.dp_10);
        dp_5 = this.context.getResources().getDimension(R.dimen.dp_10);
    }

    /**
     * Replaces only the backing sections and the stored sort value. No notify call is made here,
     * so the rows change only when the RecyclerView next rebinds them.
     */
    public void updateData(ArrayList<ExhibitorSectionModel> exbSectionModelArrayList, int Sorting) {
        this.exbSectionModelArrayList = exbSectionModelArrayList;
        this.CurrentShort = Sorting;
    }

    @Override
    protected int getSectionCount() {
        return exbSectionModelArrayList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        return exbSectionModelArrayList.get(section).getExhibitorsList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected int getSectionItemViewType(int section, int position) {
        // Passes the row's position and its section's item count to getViewType, so the view type
        // encodes the row's place in the section.
        return getViewType(position, getItemCountForSection(section));
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected SectionViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int header_type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_exhibitor, parent, false);
        return new SectionViewHolder(view, header_type);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns null, which matches hasFooterInSection returning false for every section.
        return null;
    }

    @Override
    protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int card_type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibitor_item, parent, false);
        return new ItemViewHolder(view, card_type);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(SectionViewHolder holder, int section) {
        ExhibitorSectionModel sm = exbSectionModelArrayList.get(section);
        // An empty label hides the header text with GONE, so it takes no space.
        if (CommonFunctions.HasValue(sm.getSectionLabel())) {
            holder.sectionLabel.setText(sm.getSectionLabel());
            holder.sectionLabel.setVisibility(View.VISIBLE);
        } else {
            holder.sectionLabel.setVisibility(View.GONE);
        }
    }

    private ExhibitorsList getEhibitorItem(int section, int position) {
        return exbSectionModelArrayList.get(section).getExhibitorsList().get(position);
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(ItemViewHolder holder, int section, int position) {
        // The card's existing LayoutParams are edited in place. Each case below sets all four
        // corners and both margins.
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.cardView.getLayoutParams());
        switch (holder.item_type) {
            // A middle row gets square corners and no margins, so it joins the rows above and
            // below it.
            case NORMAL:
                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel().toBuilder()
                                .setAllCornerSizes(0f)
                                .build());
                params.topMargin = 0;
                params.bottomMargin = 0;
                break;
            // A section with a single row gets all corners rounded and margins on both sides.
            case ONLYONE:
                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel().toBuilder()
                                .setAllCorners(CornerFamily.ROUNDED, radius)
                                .build());
                params.topMargin = (int) dp_5;
                params.bottomMargin = (int) dp_5;
                break;
            // The first row is rounded on top only and gets a top margin, so it joins the row
            // below it.
            case START:
                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel().toBuilder()
                                .setTopLeftCorner(CornerFamily.ROUNDED, radius)
                                .setTopRightCorner(CornerFamily.ROUNDED, radius)
                                .setBottomRightCornerSize(0f)
                                .setBottomLeftCornerSize(0f)
                                .build());
                params.topMargin = (int) dp_5;
                params.bottomMargin = 0;
                break;
            // The last row is rounded at the bottom only and gets a bottom margin, closing the
            // block.
            case END:
                holder.cardView.setShapeAppearanceModel(
                        holder.cardView.getShapeAppearanceModel().toBuilder()
                                .setBottomLeftCorner(CornerFamily.ROUNDED, radius)
                                .setBottomRightCorner(CornerFamily.ROUNDED, radius)
                                .setTopRightCornerSize(0f)
                                .setTopLeftCornerSize(0f)
                                .build());
                params.topMargin = 0;
                params.bottomMargin = (int) dp_5;
                break;
        }
        final ExhibitorsList exhibitor = getEhibitorItem(section, position);
        // Both icons are drawn from the exhibitor's current SELECTED and VISITED values before any
        // tap can change them.
        RebindStatus(holder, exhibitor.SELECTED);
        RebindStatusVisited(holder, exhibitor.VISITED);
        //Booth Info
        holder.txtCompanyName.setText(exhibitor.COMPANY.trim());
        if (CommonFunctions.HasValue(exhibitor.BOOTH_NUMBER)) {
            // The booth line is a localized label from MainDB, then a space, then the number. It
            // is hidden when there is no booth number.
            holder.txt_booth.setText(MainDB.getMessage(context, "APP_Booth_colon") + " " + exhibitor.BOOTH_NUMBER);
            holder.txt_booth.setVisibility(View.VISIBLE);
        } else holder.txt_booth.setVisibility(View.GONE);
        // The tags carry EXB_ID, and the icon click handlers read it back through v.getTag() to
        // look up the row.
        holder.img_selected.setTag(exhibitor.EXB_ID);
        holder.img_visited.setTag(exhibitor.EXB_ID);
        holder.ll_exhibitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.showDetail(exhibitor.EXB_ID);
            }
        });
        holder.img_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle starts from the row stored in the database, not from the adapter's
                // copy. SELECTED equal to 1 becomes 0, and any other value, such as 0, becomes 1.
                ExhibitorDB dal = new ExhibitorDB(context);
                Cursor c = dal.FetchFromID(v.getTag().toString());
                ExhibitorsList e = ExhibitorDB.cursorToObj(c);
                if (e.SELECTED == 1)
                    e.SELECTED = 0;
                else
                    e.SELECTED = 1;
                //Rebind Status
                RebindStatus(holder, e.SELECTED);
                dal.close();
                //update save
                MyExhibitorDB_16 dal2 = new MyExhibitorDB_16(context);
                // The database and the ExhibitorsList held by the adapter are both updated, so a
                // rebind shows the new state.
                dal2.updateSelectedVisited(e.EXB_ID, e.SELECTED, e.VISITED, true);
                exhibitor.SELECTED = e.SELECTED;
                exhibitor.VISITED = e.VISITED;
                dal2.close();
            }
        });
        holder.img_visited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visited toggle works like the selected one: VISITED equal to 1 becomes 0,
                // and anything else becomes 1.
                ExhibitorDB dal = new ExhibitorDB(context);
                Cursor c = dal.FetchFromID(v.getTag().toString());
                ExhibitorsList e = ExhibitorDB.cursorToObj(c);
                if (e.VISITED == 1)
                    e.VISITED = 0;
                else
                    e.VISITED = 1;
                //Rebind Status
                RebindStatusVisited(holder, e.VISITED);
                dal.close();
                // Here the adapter's copy is updated before the save, the reverse of the selected
                // handler's order. Both handlers end with the same flags in memory and in storage.
                exhibitor.SELECTED = e.SELECTED;
                exhibitor.VISITED = e.VISITED;
                //update save
                MyExhibitorDB_16 dal2 = new MyExhibitorDB_16(context);
                dal2.updateSelectedVisited(e.EXB_ID, e.SELECTED, e.VISITED, true);
                dal2.close();
            }
        });
        String logo_url = exhibitor.LOGO;
        holder.img_logo.setTag(exhibitor.COMPANY);
        // A non-empty LOGO URL is loaded with the default-user placeholder. Otherwise the
        // exhibitor placeholder drawable is loaded directly.
        if (CommonFunctions.HasValue(logo_url)) {
            Glide.with(context).load(logo_url).placeholder(R.drawable.ic_default_user).into(holder.img_logo);
        } else {
            Glide.with(context).load(GetDrawable(R.drawable.exh_place_holder)).placeholder(GetDrawable(R.drawable.exh_place_holder)).into(holder.img_logo);
        }
        holder.img_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap reads exhibitor.LOGO at click time and passes it to
                // ImageUtils.enlargeImage, even when it is empty.
                ImageUtils.enlargeImage(context, exhibitor.LOGO);
            }
        });

        if (holder.ll_exhibitor != null) {
            holder.ll_exhibitor.setTag(exhibitor.EXB_ID);
            // The view id comes from the row's position within its section. For example, position
            // 3 gives id 1503.
            holder.ll_exhibitor.setId(position + 1500);
        }
    }

    /**
     * Loads the resource with AppCompatResources and clears any color filter on it, so the icon is
     * drawn untinted.
     */
    public Drawable GetDrawable(int res) {
        Drawable d = AppCompatResources.getDrawable(context, res);
        d.setColorFilter(null);
        return d;
    }

    /**
     * mutate() gives this drawable its own state, so the SRC_IN tint applies to this instance only
     * and not to other drawables loaded from the same resource.
     */
    public Drawable GetDrawableMutate(int res, int color) {
        Drawable d = GetDrawable(res).mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }

    /**
     * A status of 1 shows the filled icon tinted with brandcolor. Any other value shows the plain
     * outline icon.
     */
    public void RebindStatus(ExhibitorsAdapterV2.ItemViewHolder holder, int status) {
        if (status == 1) {
            Drawable d = GetDrawableMutate(R.drawable.ic_unselect_fill, brandcolor);
            holder.img_selected.setImageDrawable(d);
        } else {
            Drawable d = GetDrawable(R.drawable.ic_unselect);
            holder.img_selected.setImageDrawable(d);
        }
    }

    /**
     * A status of 1 shows the visited icon tinted with brandcolor. Any other value shows the
     * untinted check icon.
     */
    public void RebindStatusVisited(ExhibitorsAdapterV2.ItemViewHolder holder, int status) {
        if (status == 1) {
            Drawable d = GetDrawableMutate(R.drawable.ic_visited, brandcolor);
            holder.img_visited.setImageDrawable(d);
        } else {
            Drawable d = GetDrawable(R.drawable.ic_check_white);
            holder.img_visited.setImageDrawable(d);
        }
    }

    /**
     * For example, a section of 4 rows gives START at position 0, NORMAL at 1 and 2, and END at 3.
     * A section of 1 row gives ONLYONE before the position checks run.
     */
    public int getViewType(int position, int total_size) {
        if (total_size == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return START;
        } else if (position == total_size - 1) {
            return END;
        }
        return NORMAL;
    }
}
