/*
 * An Observable2 whose writes do nothing. observe, add and clear, and so also setValue, return
 * this without touching the observer list, so the list stays empty and reads always fall back to
 * the class default from ObservedValue.forClass.
 */
package com.meituan.android.pay.base.utils.observable;

import androidx.lifecycle.LifecycleOwner;

public final class NoOpObservable extends Observable2<Object> {

    public NoOpObservable(Class type) {
        super(type);
    }

    @Override
    public final Observable2<Object> observe(
            LifecycleOwner owner, Object value) {
        return this;
    }

    @Override
    public final Observable2<Object> add(Object value) {
        return this;
    }

    @Override
    public final Observable2<Object> clear() {
        return this;
    }
}
