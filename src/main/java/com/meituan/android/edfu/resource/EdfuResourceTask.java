/*
 * Runs one blocking resource load on a worker thread and reports the outcome to the listener that
 * was passed to DDLoaderWrapper.loadAsync.
 */
package com.meituan.android.edfu.resource;

import android.text.TextUtils;

import com.meituan.elsa.netservice.EdfuEffectService$LoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;

public final class EdfuResourceTask
implements Runnable {
    public final DDLoaderWrapper wrapper;
    public final String resourceName;
    public final String businessSdkVersion;
    public final DDLoadStrategy strategy;
    public final DDLoaderWrapper.ResultListener2 listener;

    @Override
    public final void run() {
        String result = this.wrapper.loadResource(this.resourceName, this.strategy, this.businessSdkVersion);
        // With a null listener the load still runs, but its result is dropped.
        if (this.listener == null) {
            return;
        }
        // An empty path, which ResourceCallback stores for every failure, is reported as a
        // failure. The listener must be an EdfuEffectService$LoadCallback, or the cast throws.
        if (TextUtils.isEmpty(result)) {
            ((EdfuEffectService$LoadCallback) this.listener).onLoadFailed(this.resourceName);
        } else {
            ((EdfuEffectService$LoadCallback) this.listener).onLoadSucceeded(this.resourceName, result);
        }
    }

    public EdfuResourceTask(DDLoaderWrapper wrapper, String resourceName, DDLoadStrategy strategy, DDLoaderWrapper.ResultListener2 listener) {
        this.wrapper = wrapper;
        this.resourceName = resourceName;
        this.strategy = strategy;
        // Always empty, so async loads never set a business SDK version.
        this.businessSdkVersion = "";
        this.listener = listener;
    }
}
