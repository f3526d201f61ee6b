/*
 * Holds the network on/off switch and two optional hooks, a call factory and a NumericStats, as
 * public mutable fields that final getters read.
 */
package com.sankuai.meituan.kernel.net.msi.config;

import com.sankuai.meituan.kernel.net.msi.NumericStats;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class NetConfig {

    public boolean enabled;

    public RawCall.RawCallFactory rawConfig;

    public NumericStats msiConfig;

    public final RawCall.RawCallFactory getRawConfig() {
        return rawConfig;
    }

    /** The extra call factory that pure-shark socket calls use; null for none. */
    public final RawCall.RawCallFactory getCallFactory() {
        // Returns the same field as getRawConfig, so both getters always give the same factory.
        return rawConfig;
    }

    public final NumericStats getMsiConfig() {
        return msiConfig;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
