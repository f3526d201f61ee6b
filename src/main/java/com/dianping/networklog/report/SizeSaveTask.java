/*
 * Saves the LogManager's current per-type size totals to its preferences, doing nothing if either
 * object is null.
 */
package com.dianping.networklog.report;

import java.util.Map;

public final class SizeSaveTask implements Runnable {

    public final LogManager manager;

    public SizeSaveTask(LogManager manager) {
        this.manager = manager;
    }

    public final void run() {
        LogManager logManager = manager;
        LoganPreferences logs = logManager.preferences;
        if (logs == null) return;
        SizeCounter counter = logManager.sizeCounter;
        if (counter == null) return;
        // The counter's live map is handed to saveLogTypeSizes without a copy.
        Map<Integer, Integer> counts = counter.getCounts();
        logs.saveLogTypeSizes(counts);
    }
}
