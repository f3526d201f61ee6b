/*
 * Holds its four values unchanged until run, which passes them straight to the registration's
 * notifyChanged in one call.
 */
package com.meituan.android.common.horn2;

/**
 * Hands a registration the callback of a topic that HornLock holds: version -2, no data.
 */
public final class LockedCallbackTask implements Runnable {
    public final HornRegistration registration;
    public final String configKey;
    public final HornBatchParams batchParams;
    public final boolean overTime;

    public LockedCallbackTask(HornRegistration registration, String configKey, HornBatchParams batchParams, boolean overTime) {
        this.registration = registration;
        this.configKey = configKey;
        this.batchParams = batchParams;
        this.overTime = overTime;
    }

    @Override
    public void run() {
        // Only overTime comes from the caller; the data argument here is a literal null, so
        // receivers get no content with version -2.
        registration.notifyChanged(configKey, -2L, batchParams, overTime, null);
    }
}
