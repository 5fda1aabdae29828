/*
 * Contract for items that report which layout resource their row uses.
 */
package com.ElneZa.MemberSuite.treeview;

public interface LayoutItemType {
    int getLayoutId();
}
