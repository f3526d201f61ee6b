/*
 * Holds one process's memory sample, adding a process name, a page count and an upload flag to the
 * inherited memory values, and writes it out as a single "mobile.process.memory" event carrying
 * the process name, the maximum page and the maximum memory.
 */
package com.meituan.metrics.sampler.memory;

import com.meituan.metrics.sampler.BaseMetric;
import com.meituan.metrics.util.MetricsJson;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessMemoryMetric extends BaseMemoryMetric {

    public String processName;

    public int pageCount;

    /**
     * Only markUploaded sets this; nothing here clears it.
     */
    public boolean uploaded;

    public ProcessMemoryMetric(int memoryThresholdKB) {
        super(memoryThresholdKB);
    }

    @Override
    public final Map<String, Object> getDetails() {
        return buildDetails(false);
    }

    @Override
    public final void convertToJson(JSONObject metric) throws JSONException {
        JSONArray events = new JSONArray();

        JSONObject values = new JSONObject();
        values.put("processName", processName);
        values.put("memoryMaxPage", getMaxPage());
        values.put("mobile.memory.max", getMaxMemory());
        // The event takes the inherited timestamp ts and the memory value formatted by the shared
        // BaseMetric formatter.
        JSONObject event = MetricsJson.buildMetric("mobile.process.memory", BaseMetric.df.format(getMemoryValue()), values, ts);
        events.put(event);

        // Replaces any existing "metrics" key on the caller's object with this one-element array.
        metric.put("metrics", events);
    }

    @Override
    public final String getLocalEventType() {
        return "mobile.process.memory";
    }

    public final String getProcessName() {
        return processName;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final boolean isUploaded() {
        return uploaded;
    }

    public final void markUploaded() {
        uploaded = true;
    }

    public final void setProcessName(String processName) {
        this.processName = processName;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
