/*
 * Builds an alert for one cart line in which cancel just dismisses and the positive button removes
 * the whole line by sending a DELETE cart operation through ShoppingCartManager. setSku must be
 * called before the dialog is created, since onCreateDialog and delete both read sku.
 */
package com.meituan.retail.c.android.trade.shoppingcart.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.meituan.retail.c.android.model.cart.CartOperationRequest;
import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.v.android.R;

/** A cart line that can't be bought now: it says so and offers to delete it from the cart. */
public class CartFailedItemDialog extends DialogFragment {

    private CartSku sku;

    public void setSku(CartSku sku) {
        this.sku = sku;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(sku.name)
                .setMessage(R.string.trade_shopping_cart_invalid_item)
                .setNegativeButton(R.string.trade_shopping_cart_delete_goods_cancel, null)
                .setPositiveButton(R.string.trade_shopping_cart_delete_goods_ok, (dialog, which) -> delete())
                .create();
    }

    private void delete() {
        // The line's full quantity is sent, so the request covers every unit of that sku, and it
        // is tagged as coming from the cart page.
        CartOperationRequest request = new CartOperationRequest().addSku(sku.skuId, sku.quantity)
                .setSource("CART").setType("DELETE");
        ShoppingCartManager.getInstance().opt(request);
    }
}
