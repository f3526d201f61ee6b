/*
 * Observer interface whose onDestroy androidx lifecycle calls, through the OnLifecycleEvent
 * annotation, when the observed owner reaches ON_DESTROY.
 */
package com.meituan.android.pay.base.utils.observable.inf;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface DestroyAware extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
