/*
 * Renders DividerItem rows with a bare View whose size, left margin and colour are all set at bind
 * time from the item.
 */
package com.meituan.retail.c.android.category.addon;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/** Draws a divider row: a line of its height and colour, inset from the left. */
class DividerBinder extends ItemViewBinder<DividerItem, DividerBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(new View(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull DividerItem item) {
        // Fresh params on each bind, because a recycled view may come from a divider with another
        // height or inset.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.height);
        params.leftMargin = item.leftInset;
        holder.itemView.setLayoutParams(params);
        // colorRes is a colour resource id, resolved against the view's context, not a colour
        // value.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), item.colorRes));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
