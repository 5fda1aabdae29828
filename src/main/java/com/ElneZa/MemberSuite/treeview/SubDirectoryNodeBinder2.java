/*
 * Draws one folder row of the tree: provideViewHolder wraps the inflated item_sub_dir row, and
 * bindView sets the folder name, the arrow's turn and visibility, and the name colour from the
 * node's expansion state. The adapter calls bindView again after each toggle, so the row always
 * shows the node's current state.
 */
package com.ElneZa.MemberSuite.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SubDir;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Binds a SubDir node for the second resource library: the arrow turns with the expansion
 * state and an expanded row takes the brand colour, as in DirectoryNodeBinder2.
 */
public class SubDirectoryNodeBinder2 extends TreeViewBinder<SubDirectoryNodeBinder2.ViewHolder> {

    @Override
    public SubDirectoryNodeBinder2.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {

        return new SubDirectoryNodeBinder2.ViewHolder(itemView);
    }

    @Override
    public void bindView(SubDirectoryNodeBinder2.ViewHolder holder, int position, TreeNode node) {
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_arrow_forward);
        // Rows are reused, so both states are set every time: 90 degrees for an expanded node, 0
        // otherwise.
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);

        // The node's content must be a SubDir; any other content fails this cast.
        SubDir dirnode = (SubDir) node.getContent();
        holder.tvName.setText(dirnode.dirName);
        if (node.isExpand())
            holder.tvName.setTextColor(Constants.brandcolor);
        else
            holder.tvName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.text_value));

        // INVISIBLE rather than GONE keeps the arrow's space, so leaf names line up with the names
        // of folders that show an arrow.
        if (node.isLeaf()) {

            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {

            holder.ivArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.item_sub_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {

        private TextView tvName;
        private ImageView ivArrow;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            // This tag makes BaseActivity.logContentView skip the name when it applies the app
            // font size.
            this.tvName.setTag("donotchangefont");
        }
    }
}
