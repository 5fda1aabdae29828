/*
 * Fills a tree row for a library entry node whose content is a ResLibEntryTypeHL wrapping an
 * HLResourceItem, reusing the item_file layout. The row shows the document title, a favourite star
 * tinted with the brand colour when the item is a favourite, and a Glide-loaded thumbnail, while
 * the new badge and download icon are hidden. provideViewHolder stores the adapter's listener in a
 * binder field, and the favourite click passes the node from the icon's tag to that listener's
 * performFavorite. GetDrawable supplies the tinted star.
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
import com.ElneZa.MemberSuite.bean.ResLibEntryTypeHL;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class LibEntryNodeBinderHL extends TreeViewBinder<LibEntryNodeBinderHL.ViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;

    public LibEntryNodeBinderHL(Context context) {

        this.context = context;
        this.imageLoader = Glide.with(context);
    }

    @Override
    public LibEntryNodeBinderHL.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        // Overwritten on every call; clicks from all holders go to the listener stored last.
        this.onTreeNodeListener = onTreeNodeListener;
        return new LibEntryNodeBinderHL.ViewHolder(itemView);
    }

    @Override
    public void bindView(LibEntryNodeBinderHL.ViewHolder holder, int position, TreeNode node) {

        HLResourceItem resLib = ((ResLibEntryTypeHL) node.getContent()).resLib;
        holder.tvName.setText(resLib.getDOCUMENT_TITLE());

        // Favourites get the brand-tinted star and others the plain ic_favorite icon; both
        // branches set the image, so a recycled row is reset.
        if (resLib.isIS_FAVORITES()) {

            holder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2,MainFragment.brandcolor).mutate());
        } else {

            holder.img_favorite.setImageResource(R.drawable.ic_favorite);
        }
        // Set visible explicitly and retagged on every bind, so a click on a recycled row resolves
        // to the node it now shows.
        holder.img_favorite.setVisibility(View.VISIBLE);
        holder.img_favorite.setTag(node);
        // The new badge and download icon of the item_file layout are hidden for every entry.
        holder.img_new.setVisibility(View.GONE);
        holder.img_download.setVisibility(View.GONE);

        // With no thumbnail path, any earlier load is cleared and the view is reset to the default
        // icon so a recycled row does not keep an image loaded for an earlier entry.
        if(CommonFunctions.HasValue(resLib.getIMAGE_THUMBNAIL_PATH())) imageLoader.load(resLib.getIMAGE_THUMBNAIL_PATH()).into(holder.img_file);
        else {
            imageLoader.clear(holder.img_file);
            holder.img_file.setImageResource(R.drawable.ic_default_file);
        }
    }

    public Drawable GetDrawable(int img, int brandcolor) {

        Drawable drawable;

        // Uses the theme-aware getDrawable from Lollipop on and mutates the result so the SRC_IN
        // brand tint stays off other users of the resource. It then returns the tinted drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            drawable = context.getResources().getDrawable(img, context.getTheme()).mutate();
        else
            drawable = context.getResources().getDrawable(img).mutate();

        drawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);

        return drawable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    /**
     * Inner class so the favourite listener can read the binder's onTreeNodeListener.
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

            // Placeholder icon set once per holder; bindView replaces it when a thumbnail path
            // exists and restores it otherwise.
            img_file.setImageResource(R.drawable.ic_default_file);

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
