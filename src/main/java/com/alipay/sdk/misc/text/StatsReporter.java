package com.alipay.sdk.misc.text;

import android.text.TextUtils;

/** String checks of the IM data handler's actions. */
public final class StatsReporter {
    private StatsReporter() {
    }

    /** Whether the action is one of the names (null matches none). */
    public static boolean matchesAny(String action, String... names) {
        for (String name : names) {
            if (matchesAction(action, name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAction(String action, String name) {
        return action != null && action.equals(name);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }
}
