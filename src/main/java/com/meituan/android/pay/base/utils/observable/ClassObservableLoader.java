/*
 * Acts as the loader behind ObservedValue.CLASS_CACHE: given a Class, it asks
 * PrimitiveTypes.ObjectFactory for an instance and wraps that instance in an ObservedValue.
 */
package com.meituan.android.pay.base.utils.observable;

import com.meituan.android.pay.base.utils.reflect.PrimitiveTypes;

import rx.functions.Func1;

public final class ClassObservableLoader implements Func1 {

    public static final ClassObservableLoader INSTANCE = new ClassObservableLoader();

    @Override
    public final Object call(Object t) {
        // Throws ClassCastException if the cache key is not a Class.
        Class<?> type = (Class) t;
        Object value = PrimitiveTypes.ObjectFactory.createInstance(type);
        return ObservedValue.of(value);
    }
}
