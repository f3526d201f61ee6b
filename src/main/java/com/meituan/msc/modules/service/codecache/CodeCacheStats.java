package com.meituan.msc.modules.service.codecache;

import com.meituan.msc.jse.bridge.LoadJSCodeCacheCallback;

import java.util.EnumMap;
import java.util.Map;

/** How many of a runtime's code cache loads ended with each status. */
public final class CodeCacheStats {

    private final Map<LoadJSCodeCacheCallback.LoadStatus, Integer> counts =
            new EnumMap<>(LoadJSCodeCacheCallback.LoadStatus.class);

    public synchronized void addLoadStatus(LoadJSCodeCacheCallback.LoadStatus status) {
        if (status != null) {
            Integer count = counts.get(status);
            counts.put(status, count == null ? 1 : count + 1);
        }
    }
}
