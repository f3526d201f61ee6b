package com.meituan.android.paladin;

import android.app.Application;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The code and resource tracing registry. Classes record their marker key when they load, and
 * resource ids pass through {@link #trace(int)} when they are used, so the set of reached code and
 * resources can be read back. Uploading it is not part of this program.
 */
public final class Paladin {

    private static final Set<String> RECORDED = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<Integer> TRACED = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private static volatile Application application;

    private Paladin() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void record(String key) {
        if (key != null && !key.isEmpty()) {
            RECORDED.add(key);
        }
    }

    public static void register(String key) {
        record(key);
    }

    /** The layout form of record: traces the resource and hands its id on. */
    public static int record(int resId) {
        return trace(resId);
    }

    public static int trace(int resId) {
        if (resId != 0) {
            TRACED.add(resId);
        }
        return resId;
    }
}
