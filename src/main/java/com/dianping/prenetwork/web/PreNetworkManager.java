package com.dianping.prenetwork.web;

import com.dianping.prenetwork.PrefetchManager;

/**
 * Web pages' PreNetwork: their data requests are answered from the prefetch results once a
 * prefetch config channel is registered.
 */
public final class PreNetworkManager {
    private static final PreNetworkManager INSTANCE = new PreNetworkManager();

    private PreNetworkManager() {
    }

    public static PreNetworkManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return !PrefetchManager.getInstance().getConfigChannels().isEmpty();
    }
}
