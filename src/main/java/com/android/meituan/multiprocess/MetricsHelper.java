/*
 * Sends a request string to the process serving a named service and hands the answer back
 * asynchronously. callAsync looks up the service's provider uri in IPCManager's registry. A
 * background task then calls that provider with METHOD_INVOKE and passes KEY_RESULT to the
 * callback.
 */
package com.android.meituan.multiprocess;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.meituan.multiprocess.exception.TypeTransferExecption;
import com.android.meituan.multiprocess.invoker.InvokeCallback;
import com.android.meituan.multiprocess.invoker.Invoker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a call to the process that serves a registered service: its provider runs the named
 * invoker on the data ({@link IPCBaseContentProvider#METHOD_INVOKE}), off the caller's thread, and
 * the callback gets the invoker's result.
 */
public final class MetricsHelper {
    /**
     * One worker thread, so calls run one at a time in the order they were queued.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MetricsHelper() {
    }

    public static void callAsync(String serviceName, final String data, final Class<? extends Invoker> invoker,
                                 final InvokeCallback callback) throws TypeTransferExecption {
        final String uri = IPCManager.getRegistry().getServiceUri(serviceName);
        // Checked before queueing, so an unregistered service or an uninitialised IPCManager
        // throws in the caller's thread.
        if (uri == null || IPCManager.context == null) {
            throw new TypeTransferExecption("service not registered: " + serviceName);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                extras.putString(IPCBaseContentProvider.KEY_DATA, data);
                try {
                    // The invoker travels by its class name as arg, and the provider creates the
                    // instance itself.
                    Bundle result = IPCManager.context.getContentResolver()
                            .call(Uri.parse(uri), IPCBaseContentProvider.METHOD_INVOKE, invoker.getName(), extras);
                    // A null answer, or one carrying KEY_ERROR, is only logged and the callback is
                    // not called.
                    if (result == null || result.containsKey(IPCBaseContentProvider.KEY_ERROR)) {
                        Log.w("multiprocess", uri + ": " + (result == null ? "no answer" : result.getString(IPCBaseContentProvider.KEY_ERROR)));
                        return;
                    }
                    callback.onResult(result.getString(IPCBaseContentProvider.KEY_RESULT));
                } catch (Exception e) {
                    // Failures of the call or of the callback itself are logged and dropped here.
                    Log.w("multiprocess", uri + ": " + e.getMessage());
                }
            }
        });
    }
}
