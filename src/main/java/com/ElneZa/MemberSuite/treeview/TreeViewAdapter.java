/*
 * Flattens a tree of TreeNode into the list of rows a RecyclerView shows. displayNodes holds the
 * visible nodes in depth-first order; the constructor and refresh build it from the expansion
 * flags, and a row tap then edits it in place, inserting or removing a node's visible descendants
 * and telling the RecyclerView which range changed. Row types are the layout ids named by each
 * node's content, and the binders in viewBinders are matched to rows by those same ids.
 */
package com.ElneZa.MemberSuite.treeview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * RecyclerView adapter for a folder tree. It shows the root nodes and, under every expanded node,
 * its children (recursively). A row tap goes first to the listener's onClick; when that returns
 * false, a node with children is expanded or collapsed in place.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<? extends TreeViewBinder> viewBinders;
    /**
     * The rows as shown, in order; position n of the RecyclerView is displayNodes.get(n).
     */
    private List<TreeNode> displayNodes;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.displayNodes = new ArrayList<>();
        if (nodes != null)
            findDisplayNodes(nodes);
        this.viewBinders = viewBinders;
    }

    /**
     * Adds the given nodes and the children of every expanded one, depth first.
     */
    private void findDisplayNodes(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (!node.isLeaf() && node.isExpand())
                findDisplayNodes(node.getChildList());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id itself, so onCreateViewHolder can inflate it
        // directly.
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == viewType)
                return viewBinder.provideViewHolder(v, onTreeNodeListener);
        }
        // When no binder owns the layout, the first binder wraps the row.
        return viewBinders.get(0).provideViewHolder(v, onTreeNodeListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time, because rows above
                // may have been inserted or removed since.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= displayNodes.size())
                    return;
                TreeNode selectedNode = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(selectedNode, holder))
                    return;
                if (selectedNode.isLeaf())
                    return;
                boolean isExpand = selectedNode.isExpand();
                // Example: rows [A, B, b1, b2, C] with B expanded; a tap on B gives positionStart
                // 2, removeChildNodes takes out b1 and b2 and returns 2, so rows 2 to 3 are
                // reported removed and row 1 is redrawn.
                int positionStart = displayNodes.indexOf(selectedNode) + 1;
                if (!isExpand) {
                    notifyItemRangeInserted(positionStart, addChildNodes(selectedNode, positionStart));
                } else {
                    notifyItemRangeRemoved(positionStart, removeChildNodes(selectedNode, true));
                }
                // positionStart - 1 is the tapped node's own row, redrawn so its binder shows the
                // new expansion state.
                notifyItemChanged(positionStart - 1);
            }
        });
        TreeNode node = displayNodes.get(position);
        // Only the first binder whose layout matches is used; with none, the row keeps whatever
        // the recycled view showed.
        for (TreeViewBinder viewBinder : viewBinders) {
            if (viewBinder.getLayoutId() == node.getContent().getLayoutId()) {
                viewBinder.bindView(holder, position, node);
                break;
            }
        }
    }

    /**
     * Inserts the children of an expanded node (and of its expanded children) at startIndex and
     * returns how many rows were added.
     */
    private int addChildNodes(TreeNode pNode, int startIndex) {
        List<TreeNode> childList = pNode.getChildList();
        int addChildCount = 0;
        for (TreeNode treeNode : childList) {
            // addChildCount doubles as the next insertion offset, so an expanded child's own
            // subtree lands right after it and the following siblings after that subtree.
            displayNodes.add(startIndex + addChildCount++, treeNode);
            if (treeNode.isExpand()) {
                addChildCount += addChildNodes(treeNode, startIndex + addChildCount);
            }
        }
        pNode.expand();
        return addChildCount;
    }

    /**
     * Removes the shown descendants of a node and returns how many rows were removed; with
     * shouldToggle the node itself is collapsed.
     */
    private int removeChildNodes(TreeNode pNode, boolean shouldToggle) {
        if (pNode.isLeaf())
            return 0;
        List<TreeNode> childList = pNode.getChildList();
        // The count starts with the direct children; expanded children add their own shown
        // descendants below.
        int removeChildCount = childList.size();
        displayNodes.removeAll(childList);
        for (TreeNode child : childList) {
            if (child.isExpand()) {
                // Descendants are removed without being collapsed, so they keep their flags and
                // reopen as they were when this node is expanded again.
                removeChildCount += removeChildNodes(child, false);
            }
        }
        if (shouldToggle)
            pNode.collapse();
        return removeChildCount;
    }

    @Override
    public int getItemCount() {
        return displayNodes == null ? 0 : displayNodes.size();
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * Iterates the rows as shown, roots and expanded children alike.
     */
    public Iterator<TreeNode> getDisplayNodesIterator() {
        return displayNodes.iterator();
    }

    /**
     * Replaces the tree with the given root nodes and redraws it.
     */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        findDisplayNodes(treeNodes);
        notifyDataSetChanged();
    }

    public interface OnTreeNodeListener {
        /**
         * Called for a row tap before the adapter toggles the node; return true to stop the
         * toggle.
         */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /**
         * Called by the listener itself with the state a node is about to take.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);

        void performFavorite(TreeNode node);

        void performDownload(TreeNode node);
    }
}
