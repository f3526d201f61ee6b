/*
 * Inflates the shared one-line text layout for a full-gift promotion's message and puts the
 * message into it on each bind.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart.fullgift;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.R;

import me.drakeet.multitype.ItemViewBinder;

/** Shows a full-gift promotion's message row. */
public class FullGiftTipBinder extends ItemViewBinder<FullGiftTip, FullGiftTipBinder.Holder> {

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This cast needs the layout's root to be a TextView; inflating with attachToRoot false
        // takes the list's layout params without adding the view, which RecyclerView does itself.
        return new Holder((TextView) inflater.inflate(R.layout.trade_item_blg_cart_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull FullGiftTip item) {
        holder.text.setText(item.message);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
