package com.dianping.dataservice;

/**
 * A request handler that also hears when its request starts and as its body moves.
 */
public interface ProgressRequestHandler<Q, R> extends RequestHandler<Q, R> {

    void onRequestStart();

    void onRequestProgress();
}
