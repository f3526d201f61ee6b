/*
 * Identity function used as the flatMap mapper that flattens an Observable of Observables into
 * their merged emissions.
 */
package com.meituan.passport.utils;

import rx.Observable;
import rx.functions.Func1;

public final class ObservableCast<T> implements Func1<Observable<T>, Observable<T>> {
    /**
     * Raw-typed singleton, so one instance serves every element type through an unchecked
     * conversion.
     */
    public static final ObservableCast INSTANCE = new ObservableCast();

    @Override
    public final Observable<T> call(Observable<T> tObservable) {
        return tObservable;
    }
}
