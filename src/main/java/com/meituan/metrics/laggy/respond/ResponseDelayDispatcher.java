/*
 * Singleton that fans response events out to its ResponseCallback list, which holds only
 * ResponseDelayMonitor. When a receiver is enabled at construction, it also owns a
 * ChoreographerResponseTracker and listens to activity lifecycle and page events. Each resumed
 * activity then gets onEnterPage plus the tracker's touch listener, and going to background drops
 * the monitor's pending events.
 */
package com.meituan.metrics.laggy.respond;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.ActivityTracker;

import java.util.ArrayList;

public final class ResponseDelayDispatcher implements ActivityLifecycleListener, PageTraceHelper.PageListener {

    public final ArrayList<ResponseCallback> listeners = new ArrayList<>();
    @Nullable
    public final ChoreographerResponseTracker tracker;

    public ResponseDelayDispatcher() {
        listeners.add(ResponseDelayMonitor.getInstance());
        // Decided once: ResponseDelayMonitor.configure must enable reporting before the first
        // getInstance, otherwise this instance keeps a null tracker and registers no lifecycle
        // callbacks.
        if (hasEnabledListener()) {
            tracker = new ChoreographerResponseTracker();
            ActivityTracker.getInstance().addCallback(this);
            PageTraceHelper.getInstance().addListener(this, false);
        } else {
            tracker = null;
        }
    }

    public static volatile ResponseDelayDispatcher instance;

    @NonNull
    public static ResponseDelayDispatcher getInstance() {
        // Double-checked locking; the volatile field makes the built instance visible to other
        // threads.
        if (instance == null) {
            synchronized (ResponseDelayDispatcher.class) {
                if (instance == null) {
                    instance = new ResponseDelayDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyNativeResponseStart(int activityHash, long startTime) {
        for (ResponseCallback listener : listeners) {
            if (listener.isEnabled()) {
                listener.onNativeResponseStart(activityHash, startTime);
            }
        }
    }

    public void notifyNativeResponseEnd(int activityHash, long startTime) {
        for (ResponseCallback listener : listeners) {
            if (listener.isEnabled()) {
                listener.onNativeResponseEnd(activityHash, startTime);
            }
        }
    }

    public void notifyJsResponseEnd(long startTime) {
        for (ResponseCallback listener : listeners) {
            if (listener.isEnabled()) {
                listener.onJsResponseEnd(startTime);
            }
        }
    }

    public boolean hasEnabledListener() {
        boolean enabled = false;
        for (ResponseCallback listener : listeners) {
            // OR over all receivers; an empty list gives false.
            enabled |= listener.isEnabled();
        }
        return enabled;
    }

    public long getResponseTime() {
        if (tracker != null) {
            return tracker.elapsedTime();
        }
        // -1 means there is no tracker and becomes the loadTime of events ended meanwhile.
        return -1L;
    }

    @Override
    public void onActivityResumed(@Nullable Activity activity) {
        // Null activities are dropped; the enabled check is re-run on each resume, so configure
        // changes after construction still affect page entry.
        if (activity == null) {
            return;
        }
        if (hasEnabledListener()) {
            for (ResponseCallback listener : listeners) {
                if (listener.isEnabled()) {
                    listener.onEnterPage(activity);
                }
            }
            if (tracker != null) {
                tracker.registerTouchListener(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Activity activity) {
    }

    @Override
    public void onActivityPaused(@Nullable Activity activity) {
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }

    @Override
    public void onActivityStopped(@Nullable Activity activity) {
    }

    @Override
    public void onBackground() {
        // Clears the monitor directly, without an isEnabled check; queued timeout messages remain
        // but later find no entry.
        ResponseDelayMonitor.getInstance().clearPending();
    }

}
