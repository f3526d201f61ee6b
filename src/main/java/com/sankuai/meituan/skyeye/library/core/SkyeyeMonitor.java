package com.sankuai.meituan.skyeye.library.core;

import java.util.HashMap;
import java.util.Map;

/** Reports the outcome of a business step to the skyeye monitor. */
public final class SkyeyeMonitor {

    private SkyeyeMonitor() {
    }

    /** Reports that step type of module succeeded, with extra's values as text. */
    public static void reportSuccess(String module, String type, String describe, Map<String, ?> extra) {
        Map<String, String> values = new HashMap<>();
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        values.put("type", type);
        values.put("describe", describe);
        values.put("status", "success");
        SkyeyeMonitorFacade.report(module, type, describe, null, values);
    }
}
