/*
 * Builds each recommended goods card as a full-width text view and, on bind, fills it with the
 * goods' title text; the item's strategy, position and cartEmpty fields are not read here.
 */
package com.meituan.retail.c.android.trade.shoppingcart.popular;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v7.widget.GridLayoutManager;

import me.drakeet.multitype.ItemViewBinder;

/** A goods card the cart recommends: its title. */
public class CartSkuItemBinder extends ItemViewBinder<CartSkuItem, CartSkuItemBinder.Holder> {
    /** The grid gives each card one of its two spans. */
    private final GridLayoutManager.SpanSizeLookup spanSizeLookup;


    /**
     * The lookup is handed in by whoever builds the grid and is only stored here.
     */
    public CartSkuItemBinder(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartSkuItem item) {
        // A goods item without a skuTitle gets empty text instead of failing, and a reused card
        // loses the title it showed before.
        holder.text.setText(item.goodsItem.skuTitle == null ? "" : item.goodsItem.skuTitle.text);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
