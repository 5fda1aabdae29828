/*
 * Turns a list of image strings into pager pages, creating one ImageEnlargeFragment per string,
 * with the page count equal to the list size.
 */
package com.ElneZa.MemberSuite.EnlargeImage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ImageEnlargePagerAdapter  extends FragmentPagerAdapter {
    List<String> imageList;

    public ImageEnlargePagerAdapter(FragmentManager fm, List<String> imageList) {
        super(fm);
        this.imageList=imageList;
    }

    /**
     * Positions run from 0 to size minus 1, so the modulo leaves them unchanged; with 3 images,
     * position 2 maps to 2.
     */
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        return ImageEnlargeFragment.newInstance(this.imageList.get(position % imageList.size()));
    }

    @Override
    public int getCount() {
        // An empty list yields zero pages.
        return imageList.size();
    }

}
