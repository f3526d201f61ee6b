package com.dianping.prenetwork.debug;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The prefetch debug tools' state: the requests whose prefetched result didn't match what the
 * page asked for, and the start of the floating status.
 */
public final class DebugFloatController {

    private static final DebugFloatController INSTANCE = new DebugFloatController();

    public final List<String> mismatchRecords = new CopyOnWriteArrayList<>();

    public static DebugFloatController getInstance() {
        return INSTANCE;
    }

    /** Starts the debug service, which floats the prefetch status over the app. */
    public static void startFloat(Activity activity) {
        activity.startService(new Intent(activity, PrefetchDebugService.class));
    }
}
