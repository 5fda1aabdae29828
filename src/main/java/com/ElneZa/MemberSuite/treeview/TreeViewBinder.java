/*
 * Base for the row binders of TreeViewAdapter: each subclass names its layout through getLayoutId,
 * creates the holder for an inflated row and fills it from a TreeNode.
 */
package com.ElneZa.MemberSuite.treeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds one kind of tree row. The adapter picks the binder whose layout matches the layout named
 * by a node's content, inflates that layout and hands the row to provideViewHolder.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        public <T extends View> T findViewById(int id) {
            // The cast is unchecked: the type the caller assigns to decides T, and a wrong type
            // fails there with a ClassCastException.
            return (T) itemView.findViewById(id);
        }
    }
}
