/*
 * Restores a serialized content string into ContentStore under the key given at construction,
 * ignoring whether anything was replaced.
 */
package com.meituan.android.paykeqing.core.data;

import rx.functions.Action1;

public final class CacheWriter implements Action1<String> {
    public final String key;

    public CacheWriter(final String key) {
        this.key = key;
    }

    @Override
    public final void call(final String s) {
        ContentStore.restoreContent(key, s);
    }
}
