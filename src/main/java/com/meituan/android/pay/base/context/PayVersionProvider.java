/*
 * Supplies the pay version by reading PayConfig's current value on every call, without caching.
 */
package com.meituan.android.pay.base.context;

import com.meituan.android.paybase.config.PayConfig;

public final class PayVersionProvider implements PayVersion {

    @Override
    public final String getPayVersion2() {
        return PayConfig.getInstance().getPayVersion();
    }
}
