/*
 * Holds a tree in memory: each node keeps its content, a list of children, a back link to its
 * parent and the expansion flag that TreeViewAdapter reads to decide which descendants become
 * visible rows.
 */
package com.ElneZa.MemberSuite.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the folder tree: it holds its content (which names the row layout), its parent,
 * its children and whether it is expanded. A node without a parent is a root node.
 */
public class TreeNode<T extends LayoutItemType> {

    private T content;
    private TreeNode parent;
    private List<TreeNode> childList;
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
        this.childList = new ArrayList<>();
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /**
     * Adds a child and makes this node its parent.
     */
    public TreeNode addChild(TreeNode node) {
        childList.add(node);
        // The parent link is overwritten; the node is not taken out of any list it was in before.
        // Returning this lets calls chain, as root.addChild(a).addChild(b).
        node.parent = this;
        return this;
    }

    /**
     * Children keep their parent link and this node keeps its expansion flag; with the list empty,
     * isLeaf turns true.
     */
    public void clearChildList() {
        childList.clear();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A node without children is a leaf, so a folder whose files are not loaded yet counts as one.
     */
    public boolean isLeaf() {
        return childList == null || childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Only the flag changes; the rows are added or removed by TreeViewAdapter.
     */
    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }
}
