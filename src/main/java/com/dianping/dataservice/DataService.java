package com.dianping.dataservice;

/**
 * Runs requests of type Q and reports each one's outcome to its handler.
 */
public interface DataService<Q, R> {

    void exec(Q request, RequestHandler<Q, R> handler);
}
