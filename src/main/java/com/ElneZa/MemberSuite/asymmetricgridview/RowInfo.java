/*
 * Holds one grid row: its height, the RowItem entries placed in it and the space left over. It can
 * be saved into and restored from an Android Parcel. writeToParcel and the Parcel constructor must
 * use the same field order: height, space left, item count, then an index and an AsymmetricItem
 * for each item.
 */
package com.ElneZa.MemberSuite.asymmetricgridview;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

class RowInfo implements Parcelable {

    private final List<RowItem> items;
    private final int rowHeight;
    private final float spaceLeft;

    public RowInfo(int rowHeight, List<RowItem> items, float spaceLeft){
        this.rowHeight = rowHeight;
        // The list is stored as given, not copied, so later changes by the caller show through
        // getItems.
        this.items = items;
        this.spaceLeft = spaceLeft;
    }

    /* Parcelling part */
    public RowInfo(Parcel in){
        // Reads must follow the exact order writeToParcel used; swapping any two reads would
        // misread every value after them.
        this.rowHeight = in.readInt();
        this.spaceLeft = in.readFloat();
        int itemsSize = in.readInt();

        this.items = new ArrayList<RowItem>();
        // The AsymmetricItem class loader is handed to readParcelable so it can locate the item
        // classes when unparcelling.
        ClassLoader loader = AsymmetricItem.class.getClassLoader();
        for(int i=0; i< itemsSize; i++){
            this.items.add(new RowItem(in.readInt(), (AsymmetricItem) in.readParcelable(loader)));
        }
    }

    public List<RowItem> getItems(){
        return this.items;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public float getSpaceLeft() {
        return spaceLeft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowHeight);
        dest.writeFloat(spaceLeft);

        // The count goes before the items so the reading constructor knows how many index/item
        // pairs follow; an empty list writes 0 and no pairs.
        dest.writeInt(items.size());
        for(RowItem item : items){
            dest.writeInt(item.getIndex());
            dest.writeParcelable(item.getItem(), 0);
        }
    }

    /**
     * Lets Android rebuild RowInfo objects and arrays from a Parcel by delegating to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RowInfo> CREATOR
            = new Parcelable.Creator<RowInfo>() {
        public RowInfo createFromParcel(Parcel in) {
            return new RowInfo(in);
        }

        public RowInfo[] newArray(int size) {
            return new RowInfo[size];
        }
    };
}
