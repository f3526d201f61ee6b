/*
 * Plain holder that ReportManager wraps metric tags and values in before handing them to
 * DataCollector.sendReport.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.Map;

// Metric tags and values with a sample rate.
public final class BabelMetricModel {

    public final double sampleRate;
    public Map<String, String> tags;
    public Map<String, Float> values;

    /**
     * Defaults sampleRate to 1.0; both maps are stored by reference, not copied.
     */
    public BabelMetricModel(Map<String, String> tags, Map<String, Float> values) {
        this.tags = tags;
        this.values = values;
        this.sampleRate = 1.0;
    }

    public BabelMetricModel(Map<String, String> tags, Map<String, Float> values, double sampleRate) {
        this.tags = tags;
        this.values = values;
        this.sampleRate = sampleRate;
    }
}
