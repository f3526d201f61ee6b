package com.meituan.metrics.interceptor;

import com.meituan.metrics.model.MetricsEvent;

/**
 * Sees each metric event when its measuring starts and when it ends (InterceptorGroup hands both
 * on to every interceptor it holds).
 */
public interface EventInterceptor {
    void dispatchStart(MetricsEvent metricsEvent);

    void dispatchEnd(MetricsEvent metricsEvent);
}
