// Stand-in for the verification (Yoda) SDK's activity registry, the maker's sign-in/verification service that is not rebuilt here.
package com.meituan.android.yoda.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/** The verification activities open, by request code; YodaManager.recycle() clears the cache. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static final class Holder {
        public static final ConcurrentHashMap<String, WeakReference<Activity>> cache = new ConcurrentHashMap<>();

        private Holder() {
        }
    }
}
