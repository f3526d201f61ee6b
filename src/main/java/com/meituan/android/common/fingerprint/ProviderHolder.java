/*
 * Supplies the provider value read from the held FingerprintConfig2's context and also offers it
 * as text.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.AppInfo;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;

public class ProviderHolder implements ValueSupplier {

    public FingerprintConfig2 host;

    public ProviderHolder() {

    }

    public ProviderHolder(FingerprintConfig2 host) {
        this.host = host;
    }

    /**
     * Returns null without calling get when no host is set, and null when the value itself is
     * null; otherwise it returns the value's toString.
     */
    public final String getText() {
        Object value = host == null ? null : get();
        return value == null ? null : value.toString();
    }

    @Override
    public Object get() {
        Object ai = AppInfo.getProviderValue(host.context);
        return ai;
    }

}
