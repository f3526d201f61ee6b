/*
 * Sends CIPS metric events to Babel through a kitefly Log builder. The caller's tags are merged
 * with common device and user tags, which are computed on the first report and cached in a static
 * map for the rest of the process.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

public final class CIPSReporter implements Reporter {
    /**
     * Values such as reportTimeStamp and the storage sizes are captured once and then reused
     * unchanged by every later report.
     */
    public static volatile HashMap commonTags;

    @Override
    public final void report(String tag, String subTag, long value, Map<String, Object> tags) {
        reportDetailed(tag, subTag, value, tags, null, null);
    }

    public final void reportDetailed(String tag, String subTag, long value, Map tags, String reportChannel, String details) {
        // Copies the caller's map so it is not modified. Passing null tags throws a
        // NullPointerException from the HashMap constructor.
        HashMap mergedTags = new HashMap(tags);
        if (commonTags == null) {
            // Double-checked locking on an interned string literal. commonTags is assigned only
            // after the map is complete, and the field is volatile, so other threads never see a
            // half-built map.
            synchronized ("CIPSReporter") {
                if (commonTags == null) {
                    HashMap newCommonTags = new HashMap();
                    newCommonTags.put("device_total", CIPSStrategy.getTotalStorageSize());
                    newCommonTags.put("device_available", CIPSStrategy.getFreeStorageSize());

                    // 上报公共参数
                    newCommonTags.put("reportTimeStamp", System.currentTimeMillis());
                    newCommonTags.put("lfls", CIPSStrategy.isLowFreqUser() ? 1 : 0);
                    newCommonTags.put("lfls_trans", CIPSStrategy.isLowFreqTransLowStorage() ? 1 : 0);
                    newCommonTags.put("isLowStorage", CIPSStrategy.isLowStorage() ? 1 : 0);
                    newCommonTags.put("userStorageType", CIPSStrategy.getUserStorageType());
                    newCommonTags.put("autoCleanEnable", CIPSStrategy.isAutoCleanEnabled() ? 1 : 0);

                    // 活跃天数和首次使用距今天数
                    CIPStorageCenter center = CIPStorageCenter.instance(CIPSGlobals.appContext, "mtplatform_cipsMetrics");
                    // A stored value of -1 or any other negative means the count is absent, and
                    // the tag is then left out.
                    int activeDays = center.getInteger("active_days", -1);
                    if(activeDays >= 0) {
                        newCommonTags.put("active_days", activeDays);
                    }

                    long daysSinceFirstUse = center.getLong("days_since_first_use", -1);
                    if(daysSinceFirstUse >= 0) {
                        newCommonTags.put("days_since_first_use", daysSinceFirstUse);
                    }

                    commonTags = newCommonTags;
                }
            }
        }
        // Common tags are added after the caller's tags, so they win on shared keys. subType is
        // always set, even to null.
        mergedTags.putAll(commonTags);
        mergedTags.put("subType", subTag);

        Log.Builder builder = new Log.Builder(null)
                .tag(tag)
                .value((double) value)
                .optional(mergedTags);
        // A non-empty channel also turns on lv4LocalStatus.
        if (!TextUtils.isEmpty(reportChannel)) {
            builder.lv4LocalStatus(true).reportChannel(reportChannel);
        }
        if (!TextUtils.isEmpty(details)) {
            builder.details(details);
        }
        BabelReporter2.report(builder.build());

        Logger2.infoFormat("CIPSReporter", "report, type:", tag, "subType:", subTag, "value:", (double) value, "tags: ", mergedTags, "details:", details);
    }
}
