/*
 * Copies the models, sorts them by prefetchTime in ascending order, and writes one line each:
 * time, status, request duration in ms, and url.
 */
package com.dianping.prenetwork.debug;

import com.dianping.prenetwork.PrefetchModel;
import com.dianping.prenetwork.PrefetchModelCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The prefetches in the order they started, each with how long its request took.
 */
public final class TimelineFragment extends DebugListFragment {

    @Override
    public List<String> lines() {
        List<PrefetchModel> models = new ArrayList<>(PrefetchModelCache.getInstance().getModels().values());
        // The sort works on a copy, so the shared map is left untouched.
        Collections.sort(models, (a, b) -> Long.compare(a.prefetchTime, b.prefetchTime));
        List<String> lines = new ArrayList<>();
        for (PrefetchModel model : models) {
            lines.add(model.prefetchTime + "  " + model.prefetchStatus + "  " + model.getRequestTime() + "ms  " + model.fullUrl);
        }
        return lines;
    }
}
