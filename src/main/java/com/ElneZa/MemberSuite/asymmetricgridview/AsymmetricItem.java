/*
 * Lets grid code read how many columns and rows an item spans and, because it is Parcelable, save
 * the item together with its row.
 */
package com.ElneZa.MemberSuite.asymmetricgridview;

import android.os.Parcelable;

/**
 * An item of the asymmetric grid: how many columns and rows of the grid it spans. Items are
 * parcelled with the rows that hold them (see RowInfo).
 */
public interface AsymmetricItem extends Parcelable {
    int getColumnSpan();

    int getRowSpan();
}
