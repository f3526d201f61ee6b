/*
 * Sends native callback results back to JS through a CatalystInstance, converting the result
 * object into the argument form that instance takes. Callbacks run on the executor of the owning
 * ServiceInstance.
 */
package com.meituan.msc.modules.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.CatalystInstanceImpl;
import com.meituan.msc.jse.bridge.NativeMap;
import com.meituan.msc.jse.bridge.RNArguments;
import com.meituan.msc.modules.manager.ArgumentsConverter;
import com.meituan.msc.modules.manager.CallbackExecutor;
import com.meituan.msc.modules.manager.JSCallbackInvoker;

public final class CallbackDispatcher extends JSCallbackInvoker {
    public final ServiceInstance owner;
    public final CatalystInstance instance;

    public CallbackDispatcher(ServiceInstance serviceInstance, CatalystInstance catalystInstance) {
        this.owner = serviceInstance;
        this.instance = catalystInstance;
    }

    @Override
    public final void invokeCallback(int i, @Nullable Object obj) {
        // A NativeMap becomes a one-element argument list for CatalystInstanceImpl and goes
        // through fromNativeMap for any other instance. Every other value, null included, goes
        // through the shared ArgumentsConverter.
        if (obj instanceof NativeMap) {
            CatalystInstance catalystInstance = this.instance;
            if (catalystInstance instanceof CatalystInstanceImpl) {
                catalystInstance.invokeCallback(i, RNArguments.fromJavaArgs(new Object[]{obj}));
                return;
            } else {
                catalystInstance.invokeCallback(i, ArgumentsConverter.fromNativeMap(obj));
                return;
            }
        }
        this.instance.invokeCallback(i, ArgumentsConverter.getInstance().convert(obj));
    }

    @NonNull
    @Override
    public final CallbackExecutor getExecutor() {
        // Each call builds a new executor, but all of them forward to the same owner.executor.
        return new CallbackExecutor() {
            @Override
            public final void execute(Runnable runnable) {
                CallbackDispatcher.this.owner.executor.execute(runnable);
            }
        };
    }
}
