/*
 * Extends ResponseListener with a request-start callback and a status callback.
 */
package com.dianping.nvnetwork;

public interface NetworkListener extends ResponseListener {

    void onResponseStatus(Request request, int doDztrace, int callbackId);

    /**
     * 请求开始
     */
    void onStart(Request request);
}
