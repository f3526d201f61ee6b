/*
 * Handles the JS bridge call "raptorReport": it reads a metric key and integer value from a
 * "raptorConfig" object, applies an optional sample rate, and commits one availability log to the
 * platform monitor with the valid tags from "raptorTags". Reporting is skipped when the key is
 * empty or the sample is not taken, yet the callback still reports success in both cases. Parse
 * errors, including a missing raptorConfig object, go to callbackError with the exception message.
 */
package com.sankuai.waimai.alita.core.jsexecutor.modules;

import android.text.TextUtils;

import com.sankuai.waimai.alita.core.base.util.SampleRateUtils;
import com.sankuai.waimai.alita.core.monitor.IRuntimeMonitor;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.platform.monitor.AlitaMonitorCenter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录 Raptor 统计结果
 */
public final class RaptorReportModule extends BaseJsModule {

    @Override
    public final void invoke(final String taskKey, final String args, final String callbackId, final JsBridgeCallback callback) {
        AlitaLogger.info("JsBridge ", getModuleName(), ": taskKey = ", taskKey, ", callbackId = ", callbackId, ", args = ", args);
        // Empty arguments return immediately without invoking either callback.
        if (TextUtils.isEmpty(args)) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(args);
            final JSONObject raptorConfig = jsonObject.optJSONObject("raptorConfig");
            // optJSONObject returns null when "raptorConfig" is absent, so this access throws and
            // lands in the catch below.
            final String raptorKey = raptorConfig.optString("raptorKey");
            final int raptorValue = raptorConfig.optInt("raptorValue", 0);
            if (!TextUtils.isEmpty(raptorKey)) {
                final JSONArray raptorTags = jsonObject.optJSONArray("raptorTags");
                // Rates outside 1 to 100 are reset to 0, so 150 or -3 both become 0, as does a
                // missing rate.
                int sampleRate = jsonObject.optInt("sampleRate", 0);
                if (sampleRate < 1 || sampleRate > 100) {
                    sampleRate = 0;
                }
                if (SampleRateUtils.isSampled(sampleRate)) {
                    // The builder is created with the key, the value (0 when absent) and an empty
                    // third argument.
                    final IRuntimeMonitor.IAvailabilityLogBuilder availabilityLogBuilder = AlitaMonitorCenter.getCenter().getMonitor().availabilityLogBuilder(raptorKey, raptorValue, "");
                    if (raptorTags != null && raptorTags.length() > 0) {
                        int length = raptorTags.length();
                        for (int i = 0; i < length; i++) {
                            final JSONObject tagObject = raptorTags.optJSONObject(i);
                            // Non-object entries and tags with an empty name or value are skipped
                            // rather than failing the report.
                            if (tagObject == null) {
                                continue;
                            }
                            final String tagName = tagObject.optString("tagName");
                            final String tagValue = tagObject.optString("tagValue");
                            if (TextUtils.isEmpty(tagName) || TextUtils.isEmpty(tagValue)) {
                                continue;
                            }
                            availabilityLogBuilder.addTags(tagName, tagValue);
                        }
                    }
                    // The log is committed once, after all valid tags have been attached.
                    availabilityLogBuilder.commit();
                }
            }
            callbackSuccess(taskKey, callback, callbackId, "");
        } catch (Exception e) {
            callbackError(callback, callbackId, e.getMessage());
        }
    }

    @Override
    public final String getModuleName() {
        return "raptorReport";
    }
}
