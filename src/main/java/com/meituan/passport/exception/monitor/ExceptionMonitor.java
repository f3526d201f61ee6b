/*
 * Starts the Sniffer monitor once and forwards passport exception reports to two monitoring back
 * ends. init registers a listener whose tag is the current user id, and sets a static flag so
 * later init calls do nothing. reportException puts the caller's arguments into a map for
 * RaptorReporter, sends the raw arguments to SkyeyeMonitorFacade, and writes a log line. report
 * and reportFailure are aliases that pass straight through to it.
 */
package com.meituan.passport.exception.monitor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.android.common.sniffer.SnifferListener;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.standard.utils.RaptorReporter;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.HashMap;
import java.util.Map;

public final class ExceptionMonitor {

    /**
     * Becomes true only after Sniffer.init returns and never goes back to false.
     */
    public static boolean initialized;

    public static void init(final Context context) {
        // A null context returns without setting the flag, so a later call with a real context
        // still starts the monitor.
        if (initialized || context == null) {
            return;
        }
        Sniffer.init(context, new SnifferListener() {
            @Override
            public final void onStart() {
            }

            @Override
            public final void onStop() {
            }

            @Override
            @NonNull
            public final String getTag() {
                // Read again on every getTag call, so the tag follows whoever is logged in at that
                // moment.
                return String.valueOf(UserCenter.getInstance(context).getUserId());
            }
        });
        initialized = true;
    }

    public static void reportException(String category, String type, String reason, Map extra) {
        Map<String, Object> map = new HashMap<>();
        // The arguments are stored under shifted keys: category under "module", type under
        // "category" and reason under "describe".
        map.put("module", category);
        map.put("category", type);
        map.put("describe", reason);
        // The flag is written into the caller's own map, so the caller sees is_recommend_login=1
        // afterwards. A null extra gets no flag and is stored as null.
        if (RecommendLoginHelper.getInstance().isRecommendMode() && extra != null) {
            extra.put("is_recommend_login", 1);
        }
        map.put("extra", extra);
        // Sent under the event name biz_passport_exception_info with value 1 and an empty second
        // map.
        RaptorReporter.report("biz_passport_exception_info", map, 1D, new HashMap<>(0), true);
        // Skyeye gets the original arguments, not the remapped map above.
        SkyeyeMonitorFacade.report("biz_passport", category, type, reason, extra);
        com.alipay.sdk.m.u.b_2.y("SkyeyeCenter.reportError",
                "module = " + category + ",type = " + type,
                "extra = " + (extra != null ? extra.toString() : "null"));
    }

    /** The same event under the name most callers use. */
    public static void report(String category, String type, String reason, Map extra) {
        reportException(category, type, reason, extra);
    }

    /** The same event under the name the failure reporters use. */
    public static void reportFailure(String category, String type, String reason, Map extra) {
        reportException(category, type, reason, extra);
    }
}
