package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;

import rx.Subscriber;

/**
 * Hands the server random to the subscriber of one CFCAHkeClient call, or the SDK's error.
 */
public final class RandomCallback implements Callback<String> {
    public final Subscriber<? super String> subscriber;

    public RandomCallback(Subscriber<? super String> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(String result) {
        subscriber.onNext(result);
        subscriber.onCompleted();
    }

    @Override
    public void onError(HKEException error) {
        subscriber.onError(error);
    }
}
