package com.dianping.live.report.statistics;

import android.os.SystemClock;

import com.dianping.live.report.msi.IndexInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The indexes a live page measures, by name: duration indexes with a start clock and their steps,
 * and rate indexes; tags go with every report.
 */
public class ReportStatistics {
    public Map<String, String> tags = new HashMap<>();
    private final Map<String, IndexInfo> indexes = new HashMap<>();

    public synchronized IndexInfo getIndexInfo(String indexName) {
        return indexes.get(indexName);
    }

    public synchronized void putIndexInfo(String indexName, IndexInfo info) {
        indexes.put(indexName, info);
    }

    public synchronized void removeIndex(String indexName) {
        indexes.remove(indexName);
    }

    /** Clears the steps, clock and reported mark of an index. */
    public synchronized void resetIndex(String indexName) {
        IndexInfo info = indexes.get(indexName);
        if (info != null) {
            info.values.clear();
            info.startClock = 0.0F;
            info.reported = false;
        }
    }

    /** Starts (or restarts) the clock of a duration index, making the index if it is new. */
    public synchronized void startClock(String indexName, long clock) {
        IndexInfo info = indexes.get(indexName);
        if (info == null) {
            info = new IndexInfo(IndexInfo.IndexType.TYPE_DURATION, indexName);
            indexes.put(indexName, info);
        }
        info.startClock = clock;
    }

    /**
     * Records a step of a started duration index: the time since its start clock plus the given
     * value; with reset the clock starts again from now.
     */
    public synchronized void addStep(String indexName, String stepName, float value, boolean reset) {
        IndexInfo info = indexes.get(indexName);
        if (info == null || info.startClock <= 0.0F) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        info.values.put(stepName, now - info.startClock + value);
        if (reset) {
            info.startClock = now;
        }
    }
}
