package com.dianping.live.export.bean;

import com.dianping.live.export.module.LiveModuleType;

/** One module's data of a live page, kept under the page's cache key. */
public abstract class LiveDataBase {
    public final String cacheKey;
    public final LiveModuleType moduleType;

    protected LiveDataBase(String cacheKey, LiveModuleType moduleType) {
        this.cacheKey = cacheKey;
        this.moduleType = moduleType;
    }

    /** Drops the module's data. */
    public abstract void clearData();
}
