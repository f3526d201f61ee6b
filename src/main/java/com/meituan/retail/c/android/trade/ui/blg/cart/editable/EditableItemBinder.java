package com.meituan.retail.c.android.trade.ui.blg.cart.editable;

import android.support.annotation.NonNull;
import android.view.View;

import com.meituan.retail.c.android.model.blg.BlgCartItem;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.ui.blg.cart.BlgCartItemListener;
import com.meituan.retail.c.android.trade.ui.blg.cart.readonly.ReadOnlyItemBinder;

/**
 * A goods row of the self-checkout cart whose count can be changed: one less, one more, or
 * removed, each told to the page.
 */
public class EditableItemBinder extends ReadOnlyItemBinder {

    public EditableItemBinder(BlgCartItemListener listener) {
        super(listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull BlgCartItem item) {
        super.onBindViewHolder(holder, item);
        holder.controls.setVisibility(View.VISIBLE);
        holder.itemView.findViewById(R.id.btn_blg_decrease).setOnClickListener(v -> listener.decreaseItem(item));
        holder.itemView.findViewById(R.id.btn_blg_increase).setOnClickListener(v -> listener.increaseItem(item));
        holder.itemView.findViewById(R.id.btn_blg_delete).setOnClickListener(v -> listener.deleteItem(item));
    }
}
