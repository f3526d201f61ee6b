package com.dianping.dataservice;

/**
 * Hears of a finished request: exactly one of the two methods is called per request.
 */
public interface RequestHandler<Q, R> {

    void onRequestFinish(Q request, R response);

    void onRequestFailed(Q request, R response);
}
