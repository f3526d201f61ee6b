/*
 * Binds the empty-cart row as a full-width TextView built in code. The row shows the empty-cart
 * text, and only when no account is signed in does it get a click handler that reports to
 * CartEmptyStateListener.
 */
package com.meituan.retail.c.android.trade.shoppingcart.empty;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.v.android.R;
import me.drakeet.multitype.ItemViewBinder;

/** Shows the empty cart; signed out, a tap starts the sign-in (the cart may be on the account). */
public class CartEmptyStateBinder extends ItemViewBinder<CartEmptyStateItem, CartEmptyStateBinder.Holder> {
    private final CartEmptyStateListener listener;

    public CartEmptyStateBinder(CartEmptyStateListener listener) {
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
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartEmptyStateItem item) {
        holder.text.setText(R.string.trade_shopping_cart_empty);
        // Sign-in state is read at bind time, so the handler reflects the state when the row was
        // last bound; passing null when signed in clears a handler left on a recycled view.
        holder.itemView.setOnClickListener(RetailAccountManager.getInstance().isLogin() ? null : v -> listener.onLoginFailed());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
