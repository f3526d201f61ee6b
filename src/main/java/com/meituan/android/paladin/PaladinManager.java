package com.meituan.android.paladin;

/**
 * {@link Paladin} entry used by the home activities.
 */
public final class PaladinManager {

    private PaladinManager() {
    }

    public static void trace(String key) {
        Paladin.record(key);
    }

    public static int trace(int resId) {
        return Paladin.trace(resId);
    }
}
