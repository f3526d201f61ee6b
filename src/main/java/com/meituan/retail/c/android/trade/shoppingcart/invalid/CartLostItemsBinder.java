/*
 * Binds a CartLostItemsGroup as a full-width TextView whose label follows the group's expanded
 * flag. A tap flips that flag on the model and reports the new value to CartLostItemsListener. The
 * model, not the view, keeps the state, so it survives view recycling.
 */
package com.meituan.retail.c.android.trade.shoppingcart.invalid;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meituan.retail.v.android.R;
import me.drakeet.multitype.ItemViewBinder;

/** Shows the toggle that shows or hides the cart's other goods that can't be bought now. */
public class CartLostItemsBinder extends ItemViewBinder<CartLostItemsGroup, CartLostItemsBinder.Holder> {
    private final CartLostItemsListener listener;


    public CartLostItemsBinder(CartLostItemsListener listener) {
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
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartLostItemsGroup item) {
        // The label is written only here, so after a tap it changes only once the row is bound
        // again.
        holder.text.setText(item.expanded ? R.string.trade_shopping_cart_invalid_collapse : R.string.trade_shopping_cart_invalid_expand);
        holder.itemView.setOnClickListener(v -> {
            // The flag is flipped first and then reported: expanded false becomes true, and the
            // listener gets expand true.
            item.expanded = !item.expanded;
            listener.onLostItemsToggle(item, item.expanded);
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
