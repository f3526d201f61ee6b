/*
 * Supplies one shared back-press handler that reports every back press as handled by always
 * returning true.
 */
package com.meituan.android.cashier.oneclick;

import com.meituan.android.payrouter.remake.base.BackPressHandler;

public final class BackPressConsumer implements BackPressHandler {

    public static final BackPressConsumer INSTANCE = new BackPressConsumer();

    @Override
    public final boolean onBackPressed() {
        return true;
    }
}
