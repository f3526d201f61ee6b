/*
 * Callbacks that report a request's response, either as received or as failed.
 */
package com.dianping.nvnetwork;

public interface ResponseListener {
    void onResponseReceived(Request request, Response response);

    void onResponseFailed(Request request, Response response);
}
