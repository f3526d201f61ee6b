/*
 * Binds a CartFooterItem to a full-width TextView built in code that shows no text, since the item
 * has no fields to display.
 */
package com.meituan.retail.c.android.trade.shoppingcart.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewBinder;

/** Shows the strip that closes a group of the cart. */
public class CartFooterBinder extends ItemViewBinder<CartFooterItem, CartFooterBinder.Holder> {



    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartFooterItem item) {
        // Clearing the text on bind keeps the row blank; with wrap_content its height is whatever
        // an empty TextView measures to.
        holder.text.setText("");
        
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
