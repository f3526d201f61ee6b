package com.meituan.retail.c.android.trade.shoppingcart.item;

import com.meituan.retail.c.android.trade.model.shoppingcart.CartSku;
import com.meituan.retail.c.android.trade.shoppingcart.CartSelectionManager;

/** The cart page as its goods rows tell it. */
public interface CartItemListener {
    /** The person tapped a line: its editor (or, for a line that can't be bought, why). */
    void showItemDialog(CartSku cartSku);

    CartSelectionManager getSelectionManager();
}
