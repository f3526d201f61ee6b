package com.meituan.android.paladin;

/**
 * Short entry of {@link Paladin}: a(key) records a class marker, a(resId) traces a resource id and
 * hands it back.
 */
public final class b {

    private b() {
    }

    public static void a(String key) {
        Paladin.record(key);
    }

    public static int a(int resId) {
        return Paladin.trace(resId);
    }
}
