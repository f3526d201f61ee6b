package com.sankuai.android.jarvis;

import java.util.Map;

/**
 * Receives Jarvis's thread-pool reports (one map of fields each).
 */
public interface JarvisExecutorHandle {

    void report(Map<String, Object> map);
}
