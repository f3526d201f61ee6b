/*
 * Keeps the registered FFPDataProcessor instances so callers can pull them as a list instead of
 * having each one invoked.
 */
package com.meituan.android.common.weaver.impl.listener;

import com.meituan.android.common.weaver.interfaces.ffp.FFPDataProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PageListRegistry extends ListenerRegistry<FFPDataProcessor, Void> {

    /**
     * Shared instance, even though the public constructor still allows separate registries.
     */
    public static final PageListRegistry INSTANCE = new PageListRegistry();

    public PageListRegistry() {
        super(FFPDataProcessor.class);
    }

    /**
     * Builds a fresh list of the keys of the listeners map followed by any services. When
     * hasListeners() reports none, it returns the shared immutable empty list instead, so callers
     * must not add to the result.
     */
    public List<FFPDataProcessor> collectListeners() {
        if (!hasListeners()) {
            return Collections.emptyList();
        }
        ArrayList<FFPDataProcessor> list = new ArrayList<>();
        list.addAll(listeners.keySet());
        if (this.services != null && !this.services.isEmpty()) {
            list.addAll(this.services);
        }
        return list;
    }

    /**
     * Left empty because processors are fetched through collectListeners rather than called by the
     * registry.
     */
    @Override
    public void invoke(FFPDataProcessor listener, Void extra) {
        // do nothing
    }
}
