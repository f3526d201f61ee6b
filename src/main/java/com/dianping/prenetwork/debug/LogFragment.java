/*
 * Shows PrefetchLogger's copied lines, oldest first.
 */
package com.dianping.prenetwork.debug;

import com.dianping.prenetwork.PrefetchLogger;

import java.util.List;

/**
 * The prefetch log.
 */
public final class LogFragment extends DebugListFragment {

    @Override
    public List<String> lines() {
        return PrefetchLogger.getLines();
    }
}
