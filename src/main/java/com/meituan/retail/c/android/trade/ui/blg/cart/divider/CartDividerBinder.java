/*
 * Builds the gap after each self-checkout cart entry as an empty full-width view eight dp high;
 * binding has nothing to set, since the divider item holds no data.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart.divider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/** Shows the gap after a cart entry: a strip of space. */
public class CartDividerBinder extends ItemViewBinder<CartDivider, CartDividerBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View gap = new View(parent.getContext());
        // Converts 8 dp to pixels by the screen density and truncates: at density 2.75 the strip
        // is 22 px, and at 1.5 it is 12 px.
        gap.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 * parent.getResources().getDisplayMetrics().density)));
        return new Holder(gap);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartDivider item) {
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
