package com.meituan.metrics;

import java.util.Map;

/**
 * Told when a page's first-screen timing starts, and when it is matched with its end: the time
 * the page's network began, the end time and the tags of the result.
 */
public interface FFPProvider {
    void ffpStart(long startTime);

    void ffpMatch(long networkBeginTime, long time, Map<String, Object> map);
}
