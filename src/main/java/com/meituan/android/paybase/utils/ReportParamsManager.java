package com.meituan.android.paybase.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Common report parameters of the pay modules: each owner's parameters (by the owner's class
 * name) and whether the device is rooted.
 */
public final class ReportParamsManager {

    private static final Map<String, Map<String, Object>> PARAMS = new HashMap<>();
    private static volatile boolean rooted;

    /** Adds to the owner's parameters; a key given again takes the new value. */
    public static synchronized void addParams(String owner, Map<String, ?> params) {
        if (owner == null || params == null) {
            return;
        }
        Map<String, Object> ownerParams = PARAMS.get(owner);
        if (ownerParams == null) {
            ownerParams = new HashMap<>();
            PARAMS.put(owner, ownerParams);
        }
        ownerParams.putAll(params);
    }

    /** Null, as a task that gave no answer reports, counts as not rooted. */
    public static void setRooted(Boolean isRooted) {
        rooted = Boolean.TRUE.equals(isRooted);
    }
}
