/*
 * DiffUtil callback over two node lists given through setLists. A null list counts as empty, so
 * DiffUtil never asks for its items. Two nodes match when they hold the same viewItem instance,
 * and a null node counts as a null item.
 */
package com.dianping.shield.node.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.dianping.shield.node.cellnode.CellNode2;

import java.util.ArrayList;

public final class NodeDiffCallback extends DiffUtil.Callback {
    public ArrayList<CellNode2> newList;
    public ArrayList<CellNode2> oldList;

    public NodeDiffCallback() {
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CellNode2 oldNode = this.oldList.get(oldItemPosition);
        CellNode2 newNode = this.newList.get(newItemPosition);
        // nodes match when they carry the same item instance
        return (oldNode != null ? oldNode.viewItem : null) == (newNode != null ? newNode.viewItem : null);
    }

    /**
     * Uses the identity test from areItemsTheSame, so any matched pair also counts as unchanged.
     * The diff therefore reports only inserts, removals and moves, never content changes.
     */
    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CellNode2 oldNode = this.oldList.get(oldItemPosition);
        CellNode2 newNode = this.newList.get(newItemPosition);
        return (oldNode != null ? oldNode.viewItem : null) == (newNode != null ? newNode.viewItem : null);
    }

    /**
     * Call this before computing a diff.
     */
    public final void setLists(ArrayList<CellNode2> oldNodes, ArrayList<CellNode2> newNodes) {
        this.oldList = oldNodes;
        this.newList = newNodes;
    }

    @Override
    public final int getNewListSize() {
        ArrayList<CellNode2> nodes = this.newList;
        if (nodes != null) {
            return nodes.size();
        }
        return 0;
    }

    @Override
    public final int getOldListSize() {
        ArrayList<CellNode2> nodes = this.oldList;
        if (nodes != null) {
            return nodes.size();
        }
        return 0;
    }
}
