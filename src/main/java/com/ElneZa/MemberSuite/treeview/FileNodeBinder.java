/*
 * Fills a tree row for a file node whose content is a ResFileType wrapping a GetResLib record. The
 * row shows the title, favourite and download icons tinted with the brand colour when set, a new
 * badge, a Glide-loaded thumbnail, and a left indent for non-root nodes. provideViewHolder stores
 * the adapter's listener in a binder field that each holder's favourite click reads at click time.
 * bindView tags the favourite icon with the current node, so a click reports the node now shown in
 * that row. GetDrawable builds the tinted icons.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.ResFileType;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;

    public FileNodeBinder(Context context) {

        this.context = context;
        this.imageLoader = Glide.with(context);
    }

    @Override
    public FileNodeBinder.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        // This field is overwritten on each call. Holders read it when clicked, so all holders use
        // the listener from the latest call.
        this.onTreeNodeListener = onTreeNodeListener;
        return new FileNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(FileNodeBinder.ViewHolder holder, int position, TreeNode node) {

        GetResLib resLib = ((ResFileType) node.getContent()).resLib;
        holder.tvName.setText(resLib.TITLE);

        if (resLib.FAVOURITE) {

            holder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2,MainFragment.brandcolor).mutate());
        } else {

            holder.img_favorite.setImageResource(R.drawable.ic_favorite);
        }
        // The tag is refreshed on every bind so the click handler, which reads the tag, acts on
        // the node currently shown in this row.
        holder.img_favorite.setTag(node);
        holder.img_new.setVisibility(resLib.ISNEW ? View.VISIBLE : View.GONE);
        if (resLib.DOWNLOADED) {

            holder.img_download.setImageDrawable(GetDrawable(R.drawable.ic_download,MainFragment.brandcolor).mutate());
        } else {

            holder.img_download.setImageResource(R.drawable.ic_download);
        }


        // With no thumbnail any earlier load on the view is cleared, so a recycled row cannot
        // show the previous file's image.
        if(CommonFunctions.HasValue(resLib.THUMBNAIL))
            imageLoader.load(resLib.THUMBNAIL).into(holder.img_file);
        else
            imageLoader.clear(holder.img_file);

        FrameLayout.LayoutParams gridParams = (FrameLayout.LayoutParams) holder.ll_file.getLayoutParams();

        // Non-root nodes are indented by the margin convertDpToPixel returns for 12, and root
        // nodes get zero. The root branch must reset the margin because recycled rows keep their
        // old layout params.
        if (!node.isRoot()) {

            gridParams.setMargins(CommonFunctions.convertDpToPixel(12, context), 0, 0, 0);
            holder.ll_file.setLayoutParams(gridParams);
        } else {

            gridParams.setMargins( 0, 0, 0, 0);
            holder.ll_file.setLayoutParams(gridParams);
        }
    }

    /**
     * Loads the drawable, using the context theme on Lollipop and later where that overload
     * exists. It then mutates the drawable so the tint does not spread to other users of the same
     * resource, and tints it with SRC_IN, which keeps the icon's shape and replaces its colour.
     */
    public Drawable GetDrawable(int img, int brandcolor) {

        Drawable drawable;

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
     * Inner rather than static, so its click listener can read the binder's onTreeNodeListener
     * field.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView tvName;
        public ImageView img_download, img_favorite, img_file, img_new;
        public LinearLayout ll_file;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            img_download = (ImageView) rootView.findViewById(R.id.img_download);
            img_favorite = (ImageView) rootView.findViewById(R.id.img_favorite);
            img_file = (ImageView) rootView.findViewById(R.id.img_file);
            img_new = (ImageView) rootView.findViewById(R.id.img_new);
            ll_file = (LinearLayout) rootView.findViewById(R.id.ll_file);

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
