package com.meituan.android.cashier.preorder;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The remote (Horn) switches of the preposition payment component: whether its params may be
 * prefetched, and on which pages its component (or its Mach component) is preloaded. Read by Gson
 * under the field names; a switch missing from the config is off.
 */
@Keep
public class PaymentServiceHornConfig {
    private boolean enablePrefetchParams;
    private boolean enablePreloadComponent;
    /** Page keys (PaymentPreloader.getPageKey) whose pages preload the component. */
    private List<String> preloadPages;
    private boolean enableMachPreloadComponent;
    /** Activity class names whose pages preload the Mach component. */
    private List<String> machPreloadPages;

    public boolean isEnablePrefetchParams() {
        return enablePrefetchParams;
    }

    public boolean isEnablePreloadComponent() {
        return enablePreloadComponent;
    }

    public List<String> getPreloadPages() {
        return preloadPages;
    }

    public boolean isEnableMachPreloadComponent() {
        return enableMachPreloadComponent;
    }

    public List<String> getMachPreloadPages() {
        return machPreloadPages;
    }
}
