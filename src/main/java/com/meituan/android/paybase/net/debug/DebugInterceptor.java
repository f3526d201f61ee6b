/*
 * An okhttp interceptor that times each call with SystemClock.elapsedRealtime and writes one debug
 * line per request under the PayNetDebug tag. It logs whether the call ends in a response or in an
 * IOException.
 */
package com.meituan.android.paybase.net.debug;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Debug mode only: logs every request with its method, status and time. */
public final class DebugInterceptor implements Interceptor {

    static final String TAG = "PayNetDebug";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // elapsedRealtime is monotonic, so wall-clock changes mid-request cannot skew the logged
        // duration.
        long start = SystemClock.elapsedRealtime();
        try {
            Response response = chain.proceed(request);
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code() + " in "
                    + (SystemClock.elapsedRealtime() - start) + " ms");
            return response;
        } catch (IOException e) {
            Log.d(TAG, request.method() + " " + request.url() + " failed: " + e.getMessage());
            // Rethrown unchanged, so logging never hides the failure from the caller.
            throw e;
        }
    }
}
