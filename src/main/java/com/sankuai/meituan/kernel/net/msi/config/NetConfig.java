package com.sankuai.meituan.kernel.net.msi.config;

import com.sankuai.meituan.kernel.net.msi.NumericStats;
import com.sankuai.meituan.retrofit2.raw.c_2;

/**
 * Whether MSI network interceptors get built; the default manager config leaves both other fields
 * null.
 */
public final class NetConfig {

    public boolean enabled;

    public c_2.a_2 rawConfig;

    public NumericStats msiConfig;

    public final c_2.a_2 getRawConfig() {
        return rawConfig;
    }

    public final NumericStats getMsiConfig() {
        return msiConfig;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
