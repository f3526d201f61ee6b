/*
 * CPU metric for one named process, reported under the local event type "mobile.process.cpu".
 * convertToJson puts a one-element "metrics" array into the given object, built by
 * MetricsJson.buildMetric from the metric value formatted through BaseSampler.df, a details object
 * and ts.
 */
package com.meituan.metrics.sampler.cpu;

import com.meituan.metrics.sampler.BaseSampler;
import com.meituan.metrics.util.MetricsJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProcessCpuMetric extends CpuMetricBase {
    public final String processName;

    public ProcessCpuMetric(String processName) {
        this.processName = processName;
    }

    @Override
    public final String getLocalEventType() {
        return "mobile.process.cpu";
    }

    public final String getProcessName() {
        return this.processName;
    }

    @Override
    public final void convertToJson(JSONObject object) throws JSONException {
        JSONArray array = new JSONArray();
        // details carries processName next to the values of the inherited getters getCpuMax,
        // getCpuMaxPage, isBg and getThreadCpuUsage.
        JSONObject details = new JSONObject();
        details.put("cpuMax", getCpuMax());
        details.put("processName", this.processName);
        details.put("cpuMaxPage", getCpuMaxPage());
        details.put("isBg", isBg());
        details.put("threadCpuUsage", getThreadCpuUsage());
        array.put(MetricsJson.buildMetric("mobile.process.cpu", BaseSampler.df.format(getMetricValue()), details, this.ts));
        object.put("metrics", array);
    }
}
