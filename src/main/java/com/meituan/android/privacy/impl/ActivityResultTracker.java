package com.meituan.android.privacy.impl;

/**
 * Tracks whether the app is inside an onActivityResult callback (of an activity or a fragment):
 * the hooks mark each start and end, and callbacks can nest.
 */
public final class ActivityResultTracker {
    private static int depth;

    private ActivityResultTracker() {
    }

    public static synchronized void onActivityResultStart() {
        depth++;
    }

    /** An end without a start is ignored. */
    public static synchronized void onActivityResultEnd() {
        if (depth > 0) {
            depth--;
        }
    }
}
