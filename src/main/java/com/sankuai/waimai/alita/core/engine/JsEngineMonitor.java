/*
 * Times a script's native calls per task and engine version. recordStart stamps the start under
 * "taskKey#version". recordEnd removes that stamp, adds the duration, task key and outcome to the
 * caller's tags, and logs them as one event. A new start for the same key overwrites the pending
 * one.
 */
package com.sankuai.waimai.alita.core.engine;

import com.sankuai.waimai.alita.core.utils.AlitaLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Times the native calls a script makes, per task, and logs each call's outcome. */
public final class JsEngineMonitor {
    private static final JsEngineMonitor INSTANCE = new JsEngineMonitor();
    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public static JsEngineMonitor getInstance() {
        return INSTANCE;
    }

    public void recordStart(String taskKey, int engineVersion) {
        starts.put(taskKey + "#" + engineVersion, System.currentTimeMillis());
    }

    public void recordEnd(String taskKey, int engineVersion, boolean success, Map<String, String> tags) {
        // Removing the stamp means a second recordEnd, or one without a matching recordStart, logs
        // a duration of -1.
        Long start = starts.remove(taskKey + "#" + engineVersion);
        Map<String, Object> details = new HashMap<>();
        if (tags != null) {
            details.putAll(tags);
        }
        // These keys are put after the tags, so they override any tags of the same name.
        details.put("task_key", taskKey);
        details.put("success", success);
        details.put("duration", start == null ? -1 : System.currentTimeMillis() - start);
        AlitaLogger.logEvent("alita_js", "native_call", details);
    }
}
