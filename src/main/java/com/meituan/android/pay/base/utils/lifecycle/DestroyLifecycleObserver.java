/*
 * Narrows DestroyAware to one lifecycle callback. It redeclares onDestroy with the ON_DESTROY
 * annotation, so androidx calls it when the owner is destroyed.
 */
package com.meituan.android.pay.base.utils.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.meituan.android.pay.base.utils.observable.inf.DestroyAware;

public interface DestroyLifecycleObserver extends DestroyAware {

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
