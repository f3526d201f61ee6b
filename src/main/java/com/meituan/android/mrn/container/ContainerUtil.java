package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the promise of a page that an MRN page opened for its result, until the opening activity
 * gets that result.
 */
public final class ContainerUtil {
    private static final Map<Activity, Promise> PROMISES = new WeakHashMap<>();

    private ContainerUtil() {
    }

    /** A later promise for the same activity replaces the earlier one. */
    public static synchronized void attachPromise(Activity activity, Promise promise) {
        if (activity != null && promise != null) {
            PROMISES.put(activity, promise);
        }
    }

    /**
     * Settles the activity's promise, if any: resolved with the "resultData" extra (or null) on
     * RESULT_OK, rejected as cancelled otherwise.
     */
    public static void onActivityResult(Activity activity, int resultCode, Intent data) {
        Promise promise;
        synchronized (ContainerUtil.class) {
            promise = PROMISES.remove(activity);
        }
        if (promise == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            promise.resolve(data == null ? null : data.getStringExtra("resultData"));
        } else {
            promise.reject("RESULT_CANCELED", "the page was closed without a result");
        }
    }
}
