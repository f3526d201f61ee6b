package com.sankuai.meituan.retrofit2.cache;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/** A response cache that a Retrofit instance may be given (Retrofit.Builder.cache). */
public interface Cache {
    RawResponse getCachedResponse() throws IOException;

    RawResponse getLatestResponse() throws IOException;

    void remove(Request request) throws IOException;
}
