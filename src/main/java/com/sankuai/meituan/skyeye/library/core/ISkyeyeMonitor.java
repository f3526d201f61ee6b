package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

/**
 * Business availability monitor, found through ServiceLoader under the key "skyeye".
 */
public interface ISkyeyeMonitor {
    void report(String business, Map<String, ?> keyValues);

    void track(String business, Map<String, ?> keyValues);
}
