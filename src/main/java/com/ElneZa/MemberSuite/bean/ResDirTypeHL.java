/*
 * Matches ResDirType field for field and reports its layout id the same way. It is a separate
 * type, so code that checks the item type can tell the two apart.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResDirTypeHL implements LayoutItemType {
    public String dirName;
    public int CATEGORY_ID;
    public int TOTAL_FILES;
    /**
     * Stays -1 unless the four-argument constructor sets it, and getLayoutId then returns
     * R.layout.item_dir.
     */
    public int layout=-1;
    public ResDirTypeHL(String dirName, int CATEGORY_ID, int TOTAL_FILES) {
        this.dirName=dirName;
        this.CATEGORY_ID=CATEGORY_ID;
        this.TOTAL_FILES=TOTAL_FILES;
    }
    public ResDirTypeHL(String dirName, int CATEGORY_ID, int TOTAL_FILES, int layout) {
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
