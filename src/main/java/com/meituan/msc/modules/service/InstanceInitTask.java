/*
 * Builds a WebViewCatalystInstance when run and publishes it through a SimpleSettableFuture, so a
 * thread waiting on that future gets the instance once construction ends.
 */
package com.meituan.msc.modules.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.jse.bridge.JSFunctionCaller;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;
import com.meituan.msc.jse.common.futures.SimpleSettableFuture;
import com.meituan.msc.modules.exception.ModuleCallExceptionHandler;

public final class InstanceInitTask implements Runnable {
    public final ServiceInstance owner;
    public final SimpleSettableFuture<WebViewCatalystInstance> future;
    public final Context context;
    public final ReactQueueConfigurationSpec spec;
    public final JSFunctionCaller functionCaller;
    public final ModuleCallExceptionHandler exceptionHandler;

    @Override
    public final void run() {
        // The engine is read from owner at run time, not captured by the constructor. If the
        // WebViewCatalystInstance constructor throws, the future is never set.
        this.future.set(new WebViewCatalystInstance(this.context, InstanceInitTask.this.owner.engine, this.spec, this.functionCaller, this.exceptionHandler));
    }

    public InstanceInitTask(ServiceInstance serviceInstance, @NonNull SimpleSettableFuture<WebViewCatalystInstance> simpleSettableFuture, @NonNull Context context, @NonNull ReactQueueConfigurationSpec reactQueueConfigurationSpec, @Nullable ModuleCallExceptionHandler moduleCallExceptionHandler) {
        this.owner = serviceInstance;
        this.future = simpleSettableFuture;
        this.context = context;
        this.spec = reactQueueConfigurationSpec;
        // functionCaller is always null here, so the new instance's getJSModule falls back to the
        // instance itself.
        this.functionCaller = null;
        this.exceptionHandler = moduleCallExceptionHandler;
    }
}
