/*
 * Created activities are appended as weak references, resume and pause set and clear the current
 * one, and a count of started activities decides foreground and background. When the count goes
 * from 0 to 1 each listener hears three foreground calls; when it drops back to 0 they hear three
 * background calls and queued tasks are drained. Stack lookups hold the object's lock, while the
 * count and the main-page flag are read and written without it.
 */
package com.meituan.retail.core.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows every activity of the app (LifecycleCallbackInitTask registers it): the stack of live
 * activities, the one shown now, whether the app is in the foreground, and whether the main page
 * is alive. Tells its AppTask listeners about switches and runs queued tasks in the background.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Weak references let dead activities be collected; cleared entries are skipped on read and
     * dropped by removeActivity.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final List<AppTask> listeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write, so onActivityStopped can remove each task while iterating over a snapshot.
     */
    private final List<AppTask> pendingTasks = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> current;
    /**
     * Activities started and not yet stopped; 0 means the app is in the background.
     */
    private int startedCount;
    private boolean mainActivityAlive;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(AppTask listener) {
        addListener(listener);
    }

    public void addListener(AppTask listener) {
        // Duplicates are ignored, so a listener added through several of these names is still
        // called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addAppStateListener(AppTask listener) {
        addListener(listener);
    }

    public void removeListener(AppTask listener) {
        listeners.remove(listener);
    }

    /**
     * Runs the task once the app is in the background: now if it is already there.
     */
    public void addTask(AppTask task) {
        if (task == null) {
            return;
        }
        // The background test also needs a tracked activity, so before any activity exists a task
        // is queued, not run.
        if (startedCount == 0 && !activities.isEmpty()) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    public void removeTask(AppTask task) {
        // cancel is called only for a task still queued; one already run is left alone.
        if (pendingTasks.remove(task)) {
            task.cancel();
        }
    }

    /**
     * Set by the main page while it lives.
     */
    public void setTracking(boolean alive) {
        mainActivityAlive = alive;
    }

    public void setEnabled(boolean alive) {
        mainActivityAlive = alive;
    }

    public boolean isMainActivityAlive() {
        return mainActivityAlive;
    }

    public synchronized Activity getCurrentActivity() {
        Activity activity = current == null ? null : current.get();
        // Falls back to the top of the stack when no activity is resumed, as between a pause and
        // the next resume.
        return activity != null ? activity : getTopActivity();
    }

    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void removeActivity(Activity activity) {
        // Walks backwards so removing by index skips no entry; cleared references go too.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            if (item == null || item == activity) {
                activities.remove(i);
            }
        }
        if (current != null && current.get() == activity) {
            current = null;
        }
    }

    /**
     * Live activities from the bottom of the stack to the top.
     */
    public synchronized List<Activity> getActivities() {
        List<Activity> result = new ArrayList<>();
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null) {
                result.add(activity);
            }
        }
        return result;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (this) {
            activities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from 0 to 1 counts: A starts (1), B starts (2), A stops (1) sends nothing.
        if (startedCount == 1) {
            for (AppTask listener : listeners) {
                listener.onForeground();
                listener.onAppForeground();
                listener.onStart();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            current = new WeakReference<>(activity);
        }
        // onShow goes to every listener on each resume, not only on entering the foreground.
        for (AppTask listener : listeners) {
            listener.onShow();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (this) {
            if (current != null && current.get() == activity) {
                current = null;
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop without a matching start is ignored, keeping the count from going negative.
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        if (startedCount == 0) {
            for (AppTask listener : listeners) {
                listener.onBackground();
                listener.onAppBackground();
                listener.onStop();
            }
            // Each queued task runs once, in the order added, and is removed before it runs.
            for (AppTask task : pendingTasks) {
                pendingTasks.remove(task);
                task.run();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
