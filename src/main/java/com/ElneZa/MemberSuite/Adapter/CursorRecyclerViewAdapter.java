/*
 * Adapts a Cursor to a RecyclerView and puts an optional leading row before it. When that row is
 * on, every later adapter position maps to the cursor row one lower. One observer instance stays
 * registered on whichever cursor is currently held. swapCursor moves that observer from the old
 * cursor to the new one, and the observer's callbacks switch mDataValid and redraw the whole list.
 * changeCursor is swapCursor followed by closing the returned cursor, so a caller that still needs
 * the old cursor must use swapCursor.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a database cursor: subclasses bind a row in
 * onBindViewHolder(holder, cursor) with the cursor already moved to that row. The "_id" column,
 * when present, gives stable item ids. By default the list starts with a search row (view type 0,
 * created and bound by the subclass's own holder) and the cursor rows follow as view type 1;
 * setShowSearch(false) drops that row.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The cursor in use. It may be null, in which case only the search row is counted.
     */
    private Cursor mCursor;
    /**
     * False when there is no cursor or after the cursor reports onInvalidated. While it is false,
     * cursor rows are not counted and binding one throws.
     */
    private boolean mDataValid;
    /**
     * Index of the _id column in the current cursor, or -1 when there is no cursor or no such
     * column. At -1, getItemId returns NO_ID for every row.
     */
    private int mRowIdColumn;
    private boolean showSearch = true;
    /**
     * A single instance is reused for every cursor, so swapCursor can unregister exactly what it
     * registered.
     */
    private final DataSetObserver mDataSetObserver;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        mDataValid = cursor != null;
        mRowIdColumn = mDataValid ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    /** Whether the search row is shown at the top of the list; on by default. */
    public void setShowSearch(boolean showSearch) {
        if (this.showSearch != showSearch) {
            this.showSearch = showSearch;
            notifyDataSetChanged();
        }
    }

    /**
     * Offset between adapter positions and cursor rows: 1 while the search row is shown, else 0.
     */
    private int getSearchCount() {
        return showSearch ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            // Example: a 5-row cursor with the search row on gives 6 items. With no valid cursor,
            // only the search row, if any, is counted.
            return mCursor.getCount() + getSearchCount();
        }
        return getSearchCount();
    }

    @Override
    public long getItemId(int position) {
        if (showSearch && position == 0) {
            return RecyclerView.NO_ID;
        }
        // Example: with the search row on, position 3 reads cursor row 2. If moveToPosition fails,
        // the method answers NO_ID instead of throwing.
        if (mDataValid && mCursor != null && mRowIdColumn >= 0 && mCursor.moveToPosition(position - getSearchCount())) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        return showSearch && position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // The search row carries no cursor data, so nothing is bound for it here.
        if (showSearch && position == 0) {
            return;
        }
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Moving the cursor is the point of this step: the abstract onBindViewHolder reads the
        // current row from the cursor it is given.
        if (!mCursor.moveToPosition(position - getSearchCount())) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(viewHolder, mCursor);
    }

    /**
     * Change the underlying cursor to a new cursor. If there is an existing cursor it will be
     * closed.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. Unlike changeCursor, the returned old
     * Cursor is not closed.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the cursor already held does nothing and returns null, so changeCursor never
        // closes the cursor still in use.
        if (newCursor == mCursor) {
            return null;
        }
        final Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            // The observer is detached before replacing the cursor, so later changes to the old
            // cursor no longer redraw this adapter.
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
            // The _id index is looked up again because the new cursor may have a different column
            // layout.
            mRowIdColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // onChanged marks the data valid again after an earlier onInvalidated, so the rows are
            // counted once more.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
