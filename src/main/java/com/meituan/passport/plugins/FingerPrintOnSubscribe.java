/*
 * Adapts a FingerPrintProvider to an RxJava source. Each subscription calls fetchFingerPrint once,
 * then emits the value and completes, or reports an IOException through onError.
 */
package com.meituan.passport.plugins;

import android.text.TextUtils;

import com.meituan.android.paybase.password.utils.PasswordUtils;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public final class FingerPrintOnSubscribe implements Observable.OnSubscribe<String> {

    public final FingerPrintProvider provider;

    public FingerPrintOnSubscribe(FingerPrintProvider provider) {
        this.provider = provider;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        FingerPrintProvider provider = this.provider;
        if (!subscriber.isUnsubscribed()) {
            try {
                String fingerPrint = provider.fetchFingerPrint();
                // An empty or null value is only logged; it is still emitted via onNext rather
                // than treated as an error.
                if (TextUtils.isEmpty(fingerPrint)) {
                    new IOException("fingerPrint is empty");
                    PasswordUtils.logError();
                }
                subscriber.onNext(fingerPrint);
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }

        }
    }
}
