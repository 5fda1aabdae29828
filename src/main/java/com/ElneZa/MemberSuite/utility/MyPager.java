/*
 * Extends ViewPager with AddPages, which installs an adapter that builds one full-size ImageView
 * per drawable resource id on demand and removes it when the pager discards the page. The page
 * view itself is the key object the pager tracks, so isViewFromObject is a plain identity check.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of full-size pictures, one drawable per page, as used by the app guide.
 */
public class MyPager extends ViewPager {

    public MyPager(Context context) {
        super(context);
    }

    public MyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager has no three-argument constructor; the style comes from attrs.
     */
    public MyPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Shows the drawables, in order, as the pages; replaces any pages shown before.
     */
    public void AddPages(final int[] drawables) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty array gives a pager with no pages.
                return drawables.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                // FIT_XY stretches each picture to fill the page without keeping its aspect ratio.
                page.setScaleType(ImageView.ScaleType.FIT_XY);
                page.setImageResource(drawables[position]);
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Returning the view itself lets isViewFromObject and destroyItem find it again.
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }
}
