/*
 * Collects request headers for a RequestSpec. A dirty flag records additions made since the last
 * conversion to OkHttp Headers, and RequestSpec.build reads it to decide whether to reapply the
 * headers.
 */
package com.meituan.android.common.aidata.net;

import android.text.TextUtils;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * Http request header model
 *
 */
public final class HeaderSpec {
    public final RequestSpec owner;
    public HashMap headerMap;
    public boolean dirty;

    public HeaderSpec(RequestSpec owner) {
        this.owner = owner;
        headerMap = new HashMap();
    }

    public final HeaderSpec addHeader(String name, String value) {
        // An empty or null name or value is dropped and leaves dirty unchanged. A repeated name
        // overwrites the earlier value.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) return this;
        this.dirty = true;
        this.headerMap.put(name, value);
        return this;
    }

    public final Headers toHeaders() {
        // Because dirty is cleared here, the next build keeps the builder's current headers unless
        // addHeader runs again.
        this.dirty = false;
        return Headers.of(this.headerMap);
    }

    public final RequestSpec getOwner() {
        return this.owner;
    }

    public final boolean isDirty() {
        return this.dirty;
    }
}
