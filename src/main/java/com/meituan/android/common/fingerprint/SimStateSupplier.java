/*
 * Returns the SIM state integer from the telephony manager created through the privacy wrapper for
 * the host's context.
 */
package com.meituan.android.common.fingerprint;

import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.privacy.interfaces.Privacy;

public final class SimStateSupplier implements ValueSupplier {

    public final FingerprintConfig2 host;

    public SimStateSupplier(FingerprintConfig2 host) {
        this.host = host;
    }

    @Override
    public Object get() {
        return Privacy.createTelephonyManager(host.context, "Android-OWL").getSimState();
    }
}
