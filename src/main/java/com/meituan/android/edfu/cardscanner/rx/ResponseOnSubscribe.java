/*
 * Turns a BaseResult already in hand into an Observable source; each subscription receives that
 * same instance and never an error.
 */
package com.meituan.android.edfu.cardscanner.rx;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits one response body, then completes.
 */
public final class ResponseOnSubscribe<T> implements Observable.OnSubscribe<BaseResult<T>> {
    public final BaseResult<T> data;

    public ResponseOnSubscribe(BaseResult<T> data) {
        this.data = data;
    }

    @Override
    public void call(Subscriber<? super BaseResult<T>> subscriber) {
        // A subscriber that has already unsubscribed receives neither the value nor completion.
        if (subscriber.isUnsubscribed()) {
            return;
        }
        subscriber.onNext(data);
        subscriber.onCompleted();
    }
}
