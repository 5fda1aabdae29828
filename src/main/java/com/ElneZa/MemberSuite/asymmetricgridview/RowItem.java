/*
 * Pairs an item with its index in the adapter's list, so a placed cell can be traced back to its
 * position; both fields are final, so the pairing never changes once made.
 */
package com.ElneZa.MemberSuite.asymmetricgridview;

/**
 * An item placed in a grid row, with its index in the adapter's list.
 */
class RowItem {
    private final int index;
    private final AsymmetricItem item;

    RowItem(int index, AsymmetricItem item) {
        this.index = index;
        this.item = item;
    }

    AsymmetricItem getItem() {
        return item;
    }

    int getIndex() {
        return index;
    }
}
