/*
 * Flattens sections into one position list by precomputing four parallel arrays indexed by adapter
 * position: section number, index within the section, and header and footer flags. setupIndices
 * rebuilds the arrays from the subclass's counts. It runs on attach, on every getItemCount call,
 * on every notification through SectionDataObserver, and lazily when a lookup finds the arrays
 * missing. Binding and view-type lookup then read the arrays directly. The view type returned for
 * a position decides which of the three create methods makes its holder.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose flat positions are split into sections: each section is a header,
 * its items, and an optional footer. Subclasses say how many sections and items there are and
 * create/bind the three kinds of holder; this class maps every adapter position to
 * (section, position in section) and back.
 *
 * @param <H>  holder of a section header
 * @param <VH> holder of an item
 * @param <F>  holder of a section footer
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types of headers and footers. They are negative so they never clash with the item
     * types a subclass returns from getSectionItemViewType (0 and up).
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;

    // Lookup tables rebuilt whenever the data changes: section and in-section index per position.
    private int[] sectionForPosition = null;
    private int[] positionWithinSection = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;
    /**
     * Total flat positions, equal to the length of each array after a rebuild.
     */
    private int count = 0;

    public SectionedRecyclerViewAdapter() {
        super();
        // The adapter observes itself, so any notify call made by a subclass rebuilds the tables.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the tables before the RecyclerView first asks for types or binds.
        setupIndices();
    }

    @Override
    public int getItemCount() {
        // Recounted here as well, so a subclass that changed its data without notifying still
        // reports a size that matches the lookup tables.
        setupIndices();
        return count;
    }

    private void setupIndices() {
        // The order matters: the count sizes the arrays, and only then can they be filled.
        count = countItems();
        allocateAuxiliaryArrays(count);
        precomputeIndices();
    }

    private int countItems() {
        int total = 0;
        int sections = getSectionCount();
        for (int i = 0; i < sections; i++) {
            // Every section adds a header, its items and a footer if it has one. Example: one
            // section with 2 items and a footer, plus one empty section without a footer, gives 4
            // + 1 = 5 positions.
            total += 1 + getItemCountForSection(i) + (hasFooterInSection(i) ? 1 : 0);
        }
        return total;
    }

    /**
     * Example with the two sections above: 0 is header of section 0; 1 and 2 are items (0,0) and
     * (0,1); 3 is the footer of section 0; 4 is the header of section 1.
     */
    private void precomputeIndices() {
        int sections = getSectionCount();
        int index = 0;
        for (int i = 0; i < sections; i++) {
            setPrecomputedItem(index, true, false, i, 0);
            index++;
            // getItemCountForSection must return the same values here as it did in countItems.
            // Otherwise the index runs past the arrays sized from that count.
            for (int j = 0; j < getItemCountForSection(i); j++) {
                setPrecomputedItem(index, false, false, i, j);
                index++;
            }
            if (hasFooterInSection(i)) {
                // Headers and footers store position 0, which their bind methods never receive.
                setPrecomputedItem(index, false, true, i, 0);
                index++;
            }
        }
    }

    private void allocateAuxiliaryArrays(int size) {
        // New arrays are allocated on every rebuild, even when the count is unchanged.
        sectionForPosition = new int[size];
        positionWithinSection = new int[size];
        isHeader = new boolean[size];
        isFooter = new boolean[size];
    }

    private void setPrecomputedItem(int index, boolean header, boolean footer, int section, int position) {
        this.isHeader[index] = header;
        this.isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];

        // The unchecked casts hold only if each create method returns the holder type that the
        // matching bind method expects.
        if (isSectionHeaderPosition(position)) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isSectionFooterPosition(position)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The tables are built lazily if a type is requested before any count or attach.
        if (sectionForPosition == null) {
            setupIndices();
        }
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];

        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        } else if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        } else {
            return getSectionItemViewType(section, index);
        }
    }

    /**
     * Type of an item row; subclasses may return any value of 0 or more.
     */
    protected int getSectionItemViewType(int section, int position) {
        // By default every item row shares type 0.
        return 0;
    }

    public boolean isSectionHeaderPosition(int position) {
        if (isHeader == null) {
            setupIndices();
        }
        return isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        if (isFooter == null) {
            setupIndices();
        }
        return isFooter[position];
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    /**
     * Rebuilds the position tables on every data change notification.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            setupIndices();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            setupIndices();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            setupIndices();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            setupIndices();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            setupIndices();
        }
    }
}
