/*
 * Rx subscriber that ignores values and completion and reports only errors, through
 * Logger2.logInfo under the "StorageUtilProxy" tag.
 */
package com.meituan.retail.common.android.utils;

import rx.Subscriber;

public final class LogSubscriber extends Subscriber<Object> {
    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        Logger2.logInfo("StorageUtilProxy", e.toString());
    }

    @Override
    public final void onNext(Object o) {
    }
}
