/*
 * Makes every metrics report a monitor (Raptor) report: reportMetrics passes its context, key,
 * tags and values on unchanged.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.services.MetricsService;

import java.util.List;

/**
 * A metrics service whose metrics are its monitor (Raptor) reports.
 */
public abstract class BaseMetricsService implements MetricsService {

    public void reportMetrics(NeoContext context, String key, JsonObject tags, List<Float> values) {
        // Null tags or values are passed on unchecked.
        reportRaptor(context, key, tags, values);
    }
}
