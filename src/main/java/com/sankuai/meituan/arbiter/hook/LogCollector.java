package com.sankuai.meituan.arbiter.hook;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects what the instrumentations note during one activity start, on the starting thread, and
 * hands it to the listener when the start is over (with an "error" entry when it failed).
 */
public final class LogCollector {
    public interface LogListener {
        void onExecStartActivityFinish(Map<String, Object> map);
    }

    private static final LogCollector INSTANCE = new LogCollector();

    public final ThreadLocal<Map<String, Object>> logs = new ThreadLocal<>();
    public volatile LogListener listener;

    public static LogCollector instance() {
        return INSTANCE;
    }

    public void setLogListener(LogListener listener) {
        this.listener = listener;
    }

    public void addLogForExecStartActivity(String key, Object value) {
        Map<String, Object> map = logs.get();
        if (map == null) {
            map = new HashMap<>();
            logs.set(map);
        }
        map.put(key, value);
    }

    /** Ends the current start: its notes go to the listener and are cleared. */
    public void finishExecStartActivity(Throwable error) {
        if (error != null) {
            addLogForExecStartActivity("error", error);
        }
        Map<String, Object> map = logs.get();
        logs.remove();
        LogListener current = listener;
        if (current != null && map != null) {
            current.onExecStartActivityFinish(map);
        }
    }
}
