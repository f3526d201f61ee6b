/*
 * Adapts an rx Subscriber to a single onResult callback: each emitted item is cast to
 * KQPullResult, an error becomes KQPullResult.error(), and completion is ignored. The three rx
 * methods are final, so subclasses handle only onResult.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.paykeqing.core.action.KQPullResult;

import rx.Subscriber;

public abstract class KQPullSubscriber extends Subscriber {

    public abstract void onResult(KQPullResult result);

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {
        onResult(KQPullResult.error());
    }

    @Override
    public final void onNext(Object o) {
        // An item that is not a KQPullResult throws ClassCastException here.
        onResult((KQPullResult) o);
    }
}
