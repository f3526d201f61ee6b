/*
 * Aliases over Paladin: the String methods record a class marker key, and the int methods trace a
 * resource id and return it unchanged, so a call can wrap an id inline.
 */
package com.meituan.android.paladin;

/**
 * {@link Paladin} entry for class markers and resource ids.
 */
public final class PaladinResources {

    private PaladinResources() {
    }

    public static void record(String key) {
        Paladin.record(key);
    }

    public static void register(String key) {
        Paladin.record(key);
    }

    public static int resolve(int resId) {
        // A zero id is returned but not traced.
        return Paladin.trace(resId);
    }

    public static int resolveResId(int resId) {
        return Paladin.trace(resId);
    }

    public static void trace(String key) {
        Paladin.record(key);
    }

    public static int wrap(int resId) {
        return Paladin.trace(resId);
    }
}
