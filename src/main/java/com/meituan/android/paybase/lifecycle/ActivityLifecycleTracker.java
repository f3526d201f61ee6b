/*
 * Gives a Lifecycle to activities that are not LifecycleOwners by relaying the application's
 * activity callbacks. obtainLifecycle returns the activity's own lifecycle when it has one.
 * Otherwise it registers the singleton tracker with the Application once and adds a new
 * ActivityLifecycleOwner to the static callbacks set. Created, resumed, paused and destroyed
 * events go through forEachCallback to every live adapter, and each owner moves its
 * LifecycleRegistry only for its own activity. Started, stopped and save-state events forward
 * nothing and only remove a stale entry.
 */
package com.meituan.android.paybase.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;

import rx.functions.Action1;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Filled by obtainLifecycle; null or disposed entries are removed during a later iteration,
     * not at the moment they are disposed.
     */
    public static final HashSet<ActivityCallbacksAdapter> callbacks = new HashSet<>();
    /**
     * Turns true once registration with an Application succeeds; later obtainLifecycle calls then
     * skip registration.
     */
    public static boolean registered = false;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        forEachCallback(new ActivityCreatedAction(activity, savedInstanceState));
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Removes at most one null or disposed adapter and then stops; no adapter is called for
        // this event.
        Iterator<ActivityCallbacksAdapter> iterator = callbacks.iterator();

        while (iterator.hasNext()) {
            ActivityCallbacksAdapter adapter = iterator.next();
            if (adapter == null || adapter.disposed) {
                iterator.remove();
                break;
            }
        }

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        forEachCallback(new ActivityResumedAction(activity));
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        forEachCallback(new ActivityPausedAction(activity));
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // Same single-entry sweep as onActivityStarted.
        Iterator<ActivityCallbacksAdapter> iterator = callbacks.iterator();

        while (iterator.hasNext()) {
            ActivityCallbacksAdapter adapter = iterator.next();
            if (adapter == null || adapter.disposed) {
                iterator.remove();
                break;
            }
        }

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Same single-entry sweep as onActivityStarted.
        Iterator<ActivityCallbacksAdapter> iterator = callbacks.iterator();

        while (iterator.hasNext()) {
            ActivityCallbacksAdapter adapter = iterator.next();
            if (adapter == null || adapter.disposed) {
                iterator.remove();
                break;
            }
        }

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        forEachCallback(new ActivityDestroyedAction(activity));
        // Second pass drops the callback disposed by the destroy event
        forEachCallback(null);
    }

    /**
     * Removal goes through the iterator, since removing from the set inside the loop would throw
     * ConcurrentModificationException. For example, with A live and B disposed, B is dropped and
     * only A gets the action. A null action only sweeps, and an adapter disposed by the action
     * itself stays until the next pass.
     */
    public final void forEachCallback(Action1<ActivityCallbacksAdapter> callback) {
        Iterator<ActivityCallbacksAdapter> iterator = callbacks.iterator();

        while (iterator.hasNext()) {
            ActivityCallbacksAdapter adapter = iterator.next();
            if (adapter == null || adapter.disposed) {
                iterator.remove();
                continue;
            }

            if (callback != null) {
                callback.call(adapter);
            }
        }

    }

    /**
     * Each call for a non-owner activity makes a separate owner and registry, so two calls for one
     * activity give two lifecycles. A registry begins INITIALIZED and changes only with events
     * that arrive after this call.
     */
    public static Lifecycle obtainLifecycle(Activity activity) {
        Lifecycle lifecycle;
        if (activity instanceof LifecycleOwner) {
            lifecycle = ((LifecycleOwner) activity).getLifecycle();
        } else {
            ActivityLifecycleOwner owner = new ActivityLifecycleOwner(activity);
            // A null activity skips registration but still gets an owner added. A context that is
            // not an Application leaves registered false, so a later call tries again.
            if (!registered && activity != null) {
                Context applicationContext = activity.getApplicationContext();

                if (applicationContext instanceof Application) {
                    Application application = (Application) applicationContext;
                    ActivityLifecycleTracker tracker = ActivityLifecycleTracker.InstanceHolder.INSTANCE;
                    // Unregistering first keeps the singleton from appearing twice in the
                    // application's callback list.
                    application.unregisterActivityLifecycleCallbacks(tracker);
                    application.registerActivityLifecycleCallbacks(tracker);
                    registered = true;
                }
            }

            callbacks.add(owner);
            lifecycle = owner.lifecycleRegistry;
        }

        return lifecycle;
    }

    /**
     * INSTANCE is created when this holder is first used, inside obtainLifecycle.
     */
    public static final class InstanceHolder {
        public static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();
    }

    /**
     * Provides a lifecycle for an activity that is not a lifecycle owner itself.
     */
    public static final class ActivityLifecycleOwner extends ActivityCallbacksAdapter implements LifecycleOwner {
        /**
         * Weak, so the static set does not keep the activity alive; once the activity is
         * collected, isSameActivity matches only a null activity.
         */
        public final WeakReference<Activity> activityRef;
        public final LifecycleRegistry lifecycleRegistry;

        @Override
        @NonNull
        public final Lifecycle getLifecycle() {
            return this.lifecycleRegistry;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (this.isSameActivity(activity)) {
                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            }

        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (this.isSameActivity(activity)) {
                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            }

        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (this.isSameActivity(activity)) {
                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (this.isSameActivity(activity)) {
                // An owner that saw no earlier event is still INITIALIZED; moving it to CREATED
                // first lets ON_DESTROY start from a created state.
                if (this.lifecycleRegistry.getCurrentState() == Lifecycle.State.INITIALIZED) {
                    this.lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
                }

                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                // Flags the owner for removal; the second forEachCallback pass in the tracker's
                // onActivityDestroyed drops it.
                this.markDisposed();
            }

        }

        public final boolean isSameActivity(Activity activity) {
            return activity == this.activityRef.get();
        }

        public ActivityLifecycleOwner(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            this.lifecycleRegistry = new LifecycleRegistry(this);
        }

    }

    /**
     * No-op base for relayed callbacks. Started, stopped and save-state are final, so subclasses
     * can react only to created, resumed, paused and destroyed, the four events the tracker
     * forwards.
     */
    public static class ActivityCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        /**
         * Once true, the adapter gets no further events and is removed by a later sweep.
         */
        public boolean disposed = false;

        public final void markDisposed() {
            disposed = true;
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public final void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(@NonNull Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

    }
}
