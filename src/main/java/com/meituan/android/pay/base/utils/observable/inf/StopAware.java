/*
 * Observer interface whose onStop androidx lifecycle calls, through the OnLifecycleEvent
 * annotation, when the observed owner reaches ON_STOP.
 */
package com.meituan.android.pay.base.utils.observable.inf;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface StopAware extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();
}
