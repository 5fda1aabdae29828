/*
 * Fills a tree row for a directory node. The node's content is read as a ResDirType, whose dirName
 * becomes the row title, and the node's expanded flag picks the folder and arrow icons.
 * provideViewHolder wraps each row view in a ViewHolder that looks up the title view once, and
 * bindView then runs for every node later bound to that holder.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResDirType;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    private Context context;

    public DirectoryNodeBinder(Context context) {

        this.context = context;
    }

    @Override
    public DirectoryNodeBinder.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        return new DirectoryNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(DirectoryNodeBinder.ViewHolder holder, int position, TreeNode node) {

        // The cast throws a ClassCastException if this binder is given a node whose content is not
        // a ResDirType.
        ResDirType dirnode = (ResDirType) node.getContent();
        holder.tvName.setText(dirnode.dirName);

        // Both branches set both icons, so a recycled row never keeps the icons of a node in the
        // other state.
        if (node.isExpand()) {

            ImageView imgDir  = (ImageView) holder.findViewById(R.id.img_dir);
            ImageView imgArrow  = (ImageView) holder.findViewById(R.id.img_arrow);
            imgDir.setImageResource(R.drawable.ic_folder);
            imgArrow.setImageResource(R.drawable.ic_arrow_down);
        } else {

            ImageView imgDir  = (ImageView) holder.findViewById(R.id.img_dir);
            ImageView imgArrow  = (ImageView) holder.findViewById(R.id.img_arrow);
            imgDir.setImageResource(R.drawable.ic_folder_dark);
            imgArrow.setImageResource(R.drawable.ic_arrow_forward);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
        }
    }
}
