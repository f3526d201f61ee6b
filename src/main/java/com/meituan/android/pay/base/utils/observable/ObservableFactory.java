/*
 * Loader for ObservableRegistry.INSTANCES: it ignores its key and returns a new, empty
 * ObservableRegistry.
 */
package com.meituan.android.pay.base.utils.observable;

import rx.functions.Func1;

public final class ObservableFactory implements Func1 {

    public static final ObservableFactory INSTANCE = new ObservableFactory();

    @Override
    public final Object call(Object t) {
        return new ObservableRegistry();
    }
}
