/*
 * Binds each BuyAgainItem to a plain TextView built in code, writing the goods' title and sell
 * price on one line.
 */
package com.meituan.retail.c.android.trade.order.buyagain;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.GoodsItem;
import com.meituan.retail.c.android.model.style.StyleText;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Shows one goods row of the buy-again page: its name and its price.
 */
public class OrderStatusPusher extends ItemViewBinder<BuyAgainItem, OrderStatusPusher.ViewHolder> {
    private final Context context;

    public OrderStatusPusher(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView row = new TextView(context);
        // Padding values are pixels, not dp, so the gap changes with screen density.
        row.setPadding(24, 16, 24, 16);
        return new ViewHolder(row);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BuyAgainItem item) {
        GoodsItem goods = item.goods;
        StringBuilder line = new StringBuilder();
        // Non-empty parts are joined by two spaces: title Milk and price 5.00 give "Milk  5.00",
        // and with no title the line is only "5.00". goods must not be null.
        for (StyleText part : new StyleText[]{goods.skuTitle, goods.sellPrice}) {
            if (part != null && !TextUtils.isEmpty(part.text)) {
                line.append(line.length() == 0 ? "" : "  ").append(part.text);
            }
        }
        holder.text.setText(line);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder's text field is the item view itself, kept typed so bind needs no cast.
         */
        final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
