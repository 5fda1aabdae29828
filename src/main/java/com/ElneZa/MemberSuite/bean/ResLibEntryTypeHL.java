/*
 * Wraps an HLResourceItem the same way ResFileTypeHL does, but reports R.layout.item_file instead
 * of item_file_hl.
 */
package com.ElneZa.MemberSuite.bean;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.treeview.LayoutItemType;

public class ResLibEntryTypeHL implements LayoutItemType{

    public HLResourceItem resLib;
    public ResLibEntryTypeHL (HLResourceItem resLib){
        this.resLib=resLib;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }
}
