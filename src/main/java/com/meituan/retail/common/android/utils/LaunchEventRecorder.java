/*
 * Collects launch milestones as string key-value pairs in one concurrent map held by a singleton.
 * Helper methods fix the key and the value: the activity-create methods store the current
 * wall-clock time in milliseconds through recordNow, and the ad methods store fixed flag strings.
 * Every path ends in recordValue, and a later write under the same key replaces the earlier one.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ConcurrentHashMap;

public final class LaunchEventRecorder {
    public static final LaunchEventRecorder INSTANCE = new LaunchEventRecorder();
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keys are event names and values are strings. ConcurrentHashMap allows writes from several
     * threads and rejects null keys or values.
     */
    public ConcurrentHashMap<String, String> timestamps;

    public LaunchEventRecorder() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9454892)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9454892);
        } else {
            // The initial capacity of 9 only sizes the table; the map grows if more keys arrive.
            this.timestamps = new ConcurrentHashMap<>(9);
        }
    }

    public static LaunchEventRecorder getInstance() {
        return INSTANCE;
    }

    public final void recordHomeActivityCreate() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5769321)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5769321);
        } else {
            recordNow("home_activity_create");
        }
    }

    public final void recordSplashActivityCreate() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7939953)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7939953);
        } else {
            recordNow("splash_activity_create");
        }
    }

    public final void recordNow(String key) {
        Object[] objArr = {key};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8051446)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8051446);
        } else {
            // The millisecond count is turned into text by concatenation; for example, 12345
            // becomes "12345".
            recordValue(key, System.currentTimeMillis() + "");
        }
    }

    public final void recordValue(String key, String value) {
        Object[] objArr = {key, value};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9561331)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9561331);
        } else {
            // Overwrites any value already stored under key, so a repeated event keeps only its
            // latest value.
            this.timestamps.put(key, value);
        }
    }

    public final void recordSplashAd() {
        Object[] objArr = {(byte) 1};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7465996)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7465996);
        } else {
            // Stored as "1", while recordAdSkip stores "true"; readers must expect these exact
            // strings.
            recordValue("has_splash_ad", "1");
        }
    }

    public final void recordAdSkip() {
        Object[] objArr = {(byte) 1};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8551097)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8551097);
        } else {
            recordValue("ad_skip", "true");
        }
    }
}
