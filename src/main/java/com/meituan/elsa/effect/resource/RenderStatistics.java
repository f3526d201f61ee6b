/*
 * Collects render timings under three headings: per model tag, per filter id, and one running
 * total for set-render calls. The first two are kept as TimeStat entries in two maps.
 * reportStatistics turns each entry into an average cost and a count and sends them through the
 * reporter. setReporter must be called before reporting, because reportStatistics uses the
 * reporter without a null check. Only recordModelTime is synchronized. Nothing here clears the
 * maps or the running total, so each report covers everything recorded since construction.
 */
package com.meituan.elsa.effect.resource;

import com.meituan.elsa.statistics.ElsaStatistics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RenderStatistics {
    /**
     * Raw map from a model tag String to its TimeStat.
     */
    public HashMap modelStats = new HashMap();
    /**
     * Raw map from a boxed Integer filter id to its TimeStat.
     */
    public HashMap filterStats = new HashMap();

    /**
     * Starts at 0 and counts the recorded calls. The final division uses at least 1 as divisor.
     */
    public int renderCount = 0;
    /**
     * Sum of every costTime passed to recordSetRenderTime, in whatever unit the caller uses.
     */
    public long renderTotalTime = 0;
    public ElsaStatistics reporter;

    /**
     * Running sum and count for one key. count is 1 from the moment the entry is stored, so
     * averages never divide by zero.
     */
    public final class TimeStat {
        public float totalTime;
        public int count;
    }

    public synchronized void recordModelTime(String tag, float costTime) {
        // The first record creates an entry with count 1. For example, costs of 12 and then 8 give
        // count 2, total 20 and a reported average of 10.
        if (!modelStats.containsKey(tag)) {
            TimeStat stat = new TimeStat();
            stat.totalTime = costTime;
            stat.count = 1;
            modelStats.put(tag, stat);
        } else {
            TimeStat stat = (TimeStat) modelStats.get(tag);
            stat.count++;
            stat.totalTime += costTime;
        }
    }

    public void recordFilterTime(int filterId, float costTime) {
        if (!filterStats.containsKey(filterId)) {
            TimeStat stat = new TimeStat();
            stat.totalTime = costTime;
            stat.count = 1;
            filterStats.put(filterId, stat);
        } else {
            TimeStat stat = (TimeStat) filterStats.get(filterId);
            stat.count++;
            stat.totalTime += costTime;
        }
    }

    public void reportStatistics() {
        for (Map.Entry entry : (Set<Map.Entry>) modelStats.entrySet()) {
            HashMap<String, String> stringMap = new HashMap<>();
            stringMap.put("MODEL_TYPE", (String) entry.getKey());
            TimeStat modelStat = (TimeStat) entry.getValue();
            // Float division, so a total of 5 over 2 records reports 2.5.
            float averageCost = modelStat.totalTime / modelStat.count;
            reporter.reportCostWithExtras("elsa_distributedata_average_time", averageCost, stringMap);
            reporter.reportCostWithExtras("elsa_detect_count", modelStat.count, stringMap);
        }

        for (Map.Entry entry : (Set<Map.Entry>) filterStats.entrySet()) {
            HashMap<String, String> stringMap = new HashMap<>();
            // Filter keys are Integers and are sent as their decimal text.
            stringMap.put("FILTER_ID", String.valueOf(entry.getKey()));
            TimeStat filterStat = (TimeStat) entry.getValue();
            float averageCost = filterStat.totalTime / filterStat.count;
            reporter.reportCostWithExtras("elsa_render_average_time", averageCost, stringMap);
            reporter.reportCostWithExtras("elsa_render_count", filterStat.count, stringMap);
        }

        // Integer division on long values: 250 ms over three records gives 250 / 3 = 83.
        reporter.reportCostValue("elsa_setrenderdata_average_time", renderTotalTime / Math.max(renderCount, 1));
    }

    public void recordSetRenderTime(long costTime) {
        ++renderCount;
        renderTotalTime += costTime;
    }

    public void setReporter(ElsaStatistics reporter) {
        this.reporter = reporter;
    }
}
