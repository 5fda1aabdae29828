/*
 * Carries a directory name, a category id and a file count in public fields. As a LayoutItemType
 * it reports which layout id to use for the entry.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResDirType implements LayoutItemType {
    public String dirName;
    public int CATEGORY_ID;
    public int TOTAL_FILES;
    /**
     * -1 means no layout was given, and getLayoutId then falls back to R.layout.item_dir.
     */
    public int layout=-1;
    public ResDirType(String dirName,int CATEGORY_ID,int TOTAL_FILES) {
        this.dirName=dirName;
        this.CATEGORY_ID=CATEGORY_ID;
        this.TOTAL_FILES=TOTAL_FILES;
    }
    /**
     * Passing -1 as layout gives the same result as the three-argument constructor.
     */
    public ResDirType(String dirName,int CATEGORY_ID,int TOTAL_FILES,int layout) {
        this.dirName=dirName;
        this.CATEGORY_ID=CATEGORY_ID;
        this.TOTAL_FILES=TOTAL_FILES;
        this.layout=layout;
    }

    @Override
    public int getLayoutId() {
        if(layout!=-1)
        {
            return layout;
        }
        return R.layout.item_dir;
    }
}
