package com.meituan.android.pay.common.activity.launcher;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;

/**
 * The plain launcher of a pay page: it loads no container and only follows the page's lifecycle
 * (its registry moves with the callbacks PayActivity forwards). Subclasses load a container in
 * onCreate.
 */
public class LauncherImpl implements Launcher {

    private final WeakReference<FragmentActivity> activityRef;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public LauncherImpl(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public final FragmentActivity getActivity() {
        return activityRef.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final LifecycleRegistry getLifecycleRegistry() {
        return registry;
    }

    /** Back to the created state, as after onCreate. */
    @Override
    public final void clearState() {
        registry.setCurrentState(Lifecycle.State.CREATED);
    }

    /** Back to the started state. */
    @Override
    public final void restoreState() {
        registry.setCurrentState(Lifecycle.State.STARTED);
    }

    @NonNull
    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }
}
