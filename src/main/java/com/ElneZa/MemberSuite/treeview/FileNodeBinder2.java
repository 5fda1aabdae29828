/*
 * Fills a tree row for a file node whose content is a ResFileType wrapping a ResLibData record.
 * The row shows the title, brand-tinted favourite and download icons, a lock state, a file-type
 * icon picked from the file name's extension, and a left indent for non-root nodes.
 * provideViewHolder stores the adapter's listener in a binder field. Each holder's favourite and
 * download clicks read the node from the clicked view's tag and pass it to that listener. bindView
 * refreshes both tags on every bind, so clicks on a recycled row report the node it now shows.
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
import com.ElneZa.MemberSuite.bean.reslib.ResFileType;
import com.ElneZa.MemberSuite.bean.reslib.ResLibData;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FileNodeBinder2 extends TreeViewBinder<FileNodeBinder2.ViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    private TreeViewAdapter.OnTreeNodeListener onTreeNodeListener;

    public FileNodeBinder2(Context context) {

        this.context = context;
        this.imageLoader = Glide.with(context);
    }

    @Override
    public FileNodeBinder2.ViewHolder provideViewHolder(View itemView, TreeViewAdapter.OnTreeNodeListener onTreeNodeListener) {
        // Replaced on each call; every holder's clicks use whichever listener was stored last.
        this.onTreeNodeListener = onTreeNodeListener;
        return new FileNodeBinder2.ViewHolder(itemView);
    }

    @Override
    public void bindView(FileNodeBinder2.ViewHolder holder, int position, TreeNode node) {

        ResLibData resLib = ((ResFileType) node.getContent()).resLib;
        holder.tvName.setText(resLib.getResourceTitle());

        if (resLib.isResourceFavorite()) {

            holder.img_favorite.setImageDrawable(GetDrawable(R.drawable.ic_star_2,MainFragment.brandcolor).mutate());
        } else {

            holder.img_favorite.setImageResource(R.drawable.ic_favorite);
        }
        holder.img_favorite.setTag(node);
        if (resLib.isDOWNLOADED()) {
            holder.img_download.setImageDrawable(GetDrawable(R.drawable.ic_download,MainFragment.brandcolor).mutate());
        } else {

            holder.img_download.setImageResource(R.drawable.ic_download);
        }

        holder.img_download.setTag(node);

        // Locked files show only the lock icon, with download and favourite hidden; unlocked files
        // show both and hide the lock. Each branch sets all three visibilities because holders are
        // reused across nodes.
        if (resLib.isIS_LOCKED())
        {
            holder.img_lock.setVisibility(View.VISIBLE);
            holder.img_download.setVisibility(View.GONE);
            holder.img_favorite.setVisibility(View.GONE);
        }
        else
        {
            holder.img_lock.setVisibility(View.GONE);
            holder.img_download.setVisibility(View.VISIBLE);
            holder.img_favorite.setVisibility(View.VISIBLE);

        }

        // The extension from getFileExtension picks the icon through FileTypeIcon.getColor, whose
        // result is used as a drawable id. With no file name the empty string is passed instead,
        // so every row gets an icon set.
        if(CommonFunctions.HasValue(resLib.getFileName()))
        {
            String ext = CommonFunctions.getFileExtension(resLib.getFileName());
            holder.img_file.setImageResource(FileTypeIcon.getColor(ext));
        }


        else holder.img_file.setImageResource(FileTypeIcon.getColor(""));

        FrameLayout.LayoutParams gridParams = (FrameLayout.LayoutParams) holder.ll_file.getLayoutParams();

        // Non-root nodes are indented by the margin convertDpToPixel returns for 20, and root
        // nodes by zero. The root branch clears margins left on a recycled row.
        if (!node.isRoot()) {

            gridParams.setMargins(CommonFunctions.convertDpToPixel(20, context), 0, 0, 0);
            holder.ll_file.setLayoutParams(gridParams);
        } else {

            gridParams.setMargins( 0, 0, 0, 0);
            holder.ll_file.setLayoutParams(gridParams);
        }
    }

    /**
     * Returns a mutated copy of the resource tinted with SRC_IN, so the brand colour replaces the
     * icon's colour without changing the shared drawable. The theme overload is used from Lollipop
     * on.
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
     * Inner class so both listeners can read the binder's onTreeNodeListener field when clicked.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView tvName;
        public ImageView img_download, img_favorite, img_file, img_new,img_lock;
        public LinearLayout ll_file;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvName.setTag("donotchangefont");
            img_download = (ImageView) rootView.findViewById(R.id.img_download);
            img_favorite = (ImageView) rootView.findViewById(R.id.img_favorite);
            img_file = (ImageView) rootView.findViewById(R.id.img_file);
            img_new = (ImageView) rootView.findViewById(R.id.img_new);
            img_lock = (ImageView) rootView.findViewById(R.id.img_lock);
            ll_file = (LinearLayout) rootView.findViewById(R.id.ll_file);

            img_favorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    TreeNode node = (TreeNode) view.getTag();
                    onTreeNodeListener.performFavorite(node);

                }
            });
            img_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TreeNode node = (TreeNode) view.getTag();
                    onTreeNodeListener.performDownload(node);
                }
            });
        }
    }
}
