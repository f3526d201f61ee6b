/*
 * Binds a CartSku as a single full-width TextView built in code. The text is the gift-item string
 * resource formatted with the line's name and quantity, and a tap hands the line to
 * CartItemListener.showItemDialog.
 */
package com.meituan.retail.c.android.trade.shoppingcart.gift;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.shoppingcart.item.CartItemListener;
import com.meituan.retail.v.android.R;
import me.drakeet.multitype.ItemViewBinder;

/** A line of the cart that comes with a present: its name and count; a tap opens its editor. */
public class CartGiftItemBinder extends ItemViewBinder<CartSku, CartGiftItemBinder.Holder> {
    private final CartItemListener listener;


    public CartGiftItemBinder(CartItemListener listener) {
        this.listener = listener;
    }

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
        // name and quantity fill the resource's format arguments in that order.
        holder.text.setText(holder.text.getResources().getString(R.string.trade_shopping_cart_gift_item, item.name, item.quantity));
        // The click handler is set on every bind, so a recycled row always opens the line it now
        // shows rather than the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.showItemDialog(item));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
