/*
 * Delegates to an MtRetrofitInterceptor when one can be created and otherwise forwards the request
 * unchanged. A failure to build the delegate therefore does not stop requests.
 */
package com.meituan.android.mtc.utils.network;

import androidx.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.meituan.android.mtc.log.LogUtils2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class RetrofitInterceptorWrapper implements Interceptor {

    public Interceptor retrofitInterceptor = null;

    public RetrofitInterceptorWrapper() {
        // Any Throwable, including linkage errors, is logged and leaves the delegate null.
        try {
            retrofitInterceptor = (Interceptor) new MtRetrofitInterceptor(null);
        } catch (Throwable t) {
            LogUtils2.logSafe("Interceptors", "init :" + t);
        }
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Interceptor interceptor = this.retrofitInterceptor;
        // Null only when construction failed; the chain then proceeds as if the wrapper were
        // absent.
        if (interceptor != null) {
            return interceptor.intercept(chain);
        }

        return chain.proceed(chain.request());
    }
}
