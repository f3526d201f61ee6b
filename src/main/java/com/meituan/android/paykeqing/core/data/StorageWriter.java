/*
 * Writes each received string to the storage channel under the key given at construction; the
 * value may be null.
 */
package com.meituan.android.paykeqing.core.data;

import android.text.TextUtils;

import rx.functions.Action1;

public final class StorageWriter implements Action1<String> {
    public final KeyValueStore store;

    public final String key;

    public StorageWriter(final KeyValueStore store, final String key) {
        this.store = store;
        this.key = key;
    }

    @Override
    public final void call(final String s) {
        // A null or empty key skips the write.
        if (!TextUtils.isEmpty(key)) {
            store.storage.center.setString(key, s);
        }
    }
}
