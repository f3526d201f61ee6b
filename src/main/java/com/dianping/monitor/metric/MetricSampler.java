/*
 * Contract for samplers: per-key sample rate lookup, page context registration and flushing.
 */
package com.dianping.monitor.metric;

public interface MetricSampler {
    int getSampleRate(String key);

    void register(WebViewPageContext pageContext);

    void flush();
}
