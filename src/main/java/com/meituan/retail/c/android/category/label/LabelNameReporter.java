package com.meituan.retail.c.android.category.label;

import android.text.TextUtils;

import com.meituan.retail.c.android.utils.LogUtils;

/**
 * Records which label names (the landing page's label, a chosen filter value, the filter tag) the
 * user acted on. Analytics upload can't be had here, so the record goes to the log.
 */
public final class LabelNameReporter {
    private static final String TAG = "LabelNameReporter";

    private LabelNameReporter() {
    }

    public static void report(String... names) {
        StringBuilder line = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                if (line.length() > 0) {
                    line.append('|');
                }
                line.append(name);
            }
        }
        LogUtils.log(TAG, line.toString());
    }
}
