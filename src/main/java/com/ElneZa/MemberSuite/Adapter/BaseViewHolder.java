/*
 * Base RecyclerView holder that wraps an item view; subclasses can override bind to fill it from a
 * Cursor row, and here bind does nothing.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected void bind(Cursor cursor) {
    }

}
