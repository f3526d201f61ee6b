package com.meituan.android.common.locate.fingerprint;

/** Hears a new perception fingerprint of the device's surroundings (its JSON). */
public interface IPerceptionFingerprintCallback {
    void onFingerprintChanged(String fingerprint);
}
