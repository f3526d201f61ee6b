package com.meituan.retail.c.android.trade.ui.blg.cart.gift;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.model.blg.BlgCartItem;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartItemListener;
import com.meituan.retail.c.android.trade.ui.blg.cart.readonly.ReadOnlyItemBinder;

/** A gift of the self-checkout cart: its name and count, marked as a gift in place of a price. */
public class GiftItemBinder extends ReadOnlyItemBinder {

    public GiftItemBinder(BlgCartItemListener listener) {
        super(listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull BlgCartItem item) {
        super.onBindViewHolder(holder, item);
        holder.price.setText(R.string.trade_blg_cart_gift);
    }
}
