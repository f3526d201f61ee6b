/*
 * Reports upgrade SDK metrics through one shared instance: each report call builds a single Babel
 * log from the tag, value and extra fields and passes it to BabelReporter2.reportMetric.
 */
package com.meituan.android.upgrade.report;

import com.meituan.android.common.babel.BabelReporter2;
import com.meituan.android.common.kitefly.Log;

import java.util.Map;

/**
 * Sends the upgrade SDK's metrics through Babel.
 */
public final class UpgradeReporter {
    private static final UpgradeReporter INSTANCE = new UpgradeReporter();

    public static UpgradeReporter getInstance() {
        return INSTANCE;
    }

    public void report(String tag, long value, Map<String, ?> extra) {
        BabelReporter2.reportMetric(new Log.Builder("").tag(tag).value(value).optional(extra).build());
    }
}
