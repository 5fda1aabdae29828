/*
 * Tree leaf that wraps one ResLibData and is always drawn with R.layout.item_file.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResFileType implements LayoutItemType {
    public ResFileType(ResLibData resLib) {
        this.resLib = resLib;
    }

    public ResLibData resLib;


    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

}
