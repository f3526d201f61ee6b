/*
 * Routes cold-launch records from any caller to a single registered callback, delivering each one
 * asynchronously on the background scheduler. dispatchEvent does nothing until register has run,
 * so records reported before registration are dropped. reportColdLaunch builds a record flagged as
 * both an app launch and a cold launch and sends it through dispatchEvent.
 */
package com.meituan.retail.android.monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.monitor.beans.LaunchRecord;

public final class ColdLaunchHub {
    public static ColdLaunchHub instance;
    public ColdLaunchCallback callback;

    public ColdLaunchHub(ColdLaunchCallback o) {
        this.callback = o;
    }

    /**
     * First registration wins; later callbacks are ignored rather than replacing the stored one.
     */
    public static synchronized void register(@NonNull ColdLaunchCallback callback) {
        if (null == instance) {
            instance = new ColdLaunchHub(callback);
        }
    }

    public static synchronized void dispatchEvent(@NonNull final LaunchRecord record) {
        if (null == instance || null == record) return;

        final ColdLaunchCallback callback = instance.callback;
        // The callback is read under the class lock; it gets the record later on the background
        // scheduler.
        Schedulers2.getBackgroundScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                callback.dispatch(record);
            }
        }, 0);
    }

    public static synchronized void reportColdLaunch(@Nullable String note) {
        LaunchRecord record = LaunchRecord.newBuilder()
                .markAppLaunch()
                .markColdLaunch()
                .build();
        dispatchEvent(record);
    }

    public interface ColdLaunchCallback {
        void dispatch(@NonNull LaunchRecord launchRecord);
    }
}
