package com.sankuai.eh.component.service.utils;

import com.alipay.sdk.m.p0.e_2;
import com.sankuai.eh.component.service.utils.thread.ThreadUtils;

/**
 * Stores the current cache-write value (moved here from the grab-bag
 * com.sankuai.meituan.router.DiscountCashierUtils, where the shrinker had merged it).
 */
public final class CacheWriteTask implements ThreadUtils.SafeRunnable {

    /**
     * Runs as a ThreadUtils.SafeRunnable and stores the current cache-write value under
     * "cacheWrite".
     */
    @Override
    public void execute() {
        e_2.g().setString("cacheWrite", EhCacheUtils.getCacheWriteValue());
    }
}
