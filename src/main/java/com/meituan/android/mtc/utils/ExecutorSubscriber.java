/*
 * Receives the events of an Rx observable: completion is only logged, while errors and values are
 * logged and then forwarded to the error and next callbacks when those are non-null.
 */
package com.meituan.android.mtc.utils;

import com.meituan.android.mtc.log.LogUtils2;

import rx.Subscriber;

public final class ExecutorSubscriber extends Subscriber {

    public final MTCRxScheduledExecutor.NextCallback nextCallback;

    public final MTCRxScheduledExecutor.ErrorCallback errorCallback;

    @Override
    public final void onCompleted() {
        LogUtils2.validateArgs("MGCRxScheduledExecutor", "MGCRxScheduledExecutor.execute onCompleted");
    }

    @Override
    public final void onError(Throwable throwable) {
        LogUtils2.logSafe("MGCRxScheduledExecutor", "MGCRxScheduledExecutor.execute onError: " + throwable.getMessage());
        MTCRxScheduledExecutor.ErrorCallback errorCallback1 = this.errorCallback;
        if(null != errorCallback1) {
            throwable.getMessage();
            errorCallback1.onError();
        }
    }

    @Override
    public final void onNext(Object o) {
        // Each emitted item must be a ResultHolder; any other type throws ClassCastException here.
        ResultHolder resultHolder = (ResultHolder) o;
        LogUtils2.validateArgs("MGCRxScheduledExecutor", "MGCRxScheduledExecutor.execute onNext");
        MTCRxScheduledExecutor.NextCallback callback = this.nextCallback;
        if (null != callback) {
            Object value = resultHolder.value;
            callback.onNext();
        }
    }


    /**
     * The fields are final and assigned null here, so the null checks in onError and onNext decide
     * whether a callback is invoked.
     */
    public ExecutorSubscriber() {
        super();
        this.errorCallback = null;
        this.nextCallback = null;
    }
}
