package com.meituan.msc.modules.engine.requestPrefetch;

/** Where a request prefetch was started from. */
public enum TriggerPrefetchDataScene {
    ROUTER
}
