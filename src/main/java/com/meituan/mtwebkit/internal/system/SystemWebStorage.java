/*
 * Implements MTWebStorage on top of the platform WebStorage, which the constructor fetches once.
 * Deletes and quota changes are passed straight through. The three asynchronous getters first wrap
 * the caller's MTValueCallback in a platform ValueCallback adapter, and WebStorage later reports
 * back through that adapter.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebStorage;

import java.util.Map;

public final class SystemWebStorage extends MTWebStorage {
    public WebStorage webStorage;

    public SystemWebStorage() {
        // getInstance returns the shared platform object, so every SystemWebStorage acts on the
        // same storage.
        this.webStorage = WebStorage.getInstance();
    }

    @Override
    public final void deleteAllData() {
        this.webStorage.deleteAllData();
    }

    @Override
    public final void deleteOrigin(String origin) {
        this.webStorage.deleteOrigin(origin);
    }

    @Override
    public final void getOrigins(MTValueCallback<Map> mTValueCallback) {
        ValueCallback valueCallback;
        WebStorage webStorage = this.webStorage;
        // A null callback is passed to the platform as null rather than wrapped; the quota and
        // usage getters follow the same rule.
        if (mTValueCallback == null) {
            valueCallback = null;
        } else {
            valueCallback = new OriginsValueCallback(mTValueCallback);
        }
        webStorage.getOrigins(valueCallback);
    }

    @Override
    public final void getQuotaForOrigin(String origin, MTValueCallback<Long> mTValueCallback) {
        ValueCallback valueCallback;
        WebStorage webStorage = this.webStorage;
        if (mTValueCallback == null) {
            valueCallback = null;
        } else {
            valueCallback = new QuotaCallback(mTValueCallback);
        }
        webStorage.getQuotaForOrigin(origin, valueCallback);
    }

    @Override
    public final void getUsageForOrigin(String origin, MTValueCallback<Long> mTValueCallback) {
        ValueCallback valueCallback;
        WebStorage webStorage = this.webStorage;
        if (mTValueCallback == null) {
            valueCallback = null;
        } else {
            valueCallback = new UsageCallback(mTValueCallback);
        }
        webStorage.getUsageForOrigin(origin, valueCallback);
    }

    @Override
    public final void setQuotaForOrigin(String origin, long quota) {
        this.webStorage.setQuotaForOrigin(origin, quota);
    }
}
