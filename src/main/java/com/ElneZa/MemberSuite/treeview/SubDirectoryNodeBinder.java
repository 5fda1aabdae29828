/*
 * Fills a tree row for a SubDir node. The directory name becomes the title, and a forward arrow is
 * rotated when the node is expanded and made invisible when the node is a leaf. The ViewHolder
 * caches the arrow and title views once.
 */
package com.ElneZa.MemberSuite.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SubDir;

public class SubDirectoryNodeBinder extends TreeViewBinder<SubDirectoryNodeBinder.ViewHolder> {

    @Override
    public SubDirectoryNodeBinder.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {

        return new SubDirectoryNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(SubDirectoryNodeBinder.ViewHolder holder, int position, TreeNode node) {
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_arrow_forward);
        // Expanded nodes turn the arrow 90 degrees; collapsed ones keep it at 0.
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);

        SubDir dirnode = (SubDir) node.getContent();
        holder.tvName.setText(dirnode.dirName);
        // INVISIBLE keeps the arrow's layout space, unlike GONE; both branches set visibility
        // because holders are reused across nodes.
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
        }
    }
}
