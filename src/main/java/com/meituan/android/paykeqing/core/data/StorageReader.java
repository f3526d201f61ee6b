/*
 * Reads one string for the key from the storage channel and emits it once when subscribed; a
 * missing value is emitted as null.
 */
package com.meituan.android.paykeqing.core.data;

import rx.Observable;
import rx.Subscriber;

public final class StorageReader implements Observable.OnSubscribe<String> {
    public final KeyValueStore store;

    public final String key;

    public StorageReader(final KeyValueStore store, final String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public final void call(final Subscriber<? super String> subscriber) {
        subscriber.onNext(store.storage.center.getString(key, null));
    }
}
