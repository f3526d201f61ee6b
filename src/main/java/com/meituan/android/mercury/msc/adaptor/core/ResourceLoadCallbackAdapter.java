/*
 * Bridges the loader library's ResourceLoadCallback to the adaptor's ResourceCallback: a resource,
 * null included, is passed on unchanged, and a raw Exception is wrapped as MSCLoadExeption first.
 */
package com.meituan.android.mercury.msc.adaptor.core;

import androidx.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.ResourceLoadCallback;

public final class ResourceLoadCallbackAdapter implements ResourceLoadCallback {

    public final ResourceCallback callback;

    public ResourceLoadCallbackAdapter(ResourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable DDResource resource) {
        // With a null callback both results are dropped, so a load can run with no listener.
        if (callback != null) {
            callback.onSuccess(resource);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (callback != null) {
            callback.onFail(MSCLoadExeption.wrap(e));
        }
    }
}
