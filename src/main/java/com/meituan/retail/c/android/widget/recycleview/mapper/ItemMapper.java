package com.meituan.retail.c.android.widget.recycleview.mapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Makes and fills the rows of one item type of a RetailRecyclerView.
 */
public abstract class ItemMapper {

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position);
}
