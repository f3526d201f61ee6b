/*
 * Inflates the self-checkout goods row, fills in its name, formatted price and count, then hides
 * the count buttons. EditableItemBinder and GiftItemBinder extend it and call this bind first. The
 * editable rows then show the buttons and wire them to the listener, and gift rows replace the
 * price text with the gift mark.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart.readonly;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.model.blg.BlgCartItem;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartItemListener;
import com.meituan.retail.client.android.utils.StringUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A goods row of the self-checkout cart whose count can't be changed: its name, price and count,
 * without the count buttons.
 */
public class ReadOnlyItemBinder extends ItemViewBinder<BlgCartItem, ReadOnlyItemBinder.Holder> {
    /**
     * Kept for the subclasses, whose button taps call it.
     */
    protected final BlgCartItemListener listener;

    public ReadOnlyItemBinder(BlgCartItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.trade_item_blg_cart_goods, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull BlgCartItem item) {
        holder.name.setText(item.skuName);
        holder.price.setText(StringUtils.formatPrice(item.price));
        // The count goes through a format string resource, so the words around the number come
        // from resources.
        holder.count.setText(holder.itemView.getContext().getString(R.string.trade_blg_cart_count, item.count));
        // Hidden on every bind, so a subclass that wants the buttons has to show them after
        // calling this method.
        holder.controls.setVisibility(View.GONE);
    }

    /**
     * The fields are public because subclasses in other packages set price and controls directly.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView price;
        public final TextView count;
        public final View controls;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_blg_goods_name);
            price = itemView.findViewById(R.id.tv_blg_goods_price);
            count = itemView.findViewById(R.id.tv_blg_goods_count);
            controls = itemView.findViewById(R.id.ll_blg_goods_controls);
        }
    }
}
