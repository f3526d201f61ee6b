package com.dianping.prenetwork.debug;

import com.dianping.prenetwork.PrefetchModel;
import com.dianping.prenetwork.PrefetchModelCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The prefetch models by request id: their cache mode and whether a live result waits.
 */
public final class CachePoolFragment extends DebugListFragment {

    @Override
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, PrefetchModel> entry : PrefetchModelCache.getInstance().getModels().entrySet()) {
            PrefetchModel model = entry.getValue();
            lines.add(entry.getKey() + "  " + model.cacheMode + "  " + (model.getResult() != null ? "cached" : "empty"));
        }
        return lines;
    }
}
