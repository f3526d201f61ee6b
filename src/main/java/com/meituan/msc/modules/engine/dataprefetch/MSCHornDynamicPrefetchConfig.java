/*
 * Lazily created shared holder for the remote "msc_dynamic_prefetch" config. Its single flag gates
 * dynamic data prefetch and is read through isPrefetchEnabled.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.lib.interfaces.HornConfig;

/**
 * horn config
 */
public final class MSCHornDynamicPrefetchConfig extends HornConfig<MSCHornDynamicPrefetchConfig.Config> {

    public static volatile MSCHornDynamicPrefetchConfig INSTANCE;

    public MSCHornDynamicPrefetchConfig() {
        super("msc_dynamic_prefetch", Config.class);
    }

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance
     * without taking the lock.
     */
    public static MSCHornDynamicPrefetchConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (MSCHornDynamicPrefetchConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MSCHornDynamicPrefetchConfig();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean isPrefetchEnabled() {
        return getInstance().getCurrentConfig().enablePrefetch;
    }

    @Keep
    public static class Config {
        /**
         * Starts as true, so prefetch stays on unless the config sets it false.
         */
        @SerializedName("enablePrefetch")
        public boolean enablePrefetch = true;
    }
}
