/*
 * Binds a CartGroupHeader into a full-width TextView built in code, filling the invalid-goods
 * title resource with the number of lines the header holds.
 */
package com.meituan.retail.c.android.trade.shoppingcart.invalid;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meituan.retail.v.android.R;
import me.drakeet.multitype.ItemViewBinder;

/** Shows the title over the cart's goods that can't be bought now. */
public class CartGroupHeaderBinder extends ItemViewBinder<CartGroupHeader, CartGroupHeaderBinder.Holder> {



    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartGroupHeader item) {
        // The count is items.size() at bind time, so an empty list shows 0 and a changed list
        // needs a rebind before the number updates.
        holder.text.setText(holder.text.getResources().getString(R.string.trade_shopping_cart_invalid_title, item.items.size()));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
