/*
 * Observer interface whose onResume androidx lifecycle calls, through the OnLifecycleEvent
 * annotation, when the observed owner reaches ON_RESUME.
 */
package com.meituan.android.pay.base.utils.observable.inf;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface ResumeAware extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();
}
