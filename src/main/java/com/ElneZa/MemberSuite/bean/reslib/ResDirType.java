/*
 * Tree item for a directory row that holds a display name and a category id. getLayoutId returns
 * the layout given to the second constructor, or R.layout.item_dir when none was given.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResDirType implements LayoutItemType {


    public String dirName;
    public String CATEGORY_ID;
    /**
     * -1 marks "no layout chosen". The two-argument constructor leaves it at -1, so getLayoutId
     * falls back to item_dir.
     */
    public int layout = -1;

    public ResDirType(String dirName, String CATEGORY_ID) {
        this.dirName = dirName;
        this.CATEGORY_ID = CATEGORY_ID;

    }

    public ResDirType(String dirName, String CATEGORY_ID, int deep, int layout) {
        this.dirName = dirName;
        this.CATEGORY_ID = CATEGORY_ID;
        this.layout = layout;
    }

    @Override
    public int getLayoutId() {
        if (layout != -1) {
            return layout;
        }
        return R.layout.item_dir;
    }


}
