/*
 * A report task that carries one event's fields and, when run, passes them to ReportDispatcher.
 * For the bundle visit and bundle download event types, the constructor also adds an
 * autoCleanABTestKey entry to params.
 */
package com.meituan.met.mercury.load.report;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.met.mercury.load.utils.BundleLoadUtils;

import java.util.HashMap;
import java.util.Map;

public final class ReportRequest extends ReportTask {
    public String category;
    public String eventType;
    public Float score;
    public Map<String, String> params;

    public ReportRequest(String bizId, String eventKey, String category,
                         String eventType, Float score, Map<String, String> params) {
        this.bizId = bizId;
        this.eventKey = eventKey;
        this.category = category;
        this.eventType = eventType;
        this.score = score;
        this.params = params;
        // Any exception while adding the tag is swallowed, so construction always completes.
        try {
            if (TextUtils.equals("DDDBundleVisit", eventType) || TextUtils.equals("DDDBundleDownload", eventType)) {
                // When isMapEmpty reports the map empty, a new HashMap takes its place. A
                // non-empty map from the caller is written to in place.
                if (BundleLoadUtils.isMapEmpty(params)) {
                    this.params = new HashMap<>();
                }

                Map<String, String> target = this.params;
                boolean cipsFlag = CIPSStrategy.enabled;
                target.put("autoCleanABTestKey", "default");
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void run() {
        ReportDispatcher.getInstance().dispatch(bizId, eventKey, category, eventType, score, params);

    }
}
