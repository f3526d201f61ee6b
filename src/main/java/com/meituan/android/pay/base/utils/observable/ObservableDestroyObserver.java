/*
 * Ties one ObservedValue to a LifecycleOwner. Observable2.addObserver registers it on the owner,
 * and on ON_DESTROY, or at once if the owner is already destroyed, it removes that value from its
 * Observable2 unconditionally.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.utils.lifecycle.DestroyLifecycleObserver;

public final class ObservableDestroyObserver implements DestroyLifecycleObserver {

    public final Observable2 observable;
    public final ObservedValue value;

    public ObservableDestroyObserver(Observable2 observable, ObservedValue value) {
        this.observable = observable;
        this.value = value;
    }

    @Override
    public final void onDestroy() {
        observable.removeObserver(value, false);
    }
}
