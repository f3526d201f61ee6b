package com.meituan.android.paladin;

/**
 * Short entry of {@link Paladin}: record(key) records a class marker, trace(resId) traces a resource id and
 * hands it back.
 */
public final class PaladinEntry {

    private PaladinEntry() {
    }

    public static void record(String key) {
        Paladin.record(key);
    }

    public static int trace(int resId) {
        return Paladin.trace(resId);
    }
}
