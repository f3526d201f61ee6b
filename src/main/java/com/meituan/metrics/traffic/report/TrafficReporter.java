package com.meituan.metrics.traffic.report;

import com.meituan.android.common.metricx.config.MetricXConfigBean;

/**
 * Reports the traffic traces under the latest "metricx" remote config, which it is handed before
 * any other config listener.
 */
public final class TrafficReporter {

    private static final TrafficReporter INSTANCE = new TrafficReporter();

    public volatile MetricXConfigBean config = new MetricXConfigBean();

    public static TrafficReporter getInstance() {
        return INSTANCE;
    }

    public void applyConfig(MetricXConfigBean bean) {
        if (bean != null) {
            config = bean;
        }
    }
}
