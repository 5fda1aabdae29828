/*
 * Fills a tree row for a file node whose content is a ResFileTypeHL wrapping an HLResourceItem,
 * using the item_file_hl layout. The row shows the document title and a Glide-loaded thumbnail,
 * and the favourite icon and new badge are hidden on every bind. provideViewHolder keeps the
 * adapter's listener in a binder field, which the favourite click handler reads at click time,
 * taking the node from the icon's tag. GetDrawable returns a mutated copy of a drawable resource
 * tinted with SRC_IN in the given colour.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.bean.ResFileTypeHL;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FileNodeBinderHL extends TreeViewBinder<FileNodeBinderHL.ViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;

    public FileNodeBinderHL(Context context) {

        this.context = context;
        this.imageLoader = Glide.with(context);
    }

    @Override
    public FileNodeBinderHL.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        // Replaced on each call; holders read this field when clicked, so the last stored listener
        // serves every holder.
        this.onTreeNodeListener = onTreeNodeListener;
        return new FileNodeBinderHL.ViewHolder(itemView);
    }

    @Override
    public void bindView(FileNodeBinderHL.ViewHolder holder, int position, TreeNode node) {

        HLResourceItem resLib = ((ResFileTypeHL) node.getContent()).resLib;
        holder.tvName.setText(resLib.getDOCUMENT_TITLE());
        // The favourite icon is hidden but still tagged with the node, so its tag always matches
        // the row's current node.
        holder.img_favorite.setVisibility(View.GONE);
        holder.img_favorite.setTag(node);
        holder.img_new.setVisibility(View.GONE);

        // Without a thumbnail path any earlier load is cleared, which also resets the image.
        if(CommonFunctions.HasValue(resLib.getIMAGE_THUMBNAIL_PATH())) imageLoader.load(resLib.getIMAGE_THUMBNAIL_PATH()).into(holder.img_file);
        else imageLoader.clear(holder.img_file);

    }

    public Drawable GetDrawable(int img, int brandcolor) {

        Drawable drawable;

        // The theme-taking getDrawable overload exists only from Lollipop; older versions use the
        // one without a theme. mutate keeps the colour filter off other users of the resource.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = context.getResources().getDrawable(img, context.getTheme()).mutate();
        else
            drawable = context.getResources().getDrawable(img).mutate();

        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_hl;
    }

    /**
     * Inner class so the favourite listener can reach the binder's onTreeNodeListener.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView tvName;
        public ImageView img_download, img_favorite, img_file, img_new;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            img_download = (ImageView) rootView.findViewById(R.id.img_download);
            img_favorite = (ImageView) rootView.findViewById(R.id.img_favorite);
            img_file = (ImageView) rootView.findViewById(R.id.img_file);
            img_new = (ImageView) rootView.findViewById(R.id.img_new);

            img_favorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    TreeNode node = (TreeNode) view.getTag();
                    onTreeNodeListener.performFavorite(node);

                }
            });
        }
    }
}
