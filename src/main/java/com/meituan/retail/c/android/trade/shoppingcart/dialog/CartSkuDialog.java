/*
 * Builds a quantity stepper in code (minus, number, plus) inside an alert and, on confirm, sends a
 * SET cart operation with the chosen count through ShoppingCartManager. setSku must run before the
 * dialog is created, because it seeds count from the line's quantity. Both click handlers and
 * setCount read and write that same field, so the confirmed value is whatever the last tap left.
 */
package com.meituan.retail.c.android.trade.shoppingcart.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.v.android.R;

/**
 * The editor of a cart line: its count goes down (not below 1) or up (not above its stock, when
 * known); confirming sets the line to that count (SET from the cart page). The cart page closes it
 * when the SET succeeded.
 */
public class CartSkuDialog extends DialogFragment {

    private CartSku sku;
    private int count;

    public void setSku(CartSku sku) {
        this.sku = sku;
        this.count = sku.quantity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        TextView minus = new TextView(getContext());
        TextView number = new TextView(getContext());
        TextView plus = new TextView(getContext());
        minus.setText("-");
        plus.setText("+");
        number.setText(String.valueOf(count));
        // The assignment inside valueOf updates count and the shown number in one step; at 1 a
        // minus tap keeps 1.
        minus.setOnClickListener(v -> number.setText(String.valueOf(count = Math.max(1, count - 1))));
        // A stock of zero or less is treated as unknown and leaves the count uncapped. With stock
        // 5 a tap at 5 stays 5, and a count already above stock, say 7, drops to 5 on the first
        // plus tap.
        plus.setOnClickListener(v -> number.setText(String.valueOf(
                count = sku.stock > 0 ? Math.min(sku.stock, count + 1) : count + 1)));
        row.addView(minus);
        row.addView(number);
        row.addView(plus);
        return new AlertDialog.Builder(getContext())
                .setTitle(sku.name)
                .setView(row)
                .setNegativeButton(R.string.trade_shopping_cart_delete_goods_cancel, null)
                .setPositiveButton(R.string.trade_shopping_cart_sku_ok, (dialog, which) -> setCount())
                .create();
    }

    private void setCount() {
        // count is sent even when it equals the line's original quantity.
        CartOperationRequest request = new CartOperationRequest().addSku(sku.skuId, count)
                .setSource("CART").setType("SET");
        ShoppingCartManager.getInstance().opt(request);
    }
}
