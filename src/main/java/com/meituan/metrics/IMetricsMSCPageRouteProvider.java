/*
 * Callbacks for page start, stop and error and for route start and error, with pages and routes
 * identified by hash codes.
 */
package com.meituan.metrics;

/**
 * 用于回调MSCPage信息
 */
public interface IMetricsMSCPageRouteProvider {

    void onPageStart(int pageHashCode);

    void onPageStop(int pageHashCode);

    void onRouteStart(int pageHashCode, int pageRouteHashCode);

    void onRouteError(int pageHashCode, int pageRouteHashCode, String errorMessage);

    void onPageError(int pageHashCode);
}
