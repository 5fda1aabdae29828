/*
 * Fills a tree row for a directory node whose content is the resource-library ResDirType. The node
 * supplies the title, and its expanded flag sets the arrow direction and the title colour, while
 * the folder icon is the same in both states. The ViewHolder caches the title and folder views
 * once; the arrow view is looked up again on each bind.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.reslib.ResDirType;
import com.ElneZa.MemberSuite.utility.Constants;

public class DirectoryNodeBinder2 extends TreeViewBinder<DirectoryNodeBinder2.ViewHolder> {

    private Context context;

    public DirectoryNodeBinder2(Context context) {

        this.context = context;
    }

    @Override
    public DirectoryNodeBinder2.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        return new DirectoryNodeBinder2.ViewHolder(itemView);
    }

    @Override
    public void bindView(DirectoryNodeBinder2.ViewHolder holder, int position, TreeNode node) {

        ResDirType dirnode = (ResDirType) node.getContent();
        holder.tvName.setText(dirnode.dirName);

        // Expanded rows get a down arrow and the brand colour from Constants; collapsed rows get a
        // forward arrow and the text_value colour. Each branch sets every property it touches, so
        // a reused holder is fully reset.
        if (node.isExpand()) {

            ImageView imgArrow  = (ImageView) holder.findViewById(R.id.img_arrow);
            holder.folder.setImageResource(R.drawable.ic_folder_main);
            imgArrow.setImageResource(R.drawable.ic_arrow_down);
            holder.tvName.setTextColor(Constants.brandcolor);
        } else {

            ImageView imgArrow  = (ImageView) holder.findViewById(R.id.img_arrow);
            holder.folder.setImageResource(R.drawable.ic_folder_main);
            imgArrow.setImageResource(R.drawable.ic_arrow_forward);
            holder.tvName.setTextColor(context.getResources().getColor(R.color.text_value));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private TextView tvName;
        private ImageView folder;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            this.folder = (ImageView) rootView.findViewById(R.id.img_dir);
        }
    }
}
