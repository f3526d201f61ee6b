package com.meituan.android.common.weaver.impl.natives;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.weaver.interfaces.ffp.FFPStartEvent;

import java.util.WeakHashMap;

/**
 * Runs one FfpMonitor per activity page. A monitor starts when an activity whose start event was
 * dispatched is created, or when a container page inside an activity dispatches its start; a new
 * start replaces the page's earlier monitor. Resume marks the first frame to time, stop ends
 * detection as a leave, and destroy releases the monitor without a report.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    @VisibleForTesting
    public final WeakHashMap<Activity, FfpMonitor> monitors = new WeakHashMap<>();
    @VisibleForTesting
    public FFPStartEvent startEvent;

    @NonNull
    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /** Kept until the activity's creation finishes. */
    public void setStartEvent(@NonNull FFPStartEvent startEvent) {
        this.startEvent = startEvent;
    }

    /** Only the activity the pending start event names is monitored. */
    public void onActivityCreated(@NonNull Activity activity) {
        if (startEvent != null && startEvent.activity == activity) {
            dispatchStart(activity, new ActivityPagePathHelper(activity), startEvent);
        }
    }

    public void onCreateFinished() {
        startEvent = null;
    }

    /** A context that is no activity has no window to watch, so nothing starts. */
    public void dispatchStart(@NonNull Context context, @NonNull PagePathHelper pathHelper, @Nullable FFPStartEvent start) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        FfpMonitor monitor = new FfpMonitor(activity, pathHelper);
        FfpMonitor previous = monitors.put(activity, monitor);
        if (previous != null) {
            previous.exit();
        }
        monitor.registerListeners();
    }

    /** The frame callback records the first frame once the monitor is paused. */
    public void onActivityResumed(@NonNull Activity activity) {
        FfpMonitor monitor = monitors.get(activity);
        if (monitor != null) {
            monitor.pause();
        }
    }

    public void onActivityStopped(@NonNull Activity activity) {
        FfpMonitor monitor = monitors.get(activity);
        if (monitor != null) {
            monitor.checkFinish();
        }
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        FfpMonitor monitor = monitors.remove(activity);
        if (monitor != null) {
            monitor.exit();
        }
    }

    /** An activity that listens to tracking is told when its page report goes out. */
    @Nullable
    public TrackingListener getTrackingListener(@NonNull Activity activity) {
        return activity instanceof TrackingListener ? (TrackingListener) activity : null;
    }
}
