/*
 * Executes download requests through a lazily built Retrofit instance and tracks each call by
 * integer id so that DownloadTask can later remove it. Retrofit is created once, on the first
 * execute that needs a new call, from either a named call factory or a factory object.
 * HostRoutingInterceptor is attached so the fallback interceptor can take matching hosts.
 */
package com.sankuai.meituan.retrofit2.downloader;

import androidx.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public final class RetrofitCallManager implements CallManager {
    public final RawCall.RawCallFactory callFactory;
    /**
     * Calls by download id; an entry lives from its first execute until removeCall.
     */
    public final ConcurrentHashMap<Integer, Call> calls;
    public final String callFactoryName;
    public Interceptor2 fallbackInterceptor;
    /**
     * Volatile for the double-checked lazy build in execute.
     */
    public volatile Retrofit retrofit;

    public RetrofitCallManager(final RawCall.RawCallFactory callFactory,
                               @Nullable final Interceptor2 fallbackInterceptor) {
        this.calls = new ConcurrentHashMap<>();
        this.callFactory = callFactory;
        this.callFactoryName = null;
        this.fallbackInterceptor = fallbackInterceptor;
    }

    public RetrofitCallManager(final String callFactoryName,
                               @Nullable final Interceptor2 fallbackInterceptor) {
        this.calls = new ConcurrentHashMap<>();
        this.callFactoryName = callFactoryName;
        this.callFactory = null;
        this.fallbackInterceptor = fallbackInterceptor;
    }

    public final Response<ResponseBody> execute(final int id, final Request request) throws IOException {
        // An existing call for the id is executed again instead of a new one being created.
        Call call = this.calls.get(id);
        if (call == null) {
            if (this.retrofit == null) {
                synchronized (this) {
                    if (this.retrofit == null) {
                        final Retrofit.Builder builder = new Retrofit.Builder()
                                .baseUrl("http://localhost/").from("RetrofitDownloader");
                        // A call factory name takes precedence; with neither set, no call factory
                        // is passed to the builder.
                        if (this.callFactoryName != null) {
                            builder.callFactory(this.callFactoryName);
                        } else if (this.callFactory != null) {
                            builder.callFactory(this.callFactory);
                        }
                        builder.addInterceptor(new HostRoutingInterceptor(this));
                        this.retrofit = builder.build();
                    }
                }
            }
            call = this.retrofit.newCall(request);
            this.calls.put(id, call);
        }
        return call.execute();
    }

    /**
     * Returns true only when a call was registered under the id.
     */
    public final boolean removeCall(final int id) {
        if (this.calls.containsKey(id)) {
            this.calls.remove(id);
            return true;
        }
        return false;
    }
}
