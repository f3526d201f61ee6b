package com.dianping.shield.node.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a cell node: the item view and, inside it, the cell's own view.
 */
public class ShieldViewHolder extends RecyclerView.ViewHolder {
    public View cellView;

    public ShieldViewHolder(View itemView) {
        super(itemView);
        this.cellView = itemView;
    }
}
