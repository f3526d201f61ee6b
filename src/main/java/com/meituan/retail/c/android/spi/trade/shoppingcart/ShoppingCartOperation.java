package com.meituan.retail.c.android.spi.trade.shoppingcart;

import android.text.TextUtils;

/**
 * One cart operation as its observers see it: the page that started it and the source it names
 * (CartParam's PageSource and OpType values).
 */
public class ShoppingCartOperation<T> {
    public String page;
    public String source;

    public ShoppingCartOperation<T> setPage(String page) {
        this.page = page;
        return this;
    }

    public ShoppingCartOperation<T> setSource(String source) {
        this.source = source;
        return this;
    }

    /** Whether the operation was started from the given page; a null operation matches none. */
    public static boolean matchesPage(ShoppingCartOperation<?> operation, String page) {
        return operation != null && TextUtils.equals(operation.page, page);
    }

    /** Whether the operation is of the given type (its source, e.g. INCREASE); a null one is of none. */
    public static boolean isAction(ShoppingCartOperation<?> operation, String action) {
        return operation != null && TextUtils.equals(operation.source, action);
    }
}
