// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): keeps the JS
// bundles each business asks for. The engine that would run them is not here, so loading reports
// every bundle as failed.
package com.sankuai.waimai.alita.core.event.autorunner;

import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class AutoRunner {
    private static final AutoRunner INSTANCE = new AutoRunner();
    private final Map<String, Set<String>> bundles = new LinkedHashMap<>();

    public static AutoRunner getInstance() {
        return INSTANCE;
    }

    public synchronized void addBundle(String biz, String bundleName) {
        bundles.computeIfAbsent(biz, k -> new LinkedHashSet<>()).add(bundleName);
    }

    public synchronized void removeBundle(String biz, String bundleName) {
        Set<String> names = bundles.get(biz);
        if (names != null) {
            names.remove(bundleName);
        }
    }

    public synchronized Set<String> getBundles(String biz) {
        Set<String> names = bundles.get(biz);
        return names == null ? new LinkedHashSet<>() : new LinkedHashSet<>(names);
    }

    public void loadAll(TaskGroupListener<String, Boolean, Exception> listener) {
        Map<String, TaskGroupListener.TaskResult<Boolean>> results = new LinkedHashMap<>();
        synchronized (this) {
            for (Set<String> names : bundles.values()) {
                for (String name : names) {
                    results.put(name, new TaskGroupListener.TaskResult<>(Boolean.FALSE, TaskGroupListener.STATUS_FAILED,
                            new UnsupportedOperationException("alita engine not available")));
                }
            }
        }
        if (listener != null) {
            listener.onAllTaskComplete(results);
        }
    }
}
