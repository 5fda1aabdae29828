/*
 * Holds only a directory name and always reports R.layout.item_sub_dir; unlike ResDirType, it
 * offers no layout override.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class SubDir implements LayoutItemType {
    public String dirName;
    public SubDir(String dirName) {
        this.dirName=dirName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sub_dir;
    }
}
