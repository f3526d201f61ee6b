/*
 * Stores each delivered string into the bound RouterConfigHolder exactly as received, replacing
 * the previous value whatever the present flag says.
 */
package com.meituan.android.cashier.common;

import com.meituan.android.common.horn.HornCallback;

public final class HornStringCallback implements HornCallback {

    public final RouterConfigHolder holder;

    public HornStringCallback(RouterConfigHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onChanged(boolean present, String s) {
        holder.config = s;
    }
}
