/*
 * Answers the router switches from the shared config's current remoteData. When no remote data is
 * present, the rules engine and pre-display are off and the new router is on.
 */
package com.meituan.android.cashier.newrouter.config;

import java.util.Arrays;
import java.util.List;

public final class RouterConfigProxy implements CashierRouterConfig {
    public final CashierRouterConfigImpl config;

    @Override
    public final boolean isRulesEngineEnabled() {
        // Before any config arrives remoteData is null, so this returns false.
        return this.config.remoteData != null && this.config.remoteData.requestRulesEngine;
    }

    @Override
    public final List<String> getSupportedPages() {
        // A fixed list, not read from remote data; Arrays.asList gives a fixed-size list, so
        // callers cannot add or remove entries.
        return Arrays.asList("pre-cashier", "simplified-cashier");
    }

    @Override
    public final boolean isPreDisplayEnabled() {
        return this.config.remoteData != null && this.config.remoteData.requestPreDisplay;
    }

    @Override
    public final boolean isNewRouterEnabled() {
        // Null remote data means on; only an explicit false in the JSON turns it off.
        return this.config.remoteData == null || this.config.remoteData.cashierUseNewRouter;
    }

    public RouterConfigProxy(CashierRouterConfigImpl cashierRouterConfig) {
        this.config = cashierRouterConfig;
    }
}
