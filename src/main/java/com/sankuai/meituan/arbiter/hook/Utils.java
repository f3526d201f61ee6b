package com.sankuai.meituan.arbiter.hook;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the hook's steps in a debuggable app: a begin and an end under the same name, on one
 * thread, log the time between them.
 */
public final class Utils {
    public static final ThreadLocal<Map<String, Long>> beginTimes = new ThreadLocal<Map<String, Long>>() {
        @Override
        protected Map<String, Long> initialValue() {
            return new HashMap<>();
        }
    };

    public static void debugExecTimeBegin(String name) {
        if (ArbiterHook.isDebug()) {
            beginTimes.get().put(name, System.nanoTime());
        }
    }

    public static void debugExecTimeEnd(String name) {
        if (!ArbiterHook.isDebug()) {
            return;
        }
        Long begin = beginTimes.get().remove(name);
        if (begin != null) {
            DebugLogUtil.d(name + " took " + (System.nanoTime() - begin) / 1000 + "us");
        }
    }
}
