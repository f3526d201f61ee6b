/*
 * Carries a registration, a config key and batch parameters to a later run, which forwards them to
 * the registration's notifyChanged.
 */
package com.meituan.android.common.horn2;

/**
 * Hands a registration a callback without data; kind 0 is the emergency stop's (version -3).
 */
public final class CallbackDispatchTask implements Runnable {
    public final HornRegistration registration;
    public final String configKey;
    public final HornBatchParams batchParams;
    public final int kind;

    public CallbackDispatchTask(HornRegistration registration, String configKey, HornBatchParams batchParams, int kind) {
        this.registration = registration;
        this.configKey = configKey;
        this.batchParams = batchParams;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 makes run do nothing; kind 0 passes overTime false and null data.
        if (kind == 0) {
            registration.notifyChanged(configKey, -3L, batchParams, false, null);
        }
    }
}
