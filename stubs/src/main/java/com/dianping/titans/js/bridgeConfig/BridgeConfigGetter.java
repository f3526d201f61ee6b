// Plain stand-in for the titans web container's remote bridge-security config (the engine and its config service are not rebuilt here): the switch reads as off, no bridge is listed and no white list is given.
package com.dianping.titans.js.bridgeConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BridgeConfigGetter {

    private static final BridgeConfigGetter INSTANCE = new BridgeConfigGetter();

    private BridgeConfigGetter() {
    }

    public static BridgeConfigGetter getInstance() {
        return INSTANCE;
    }

    public boolean enableSecret() {
        return false;
    }

    public Set<String> getBridges() {
        return Collections.emptySet();
    }

    public Map<String, Map<String, List<String>>> getFrontConfig() {
        return null;
    }

    public Map<String, Map<String, List<String>>> getBackConfig() {
        return null;
    }
}
