/*
 * Receives Horn updates for the metricx key and parses the JSON content into the shared
 * MetricXConfigBean. It then applies the bean to traffic reporting before notifying each
 * registered config listener.
 */
package com.meituan.metrics;

import com.google.gson.Gson;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.config.MetricXConfigBean;
import com.meituan.android.common.metricx.config.MetricXConfigManager;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.traffic.report.TrafficReporter;

/**
 * Horn回调,主要配置流量上报相关参数
 */
public final class MetricxHornCallback implements HornCallback {

    public final Metrics metrics;

    public MetricxHornCallback(Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public final void onChanged(boolean present, String content) {
        if (present) {
            Logger2.debug("Metrics", "Horn config metricx: " + content);
            try {
                // A parse failure falls back to a default bean, and Gson returns null for null or
                // empty content, which the check below also replaces, so listeners always receive
                // a non-null bean.
                MetricXConfigManager.metricXConfigBean = new Gson().fromJson(content, MetricXConfigBean.class);
            } catch (Exception e) {
                Logger2.debugFormat("Metricx", "initMetricsWithHornConfig() failed to get metricx config: ", e.getMessage());
                MetricXConfigManager.metricXConfigBean = new MetricXConfigBean();
            }
            if (MetricXConfigManager.metricXConfigBean == null) {
                MetricXConfigManager.metricXConfigBean = new MetricXConfigBean();
            }
            TrafficReporter.getInstance().applyConfig(MetricXConfigManager.metricXConfigBean);
            for (MetricXConfigManager.ConfigChangeListener listener : MetricXConfigManager.getInstance().getMetricXConfigListeners()) {
                listener.onConfigChanged(MetricXConfigManager.metricXConfigBean);
            }
            return;
        }
        // When present is false the previous bean stays in place and nothing is notified; the
        // content is only logged.
        Logger2.debug("Metrics", "Error in Horn config metricx: " + content);
    }
}
