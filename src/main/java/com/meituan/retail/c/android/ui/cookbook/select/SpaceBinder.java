/*
 * Shows SpaceItem rows as plain views built in code: each starts with zero height, and every bind
 * sets its height and colour from the item.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/** Shows a SpaceItem as a full-width view of its height and colour. */
public class SpaceBinder extends ItemViewBinder<SpaceItem, SpaceBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull SpaceItem item) {
        // The height is written on every bind because a reused holder may still carry another
        // item's height; a height of 0 takes no room.
        holder.itemView.getLayoutParams().height = item.height;
        holder.itemView.setBackgroundColor(item.color);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
