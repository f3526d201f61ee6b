package com.meituan.android.mrn.utils;

import android.text.TextUtils;

import com.meituan.android.mrn.container.MRNBaseActivity;

/** Picks the activity class that a debug page opens in. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * "current" gives the calling activity's class, an empty type the MRN container, any other
     * type is taken as a class name (ClassNotFoundException when there is none).
     */
    public static Class<?> resolve(String containerType, Class<?> currentClass) throws ClassNotFoundException {
        if (TextUtils.isEmpty(containerType)) {
            return MRNBaseActivity.class;
        }
        if ("current".equals(containerType)) {
            return currentClass;
        }
        return Class.forName(containerType);
    }
}
