/*
 * Lists the models whose schema url starts with "http" (https included), each with its prefetch
 * status. A model with no schema url is skipped.
 */
package com.dianping.prenetwork.debug;

import com.dianping.prenetwork.PrefetchModel;
import com.dianping.prenetwork.PrefetchModelCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The prefetches of web (KNB) pages: those that a page's url schema started.
 */
public final class KnbFragment extends DebugListFragment {

    @Override
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (PrefetchModel model : PrefetchModelCache.getInstance().getModels().values()) {
            if (model.schemaUrl != null && model.schemaUrl.startsWith("http")) {
                lines.add(model.schemaUrl + "  " + model.prefetchStatus);
            }
        }
        return lines;
    }
}
