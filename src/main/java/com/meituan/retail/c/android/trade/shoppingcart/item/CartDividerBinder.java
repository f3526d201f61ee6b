/*
 * Creates a plain full-width View whose height is fixed by the constructor, and binds nothing,
 * since CartDividerItem carries no data.
 */
package com.meituan.retail.c.android.trade.shoppingcart.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

/** The gap after the cart's last row, of the given height (px), so the pay bar covers no row. */
public class CartDividerBinder extends ItemViewBinder<CartDividerItem, CartDividerBinder.Holder> {

    private final int height;

    public CartDividerBinder(int height) {
        this.height = height;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View gap = new View(parent.getContext());
        // The height is applied when the holder is created, not on bind, so every divider row from
        // one binder has the same height.
        gap.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new Holder(gap);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartDividerItem item) {
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
