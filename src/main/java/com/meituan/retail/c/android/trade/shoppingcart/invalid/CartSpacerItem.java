/*
 * Binds a CartSku as a full-width TextView built in code that shows only the line's name and has
 * no click handler.
 */
package com.meituan.retail.c.android.trade.shoppingcart.invalid;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import me.drakeet.multitype.ItemViewBinder;

/** A line of the cart that can't be bought now (its group entryType 11): its name, greyed. */
public class CartSpacerItem extends ItemViewBinder<CartSku, CartSpacerItem.Holder> {



    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartSku item) {
        holder.text.setText(item.name);
        // Disabling the TextView switches it to its disabled text colour, which is what greys the
        // name; it is reapplied on every bind.
        holder.text.setEnabled(false);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
