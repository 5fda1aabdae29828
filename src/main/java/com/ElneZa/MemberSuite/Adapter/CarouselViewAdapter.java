/*
 * Feeds a Gallery carousel with the images of CaruselItem entries. With two or more items it
 * reports Integer.MAX_VALUE positions and maps each one back to a list index by modulo, so
 * scrolling never reaches an end. Each getView call builds a fresh ImageView of fixed height, and
 * Glide loads the item's URL into it.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.Home.CaruselItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class CarouselViewAdapter extends BaseAdapter {
    int mGalleryItemBackground;
    private Context mContext;
    private List<CaruselItem> mDocus;
    private RequestManager imageLoader;
    int m_w;
    int m_h;

    public CarouselViewAdapter(Context c, List<CaruselItem> docus, int w, int h) {

        m_w = w;
        m_h = h;
        mDocus = docus;
        mContext = c;
        // Glide request manager tied to the context given here, used for every image load.
        imageLoader = Glide.with(c);
    }

    public int getCount() {
        // Zero or one item is shown as is, with no wrapping.
        if (mDocus.size() < 2)
            return mDocus.size();
        else
            return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        if (mDocus.size() == 0)
            return null;
        // With 3 items, position 7 maps to 7 % 3 = 1.
        int u = position;
        if (position >= mDocus.size())
            u = position % mDocus.size();
        return mDocus.get(u);
    }

    public long getItemId(int position) {
        if (mDocus.size() == 0)
            return 0;
        if (position >= mDocus.size())
            return position % mDocus.size();
        else
            return position;
    }

    public int checkPosition(int position) {
        int checkedPosition = position;
        if (checkedPosition >= mDocus.size()) {
            checkedPosition = position % mDocus.size();
        }
        return checkedPosition;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (mDocus.size() == 0)
            return null;
        // convertView is never reused. Each call makes a new view and tags it with the raw,
        // unwrapped position.
        ImageView i = new ImageView(mContext);
        i.setAdjustViewBounds(true);
        i.setTag(position);
        i.setImageBitmap(null);

        i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, m_h));


        // The wrapped index picks the item whose URL is loaded.
        int posn = checkPosition(position);
        imageLoader
                .load(mDocus.get(posn).URL)
                .into(i);
        return i;
    }


}
