package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;
import cn.com.cfca.sdk.hke.data.AuthenticateInfo;

import rx.Subscriber;

/**
 * Hands an authentication's result to the subscriber of one CFCAHkeClient call, or the SDK's error.
 */
public final class AuthenticateCallback implements Callback<AuthenticateInfo> {
    public final Subscriber<? super AuthenticateInfo> subscriber;

    public AuthenticateCallback(Subscriber<? super AuthenticateInfo> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(AuthenticateInfo result) {
        subscriber.onNext(result);
        subscriber.onCompleted();
    }

    @Override
    public void onError(HKEException error) {
        subscriber.onError(error);
    }
}
