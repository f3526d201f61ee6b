/*
 * Looks up metric maps for a page, for an activity, or for a business timestamp.
 */
package com.meituan.metrics;

import android.app.Activity;

import java.util.Map;

public interface MetricsFFPProvider {

    Map<String, Object> getFfpForPage(Activity page, String inside, String name);

    Map<String, Object> getFfpForActivity(Activity page);

    Map<String, Object> getFfpByTime(long bizTime);


}
