package com.meituan.retail.c.android.newhome.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/** The root views whose content is counted for exposure, each under its reporting channel. */
public final class ExposureUtils {
    private static final ExposureUtils INSTANCE = new ExposureUtils();

    private final Map<View, String> channels = new WeakHashMap<>();

    public static ExposureUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void registerView(View root, String channel) {
        if (root != null) {
            channels.put(root, channel);
        }
    }
}
