/*
 * Idle task "clean.lru", always enabled and run at most every 12 hours. It reads the
 * "activeLRUConfig" option and starts an active LRU clean, tagged "idleTask", for each spec whose
 * "enable" is true, then flushes the config.
 */
package com.meituan.android.cipstorage;

import java.util.Iterator;

import org.json.JSONObject;

public final class LruCleanTask extends IdleTaskManager.IdleTask {
    @Override
    public final String getName() {
        return "clean.lru";
    }

    @Override
    public final boolean isEnabled(CacheConfigProvider config) {
        return true;
    }

    @Override
    public final void run2(CacheConfigProvider config) {
        //处理规格配置
        JSONObject lruConfig = config.getOption("activeLRUConfig", new JSONObject());
        // A null or empty option skips the cleaning, but the flush still runs.
        if (lruConfig != null && lruConfig.length() > 0) { //判断config文件是否有配置
            Iterator<String> iterator = lruConfig.keys();
            while (iterator.hasNext()) {
                String specKey = iterator.next();
                JSONObject specItem = lruConfig.optJSONObject(specKey);
                // An entry that is not an object, or has no "enable", counts as disabled.
                boolean enable = specItem != null && specItem.optBoolean("enable", false);
                if (enable) {
                    CIPSStrategy.runActiveLruClean(specKey, "idleTask", null);
                }
            }
        }
        config.flush();
    }

    @Override
    public final long getIntervalSeconds() {
        // 43,200 seconds, half the default interval.
        return 12 * 60 * 60;
    }

}
