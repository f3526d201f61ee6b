/*
 * Lazily builds one shared okhttp3 interceptor and hands it to every caller. The interceptor logs
 * each request's method and url before passing it on, then the response code. On an IOException it
 * logs the failure and rethrows it unchanged, so the rest of the chain and the caller see the same
 * error.
 */
package com.meituan.msi.util;

import com.meituan.msi.log.MsiLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The okhttp3 interceptor that every MSI network client puts first: it logs each request and its
 * outcome in the MSI log.
 */
public final class MsiInterceptors {

    /**
     * Marked volatile so the double-checked locking below publishes a fully built interceptor to
     * other threads.
     */
    private static volatile Interceptor interceptor;

    private MsiInterceptors() {
    }

    public static Interceptor getInterceptor() {
        if (interceptor == null) {
            synchronized (MsiInterceptors.class) {
                // Checked again under the lock so that two threads racing past the first check
                // still create only one instance.
                if (interceptor == null) {
                    interceptor = new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            MsiLogger.d("msi request " + request.method() + " " + request.url());
                            try {
                                Response response = chain.proceed(request);
                                MsiLogger.d("msi response " + response.code() + " " + request.url());
                                return response;
                            } catch (IOException e) {
                                MsiLogger.e("msi request failed " + request.url() + ": " + e);
                                // Rethrown after logging, so logging never turns a failed call
                                // into a success.
                                throw e;
                            }
                        }
                    };
                }
            }
        }
        return interceptor;
    }
}
