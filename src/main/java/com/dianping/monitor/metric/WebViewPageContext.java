package com.dianping.monitor.metric;

import java.util.List;
import java.util.Map;

/**
 * One page's batch of metric samples as MetricSerializer writes it: its load time, an extra
 * text, its tags and the values sampled under each metric key.
 */
public final class WebViewPageContext {
    public long loadTime;
    public String extra;
    public Map<String, String> tags;
    public Map<String, List<Float>> metrics;
}
