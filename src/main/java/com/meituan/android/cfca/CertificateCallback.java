/*
 * Adapts the CFCA SDK's certificate callback to an RxJava subscriber. A result becomes onNext
 * followed by onCompleted, and an error becomes onError, so the subscriber sees either one
 * certificate list and completion or a single failure.
 */
package com.meituan.android.cfca;

import cn.com.cfca.sdk.hke.Callback;
import cn.com.cfca.sdk.hke.HKEException;
import cn.com.cfca.sdk.hke.data.CFCACertificate;

import java.util.List;

import rx.Subscriber;

/**
 * Hands the downloaded certificates to the subscriber of one CFCAHkeClient call, or the SDK's error.
 */
public final class CertificateCallback implements Callback<List<CFCACertificate>> {
    public final Subscriber<? super List<CFCACertificate>> subscriber;

    public CertificateCallback(Subscriber<? super List<CFCACertificate>> subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(List<CFCACertificate> result) {
        subscriber.onNext(result);
        subscriber.onCompleted();
    }

    @Override
    public void onError(HKEException error) {
        subscriber.onError(error);
    }
}
