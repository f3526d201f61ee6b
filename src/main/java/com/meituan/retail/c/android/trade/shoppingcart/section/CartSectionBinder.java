/*
 * Shows each promotion group of the cart as a full-width title row. On bind it sets the group's
 * title and decides whether the row can be tapped: a tap hands the url to UrlRouter only when
 * heapStyle, its urlStyle and a non-empty url are all present.
 */
package com.meituan.retail.c.android.trade.shoppingcart.section;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.text.TextUtils;

import com.meituan.retail.c.android.trade.model.shoppingcart.CartItemGroup;
import com.meituan.retail.client.android.utils.UrlRouter;
import me.drakeet.multitype.ItemViewBinder;

/** The title of a promotion group of the cart; when the promotion links to more goods, a tap opens them. */
public class CartSectionBinder extends ItemViewBinder<CartItemGroup, CartSectionBinder.Holder> {



    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartItemGroup item) {
        holder.text.setText(item.title);
        // Any step of the chain may be absent; a missing heapStyle or urlStyle, or an empty url,
        // leaves the row without a link.
        boolean linked = item.heapStyle != null && item.heapStyle.urlStyle != null && !TextUtils.isEmpty(item.heapStyle.urlStyle.url);
        // Passing null for an unlinked group clears a handler left from the view's earlier group,
        // so a reused row never opens another group's url.
        holder.itemView.setOnClickListener(linked ? v -> UrlRouter.open(v.getContext(), item.heapStyle.urlStyle.url) : null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
