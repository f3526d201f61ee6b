package com.meituan.android.paladin;

/**
 * {@link Paladin} entry used by the newer home views.
 */
public final class MtPaladin {

    private MtPaladin() {
    }

    public static void register(String key) {
        Paladin.record(key);
    }

    public static int resolveLayout(int layoutId) {
        return Paladin.trace(layoutId);
    }
}
