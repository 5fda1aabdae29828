/*
 * Wraps one GetResLib reference in a public field and always reports R.layout.item_file as its
 * layout id.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResFileType implements LayoutItemType {

    public GetResLib resLib;
    public ResFileType (GetResLib resLib){
        this.resLib=resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
