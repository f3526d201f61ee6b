/*
 * Observer interface whose onStart androidx lifecycle calls, through the OnLifecycleEvent
 * annotation, when the observed owner reaches ON_START.
 */
package com.meituan.android.pay.base.utils.observable.inf;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface StartAware extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();
}
