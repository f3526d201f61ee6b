// Stand-in for the verification (Yoda) SDK's page-metrics holder, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.model;

import java.util.concurrent.ConcurrentHashMap;

/** Start times of the verification pages by page name; YodaManager.recycle() clears them. */
public final class MetricsHelper {

    private static final ConcurrentHashMap<String, Long> START_TIMES = new ConcurrentHashMap<>();

    private MetricsHelper() {
    }

    public static void clear() {
        START_TIMES.clear();
    }
}
