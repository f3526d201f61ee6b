package com.sankuai.meituan.retrofit2.raw;

import com.sankuai.meituan.retrofit2.Request;

import java.io.IOException;

/**
 * One HTTP exchange on a concrete client (OkHttp, URLConnection, ...), below the interceptors.
 */
public interface RawCall {
    RawResponse execute() throws IOException;

    void cancel();

    /** Makes the raw call that carries one request. */
    interface RawCallFactory {
        RawCall get(Request request);
    }

    /** The name some callers give the same factory. */
    interface Factory extends RawCallFactory {
    }

    /** A factory that can switch its client between calls. */
    interface SwitchableCallFactory extends RawCallFactory {
        /** Whether the next calls are socket (long-link) calls. */
        void setSocket(boolean socket);
    }
}
