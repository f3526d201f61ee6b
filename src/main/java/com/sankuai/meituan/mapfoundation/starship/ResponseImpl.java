/*
 * Holds a response as plain fields for Interceptor2 code, filled either from another Response2 or
 * from the wrapped stack's RawResponse. The RawResponse form is what ChainImpl.proceed returns to
 * interceptors.
 */
package com.sankuai.meituan.mapfoundation.starship;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ResponseImpl implements Response2 {

    public int code;
    public String message;
    public Map<String, String> headers;
    public Response2.Body body;
    public String url;

    /**
     * Copies field by field; the header map and body are the same objects as in the source
     * response, not copies.
     */
    public ResponseImpl(Response2 response) {
        this.code = response.code();
        this.url = response.url();
        this.message = response.message();
        this.headers = response.headers();
        this.body = response.body();
    }

    public ResponseImpl(RawResponse response) {
        this.url = response.url();
        this.code = response.code();
        this.message = response.reason();
        // Headers are flattened into a map, so a repeated name keeps only its last value.
        this.headers = new HashMap();
        if (response.headers() != null) {
            Iterator iterator = response.headers().iterator();

            while (iterator.hasNext()) {
                Header header = (Header) iterator.next();
                this.headers.put(header.getName(), header.getValue());
            }
        }

        if (response.body() != null) {
            // body stays null when the raw response has none.
            this.body = new ResponseBodyImpl(response);
        }

    }

    @Override
    public final Map<String, String> headers() {
        return this.headers;
    }

    @Override
    public final Response2.Body body() {
        return this.body;
    }

    @Override
    public final int code() {
        return this.code;
    }

    @Override
    public final String message() {
        return this.message;
    }

    @Override
    public final String url() {
        return this.url;
    }
}
