package com.meituan.android.neohybrid.neo.offline;

/**
 * Tells whether an offline package covers a page, before a container that needs one is opened.
 */
public final class OfflineChecker {

    private OfflineChecker() {
    }

    /**
     * True when the offline center holds a rule for the URL (query and fragment ignored). The scope
     * names the package group asked for; the offline center keeps one rule set for every group.
     */
    public static boolean isOfflineAvailable(String scope, String url) {
        return OfflineUtils.getOfflineRule(url) != null;
    }
}
