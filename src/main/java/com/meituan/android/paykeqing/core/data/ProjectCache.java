/*
 * Provides static entry points for project data plus a per-key throttle on refreshes.
 * saveThrottled skips the pull when ContentStore already holds fresh content, and otherwise allows
 * at most one fetch per key per second, recording the time of each fetch it starts. The other
 * methods forward to ContentStore and ProjectInfoStore, several of them for the fixed main project
 * key.
 */
package com.meituan.android.paykeqing.core.data;

import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.android.paykeqing.KQPullSubscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProjectCache {
    /**
     * Project key to the client time in ms of the last fetch started by saveThrottled.
     */
    public static final ConcurrentHashMap cache;

    static
    {
        cache = new ConcurrentHashMap();
    }

    public static void saveThrottled(final String key, final long timeoutMillis,
                                     final Map params) {
        if (!ContentStore.isFresh(key, timeoutMillis)) {
            final long currentTimeMillis = System.currentTimeMillis();
            final ConcurrentHashMap map = ProjectCache.cache;
            long cachedTime = map.get(key) == null ? 0 : ((long) map.get(key));

            // A fetch at 10000 ms blocks calls up to 11000; a call at 11001 fetches again. A
            // missing key counts as time 0, so the first call for a key passes.
            if (currentTimeMillis - cachedTime > 1000) {
                ContentStore.fetchContent(key, null, params);
                map.put(key, currentTimeMillis);
            }
        }
    }

    public static void saveProjectInfo(final Map info) {
        // Emissions from ProjectInfoCreator, either null or the key, pass this filter before
        // reaching the result handler.
        ProjectInfoStore.createObservable(info).filter(com.hihonor.push.sdk.h.b)
                .subscribe(PasswordUtils.onResult);
    }

    public static String getWkContent() {
        return ContentStore.getMainContent();
    }

    public static void fetchProject(final KQPullSubscriber callback, final Map params) {
        ContentStore.fetchContent("wkUYdvGSD_RF3c1d", callback, params);
    }

    public static boolean hasProject(final String key) {
        return ProjectInfoStore.containsProject(key);
    }

    public static void updateProjectInfo(final Map info) {
        ProjectInfoStore.updateWkInfo(info);
    }
}
