/*
 * Renders the end-of-list row that CouponListPresenter appends after the last coupon page,
 * inflating it from its own layout.
 */
package com.meituan.retail.c.android.trade.shoppingcart.coupon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.shoppingcart.EmptyItemData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The coupon list's last row: there are no more coupons.
 */
public class EmptyItemViewBinder extends ItemViewBinder<EmptyItemData, EmptyItemViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.trade_item_coupon_list_end, parent, false));
    }

    /**
     * EmptyItemData carries no fields, so binding has nothing to set; the inflated layout is the
     * whole content.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EmptyItemData item) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
