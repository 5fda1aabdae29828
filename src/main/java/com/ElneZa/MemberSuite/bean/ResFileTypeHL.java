/*
 * Wraps one HLResourceItem reference in a public field and always reports R.layout.item_file_hl as
 * its layout id.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResFileTypeHL implements LayoutItemType {

    public HLResourceItem resLib;
    public ResFileTypeHL (HLResourceItem resLib){
        this.resLib=resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_hl;
    }
}
