/*
 * Declares the contract for sending HTTP requests from a URL, a parameter map and a header map.
 * Calls run either synchronously, returning a plain object, a typed result or a ChannelResult with
 * headers and body, or asynchronously through a Callback. getCallFactoryType reports which call
 * factory backs the channel.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.io.IOException;
import java.util.Map;

public interface Channel {

    /**
     * Receives an asynchronous result: onResponse with status code, header map and body, or
     * onFailure with the exception.
     */
    interface Callback<T> {

        void onResponse(int code, Map<String, Object> headers, T body);

        void onFailure(Exception exception);
    }

    public StarShipCarrier.CallFactoryType getCallFactoryType();

    final class Utils {
    }

    Object execute(String url, Map params, Map headers) throws IOException;

    ChannelResult executeWithBody(String url, Map params, Map headers, Request2.Body body) throws IOException;

    /**
     * execute http request .
     *
     * @param url request url
     * @param params request params
     * @param headers request headers
     * @param cls result response type class
     */
    <T> T executeAs(String url, Map<String, Object> params, Map<String, Object> headers,
            Class<T> cls) throws IOException;

    <T> void enqueue(String url, Map<String, Object> params, Map<String, Object> headers,
            Callback<T> callback);

    <T> void enqueueWithBody(String url, Map<String, Object> params, Map<String, Object> headers,
            Request2.Body body, Callback<T> callback);

    void setCallback(Callback callback);


    final class ChannelResult<T> {

        public final Map<String, Object> headers;
        public final T body;

        public ChannelResult(Map headers, Object body) {
            this.headers = headers;
            // Unchecked cast: a body of the wrong type fails only where it is later read as T.
            this.body = (T) body;
        }

        public final Map<String, Object> headers() {
            return this.headers;
        }

        public final T body() {
            return this.body;
        }
    }
}
