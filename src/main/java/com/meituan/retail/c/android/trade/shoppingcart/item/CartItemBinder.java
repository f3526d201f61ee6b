/*
 * Builds each cart goods row in code as a horizontal LinearLayout. On bind it reads the page's
 * CartSelectionManager through CartItemListener to decide what the check box means. In edit mode
 * the box reflects and toggles the manager's local selection. Otherwise it reflects sku.selected,
 * and a click sends a SELECT or UNSELECT cart operation, so the box's real state comes back from
 * the cart on a later bind.
 */
package com.meituan.retail.c.android.trade.shoppingcart.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.shoppingcart.CartCountUtils;
import com.meituan.retail.c.android.trade.shoppingcart.CartSelectionManager;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.client.android.utils.StringUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A goods line of the cart: its check box, name, price and count. While editing (mode 1) the box
 * chooses the line to delete; else it chooses the line for checkout (sent to the cart). A tap on
 * the row opens the line's editor.
 */
public class CartItemBinder extends ItemViewBinder<CartSku, CartItemBinder.Holder> {

    private final CartItemListener listener;

    public CartItemBinder(CartItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull CartSku sku) {
        CartSelectionManager selection = listener.getSelectionManager();
        boolean editing = selection.getMode() == 1;
        // The change listener is cleared before setChecked so that binding a recycled row cannot
        // fire one left from an earlier item; user taps go through the click listener set below.
        holder.check.setOnCheckedChangeListener(null);
        // Outside edit mode only lines that CartCountUtils.isValidSku accepts can be checked; in
        // edit mode every line can be picked.
        holder.check.setEnabled(editing || CartCountUtils.isValidSku(sku));
        holder.check.setChecked(editing ? selection.isSelected(sku) : sku.selected);
        holder.check.setOnClickListener(v -> onCheck(sku, selection));
        holder.name.setText(sku.name);
        // The formatted price is followed by the count, for example the amount then " x3" for
        // quantity 3.
        holder.price.setText(StringUtils.formatAmount(sku.price) + " x" + sku.quantity);
        holder.itemView.setOnClickListener(v -> listener.showItemDialog(sku));
    }

    private static void onCheck(CartSku sku, CartSelectionManager selection) {
        // The mode is read again at click time, so a switch into or out of edit mode after the
        // bind still decides what the tap does.
        if (selection.getMode() == 1) {
            selection.toggle(sku);
        } else {
            // The operation is the opposite of the line's current selected flag, and it carries
            // the line's quantity.
            CartOperationRequest request = new CartOperationRequest().addSku(sku.skuId, sku.quantity)
                    .setSource("CART").setType(sku.selected ? "UNSELECT" : "SELECT");
            ShoppingCartManager.getInstance().opt(request);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView price;

        Holder(LinearLayout row) {
            super(row);
            check = new CheckBox(row.getContext());
            name = new TextView(row.getContext());
            price = new TextView(row.getContext());
            row.addView(check);
            // Width 0 with weight 1 lets the name take whatever space the check box and price
            // leave.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(price);
        }
    }
}
