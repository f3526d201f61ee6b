/*
 * Declares the lifecycle callbacks a page launcher receives. The OnLifecycleEvent annotations bind
 * start, resume, stop and destroy to lifecycle events for an observer registration.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.android.pay.base.utils.observable.inf.DestroyAware;
import com.meituan.android.pay.base.utils.observable.inf.LifecycleComponent;
import com.meituan.android.pay.base.utils.observable.inf.ResumeAware;
import com.meituan.android.pay.base.utils.observable.inf.StartAware;
import com.meituan.android.pay.base.utils.observable.inf.StopAware;
import com.meituan.android.payrouter.remake.base.PauseAware;

public interface Launcher extends LifecycleComponent, StartAware, ResumeAware, PauseAware, StopAware, DestroyAware {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    /**
     * Carries no lifecycle event, so the host page must call it directly, as PayActivity does from
     * its own onSaveInstanceState.
     */
    void onSaveInstanceState(Bundle outState);

}
