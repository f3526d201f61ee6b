package com.meituan.android.common.metricx.config;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current "metricx" remote config and the listeners told when it changes
 * (MetricxHornCallback replaces the bean, then tells each listener).
 */
public final class MetricXConfigManager {

    public interface ConfigChangeListener {
        void onConfigChanged(@NonNull MetricXConfigBean metricXConfigBean);
    }

    /** The current config; a default bean until the first remote config arrives. */
    public static volatile MetricXConfigBean metricXConfigBean = new MetricXConfigBean();

    private static final MetricXConfigManager INSTANCE = new MetricXConfigManager();

    public final CopyOnWriteArrayList<ConfigChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static MetricXConfigManager getInstance() {
        return INSTANCE;
    }

    public void register(ConfigChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public List<ConfigChangeListener> getMetricXConfigListeners() {
        return listeners;
    }
}
