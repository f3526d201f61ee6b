/*
 * Binds the cart's coupon data to one full-width text row whose tap routes to
 * /shopping_cart/coupon through UrlRouter.
 */
package com.meituan.retail.c.android.trade.shoppingcart.coupon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.model.shoppingcart.ShoppingCartCouponData;
import com.meituan.retail.client.android.utils.UrlRouter;

import me.drakeet.multitype.ItemViewBinder;

/** The cart's coupon row: the first coupon's text; a tap opens the cart's coupon list. */
public class CartCouponBinder extends ItemViewBinder<ShoppingCartCouponData, CartCouponBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        // RecyclerView layout params make the row span the list's width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull ShoppingCartCouponData item) {
        // Needs at least one tag group holding at least one text; an empty list at either level
        // throws IndexOutOfBoundsException.
        holder.text.setText(item.getGroupTagTextList().get(0).textList.get(0).text);
        // Set on every bind, so a recycled row keeps a working listener; the context comes from
        // the tapped view.
        holder.itemView.setOnClickListener(v -> UrlRouter.open(v.getContext(), "/shopping_cart/coupon"));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
