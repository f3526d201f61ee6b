/*
 * Registers a Horn listener for the android_ddd_custom_config key. When the config is enabled and
 * non-empty, it reports the raw config string as a DDDCustomConfig metric for a sampled share of
 * callbacks. The sample rate comes from the config's own sample field, and parse or report errors
 * are logged through ReportErrorLogger rather than propagated.
 */
package com.meituan.met.mercury.load.utils;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.met.mercury.load.report.ReportErrorLogger;
import com.meituan.met.mercury.load.report.ReportSender;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public final class HornConfigReporter {
    /**
     * Shared across callbacks for the sampling draw.
     */
    public static final Random random = new Random();

    public static void registerCustomConfigListener() {
        Horn.register("android_ddd_custom_config", new HornCallback() {
            @Override
            public final void onChanged(boolean enabled, String config) {
                if (enabled && !TextUtils.isEmpty(config)) {
                    try {
                        // A missing sample field gives 0, which disables reporting, and 100 or
                        // more reports every time. For example, sample 5 reports only when the
                        // draw in [0,100) falls below 5.
                        int sampleRate = new JSONObject(config).optInt("sample", 0);
                        // Reports the config for roughly sampleRate percent of the calls
                        if (sampleRate > 0 && HornConfigReporter.random.nextDouble() * 100.0d < ((double) sampleRate)) {
                            HashMap tags = new HashMap();
                            tags.put("result", config);
                            // $sr records the rate used next to the reported config.
                            tags.put("$sr", Integer.valueOf(sampleRate));
                            ReportSender.getInstance().reportMetric("DDDCustomConfig", 1.0d, tags);
                        }
                    } catch (Throwable throwable) {
                        ReportErrorLogger.logError("DDDHornCustomConfig", "reportConfig", throwable);
                    }
                }
            }
        });
    }
}
