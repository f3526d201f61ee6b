/*
 * Turns each CouponListItemData into a row inflated from the coupon list layout.
 * onCreateViewHolder inflates the row, and the ViewHolder looks up its four text views once.
 * onBindViewHolder then copies the item's reduction, threshold, title and validity text into them
 * and sets the row's opacity from its valid flag. Holders are reused across items, so each bind
 * writes every text and the alpha again.
 */
package com.meituan.retail.c.android.trade.shoppingcart.coupon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.shoppingcart.CouponListItemData;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One coupon of the cart's coupon list: amount, threshold, name and validity; an unusable one is
 * shown dimmed.
 */
public class CouponItemViewBinder extends ItemViewBinder<CouponListItemData, CouponItemViewBinder.ViewHolder> {

    /** The page that shows the list. */
    public interface ItemClickListener {
    }

    private final ItemClickListener listener;

    public CouponItemViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve against it.
        return new ViewHolder(inflater.inflate(R.layout.trade_item_coupon_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CouponListItemData item) {
        holder.price.setText(item.reducePrice);
        holder.limit.setText(item.priceLimit);
        holder.title.setText(item.title);
        holder.validTime.setText(item.validTime);
        // Alpha is set for valid coupons too, not only invalid ones, so a recycled row that last
        // showed a dimmed coupon goes back to full opacity.
        holder.itemView.setAlpha(item.valid ? 1f : 0.5f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView limit;
        final TextView title;
        final TextView validTime;

        ViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.tv_coupon_price);
            limit = itemView.findViewById(R.id.tv_coupon_limit);
            title = itemView.findViewById(R.id.tv_coupon_title);
            validTime = itemView.findViewById(R.id.tv_coupon_valid_time);
        }
    }
}
