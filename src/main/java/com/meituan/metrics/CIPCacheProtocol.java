package com.meituan.metrics;

import java.util.Map;

/**
 * The cache SDK's hook into the config client (served under ServiceLoader key
 * "metrics_horn_cache_protocol"): told when configs are locked and which config versions are used.
 */
public interface CIPCacheProtocol {
    void lockHorn();

    void reportCacheMetrics(Map<String, String> metrics);
}
